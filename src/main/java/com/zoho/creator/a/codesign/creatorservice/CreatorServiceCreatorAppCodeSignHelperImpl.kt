/*
 * Provides OAuth scope lists for code signing as comma-joined compile-time strings. Scope groups
 * are declared separately and combined into SCOPES, the full set, and DEV_SCOPES, which keeps only
 * the Creator and account profile scopes. The no-argument getter always returns SCOPES, and the
 * environment overload chooses between the two.
 */
package com.zoho.creator.a.codesign.creatorservice

import com.zoho.creator.a.interfaces.CodeSignServiceHelper

class CreatorServiceCreatorAppCodeSignHelperImpl : CodeSignServiceHelper {
    override fun getOAuthScopes(): String {
        return SCOPES
    }

    override fun getOAuthScopes(environment: Int): String {
        // environment 2 gets the reduced development scope set
        return if (environment == 2) {
            DEV_SCOPES
        } else {
            SCOPES
        }
    }

    companion object {
        /**
         * No group has a leading or trailing comma, so the combined constants must insert one
         * between groups.
         */
        private const val CREATOR_SCOPES = ("ZohoCreator.meta.READ,"
                + "ZohoCreator.meta.UPDATE,"
                + "ZohoCreator.meta.DELETE,"
                + "ZohoCreator.data.READ,"
                + "ZohoCreator.meta.CREATE,"
                + "ZohoCreator.data.CREATE,"
                + "ZohoCreator.data.update,"
                + "ZohoCreator.data.delete,"
                + "Zohocreator.customapi.EXECUTE")

        private const val CONTACTS_SCOPES = "zohocontacts.userphoto.READ," +
                "ZohoContacts.contactapi.READ"

        private const val ACCOUNTS_SCOPES = "aaaserver.profile.READ"

        private const val STRATUS_SCOPES = "Stratus.stratusop.READ"

        private const val FILES_SCOPES = "ZohoFiles.files.READ"

        private const val CRM_SCOPES = "ZohoCRM.modules.READ,ZohoCRM.users.READ"

        private const val SHEETS_SCOPES = "sheetapp.ConvertAPI.READ"

        private const val CREATOR_CONNECTION_SCOPES = "ZohoCreator.connection.READ," +
                "ZohoCreator.connection.CREATE," +
                "ZohoCreator.connection.UPDATE," +
                "ZohoCreator.connection.DELETE";

        private const val AI_SKILL_SCOPES = "ZohoCreator.aiskill.execute"

        /**
         * Connection and AI skill scopes are grouped here, and they go into SCOPES but not
         * DEV_SCOPES.
         */
        private const val ON_DEMAND_SCOPES = CREATOR_CONNECTION_SCOPES + "," + AI_SKILL_SCOPES

        const val DEV_SCOPES = CREATOR_SCOPES + "," + ACCOUNTS_SCOPES

        /**
         * For example, SCOPES begins with "ZohoCreator.meta.READ," and ends with
         * "ZohoCreator.aiskill.execute".
         */
        const val SCOPES = CREATOR_SCOPES + "," +
                CONTACTS_SCOPES + "," +
                ACCOUNTS_SCOPES + "," +
                STRATUS_SCOPES + "," +
                FILES_SCOPES + "," +
                ON_DEMAND_SCOPES

    }
}
