package com.zoho.creator.framework.network.ssl

import java.net.Socket
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509ExtendedTrustManager

/*
*The custom trust manager for Android versions 24 and above. If the base trust manager rejects the server certificate, the local trust manager is checked, so that SSL certificates can be bypassed if the user consents.
 */
class CustomTrustManagerApi24(private val baseTrustManager: X509ExtendedTrustManager,
                              private val localTrustManager: X509ExtendedTrustManager): X509ExtendedTrustManager(), TrustManagerHelper {
      /**
       * Client certificate checks go only to the base trust manager; the local store is never used
       * for them.
       */
      override fun checkClientTrusted(
          chain: Array<out java.security.cert.X509Certificate>?,
          authType: String?,
          socket: Socket?,
      ) {
        baseTrustManager.checkClientTrusted(chain, authType, socket)
      }

      override fun checkClientTrusted(chain: Array<out java.security.cert.X509Certificate>?, authType: String?, engine: SSLEngine?) {
            baseTrustManager.checkClientTrusted(chain, authType, engine)
      }

      override fun checkClientTrusted(chain: Array<out java.security.cert.X509Certificate>?, authType: String?) {
            baseTrustManager.checkClientTrusted(chain, authType)
      }

      override fun checkServerTrusted(
          chain: Array<out java.security.cert.X509Certificate>?,
          authType: String?,
          socket: Socket?,
    ) {
        // The host comes from the in-progress handshake session; non-SSL sockets give null, which
        // disables the local fallback.
        val hostName = if(socket is SSLSocket) socket.handshakeSession.peerHost else null
          try {
          // Attempt to check the server trust in the base keystore
  baseTrustManager.checkServerTrusted(chain, authType, socket)

          } catch (e: Throwable) {
          //If the certificate is invalid and hostName is not available, throw CertificateException. the application surface this error
              if (hostName?.isEmpty() != false) {
            // With no host name the consent path cannot be keyed, so the original failure is
            // rethrown unchanged.
            throw e
          }

              try {
      // The local store holds certificates the user accepted; passing here accepts the chain
      // despite the base failure.
      localTrustManager.checkServerTrusted(chain, authType, socket)
              } catch (exception : Exception) {
                  // The wrapped error carries the base failure, not the local one, together with
                  // host and chain.
                  TrustManagerUtil.wrapExceptionAndThrowIt(hostName, chain, e)
              }
          }
      }

      /**
       * Same fallback as the socket variant, with the host taken from the engine's handshake
       * session.
       */
      override fun checkServerTrusted(
          chain: Array<out java.security.cert.X509Certificate>?,
          authType: String?,
          engine: SSLEngine?,
  ) {
          val sslSession: SSLSession? = engine?.handshakeSession
          val hostName = sslSession?.peerHost
          try {
              baseTrustManager.checkServerTrusted(chain, authType, engine)
          } catch (e: Throwable) {
              //If the certificate is invalid and hostName is not available,  throw CertificateException. the application surface this error
              if (hostName?.isEmpty() != false) {
                  throw e
              }

              try {
                  localTrustManager.checkServerTrusted(chain, authType, engine)
              } catch (exception : Exception) {
                  TrustManagerUtil.wrapExceptionAndThrowIt(hostName, chain, e)
              }
          }
      }

      /**
       * Without a socket or engine there is no host name, so only the base trust manager decides.
       */
      override fun checkServerTrusted(chain: Array<out java.security.cert.X509Certificate>?, authType: String?) {
            baseTrustManager.checkServerTrusted(chain, authType)
      }


/**
 * Only base issuers are advertised; locally accepted certificates are not listed.
 */
override fun getAcceptedIssuers(): Array<out java.security.cert.X509Certificate> {
    return baseTrustManager.acceptedIssuers
}

    /**
     * Ignored here because the host is read from the handshake session instead.
     */
    override fun setHostName(hostName: String) {
      //Not needed for Version 24 and Above since trust manager will get the hostname from SSL session
    }

}
