package com.lanratra.ibraceletplus.pubufitpro.ota;

import android.bluetooth.BluetoothGatt;

/** The GATT connection to the band being upgraded. */
public class BluetoothGattSingleton {
    private static BluetoothGatt gatt;

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt bluetoothGatt) {
        gatt = bluetoothGatt;
    }
}
