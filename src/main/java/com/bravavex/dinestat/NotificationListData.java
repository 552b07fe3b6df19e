/*
 * Holds one notification that Gson decodes from the server's JSON array, with each field filled
 * from the key in its SerializedName annotation and kept as a string. Status alone has a setter,
 * so it is the one field that code can change after decoding.
 */
package com.bravavex.dinestat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationListData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * notify_after stays the raw server string, and no date parsing happens here.
     */
    @SerializedName("notify_after")
    @Expose
    private String notifyAfter;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotifyAfter() {
        return notifyAfter;
    }
}
