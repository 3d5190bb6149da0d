package com.meltelio.sdk.ble.keepfit.service.util;

public class ByteConverter {
    /** The four bytes of value, least significant first, as the band's packets carry numbers. */
    public static byte[] toBytes(int value) {
        return new byte[] {
                (byte) value,
                (byte) (value >> 8),
                (byte) (value >> 16),
                (byte) (value >> 24),
        };
    }
}
