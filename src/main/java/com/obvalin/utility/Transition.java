/*
 * Closes an activity with the platform's slide-in-left and slide-out-right animations.
 */
package com.obvalin.utility;

import android.app.Activity;

public class Transition {

    /**
     * Finishes the screen, sliding it out.
     */
    public static void exit(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
