package app.net;

/**
 * Something that findById can look up by its ID.
 */
public interface Identifiable {

    int getId();
}
