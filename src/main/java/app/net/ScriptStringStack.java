package app.net;

/**
 * Number of live entries on ScriptValues.stringStack.
 */
public final class ScriptStringStack {

    public static int size;
}
