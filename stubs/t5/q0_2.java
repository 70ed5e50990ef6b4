// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The application data sent to the server.
 */
public class q0_2 extends OutputStream {

    private final r0_2 protocol;

    public q0_2(r0_2 protocol) {
        this.protocol = protocol;
    }

    public void write(int value) throws IOException {
        write(new byte[] {(byte) value}, 0, 1);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.protocol.writeApplicationData(buffer, offset, length);
    }
}
