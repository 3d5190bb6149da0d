package com.meltelio.sdk.ble.keepfit.service.model;

/**
 * GATT UUIDs the service looks for. The band answers on READ_CHARACTERISTIC (notify) and takes the
 * 20-byte commands on WRITE_CHARACTERISTIC; the other two are the Bluetooth SIG's standard ones.
 */
public class GattUuids {
    public static final String READ_CHARACTERISTIC = "5c3a0002-7e41-4b8d-9f6a-2d1e8b0c4f71";
    public static final String WRITE_CHARACTERISTIC = "5c3a0003-7e41-4b8d-9f6a-2d1e8b0c4f71";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
}
