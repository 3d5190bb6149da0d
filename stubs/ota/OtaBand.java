/*
 * Stand-in for the band in its upgrade (OTA) mode, on Robolectric's Bluetooth shadows: a plain
 * device model for tests, not the band's firmware. Once started it advertises (its MAC without colons
 * as its name, the SUOTA service UUID) to the phone's running LE scans; a connection gets its SUOTA
 * service. It takes the memory device, the block length and the blocks, answers every whole block and
 * the end of transfer on the status characteristic (when notifications are on), and at the end checks
 * the XOR checksum of all it was sent and the image header (signature 70 51, code size at 4, CRC-32
 * of the code at 8, little-endian; the code follows the 64-byte header). A reboot command disconnects.
 */
package stubs.ota;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.lanratra.ibraceletplus.pubufitpro.ota.Uuid;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class OtaBand {
    /** Status values notified on the status characteristic. */
    private static final int CMP_OK = 0x02;
    private static final int CRC_ERR = 0x04;
    private static final int INVAL_MEM_TYPE = 0x08;
    private static final int IMG_STARTED = 0x10;
    private static final int INVAL_IMG_HDR = 0x12;
    private static final int INVAL_IMG_SIZE = 0x13;
    /** Memory device commands (top byte): an image to the SPI flash, end of transfer, reboot. */
    private static final int IMAGE_SPI_FLASH = 0x13;
    private static final int END = 0xFE;
    private static final int REBOOT = 0xFD;
    private static final int HEADER_SIZE = 64;
    private static final long ADVERTISING_INTERVAL_MS = 1000;
    private static final long CONNECTION_DELAY_MS = 100;

    private final String address;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(Uuid.SUOTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic status;
    private volatile boolean advertising;
    private BluetoothGattCallback app;
    private boolean notifying;
    private int patchLength;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private byte[] image;

    /** The band with this MAC address (upper-case, with colons), in its upgrade mode. */
    public OtaBand(String address) {
        this.address = address;
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(address.replace(":", ""));
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int permission = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        service.addCharacteristic(new BluetoothGattCharacteristic(Uuid.SUOTA_MEM_DEV, write, permission));
        service.addCharacteristic(new BluetoothGattCharacteristic(Uuid.SUOTA_GPIO_MAP, write, permission));
        service.addCharacteristic(new BluetoothGattCharacteristic(Uuid.SUOTA_PATCH_LEN, write, permission));
        service.addCharacteristic(new BluetoothGattCharacteristic(Uuid.SUOTA_PATCH_DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, permission));
        status = new BluetoothGattCharacteristic(Uuid.SUOTA_SERV_STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, permission);
        status.addDescriptor(new BluetoothGattDescriptor(Uuid.CLIENT_CONFIG_DESCRIPTOR, permission));
        service.addCharacteristic(status);
    }

    /** Powers the band on in its upgrade mode: it advertises every second until a phone connects. */
    public void start() {
        advertising = true;
        handler.post(advertise);
    }

    /** The image the band accepted at the end of a transfer (without the checksum byte), else null. */
    public byte[] getImage() {
        return image;
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!advertising) {
                return;
            }
            byte[] name = device.getName().getBytes(StandardCharsets.US_ASCII);
            ByteBuffer record = ByteBuffer.allocate(9 + name.length);
            record.put(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xF5, (byte) 0xFE, (byte) (name.length + 1), 0x09}).put(name);
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -50, record.array());
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** A phone opened a GATT client (its connectGatt): stop advertising, connect, offer the service. */
    private void connected(BluetoothGatt gatt) {
        advertising = false;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                take(gatt, characteristic.getUuid(), characteristic.getValue());
                app.onCharacteristicWrite(gatt, characteristic, status);
            }
        });
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(status);
        notifying = false;
        handler.postDelayed(() -> shadow.notifyConnection(address), CONNECTION_DELAY_MS);
    }

    private void take(BluetoothGatt gatt, UUID uuid, byte[] value) {
        ByteBuffer data = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        if (Uuid.SUOTA_MEM_DEV.equals(uuid)) {
            int command = data.getInt(0) >>> 24;
            if (command == IMAGE_SPI_FLASH) {
                received.reset();
                block.reset();
                image = null;
                answer(gatt, IMG_STARTED);
            } else if (command == END) {
                answer(gatt, check());
            } else if (command == REBOOT) {
                handler.post(() -> shadowOf(gatt).notifyDisconnection(address));
            } else {
                answer(gatt, INVAL_MEM_TYPE);
            }
        } else if (Uuid.SUOTA_PATCH_LEN.equals(uuid)) {
            patchLength = data.getShort(0) & 0xFFFF;
        } else if (Uuid.SUOTA_PATCH_DATA.equals(uuid)) {
            block.write(value, 0, value.length);
            if (block.size() >= patchLength) {
                received.write(block.toByteArray(), 0, block.size());
                block.reset();
                answer(gatt, CMP_OK);
            }
        }
    }

    /** The end of transfer: the checksum of all bytes sent, then the image header and its CRC-32. */
    private int check() {
        byte[] data = received.toByteArray();
        byte xor = 0;
        for (byte b : data) {
            xor ^= b;
        }
        if (data.length == 0 || xor != 0) {
            return CRC_ERR;
        }
        byte[] img = Arrays.copyOf(data, data.length - 1);
        if (img.length < HEADER_SIZE || img[0] != 0x70 || img[1] != 0x51) {
            return INVAL_IMG_HDR;
        }
        ByteBuffer header = ByteBuffer.wrap(img).order(ByteOrder.LITTLE_ENDIAN);
        if (header.getInt(4) != img.length - HEADER_SIZE) {
            return INVAL_IMG_SIZE;
        }
        CRC32 crc = new CRC32();
        crc.update(img, HEADER_SIZE, img.length - HEADER_SIZE);
        if ((int) crc.getValue() != header.getInt(8)) {
            return CRC_ERR;
        }
        image = img;
        return CMP_OK;
    }

    private void answer(BluetoothGatt gatt, int value) {
        if (notifying) {
            handler.post(() -> {
                byte[] bytes = {(byte) value};
                status.setValue(bytes);
                app.onCharacteristicChanged(gatt, status, bytes);
            });
        }
    }
}
