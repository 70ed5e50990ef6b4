package app.net;

/**
 * A doubly linked list of entries; the sentinel stands before the first and after the last.
 */
public final class NodeQueue {

    public final NodeEntry sentinel = new NodeEntry();

    public NodeQueue() {
        this.sentinel.previous = this.sentinel;
        this.sentinel.next = this.sentinel;
    }

    public void add(NodeEntry entry) {
        entry.previous = this.sentinel.previous;
        entry.next = this.sentinel;
        entry.previous.next = entry;
        this.sentinel.previous = entry;
    }
}
