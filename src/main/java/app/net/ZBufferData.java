package app.net;

import java.util.Arrays;

/**
 * A depth buffer of width by height; depth is null while the z-buffer is off.
 */
public final class ZBufferData {

    public float[] depth;

    public final int width;

    public final int height;

    public ZBufferData(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void reset() {
        if (this.depth != null) {
            Arrays.fill(this.depth, 0);
        }
    }
}
