package app.net;

/**
 * Switches of the renderer.
 */
public final class RenderFlags {

    public boolean zBuffer;
}
