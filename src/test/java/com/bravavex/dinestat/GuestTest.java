/*
 * Exercises the guest flow: listing guests coloured by status, refusals when the operator's
 * password is gone or the survey balance is zero, a feedback survey that ends in an OTP check, and
 * opening a posted or an active guest from the list. Red names mark posted guests still waiting on
 * their OTP, and green marks active ones; the right OTP moves a guest from red to green. enterOtp
 * reaches the code field only through the dialog window, so editText searches that window's views
 * for it.
 */
package com.bravavex.dinestat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class GuestTest extends AppHarness {

    private GuestListActivity openList(String loginId, String password) {
        drawer(signIn(loginId, password), R.id.nav_guest);
        return waitFor(GuestListActivity.class);
    }

    /**
     * Depth-first search that returns the first EditText met in pre-order, or null when the tree
     * has none; the loop's instanceof test makes a leaf view that is not an EditText fall straight
     * through to null.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits for the OTP prompt first, so the dialog read next is the OTP one and not an earlier
     * dialog, then types the code and presses Continue.
     */
    private void enterOtp(String otp) {
        waitForText("Please input the OTP which we have sent to your contact number.");
        editText(device.dialog().getWindow().getDecorView()).setText(otp);
        dialogButton("Continue");
    }

    @Test
    public void listShowsEachGuestColouredByStatusAndSearchNarrowsIt() {
        GuestListActivity list = openList("moderator", "moderator123");
        assertEquals("Guest", subtitle(list));
        RecyclerView rows = rows(list, R.id.activity_guest_list_view, 3);
        // Nadia Islam is the posted guest still awaiting her OTP, so her name is red; Karim
        // Hossain is active and shown in green.
        int posted = row(rows, R.id.tvName, "Nadia Islam");
        assertEquals(Color.parseColor("#FF0000"), cell(rows, posted, R.id.tvName).getCurrentTextColor());
        assertEquals(Color.parseColor("#148616"), cell(rows, row(rows, R.id.tvName, "Karim Hossain"), R.id.tvScore).getCurrentTextColor());
        assertEquals("Gift: Free Dessert [৳500]", cell(rows, posted, R.id.tvGift).getText().toString());
        assertEquals("26 out of 40", cell(rows, posted, R.id.tvScore).getText().toString());

        searchRefreshAndLeave(list, R.id.activity_guest_list_view, "karim", 1, 3);
    }

    @Test
    public void listRefusedWithoutTheOperatorsPasswordSaysSo() {
        UserAreaActivity area = signIn("operator", "operator123");
        // Clearing the operator's stored password after sign-in makes the guest-list request fail,
        // so the list shows a toast and never gets an adapter.
        Config.OPERATOR_LOGIN_PASSWORD = "";
        drawer(area, R.id.nav_guest);
        waitForToast("Unauthorised Access!");
        assertNull(((RecyclerView) waitFor(GuestListActivity.class).findViewById(R.id.activity_guest_list_view)).getAdapter());
    }

    @Test
    public void newGuestIsRefusedAtBalanceZeroFromTheListAndTheUserArea() {
        UserAreaActivity area = signIn("operator", "operator123");
        click(area, R.id.fab);
        waitForToast("Insufficient balance for survey! Please recharge and try again.");
        drawer(area, R.id.nav_guest);
        GuestListActivity list = waitFor(GuestListActivity.class);
        // Resets the toasts so the wait below cannot be met by the toast the user area already
        // showed.
        org.robolectric.shadows.ShadowToast.reset();
        click(list, R.id.fab_new);
        waitForToast("Insufficient balance for survey! Please recharge and try again.");
        // The refusal keeps the list on top; no guest form opens.
        assertEquals(list, device.top());
    }

    @Test
    public void feedbackWithOtpAddsAnActiveGuestWithScoreAndGift() {
        // Gives a balance, so the survey is not refused the way it is at zero in the test above.
        server.setBalances("1", "250");
        click(signIn("operator", "operator123"), R.id.fab);
        GuestManageActivity form = waitFor(GuestManageActivity.class);
        assertEquals("01. How was the food quality?", text(form, R.id.tvQry01));
        type(form, R.id.etName, "Lina Das");
        type(form, R.id.etContact, "01711000111");
        type(form, R.id.etInvoiceNumber, "INV-77");
        type(form, R.id.etInvoiceAmount, "1600");
        click(form, R.id.bDOB);
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        // DatePicker months start at zero, so month 4 is May, and the label reads 1990-5-9 without
        // zero padding.
        picker.updateDate(1990, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.run(50);
        assertEquals("1990-5-9", text(form, R.id.tvDOB));
        click(form, R.id.bDOB);
        device.dialog().dismiss();
        click(form, R.id.bAnniversary_Cancel);
        // One answer per question, ten in all; together they give the 29 out of 40 checked at the
        // end.
        int[] answers = {R.id.radioButton01_1, R.id.radioButton02_1, R.id.radioButton03_2, R.id.radioButton04_3,
                R.id.radioButton05_4, R.id.radioButton06_0, R.id.radioButton07_1, R.id.radioButton08_2,
                R.id.radioButton09_1, R.id.radioButton10_1};
        for (int answer : answers) {
            ((RadioButton) form.findViewById(answer)).performClick();
        }

        // Submitting before the terms box is ticked is refused with a toast.
        click(form, R.id.bSubmit);
        waitForToast("Please agree with the terms & conditions.");
        ((CheckBox) form.findViewById(R.id.chkAgree)).setChecked(true);
        click(form, R.id.bSubmit);
        // After the confirmation the guest is saved and the OTP dialog follows; a wrong code
        // leaves the guest unverified, and a new submit asks for the code again.
        dialogButton("Continue");
        waitForToast("Guest added successfully.");
        enterOtp("1");
        waitForToast("Invalid OTP! Please try again.");
        click(form, R.id.bSubmit);
        // The right code is taken from the test server for the key the app uses, so this check
        // passes.
        enterOtp(server.otpOf(Config.KEY_PASS));
        waitForToast("OTP has been verified successfully.");

        GuestListActivity list = waitFor(GuestListActivity.class);
        RecyclerView rows = rows(list, R.id.activity_guest_list_view, 4);
        int added = row(rows, R.id.tvName, "Lina Das");
        // 29 out of 40 is 72.5 percent, which the list shows as 73%.
        assertEquals("29 out of 40", cell(rows, added, R.id.tvScore).getText().toString());
        assertEquals("73%", cell(rows, added, R.id.tvPercent).getText().toString());
        // The ৳1600 invoice gets the ৳1000 gift rather than Free Starter at ৳1500, which the gift
        // tests show as inactive.
        assertEquals("Gift: Free Drink Combo [৳1000]", cell(rows, added, R.id.tvGift).getText().toString());
        assertEquals(Color.parseColor("#148616"), cell(rows, added, R.id.tvName).getCurrentTextColor());
    }

    @Test
    public void postedGuestOpensReadOnlyAndTakesItsOtp() {
        GuestListActivity list = openList("operator", "operator123");
        RecyclerView rows = rows(list, R.id.activity_guest_list_view, 3);
        rows.getChildAt(row(rows, R.id.tvName, "Nadia Islam")).performClick();
        GuestManageActivity guest = waitFor(GuestManageActivity.class);
        waitForText("Nadia Islam");
        assertEquals("Submit OTP", text(guest, R.id.bSubmit));
        // A posted guest opens read-only: the submit button becomes the OTP entry, and the stored
        // answers and date text are filled in.
        assertTrue(!guest.findViewById(R.id.etName).isEnabled());
        assertEquals("Not interested to inform", text(guest, R.id.tvDOB));
        assertTrue(((RadioButton) guest.findViewById(R.id.radioButton01_2)).isChecked());

        click(guest, R.id.bSubmit);
        // A wrong code keeps the form on top, so the OTP can be tried again.
        enterOtp("111111");
        waitForToast("Invalid OTP! Please try again.");
        assertEquals(guest, device.top());
        click(guest, R.id.bSubmit);
        // This is the code the fixture accepts for Nadia; the form closes, and her row turns
        // green.
        enterOtp("482913");
        RecyclerView after = rows(waitFor(GuestListActivity.class), R.id.activity_guest_list_view, 3);
        assertEquals(Color.parseColor("#148616"), cell(after, row(after, R.id.tvName, "Nadia Islam"), R.id.tvName).getCurrentTextColor());
    }

    @Test
    public void activeGuestOffersOnlyBack() {
        GuestListActivity list = openList("operator", "operator123");
        RecyclerView rows = rows(list, R.id.activity_guest_list_view, 3);
        rows.getChildAt(row(rows, R.id.tvName, "Karim Hossain")).performClick();
        GuestManageActivity guest = waitFor(GuestManageActivity.class);
        // An active guest has nothing left to submit, so once the form loads the button reads Back
        // and only closes the form.
        assertTrue(device.runUntil(() -> text(guest, R.id.bSubmit).equals("Back"), 10000));
        click(guest, R.id.bSubmit);
        assertTrue(guest.isFinishing());
        waitFor(GuestListActivity.class);
    }
}
