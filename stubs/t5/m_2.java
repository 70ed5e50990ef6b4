// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The record stream: reads and writes records through the read and write ciphers. The pending
 * cipher and compression take over each direction at ChangeCipherSpec.
 */
public class m_2 {

    // pending, read and write compression
    public d0.o_2 d;

    public d0.o_2 e;

    public d0.o_2 f;

    // pending, read and write cipher
    public v_2 g;

    public v_2 h;

    public v_2 i;

    // handshake hash
    public i_2 m;

    // version written in record headers
    public l_2 o;

    // largest plaintext, compressed and protected record
    public int q;

    public int r;

    public int s;

    // content type of the record read last
    public short type;

    private final DataInputStream input;

    private final OutputStream output;

    private long readSequence;

    private long writeSequence;

    public m_2(InputStream input, OutputStream output) {
        this.input = new DataInputStream(input);
        this.output = output;
    }

    /**
     * Reads one record and returns its plaintext; type tells its content type.
     */
    public byte[] readRecord() throws IOException {
        this.type = (short) this.input.readUnsignedByte();
        this.input.readUnsignedShort();
        int length = this.input.readUnsignedShort();
        if (length > this.s) {
            throw new l0_2((short) 22, null);
        }
        byte[] body = new byte[length];
        this.input.readFully(body);
        byte[] plaintext = this.h.b(this.readSequence++, this.type, body);
        if (plaintext.length > this.q) {
            throw new l0_2((short) 22, null);
        }
        return plaintext;
    }

    public synchronized void writeRecord(short type, byte[] data, int offset, int length) throws IOException {
        byte[] body = this.i.a(this.writeSequence++, type, data, offset, length);
        byte[] record = new byte[5 + body.length];
        record[0] = (byte) type;
        w0_2.x(this.o.a, record, 1);
        w0_2.x(body.length, record, 3);
        System.arraycopy(body, 0, record, 5, body.length);
        this.output.write(record);
        this.output.flush();
    }

    public void sentChangeCipherSpec() throws IOException {
        writeRecord((short) 20, new byte[] {1}, 0, 1);
        this.f = this.d;
        this.i = this.g;
        this.writeSequence = 0;
    }

    public void receivedChangeCipherSpec() {
        this.e = this.d;
        this.h = this.g;
        this.readSequence = 0;
    }

    /**
     * Closes the transport; a transport that is already broken closes quietly.
     */
    public void close() {
        try {
            this.output.close();
            this.input.close();
        } catch (IOException ignored) {
            // nothing more can be done with it
        }
    }
}
