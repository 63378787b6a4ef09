/*
 * Appends bytes to a growing array and reads them back from a separate read position, so reading
 * and writing do not disturb each other. Every read first checks that enough written bytes remain;
 * otherwise it throws IllegalStateException and consumes nothing. The variable-length integer
 * writer and reader use the same size prefix, so a writeVarInt can be undone by a readVarInt.
 */
package BraneTra;

import java.util.Arrays;

/**
 * Bytes of a packet, written at the end and read from the front. Variable-length integers take
 * 1, 2, 4 or 8 bytes, big-endian, with the top two bits of the first byte giving the size (0-3);
 * they hold values up to 2^62 - 1.
 */
class PacketBuffer
{
    /**
     * Only the first length bytes are content; the rest is spare capacity.
     */
    private byte[] data;
    private int length;
    private int position;

    public PacketBuffer() {
        this.data = new byte[64];
    }

    public PacketBuffer(final byte[] bytes) {
        // Cloned, so later appends never touch the caller's array.
        this.data = bytes.clone();
        this.length = bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(this.data, this.length);
    }

    public int readByte() {
        this.require(1);
        // Masked to 0-255 so bytes above 0x7f do not come back negative.
        return this.data[this.position++] & 0xff;
    }

    public byte[] readBytes(final int count) {
        this.require(count);
        final byte[] bytes = Arrays.copyOfRange(this.data, this.position, this.position + count);
        this.position += count;
        return bytes;
    }

    public long readVarInt() {
        final int first = this.readByte();
        long value = first & 0x3f;
        // The top two bits select a total of 1, 2, 4 or 8 bytes, so the loop reads that many minus
        // one. Example: 0x41 then 0x2C gives size 1, two bytes, and (0x01 << 8) | 0x2C = 300.
        for (int i = (1 << (first >> 6)) - 1; i > 0; --i) {
            value = (value << 8) | this.readByte();
        }
        return value;
    }

    public void writeByte(final int b) {
        if (this.length == this.data.length) {
            // When the array is full, its capacity doubles.
            this.data = Arrays.copyOf(this.data, this.length * 2);
        }
        this.data[this.length++] = (byte)b;
    }

    public void writeVarInt(final long value) {
        if (value < 0 || value > 0x3fffffffffffffffL) {
            throw new IllegalArgumentException("Variable-length integer out of range: " + value);
        }
        // Picks the smallest form whose 6, 14, 30 or 62 value bits hold the value. Example: 300 is
        // 0x40 or more but below 0x4000, so it gets size 1, two bytes.
        final int size = (value < 0x40) ? 0 : (value < 0x4000) ? 1 : (value < 0x40000000) ? 2 : 3;
        final int count = 1 << size;
        // The first byte carries the highest value byte with the size in its top two bits; the
        // range check keeps those bits free. For 300 this is 0x01 | 0x40 = 0x41, then 0x2C
        // follows.
        this.writeByte((int)(value >>> ((count - 1) * 8)) | (size << 6));
        for (int i = count - 2; i >= 0; --i) {
            this.writeByte((int)(value >>> (i * 8)));
        }
    }

    /**
     * The length as a variable-length integer, then the bytes.
     */
    public void writeBytesWithLength(final byte[] bytes) {
        this.writeVarInt(bytes.length);
        for (final byte b : bytes) {
            this.writeByte(b);
        }
    }

    private void require(final int count) {
        // A negative count is refused along with a short buffer, so readBytes never copies a
        // reversed range.
        if (count < 0 || this.position + count > this.length) {
            throw new IllegalStateException("Packet too short: " + count + " byte(s) needed at " + this.position + ", " + this.length + " in all.");
        }
    }
}
