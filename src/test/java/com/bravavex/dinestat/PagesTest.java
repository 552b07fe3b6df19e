/*
 * Checks the drawer's static pages and its outside actions. A table pairs each drawer item with
 * the subtitle and URL its web view must load. Pages loaded from assets are also opened from the
 * asset folder, to check that they exist and have a body. The second test checks that pay online
 * shows the balance and opens a browser, and that share offers a chooser.
 */
package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PagesTest extends AppHarness {

    @Test
    public void eachDrawerPageOpensWithItsTitleAndPage() throws Exception {
        UserAreaActivity area = signIn("admin", "admin123");
        // Each row holds a drawer item id, the expected subtitle and the expected URL; the web
        // item uses its URL as its subtitle.
        Object[][] pages = {
                {R.id.nav_restaurant, "Restaurant", "file:///android_asset/coming_soon.html"},
                {R.id.nav_campaign, "Campaign", "file:///android_asset/coming_soon.html"},
                {R.id.nav_control_panel, "Setting", "file:///android_asset/coming_soon.html"},
                {R.id.nav_privacy_policy, "Privacy Policy", "file:///android_asset/privacy_policy.html"},
                {R.id.nav_term_condition, "Terms & Condition", "file:///android_asset/term_condition.html"},
                {R.id.nav_help, "Help", "file:///android_asset/help.html"},
                {R.id.nav_web, "http://vendor.example/app-info/", "http://vendor.example/app-info/"}};
        for (Object[] page : pages) {
            drawer(area, (Integer) page[0]);
            ViewActivity view = waitFor(ViewActivity.class);
            assertEquals(page[1], subtitle(view));
            String url = shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(page[2], url);
            // Only asset URLs are read back; stripping the prefix gives the asset path, for
            // example help.html.
            if (url.startsWith("file:///android_asset/")) {
                try (InputStream in = view.getAssets().open(url.substring("file:///android_asset/".length()))) {
                    assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<body>"));
                }
            }
            view.onBackPressed();
            // Back must return to the very same user area instance, which stays alive beneath
            // these pages.
            assertEquals(area, waitFor(UserAreaActivity.class));
        }
    }

    @Test
    public void payOnlineShowsTheBalanceAndOpensTheLinkAndShareOffersTheText() {
        server.setBalances("1", "250");
        UserAreaActivity area = signIn("owner", "owner123");
        // Clears the captured outside intents, so the browser intent lands at index 0 and the
        // chooser at index 1.
        device.others.clear();
        drawer(area, R.id.nav_pay_online);
        assertEquals("Your current survey process balance is : 250", ShadowToast.getTextOfLatestToast());
        Intent browser = device.others.get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("https://"));

        drawer(area, R.id.nav_share);
        Intent chooser = device.others.get(1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi! You can use this app"));
    }
}
