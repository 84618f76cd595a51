package com.obvalin.appdata;

import android.content.Context;
import android.content.Intent;

import com.obvalin.service.LocationUpdateService;
import com.obvalin.utility.Log;

public class AppManager {

    private static final String TAG = AppManager.class.getName();
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * Stand-in for the analytics event: Firebase is not served here, so the event is only logged.
     */
    public void logFirebaseEvent(String event) {
        Log.w(TAG, "event: " + event);
    }

    public void restartLocationUpdateService(Context context) {
        Intent intent = new Intent(context, LocationUpdateService.class);
        context.stopService(intent);
        context.startService(intent);
    }
}
