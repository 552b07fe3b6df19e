/*
 * Lists users and offers search, refresh and back in the toolbar. Each call to loadUser builds an
 * OperatorRequest to URL_USER_LIST with the encoded search term in the URL, while the credentials
 * travel in the POST body. One queue lives across all loads, and every request is tagged with this
 * activity so that a new load cancels one still waiting. A reply is decoded into UserListData rows
 * for a UserListAdapter and a count toast. Both the back menu item and system back open
 * UserAreaActivity, and onDestroy stops the queue.
 */
package com.bravavex.dinestat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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
import com.google.gson.GsonBuilder;

public class UserListActivity extends AppCompatActivity {
    /**
     * Only its subtitle is set, from whatever the shared Config.TOOLBAR_SUB_TITLE holds when this
     * screen opens.
     */
    Toolbar toolbar;
    /**
     * Created on the first load and reused for every later one, so a search that reloads on each
     * keystroke adds no new thread sets; it is stopped in onDestroy.
     */
    private RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        //Initialization
        toolbar = findViewById(R.id.layout_toolbar);
        toolbar.setSubtitle(Config.TOOLBAR_SUB_TITLE);
        setSupportActionBar(toolbar);
        //Program Begins
        loadUser("");
    }
    /**
     * Replaces the list's rows with the server's reply for searchitem; start and refresh pass an
     * empty term, sent as search= with nothing after it.
     */
    private void loadUser(final String searchitem) {
        final RecyclerView userList = findViewById(R.id.activity_user_list_view);
        userList.setLayoutManager(new LinearLayoutManager(this));
        // Uri.encode escapes the term, so "a b&c" becomes a%20b%26c and cannot add parameters; the
        // term follows URL_USER_LIST directly, so that constant has to end where a query parameter
        // can begin.
        String URL = Config.URL_USER_LIST + "search="+Uri.encode(searchitem);
        // Request a string response from the provided URL.
        final StringRequest request = new OperatorRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contentEquals("Unauthorised Access!")) {
                            Toast.makeText(UserListActivity.this, "Unauthorised Access!", Toast.LENGTH_SHORT).show();
                        } else {
                            //Converting the string to json array object
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            Gson gson = gsonBuilder.create();
                            // The reply is decoded as a JSON array; [] gives zero rows and the
                            // toast "0 information Found!".
                            final UserListData[] data = gson.fromJson(response, UserListData[].class);
                            //Creating adapter object and setting it to recyclerview
                            UserListAdapter adapter = new UserListAdapter(UserListActivity.this, data);
                            userList.setAdapter(adapter);
                            Toast.makeText(UserListActivity.this, data.length + " information Found!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(UserListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
        // Instantiate the RequestQueue.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        // A newer load cancels one still waiting, so an older reply can't replace its list
        queue.cancelAll(this);
        // Tagging with the activity is what lets the cancelAll(this) above find this request on
        // the next load.
        request.setTag(this);
        queue.add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_refresh_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                SearchView searchView = (SearchView) item.getActionView();
                // The listener is attached only once the search item is selected, so nothing
                // reloads before that; submit and every text change each start a new load, and
                // returning false leaves the SearchView's default handling in place.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        loadUser(s);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        loadUser(s);
                        return false;
                    }
                });
                break;
            case R.id.menu_back:
                // The menu item goes through onBackPressed, so it and system back share one exit.
                onBackPressed();
                break;
            case R.id.menu_refresh:
                loadUser("");
                break;
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's network threads; the first load in onCreate always sets queue, so it
        // is not null here.
        queue.stop();
    }
    @Override
    public void onBackPressed() {
        // Back opens a new UserAreaActivity instead of popping the stack, and finish removes this
        // list.
        startActivity(new Intent(this, UserAreaActivity.class));
        Animatoo.animateShrink(UserListActivity.this);
        finish();
    }
}
