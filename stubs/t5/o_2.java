// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

/**
 * Security parameters of a connection.
 */
public class o_2 {

    // cipher suite
    public int a;

    // compression method
    public short b;

    // master secret
    public byte[] e;

    // client random
    public byte[] f;

    // server random
    public byte[] g;

    // extended master secret in use
    public boolean l;
}
