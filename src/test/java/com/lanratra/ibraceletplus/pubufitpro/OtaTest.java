/*
 * Runs the firmware upgrade from the device tab's settings through OtaActivity to an OtaBand, and
 * checks success, a CRC failure, a short version check and progress reporting without the home
 * callback. upgrade builds a firmware image, writes it under AppHarness.stubData, runs check to
 * open the screen and report the band's version, confirms the offer dialog, answers the
 * device-mode request, then starts the OtaBand and waits on tvMessage. until moves the main looper
 * and real time forward together while it polls a condition.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.ota.OtaActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.SettingMoreActivity;
import com.meltelio.sdk.ble.keepfit.service.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import stubs.ota.OtaBand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31: from tvOta to the upgraded band (or the failure a wrong CRC gives), through the ota package and the OTA-mode band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    /**
     * Each round advances the main looper by 100 ms and sleeps 10 ms of real time so other threads
     * can run; it fails once more than looperMillis of looper time has passed, so 10000 allows 101
     * rounds.
     */
    private static void until(BooleanSupplier condition, long looperMillis) throws Exception {
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t > looperMillis) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * The image last served, compared with what the band received.
     */
    private ByteBuffer image;
    /**
     * The band in OTA mode created by upgrade and read back after the run.
     */
    private OtaBand upgrading;

    /** Serves firmware whose header holds the code's CRC-32 plus wrongCrc; upgrades until the screen shows end. */
    private OtaActivity upgrade(int wrongCrc, int end) throws Exception {
        // 3000 bytes of code, each the low byte of i * 7, whose CRC-32 goes into the header.
        byte[] code = new byte[3000];
        for (int i = 0; i < code.length; i++) {
            code[i] = (byte) (i * 7);
        }
        CRC32 crc = new CRC32();
        crc.update(code);
        // A 64-byte little-endian header precedes the code: two fixed bytes, a zero short, the
        // code length 3000 and the CRC-32 plus wrongCrc, then zeros up to offset 64.
        image = ByteBuffer.allocate(64 + code.length).order(ByteOrder.LITTLE_ENDIAN);
        image.put((byte) 0x70).put((byte) 0x51).putShort((short) 0).putInt(code.length).putInt((int) crc.getValue() + wrongCrc);
        image.position(64);
        image.put(code);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Band band = Band.bound();
        // The served name AB123456V102 matches the band's reported parts AB12 and 3456, and 102 is
        // above the 101 that check reports, so an upgrade is offered.
        File firmware = new File(AppHarness.stubData(), "firmware/AB123456V102.bin");
        firmware.getParentFile().mkdirs();
        Files.write(firmware.toPath(), image.array());
        upgrading = new OtaBand(Band.MAC);
        OtaActivity ota = check(band, "AB12", "3456");
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation the app asks the band to switch mode with 1 as the second
        // argument, and the test answers with onSetDeviceMode(1).
        until(() -> band.last("setDeviceMode") != null, 10000);
        assertEquals(1, band.last("setDeviceMode")[1]);
        long received = System.nanoTime();
        band.callback().onSetDeviceMode(1);
        Ui.idle();
        // Handling that answer must come back in under 3 s; a main thread blocked waiting on the
        // band fails here.
        assertTrue("the main thread waits on the band", System.nanoTime() - received < 3_000_000_000L);
        upgrading.start();
        TextView message = ota.findViewById(R.id.tvMessage);
        // Up to 60 s of looper time for the transfer to end with the expected message.
        until(() -> message.getText().toString().equals(ota.getString(end)), 60000);
        return ota;
    }

    /** Opens the firmware screen from the device tab and checks; the band answers with the two parts of its version. */
    private static OtaActivity check(Band band, String deviceVersion, String uiVersion) throws Exception {
        DupMainActivity main = band.startApp();
        Ui.tab(main, 2);
        Ui.click(main, R.id.tvMore);
        Ui.click(Ui.open(SettingMoreActivity.class), R.id.tvOta);
        OtaActivity ota = Ui.open(OtaActivity.class);
        Ui.click(ota, R.id.bCheck);
        band.callback().onGetDeviceInfo(101, "hw", deviceVersion, uiVersion, 1);
        return ota;
    }

    /** A version shorter than the usual 12 characters is checked like any other. */
    @Test
    public void aShortFirmwareVersionIsChecked() throws Exception {
        // The parts AB and 12 make a four-character version, and the check still ends with the
        // newest-version message.
        OtaActivity ota = check(Band.bound(), "AB", "12");
        TextView message = ota.findViewById(R.id.tvMessage);
        until(() -> message.getText().toString().equals(ota.getString(R.string.cur_firmware_version_is_newest)), 10000);
    }

    @Test
    public void upgradesTheBandsFirmware() throws Exception {
        OtaActivity ota = upgrade(0, R.string.upgrade_new_firmware_version_success);
        // A full run leaves progress at 100 and the band holding the whole image, header included.
        assertEquals(100, ((ProgressBar) ota.findViewById(R.id.pbOta)).getProgress());
        assertArrayEquals(image.array(), upgrading.getImage());
    }

    /** The band answers a wrong CRC-32 with 0x04: the upgrade fails and the band keeps no image. */
    @Test
    public void aFileWithAWrongCrcFails() throws Exception {
        // wrongCrc 1 puts a CRC one above the code's real one into the header.
        OtaActivity ota = upgrade(1, R.string.upgrade_new_firmware_version_failure);
        assertEquals(ota.getString(R.string.upgrade_new_firmware_version_failure) + " (0x04)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(upgrading.getImage());
    }

    /** The upgrade goes on reporting progress after the home screen let go of its callback: the service keeps it. */
    @Test
    public void progressAfterTheCallbackIsGone() throws Exception {
        Band band = Band.bound();
        band.startApp();
        // The home screen's callback is removed from the static mService before the progress
        // broadcast goes out.
        DupMainActivity.mService.unregisterCallback(band.callback());
        Intent progress = new Intent("ProgressUpdate");
        progress.putExtra("progress", 40);
        RuntimeEnvironment.getApplication().sendBroadcast(progress);
        Ui.idle();
        // The service's otaProgress field holds the 40 from the broadcast, so the broadcast
        // reaches the service with no callback registered.
        assertEquals(40, Band.get(BluetoothLeService.class, band.service, "otaProgress"));
    }
}
