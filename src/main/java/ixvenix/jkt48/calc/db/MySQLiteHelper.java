/*
 * An SQLiteOpenHelper manages sku.db at version 1, which holds a single table, voices. Each row
 * has an autoincrement _id and 14 not-null columns describing a member voice item: name, voice
 * path, title, directory, SKU, image URLs, download state and progress, drawable id, three flags
 * and a description. The column names are public constants so other code can build queries and
 * ContentValues with them. onCreate builds the table, and isTableEmpty and size both count its
 * rows.
 */
package ixvenix.jkt48.calc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper{
	
	public static final String TABLE_VOICE = "voices";
	
	/**
	 * Named _id because Android's CursorAdapter requires a column with that name.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MEMBER_NAME = "member_name";
	public static final String COLUMN_MEMBER_VOICE_PATH = "member_voice_path";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DIRECTORY_NAME = "directory_name";
	public static final String COLUMN_SKU = "sku";
	public static final String COLUMN_IMAGE_URL = "image_url";
	public static final String COLUMN_DOWNLOAD_STATE = "download_state";
	public static final String COLUMN_PROGRESS = "progress";
	public static final String COLUMN_IMAGE_DRAWABLE = "image_drawable";
	public static final String COLUMN_IMAGE_THUMB_URL = "image_thumb_url";
	public static final String COLUMN_IS_DEFAULT = "is_default";
	public static final String COLUMN_IS_PURCHASEABLE = "is_purchaseable";
	public static final String COLUMN_IS_PURCHASED = "is_purchased";
	public static final String COLUMN_DESCRIPTION = "description";
	
	public static final String DATABASE_NAME = "sku.db";

	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file. Raising it makes
	 * onUpgrade run.
	 */
	public static final int DATABASE_VERSION = 1;

	
	/**
	 * Every column is not null, so an insert must supply all 14 values or it fails. The varchar
	 * lengths are not enforced by SQLite. The bool columns get numeric affinity.
	 */
	private static final String DATABASE_CREATE = 
		      "create table " + TABLE_VOICE
		      + "(" + COLUMN_ID + " integer primary key autoincrement, "
		      + COLUMN_MEMBER_NAME + " varchar(30) not null,"
		      + COLUMN_MEMBER_VOICE_PATH + " varchar(128) not null,"
		      + COLUMN_TITLE + " varchar(30) not null,"
		      + COLUMN_DIRECTORY_NAME + " varchar(30) not null,"
		      + COLUMN_SKU + " varchar(30) not null,"
		      + COLUMN_IMAGE_URL + " varchar(128) not null,"
		      + COLUMN_DOWNLOAD_STATE + " int not null,"
		      + COLUMN_PROGRESS + " int not null,"
		      + COLUMN_IMAGE_DRAWABLE + " int not null,"
		      + COLUMN_IMAGE_THUMB_URL + " varchar(128) not null,"
		      + COLUMN_IS_DEFAULT + " bool not null,"
		      + COLUMN_IS_PURCHASEABLE + " bool not null,"
		      + COLUMN_IS_PURCHASED + " bool not null,"
		      + COLUMN_DESCRIPTION + " varchar(255) not null"
		      + ");";
	
	/**
	 * A static field shared by all instances and set only by onCreate. The query methods use a
	 * local db variable that hides it.
	 */
	private static SQLiteDatabase db;
	
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is newly created, from the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	@Override
	public void onCreate(SQLiteDatabase dbs) {
		db = dbs;
		if(!isDatabaseExists()) {
			db.execSQL(DATABASE_CREATE);
			Log.v("create db", DATABASE_CREATE);

		}
		
		
	}
	
	/**
	 * Tries to open DATABASE_NAME read-only and closes it at once. An SQLiteException leaves
	 * checkDB null, so the method returns false. A successful open returns true.
	 */
	private boolean isDatabaseExists() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		} catch(SQLiteException e) {
			// database does not exist
		}
		
		
		return checkDB != null;
	}
	
	/**
	 * Reads through the helper's own database, which stays open; the cursor is closed here.
	 */
	public boolean isTableEmpty() {
		SQLiteDatabase db = getReadableDatabase();
		// COUNT(*) always returns exactly one row, so moveToFirst succeeds even on an empty table.
		// For example, 0 rows gives size 0, and the method returns true.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM voices", null);
		cursor.moveToFirst();
		int size = cursor.getInt(0);
		cursor.close();

		if (size < 1) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Runs the same single-row COUNT(*) as isTableEmpty and returns the count itself.
	 */
	public int size() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM voices", null);
		cursor.moveToFirst();
		int size =  cursor.getInt(0);
		cursor.close();
		return size;
	}

	/**
	 * Only writes a warning. No SQL runs, so the existing table and its rows stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
		        "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data");
		
	}

}
