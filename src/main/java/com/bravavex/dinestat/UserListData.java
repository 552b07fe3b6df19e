/*
 * Holds one user row that Gson decodes from the list reply, with each field taken from the key in
 * its SerializedName annotation. All values stay strings, status and user type included, and there
 * are no setters.
 */
package com.bravavex.dinestat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserListData {
    @SerializedName("login_id")
    @Expose
    private String loginId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("user_type")
    @Expose
    private String userType;
    @SerializedName("photo")
    @Expose
    private String photo;

    public String getLoginId() {
        return loginId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getUserType() {
        return userType;
    }

    public String getPhoto() {
        return photo;
    }
}
