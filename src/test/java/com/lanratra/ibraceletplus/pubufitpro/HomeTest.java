/*
 * Drives the home tab of the main screen: day navigation over stored history, the chain of sync
 * requests the band gets and its answers through IServiceCallback, live readings, heart-rate and
 * blood-pressure measurement, sharing and the Google Fit switch. Each test seeds data through the
 * IBraceletplusSQLiteHelper singleton or the static minute helper, starts the app on a bound Band,
 * then feeds callback events and checks the requests recorded in band.asked against the texts
 * shown.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.CompoundButton;

import com.lanratra.ibraceletplus.pubufitpro.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;
import com.meltelio.sdk.ble.keepfit.aidl.IServiceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (J10-J14, J16) with a bound band answering from behind the SDK's licence check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Positions of the gvMain pages with heart rate enabled; bloodPressureWithoutHeartRate shows
     * the blood page moving to 2 when heart rate is off.
     */
    private static final int SLEEP = 1, HEART = 2, BLOOD = 3, SPORT = 4;
    private final IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();
    private DupMainActivity main;

    /**
     * Stores one SportHistoryItem for Band.MAC; in these tests type 1 carries steps and type 2 a
     * sleep value in the step field, where 90 counts as Deep and 20 or 30 as Light. DetailTest
     * uses it too.
     */
    static void minute(int type, long time, int step) {
        SportHistoryItem item = new SportHistoryItem();
        item.setType(type);
        item.setTimestamp(time);
        item.setStep(step);
        IBraceletplusSQLiteHelper.getInstance().insertSportHistory(Band.MAC, "", item);
    }

    private String ring() {
        return Band.ring(main.findViewById(R.id.sport_tasks_view));
    }

    private String text(int id) {
        return Ui.text(main, id);
    }

    private void page(int position) {
        Band.page(main.findViewById(R.id.gvMain), position);
    }

    @Test
    public void dashboardShowsTheChosenDay() {
        // Today's two step minutes add to 1234; yesterday holds 500 steps and two Light minutes an
        // hour after its midnight, which the sleep page counts for that day's night.
        long today = Band.day(0), yesterday = Band.day(-1);
        minute(1, today + 8 * 3600, 1000);
        minute(1, today + 8 * 3600 + 60, 234);
        minute(1, yesterday + 8 * 3600, 500);
        minute(2, today + 3600, 90);
        minute(2, yesterday + 3600, 20);
        minute(2, yesterday + 3660, 20);
        db.insertHeart("", Band.MAC, 1, 70, 0, today + 9 * 3600);
        db.insertHeart("", Band.MAC, 4, 120, 80, today + 9 * 3600);
        main = Band.bound().startApp();
        assertEquals("1234", ring());
        assertEquals("0.94", text(R.id.tvDistance));
        // ivPre moves the shown day back one, and tvToday follows it.
        Band.tap(main.findViewById(R.id.ivPre));
        assertEquals(DateUtil.getDateYMD(new Date(yesterday * 1000)), text(R.id.tvToday));
        assertEquals("500", ring());
        page(SLEEP);
        assertEquals("00:02", ring());
        assertEquals("00:02", text(R.id.ctvCountLight));
        // Back on today, the single 90-valued minute gives 00:01 of Deep sleep.
        Band.tap(main.findViewById(R.id.ivNext));
        assertEquals("00:01", ring());
        assertEquals("00:01", text(R.id.ctvCountDeep));
        page(HEART);
        assertEquals("70", ring());
        page(BLOOD);
        assertEquals("120/80", ring());
    }

    @Test
    public void syncStoresTheBandsDaysAndShowsThem() throws Exception {
        // A stored record from the day before makes the sync start one day back, so the loop
        // expects getDataByDay[1, 1] then [1, 0], while the sync in aSyncAskedWhileOneRunsWaits
        // starts 6 days back.
        minute(1, Band.day(-1), 10);
        Band band = Band.bound();
        main = band.startApp();
        IServiceCallback callback = band.callback();
        // The sync requests are checked only after connect state 2 and a battery report have
        // arrived.
        callback.onConnectStateChanged(2);
        callback.onGetDeviceBatery(80, 0);
        Ui.idle();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int days = 1; days >= 0; days--) {
            assertTrue(band.asked.contains("getDataByDay[1, " + days + "]"));
            long start = Band.day(-days);
            // Each day follows a fixed chain: step (type 1) and sleep (type 2) minutes closed by
            // onGetDataByDayEnd(1) bring getDataByDay[2, day], heart data closed by
            // onGetDataByDayEnd(3) brings getMultipleSportData[day], and the sport records close
            // the day before the next day is asked for.
            callback.onGetDataByDay(1, start + 8 * 3600, 100 + days, 0);
            callback.onGetDataByDay(1, start + 8 * 3600 + 60, 0, 0);
            callback.onGetDataByDay(2, start + 3600, 90, 0);
            callback.onGetDataByDayEnd(1, start + 86400 - 60);
            assertEquals("getDataByDay[2, " + days + "]", band.asked.get(band.asked.size() - 1));
            callback.onGetDataByDay(3, start + 9 * 3600, 0, 70 + days);
            callback.onGetDataByDayEnd(3, start + 9 * 3600);
            assertEquals("getMultipleSportData[" + days + "]", band.asked.get(band.asked.size() - 1));
            callback.onGetMultipleSportData(1, format.format(new Date((start + 18 * 3600) * 1000)), 2, 300);
            callback.onGetMultipleSportData(2, format.format(new Date((start + 86400 - 360) * 1000)), 0, 0);
            Ui.idle();
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Today shows 100 steps (100 + 0) and 00:01 for its two minutes, one of which carries 0
        // steps; yesterday's 111 is the 10 stored before the sync plus the 101 the sync brought.
        assertEquals("100", ring());
        assertEquals("00:01", text(R.id.tvTime));
        Band.tap(main.findViewById(R.id.ivPre));
        assertEquals("111", ring());
        page(SLEEP);
        assertEquals("00:01", ring());
        page(HEART);
        assertEquals("70", ring());
        page(SPORT);
        assertEquals("17.9", ring());
        // With today's data now stored, a manual sync asks for day 0.
        band.asked.clear();
        Ui.click(main, R.id.ivState);
        assertTrue(band.asked.contains("getDataByDay[1, 0]"));
    }

    @Test
    public void aSyncAskedWhileOneRunsWaits() {
        Band band = Band.bound();
        main = band.startApp();
        band.asked.clear();
        // This click is turned away with the syncing toast and asks nothing; after 10 s of
        // main-looper time a click starts a sync reaching 6 days back.
        Ui.click(main, R.id.ivState);
        assertEquals(main.getString(R.string.device_syncing), ShadowToast.getTextOfLatestToast());
        assertTrue(band.asked.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Ui.click(main, R.id.ivState);
        assertTrue(band.asked.contains("getDataByDay[1, 6]"));
    }

    @Test
    public void distanceAndCaloriesFollowTheProfileAndUnit() {
        // With height 180, weight 80 and DistanceUnit 1, 1000 steps show as 0.5 on home and 0.50
        // mi on the detail screen, with 50 kcal on both.
        db.addRunningData("Height", "180");
        db.addRunningData("Weight", "80");
        db.addRunningData("DistanceUnit", "1");
        minute(1, Band.day(0) + 3600, 1000);
        main = Band.bound().startApp();
        assertEquals("0.5", text(R.id.tvDistance));
        assertEquals("50", text(R.id.tvCalor));
        Ui.click(main, R.id.llWalk);
        assertEquals("1000 steps   0.50 mi   50 kcal", Ui.text(AppHarness.nextStarted(main), R.id.tvTotal));
    }

    @Test
    public void liveBandDataShows() throws Exception {
        Band band = Band.bound();
        main = band.startApp();
        IServiceCallback callback = band.callback();
        callback.onConnectStateChanged(2);
        // The live report fills today's fields: 4321 steps, a distance argument of 3050 shown as
        // 3.05, and 150 calories; the day before still shows 0, so the report is not applied to
        // it.
        callback.onGetCurSportData(0, System.currentTimeMillis() / 1000, 4321, 3050, 150, 0, 0, 0);
        Ui.idle();
        assertEquals("4321", ring());
        assertEquals("150", text(R.id.tvCalor));
        assertEquals("3.05", text(R.id.tvDistance));
        Band.tap(main.findViewById(R.id.ivPre));
        assertEquals("0", ring());
        Band.tap(main.findViewById(R.id.ivNext));
        callback.onGetDeviceBatery(50, 0);
        Ui.idle();
        // A battery level of 50 sets vBattery's width to 10 dp.
        assertEquals(ViewUtil.dp2px(main, 10), main.findViewById(R.id.vBattery).getLayoutParams().width);
        // A heart sensor reading timed within today becomes the heart page's value.
        callback.onGetSenserData(1, Band.day(0) + 3600, 66, 0);
        page(HEART);
        assertEquals("66", ring());
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Ui.idle();
        // On tab 2 the battery and device-info callbacks fill tvBattery and a version text ending
        // in V and the first device-info argument.
        callback.onGetDeviceBatery(40, 0);
        callback.onGetDeviceInfo(105, "C12233445566", "0102", "0304", 1);
        Ui.idle();
        assertEquals("40", text(R.id.tvBattery));
        assertTrue(text(R.id.tvDeviceVersion).endsWith("V105"));
    }

    @Test
    public void measuresHeartRateAndBloodPressure() throws Exception {
        Band band = Band.bound();
        main = band.startApp();
        IServiceCallback callback = band.callback();
        page(HEART);
        // On the heart page bTest toggles measurement: setHeartRateMode with true and 180 to
        // start, false and 180 to stop, and its text switches between stop and start.
        Ui.click(main, R.id.bTest);
        assertEquals("setHeartRateMode[true, 180]", band.asked.get(band.asked.size() - 1));
        assertEquals(main.getString(R.string.action_stop), text(R.id.bTest));
        callback.onGetSenserData(1, System.currentTimeMillis() / 1000, 75, 0);
        callback.onGetSenserData(1, System.currentTimeMillis() / 1000 + 1, 81, 0);
        Ui.idle();
        // The ring shows the latest reading, 81, and the average of 75 and 81 is 78.
        assertEquals("81", ring());
        assertEquals("78", text(R.id.tvHeartAvg));
        Ui.click(main, R.id.bTest);
        assertEquals("setHeartRateMode[false, 180]", band.asked.get(band.asked.size() - 1));
        assertEquals(main.getString(R.string.action_start), text(R.id.bTest));

        page(BLOOD);
        Ui.click(main, R.id.bTest);
        assertEquals("setBloodPressureMode[true]", band.asked.get(band.asked.size() - 1));
        // A sensor record of 125/82 with 97 and 50 fills the pressure, blood oxygen 97 and the
        // middle fatigue text.
        callback.onReceiveSensorData(0, 125, 82, 97, 50);
        Ui.idle();
        assertEquals("125/82", ring());
        assertEquals("97", text(R.id.tvBloodOxygen));
        assertEquals(main.getString(R.string.blood_fatigue_middle), text(R.id.tvBloodFatigue));
        // Sensor state 2 ends the measurement: the button returns to start at once, within 3 s of
        // looper time setBloodPressureMode false has been sent, and the stored type-4 reading
        // carries 125 as its value.
        callback.onSensorStateChange(2, 0);
        Ui.idle();
        assertEquals(main.getString(R.string.action_start), text(R.id.bTest));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("setBloodPressureMode[false]", band.asked.get(band.asked.size() - 1));
        assertEquals(125f, (Float) db.queryHeart("", Band.MAC, 4, 1).get(0).get("value"), 0);
    }

    /** Without heart rate the blood page comes third: it shows blood pressure and measures it. */
    @Test
    public void bloodPressureWithoutHeartRate() throws Exception {
        Band band = Band.bound();
        // The flag goes in before startApp; page 2, which with heart rate would be the heart page,
        // then starts a blood-pressure measurement.
        db.addRunningData("FUNCTION_HEART", "false");
        main = band.startApp();
        page(2);
        Ui.click(main, R.id.bTest);
        assertEquals("setBloodPressureMode[true]", band.asked.get(band.asked.size() - 1));
    }

    @Test
    public void sharesAScreenshot() throws Exception {
        main = Band.bound().startApp();
        Ui.click(main, R.id.ivShare);
        // The share goes out as a chooser wrapping a send intent whose EXTRA_STREAM Uri opens,
        // through the content resolver, to a decodable image.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = main.getContentResolver().openInputStream(image)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void googleFitSwitchWithoutPlayServices() throws Exception {
        Band band = Band.bound();
        main = band.startApp();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Ui.idle();
        ((CompoundButton) main.findViewById(R.id.sFit)).setChecked(true);
        Ui.idle();
        // Turning on sFit stores P_ENABLE_GOOGLE_API as true even though the static gac client
        // does not connect here.
        assertEquals("true", db.getRunningData("P_ENABLE_GOOGLE_API", ""));
        assertFalse(DupMainActivity.gac.isConnected());
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Ui.idle();
        // A band sport record of mode 2 is still stored afterwards, as one row of type 101.
        band.callback().onGetMultipleSportData(2, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 1, 100);
        Ui.idle();
        assertEquals(1, db.querySportHistory(Band.MAC, "", 101, 0, Long.MAX_VALUE).size());
    }
}
