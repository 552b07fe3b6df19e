/*
 * Startup screen that decides, from server-side option values, whether the user may go on to
 * LoginActivity. onCreate asks Firebase for an instance token, starts a 3-second watchdog and
 * begins a chain of background requests. The chain fetches the maintenance flag, then the major,
 * minor and revision version values, and each request starts only after the previous reply parsed.
 * The results are kept in static Config fields. The shared field connection is how the chain tells
 * the watchdog that an outcome (a dialog or the login handoff) was reached, so the error screen is
 * not opened on top of it.
 */
package com.bravavex.dinestat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    private TextView tvVersionValue;

    /**
     * Becomes true only when a maintenance or update dialog is shown or startTimer runs. The
     * watchdog reads it once, when it finishes. It is a boxed Boolean, set in onCreate before the
     * watchdog starts, so the == false check there never unboxes null.
     */
    private Boolean connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        tvVersionValue = findViewById(R.id.tvVersionValue);

        // The token fetch runs in parallel with the option chain and nothing in this activity
        // waits for it. On failure Config.FIREBASE_TOKEN keeps whatever value it already had.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    Config.FIREBASE_TOKEN = task.getResult().getToken();
                }
            }
        });

        connection = false;

        // Started before the first request, so the 3-second window covers the whole chain, not
        // just one reply.
        timeoutError();

        getUnderMaintenance();
    }

    /**
     * The watchdog runs on the main thread via CountDownTimer, the same thread that runs
     * onPostExecute and the dialog handlers, so reads and writes of connection there do not
     * overlap.
     */
    public void timeoutError()
    {

        // Falls back to the error screen if no server answer has been handled within 3 seconds
        new CountDownTimer(3000, 1000) {

            // Only onFinish matters, so the one-second tick interval has no visible effect.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                // Suppose the maintenance reply says "No" but the revision reply has not been
                // handled when 3000 ms pass. connection is still false, so the error screen opens
                // and the splash finishes. A reply that fails to parse stops the chain without
                // setting connection, which also lands here.
                if (connection == false) {
                    Intent intent = new Intent(getApplicationContext(), ErrorActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }.start();

    }

    private void getUnderMaintenance(){

        // A local AsyncTask: doInBackground does the network call off the main thread, and
        // onPostExecute hands the text to the parser back on the main thread.
        class GetUnderMaintenance extends AsyncTask<Void, Void, String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Not cancelable (last argument false). It is kept in a field so onPostExecute can
                // dismiss it after the reply is handled.
                loading = ProgressDialog.show(SplashScreenActivity.this,"Loading...","Please Wait...",false,false);

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // If the watchdog has already finished the activity, the reply is ignored, so no
                // dialog is shown and no further request is chained.
                if (isFinishing()) {
                    return;
                }

                showUnderMaintenance(s);
                loading.dismiss();
            }

            @Override
            protected String doInBackground(Void... params) {

                RequestHandler rh = new RequestHandler();
                // The second argument selects which option is fetched from the shared option URL.
                // The three version steps use the same call with a different key.
                String res = rh.sendGetRequestParam(Config.URL_OPTION_VALUE,"UnderMaintenance");
                return res;

            }
        }

        GetUnderMaintenance um = new GetUnderMaintenance();
        um.execute();

    }

    /**
     * Expects a reply shaped like {"result":[{"value":...}]} and reads only the first element's
     * value.
     */
    private void showUnderMaintenance(String json){

        try {

            String check = (new JSONObject(json)).getJSONArray("result").getJSONObject(0).getString("value");

            // Only the exact text "No" lets startup continue, and the comparison is
            // case-sensitive, so "no" is treated as maintenance. Any other value, for example
            // "Back in one hour", becomes the dialog message itself.
            if (check.contentEquals("No")) {
                getVersionMajor();
            }else{

                // Set before the alert appears so the watchdog leaves the alert on screen instead
                // of replacing it with ErrorActivity.
                connection = true;

                AlertDialog.Builder myAlert = new AlertDialog.Builder(SplashScreenActivity.this);
                myAlert.setMessage(check)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the alert ends the splash without any further request.
                                finish();
                            }
                        })
                        .setTitle("Under Maintenance!")
                        .setIcon(R.drawable.ic_under_maintenance)
                        .create();
                myAlert.show();

            }

        } catch (JSONException e) {
            // A malformed reply stops the chain here, and the loading dialog is still dismissed by
            // the caller afterwards.
            e.printStackTrace();
        }

    }

    /**
     * Reached only after a "No" maintenance value. This step and the next have no loading dialog
     * of their own.
     */
    private void getVersionMajor(){

        class GetVersionMajor extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (isFinishing()) {
                    return;
                }

                showVersionMajor(s);

            }

            @Override
            protected String doInBackground(Void... params) {

                RequestHandler rh = new RequestHandler();
                String res = rh.sendGetRequestParam(Config.URL_OPTION_VALUE,"VersionMajor");
                return res;

            }
        }

        GetVersionMajor ge = new GetVersionMajor();
        ge.execute();

    }

    private void showVersionMajor(String json){

        try {
            // Stored in Config so later steps can read it. getVersionMinor starts only if this
            // parse succeeded.
            Config.VERSION_MAJOR = (new JSONObject(json)).getJSONArray("result").getJSONObject(0).getString("value");
            getVersionMinor();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getVersionMinor(){

        class GetVersionMinor extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (isFinishing()) {
                    return;
                }

                showVersionMinor(s);

            }

            @Override
            protected String doInBackground(Void... params) {

                RequestHandler rh = new RequestHandler();
                String res = rh.sendGetRequestParam(Config.URL_OPTION_VALUE,"VersionMinor");
                return res;

            }
        }

        GetVersionMinor ge = new GetVersionMinor();
        ge.execute();

    }

    private void showVersionMinor(String json){

        try {
            // Same pattern as the major step. Revision is requested only after the minor value
            // parses.
            Config.VERSION_MINOR = (new JSONObject(json)).getJSONArray("result").getJSONObject(0).getString("value");
            getVersionRevision();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getVersionRevision(){

        class GetVersionRevision extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (isFinishing()) {
                    return;
                }

                showVersionRevision(s);

            }

            @Override
            protected String doInBackground(Void... params) {

                RequestHandler rh = new RequestHandler();
                String res = rh.sendGetRequestParam(Config.URL_OPTION_VALUE,"VersionRevision");
                return res;

            }
        }

        GetVersionRevision ge = new GetVersionRevision();
        ge.execute();

    }

    private void showVersionRevision(String json){

        try {
            Config.VERSION_REVISION = (new JSONObject(json)).getJSONArray("result").getJSONObject(0).getString("value");

            // For example, server values "2", "1" and "5" give "2.1.5". The local string is built
            // the same way from string resources, and both appear in the update message.
            Config.VERSION_DATABASE = Config.VERSION_MAJOR + "." + Config.VERSION_MINOR + "." + Config.VERSION_REVISION;
            Config.VERSION_LOCAL = getResources().getString(R.string.app_version_Major) + "." + getResources().getString(R.string.app_version_Minor) + "." + getResources().getString(R.string.app_version_Revision);

            checkVersionMajor();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The check runs major first, then minor, then revision, and stops at the first part that
     * differs. Major and minor mismatches leave the user only Close App or Update Now.
     */
    private void checkVersionMajor() {

        // Compared as text, not as numbers, so "2" and "02" count as different. A local version
        // newer than the server's also triggers the dialog.
        if(getResources().getString(R.string.app_version_Major).contentEquals(Config.VERSION_MAJOR)) {

            checkVersionMinor();

        }else{

            connection = true;
            
            AlertDialog.Builder myAlert = new AlertDialog.Builder(SplashScreenActivity.this);
            myAlert.setMessage("You are using version " + Config.VERSION_LOCAL + ". A new version (" + Config.VERSION_DATABASE + ") has been released.\n\nPlease update your application.")
                    .setPositiveButton("Close App", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("Update Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Opens Config.APP_URL in whichever app handles ACTION_VIEW, then
                            // finishes the splash so it is not left behind.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.APP_URL));
                            startActivity(intent);
                            finish();

                        }
                    })
                    .setTitle("Update Available!")
                    .setIcon(R.drawable.ic_under_maintenance)
                    .create();
            myAlert.show();

        }

    }

    private void checkVersionMinor() {

        // Reached only when the major parts already match, so the dialog here means the minor part
        // differs.
        if(getResources().getString(R.string.app_version_Minor).contentEquals(Config.VERSION_MINOR)) {
            
            checkVersionRevision();
            
        }else{

            connection = true;
            
            AlertDialog.Builder myAlert = new AlertDialog.Builder(SplashScreenActivity.this);
            myAlert.setMessage("You are using version " + Config.VERSION_LOCAL + ". A new version (" + Config.VERSION_DATABASE + ") has been released.\n\nPlease update your application.")
                    .setPositiveButton("Close App", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("Update Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.APP_URL));
                            startActivity(intent);
                            finish();

                        }
                    })
                    .setTitle("Update Available!")
                    .setIcon(R.drawable.ic_under_maintenance)
                    .create();
            myAlert.show();

        }

    }

    private void checkVersionRevision() {

        // A revision mismatch is the only soft case: the dialog lets the user carry on with the
        // current version.
        if(getResources().getString(R.string.app_version_Revision).contentEquals(Config.VERSION_REVISION)) {

            startTimer();

        }else{

            connection = true;
            
            AlertDialog.Builder myAlert = new AlertDialog.Builder(SplashScreenActivity.this);
            myAlert.setMessage("You are using version " + Config.VERSION_LOCAL + ". A new version (" + Config.VERSION_DATABASE + ") has been released.\n\nPlease update your application.")
                    .setPositiveButton("Update Latter", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Continuing through startTimer leads to LoginActivity exactly as if
                            // the versions matched.
                            startTimer();

                        }
                    })
                    .setNegativeButton("Update Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.APP_URL));
                            startActivity(intent);
                            finish();

                        }
                    })
                    .setTitle("Update Available!")
                    .setIcon(R.drawable.ic_under_maintenance)
                    .create();
            myAlert.show();

        }

    }

    /**
     * Waits one second on a background thread and then opens LoginActivity. connection is set
     * before the wait, so a countdown that ends during it does not also open ErrorActivity.
     */
    private void startTimer() {

        connection = true;

        Thread myThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The one-second pause runs on its own thread so the main thread and the
                    // splash layout stay responsive while it waits.
                    sleep(1000);

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    // Finishing the splash removes it from the back stack, so pressing back on the
                    // login screen does not return here and rerun the checks.
                    finish();

                } catch (InterruptedException e) {
                    // If interrupted during the sleep, no activity is started.
                    e.printStackTrace();
                }
            }
        };

        myThread.start();

    }

}
