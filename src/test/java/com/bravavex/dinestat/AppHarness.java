package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.bravavex.dinestat.host.Device;
import com.bravavex.dinestat.stub.StubServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URI;

/** Each test starts the stand-in server and the device, and drives the app as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StubServer server;
    protected Device device;

    @Before
    public void startServerAndDevice() throws IOException {
        server = StubServer.start(URI.create(Config.BASE_URL).getPort());
        device = new Device();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Activity> T waitFor(Class<T> type) {
        assertTrue("no " + type.getSimpleName() + " in\n" + device.screen(),
                device.runUntil(() -> type.isInstance(device.top()), 10000));
        return type.cast(device.top());
    }

    protected void waitForText(String text) {
        assertTrue("no \"" + text + "\" in\n" + device.screen(),
                device.runUntil(() -> device.screen().contains(text), 10000));
    }

    protected void waitForToast(String text) {
        assertTrue("no toast \"" + text + "\" but " + ShadowToast.getTextOfLatestToast(),
                device.runUntil(() -> ShadowToast.showedToast(text), 10000));
    }

    /** From the launcher icon through sign-in to the user area with the profile loaded. */
    protected UserAreaActivity signIn(String loginId, String password) {
        device.launch();
        LoginActivity login = waitFor(LoginActivity.class);
        type(login, R.id.etLoginId, loginId);
        type(login, R.id.etPassword, password);
        click(login, R.id.bLogin);
        UserAreaActivity area = waitFor(UserAreaActivity.class);
        NavigationView nav = area.findViewById(R.id.nav_view);
        TextView detail = nav.getHeaderView(0).findViewById(R.id.tvUserDetail);
        assertTrue(device.runUntil(() -> detail.getText().toString().startsWith(loginId + " ["), 10000));
        return area;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String subtitle(Activity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.layout_toolbar)).getSubtitle());
    }

    protected void drawer(UserAreaActivity area, int itemId) {
        ((NavigationView) area.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        device.run(50);
    }

    /** A tap on a toolbar menu item, as the toolbar hands it to the activity. */
    protected void menu(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.layout_toolbar);
        assertTrue(device.runUntil(() -> toolbar.getMenu().findItem(itemId) != null, 5000));
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        device.run(50);
    }

    /** A search typed into the toolbar's search item, as the person would. */
    protected void search(Activity activity, String query) {
        menu(activity, R.id.action_search);
        Toolbar toolbar = activity.findViewById(R.id.layout_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    /** A tap on the button with this text in the dialog in front. */
    protected void dialogButton(String label) {
        assertTrue("no dialog button " + label + " in\n" + device.screen(), device.runUntil(() -> {
            Dialog dialog = device.dialog();
            return dialog != null && find(dialog.getWindow().getDecorView(), label) != null;
        }, 10000));
        find(device.dialog().getWindow().getDecorView(), label).performClick();
        device.run(50);
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equalsIgnoreCase(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** No request so far carried the operator's password in its URL, where a server logs it. */
    protected void assertNoPasswordInUrls() {
        for (String url : server.urls()) {
            assertFalse(url, url.contains("operator_password"));
        }
    }

    /** The running network threads of the app's Volley request queues. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /**
     * A search, then a refresh, reload the list on the screen's one request queue, with no
     * password in a URL; leaving the screen stops that queue's threads.
     */
    protected void searchRefreshAndLeave(Activity list, int listId, String query, int found, int all) {
        long threads = volleyThreads();
        search(list, query);
        rows(list, listId, found);
        menu(list, R.id.menu_refresh);
        rows(list, listId, all);
        assertEquals(threads, volleyThreads());
        assertNoPasswordInUrls();
        menu(list, R.id.menu_back);
        waitFor(UserAreaActivity.class);
        assertTrue(device.runUntil(() -> volleyThreads() < threads, 5000));
    }

    /** The list's rows once it has loaded: waits until it holds this many. */
    protected RecyclerView rows(Activity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        if (!device.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() == count, 10000)) {
            fail("expected " + count + " rows, have " + (list.getAdapter() == null ? "none" : list.getAdapter().getItemCount()) + " rows");
        }
        return list;
    }

    protected static TextView cell(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    /** The row whose cell shows this text. */
    protected static int row(RecyclerView list, int cellId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (cell(list, i, cellId).getText().toString().equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
