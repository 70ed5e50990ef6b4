package app.net;

/**
 * One packet for the game server: its opcode byte followed by its body, in buffer.
 */
public final class NetPacket {

    public final PacketBuffer buffer = new PacketBuffer();
}
