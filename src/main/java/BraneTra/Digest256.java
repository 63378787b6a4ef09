/*
 * Computes a SHA-256 digest incrementally. update stores bytes one at a time in a 64-byte block,
 * and compress folds each full block into the eight-word state. digest adds the padding and bit
 * length, emits the leading bytes of the state and resets the object for the next message. copyTo
 * forks a running hash so that both copies can go on independently.
 */
package BraneTra;

/**
 * SHA-256 (FIPS 180-4). The output is the first bitLength / 8 bytes of the state, so a subclass
 * that sets bitLength and its own starting state gives a truncated variant such as SHA-224.
 */
public class Digest256
{
    /**
     * One round constant per round; compress adds K[i] in round i.
     */
    private static final int[] K = {
        0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
        0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
        0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
        0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
        0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
        0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
        0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
        0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
    };

    protected int bitLength = 256;
    protected final int[] state = new int[8];
    private final byte[] block = new byte[64];
    private final int[] words = new int[64];
    /**
     * Total bytes fed so far, padding included; its low six bits give the next free slot in block,
     * so a block is full whenever count is a multiple of 64.
     */
    private long count;

    public Digest256() {
        this.reset();
    }

    /**
     * Sets the SHA-256 starting state and forgets all input.
     */
    public void reset() {
        this.state[0] = 0x6a09e667;
        this.state[1] = 0xbb67ae85;
        this.state[2] = 0x3c6ef372;
        this.state[3] = 0xa54ff53a;
        this.state[4] = 0x510e527f;
        this.state[5] = 0x9b05688c;
        this.state[6] = 0x1f83d9ab;
        this.state[7] = 0x5be0cd19;
        this.count = 0;
    }

    /**
     * Copies the state and the pending input into target, which then continues from here.
     */
    public void copyTo(final Digest256 target) {
        // bitLength travels with the state so the target emits the same output length; words need
        // no copy because compress refills it on every block.
        target.bitLength = this.bitLength;
        System.arraycopy(this.state, 0, target.state, 0, 8);
        System.arraycopy(this.block, 0, target.block, 0, 64);
        target.count = this.count;
    }

    public void update(final byte b) {
        // The slot is taken from count before it is incremented, so a count going from 63 to 64
        // fills the last slot and the check below sees 0 and compresses.
        this.block[(int)(this.count++ & 63)] = b;
        if ((this.count & 63) == 0) {
            this.compress();
        }
    }

    public void update(final byte[] bytes) {
        this.update(bytes, 0, bytes.length);
    }

    public void update(final byte[] bytes, final int offset, final int length) {
        for (int i = offset; i < offset + length; ++i) {
            this.update(bytes[i]);
        }
    }

    /**
     * Pads the input, returns the first bitLength / 8 bytes of the result and resets.
     */
    public byte[] digest() {
        // The length is captured before padding, because the padding bytes also pass through
        // update and raise count.
        final long bits = this.count * 8;
        this.update((byte)0x80);
        // Zero-pads until 56 bytes of the block are used, leaving 8 for the length; for example, 3
        // message bytes plus 0x80 give count 4 and 52 zeros follow. If 0x80 lands past slot 55,
        // the loop runs on into a new block.
        while ((this.count & 63) != 56) {
            this.update((byte)0);
        }
        // Writes the 64-bit bit length most significant byte first; the eighth byte completes the
        // block and triggers the final compress.
        for (int i = 56; i >= 0; i -= 8) {
            this.update((byte)(bits >>> i));
        }
        final byte[] result = new byte[this.bitLength / 8];
        for (int i = 0; i < result.length; ++i) {
            // Byte i comes from word i / 4, shifted by 24, 16, 8 or 0, giving big-endian output; a
            // bitLength of 224 reads only the first seven words.
            result[i] = (byte)(this.state[i / 4] >>> (24 - (i % 4) * 8));
        }
        this.reset();
        return result;
    }

    private void compress() {
        final int[] w = this.words;
        for (int i = 0; i < 16; ++i) {
            // Loads the block as sixteen big-endian 32-bit words.
            w[i] = (this.block[i * 4] & 0xff) << 24 | (this.block[i * 4 + 1] & 0xff) << 16
                    | (this.block[i * 4 + 2] & 0xff) << 8 | (this.block[i * 4 + 3] & 0xff);
        }
        // Expands the 16 words into the 64-entry message schedule, each entry built from four
        // earlier ones.
        for (int i = 16; i < 64; ++i) {
            final int s0 = Integer.rotateRight(w[i - 15], 7) ^ Integer.rotateRight(w[i - 15], 18) ^ (w[i - 15] >>> 3);
            final int s1 = Integer.rotateRight(w[i - 2], 17) ^ Integer.rotateRight(w[i - 2], 19) ^ (w[i - 2] >>> 10);
            w[i] = w[i - 16] + s0 + w[i - 7] + s1;
        }
        int a = this.state[0], b = this.state[1], c = this.state[2], d = this.state[3];
        int e = this.state[4], f = this.state[5], g = this.state[6], h = this.state[7];
        for (int i = 0; i < 64; ++i) {
            final int t1 = h + (Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25))
                    + ((e & f) ^ (~e & g)) + K[i] + w[i];
            final int t2 = (Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22))
                    + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        // Adds the round results back into the state; int overflow wraps, which is the modulo 2^32
        // addition the algorithm calls for.
        this.state[0] += a;
        this.state[1] += b;
        this.state[2] += c;
        this.state[3] += d;
        this.state[4] += e;
        this.state[5] += f;
        this.state[6] += g;
        this.state[7] += h;
    }
}
