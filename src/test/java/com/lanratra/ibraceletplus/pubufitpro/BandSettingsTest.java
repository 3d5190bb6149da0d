/*
 * Drives each band setting screen through the UI under Robolectric and checks three things. The
 * first is the call the SDK service receives, the second is the row stored for the bound band's
 * address, and the third is that the screen closes only once the matching callback reports 1.
 * Screens are reached from tab 2 of the main activity, some through the more-settings screen, and
 * open sets the band and main fields the tests then use. Ui.pick and Ui.pickRow answer the dialogs
 * the preceding click raised, so they must follow the clicks in order.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.AlarmClockActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.AlarmClockInfoActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.AlarmSedentaryInfoActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.HeartrateTestActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.QuiteModeActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.SettingMoreActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.SleepActivity;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;
import com.meltelio.sdk.ble.keepfit.aidl.DeviceProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24-J29: each band setting is kept per band and sent to the band; its screen closes when the band took it. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {
    private final IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();
    /**
     * Null until open, or the test itself, assigns it.
     */
    private Band band;
    private DupMainActivity main;

    /** Opens the screen that the view (on the Device tab, or with more on the more-settings screen) leads to. */
    private <T extends Activity> ActivityController<T> open(int id, boolean more, Class<T> screen) {
        // Each call binds a band again and starts the app, replacing both band and main.
        band = Band.bound();
        main = band.startApp();
        Ui.tab(main, 2);
        Activity from = main;
        // On the more path, SettingMoreActivity is opened first and the view is clicked there
        // instead of on main.
        if (more) {
            Ui.click(from, R.id.tvMore);
            from = Ui.open(SettingMoreActivity.class);
        }
        Ui.click(from, id);
        // Returns the controller, so a caller can pause and resume the screen to make it reload.
        return Ui.opened(screen);
    }

    /**
     * getChildAt counts laid-out rows, so the row number matches the adapter position only while
     * the list is unscrolled.
     */
    private static View row(ListView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    /**
     * Row 1 of the five alarms is edited to 7:30, and period choice 5 is expected to mean Monday
     * to Saturday. The edit screen stays open after setAlarm until onSetAlarm(1) arrives; pausing
     * and resuming the list makes it show the saved time and days. Switching the row off then
     * stores enable 0 and resends all five alarms, with the second one at enable type 0.
     */
    @Test
    public void alarmIsEditedSentAndSwitchedOff() throws Exception {
        ActivityController<AlarmClockActivity> listScreen = open(R.id.tvAlarm, false, AlarmClockActivity.class);
        Activity list = listScreen.get();
        ListView alarms = list.findViewById(R.id.lvAlarmDaily);
        assertEquals(5, alarms.getCount());
        shadowOf(alarms).performItemClick(1);
        Activity edit = Ui.open(AlarmClockInfoActivity.class);
        Ui.click(edit, R.id.tvAlarmStartTime);
        Ui.pick(7, 30);
        Ui.click(edit, R.id.tvPeriod);
        Ui.pickRow(5);
        Ui.pick();
        Ui.click(edit, R.id.ivSync);
        // Only the first timer item is checked after the edit; it carries alarm id 1 and the new
        // time.
        com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem sent = ((BleClientOption) band.last("setOption")[1]).getItemsTimer().get(0);
        assertEquals(Arrays.asList(1, 1, 7, 30, 1, 0), Arrays.asList(sent.getAlarm_id(), sent.getEnableType(), sent.getHour(),
                sent.getMinute(), sent.getEnableSaturday(), sent.getEnableSunday()));
        assertEquals("setAlarm", band.calls.get(band.calls.size() - 1)[0]);
        band.callback().onSetAlarm(1);
        Ui.idle();
        assertTrue(edit.isFinishing());
        listScreen.pause().resume();
        Ui.idle();
        assertTrue(Ui.texts(list).containsAll(Arrays.asList("07:30", "Mon Tue Wed Thu Fri Sat")));
        Switch enable = (Switch) row(alarms, 1, R.id.sbEnable);
        assertTrue(enable.isChecked());
        enable.performClick();
        Ui.idle();
        assertEquals(0, db.queryAlarmInfos(1, Band.MAC).get(1).getEnable());
        List<com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem> all = ((BleClientOption) band.last("setOption")[1]).getItemsTimer();
        assertEquals(5, all.size());
        assertEquals(0, all.get(1).getEnableType());
        assertEquals("setAlarm", band.calls.get(band.calls.size() - 1)[0]);
    }

    /**
     * Enabling the reminder and picking 30 gives 1800 = 30 × 60 in setIdleTime, with the default
     * 9:00 to 17:00 window. The type 5 row keeps enable 1 and snooze 30, and the screen closes
     * only on onSetIdleTime(1).
     */
    @Test
    public void sedentaryReminder() throws Exception {
        Activity screen = open(R.id.tvSedentary, false, AlarmSedentaryInfoActivity.class).get();
        Ui.click(screen, R.id.sbEnable);
        Ui.click(screen, R.id.tvSnooze);
        Ui.pick(30);
        Ui.click(screen, R.id.ivSync);
        assertArrayEquals(new Object[]{"setIdleTime", 1800, 9, 0, 17, 0}, band.last("setIdleTime"));
        AlarmInfoItem kept = db.queryAlarmInfos(5, Band.MAC).get(0);
        assertEquals("1 30", kept.getEnable() + " " + kept.getSnooze());
        band.callback().onSetIdleTime(1);
        Ui.idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Quiet mode is switched on, the light switch toggled and the start set to 23:15, while the
     * end stays at 8:00. The band gets these in the device profile of setOption, followed by
     * setDeviceInfo. The type 0 row keeps enable 1, 23:15 and snooze_repeat 0.
     */
    @Test
    public void quietMode() throws Exception {
        Activity screen = open(R.id.tvQuite, true, QuiteModeActivity.class).get();
        Ui.click(screen, R.id.sbDnd);
        Ui.click(screen, R.id.sbLight);
        Ui.click(screen, R.id.tvAlarmStartTime);
        Ui.pick(23, 15);
        Ui.click(screen, R.id.ivSync);
        DeviceProfile sent = ((BleClientOption) band.last("setOption")[1]).getDeviceProfile();
        assertEquals(Arrays.asList(true, 23, 15, 8, 0, true, false), Arrays.asList(sent.isEnableQuite(), sent.getQuiteStartHour(),
                sent.getQuiteStartMin(), sent.getQuiteEndHour(), sent.getQuiteEndMin(), sent.isEnableVibrate(), sent.isEnableLight()));
        assertEquals("setDeviceInfo", band.calls.get(band.calls.size() - 1)[0]);
        AlarmInfoItem kept = db.queryAlarmInfos(0, Band.MAC).get(0);
        assertEquals("1 23:15 0", kept.getEnable() + " " + kept.getStarthour() + ":" + kept.getStartminute() + " " + kept.getSnooze_repeat());
        band.callback().onSetDeviceInfo(1);
        Ui.idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Only the noon start and the night end are changed. The call carries noon 12:30 to 14:00,
     * then night 21:00 to 7:00. Type 256 stores the noon window and type 257 the night window.
     */
    @Test
    public void sleepWindows() throws Exception {
        Activity screen = open(R.id.tvSleep, true, SleepActivity.class).get();
        Ui.click(screen, R.id.tvNoonStart);
        Ui.pick(12, 30);
        Ui.click(screen, R.id.tvNightEnd);
        Ui.pick(7, 0);
        Ui.click(screen, R.id.ivSync);
        assertArrayEquals(new Object[]{"setSleepTime", 12, 30, 14, 0, 21, 0, 7, 0}, band.last("setSleepTime"));
        assertEquals(12, db.queryAlarmInfos(256, Band.MAC).get(0).getStarthour());
        assertEquals(7, db.queryAlarmInfos(257, Band.MAC).get(0).getEndhour());
        band.callback().onSetSleepTime(1);
        Ui.idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Period choice 1 is expected to mean 30: it comes before 2 in the call, over the whole day
     * from 0:00 to 23:59, and is kept as snooze_repeat of the type 258 row. The success callback
     * here is setAutoHeartMode, not an onSet method.
     */
    @Test
    public void automaticHeartRate() throws Exception {
        Activity screen = open(R.id.tvTest, true, HeartrateTestActivity.class).get();
        Ui.click(screen, R.id.sbEnable);
        Ui.click(screen, R.id.tvPeriod);
        Ui.pickRow(1);
        Ui.click(screen, R.id.ivSync);
        assertArrayEquals(new Object[]{"setAutoHeartMode", true, 0, 0, 23, 59, 30, 2}, band.last("setAutoHeartMode"));
        AlarmInfoItem kept = db.queryAlarmInfos(258, Band.MAC).get(0);
        assertEquals("1 30", kept.getEnable() + " " + kept.getSnooze_repeat());
        band.callback().setAutoHeartMode(1);
        Ui.idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Function flag 4 is reported before the Device tab opens. Find sends vibration 3 on the
     * Device tab and 5 on the more screen. Hour format choice 2 sends 0, which the reopened screen
     * shows as 24-hour. Low, restart and reset each need a confirm and send modes 2, 3 and 4 in
     * that order. The reopened screen must still show the anti-lost switch on.
     */
    @Test
    public void moreSettingsAreSentAndKept() throws Exception {
        band = Band.bound();
        main = band.startApp();
        boolean[] functions = new boolean[32];
        functions[4] = true;
        band.callback().onGetBandFunction(1, functions);
        Ui.tab(main, 2);
        Ui.click(main, R.id.tvFind);
        assertArrayEquals(new Object[]{"sendVibrationSignal", 3}, band.last("sendVibrationSignal"));
        Ui.click(main, R.id.tvMore);
        Activity more = Ui.open(SettingMoreActivity.class);
        Ui.click(more, R.id.tvTime);
        Ui.pickRow(2);
        assertArrayEquals(new Object[]{"setHourFormat", 0}, band.last("setHourFormat"));
        Ui.click(more, R.id.sLost);
        assertArrayEquals(new Object[]{"setAntiLost", true}, band.last("setAntiLost"));
        Ui.click(more, R.id.tvFind);
        assertArrayEquals(new Object[]{"sendVibrationSignal", 5}, band.last("sendVibrationSignal"));
        int[] modes = {R.id.tvLow, R.id.tvRestart, R.id.tvReset};
        for (int i = 0; i < modes.length; i++) {
            Ui.click(more, modes[i]);
            Ui.pick();
            assertArrayEquals(new Object[]{"setDeviceMode", i + 2}, band.last("setDeviceMode"));
        }
        Ui.click(main, R.id.tvMore);
        Activity again = Ui.open(SettingMoreActivity.class);
        assertTrue(Ui.texts(again).contains(again.getString(R.string.setting_time_24)));
        assertTrue(((Switch) again.findViewById(R.id.sLost)).isChecked());
    }
}
