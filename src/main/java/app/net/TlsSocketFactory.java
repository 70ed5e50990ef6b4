/*
 * Each host and address form opens a plain Socket and passes it to the layered createSocket, which
 * wraps that socket's streams in a t5.z_2 with its own SecureRandom and returns a ClientTlsSocket
 * named by the host. Installed as the HTTPS default by Client, it is what every fetched https URL
 * connects through.
 */
package app.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;

/**
 * Makes ClientTlsSockets, for example as HttpsURLConnection's SSLSocketFactory. Closing the TLS
 * socket always closes the connection under it.
 */
public final class TlsSocketFactory extends SSLSocketFactory {

    /**
     * The one suite on offer, the same one TlsClientImpl sends and SslSessionAdapter reports.
     */
    private static final String[] SUITES = {"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"};

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        t5.z_2 protocol = new t5.z_2(socket.getInputStream(), socket.getOutputStream(), new SecureRandom());
        return new ClientTlsSocket(protocol, host);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(new Socket(host, port), host, port, true);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(new Socket(host, port, localAddress, localPort), host, port, true);
    }

    public Socket createSocket(InetAddress address, int port) throws IOException {
        // getHostName may do a reverse lookup when the address was made without a name.
        return createSocket(new Socket(address, port), address.getHostName(), port, true);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(new Socket(address, port, localAddress, localPort), address.getHostName(), port, true);
    }

    public String[] getDefaultCipherSuites() {
        // A copy, so callers can't change SUITES; the supported list is the same single suite.
        return SUITES.clone();
    }

    public String[] getSupportedCipherSuites() {
        return getDefaultCipherSuites();
    }
}
