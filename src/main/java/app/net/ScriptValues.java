package app.net;

/**
 * The script VM's two value stacks; ScriptStack.size and ScriptStringStack.size count their live
 * entries.
 */
public final class ScriptValues {

    public static int[] intStack = new int[1000];

    public static String[] stringStack = new String[1000];
}
