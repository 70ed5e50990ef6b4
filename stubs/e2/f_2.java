// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package e2;

/**
 * Array helpers.
 */
public final class f_2 {

    /**
     * Whether values, which may be null, contains value.
     */
    public static boolean f(int[] values, int value) {
        if (values != null) {
            for (int candidate : values) {
                if (candidate == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean g(short[] values, short value) {
        if (values != null) {
            for (short candidate : values) {
                if (candidate == value) {
                    return true;
                }
            }
        }
        return false;
    }
}
