/*
 * Turns JSON responses from connection endpoints into ZCConnection, ZCActionResult,
 * ConnectionReference and ZCConnectionForm objects. Most public entry points parse the raw string,
 * read the response code through JSONParserNew, and rewrap any JSONException as a ZCException of
 * type 5 with the generic resource message. The list, single and error-response parsers all send
 * each connection object through parseConnectionResponse, which fills permissions and
 * authorized-account details through two private helpers. The object holds no state of its own,
 * and parseConnectionErrorResponse never returns normally: it always ends by throwing a
 * ZCException that carries ConnectionsErrorInfo.
 */
package com.zoho.creator.framework.utils.parser

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.connection.ConnectionReference
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.utils.ConnectionsErrorInfo
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ConnectionParser {

    /**
     * Any code other than 3000 throws, using the server "message" or the generic text, with the
     * code in the detail. A missing "connections" array gives an empty list. The top-level
     * is_super_admin flag (default true) is written onto every connection after parsing, replacing
     * the per-connection value parseConnectionResponse set.
     */
    @Throws(ZCException::class)
    fun parseConnectionReferencesResponse(response: String, zcApplication: ZCApplication): ArrayList<ZCConnection> {
        try {
            val connectionsObject = JSONObject(response)
            val statusCode = JSONParserNew.parseCodeInResponse(connectionsObject)
            if (statusCode != 3000) {
                throw ZCException(
                    connectionsObject.optString(
                        "message",
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    ), 5, "Error code: $statusCode"
                )
            }
            val isSuperAdmin = connectionsObject.optBoolean("is_super_admin", true)
            val connectionList = ArrayList<ZCConnection>()
            val connectionsArray = connectionsObject.optJSONArray("connections")
            if (connectionsArray != null) {
                val arrayLength = connectionsArray.length()
                for (index in 0 until arrayLength) {
                    // getJSONObject throws when an element is not an object, and the catch below
                    // turns that into a ZCException, so one malformed entry fails the whole list.
                    val connectionJsonObject = connectionsArray.getJSONObject(index)
                    val zcConnection = parseConnectionResponse(connectionJsonObject, zcApplication)
                    zcConnection.isSuperAdmin = isSuperAdmin
                    connectionList.add(zcConnection)
                }
            }
            return connectionList
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5, e.message
            )
        }
    }

    /**
     * Unlike the list parser, a malformed response string is not rewrapped here: JSONObject's
     * JSONException reaches the caller, hence the declared throws. The connection fields are read
     * from the same top-level object that carries the code.
     */
    @Throws(ZCException::class, JSONException::class)
    fun parseSingleConnection(response: String, zcApplication: ZCApplication): ZCConnection {
        val connectionObject = JSONObject(response)
        val statusCode = JSONParserNew.parseCodeInResponse(connectionObject)
        if (statusCode != 3000) {
            throw ZCException(
                connectionObject.optString(
                    "message",
                    ZOHOCreator.getResourceString().getString("an_error_has_occured")
                ), 5, "Error code: $statusCode"
            )
        }
        return parseConnectionResponse(connectionObject, zcApplication)
    }

    /**
     * Every field is read with opt* defaults, so absent keys never fail. is_c6_workspace,
     * is_super_admin and is_enabled default to true, connected to false, and
     * is_environment_enabled to whatever the ZCConnection constructor already set. Only a
     * non-object element inside connected_permissions can raise the JSONException caught here.
     */
    @Throws(ZCException::class)
    private fun parseConnectionResponse(connectionJsonObj: JSONObject, zcApplication: ZCApplication): ZCConnection {
        try {
            // Stays SOFT_DEPRECATION unless a connector.deprecation object supplies a
            // deprecation_type.
            var deprecationType = ZCConnection.DeprecationType.SOFT_DEPRECATION
            val connectionType = ZCConnection.getConnectionTypeNew(
                connectionJsonObj.optInt("connection_type"),
                connectionJsonObj.optBoolean("is_user_based")
            )
            val isC6Workspace = connectionJsonObj.optBoolean("is_c6_workspace", true)
            val isConnected = connectionJsonObj.optBoolean("connected", false)
            val isSuperAdmin = connectionJsonObj.optBoolean("is_super_admin", true)
            val connectionLinkName = connectionJsonObj.optString("link_name")
            var serviceLogo = ""
            var serviceDispalyName =""
            var isDeprecated = false
            var deprecationMessage = ""
            var hasReplacementConnector = false
            // Without a connector object, logo and display name stay empty and the connection is
            // reported as not deprecated, with no replacement and an empty message.
            connectionJsonObj.optJSONObject("connector")?.run {
                serviceLogo = this.optString("logo")
                serviceDispalyName = this.optString("display_name")
                isDeprecated = this.optBoolean("is_deprecated")
                this.optJSONObject("deprecation")?.run {
                    val deprecationTypeValue = this.optInt("deprecation_type")
                    deprecationType = ZCConnection.getDeprecationType(deprecationTypeValue)
                    hasReplacementConnector = this.optBoolean("has_replacement_connector")
                    deprecationMessage = this.optString("message")
                }
            }
            val zcConnection = ZCConnection(connectionLinkName, connectionType, isC6Workspace)
            zcConnection.isConnected = isConnected
            zcConnection.isDeprecated = isDeprecated
            zcConnection.deprecationType = deprecationType
            zcConnection.hasReplacementConnector = hasReplacementConnector
            zcConnection.deprecatedMessage = deprecationMessage
            // Must be set before the authorized_account lookup below, because it decides which
            // slot of that array is read.
            zcConnection.isEnvironmentBased = connectionJsonObj.optBoolean("is_environment_enabled", zcConnection.isEnvironmentBased)
            zcConnection.serviceLogoUrl = serviceLogo
            zcConnection.serviceDisplayName = serviceDispalyName
            zcConnection.isEnabled = connectionJsonObj.optBoolean("is_enabled", true)
            zcConnection.isSuperAdmin = isSuperAdmin
            parseListOfPermissionDetails(zcConnection, connectionJsonObj)
            // Non-environment connections use the first authorized account. Environment-based ones
            // use the index that ZCConnection.getEnvironmentValue gives for the app's current
            // environment. An out-of-range index or a non-object entry makes optJSONObject return
            // null, leaving the auth fields at their defaults.
            connectionJsonObj.optJSONArray("authorized_account")?.run {
                if (!zcConnection.isEnvironmentBased) {
                    this.optJSONObject(0)?.let { parseAuthorizedAccountDetails(zcConnection, it) }
                } else {
                    this.optJSONObject(ZCConnection.getEnvironmentValue(zcApplication.currentEnvironment))?.let { parseAuthorizedAccountDetails(zcConnection, it) }
                }
            }
            return zcConnection
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5, e.message
            )
        }
    }

    /**
     * Missing strings become empty strings through optString. isPrimaryAccount defaults to false.
     * The switch and revoke flags are only assigned when auth_operations exists, and then default
     * to false per key.
     */
    private fun parseAuthorizedAccountDetails(zcConnection: ZCConnection, jsonObject: JSONObject) {
        zcConnection.authorizedBy = jsonObject.optString("authorized_by")
        zcConnection.authorizedOn = jsonObject.optString("authorized_on")
        zcConnection.authId = jsonObject.optString("auth_id")
        zcConnection.authName = jsonObject.optString("auth_name")
        zcConnection.isPrimaryAccount = jsonObject.optBoolean("is_primary_account", false)
        jsonObject.optJSONObject("auth_operations")?.run {
            zcConnection.isSwitchAllowed = this.optBoolean("switch")
            zcConnection.isRevokeAllowed = this.optBoolean("revoke")
        }
    }

    /**
     * Appends each permission's display name to the connection's existing list without clearing it
     * first. An entry lacking display_name adds an empty string, and a non-object entry throws.
     */
    @Throws(JSONException::class)
    private fun parseListOfPermissionDetails(zcConnection: ZCConnection, connectionJsonObj: JSONObject) {
        val connectedPermissions = connectionJsonObj.optJSONArray("connected_permissions")
        if (connectedPermissions != null) {
            val length = connectedPermissions.length()
            var permissionObject: JSONObject
            for (i in 0 until length) {
                permissionObject = connectedPermissions.getJSONObject(i)
                zcConnection.listOfPermissions.add(permissionObject.optString("display_name"))
            }
        }
    }

    /**
     * Never throws for a non-3000 code. The outcome is reported through isError, with the server
     * "message" (empty when absent) as either the success or the error text.
     */
    @Throws(ZCException::class)
    fun parseRevokeAuthorizationForConnection(response: String): ZCActionResult {
        try {
            val result = ZCActionResult()
            val revokeAuthConnectionObj = JSONObject(response)
            val statusCode: Int = JSONParserNew.parseCodeInResponse(revokeAuthConnectionObj)
            if (statusCode == 3000) {
                result.isError = false
                result.successMessage = revokeAuthConnectionObj.optString("message")
            } else {
                result.isError = true
                result.mainErrorMessage = revokeAuthConnectionObj.optString("message")
            }
            return result
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,e.message
            )
        }
    }

    /**
     * Success text comes from the "status" field, while failures take "message".
     */
    @Throws(ZCException::class)
    fun parseUpgradeConnectionResponse(response: String): ZCActionResult {
        try {
            val result = ZCActionResult()
            val connectionObject = JSONObject(response)
            val statusCode: Int = JSONParserNew.parseCodeInResponse(connectionObject)
            if (statusCode == 3000) {
                result.isError = false
                result.successMessage = connectionObject.optString("status")
            } else {
                result.isError = true
                result.mainErrorMessage = connectionObject.optString("message", "an_error_has_occured")
            }
            return result
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,e.message
            )
        }
    }

    /**
     * Returns the application's current isConnectionDeprecated value whenever the code is not 3000
     * or is_deprecated is absent, so a failed call keeps the known state. The inner returns leave
     * the function directly. Example: code 3000 with is_deprecated false gives false, while code
     * 2945 gives zcApplication.isConnectionDeprecated.
     */
    @Throws(ZCException::class)
    fun parseDeprecationStatus(response: String, zcApplication: ZCApplication): Boolean {
        return try {
            val responseObject = JSONObject(response)
            val statusCode: Int = JSONParserNew.parseCodeInResponse(responseObject)
            if (statusCode == 3000) {
                return responseObject.optBoolean("is_deprecated", zcApplication.isConnectionDeprecated)
            }
            return zcApplication.isConnectionDeprecated
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,e.message
            )
        }
    }

    /**
     * The response code check is left to JSONParserNew.assertResponseCode before any component is
     * read. Each component becomes a ConnectionReference whose type is mapped from its "type"
     * string by getReferenceType. A missing array yields an empty list.
     */
    @Throws(ZCException::class)
    fun parseConnectionReferences(response: String): ArrayList<ConnectionReference> {
        try {
            val referenceList = ArrayList<ConnectionReference>()
            val connectionResponseObject = JSONObject(response)
            JSONParserNew.assertResponseCode(connectionResponseObject, true)
            val componentsArray = connectionResponseObject.optJSONArray("components")
            if (componentsArray != null) {
                val componentArrayLength = componentsArray.length()
                var componentObject: JSONObject
                var linkName: String
                var displayName: String
                var referenceType: ConnectionReference.ConnectionReferenceType
                for (index in 0 until componentArrayLength) {
                    componentObject = componentsArray.getJSONObject(index)
                    linkName = componentObject.optString("link_name")
                    displayName = componentObject.optString("display_name")
                    referenceType = ConnectionReference.getReferenceType(componentObject.optString("type"))
                    referenceList.add(ConnectionReference(linkName, displayName, referenceType))
                }
            }
            return referenceList
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,e.message
            )
        }
    }

    /**
     * Builds a form from the authparam fields plus the encryption modulus and exponent, both empty
     * when encryption is absent. The response code is checked only through assertResponseCode.
     */
    @Throws(ZCException::class)
    fun parseServiceAuthParamsResponseForConnection(response: String, zcApplication: ZCApplication): ZCConnectionForm {
        try {
            val resultObject = JSONObject(response)
            JSONParserNew.parseCodeInResponse(resultObject)
            JSONParserNew.assertResponseCode(resultObject, true)
            var expoent = ""
            var modulus = ""
            resultObject.optJSONObject("encryption")?.run {
                modulus = this.optString("modulus")
                expoent = this.optString("exponent")
            }
            val zcFieldList: ArrayList<ZCField> = ArrayList<ZCField>()
            val zcFieldHashMap: HashMap<String, ZCField> = HashMap<String, ZCField>()
            resultObject.optJSONArray("authparam")?.run {
                val arraySize = this.length()

                for (currentIndex in 0 until arraySize) {
                    val fieldObject = this.getJSONObject(currentIndex)
                    val formLinkName = zcApplication.appLinkName
                    val appOwner = zcApplication.appOwner
                    // The application's link name is passed in the form link name position, since
                    // these fields belong to no form. A null result is skipped.
                    val field = FormParser.parseFieldV2(
                        zcApplication, fieldObject, formLinkName, "", appOwner, false, null, true, false, false, false
                    )
                    if (field != null) {
                        zcFieldList.add(field)
                        // A later field with the same fieldName replaces the earlier one in the
                        // map, while the list keeps both.
                        zcFieldHashMap[field.fieldName] = field
                    }
                }

                // Link each field to the fields its lookup filter depends on
                zcFieldList.forEach { zcField ->
                    if (zcField.getLookupFilterFields().isNotEmpty()) {
                        // This runs as a second pass because a filter may name a field that
                        // appears later in the array. Names missing from the map are ignored.
                        // Example: if field B's filter lists A, B is added to A's dynamic lookup
                        // fields.
                        zcField.getLookupFilterFields().forEach { fieldName ->
                            zcFieldHashMap[fieldName]?.getDynamicLookupFields()?.add(zcField)
                        }
                    }
                }
            }

            val zcForm = ZCConnectionForm(zcFieldList)
            zcForm.fieldHashMap = zcFieldHashMap
            zcForm.setModulus(modulus)
            zcForm.setExponent(expoent)
            return zcForm
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,e.message
            )
        }
    }

    /**
     * Only status 200 marks the connection connected, and any other value sets it to false. The
     * same instance is changed and returned.
     */
    fun parseStatusCodeForConnectionStatusAndGetConnection(
        statusCode: Int,
        zcConnection: ZCConnection
    ): ZCConnection {
        zcConnection.isConnected = statusCode == 200
        return zcConnection
    }

    /**
     * Code 2945 gets a fixed English message rather than a resource string. Code 3000 clears the
     * error and sets no message.
     */
    @Throws(ZCException::class)
    fun parserAuthNameCheck(response: String): ZCActionResult {
        try {
            val zcActionResult = ZCActionResult()
            val resultObject = JSONObject(response)
            val statusCode = JSONParserNew.parseCodeInResponse(resultObject)
            when (statusCode) {
                2945 -> {
                    zcActionResult.isError = true
                    zcActionResult.mainErrorMessage =
                        "Please enter a valid input for auth name"
                }
                3000 -> {
                    zcActionResult.isError = false
                }
                else -> {
                    // Codes other than 3000 and 2945 are reported as an error and carry
                    // the server message or the generic fallback text.
                    zcActionResult.isError = true
                    zcActionResult.mainErrorMessage = resultObject.optString(
                        "message",
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    )
                }
            }
            return zcActionResult
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5, e.message
            )
        }
    }

    /**
     * Takes an already parsed object and performs no response code check. Connections are read
     * from additional_info, and the list is empty when that array is absent. A non-object entry
     * throws JSONException uncaught.
     */
    @Throws(ZCException::class, JSONException::class)
    fun parseConnectionListFromErrorResponse(
        jsonObject: JSONObject,
        zcApplication: ZCApplication
    ): java.util.ArrayList<ZCConnection> {
        val zcConnectionsList = ArrayList<ZCConnection>()
        val additionalInfo = jsonObject.optJSONArray("additional_info")
        if(additionalInfo != null) {
            val length = additionalInfo.length()
            for (i in 0 until length) {
                val connectionObj = additionalInfo.getJSONObject(i)
                val connection = parseConnectionResponse(connectionObj, zcApplication)
                zcConnectionsList.add(connection)
            }
        }
        return zcConnectionsList
    }

    /**
     * Always throws. It parses the additional_info connections the same way, uses error_detail (or
     * the generic text) as the message and error_title (default empty) in ConnectionsErrorInfo
     * together with the component. The caller's exceptionType becomes the exception type.
     */
    @Throws(ZCException::class)
    fun parseConnectionErrorResponse(jsonObject: JSONObject, zcApplication: ZCApplication, exceptionType : Int, zcComponent: ZCComponent?) {
        val zcConnectionsList = ArrayList<ZCConnection>()
        val additionalInfo = jsonObject.optJSONArray("additional_info")
        if(additionalInfo != null) {
            val length = additionalInfo.length()
            for (i in 0 until length) {
                val connectionObj = additionalInfo.getJSONObject(i)
                val connection = parseConnectionResponse(connectionObj, zcApplication)
                zcConnectionsList.add(connection)
            }
        }
        val errorMessage =
            jsonObject.optString("error_detail", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
        val extraErrorInfo = ConnectionsErrorInfo(zcApplication, jsonObject.optString("error_title", ""), zcComponent, zcConnectionsList)
        val zcException = ZCException(errorMessage, exceptionType, "Connection error")
        zcException.extraErrorInfo = extraErrorInfo
        throw zcException
    }


    /**
     * getString throws when "message" is missing for code 3000 or 6060, and the catch turns that
     * into a ZCException. Code 2945 uses the localized auth_name_validation_error text.
     */
    @Throws(ZCException::class)
    fun parseUpdateAuthNameConnectionResponse(response: String): ZCActionResult {
        try {
            val result = ZCActionResult()
            val connectionObject = JSONObject(response)
            val statusCode = JSONParserNew.parseCodeInResponse(connectionObject)
            when (statusCode) {
                3000 -> {
                    result.isError = false
                    result.successMessage = connectionObject.getString("message")
                }
                6060 -> {
                    result.isError = true
                    result.mainErrorMessage = connectionObject.getString("message")
                }
                2945 -> {
                    result.isError = true
                    result.mainErrorMessage =  ZOHOCreator
                        .getResourceString()
                        .getString("auth_name_validation_error")
                }
                else -> {}
            }
            return result
        } catch (e: JSONException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                5,e.message
            )
        }
    }

    // True for the error codes that signal a connection problem
    fun checkConnectionError(exceptionType: Int): Boolean {
        // Compares against exactly five fixed codes. Any other value, including type 5 used by
        // this parser's own exceptions, returns false.
        return exceptionType == 9760 ||
            exceptionType == 9770 ||
            exceptionType == 9750 ||
            exceptionType == 10030 ||
            exceptionType == 10040
    }

    /**
     * True only for status 200. Unlike parseStatusCodeForConnectionStatusAndGetConnection, it
     * changes no object.
     */
    fun parseStatusCodeForAuthStatus(statusCode: Int) = statusCode == 200
}
