package BraneTra;

/**
 * The header of a message: its sequence number, a 4-byte integer.
 */
class MessageHeader
{
    int sequence;
    boolean complete;

    public void writeTo(final ByteWriter out) {
        out.writeInt(this.sequence);
    }

    /**
     * Returns the offset after the header, or offset itself (complete = false) when the buffer
     * ends first.
     */
    public int read(final byte[] buffer, final int offset) {
        // On a short buffer, sequence keeps its old value and the offset is returned unchanged.
        this.complete = offset + 4 <= buffer.length;
        if (!this.complete) {
            return offset;
        }
        this.sequence = ProtocolMessage.readInt(buffer, offset);
        return offset + 4;
    }
}
