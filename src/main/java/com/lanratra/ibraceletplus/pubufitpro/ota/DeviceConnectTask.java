/*
 * Opens the GATT link in doInBackground, then turns each callback into an app broadcast. On
 * connect it stores the connection in BluetoothGattSingleton, where BluetoothManager's writes look
 * it up, and only then starts service discovery. The transfer may proceed only after discovery
 * succeeds and the upgrade service is present. A disconnect closes the connection. The callbacks
 * run on a Binder thread, so receivers get their broadcasts asynchronously.
 */
package com.lanratra.ibraceletplus.pubufitpro.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Connects to the band in its upgrade mode and hands each GATT event on as a broadcast: "ConnectionState"
 * (state), the services found as "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING", and writes
 * and status notifications as "BluetoothGattUpdate" (descriptor, characteristic or value), which
 * OtaActivity gives to its BluetoothManager.
 */
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {
    private final Context context;
    private final BluetoothDevice device;

    public DeviceConnectTask(Context context, BluetoothDevice device, BluetoothManager bluetoothManager) {
        this.context = context;
        this.device = device;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // autoConnect false asks for a direct connection attempt. Events arrive later through
        // callback, and a null result makes the task return false.
        BluetoothGatt gatt = device.connectGatt(context, false, callback);
        publishProgress(gatt);
        return gatt != null;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Intent intent = new Intent("ConnectionState");
            intent.putExtra("state", newState);
            context.sendBroadcast(intent);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The singleton must be set before discovery, because the writes that follow the
                // proceed broadcast fetch the connection from it.
                BluetoothGattSingleton.setGatt(gatt);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery, or a band without the upgrade service, sends no broadcast, so
            // the transfer never starts.
            if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(Uuid.SUOTA_SERVICE) != null) {
                context.sendBroadcast(new Intent("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING"));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            update("descriptor", descriptor.getCharacteristic().getUuid().toString(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            update("characteristic", characteristic.getUuid().toString(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent("BluetoothGattUpdate");
            // Only the first byte is read, as an unsigned value from 0 to 255.
            intent.putExtra("value", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
            context.sendBroadcast(intent);
        }

        private void update(String kind, String uuid, int status) {
            // The extra's key is the kind, so a receiver tells a descriptor write from a
            // characteristic write by which key is present, with the UUID as its value.
            Intent intent = new Intent("BluetoothGattUpdate");
            intent.putExtra(kind, uuid);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
        }
    };
}
