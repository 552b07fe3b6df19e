/*
 * Lists gifts from the server and lets the user search, refresh, open a gift or, for some roles,
 * add one. onCreate prepares the toolbar and add button, then loadGift("") fetches the unfiltered
 * list. Each load builds a request, cancels any earlier pending load through a shared tag, and on
 * reply parses the JSON array with Gson into GiftListData[] and installs a new GiftListAdapter. A
 * single RequestQueue is created on the first load and stopped in onDestroy. Going back always
 * opens UserAreaActivity and finishes this screen.
 */
package com.bravavex.dinestat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GiftListActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Created lazily by the first loadGift call and reused by later loads, so cancelAll can reach
     * requests queued earlier.
     */
    private RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        //Initialization
        toolbar = findViewById(R.id.layout_toolbar);
        toolbar.setSubtitle(Config.TOOLBAR_SUB_TITLE);
        setSupportActionBar(toolbar);
        final FloatingActionButton fab = findViewById(R.id.fab_new);
        //Services
        if(Config.OPERATOR_TYPE.contains("System Admin"))
        {
            fab.show();
        }else if(Config.OPERATOR_TYPE.contains("Moderator"))
        {
            fab.show();
        }else{
            fab.hide();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" marks a new gift for GiftManageActivity, as opposed to an existing id set by
                // GiftListAdapter when a row is tapped.
                Config.KEY_PASS = "0";
                startActivity(new Intent(GiftListActivity.this,GiftManageActivity.class));
                Animatoo.animateShrink(GiftListActivity.this);
            }
        });
        //Program Begins
        loadGift("");
    }
    private void loadGift(final String searchitem) {
        // The view is looked up and given a fresh LinearLayoutManager on every load, so each
        // search replaces the layout manager as well as the adapter.
        final RecyclerView giftList = findViewById(R.id.activity_gift_list_view);
        giftList.setLayoutManager(new LinearLayoutManager(this));
        // Uri.encode escapes the query, so "free cake" gives "giftList.php?search=free%20cake"; an
        // empty search sends "search=" with no value.
        String URL = Config.URL_GIFT_LIST + "search="+Uri.encode(searchitem);
        // Request a string response from the provided URL.
        final StringRequest request = new OperatorRequest(URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only an exact match with this server text is treated as a refusal; any
                        // other body goes to Gson as JSON.
                        if (response.contentEquals("Unauthorised Access!")) {
                            Toast.makeText(GiftListActivity.this, "Unauthorised Access!", Toast.LENGTH_SHORT).show();
                        } else {
                            //Converting the string to json array object
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            Gson gson = gsonBuilder.create();
                            // Expects a top-level JSON array, and each element becomes one
                            // GiftListData row.
                            final GiftListData[] data = gson.fromJson(response, GiftListData[].class);
                            //Creating adapter object and setting it to recyclerview
                            GiftListAdapter adapter = new GiftListAdapter(GiftListActivity.this, data);
                            // Installing a new adapter replaces the whole previous list rather
                            // than merging into it.
                            giftList.setAdapter(adapter);
                            // Reports the parsed count, e.g. three elements show "3 information
                            // Found!".
                            Toast.makeText(GiftListActivity.this, data.length + " information Found!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(GiftListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
        // Instantiate the RequestQueue.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        // A newer load cancels one still waiting, so an older reply can't replace its list
        queue.cancelAll(this);
        // cancelAll runs before this request is tagged and added, so only earlier loads are
        // cancelled, never the new one.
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
                // The listener is attached when the search item is selected; onQueryTextChange
                // fires on every edit, so each keystroke starts a load that cancels the one before
                // it.
                SearchView searchView = (SearchView) item.getActionView();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        loadGift(s);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        loadGift(s);
                        return false;
                    }
                });
                break;
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.menu_refresh:
                loadGift("");
                break;
        }
        // Returns false for every item, including the handled ones.
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on queue being non-null, which the loadGift("") call in onCreate ensures.
        queue.stop();
    }
    @Override
    public void onBackPressed() {
        // Back opens UserAreaActivity explicitly and finishes this activity instead of returning
        // to whatever screen came before.
        startActivity(new Intent(this, UserAreaActivity.class));
        Animatoo.animateShrink(GiftListActivity.this);
        finish();
    }
}
