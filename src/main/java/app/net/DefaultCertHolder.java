package app.net;

/**
 * The private chat filter used when the script asks for an unknown one.
 */
public final class DefaultCertHolder {

    public static final CertificateLookup fallback = CertificateLookup.values[0];
}
