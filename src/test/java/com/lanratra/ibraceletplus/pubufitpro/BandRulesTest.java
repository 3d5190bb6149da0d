/*
 * Checks, under Robolectric, the rules the app applies before anything reaches the band. It uses
 * the database singleton, the Band helper whose recorded SDK calls sit in band.calls and
 * band.last, and Ui.idle to drain the main looper. Repeat codes go through ConvertUtil and into
 * the SDK alarm item, and the windows stored per type and band address are read back as the calls
 * sent on connect. Notification broadcasts are filtered by app switch and by time. Raw band
 * answers and queued command packets are checked byte by byte; answer and sent reach service
 * fields by name, so they need a bound band.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.ConvertUtil;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;
import com.meltelio.sdk.ble.keepfit.aidl.DeviceProfile;
import com.meltelio.sdk.ble.keepfit.service.BluetoothLeService;
import com.meltelio.sdk.ble.keepfit.service.model.GattUuids;
import com.meltelio.sdk.ble.keepfit.service.util.CrcUtil;
import com.meltelio.sdk.ble.keepfit.service.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the band jobs rest on: repeat codes, windows per type and band, notification filtering, the band's packets. */
@RunWith(RobolectricTestRunner.class)
public class BandRulesTest {
    private final IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();

    /**
     * Builds a stored window row. Type selects the setting: in these tests 0 is quiet mode, 5 is
     * sedentary and 258 is heart rate. Snooze and snooze_repeat carry its two numbers, while
     * weekly, id and name keep their defaults.
     */
    private static AlarmInfoItem row(int type, int enable, int sh, int sm, int eh, int em, int snooze, int repeat) {
        AlarmInfoItem item = new AlarmInfoItem();
        item.setType(type);
        item.setEnable(enable);
        item.setStarthour(sh);
        item.setStartminute(sm);
        item.setEndhour(eh);
        item.setEndminute(em);
        item.setSnooze(snooze);
        item.setSnooze_repeat(repeat);
        return item;
    }

    /**
     * Bit 0 is Monday and bit 6 is Sunday, as 0x41 giving "Mon Sun" shows. So 0x1f, Monday to
     * Friday, reads as the workdays label and 0x7f as every day. The loop proves that all 128
     * seven-bit codes survive getWeekArray then getWeekCode unchanged. setAlarm spreads 0x41 over
     * the seven day flags and maps snooze_repeat 1 to a single alarm, while 5 is expected not to
     * be single.
     */
    @Test
    public void repeatCodesDaysAndWhatTheBandIsSent() {
        String[] week = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "Workdays", "Every day"};
        assertEquals("Every day", ConvertUtil.getWeekText(ConvertUtil.getWeekArray(0x7f), week));
        assertEquals("Workdays", ConvertUtil.getWeekText(ConvertUtil.getWeekArray(0x1f), week));
        assertEquals("Mon Sun", ConvertUtil.getWeekText(ConvertUtil.getWeekArray(0x41), week));
        // A zero code selects no day and yields an empty text rather than a label.
        assertEquals("", ConvertUtil.getWeekText(ConvertUtil.getWeekArray(0), week));
        for (int code = 0; code < 0x80; code++) {
            assertEquals(code, ConvertUtil.getWeekCode(ConvertUtil.getWeekArray(code)));
        }
        AlarmInfoItem alarm = new AlarmInfoItem();
        alarm.setAlarm_id(3);
        alarm.setEnable(1);
        alarm.setWeekly(0x41);
        alarm.setSnooze_repeat(1);
        alarm.setName("Gym");
        com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem sent = AlarmInfoItem.setAlarm(alarm);
        assertEquals(Arrays.asList(3, 1, 1, 0, 0, 0, 0, 0, 1, true, "Gym"), Arrays.asList(sent.getAlarm_id(), sent.getEnableType(),
                sent.getEnableMonday(), sent.getEnableTuesday(), sent.getEnableWednesday(), sent.getEnableThursday(),
                sent.getEnableFriday(), sent.getEnableSaturday(), sent.getEnableSunday(), sent.isSingle(), sent.getContent()));
        alarm.setSnooze_repeat(5);
        assertEquals(false, AlarmInfoItem.setAlarm(alarm).isSingle());
    }

    /**
     * Three rows are stored for Band.MAC and three for another address. The expected calls match
     * only the Band.MAC rows; the other sedentary row, for example, would give 600 rather than
     * 2700. So windows must be chosen by address.
     */
    @Test
    public void theConnectedBandGetsItsOwnStoredWindows() throws Exception {
        db.insertAlarmInfo(row(5, 1, 9, 0, 17, 30, 45, 0), Band.MAC);
        db.insertAlarmInfo(row(0, 1, 22, 0, 7, 0, 1, 0), Band.MAC);
        db.insertAlarmInfo(row(258, 1, 8, 0, 20, 0, 2, 15), Band.MAC);
        String other = "11:22:33:44:55:66";
        db.insertAlarmInfo(row(5, 1, 1, 0, 2, 0, 10, 0), other);
        db.insertAlarmInfo(row(258, 0, 1, 0, 2, 0, 3, 30), other);
        db.insertAlarmInfo(row(0, 0, 1, 0, 2, 0, 0, 1), other);
        // a row saved again replaces the one of the same band, type and id
        db.updateAlarmInfo(row(258, 1, 8, 0, 21, 0, 2, 15), Band.MAC);
        // Only one type 258 row is left, and its end hour 21, not the first 20, is what the heart
        // rate call later carries.
        assertEquals(1, db.queryAlarmInfos(258, Band.MAC).size());
        Band band = Band.bound();
        band.startApp();
        band.connected();
        // Snooze 45 becomes 2700 = 45 × 60 in the idle-time call, followed by the 9:00 to 17:30
        // window.
        assertArrayEquals(new Object[]{"setIdleTime", 2700, 9, 0, 17, 30}, band.last("setIdleTime"));
        // The row's repeat 15 comes before its snooze 2 in the call, after the enable flag and the
        // 8:00 to 21:00 window.
        assertArrayEquals(new Object[]{"setAutoHeartMode", true, 8, 0, 21, 0, 15, 2}, band.last("setAutoHeartMode"));
        // The quiet window and the alarms reach the band inside the option object passed as
        // argument 1 of setOption.
        BleClientOption option = (BleClientOption) band.last("setOption")[1];
        DeviceProfile quiet = option.getDeviceProfile();
        assertEquals(Arrays.asList(true, 22, 7, true, false), Arrays.asList(quiet.isEnableQuite(), quiet.getQuiteStartHour(),
                quiet.getQuiteEndHour(), quiet.isEnableVibrate(), quiet.isEnableLight()));
        // no alarm stored yet: five, switched off, are kept and sent
        assertEquals(5, option.getItemsTimer().size());
        // Type 1 holds alarms; the five created on connect are also written to the database for
        // this band.
        assertEquals(5, db.queryAlarmInfos(1, Band.MAC).size());
        assertEquals("setDeviceInfo", band.calls.get(band.calls.size() - 1)[0]);
    }

    /**
     * Sends the notification as a broadcast carrying package, user, text and post time, then
     * drains the main looper so the receiver has run before the caller reads band.calls. The time
     * extra is what the 300 ms repeat window is measured against.
     */
    private static void posted(String pkg, String user, String text, long time) {
        Intent intent = new Intent("pubufitproACTION_NOTIFY_NLS");
        intent.putExtra("notification_package", pkg);
        intent.putExtra("notification_user", user);
        intent.putExtra("notification_text", text);
        intent.putExtra("currentTimeMillis", time);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Ui.idle();
    }

    /**
     * Each of the eight apps posts 400 ms after the previous one, more than the 300 ms window, so
     * all of them reach the band. They arrive as types 2 to 9 in key order, with user and text as
     * the two strings. Then five posts must send nothing: the same app only 100 ms later, an app
     * with no switch, a null text, an app switched back off, and a ringing call with the call
     * reminder never enabled.
     */
    @Test
    public void onlyChosenAppsReachTheBandAndNotTwiceWithin300ms() {
        String[] keys = {"WECHAT", "MOBILEQQ", "FACEBOOK", "SKYPE", "TWITTER", "WHATSAPP", "LINE", "KAKAOTALK"};
        String[] apps = {"com.tencent.mm", "com.tencent.mobileqq", "com.facebook.orca", "com.skype.raider",
                "com.twitter.android", "com.whatsapp", "jp.naver.line.android", "com.kakao.talk"};
        Band band = Band.bound();
        band.startApp();
        for (String key : keys) {
            db.addRunningData("P_ENABLE_NEW_" + key, "true");
        }
        long time = 1000000;
        for (String app : apps) {
            // The time advances before each post, so the eight posts land at 1000400, 1000800 and
            // so on, up to 1003200.
            posted(app, "Bob", "hi", time += 400);
        }
        List<Object> types = new ArrayList<>();
        for (Object[] call : band.calls) {
            if (call[0].equals("setNotify")) {
                types.add(call[2]);
                assertEquals("Bob hi", call[3] + " " + call[4]);
            }
        }
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9), types);
        int sent = band.calls.size();
        // time + 100 leaves time unchanged, so the next post at time += 400 is still 400 ms after
        // the last one sent.
        posted("com.tencent.mm", "Bob", "again", time + 100);
        posted("org.example.mail", "Eve", "hi", time += 400);
        posted("com.tencent.mm", "Bob", null, time += 400);
        db.addRunningData("P_ENABLE_NEW_WHATSAPP", "false");
        posted("com.whatsapp", "Bob", "hi", time += 400);
        // the call reminder is off
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // Comparing only the size of band.calls shows that none of the five posts above led to any
        // call.
        assertEquals(sent, band.calls.size());
    }

    /** The band's answer as its characteristic reports it: 20 bytes, the rest zero. */
    private static void answer(Band band, int... bytes) throws Exception {
        // Each int is cut to its low eight bits, so 0xE8 is stored as a negative byte; bytes past
        // those given stay zero. The callback is read from the service's gattCallback field and
        // called with a null gatt.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(GattUuids.READ_CHARACTERISTIC), 0, 0);
        byte[] value = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        characteristic.setValue(value);
        ((BluetoothGattCallback) Band.get(BluetoothLeService.class, band.service, "gattCallback")).onCharacteristicChanged(null, characteristic);
        Ui.idle();
    }

    /**
     * Builds a 20-byte device-info answer whose last four bytes hold a CRC over bytes 1 to 15,
     * least significant byte first; for a CRC of 0x11223344, byte 16 gets 0x44 and byte 19 gets
     * 0x11. A false flag flips the lowest CRC bit, so only byte 16 differs. Byte 1, 101, is the
     * version the tests expect to see as V101.
     */
    private static int[] deviceInfo(boolean goodChecksum) {
        int[] reply = {0x0C, 101, 0, 0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0x01, 0x12, 0xAB, 0x56, 0x34, 0, 0, 0, 0, 0, 0, 0};
        long[] data = new long[15];
        for (int i = 0; i < data.length; i++) {
            data[i] = reply[i + 1];
        }
        long crc = CrcUtil.calculate(1247391573L, data) ^ (goodChecksum ? 0 : 1);
        for (int i = 0; i < 4; i++) {
            reply[16 + i] = (int) (crc >> (8 * i)) & 0xFF;
        }
        return reply;
    }

    /**
     * Opening tab 2 first puts the Device card on screen. A 0x0B answer then shows battery 80. In
     * the sport answer, steps 0xE8 0x03 read as 0x03E8 = 1000, and distance 0xBC 0x02 reads as 2 ×
     * 256 + 188 = 700; both are kept under P_TEMP keys suffixed with the band address.
     */
    @Test
    public void bandAnswersReachTheAppsCallback() throws Exception {
        Band band = Band.bound();
        DupMainActivity main = band.startApp();
        Ui.tab(main, 2);
        answer(band, 0x0B, 80, 1);
        assertTrue(Ui.texts(main).contains("80"));
        answer(band, deviceInfo(true));
        assertEquals("AB123456V101", db.getBleDeviceInfo().getNickname());
        assertTrue(Ui.texts(main).contains("Firmware : V101"));
        // current sport: 1000 steps, 50 kcal, 700 m, each least significant byte first
        answer(band, 0x03, 0, 0, 0, 0, 0xE8, 0x03, 0, 0, 50, 0, 0, 0, 0xBC, 0x02, 0, 0);
        assertEquals("700", db.getRunningData("P_TEMP_DISTANCE" + Band.MAC, ""));
        assertEquals("50", db.getRunningData("P_TEMP_CALORIE" + Band.MAC, ""));
        // a device-info answer that fails its checksum is not the band that was bound: it is let go
        answer(band, deviceInfo(false));
        // A failed checksum clears the stored address and ends the connection with
        // disconnectBt(true).
        assertEquals("", db.getBleDeviceInfo().getBleDeviceAddress());
        assertArrayEquals(new Object[]{"disconnectBt", true}, band.last("disconnectBt"));
    }

    /**
     * Turns the service's command queue into text, one packet per line. The regex cuts trailing
     * zero bytes, so padding after 04 0A disappears, but a real zero at a packet's end is cut as
     * well. Clearing the queue makes the next call return only the packets sent since.
     */
    private static String sent(Band band) {
        @SuppressWarnings("unchecked")
        List<byte[]> queue = (List<byte[]>) Band.get(BluetoothLeService.class, band.service, "cmdQueue");
        StringBuilder sb = new StringBuilder();
        for (byte[] packet : queue) {
            sb.append(DeviceUtils.toHexString(packet).replaceAll("( 00)+$", "")).append('\n');
        }
        queue.clear();
        return sb.toString();
    }

    /**
     * The first sent(band) discards the packets of the connect sequence. In the idle-time packet,
     * 8C 0A is 2700 least significant byte first (10 × 256 + 140), and 09 00 and 11 1E are 9:00
     * and 17:30. The sleep packet holds 13:00, 14:00, 21:30 and 7 in call order; the final zero
     * minute is cut by sent.
     */
    @Test
    public void commandsAreBuiltAsTheBandReadsThem() throws Exception {
        Band band = Band.bound();
        band.startApp();
        band.connected();
        sent(band);
        DupMainActivity.mService.setIdleTime(2700, 9, 0, 17, 30);
        DupMainActivity.mService.setSleepTime(13, 0, 14, 0, 21, 30, 7, 0);
        DupMainActivity.mService.setAutoHeartMode(true, 8, 0, 20, 0, 15, 20);
        DupMainActivity.mService.sendVibrationSignal(12);
        DupMainActivity.mService.setHourFormat(1);
        assertEquals("08 8C 0A 00 00 09 00 11 1E\n09 0D 00 0E 00 15 1E 07\n19 08 00 14 00 01 0F 0E\n04 0A\n1D 01\n", sent(band));
        // A notification goes out as packets with sequence bytes 01 to 04, and packet 02 carries
        // the name. The 28-character text fills packet 03 with 17 bytes after its three header
        // bytes, reaching 20, and puts the last 11 in packet 04.
        DupMainActivity.mService.setNotify("1700000000000", 2, "Bob", "Meet at the gym at six today");
        assertEquals("12 04 01 00 02 30 30 30 30\n12 04 02 42 6F 62\n"
                + "12 04 03 4D 65 65 74 20 61 74 20 74 68 65 20 67 79 6D 20 61\n12 04 04 74 20 73 69 78 20 74 6F 64 61 79\n", sent(band));
        // the same notification again is not sent twice
        DupMainActivity.mService.setNotify("1700000000000", 2, "Bob", "Meet at the gym at six today");
        // The empty string means the repeated notification produced no packet at all.
        assertEquals("", sent(band));
    }
}
