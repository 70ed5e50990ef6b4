package app.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import org.junit.jupiter.api.Test;

class TlsSocketTest {

    private static final char[] PASSWORD = "changeit".toCharArray();

    /**
     * An HTTPS server on loopback with the test certificate; suites, when given, are the only
     * ones it allows.
     */
    private static HttpsServer server(String... suites) throws Exception {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys(), PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context) {
            public void configure(HttpsParameters parameters) {
                SSLParameters ssl = context.getDefaultSSLParameters();
                if (suites.length > 0) {
                    ssl.setCipherSuites(suites);
                }
                parameters.setSSLParameters(ssl);
            }
        });
        server.createContext("/", exchange -> {
            byte[] body = "hello over tls".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static KeyStore keys() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream input = TlsSocketTest.class.getResourceAsStream("/localhost.p12")) {
            keys.load(input, PASSWORD);
        }
        return keys;
    }

    private static HttpsURLConnection open(HttpsServer server) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + server.getAddress().getPort() + "/").openConnection();
        connection.setSSLSocketFactory(new TlsSocketFactory());
        return connection;
    }

    @Test
    void getsPageOverHttpsOnce() throws Exception {
        HttpsServer server = server();
        try {
            HttpsURLConnection connection = open(server);
            assertEquals(200, connection.getResponseCode());
            assertEquals("hello over tls", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(keys().getCertificate("localhost"), connection.getServerCertificates()[0]);
            try (SSLSocket socket = (SSLSocket) new TlsSocketFactory().createSocket("localhost", server.getAddress().getPort())) {
                socket.startHandshake();
                assertThrows(IllegalStateException.class, socket::startHandshake);
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    void failsWhenServerAllowsNoOfferedSuite() throws Exception {
        HttpsServer server = server("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384");
        try {
            assertThrows(IOException.class, () -> open(server).getResponseCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void clientHelloNamesTheHost() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket plain = new Socket(listener.getInetAddress(), listener.getLocalPort());
            SSLSocket socket = (SSLSocket) new TlsSocketFactory().createSocket(plain, "game.example", listener.getLocalPort(), true);
            CompletableFuture<Void> handshake = CompletableFuture.runAsync(() -> {
                try {
                    socket.startHandshake();
                } catch (IOException expected) {
                    // the listener hangs up after reading the hello
                }
            });
            try (Socket accepted = listener.accept()) {
                InputStream input = accepted.getInputStream();
                byte[] header = input.readNBytes(5);
                assertEquals(22, header[0]);
                String hello = new String(input.readNBytes((header[3] & 0xff) << 8 | header[4] & 0xff), StandardCharsets.ISO_8859_1);
                // server_name: type 0, data length 17, list length 15, host_name 0, name length 12
                assertTrue(hello.contains("\0\0\0\u0011\0\u000f\0\0\u000cgame.example"));
            }
            handshake.get();
        }
    }
}
