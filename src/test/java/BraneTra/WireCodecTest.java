/*
 * Tests wire-format classes without a server. Digest224 is checked against the JDK's SHA-224,
 * CryptoFrame and PacketBuffer against a length-prefixed integer encoding, and PacketWriter
 * against tag-length-value output. PacketHeader is checked by its written bytes and by parsing
 * whole and cut-short input.
 */
package BraneTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.Test;

public class WireCodecTest {

    private static byte[] hex(String s) {
        return HexFormat.of().parseHex(s.replace(" ", ""));
    }

    @Test
    public void digest224MatchesSha224() throws Exception {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        byte[] million = new byte[1_000_000];
        Arrays.fill(million, (byte) 'a');
        for (byte[] input : new byte[][] {abc, million}) {
            Digest224 d = new Digest224();
            d.update(input);
            assertArrayEquals(MessageDigest.getInstance("SHA-224").digest(input), d.digest());
        }
        Digest224 d = new Digest224();
        d.update(abc, 0, 2);
        // The clone is taken after "ab" and then given "c" through the single-byte update, so it
        // must carry the partial state to produce SHA-224 of "abc".
        Digest224 copy = (Digest224) d.clone();
        copy.update(abc[2]);
        assertArrayEquals(MessageDigest.getInstance("SHA-224").digest(abc), copy.digest());
    }

    @Test
    public void cryptoFrameRoundTripAndVarIntEncoding() {
        // The offsets sit on both sides of each limit between the 1-, 2-, 4- and 8-byte forms
        // (63/64, 16383/16384, 2^30 - 1/2^30), plus 2^62 - 1, the largest the 8-byte form holds.
        long[] offsets = {0, 63, 64, 16383, 16384, (1L << 30) - 1, 1L << 30, (1L << 62) - 1};
        for (long offset : offsets) {
            // The payload length is offset % 300, so offset 0 also covers an empty payload.
            byte[] data = new byte[(int) (offset % 300)];
            Arrays.fill(data, (byte) offset);
            PacketBuffer out = new PacketBuffer();
            new CryptoFrame(offset, data).write(out);
            PacketBuffer in = new PacketBuffer(out.toByteArray());
            // write puts the byte 6 ahead of the frame and read does not consume it, so it is
            // taken off here first.
            assertEquals(6, in.readByte());
            CryptoFrame frame = new CryptoFrame();
            frame.read(in);
            assertEquals(offset, frame.offset);
            assertArrayEquals(data, frame.data);
        }
        // the 1-, 2-, 4- and 8-byte forms
        long[] values = {37, 15293, 494878333, 151288809941952652L};
        // The top two bits of the first byte give the length. For example, 0x7bbd starts with bits
        // 01, so it is two bytes long, and its other 14 bits, 0x3bbd, are 15293.
        String[] encoded = {"25", "7bbd", "9d7f3e7d", "c2197c5eff14e88c"};
        for (int i = 0; i < values.length; i++) {
            PacketBuffer b = new PacketBuffer();
            b.writeVarInt(values[i]);
            assertArrayEquals(hex(encoded[i]), b.toByteArray());
        }
    }

    @Test
    public void packetWriterEncodesTlv() {
        PacketWriter w = new PacketWriter();
        w.writeString("a");
        w.writeBytes(new byte[] {1, 2});
        w.writeName("n");
        assertArrayEquals(hex("c0 13 020141 a0030c0161 a104040201 02 a2031b016e"), w.toByteArray());
        // encodeInteger must give tag 2, a one-byte length and BigInteger's minimal
        // two's-complement bytes; for example, 128 becomes 00 80 and -129 becomes ff 7f, both
        // length 2.
        for (long v : new long[] {0, 127, 128, -128, -129, Long.MIN_VALUE}) {
            byte[] value = BigInteger.valueOf(v).toByteArray();
            byte[] tlv = w.encodeInteger(v);
            assertEquals(2, tlv[0]);
            assertEquals(value.length, tlv[1]);
            assertArrayEquals(value, Arrays.copyOfRange(tlv, 2, tlv.length));
        }
        // A 200-byte string needs the long length form: 0x81 says one length byte follows, and
        // 0xc8 is 200.
        assertArrayEquals(hex("0c81c8"), Arrays.copyOf(w.encodeString("x".repeat(200)), 3));
        // 256 bytes need two length bytes, so 0x82 comes first, then 01 00.
        assertArrayEquals(hex("04820100"), Arrays.copyOf(w.encodeBytes(new byte[256]), 4));
    }

    private static byte[] packet(boolean compressed) throws Exception {
        PacketHeader p = new PacketHeader();
        p.header.sequence = 7;
        p.body.data = new byte[] {9, 8, 7};
        p.compressor.setEnabled(compressed);
        ByteWriter out = new ByteWriter();
        p.writeTo(out);
        return out.toByteArray();
    }

    @Test
    public void packetHeaderWritesAndParses() throws Exception {
        byte[] bytes = packet(true);
        // An enabled compressor adds the word 2 between the body and the final word 0x30; a
        // disabled one leaves it out.
        assertArrayEquals(hex("00000007 00000003 090807 00000002 00000030"), bytes);
        assertArrayEquals(hex("00000007 00000003 090807 00000030"), packet(false));
        // the first reply carries the init reply (2: compressed) after the body
        bytes = hex("00000007 00000003 090807 00000002 00000002 00000030");
        for (boolean compressed : new boolean[] {true, false}) {
            byte[] whole = compressed ? bytes : hex("00000007 00000003 090807 00000000 00000030");
            PacketHeader p = new PacketHeader();
            // parse overwrites this with the final word, 0x30, which is 48.
            p.messageType = 0;
            assertEquals(whole.length, p.parse(whole, 0));
            assertEquals(compressed, p.compressor.isEnabled());
            assertEquals(7, p.header.sequence);
            assertArrayEquals(new byte[] {9, 8, 7}, p.body.data);
            assertEquals(48, p.messageType);
        }
        // cut short: stops at the start of the part that is incomplete; the init reply waits for it
        for (int cut = 0; cut < 15; cut++) {
            PacketHeader p = new PacketHeader();
            // bytes is 23 long: 4 for the sequence, 4 for the length, 3 of body, then three 4-byte
            // words. Below 4 nothing is consumed and below 11 only the sequence word, while from
            // 11 to 14 parsing stops before the words after the body. The same object then parses
            // the whole input.
            assertEquals(cut < 4 ? 0 : cut < 11 ? 4 : 11, p.parse(Arrays.copyOf(bytes, cut), 0));
            assertFalse(p.compressor.isEnabled());
            assertEquals(bytes.length, p.parse(bytes, 0));
            assertTrue(p.compressor.isEnabled());
        }
        PacketHeader p = new PacketHeader();
        // With 17 bytes, the word 2 right after the body is complete and already enables the
        // compressor. Parsing consumes 15 = 11 + 4 bytes and leaves the partial next word.
        assertEquals(15, p.parse(Arrays.copyOf(bytes, 17), 0));
        assertTrue(p.compressor.isEnabled());
    }
}
