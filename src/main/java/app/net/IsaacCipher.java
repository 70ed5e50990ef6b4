/*
 * Produces a stream of 32-bit values from a seed of up to 256 ints: the constructor scrambles the
 * seed into memory, generate refills results 256 values at a time, and nextInt hands them out from
 * the last index down. Two instances built from the same seed return the same sequence, which is
 * what lets ScriptHarness decode the client's opcodes with its own copy.
 */
package app.net;

/**
 * The ISAAC random number generator (Bob Jenkins), seeded with the session's keys. Client and
 * server run one each from the same seed, and every packet's opcode is offset by the next value.
 */
public final class IsaacCipher {

    private final int[] results = new int[256];

    private final int[] memory = new int[256];

    private int a;

    private int b;

    private int c;

    private int count;

    public IsaacCipher(int[] seed) {
        // A seed shorter than 256 ints leaves the rest of results at 0; one longer than 256 makes
        // arraycopy throw.
        System.arraycopy(seed, 0, this.results, 0, seed.length);
        int[] mix = new int[8];
        java.util.Arrays.fill(mix, 0x9e3779b9);
        for (int round = 0; round < 4; round++) {
            mix(mix);
        }
        // Two passes: the first mixes in the seed, the second spreads it through the memory.
        for (int pass = 0; pass < 2; pass++) {
            int[] source = pass == 0 ? this.results : this.memory;
            for (int index = 0; index < 256; index += 8) {
                for (int word = 0; word < 8; word++) {
                    mix[word] += source[index + word];
                }
                mix(mix);
                System.arraycopy(mix, 0, this.memory, index, 8);
            }
        }
        generate();
        this.count = 256;
    }

    public int nextInt() {
        // count starts at 256, so the first call returns results[255]; once count reaches 0 the
        // post-decrement test refills results and restarts at 255, so the 257th call reads the new
        // results[255].
        if (this.count-- == 0) {
            generate();
            this.count = 255;
        }
        return this.results[this.count];
    }

    /**
     * Scrambles eight words in place with shifts, xors and additions; the constructor runs it four
     * times before any seed is added, then once per eight words of each pass.
     */
    private static void mix(int[] m) {
        m[0] ^= m[1] << 11; m[3] += m[0]; m[1] += m[2];
        m[1] ^= m[2] >>> 2; m[4] += m[1]; m[2] += m[3];
        m[2] ^= m[3] << 8; m[5] += m[2]; m[3] += m[4];
        m[3] ^= m[4] >>> 16; m[6] += m[3]; m[4] += m[5];
        m[4] ^= m[5] << 10; m[7] += m[4]; m[5] += m[6];
        m[5] ^= m[6] >>> 4; m[0] += m[5]; m[6] += m[7];
        m[6] ^= m[7] << 8; m[1] += m[6]; m[7] += m[0];
        m[7] ^= m[0] >>> 9; m[2] += m[7]; m[0] += m[1];
    }

    private void generate() {
        // c grows by one on every refill, so b differs each time even if memory repeated.
        this.b += ++this.c;
        for (int index = 0; index < 256; index++) {
            int x = this.memory[index];
            // The shift applied to a cycles through four kinds with the index, repeating every
            // four words.
            switch (index & 3) {
                case 0: this.a ^= this.a << 13; break;
                case 1: this.a ^= this.a >>> 6; break;
                case 2: this.a ^= this.a << 2; break;
                default: this.a ^= this.a >>> 16; break;
            }
            this.a += this.memory[(index + 128) & 255];
            int y = this.memory[(x >>> 2) & 255] + this.a + this.b;
            this.memory[index] = y;
            this.b = this.memory[(y >>> 10) & 255] + x;
            this.results[index] = this.b;
        }
    }
}
