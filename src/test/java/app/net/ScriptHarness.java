package app.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Runs script ops the way Client does, with the server connection on a loopback socket whose
 * far end the test reads.
 */
final class ScriptHarness {

    private static final int[] SEED = {11, 22, 33, 44};

    private final IsaacCipher serverCipher = new IsaacCipher(SEED);

    private final InputStream server;

    ScriptHarness() throws IOException {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket client = new Socket(listener.getInetAddress(), listener.getLocalPort());
            this.server = listener.accept().getInputStream();
            ClientState.serverConnection = new ServerConnection(client, new IsaacCipher(SEED));
        }
    }

    /**
     * Pushes the arguments (Integers and Strings), runs the op and flushes what it queued.
     */
    static int run(int opcode, Object... arguments) throws IOException {
        ScriptStack.size = 0;
        ScriptStringStack.size = 0;
        for (Object argument : arguments) {
            if (argument instanceof Integer) {
                ScriptValues.intStack[ScriptStack.size++] = (Integer) argument;
            } else {
                ScriptValues.stringStack[ScriptStringStack.size++] = (String) argument;
            }
        }
        try {
            return ClientTlsSocket.runScriptOp(opcode);
        } finally {
            ClientState.serverConnection.flush();
        }
    }

    static void assertStacks(int[] ints, String... strings) {
        assertArrayEquals(ints, Arrays.copyOf(ScriptValues.intStack, ScriptStack.size));
        assertArrayEquals(strings, Arrays.copyOf(ScriptValues.stringStack, ScriptStringStack.size));
    }

    /**
     * Reads the next packet from the server's end: its opcode, decoded with the server's cipher,
     * then its body, given one char a byte.
     */
    void assertPacket(int opcode, String body) throws IOException {
        byte[] received = this.server.readNBytes(1 + body.length());
        assertEquals(opcode, (received[0] - this.serverCipher.nextInt()) & 0xff);
        assertEquals(body, new String(received, 1, body.length(), StandardCharsets.ISO_8859_1));
    }
}
