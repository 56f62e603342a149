/*
 * Drives the main screen from a store prepared the way the picker leaves it. The tests check the
 * date labels, the wording the dates give the comment, the contact label and its cancel icon, and
 * the three send buttons. Sending goes through Robolectric's SmsManager shadow and through the
 * chooser intent the screen starts. Each send that goes through is expected to empty the stored
 * selection, while a failed send keeps it.
 */
package com.galtevex.notify;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtevex.notify.activity.MainActivity;
import com.galtevex.notify.object.Contact;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import android.telephony.SmsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppFixture {

    /**
     * Formatted like the screen's date labels, with US month names, so it compares against strings
     * such as "03 Jan 2027".
     */
    private static final String TODAY = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());

    private final Contact anna = contact("1", "Anna", "111", "anna@example.com");
    private final Contact bob = contact("2", "Bob", "222", "bob@example.com");
    /**
     * Carl has neither a phone nor an e-mail, so he drives every case where some or all chosen
     * contacts lack a detail.
     */
    private final Contact carl = contact("3", "Carl", "", "");

    private MainActivity main;

    /**
     * The main screen with the given contacts chosen, as the contact screen leaves them.
     */
    private void open(Contact... selected) {
        // The store is filled before the activity is built, so the screen sees the choice on its
        // first start.
        store().setListContact(list(anna, bob, carl));
        store().setListSelected(list(selected));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared so that a message recorded during start-up cannot pass for one the test sent.
        sms().clearLastSentTextMessageParams();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private void pick(int label, int year, int month, int day) {
        click(label);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2027, 0, 3) is 3 January 2027.
        dialog.updateDate(year, month, day);
        // Calls the dialog's own click handler with the positive button, as pressing its OK button
        // would.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private Intent sentEmail() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The e-mail intent is wrapped in a chooser and travels as the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startsOnTodayWithNoContact() {
        open();
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        assertFalse(main.getSupportActionBar().isShowing());
        assertEquals(TODAY, text(R.id.lblFromDate));
        assertEquals("I will be late on " + TODAY, text(R.id.txtComment));
        assertEquals("", text(R.id.lblContact));
        assertEquals(View.GONE, main.findViewById(R.id.imgCancel).getVisibility());
    }

    @Test
    public void fromDateKeepsTheLateWordingWhileToIsEmpty() {
        open();
        pick(R.id.lblFromDate, 2027, 0, 3);
        assertEquals("03 Jan 2027", text(R.id.lblFromDate));
        assertEquals("I will be late on 03 Jan 2027", text(R.id.txtComment));
    }

    @Test
    public void toDateTurnsTheCommentIntoAnAbsence() {
        open();
        pick(R.id.lblToDate, 2027, 0, 7);
        // Once To is set, the wording becomes an absence running from From to To. From stays at
        // today until it is picked.
        assertEquals("I will be absent on " + TODAY + " to 07 Jan 2027", text(R.id.txtComment));
        pick(R.id.lblFromDate, 2027, 0, 5);
        assertEquals("I will be absent on 05 Jan 2027 to 07 Jan 2027", text(R.id.txtComment));
    }

    @Test
    public void cancelIconEmptiesTheSelection() {
        open(anna, bob);
        assertEquals("Anna, Bob", text(R.id.lblContact));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgCancel).getVisibility());
        click(R.id.imgCancel);
        assertEquals("", text(R.id.lblContact));
        assertEquals(View.GONE, main.findViewById(R.id.imgCancel).getVisibility());
        assertTrue(store().getListSelected().isEmpty());
    }

    @Test
    public void clearEmptiesToAndTheSelection() {
        open(anna);
        pick(R.id.lblFromDate, 2027, 0, 5);
        pick(R.id.lblToDate, 2027, 0, 7);
        click(R.id.btnClear);
        assertEquals("", text(R.id.lblToDate));
        assertEquals("", text(R.id.lblContact));
        assertTrue(store().getListSelected().isEmpty());
        // Clear empties To and the selection but keeps From, so the wording falls back to being
        // late on 05 Jan 2027.
        assertEquals("I will be late on 05 Jan 2027", text(R.id.txtComment));
    }

    @Test
    public void smsSendsOneTextPerNumber() {
        open(anna, bob);
        click(R.id.btnSms);
        // One text goes to each number in selection order, so the last one recorded is Bob's.
        assertEquals("222", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("I will be late on " + TODAY, sms().getLastSentTextMessageParams().getText());
        assertEquals("Send SMS success", ShadowToast.getTextOfLatestToast());
        assertTrue(store().getListSelected().isEmpty());
    }

    @Test
    public void smsThatFailsShowsTheErrorOnlyAndKeepsTheSelection() {
        open(anna);
        ((TextView) main.findViewById(R.id.txtComment)).setText("");
        click(R.id.btnSmsAndEmail);
        // An empty comment makes the send fail with this error dialog. Neither the success toast
        // nor the e-mail half follows.
        assertEquals("Invalid message body", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Anna", text(R.id.lblContact));
        // A later plain SMS does not go on to the e-mail step of the failed combined send
        ((TextView) main.findViewById(R.id.txtComment)).setText("Late");
        // The failed combined send must leave nothing pending: this plain SMS starts no e-mail
        // chooser, and it empties the selection just as a successful send does.
        click(R.id.btnSms);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(store().getListSelected().isEmpty());
    }

    @Test
    public void smsNeedsAContactWithAPhone() {
        open();
        click(R.id.btnSms);
        assertEquals(main.getString(R.string.have_no_contact), ShadowToast.getTextOfLatestToast());
        // Set after the screen started, so the button has to read the stored selection at click
        // time.
        store().setListSelected(list(carl));
        click(R.id.btnSms);
        assertEquals(main.getString(R.string.have_no_contact_have_phone), ShadowToast.getTextOfLatestToast());
        assertNull(sms().getLastSentTextMessageParams());
    }

    @Test
    public void smsAsksWhenSomeHaveNoPhone() {
        open(anna, carl);
        click(R.id.btnSms);
        // Neutral backs out and sends nothing. The second try answers negative, which sends to the
        // contacts that have a phone.
        assertEquals(main.getString(R.string.some_contacts_do_not_have_phone_number), answer(DialogInterface.BUTTON_NEUTRAL));
        assertNull(sms().getLastSentTextMessageParams());
        click(R.id.btnSms);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("111", sms().getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void emailOpensAChooserWithTheAddresses() {
        open(anna, bob);
        click(R.id.btnEmail);
        Intent email = sentEmail();
        // The addresses follow the selection order, and the comment serves as both subject and
        // body.
        assertArrayEquals(new String[]{"anna@example.com", "bob@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("I will be late on " + TODAY, email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I will be late on " + TODAY, email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(store().getListSelected().isEmpty());
    }

    @Test
    public void emailAsksWhenSomeHaveNone() {
        open(carl);
        click(R.id.btnEmail);
        assertEquals(main.getString(R.string.have_no_contact_have_email), ShadowToast.getTextOfLatestToast());
        store().setListSelected(list(bob, carl));
        click(R.id.btnEmail);
        // Negative goes on without Carl, so only Bob's address is sent to.
        assertEquals(main.getString(R.string.some_contacts_do_not_have_email), answer(DialogInterface.BUTTON_NEGATIVE));
        assertArrayEquals(new String[]{"bob@example.com"}, sentEmail().getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void smsAndEmailSendBoth() {
        open(anna, bob);
        click(R.id.btnSmsAndEmail);
        assertEquals("222", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertArrayEquals(new String[]{"anna@example.com", "bob@example.com"}, sentEmail().getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(store().getListSelected().isEmpty());
    }

    @Test
    public void smsAndEmailAskWhenSomeHaveNeither() {
        open(anna, carl);
        click(R.id.btnSmsAndEmail);
        // Carl has neither detail, so one dialog covers both halves. Negative sends the text to
        // Anna's number and the e-mail to her address.
        assertEquals(main.getString(R.string.some_contacts_do_not_have_information), answer(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("111", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertArrayEquals(new String[]{"anna@example.com"}, sentEmail().getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void exitAsksFirst() {
        open(anna);
        click(R.id.btnExit);
        // Neutral keeps the screen open. The back key asks as well, and answering negative
        // finishes the screen and empties the selection.
        assertEquals(main.getString(R.string.do_you_want_exit_app), answer(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertTrue(store().getListSelected().isEmpty());
    }
}
