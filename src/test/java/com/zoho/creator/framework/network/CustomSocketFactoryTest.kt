/*
 * The framework's private directory is pointed at a temporary folder, and a CustomSocketFactory is
 * installed as the process-wide default. The trust store is then loaded and cleared, after which
 * the test checks that the factory still yields a trust manager. The previous default factory is
 * restored in finally so other tests keep their own.
 */
package com.zoho.creator.framework.network

import com.zoho.creator.framework.network.ssl.TrustManagerUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The default socket factory is rebuilt with no host name when the trusted certificates are
 * removed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomSocketFactoryTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theDefaultFactoryIsReInitializedWithNoHost() {
        // Using the temporary folder as the user's private directory means anything written there
        // during the test is discarded afterwards.
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        val previous = HttpsURLConnection.getDefaultSSLSocketFactory()
        val factory = CustomSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(factory)
        try {
            // loads the key store, as the first connection does
            TrustManagerUtil.getTrustManagers("creator.zoho.com")
            TrustManagerUtil.removeAllCertificateFromKeyStore()
            // A non-null trust manager after removeAllCertificateFromKeyStore shows the factory
            // was rebuilt rather than left without one.
            assertNotNull(factory.getTrustManager())
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(previous)
        }
    }
}
