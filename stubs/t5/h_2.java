// Stand-in for the client's bundled TLS library: a TLS 1.2 client (RFC 5246) on JDK crypto.
package t5;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-GCM records (RFC 5288): an 8-byte explicit nonce, the sequence number, before each
 * body; the additional data is the sequence number, type, version and plaintext length.
 */
public class h_2 implements v_2 {

    private final Cipher encrypt = cipher();

    private final Cipher decrypt = cipher();

    private final SecretKeySpec writeKey;

    private final SecretKeySpec readKey;

    private final byte[] writeSalt;

    private final byte[] readSalt;

    /**
     * Takes the client's key block: client and server write keys, then client and server IVs.
     */
    public h_2(byte[] keyBlock) {
        this.writeKey = new SecretKeySpec(keyBlock, 0, 16, "AES");
        this.readKey = new SecretKeySpec(keyBlock, 16, 16, "AES");
        this.writeSalt = Arrays.copyOfRange(keyBlock, 32, 36);
        this.readSalt = Arrays.copyOfRange(keyBlock, 36, 40);
    }

    public byte[] a(long sequence, short type, byte[] plaintext, int offset, int length) throws IOException {
        byte[] nonce = ByteBuffer.allocate(12).put(this.writeSalt).putLong(sequence).array();
        try {
            this.encrypt.init(Cipher.ENCRYPT_MODE, this.writeKey, new GCMParameterSpec(128, nonce));
            this.encrypt.updateAAD(additionalData(sequence, type, length));
            byte[] body = new byte[8 + this.encrypt.getOutputSize(length)];
            System.arraycopy(nonce, 4, body, 0, 8);
            this.encrypt.doFinal(plaintext, offset, length, body, 8);
            return body;
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }
    }

    public byte[] b(long sequence, short type, byte[] body) throws IOException {
        int length = body.length - 8 - 16;
        if (length < 0) {
            throw new l0_2((short) 20, null);
        }
        byte[] nonce = ByteBuffer.allocate(12).put(this.readSalt).put(body, 0, 8).array();
        try {
            this.decrypt.init(Cipher.DECRYPT_MODE, this.readKey, new GCMParameterSpec(128, nonce));
            this.decrypt.updateAAD(additionalData(sequence, type, length));
            return this.decrypt.doFinal(body, 8, body.length - 8);
        } catch (AEADBadTagException ex) {
            throw new l0_2((short) 20, ex);
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }
    }

    private static byte[] additionalData(long sequence, short type, int length) {
        return ByteBuffer.allocate(13).putLong(sequence).put((byte) type).putShort((short) 0x0303).putShort((short) length).array();
    }

    private static Cipher cipher() {
        try {
            return Cipher.getInstance("AES/GCM/NoPadding");
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
