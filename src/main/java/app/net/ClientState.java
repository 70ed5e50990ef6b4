package app.net;

import java.util.HashSet;
import java.util.Set;

/**
 * Client-wide state that the script ops read and change.
 */
public final class ClientState {

    public static int publicFilter;

    public static int tradeFilter;

    public static int staffLevel;

    public static boolean showZ;

    public static boolean renderSelf;

    public static String messageFilter;

    // Advances once per client cycle; a chat message records the cycle it arrived in.
    public static int cycle;

    public static ServerConnection serverConnection;

    // Names on the friend and ignore lists; the game server fills them.
    public static final Set<String> friends = new HashSet<>();

    public static final Set<String> ignores = new HashSet<>();
}
