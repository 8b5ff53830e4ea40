/*
 * Persists voice entries in the voices table of the database that MySQLiteHelper opens, turning
 * VoiceListModel objects into rows and rows back into models, cursors, counts or SKU lists. Every
 * data method except getOne first checks isDbOpen and calls open when the handle is closed, so
 * open must have run once to set mDb and dbHelper. truncate, update (and so insert) and delete
 * close mDb when done, while setDefault, clearDefault, the counts and the fetch methods leave it
 * open. Rows are matched by sku for updates and by _id for deletes and single loads.
 */
package ixvenix.jkt48.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ixvenix.jkt48.calc.model.VoiceListModel;
import ixvenix.jkt48.calc.model.VoiceListModel.DownloadState;

import java.sql.SQLException;
import java.util.ArrayList;

public class VoicePurchasedController {

    // context to build this controller
    private Context context;

    // helper that opens the voices database
    private MySQLiteHelper dbHelper;

    // variable for DB utility
    private SQLiteDatabase mDb;

    // All columns name
    private String[] allColumns = {"_id", "member_name",
            "member_voice_path", "title",
            "directory_name", "sku",
            "download_state", "progress",
            "image_drawable", "image_url",
            "image_thumb_url", "is_purchaseable",
            "is_purchased", "is_default",
            "description",
    };


    // constructor
    public VoicePurchasedController(Context ctx){
        // set the context
        this.context = ctx;
    }

    /**
     * Builds a new helper on every call, replacing any earlier one, and takes a writable handle
     * from it; that helper is what getOne and close use later.
     */
    public void open() throws SQLException {

        // create an instance of database helper abstraction
        dbHelper = new MySQLiteHelper(this.context);

        // open db utility
        mDb = dbHelper.getWritableDatabase();

        Log.v("dbcontroller", "dbController opened");
    }

    /**
     * Precondition: open must have run once, since mDb is only assigned there; after that this
     * reports whether the last handle was closed by one of the closing methods.
     */
    public boolean isDbOpen(){
        return mDb.isOpen();
    }

    // close the db
    public void close() {
        dbHelper.close();
        mDb.close();
        Log.v("dbcontroller", "dbController closed");
    }

    public MySQLiteHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Replaces the helper used by getOne and close; the next open still builds its own and
     * overwrites this one.
     */
    public void setDbHelper(MySQLiteHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Opens the database on demand and returns the total row count; the cursor is closed and the
     * database stays open.
     */
    public int size(){

        // The same open-if-closed guard starts every data method below except getOne.
        if(!this.isDbOpen()){
            // open database before
            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        Cursor mCursor = mDb.rawQuery("SELECT COUNT(*) FROM voices", null);
        // COUNT(*) always yields exactly one row, so moving to it and reading column 0 is enough;
        // an empty table gives 0.
        mCursor.moveToFirst();
        int size = mCursor.getInt(0);
        mCursor.close();
        return size;
    }

    /**
     * Null where clause and arguments make this delete every row, after which the handle is
     * closed.
     */
    public void truncate(){

        if(!this.isDbOpen()){
            // open database before
            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        mDb.delete("voices", null, null);
        mDb.close();
    }

    /**
     * Delegates to update in insert mode and only logs the outcome, so callers cannot see whether
     * the row was added.
     */
    public void insert(VoiceListModel mdl) {

        boolean success = this.update(mdl, true);
        if (!success){
            Log.v("insert record failed", "insert record failed with sku=" + mdl.getSku());
        }else{
            Log.v("insert record success", "insert record succeed with sku=" + mdl.getSku());
        }

    }

    /**
     * With newRecord true a new row is inserted, otherwise rows whose sku equals mdl's sku are
     * rewritten; true means a row was added or at least one changed, and mDb is closed either way.
     */
    public boolean update(VoiceListModel mdl, boolean newRecord){

        if(!this.isDbOpen()){
            // open database before

            Log.v("check db open", "db is closed");

            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Every column but _id is copied from the model, with the download state stored as its
        // enum ordinal, so DOWNLOADING is saved as 1; mdl's download state must be set, since
        // getDownloadStateOrdinal dereferences it.
        ContentValues values = new ContentValues();
        values.put("member_name", mdl.getMemberName());
        values.put("member_voice_path", mdl.getMemberVoicePath());
        values.put("title", mdl.getTitle());
        values.put("directory_name", mdl.getDirectoryName());
        values.put("sku", mdl.getSku());
        values.put("download_state", mdl.getDownloadStateOrdinal());
        values.put("progress", mdl.getProgress());
        values.put("image_drawable", mdl.getImageDrawable());
        values.put("image_url", mdl.getImageUrl());
        values.put("image_thumb_url", mdl.getImageThumbUrl());
        values.put("is_purchaseable", mdl.isPurchaseable());
        values.put("is_purchased", mdl.isPurchased());
        values.put("is_default", mdl.isDefault());
        values.put("description", mdl.getDescription());

        Log.v("check sku values", values.getAsString("sku"));

        String strFilter = "sku=? ";
        boolean updateSuccessful = false;

        if(newRecord){
            // insert returns the new row id or -1 on failure, so a positive id counts as success.
            updateSuccessful = (mDb.insert("voices", null, values) > 0);
        }else {
            // update returns the number of changed rows; a sku with no matching row gives 0 and
            // thus false.
            updateSuccessful = (mDb.update("voices", values, strFilter,
                    new String[]{String.valueOf(mdl.getSku())}) > 0);
        }

        // close
        mDb.close();

        if (updateSuccessful) {
            Log.v("row updated", "sku=" + mdl.getSku());
        }else {
            Log.v("row not updated", "failed to update record, sku=" + mdl.getSku());
        }

        return updateSuccessful;
    }

    // delete voice
    public boolean delete(int id){

        if(!this.isDbOpen()){
            // open database before
            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The int id is concatenated into the filter, e.g. _id='12'; true means at least one row
        // was removed.
        boolean updateSuccessful = mDb.delete("voices",
                "_id='" + id + "'", null) > 0;

        // close
        mDb.close();

        return updateSuccessful;
    }

    /**
     * Sets is_default on rows with this sku and returns whether any matched; it does not reset
     * other rows, which is clearDefault's job, and mDb stays open.
     */
    public boolean setDefault(String sku, boolean isDefault){

        if(!this.isDbOpen()){
            // open database before

            Log.v("check db open", "db is closed");

            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        ContentValues values = new ContentValues();
        values.put("is_default", isDefault);
        String strFilter = "sku=? ";
        boolean rowInsert = mDb.update("voices", values, strFilter,
                new String[]{String.valueOf(sku)}) > 0;

        return rowInsert;
    }

    /**
     * With no where clause every row gets is_default false; the changed-row count is dropped.
     */
    public void clearDefault(){

        if(!this.isDbOpen()){
            // open database before

            Log.v("check db open", "db is closed");

            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        ContentValues values = new ContentValues();
        values.put("is_default", false);
        mDb.update("voices", values, null, null);

    }

    /**
     * Returns a cursor over all rows with the columns in allColumns, already moved to the first
     * row and left open for the caller; mDb stays open so the cursor can still be read. On an
     * empty table it starts after the last row.
     */
    public Cursor fetchAll(){

        if(!this.isDbOpen()){
            // open database before

            Log.v("check db open", "db is closed");

            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        Cursor mCursor = mDb.query("voices", allColumns,
                null, null, null, null, null);

        if (mCursor != null){
            mCursor.moveToFirst();
        }

        return mCursor;

    }

    /**
     * Selects every column of rows whose is_purchased compares equal to '1' and returns the open
     * cursor positioned like fetchAll.
     */
    public Cursor fetchPurchasedVoices(){

        if(!this.isDbOpen()){
            // open database before

            Log.v("check db open", "db is closed");

            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        Cursor mCursor = mDb.rawQuery("SELECT * FROM "
                + "voices"
                + " WHERE " + "is_purchased" + "='1'", null);

        if ( mCursor != null ) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Counts rows whose is_purchaseable compares equal to '1'; like size, the single COUNT row is
     * read from column 0 before the cursor is closed.
     */
    public int countAvailableVoices() {

        if(!this.isDbOpen()){
            // open database before

            Log.v("check db open", "db is closed");

            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        int result = 0;
        Cursor mCursor = mDb.rawQuery("SELECT COUNT(*) FROM "
                + "voices"
                + " WHERE " + "is_purchaseable" + "='1'", null);

        if ( mCursor != null ) {
            mCursor.moveToFirst();
        }

        result = mCursor.getInt(0);
        mCursor.close();
        return result;
    }


    /**
     * Collects the sku of every purchaseable row in ascending order, e.g. skus b then a give [a,
     * b]; with no rows the cursor starts after the last one, the loop never runs and an empty list
     * is returned.
     */
    public ArrayList<String> fetchAvailableVoicesSKU(){

        ArrayList<String> voicesSKUList = new ArrayList<String>();

        if(!this.isDbOpen()){
            // open database before

            Log.v("check db open", "db is closed");

            try {
                this.open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        Cursor mCursor = mDb.rawQuery("SELECT * FROM "
                + "voices"
                + " WHERE " + "is_purchaseable" + "='1'"
                + " ORDER BY " + "sku" + " ASC", null);

        if ( mCursor != null ) {
            mCursor.moveToFirst();
        }

        while (!mCursor.isAfterLast()){
            voicesSKUList.add(mCursor.getString(mCursor.getColumnIndex("sku")));
            mCursor.moveToNext();
        }
        mCursor.close();

        return voicesSKUList;

    }

    // load one voice by its row id
    public VoiceListModel getOne(int voiceId){
        // Name and path start empty and other fields null, zero or false; this is what comes back
        // when no row has this _id.
        VoiceListModel mdl = new VoiceListModel();

        String sql = "SELECT * FROM " + "voices"
                + " WHERE _id=" + voiceId;

        // Reads through dbHelper rather than mDb and skips the open guard, so open must have set
        // dbHelper first.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()){

            String memberName = cursor.getString(cursor.getColumnIndex("member_name"));
            String memberVoicePath = cursor.getString(cursor.getColumnIndex("member_voice_path"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String directoryName = cursor.getString(cursor.getColumnIndex("directory_name"));
            String sku = cursor.getString(cursor.getColumnIndex("sku"));
            int downloadState = cursor.getInt(cursor.getColumnIndex("download_state"));
            int progress = cursor.getInt(cursor.getColumnIndex("progress"));
            int imageDrawable = cursor.getInt(cursor.getColumnIndex("image_drawable"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
            String imageThumbUrl = cursor.getString(cursor.getColumnIndex("image_thumb_url"));
            int isPurchaseable = cursor.getInt(cursor.getColumnIndex("is_purchaseable"));
            int isPurchased = cursor.getInt(cursor.getColumnIndex("is_purchased"));
            int isDefault = cursor.getInt(cursor.getColumnIndex("is_default"));
            String description = cursor.getString(cursor.getColumnIndex("description"));

            // Maps the stored ordinal back by comparing against each constant; e.g. 3 becomes
            // UNDOWNLOADABLE, while any value outside 0 to 3 keeps the NO_DATA default.
            DownloadState dlState = DownloadState.NO_DATA;
            if (downloadState == DownloadState.DOWNLOADED.ordinal()){
                dlState = DownloadState.DOWNLOADED;
            }else if (downloadState == DownloadState.DOWNLOADING.ordinal()){
                dlState = DownloadState.DOWNLOADING;
            }else if (downloadState == DownloadState.NO_DATA.ordinal()){
                dlState = DownloadState.NO_DATA;
            }else if (downloadState == DownloadState.UNDOWNLOADABLE.ordinal()) {
                dlState = DownloadState.UNDOWNLOADABLE;
            }

            mdl.setMemberName(memberName);
            mdl.setMemberVoicePath(memberVoicePath);
            mdl.setTitle(title);
            mdl.setDirectoryName(directoryName);
            mdl.setSku(sku);
            mdl.setDownloadState(dlState);
            mdl.setProgress(progress);
            mdl.setImageDrawable(imageDrawable);
            mdl.setImageUrl(imageUrl);
            mdl.setImageThumbUrl(imageThumbUrl);
            // Flags come back as integers, so any nonzero value reads as true.
            mdl.setPurchaseable(isPurchaseable != 0);
            mdl.setPurchased(isPurchased != 0);
            mdl.setDefault(isDefault != 0);
            mdl.setDescription(description);

        }
        cursor.close();
        db.close();

        return mdl;
    }

}
