// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * The client whose handshake z_2 runs.
 */
public abstract class c_2 {

    // context
    public y_2 b;

    // signature algorithms offered (q_2)
    public Vector c;

    // named curves offered
    public int[] d;

    // point formats offered
    public short[] e;

    /**
     * The cipher suites to offer.
     */
    public abstract int[] b();

    /**
     * Receives the server's certificate chain, the server's own certificate first.
     */
    public abstract void a(X509Certificate[] chain) throws IOException;
}
