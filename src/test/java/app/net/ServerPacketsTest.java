/*
 * Checks the packets that the chat ops send, read back from the harness's server end, and the
 * filter values those ops keep for later reads.
 */
package app.net;

import static app.net.ScriptHarness.assertStacks;
import static app.net.ScriptHarness.run;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerPacketsTest {

    private ScriptHarness harness;

    @BeforeEach
    void connect() throws Exception {
        this.harness = new ScriptHarness();
        ClientState.staffLevel = 0;
    }

    @Test
    void chatFiltersAreSentAndKept() throws Exception {
        // The three filter ints become three body bytes in order, and ops 5000, 5005 and 5016 then
        // read each one back.
        run(5001, 1, 2, 0);
        this.harness.assertPacket(ClientOpcodes.setChatFilters, "\1\2\0");
        run(5000);
        assertStacks(new int[] {1});
        run(5005);
        assertStacks(new int[] {2});
        run(5016);
        assertStacks(new int[] {0});
    }

    @Test
    void unknownPrivateFilterFallsBackToTheDefault() throws Exception {
        // Private id 7 has no CertificateLookup, so the fallback's id is both sent and kept.
        run(5001, 0, 7, 1);
        this.harness.assertPacket(ClientOpcodes.setChatFilters, "\0" + (char) DefaultCertHolder.fallback.id + "\1");
        run(5005);
        assertStacks(new int[] {DefaultCertHolder.fallback.id});
    }

    @Test
    void reportAbuse() throws Exception {
        run(5002, 3, 1, "bob");
        // The first byte, 6, counts the body after it: bob and its 0, then two more bytes.
        this.harness.assertPacket(ClientOpcodes.reportAbuse, "\6bob\0\2\1");
    }

    @Test
    void publicChat() throws Exception {
        run(5008, 1, "hi");
        // The length 6 covers the type, the target (255 when none is given) and the encoded text,
        // which is a two-byte count of 2 followed by h and i.
        this.harness.assertPacket(ClientOpcodes.publicChat, "\0\6\1\377\0\2hi");
        run(5010, 2, 3, "yo");
        this.harness.assertPacket(ClientOpcodes.publicChat, "\0\6\2\3\0\2yo");
    }

    @Test
    void privateMessage() throws Exception {
        run(5009, "al", "hi");
        // Length 7: al and its 0 make three bytes, then the encoded hi makes four.
        this.harness.assertPacket(ClientOpcodes.privateMessage, "\0\7al\0\0\2hi");
    }
}
