// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

/**
 * A signature_algorithms entry: a the hash, b the signature.
 */
public final class q_2 {

    public final short a;

    public final short b;

    public q_2(short hash, short signature) {
        this.a = hash;
        this.b = signature;
    }
}
