package app.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one type, newest first; count is how many there are.
 */
public final class MessageChannel {

    public int count;

    final List<NodeEntry> entries = new ArrayList<>();

    void add(NodeEntry entry) {
        this.entries.add(0, entry);
        this.count++;
    }
}
