/*
 * Holds one guest record as Gson maps it from JSON. Each field takes the key named in its
 * @SerializedName. The @Expose marks only matter when Gson is built to skip fields without them.
 * Every value, numbers included, is kept as a String and passed on unchanged through plain getters
 * and setters.
 */
package com.bravavex.dinestat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestListData {
    /**
     * GuestListAdapter copies this into Config.KEY_PASS when the row is tapped.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("invoice_number")
    @Expose
    private String invoiceNumber;
    /**
     * Shown as text after the ৳ sign. It is never parsed, so any format the JSON sends shows as
     * is.
     */
    @SerializedName("invoice_amount")
    @Expose
    private String invoiceAmount;
    /**
     * The range, value and percent fields are independent strings. Nothing here checks that the
     * percent matches the value over the range.
     */
    @SerializedName("score_range")
    @Expose
    private String scoreRange;
    @SerializedName("score_value")
    @Expose
    private String scoreValue;
    @SerializedName("score_percent")
    @Expose
    private String scorePercent;
    @SerializedName("gift_details")
    @Expose
    private String giftDetails;
    @SerializedName("gift_value")
    @Expose
    private String giftValue;
    /**
     * GuestListAdapter compares this to exactly "Posted", case included. Any other value,
     * including one that differs only in spacing, counts as not posted, and a missing key leaves
     * it null, which makes that comparison throw.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("record_description")
    @Expose
    private String recordDescription;
    @SerializedName("served_by")
    @Expose
    private String servedBy;
    /**
     * Shown after "@" in the row's "Served By" line.
     */
    @SerializedName("served_at")
    @Expose
    private String servedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getScoreRange() {
        return scoreRange;
    }

    public void setScoreRange(String scoreRange) {
        this.scoreRange = scoreRange;
    }

    public String getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(String scoreValue) {
        this.scoreValue = scoreValue;
    }

    public String getScorePercent() {
        return scorePercent;
    }

    public void setScorePercent(String scorePercent) {
        this.scorePercent = scorePercent;
    }

    public String getGiftDetails() {
        return giftDetails;
    }

    public void setGiftDetails(String giftDetails) {
        this.giftDetails = giftDetails;
    }

    public String getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(String giftValue) {
        this.giftValue = giftValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecordDescription() {
        return recordDescription;
    }

    public void setRecordDescription(String recordDescription) {
        this.recordDescription = recordDescription;
    }

    public String getServedBy() {
        return servedBy;
    }

    public void setServedBy(String servedBy) {
        this.servedBy = servedBy;
    }

    public String getServedAt() {
        return servedAt;
    }

    public void setServedAt(String servedAt) {
        this.servedAt = servedAt;
    }
}
