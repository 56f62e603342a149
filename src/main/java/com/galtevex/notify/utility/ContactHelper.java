/*
 * Reads the device's contacts and saves them to stored preferences, with two tasks that wait for
 * that save before refreshing a ContactActivity. getContact runs fetchContacts off the main
 * thread, stores the sorted list, then sets the install flag and then the update flag. checkUpdate
 * and checkFirstUpdate each poll one of those flags once a second. When its flag is set, each
 * calls getData or getDataFirstTime on the main thread. Both polling tasks cast their Context to
 * ContactActivity, so they must be given that activity.
 */
package com.galtevex.notify.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.galtevex.notify.activity.ContactActivity;
import com.galtevex.notify.object.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactHelper {

    public static void getContact(Context context) {
        ContactASYNC getContactASYNC = new ContactASYNC();
        getContactASYNC.execute(context);
    }

    public static void checkFirstUpdate(Context context) {
        CheckFirstUpdateASYNC checkFirstUpdateASYNC = new CheckFirstUpdateASYNC();
        checkFirstUpdateASYNC.execute(context);
    }

    public static void checkUpdate(Context context) {
        CheckUpdateASYNC checkUpdateASYNC = new CheckUpdateASYNC();
        checkUpdateASYNC.execute(context);
    }

    /**
     * Queries all contacts, then runs one e-mail query and, when the contact has a phone, one
     * phone query keyed by its _ID, so n contacts cost up to 2n+1 queries.
     */
    public static ArrayList<Contact> fetchContacts(Context context) {
        ArrayList<Contact> listContact = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                Contact contact = new Contact();
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // Keeps the last phone number and e-mail found for the contact
                String phoneNo = "";
                // HAS_PHONE_NUMBER comes back as a string and is parsed here; when it is 0 no
                // phone query runs and the phone number stays empty.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    if (pCur != null) {
                        while (pCur.moveToNext()) {
                            phoneNo = pCur.getString(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        pCur.close();
                    }
                }

                Cursor emailCursor = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                        new String[]{id}, null);

                String email = "";
                if (emailCursor != null) {
                    while (emailCursor.moveToNext()) {
                        email = emailCursor.getString(emailCursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Email.DATA));
                    }
                    emailCursor.close();
                }

                contact.setIdOnDevice(id);
                // A contact with no display name gets an empty one, which sorts and shows safely
                contact.setName(name == null ? "" : name);
                contact.setPhoneNumber(phoneNo);
                contact.setEmail(email);

                listContact.add(contact);
            }
        }
        cur.close();

        // The list is sorted before it is returned, so the stored list is already alphabetical
        // without regard to case: "bob" comes before "Carl".
        Collections.sort(listContact, new CustomComparator());

        Log.e("Dem", "Dem:" + listContact.size());

        return listContact;
    }

    /**
     * Exact, case-sensitive match by a linear scan; "Ann" does not match "ann", and an empty list
     * gives false.
     */
    public static boolean alreadyHave(String name, ArrayList<Contact> listContact) {
        for (Contact item : listContact) {
            if (item.getName().equals(name))
                return true;
        }
        return false;
    }


    private static class CheckUpdateASYNC extends AsyncTask<Context, Void, String> {
        @Override
        protected String doInBackground(Context... context) {

            MySharedPreferences mySharedPreferences = MySharedPreferences.getInstance(context[0]);
            // Waits one second per check until the install flag is nonzero; an interrupt is only
            // printed and the loop keeps waiting.
            while (mySharedPreferences.getInstallTime() == 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            final ContactActivity contactActivity = (ContactActivity) context[0];

            // getData is posted to the main thread because doInBackground runs on a worker thread.
            contactActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    contactActivity.getData();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private static class CheckFirstUpdateASYNC extends AsyncTask<Context, Void, String> {
        @Override
        protected String doInBackground(Context... context) {
            MySharedPreferences mySharedPreferences = MySharedPreferences.getInstance(context[0]);
            // Same wait as CheckUpdateASYNC, but on the UP_DATE flag, which ContactASYNC sets
            // last.
            while (!mySharedPreferences.getUpdate()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            final ContactActivity contactActivity = (ContactActivity) context[0];

            contactActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    contactActivity.getDataFirstTime();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private static class ContactASYNC extends AsyncTask<Context, Void, String> {
        @Override
        protected String doInBackground(Context... context) {
            MySharedPreferences mySharedPreferences = MySharedPreferences.getInstance(context[0]);
            // Storing the list must come before setInstall: setListContact gives every contact a
            // new color while the install flag still reads 0, and swapping these steps would skip
            // that on the first run.
            mySharedPreferences.setListContact(fetchContacts(context[0]));
            mySharedPreferences.setInstall();
            mySharedPreferences.setUpDate(true);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    public static class CustomComparator implements Comparator<Contact> {
        @Override
        public int compare(Contact o1, Contact o2) {
            // Compares lowercased names, so the order ignores case; both names must be non-null.
            return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
        }
    }
}
