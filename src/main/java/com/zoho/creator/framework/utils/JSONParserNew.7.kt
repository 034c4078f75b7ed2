package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserType
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.BlueprintDuringConfig
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizations
import com.zoho.creator.framework.model.workflow.Task
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {

        /**
         * Response code that marks success in every parser below; any other code is treated as an
         * error or a special case.
         */
        const val SUCCESS_CODE = 3000
        private val MESSAGE_KEY = "message"
        private val USERS_KEY = "users"
        private val USERID_KEY = "user_id"
        private val USERNAME_KEY = "user_name"
        private val EMAILID_KEY = "email_id"
        private val ROLENAME_KEY = "role_name"
        private val ROLEID_KEY = "role_id"
        private val PROFILENAME_KEY = "profile_name"
        private val PROFILEID_KEY = "profile_id"
        private val ISDEMOUSER_KEY = "is_demo_user"
        private val USER_TYPE_KEY = "user_type"
        private val PORTALUSER_KEY = "portal_user"

        private val BLUEPRINT_INFO_KEY = "blueprint_info"
        private val BLUEPRINT_FIELD_KEY = "blueprint_field"
        private val BLUEPRINT_LINK_NAME_KEY = "blueprint_link_name"
        private val CURRENT_STAGE_KEY = "current_stage"
        private val BLUEPRINT_ID_KEY = "blueprint_id"
        private val TRANSITIONS_KEY = "transitions"
        private val TRANSITION_ID_KEY = "transition_id"
        private val TRANSITION_LINK_NAME_KEY = "link_name"
        private val TRANSITION_DISPLAY_NAME = "display_name"
        private val TRANSITION_IS_COMPLETED_KEY = "is_completed"
        private val TRANSITION_DESCRIPTION_KEY = "description"
        private val TRANSITION_CONFIRMATION_MESSAGE_KEY = "confirmation_message"
        private val TRANSITION_CONFIRMATION_MESSAGE_CONTENT_KEY = "content"
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTONS_KEY = "buttons"
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTON_LABEL_KEY = "label"
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_KEY = "type"
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_VALUE_PRIMARY = 1
        private val TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_VALUE_SECONDARY = 2
        private val TRANSITION_DURING_ACTION_CONFIG_KEY = "during_action_config"
        private val TRANSITION_DURING_ACTION_CONFIG_FORM_LINK_NAME_KEY = "form_link_name"
        private val TRANSITION_DURING_ACTION_CONFIG_FORM_TITLE_KEY = "form_title"
        private val TRANSITION_DURING_ACTION_CONFIG_ACTION_KEY = "action"
        private val TRANSITION_DURING_ACTION_CONFIG_ACTION_VALUE_OPEN_FORM = "open_form"
        private val TRANSITION_DURING_ACTION_CONFIG_ACTION_VALUE_UPDATE_FIELDS = "update_fields"

        private val AUTH_ID_ATTR = "auth_id"
        private val AUTH_ACCOUNT_NAME_ATTR = "auth_account_name"
        private val CONNECTIONS_ATTR = "connections"
        private val CONNECTION_ATTR_LINK_NAME = "link_name"
        private val CONNECTION_ATTR_TYPE = "type"
        private val CONNECTION_ATTR_CONNECTED = "connected"
        private val CONNECTION_ATTR_IS_ENVIRONMENT_BASED = "is_environment_based"
        private val CONNECTION_ATTR_PERMIT_AUTH = "permit_auth"
        private val CONNECTION_ATTR_ALLOWED = "allowed"
        private val CONNECTION_ATTR_REASON = "reason"
        private val CONNECTION_ATTR_SERVICE_INFO = "service_info"
        private val CONNECTION_ATTR_SERVICE_LINK_NAME = "link_name"
        private val CONNECTION_ATTR_SERVICE_DISPLAY_NAME = "display_name"
        private val CONNECTION_ATTR_SERVICE_LOGO_URL = "logo_url"
        private val CONNECTION_ATTR_SERVICE_IS_DEPRECATED = "is_deprecated"
        private val CONNECTION_ATTR_COMPONENTS = "components"
        private val CONNECTION_ATTR_COMPONENT_DISPLAY_NAME = "display_name"
        private val AUTHORIZATIONS_ATTR = "authorizations"
        private val AUTHORIZATIONS_ATTR_ACCOUNT = "authorization"
        private val AUTHORIZATIONS_ATTR_CONNECTION = "connection"
        private val AUTHORIZATIONS_ATTR_AUTHORIZATION_NAME = "name"
        private val AUTHORIZATIONS_ATTR_AUTHORIZATION_ID = "id"
        private val AUTH_INFO_ATTR = "auth_info"
        private val AUTH_INFO_ATTR_AUTH_NAME = "auth_name"
        private val AUTH_INFO_ATTR_AUTH_ID = "auth_id"
        private val TASKS_ATTR = "tasks"
        private val TASK_ATTR = "task"
        private val URL_ATTR = "url"

        /**
         * Parses the demo user list. A non-success code throws with the server message, falling
         * back to a generic one. A malformed JSON body is rethrown as ZCException with the same
         * code 5. A missing users array yields an empty list.
         */
        fun parseDemoUsersListResponse(response: String): List<ZCDemoUser> {
            try {
                val responseJSONObject = JSONObject(response)
                val tempErrorCode = parseCodeInResponse(responseJSONObject)
                if (tempErrorCode != SUCCESS_CODE) {
                    val responseMessage = responseJSONObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(responseMessage, 5, "Error code: " + tempErrorCode)
                }
                val demoUsers = ArrayList<ZCDemoUser>()
                val usersJSONArray = responseJSONObject.optJSONArray(USERS_KEY)
                if (usersJSONArray != null) {
                    for (i in 0 until usersJSONArray.length()) {
                        val userJSONObject = usersJSONArray.getJSONObject(i)
                        val userId = userJSONObject.optString(USERID_KEY)
                        val userName = userJSONObject.optString(USERNAME_KEY)
                        val emailId = userJSONObject.optString(EMAILID_KEY)
                        val roleName = userJSONObject.optString(ROLENAME_KEY)
                        val roleId = userJSONObject.optString(ROLEID_KEY)
                        val profileName = userJSONObject.optString(PROFILENAME_KEY)
                        val profileId = userJSONObject.optString(PROFILEID_KEY)
                        val isDemoUser = userJSONObject.optBoolean(ISDEMOUSER_KEY, false)
                        val userType = userJSONObject.optString(USER_TYPE_KEY)
                        var demoUserType = ZCDemoUserType.USER
                        // Only the exact value "portal_user" marks a portal user; anything else,
                        // including a missing type, counts as a regular user.
                        if (userType == PORTALUSER_KEY) {
                            demoUserType = ZCDemoUserType.PORTAL_USER
                        }
                        // Parsed users are never marked as the current user; that flag is reserved
                        // for the entry inserted at index 0.
                        val demoUser = ZCDemoUser(userId, userName, emailId, roleName, roleId, profileName, profileId, false, isDemoUser, demoUserType)
                        demoUsers.add(demoUser)
                    }
                }
                val currentUser = ZOHOCreator.getCurrentUser()
                if (currentUser != null && demoUsers.isNotEmpty()) {
                    // The signed-in user is put first with id "-1" and the flag that no parsed
                    // entry gets. It is added only when at least one demo user came back, so an
                    // empty response stays empty instead of listing the current user alone. The
                    // display name falls back to the first email address, which must exist.
                    demoUsers.add(0, ZCDemoUser("-1", currentUser.displayName ?: currentUser.emailAddresses[0], currentUser.emailAddresses[0], "", "", "", "", true, false, ZCDemoUserType.USER))
                }
                return demoUsers
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        fun parseBlueprintInfoResponse(response: String): ZCBlueprintInfo? {
            try {
                val responseJSONObject = JSONObject(response)
                val tempErrorCode = parseCodeInResponse(responseJSONObject)
                // Unlike the other parsers, a non-success code here returns null instead of
                // throwing, so callers must treat null as "no blueprint info". On success the four
                // top-level blueprint fields are mandatory and throw if absent, while transition
                // fields fall back to empty values.
                if (tempErrorCode == SUCCESS_CODE) {
                    val blueprintInfoObj = responseJSONObject.getJSONObject(BLUEPRINT_INFO_KEY)
                    val blueprintField = blueprintInfoObj.getString(BLUEPRINT_FIELD_KEY)
                    val blueprintLinkName = blueprintInfoObj.getString(BLUEPRINT_LINK_NAME_KEY)
                    val currentStage = blueprintInfoObj.getString(CURRENT_STAGE_KEY)
                    val blueprintId = blueprintInfoObj.getString(BLUEPRINT_ID_KEY)
                    val transitionsArr = ArrayList<ZCBlueprintTransition>()
                    val transitionInfoObjArr = blueprintInfoObj.optJSONArray(TRANSITIONS_KEY)
                    if (transitionInfoObjArr != null) {
                        for (i in 0 until transitionInfoObjArr.length()) {
                            val transitionInfoObj = transitionInfoObjArr.getJSONObject(i)
                            val transitionId = transitionInfoObj.optString(TRANSITION_ID_KEY)
                            val transitionLinkName = transitionInfoObj.optString(TRANSITION_LINK_NAME_KEY)
                            val transitionDisplayName = transitionInfoObj.optString(TRANSITION_DISPLAY_NAME)
                            val isCompleted = transitionInfoObj.optBoolean(TRANSITION_IS_COMPLETED_KEY, false)
                            val description = transitionInfoObj.optString(TRANSITION_DESCRIPTION_KEY)
                            val containsConfirmationMsg = transitionInfoObj.has(TRANSITION_CONFIRMATION_MESSAGE_KEY)
                            var osm = ""
                            var badm = ""
                            var sadm = ""
                            if (containsConfirmationMsg) {
                                val confirmationMessageObj = transitionInfoObj.getJSONObject(TRANSITION_CONFIRMATION_MESSAGE_KEY)
                                osm = confirmationMessageObj.optString(TRANSITION_CONFIRMATION_MESSAGE_CONTENT_KEY)
                                // When a confirmation message is present, its buttons array is
                                // mandatory; only the content text is optional.
                                val buttonsArr = confirmationMessageObj.getJSONArray(TRANSITION_CONFIRMATION_MESSAGE_BUTTONS_KEY)
                                for (k in 0 until buttonsArr.length()) {
                                    val buttonObj = buttonsArr.getJSONObject(k)
                                    // Type 1 sets the primary label and type 2 the secondary
                                    // label. Other types are ignored, and if a type repeats, the
                                    // later button's label wins. A missing type or label throws
                                    // and fails the whole parse.
                                    when (buttonObj.getInt(TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_KEY)) {
                                        TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_VALUE_PRIMARY -> badm = buttonObj.getString(TRANSITION_CONFIRMATION_MESSAGE_BUTTON_LABEL_KEY)
                                        TRANSITION_CONFIRMATION_MESSAGE_BUTTON_TYPE_VALUE_SECONDARY -> sadm = buttonObj.getString(TRANSITION_CONFIRMATION_MESSAGE_BUTTON_LABEL_KEY)
                                    }
                                }
                            }
                            var duringConf: BlueprintDuringConfig? = null
                            val containsDuringConf = transitionInfoObj.has(TRANSITION_DURING_ACTION_CONFIG_KEY)
                            if (containsDuringConf) {
                                val duringConfObj = transitionInfoObj.getJSONObject(TRANSITION_DURING_ACTION_CONFIG_KEY)
                                val formLinkName = duringConfObj.optString(TRANSITION_DURING_ACTION_CONFIG_FORM_LINK_NAME_KEY)
                                val formTitle = duringConfObj.optString(TRANSITION_DURING_ACTION_CONFIG_FORM_TITLE_KEY)
                                val action = duringConfObj.optString(TRANSITION_DURING_ACTION_CONFIG_ACTION_KEY)
                                var actionInt: Int? = null
                                // The action string is mapped to an int the model expects:
                                // "open_form" becomes 1 and "update_fields" becomes 2; any other
                                // value leaves it null.
                                if (action == TRANSITION_DURING_ACTION_CONFIG_ACTION_VALUE_OPEN_FORM) {
                                    actionInt = 1
                                } else if (action == TRANSITION_DURING_ACTION_CONFIG_ACTION_VALUE_UPDATE_FIELDS) {
                                    actionInt = 2
                                }
                                // A during-action config is kept only when the action is a known
                                // value and a form link name is present. An unknown action or an
                                // empty form link name leaves duringConf null while the transition
                                // itself is still added.
                                if (actionInt != null && formLinkName.isNotEmpty()) {
                                    duringConf = BlueprintDuringConfig(formLinkName, formTitle, actionInt)
                                }

                            }
                            transitionsArr.add(ZCBlueprintTransition(transitionId, transitionLinkName, transitionDisplayName, isCompleted, description, containsConfirmationMsg, osm, badm, sadm, duringConf))
                        }
                    }
                    return ZCBlueprintInfo(blueprintId, blueprintLinkName, blueprintField, currentStage, transitionsArr)
                } else {
                    return null
                }
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        private fun convertEnvironmentToEnvString(environment: ZCEnvironment): String {
            return when (environment) {
                ZCEnvironment.DEVELOPMENT -> "development"
                ZCEnvironment.STAGE -> "stage"
                ZCEnvironment.PRODUCTION -> "production"
            }
        }

        /**
         * Unknown strings map to the default, which is production unless the caller gives another.
         */
        private fun getEnvironmentForEnvString(envStr: String, defaultValue: ZCEnvironment = ZCEnvironment.PRODUCTION): ZCEnvironment {
            when (envStr) {
                "development" -> return ZCEnvironment.DEVELOPMENT
                "stage" -> return ZCEnvironment.STAGE
                "production" -> return ZCEnvironment.PRODUCTION
            }
            return defaultValue
        }

        /**
         * Codes 1 to 3 map to form, report and page; any other code gives UNKNOWN instead of
         * failing.
         */
        private fun getComponentTypeForGenericCompTypeInt(genericCompType: Int): ZCComponentType {
            when (genericCompType) {
                1 -> return ZCComponentType.FORM
                2 -> return ZCComponentType.REPORT
                3 -> return ZCComponentType.PAGE
            }
            return ZCComponentType.UNKNOWN
        }

        fun parseConnectionReferencesResponse(response: String): ArrayList<ZCConnection> {

            try {
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(message, 5, "Error code: $errorCode")
                }
                // When the flag is absent, the workspace is treated as C6 (defaults to true). This
                // one value is applied to every connection in the list.
                val isC6Workspace = jsonObject.optBoolean("is_c6_workspace", true)
                val connectionReferences = ArrayList<ZCConnection>()
                val connectionArray = jsonObject.optJSONArray(CONNECTIONS_ATTR)
                if (connectionArray != null) {
                    val connectionArrayLength = connectionArray.length()
                    for (i in 0 until connectionArrayLength) {
                        val connectionObject = connectionArray.getJSONObject(i)
                        val linkName = connectionObject.optString(CONNECTION_ATTR_LINK_NAME)
                        val connectionType = ZCConnection.getConnectionType(connectionObject.optInt(CONNECTION_ATTR_TYPE))
                        val isConnected = connectionObject.optBoolean(CONNECTION_ATTR_CONNECTED, false)

                        // Both the link name and a service info object are required on every
                        // entry; a permit_auth object is required only when the connection is not
                        // yet connected. Any one missing aborts the whole list rather than
                        // skipping that entry.
                        if (linkName.isBlank() || !connectionObject.has(CONNECTION_ATTR_SERVICE_INFO) || (!isConnected && !connectionObject.has(CONNECTION_ATTR_PERMIT_AUTH))) {
                            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Mandatory values are not available in connections response")
                        }
                        val newConnectionType = ZCConnection.getConnectionTypeNew(connectionType, true)
                        val connection = ZCConnection(linkName, newConnectionType, isC6Workspace)
                        connection.isConnected = isConnected
                        // Absent keys keep whatever default the ZCConnection constructor set,
                        // instead of forcing false.
                        connection.isEnvironmentBased = connectionObject.optBoolean(CONNECTION_ATTR_IS_ENVIRONMENT_BASED, connection.isEnvironmentBased)
                        val connectionServiceObject = connectionObject.optJSONObject(CONNECTION_ATTR_SERVICE_INFO)
                        if (connectionServiceObject != null) {
                            connection.serviceLinkName = connectionServiceObject.optString(CONNECTION_ATTR_SERVICE_LINK_NAME)
                            connection.serviceDisplayName = connectionServiceObject.optString(CONNECTION_ATTR_SERVICE_DISPLAY_NAME)
                            connection.serviceLogoUrl = connectionServiceObject.optString(CONNECTION_ATTR_SERVICE_LOGO_URL)
                            connection.isDeprecated = connectionServiceObject.optBoolean(CONNECTION_ATTR_SERVICE_IS_DEPRECATED, false)
                        }
                        val permitAuth = connectionObject.optJSONObject(CONNECTION_ATTR_PERMIT_AUTH)
                        if (permitAuth != null) {
                            // As above, a missing "allowed" flag keeps the constructor's default.
                            // The reason is always set, even to an empty string.
                            connection.isAuthorizationAllowed = permitAuth.optBoolean(CONNECTION_ATTR_ALLOWED, connection.isAuthorizationAllowed)
                            connection.setAuthorizationNotAllowedReason(permitAuth.optString(CONNECTION_ATTR_REASON))
                        }
                        connection.setAuthName(connectionObject.optString(AUTH_ACCOUNT_NAME_ATTR, ""))
                        connectionReferences.add(connection)
                    }
                }
                return connectionReferences
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }
        }

        fun parseComponentsResponseForConnection(response: String): ArrayList<String> {
            try {
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(message, 5, "Error code: $errorCode")
                }
                val compDisplayNames = ArrayList<String>()
                val compsArray = jsonObject.optJSONArray(CONNECTION_ATTR_COMPONENTS)
                if (compsArray != null) {
                    val cmpArrayLength = compsArray.length()
                    for (i in 0 until cmpArrayLength) {
                        val cmpObject = compsArray.getJSONObject(i)
                        val compDisplayName = cmpObject.optString(CONNECTION_ATTR_COMPONENT_DISPLAY_NAME)
                        // Blank display names are dropped, so the list can be shorter than the
                        // components array.
                        if (!compDisplayName.isBlank()) {
                            compDisplayNames.add(compDisplayName)
                        }
                    }
                }
                return compDisplayNames
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        /**
         * Fills the given connection's auth id as a side effect when auth_info is present, besides
         * returning the parsed authorizations.
         */
        fun parseExistingAuthorizationsResponseForConnection(response: String, connection: ZCConnection): ZCConnectionAuthorizations {
            try {
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    // 6050 means no authorization data exists, which is returned as an empty
                    // result instead of an error; every other non-success code throws.
                    if (errorCode == 6050) {
                        //No authorization data is available
                        return ZCConnectionAuthorizations()
                    }
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(message, 5, "Error code: $errorCode")
                }
                val zcConnectionAuthorizations = ZCConnectionAuthorizations()
                val authorizationsObject = jsonObject.optJSONObject(AUTHORIZATIONS_ATTR)
                if (authorizationsObject != null) {
                    val accountAuths = authorizationsObject.optJSONArray(AUTHORIZATIONS_ATTR_ACCOUNT)
                    if (accountAuths != null) {
                        // Authorization lists set only the sections present in the response; a
                        // missing array leaves that part of the result at its default.
                        val accountAuthList = parseAuthorizationsJsonArray(accountAuths, ZCConnectionAuthorizationData.Type.ACCOUNT)
                        zcConnectionAuthorizations.setAuthorizations(accountAuthList)
                    }
                    val connectionAuths = authorizationsObject.optJSONArray(AUTHORIZATIONS_ATTR_CONNECTION)
                    if (connectionAuths != null) {
                        val connectionAuthList = parseAuthorizationsJsonArray(connectionAuths, ZCConnectionAuthorizationData.Type.CONNECTION)
                        zcConnectionAuthorizations.setConnections(connectionAuthList)
                    }
                }
                val authInfo = jsonObject.optJSONObject(AUTH_INFO_ATTR)
                if (authInfo != null) {
                    zcConnectionAuthorizations.setAuthName(authInfo.optString(AUTH_INFO_ATTR_AUTH_NAME))
                    connection.authId = authInfo.optString(AUTH_INFO_ATTR_AUTH_ID)
                }
                return zcConnectionAuthorizations
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }
        }

        private fun parseAuthorizationsJsonArray(authorizationsJsonList: JSONArray, type: ZCConnectionAuthorizationData.Type): ArrayList<ZCConnectionAuthorizationData> {
            val list = ArrayList<ZCConnectionAuthorizationData>()
            val authorizationsListLength = authorizationsJsonList.length()
            for (i in 0 until authorizationsListLength) {
                val authorizationJsonObject = authorizationsJsonList.getJSONObject(i)
                val id = authorizationJsonObject.optString(AUTHORIZATIONS_ATTR_AUTHORIZATION_ID)
                // Entries with a blank id are skipped, so the returned list can be shorter than
                // the input. A name is not required.
                if (!id.isBlank()) {
                    val name = authorizationJsonObject.optString(AUTHORIZATIONS_ATTR_AUTHORIZATION_NAME)
                    val authorizationData = ZCConnectionAuthorizationData(name, id, type)
                    list.add(authorizationData)
                }
            }
            return list
        }

        /**
         * Returns true on success; every failure is thrown, so this never returns false.
         */
        fun parseReuseAuthorizationResponseForConnection(response: String): Boolean {
            try {
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                if (errorCode != SUCCESS_CODE) {
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(message, 5, "Error code: $errorCode")
                }
                return true
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }
        }

        fun parseAuthorizationCreationResponseForConnection(response: String, zcConnection: ZCConnection): ZCActionResult {
            try {
                val zcActionResult = ZCActionResult()
                val jsonObject = JSONObject(response)
                val errorCode = parseCodeInResponse(jsonObject)
                // A failed creation is reported through the result object rather than thrown, so
                // callers must check the error flag.
                if (errorCode != SUCCESS_CODE) {
                    zcActionResult.setError(true)
                    val message = jsonObject.optString(MESSAGE_KEY, ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    zcActionResult.setMainErrorMessage(message)
                    return zcActionResult
                }
                zcActionResult.setError(false)
                val tasksJsonArray = jsonObject.optJSONArray(TASKS_ATTR)
                // When the tasks array is absent, no task list is set at all, which is different
                // from setting an empty list.
                if (tasksJsonArray != null) {
                    val tasksList = ArrayList<Task>()
                    val tasksArrayLength = tasksJsonArray.length()
                    for (i in 0 until tasksArrayLength) {
                        val taskObject = tasksJsonArray.getJSONObject(i)
                        // Only "open_url" tasks become tasks in the list; other task kinds are
                        // skipped. Each open_url task overwrites the connection's auth id, so with
                        // several such tasks the last one wins.
                        if (taskObject.optString(TASK_ATTR) == "open_url") {
                            zcConnection.authId = taskObject.optString(AUTH_ID_ATTR)
                            val authURL = taskObject.optString(URL_ATTR, "")
                            // An open_url task without a URL cannot be acted on, so the whole
                            // response is rejected.
                            if (authURL.isBlank()) {
                                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Invalid response values in Oauth tesk response")
                            }
                            tasksList.add(OAuthConnectionAuthorizationTask(authURL))
                        }
                    }
                    zcActionResult.setConnectionsTaskActions(tasksList)
                }
                return zcActionResult
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

    }
}
