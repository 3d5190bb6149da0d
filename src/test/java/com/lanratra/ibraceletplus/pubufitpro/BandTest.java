/*
 * Exercises under Robolectric what passes between the phone and a bound band. It covers scanning
 * and binding from the Device tab, the card filled from band reports, and calls, SMS and app
 * notifications sent with a contact's name. It also covers the band asking for a picture, the
 * alarm sound, the end of a call, a loss warning and the phone's place for weather. Band.bound
 * gives a band whose SDK calls are recorded, and the tests invoke its callback as if the band had
 * reported. A content provider supplies one contact, and two shadows count ended calls and played
 * ringtones.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanratra.ibraceletplus.pubufitpro.camera.CameraActivity;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.service.NLService;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.NotifyActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SoundPlayUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;
import com.meltelio.sdk.ble.keepfit.aidl.IServiceCallback;
import com.meltelio.sdk.ble.keepfit.aidl.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20-J23, J30, J32, J33: the band found, bound and shown; what reaches it from the phone and what it asks of the phone. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();

    /** The phone's contacts: one person. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Only a lookup whose last path segment is 5551234 gets a row, and that row holds one
            // value, so the query must ask for exactly one column or addRow throws. Any other
            // number gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.getLastPathSegment().equals("5551234")) {
                cursor.addRow(new Object[]{"Alice"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone ends the call it is asked to end. */
    @Implements(TelecomManager.class)
    public static class Calls extends ShadowTelecomManager {
        /**
         * Counts endCall requests; it is static so that the test reads it without holding the
         * shadow instance.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Implements(Ringtone.class)
    public static class Rings {
        /**
         * Counts play calls in place of sounding the ringtone.
         */
        static int played;

        @Implementation
        protected void play() {
            played++;
        }
    }

    /**
     * Having a token but no stored device opens the tabs, and tapping the hint calls scanDevice
     * with true, after which the service logs a 403 error. Three scan results follow, with Band1
     * twice; the list is expected to show Band1 once with its later -40 and to sort by signal, so
     * -40 comes before -50. Tapping position 1 binds Band2, storing its address and calling
     * connectBt. The service still reports not connected and answers 403 to direct calls.
     * Disconnecting after the confirm clears the address and shows the search hint again.
     */
    @Test
    public void findsAndBindsABandThenUnbindsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Band band = Band.bound();
        // a user logged in with no band bound yet: the tabs open, not the guide
        db.deleteDeviceInfoData();
        db.addRunningData("Token", "t1");
        DupMainActivity main = band.startApp();
        Ui.tab(main, 2);
        Ui.click(main, R.id.tvHint);
        // the licence stand-in refuses: the SDK scans nothing and says so
        assertEquals(true, band.last("scanDevice")[1]);
        assertTrue(ShadowLog.getLogsForTag("BluetoothLeService").stream().anyMatch(l -> l.msg.equals("called scanDevice error:403")));
        band.callback().onScanCallback("Band1", "AA:BB:CC:DD:EE:01", -80);
        band.callback().onScanCallback("Band2", "AA:BB:CC:DD:EE:02", -50);
        band.callback().onScanCallback("Band1", "AA:BB:CC:DD:EE:01", -40);
        Ui.idle();
        assertEquals(Arrays.asList("Device", "-40", "Band1", "AA:BB:CC:DD:EE:01", "-50", "Band2", "AA:BB:CC:DD:EE:02"),
                Ui.texts(main).subList(0, 7));
        assertEquals("", db.getBleDeviceInfo().getBleDeviceAddress());
        shadowOf((ListView) main.findViewById(R.id.lvDevice)).performItemClick(1);
        assertEquals("AA:BB:CC:DD:EE:02", db.getBleDeviceInfo().getBleDeviceAddress());
        assertArrayEquals(new Object[]{"connectBt", "Band2", "AA:BB:CC:DD:EE:02"}, band.last("connectBt"));
        assertFalse(DupMainActivity.mService.isConnectBt());
        // the licence check stays in force: connect and options answer with the refusal
        assertEquals(403, DupMainActivity.mService.connectBt("Band2", "AA:BB:CC:DD:EE:02"));
        assertEquals(403, DupMainActivity.mService.setOption(new BleClientOption(null, null, null)));
        assertTrue(Ui.texts(main).containsAll(Arrays.asList("Band2", "MAC: AA:BB:CC:DD:EE:02")));
        Ui.click(main, R.id.ivDisconnect);
        Ui.pick();
        assertEquals("", db.getBleDeviceInfo().getBleDeviceAddress());
        assertArrayEquals(new Object[]{"disconnectBt", true}, band.last("disconnectBt"));
        assertTrue(Ui.texts(main).contains("Tap here to search for your band"));
    }

    @Test
    public void deviceCardShowsWhatTheBandReports() throws Exception {
        Band band = Band.bound();
        DupMainActivity main = band.startApp();
        Ui.tab(main, 2);
        IServiceCallback reports = band.callback();
        reports.onConnectStateChanged(2);
        reports.onGetDeviceBatery(80, 1);
        reports.onGetDeviceInfo(101, "hw", "AB12", "3456", 1);
        reports.onGetMultipleSportData(2, "2026-01-05 23:54:00", 0, 0);
        Ui.idle();
        List<String> card = Ui.texts(main);
        assertTrue(card.toString(), card.containsAll(Arrays.asList("80", "Band", "MAC: " + Band.MAC, "Firmware : V101")));
        assertTrue(card.stream().anyMatch(text -> text.startsWith("Sync : " + DateUtil.getDateString(new Date(), 1, 2) + " ")));
        // the card opened again shows what was kept
        DupMainActivity again = Robolectric.buildActivity(DupMainActivity.class).setup().get();
        main = again;
        Ui.tab(main, 2);
        assertTrue(Ui.texts(again).toString(), Ui.texts(again).containsAll(Arrays.asList("80", "Firmware: V101")));
    }

    @Test
    public void callsAndMessagesReachTheBandWithTheContactsName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Band band = Band.bound();
        DupMainActivity main = band.startApp();
        Ui.tab(main, 2);
        Ui.click(main, R.id.sCall);
        Ui.click(main, R.id.sMessage);
        assertEquals("true true", db.getRunningData("Enable_New_Call", "") + " " + db.getRunningData("Enable_New_Sms", ""));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals(Arrays.asList(0, "Alice", "Alice"), Arrays.asList(band.last("setNotify")).subList(2, 5));
        // Lets 300 ms pass before the SMS, the span within which
        // onlyChosenAppsReachTheBandAndNotTwiceWithin300ms expects a repeat to be dropped.
        Thread.sleep(300);
        // an SMS-DELIVER from 5551234: "Hi"
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{hex("00040781551532F400006210100000000002C834")});
        app.sendBroadcast(sms);
        Ui.idle();
        assertEquals(Arrays.asList(1, "Alice", "Hi"), Arrays.asList(band.last("setNotify")).subList(2, 5));
    }

    @Test
    public void chosenAppsNotificationsReachTheBand() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NLService.class.getName());
        Band band = Band.bound();
        DupMainActivity main = band.startApp();
        Ui.tab(main, 2);
        Ui.click(main, R.id.tvNotify);
        Activity notify = Ui.open(NotifyActivity.class);
        ((ListView) notify.findViewById(R.id.lvNotify)).getChildAt(0).findViewById(R.id.sbEnable).performClick();
        assertEquals("true", db.getRunningData("P_ENABLE_NEW_WECHAT", ""));
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        listener.onNotificationPosted(posted("com.facebook.katana", "Carl", "hi"));
        Ui.idle();
        assertNull(band.last("setNotify"));
        listener.onNotificationPosted(posted("com.tencent.mm", "Bob", "hello"));
        Ui.idle();
        assertEquals(Arrays.asList(2, "Bob", "hello"), Arrays.asList(band.last("setNotify")).subList(2, 5));
    }

    /** On a small screen the list reuses the rows of apps scrolled away for the apps scrolled in. */
    @Test
    @Config(qualifiers = "h320dp")
    public void appSwitchesOnScrolledRowsKeepTheirAppAndState() {
        // A height of 320dp keeps few rows on screen, so scrolling makes the list reuse them. Ten
        // steps of 60 pixels bring the KakaoTalk row into view. After it is switched on, scrolling
        // away and back must still show it checked, so a reused row must take the state of its new
        // app.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NLService.class.getName());
        Activity notify = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        ListView list = notify.findViewById(R.id.lvNotify);
        scroll(list, 60);
        Switch kakao = (Switch) row(list, notify.getString(R.string.notify_kakaotalk)).findViewById(R.id.sbEnable);
        kakao.performClick();
        assertEquals("true", db.getRunningData("P_ENABLE_NEW_KAKAOTALK", ""));
        scroll(list, -60);
        scroll(list, 60);
        assertTrue(((Switch) row(list, notify.getString(R.string.notify_kakaotalk)).findViewById(R.id.sbEnable)).isChecked());
    }

    /**
     * Scrolls in ten steps and drains the looper after each one, so the rows scrolled in are laid
     * out.
     */
    private static void scroll(ListView list, int by) {
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(by);
            Ui.idle();
        }
    }

    /**
     * Searches only the rows laid out now, so the wanted app must be scrolled into view first;
     * otherwise the test fails with an AssertionError.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /**
     * Builds a posted notification for the given package, with title and text on channel chat, id
     * 1, no tag, the current user and the current time.
     */
    static StatusBarNotification posted(String pkg, String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void bandShutterAndButtonTakePictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Band band = Band.bound();
        DupMainActivity main = band.startApp();
        Ui.tab(main, 2);
        Ui.click(main, R.id.tvCamera);
        Activity camera = Ui.open(CameraActivity.class);
        assertArrayEquals(new Object[]{"setPhontMode", true}, band.last("setPhontMode"));
        File pictures = new File(SysUtil.createSDCardDir("/pubufitpro/imgs"));
        band.callback().onGetDeviceAction(2);
        Ui.idle();
        assertEquals(1, pictures.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.camera_saved)));
        Thread.sleep(2);
        Ui.click(camera, R.id.bTake);
        assertEquals(2, pictures.list().length);
    }

    /**
     * The media info provider gives every source a length of 3000 ms, and the descriptor transform
     * names an asset by its offset, so the player's source can be compared with alarm.mp3. Band
     * action 1 starts the player on that asset, and action 4 ends the call through the Calls
     * shadow. With anti-lost on for this band, a drop to state 0 plays a ringtone once.
     */
    @Test
    @Config(shadows = {Calls.class, Rings.class})
    public void bandFindsThePhoneEndsTheCallAndWarnsWhenLost() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        Band band = Band.bound();
        band.startApp();
        band.callback().onGetDeviceAction(1);
        Ui.idle();
        // player is a static field of SoundPlayUtil, hence the null instance.
        MediaPlayer player = (MediaPlayer) Band.get(SoundPlayUtil.class, null, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        try (AssetFileDescriptor alarm = app.getAssets().openFd("alarm.mp3")) {
            assertEquals(DataSource.toDataSource("asset at " + alarm.getStartOffset()), shadowOf(player).getDataSource());
        }
        band.callback().onGetDeviceAction(4);
        assertEquals(1, Calls.ended);
        db.addRunningData("P_ENABLE_LOST" + Band.MAC, "true");
        band.callback().onConnectStateChanged(0);
        Ui.idle();
        assertEquals(1, Rings.played);
    }

    /** The phone's GPS reports the place until done. */
    private void locate(double latitude, BooleanSupplier done) throws Exception {
        // Each round reports a position at the given latitude and longitude 11.6 and then waits 50
        // ms before checking done again. The loop fails the test after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHarness.gpsFix(latitude, 11.6);
            // the location client's own threads and Volley's hand their results on to the main looper
            AppHarness.idleAllLoopers();
            Thread.sleep(50);
        }
    }

    @Test
    public void weatherAtThePhonesPlaceReachesTheBandAndTheBandAsksForThePlace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Band band = Band.bound();
        band.startApp();
        band.connected();
        locate(48.1, () -> band.last("sendWeather") != null);
        assertEquals("48.1", db.getRunningData("Latitude", ""));
        Weather weather = ((BleClientOption) band.last("setOption")[1]).getWeather();
        assertEquals(System.currentTimeMillis() / 1000, weather.getTimestamp(), 60);
        assertTrue(weather.getLowestT() < weather.getHightestT());
        assertTrue(weather.getCurT() >= weather.getLowestT() && weather.getCurT() <= weather.getHightestT() + 1);
        // the band asks where the phone is: the phone is located again (or its last fix taken) and the weather resent
        band.calls.clear();
        long started = ShadowLog.getLogsForTag("DupMainActivity").stream().filter(l -> l.msg.equals("startLocation")).count();
        band.callback().onGetDeviceAction(5);
        assertEquals(started + 1, ShadowLog.getLogsForTag("DupMainActivity").stream().filter(l -> l.msg.equals("startLocation")).count());
        locate(50.2, () -> band.last("sendWeather") != null);
        assertTrue(((BleClientOption) band.last("setOption")[1]).getWeather() != null);
    }

    /**
     * Reads two hex digits per byte, so "C8" becomes (byte) 200, that is -56. An odd trailing
     * digit is ignored.
     */
    static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
