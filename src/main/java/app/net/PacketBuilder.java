package app.net;

/**
 * Builds the public chat packet: a two-byte body length, the chat type, the target, then the
 * encoded text.
 */
public final class PacketBuilder {

    public static NetPacket chatMessage(int type, String text, int target) {
        NetPacket packet = PacketFactory.create(ClientOpcodes.publicChat, ClientState.serverConnection.isaacCipher);
        packet.buffer.writeShort(0);
        int start = packet.buffer.offset;
        packet.buffer.writeByte(type);
        packet.buffer.writeByte(target);
        StringWriter.writeEncoded(packet.buffer, text);
        packet.buffer.writeLengthShort(packet.buffer.offset - start);
        return packet;
    }
}
