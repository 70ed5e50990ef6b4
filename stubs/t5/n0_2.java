// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.IOException;
import java.io.InputStream;

/**
 * The application data the server sends.
 */
public class n0_2 extends InputStream {

    private final r0_2 protocol;

    public n0_2(r0_2 protocol) {
        this.protocol = protocol;
    }

    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.protocol.readApplicationData(buffer, offset, length);
    }
}
