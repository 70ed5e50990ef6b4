// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.IOException;

/**
 * A record cipher: a protects a record's plaintext, b opens a record's body.
 */
public interface v_2 {

    byte[] a(long sequence, short type, byte[] plaintext, int offset, int length) throws IOException;

    byte[] b(long sequence, short type, byte[] body) throws IOException;
}
