/*
 * Gives server helpers one way to accept a domain. The URL domain is parsed by DomainParser, and
 * it is supported when its base domain with DC and then its service name pass the two subclass
 * checks. An unparsable domain yields null or false.
 */
package com.zoho.creator.framework.server.impl

import com.zoho.creator.framework.server.CreatorServerHelper
import com.zoho.creator.framework.server.model.DomainInfo
import com.zoho.creator.framework.server.utils.DomainParser

abstract class AbstractCreatorServerHelperImpl : CreatorServerHelper {

    override fun getDomainInfoFromDomainIfSupported(urlDomain: String): DomainInfo? {
        val domainInfo: DomainInfo = DomainParser.parseDomain(urlDomain) ?: return null
        if (!isSupportedServerDomain(domainInfo)) {
            return null
        }
        return domainInfo
    }

    override fun isSupportedServerDomain(urlDomain: String): Boolean {
        val domainInfo: DomainInfo = DomainParser.parseDomain(urlDomain) ?: return false
        return isSupportedServerDomain(domainInfo)
    }

    /**
     * Plain string equality; subclasses may widen it.
     */
    override fun isSupportedSameServerDomain(currentServerDomain: String, urlDomain: String): Boolean {
        return currentServerDomain == urlDomain
    }

    protected fun isSupportedServerDomain(domainInfo: DomainInfo): Boolean {
        // The base domain with its DC is checked first; the service name is checked only if that
        // passes.
        if (!this.isSupportedBaseDomain(domainInfo.baseDomain, domainInfo.dc)) {
            return false
        }
        return this.isSupportedServerName(domainInfo.serviceName, domainInfo.baseDomain)
    }

    protected abstract fun isSupportedServerName(serverName: String, baseDomain: String): Boolean

    protected abstract fun isSupportedBaseDomain(baseDomain: String, dcPart: String): Boolean

}
