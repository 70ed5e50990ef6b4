package app.net;

/**
 * Parses the numbers typed in client commands.
 */
public final class IntParser {

    public static int parse(String text) {
        return Integer.parseInt(text);
    }
}
