// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.security.cert.X509Certificate;

/**
 * Session parameters kept for resumption: a the cipher suite, b the compression method.
 */
public class p_2 {

    public final int a;

    public final short b;

    p_2(int suite, short compression) {
        this.a = suite;
        this.b = compression;
    }

    public static class a_2 {

        public int a;

        public short b;

        // master secret
        public byte[] c;

        // peer certificate chain
        public X509Certificate[] d;

        // PSK identity and SRP identity; not used here
        public byte[] e;

        public byte[] f;

        // server extensions, serialized
        public byte[] g;

        public p_2 a() {
            return new p_2(this.a, this.b);
        }
    }
}
