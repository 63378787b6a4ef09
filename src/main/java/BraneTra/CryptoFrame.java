/*
 * Holds a frame of type 6 carrying an offset and a block of bytes. write emits the type byte, the
 * offset as a variable-length integer, then the data with a length prefix. read starts after the
 * type byte, reading the offset and then a variable-length length, cast to int, followed by that
 * many bytes.
 */
package BraneTra;

class CryptoFrame extends Frame
{
    public long offset;
    public byte[] data;
    
    public CryptoFrame() {
        this.type = 6;
    }
    
    public CryptoFrame(final long offset, final byte[] data) {
        this.type = 6;
        this.offset = offset;
        this.data = data;
    }
    
    @Override
    public void read(final PacketBuffer buffer) {
        this.offset = buffer.readVarInt();
        this.data = buffer.readBytes((int)buffer.readVarInt());
    }
    
    @Override
    public void write(final PacketBuffer buffer) {
        buffer.writeByte(6);
        buffer.writeVarInt(this.offset);
        buffer.writeBytesWithLength(this.data);
    }
    
    @Override
    public String toString() {
        return "CRYPTO: (Offset: " + this.offset + ", Length: " + this.data.length + ")";
    }
}
