// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The handshake hash: collects the handshake messages; b() gives their SHA-256.
 */
public class i_2 extends ByteArrayOutputStream {

    public y_2 a;

    public byte[] b() {
        try {
            return MessageDigest.getInstance("SHA-256").digest(toByteArray());
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
