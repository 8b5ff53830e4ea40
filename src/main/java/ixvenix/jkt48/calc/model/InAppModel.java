/*
 * Gson target for one catalogue entry; VoiceActivity copies it into a VoiceListModel and saves it
 * by sku.
 */
package ixvenix.jkt48.calc.model;

import com.google.gson.annotations.Expose;

/**
 * One voice pack of the server's catalogue.
 */
public class InAppModel {

    @Expose
    private String sku;
    @Expose
    private String title;
    @Expose
    private String memberName;
    @Expose
    private String imageUrl;
    @Expose
    private String imageThumbUrl;
    @Expose
    private String soundUrl; // the pack's zip
    @Expose
    private String directory;
    /**
     * forSale and owned pick the row's description in VoiceActivity, and owned also decides
     * whether a pack without a folder may be downloaded.
     */
    @Expose
    private boolean forSale;
    @Expose
    private boolean owned;

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public String getDirectory() {
        return directory;
    }

    public boolean isForSale() {
        return forSale;
    }

    public boolean isOwned() {
        return owned;
    }
}
