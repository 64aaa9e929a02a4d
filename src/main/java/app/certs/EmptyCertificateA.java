/*
 * Subclass of CertificateBase that passes its signature bytes up and returns Latin-1 bytes from
 * getEmptyBytes.
 */
package app.certs;

public final class EmptyCertificateA extends CertificateBase {
    public EmptyCertificateA(byte[] signatureBytes) {
        super(signatureBytes);
    }

    @Override
    public final byte[] getEmptyBytes() {
        return SignatureCertificate.toLatin1Bytes("");
    }
}
