/*
 * Starts the app as a user would and prints the main screen. Three contacts go into the provider,
 * the splash screen runs, and the looper is advanced 1 s so the splash screen's delayed start
 * fires. The main screen is then built from the intent the splash screen started. Nothing is
 * asserted; the printed fields are the screen's labels and comment as they are first shown.
 */
package com.galtevex.notify;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.galtevex.notify.activity.MainActivity;
import com.galtevex.notify.activity.SplatActivity;
import com.galtevex.notify.stubs.ContactsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host here, Robolectric: a few contacts on the device, the splash screen,
 * its 1 s, then the main screen, printed. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() {
        // Registered under the contacts authority, so the app's contact queries reach this
        // provider.
        ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        contacts.addContact("Anna Berg", "5550101", "anna@example.com");
        contacts.addContact("Carl Dahl", "5550102", null);
        contacts.addContact("Eva Fors", null, "eva@example.com");

        SplatActivity splat = Robolectric.buildActivity(SplatActivity.class).setup().get();
        // Advances the paused main looper by 1 s, the delay the splash screen waits before
        // starting the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splat).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        System.out.println("Main screen:");
        System.out.println("  From:     " + text(main, R.id.lblFromDate));
        System.out.println("  To:       " + text(main, R.id.lblToDate));
        System.out.println("  Contacts: " + text(main, R.id.lblContact));
        System.out.println("  Comment:  " + text(main, R.id.txtComment));
        // This line is fixed text, not read from the layout.
        System.out.println("  Buttons:  SMS | SMS + E-mail | E-mail | Clear | Exit");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
