package app.net;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat history: every message by id, the channel of each message type, and all messages in
 * arrival order.
 */
public final class NodeCache {

    public static final Map<Integer, NodeEntry> entries = new HashMap<>();

    public static final Map<Integer, MessageChannel> channels = new HashMap<>();

    public static final NodeQueue queue = new NodeQueue();
}
