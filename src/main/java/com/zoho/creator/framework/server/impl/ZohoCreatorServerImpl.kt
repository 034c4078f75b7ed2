/*
 * Decides which domains count as the creator server and which domains name the same server. Each
 * base domain accepts its own set of DCs. Service names are checked against one list for the older
 * base domains, and against another list, after a trailing "app" is dropped, for the rest.
 * getDomainInfoFromDomainIfSupported narrows the inherited check further.
 * isSupportedSameServerDomain also accepts the live domains that getLiveServerDomains derives from
 * the current domain.
 */
package com.zoho.creator.framework.server.impl

import com.zoho.creator.framework.server.model.DomainInfo

public class ZohoCreatorServerImpl : AbstractCreatorServerHelperImpl() {
    /**
     * For example, the zohocloud base is accepted only with dc "ca", and localzoho only with
     * "com".
     */
    override fun isSupportedBaseDomain(baseDomain: String, dcPart: String): Boolean {
        return when (baseDomain) {
            'z'.toString() + "oho" -> this.isSupportedZohoDomainDC(dcPart)
            'z'.toString() + "oho" + "cloud" -> this.isSupportedZohoCloudDomainDC(dcPart)
            'z'.toString() + "oho" + "creator" -> this.isSupportedZohoCreatorDomainDC(dcPart)
            "localzoho", "localzohocreator" -> this.isSupportedLocalZohoDomainDC(dcPart)
            else -> false
        }
    }

    override fun isSupportedServerName(serverName: String, baseDomain: String): Boolean {
        // On the older base domains the service name must already be in one of its "app" forms,
        // such as "qaapp".
        if (this.isOldLiveServerDomain(baseDomain)) {
            if (this.isSupportedCreatorServers(serverName, true)) {
                return true
            }
        } else {
            var serviceNameRemovedStr: String = serverName
            // For example, "creatorapp" becomes "creator" and is accepted, while a bare "app"
            // becomes empty and is rejected.
            if (serverName.endsWith("app")) {
                serviceNameRemovedStr = serverName.substring(0, serverName.length - 3)
            }
            if (this.isSupportedCreatorServers(serviceNameRemovedStr, false)) {
                return true
            }
        }
        return false
    }

    override fun getDomainInfoFromDomainIfSupported(urlDomain: String): DomainInfo? {
        // Even when the inherited check passes, domains on the zohocreator and localzohocreator
        // bases give null here, so only the three listed bases produce DomainInfo.
        val domainInfo = super.getDomainInfoFromDomainIfSupported(urlDomain)
        if (domainInfo == null) {
            return null
        }
        return when (domainInfo.baseDomain) {
            "localzoho", 'z'.toString() + "oho" + "cloud", 'z'.toString() + "oho" -> domainInfo
            else -> null
        }
    }

    override fun isSupportedSameServerDomain(currentServerDomain: String, urlDomain: String): Boolean {
        // The match is one-way. A current "creator.zoho.com" accepts "creatorapp.zoho.com", but a
        // current domain whose service name ends in "app" derives no live domains, so only exact
        // equality can match from it.
        return super.isSupportedSameServerDomain(currentServerDomain, urlDomain) || this.getLiveServerDomains(currentServerDomain).contains(urlDomain)
    }

    // Other live domains serving the same server: the "creatorapp" form and, where the DC allows, the zohocreator form
    private fun getLiveServerDomains(domain: String): List<String?> {
        if (this.isSupportedServerDomain(domain)) {
            val domainSplit: List<String> = domain.split(".", limit = 3)
            // limit = 3 keeps a multi-part DC together, so "creator.zoho.com.au" splits into
            // "creator", "zoho" and "com.au".
            if (domainSplit.size < 3) {
                return emptyList()
            }
            val serviceName = domainSplit[0]
            // The third part is read as the DC whatever the base domain is.
            val toAddZohoCreatorLiveServer: Boolean = this.isSupportedZohoCreatorDomainDC(domainSplit[2])
            // Domains already in an "app" form yield no further live domains.
            if (serviceName.endsWith("app")) {
                return listOf()
            }
            val additionalLiveDomains: MutableList<String> = ArrayList()
            // For example, "creator.zoho.com" gives "creatorapp.zoho.com". The "app" suffix is
            // appended to the whole service name, so "creatorqa" becomes "creatorqaapp".
            additionalLiveDomains.add(serviceName + "app" + domain.substring(serviceName.length))
            if (toAddZohoCreatorLiveServer) {
                // For example, "creator.zoho.com" gives "app.zohocreator.com" and "creatorqa" gives
                // "qaapp". Since "zoho" is replaced everywhere after the service name, "localzoho"
                // would become "localzohocreator" too.
                val zohoCreatorAppLiveServer: String = serviceName.replace(SERVICE_NAME_IN_DOMAIN, "") + "app" + domain.substring(serviceName.length).replace(
                    "zoho",
                    "zohocreator"
                )
                additionalLiveDomains.add(zohoCreatorAppLiveServer)
            }
            return additionalLiveDomains
        } else {
            return listOf()
        }
    }

    override fun getServerDomainForDC(dc: String): String? {
        // The cloud DC is checked first. For example, "ca" gives "creator.zohocloud.ca" and "com"
        // gives "creator.zoho.com".
        if (isSupportedZohoCloudDomainDC(dc)) {
            return SERVICE_NAME_IN_DOMAIN + "." + 'z'.toString() + "oho" + "cloud" + "." + dc
        } else if (isSupportedZohoDomainDC(dc)) {
            return SERVICE_NAME_IN_DOMAIN + "." + 'z'.toString() + "oho" + "." + dc
        } else {
            return null
        }
    }

    override fun getServiceNameForOtherService(creatorServerDomain: String, otherServiceConstant: Int): String? {
        // Only constant 1 yields a name: two local creator domains each get their own name and
        // every other domain gets the default. Any other constant gives null.
        if (otherServiceConstant == 1) {
            if (creatorServerDomain == "creatorqa.localzoho.com") {
                return "QaZohoCreator"
            } else if (creatorServerDomain == "precreator.localzoho.com") {
                return "PreZohoCreator"
            }
            return 'Z'.toString() + "ohoCreator"
        }
        return null
    }

    private fun isSupportedCreatorServers(serviceNameRemovedStr: String, isOldLiveServerDomain: Boolean): Boolean {
        // Only exact matches count. For example, "creatorqa" passes the second list, but
        // "creatorqaapp" passes neither unless the caller strips the suffix first.
        return if (isOldLiveServerDomain) (serviceNameRemovedStr == "app" || serviceNameRemovedStr == "iapp" || serviceNameRemovedStr == "preapp" || serviceNameRemovedStr == "debugapp" || serviceNameRemovedStr == "performanceapp" || serviceNameRemovedStr == "integapp" || serviceNameRemovedStr == "qaapp" || serviceNameRemovedStr == "labapp")
            else (serviceNameRemovedStr == SERVICE_NAME_IN_DOMAIN || serviceNameRemovedStr == "precreator" || serviceNameRemovedStr == "icreator" || serviceNameRemovedStr == "creatordebug" || serviceNameRemovedStr == "creatorperformance" || serviceNameRemovedStr == "creatorinteg" || serviceNameRemovedStr == "creatorqa" || serviceNameRemovedStr == "creatorlab" || serviceNameRemovedStr == "creatoruitest")
    }

    private fun isOldLiveServerDomain(baseDomain: String): Boolean {
        return baseDomain == "localzohocreator" || baseDomain == 'z'.toString() + "oho" + "creator"
    }

    private fun isSupportedZohoDomainDC(dc: String): Boolean {
        // A dot is prepended before comparing, so a DC such as "com.au" must be passed without a
        // leading dot.
        return when (".$dc") {
            ".ae", ".eu", ".in", ".jp", ".sa", ".com", ".com.au", ".com.cn" -> true
            else -> false
        }
    }

    /**
     * Besides validating domains, this also decides whether getLiveServerDomains adds the
     * zohocreator live domain.
     */
    private fun isSupportedZohoCreatorDomainDC(dc: String): Boolean {
        return when (".$dc") {
            ".eu", ".in", ".jp", ".com", ".com.au", ".com.cn" -> true
            else -> false
        }
    }

    private fun isSupportedZohoCloudDomainDC(dc: String): Boolean {
        return (".$dc" == ".ca")
    }

    private fun isSupportedLocalZohoDomainDC(dc: String): Boolean {
        return (".$dc" == ".com")
    }

    companion object {
        private const val SERVICE_NAME_IN_DOMAIN = "creator"
    }
}
