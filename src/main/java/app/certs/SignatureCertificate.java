package app.certs;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import wrapping.IObjectWrapper;
import wrapping.ObjectWrapper;
import common.AbstractCertificate;
import common.IGoogleCertificate;
import common.Preconditions;

public abstract class SignatureCertificate extends AbstractCertificate {
    public final int hash;

    public SignatureCertificate(byte[] certBytes) {
        Preconditions.checkArgument(certBytes.length == 25);
        this.hash = Arrays.hashCode(certBytes);
    }

    public static byte[] toLatin1Bytes(String string) {
        try {
            return string.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public abstract byte[] getCertBytes();

    @Override
    public final int getHash() {
        return hash;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof IGoogleCertificate)) {
            return false;
        } else {
            try {
                IGoogleCertificate other = (IGoogleCertificate)o;
                if (other.getHash() != this.hash) {
                    return false;
                } else {
                    IObjectWrapper wrapper = other.getWrapper();
                    if (wrapper == null) {
                        return false;
                    } else {
                        byte[] otherBytes = (byte[])ObjectWrapper.unwrap(wrapper);
                        return Arrays.equals(this.getCertBytes(), otherBytes);
                    }
                }
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
                return false;
            }
        }
    }

    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final IObjectWrapper getWrapper() {
        return ObjectWrapper.wrap(getCertBytes());
    }
}
