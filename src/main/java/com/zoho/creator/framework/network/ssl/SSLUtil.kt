/*
 * Keeps process-wide maps of pending certificate holders and consent-screen flags, and passes
 * approved holders to TrustManagerUtil for storing in its key store.
 */
package com.zoho.creator.framework.network.ssl

object SSLUtil {

private val cacheHashMap = HashMap<String, SSLCertificateHolder?>()
    fun allowThisCertificate(certificateHolder: SSLCertificateHolder)
    {
        TrustManagerUtil.addServerCertificateToKeyStore(certificateHolder.hostName,certificateHolder.certificates)
    }

    val isConsentScreenShown = HashMap<String, Boolean?>()

    fun addToIntentCache(uniqueKey: String, sslCertificateHolder: SSLCertificateHolder)
    {
        // Storing under an existing key replaces the earlier holder.
        cacheHashMap[uniqueKey] = sslCertificateHolder
    }
    fun getIntentDataFromCache(uniqueKey: String): SSLCertificateHolder?
    {
        return cacheHashMap[uniqueKey]
    }
}
