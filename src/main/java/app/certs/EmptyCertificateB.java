/*
 * Subclass of CertificateBase that passes its signature bytes up and returns Latin-1 bytes from
 * getEmptyBytes.
 */
package app.certs;

public final class EmptyCertificateB extends CertificateBase {
    public EmptyCertificateB(byte[] signatureBytes) {
        super(signatureBytes);
    }

    @Override
    public final byte[] getEmptyBytes() {
        return SignatureCertificate.toLatin1Bytes("");
    }
}
