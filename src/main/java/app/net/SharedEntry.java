package app.net;

/**
 * Element type of ClientTlsSocket.sharedEntries; nothing in this program reads it.
 */
public class SharedEntry {
}
