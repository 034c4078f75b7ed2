package com.zoho.creator.framework.utils

import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.parser.ConnectionParser

/**
 * Process-wide holder for the current app configuration and the network calls for connections,
 * fonts and logos. State here is shared by every caller.
 */
object ZOHOCreator {
    var appConfig: AppConfig? = null
    /**
     * Must be assigned before isFormLogsEnabled is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var buildConfiguration: BuildConfiguration
    val daggerAppComponent: AppComponent


    suspend fun revokeAuthorization(
        zcApplication : ZCApplication,
        zcConnection : ZCConnection): ZCActionResult {
        val urlPair = ZCURLNew.getRevokeUrlForAuthorization(zcApplication, zcConnection)
        // Revocation uses HTTP DELETE. Every call here casts the response to String, so a
        // non-String response throws ClassCastException.
        val jsonString = NetworkUtil.postURLUsingDeleteMethod(
            urlPair = urlPair,
            "Connection - Revoke authorization"
        ) as String
        return ConnectionParser.parseRevokeAuthorizationForConnection(jsonString)
    }

    suspend fun upgradeConnection(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection): ZCActionResult {
        val urlPair = ZCURLNew.getUpgradeUrlForConnection(zcApplication, zcConnection)
        val jsonString = NetworkUtil.postURLUsingPostMethod(
            urlPair = urlPair,
            "Connection - Upgrade connection"
        ) as String
        return ConnectionParser.parseUpgradeConnectionResponse(jsonString)
    }

    suspend fun deprecationStatus(zcApplication: ZCApplication): Boolean {
        val urlPair = ZCURLNew.getUrlForDeprecationStatus(zcApplication)
        val jsonString = NetworkUtil.postURLUsingGETMethod(
            urlPair = urlPair,
            "Connection - Deprecation status"
        ) as String
        return ConnectionParser.parseDeprecationStatus(jsonString, zcApplication)
    }

    @Throws(ZCException::class)
    suspend fun authNameCheck(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
        authName: String,
        isSwitchAuthNameValidation: Boolean = false
    ): ZCActionResult {
        val urlPair = ZCURLNew.getUrlForAuthNameCheck(zcApplication, zcConnection, authName, isSwitchAuthNameValidation)
        val jsonString = NetworkUtil.postURLUsingGETMethod(
            urlPair,
            "Connection - Auth name check"
        ) as String
        return ConnectionParser.parserAuthNameCheck(jsonString)
    }

    suspend fun createAuthorizationForConnection(
        zcApplication : ZCApplication,
        zcConnection: ZCConnection,
        body : String
    ) : ZCActionResult {
        val urlPair = ZCURLNew.getCreateAuthorizationUrlForConnection(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingPostMethod(
            urlPair = urlPair,
            "Connection - create authorization api",
            postParams = body
        ) as String
        // The current connection is passed so the parsed result can be tied back to it.
        return JSONParserNew.parseAuthorizationCreationResponseForConnection(
            jsonString = result,
            currentConnection = zcConnection
        )
    }

    suspend fun optionsForConnection(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
        field: ZCField,
        zcConnectionForm: ZCConnectionForm
    ): ArrayList<ZCChoice> {
        // Values of fields this field depends on go into the URL, so the server returns choices
        // matching what the form already holds.
        val values = zcConnectionForm.getDependentFieldsValuesAsParams(field)
        val urlPair = ZCURLNew.getOptionsUrlForConnection(
            zcApplication,
            zcConnection,
            field.fieldName,
            values
        )
        // The choices are fetched with the HTTP OPTIONS method, not GET.
        val result = NetworkUtil.postURLUsingOPTIONSMethod(urlPair, "Connection - options api") as String
        return JSONParserNew.parseOptionsResponseForConnection(result)
    }

    @Throws(ZCException::class)
    suspend fun validateSSLForDomain(serverURL: String) {
        // Only the server URL is set. The request exists to make a TLS handshake with the domain,
        // so certificate problems surface as a ZCException.
        val urlPair = URLPair(serverURL, null, null)
        NetworkUtil.postUrlHttpMethod(urlPair, null, "GET", null, true)
    }

    fun isFormLogsEnabled(): Boolean {
        return buildConfiguration.isFormLogEnabled
    }
    suspend fun getFontDownloadUrls(fontConfig: ZCFontConfig): Map<String, String?> {
        return daggerAppComponent.getFontInfoRepository().getFontDownloadUrls(fontConfig)
    }
    suspend fun getCompanyLogoUrls(scopeName: String): URLPair {
        return ZCURLNew.getCompanyLogoUrl(scopeName)
    }
    /**
     * Individual configs report the workspace name and portal configs the portal's sharedBy. Any
     * other config gives null.
     */
    fun getSharedByFromAppConfig(): String? {
        return when (val config = appConfig) {
            is IndividualCreatorAppConfig -> config.workspaceName
            is PortalAppConfig -> config.portal.sharedBy
            else -> null
        }
    }

    @Deprecated("Use any other flow or direct app config object")
    fun requireZCApplicationFromAppConfig(): ZCApplication {
        // Throws a NullPointerException when getZCApplicationFromAppConfig returns null, such as
        // when appConfig is unset.
        return getZCApplicationFromAppConfig()!!
    }

    /**
     * Returns the same object held by the config, possibly with its ids filled in. It is null when
     * appConfig is neither an individual nor a portal config.
     */
    fun getZCApplicationFromAppConfig(force: Boolean = false): ZCApplication? {
        val appId = getZCApplicationIdFromAppConfig()
        val workspaceId = getZCWorkspaceIdFromAppConfig()
        // Null, empty and "-1" are all treated as missing, so a placeholder id of "-1" counts the
        // same as no id.
        val appIdOrWorkspaceIdIsNull = appId.isNullOrEmpty() || appId == "-1"
                || workspaceId.isNullOrEmpty() || workspaceId == "-1"
        val zcApp: ZCApplication? = when(val config = appConfig) {
            is IndividualCreatorAppConfig -> config.zcApp
            is PortalAppConfig -> config.zcApp
            else -> null
        }
        // When forced, the app's own ids are only checked if the app config ids are missing
        if(zcApp != null && ZOHOUser.isUserLoggedIn() && (!force || appIdOrWorkspaceIdIsNull)) {
            // An id that is null, empty or "-1" counts as unset; the app's ids are then filled in
            // from the section list before it is returned.
            if (zcApp.applicationID.isNullOrEmpty() || zcApp.applicationID == "-1" || zcApp.workspaceId.isNullOrEmpty() || zcApp.workspaceId == "-1") {
                setAppInfoFromSectionList(zcApp)
            }
        }
        return zcApp
    }
}
