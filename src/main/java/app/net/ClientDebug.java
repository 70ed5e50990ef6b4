package app.net;

/**
 * The debug overlay drawn over the game view.
 */
public final class ClientDebug {

    public static final ClientDebug overlay = new ClientDebug();

    public boolean showCoordinates;
}
