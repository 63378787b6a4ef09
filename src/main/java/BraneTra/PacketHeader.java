/*
 * Protocol message with type 48. On write, its header, its body, an optional compressor block and
 * then the type code are staged in one buffer. On read, it parses the header and body, then
 * consumes a one-time four-byte init reply that decides whether compression is on. Only after that
 * does it read compressor data and the rest of the packet. Each parse step returns early with the
 * current offset when its part is incomplete.
 */
package BraneTra;

class PacketHeader extends ProtocolMessage {
 
   
    MessageHeader header = new MessageHeader();
    MessageBody body = new MessageBody();
    Compressor compressor = new Compressor();
    private boolean initialized = false;

    public PacketHeader()
    {
        messageType = 48;
    }

    @Override
    public void writeTo(ByteWriter byteOut) throws EncodeException {
        // Everything is staged in a scratch writer and copied to byteOut in one write, so byteOut
        // receives nothing if any part fails to encode.
        ByteWriter out = new ByteWriter(); 

        header.writeTo(out);
        body.writeTo(out);

        if (compressor.isEnabled()) {
            compressor.writeTo( out );
        }
        // The type code goes after the optional compressor block, at the end of the packet rather
        // than the front.
        out.writeInt( messageType );

        byteOut.write( out.toByteArray() );
    }

    @Override
    protected int parse(byte[] buffer, int offset) {
        // 解析头部
        offset = header.read( buffer, offset );
        // Returning the current offset while the header is incomplete lets the caller call parse
        // again once more bytes have arrived.
        if (!header.complete) {
            return offset;
        }
        // 读取消息正文
        offset = body.read( buffer, offset );
        if (!body.complete) {
            return offset;
        }

        // 回复消息初始化
        if ( !initialized ) {
            // The init reply needs four bytes past the body; with fewer left it waits rather than
            // reading past the buffer end.
            if (offset + 4 > buffer.length) {
                return offset;
            }
            // 回复初始化
            onInitReply( buffer, offset );
            // Skips past the four reply bytes so the compressor and remainder reads start after
            // them.
            offset += 4;
        }

        if (compressor.isEnabled()) {
            offset = compressor.read( buffer, offset );
        }

        return parseRemainder( buffer, offset );
    }

    /// 收到初始化消息回复
    private void onInitReply(byte[] buffer, int offset) {
        // A reply value of 2 enables compression and any other value disables it; setting
        // initialized means later packets on this instance skip the reply.
        int result = readInt( buffer, offset );
        compressor.setEnabled( result == 2 );

        initialized = true;
    }
     
}
