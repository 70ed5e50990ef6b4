package app.net;

/**
 * String sizes as the packet buffer writes them.
 */
public final class StringUtil {

    /**
     * The bytes PacketBuffer.writeString writes for text: one a character and the closing 0.
     */
    public static int encodedLength(String text) {
        return text.length() + 1;
    }
}
