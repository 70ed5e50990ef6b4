package app.net;

/**
 * Holds the private chat filter; null until the script sets one.
 */
public final class HardReferenceMap {

    public static CertificateLookup privateFilter;
}
