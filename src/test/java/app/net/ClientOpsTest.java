/*
 * Drives script ops through ScriptHarness and checks their stack results against the static chat
 * history, settings and player state they read. Each test starts on a new loopback connection with
 * staff level 0 and an empty history, because NodeCache is static and would otherwise carry
 * messages from one test to the next; the friend and ignore sets are not reset.
 */
package app.net;

import static app.net.ScriptHarness.assertStacks;
import static app.net.ScriptHarness.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientOpsTest {

    private ScriptHarness harness;

    @BeforeEach
    void connect() throws Exception {
        this.harness = new ScriptHarness();
        ClientState.staffLevel = 0;
        NodeCache.entries.clear();
        NodeCache.channels.clear();
        // Pointing the sentinel at itself in both directions empties the queue.
        NodeCache.queue.sentinel.next = NodeCache.queue.sentinel.previous = NodeCache.queue.sentinel;
    }

    @Test
    void chatHistory() throws Exception {
        ClientState.friends.add("ann");
        ClientState.ignores.add("bob");
        ClientState.cycle = 40;
        ChatMessages.add(7, "ann", "one", "p");
        ClientState.cycle = 41;
        ChatMessages.add(7, "bob", "two", null);

        // Channel 7 lists newest first, so index 0 is bob's message; the third int is 2 for the
        // ignored bob and 1 for the friend ann, and bob's null prefix comes back as an empty
        // string.
        run(5003, 7, 0);
        int bob = ScriptValues.intStack[0];
        assertStacks(new int[] {bob, 41, 2}, "bob", "", "two");
        run(5003, 7, 1);
        int ann = ScriptValues.intStack[0];
        assertStacks(new int[] {ann, 40, 1}, "ann", "p", "one");
        run(5004, ann);
        assertStacks(new int[] {7, 40, 1}, "ann", "p", "one");
        run(5017, 7);
        assertStacks(new int[] {2});

        // 5018 steps to the message that arrived before and 5019 to the one after; past either end
        // both give -1.
        run(5018, bob);
        assertStacks(new int[] {ann});
        run(5019, ann);
        assertStacks(new int[] {bob});
        run(5018, ann);
        assertStacks(new int[] {-1});
        run(5019, bob);
        assertStacks(new int[] {-1});

        run(5030, 7, 0);
        assertStacks(new int[] {bob, 41, 2, 0}, "bob", "", "two", "");
        run(5031, ann);
        assertStacks(new int[] {7, 40, 1, 0}, "ann", "p", "one", "");

        // An index past the channel's count of 2, or an unknown id, still pushes the full result
        // shape filled with -1, zeros and empty strings.
        run(5003, 7, 2);
        assertStacks(new int[] {-1, 0, 0}, "", "", "");
        run(5031, -5);
        assertStacks(new int[] {-1, 0, 0, 0}, "", "", "", "");
    }

    @Test
    void clientCommands() throws Exception {
        boolean hidden = ClientSettings.preferences.hideRoofs;
        run(5020, "toggleroof");
        run(5020, "toggleroof");
        assertEquals(hidden, ClientSettings.preferences.hideRoofs);
        // The roof toggle posts its notice to channel 99, so after two toggles the newest notice
        // there matches the current setting.
        run(5003, 99, 0);
        assertEquals(hidden ? "Roofs are now all hidden" : "Roofs will only be removed selectively", ScriptValues.stringStack[2]);

        run(5020, "zbuf 1");
        // The buffer gets width times height plus one floats: 800 * 600 + 1 = 480001.
        assertEquals(800 * 600 + 1, ZBufferHolder.buffer.depth.length);
        assertTrue(RenderBridge.zBuffer);
        run(5020, "zbuf 0");
        assertNull(ZBufferHolder.buffer.depth);
        assertFalse(RenderBridge.zBuffer);
        // With no argument, zbuf only has to run without throwing.
        run(5020, "zbuf");

        boolean coordinates = ClientDebug.overlay.showCoordinates;
        run(5020, "showcoord");
        // At staff level 0, showcoord leaves the overlay as it was.
        assertEquals(coordinates, ClientDebug.overlay.showCoordinates);

        ClientState.staffLevel = 2;
        assertThrows(RuntimeException.class, () -> run(5020, "errortest"));
        run(5020, "gc");
        // Every command is sent, even one that changed nothing, as a length byte counting the text
        // and its 0, then the text and the 0: for gc the body is 3, g, c, 0. errortest sends
        // nothing, so it is absent here.
        for (String sent : new String[] {"toggleroof", "toggleroof", "zbuf 1", "zbuf 0", "zbuf", "showcoord", "gc"}) {
            this.harness.assertPacket(ClientOpcodes.command, (char) (sent.length() + 1) + sent + "\0");
        }
    }

    @Test
    void localPlayerName() throws Exception {
        PlayerState.localPlayer = new Player(new Username("zed"));
        run(5015);
        assertStacks(new int[0], "zed");
        PlayerState.localPlayer = null;
        run(5015);
        // With no local player, the name comes back empty.
        assertStacks(new int[0], "");
    }

    @Test
    void messageFilterAndUnhandledOps() throws Exception {
        run(5021, "  HeLLo ");
        run(5022);
        // The filter is kept trimmed and lowercased.
        assertStacks(new int[0], "hello");
        // An opcode that no branch handles returns 2.
        assertEquals(2, run(4999));
    }
}
