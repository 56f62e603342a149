package com.galtevex.notify;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.ContactsContract;

import com.galtevex.notify.object.Contact;
import com.galtevex.notify.stubs.ContactsStandIn;
import com.galtevex.notify.utility.MySharedPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: an empty store, the contacts stand-in registered, and the app's
 * background tasks held until runTasks, so that each test runs them in a known order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

    protected final ArrayList<Runnable> tasks = new ArrayList<>();
    protected ContactsStandIn contacts;

    @Before
    public void resetApp() throws Exception {
        // MySharedPreferences keeps its first Context in a static: drop the one of the last test
        Field instance = MySharedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    protected void runTasks() {
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MySharedPreferences store() {
        return MySharedPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static Contact contact(String id, String name, String phoneNumber, String email) {
        Contact contact = new Contact();
        contact.setIdOnDevice(id);
        contact.setName(name);
        contact.setPhoneNumber(phoneNumber);
        contact.setEmail(email);
        return contact;
    }

    protected static ArrayList<Contact> list(Contact... items) {
        ArrayList<Contact> list = new ArrayList<>();
        for (Contact item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Clicks a button of the dialog shown last and returns that dialog's message.
     */
    protected static String answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
