/*
 * Presents a TLS client connection through the standard SSLSocket API. The constructor stores a
 * connection object and a host name. startHandshake drives that connection's handshake by sending
 * a ClientHello with signature-algorithm, elliptic-curve, server-name and renegotiation-signalling
 * data. getInputStream and getOutputStream then return the connection fields that the handshake
 * fills. Most other SSLSocket settings methods are inert, and the class also holds static helpers:
 * a cipher-suite table, a bit test, an id lookup, and the script handler for chat, filter and
 * client-command opcodes, which works on the shared script int and string stacks.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Final SSLSocket subclass whose state is just the connection, the host and the certificate array.
 * Both connection and host are fixed at construction, so one instance serves exactly one
 * connection and one server name.
 */
@mapping.OriginalName("ax")
public final class ClientTlsSocket extends SSLSocket {

    @mapping.OriginalName("vq")
    @mapping.OriginalSignature(descriptor = "Lcj;")
    public static SharedData sharedData;

    @mapping.OriginalName("kf")
    @mapping.OriginalSignature(descriptor = "[Luz;")
    public static SharedEntry[] sharedEntries;

    @mapping.GetterMultiplier(intValue = 933165657)
    @mapping.OriginalName("ln")
    public static int sharedValue;

    /**
     * Not read or written by any method shown here; getSession passes the whole socket to
     * SslSessionAdapter, which may use it.
     */
    @mapping.OriginalName("at")
    public Certificate[] peerCertificates;

    /**
     * Handshake and stream state live on this object: startHandshake fills its fields,
     * getInputStream/getOutputStream read its f and g, and close delegates to it.
     */
    public final t5.z_2 connection;

    /**
     * Sent in the server_name extension of the ClientHello, encoded with String.getBytes and
     * therefore the platform default charset.
     */
    public final String host;

    @mapping.OriginalSignature(descriptor = "(Lak;Lorg/bouncycastle/crypto/tls/TlsClientProtocol;Ljava/lang/String;)V")
    public ClientTlsSocket(t5.z_2 connection, String host) {
        this.connection = connection;
        this.host = host;
    }

    /**
     * Delegates to the connection with argument true, and holds this socket's monitor while doing
     * so, so two concurrent close calls run one after the other.
     */
    public synchronized void close() throws IOException {
        this.connection.e(true);
    }

    @mapping.OriginalName("at")
    @mapping.OriginalSignature(descriptor = "(I)[Llu;")
    public static CipherSuiteEnum[] getAllCipherSuites() {
        return new CipherSuiteEnum[] {
            CipherSuiteEnum.SUITE_1, CipherSuiteEnum.SUITE_2, CipherSuiteEnum.SUITE_3, CipherSuiteEnum.SUITE_4, CipherSuiteEnum.SUITE_5,
            CipherSuiteEnum.SUITE_6, CipherSuiteEnum.SUITE_7, CipherSuiteEnum.SUITE_8, CipherSuiteEnum.SUITE_9, CipherSuiteEnum.SUITE_10,
            CipherSuiteEnum.SUITE_11, CipherSuiteEnum.SUITE_12, CipherSuiteEnum.SUITE_13, CipherSuiteEnum.SUITE_14, CipherSuiteEnum.SUITE_15,
            CipherSuiteEnum.SUITE_16, CipherSuiteEnum.SUITE_17, CipherSuiteEnum.SUITE_18, CipherSuiteEnum.SUITE_19, CipherSuiteEnum.SUITE_20,
            CipherSuiteEnum.SUITE_21, CipherSuiteEnum.SUITE_22, CipherSuiteEnum.SUITE_23, CipherSuiteEnum.SUITE_24, CipherSuiteEnum.SUITE_25,
            CipherSuiteEnum.SUITE_26, CipherSuiteEnum.SUITE_27, CipherSuiteEnum.SUITE_28, CipherSuiteEnum.SUITE_29, CipherSuiteEnum.SUITE_30,
            CipherSuiteEnum.SUITE_31, CipherSuiteEnum.SUITE_32, CipherSuiteEnum.SUITE_33, CipherSuiteEnum.SUITE_34, CipherSuiteEnum.SUITE_35,
            CipherSuiteEnum.SUITE_36, CipherSuiteEnum.SUITE_37, CipherSuiteEnum.SUITE_38, CipherSuiteEnum.SUITE_39, CipherSuiteEnum.SUITE_40,
            CipherSuiteEnum.SUITE_41, CipherSuiteEnum.SUITE_42, CipherSuiteEnum.SUITE_43, CipherSuiteEnum.SUITE_44, CipherSuiteEnum.SUITE_45,
            CipherSuiteEnum.SUITE_46, CipherSuiteEnum.SUITE_47, CipherSuiteEnum.SUITE_48, CipherSuiteEnum.SUITE_49, CipherSuiteEnum.SUITE_50,
            CipherSuiteEnum.SUITE_51, CipherSuiteEnum.SUITE_52, CipherSuiteEnum.SUITE_53, CipherSuiteEnum.SUITE_54, CipherSuiteEnum.SUITE_55,
            CipherSuiteEnum.SUITE_56, CipherSuiteEnum.SUITE_57, CipherSuiteEnum.SUITE_58, CipherSuiteEnum.SUITE_59, CipherSuiteEnum.SUITE_60,
            CipherSuiteEnum.SUITE_61, CipherSuiteEnum.SUITE_62, CipherSuiteEnum.SUITE_63, CipherSuiteEnum.SUITE_64, CipherSuiteEnum.SUITE_65,
            CipherSuiteEnum.SUITE_66, CipherSuiteEnum.SUITE_67, CipherSuiteEnum.SUITE_68, CipherSuiteEnum.SUITE_69, CipherSuiteEnum.SUITE_70,
            CipherSuiteEnum.SUITE_71, CipherSuiteEnum.SUITE_72, CipherSuiteEnum.SUITE_73, CipherSuiteEnum.SUITE_74, CipherSuiteEnum.SUITE_75,
            CipherSuiteEnum.SUITE_76, CipherSuiteEnum.SUITE_77, CipherSuiteEnum.SUITE_78, CipherSuiteEnum.SUITE_79, CipherSuiteEnum.SUITE_80,
            CipherSuiteEnum.SUITE_81, CipherSuiteEnum.SUITE_82, CipherSuiteEnum.SUITE_83, CipherSuiteEnum.SUITE_84, CipherSuiteEnum.SUITE_85,
            CipherSuiteEnum.SUITE_86, CipherSuiteEnum.SUITE_87, CipherSuiteEnum.SUITE_88, CipherSuiteEnum.SUITE_89, CipherSuiteEnum.SUITE_90,
            CipherSuiteEnum.SUITE_91, CipherSuiteEnum.SUITE_92, CipherSuiteEnum.SUITE_93, CipherSuiteEnum.SUITE_94, CipherSuiteEnum.SUITE_95,
            CipherSuiteEnum.SUITE_96, CipherSuiteEnum.SUITE_97, CipherSuiteEnum.SUITE_98, CipherSuiteEnum.SUITE_99, CipherSuiteEnum.SUITE_100,
            CipherSuiteEnum.SUITE_101, CipherSuiteEnum.SUITE_102, CipherSuiteEnum.SUITE_103, CipherSuiteEnum.SUITE_104, CipherSuiteEnum.SUITE_105,
            CipherSuiteEnum.SUITE_106, CipherSuiteEnum.SUITE_107, CipherSuiteEnum.SUITE_108, CipherSuiteEnum.SUITE_109, CipherSuiteEnum.SUITE_110,
            CipherSuiteEnum.SUITE_111, CipherSuiteEnum.SUITE_112, CipherSuiteEnum.SUITE_113, CipherSuiteEnum.SUITE_114, CipherSuiteEnum.SUITE_115,
            CipherSuiteEnum.SUITE_116, CipherSuiteEnum.SUITE_117, CipherSuiteEnum.SUITE_118, CipherSuiteEnum.SUITE_119, CipherSuiteEnum.SUITE_120,
            CipherSuiteEnum.SUITE_121, CipherSuiteEnum.SUITE_122, CipherSuiteEnum.SUITE_123, CipherSuiteEnum.SUITE_124, CipherSuiteEnum.SUITE_125,
            CipherSuiteEnum.SUITE_126, CipherSuiteEnum.SUITE_127
        };
    }

    @mapping.OriginalName("ar")
    @mapping.OriginalSignature(descriptor = "(IB)Z")
    public static boolean hasBit20(int value) {
        return (value >> 20 & 1) != 0;
    }

    @mapping.OriginalName("at")
    @mapping.OriginalSignature(descriptor = "([Loj;II)Loj;")
    public static Identifiable findById(Identifiable[] entries, int id) {
        for (int index = 0; index < entries.length; index++) {
            Identifiable entry = entries[index];
            if (id == entry.getId()) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The settings methods from here through removeHandshakeCompletedListener do nothing. Getters
     * return false or null, setters and listener registration discard their argument, and
     * handshake listeners are never called.
     */
    public boolean getEnableSessionCreation() {
        return false;
    }

    public void setEnableSessionCreation(boolean flag) {
    }

    public String[] getEnabledCipherSuites() {
        return null;
    }

    public String[] getSupportedCipherSuites() {
        return null;
    }

    public void setEnabledCipherSuites(String[] suites) {
    }

    public String[] getEnabledProtocols() {
        return null;
    }

    public String[] getSupportedProtocols() {
        return null;
    }

    public void setEnabledProtocols(String[] protocols) {
    }

    /**
     * Returns connection.f as it currently stands. startHandshake assigns it once, at the end of a
     * successful handshake, so what is returned before that depends on the connection's own
     * initial state.
     */
    public InputStream getInputStream() {
        return this.connection.f;
    }

    /**
     * Same as getInputStream but for connection.g, which is created alongside f only after the
     * handshake completes.
     */
    public OutputStream getOutputStream() {
        return this.connection.g;
    }

    public boolean getNeedClientAuth() {
        return false;
    }

    public void setNeedClientAuth(boolean flag) {
    }

    public boolean getWantClientAuth() {
        return false;
    }

    public void setWantClientAuth(boolean flag) {
    }

    public boolean getUseClientMode() {
        return false;
    }

    public void setUseClientMode(boolean mode) {
    }

    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
    }

    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
    }

    // Handles the chat and client-command script opcodes; returns 2 for opcodes not handled here.
    @mapping.OriginalName("bw")
    @mapping.OriginalSignature(descriptor = "(ILdt;ZI)I")
    public static int runScriptOp(int opcode) {
        if(opcode == 5000) {
            // Push pattern used throughout: pre-increment the size, then store at size - 1, so the
            // new value lands at the old size. Pops read at the decremented size.
            ScriptValues.intStack[++ScriptStack.size - 1] = ClientState.publicFilter;
            return 1;
        } else if(opcode == 5001) {
            // Three ints are popped at once and read upward from the new size, so they are used in
            // push order: public filter, private filter id, trade filter.
            ScriptStack.size -= 3;
            ClientState.publicFilter = ScriptValues.intStack[ScriptStack.size];
            HardReferenceMap.privateFilter = CertificateLookup.forId(ScriptValues.intStack[ScriptStack.size + 1]);
            if(HardReferenceMap.privateFilter == null) {
                // An id that CertificateLookup.forId cannot resolve is replaced by the fallback,
                // so the packet below always has a non-null value to read id from.
                HardReferenceMap.privateFilter = DefaultCertHolder.fallback;
            }

            ClientState.tradeFilter = ScriptValues.intStack[ScriptStack.size + 2];
            // The packet carries the three filters as single bytes, in the same order they were
            // popped, and takes the connection's isaacCipher at creation.
            NetPacket packet = PacketFactory.create(ClientOpcodes.setChatFilters, ClientState.serverConnection.isaacCipher);
            packet.buffer.writeByte(ClientState.publicFilter);
            packet.buffer.writeByte(HardReferenceMap.privateFilter.id);
            packet.buffer.writeByte(ClientState.tradeFilter);
            ClientState.serverConnection.addPacket(packet);
            return 1;
        } else if(opcode == 5002) {
            // Pops one string and two ints: the name, then the rule and the mute flag in push
            // order.
            String name = ScriptValues.stringStack[--ScriptStringStack.size];
            ScriptStack.size -= 2;
            int rule = ScriptValues.intStack[ScriptStack.size];
            int mute = ScriptValues.intStack[ScriptStack.size + 1];
            NetPacket packet = PacketFactory.create(ClientOpcodes.reportAbuse, ClientState.serverConnection.isaacCipher);
            // The leading length byte counts the encoded name plus the two single bytes that
            // follow it. The rule is sent minus one, so script rule 1 goes out as 0.
            packet.buffer.writeByte(StringUtil.encodedLength(name) + 2);
            packet.buffer.writeString(name);
            packet.buffer.writeByte(rule - 1);
            packet.buffer.writeByte(mute);
            ClientState.serverConnection.addPacket(packet);
            return 1;
        } else if(opcode == 5003) {
            // Looks up by a pair of ints. On a hit it pushes id, cycle, three strings with null
            // replaced by "", and a status of 1 for friend, 2 for ignored, else 0. Friend is
            // tested first, so an entry matching both reports 1.
            ScriptStack.size -= 2;
            NodeEntry entry = NodeLookup.getByIndex(ScriptValues.intStack[ScriptStack.size], ScriptValues.intStack[ScriptStack.size + 1]);
            if(entry != null) {
                ScriptValues.intStack[++ScriptStack.size - 1] = entry.id;
                ScriptValues.intStack[++ScriptStack.size - 1] = entry.cycle;
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.sender != null?entry.sender:"";
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.prefix != null?entry.prefix:"";
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.text != null?entry.text:"";
                ScriptValues.intStack[++ScriptStack.size - 1] = entry.isFromFriend()?1:(entry.isFromIgnored()?2:0);
            } else {
                // Miss case pushes the same three ints and three strings as a hit, with id -1, so
                // callers always pop a fixed shape.
                ScriptValues.intStack[++ScriptStack.size - 1] = -1;
                ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                ScriptValues.intStack[++ScriptStack.size - 1] = 0;
            }

            return 1;
        } else if(opcode == 5004) {
            int id = ScriptValues.intStack[--ScriptStack.size];
            // Looks up by a single popped id in NodeCache.entries rather than by index pair.
            NodeEntry entry = NodeCache.entries.get(id);
            if(entry != null) {
                // Same shape as 5003, but the first int is the entry's type rather than its id.
                ScriptValues.intStack[++ScriptStack.size - 1] = entry.type;
                ScriptValues.intStack[++ScriptStack.size - 1] = entry.cycle;
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.sender != null?entry.sender:"";
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.prefix != null?entry.prefix:"";
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.text != null?entry.text:"";
                ScriptValues.intStack[++ScriptStack.size - 1] = entry.isFromFriend()?1:(entry.isFromIgnored()?2:0);
            } else {
                ScriptValues.intStack[++ScriptStack.size - 1] = -1;
                ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                ScriptValues.intStack[++ScriptStack.size - 1] = 0;
            }

            return 1;
        } else if(opcode == 5005) {
            // Pushes -1 when no private filter has been set yet, otherwise its id.
            if(HardReferenceMap.privateFilter == null) {
                ScriptValues.intStack[++ScriptStack.size - 1] = -1;
            } else {
                ScriptValues.intStack[++ScriptStack.size - 1] = HardReferenceMap.privateFilter.id;
            }

            return 1;
        } else if(opcode == 5008) {
            // The string is popped before the int, so the script pushes the int first. The third
            // argument to chatMessage is fixed at -1 here, whereas 5010 supplies it from the
            // stack.
            String text = ScriptValues.stringStack[--ScriptStringStack.size];
            NetPacket packet = PacketBuilder.chatMessage(ScriptValues.intStack[--ScriptStack.size], text, -1);
            ClientState.serverConnection.addPacket(packet);
            return 1;
        } else if(opcode == 5009) {
            // Pops two strings: the recipient, then the message, in push order.
            ScriptStringStack.size -= 2;
            String recipient = ScriptValues.stringStack[ScriptStringStack.size];
            String message = ScriptValues.stringStack[ScriptStringStack.size + 1];
            NetPacket packet = PacketFactory.create(ClientOpcodes.privateMessage, ClientState.serverConnection.isaacCipher);
            // A zero short reserves the length slot. start records where the body begins, and
            // writeLengthShort later fills the slot with the body size. For example, a body of 12
            // bytes yields a length of 12.
            packet.buffer.writeShort(0);
            int start = packet.buffer.offset;
            packet.buffer.writeString(recipient);
            StringWriter.writeEncoded(packet.buffer, message);
            packet.buffer.writeLengthShort(packet.buffer.offset - start);
            ClientState.serverConnection.addPacket(packet);
            return 1;
        } else if(opcode == 5010) {
            String text = ScriptValues.stringStack[--ScriptStringStack.size];
            // Pops one string and two ints, and passes the ints in push order as chatMessage's
            // first and third arguments.
            ScriptStack.size -= 2;
            NetPacket packet = PacketBuilder.chatMessage(ScriptValues.intStack[ScriptStack.size], text, ScriptValues.intStack[ScriptStack.size + 1]);
            ClientState.serverConnection.addPacket(packet);
            return 1;
        } else {
            String name;
            if(opcode == 5015) {
                // Falls back to the empty string when there is no local player or it has no
                // username, so scripts always get a non-null string.
                if(PlayerState.localPlayer != null && PlayerState.localPlayer.username != null) {
                    name = PlayerState.localPlayer.username.name;
                } else {
                    name = "";
                }

                ScriptValues.stringStack[++ScriptStringStack.size - 1] = name;
                return 1;
            } else if(opcode == 5016) {
                ScriptValues.intStack[++ScriptStack.size - 1] = ClientState.tradeFilter;
                return 1;
            } else if(opcode == 5017) {
                int channelType = ScriptValues.intStack[--ScriptStack.size];
                // Pushes the channel's count, or 0 when no channel exists for that type.
                MessageChannel channel = NodeCache.channels.get(channelType);
                ScriptValues.intStack[++ScriptStack.size - 1] = channel != null ? channel.count : 0;
                return 1;
            } else if(opcode == 5018) {
                int id = ScriptValues.intStack[--ScriptStack.size];
                int result = -1;
                NodeEntry entry = NodeCache.entries.get(id);
                // Returns the neighbour's id, or -1 when the ID is unknown or the neighbour is
                // the queue sentinel, meaning the entry sits at that end of the list.
                if(entry != null && entry.previous != NodeCache.queue.sentinel) {
                    result = entry.previous.id;
                }

                ScriptValues.intStack[++ScriptStack.size - 1] = result;
                return 1;
            } else if(opcode == 5019) {
                // Mirror of 5018 using next instead of previous: pushes the following entry's id,
                // or -1 at the list end or for an unknown id.
                int id = ScriptValues.intStack[--ScriptStack.size];
                int result = -1;
                NodeEntry entry = NodeCache.entries.get(id);
                if(entry != null && entry.next != NodeCache.queue.sentinel) {
                    result = entry.next.id;
                }

                ScriptValues.intStack[++ScriptStack.size - 1] = result;
                return 1;
            } else if(opcode == 5020) {
                String command = ScriptValues.stringStack[--ScriptStringStack.size];
                // Each check below is an independent if, so a single command string is tested
                // against every keyword. Matching is case-insensitive except for the zbuf prefix
                // test, which is case-sensitive.
                if(command.equalsIgnoreCase("toggleroof")) {
                    ClientSettings.preferences.setHideRoofs(!ClientSettings.preferences.hideRoofs);
                    ChatMessages.add(99, "", ClientSettings.preferences.hideRoofs?"Roofs are now all hidden":"Roofs will only be removed selectively", null);
                }

                // The text after the fifth character is parsed; a bare "zbuf" turns it off.
                if(command.startsWith("zbuf")) {
                    // Example: "zbuf 1" trims to length 6, substring(5) is "1", and parse gives 1,
                    // so enabled is true. "zbuf1" trims to length 5, which fails the length test,
                    // so enabled is false.
                    boolean enabled = command.trim().length() > 5 && IntParser.parse(command.substring(5).trim()) == 1;
                    RenderFlags flags = RenderSettings.flags;
                    // The depth array is reallocated or dropped, and the buffer reset, only when
                    // the flag actually changes. It holds width * height + 1 floats.
                    // RenderBridge.setZBuffer below runs on every zbuf command regardless.
                    if(flags.zBuffer != enabled) {
                        flags.zBuffer = enabled;
                        ZBufferData buffer = ZBufferHolder.buffer;
                        buffer.depth = enabled?new float[buffer.width * buffer.height + 1]:null;
                        buffer.reset();
                    }

                    RenderBridge.setZBuffer(enabled);
                }

                if(command.equalsIgnoreCase("z")) {
                    ClientState.showZ = !ClientState.showZ;
                }

                if(command.equalsIgnoreCase("displayfps")) {
                    ClientSettings.preferences.setDisplayFps(!ClientSettings.preferences.displayFps);
                }

                if(command.equalsIgnoreCase("renderself")) {
                    ClientState.renderSelf = !ClientState.renderSelf;
                }

                // The debug commands below are honoured only at staff level 2 or higher. errortest
                // throws before the packet at the end is built, so that command is never sent to
                // the server.
                if(ClientState.staffLevel >= 2) {
                    if(command.equalsIgnoreCase("errortest")) {
                        throw new RuntimeException();
                    }

                    if(command.equalsIgnoreCase("showcoord")) {
                        ClientDebug.overlay.showCoordinates = !ClientDebug.overlay.showCoordinates;
                    }

                    if(command.equalsIgnoreCase("fpson")) {
                        ClientSettings.preferences.setDisplayFps(true);
                    }

                    if(command.equalsIgnoreCase("fpsoff")) {
                        ClientSettings.preferences.setDisplayFps(false);
                    }

                    if(command.equalsIgnoreCase("gc")) {
                        System.gc();
                    }

                    if(command.equalsIgnoreCase("clientdrop")) {
                        ClientDrop.drop();
                    }
                }

                // Every 5020 command, whether or not it matched a local keyword, is also sent to
                // the server. The length byte is one more than the command's character count.
                NetPacket packet = PacketFactory.create(ClientOpcodes.command, ClientState.serverConnection.isaacCipher);
                packet.buffer.writeByte(command.length() + 1);
                packet.buffer.writeString(command);
                ClientState.serverConnection.addPacket(packet);
                return 1;
            } else if(opcode == 5021) {
                // Stored lowercased and trimmed, so 5022 returns the normalised form rather than
                // the text the script supplied.
                ClientState.messageFilter = ScriptValues.stringStack[--ScriptStringStack.size].toLowerCase().trim();
                return 1;
            } else if(opcode == 5022) {
                ScriptValues.stringStack[++ScriptStringStack.size - 1] = ClientState.messageFilter;
                return 1;
            } else if(opcode == 5023) {
                String text = ScriptValues.stringStack[--ScriptStringStack.size];
                // Writes the popped string to standard output; nothing is pushed.
                System.out.println(text);
                return 1;
            } else if(opcode == 5030) {
                // Same lookup as 5003, but the result has one extra string and one extra int
                // pushed at the end. Both are always "" and 0, giving four ints and four strings
                // in total, for hits and misses alike.
                ScriptStack.size -= 2;
                NodeEntry entry;
                if((entry = NodeLookup.getByIndex(ScriptValues.intStack[ScriptStack.size], ScriptValues.intStack[ScriptStack.size + 1])) != null) {
                    ScriptValues.intStack[++ScriptStack.size - 1] = entry.id;
                    ScriptValues.intStack[++ScriptStack.size - 1] = entry.cycle;
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.sender != null?entry.sender:"";
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.prefix != null?entry.prefix:"";
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.text != null?entry.text:"";
                    ScriptValues.intStack[++ScriptStack.size - 1] = entry.isFromFriend()?1:(entry.isFromIgnored()?2:0);
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                } else {
                    ScriptValues.intStack[++ScriptStack.size - 1] = -1;
                    ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                }

                return 1;
            } else if(opcode == 5031) {
                // Same as 5004 with the two trailing placeholders of 5030, so the pushed shape
                // matches 5030 exactly.
                int id = ScriptValues.intStack[--ScriptStack.size];
                NodeEntry entry;
                if((entry = NodeCache.entries.get(id)) != null) {
                    ScriptValues.intStack[++ScriptStack.size - 1] = entry.type;
                    ScriptValues.intStack[++ScriptStack.size - 1] = entry.cycle;
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.sender != null?entry.sender:"";
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.prefix != null?entry.prefix:"";
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = entry.text != null?entry.text:"";
                    ScriptValues.intStack[++ScriptStack.size - 1] = entry.isFromFriend()?1:(entry.isFromIgnored()?2:0);
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                } else {
                    ScriptValues.intStack[++ScriptStack.size - 1] = -1;
                    ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                    ScriptValues.stringStack[++ScriptStringStack.size - 1] = "";
                    ScriptValues.intStack[++ScriptStack.size - 1] = 0;
                }

                return 1;
            } else {
                // A return of 2 tells the caller this handler did not recognise the opcode.
                // Nothing was popped or pushed on this path.
                return 2;
            }
        }
    }

    public SSLSession getSession() {
        // A new adapter is created on every call, wrapping this socket, so no session object is
        // cached or shared between calls.
        return new SslSessionAdapter(this);
    }

    // Client side of the TLS handshake: builds and sends the ClientHello, then blocks until the handshake completes.
    public void startHandshake() throws IOException {
        t5.z_2 protocol = this.connection;
        TlsClientImpl tlsClient = new TlsClientImpl(this);
        // The guard relies on field C being unset until the first call assigns the client below; a
        // second call on the same connection fails here before any state changes.
        if (protocol.C != null) {
            throw new IllegalStateException("'connect' can only be called once");
        }
        protocol.C = tlsClient;
        protocol.o = new t5.o_2();
        t5.y_2 context = protocol.D = new t5.y_2(protocol.e, protocol.o);
        t5.o_2 securityParameters = protocol.o;
        r5.a_2 nonceGenerator = context.a;
        // Exactly 32 bytes are filled from the context's generator and stored as the random value
        // that is later written into the ClientHello.
        byte[] clientRandom = new byte[32];
        nonceGenerator.e(clientRandom);
        securityParameters.f = clientRandom;
        t5.y_2 clientContext = protocol.C.b = protocol.D;
        t5.m_2 recordStream = protocol.d;
        // Fields i and h are set to the same new instance. The post-handshake check compares both
        // against the pending value g before accepting the handshake.
        recordStream.i = recordStream.h = new t5.p0_2();
        t5.i_2 handshakeHash = new t5.i_2();
        recordStream.m = handshakeHash;
        handshakeHash.a = clientContext;
        // Record limits: 16384 is 2^14, and the next two values add 1024 and 2048 to it.
        recordStream.q = 16384;
        recordStream.r = 17408;
        recordStream.s = 18432;
        t5.l_2 clientVersion = t5.l_2.f;
        recordStream.o = clientVersion;
        if (clientVersion.e()) {
            // Short 80 is the TLS internal_error alert code; it is thrown when the chosen
            // version's e() check is true, before anything is sent.
            throw new t5.l0_2((short) 80, null);
        }
        protocol.D.d = clientVersion;
        byte[] sessionId = t5.w0_2.a;
        t5.u0_2 resumableSession = protocol.m;
        byte[] resumableId;
        // A stored session's id is reused only if a session exists, its id is non-null and the id
        // is at most 32 bytes. Otherwise the default id from w0_2.a is kept.
        if (resumableSession == null || (resumableId = resumableSession.a()) == null || resumableId.length > 32) {
            resumableId = sessionId;
        }
        protocol.q = protocol.C.b();
        // Offers only compression method 0, a one-element list.
        protocol.r = new short[]{0};
        t5.p_2 sessionParameters;
        // The resumable id is kept when it is empty, when no session parameters are stored, or
        // when the stored suite and compression are both among those now offered. Otherwise
        // sessionId stays at the default.
        if (resumableId.length <= 0 || (sessionParameters = protocol.n) == null || e2.f_2.f(protocol.q, sessionParameters.a) && e2.f_2.g(protocol.r, protocol.n.b)) {
            sessionId = resumableId;
        }
        t5.l_2 contextVersion = tlsClient.b.d;
        Hashtable extensions;
        if (clientVersion.f(contextVersion.c())) {
            // The nested loops pair every hash code with every signature code, signature-major,
            // giving 15 pairs: (2,1),(3,1)..(6,1),(2,2) and so on to (6,3).
            short[] hashAlgorithms = {2, 3, 4, 5, 6};
            short[] signatureAlgorithms = {1, 2, 3};
            Vector algorithms = new Vector<>();
            for (int signature = 0; signature < 3; signature++) {
                for (int hash = 0; hash < 5; hash++) {
                    algorithms.addElement(new t5.q_2(hashAlgorithms[hash], signatureAlgorithms[signature]));
                }
            }
            tlsClient.c = algorithms;
            extensions = new Hashtable<>();
            Vector supportedAlgorithms = tlsClient.c;
            Integer signatureAlgorithmsType = t5.w0_2.b;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The extension body is a two-byte length followed by one hash byte and one signature
            // byte per pair. Fifteen pairs give a length of 30 and 32 bytes in total. Signature
            // code 0 is refused, as the exception message states.
            if (supportedAlgorithms == null || supportedAlgorithms.size() < 1 || supportedAlgorithms.size() >= 32768) {
                throw new IllegalArgumentException("'supportedSignatureAlgorithms' must have length from 1 to (2^15 - 1)");
            }
            int length = supportedAlgorithms.size() * 2;
            t5.w0_2.d(length);
            stream.write(length >>> 8);
            stream.write(length);
            for (int index = 0; index < supportedAlgorithms.size(); index++) {
                t5.q_2 algorithm = (t5.q_2) supportedAlgorithms.elementAt(index);
                if (algorithm.b == 0) {
                    throw new IllegalArgumentException("SignatureAlgorithm.anonymous MUST NOT appear in the signature_algorithms extension");
                }
                stream.write(algorithm.a);
                stream.write(algorithm.b);
            }
            extensions.put(signatureAlgorithmsType, stream.toByteArray());
        } else {
            // When the version test fails, no signature_algorithms extension is built and the map
            // stays null until a later step creates it.
            extensions = null;
        }
        int[] cipherSuites = tlsClient.b();
        int suiteIndex = 0;
        boolean offersEcc;
        while (true) {
            // Scans only the first twelve entries of tlsClient.b(), stopping at the first one
            // g0_2.e accepts. offersEcc then decides whether the curve and point-format extensions
            // are added.
            if (suiteIndex >= 12) {
                offersEcc = false;
                break;
            }
            if (t5.g0_2.e(cipherSuites[suiteIndex])) {
                offersEcc = true;
                break;
            }
            suiteIndex++;
        }
        if (offersEcc) {
            // Offers two curve codes and three point-format codes; the map is created here if the
            // signature step left it null.
            tlsClient.d = new int[]{23, 24};
            tlsClient.e = new short[]{0, 1, 2};
            if (extensions == null) {
                extensions = new Hashtable<>();
            }
            int[] namedCurves = tlsClient.d;
            Integer curvesType = t5.g0_2.a;
            if (namedCurves == null || namedCurves.length < 1) {
                throw new t5.l0_2((short) 80, null);
            }
            // Curve body is a two-byte length followed by two bytes per curve. Two curves give a
            // length of 4 and a 6-byte array.
            byte[] curvesData = new byte[namedCurves.length * 2 + 2];
            int curvesLength = namedCurves.length * 2;
            t5.w0_2.d(curvesLength);
            t5.w0_2.x(curvesLength, curvesData, 0);
            int curvesOffset = 2;
            for (int index = 0; index < namedCurves.length; index++) {
                t5.w0_2.x(namedCurves[index], curvesData, curvesOffset);
                curvesOffset += 2;
            }
            extensions.put(curvesType, curvesData);
            short[] pointFormats = tlsClient.e;
            Integer pointFormatsType = t5.g0_2.b;
            // Ensures point format 0 is in the list, appending it to a copy if missing or using
            // {0} when the list is null. With {0, 1, 2} nothing changes.
            if (pointFormats == null || !e2.f_2.g(pointFormats, (short) 0)) {
                if (pointFormats == null) {
                    pointFormats = new short[]{0};
                } else {
                    int length = pointFormats.length;
                    short[] extended = new short[length + 1];
                    System.arraycopy(pointFormats, 0, extended, 0, length);
                    extended[length] = 0;
                    pointFormats = extended;
                }
            }
            // Point-format body is a one-byte count then one byte per format, so {0, 1, 2} becomes
            // the four bytes 3, 0, 1, 2.
            byte[] pointFormatsData = new byte[pointFormats.length + 1];
            t5.w0_2.f(pointFormats.length);
            pointFormatsData[0] = (byte) pointFormats.length;
            int pointOffset = 1;
            for (int index = 0; index < pointFormats.length; index++) {
                pointFormatsData[pointOffset] = (byte) pointFormats[index];
                pointOffset++;
            }
            extensions.put(pointFormatsType, pointFormatsData);
        }
        if (extensions == null) {
            extensions = new Hashtable<>();
        }
        // server_name extension (type 0) carrying the host name
        byte[] hostBytes = tlsClient.socket.host.getBytes();
        ByteArrayOutputStream serverNameStream = new ByteArrayOutputStream();
        DataOutputStream serverNameData = new DataOutputStream(serverNameStream);
        // server_name body: a two-byte list length, a name-type byte 0, a two-byte name length,
        // then the name. A 3-byte host gives 8 bytes with a list length of 6.
        serverNameData.writeShort(hostBytes.length + 3);
        serverNameData.writeByte(0);
        serverNameData.writeShort(hostBytes.length);
        serverNameData.write(hostBytes);
        serverNameData.close();
        // The key 0 autoboxes to an Integer, matching the Integer keys used for the other
        // extensions in this Hashtable.
        extensions.put(0, serverNameStream.toByteArray());
        protocol.s = extensions;
        protocol.o.l = t5.k0_2.b(extensions);
        // Message type 1 is ClientHello. The version is written as two bytes, high then low,
        // followed by the 32-byte random stored earlier.
        t5.r0_2.a_2 clientHello = protocol.new a_2((short) 1);
        clientHello.write(clientVersion.a >> 8);
        clientHello.write(clientVersion.a & 0xff);
        clientHello.write(protocol.o.f);
        t5.w0_2.f(sessionId.length);
        clientHello.write(sessionId.length);
        clientHello.write(sessionId);
        // Appends suite value 255 (the empty renegotiation-info signalling value) only when the
        // extensions lack the renegotiation entry and 255 is not already offered, so it is never
        // duplicated.
        boolean noRenegotiationExtension = t5.w0_2.j(protocol.s, t5.r0_2.A) == null;
        boolean noScsv = !e2.f_2.f(protocol.q, 255);
        if (noRenegotiationExtension && noScsv) {
            int[] suites = protocol.q;
            int[] withScsv;
            if (suites == null) {
                withScsv = new int[]{255};
            } else {
                int length = suites.length;
                withScsv = new int[length + 1];
                System.arraycopy(suites, 0, withScsv, 0, length);
                withScsv[length] = 255;
            }
            protocol.q = withScsv;
        }
        int[] offeredSuites = protocol.q;
        // Suites are written as a two-byte byte-count, then two big-endian bytes per suite. For
        // example, 13 suites give a length of 26.
        int suitesLength = offeredSuites.length * 2;
        t5.w0_2.d(suitesLength);
        clientHello.write(suitesLength >>> 8);
        clientHello.write(suitesLength);
        for (int index = 0; index < offeredSuites.length; index++) {
            int suite = offeredSuites[index];
            clientHello.write(suite >>> 8);
            clientHello.write(suite);
        }
        // Compression list is a one-byte count then one byte per method; the {0} set earlier gives
        // the bytes 1, 0.
        short[] compressionMethods = protocol.r;
        t5.w0_2.f(compressionMethods.length);
        clientHello.write(compressionMethods.length);
        for (int index = 0; index < compressionMethods.length; index++) {
            clientHello.write(compressionMethods[index]);
        }
        Hashtable clientExtensions = protocol.s;
        if (clientExtensions != null) {
            t5.r0_2.p(clientHello, clientExtensions);
        }
        clientHello.a();
        // State u is set to 1 after the ClientHello is handed on. k() is then called repeatedly
        // until u reaches 16; the loop exits otherwise only by an exception.
        protocol.u = 1;
        try {
            while (protocol.u != 16) {
                protocol.k();
            }
            t5.m_2 finalRecordStream = protocol.d;
            d0.o_2 readCompression = finalRecordStream.e;
            d0.o_2 pendingCompression = finalRecordStream.d;
            // The handshake is accepted only if pending compression d equals both e and f, and
            // pending cipher g equals both h and i. Any mismatch throws alert 40, the TLS
            // handshake_failure code.
            if (readCompression == pendingCompression && finalRecordStream.f == pendingCompression) {
                t5.v_2 readCipher = finalRecordStream.h;
                t5.v_2 pendingCipher = finalRecordStream.g;
                if (readCipher == pendingCipher && finalRecordStream.i == pendingCipher) {
                    finalRecordStream.d = null;
                    finalRecordStream.g = null;
                    t5.y_2 finalContext = protocol.D;
                    protocol.k = !t5.l_2.e.f(finalContext.e.c());
                    // Flag j ensures the stream pair f and g, which getInputStream and
                    // getOutputStream return, is created only once per connection.
                    if (!protocol.j) {
                        protocol.j = true;
                        protocol.f = new t5.n0_2(protocol);
                        protocol.g = new t5.q0_2(protocol);
                    }
                    // When a session object exists but holds no parameters yet, parameters are
                    // built from the negotiated values and serialised server extensions, then the
                    // session is replaced by one keeping the same id.
                    if (protocol.m != null) {
                        if (protocol.n == null) {
                            t5.p_2.a_2 builder = new t5.p_2.a_2();
                            t5.o_2 parameters = protocol.o;
                            builder.a = parameters.a;
                            builder.b = parameters.b;
                            builder.c = parameters.e;
                            builder.d = protocol.p;
                            builder.e = null;
                            builder.f = null;
                            Hashtable serverExtensions = protocol.t;
                            if (serverExtensions == null) {
                                builder.g = null;
                            } else {
                                ByteArrayOutputStream extensionsStream = new ByteArrayOutputStream();
                                t5.r0_2.p(extensionsStream, serverExtensions);
                                builder.g = extensionsStream.toByteArray();
                            }
                            protocol.n = builder.a();
                            protocol.m = new t5.u0_2(protocol.m.a(), protocol.n);
                        }
                    }
                    return;
                }
            }
            throw new t5.l0_2((short) 40, null);
        } finally {
            // q() runs on every exit from the wait loop: after success, after the
            // handshake-failure throw, and after any exception from k().
            protocol.q();
        }
    }
}
