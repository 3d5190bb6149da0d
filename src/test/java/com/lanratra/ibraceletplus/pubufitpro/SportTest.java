/*
 * Checks the sport tab against seeded run records, under each mode and in miles. It then records a
 * run from simulated GPS fixes that move north, with a pause and a resume, and checks the totals,
 * the saved record and the history list. The field main holds the screen that sportTab opens, and
 * later calls read it. The field latitude carries over between north calls, so each burst of fixes
 * starts where the last one ended.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanratra.ibraceletplus.pubufitpro.bean.RunRecordItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.sport.RunHistoryActivity;
import com.lanratra.ibraceletplus.pubufitpro.sport.RunRecordActivity;
import com.lanratra.ibraceletplus.pubufitpro.sport.SportHintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sport tab (J17-J19). A run's location fixes come from Android's LocationManager (GPS), which
 * the served AMap location client listens to, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SportTest {
    private final IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();
    private DupMainActivity main;
    private double latitude = 39.9;

    /**
     * Every seeded record lasts 600 and is stored under the empty key, the same key that
     * queryRunRecord reads back.
     */
    private void run(int mode, long start, float metres) {
        RunRecordItem item = new RunRecordItem();
        item.setType(mode);
        item.setStarttime(start);
        item.setTotaltime(600);
        item.setTotaldistance(metres);
        db.insertRunRecord("", item);
    }

    private void sportTab() {
        main = Band.bound().startApp();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Ui.idle();
    }

    private void mode(int index) {
        ((ViewGroup) main.findViewById(R.id.llMode)).getChildAt(index).performClick();
        Ui.idle();
    }

    /**
     * The phone's GPS reports the runner steps times 22 m (0.0002 degrees) further north, a fix a
     * second, three seconds at each point (the location client hands on a fix every two seconds).
     */
    private void north(int steps) {
        for (int step = 0; step <= steps; step++) {
            // Step 0 sends fixes at the current point without moving. north(0) therefore only
            // feeds the client, while north(5) moves 5 × 22.2 m ≈ 111 m, which shows as 0.11 km.
            latitude += step == 0 ? 0 : 0.0002;
            for (int i = 0; i < 3; i++) {
                AppHarness.gpsFix(latitude, 116.4);
                // the client's own threads take the fix and hand it on to the main looper
                for (int pass = 0; pass < 3; pass++) {
                    AppHarness.idleAllLoopers();
                }
            }
        }
    }

    /** Drags the slider's knob to its right end. */
    private static void slide(View slider) {
        float y = slider.getHeight() / 2f;
        // Down at x = half the height, which lies within the leftmost square of the bar, then a
        // move to its full width.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, y, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        Ui.idle();
    }

    @Test
    public void totalsFollowTheChosenMode() {
        // Going by the expected values, mode button 0 shows type 1 (1000 + 2500 m = 3.50 km over 2
        // runs) and button 1 shows type 0 (5000 m = 5.00 km). Button 2 matches no record here, so
        // it shows 0.00.
        run(1, 1000, 1000);
        run(1, 2000, 2500);
        run(0, 3000, 5000);
        sportTab();
        assertEquals("3.50", Ui.text(main, R.id.tvDistance));
        assertEquals("2", Ui.text(main, R.id.tvCount));
        mode(1);
        assertEquals("5.00", Ui.text(main, R.id.tvDistance));
        assertEquals("1", Ui.text(main, R.id.tvCount));
        mode(2);
        assertEquals("0.00", Ui.text(main, R.id.tvDistance));
    }

    @Test
    public void totalsInMiles() {
        db.addRunningData("DistanceUnit", "1");
        run(0, 1000, 10000);
        run(0, 2000, 6000);
        sportTab();
        mode(1);
        // 16000 m = 16 km, and 16 / 1.609344 ≈ 9.94 mi.
        assertEquals("9.94", Ui.text(main, R.id.tvDistance));
        assertEquals(main.getString(R.string.unit_mile), Ui.text(main, R.id.tvUnit));
    }

    @Test
    public void recordsARunAndKeepsIt() {
        // Location is granted up front for the recording screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        run(1, 1000, 1000);
        sportTab();
        mode(1);
        Ui.click(main, R.id.bStart);
        SportHintActivity hint = AppHarness.nextStarted(main);
        Ui.click(hint, R.id.tvResume);
        RunRecordActivity record = AppHarness.nextStarted(hint);
        // The countdown starts at 3; idling the main looper for 3 s runs it out.
        assertEquals("3", Ui.text(record, R.id.tvCountDown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Fixes are sent in place, up to 5 rounds, until the location label no longer reads "GPS".
        for (int i = 0; i < 5 && Ui.text(record, R.id.tvLocation).equals("GPS"); i++) {
            north(0);
        }
        north(5);
        assertEquals("0.11", Ui.text(record, R.id.tvDistance));
        assertEquals(View.GONE, record.findViewById(R.id.bPause).getVisibility());
        slide(record.findViewById(R.id.suvPause));
        assertEquals(View.VISIBLE, record.findViewById(R.id.bPause).getVisibility());
        Ui.click(record, R.id.bPause);
        // The runner moves another 111 m while the run is paused, and the distance must stay at
        // 0.11. After the resume, the first fix is at the new point, so the gap is not counted.
        north(5);
        assertEquals("0.11", Ui.text(record, R.id.tvDistance));
        Ui.click(record, R.id.bResume);
        north(5);
        assertEquals("0.22", Ui.text(record, R.id.tvDistance));
        assertEquals("10.4", Ui.text(record, R.id.tvCalor));
        assertTrue(Ui.text(record, R.id.tvPace).matches("\\d+'\\d\\d\""));
        slide(record.findViewById(R.id.suvPause));
        Ui.click(record, R.id.bPause);
        Ui.click(record, R.id.bStop);
        assertTrue(record.isFinishing());
        // The results are handed back along the chain, hint first and then main, so that main
        // shows the new totals.
        shadowOf(hint).receiveResult(shadowOf(hint).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("0.22", Ui.text(main, R.id.tvDistance));
        assertEquals("1", Ui.text(main, R.id.tvCount));
        // The new run was recorded under mode button 1 and is saved as type 0. It is the only type
        // 0 record, which is why the count is 1.
        RunRecordItem saved = db.queryRunRecord("", 0).get(0);
        // 10 steps of about 22.2 m give roughly 222 m, with 2 m of slack.
        assertEquals(222, saved.getTotaldistance(), 2);
        assertEquals(10, saved.getTotalcalorie());

        Ui.click(main, R.id.ivHistory);
        RunHistoryActivity history = AppHarness.nextStarted(main);
        List<String> texts = new ArrayList<>();
        AppHarness.collectTexts(history.findViewById(R.id.lvHistory), texts);
        assertTrue(texts.get(0), texts.get(0).startsWith(main.getString(R.string.sport_run)));
        // Going by the row texts, the new run lists first under sport_run, and the type 1 record
        // seeded at the start follows under sport_hike.
        assertTrue(texts.get(1), texts.get(1).startsWith("0.22 km   00:00:"));
        assertTrue(texts.get(2).startsWith(main.getString(R.string.sport_hike)));
    }
}
