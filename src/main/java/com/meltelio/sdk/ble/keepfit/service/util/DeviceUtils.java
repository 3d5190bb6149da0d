/*
 * Gathers phone facts for the SDK (protocol version, Android ID, maker and model, OS release) and
 * turns bytes into text and bit flags. toBits and mergeBits together lay several bytes out as one
 * flag array, with the first byte's lowest bit first.
 */
package com.meltelio.sdk.ble.keepfit.service.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {
    private static final String PROTOCOL_VERSION = "1.0";

    public static String getProtocolVersion() {
        return PROTOCOL_VERSION;
    }

    public static String getPhoneId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android ID becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    public static String getPhoneName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneOs(Context context) {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /** "0A 1B ..." */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // A negative byte prints as its unsigned value, so {0x0A, -1} gives "0A FF"; trim
            // drops the space after the last byte.
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }

    /** The eight bits of a byte, lowest first. */
    public static boolean[] toBits(int value) {
        boolean[] bits = new boolean[8];
        for (int i = 0; i < bits.length; i++) {
            // Only the low eight bits are read: 0x105 gives true, false, true and then five false.
            bits[i] = ((value >> i) & 1) != 0;
        }
        return bits;
    }

    public static boolean[] mergeBits(boolean[]... parts) {
        int length = 0;
        for (boolean[] part : parts) {
            length += part.length;
        }
        boolean[] merged = new boolean[length];
        int offset = 0;
        for (boolean[] part : parts) {
            // Parts are copied in argument order, so two toBits results give 16 flags, with the
            // first byte at indices 0 to 7.
            System.arraycopy(part, 0, merged, offset, part.length);
            offset += part.length;
        }
        return merged;
    }
}
