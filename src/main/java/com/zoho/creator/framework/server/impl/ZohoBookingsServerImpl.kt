/*
 * Accepts only the listed bookings service names on the zoho base domain with one of five DCs, and
 * builds the bookings server domain for a DC. It never maps other services.
 */
package com.zoho.creator.framework.server.impl

internal class ZohoBookingsServerImpl : AbstractCreatorServerHelperImpl() {

    override fun isSupportedBaseDomain(baseDomain: String, dcPart: String): Boolean {
        if (baseDomain == 'z'.toString() + "oho") {
            return this.isSupportedZohoDomainDC(dcPart)
        }
        return false
    }

    override fun isSupportedServerName(serverName: String, baseDomain: String): Boolean {
        return when(serverName){
            "bookings","bookingslab","creatorplatform" -> true
            else -> false
        }
    }

    override fun getServerDomainForDC(dc: String): String? {
        if (isSupportedZohoDomainDC(dc)) {
            // For example, dc "com" gives "bookings.zoho.com", while an unsupported dc gives null.
            return SERVICE_NAME_IN_DOMAIN + ".zoho." + dc
        }
        return null
    }

    private fun isSupportedZohoDomainDC(dc: String): Boolean {
        // A dot is prepended before matching, so "com.au" matches ".com.au" but ".com.au" itself
        // does not match.
        return when ('.'.toString() + dc){
            ".eu",".in",".com",".com.au",".com.cn" -> true
            else -> false
        }
    }

    override fun getServiceNameForOtherService(creatorServerDomain: String, otherServiceConstant: Int): String? {
        return null
    }

    companion object {
        private const val SERVICE_NAME_IN_DOMAIN = "bookings"
    }
}
