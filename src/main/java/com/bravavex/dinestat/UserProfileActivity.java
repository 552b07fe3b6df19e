/*
 * Shows one user's profile. The user is chosen by the shared Config.KEY_PASS, which the opening
 * screen sets or a "key" extra in the intent overwrites. getUserProfile captures that id and posts
 * it, with the operator's credentials, to URL_USER_SINGLE on a background task. showUser fills the
 * views from the first result and loads the photo with Picasso. Back opens UserAreaActivity.
 */
package com.bravavex.dinestat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {
    private ImageView ivPhoto;
    private TextView tvName, tvLoginId, tvStatus, tvUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = findViewById(R.id.layout_toolbar);
        toolbar.setSubtitle(Config.TOOLBAR_SUB_TITLE);
        setSupportActionBar(toolbar);
        ivPhoto = findViewById(R.id.ivPhoto);
        tvName = findViewById(R.id.tvName);
        tvLoginId = findViewById(R.id.tvLoginId);
        tvStatus = findViewById(R.id.tvStatus);
        tvUserType = findViewById(R.id.tvUserType);
        // A push notification's tap names its user in the intent
        if (getIntent().hasExtra("key")) {
            // The id is written into the shared Config.KEY_PASS, so it stays set for any later
            // screen that reads it.
            Config.KEY_PASS = getIntent().getStringExtra("key");
        }
        getUserProfile();
    }

    private void getUserProfile() {
        // The id is read on the main thread before the task starts, so a later change to KEY_PASS
        // does not alter this request.
        final String loginid = Config.KEY_PASS;
        class GetValue extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(UserProfileActivity.this, "Loading...", "Please Wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // showUser runs before the dialog closes; on a reply that isn't the expected JSON,
                // such as the empty string of a failed call, the views keep their layout text.
                showUser(s);
                loading.dismiss();
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("operator_login_id", Config.OPERATOR_LOGIN_ID);
                params.put("operator_password", Config.OPERATOR_LOGIN_PASSWORD);
                params.put("login_id", loginid);
                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest(Config.URL_USER_SINGLE, params);
            }
        }
        new GetValue().execute();
    }

    private void showUser(String json) {
        try {
            // Only the first result is used, and keys are read in order, so a missing "name"
            // throws after the photo load has already started, leaving the text views unfilled.
            JSONObject c = new JSONObject(json).getJSONArray("result").getJSONObject(0);
            // The photo value is a path appended after BASE_URL and APP_STORAGE_REDIRECTION;
            // Picasso fetches it off the main thread and sets it into ivPhoto.
            Picasso.with(getApplicationContext()).load(Config.BASE_URL + Config.APP_STORAGE_REDIRECTION + c.getString("photo")).into(ivPhoto);
            tvName.setText(c.getString("name"));
            tvLoginId.setText(c.getString("login_id"));
            tvStatus.setText(c.getString("status"));
            tvUserType.setText(c.getString("user_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, UserAreaActivity.class));
        Animatoo.animateShrink(this);
        finish();
    }
}
