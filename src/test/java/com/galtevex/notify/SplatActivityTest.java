/*
 * Checks the splash screen's two jobs. Its background task loads the device contacts into the
 * store and sets the install and update flags. One second after start, it opens the main screen
 * and finishes. AppFixture holds the load until runTasks, so the flags can be read both before and
 * after it.
 */
package com.galtevex.notify;

import android.content.Intent;
import android.os.Looper;

import com.galtevex.notify.activity.MainActivity;
import com.galtevex.notify.activity.SplatActivity;
import com.galtevex.notify.object.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplatActivityTest extends AppFixture {

    @Test
    public void loadsTheContactsAndOpensTheMainScreenAfterOneSecond() {
        contacts.addContact("bob Lund", "5550102", null);
        contacts.addContact("Anna Berg", "5550101", "anna@example.com");

        SplatActivity splat = Robolectric.buildActivity(SplatActivity.class).setup().get();
        assertFalse(store().getUpdate());
        runTasks();
        assertEquals(1, store().getInstallTime());
        assertTrue(store().getUpdate());
        Contact first = store().getListContact().get(0);
        // Names sort without regard to case, so "Anna Berg" comes before "bob Lund" even though it
        // was added second.
        assertEquals("Anna Berg", first.getName());
        assertEquals("anna@example.com", first.getEmail());
        assertEquals("bob Lund", store().getListContact().get(1).getName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splat).getNextStartedActivity());
        // The first 900 ms start nothing; the further 100 ms reach the one-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splat).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.slide_in_left, shadowOf(splat).getPendingTransitionEnterAnimationResourceId());
        assertTrue(splat.isFinishing());
    }
}
