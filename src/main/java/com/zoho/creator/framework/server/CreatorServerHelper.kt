/*
 * Decides which URL domains are supported servers, which domains name the same server, and maps
 * DCs and other services to domain or service names.
 */
package com.zoho.creator.framework.server

import com.zoho.creator.framework.server.model.DomainInfo

interface CreatorServerHelper {

    fun getDomainInfoFromDomainIfSupported(urlDomain: String): DomainInfo?

    fun isSupportedServerDomain(urlDomain: String): Boolean

    fun isSupportedSameServerDomain(currentServerDomain: String, urlDomain: String): Boolean

    fun getServerDomainForDC(dc: String): String?

    fun getServiceNameForOtherService(creatorServerDomain: String, otherServiceConstant: Int): String?

}
