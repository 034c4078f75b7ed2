/*
 * Resolves the component session for a screen from its launch bundle, in the same way as the
 * application-based resolver. An existing component session id is looked up first. Otherwise a
 * component id or a component link name creates a new session through the session manager. When
 * the bundle also carries an app session id, the new component is created inside that app session.
 * A link name without one falls back to the owner and link name of the app. Failure to resolve
 * throws while initialization is still running and returns null after it has finished.
 */
package com.zoho.creator.ui.base.zcmodelsession.utils

import com.zoho.creator.ui.base.session.interfaces.ObjectSessionCallback
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo

object ZCComponentBasedUIContainerUtil {


    /**
     * Convenience overload for a non-null bundle that passes no callback.
     */
    fun getZCComponentSessionInfo(zcAppSessionMgmt: ZCAppSessionManagement, bundleHelper: BundleHelper, isInitializationProcessFinished: Boolean, isInitializationSuccess: Boolean): ZCComponentSessionInfo? {
        return getZCComponentSessionInfo(zcAppSessionMgmt, bundleHelper, null, isInitializationProcessFinished, isInitializationSuccess)
    }

    /**
     * Only this overload can pass a callback, which receives the object session id of a newly
     * created component session.
     */
    fun getZCComponentSessionInfo(zcAppSessionMgmt: ZCAppSessionManagement, bundleHelper: BundleHelper?, callback: ObjectSessionCallback?, isInitializationProcessFinished: Boolean, isInitializationSuccess: Boolean): ZCComponentSessionInfo? {
        if (bundleHelper != null) {
            if (bundleHelper.getString("ZC_COMPONENT_SESSION_ID") != null) {
                return zcAppSessionMgmt.getComponent(bundleHelper.getString("ZC_COMPONENT_SESSION_ID")!!)
            }
            else {
                var compSessionInfo: ZCComponentSessionInfo? = null;
                if (bundleHelper.getString("ZC_COMPONENT_ID") != null) {
                    // An app session id in the same bundle is optional here. When it is present it
                    // binds the component to that existing app session. When it is absent the
                    // single-argument create call is used instead.
                    val appSessionId = bundleHelper.getString("ZC_APP_SESSION_ID");
                    compSessionInfo = if (appSessionId != null) {
                        zcAppSessionMgmt.createZCComponentSession(appSessionId, bundleHelper.getString("ZC_COMPONENT_ID")!!);
                    }else {
                        zcAppSessionMgmt.createZCComponentSession(bundleHelper.getString("ZC_COMPONENT_ID")!!)
                    };
                }else if (bundleHelper.getString("ZC_COMP_LINK_NAME") != null) {
                    val appSessionId = bundleHelper.getString("ZC_APP_SESSION_ID");
                    compSessionInfo = if (appSessionId != null) {
                        zcAppSessionMgmt.createZCComponentSessionUsingLinkName(appSessionId, bundleHelper.getString("ZC_COMP_LINK_NAME")!!);
                    }else if (bundleHelper.getString("ZC_APP_OWNER_NAME") != null && bundleHelper.getString("ZC_APP_LINK_NAME") != null) {
                        zcAppSessionMgmt.createZCComponentSession(
                            bundleHelper.getString("ZC_APP_OWNER_NAME")!!,
                            bundleHelper.getString("ZC_APP_LINK_NAME")!!,
                            bundleHelper.getString("ZC_COMP_LINK_NAME")!!
                        )
                    }else {
                        null
                    }
                }

                if (compSessionInfo != null) {
                    callback?.onObjectSessionCreated(compSessionInfo.objSessionId)
                    return compSessionInfo;
                }
            }
        }
        if (!isInitializationProcessFinished) {
            throw IllegalStateException("Required data not found")
        }
        return null
    }

}
