package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.service.SampleBleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a device does: the stand-in servers up, SampleBleService bound through the manifest. */
public final class AppHarness {
    private static boolean started;

    private AppHarness() {
    }

    /** Starts the stub server and the licence stand-in once for the whole run. */
    public static synchronized void startServers() {
        if (started) {
            return;
        }
        try {
            // kept for the whole JVM: each Robolectric sandbox has its own copy of this class
            if (System.getProperty("stub.data") == null) {
                System.setProperty("stub.data", Files.createTempDirectory("stubdata").toString());
            }
            StubServer.start(stubData());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        started = true;
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
    }

    /** The stub server's data folder: what it was sent and what it publishes (apk/, firmware/). */
    public static File stubData() {
        return new File(System.getProperty("stub.data"));
    }

    /** Creates the app's band service and lets bindService() reach it, as Android does. */
    public static SampleBleService bindBleService() {
        startServers();
        Application app = RuntimeEnvironment.getApplication();
        SampleBleService service = Robolectric.buildService(SampleBleService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, SampleBleService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleBleService.class), binder);
        // a device always lists the app's own task while it runs
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, DupMainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return service;
    }

    /** Runs the main looper until the condition holds (background threads post their results to it). */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The phone's GPS reports the place; a second passes on the main looper. */
    public static void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(3);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs what is due on every looper; one that quit meanwhile (a location client let go) is passed over. */
    public static void idleAllLoopers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            try {
                shadowOf(looper).idle();
            } catch (IllegalStateException quit) {
                // its thread is ending: nothing more runs on it
            }
        }
    }

    /** The texts a user sees in the activity's window, in order. */
    public static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
