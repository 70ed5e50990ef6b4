package app.net;

/**
 * Records incoming chat messages for the chat history ops.
 */
public final class ChatMessages {

    private static int nextId;

    /**
     * Records a message under a new id, at the front of its type's channel and at the end of the
     * history queue.
     */
    public static void add(int type, String sender, String text, String prefix) {
        NodeEntry entry = new NodeEntry();
        entry.id = nextId++;
        entry.type = type;
        entry.cycle = ClientState.cycle;
        entry.sender = sender;
        entry.text = text;
        entry.prefix = prefix;
        NodeCache.entries.put(entry.id, entry);
        NodeCache.channels.computeIfAbsent(type, key -> new MessageChannel()).add(entry);
        NodeCache.queue.add(entry);
    }
}
