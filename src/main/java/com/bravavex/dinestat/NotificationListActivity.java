/*
 * Lists all notifications in a RecyclerView. onCreate sets the shared toolbar subtitle, then a
 * Volley OperatorRequest posts the operator's credentials to URL_GET_NOTIFICATION_ALL. An
 * "Unauthorised Access!" reply is toasted; any other reply is decoded by Gson into
 * NotificationListData rows for a NotificationListAdapter. The request queue created for the load
 * is stopped in onDestroy.
 */
package com.bravavex.dinestat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.gson.Gson;

public class NotificationListActivity extends AppCompatActivity {
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        // Also the subtitle of a profile opened from a row, as the adapter does not set one
        Config.TOOLBAR_SUB_TITLE = "Notification";
        Toolbar toolbar = findViewById(R.id.layout_toolbar);
        toolbar.setSubtitle(Config.TOOLBAR_SUB_TITLE);
        setSupportActionBar(toolbar);
        loadNotification();
    }

    private void loadNotification() {
        final RecyclerView notificationList = findViewById(R.id.activity_notification_list_view);
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        String URL = Config.URL_GET_NOTIFICATION_ALL;
        StringRequest request = new OperatorRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The plain-text refusal is checked first, because it is not a JSON array
                        // and Gson could not decode it.
                        if (response.contentEquals("Unauthorised Access!")) {
                            Toast.makeText(NotificationListActivity.this, "Unauthorised Access!", Toast.LENGTH_SHORT).show();
                        } else {
                            NotificationListData[] data = new Gson().fromJson(response, NotificationListData[].class);
                            // The adapter is set only when the reply arrives, so until then the
                            // list shows no rows.
                            notificationList.setAdapter(new NotificationListAdapter(NotificationListActivity.this, data));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(NotificationListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
        // The queue is created once per screen by the single load in onCreate, so it is never null
        // when onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its network threads when the screen goes away.
        queue.stop();
    }

    @Override
    public void onBackPressed() {
        // Back opens a new UserAreaActivity rather than returning through the stack, and finish
        // removes this screen.
        startActivity(new Intent(this, UserAreaActivity.class));
        Animatoo.animateSlideDown(this);
        finish();
    }
}
