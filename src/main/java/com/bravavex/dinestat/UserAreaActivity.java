/*
 * Main screen after login. On creation it checks the storage and camera permissions, sets up the
 * toolbar and navigation drawer, and fetches the logged-in operator's profile with a background
 * POST request. The profile fills the drawer header, the restaurant logo and many static Config
 * fields, and the operator type decides which drawer items are visible. Drawer items write Config
 * statics and then start another activity, and the floating button only starts a survey when
 * SURVEY_PROCESS_BALANCE is not "0". Logout asks for confirmation, stops the messaging service and
 * posts to the logout URL; only a "Logout Success." reply resets the stored "userInfo" preferences
 * and clears the in-memory password.
 */
package com.bravavex.dinestat;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the drawer's item listener in onCreate, so
 * onNavigationItemSelected receives every drawer tap.
 */
public class UserAreaActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code sent with the storage permission request; the camera request uses the literal
     * 100 instead.
     */
    private int STORAGE_PERMISSION_CODE = 1;
    private ImageView ivRestaurant;
    Toolbar toolbar;
    NavigationView navigationView;
    /**
     * Static, so the last unread-notification count outlives a single instance of this activity
     * within the process; showUserProfile writes it and onCreateOptionsMenu draws it.
     */
    private static int notification_count = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press never finishes the activity.
     */
    private long backPressTime;

    //LIFE CYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_area);
        ivRestaurant = findViewById(R.id.ivRestaurant);
        //PERMISSION
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // The app directory is only created here, when storage permission is already held at
            // launch.
            makeAppDir();
        } else {
            // You can directly ask for the permission.
            requestStoragePermission();
        }
        // This check runs whatever the storage result was, so both a storage and a camera request
        // can be issued in the same onCreate.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //If the camera permission is not given
            requestCameraPermission(); // Asking user for the permission
        }
        //TOOLBAR
        toolbar = findViewById(R.id.layout_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(getResources().getString(R.string.app_title));
        //NAVIGATION
        DrawerLayout drawer = findViewById(R.id.layout_drawer);
        navigationView = findViewById(R.id.nav_view);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes that icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        //OTHER
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SURVEY_PROCESS_BALANCE is a string filled by showUserProfile, and only the exact
                // text "0" blocks the survey; a value such as "0.00" passes this check.
                if (Config.SURVEY_PROCESS_BALANCE.contentEquals("0")){
                    Toast.makeText(UserAreaActivity.this, "Insufficient balance for survey! Please recharge and try again.", Toast.LENGTH_SHORT).show();
                }else {
                    // KEY_PASS is set to "0" before the guest screen opens, while the personal
                    // profile item sets it to the operator's login id.
                    Config.KEY_PASS = "0";
                    startActivity(new Intent(UserAreaActivity.this, GuestManageActivity.class));
                    Animatoo.animateShrink(UserAreaActivity.this);
                }
            }
        });
        // The profile is fetched on every creation, showing a blocking progress dialog until the
        // reply is parsed.
        getUserProfile();
        //START SERVICE
        startService(new Intent(this,MyFirebaseMessagingService.class));
    }

    //MENU
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every branch passes its settings to the next screen by writing static Config fields
        // before startActivity rather than by Intent extras, so the order matters: assignments
        // come first.
        if (id == R.id.nav_personal_profile) {
            Config.KEY_PASS = Config.OPERATOR_LOGIN_ID;
            Config.TOOLBAR_SUB_TITLE = Config.OPERATOR_TYPE + " Profile";
            Config.USER_OPERATION_TYPE = "Any";
            startActivity(new Intent(this, UserProfileActivity.class));
            Animatoo.animateShrink(this);
            // Only this branch finishes the current activity; the other screens are started on top
            // of it and leave it on the back stack.
            finish();
        } else if (id == R.id.nav_restaurant) {
            Config.TOOLBAR_SUB_TITLE = "Restaurant";
            // The web-view branches share one pattern: a bundled asset path, source "Local",
            // initial scale 40 and zoom enabled; only the subtitle and path differ.
            Config.WEB_URL = "file:///android_asset/coming_soon.html";
            Config.WEB_SOURCE = "Local";
            Config.WEB_SET_INITIAL_SCALE = 40;
            Config.WEB_ZOOM = true;
            startActivity(new Intent(this, ViewActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);
        } else if (id == R.id.nav_guest) {
            Config.TOOLBAR_SUB_TITLE = "Guest";
            startActivity(new Intent(this, GuestListActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);
        } else if (id == R.id.nav_gift) {
            Config.TOOLBAR_SUB_TITLE = "Gift";
            startActivity(new Intent(this, GiftListActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);
        } else if (id == R.id.nav_campaign) {
            Config.TOOLBAR_SUB_TITLE = "Campaign";
            Config.WEB_URL = "file:///android_asset/coming_soon.html";
            Config.WEB_SOURCE = "Local";
            Config.WEB_SET_INITIAL_SCALE = 40;
            Config.WEB_ZOOM = true;
            startActivity(new Intent(this, ViewActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);
        } else if (id == R.id.nav_control_panel) {
            Config.TOOLBAR_SUB_TITLE = "Setting";
            Config.WEB_URL = "file:///android_asset/coming_soon.html";
            Config.WEB_SOURCE = "Local";
            Config.WEB_SET_INITIAL_SCALE = 40;
            Config.WEB_ZOOM = true;
            startActivity(new Intent(this, ViewActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);

        } else if (id == R.id.nav_user) {
            Config.TOOLBAR_SUB_TITLE = "User List";
            // The user list receives the operator's own type as its operation type, whereas the
            // personal profile item sets "Any".
            Config.USER_OPERATION_TYPE = Config.OPERATOR_TYPE;
            startActivity(new Intent(this, UserListActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);
        } else if (id == R.id.nav_pay_online) {
            // The current balance string is shown first, then an external payment page opens in
            // the browser through ACTION_VIEW.
            Toast.makeText(this,"Your current survey process balance is : "+ Config.SURVEY_PROCESS_BALANCE,Toast.LENGTH_LONG).show();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.bkash.com/example-merchant/paymentlink/default-payment"));
            startActivity(browserIntent);
            item.setChecked(true);
        } else if (id == R.id.nav_privacy_policy) {
            Config.TOOLBAR_SUB_TITLE = "Privacy Policy";
            Config.WEB_URL = "file:///android_asset/privacy_policy.html";
            Config.WEB_SOURCE = "Local";
            Config.WEB_SET_INITIAL_SCALE = 40;
            Config.WEB_ZOOM = true;
            startActivity(new Intent(this, ViewActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);
        } else if (id == R.id.nav_term_condition) {
            Config.TOOLBAR_SUB_TITLE = "Terms & Condition";
            Config.WEB_URL = "file:///android_asset/term_condition.html";
            Config.WEB_SOURCE = "Local";
            Config.WEB_SET_INITIAL_SCALE = 40;
            Config.WEB_ZOOM = true;
            startActivity(new Intent(this, ViewActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);
        } else if (id == R.id.nav_web) {
            // Unlike the other web branches, this one loads a remote page, so the source is
            // "Online" and the subtitle shows the address itself.
            Config.TOOLBAR_SUB_TITLE = "http://vendor.example/app-info/";
            Config.WEB_URL = "http://vendor.example/app-info/";
            Config.WEB_SOURCE = "Online";
            Config.WEB_SET_INITIAL_SCALE = 40;
            Config.WEB_ZOOM = true;
            startActivity(new Intent(this, ViewActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);

        } else if (id == R.id.nav_help) {
            Config.TOOLBAR_SUB_TITLE = "Help";
            Config.WEB_URL = "file:///android_asset/help.html";
            Config.WEB_SOURCE = "Local";
            Config.WEB_SET_INITIAL_SCALE = 40;
            Config.WEB_ZOOM = true;
            startActivity(new Intent(this, ViewActivity.class));
            Animatoo.animateShrink(this);
            item.setChecked(true);
        } else if (id == R.id.nav_share) {
            // A plain-text share intent wrapped in a chooser, so the user picks the target app
            // each time.
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            String shareBody = "Hi! You can use this app to get feedback from your restaurant guest! http://vendor.example/app-info/";
            String shareSub = getResources().getString(R.string.app_name);
            myIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(myIntent, "Share Using"));
            item.setChecked(true);
        } else if (id == R.id.nav_log_out) {
            // Logout only opens the confirmation dialog; the drawer is still closed below like for
            // any other item.
            processLogOutAlert();
        }
        // The drawer is closed after every item, and returning true marks the item as handled.
        DrawerLayout conplete_drawer = findViewById(R.id.layout_drawer);
        conplete_drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    //LOG OUT

    private void processLogOutAlert() {
        // The dialog has only a positive button; dismissing it any other way leaves the user
        // logged in.
        AlertDialog.Builder myAlert = new AlertDialog.Builder(this);
        myAlert.setMessage("You are going to Log Out the app.")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The messaging service is stopped as soon as Continue is tapped, before
                        // the server has answered the logout request.
                        stopService(new Intent(UserAreaActivity.this, MyFirebaseMessagingService.class));
                        logoutUser();
                    }
                })
                .setTitle("Log Out App!")
                .setIcon(R.drawable.ic_exit)
                .create();
        myAlert.show();
    }

    private void logoutUser() {
        // Credentials are copied into locals before the task is built, so the background thread
        // sends the values current at the moment of the tap.
        String loginid = Config.OPERATOR_LOGIN_ID;
        String password = Config.OPERATOR_LOGIN_PASSWORD;
        // A local AsyncTask class: onPreExecute and onPostExecute run on the UI thread,
        // doInBackground on a worker thread.
        class logoutUser extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                // This also starts a fresh profile fetch, which shows its own progress dialog next
                // to the logout dialog.
                getUserProfile();
                super.onPreExecute();
                loading = ProgressDialog.show(UserAreaActivity.this, "Logout...", "Please Wait...", false, false);
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Only the exact reply text "Logout Success." counts as success; any other reply
                // is just shown as a toast and the user stays on this screen.
                if(s.contentEquals("Logout Success.")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                    //empty the share preference
                    SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // UserId is reset to "0" and Password to empty, and both flags are set to
                    // "OFF", undoing what login and showUserProfile stored.
                    editor.putString("UserId", "0");
                    editor.putString("Password", "");
                    editor.putString("UserNotificationFlag","OFF");
                    editor.putString("LocationService","OFF");
                    // commit writes synchronously, so the reset is on disk before the method
                    // continues.
                    editor.commit();  //store data
                    //clear operator pass from the system
                    Config.OPERATOR_LOGIN_PASSWORD = "";
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // All notifications this app has posted are removed, including any counted in
                    // the badge.
                    notificationManager.cancelAll();
                }
                // The raw server reply is shown whether or not logout succeeded.
                Toast.makeText(UserAreaActivity.this, s, Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("operator_login_id", loginid);
                params.put("operator_password", password);
                // The token is always sent as the fixed text "---".
                params.put("token", "---");
                RequestHandler rh = new RequestHandler();
                // The reply string is handed unchanged to onPostExecute on the UI thread.
                String res = rh.sendPostRequest(Config.URL_USER_LOGOUT, params);
                return res;
            }
        }
        logoutUser ae = new logoutUser();
        ae.execute();
    }

    //DATA MANIPULATION
    private void getUserProfile(){
        //fetch profile of the logged in operator
        class GetValue extends AsyncTask<Void,Void,String> {
            ProgressDialog loading;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(UserAreaActivity.this, "Loading...", "Please Wait...",false,false);
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Parsing and all Config updates happen on the UI thread, after the request has
                // finished.
                showUserProfile(s);
                loading.dismiss();
            }
            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                // The operator's own login id is sent both as the requesting operator and as the
                // login_id being looked up, so the server returns the operator's own record.
                params.put("operator_login_id", Config.OPERATOR_LOGIN_ID);
                params.put("operator_password", Config.OPERATOR_LOGIN_PASSWORD);
                params.put("login_id", Config.OPERATOR_LOGIN_ID);
                RequestHandler rh = new RequestHandler();
                String res = rh.sendPostRequest(Config.URL_USER_SINGLE,params);
                return res;
            }
        }
        GetValue ge = new GetValue();
        ge.execute();
    }
    private void showUserProfile(String json){
        try {
            // The reply must look like {"result":[{...}]}, and only the first element is read; a
            // missing key throws JSONException partway, so fields assigned before that key are
            // updated and later ones keep their old values.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            View headerView = navigationView.getHeaderView(0);
            ImageView navUserPhoto = headerView.findViewById(R.id.ivPhoto);
            TextView tvUserName = headerView.findViewById(R.id.tvUserName);
            TextView tvUserDetail = headerView.findViewById(R.id.tvUserDetail);
            // The image URL is BASE_URL, then APP_STORAGE_REDIRECTION, then the stored photo path,
            // joined with no separator added.
            Picasso.with(getApplicationContext()).load(Config.BASE_URL + Config.APP_STORAGE_REDIRECTION + c.getString("photo")).into(navUserPhoto);
            tvUserName.setText(c.getString("name"));
            // For example, login_id "op1", status "Active" and user_type "Operator" show as "op1
            // [Active Operator]".
            tvUserDetail.setText((c.getString("login_id")) + " [" + c.getString("status") + " " + c.getString("user_type") + "]");
            //get operator type
            Config.OPERATOR_ID = c.getString("id");
            Config.OPERATOR_TYPE = c.getString("user_type");
            //get restaurant detail
            Config.RESTAURANT_ID = c.getString("restaurant_id");
            Config.RESTAURANT_CODE = c.getString("restaurant_code");
            Config.RESTAURANT = c.getString("restaurant");
            Config.RESTAURANT_TYPE = c.getString("restaurant_type");
            Config.ADDRESS = c.getString("address");
            Config.LOGO = c.getString("logo");
            Config.CONTACT = c.getString("restaurant_contact");
            Config.EMAIL = c.getString("restaurant_email");
            //get restaurant configuration
            Config.SURVEY_SMS_API = c.getString("survey_sms_api");
            Config.SURVEY_SMS_BALANCE = c.getString("survey_sms_balance");
            Config.SURVEY_PROCESS_BALANCE = c.getString("survey_process_balance");
            Config.CAMPAIGN_SMS_API = c.getString("campaign_sms_api");
            Config.CAMPAIGN_SMS_BALANCE = c.getString("campaign_sms_balance");
            Config.CAMPAIGN_PROCESS_BALANCE = c.getString("campaign_process_balance");
            Config.OPERATION_EXPIRE_DATE = c.getString("operation_expire_date");
            // The key is read as spelled here, so the server reply must use this exact spelling.
            Config.RESTAURANT_EXPIRE_DATE = c.getString("reataurant_expire_date");
            Config.QRY_01 = c.getString("qry_01");
            Config.QRY_02 = c.getString("qry_02");
            Config.QRY_03 = c.getString("qry_03");
            Config.QRY_04 = c.getString("qry_04");
            Config.QRY_05 = c.getString("qry_05");
            Config.QRY_06 = c.getString("qry_06");
            Config.QRY_07 = c.getString("qry_07");
            Config.QRY_08 = c.getString("qry_08");
            Config.QRY_09 = c.getString("qry_09");
            Config.QRY_10 = c.getString("qry_10");
            //get restaurant service flag
            Config.IS_SURVEY = c.getString("is_survey");
            Config.IS_GIFT = c.getString("is_gift");
            Config.IS_CAMPAIGN = c.getString("is_campaign");
            Config.IS_KOT = c.getString("is_kot");
            Config.IS_POS = c.getString("is_pos");
            Picasso.with(getApplicationContext()).load(Config.BASE_URL + Config.APP_STORAGE_REDIRECTION + c.getString("logo")).into(ivRestaurant);
            //MENU FOR DIFFERENT OPERATOR TYPE
            if(Config.OPERATOR_TYPE.contains("System Admin")){
                navigationView.getMenu().findItem(R.id.nav_restaurant).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_guest).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_gift).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_campaign).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_control_panel).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_user).setVisible(true);
            }else if(Config.OPERATOR_TYPE.contains("Moderator")){
                navigationView.getMenu().findItem(R.id.nav_restaurant).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_guest).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_gift).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_campaign).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_control_panel).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_user).setVisible(true);
            }else if(Config.OPERATOR_TYPE.contains("Restaurant Owner")){
                navigationView.getMenu().findItem(R.id.nav_restaurant).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_guest).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_gift).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_campaign).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_control_panel).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_user).setVisible(false);
            }else if (Config.OPERATOR_TYPE.contains("Operator")){
                navigationView.getMenu().findItem(R.id.nav_restaurant).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_guest).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_gift).setVisible(true);
                navigationView.getMenu().findItem(R.id.nav_campaign).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_control_panel).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_user).setVisible(false);
            }
            // The count must be a decimal integer string such as "3".
            notification_count = Integer.parseInt(c.getString("notification_count"));
            // Invalidating makes the system call onCreateOptionsMenu again, which redraws the
            // notification icon with the new count.
            invalidateOptionsMenu();
            //store the operator id in the share preference
            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The server id is stored as UserId; logout later resets it to "0".
            editor.putString("UserId", c.getString("id"));
            editor.commit();  //store data
        }catch (JSONException e) {
            // On a parse error only the stack trace is printed, and the header and menu keep
            // whatever was set before the failing key.
            e.printStackTrace();
        }
    }

    //PERMISION DIRECTORY
    private void requestStoragePermission(){
        // The rationale flag is true when the user has denied the permission before, so an
        // explanation dialog is shown before asking again.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            new AlertDialog.Builder(this)
                    .setTitle("Storage Permission Required!")
                    .setMessage("This permission is required to access files & photos from your device.")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Requested only after the user taps ok; cancel just closes the dialog
                            // without requesting.
                            ActivityCompat.requestPermissions(UserAreaActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                        }
                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .create().show();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    private void makeAppDir(){
        String folder_main = Config.APP_TEMP_DIR_AT_DEVICE;
        // The folder sits directly under the external storage root, with its name taken from
        // Config.
        File f = new File(Environment.getExternalStorageDirectory(), folder_main);
        if (!f.exists()) {
            f.mkdirs();
        }
        // This second check catches the case where mkdirs could not create the folder; the dialog
        // then points the user to the system setting for all-files access.
        if (!f.exists()){
            Toast.makeText(UserAreaActivity.this,"Storage Directory Not Found!",Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(this)
                    .setTitle("Storage Permission Required!")
                    .setMessage("Settings > Apps > Dinestat > Permissions > Files and media permission > Allow management of all files")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }
    private void requestCameraPermission(){
        // Same flow as the storage request, but with request code 100.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(this)
                    .setTitle("Camera Permission Required!")
                    .setMessage("This permission is required to capture image.")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(UserAreaActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                        }
                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .create().show();
        }else {
            ActivityCompat.requestPermissions(UserAreaActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    //MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_praimaty, menu);
        MenuItem menu_notification = menu.findItem(R.id.menu_notification);
        // The icon is built from a layout with the count drawn on it; the count is whatever the
        // last profile parse stored, or 0 before any parse in this process.
        menu_notification.setIcon(Converter.convertLayoutToImage(UserAreaActivity.this,notification_count,R.drawable.ic_white_notification));
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.menu_logout:
                processLogOutAlert();
                break;
            case R.id.menu_notification:
                startActivity(new Intent(this,NotificationListActivity.class));
                Animatoo.animateSlideDown(this);
                // The notification screen replaces this one, which is finished rather than left on
                // the back stack.
                finish();
                break;
            case R.id.menu_refresh:
                // Refresh reruns the profile fetch, which updates the Config fields, the header
                // and the menu visibility.
                getUserProfile();
                break;
        }
        // The method returns false for every item, including the ones handled above.
        return false;
    }

    //BACK PRESS
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.layout_drawer);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Two presses within 2000 ms exit: a first press at 10000 stores 10000, and a second
            // at 11500 finishes because 12000 > 11500, while one at 12500 only shows the toast
            // again and restarts the window.
            if (backPressTime + 2000 > System.currentTimeMillis()){
                finish();
            }else {
                Toast.makeText(this, "Press back again to exit!", Toast.LENGTH_SHORT).show();
                backPressTime = System.currentTimeMillis();
            }
        }
    }
}
