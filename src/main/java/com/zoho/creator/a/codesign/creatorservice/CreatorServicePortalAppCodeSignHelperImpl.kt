/*
 * Provides OAuth scope lists for code signing, built the same way as the Creator-app helper.
 * Separate groups, none ending in a comma, are joined into SCOPES and DEV_SCOPES. The no-argument
 * getter always returns SCOPES, and the environment overload chooses between the two.
 */
package com.zoho.creator.a.codesign.creatorservice

import com.zoho.creator.a.interfaces.CodeSignServiceHelper

class CreatorServicePortalAppCodeSignHelperImpl : CodeSignServiceHelper {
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

        private const val CRM_SCOPES = "ZohoCRM.modules.READ,ZohoCRM.users.READ"

        private const val SHEETS_SCOPES = "sheetapp.ConvertAPI.READ"

        private const val CREATOR_CONNECTION_SCOPES = "ZohoCreator.connection.READ," +
                "ZohoCreator.connection.CREATE," +
                "ZohoCreator.connection.UPDATE," +
                "ZohoCreator.connection.DELETE";

        private const val ON_DEMAND_SCOPES = CREATOR_CONNECTION_SCOPES

        /**
         * This is the same reduced set as in the Creator-app helper: the Creator scopes plus the
         * account profile scope.
         */
        const val DEV_SCOPES = CREATOR_SCOPES + "," + ACCOUNTS_SCOPES

        /**
         * Unlike the Creator-app helper, this full set includes the CRM scopes and leaves out the
         * Stratus, Files and AI skill scopes, while the connection scopes are added directly.
         */
        const val SCOPES = CREATOR_SCOPES + "," +
                CRM_SCOPES + "," +
                CONTACTS_SCOPES + "," +
                ACCOUNTS_SCOPES + "," +
                CREATOR_CONNECTION_SCOPES
    }
}
