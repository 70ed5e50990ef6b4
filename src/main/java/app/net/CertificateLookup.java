package app.net;

/**
 * A private chat filter setting, identified by the id the server knows it by.
 */
public final class CertificateLookup implements Identifiable {

    static final CertificateLookup[] values = {new CertificateLookup(0), new CertificateLookup(1), new CertificateLookup(2)};

    public final int id;

    CertificateLookup(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns the filter with the given id, or null when there is none.
     */
    public static CertificateLookup forId(int id) {
        return (CertificateLookup) ClientTlsSocket.findById(values, id);
    }
}
