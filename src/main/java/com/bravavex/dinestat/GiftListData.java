/*
 * Holds one gift row that Gson decodes from the server's JSON, with each field filled from the key
 * in its SerializedName annotation.
 */
package com.bravavex.dinestat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftListData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("gift")
    @Expose
    private String gift;
    /**
     * range_from is kept as the text the server sent, and no number parsing happens here.
     */
    @SerializedName("range_from")
    @Expose
    private String rangeFrom;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    public String getGift() {
        return gift;
    }

    public String getRangeFrom() {
        return rangeFrom;
    }

    public String getPhoto() {
        return photo;
    }

    public String getStatus() {
        return status;
    }
}
