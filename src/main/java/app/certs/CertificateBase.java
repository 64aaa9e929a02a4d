package app.certs;

/**
 * A certificate whose bytes are made by the subclass on first use and then kept.
 */
public abstract class CertificateBase extends SignatureCertificate {
    private byte[] certBytes;

    public CertificateBase(byte[] signatureBytes) {
        super(signatureBytes);
    }

    public abstract byte[] getEmptyBytes();

    @Override
    public final byte[] getCertBytes() {
        synchronized (this) {
            if (certBytes == null) {
                certBytes = getEmptyBytes();
            }
            return certBytes;
        }
    }
}
