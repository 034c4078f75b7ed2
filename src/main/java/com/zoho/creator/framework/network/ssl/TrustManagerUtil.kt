/*
 * Keeps a store of server certificates the user has chosen to trust, and combines it with the
 * platform's default trust anchors into one trust manager. getTrustManagers loads the store from a
 * file, or creates an empty one, and caches it. Adding or removing certificates changes that
 * cached store, and adding also writes it back to the file in the background. Both then ask the
 * default socket factory to rebuild itself so the change takes effect. Lookups return false or
 * null until getTrustManagers has cached a store.
 */
package com.zoho.creator.framework.network.ssl

import android.util.Log
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.utils.ZCFileUtil
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TrustManagerUtil {

    private const val LOG_TAG = "Trust Manager Util"
    private const val SECRET_KEY = "KEYSTORE_PASSWORD_PLACEHOLDER"
    /**
     * Null until getTrustManagers first gets past its X509 check. Every other method reads or
     * changes this cached instance.
     */
    private var keyStore: KeyStore? = null
    /**
     * Work starts on Main, but storeKeystoreInFile moves the actual file write onto IO.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    fun getTrustManagers(hostName: String?): Array<TrustManager>? {
        val keyStore = keyStore ?: loadFromKeyStoreFile()
        //return an java default trust manager
        val trustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore initializes the factory with the system's default trust anchors.
        trustManagerFactory.init(null as KeyStore?)
        val defaultTrustManager = trustManagerFactory.trustManagers[0]

        //return from our custom key store file
        trustManagerFactory.init(keyStore)
        // The default manager was taken before this re-init, so the same factory gives two
        // different managers.
        val customTrustManager = trustManagerFactory.trustManagers[0]

        if (defaultTrustManager !is X509TrustManager
            || customTrustManager !is X509TrustManager)
            // If either manager is not X509-based, the method returns null and does not cache the
            // store.
            return null
        // An X509ExtendedTrustManager as the default selects the API 24 variant. Otherwise the
        // variant that also takes hostName is used.
        val customTrustManagerApi =
            if (defaultTrustManager is X509ExtendedTrustManager)
                CustomTrustManagerApi24(defaultTrustManager, customTrustManager as X509ExtendedTrustManager)
            else CustomTrustManagerBelowApi24(defaultTrustManager, customTrustManager, hostName)
        this.keyStore = keyStore
        return arrayOf(customTrustManagerApi)
    }

    fun isCertificateTrustedByUser(hostName: String): Boolean {
        val keyStore = keyStore
        return keyStore != null && keyStore.containsAlias(hostName)
    }

    fun addServerCertificateToKeyStore(hostName: String, certificateChain: Array<out X509Certificate>) {
        // Only the leaf certificate is stored, under the host name as its alias. A second call for
        // the same host replaces the earlier entry.
        val certificate = certificateChain[0]
        keyStore?.setCertificateEntry(hostName, certificate)
        // The write is launched asynchronously, so this method returns before the file is written.
        storeKeystoreInFile(keyStore!!)
        val sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory() as CustomSocketFactory
        sslSocketFactory.reInitalizeDefaultSSLSocketFactory()
    }

    fun removeAllCertificateFromKeyStore() {
        val keyStoreFile = ZCFileUtil.getKeyStoreFile()
        // The consent record is cleared only when a key store file was actually present.
        if (keyStoreFile.exists()) {
            SSLUtil.isConsentScreenShown.clear()
            keyStoreFile.delete()
        }
        if (keyStore == null) return
        val aliasEnum = keyStore!!.aliases() ?: return
        while (aliasEnum.hasMoreElements()) {
            val alias = aliasEnum.nextElement()
            keyStore?.deleteEntry(alias)
        }
        val sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory() as CustomSocketFactory
        sslSocketFactory.reInitalizeDefaultSSLSocketFactory()
    }

    fun getServerCertificateForDomain(hostName: String): X509Certificate? {
        return keyStore?.getCertificate(hostName) as? X509Certificate
    }

    /**
     * Always throws. With a non-empty chain it throws a ZCCertificateException that carries the
     * host and chain, and otherwise it rethrows the original exception unchanged.
     */
    fun wrapExceptionAndThrowIt(hostName: String, certificates: Array<out X509Certificate>?,
                                exception: Throwable) {
        if (certificates != null && certificates.isNotEmpty()) {
            //Custom Exception
            throw ZCCertificateException(
                SSLCertificateHolder(hostName, certificates),
                exception
            )
        }
        // without certificates, rethrow the original exception
        throw exception
    }

    private fun loadFromKeyStoreFile(): KeyStore {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        val keyStoreFile = ZCFileUtil.getKeyStoreFile()
        if(keyStoreFile.exists()) {
            FileInputStream(keyStoreFile).use { inputStream ->
                keyStore.load(inputStream, SECRET_KEY.toCharArray())
            }
        } else {
            //If there is no key File
            keyStore.load(null, null)
        }
        return keyStore
    }

    private fun storeKeystoreInFile(keyStore: KeyStore) {
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val keyStoreFile = ZCFileUtil.getKeyStoreFile()
                    val fileOutputStream = FileOutputStream(keyStoreFile)
                    // The whole store is written, replacing any earlier file contents.
                    keyStore.store(fileOutputStream, SECRET_KEY.toCharArray())
                    fileOutputStream.close()
                } catch (exception: Exception) {
                    Log.e(LOG_TAG, exception.message ?: "")
                }
            }
        }
    }

}
