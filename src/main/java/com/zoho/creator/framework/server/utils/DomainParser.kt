package com.zoho.creator.framework.server.utils

import com.zoho.creator.framework.server.model.DomainInfo

object DomainParser {
    fun parseDomain(urlDomain : String) : DomainInfo? {
        // At most three parts; anything after the second dot stays in the dc part
        val parts = urlDomain.split(".", limit = 3)

        // Fewer than two dots, e.g. "creator.example", cannot fill all three fields, so no info.
        if(!(parts.size >= 3)) {
            return null
        }
        return DomainInfo(
            serviceName = parts[0],
            baseDomain = parts[1],
            dc = parts[2]
        )
    }
}
