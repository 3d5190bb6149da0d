package com.lanratra.ibraceletplus.pubufitpro.ota;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The UUIDs of the SUOTA service a band offers in its upgrade mode, and the service UUIDs read from
 * an advertisement.
 */
public class Uuid {
    public static final UUID SUOTA_SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    /** Memory device (uint32): the memory the image goes to, or a command such as end and reboot. */
    public static final UUID SUOTA_MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    /** GPIO map (uint32) of the external memory. */
    public static final UUID SUOTA_GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    /** Patch length (uint16): the size of the blocks that follow. */
    public static final UUID SUOTA_PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    /** Patch data: the chunks of a block. */
    public static final UUID SUOTA_PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    /** Service status (uint8, notified). */
    public static final UUID SUOTA_SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final long BASE_UUID_LSB = 0x800000805f9b34fbL;

    /**
     * The service UUIDs (16, 32 and 128-bit lists, complete or not) of an advertisement: a run of
     * [length][type][data] structures, the length counting type and data, values little-endian.
     */
    public static List<UUID> parseFromAdvertisementData(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<>();
        int i = 0;
        while (advertisedData != null && i + 1 < advertisedData.length) {
            int length = advertisedData[i] & 0xFF;
            if (length == 0 || i + 1 + length > advertisedData.length) {
                break;
            }
            int type = advertisedData[i + 1] & 0xFF;
            int width = type == 0x02 || type == 0x03 ? 2 : type == 0x04 || type == 0x05 ? 4 : type == 0x06 || type == 0x07 ? 16 : 0;
            for (int p = i + 2; width > 0 && p + width <= i + 1 + length; p += width) {
                if (width == 16) {
                    uuids.add(new UUID(littleEndian(advertisedData, p + 8, 8), littleEndian(advertisedData, p, 8)));
                } else {
                    uuids.add(new UUID((littleEndian(advertisedData, p, width) << 32) | 0x1000L, BASE_UUID_LSB));
                }
            }
            i += 1 + length;
        }
        return uuids;
    }

    private static long littleEndian(byte[] data, int offset, int count) {
        long value = 0;
        for (int k = count - 1; k >= 0; k--) {
            value = (value << 8) | (data[offset + k] & 0xFF);
        }
        return value;
    }
}
