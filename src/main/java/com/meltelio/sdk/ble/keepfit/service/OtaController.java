package com.meltelio.sdk.ble.keepfit.service;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.RemoteException;

import com.meltelio.sdk.ble.keepfit.service.util.SdkLog;

/**
 * The SDK side of getOtaInfo: reports the band's firmware to the app's callback. The SDK holds no
 * firmware image (the app upgrades the band itself, in its ota package), so an update that the scan
 * starts ends at once with RESULT_NO_FIRMWARE, reported through the service's "ProgressUpdate" broadcast.
 */
public class OtaController {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NO_FIRMWARE = 1;
    /** onGetOtaUpdate states: the second value is a result code, or a progress in percent. */
    public static final int STATUS_RESULT = 1;
    public static final int STATUS_PROGRESS = 2;

    private static final String TAG = "OtaController";

    /** Set by getOtaInfo: look for the band in its upgrade mode (it then advertises its MAC as its name). */
    public boolean checkNewVersion = false;
    /** The band reported device type 100: it is in its upgrade mode already. */
    public boolean otaMode = false;

    private final BluetoothLeService service;

    public OtaController(BluetoothLeService service) {
        this.service = service;
    }

    public void checkVersion(String mac, String version, int deviceType) {
        SdkLog.info(TAG, "checkVersion " + mac + " " + version + " type " + deviceType);
        try {
            if (service.serviceCallback != null) {
                service.serviceCallback.onGetOtaInfo(deviceType == 100, version, "");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startUpdate(BluetoothDevice device) {
        SdkLog.info(TAG, "startUpdate " + device.getAddress() + ": no firmware image");
        checkNewVersion = false;
        otaMode = false;
        Intent intent = new Intent("ProgressUpdate");
        intent.putExtra("error", RESULT_NO_FIRMWARE);
        service.sendBroadcast(intent);
    }
}
