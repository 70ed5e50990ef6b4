package app.net;

/**
 * Number of live entries on ScriptValues.intStack.
 */
public final class ScriptStack {

    public static int size;
}
