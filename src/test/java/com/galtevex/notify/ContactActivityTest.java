/*
 * Runs the contact picker together with the splash and main screens. Contacts put on the device in
 * startApp reach the store through the splash screen's background load, the picker lists and
 * toggles them, and the main screen shows or sends to what was chosen. Because AppFixture holds
 * every background task, nothing is stored or listed until runTasks. openLoadedPicker runs the
 * tasks once before opening the picker and once after.
 */
package com.galtevex.notify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevex.notify.activity.ContactActivity;
import com.galtevex.notify.activity.MainActivity;
import com.galtevex.notify.activity.SplatActivity;
import com.galtevex.notify.utility.ContactHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactActivityTest extends AppFixture {

    private ActivityController<MainActivity> main;
    private ContactActivity contact;
    private ListView lvContact;

    @Before
    public void startApp() {
        // The contacts are added out of name order, and the tests expect the stored list sorted,
        // so rows 0, 1 and 2 are Anna Berg, Carl Dahl and Eva Fors. Carl has no e-mail and Eva has
        // no phone.
        contacts.addContact("Carl Dahl", "5550102", null);
        contacts.addContact("Anna Berg", "5550101", "anna@example.com");
        contacts.addContact("Eva Fors", null, "eva@example.com");
        // The splash screen's load stays queued in tasks until a test calls runTasks.
        Robolectric.buildActivity(SplatActivity.class).setup();
    }

    /**
     * Taps the contact label of the main screen, as a user opens the picker.
     */
    private void openPicker() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.lblContact).performClick();
        // The picker is built from the intent the main screen started, so it opens the way a
        // user's tap would open it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        contact = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        lvContact = (ListView) contact.findViewById(R.id.lvContact);
    }

    /**
     * Opens the picker after the first load is stored, and lets it list the contacts.
     */
    private void openLoadedPicker() {
        // Once the first load is stored, the install time is no longer 0, so the picker's onCreate
        // takes the checkUpdate branch instead of checkFirstUpdate.
        runTasks();
        openPicker();
        runTasks();
    }

    private View row(int position) {
        // Asks the adapter for a new row view, so clicks can reach its child views without the
        // list being laid out.
        return lvContact.getAdapter().getView(position, null, lvContact);
    }

    private void tap(int position) {
        lvContact.performItemClick(row(position), position, position);
    }

    @Test
    public void chosenContactsShowOnTheMainScreen() {
        openLoadedPicker();
        assertEquals(3, lvContact.getAdapter().getCount());
        // Each tap toggles an id in listSelectedId. After taps on rows 0, 1, 2 and 1 again, Carl
        // is unselected, and setListSelected stores Anna and Eva in list order.
        tap(0);
        tap(1);
        tap(2);
        tap(1);
        contact.onBackPressed();
        assertTrue(contact.isFinishing());
        assertEquals(R.anim.slide_in_right, shadowOf(contact).getPendingTransitionEnterAnimationResourceId());

        // The main screen reads the stored choice again on resume, which is what
        // ContactActivity.onBackPressed relies on.
        main.pause().resume();
        assertEquals("Anna Berg, Eva Fors", ((TextView) main.get().findViewById(R.id.lblContact)).getText().toString());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.imgCancel).getVisibility());
    }

    @Test
    public void editedEmailOutlivesAReloadAndIsSentTo() {
        openLoadedPicker();
        row(1).findViewById(R.id.imgEdit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Carl Dahl", shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.txtEmail)).setText("carl@example.com");
        // Save rewrites the matching contact in the stored list and calls getData; idling the
        // looper runs whatever the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reloads from the device, where Carl still has no e-mail, so the edited e-mail in the
        // stored copy must fill that blank.
        ContactHelper.getContact(RuntimeEnvironment.getApplication());
        runTasks();
        assertEquals("carl@example.com", store().getListContact().get(1).getEmail());
        assertEquals("5550102", store().getListContact().get(1).getPhoneNumber());

        tap(1);
        contact.onBackPressed();
        main.pause().resume();
        main.get().findViewById(R.id.btnEmail).performClick();
        Intent email = shadowOf(main.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"carl@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void editIconOfAChosenContactOpensNoEditor() {
        openLoadedPicker();
        tap(0);
        row(0).findViewById(R.id.imgEdit).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pickerOpenedBeforeTheFirstLoadWaitsForIt() throws Exception {
        openPicker();
        assertNull(lvContact.getAdapter());
        runTasks();
        assertEquals(3, lvContact.getAdapter().getCount());

        // A later start reloads in the background; the picker lists the stored contacts meanwhile
        contact.finish();
        Robolectric.buildActivity(SplatActivity.class).setup();
        openPicker();
        // The task queued last, after the splash screen's reload, runs alone on a daemon thread
        // with a 5 s cap, so the test ends even if that task waits. The reload itself is never
        // run, yet the picker must still list the three stored contacts.
        Thread check = new Thread(tasks.remove(tasks.size() - 1));
        check.setDaemon(true);
        check.start();
        check.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, lvContact.getAdapter().getCount());
    }
}
