package app.net;

/**
 * Holds the depth buffer of the game view.
 */
public final class ZBufferHolder {

    public static final ZBufferData buffer = new ZBufferData(800, 600);
}
