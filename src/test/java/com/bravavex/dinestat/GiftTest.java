/*
 * Drives the gift screens through the harness: each test signs in with a role, opens the gift list
 * from the drawer and finds rows by their gift name rather than by position. The list test checks
 * text, colouring, recycling and search. The others check that the operator role gets no new-gift
 * button, and that adding or editing a gift through the manage form shows up back on the list.
 */
package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class GiftTest extends AppHarness {

    /**
     * Shared entry point: signs in with the given role and waits for the gift list the drawer item
     * starts.
     */
    private GiftListActivity openList(String loginId, String password) {
        drawer(signIn(loginId, password), R.id.nav_gift);
        return waitFor(GiftListActivity.class);
    }

    @Test
    public void listShowsTheGiftsWithTheInactiveOneInRedAndSearchNarrowsIt() {
        GiftListActivity list = openList("moderator", "moderator123");
        assertEquals("Gift", subtitle(list));
        assertTrue(list.findViewById(R.id.fab_new).isShown());
        RecyclerView rows = rows(list, R.id.activity_gift_list_view, 4);
        // The description is built from the gift's lower range: Free Dessert's ৳500 appears in the
        // sentence, as the typed 300 and 1400 do in the tests below.
        assertEquals("Enjoy the gift by purchasing over ৳500", cell(rows, row(rows, R.id.tvGift, "Free Dessert"), R.id.tvDescription).getText().toString());
        // Free Starter is the inactive gift, as its checked Inactive radio button in the edit test
        // shows, and its photo background is pure red.
        ColorDrawable red = (ColorDrawable) rows.getChildAt(row(rows, R.id.tvGift, "Free Starter")).findViewById(R.id.ivPhoto).getBackground();
        assertEquals(Color.parseColor("#FF0000"), red.getColor());
        // The red row's holder bound again to an active gift, as scrolling recycles it
        GiftListAdapter.ViewHolder holder = (GiftListAdapter.ViewHolder) rows.getChildViewHolder(rows.getChildAt(row(rows, R.id.tvGift, "Free Starter")));
        ((GiftListAdapter) rows.getAdapter()).bindViewHolder(holder, row(rows, R.id.tvGift, "Free Dessert"));
        // Rebinding must set the background back to transparent; without that reset, a recycled
        // row would keep the red of the inactive gift it showed before.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) holder.ivPhoto.getBackground()).getColor());

        // 'voucher' is expected to narrow the four rows to one, with all four back afterwards.
        searchRefreshAndLeave(list, R.id.activity_gift_list_view, "voucher", 1, 4);
    }

    @Test
    public void operatorHasNoNewGiftButton() {
        GiftListActivity list = openList("operator", "operator123");
        rows(list, R.id.activity_gift_list_view, 4);
        // The four rows have loaded before this check, so the hidden button is not just a screen
        // that has not finished loading.
        assertFalse(list.findViewById(R.id.fab_new).isShown());
    }

    @Test
    public void newGiftIsAddedAndShows() {
        GiftListActivity list = openList("admin", "admin123");
        click(list, R.id.fab_new);
        GiftManageActivity form = waitFor(GiftManageActivity.class);
        type(form, R.id.etGift, "Free Coffee");
        // Only the name and the lower range are typed; the row count then grows from four to five,
        // and the description carries ৳300.
        type(form, R.id.etRangeFrom, "300");
        click(form, R.id.bSave);
        waitForToast("Gift added successfully.");
        GiftListActivity again = waitFor(GiftListActivity.class);
        RecyclerView rows = rows(again, R.id.activity_gift_list_view, 5);
        assertEquals("Enjoy the gift by purchasing over ৳300", cell(rows, row(rows, R.id.tvGift, "Free Coffee"), R.id.tvDescription).getText().toString());
    }

    @Test
    public void giftOpensFilledInAndSavesItsChange() {
        GiftListActivity list = openList("admin", "admin123");
        RecyclerView rows = rows(list, R.id.activity_gift_list_view, 4);
        rows.getChildAt(row(rows, R.id.tvGift, "Free Starter")).performClick();
        GiftManageActivity form = waitFor(GiftManageActivity.class);
        // The form fills in asynchronously, so the test polls for up to ten seconds for the stored
        // 1500 before it reads the radio buttons.
        assertTrue(device.runUntil(() -> text(form, R.id.etRangeFrom).equals("1500"), 10000));
        assertTrue(((RadioButton) form.findViewById(R.id.radioButtonInactive)).isChecked());
        type(form, R.id.etRangeFrom, "1400");
        ((RadioButton) form.findViewById(R.id.radioButtonActive)).setChecked(true);
        click(form, R.id.bSave);
        waitForToast("Gift updated successfully.");
        // There are still four rows: the edit changed Free Starter in place, and its description
        // now shows the new lower range.
        RecyclerView updated = rows(waitFor(GiftListActivity.class), R.id.activity_gift_list_view, 4);
        assertEquals("Enjoy the gift by purchasing over ৳1400", cell(updated, row(updated, R.id.tvGift, "Free Starter"), R.id.tvDescription).getText().toString());
    }
}
