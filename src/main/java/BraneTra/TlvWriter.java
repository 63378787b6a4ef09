package BraneTra;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Writes tag-length-value (ASN.1 DER) encodings: INTEGER (tag 2), UTF8String (12), OCTET STRING (4)
 * and names as GeneralString (27). A field numbered n is wrapped in the context tag [n] (0xA0 + n).
 * toByteArray() gives the appended elements inside the writer's own tag (SEQUENCE, 0x30, unless set).
 */
class TlvWriter
{
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();
    /**
     * SEQUENCE until setTag replaces it. Only toByteArray uses it.
     */
    private int tag = 0x30;

    public void setTag(final int tag) {
        this.tag = tag;
    }

    public void append(final byte[] element) {
        this.content.write(element, 0, element.length);
    }

    public void appendField(final byte[] element, final int index) {
        // Field 1 gets tag 0xA1. The element is wrapped again inside that tag before it is
        // appended.
        this.append(encode(0xA0 + index, element));
    }

    public byte[] encodeInteger(final long value) {
        // BigInteger gives the shortest two's-complement bytes: 127 is 7F, 128 is 00 80, -1 is FF.
        return encode(0x02, BigInteger.valueOf(value).toByteArray());
    }

    public byte[] encodeString(final String s) {
        return encode(0x0C, s.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] encodeBytes(final byte[] bytes) {
        return encode(0x04, bytes);
    }

    public byte[] encodeName(final String s) {
        // Under US_ASCII, characters outside ASCII are written as '?'.
        return encode(0x1B, s.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Content is never cleared, so calling this again after more appends includes everything so
     * far.
     */
    public byte[] toByteArray() {
        return encode(this.tag, this.content.toByteArray());
    }

    /**
     * The tag byte, the length (one byte below 128, else 0x80 + the count of length bytes, then
     * those bytes) and the value.
     */
    private static byte[] encode(final int tag, final byte[] value) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (value.length < 128) {
            out.write(value.length);
        }
        else {
            final byte[] length = BigInteger.valueOf(value.length).toByteArray();
            // A leading zero sign byte is dropped because lengths are unsigned. A length of 200
            // gives 00 C8, written as 81 C8.
            final int skip = (length[0] == 0) ? 1 : 0;
            out.write(0x80 + length.length - skip);
            out.write(length, skip, length.length - skip);
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }
}
