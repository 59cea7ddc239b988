/*
 * Indexes trusted CA certificates by subject name as OkHttp's TrustRootIndex, so that the CA which
 * issued and signed a given certificate can be found. The constructor fills the map once and
 * lookups only read it. Equality and hashing follow the map's contents.
 */
package app.security.cert;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class CertChainVerifier implements TrustRootIndex {
    /**
     * Each subject principal maps to a set of certificates, so several CAs sharing a name are all
     * kept, and a certificate equal to one already present collapses into it.
     */
    public final LinkedHashMap certsBySubject;

    public CertChainVerifier(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        LinkedHashMap map = new LinkedHashMap();
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");
            Object obj = map.get(subject);
            if (obj == null) {
                obj = new LinkedHashSet();
                map.put(subject, obj);
            }
            ((Set) obj).add(caCert);
        }
        this.certsBySubject = map;
    }

    // Returns the first CA certificate named as issuer whose public key verifies the certificate's signature.
    @Override  // okhttp3.internal.tls.TrustRootIndex
    public final X509Certificate findByIssuerAndSignature(X509Certificate certificate) {
        boolean verified;
        // When no CA carries the issuer's name, this returns null at once without checking any
        // signature.
        Object obj = this.certsBySubject.get(certificate.getIssuerX500Principal());
        if (obj == null) {
            return null;
        }
        Iterator it = ((Set) obj).iterator();
        while (true) {
            if (!it.hasNext()) {
                // This is reset so that running out of candidates returns null rather than the
                // last certificate tried.
                obj = null;
                break;
            }
            obj = it.next();
            X509Certificate candidate = (X509Certificate) obj;
            // Any exception from verify rejects this candidate, not only a signature mismatch, and
            // the loop moves on to the next one in insertion order.
            try {
                certificate.verify(candidate.getPublicKey());
                verified = true;
            } catch (Exception unused) {
                verified = false;
            }
            if (verified) {
                break;
            }
        }
        return (X509Certificate) obj;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || ((obj instanceof CertChainVerifier) && Intrinsics.areEqual(((CertChainVerifier) obj).certsBySubject, this.certsBySubject));
    }

    @Override
    public final int hashCode() {
        return this.certsBySubject.hashCode();
    }
}
