package app.net;

import java.io.IOException;

/**
 * Drops the connection to the game server, as a lost connection would.
 */
public final class ClientDrop {

    public static void drop() {
        try {
            ClientState.serverConnection.close();
        } catch (IOException ignored) {
            // The connection is gone either way.
        }
    }
}
