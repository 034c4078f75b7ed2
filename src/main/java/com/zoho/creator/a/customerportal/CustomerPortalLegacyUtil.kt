package com.zoho.creator.a.customerportal

import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Portals signed in before the portal details carried their server: the Creator domain kept in
 * the preferences decides the Creator and accounts domains.
 */
object CustomerPortalLegacyUtil {

    /**
     * A kept domain such as "creator.zoho.eu" gives the accounts domain "accounts.zoho.eu"; with no
     * kept domain the defaults stay.
     */
    fun setCreatorAndAccountsDomain(creatorDomain: String?, portalMobileAppId: String) {
        if (creatorDomain.isNullOrEmpty()) {
            return
        }
        ZOHOCreator.setDefaultCreatorDomain(creatorDomain)
        if (creatorDomain.startsWith("creator.")) {
            ZOHOCreator.setDefaultAccountsDomain("accounts." + creatorDomain.substring("creator.".length))
        }
    }
}
