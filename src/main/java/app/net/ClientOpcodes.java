package app.net;

/**
 * Opcodes of the packets the client sends to the game server.
 */
public final class ClientOpcodes {

    public static final int setChatFilters = 1;

    public static final int reportAbuse = 2;

    public static final int publicChat = 3;

    public static final int privateMessage = 4;

    public static final int command = 5;
}
