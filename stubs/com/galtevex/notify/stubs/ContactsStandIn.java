// Stand-in for the device's contacts provider, which Robolectric lacks. It answers the queries of
// ContactHelper.fetchContacts (the contacts, then their phones and e-mails by CONTACT_ID) from the
// contacts put into it with addContact. Register it for ContactsContract.AUTHORITY, e.g. with
// Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY).
package com.galtevex.notify.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

public class ContactsStandIn extends ContentProvider {

    // One row a contact: id, name, phone number, e-mail (null when it has none)
    private final ArrayList<String[]> contacts = new ArrayList<>();

    public void addContact(String name, String phoneNumber, String email) {
        contacts.add(new String[]{String.valueOf(contacts.size() + 1), name, phoneNumber, email});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] contact : contacts) {
                cursor.addRow(new Object[]{contact[0], contact[1], contact[2] == null ? 0 : 1});
            }
            return cursor;
        }
        int column;
        if (uri.equals(Phone.CONTENT_URI))
            column = 2;
        else if (uri.equals(Email.CONTENT_URI))
            column = 3;
        else
            return null;
        // Phone.NUMBER and Email.DATA are both the DATA1 column; the selection is CONTACT_ID = ?
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER});
        for (String[] contact : contacts) {
            if (contact[0].equals(selectionArgs[0]) && contact[column] != null)
                cursor.addRow(new Object[]{contact[0], contact[column]});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
