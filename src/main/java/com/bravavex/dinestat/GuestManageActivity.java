/*
 * Collects a guest's details, two optional dates, scores for ten questions and comments. It posts
 * them to a server as a new guest and then confirms the record with a one-time code that the guest
 * types in. The shared static Config.KEY_PASS picks the mode in onCreate: "0" opens an editable
 * blank form, and any other value opens a locked form that getGuest fills from the server through
 * showGuest. The submit button's label works as the screen's state: "Submit Feedback" leads to
 * manageGuest, a label containing "OTP" leads to manageOTP and then manageOTPVerification, and
 * "Back" returns to the guest list. Each network call runs in an AsyncTask behind a non-cancelable
 * progress dialog, and its reply is handled back on the UI thread.
 */
package com.bravavex.dinestat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every form view is held as a field so that onCreate can wire its listeners, the mode switch can
 * lock it, and showGuest can fill it once the fetch returns.
 */
public class GuestManageActivity extends AppCompatActivity {
    private EditText etName, etAddress, etContact, etEmail, etInvoiceNumber, etInvoiceAmount, etGuest_Comments;
    private TextView tvDOB, tvAnniversary;
    private Button bDOB, bAnniversary, bDOB_Cancel, bAnniversary_Cancel, bSubmit;
    /**
     * These callbacks are assigned after the click handlers that pass them to the pickers. That
     * order works because each handler reads the field only when tapped, and by then onCreate has
     * finished.
     */
    private DatePickerDialog.OnDateSetListener mDOBSetListener, mAnniversarySetListener;
    private RadioGroup radioGroupQry01, radioGroupQry02, radioGroupQry03, radioGroupQry04, radioGroupQry05, radioGroupQry06, radioGroupQry07, radioGroupQry08, radioGroupQry09, radioGroupQry10;
    private RadioButton radioButton01_0, radioButton01_1, radioButton01_2, radioButton01_3, radioButton01_4;
    private RadioButton radioButton02_0, radioButton02_1, radioButton02_2, radioButton02_3, radioButton02_4;
    private RadioButton radioButton03_0, radioButton03_1, radioButton03_2, radioButton03_3, radioButton03_4;
    private RadioButton radioButton04_0, radioButton04_1, radioButton04_2, radioButton04_3, radioButton04_4;
    private RadioButton radioButton05_0, radioButton05_1, radioButton05_2, radioButton05_3, radioButton05_4;
    private RadioButton radioButton06_0, radioButton06_1, radioButton06_2, radioButton06_3, radioButton06_4;
    private RadioButton radioButton07_0, radioButton07_1, radioButton07_2, radioButton07_3, radioButton07_4;
    private RadioButton radioButton08_0, radioButton08_1, radioButton08_2, radioButton08_3, radioButton08_4;
    private RadioButton radioButton09_0, radioButton09_1, radioButton09_2, radioButton09_3, radioButton09_4;
    private RadioButton radioButton10_0, radioButton10_1, radioButton10_2, radioButton10_3, radioButton10_4;
    private TextView tvQry01, tvQry02, tvQry03, tvQry04, tvQry05, tvQry06, tvQry07, tvQry08, tvQry09, tvQry10;
    /**
     * One score per question, boxed so that manageGuest can call toString on it. Each starts at 0
     * in onCreate, the same score the first option gives, so an unanswered question posts "0". The
     * other options score in reverse of their position: _1 gives 4, _2 gives 3, _3 gives 2 and _4
     * gives 1.
     */
    private Integer answer01, answer02, answer03, answer04, answer05, answer06, answer07, answer08, answer09, answer10;
    private CheckBox chkAgree;
    /**
     * Record id: "0" for a new entry, then replaced by the id in the fetched record or by the id
     * cut from the add reply. The OTP check does not read this field; it reads Config.KEY_PASS.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guest_manage);

        etName = findViewById(R.id.etName);
        etAddress = findViewById(R.id.etAddress);
        etContact = findViewById(R.id.etContact);
        etEmail = findViewById(R.id.etEmail);

        tvDOB = findViewById(R.id.tvDOB);
        bDOB = findViewById(R.id.bDOB);

        // Opens the DOB picker at the date tvDOB now shows, so opening it again starts where the
        // user left off.
        bDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern matches what onDateSet writes. SimpleDateFormat parses number fields
                // of any width when hyphens separate them, so "1990-3-5" reads back as 5 March
                // 1990.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
                Date date = null;
                try {
                    // The opt-out phrase is not a date, so in that case the picker starts at 1
                    // January 2000.
                    if (tvDOB.getText().toString().contains("Not interested to inform")){
                        date = sdf.parse("2000-01-01");
                    }
                    else {
                        date = sdf.parse(tvDOB.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is the form DatePickerDialog takes, so it
                // needs no shift here; March gives 2.
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        GuestManageActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDOBSetListener,
                        year, month, day);
                // A transparent window background leaves only the Holo picker panel visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        mDOBSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker reports zero-based months, hence the month+1, and nothing is
                // zero-padded. Year 1990, month 2, day 5 becomes "1990-3-5". This label text is
                // what manageGuest later posts as dob.
                String date = year+"-"+(month+1)+"-"+day;
                tvDOB.setText(date);
            }
        };

        bDOB_Cancel = findViewById(R.id.bDOB_Cancel);

        bDOB_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces any chosen date with the opt-out phrase. manageGuest posts this phrase
                // as dob as it stands, and the DOB button reads it back as 1 January 2000.
                tvDOB.setText("Not interested to inform");
            }
        });

        tvAnniversary = findViewById(R.id.tvAnniversary);
        bAnniversary = findViewById(R.id.bAnniversary);

        // Same flow as the DOB button, reading tvAnniversary and writing it back through
        // mAnniversarySetListener.
        bAnniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the DOB picker, so text written by mAnniversarySetListener
                // parses back to the same day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
                Date date = null;
                try {
                    // Opt-out text again gives a start date of 1 January 2000.
                    if (tvAnniversary.getText().toString().contains("Not interested to inform")){
                        date = sdf.parse("2000-01-01");
                    }
                    else {
                        date = sdf.parse(tvAnniversary.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        GuestManageActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mAnniversarySetListener,
                        year, month, day);
                // Transparent background, as for the DOB picker.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        mAnniversarySetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Picking 24 December 2015 arrives as month 11 and is written as "2015-12-24".
                String date = year+"-"+(month+1)+"-"+day;
                tvAnniversary.setText(date);
            }
        };

        bAnniversary_Cancel = findViewById(R.id.bAnniversary_Cancel);

        bAnniversary_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opt-out for the anniversary. It is sent as this phrase and is shown again when
                // the server returns its unset date.
                tvAnniversary.setText("Not interested to inform");
            }
        });

        etInvoiceNumber = findViewById(R.id.etInvoiceNumber);
        etInvoiceAmount = findViewById(R.id.etInvoiceAmount);

        // Question 01: five options in one RadioGroup. The label is the two-digit number plus
        // Config.QRY_01, for example "01. " followed by the question text.
        radioGroupQry01 = findViewById(R.id.radioGroupQry01);
        radioButton01_0 = findViewById(R.id.radioButton01_0);
        radioButton01_1 = findViewById(R.id.radioButton01_1);
        radioButton01_2 = findViewById(R.id.radioButton01_2);
        radioButton01_3 = findViewById(R.id.radioButton01_3);
        radioButton01_4 = findViewById(R.id.radioButton01_4);
        tvQry01 = findViewById(R.id.tvQry01);
        tvQry01.setText("01. " + Config.QRY_01);
        // Reset so that an untouched group posts the same score as its first option.
        answer01 = 0;

        // Only the checked button's id matters. Choosing the second button (_1) sets 4 and the
        // last (_4) sets 1. Any other id, such as the -1 sent when the group is cleared, matches
        // no case and keeps the previous score.
        radioGroupQry01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton01_0: {
                        answer01 = 0;
                        break;
                    }
                    case R.id.radioButton01_1: {
                        answer01 = 4;
                        break;
                    }
                    case R.id.radioButton01_2: {
                        answer01 = 3;
                        break;
                    }
                    case R.id.radioButton01_3: {
                        answer01 = 2;
                        break;
                    }
                    case R.id.radioButton01_4: {
                        answer01 = 1;
                        break;
                    }
                }
            }
        });

        // Question 02 repeats the question 01 steps with its own buttons, label Config.QRY_02 and
        // field answer02.
        radioGroupQry02 = findViewById(R.id.radioGroupQry02);
        radioButton02_0 = findViewById(R.id.radioButton02_0);
        radioButton02_1 = findViewById(R.id.radioButton02_1);
        radioButton02_2 = findViewById(R.id.radioButton02_2);
        radioButton02_3 = findViewById(R.id.radioButton02_3);
        radioButton02_4 = findViewById(R.id.radioButton02_4);
        tvQry02 = findViewById(R.id.tvQry02);
        tvQry02.setText("02. " + Config.QRY_02);
        answer02 = 0;

        // Same reverse scoring; choosing _3 sets answer02 to 2.
        radioGroupQry02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton02_0: {
                        answer02 = 0;
                        break;
                    }
                    case R.id.radioButton02_1: {
                        answer02 = 4;
                        break;
                    }
                    case R.id.radioButton02_2: {
                        answer02 = 3;
                        break;
                    }
                    case R.id.radioButton02_3: {
                        answer02 = 2;
                        break;
                    }
                    case R.id.radioButton02_4: {
                        answer02 = 1;
                        break;
                    }
                }
            }
        });

        // Question 03, built like question 01.
        radioGroupQry03 = findViewById(R.id.radioGroupQry03);
        radioButton03_0 = findViewById(R.id.radioButton03_0);
        radioButton03_1 = findViewById(R.id.radioButton03_1);
        radioButton03_2 = findViewById(R.id.radioButton03_2);
        radioButton03_3 = findViewById(R.id.radioButton03_3);
        radioButton03_4 = findViewById(R.id.radioButton03_4);
        tvQry03 = findViewById(R.id.tvQry03);
        tvQry03.setText("03. " + Config.QRY_03);
        answer03 = 0;

        // Choosing _2 sets answer03 to 3; choosing _0 brings it back to 0.
        radioGroupQry03.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton03_0: {
                        answer03 = 0;
                        break;
                    }
                    case R.id.radioButton03_1: {
                        answer03 = 4;
                        break;
                    }
                    case R.id.radioButton03_2: {
                        answer03 = 3;
                        break;
                    }
                    case R.id.radioButton03_3: {
                        answer03 = 2;
                        break;
                    }
                    case R.id.radioButton03_4: {
                        answer03 = 1;
                        break;
                    }
                }
            }
        });

        // Question 04, built like question 01.
        radioGroupQry04 = findViewById(R.id.radioGroupQry04);
        radioButton04_0 = findViewById(R.id.radioButton04_0);
        radioButton04_1 = findViewById(R.id.radioButton04_1);
        radioButton04_2 = findViewById(R.id.radioButton04_2);
        radioButton04_3 = findViewById(R.id.radioButton04_3);
        radioButton04_4 = findViewById(R.id.radioButton04_4);
        tvQry04 = findViewById(R.id.tvQry04);
        tvQry04.setText("04. " + Config.QRY_04);
        answer04 = 0;

        // Choosing _4 sets answer04 to 1, the lowest non-zero score.
        radioGroupQry04.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton04_0: {
                        answer04 = 0;
                        break;
                    }
                    case R.id.radioButton04_1: {
                        answer04 = 4;
                        break;
                    }
                    case R.id.radioButton04_2: {
                        answer04 = 3;
                        break;
                    }
                    case R.id.radioButton04_3: {
                        answer04 = 2;
                        break;
                    }
                    case R.id.radioButton04_4: {
                        answer04 = 1;
                        break;
                    }
                }
            }
        });

        // Question 05, built like question 01.
        radioGroupQry05 = findViewById(R.id.radioGroupQry05);
        radioButton05_0 = findViewById(R.id.radioButton05_0);
        radioButton05_1 = findViewById(R.id.radioButton05_1);
        radioButton05_2 = findViewById(R.id.radioButton05_2);
        radioButton05_3 = findViewById(R.id.radioButton05_3);
        radioButton05_4 = findViewById(R.id.radioButton05_4);
        tvQry05 = findViewById(R.id.tvQry05);
        tvQry05.setText("05. " + Config.QRY_05);
        answer05 = 0;

        // Choosing _1 sets answer05 to 4, the highest score.
        radioGroupQry05.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton05_0: {
                        answer05 = 0;
                        break;
                    }
                    case R.id.radioButton05_1: {
                        answer05 = 4;
                        break;
                    }
                    case R.id.radioButton05_2: {
                        answer05 = 3;
                        break;
                    }
                    case R.id.radioButton05_3: {
                        answer05 = 2;
                        break;
                    }
                    case R.id.radioButton05_4: {
                        answer05 = 1;
                        break;
                    }
                }
            }
        });

        // Question 06, built like question 01.
        radioGroupQry06 = findViewById(R.id.radioGroupQry06);
        radioButton06_0 = findViewById(R.id.radioButton06_0);
        radioButton06_1 = findViewById(R.id.radioButton06_1);
        radioButton06_2 = findViewById(R.id.radioButton06_2);
        radioButton06_3 = findViewById(R.id.radioButton06_3);
        radioButton06_4 = findViewById(R.id.radioButton06_4);
        tvQry06 = findViewById(R.id.tvQry06);
        tvQry06.setText("06. " + Config.QRY_06);
        answer06 = 0;

        // Choosing _3 sets answer06 to 2.
        radioGroupQry06.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton06_0: {
                        answer06 = 0;
                        break;
                    }
                    case R.id.radioButton06_1: {
                        answer06 = 4;
                        break;
                    }
                    case R.id.radioButton06_2: {
                        answer06 = 3;
                        break;
                    }
                    case R.id.radioButton06_3: {
                        answer06 = 2;
                        break;
                    }
                    case R.id.radioButton06_4: {
                        answer06 = 1;
                        break;
                    }
                }
            }
        });

        // Question 07, built like question 01.
        radioGroupQry07 = findViewById(R.id.radioGroupQry07);
        radioButton07_0 = findViewById(R.id.radioButton07_0);
        radioButton07_1 = findViewById(R.id.radioButton07_1);
        radioButton07_2 = findViewById(R.id.radioButton07_2);
        radioButton07_3 = findViewById(R.id.radioButton07_3);
        radioButton07_4 = findViewById(R.id.radioButton07_4);
        tvQry07 = findViewById(R.id.tvQry07);
        tvQry07.setText("07. " + Config.QRY_07);
        answer07 = 0;

        // Choosing _2 sets answer07 to 3.
        radioGroupQry07.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton07_0: {
                        answer07 = 0;
                        break;
                    }
                    case R.id.radioButton07_1: {
                        answer07 = 4;
                        break;
                    }
                    case R.id.radioButton07_2: {
                        answer07 = 3;
                        break;
                    }
                    case R.id.radioButton07_3: {
                        answer07 = 2;
                        break;
                    }
                    case R.id.radioButton07_4: {
                        answer07 = 1;
                        break;
                    }
                }
            }
        });

        // Question 08, built like question 01.
        radioGroupQry08 = findViewById(R.id.radioGroupQry08);
        radioButton08_0 = findViewById(R.id.radioButton08_0);
        radioButton08_1 = findViewById(R.id.radioButton08_1);
        radioButton08_2 = findViewById(R.id.radioButton08_2);
        radioButton08_3 = findViewById(R.id.radioButton08_3);
        radioButton08_4 = findViewById(R.id.radioButton08_4);
        tvQry08 = findViewById(R.id.tvQry08);
        tvQry08.setText("08. " + Config.QRY_08);
        answer08 = 0;

        // Choosing _4 sets answer08 to 1.
        radioGroupQry08.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton08_0: {
                        answer08 = 0;
                        break;
                    }
                    case R.id.radioButton08_1: {
                        answer08 = 4;
                        break;
                    }
                    case R.id.radioButton08_2: {
                        answer08 = 3;
                        break;
                    }
                    case R.id.radioButton08_3: {
                        answer08 = 2;
                        break;
                    }
                    case R.id.radioButton08_4: {
                        answer08 = 1;
                        break;
                    }
                }
            }
        });

        // Question 09, built like question 01.
        radioGroupQry09 = findViewById(R.id.radioGroupQry09);
        radioButton09_0 = findViewById(R.id.radioButton09_0);
        radioButton09_1 = findViewById(R.id.radioButton09_1);
        radioButton09_2 = findViewById(R.id.radioButton09_2);
        radioButton09_3 = findViewById(R.id.radioButton09_3);
        radioButton09_4 = findViewById(R.id.radioButton09_4);
        tvQry09 = findViewById(R.id.tvQry09);
        tvQry09.setText("09. " + Config.QRY_09);
        answer09 = 0;

        // Choosing _1 sets answer09 to 4.
        radioGroupQry09.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton09_0: {
                        answer09 = 0;
                        break;
                    }
                    case R.id.radioButton09_1: {
                        answer09 = 4;
                        break;
                    }
                    case R.id.radioButton09_2: {
                        answer09 = 3;
                        break;
                    }
                    case R.id.radioButton09_3: {
                        answer09 = 2;
                        break;
                    }
                    case R.id.radioButton09_4: {
                        answer09 = 1;
                        break;
                    }
                }
            }
        });

        // Question 10, the last one; its label prefix "10. " already has two digits.
        radioGroupQry10 = findViewById(R.id.radioGroupQry10);
        radioButton10_0 = findViewById(R.id.radioButton10_0);
        radioButton10_1 = findViewById(R.id.radioButton10_1);
        radioButton10_2 = findViewById(R.id.radioButton10_2);
        radioButton10_3 = findViewById(R.id.radioButton10_3);
        radioButton10_4 = findViewById(R.id.radioButton10_4);
        tvQry10 = findViewById(R.id.tvQry10);
        tvQry10.setText("10. " + Config.QRY_10);
        answer10 = 0;

        // Choosing _0 keeps answer10 at 0, the same value as leaving it untouched.
        radioGroupQry10.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton10_0: {
                        answer10 = 0;
                        break;
                    }
                    case R.id.radioButton10_1: {
                        answer10 = 4;
                        break;
                    }
                    case R.id.radioButton10_2: {
                        answer10 = 3;
                        break;
                    }
                    case R.id.radioButton10_3: {
                        answer10 = 2;
                        break;
                    }
                    case R.id.radioButton10_4: {
                        answer10 = 1;
                        break;
                    }
                }
            }
        });

        etGuest_Comments = findViewById(R.id.etGuest_Comments);
        // The agreement box gates only the add path; the OTP and Back paths ignore it.
        chkAgree = findViewById(R.id.chkAgree);

        bSubmit = findViewById(R.id.bSubmit);
        // The button's label decides the action, and the tests run in this order, so "Submit
        // Feedback" is matched before "OTP" or "Back" is checked. The label is set in onCreate, by
        // showGuest for an active record, and after a successful add.
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSubmit.getText().toString().trim().contains("Submit Feedback")) {
                    // Without the box ticked nothing is sent; a toast asks the user to agree.
                    if (chkAgree.isChecked()) {
                        // A confirmation dialog sits between the tap and manageGuest, so a single
                        // tap does not post an add.
                        AlertDialog.Builder myAlert = new AlertDialog.Builder(GuestManageActivity.this);
                        myAlert.setMessage("You are going to save a new guest.")
                                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dismisses this prompt first and then starts the upload,
                                        // whose own progress dialog takes over the screen.
                                        dialog.dismiss();
                                        manageGuest();
                                    }
                                })
                                .setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel only closes the prompt; the form keeps everything
                                        // entered.
                                        dialog.cancel();
                                    }
                                })
                                .setTitle("Submit Feedback!")
                                .setIcon(R.drawable.ic_guest)
                                .create();
                        myAlert.show();
                    } else {
                        Toast.makeText(GuestManageActivity.this, "Please agree with the terms & conditions.", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (bSubmit.getText().toString().trim().contains("OTP")) {
                    // Reached when the label reads "Submit OTP", which is set in view mode and
                    // after a successful add; each press opens the code prompt again.
                    manageOTP();
                }
                else if (bSubmit.getText().toString().trim().contains("Back")) {
                    // The label is "Back" only when showGuest found "Active" in the fetched
                    // status.
                    Intent intent = new Intent(getApplicationContext(), GuestListActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP returns to a GuestListActivity already in the task
                    // and clears the activities above it; finish() also removes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Config.KEY_PASS decides the mode: "0" means a new guest, and any other value is used as
        // the id of an existing guest to fetch.
        if (Config.KEY_PASS.contentEquals("0")) {
            // Keeps the field in step with the add request, which always sends "0".
            id = "0";
            bSubmit.setText("Submit Feedback");
        }
        else {
            // View mode: every input is disabled, and the date buttons and the agreement box are
            // hidden with INVISIBLE, which keeps their space in the layout. Only bSubmit stays
            // active.
            etName.setEnabled(false);
            etAddress.setEnabled(false);
            etContact.setEnabled(false);
            etEmail.setEnabled(false);
            bDOB.setVisibility(Button.INVISIBLE);
            bDOB_Cancel.setVisibility(Button.INVISIBLE);
            bAnniversary.setVisibility(Button.INVISIBLE);
            bAnniversary_Cancel.setVisibility(Button.INVISIBLE);
            etInvoiceNumber.setEnabled(false);
            etInvoiceAmount.setEnabled(false);
            // A disabled radio button blocks user taps, but setChecked in showGuest still checks
            // it and still fires the group listener.
            radioButton01_0.setEnabled(false);
            radioButton01_1.setEnabled(false);
            radioButton01_2.setEnabled(false);
            radioButton01_3.setEnabled(false);
            radioButton01_4.setEnabled(false);
            radioButton02_0.setEnabled(false);
            radioButton02_1.setEnabled(false);
            radioButton02_2.setEnabled(false);
            radioButton02_3.setEnabled(false);
            radioButton02_4.setEnabled(false);
            radioButton03_0.setEnabled(false);
            radioButton03_1.setEnabled(false);
            radioButton03_2.setEnabled(false);
            radioButton03_3.setEnabled(false);
            radioButton03_4.setEnabled(false);
            radioButton04_0.setEnabled(false);
            radioButton04_1.setEnabled(false);
            radioButton04_2.setEnabled(false);
            radioButton04_3.setEnabled(false);
            radioButton04_4.setEnabled(false);
            radioButton05_0.setEnabled(false);
            radioButton05_1.setEnabled(false);
            radioButton05_2.setEnabled(false);
            radioButton05_3.setEnabled(false);
            radioButton05_4.setEnabled(false);
            radioButton06_0.setEnabled(false);
            radioButton06_1.setEnabled(false);
            radioButton06_2.setEnabled(false);
            radioButton06_3.setEnabled(false);
            radioButton06_4.setEnabled(false);
            radioButton07_0.setEnabled(false);
            radioButton07_1.setEnabled(false);
            radioButton07_2.setEnabled(false);
            radioButton07_3.setEnabled(false);
            radioButton07_4.setEnabled(false);
            radioButton08_0.setEnabled(false);
            radioButton08_1.setEnabled(false);
            radioButton08_2.setEnabled(false);
            radioButton08_3.setEnabled(false);
            radioButton08_4.setEnabled(false);
            radioButton09_0.setEnabled(false);
            radioButton09_1.setEnabled(false);
            radioButton09_2.setEnabled(false);
            radioButton09_3.setEnabled(false);
            radioButton09_4.setEnabled(false);
            radioButton10_0.setEnabled(false);
            radioButton10_1.setEnabled(false);
            radioButton10_2.setEnabled(false);
            radioButton10_3.setEnabled(false);
            radioButton10_4.setEnabled(false);
            etGuest_Comments.setEnabled(false);
            chkAgree.setVisibility(CheckBox.INVISIBLE);
            // The label is set before the fetch, so a record whose status lacks "Active" can still
            // be verified; showGuest may replace it with "Back".
            bSubmit.setText("Submit OTP");
            // getGuest returns at once. The fields fill later, when the task's onPostExecute calls
            // showGuest on the UI thread.
            getGuest();
        }
    }

    /**
     * Fetches one guest by Config.KEY_PASS in the background and hands the raw reply text to
     * showGuest.
     */
    private void getGuest() {
        class GetValue extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments mark the dialog as not indeterminate and not cancelable,
                // so back cannot dismiss it before onPostExecute does.
                loading = ProgressDialog.show(GuestManageActivity.this, "Loading...","Please Wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // showGuest runs before the dismiss, so the dialog stays up while the fields fill
                // and while any JSON error is printed.
                showGuest(s);
                loading.dismiss();
            }

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("operator_login_id",Config.OPERATOR_LOGIN_ID);
                params2.put("operator_password",Config.OPERATOR_LOGIN_PASSWORD);
                params2.put("id",Config.KEY_PASS);

                RequestHandler rh = new RequestHandler();
                String res = rh.sendPostRequest(Config.URL_GUEST_SINGLE, params2);
                return res;
            }
        }

        GetValue task = new GetValue();
        task.execute();
    }

    /**
     * Expects an object whose "result" array holds the guest at index 0, with every field read as
     * a string. A JSONException from bad text, a missing key or an empty array is printed and
     * stops filling at that point. Fields set before it keep their new values, and later ones stay
     * as they were.
     */
    private void showGuest(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject c = result.getJSONObject(0);
            // The server's id replaces "0" in the field.
            id = c.getString("id");
            etName.setText(c.getString("name"));
            etAddress.setText(c.getString("address"));
            etContact.setText(c.getString("contact"));
            etEmail.setText(c.getString("email"));
            // The server marks an unset date with "1900-01-01". It is shown as the same opt-out
            // phrase the cancel buttons write.
            if (c.getString("dob").contentEquals("1900-01-01")) {
                tvDOB.setText("Not interested to inform");
            }
            else {
                tvDOB.setText(c.getString("dob"));
            }
            // Same unset-date check for the anniversary.
            if (c.getString("anniversary").contentEquals("1900-01-01")) {
                tvAnniversary.setText("Not interested to inform");
            }
            else {
                tvAnniversary.setText(c.getString("anniversary"));
            }
            etInvoiceNumber.setText(c.getString("invoice_number"));
            etInvoiceAmount.setText(c.getString("invoice_amount"));
            // Scores map back to buttons in reverse of the listeners: "4" checks _1, "1" checks _4
            // and "0" checks _0. A value outside 0 to 4 checks nothing and leaves the group blank.
            // Each setChecked fires the group listener, which sets answer01 to the same score.
            if (c.getString("qry_01").contentEquals("0")) {
                radioButton01_0.setChecked(true);
            }
            else if (c.getString("qry_01").contentEquals("4")) {
                radioButton01_1.setChecked(true);
            }
            else if (c.getString("qry_01").contentEquals("3")) {
                radioButton01_2.setChecked(true);
            }
            else if (c.getString("qry_01").contentEquals("2")) {
                radioButton01_3.setChecked(true);
            }
            else if (c.getString("qry_01").contentEquals("1")) {
                radioButton01_4.setChecked(true);
            }
            // Same mapping for question 02; "3" checks radioButton02_2.
            if (c.getString("qry_02").contentEquals("0")) {
                radioButton02_0.setChecked(true);
            }
            else if (c.getString("qry_02").contentEquals("4")) {
                radioButton02_1.setChecked(true);
            }
            else if (c.getString("qry_02").contentEquals("3")) {
                radioButton02_2.setChecked(true);
            }
            else if (c.getString("qry_02").contentEquals("2")) {
                radioButton02_3.setChecked(true);
            }
            else if (c.getString("qry_02").contentEquals("1")) {
                radioButton02_4.setChecked(true);
            }
            // Question 03; "2" checks radioButton03_3.
            if (c.getString("qry_03").contentEquals("0")) {
                radioButton03_0.setChecked(true);
            }
            else if (c.getString("qry_03").contentEquals("4")) {
                radioButton03_1.setChecked(true);
            }
            else if (c.getString("qry_03").contentEquals("3")) {
                radioButton03_2.setChecked(true);
            }
            else if (c.getString("qry_03").contentEquals("2")) {
                radioButton03_3.setChecked(true);
            }
            else if (c.getString("qry_03").contentEquals("1")) {
                radioButton03_4.setChecked(true);
            }
            // Question 04; "1" checks radioButton04_4.
            if (c.getString("qry_04").contentEquals("0")) {
                radioButton04_0.setChecked(true);
            }
            else if (c.getString("qry_04").contentEquals("4")) {
                radioButton04_1.setChecked(true);
            }
            else if (c.getString("qry_04").contentEquals("3")) {
                radioButton04_2.setChecked(true);
            }
            else if (c.getString("qry_04").contentEquals("2")) {
                radioButton04_3.setChecked(true);
            }
            else if (c.getString("qry_04").contentEquals("1")) {
                radioButton04_4.setChecked(true);
            }
            // Question 05; "4" checks radioButton05_1.
            if (c.getString("qry_05").contentEquals("0")) {
                radioButton05_0.setChecked(true);
            }
            else if (c.getString("qry_05").contentEquals("4")) {
                radioButton05_1.setChecked(true);
            }
            else if (c.getString("qry_05").contentEquals("3")) {
                radioButton05_2.setChecked(true);
            }
            else if (c.getString("qry_05").contentEquals("2")) {
                radioButton05_3.setChecked(true);
            }
            else if (c.getString("qry_05").contentEquals("1")) {
                radioButton05_4.setChecked(true);
            }
            // Question 06; "0" checks radioButton06_0.
            if (c.getString("qry_06").contentEquals("0")) {
                radioButton06_0.setChecked(true);
            }
            else if (c.getString("qry_06").contentEquals("4")) {
                radioButton06_1.setChecked(true);
            }
            else if (c.getString("qry_06").contentEquals("3")) {
                radioButton06_2.setChecked(true);
            }
            else if (c.getString("qry_06").contentEquals("2")) {
                radioButton06_3.setChecked(true);
            }
            else if (c.getString("qry_06").contentEquals("1")) {
                radioButton06_4.setChecked(true);
            }
            // Question 07; "3" checks radioButton07_2.
            if (c.getString("qry_07").contentEquals("0")) {
                radioButton07_0.setChecked(true);
            }
            else if (c.getString("qry_07").contentEquals("4")) {
                radioButton07_1.setChecked(true);
            }
            else if (c.getString("qry_07").contentEquals("3")) {
                radioButton07_2.setChecked(true);
            }
            else if (c.getString("qry_07").contentEquals("2")) {
                radioButton07_3.setChecked(true);
            }
            else if (c.getString("qry_07").contentEquals("1")) {
                radioButton07_4.setChecked(true);
            }
            // Question 08; "2" checks radioButton08_3.
            if (c.getString("qry_08").contentEquals("0")) {
                radioButton08_0.setChecked(true);
            }
            else if (c.getString("qry_08").contentEquals("4")) {
                radioButton08_1.setChecked(true);
            }
            else if (c.getString("qry_08").contentEquals("3")) {
                radioButton08_2.setChecked(true);
            }
            else if (c.getString("qry_08").contentEquals("2")) {
                radioButton08_3.setChecked(true);
            }
            else if (c.getString("qry_08").contentEquals("1")) {
                radioButton08_4.setChecked(true);
            }
            // Question 09; "1" checks radioButton09_4.
            if (c.getString("qry_09").contentEquals("0")) {
                radioButton09_0.setChecked(true);
            }
            else if (c.getString("qry_09").contentEquals("4")) {
                radioButton09_1.setChecked(true);
            }
            else if (c.getString("qry_09").contentEquals("3")) {
                radioButton09_2.setChecked(true);
            }
            else if (c.getString("qry_09").contentEquals("2")) {
                radioButton09_3.setChecked(true);
            }
            else if (c.getString("qry_09").contentEquals("1")) {
                radioButton09_4.setChecked(true);
            }
            // Question 10, last of the ten; "4" checks radioButton10_1.
            if (c.getString("qry_10").contentEquals("0")) {
                radioButton10_0.setChecked(true);
            }
            else if (c.getString("qry_10").contentEquals("4")) {
                radioButton10_1.setChecked(true);
            }
            else if (c.getString("qry_10").contentEquals("3")) {
                radioButton10_2.setChecked(true);
            }
            else if (c.getString("qry_10").contentEquals("2")) {
                radioButton10_3.setChecked(true);
            }
            else if (c.getString("qry_10").contentEquals("1")) {
                radioButton10_4.setChecked(true);
            }
            etGuest_Comments.setText(c.getString("guest_comments"));
            // A substring test, so any status text that includes "Active" switches the label to
            // "Back". Otherwise it stays "Submit OTP" so the record can be verified.
            if (c.getString("status").contains("Active")){
                bSubmit.setText("Back");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every input on the UI thread into final locals before the task starts, because Android
     * views must not be touched from doInBackground. The task then posts these values as a new
     * guest.
     */
    private void manageGuest() {
        final String operator_login_id = Config.OPERATOR_LOGIN_ID;
        final String operator_password = Config.OPERATOR_LOGIN_PASSWORD;
        final String name = etName.getText().toString().trim();
        final String address = etAddress.getText().toString().trim();
        final String contact = etContact.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        // Dates are sent as the labels show them: picker text such as "1990-3-5" or the opt-out
        // phrase.
        final String dob = tvDOB.getText().toString().trim();
        final String anniversary = tvAnniversary.getText().toString().trim();
        final String invoice_number = etInvoiceNumber.getText().toString().trim();
        final String invoice_amount = etInvoiceAmount.getText().toString().trim();
        // Each score is turned into text, so 4 becomes "4".
        final String qry_01 = answer01.toString().trim();
        final String qry_02 = answer02.toString().trim();
        final String qry_03 = answer03.toString().trim();
        final String qry_04 = answer04.toString().trim();
        final String qry_05 = answer05.toString().trim();
        final String qry_06 = answer06.toString().trim();
        final String qry_07 = answer07.toString().trim();
        final String qry_08 = answer08.toString().trim();
        final String qry_09 = answer09.toString().trim();
        final String qry_10 = answer10.toString().trim();
        final String guest_comments = etGuest_Comments.getText().toString().trim();

        class manageGuest extends AsyncTask<Void,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(GuestManageActivity.this, "Processing...","Please Wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Success is recognised by this phrase anywhere in the reply. Any other reply,
                // including an error text, is shown in a toast, and the form stays as it is for
                // another try.
                if (s.contains("added successfully.")) {
                    // The new id is everything after the first 25 characters of the trimmed reply;
                    // a 28-character reply gives its last three characters. It is stored both in
                    // the field and in Config.KEY_PASS, where manageOTPVerification reads it.
                    id = s.trim().substring(25);
                    Config.KEY_PASS = id;
                    Toast.makeText(GuestManageActivity.this, "Guest added successfully.", Toast.LENGTH_SHORT).show();
                    // Verification follows the add directly. The button now reads "Submit OTP",
                    // so a press after a failed or dismissed OTP prompts again, not a second add.
                    bSubmit.setText("Submit OTP");
                    // Opens the code prompt while the progress dialog is still showing; the
                    // dismiss below follows in both branches.
                    manageOTP();
                }
                else {
                    Toast.makeText(GuestManageActivity.this, s, Toast.LENGTH_SHORT).show();
                }
                loading.dismiss();
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("operator_login_id",operator_login_id);
                params.put("operator_password",operator_password);
                // Always "0" here, because this path only adds guests.
                params.put("id","0");
                params.put("name",name);
                params.put("address",address);
                params.put("contact",contact);
                params.put("email",email);
                params.put("dob",dob);
                params.put("anniversary",anniversary);
                params.put("invoice_amount",invoice_amount);
                params.put("invoice_number",invoice_number);
                params.put("qry_01",qry_01);
                params.put("qry_02",qry_02);
                params.put("qry_03",qry_03);
                params.put("qry_04",qry_04);
                params.put("qry_05",qry_05);
                params.put("qry_06",qry_06);
                params.put("qry_07",qry_07);
                params.put("qry_08",qry_08);
                params.put("qry_09",qry_09);
                params.put("qry_10",qry_10);
                params.put("guest_comments",guest_comments);

                RequestHandler rh = new RequestHandler();
                // Posts to URL_GUEST_MANAGE and returns the reply text for onPostExecute.
                String res = rh.sendPostRequest(Config.URL_GUEST_MANAGE, params);
                return res;
            }
        }

        manageGuest task = new manageGuest();
        task.execute();
    }

    /**
     * Shows a number-entry dialog for the one-time code. Continue stores the typed text in
     * Config.KEY_OTP and starts verification; Cancel leaves for the guest list without verifying.
     */
    private void manageOTP(){
        final EditText input = new EditText(this);
        // TYPE_CLASS_NUMBER brings up a digit keyboard. The hint shows six slots, but the length
        // is not checked here, and an empty entry is sent as it is.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        input.setHint("_ _ _ _ _ _");
        input.setTextSize(50);
        AlertDialog.Builder myAlert = new AlertDialog.Builder(GuestManageActivity.this);
        myAlert.setMessage("Please input the OTP which we have sent to your contact number.")
                .setView(input)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The code travels through the shared Config field, not through an
                        // argument; manageOTPVerification copies it at its start.
                        Config.KEY_OTP = input.getText().toString();
                        manageOTPVerification();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No verification request is sent on this path. Config.KEY_PASS keeps its
                        // value here, unlike in onBackPressed.
                        Intent intent = new Intent(getApplicationContext(), GuestListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .setTitle("Submit OTP")
                .setIcon(R.drawable.ic_otp)
                .create();
        myAlert.show();
    }

    /**
     * Sends the stored id and code to the verification endpoint, and leaves for the guest list
     * only when the reply reports success.
     */
    private void manageOTPVerification() {
        final String operator_login_id = Config.OPERATOR_LOGIN_ID;
        final String operator_password = Config.OPERATOR_LOGIN_PASSWORD;
        // This local shadows the field id. The value sent is Config.KEY_PASS, which is the
        // requested id in view mode and the parsed id after an add.
        final String id = Config.KEY_PASS;
        final String otp = Config.KEY_OTP;

        class manageOTPVerification extends AsyncTask<Void,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(GuestManageActivity.this, "Processing...","Please Wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // On a reply containing the success phrase, the server's own text is shown and the
                // screen returns to the list. On any other reply the text is shown and the screen
                // stays, with the label still "Submit OTP", so another press opens the prompt
                // again.
                if (s.contains("OTP has been verified successfully.")) {
                    Toast.makeText(GuestManageActivity.this, s, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), GuestListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                else {
                    Toast.makeText(GuestManageActivity.this, s, Toast.LENGTH_SHORT).show();
                }
                // Dismissed after the navigation call in the success case as well, so the dialog
                // does not outlive the task.
                loading.dismiss();
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("operator_login_id",operator_login_id);
                params.put("operator_password",operator_password);
                params.put("id",id);
                // The code is sent as typed, with no trimming.
                params.put("otp",otp);

                RequestHandler rh = new RequestHandler();
                String res = rh.sendPostRequest(Config.URL_GUEST_OTP_VERIFICATION, params);
                return res;
            }
        }

        manageOTPVerification task = new manageOTPVerification();
        task.execute();
    }

    /**
     * Back clears Config.KEY_PASS to an empty string before closing, so a later reader does not
     * pick up this guest's id.
     */
    @Override
    public void onBackPressed() {
        Config.KEY_PASS="";
        finish();
    }

}
