package BraneTra;

import java.util.Arrays;

/**
 * The body of a message: its length as a 4-byte integer, then its bytes.
 */
class MessageBody
{
    byte[] data = new byte[0];
    boolean complete;

    public void writeTo(final ByteWriter out) {
        out.writeInt(this.data.length);
        out.write(this.data);
    }

    /**
     * Returns the offset after the body, or offset itself (complete = false) when the buffer ends
     * first.
     */
    public int read(final byte[] buffer, final int offset) {
        // Complete only when the 4-byte length and all the bytes it announces fit in the buffer.
        // For example, a length of 10 at offset 0 needs 14 bytes.
        this.complete = offset + 4 <= buffer.length && ProtocolMessage.readInt(buffer, offset) <= buffer.length - offset - 4;
        if (!this.complete) {
            // Nothing is consumed and data keeps its old value, so reading can start again at the
            // same offset.
            return offset;
        }
        this.data = Arrays.copyOfRange(buffer, offset + 4, offset + 4 + ProtocolMessage.readInt(buffer, offset));
        return offset + 4 + this.data.length;
    }
}
