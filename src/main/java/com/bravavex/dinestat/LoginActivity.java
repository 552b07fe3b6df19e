/*
 * Signs an operator in by posting the typed id, the password and Config.FIREBASE_TOKEN to
 * URL_USER_LOGIN on a background task. Only the exact reply "Login Success." stores the
 * credentials in Config, where later requests read them. That reply also turns on the notification
 * flag in the "userInfo" preferences and replaces this screen with UserAreaActivity. Any other
 * reply is shown as a toast, and the form stays open.
 */
package com.bravavex.dinestat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {
    private EditText etLoginId, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etLoginId = findViewById(R.id.etLoginId);
        etPassword = findViewById(R.id.etPassword);
        Button bLogin = findViewById(R.id.bLogin);
        bLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });
    }

    private void userLogin() {
        // Both values are trimmed, so surrounding spaces are neither sent nor stored.
        final String loginid = etLoginId.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        class userLogin extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(LoginActivity.this, "Login...", "Please Wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // An exact match is required; any other text, including the empty string from an
                // unreachable server, goes to the toast branch.
                if (s.contentEquals("Login Success.")) {
                    // The later screens' requests read these shared fields to send the credentials
                    // with each call.
                    Config.OPERATOR_LOGIN_ID = loginid;
                    Config.OPERATOR_LOGIN_PASSWORD = password;
                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    editor.putString("UserNotificationFlag", "ON");
                    // commit writes synchronously on the main thread, so the flag is stored before
                    // UserAreaActivity starts.
                    editor.commit();
                    startActivity(new Intent(LoginActivity.this, UserAreaActivity.class));
                    Animatoo.animateShrink(LoginActivity.this);
                    // finish drops the login screen, so back from the user area does not return to
                    // it.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("operator_login_id", loginid);
                params.put("operator_password", password);
                params.put("token", Config.FIREBASE_TOKEN);
                RequestHandler rh = new RequestHandler();
                return rh.sendPostRequest(Config.URL_USER_LOGIN, params);
            }
        }
        new userLogin().execute();
    }
}
