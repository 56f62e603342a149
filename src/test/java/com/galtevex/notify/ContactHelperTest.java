/*
 * Checks the two sides of the contact store. setListContact merges a new list into the stored one
 * by id, and fetchContacts reads the device contacts, through the provider registered in
 * AppFixture, into a list sorted by name.
 */
package com.galtevex.notify;

import com.galtevex.notify.object.Contact;
import com.galtevex.notify.utility.ContactHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContactHelperTest extends AppFixture {

    @Test
    public void setListContactKeepsColorsAndFillsBlanksFromTheStoredCopy() {
        store().setInstall();
        // Straight after setInstall nothing has been stored yet, so the list reads as null rather
        // than empty.
        assertNull(store().getListContact());
        Contact anna = contact("1", "Anna", "111", "anna@example.com");
        anna.setColor(2);
        Contact bob = contact("2", "Bob", "222", "bob@example.com");
        bob.setColor(3);
        store().setListContact(list(anna, bob));

        // Blank details are filled from the stored copy
        store().setListContact(list(contact("1", "Anna", "", ""), contact("2", "Bob", "", "new@example.com")));
        ArrayList<Contact> stored = store().getListContact();
        assertEquals(2, stored.get(0).getColor());
        assertEquals("anna@example.com", stored.get(0).getEmail());
        assertEquals("111", stored.get(0).getPhoneNumber());
        assertEquals(3, stored.get(1).getColor());
        assertEquals("new@example.com", stored.get(1).getEmail());
        assertEquals("222", stored.get(1).getPhoneNumber());
    }

    @Test
    public void fetchContactsSortsByNameAndLeavesMissingDetailsEmpty() {
        contacts.addContact("carl", null, null);
        contacts.addContact("Bob", "222", null);
        contacts.addContact("anna", null, "anna@example.com");
        contacts.addContact(null, "444", null);
        ArrayList<Contact> list = ContactHelper.fetchContacts(RuntimeEnvironment.getApplication());
        // A null name reads as "" and sorts first. The other names sort without regard to case, so
        // anna comes before Bob and Bob before carl.
        assertEquals("", list.get(0).getName());
        assertEquals("anna", list.get(1).getName());
        assertEquals("", list.get(1).getPhoneNumber());
        assertEquals("Bob", list.get(2).getName());
        assertEquals("222", list.get(2).getPhoneNumber());
        assertEquals("", list.get(2).getEmail());
        assertEquals("carl", list.get(3).getName());

        assertTrue(ContactHelper.alreadyHave("Bob", list));
        // alreadyHave compares names with case, so "bob" is not found.
        assertFalse(ContactHelper.alreadyHave("bob", list));
    }
}
