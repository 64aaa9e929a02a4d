/*
 * Holds certificate bytes and compares certificates by content. The constructor hashes a 25-byte
 * array once, and zzc and hashCode both return that hash. zzd wraps the subclass's getCertBytes.
 * equals rejects a different hash, then unwraps the other object's bytes and compares them element
 * by element, treating a RemoteException as not equal.
 */
package app.certs;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzy;
import com.google.android.gms.common.internal.zzz;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public abstract class SignatureCertificate extends zzy {
    public final int hash;

    public SignatureCertificate(byte[] certBytes) {
        // Throws unless exactly 25 bytes arrive, so a subclass may hash a 25-byte prefix while
        // getCertBytes returns the full array.
        Preconditions.checkArgument(certBytes.length == 25);
        this.hash = Arrays.hashCode(certBytes);
    }

    public static byte[] toLatin1Bytes(String string) {
        try {
            return string.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support ISO-8859-1, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }

    public abstract byte[] getCertBytes();

    @Override
    public final int zzc() {
        return hash;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof zzz)) {
            return false;
        } else {
            try {
                zzz other = (zzz)o;
                // The cheap hash check runs first, so only objects with a matching hash reach the
                // remote unwrap and the byte comparison.
                if (other.zzc() != this.hash) {
                    return false;
                } else {
                    IObjectWrapper wrapper = other.zzd();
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
    public final IObjectWrapper zzd() {
        return ObjectWrapper.wrap(getCertBytes());
    }
}
