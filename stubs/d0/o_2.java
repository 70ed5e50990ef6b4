// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package d0;

/**
 * The null compression, the only one the client offers: records pass through it unchanged, so it
 * has no members.
 */
public class o_2 {
}
