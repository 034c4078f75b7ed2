/*
 * Converts an application's current environment to and from a small JSON string so that it can be
 * stored and later reapplied. Each enum value is mapped to a lowercase name, and the reverse
 * mapping goes back to the enum. For example, PRODUCTION is saved as {"environment":"production"}
 * and restored to PRODUCTION. Any unknown or missing name leaves the application's environment as
 * it was.
 */
package com.zoho.creator.ui.base.zcmodelsession.zcmodelutil

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCEnvironment.DEVELOPMENT
import com.zoho.creator.framework.model.ZCEnvironment.PRODUCTION
import com.zoho.creator.framework.model.ZCEnvironment.STAGE
import org.json.JSONObject

object ZCApplicationStateUtil {

    fun getInitialStateOfZCApp(zcApp: ZCApplication): String {
        val jsonObject = JSONObject();
        // A null environment maps to a null value. org.json's put with a null value stores no key,
        // so the saved state is then {}.
        jsonObject.put("environment", getEnvironmentStringForDb(currentEnvironment = zcApp.currentEnvironment))
        return jsonObject.toString();
    }

    fun setInitialStateToZCApp(zcApp: ZCApplication, initialState: String) {
        // A string that is not valid JSON makes the JSONObject constructor throw JSONException.
        val jsonObject = JSONObject(initialState)
        // optString returns an empty string if the key is missing, as with state saved from a null
        // environment.
        val environmentEnum = getEnvironmentEnum(jsonObject.optString("environment"))
        // Falls back to the existing value, so unrecognised text never clears the environment.
        zcApp.currentEnvironment = environmentEnum ?: zcApp.currentEnvironment
    }

    private fun getEnvironmentEnum(environmentString: String?): ZCEnvironment? {
        return when (environmentString) {
            ENV_DEVELOPMENT -> DEVELOPMENT
            ENV_STAGE -> STAGE
            ENV_PRODUCTION -> PRODUCTION
            else -> null
        }
    }


    private fun getEnvironmentStringForDb(currentEnvironment: ZCEnvironment?): String? {
        return when (currentEnvironment) {
            DEVELOPMENT -> ENV_DEVELOPMENT
            STAGE -> ENV_STAGE
            PRODUCTION -> ENV_PRODUCTION
            else -> null
        }
    }

    private const val ENV_DEVELOPMENT = "development"
    private const val ENV_STAGE = "stage"
    private const val ENV_PRODUCTION = "production"
}
