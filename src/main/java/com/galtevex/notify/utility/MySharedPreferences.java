/*
 * Keeps app state in one private SharedPreferences file through a process-wide singleton. It holds
 * the contact list and the selected list as Gson JSON, plus an install flag and an update flag.
 * setListContact merges a fresh contact list with the stored one before writing, so colors and
 * missing details survive a new read of the device. Every typed put writes with commit(), and
 * every get falls back to 0, false or an empty string when the key is absent. All access goes
 * through getInstance, which sets the Context used by every read and write.
 */
package com.galtevex.notify.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtevex.notify.object.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class MySharedPreferences {

    /**
     * Name of the preferences file that every getter and setter opens.
     */
    public static final String KEY_PREFERENCES = "KRESPO_MESSAGE";
    public static final String LIST_CONTACT = "LIST_CONTACT";
    public static final String LIST_SELECTED = "LIST_SELECTED";
    public static final String APPLICATION_INSTALL_TIME = "APPLICATION_INSTALL_TIME";
    public static final String UP_DATE = "UP_DATE";

    private String TAG = getClass().getSimpleName();
    private static MySharedPreferences instance;
    private Context context;

    private MySharedPreferences() {
    }


    /**
     * Before saving, merges with the stored list by device id. Each match copies the stored color
     * and fills a blank e-mail and a blank phone number from the stored copy.
     */
    public void setListContact(ArrayList<Contact> input) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Contact>>() {
        }.getType();
        // When nothing has been stored yet, result is null and the merge below is skipped.
        ArrayList<Contact> result = gson.fromJson(getStringValue(LIST_CONTACT), listType);
        if (result != null) {
            // Carry over color and missing details from the stored copy of each contact
            Random r = new Random();
            // Nested scan of n input entries against m stored entries. The inner loop does not
            // stop at a match, so if an id appears twice in the stored list the later copy wins.
            // Example: stored id 7 with color 2 and an e-mail, plus a fresh id 7 with a blank
            // e-mail, gives color 2 and the stored e-mail.
            for (Contact item : input) {
                boolean stored = false;
                for (Contact storedItem : result) {
                    if (item.getIdOnDevice().equals(storedItem.getIdOnDevice())) {
                        stored = true;
                        item.setColor(storedItem.getColor());
                        if (item.getEmail().length() == 0)
                            item.setEmail(storedItem.getEmail());
                        if (item.getPhoneNumber().length() == 0)
                            item.setPhoneNumber(storedItem.getPhoneNumber());
                    }
                }
                // Colors range 0 to 3 from nextInt(4); only a contact not stored before draws one.
                if (!stored) {
                    item.setColor(r.nextInt(4));
                }
            }
        }
        // Until setInstall has run, every contact draws a fresh color from 0 to 3 here, replacing
        // any color carried over above.
        if (getInstallTime() == 0) {
            for (Contact item : input) {
                Random r = new Random();
                item.setColor(r.nextInt(4));
            }
        }
        putStringValue(LIST_CONTACT, gson.toJson(input));
    }

    /**
     * Returns null when no list has been stored yet, so callers must check before iterating.
     */
    public ArrayList<Contact> getListContact() {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Contact>>() {
        }.getType();
        return gson.fromJson(getStringValue(LIST_CONTACT), listType);
    }

    /**
     * Writes an empty JSON array instead of removing the key, so getListSelected afterwards
     * returns an empty list, not null.
     */
    public void clearListSelected() {
        ArrayList<Contact> input = new ArrayList<>();
        Gson gson = new Gson();
        putStringValue(LIST_SELECTED, gson.toJson(input));
    }

    public void setListSelected(ArrayList<Contact> input) {
        Gson gson = new Gson();
        putStringValue(LIST_SELECTED, gson.toJson(input));
    }

    public ArrayList<Contact> getListSelected() {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Contact>>() {
        }.getType();
        // Null until setListSelected or clearListSelected has written something.
        return gson.fromJson(getStringValue(LIST_SELECTED), listType);
    }

    public void setUpDate(Boolean value) {
        putBooleanValue(UP_DATE, value);
    }

    public boolean getUpdate() {
        return getBooleanValue(UP_DATE);
    }

    /**
     * The first call's application Context is kept for the life of the process, and contexts passed
     * later are ignored.
     */
    public static MySharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MySharedPreferences();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void setInstall() {
        // Stores 1 as a flag. getInstallTime reads 0 until then, which is the value
        // CheckUpdateASYNC waits on and setListContact uses to recolor every contact.
        putIntValue(APPLICATION_INSTALL_TIME, 1);
    }

    public int getInstallTime() {
        return getIntValue(APPLICATION_INSTALL_TIME);
    }

    public void putLongValue(String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        // commit() writes synchronously and blocks the calling thread until it finishes; the other
        // put methods below do the same.
        editor.commit();
    }

    public long getLongValue(String key) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);

        return pref.getLong(key, 0);
    }

    public void putIntValue(String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntValue(String key) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    public void putStringValue(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getStringValue(String key) {
        // A missing key reads as an empty string; the overload below lets the caller choose the
        // default instead.
        return context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");

    }

    public String getStringValue(String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString(key, value);
    }

    public void putBooleanValue(String key, Boolean value) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanValue(String key) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public void putFloatValue(String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloatValue(String key) {
        return context.getSharedPreferences(
                KEY_PREFERENCES, Context.MODE_PRIVATE).getFloat(key, 0);
    }

}
