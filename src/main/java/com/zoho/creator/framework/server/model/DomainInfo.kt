/*
 * Holds a host name split into service, base domain and dc parts.
 */
package com.zoho.creator.framework.server.model

data class DomainInfo (val serviceName : String, val baseDomain : String, val dc : String) {
    /**
     * Rejoins base domain and dc with a dot, e.g. "x" and "y" give "x.y".
     */
    val baseDomainWithDC : String
        get() = "$baseDomain.$dc"
}
