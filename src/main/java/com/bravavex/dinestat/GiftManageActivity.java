/*
 * Creates or edits one gift, with the mode chosen by the shared Config.KEY_PASS before this screen
 * opens. For an existing gift, getGift posts the operator's credentials and the id to
 * URL_GIFT_SINGLE on a background task, and showGift fills the form from the reply. Save reads the
 * form on the main thread, then posts it with the same id to URL_GIFT_MANAGE. The server's message
 * is toasted, and a reply that reports success returns to the gift list. Every request carries the
 * credentials that LoginActivity left in Config.
 */
package com.bravavex.dinestat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftManageActivity extends AppCompatActivity {
    private EditText etGift, etRangeFrom;
    private RadioButton radioButtonActive, radioButtonInactive;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_manage);
        // "0" is a new gift, anything else the id of the gift to edit
        id = Config.KEY_PASS;
        Toolbar toolbar = findViewById(R.id.layout_toolbar);
        toolbar.setSubtitle(id.contentEquals("0") ? "New Gift" : "Edit Gift");
        setSupportActionBar(toolbar);
        etGift = findViewById(R.id.etGift);
        etRangeFrom = findViewById(R.id.etRangeFrom);
        radioButtonActive = findViewById(R.id.radioButtonActive);
        radioButtonInactive = findViewById(R.id.radioButtonInactive);
        Button bSave = findViewById(R.id.bSave);
        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageGift();
            }
        });
        // A new gift skips the fetch and starts from the layout's empty form.
        if (!id.contentEquals("0")) {
            getGift();
        }
    }

    private void getGift() {
        class GetValue extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(GiftManageActivity.this, "Loading...", "Please Wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // showGift runs on the main thread before the dialog closes; a reply that isn't
                // the expected JSON, such as the empty string of a failed call, only prints a
                // stack trace and leaves the form unchanged.
                showGift(s);
                loading.dismiss();
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("operator_login_id", Config.OPERATOR_LOGIN_ID);
                params.put("operator_password", Config.OPERATOR_LOGIN_PASSWORD);
                params.put("id", id);
                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest(Config.URL_GIFT_SINGLE, params);
            }
        }
        new GetValue().execute();
    }

    private void showGift(String json) {
        try {
            // Only the first element of the result array is read; an empty array throws
            // JSONException, which the catch below handles.
            JSONObject c = new JSONObject(json).getJSONArray("result").getJSONObject(0);
            etGift.setText(c.getString("gift"));
            etRangeFrom.setText(c.getString("range_from"));
            // Any status other than exactly "Inactive" checks Active, so an unknown or differently
            // cased value shows as active.
            if (c.getString("status").contentEquals("Inactive")) {
                radioButtonInactive.setChecked(true);
            } else {
                radioButtonActive.setChecked(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void manageGift() {
        // The values are taken from the views here, before the task starts, because doInBackground
        // runs off the main thread and must not touch views.
        final String gift = etGift.getText().toString().trim();
        final String range_from = etRangeFrom.getText().toString().trim();
        // If neither button is checked, the status is sent as Inactive.
        final String status = radioButtonActive.isChecked() ? "Active" : "Inactive";
        class manageGift extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(GiftManageActivity.this, "Processing...", "Please Wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                Toast.makeText(GiftManageActivity.this, s, Toast.LENGTH_SHORT).show();
                // Success is judged by a substring of the server's text, so any other reply,
                // including an empty one, keeps the form open for another try.
                if (s.contains("successfully")) {
                    backToGiftList();
                }
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("operator_login_id", Config.OPERATOR_LOGIN_ID);
                params.put("operator_password", Config.OPERATOR_LOGIN_PASSWORD);
                // The id is sent unchanged, "0" for a new gift.
                params.put("id", id);
                params.put("gift", gift);
                params.put("range_from", range_from);
                params.put("status", status);
                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest(Config.URL_GIFT_MANAGE, params);
            }
        }
        new manageGift().execute();
    }

    // CLEAR_TOP drops the old list, so the new one reloads and keeps its subtitle from Config
    private void backToGiftList() {
        Intent intent = new Intent(getApplicationContext(), GiftListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Animatoo.animateShrink(this);
        // finish removes this form, so going back from the list does not return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as a successful save instead of the default pop of the back
        // stack.
        backToGiftList();
    }
}
