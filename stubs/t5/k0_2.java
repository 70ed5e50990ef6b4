// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.util.Hashtable;

/**
 * The extended_master_secret extension (RFC 7627).
 */
public final class k0_2 {

    public static final Integer a = 23;

    public static boolean b(Hashtable extensions) {
        return w0_2.j(extensions, a) != null;
    }
}
