package com.zoho.creator.framework.network.ssl

import com.zoho.creator.framework.utils.ZOHOCreator
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/*
*this custom hostname verifier is used to verify the hostname of the server, we will allow all the hostname if user consent the self signed certificate.
*otherwise the result of the wrapped default HostnameVerifier is used
 */
class CustomHostNameVerifier(private val defaultHostnameVerifier: HostnameVerifier) : HostnameVerifier {
    /**
     * The wrapped verifier always runs first; the user-trust lookup is consulted only when it
     * rejects the host and the bypass flag is on.
     */
    override fun verify(hostname: String, session: SSLSession?): Boolean {

        //should bypass ssl cert certificates, if user consent the self signed certificate
        val isDefaultVerifyReturnedTrue = defaultHostnameVerifier.verify(hostname,session)
        // The flag is read on every call, so it can switch behaviour without rebuilding the
        // verifier.
        val shouldBypassSSLErrorWithConsent = ZOHOCreator.getBuildConfiguration().bypassSSLErrorWithConsent
        if (shouldBypassSSLErrorWithConsent && ! isDefaultVerifyReturnedTrue){

          return  TrustManagerUtil.isCertificateTrustedByUser(hostname)

        }
        return isDefaultVerifyReturnedTrue
    }
}
