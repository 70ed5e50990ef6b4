/*
 * Reads the player name and staff level from the arguments, opens the game server socket with a
 * freshly seeded ISAAC cipher, and installs TlsSocketFactory as the default for HTTPS connections.
 * Each line of standard input then either goes to fetch or is split by runLine into values on the
 * script stacks for ClientTlsSocket.runScriptOp, whose result and stacks are printed.
 * ClientState.cycle advances after every line read, blank and failed ones included.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * The start: logs in, connects to the game server, then runs each line of standard input as
 * OPCODE ARG... or fetches it when it is an https:// URL.
 */
public final class Client {

    // A token in double quotes, which may hold spaces, or a run of other characters.
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java app.net.Client NAME STAFF_LEVEL [HOST [PORT]]");
            System.exit(2);
        }
        PlayerState.localPlayer = new Player(new Username(args[0]));
        ClientState.staffLevel = Integer.parseInt(args[1]);
        String host = args.length > 2 ? args[2] : "localhost";
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 43594;
        SecureRandom random = new SecureRandom();
        int[] seed = {random.nextInt(), random.nextInt(), random.nextInt(), random.nextInt()};
        ClientState.serverConnection = new ServerConnection(new Socket(host, port), new IsaacCipher(seed));
        // Must run before any https line is fetched, so that those connections are opened through
        // ClientTlsSocket.
        HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ClientState.cycle++) {
            line = line.trim();
            try {
                if (line.startsWith("https://")) {
                    fetch(line);
                } else if (!line.isEmpty()) {
                    runLine(line);
                }
            } catch (Exception ex) {
                // Any failure, such as a bad opcode or a closed connection, is printed, and the
                // loop goes on to the next line.
                System.out.println(ex);
            }
        }
    }

    private static void fetch(String url) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        System.out.println(status);
        // Statuses of 400 and up carry their body on the error stream, which may be null, hence
        // the check below.
        InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (body != null) {
            System.out.println(new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void runLine(String line) throws IOException {
        Matcher tokens = TOKEN.matcher(line);
        // The first token must be an unquoted number: a quoted one leaves group 2 null, parseInt
        // throws, and main prints the exception.
        tokens.find();
        int opcode = Integer.parseInt(tokens.group(2));
        ScriptStack.size = 0;
        ScriptStringStack.size = 0;
        while (tokens.find()) {
            String token = tokens.group(1) != null ? tokens.group(1) : tokens.group(2);
            // Quoted tokens always go to the string stack, even when they hold digits; unquoted
            // ones go there only when they don't parse as an int. For example 5009 al "12 3"
            // pushes al and 12 3 as strings and no ints.
            Integer value = tokens.group(1) != null ? null : parseInt(token);
            if (value != null) {
                ScriptValues.intStack[ScriptStack.size++] = value;
            } else {
                ScriptValues.stringStack[ScriptStringStack.size++] = token;
            }
        }
        try {
            int result = ClientTlsSocket.runScriptOp(opcode);
            System.out.println(result + " ints " + Arrays.toString(Arrays.copyOf(ScriptValues.intStack, ScriptStack.size))
                    + " strings " + Arrays.toString(Arrays.copyOf(ScriptValues.stringStack, ScriptStringStack.size)));
        } finally {
            // Sends whatever the op queued even when the op throws.
            ClientState.serverConnection.flush();
        }
    }

    private static Integer parseInt(String token) {
        try {
            return Integer.valueOf(token);
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
