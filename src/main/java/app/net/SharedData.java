package app.net;

/**
 * Type of ClientTlsSocket.sharedData; nothing in this program reads it.
 */
public class SharedData {
}
