package com.obvalin.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvalin.model.FleetInfo;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What the login stores for the rest of the app: the access token, the fleet (as JSON) and the
 * app's language.
 */
public class Dependencies {

    public static final String PREFERENCES = "app_data";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String FLEET_INFO = "fleet_info";
    public static final String LOCALE = "locale";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getAccessToken(Context context) {
        return getPreferences(context).getString(ACCESS_TOKEN, "");
    }

    public static FleetInfo getFleetInfo(Context context) {
        return new Gson().fromJson(getPreferences(context).getString(FLEET_INFO, null), FleetInfo.class);
    }

    public static Locale getLocale(Context context) {
        return new Locale(getPreferences(context).getString(LOCALE, "en"));
    }

    /**
     * The device's offset from UTC in minutes now (east positive).
     */
    public static int getTimeZoneInMinutes() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
