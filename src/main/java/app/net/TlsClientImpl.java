package app.net;

import java.security.cert.X509Certificate;

/**
 * The client side of a ClientTlsSocket handshake: the suites it offers, and where the server's
 * certificate chain goes.
 */
public final class TlsClientImpl extends t5.c_2 {

    public final ClientTlsSocket socket;

    public TlsClientImpl(ClientTlsSocket socket) {
        this.socket = socket;
    }

    /**
     * Offers TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256.
     */
    public int[] b() {
        return new int[] {0xC02F};
    }

    public void a(X509Certificate[] chain) {
        this.socket.peerCertificates = chain;
    }
}
