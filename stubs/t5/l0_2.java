// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.IOException;

/**
 * A fatal alert, sent or received; a is its description (RFC 5246, 7.2).
 */
public class l0_2 extends IOException {

    public final short a;

    public l0_2(short description, Throwable cause) {
        super("TLS fatal alert " + description, cause);
        this.a = description;
    }
}
