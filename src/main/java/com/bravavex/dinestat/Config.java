/*
 * Holds app-wide static settings and runtime state that every screen reads and writes directly,
 * with no accessor or locking. The server address comes from a system property with a fallback,
 * and BASE_URL and every URL constant are built from it once, when the class is initialized.
 * Static fields initialize in the order they are written, so BASE_IP must come before BASE_URL,
 * and BASE_URL before the endpoint URLs. Fields with no initializer start as null until some other
 * code assigns them, so callers such as the list screens need OPERATOR_TYPE and
 * SURVEY_PROCESS_BALANCE set before they use them.
 */
package com.bravavex.dinestat;

public class Config {
    /**
     * Read once at class initialization; setting the property after Config is first touched has no
     * effect here.
     */
    public static String BASE_IP = System.getProperty("dinestat.base_ip", "http://server.example/");
    /**
     * Computed once from BASE_IP; assigning BASE_IP later does not update this or any URL constant
     * built from it.
     */
    public static String BASE_URL = BASE_IP + "dinestat/android/";
    /**
     * Appended after BASE_URL by GiftListAdapter, so a photo URL becomes BASE_URL +
     * "../storage/app/public/" + photo path, and the "../" segment steps back out of "android/".
     */
    public static String APP_STORAGE_REDIRECTION = "../storage/app/public/";
    public static String APP_USER_PHOTO_DIR = "user/photo/";
    public static String APP_VERSION_PHOTO_DIR = "parameter/version/";
    public static String APP_GIFT_PHOTO_DIR = "user/gift/";
    public static String APP_TEMP_DIR_AT_DEVICE = "/dinestat";
    public static Integer APP_CAMERA_IMAGE_COMPRESS_PERCENTAGE = 100;
    public static Integer APP_GALLERY_IMAGE_COMPRESS_PERCENTAGE = 50;
    /**
     * Set as the toolbar subtitle on the list screens; shows "--" until something assigns a real
     * value.
     */
    public static String TOOLBAR_SUB_TITLE = "--";
    public static String WEB_URL = "--";
    public static String WEB_SOURCE = "--";
    public static Integer WEB_SET_INITIAL_SCALE = 50;
    public static Boolean WEB_ZOOM = true;
    //Default Values
    public static String APP_URL = "https://.server.example";
    public static final String TAG_JSON_ARRAY = "result";
    //////////////////////////////////////////// GIFT
    public static final String URL_GIFT_MANAGE = Config.BASE_URL + "giftManage.php";
    /**
     * Ends in "?" so a caller can append query parameters directly, as GiftListActivity does with
     * "search=".
     */
    public static final String URL_GIFT_LIST = Config.BASE_URL + "giftList.php?";
    public static final String URL_GIFT_SINGLE = Config.BASE_URL + "giftSingle.php";
    public static final String URL_GIFT_PHOTO = Config.BASE_URL + "giftPhoto.php";
    //////////////////////////////////////////// GUEST
    public static final String URL_GUEST_MANAGE = Config.BASE_URL + "guestManage.php";
    public static final String URL_GUEST_LIST = Config.BASE_URL + "guestList.php?";
    public static final String URL_GUEST_SINGLE = Config.BASE_URL + "guestSingle.php";
    public static final String URL_GUEST_OTP_VERIFICATION = Config.BASE_URL + "guestOtpVerification.php";
    //////////////////////////////////////////// USER
    public static final String URL_USER_MANAGE = Config.BASE_URL + "userManage.php";
    public static final String URL_USER_LIST = Config.BASE_URL + "userList.php?";
    public static final String URL_USER_SINGLE = Config.BASE_URL + "userSingle.php";
    public static final String URL_USER_PHOTO = Config.BASE_URL + "userPhoto.php";
    public static final String URL_USER_LOGIN = Config.BASE_URL + "userLogin.php";
    public static final String URL_USER_LOGOUT = Config.BASE_URL + "userLogout.php";
    public static final String URL_USER_PASSWORD_CHANGE = Config.BASE_URL + "userPasswordChange.php";
    public static final String URL_USER_PASSWORD_RESET = Config.BASE_URL + "userPasswordReset.php";
    public static final String URL_USER_OTP = Config.BASE_URL + "userOTP.php";
    ////////////////////////////////////////// OPTIONS
    public static final String URL_GET_NOTIFICATION_ALL = Config.BASE_URL + "notificationList.php?";
    public static final String URL_CHANGE_NOTIFICATION_STATUS = Config.BASE_URL + "notificationChangeStatus.php";
    /**
     * Ends in "option=", so the caller appends the option value straight after it.
     */
    public static final String URL_OPTION_VALUE = Config.BASE_URL + "optionValue.php?option=";
    public static final String URL_OPTION_GROUP = Config.BASE_URL + "optionGroup.php";
    public static final String URL_RESTAURANT_LIST = Config.BASE_URL + "restaurantList.php";

    //Key Constants
    public static  String KEY_CURRENT_OPERATION;
    /**
     * Carries a record id from a list screen to its manage screen: the list sets "0" before
     * opening the manage screen for a new record, and an adapter sets the tapped row's id. Because
     * it is one shared static, the last write before the manage screen reads it wins.
     */
    public static  String KEY_PASS;
    public static  String KEY_OTP;
    //Version Information
    public static String VERSION_LOCAL;
    public static String VERSION_MAJOR;
    public static String VERSION_MINOR;
    public static String VERSION_REVISION;
    public static String VERSION_DATABASE;
    public static String RESTAURANT_ID;
    public static String RESTAURANT_CODE;
    public static String RESTAURANT;
    public static String RESTAURANT_TYPE;
    public static String RESTAURANT_EXPIRE_DATE;
    //Operation information
    public static String USER_OPERATION_TYPE;
    /**
     * Role text checked with contains() by the list screens to show or hide the add button; it
     * must be non-null by then or contains() throws NullPointerException.
     */
    public static  String OPERATOR_TYPE;
    public static String OPERATION_EXPIRE_DATE;
    public static String OPERATOR_ID;
    public static String OPERATOR_LOGIN_ID;
    public static String OPERATOR_LOGIN_PASSWORD;
    public static String FIREBASE_TOKEN;
    public static Boolean NOTIFICATION_USER = false;
    public static Boolean NOTIFICATION_COUNT = false;
    //Operation configuration Parameters
    public static String CAMPAIGN_SMS_API;
    public static String CAMPAIGN_SMS_BALANCE;
    public static String CAMPAIGN_PROCESS_BALANCE;
    public static String SURVEY_SMS_API;
    public static String SURVEY_SMS_BALANCE;
    /**
     * GuestListActivity compares this to exactly "0" to block adding a guest, so it must be
     * assigned before the add button is tapped.
     */
    public static String SURVEY_PROCESS_BALANCE;
    public static String EMAIL;
    public static String CONTACT;
    public static String ADDRESS;
    public static  String LOGO;

    public static String IS_KOT; //KOT stands for kitchen order ticket
    public static String IS_POS;
    public static String IS_SURVEY; //Survey is enable
    public static String IS_CAMPAIGN; //Campaign is enable
    public static String IS_GIFT; //Gift is enable
    public static String QRY_01;
    public static String QRY_02;
    public static String QRY_03;
    public static String QRY_04;
    public static String QRY_05;
    public static String QRY_06;
    public static String QRY_07;
    public static String QRY_08;
    public static String QRY_09;
    public static String QRY_10;
}
