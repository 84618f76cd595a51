/*
 * Looks up a string resource through the given Context.
 */
package com.obvalin.appdata;

import android.content.Context;

public class Restring {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
