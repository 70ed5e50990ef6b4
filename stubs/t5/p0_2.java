// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.util.Arrays;

/**
 * The null cipher, in use until ChangeCipherSpec.
 */
public class p0_2 implements v_2 {

    public byte[] a(long sequence, short type, byte[] plaintext, int offset, int length) {
        return Arrays.copyOfRange(plaintext, offset, offset + length);
    }

    public byte[] b(long sequence, short type, byte[] body) {
        return body;
    }
}
