/*
 * Static helpers for screens: one click listener on many views, trimmed EditText text, snackbars
 * on the content view, a shared tap throttle, soft-keyboard control and amounts with two decimals.
 */
package com.obvalin.utility;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Locale;

public class Utils {

    private static final long CLICK_INTERVAL_MILLIS = 500;
    /**
     * Starts one interval back so the first tap passes even when the clock reads near zero: a tap
     * at 0 ms gives a gap of 500, which is not below 500.
     */
    private static long lastClickTime = -CLICK_INTERVAL_MILLIS;

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public static String get(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static void snackBar(Activity activity, String message, int duration) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, duration).show();
    }

    /**
     * False for a second tap that comes too soon after the last one that passed (a clock that
     * started again, as in a new process, counts as no tap yet).
     */
    public static boolean isClickable() {
        long now = SystemClock.elapsedRealtime();
        // Example: a tap at 1000 ms passes. One at 1300 ms is refused (300 < 500) and does not
        // move lastClickTime, so a tap at 1500 ms passes.
        if (now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL_MILLIS) return false;
        lastClickTime = now;
        return true;
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        getInputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (view != null) hideSoftKeyboard(activity, view);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        getInputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getInputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static String convertToTwoDecimal(double value, Locale locale) {
        // The locale picks the decimal separator; for example, 12.5 becomes 12,50 in French.
        return String.format(locale, "%.2f", value);
    }
}
