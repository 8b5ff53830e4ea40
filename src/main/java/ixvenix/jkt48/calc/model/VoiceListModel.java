/*
 * Carries one voice entry, with member, title, sku, image references, purchase flags, download
 * state and progress, between screens as a Parcelable and to and from the voices table.
 * writeToParcel and the Parcel constructor must keep the same field order, and the enum's ordinal
 * is what gets stored in the database.
 */
package ixvenix.jkt48.calc.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceListModel implements Parcelable {

    /**
     * VoicePurchasedController stores these by ordinal (DOWNLOADED 0 through UNDOWNLOADABLE 3), so
     * reordering or inserting constants changes the meaning of saved rows.
     */
    public enum DownloadState { // class to distinguish if voice has been downloaded, downloading, or not downloaded yet
        DOWNLOADED, DOWNLOADING, NO_DATA, UNDOWNLOADABLE
    }

    // properties
    private String memberName; // member name
    private String memberVoicePath; // where the voice is come from
    private String directoryName; // directory to save the voice data
    private String title; // title of the voice
    private String sku; // product id of the voice
    private int imageDrawable; // image of voice cover
    private String imageUrl;
    private String imageThumbUrl;
    private boolean isPurchased; // indicate if this voice already purchased by user
    private boolean isPurchaseable; // indicate if this voice allowed to be bought
    private DownloadState downloadState; // state of downloading
    private int progress; // indicate downloading progress
    private boolean isDefault;
    private String description;

    // getters and setters
    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberVoicePath() {
        return memberVoicePath;
    }

    public void setMemberVoicePath(String memberVoicePath) {
        this.memberVoicePath = memberVoicePath;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public boolean isPurchaseable() {
        return isPurchaseable;
    }

    public void setPurchaseable(boolean isPurchaseable) {
        this.isPurchaseable = isPurchaseable;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    /**
     * No constructor sets downloadState, so setDownloadState must be called first or this
     * dereference fails; NO_DATA, for example, yields 2.
     */
    public int getDownloadStateOrdinal(){
        return this.downloadState.ordinal();
    }

    public int getProgress() {
        return progress;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Android uses this to rebuild models from a Parcel through the protected constructor and to
     * size typed arrays.
     */
    public static final Parcelable.Creator<VoiceListModel> CREATOR = new Parcelable.Creator<VoiceListModel>() {
        @Override
        public VoiceListModel createFromParcel(Parcel in) {
            return new VoiceListModel(in);
        }

        @Override
        public VoiceListModel[] newArray(int size) {
            return new VoiceListModel[size];
        }
    };

    /**
     * Name and path start empty, other strings null, flags false, numbers 0 and downloadState
     * null.
     */
    public VoiceListModel() {
        this.memberName = "";
        this.memberVoicePath = "";
    }

    public VoiceListModel(String memberName, String memberVoicePath) {
        this.memberName = memberName;
        this.memberVoicePath = memberVoicePath;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; moving one read shifts every
     * value after it into the wrong field.
     */
    protected VoiceListModel(Parcel in) {
        this.memberName = in.readString();
        this.memberVoicePath = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.sku = in.readString();
        this.imageUrl = in.readString();
        this.imageThumbUrl = in.readString();
        // Each boolean travels as a byte of 1 or 0, so any nonzero byte reads as true.
        this.isPurchased = in.readByte() != 0;
        this.imageDrawable = in.readInt();
        this.isDefault = in.readByte() != 0;
        this.directoryName = in.readString();
        // readValue pairs with writeValue, which also carries a null state through the round trip.
        this.downloadState = (DownloadState) in.readValue(DownloadState.class.getClassLoader());
        this.progress = in.readInt();
        this.isPurchaseable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Keep in step with the Parcel constructor; adding a field means writing and reading it at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.memberName);
        dest.writeString(this.memberVoicePath);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.sku);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageThumbUrl);
        dest.writeByte((byte) (this.isPurchased ? 1 : 0));
        dest.writeInt(this.imageDrawable);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
        dest.writeString(this.directoryName);
        dest.writeValue(this.downloadState);
        dest.writeInt(this.progress);
        dest.writeByte((byte) (this.isPurchaseable ? 1 : 0));
    }
}
