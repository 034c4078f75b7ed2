/*
 * Applies the new-theme UI mode config to one application, picked out by its owner and link name.
 * For any other app no config is produced, and null is passed to the enforcement step.
 */
package com.zoho.creator.framework.businessusecase

import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication

object ZohoOneOnOneAppUtil {
    fun configureZCAppIfZohoOneOnOneApp(zcApp : ZCApplication){
        val zcAppUiModeConfig = getNewThemeIfZohoOneOnOneApp(zcApp)
        NewThemeEnforcement.enforceNewThemeIfUIModeConfigExists(zcApp, zcAppUiModeConfig)
    }

    fun getNewThemeIfZohoOneOnOneApp(zcApp : ZCApplication) : ZCAppUiModeConfig?{
        return if(isZohoOneOnOneApp(zcApp)){
            NewThemeEnforcement.getNewThemeUIModeConfig()
        }else null
    }

    fun isZohoOneOnOneApp(zcApp: ZCApplication) : Boolean{
        // Both names must match exactly, including case.
        return zcApp.appOwner.equals("zohointranet") && zcApp.appLinkName.equals("client-registration")
    }
}
