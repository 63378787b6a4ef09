/*
 * Starts each message with an encoded integer 65 and tag 192. It then appends strings, byte arrays
 * and names as fields numbered 0, 1 and 2.
 */
package BraneTra;

class PacketWriter extends TlvWriter
{
    public PacketWriter() {
        this.append(this.encodeInteger(65L));
        this.setTag(192);
    }
    
    public void writeString(final String s) {
        this.appendField(this.encodeString(s), 0);
    }
    
    public void writeBytes(final byte[] bytes) {
        this.appendField(this.encodeBytes(bytes), 1);
    }
    
    public void writeName(final String s) {
        this.appendField(this.encodeName(s), 2);
    }
}
