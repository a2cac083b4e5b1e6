/*
 * Indexes a fixed set of CA certificates by subject name. findTrustedIssuer looks up candidates by
 * a certificate's issuer name and accepts one only if its key verifies the signature. Equality and
 * hash code depend only on that index.
 */
package tls.cert

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

public class CertificateChainIndex(vararg caCerts: X509Certificate) : CertificateChainCleaner {
    private val certsByIssuer: Map<X500Principal, Set<X509Certificate>>

    init {
        val certsByIssuerLoad = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()
        for (caCert in caCerts) {
            val subject = caCert.subjectX500Principal
            // Several CAs may share one subject, so each name maps to a set.
            certsByIssuerLoad.getOrPut(subject) { mutableSetOf() }.add(caCert)
        }
        certsByIssuer = certsByIssuerLoad
    }

    override fun findTrustedIssuer(cert: X509Certificate): X509Certificate? {
        val issuerCerts = certsByIssuer[cert.issuerX500Principal] ?: return null

        // A name match alone is not enough: the first candidate whose public key verifies the
        // signature is returned, and a failed check moves on to the next.
        for (issuerCert in issuerCerts) {
            try {
                cert.verify(issuerCert.publicKey)
                return issuerCert
            } catch (e: Exception) {
            }
        }
        return null
    }

    override fun equals(other: Any?) = other === this ||
            (other is CertificateChainIndex && other.certsByIssuer == certsByIssuer)

    override fun hashCode(): Int {
        return certsByIssuer.hashCode()
    }
}
