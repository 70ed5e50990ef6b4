package app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The client's connection to the game server. Packets are queued with addPacket and written out
 * together by flush.
 */
public final class ServerConnection {

    public final IsaacCipher isaacCipher;

    private final Socket socket;

    private final ByteArrayOutputStream queued = new ByteArrayOutputStream();

    public ServerConnection(Socket socket, IsaacCipher isaacCipher) {
        this.socket = socket;
        this.isaacCipher = isaacCipher;
    }

    public void addPacket(NetPacket packet) {
        this.queued.write(packet.buffer.data, 0, packet.buffer.offset);
    }

    /**
     * Writes the queued packets to the server; the queue is emptied even when the write fails.
     */
    public void flush() throws IOException {
        byte[] data = this.queued.toByteArray();
        this.queued.reset();
        this.socket.getOutputStream().write(data);
        this.socket.getOutputStream().flush();
    }

    public void close() throws IOException {
        this.socket.close();
    }
}
