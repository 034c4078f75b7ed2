/*
 * Each overload turns one way of naming an application or component (the object, an id, owner and
 * link names, or a link name inside an application session) into a session made through one helper
 * bound to the referrer. Applications are looked up in ZOHOCreator's app repository and components
 * through the component repository's cached lookups. Every component session is created under an
 * application session id, and one is created first when the caller has none. Instances come from
 * getInstance.
 */
package com.zoho.creator.ui.base.zcmodelsession

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.persistance.ZCModelObjectSessionHelper
import com.zoho.creator.ui.base.zcmodelsession.persistance.impl.ZCModelObjectSessionImpl

/**
 * Sessions of applications and components for one referrer (an activity or fragment, or none for
 * NO_REFERRER). Screens pass the session ids in their intents/arguments and read the objects back
 * through getApplication/getComponent.
 */
class ZCAppSessionManagement private constructor(referrerInfo: ObjectReferrerInfo?) {

    /**
     * Every method delegates to this helper, so all sessions made through one instance share its
     * referrer.
     */
    private val sessionHelper: ZCModelObjectSessionHelper = ZCModelObjectSessionImpl(referrerInfo)

    fun validateObjectId(objectSessionId: String): Boolean {
        return sessionHelper.validateObjectSessionId(objectSessionId)
    }

    fun createZCAppSession(zcApp: ZCApplication): ZCAppSessionInfo {
        return sessionHelper.createZCAppSession(zcApp)
    }

    /**
     * Returns null, creating nothing, when the repository has no application for the id.
     */
    fun createZCAppSession(appId: String): ZCAppSessionInfo? {
        val zcApp = ZOHOCreator.getZCAppRepository().getApplication(appId) ?: return null
        return createZCAppSession(zcApp)
    }

    /**
     * Never null: when the repository lacks the application, one is built from the owner and link
     * name, its display name derived from the link name, and that object gets the session.
     */
    fun createZCAppSession(appOwner: String, appLinkName: String): ZCAppSessionInfo {
        val zcApp = ZOHOCreator.getZCAppRepository().getApplication(appOwner, appLinkName)
            ?: ZCApplication(appOwner, ZCBaseUtil.getDisplayNameFromLinkName(appLinkName), appLinkName, false, null)
        return createZCAppSession(zcApp)
    }

    /**
     * A null appSessionId goes to the overload that first creates a session for zcComponent.zcApp.
     */
    fun createZCComponentSession(appSessionId: String?, zcComponent: ZCComponent): ZCComponentSessionInfo {
        if (appSessionId == null) {
            return createZCComponentSession(zcComponent)
        }
        return sessionHelper.createZCComponentSession(appSessionId, zcComponent)
    }

    /**
     * Without a parent session, a session for the component's application is created first.
     */
    fun createZCComponentSession(zcComponent: ZCComponent): ZCComponentSessionInfo {
        val appSessionInfo = createZCAppSession(zcComponent.zcApp)
        return sessionHelper.createZCComponentSession(appSessionInfo.objSessionId, zcComponent)
    }

    /**
     * Null when the id resolves to no application session, or when the cached lookup finds no
     * component for that application.
     */
    fun createZCComponentSession(appSessionId: String, componentId: String): ZCComponentSessionInfo? {
        val zcApp = getApplication(appSessionId)?.storedObj ?: return null
        val zcComponent = ZOHOCreator.getComponentRepository().getComponentInfoFromCache(zcApp, componentId) as ZCComponent? ?: return null
        return sessionHelper.createZCComponentSession(appSessionId, zcComponent)
    }

    /**
     * The lookup needs no application; the component's own zcApp then gets a new application
     * session.
     */
    fun createZCComponentSession(componentId: String): ZCComponentSessionInfo? {
        val zcComponent = ZOHOCreator.getComponentRepository().getComponentInfoFromCache(componentId) as ZCComponent? ?: return null
        return createZCComponentSession(zcComponent)
    }

    /**
     * Same path as the id overload, but the component is found by link name within the session's
     * application.
     */
    fun createZCComponentSessionUsingLinkName(appSessionId: String, compLinkName: String): ZCComponentSessionInfo? {
        val zcApp = getApplication(appSessionId)?.storedObj ?: return null
        val zcComponent = ZOHOCreator.getComponentRepository().getComponentUsingLinkFromCache(zcApp, compLinkName) as ZCComponent? ?: return null
        return sessionHelper.createZCComponentSession(appSessionId, zcComponent)
    }

    /**
     * The application session is always created, so a null result only means the link-name lookup
     * found no component.
     */
    fun createZCComponentSession(appOwner: String, appLinkName: String, compLinkName: String): ZCComponentSessionInfo? {
        val appSessionInfo = createZCAppSession(appOwner, appLinkName)
        return createZCComponentSessionUsingLinkName(appSessionInfo.objSessionId, compLinkName)
    }

    fun getApplication(appSessionId: String): ZCAppSessionInfo? {
        return sessionHelper.getZCAppSession(appSessionId)
    }

    fun getComponent(compSessionId: String): ZCComponentSessionInfo? {
        return sessionHelper.getZCComponentSession(compSessionId)
    }

    fun removeComponentFromCache(compSessionId: String) {
        sessionHelper.removeZCComponentSessionFromCache(compSessionId)
    }

    companion object {

        /**
         * Sessions made through this instance are held by no activity or fragment.
         */
        @JvmField
        val NO_REFERRER = ZCAppSessionManagement(null)

        /**
         * A null referrer always gives the shared NO_REFERRER instance. Each non-null call builds
         * a new instance, and so a new helper, even for the same referrer.
         */
        internal fun getInstance(referrerInfo: ObjectReferrerInfo?): ZCAppSessionManagement {
            if (referrerInfo == null) {
                return NO_REFERRER
            }
            return ZCAppSessionManagement(referrerInfo)
        }
    }
}
