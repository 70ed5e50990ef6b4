// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package r5;

import java.security.SecureRandom;

/**
 * Nonce generator: fills the hello randoms.
 */
public class a_2 {

    private final SecureRandom random;

    public a_2(SecureRandom random) {
        this.random = random;
    }

    public void e(byte[] nonce) {
        this.random.nextBytes(nonce);
    }
}
