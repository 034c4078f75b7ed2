/*
 * Pairs a host name with the certificate chain it presented.
 */
package com.zoho.creator.framework.network.ssl

import java.security.cert.X509Certificate

class SSLCertificateHolder(val hostName: String, val certificates: Array<out X509Certificate>)
