package app.net;

/**
 * Finds chat messages by their place in a channel.
 */
public final class NodeLookup {

    /**
     * Returns the message at index in the channel of the given type, 0 being the newest, or null.
     */
    public static NodeEntry getByIndex(int type, int index) {
        MessageChannel channel = NodeCache.channels.get(type);
        if (channel == null || index < 0 || index >= channel.count) {
            return null;
        }
        return channel.entries.get(index);
    }
}
