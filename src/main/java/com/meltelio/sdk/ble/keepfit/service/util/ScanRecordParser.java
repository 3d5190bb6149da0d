package com.meltelio.sdk.ble.keepfit.service.util;

import java.nio.charset.Charset;

/**
 * Reads a BLE advertisement: a run of [length][type][data] structures, length counting type and data.
 */
public class ScanRecordParser {
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;

    /**
     * True when the record is well formed and, where asked, carries a name (starting with namePrefix
     * when one is given).
     */
    public static boolean matches(byte[] scanRecord, String namePrefix, boolean requireName) {
        if (scanRecord == null) {
            return false;
        }
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0) {
                break;
            }
            if (i + 1 + length > scanRecord.length) {
                return false;
            }
            i += 1 + length;
        }
        String name = parseName(scanRecord);
        if (name == null) {
            return !requireName && namePrefix == null;
        }
        return namePrefix == null || name.startsWith(namePrefix);
    }

    /** The complete local name, else the shortened one, else null. */
    public static String parseName(byte[] scanRecord) {
        String shortName = null;
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == TYPE_COMPLETE_NAME || type == TYPE_SHORT_NAME) {
                String name = new String(scanRecord, i + 2, length - 1, Charset.forName("UTF-8"));
                if (type == TYPE_COMPLETE_NAME) {
                    return name;
                }
                shortName = name;
            }
            i += 1 + length;
        }
        return shortName;
    }
}
