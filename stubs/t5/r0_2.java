// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The protocol base: handshake messages, alerts and application data over the record stream.
 * The subclass runs the handshake itself.
 */
public abstract class r0_2 {

    // renegotiation_info extension type
    public static final Integer A = 0xff01;

    // record stream
    public m_2 d;

    public SecureRandom e;

    // application data streams, made once the handshake is done
    public InputStream f;

    public OutputStream g;

    // f and g made
    public boolean j;

    // split records (for CBC before TLS 1.1); the suite used here does not need it
    public boolean k;

    // resumable session and its parameters
    public u0_2 m;

    public p_2 n;

    // security parameters
    public o_2 o;

    // peer certificate chain
    public X509Certificate[] p;

    // offered cipher suites and compression methods
    public int[] q;

    public short[] r;

    // client and server extensions
    public Hashtable s;

    public Hashtable t;

    // handshake state; 16 once the handshake is done
    public int u;

    private final ByteArrayOutputStream handshakeData = new ByteArrayOutputStream();

    private byte[] applicationData = w0_2.a;

    private int applicationOffset;

    private boolean closed;

    protected r0_2(InputStream input, OutputStream output, SecureRandom random) {
        this.d = new m_2(input, output);
        this.e = random;
    }

    /**
     * Writes an extensions block: its length, then each extension's type, length and data.
     */
    public static void p(OutputStream output, Hashtable extensions) throws IOException {
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        for (Enumeration types = extensions.keys(); types.hasMoreElements();) {
            int type = (Integer) types.nextElement();
            byte[] data = (byte[]) extensions.get(type);
            w0_2.d(data.length);
            block.write(type >>> 8);
            block.write(type);
            block.write(data.length >>> 8);
            block.write(data.length);
            block.write(data);
        }
        w0_2.d(block.size());
        output.write(block.size() >>> 8);
        output.write(block.size());
        block.writeTo(output);
    }

    /**
     * Handles one handshake message; for Finished, hash is the handshake hash before it.
     */
    protected abstract void handleHandshake(short type, byte[] body, byte[] hash) throws IOException;

    protected abstract void handleChangeCipherSpec() throws IOException;

    /**
     * Reads and handles one record. A fatal alert raised here is sent to the server; either way
     * the connection is closed and the failure thrown.
     */
    public void k() throws IOException {
        try {
            byte[] data = this.d.readRecord();
            if (this.d.type == 20) {
                if (data.length != 1 || data[0] != 1) {
                    throw new l0_2((short) 50, null);
                }
                handleChangeCipherSpec();
            } else if (this.d.type == 21) {
                if (data.length != 2) {
                    throw new l0_2((short) 50, null);
                }
                if (data[0] == 2) {
                    this.closed = true;
                    this.d.close();
                    throw new l0_2(data[1], null);
                }
                if (data[1] == 0) {
                    e(true);
                    if (this.u != 16) {
                        throw new IOException("connection closed during the handshake");
                    }
                }
            } else if (this.d.type == 22) {
                // A HelloRequest after the handshake is ignored: renegotiation is not supported.
                if (this.u != 16) {
                    this.handshakeData.write(data);
                    handleHandshakeMessages();
                }
            } else if (this.d.type == 23 && this.u == 16) {
                byte[] unread = Arrays.copyOfRange(this.applicationData, this.applicationOffset, this.applicationData.length + data.length);
                System.arraycopy(data, 0, unread, unread.length - data.length, data.length);
                this.applicationData = unread;
                this.applicationOffset = 0;
            } else {
                throw new l0_2((short) 10, null);
            }
        } catch (IOException ex) {
            if (!this.closed) {
                this.closed = true;
                if (ex instanceof l0_2) {
                    try {
                        sendAlert((short) 2, ((l0_2) ex).a);
                    } catch (IOException ignored) {
                        // the failure below is what the caller needs
                    }
                }
                this.d.close();
            }
            throw ex;
        }
    }

    private void handleHandshakeMessages() throws IOException {
        byte[] data = this.handshakeData.toByteArray();
        int offset = 0;
        while (data.length - offset >= 4) {
            int length = (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
            if (data.length - offset - 4 < length) {
                break;
            }
            // Only Finished (20) checks the hash of the messages before it.
            byte[] hash = data[offset] == 20 ? this.d.m.b() : null;
            this.d.m.write(data, offset, 4 + length);
            handleHandshake((short) (data[offset] & 0xff), Arrays.copyOfRange(data, offset + 4, offset + 4 + length), hash);
            offset += 4 + length;
        }
        this.handshakeData.reset();
        this.handshakeData.write(data, offset, data.length - offset);
    }

    /**
     * Cleans up after the handshake, whether or not it succeeded.
     */
    public void q() {
        this.handshakeData.reset();
    }

    /**
     * Closes the connection, first sending close_notify when notify is set and a handshake began.
     */
    public void e(boolean notify) throws IOException {
        if (!this.closed) {
            this.closed = true;
            try {
                if (notify && this.u != 0) {
                    sendAlert((short) 1, (short) 0);
                }
            } finally {
                this.d.close();
            }
        }
    }

    protected void sendAlert(short level, short description) throws IOException {
        this.d.writeRecord((short) 21, new byte[] {(byte) level, (byte) description}, 0, 2);
    }

    /**
     * Reads application data, waiting for a record when none is buffered; -1 once closed.
     */
    int readApplicationData(byte[] buffer, int offset, int length) throws IOException {
        while (this.applicationOffset == this.applicationData.length) {
            if (this.closed) {
                return -1;
            }
            k();
        }
        int count = Math.min(length, this.applicationData.length - this.applicationOffset);
        System.arraycopy(this.applicationData, this.applicationOffset, buffer, offset, count);
        this.applicationOffset += count;
        return count;
    }

    void writeApplicationData(byte[] buffer, int offset, int length) throws IOException {
        if (this.closed) {
            throw new IOException("connection closed");
        }
        while (length > 0) {
            int count = Math.min(length, this.d.q);
            this.d.writeRecord((short) 23, buffer, offset, count);
            offset += count;
            length -= count;
        }
    }

    /**
     * A handshake message being written: its header, then what is written to it; a() fills in
     * the length, adds it to the handshake hash and sends it.
     */
    public class a_2 extends ByteArrayOutputStream {

        public a_2(short type) {
            write(type);
            write(0);
            write(0);
            write(0);
        }

        public void a() throws IOException {
            int length = this.count - 4;
            this.buf[1] = (byte) (length >>> 16);
            this.buf[2] = (byte) (length >>> 8);
            this.buf[3] = (byte) length;
            r0_2.this.d.m.write(this.buf, 0, this.count);
            r0_2.this.d.writeRecord((short) 22, this.buf, 0, this.count);
        }
    }
}
