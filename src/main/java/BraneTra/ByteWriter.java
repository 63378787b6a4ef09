/*
 * Appends raw byte arrays and 4-byte integers to a growing buffer and returns a copy of everything
 * written so far.
 */
package BraneTra;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes of a message; integers are 4 bytes, big-endian.
 */
class ByteWriter
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeInt(final int value) {
        // Most significant byte first, so 258 is written as 00 00 01 02.
        this.write(new byte[] { (byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value });
    }

    public void write(final byte[] bytes) {
        this.out.write(bytes, 0, bytes.length);
    }

    public byte[] toByteArray() {
        return this.out.toByteArray();
    }
}
