/*
 * Checks server certificate chains on Android below API 24, first against the base trust manager
 * and, if that fails, against a local trust manager that holds certificates the user accepted.
 * Both checks go through X509TrustManagerExtensions so the stored hostName is passed along.
 * setHostName must be called before the handshake for that host, because without a non-empty
 * hostName the base failure is rethrown unchanged.
 */
package com.zoho.creator.framework.network.ssl

import android.net.http.X509TrustManagerExtensions
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/*
*The custom trust manager for Android versions below 24.
 */
class CustomTrustManagerBelowApi24(
    private val baseTrustManager: X509TrustManager,
    private val localTrustManager : X509TrustManager,
    private var hostName:String?
): X509TrustManager, TrustManagerHelper {

    private val x509Extension : X509TrustManagerExtensions? =
    X509TrustManagerExtensions(baseTrustManager)

    private val localTrustManagerX509Extension : X509TrustManagerExtensions? =
            X509TrustManagerExtensions(localTrustManager)
    override fun checkClientTrusted(
        chain: Array<out X509Certificate>?,
        authType: String?,
    ) {
        baseTrustManager.checkClientTrusted(chain, authType)
    }
    override fun checkServerTrusted(
        chain: Array<out X509Certificate>?,
        authType: String?,
    ) {

        try {
            if (x509Extension != null) {
                x509Extension.checkServerTrusted(chain, authType, hostName)
            }
            else {
                baseTrustManager.checkServerTrusted(chain, authType)
            }
        } catch (e : Throwable) {
            // Copies the mutable field into a local so the empty check and the local-manager call
            // see the same value, even if setHostName runs meanwhile.
            val hostName = this.hostName

            //If the certificate is invalid and hostName is not available, throw CertificateException. the application surface this error
            if (hostName?.isEmpty() != false) {
                throw e
            }

            try {
                if (localTrustManagerX509Extension != null) {
                    localTrustManagerX509Extension.checkServerTrusted(chain, authType, hostName)
                }
                else {
                    localTrustManager.checkServerTrusted(chain, authType)
                }
            } catch (exception : Exception) {
                // If the local check also fails, the base manager's exception e is the one
                // wrapped, together with the host and the chain.
                TrustManagerUtil.wrapExceptionAndThrowIt(hostName, chain, e)
            }

        }
    }

    override fun getAcceptedIssuers(): Array<out java.security.cert.X509Certificate> {
        return baseTrustManager.acceptedIssuers
    }

    override fun setHostName(hostName: String) {
        this.hostName = hostName
    }

}
