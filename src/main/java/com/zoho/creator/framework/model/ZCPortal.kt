/*
 * Models a portal that an app is shared through, with its address, owner, app, sign-up and SAML
 * flags, theme color and client credentials. One constructor builds a full portal, one builds a
 * portal configured in the app with a relative app path, and one builds an error result carrying a
 * status and message; deepCopy duplicates every field into a new instance.
 */
package com.zoho.creator.framework.model

class ZCPortal {

    companion object {
        /**
         * Values for statusInt: SUCCESS is the default, and only the (status, message) constructor
         * sets ERROR.
         */
        const val STATUS_SUCCESS = 1
        const val STATUS_ERROR = 2

        /**
         * Values for portalType; the app-configured constructor leaves it 0 and the error
         * constructor sets -1, and neither value is one of these constants.
         */
        const val TYPE_PUBLIC = 1
        const val TYPE_PRIVATE = 2
        const val TYPE_RESTRICTED = 3
    }

    @get:Deprecated("")
    var mobilePortalURL : String? = null
    var portalID : Long = 0
    var portalDomainWithoutPrefix : String? = null
    var sharedBy : String? = null
    var appExtendedInfo : ZCAppExtendedInfo? = null
    var appLinkName : String? = null
    var subDomain : String? = null
    var applicationID : String? = null
    var isSelfSignUp : Boolean = false
    var appDisplayName : String? = null
    var portalType = 0

    var creatorServerDomain : String? = null
    var workspaceId : String? = null
    /**
     * Defaults to "https" and is kept separate from portalDomainWithoutPrefix.
     */
    var domainPrefix : String="https"
    var portalAppThemeColor : Int = 1
    /**
     * Private and reachable only through setClientIDAndClientSecret and the two getters, though
     * deepCopy writes these fields directly.
     */
    private var clientID : String? = null
    private var clientSecret : String? = null
    var statusInt : Int = STATUS_SUCCESS
    var status : String? = null
    var message : String? = null

    var hasSAMLAuth : Boolean = false

    /**
     * Fills only the listed fields; creatorServerDomain, workspaceId, the credentials, theme color
     * and hasSAMLAuth keep their defaults and must be set afterwards.
     */
    constructor(portalURL: String?, portalId: Long,
                portalDomainWithoutPrefix: String?,
                portalSharedBy: String,
                portalAppLinkName: String,
                portalSubDomain: String?,
                portalapplicationId: String?,
                selfSignUp: Boolean,
                portalAppDisplayName: String?, portalType: Int) {
        this.mobilePortalURL = portalURL
        this.portalID = portalId
        this.portalDomainWithoutPrefix = portalDomainWithoutPrefix
        this.sharedBy = portalSharedBy
        this.appLinkName = portalAppLinkName
        this.subDomain = portalSubDomain
        this.applicationID = portalapplicationId
        this.isSelfSignUp = selfSignUp
        this.appDisplayName = portalAppDisplayName
        this.portalType = portalType
    }

    /**
     * A portal configured in the app itself (not fetched): only its address, id, owner and app,
     * with the app's path in the portal URL.
     */
    constructor(portalURL: String?, portalId: Long, portalDomainWithoutPrefix: String?, portalSharedBy: String,
                portalAppLinkName: String, appRelativeURL: String?) :
            this(portalURL, portalId, portalDomainWithoutPrefix, portalSharedBy, portalAppLinkName, null, null, false, null, 0) {
        // Set after the delegated constructor finishes, so the null initializer of the property
        // below does not overwrite it.
        this.appRelativeURL = appRelativeURL
    }

    /** The path of the app within the portal URL, when the portal is configured in the app. */
    var appRelativeURL: String? = null

    constructor(status : String, message : String) {
        // -1 marks an error result; every other field keeps its default, so portalID is 0 and
        // appLinkName is null.
        this.portalType = -1
        this.status = status
        this.message = message
        this.statusInt = STATUS_ERROR
    }

    fun setClientIDAndClientSecret(clientID: String?, clientSecret: String?) {
        this.clientID = clientID
        this.clientSecret = clientSecret
    }

    fun getClientID(): String? {
        return clientID
    }

    fun getClientSecret(): String? {
        return clientSecret
    }

    fun deepCopy() : ZCPortal {
        // sharedBy and appLinkName fall back to an empty string because the constructor takes them
        // as non-null, so a null value becomes "" in the copy.
        val portal = ZCPortal( mobilePortalURL, portalID, portalDomainWithoutPrefix, sharedBy ?: "", appLinkName ?: "", subDomain, applicationID, isSelfSignUp, appDisplayName, portalType)
        portal.creatorServerDomain = creatorServerDomain
        portal.workspaceId = workspaceId
        portal.domainPrefix = domainPrefix
        portal.portalAppThemeColor = portalAppThemeColor
        portal.clientID = clientID
        portal.clientSecret = clientSecret
        portal.statusInt = statusInt
        portal.status = status
        portal.message = message
        portal.hasSAMLAuth = hasSAMLAuth
        portal.appRelativeURL = appRelativeURL
        // Only the reference is assigned, so the original and the copy share one appExtendedInfo
        // object.
        portal.appExtendedInfo = appExtendedInfo
        return portal
    }

}
