package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.connection.ConnectionReference
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizations
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.parser.ConnectionParser

/**
 * Each call here is a suspend function that makes one network request and then parses the reply.
 * Callers must run them from a coroutine.
 */
object ZOHOCreator {

    suspend fun checkConnectionStatus(
        zcApp: ZCApplication,
        zcConnection: ZCConnection,
    ): ZCConnection {
        val url = ZCURLNew.getCheckConnectionStatusUrl(zcApp, zcConnection)
        // A HEAD request carries no body, so only the response status is read. The parser turns
        // that status into the connection's state and returns a ZCConnection built from
        // zcConnection.
        return NetworkUtil.postURLUsingHEADMethod(url, "Connection - Auth status").let { ConnectionParser.parseStatusCodeForConnectionStatusAndGetConnection(it, zcConnection) }

    }

    suspend fun checkAuthorizationConnectedToAnyOtherConnection(zcApp: ZCApplication, zcConnection: ZCConnection): Boolean {
        val url = ZCURLNew.getCheckAuthConnectedToOtherConnection(zcApp, zcConnection)
        // This is also a HEAD request, so the Boolean comes only from the response status code.
        return NetworkUtil.postURLUsingHEADMethod(url, "Connection - Auth connected to any other connection").let { ConnectionParser.parseStatusCodeForAuthStatus(it) }
    }

    suspend fun getServiceAuthParamsForConnectionAuthorization(zcApplication: ZCApplication, zcConnection: ZCConnection): ZCConnectionForm {
        val serviceAuthParamsUrl = ZCURLNew.getServiceAuthParamsUrlForConnectionAuthorization(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingGETMethod(serviceAuthParamsUrl, "Connection - authorization params api")
        // The parser takes zcApplication as well as the response, because the returned form is
        // built in the context of the app.
        return ConnectionParser.parseServiceAuthParamsResponseForConnection(result, zcApplication)
    }

    suspend fun getReferencesForConnection(zcApplication: ZCApplication, zcConnection: ZCConnection): java.util.ArrayList<ConnectionReference> {
        val referencesUrl = ZCURLNew.getReferencesUrlForConnection(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingGETMethod(referencesUrl, "Connection - component list api")
        return ConnectionParser.parseConnectionReferences(result)
    }

    suspend fun getExistingAuthorizationsForConnection(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
    ): ZCConnectionAuthorizations {
        val authorizationsUrl = ZCURLNew.getAuthorizationsUrlForConnection(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingGETMethod(authorizationsUrl, "Connection - authorized accounts api")
        // The response is parsed against zcConnection, so the result is tied to the connection
        // that was queried.
        val zcConnectionAuthorizations = JSONParserNew.parseExistingAuthorizationsResponseForConnection(result, zcConnection)
        return zcConnectionAuthorizations
    }

    suspend fun reuseAuthorizationForConnection(zcApplication: ZCApplication,
                                                zcConnection: ZCConnection,
                                                zcConnectionAuthorizationData: ZCConnectionAuthorizationData,
                                                authNameForConnection:String): Boolean{
        val url = ZCURLNew.getReuseAuthorizationUrlForConnection(zcApplication, zcConnection, zcConnectionAuthorizationData)
        // The PATCH is sent with a null body. The URL alone, built from
        // zcConnectionAuthorizationData, tells the server which existing authorization to reuse.
        val result = NetworkUtil.postURLUsingPatchMethod(url, "Connection - reuse auth api", null)
        return JSONParserNew.parseReuseAuthorizationResponseForConnection(result)
    }

    suspend fun updateAuthNameForConnection(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
        body: String,
    ): ZCActionResult {
        val url = ZCURLNew.getUpdateAuthNameUrlForConnection(zcApplication, zcConnection)
        // The body is sent exactly as the caller passes it. The caller must build the request
        // payload.
        val result = NetworkUtil.postURLUsingPatchMethod(url, "Connection - Update authName api", body)
        return ConnectionParser.parseUpdateAuthNameConnectionResponse(result)
    }

}
