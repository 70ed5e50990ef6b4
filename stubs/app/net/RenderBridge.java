// Stand-in for the client's bridge to its renderer, which is not part of this program: it keeps
// the z-buffer setting it is told and draws nothing.
package app.net;

public final class RenderBridge {

    public static boolean zBuffer;

    public static void setZBuffer(boolean enabled) {
        zBuffer = enabled;
    }
}
