// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

/**
 * A resumable session: its id and parameters.
 */
public class u0_2 {

    private final byte[] id;

    public final p_2 b;

    public u0_2(byte[] id, p_2 parameters) {
        this.id = id;
        this.b = parameters;
    }

    public byte[] a() {
        return this.id;
    }
}
