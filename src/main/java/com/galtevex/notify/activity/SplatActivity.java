/*
 * Splash screen that loads the contacts through ContactHelper, calls setUpDate(false) on the
 * shared MySharedPreferences, and shows the splash layout. After SPLASH_DISPLAY_LENGTH
 * milliseconds it opens MainActivity and finishes itself.
 */
package com.galtevex.notify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galtevex.notify.R;
import com.galtevex.notify.utility.ContactHelper;
import com.galtevex.notify.utility.MySharedPreferences;

//Activity splat
public class SplatActivity extends Activity {
    /**
     * Delay in milliseconds, so the splash shows for one second.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    private MySharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get contacts
        ContactHelper.getContact(this);

        //get MySharedPreference
        mySharedPreferences = MySharedPreferences.getInstance(this);
        mySharedPreferences.setUpDate(false);

        //Set splat view
        setContentView(R.layout.activity_splat);

        // The Handler is created on the main thread, so the delayed run also happens there, where
        // starting an activity is allowed.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer, then open the main screen.
             */

            @Override
            public void run() {

                gotoMain();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    private void gotoMain() {
        Intent intent = new Intent(SplatActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_left2);
        // Finishing the splash keeps it out of the back stack, so back from MainActivity does not
        // return here.
        finish();
    }
}
