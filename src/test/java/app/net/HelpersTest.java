/*
 * Checks three static helpers of ClientTlsSocket: the list of cipher suites, the bit-20 test and
 * the lookup by id.
 */
package app.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HelpersTest {

    @Test
    void helpers() {
        CipherSuiteEnum[] suites = ClientTlsSocket.getAllCipherSuites();
        assertArrayEquals(CipherSuiteEnum.values(), suites);
        // Each call returns a new array, so a caller that changes it affects no one else.
        assertNotSame(suites, ClientTlsSocket.getAllCipherSuites());

        assertTrue(ClientTlsSocket.hasBit20(1 << 20));
        assertFalse(ClientTlsSocket.hasBit20(1048575));
        // -1 has every bit set, bit 20 among them.
        assertTrue(ClientTlsSocket.hasBit20(-1));

        Identifiable first = () -> 5;
        Identifiable second = () -> 5;
        Identifiable[] entries = {() -> 1, first, second};
        // With two entries of id 5 the earlier one wins, and an id with no match gives null.
        assertSame(first, ClientTlsSocket.findById(entries, 5));
        assertNull(ClientTlsSocket.findById(entries, 9));
    }
}
