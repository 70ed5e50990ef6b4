package app.net;

/**
 * Starts packets: the first byte is the opcode plus the connection's next ISAAC value.
 */
public final class PacketFactory {

    public static NetPacket create(int opcode, IsaacCipher isaacCipher) {
        NetPacket packet = new NetPacket();
        packet.buffer.writeByte(opcode + isaacCipher.nextInt());
        return packet;
    }
}
