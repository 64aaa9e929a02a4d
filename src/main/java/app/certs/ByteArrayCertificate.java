package app.certs;

import java.util.Arrays;

public final class ByteArrayCertificate extends SignatureCertificate {
    public final byte[] bytes;

    public ByteArrayCertificate(byte[] bytes) {
        // Only the first 25 bytes feed the length check and hash; the full array is kept.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    public final byte[] getCertBytes() {
        return bytes;
    }
}
