/*
 * Answers SSLSession queries for one ClientTlsSocket by reading its peerCertificates and host
 * fields, which change as the handshake runs; every other query gets a fixed answer.
 */
package app.net;

import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * Reports what a ClientTlsSocket holds as its session: the server's certificates and host. The
 * session keeps no values and is never cached, so the rest are plain answers.
 */
public final class SslSessionAdapter implements SSLSession {

    private final ClientTlsSocket socket;

    public SslSessionAdapter(ClientTlsSocket socket) {
        this.socket = socket;
    }

    public byte[] getId() {
        return new byte[0];
    }

    public SSLSessionContext getSessionContext() {
        return null;
    }

    public long getCreationTime() {
        return 0;
    }

    public long getLastAccessedTime() {
        return 0;
    }

    public void invalidate() {
    }

    /**
     * Valid only once TlsClientImpl.a has stored the server's chain on the socket.
     */
    public boolean isValid() {
        return this.socket.peerCertificates != null;
    }

    public void putValue(String name, Object value) {
    }

    public Object getValue(String name) {
        return null;
    }

    public void removeValue(String name) {
    }

    public String[] getValueNames() {
        return new String[0];
    }

    public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException {
        if (this.socket.peerCertificates == null) {
            throw new SSLPeerUnverifiedException("no peer certificates");
        }
        // Returns a copy, so callers cannot replace entries in the socket's own array; before a
        // chain is stored it throws instead.
        return this.socket.peerCertificates.clone();
    }

    public Certificate[] getLocalCertificates() {
        return null;
    }

    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        // The subject of the first certificate in the chain, the server's own; throws the same way
        // when there is no chain yet.
        return ((X509Certificate) getPeerCertificates()[0]).getSubjectX500Principal();
    }

    public Principal getLocalPrincipal() {
        return null;
    }

    // The one suite TlsClientImpl offers.
    public String getCipherSuite() {
        return "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";
    }

    public String getProtocol() {
        return "TLSv1.2";
    }

    public String getPeerHost() {
        return this.socket.host;
    }

    /**
     * -1 is the value SSLSession uses for a port that is not known.
     */
    public int getPeerPort() {
        return -1;
    }

    public int getPacketBufferSize() {
        return 18432 + 5;
    }

    public int getApplicationBufferSize() {
        return 16384;
    }
}
