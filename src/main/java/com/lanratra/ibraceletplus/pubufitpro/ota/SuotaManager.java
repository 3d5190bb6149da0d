package com.lanratra.ibraceletplus.pubufitpro.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;

import com.lanratra.ibraceletplus.pubufitpro.R;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * The SUOTA transfer: status notifications on, the memory device (an image for the memory type), the
 * GPIO map of that memory, then for each block its length (when it changes) and its chunks, the band
 * answering each whole block with CMP_OK; at last the end of transfer, which the band answers with
 * CMP_OK when the image and its checksum are right. Progress and the end go out as "ProgressUpdate"
 * (progress; error, 0 on success) and the upgrade's success or error broadcast.
 */
public class SuotaManager extends BluetoothManager {
    /** Status values the band notifies. */
    static final int STATUS_CMP_OK = 0x02;
    static final int STATUS_IMG_STARTED = 0x10;
    /** Memory device: an image (0x10) for the memory type, in the image bank the band picks (0). */
    private static final int IMAGE = 0x10;
    private static final int CHUNK_SIZE = 20;

    private int blockIndex;
    private int chunkIndex;
    private int patchLength;
    private boolean ended;

    public SuotaManager(Context context) {
        super(context);
    }

    @Override
    public void processStep(Intent intent) {
        int step = intent.getIntExtra("step", -1);
        int status = intent.getIntExtra("status", BluetoothGatt.GATT_SUCCESS);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finish(status);
            return;
        }
        if (intent.hasExtra("descriptor")) {
            step = 2;
        } else if (intent.hasExtra("characteristic")) {
            step = stepAfterWrite(UUID.fromString(intent.getStringExtra("characteristic")));
        } else if (intent.hasExtra("value")) {
            step = stepAfterStatus(intent.getIntExtra("value", -1));
        }
        boolean sent = true;
        switch (step) {
            case 1: // the band's status notifications
                blockIndex = 0;
                chunkIndex = 0;
                patchLength = 0;
                ended = false;
                BluetoothGattCharacteristic characteristic = getCharacteristic(Uuid.SUOTA_SERV_STATUS);
                sent = characteristic != null && BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                if (sent) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Uuid.CLIENT_CONFIG_DESCRIPTOR);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    sent = BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                }
                break;
            case 2: // the memory the image goes to
                sent = writeInt(Uuid.SUOTA_MEM_DEV, (IMAGE | memoryType) << 24);
                break;
            case 3: // the pins of that memory
                sent = writeInt(Uuid.SUOTA_GPIO_MAP, misoGpio << 24 | mosiGpio << 16 | csGpio << 8 | sckGpio);
                break;
            case 4: // the length of the blocks that follow
                patchLength = getFile().getBlock(blockIndex).length;
                sent = write(Uuid.SUOTA_PATCH_LEN, new byte[]{(byte) patchLength, (byte) (patchLength >> 8)},
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case 5: // the block's next chunk
                byte[] block = getFile().getBlock(blockIndex);
                int start = chunkIndex++ * CHUNK_SIZE;
                sent = write(Uuid.SUOTA_PATCH_DATA, Arrays.copyOfRange(block, start, Math.min(start + CHUNK_SIZE, block.length)),
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                break;
            case 6: // all sent: the band checks the image
                ended = true;
                sent = writeInt(Uuid.SUOTA_MEM_DEV, END_OF_TRANSFER);
                break;
            default:
                break;
        }
        if (!sent) {
            finish(BluetoothGatt.GATT_FAILURE);
        }
    }

    private int stepAfterWrite(UUID uuid) {
        if (Uuid.SUOTA_GPIO_MAP.equals(uuid)) {
            return 4;
        }
        if (Uuid.SUOTA_PATCH_LEN.equals(uuid)
                || Uuid.SUOTA_PATCH_DATA.equals(uuid) && chunkIndex * CHUNK_SIZE < getFile().getBlock(blockIndex).length) {
            return 5;
        }
        return -1; // the band's status comes next
    }

    private int stepAfterStatus(int status) {
        if (status == STATUS_IMG_STARTED) {
            return 3;
        }
        if (status != STATUS_CMP_OK || ended) {
            finish(status == STATUS_CMP_OK ? 0 : status);
            return -1;
        }
        blockIndex++;
        chunkIndex = 0;
        int blocks = getFile().getNumberOfBlocks();
        Intent intent = new Intent("ProgressUpdate");
        intent.putExtra("progress", blockIndex * 100 / blocks);
        context.sendBroadcast(intent);
        if (blockIndex == blocks) {
            return 6;
        }
        return getFile().getBlock(blockIndex).length != patchLength ? 4 : 5;
    }

    private void finish(int error) {
        Intent progress = new Intent("ProgressUpdate");
        progress.putExtra("progress", blockIndex * 100 / getFile().getNumberOfBlocks());
        progress.putExtra("error", error);
        context.sendBroadcast(progress);
        Intent intent;
        if (error == 0) {
            intent = new Intent("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS");
        } else {
            intent = new Intent("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_ERROR");
            intent.putExtra("error", context.getString(R.string.upgrade_new_firmware_version_failure)
                    + String.format(Locale.US, " (0x%02X)", error));
        }
        context.sendBroadcast(intent);
    }
}
