// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

/**
 * A protocol version; a holds its two bytes, major then minor.
 */
public final class l_2 {

    public static final l_2 e = new l_2(0x0302);

    public static final l_2 f = new l_2(0x0303);

    public final int a;

    public l_2(int value) {
        this.a = value;
    }

    /**
     * Whether this is a DTLS version (major version 254).
     */
    public boolean e() {
        return (this.a >> 8) == 0xfe;
    }

    /**
     * Whether this TLS version is equal to or earlier than version.
     */
    public boolean f(l_2 version) {
        return (this.a >> 8) == (version.a >> 8) && this.a <= version.a;
    }

    /**
     * The equivalent TLS version; the client never uses DTLS, so a TLS version is its own.
     */
    public l_2 c() {
        return this;
    }
}
