package app.net;

import java.nio.charset.StandardCharsets;

/**
 * The bytes of a packet; offset is the number written so far. Values are written high byte first.
 */
public final class PacketBuffer {

    public final byte[] data = new byte[5000];

    public int offset;

    public void writeByte(int value) {
        this.data[this.offset++] = (byte) value;
    }

    public void writeShort(int value) {
        writeByte(value >> 8);
        writeByte(value);
    }

    /**
     * Writes the text one byte a character, then a 0 byte.
     */
    public void writeString(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(bytes, 0, this.data, this.offset, bytes.length);
        this.offset += bytes.length;
        writeByte(0);
    }

    /**
     * Writes length into the two bytes just before the last length bytes written.
     */
    public void writeLengthShort(int length) {
        this.data[this.offset - length - 2] = (byte) (length >> 8);
        this.data[this.offset - length - 1] = (byte) length;
    }
}
