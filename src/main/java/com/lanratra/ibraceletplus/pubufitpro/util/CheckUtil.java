package com.lanratra.ibraceletplus.pubufitpro.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Checks made before a job: each shows the caller's message when the job can't go on and
 * returns whether it may.
 */
public class CheckUtil {

    private static final int REQUEST_PERMISSION = 100;

    public static boolean checkNetwork(Activity activity, String message) {
        if (HttpUtil.isNetworkConnected(activity)) {
            return true;
        }
        show(activity, message);
        return false;
    }

    /**
     * Bluetooth must be there and on.
     */
    public static boolean checkBluetooth(Activity activity, String message) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        show(activity, message);
        return false;
    }

    /**
     * Location (GPS or network) must be on.
     */
    public static boolean checkGps(Activity activity, String message) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return true;
        }
        show(activity, message);
        return false;
    }

    /**
     * True when permission is granted; else the user is asked for it and false is returned.
     */
    public static boolean checkPermission(Activity activity, String message, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        show(activity, message);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
        return false;
    }

    private static void show(Activity activity, String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
