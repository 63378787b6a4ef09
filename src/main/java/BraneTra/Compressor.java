package BraneTra;

/**
 * The compression choice of a connection. When on, messages carry a compressor block: the
 * compression code 2 as a 4-byte integer.
 */
class Compressor
{
    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void writeTo(final ByteWriter out) {
        // Code 2 is written whether or not compression is enabled; callers decide when to write
        // the block.
        out.writeInt(2);
    }

    /**
     * Returns the offset after the block, or offset itself when the buffer ends first.
     */
    public int read(final byte[] buffer, final int offset) {
        // A short buffer leaves the enabled flag unchanged.
        if (offset + 4 > buffer.length) {
            return offset;
        }
        // Any code other than 2 turns compression off.
        this.enabled = ProtocolMessage.readInt(buffer, offset) == 2;
        return offset + 4;
    }
}
