/*
 * Shows the page at Config.WEB_URL in a WebView, with scale and zoom taken from Config and the
 * subtitle from the shared Config.TOOLBAR_SUB_TITLE. Back steps through the WebView's own history
 * first and leaves the screen only when there is no earlier page.
 */
package com.bravavex.dinestat;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;

public class ViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        Toolbar toolbar = findViewById(R.id.layout_toolbar);
        toolbar.setSubtitle(Config.TOOLBAR_SUB_TITLE);
        setSupportActionBar(toolbar);
        webView = findViewById(R.id.webView);
        webView.setInitialScale(Config.WEB_SET_INITIAL_SCALE);
        // Both zoom settings follow the same flag, so pinch zoom and the built-in controls are on
        // or off together.
        webView.getSettings().setBuiltInZoomControls(Config.WEB_ZOOM);
        webView.getSettings().setSupportZoom(Config.WEB_ZOOM);
        // Links open inside this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Config.WEB_URL);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // Each back press undoes one page of in-view navigation before the screen itself
            // closes.
            webView.goBack();
        } else {
            finish();
            Animatoo.animateShrink(this);
        }
    }
}
