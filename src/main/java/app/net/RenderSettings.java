package app.net;

/**
 * Holds the renderer's flags.
 */
public final class RenderSettings {

    public static final RenderFlags flags = new RenderFlags();
}
