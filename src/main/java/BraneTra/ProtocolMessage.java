package BraneTra;

/**
 * A message of the wire protocol. Every message ends with its type code, a 4-byte integer.
 */
abstract class ProtocolMessage
{
    protected int messageType;

    public abstract void writeTo(final ByteWriter out) throws EncodeException;

    /**
     * Reads the message from offset and returns the offset where reading stopped.
     */
    protected abstract int parse(final byte[] buffer, final int offset);

    /**
     * Reads the closing type code; with fewer than 4 bytes left it stops at offset.
     */
    protected int parseRemainder(final byte[] buffer, final int offset) {
        // A short buffer leaves messageType unchanged, which shows only as the unchanged offset.
        if (offset + 4 > buffer.length) {
            return offset;
        }
        this.messageType = readInt(buffer, offset);
        return offset + 4;
    }

    /**
     * The 4-byte big-endian integer at offset.
     */
    static int readInt(final byte[] buffer, final int offset) {
        // Masking each byte stops sign extension. For example, 00 00 01 02 gives 258. The caller
        // must make sure four bytes are there.
        return (buffer[offset] & 0xff) << 24 | (buffer[offset + 1] & 0xff) << 16 | (buffer[offset + 2] & 0xff) << 8 | (buffer[offset + 3] & 0xff);
    }
}
