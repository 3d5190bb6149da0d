package com.meltelio.sdk.ble.keepfit.service.util;

/**
 * The 32-bit checksum of the band's device-info reply: CRC-32 (reflected polynomial 0xEDB88320)
 * over the low byte of each value, its register started at seed, with no final inversion.
 */
public class CrcUtil {
    public static long calculate(long seed, long[] data) {
        long crc = seed & 0xFFFFFFFFL;
        for (long value : data) {
            crc ^= value & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xEDB88320L : crc >>> 1;
            }
        }
        return crc;
    }
}
