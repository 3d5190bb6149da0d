/*
 * Loads a firmware file fully into memory, appends a one-byte XOR checksum, and hands the result
 * out in blocks. setFileBlockSize must be called with a positive size before getNumberOfBlocks or
 * getBlock.
 */
package com.lanratra.ibraceletplus.pubufitpro.ota;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A firmware image as it is sent: the file's bytes followed by their checksum (the XOR of every
 * byte), cut into blocks of the block size.
 */
public class File {
    private final byte[] bytes;
    private int fileBlockSize;

    private File(byte[] image) {
        // Example: bytes 01 02 03 give 01^02 = 03, then 03^03 = 00.
        byte crc = 0;
        for (byte b : image) {
            crc ^= b;
        }
        bytes = Arrays.copyOf(image, image.length + 1);
        bytes[image.length] = crc;
    }

    public static File getByFileName(String filename) throws IOException {
        InputStream in = new FileInputStream(filename);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new File(out.toByteArray());
        } finally {
            // The stream is closed in finally, even when a read throws.
            in.close();
        }
    }

    public void setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
    }

    public int getNumberOfBlocks() {
        // The count rounds up: 11 bytes in blocks of 4 give 3 blocks, the last holding 3 bytes.
        return (bytes.length + fileBlockSize - 1) / fileBlockSize;
    }

    public byte[] getBlock(int index) {
        int start = index * fileBlockSize;
        // The last block is cut short at the end of the array rather than padded.
        return Arrays.copyOfRange(bytes, start, Math.min(start + fileBlockSize, bytes.length));
    }
}
