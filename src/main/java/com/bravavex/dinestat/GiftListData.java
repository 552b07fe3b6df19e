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

    public void setId(String id) {
        this.id = id;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(String rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
