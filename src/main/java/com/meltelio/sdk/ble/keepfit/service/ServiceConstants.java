package com.meltelio.sdk.ble.keepfit.service;

/**
 * Broadcast actions and settings shared by the service's parts.
 * The actions carry the host app's package name (set by init), so two apps with this SDK don't hear each other.
 */
public class ServiceConstants {
    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
    public static String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    public static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public static String ACTION_GATT_RESTART = "ACTION_GATT_RESTART";
    public static String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    public static String ACTION_DATA_CHANGED = "ACTION_DATA_CHANGED";
    public static String ACTION_CMD_TIMEOUT = "ACTION_CMD_TIMEOUT";

    /** 1: only the session commands c4, fc and fd wait for the band's answer; 2: the f1 to ff history commands too. */
    public static int protocolMode = 1;

    /** The SDK log file is logTag + logPath under external storage (see openSDKLog); none while logPath is empty. */
    public static String logTag = "";
    public static String logPath = "";

    public static void init(String packageName) {
        String prefix = packageName + ".";
        ACTION_GATT_CONNECTED = prefix + "ACTION_GATT_CONNECTED";
        ACTION_GATT_DISCONNECTED = prefix + "ACTION_GATT_DISCONNECTED";
        ACTION_GATT_SERVICES_DISCOVERED = prefix + "ACTION_GATT_SERVICES_DISCOVERED";
        ACTION_GATT_RESTART = prefix + "ACTION_GATT_RESTART";
        ACTION_DATA_AVAILABLE = prefix + "ACTION_DATA_AVAILABLE";
        ACTION_DATA_CHANGED = prefix + "ACTION_DATA_CHANGED";
        ACTION_CMD_TIMEOUT = prefix + "ACTION_CMD_TIMEOUT";
    }
}
