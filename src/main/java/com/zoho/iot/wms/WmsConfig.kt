/*
 * Opens a PEX messaging connection in one of two ways: as the OAuth2 SDK's current user, or as the
 * client SDK's current portal user. Each function first registers a ConnectionHandler under a key
 * and then fetches a token. It wraps that token in an OauthToken that has a refresh hook, sets
 * fixed scopes, and calls PEXLibrary.connect with the same key. Both handlers build the server
 * address from IOTDelegate.appRoute's WMS_DOMAIN_URL. On connect they write into the shared
 * IOTDelegate.wmsConfig and set IOTDelegate.isPexConnect to true, and on disconnect they set the
 * flag back to false.
 */
package com.zoho.iot.wms

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.Log
import com.zoho.messenger.api.PEXLibrary
import com.zoho.messenger.api.config.WmsConfig
import com.zoho.messenger.api.handler.ConnectionHandler
import com.zoho.messenger.api.handler.OauthUpdateHandler
import com.zoho.wms.common.WmsService
import com.zoho.wms.common.pex.credentials.OauthToken
import java.util.Hashtable

/**
 * Connects to PEX with a WMS token of the OAuth2 SDK's current user.
 */
fun wmsInitConfig() {
    // PEXLibrary calls back into this handler for domain lookup, log lines and connection state,
    // through the app-id key it is registered under below.
    val connectionHandler: ConnectionHandler = object : ConnectionHandler() {
        override fun onLog(msg: String?) {
            super.onLog(msg)
            Log.e("onLog", msg.toString())
        }

        // The subdomain is the text before the first dot of WMS_DOMAIN_URL, so "a.b.com" gives
        // "a". A URL with no dot, or a null appRoute, gives "".
        override fun getSubDomain(): String {
            val wmsDomain: String = (com.zoho.iot.IOTDelegate.appRoute?.WMS_DOMAIN_URL ?: "").substringBefore(".","")
            Log.e("wmsDomin", "-main--$wmsDomain")
            return wmsDomain
        }
        // The domain is the text after the first dot with "/wmssrv" appended, so "a.b.com" gives
        // "b.com/wmssrv". A URL with no dot, or a null appRoute, gives just "/wmssrv".
        override fun getDomain(): String {
            var wmsDomain: String = (com.zoho.iot.IOTDelegate.appRoute?.WMS_DOMAIN_URL ?: "").substringAfter(".","")
            Log.e("wmsDomin", "---domain: $wmsDomain")
            wmsDomain = "$wmsDomain/wmssrv"
            return wmsDomain
        }

        override fun onConnect(
            wmsid: String?,
            orgid: String?,
            rsid: String?,
            sid: String?,
            xa: String?,
            addinfo: Hashtable<*, *>?
        ) {
            super.onConnect(wmsid, orgid, rsid, sid, xa, addinfo)
            Log.e("onConnect", "wmsid ** $wmsid")
            Log.e("onConnect_additional", "**** add info $addinfo")
            com.zoho.iot.IOTDelegate.isPexConnect=true

            // wmsid, display name and sid are stored right away, but authid is only filled later
            // in the token callback below. Code reading wmsConfig just after connect may therefore
            // find authid not yet updated.
            val wmsConfig = com.zoho.iot.IOTDelegate.wmsConfig
            wmsConfig.wmsid = wmsid.toString()
            wmsConfig.dname = com.zoho.iot.IOTDelegate.iAmOauthSdk.currentUser!!.displayName.orEmpty()
            wmsConfig.sid = sid.toString()
            // This is a plain getToken, separate from the WMS token used to connect. Its value
            // becomes authid, and on failure it is only logged, so authid keeps its earlier value.
            com.zoho.iot.IOTDelegate.iAmOauthSdk.getToken(object : IAMTokenCallback() {
                override fun onTokenFetchInitiated() {

                }

                override fun onTokenFetchComplete(iamToken: IAMToken?) {
                    wmsConfig.authid = iamToken!!.token
                }

                override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                    Log.e("exception", "---wms---${errorCode}")
                }
            });

        }

        // Only the flag is cleared here, so wmsConfig keeps the fields written by the last
        // onConnect.
        override fun onDisconnect(isforcedisconnect: Boolean) {
            super.onDisconnect(isforcedisconnect)


            com.zoho.iot.IOTDelegate.isPexConnect=false
        }

        override fun onOpen() {
            super.onOpen()
            Log.e("onOpen", "")
        }
    }
    // The handler is registered before the token request starts, so it is in place by the time
    // connect runs with the same app-id key.
    PEXLibrary.setConnectionHandler(com.zoho.iot.IOTDelegate.appRoute?.APP_ID.toString(), connectionHandler)
    // getTokenForWMS is asynchronous, and connect happens only inside its success callback. A
    // failed fetch is logged and no connection is attempted.
    com.zoho.iot.IOTDelegate.iAmOauthSdk.getTokenForWMS(com.zoho.iot.IOTDelegate.iAmOauthSdk.currentUser, object :
        IAMTokenCallback() {
        override fun onTokenFetchInitiated() {

        }

        override fun onTokenFetchComplete(iamToken: IAMToken?) {
            // The OauthToken starts from the fetched token. The library calls fetchToken when it
            // needs a new one, and the new token reaches it only through the listener.
            var pexCredentials: OauthToken = OauthToken.getInstance(iamToken?.token, object : OauthUpdateHandler {
                override fun fetchToken(listener: OauthUpdateHandler.OauthTokenListener?) {
                    // The refresh looks the current user up again through
                    // IAMOAuth2SDK.getInstance. If that fetch fails, the listener is never called.
                    com.zoho.iot.IOTDelegate.iAmOauthSdk.getTokenForWMS(
                        IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).currentUser, object :
                            IAMTokenCallback() {
                            override fun onTokenFetchInitiated() {

                            }

                            override fun onTokenFetchComplete(iamToken: IAMToken?) {
                                if (listener != null) {
                                    // The new token is reported with the current user's zuid and
                                    // its own expiresIn.
                                    listener.onTokenGot(com.zoho.iot.IOTDelegate.iAmOauthSdk.currentUser?.zuid, OauthToken(iamToken!!.token, iamToken.expiresIn))
                                }
                            }

                            override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                            }
                        })
                }
            })
            // The three scope values are set on the credentials before they are passed to connect.
            pexCredentials.orgscope = "ZohoIOT";
            pexCredentials.userscope = "iotfullaccess";
            pexCredentials.oprscope = "ALL"
            val wmsservice = WmsService("IO")
            val wmsconf = WmsConfig(64)

            // An exception thrown by connect is caught and logged. isPexConnect is not touched
            // here; only the handler callbacks change it.
            try {

                PEXLibrary.connect(com.zoho.iot.IOTDelegate.appRoute?.APP_ID.toString(), null,
                    pexCredentials, wmsservice, wmsconf, null, null)

            } catch (e: Exception) {
                Log.e("exception","---wms---${e.message}")

            }

        }

        override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
            Log.e("exception","---wms---${errorCode}")

        }
    })
}

/**
 * Connects to PEX with a token of the client SDK's current portal user.
 */
fun wmsClientInitConfig() {
    Log.e("wmsClientInitConfig", "wmsClientInitConfig test")
    // The client-path handler derives subdomain and domain the same way as the OAuth2 handler, for
    // example "a.b.com" gives "a" and "b.com/wmssrv".
    val connectionHandler: ConnectionHandler = object : ConnectionHandler() {
        override fun onLog(msg: String?) {
            super.onLog(msg)
            Log.e("onLog", msg.toString())
        }

        override fun getSubDomain(): String {
            val wmsDomin: String =
                (com.zoho.iot.IOTDelegate.appRoute?.WMS_DOMAIN_URL ?: "").substringBefore(".", "")
            Log.e("getDomainData", wmsDomin)
            return wmsDomin
        }

        override fun getDomain(): String {
            var wmsDomin: String =
                (com.zoho.iot.IOTDelegate.appRoute?.WMS_DOMAIN_URL ?: "").substringAfter(".", "")
            wmsDomin = "$wmsDomin/wmssrv"
            return wmsDomin
        }

        override fun onConnect(
            wmsid: String?,
            orgid: String?,
            rsid: String?,
            sid: String?,
            xa: String?,
            addinfo: Hashtable<*, *>?
        ) {
            super.onConnect(wmsid, orgid, rsid, sid, xa, addinfo)
            // let only names clientSdk for the block. The connect bookkeeping below mirrors the
            // OAuth2 path.
            com.zoho.iot.IOTDelegate.clientSdk.let { clientSdk ->
                Log.e("onConnect", "client onConnect wmsid $wmsid")
                com.zoho.iot.IOTDelegate.isPexConnect = true

                val wmsConfig = com.zoho.iot.IOTDelegate.wmsConfig
                wmsConfig.wmsid = wmsid.toString()
                // On this path dname holds the current user's portal id, not a display name.
                wmsConfig.dname = clientSdk.currentUser!!.portalId

                Log.e("startDestination", "portal id ${clientSdk.currentUser.portalId.toString()}--${com.pixplicity.easyprefs.library.Prefs.getString("portalid", "")}")
                wmsConfig.sid = sid.toString()
                // This token is requested for the portal id saved in Prefs under "portalid",
                // defaulting to "". That value can differ from currentUser.portalId, which is used
                // as the connection key.
                clientSdk.getToken(com.pixplicity.easyprefs.library.Prefs.getString("portalid", ""), object :
                    com.zoho.accounts.clientframework.IAMTokenCallback {
                    override fun onTokenFetchInitiated() {

                    }

                    override fun onTokenFetchComplete(iamToken: com.zoho.accounts.clientframework.IAMToken?) {
                        // authid is set before the exchange below. getOAuthTokenForAuthToken
                        // receives the saved "orgUrl" value from Prefs, and a failed exchange is
                        // logged with the error's name and description.
                        wmsConfig.authid = iamToken!!.token
                        clientSdk.getOAuthTokenForAuthToken(
                            iamToken.token,
                            com.pixplicity.easyprefs.library.Prefs.getString("orgUrl", ""),
                            object : com.zoho.accounts.clientframework.IAMTokenCallback {
                                override fun onTokenFetchInitiated() {

                                }

                                override fun onTokenFetchComplete(iamToken: com.zoho.accounts.clientframework.IAMToken?) {

                                }

                                override fun onTokenFetchFailed(errorCode: com.zoho.accounts.clientframework.IAMErrorCodes?) {
                                    Log.e("clientToken", "----error----${errorCode!!.name}---${errorCode.description}")
                                }

                            })
                    }

                    override fun onTokenFetchFailed(errorCode: com.zoho.accounts.clientframework.IAMErrorCodes?) {
                        Log.e("clientToken", "----error----${errorCode}")
                    }
                })
            }
        }

        // Clearing the flag is the only state change, so wmsConfig keeps the values from the last
        // connect.
        override fun onDisconnect(isforcedisconnect: Boolean) {
            super.onDisconnect(isforcedisconnect)
            Log.e("onDisConnect", "onDisConnect")
            com.zoho.iot.IOTDelegate.isPexConnect = false
        }

        override fun onOpen() {
            super.onOpen()
            Log.e("onOpen", "")
        }
    }
    // currentUser is captured once. Its portalId is the handler key, the token key and the connect
    // key, and the refresh hook below reuses it.
    com.zoho.iot.IOTDelegate.clientSdk.let {clientSdk ->
        val currentUser = clientSdk.currentUser

        com.zoho.messenger.api.PEXLibrary.setConnectionHandler(currentUser.portalId, connectionHandler)

        clientSdk.getToken(currentUser.portalId, object : com.zoho.accounts.clientframework.IAMTokenCallback{
            override fun onTokenFetchInitiated() {

            }

            override fun onTokenFetchComplete(iamToken: com.zoho.accounts.clientframework.IAMToken?) {
                // As on the OAuth2 path, the library's refresh request is answered only through
                // the listener passed to fetchToken.
                var pexCredentials: OauthToken = OauthToken.getInstance(iamToken?.token, object : OauthUpdateHandler {
                    override fun fetchToken(listener: OauthUpdateHandler.OauthTokenListener?) {
                        // The refresh first checks that the SDK still has a current user. If it
                        // has none, the listener is never called. When one exists, the request
                        // uses the portal id captured at start, not the current one.
                        if (clientSdk.currentUser != null) {

                            clientSdk.getToken(currentUser.portalId, object : com.zoho.accounts.clientframework.IAMTokenCallback{
                                override fun onTokenFetchInitiated() {

                                }

                                override fun onTokenFetchComplete(refreshedToken: com.zoho.accounts.clientframework.IAMToken?) {
                                    if (listener != null) {
                                        // The refreshed token is reported under the captured
                                        // portal id, together with its expiresIn.
                                        listener.onTokenGot(currentUser.portalId,
                                            OauthToken(refreshedToken!!.token,
                                                refreshedToken.expiresIn))
                                    }
                                }

                                override fun onTokenFetchFailed(errorCode: com.zoho.accounts.clientframework.IAMErrorCodes?) {

                                }
                            })

                        }
                    }
                })
                // The scope values are the same as on the OAuth2 path and are set before connect.
                pexCredentials.orgscope = "ZohoIOT";
                pexCredentials.userscope = "iotfullaccess";
                pexCredentials.oprscope = "ALL"
                val wmsservice = WmsService("IO")
                val wmsconf = WmsConfig(64)

                try {
                    var additionalParam: Hashtable<Any, Any?> =  Hashtable<Any, Any?>()

                    // Connect uses the portal id, matching the key the handler was registered
                    // under, so this connection's callbacks go to the client handler.
                    com.zoho.messenger.api.PEXLibrary.connect(currentUser.portalId,
                        null,
                        pexCredentials,
                        wmsservice,
                        wmsconf,
                        null,
                        null)
                } catch (e: Exception) {
                    // Exceptions from connect are only logged, and no retry is made here.
                    Log.e("exception",e.message.toString())
                }

            }

            // A failed initial token fetch is logged and ends the attempt; connect is never called.
            override fun onTokenFetchFailed(errorCode: com.zoho.accounts.clientframework.IAMErrorCodes?) {
                Log.e("exception", "---wms---${errorCode}")
            }
        })
    }
}
