// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.util.Hashtable;

/**
 * Encoding helpers.
 */
public final class w0_2 {

    public static final byte[] a = new byte[0];

    // signature_algorithms extension type
    public static final Integer b = 13;

    public static void d(int value) throws l0_2 {
        if (value < 0 || value > 0xffff) {
            throw new l0_2((short) 80, null);
        }
    }

    public static void f(int value) throws l0_2 {
        if (value < 0 || value > 0xff) {
            throw new l0_2((short) 80, null);
        }
    }

    public static void x(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) (value >>> 8);
        buffer[offset + 1] = (byte) value;
    }

    /**
     * The data of extension type, or null when extensions is null or lacks it.
     */
    public static byte[] j(Hashtable extensions, Integer type) {
        return extensions == null ? null : (byte[]) extensions.get(type);
    }
}
