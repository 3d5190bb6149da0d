package com.lanratra.ibraceletplus.pubufitpro.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * A firmware transfer to a band in its upgrade mode: the band, the image, the memory it is written to,
 * and the writes to the band's upgrade service. processStep runs the transfer's steps.
 */
public abstract class BluetoothManager {
    /** Memory device commands (the top byte of SUOTA_MEM_DEV). */
    static final int REBOOT = 0xFD000000;
    static final int END_OF_TRANSFER = 0xFE000000;

    protected final Context context;
    private BluetoothDevice device;
    private File file;
    protected int memoryType;
    protected int csGpio;
    protected int misoGpio;
    protected int mosiGpio;
    protected int sckGpio;

    BluetoothManager(Context context) {
        this.context = context;
    }

    public abstract void processStep(Intent intent);

    /** Tells the band to restart (into the new image when one was accepted). */
    public void sendRebootSignal() {
        writeInt(Uuid.SUOTA_MEM_DEV, REBOOT);
    }

    protected boolean writeInt(UUID uuid, int value) {
        byte[] bytes = new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
        return write(uuid, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    protected boolean write(UUID uuid, byte[] value, int writeType) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
        if (characteristic == null) {
            return false;
        }
        characteristic.setWriteType(writeType);
        characteristic.setValue(value);
        return BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
    }

    protected BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattService service = gatt == null ? null : gatt.getService(Uuid.SUOTA_SERVICE);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
    }

    public void setCS_GPIO(int gpio) {
        csGpio = gpio;
    }

    public void setMISO_GPIO(int gpio) {
        misoGpio = gpio;
    }

    public void setMOSI_GPIO(int gpio) {
        mosiGpio = gpio;
    }

    public void setSCK_GPIO(int gpio) {
        sckGpio = gpio;
    }
}
