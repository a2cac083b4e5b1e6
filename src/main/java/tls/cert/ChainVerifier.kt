/*
 * Sets the contract for checking an untrusted peer chain against a hostname, which throws
 * SSLPeerUnverifiedException on failure; create obtains an implementation for a trust manager.
 */
package tls.cert

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import n5.h_2

// 验证完整证书链
public abstract class ChainVerifier {
    @Throws(SSLPeerUnverifiedException::class)
    public abstract fun verifyChain(untrustedChain: List<Certificate>, hostname: String): List<Certificate>

    public companion object {
        public fun create(trustManager: X509TrustManager): ChainVerifier {
            return h_2.a_3.g().c(trustManager)
        }
    }
}
