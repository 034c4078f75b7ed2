/*
 * Supplies SSL sockets for HTTP clients by delegating to a lazily built inner SSLSocketFactory and
 * then limiting the protocols each socket may use. The inner factory and its trust manager are
 * created together on first use. They come from TrustManagerUtil trust managers when the build
 * configuration allows bypassing SSL errors with consent or when a host name was given, and from a
 * plain TLS context otherwise. The protocol list is worked out once, from the first SSL socket's
 * supported protocols, and stored in the companion for all instances. Companion helpers start
 * SSLSecurityConsentActivity so the user can review a server certificate that was rejected during
 * a request.
 */
package com.zoho.creator.framework.network

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.network.ssl.CustomHostNameVerifier
import com.zoho.creator.framework.network.ssl.SSLCertificateHolder
import com.zoho.creator.framework.network.ssl.SSLUtil
import com.zoho.creator.framework.network.ssl.TrustManagerUtil
import com.zoho.creator.framework.network.ssl.ZCCertificateException
import com.zoho.creator.framework.network.ssl.activities.SSLSecurityConsentActivity
import com.zoho.creator.framework.utils.ZOHOCreator

import java.net.InetAddress
import java.net.Socket

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * A custom socket factory that enables the supported TLS versions on every created socket and uses
 * trust managers which can handle SSL errors with user consent through the mobile interface.
 * It can be used for okhttp or any network utility which uses sockets underneath.
 *
 * Refer the class CustomHostNameVerifier for further details.
 */
class CustomSocketFactory : SSLSocketFactory {

    /**
     * Without a host name, the factory uses the plain TLS context unless bypassing SSL errors with
     * consent is enabled.
     */
    constructor() : this(null)

    constructor(hostName: String?) {
        this.hostNameFromConstructor = hostName
    }

    /**
     * Host passed to TrustManagerUtil when the inner factory is built; when bypass is disabled, a
     * null or empty value selects the plain TLS context instead.
     */
    private var hostNameFromConstructor: String?

    @Volatile
    private var _mSocketFactoryInstance: SSLSocketFactory? = null


    /**
     * Double-checked locking: once the factory exists, the volatile read skips the lock, and the
     * second check inside synchronized stops two threads from each building one. trustManager is
     * written before the volatile factory field, so a thread that sees the factory also sees its
     * trust manager.
     */
    private fun getInternalSSLSocketFactory(): SSLSocketFactory {
        if (_mSocketFactoryInstance == null) {
            synchronized(this) {
                if (_mSocketFactoryInstance == null) {
                    val pair =
                        getSSLSocketFactoryInstance(
                            hostNameFromConstructor
                        )
                    trustManager = pair.second
                    _mSocketFactoryInstance = pair.first
                }
            }
        }
        // Cannot be null here: either the first check saw a value or the synchronized block
        // assigned one, and the setter is only ever given the non-null factory from
        // getSSLSocketFactory.
        return _mSocketFactoryInstance!!
    }

    /**
     * Used by reInitalizeDefaultSSLSocketFactory to swap in a rebuilt factory; it does not take
     * the lock used by the lazy build.
     */
    private fun setInternalSSLSocketFactory(value: SSLSocketFactory?) {
        _mSocketFactoryInstance = value
    }

    /**
     * Cipher suite queries also trigger the lazy build, so whichever override is called first pays
     * the setup cost.
     */
    override fun getDefaultCipherSuites(): Array<String> {
        return getInternalSSLSocketFactory().defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return getInternalSSLSocketFactory().supportedCipherSuites
    }

    /**
     * Every createSocket overload delegates to the inner factory and passes the result through
     * enableTLSOnSocket; a returned socket that is not an SSLSocket comes back unchanged.
     */
    override fun createSocket(): Socket? {
        return enableTLSOnSocket(getInternalSSLSocketFactory().createSocket())
    }

    /**
     * Layers SSL over an already connected socket; autoClose decides whether closing the SSL
     * socket also closes the underlying one.
     */
    override fun createSocket(
        socket: Socket,
        host: String,
        port: Int,
        autoClose: Boolean
    ): Socket? {
        return enableTLSOnSocket(getInternalSSLSocketFactory().createSocket(socket, host, port, autoClose))
    }

    override fun createSocket(host: String, port: Int): Socket? {
        return enableTLSOnSocket(getInternalSSLSocketFactory().createSocket(host, port))
    }

    override fun createSocket(
        host: String,
        port: Int,
        inetAddress: InetAddress,
        localPort: Int
    ): Socket? {
        return enableTLSOnSocket(getInternalSSLSocketFactory().createSocket(host, port, inetAddress, localPort))
    }

    override fun createSocket(inetAddress: InetAddress, port: Int): Socket? {
        return enableTLSOnSocket(getInternalSSLSocketFactory().createSocket(inetAddress, port))
    }

    /**
     * Binds the local side to localAddress and localPort before connecting to inetAddress and
     * port.
     */
    override fun createSocket(
        inetAddress: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket? {
        return enableTLSOnSocket(
            getInternalSSLSocketFactory().createSocket(
                inetAddress,
                port,
                localAddress,
                localPort
            )
        )
    }
    /**
     * Trust manager paired with the current inner factory: the first element of the
     * TrustManagerUtil array, or null for the plain TLS context.
     */
    @Volatile
    private var trustManager: TrustManager? = null

    /**
     * Restricts an SSL socket to the computed protocol list. The list is built only while the
     * shared enabledProtocols is still null, so later sockets reuse it without scanning again.
     */
    private fun enableTLSOnSocket(socket: Socket?): Socket? {
        if ((socket != null) && (socket is SSLSocket)) {

            val socketProtocol = socket.supportedProtocols
            if (enabledProtocols == null) {
                val protocolList = ArrayList<String>(3)
                var isTLS12Supported = false
                var isTLS11Supported = false
                var isTLS1Supported = false
                var isTLS13Supported = false
                // Only these four TLS names are recorded; any other name in the supported list is
                // ignored and so is never enabled.
                for (item in socketProtocol) {
                    when (item) {
                        "TLSv1.2" -> {
                            isTLS12Supported = true
                        }
                        "TLSv1.1" -> {
                            isTLS11Supported = true
                        }
                        "TLSv1" -> {
                            isTLS1Supported = true
                        }
                        "TLSv1.3" -> {
                            isTLS13Supported = true
                        }
                    }
                }
                // At most one of TLSv1.2, TLSv1.1 and TLSv1 is kept, the newest one supported. For
                // example, support for TLSv1, TLSv1.1, TLSv1.2 and TLSv1.3 gives the list TLSv1.2,
                // TLSv1.3, while TLSv1 and TLSv1.1 alone give just TLSv1.1.
                if (isTLS12Supported) {
                    protocolList.add("TLSv1.2")
                } else if (isTLS11Supported) {
                    protocolList.add("TLSv1.1")
                } else if (isTLS1Supported) {
                    protocolList.add("TLSv1")
                }

                // TLSv1.3 is added on top of whichever older version was picked, so the list holds
                // at most two entries.
                if(isTLS13Supported) {
                    protocolList.add("TLSv1.3");
                }
                // Without TLSv1.2, the supported protocols are reported to the mobile interface;
                // otherwise the interface is told that TLSv1.2 is available. Both calls are
                // skipped when no mobile interface is set.
                if (!isTLS12Supported) {
                    ZOHOCreator.getMobileInterface()
                        ?.addNonFatelExceptionOnlyOnceForSSLVersion(
                            socketProtocol
                        )
                } else {
                    ZOHOCreator.getMobileInterface()
                        ?.changePreferenceIfSSLVersionUpgraded(isTLS12Supported)
                }
                // Stored in the companion, so the result from the first socket applies to every
                // later socket from any instance, even one built with a different inner factory.
                enabledProtocols = protocolList.toTypedArray<String>()
            }
            // An empty list, such as one from a socket that supports none of the four names,
            // leaves the socket's own enabled protocols untouched rather than enabling nothing.
            if (enabledProtocols!!.isNotEmpty()) {
                socket.enabledProtocols = enabledProtocols
            }
        }
        return socket
    }

    companion object{

        // Computed once from the first SSL socket and shared by all instances.
        private var enabledProtocols: Array<String>? = null

        /**
         * Returns true only when a consent screen was launched. That needs a recorded server
         * certificate for the host, no earlier consent screen for it, and either no mobile
         * interface or the interface's approval. The result is delivered under requestCode to the
         * fragment when one is given, otherwise to the activity.
         */
        fun showConsentForInvalidSSLCertificateForDomain(
            activity: AppCompatActivity,
            fragment: Fragment?,
            hostName: String,
            requestCode: Int
        ): Boolean {
            // With no certificate stored for the host there is nothing to show, so the method
            // returns false before any other check.
            val certificate =
                TrustManagerUtil.getServerCertificateForDomain(hostName)
                    ?: return false
            // A host whose map entry is missing or false still qualifies; only an explicit true
            // blocks a second screen.
            if (SSLUtil.isConsentScreenShown[hostName] != true) {
                val mobileInterface = ZOHOCreator.getMobileInterface()
                if (mobileInterface == null ||
                    mobileInterface.isConsentShouldShownToUserForSSLError(activity)
                ) {
                    if (fragment != null) {
                        fragment.startActivityForResult(
                            SSLSecurityConsentActivity.getIntentForCertificateHolder(
                                activity,
                                SSLCertificateHolder(hostName, arrayOf(certificate))
                            ),
                            requestCode
                        )
                    } else {
                        activity.startActivityForResult(
                            SSLSecurityConsentActivity.getIntentForCertificateHolder(
                                activity,
                                SSLCertificateHolder(hostName, arrayOf(certificate))
                            ),
                            requestCode
                        )
                    }
                    return true
                }
            }
            return false
        }

        /**
         * Looks for a ZCCertificateException first as the cause of the exception's cause, then as
         * its direct cause, and launches the consent screen for the one found. Nothing happens if
         * neither level holds one.
         */
        fun showConsentForInvalidSSLCertificateIfRequired(
            activity: AppCompatActivity,
            exception: ZCException,
            requestCode: Int
        ) {
            var certificateException: ZCCertificateException? = null
            if (exception.cause != null && exception.cause!!
                    .cause is ZCCertificateException
            ) {
                certificateException = exception.cause!!.cause as ZCCertificateException
            }
            if ((certificateException == null)
                && (exception.cause is ZCCertificateException)
            ) {
                certificateException = exception.cause as ZCCertificateException
            }
            if (certificateException != null) {
                activity.startActivityForResult(
                    SSLSecurityConsentActivity.getIntentForException(
                        activity,
                        certificateException
                    ), requestCode
                )
            }
        }

        fun isDomainHaveUnTrustedSSLCertificate(hostName: String): Boolean {
            return TrustManagerUtil.isCertificateTrustedByUser(hostName)
        }

        /**
         * Returns the socket factory and trust manager to use for the given host.
         * If bypassing SSL errors with consent is enabled, a custom host name verifier is installed
         * as the default one and the custom trust managers are used.
         */
        private fun getSSLSocketFactoryInstance(hostName: String?): Pair<SSLSocketFactory, TrustManager?> {
            // There are three paths. With bypass enabled, TrustManagerUtil managers are used for
            // any host, null included. With bypass off, a non-empty host still gets those
            // managers. Otherwise a plain TLS context is used and no trust manager is returned.
            return if (ZOHOCreator.getBuildConfiguration()
                    .bypassSSLErrorWithConsent
            ) {
                val hostnameVerifier: HostnameVerifier =
                    HttpsURLConnection.getDefaultHostnameVerifier()
                // setDefaultHostnameVerifier changes the process-wide default for
                // HttpsURLConnection, not just this factory. The instance check stops later builds
                // from wrapping a verifier that is already wrapped.
                if (hostnameVerifier !is CustomHostNameVerifier) {
                    HttpsURLConnection.setDefaultHostnameVerifier(
                        CustomHostNameVerifier(hostnameVerifier)
                    )
                }
                getSSLSocketFactory(hostName)
            }else if (hostName != null && hostName.isNotEmpty()) {
                getSSLSocketFactory(hostName)
            } else {
                val sslContext = SSLContext.getInstance("TLS")
                // Null arguments make the context use the platform's default key managers, trust
                // managers and source of randomness.
                sslContext.init(null, null, null)
                val preferredSocketFactory = sslContext.socketFactory
                Pair(preferredSocketFactory, null)
            }
        }

        /**
         * Builds a TLS context from TrustManagerUtil's managers for the host and returns only the
         * first manager alongside the factory. A null array leaves that trust manager null, and
         * the context falls back to default trust.
         */
        private fun getSSLSocketFactory(hostName: String?): Pair<SSLSocketFactory, TrustManager?> {
            val managers = TrustManagerUtil.getTrustManagers(
                hostName
            )
            var trustManager: TrustManager? = null
            if (managers != null) {
                trustManager = managers[0]
            }
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, managers, null)
            return Pair(sslContext.socketFactory, trustManager)
        }
    }

    /**
     * Re-initializes the internal socket factory with the default trust managers, so that an existing
     * instance picks up newly added SSL certificates instead of creating a new factory.
     */
    internal fun reInitalizeDefaultSSLSocketFactory() {
        // Always uses the null-host managers, whatever host this instance was constructed with,
        // and runs without the lock used by the lazy build.
        val pair = getSSLSocketFactory(null)
        setInternalSSLSocketFactory(pair.first)
        trustManager = pair.second
    }

    /**
     * Forces the lazy build first, so the returned trust manager belongs to a built factory. Null
     * means the plain TLS path was taken or TrustManagerUtil returned no managers.
     */
    fun getTrustManager(): TrustManager? {
        if (_mSocketFactoryInstance == null) {
            getInternalSSLSocketFactory()
        }
        return trustManager
    }
}
