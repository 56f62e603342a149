/*
 * Lets the user choose contacts, a start date and an optional end date, then sends the comment
 * text by SMS, by e-mail, or both. The selected contacts live in the MySharedPreferences
 * singleton, which ContactActivity also works on; onResume reloads the contact label from it, and
 * each send path clears it once the sending has been started. Both date pickers rebuild txtComment
 * from the two date labels, using the single-day text while the to-date label is empty and the
 * range text otherwise. Combined sending runs the SMS step first, and the doTwoMethod flag tells
 * doSendSMS to pass on to doSendEmail instead of clearing the selection.
 */
package com.galtevex.notify.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galtevex.notify.R;
import com.galtevex.notify.object.Contact;
import com.galtevex.notify.utility.MySharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

//Main Activity
public class MainActivity extends AppCompatActivity {

    //Main var
    private MySharedPreferences mySharedPreferences;

    //UI
    //====================================================
    private LinearLayout btnExit;
    private LinearLayout btnSms, btnSmsAndEmail, btnEmail, btnClear;
    private ImageView imgCancel;
    private TextView lblContact, lblFromDate, lblToDate;
    private EditText txtComment;
    private Context self;

    /**
     * Shared by both date labels; each click builds a fresh dialog and stores it here.
     */
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * One Calendar serves both pickers, so it holds whichever date was picked last, not
     * necessarily the from-date; it is only used to format the label just picked.
     */
    private Calendar tempTime;

    //messages
    //====================================================
    private final String messageLate = "I will be late on ";
    /**
     * A range reads messageStart + from-date + messageMid + to-date, while messageLate is followed
     * only by the from-date.
     */
    private final String messageStart = "I will be absent on ";
    private final String messageMid = " to ";

    //Other
    //====================================================
    private boolean doTwoMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get single MySharedPreference
        mySharedPreferences = MySharedPreferences.getInstance(this);

        self = this;
        // Only sendEmailAndSMS sets this to true, right before calling doSendSMS, and doSendSMS
        // resets it to false on both its success and failure paths.
        doTwoMethod = false;
        // The pattern gives a two-digit day, an English three-letter month and a four-digit year
        // whatever the device language is, and the labels and comment text all hold that form.
        dateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        //Set view
        setContentView(R.layout.activity_main);

        //Init UI
        initUI();
    }

    /**
     * Binds the views, starts the ad request, seeds the date and comment fields and wires every
     * click handler; onCreate calls it after setContentView, because findViewById needs the layout
     * in place.
     */
    private void initUI() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getSupportActionBar().hide();

        btnExit = findViewById(R.id.btnExit);

        lblContact = findViewById(R.id.lblContact);
        lblFromDate = findViewById(R.id.lblFromDate);
        lblToDate = findViewById(R.id.lblToDate);
        txtComment = findViewById(R.id.txtComment);
        btnSms = findViewById(R.id.btnSms);
        btnSmsAndEmail = findViewById(R.id.btnSmsAndEmail);
        btnEmail = findViewById(R.id.btnEmail);
        btnClear = findViewById(R.id.btnClear);

        // The from-date starts as today and the to-date label stays empty, so the first comment is
        // in the single-day "late" form.
        tempTime = Calendar.getInstance();
        lblFromDate.setText(dateFormatter.format(tempTime.getTime()));
        txtComment.setText(messageLate + dateFormatter.format(tempTime.getTime()));

        imgCancel = findViewById(R.id.imgCancel);


        lblContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contacts chosen on that screen come back through the shared selection, which
                // onResume reads.
                gotoActivity(ContactActivity.class);
            }
        });

        lblFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date the label currently
                // shows.
                Calendar newCalendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(self, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // through; the time-of-day fields keep their old values but are not shown.
                        tempTime.set(year, monthOfYear, dayOfMonth);
                        lblFromDate.setText(dateFormatter.format(tempTime.getTime()));

                        // An empty to-date keeps the single-day text; once a to-date exists,
                        // changing the from-date rebuilds the range text with both labels.
                        if (lblToDate.getText().toString().length() == 0)
                            txtComment.setText(messageLate + lblFromDate.getText().toString());
                        else
                            txtComment.setText(messageStart + lblFromDate.getText().toString() + messageMid + lblToDate.getText().toString());
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        lblToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar newCalendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(self, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tempTime.set(year, monthOfYear, dayOfMonth);
                        lblToDate.setText(dateFormatter.format(tempTime.getTime()));
                        // Picking a to-date always switches the comment to the range form, reading
                        // the from-date from its label as it now stands.
                        txtComment.setText(messageStart + lblFromDate.getText().toString() + messageMid + lblToDate.getText().toString());
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        btnSmsAndEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailAndSMS();
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    sendEmail();
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties only the contact selection; the dates and the comment text stay as they
                // are, unlike btnClear.
                mySharedPreferences.clearListSelected();
                setTextForListContact();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the to-date sends the comment back to the single-day form, using the
                // from-date shown.
                lblToDate.setText("");
                // Clearing the selection before refreshing the label hides imgCancel as well.
                mySharedPreferences.clearListSelected();
                setTextForListContact();
                txtComment.setText(messageLate + lblFromDate.getText().toString());
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //End app
                onBackPressed();
            }
        });
    }

    /**
     * Slides the new screen in; this activity is not finished, so going back returns here and
     * triggers onResume.
     */
    public void gotoActivity(Class<?> cla) {
        Intent intent = new Intent(MainActivity.this, cla);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_left2);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setTextForListContact calls size() on the stored list, so a null list is replaced with
        // an empty one first; this also runs on return from ContactActivity.
        if (mySharedPreferences.getListSelected() == null) {
            mySharedPreferences.setListSelected(new ArrayList<Contact>());
        }
        setTextForListContact();
    }

    private void setTextForListContact() {
        // Joins the names with ", " and then cuts the last two characters, e.g. names A and B give
        // "A, B, " and then "A, B"; the size check keeps substring away from an empty string.
        if (mySharedPreferences.getListSelected().size() > 0) {
            String temp = "";

            for (Contact item : mySharedPreferences.getListSelected()) {
                temp += item.getName() + ", ";
            }

            temp = temp.substring(0, temp.length() - 2);
            lblContact.setText(temp);
            imgCancel.setVisibility(View.VISIBLE);
        } else {
            lblContact.setText("");
            imgCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Both the exit button and the system back key come here; "yes" sits on the negative
        // button and "no" on the neutral one.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitle(getResources().getString(R.string.exit_app))
                .setMessage(getResources().getString(R.string.do_you_want_exit_app));
        dialog.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Resets the shared selection to an empty list before finishing, so a later launch
                // starts with no contacts selected.
                mySharedPreferences.setListSelected(new ArrayList<Contact>());
                finish();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);
            }
        });
        dialog.setNeutralButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendEmail() {
        // Collects every non-empty e-mail address from the selection and counts contacts without
        // one; with none selected, or none having an address, only a toast is shown.
        if (mySharedPreferences.getListSelected().size() == 0) {
            showMessage(getResources().getString(R.string.have_no_contact));
        } else {
            int countHaveNoEmail = 0;

            List<String> list = new ArrayList<>();
            for (Contact item : mySharedPreferences.getListSelected()) {
                if (item.getEmail().length() > 0) {
                    list.add(item.getEmail());
                } else
                    countHaveNoEmail  = countHaveNoEmail + 1;
            }

            if (list.size() == 0) {
                showMessage(getResources().getString(R.string.have_no_contact_have_email));
            } else {
                // When some contacts lack an address the user confirms first; "yes" sends to the
                // collected addresses only, and doSendEmail clears the selection.
                if (countHaveNoEmail > 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    dialog.setTitle(getResources().getString(R.string.notification))
                            .setMessage(getResources().getString(R.string.some_contacts_do_not_have_email));
                    dialog.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doSendEmail(list);
                        }
                    });
                    dialog.setNeutralButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    doSendEmail(list);
                    mySharedPreferences.clearListSelected();
                }
            }

        }
    }

    /**
     * Builds a string of phone numbers, each followed by ";", e.g. two numbers 111 and 222 give
     * "111;222;", counting contacts with no number.
     */
    private void sendMessage() {
        if (mySharedPreferences.getListSelected().size() == 0) {
            showMessage(getResources().getString(R.string.have_no_contact));
        } else {
            String toNumbers = "";
            int countHaveNoPhone = 0;

            for (Contact item : mySharedPreferences.getListSelected()) {
                if (item.getPhoneNumber().length() > 0)
                    toNumbers = toNumbers + item.getPhoneNumber() + ";";
                else
                    countHaveNoPhone = countHaveNoPhone + 1;
            }

            if (toNumbers.length() == 0) {
                showMessage(getResources().getString(R.string.have_no_contact_have_phone));
            } else {
                // doSendSMS drops the trailing separator itself
                final String temp = toNumbers;

                // If any contact had no number the user must confirm; "yes" sends to the gathered
                // numbers and "no" leaves the selection unchanged.
                if (countHaveNoPhone > 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    dialog.setTitle(getResources().getString(R.string.notification))
                            .setMessage(getResources().getString(R.string.some_contacts_do_not_have_phone_number));
                    dialog.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doSendSMS(temp);
                        }
                    });
                    dialog.setNeutralButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else
                    doSendSMS(toNumbers);
            }
        }
    }

    /**
     * Needs at least one phone number and at least one e-mail address in the selection; if either
     * is missing, a toast is shown and nothing is sent.
     */
    private void sendEmailAndSMS() {
        if (mySharedPreferences.getListSelected().size() == 0) {
            showMessage(getResources().getString(R.string.have_no_contact));
        } else {
            String toNumbers = "";
            int countHaveNoPhone = 0;

            for (Contact item : mySharedPreferences.getListSelected()) {
                if (item.getPhoneNumber().length() > 0)
                    toNumbers = toNumbers + item.getPhoneNumber() + ";";
                else
                    countHaveNoPhone = countHaveNoPhone + 1;
            }

            if (toNumbers.length() == 0) {
                showMessage(getResources().getString(R.string.have_no_contact_have_phone));
            } else {
                int countHaveNoEmail = 0;

                List<String> list = new ArrayList<>();
                for (Contact item : mySharedPreferences.getListSelected()) {
                    if (item.getEmail().length() > 0) {
                        list.add(item.getEmail());
                    } else
                        countHaveNoEmail = countHaveNoEmail + 1;
                }

                if (list.size() == 0) {
                    showMessage(getResources().getString(R.string.have_no_contact_have_email));
                } else {
                    final String temp = toNumbers;

                    if (countHaveNoPhone > 0 || countHaveNoEmail > 0) {
                        String tempMessage = "";

                        // Picks the dialog text by comparing the missing counts with the size of
                        // getListContact(): if both counts equal it, sending goes ahead with no
                        // dialog; if only the phone count does, the missing-email text is used; if
                        // only the e-mail count does, the missing-phone text; otherwise the
                        // general missing-information text.
                        if ((countHaveNoPhone != 0 || countHaveNoEmail != 0) && (countHaveNoEmail == mySharedPreferences.getListContact().size() || countHaveNoPhone == mySharedPreferences.getListContact().size()))
                            if (countHaveNoPhone != 0 && countHaveNoPhone==mySharedPreferences.getListContact().size()) {
                                if (countHaveNoEmail != 0 && countHaveNoEmail==mySharedPreferences.getListContact().size()) {
                                    doTwoMethod = true;
                                    doSendSMS(temp);
                                    return;
                                } else
                                    tempMessage = getResources().getString(R.string.some_contacts_do_not_have_email);
                            } else{
                                tempMessage = getResources().getString(R.string.some_contacts_do_not_have_phone_number);
                            }
                        else
                            tempMessage = getResources().getString(R.string.some_contacts_do_not_have_information);

                        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                        dialog.setTitle(getResources().getString(R.string.notification))
                                .setMessage(tempMessage);
                        dialog.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Setting the flag before doSendSMS is what makes the SMS step go
                                // on to the e-mail chooser.
                                doTwoMethod = true;
                                doSendSMS(temp);
                            }
                        });
                        dialog.setNeutralButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } else {
                        doTwoMethod = true;
                        doSendSMS(temp);
                    }
                }
            }
        }
    }

    /**
     * Expects a non-empty string ending in ";" as built by the callers; removing that last
     * separator and splitting gives one entry per number, e.g. "111;222;" becomes "111;222" and
     * two sends.
     */
    private void doSendSMS(String toNumbers) {
        String s = toNumbers.substring(0, toNumbers.length() - 1);
        String message = txtComment.getText().toString();

        try {
            String[] numbers = s.split(";");
            for (int i = 0; i < numbers.length; i++) {
                SmsManager smsManager = SmsManager.getDefault();
                // Each number receives the whole comment text; the null intents mean no sent or
                // delivery callbacks come back.
                smsManager.sendTextMessage(numbers[i], null, message, null, null);
            }
        } catch (Exception e) {
            // Any exception thrown while sending ends up in a plain dialog showing its message.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.setMessage(e.getMessage());
            dialog.show();
            // Not sent: no success toast, no e-mail step, and the selection stays for a retry
            doTwoMethod = false;
            return;
        }

        showMessage("Send SMS success");
        // In combined mode the flag is cleared first, then the address list is rebuilt from the
        // selection, since sendEmailAndSMS does not pass its own list here; doSendEmail then
        // clears the selection.
        if (doTwoMethod) {
            doTwoMethod = false;
            List<String> list = new ArrayList<>();
            for (Contact item : mySharedPreferences.getListSelected()) {
                if (item.getEmail().length() > 0) {
                    list.add(item.getEmail());
                }
            }
            doSendEmail(list);
        } else {
            // For SMS alone the send ends here, so the selection is cleared and the contact label
            // refreshed.
            mySharedPreferences.clearListSelected();
            setTextForListContact();
        }


    }

    /**
     * Puts the comment text in both the subject and the body, with the addresses as recipients,
     * and opens a chooser so the user picks the mail app.
     */
    private void doSendEmail(List<String> list) {
        String message = txtComment.getText().toString();
        Intent email = new Intent(Intent.ACTION_SEND);

        String[] arrayOfStrings = list.toArray(new String[list.size()]);
        email.putExtra(Intent.EXTRA_EMAIL, arrayOfStrings);

        email.putExtra(Intent.EXTRA_SUBJECT, message);
        email.putExtra(Intent.EXTRA_TEXT, message);
        email.setType("text/plain");
        startActivity(Intent.createChooser(email, "Choose an Email client :"));

        // The selection is cleared as soon as the chooser starts, whether or not the user goes on
        // to send the mail.
        mySharedPreferences.clearListSelected();
        setTextForListContact();
    }


    @Override
    protected void onDestroy() {
        // Empties the shared selection when this screen is destroyed, so it does not carry over.
        super.onDestroy();
        mySharedPreferences.clearListSelected();
    }
}
