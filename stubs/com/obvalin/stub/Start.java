package com.obvalin.stub;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvalin.R;
import com.obvalin.appdata.Dependencies;
import com.obvalin.model.DateInfo;
import com.obvalin.service.LocationUpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Robolectric stands in for the device: this starts the stub server on the data file
 * (-Ddata=FILE, else stubs/data.json), stores the data's token and fleet as the login would,
 * opens the launcher activity, then performs the steps given as arguments, printing the screen as
 * text after each, and saves target/screen.png at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before launch, so no permission prompt appears and
        // the app starts with them already held, unlike a device, where the user must grant them
        // when asked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HttpServer server = startServer(app, Paths.get(System.getProperty("data", "stubs/data.json")));
        try {
            Activity activity = launch(app);
            print(activity, "start");
            for (String step : System.getProperty("start.steps", "").split("\n")) {
                if (step.isEmpty()) continue;
                perform(activity, step);
                settle(activity);
                print(activity, step);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * Starts the stub server on the port of the app's server address, and stores the data's
     * token and fleet where the app reads them, as the login would.
     */
    public static HttpServer startServer(Context context, Path dataFile) throws Exception {
        JsonObject data = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
        context.getSharedPreferences(Dependencies.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(Dependencies.ACCESS_TOKEN, data.get("access_token").getAsString())
                .putString(Dependencies.FLEET_INFO, data.get("fleet").toString())
                .commit();
        return StubServer.start(Uri.parse(context.getString(R.string.server_url)).getPort(), dataFile);
    }

    /**
     * Opens the manifest's launcher activity and waits until the server's answers are shown.
     */
    public static Activity launch(Context context) throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // draws frames and runs view animations as the device does (the pull's refresh needs it)
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle(activity);
        return activity;
    }

    /**
     * Runs the main thread for a while, and on until no load is in progress (at most ten seconds).
     */
    public static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && (i < 10 || busy(activity)); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean busy(Activity activity) {
        return find(activity, "shimmer_view_container").isShown() || find(activity, "pbLoadingCalendar").isShown()
                || ((SwipeRefreshLayout) find(activity, "srlRefreshTransaction")).isRefreshing();
    }

    public static View find(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    public static void perform(Activity activity, String step) {
        String[] parts = step.split(":", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                find(activity, argument).performClick();
                break;
            case "type":
                String[] field = argument.split("=", 2);
                ((EditText) find(activity, field[0])).setText(field[1]);
                break;
            case "day":
                GridView grid = (GridView) find(activity, "gvCalendar");
                for (int i = 0; i < grid.getChildCount(); i++) {
                    DateInfo dateInfo = (DateInfo) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
                    if (!dateInfo.isExtra() && dateInfo.getDateItem().getDay() == Integer.parseInt(argument)) {
                        grid.getChildAt(i).performClick();
                    }
                }
                break;
            case "pull":
                View list = find(activity, "srlRefreshTransaction");
                long time = SystemClock.uptimeMillis();
                float x = list.getWidth() / 2f;
                // All the events of this drag carry the same down time and event time, unlike a
                // real finger drag, whose move events carry rising event times.
                list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
                for (int y = 10; y <= 810; y += 40) {
                    list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
                }
                list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 810, 0));
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "offline":
                shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                break;
            case "boot":
                Application app = activity.getApplication();
                app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                shadowOf(getMainLooper()).idle();
                Intent service = shadowOf(app).getNextStartedService();
                System.out.println("started service: " + (service == null ? "none" : service.getComponent().getClassName()));
                if (service == null) break;
                // the device runs the service, and its GPS gets a fix
                Robolectric.buildService(LocationUpdateService.class, service).create();
                // The fix always has these fixed coordinates, unlike a device's GPS, which reports
                // wherever the device is.
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(52.52);
                fix.setLongitude(13.4);
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                shadowOf(getMainLooper()).idle();
                ShadowLog.getLogsForTag(LocationUpdateService.class.getName()).forEach(log -> System.out.println("log: " + log.msg));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private static void print(Activity activity, String step) {
        System.out.println("== " + step);
        print(activity.getWindow().getDecorView(), "-");
        if (activity.isFinishing()) {
            Intent result = shadowOf(activity).getResultIntent();
            System.out.println("finished: result " + (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "OK" : shadowOf(activity).getResultCode())
                    + ", selected_date=" + (result == null ? null : result.getStringExtra("selected_date")));
        }
    }

    /**
     * Each shown text, button, field and hint with its id name (or its nearest parent's), each
     * shown image with its drawable's name; the calendar grid as rows of days, each with its count
     * in brackets, the neighbouring months' days after a dot.
     */
    private static void print(View view, String idName) {
        if (!view.isShown()) return;
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            idName = view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < grid.getCount(); i++) {
                DateInfo dateInfo = (DateInfo) grid.getItemAtPosition(i);
                int count = dateInfo.getDateTasks() == null ? 0 : dateInfo.getDateTasks().getCount();
                row.append(String.format("%4s%-4s", (dateInfo.isExtra() ? "." : "") + dateInfo.getDateItem().getDay(), count > 0 ? "[" + count + "]" : ""));
                if (i % 7 == 6) {
                    System.out.println("  " + idName + ":" + row);
                    row.setLength(0);
                }
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String hint = textView.getHint() == null ? "" : " (hint: " + textView.getHint() + ")";
            if (textView.getText().length() > 0 || !hint.isEmpty()) {
                System.out.println("  " + idName + ": " + textView.getText() + hint);
            }
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            Drawable drawable = ((ImageView) view).getDrawable();
            System.out.println("  " + idName + ": [" + (drawable == null ? "shown"
                    : view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId())) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), idName);
            }
        }
    }
}
