/*
 * Holds portal details in one shared builder and, on build, moves ZOHOCreator between the default
 * Creator setup and a PortalAppConfig. Callers set or clear details and then call build; a
 * portalID of 0 means no portal.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.ZCPortal

/**
 * The private constructor leaves getZCConfigBuilder as the only access, so set details persist for
 * every caller until cleared.
 */
class ZCConfigBuilder private constructor() {

    private var portalID: Long = 0
    private var portalURL: String? = null
    private var appOwnerName: String? = null
    private var appLinkName: String? = null

    fun setPortalDetails(
        portalID: Long,
        portalURL: String,
        appOwnerName: String,
        appLinkName: String
    ) = apply {
        this.portalID = portalID
        this.portalURL = portalURL
        this.appOwnerName = appOwnerName
        this.appLinkName = appLinkName
    }

    fun clearPortalDetails() = apply {
        portalID = 0
        portalURL = null
        appOwnerName = null
        appLinkName = null
    }

    fun build() {
        // A non-zero portalID is set only by setPortalDetails, together with the three strings
        // that the !! reads.
        if (portalID != 0L) {
            val portalDomain = ZOHOCreator.getPortalDomainFromPortalURL(portalURL!!)
            val portal = ZCPortal(
                portalDomain,
                portalID,
                portalDomain,
                appOwnerName!!,
                appLinkName!!,
                appRelativeURL = appLinkName
            )
            // The default is saved into portalDomain before being replaced, unless a portal is
            // already applied, so the else branch can restore the original default.
            if (ZOHOCreator.appConfig !is PortalAppConfig) {
                ZOHOCreator.portalDomain = ZOHOCreator.defaultCreatorDomain
            }
            ZOHOCreator.defaultCreatorDomain = portalDomain
            ZOHOCreator.appConfig = PortalAppConfig(portal)
        } else {
            // Restores the default domain saved by an earlier portal build and drops the portal
            // config.
            ZOHOCreator.defaultCreatorDomain = ZOHOCreator.portalDomain
            ZOHOCreator.appConfig = null
        }
    }

    companion object {
        private val zcConfigBuilder = ZCConfigBuilder()

        fun getZCConfigBuilder(): ZCConfigBuilder = zcConfigBuilder
    }
}
