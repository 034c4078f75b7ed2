/*
 * Builds the comma-separated OAuth scope string for on-premise code signing. It picks a base set
 * of meta and data scopes by whether AppCreator scopes are supported, then appends custom API and
 * connection scope groups when those features are enabled.
 */
package com.zoho.creator.a.codesign.onpremiseservice

import com.zoho.creator.a.interfaces.CodeSignServiceHelper
import com.zoho.creator.a.utils.OnPremiseUtil
import com.zoho.creator.framework.model.connection.ZCConnectionConfig
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil

class OnPremiseServiceCodeSignHelperImpl : CodeSignServiceHelper {

    override fun getOAuthScopes(): String {
        // The two base sets differ only in prefix, and each holds the same eight meta and data
        // permissions.
        val scope = if (OnPremiseUtil.isAppCreatorScopeSupported()) {
            NEW_SCOPES
        } else {
            OLD_SCOPES
        }
        var completeScope = scope

        // Groups are appended in a fixed order. With both features on, the result is the base set,
        // then AppCreator.customapi.EXECUTE, then the four connection scopes.
        if (ZOHOCreatorPageUtil.isCustomAPIFeatureSupported()) {
            completeScope = "$completeScope,$CUSTOM_API_SCOPE"
        }

        if (ZCConnectionConfig.isV2ConnectionsUISupported()) {
            completeScope = "$completeScope,$CREATOR_CONNECTION_SCOPES"
        }
        return completeScope
    }

    /**
     * The environment value is ignored, so every environment gets the no-argument result.
     */
    override fun getOAuthScopes(environment: Int): String {
       return getOAuthScopes()
    }

    companion object {
        const val OLD_SCOPES = "ZohoCreator.meta.CREATE,ZohoCreator.meta.READ,ZohoCreator.meta.UPDATE,ZohoCreator.meta.DELETE,ZohoCreator.data.CREATE,ZohoCreator.data.READ,ZohoCreator.data.update,ZohoCreator.data.delete"
        const val NEW_SCOPES = "AppCreator.meta.CREATE,AppCreator.meta.READ,AppCreator.meta.UPDATE,AppCreator.meta.DELETE,AppCreator.data.CREATE,AppCreator.data.READ,AppCreator.data.update,AppCreator.data.delete"
        const val CREATOR_CONNECTION_SCOPES =
            "AppCreator.connection.READ,AppCreator.connection.CREATE,AppCreator.connection.UPDATE,AppCreator.connection.DELETE"
        const val CUSTOM_API_SCOPE ="AppCreator.customapi.EXECUTE"
        private const val ON_DEMAND_SCOPES =
            "AppCreator.connection.READ,AppCreator.connection.CREATE,AppCreator.connection.UPDATE,AppCreator.connection.DELETE"
    }
}
