/*
 * One chat message, linked into NodeQueue through previous and next; the two checks look the
 * sender up in ClientState's friend and ignore sets and give false when the sender is null.
 */
package app.net;

/**
 * One chat message.
 */
public final class NodeEntry {

    public int id;

    public int type;

    public int cycle;

    public String sender;

    public String prefix;

    public String text;

    public NodeEntry previous;

    public NodeEntry next;

    public boolean isFromFriend() {
        return this.sender != null && ClientState.friends.contains(this.sender);
    }

    public boolean isFromIgnored() {
        return this.sender != null && ClientState.ignores.contains(this.sender);
    }
}
