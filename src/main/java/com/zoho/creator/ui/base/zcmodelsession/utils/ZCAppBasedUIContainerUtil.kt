/*
 * Resolves the application session that a screen should use from the string values in its launch
 * bundle. The single public entry point passes no callback to the private resolver. The resolver
 * tries each bundle key in a fixed order of preference. An existing session id is looked up. An
 * app id, or an owner name together with a link name, makes the session manager create a new
 * session. If nothing matches while initialization is still running, it throws; once
 * initialization has finished, it returns null.
 */
package com.zoho.creator.ui.base.zcmodelsession.utils

import com.zoho.creator.ui.base.session.interfaces.ObjectSessionCallback
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.BundleHelper
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo

object ZCAppBasedUIContainerUtil {

    fun getZCApplicationSessionInfo(zcAppSessionMgmt: ZCAppSessionManagement, bundleHelper: BundleHelper?, isInitializationProcessFinished: Boolean, isInitializationSuccess: Boolean): ZCAppSessionInfo? {
        return getApplicationIdFromBundle(zcAppSessionMgmt, bundleHelper, null, isInitializationProcessFinished, isInitializationSuccess)
    }

    /**
     * A non-null callback is told the object session id only when a session is newly created here,
     * not when an existing one is looked up.
     */
    private fun getApplicationIdFromBundle(zcAppSessionMgmt: ZCAppSessionManagement, bundleHelper: BundleHelper?, callback: ObjectSessionCallback?, isInitializationProcessFinished: Boolean, isInitializationSuccess: Boolean): ZCAppSessionInfo? {
        if (bundleHelper != null) {
            if (bundleHelper.getString("ZC_APP_SESSION_ID") != null) {
                // The lookup result is returned as it is, even when null, so the exception check
                // below is never reached for this key.
                return zcAppSessionMgmt.getApplication(bundleHelper.getString("ZC_APP_SESSION_ID")!!)
            }
            else {
                var appSessionInfo: ZCAppSessionInfo? = null;
                if (bundleHelper.getString("ZC_APP_ID") != null) {
                    appSessionInfo = zcAppSessionMgmt.createZCAppSession(bundleHelper.getString("ZC_APP_ID")!!)
                }else if (bundleHelper.getString("ZC_APP_OWNER_NAME") != null && bundleHelper.getString("ZC_APP_LINK_NAME") != null) {
                    appSessionInfo = zcAppSessionMgmt.createZCAppSession(bundleHelper.getString("ZC_APP_OWNER_NAME")!!, bundleHelper.getString("ZC_APP_LINK_NAME")!!)
                }
                if (appSessionInfo != null) {
                    callback?.onObjectSessionCreated(appSessionInfo.objSessionId)
                    return appSessionInfo;
                }
            }
        }
        // A null bundleHelper also reaches this check, so a missing bundle throws during
        // initialization just as missing keys do.
        if (!isInitializationProcessFinished) {
            throw IllegalStateException("Required data not found in the intent or arguments")
        }
        return null;
    }

}
