package app.net;

import java.nio.charset.StandardCharsets;

/**
 * Writes chat text in its encoded form: a two-byte byte count, then one byte a character.
 */
public final class StringWriter {

    public static void writeEncoded(PacketBuffer buffer, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        buffer.writeShort(bytes.length);
        for (byte value : bytes) {
            buffer.writeByte(value);
        }
    }
}
