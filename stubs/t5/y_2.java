// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.security.SecureRandom;

/**
 * The client's context: its nonce generator and security parameters, and the versions.
 */
public class y_2 {

    public final r5.a_2 a;

    public final o_2 b;

    // client version
    public l_2 d;

    // server version
    public l_2 e;

    public y_2(SecureRandom random, o_2 parameters) {
        this.a = new r5.a_2(random);
        this.b = parameters;
    }
}
