package app.net;

/**
 * Holds the local player; null until logged in.
 */
public final class PlayerState {

    public static Player localPlayer;
}
