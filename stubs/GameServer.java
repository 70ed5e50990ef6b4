// Stand-in for the game server, which is not part of this program: it accepts the client's
// connection and prints every chunk it receives in hex. Run: java stubs/GameServer.java [PORT]

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public final class GameServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 43594;
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("listening on " + port);
            byte[] chunk = new byte[5000];
            while (true) {
                try (Socket client = server.accept(); InputStream input = client.getInputStream()) {
                    System.out.println("client connected");
                    for (int count; (count = input.read(chunk)) > 0;) {
                        StringBuilder hex = new StringBuilder();
                        for (int index = 0; index < count; index++) {
                            hex.append(String.format(" %02x", chunk[index]));
                        }
                        System.out.println("received" + hex);
                    }
                } catch (IOException ex) {
                    System.out.println(ex);
                }
                System.out.println("client gone");
            }
        }
    }
}
