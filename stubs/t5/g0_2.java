// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

/**
 * Elliptic curve extensions (RFC 4492).
 */
public final class g0_2 {

    // supported_groups (elliptic_curves) extension type
    public static final Integer a = 10;

    // ec_point_formats extension type
    public static final Integer b = 11;

    /**
     * Whether suite uses elliptic curves: the ECDH and ECDHE suites of RFC 4492, 5289 and 5489.
     */
    public static boolean e(int suite) {
        return suite >= 0xC001 && suite <= 0xC019 || suite >= 0xC023 && suite <= 0xC03B;
    }
}
