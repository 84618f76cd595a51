/*
 * Robolectric tests that a boot-completed broadcast starts the location update service, which then
 * requests GPS updates, when an access token is stored, and starts nothing when the token is
 * blank.
 */
package com.obvalin;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.obvalin.appdata.Dependencies;
import com.obvalin.service.LocationUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent bootWithToken(String token) {
        // commit writes synchronously, so the token is stored before the broadcast below is
        // delivered.
        app.getSharedPreferences(Dependencies.PREFERENCES, Context.MODE_PRIVATE).edit().putString(Dependencies.ACCESS_TOKEN, token).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper; without idling it, no receiver runs.
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootWithTokenStartsLocationUpdates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent started = bootWithToken("t0k3n");
        assertEquals(LocationUpdateService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so this creates and starts it by hand.
        Robolectric.buildService(LocationUpdateService.class, started).create().startCommand(0, 1);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void blankTokenStartsNothing() {
        // A whitespace-only token counts as none, so no service start is recorded.
        assertNull(bootWithToken("  "));
    }
}
