/*
 * Assembles an application's locally stored details, apart from its sections, by reading the app
 * row, its details row and several related tables. Three of the four getInstance overloads first
 * turn their input into an app id through AppDetailsLocalDataSourceHelper. Those inputs are an
 * application object, an owner and link name with an environment, or an app id with an
 * environment. All three then delegate to the overload taking that id, which performs every
 * database read. A failed resolution or a missing required row yields null rather than a partly
 * filled object.
 */
package com.zoho.creator.a.localstorage.impl.db.user.model.sections

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppDetailsTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppPortalInfoTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppThemeTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppToProductionAppMappingTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationLanguageTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationTable
import com.zoho.creator.a.localstorage.impl.db.user.model.AppTableWithOtherInfo
import com.zoho.creator.a.localstorage.impl.sections.AppDetailsLocalDataSourceHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment

open class ApplicationDetailsFromDBWithoutSections internal constructor(
    val appTable: AppTableWithOtherInfo,
    val appDetailsTable: ZCAppDetailsTable,
    val productionAppTable: ZCAppToProductionAppMappingTable?,
    val productionAppInfoTable: AppTableWithOtherInfo?,
    val translationTable: ZCAppTranslationTable?,
    val translationLanguageTable: List<ZCAppTranslationLanguageTable>,
    val themeTable: List<ZCAppThemeTable>?,
    val portalInfoTable: ZCAppPortalInfoTable?,
) {

    companion object {

        fun getInstance(
            database: ZCDatabase,
            zcApp: ZCApplication
        ): ApplicationDetailsFromDBWithoutSections? {
            // The helper maps the application object to a stored app id; a null id ends the lookup
            // with null before any table is read.
            val appId = AppDetailsLocalDataSourceHelper.resolveAppId(
                database, zcApp
            )

            if (appId == null) {
                return null
            }
            return getInstance(database, appId)
        }

        fun getInstance(
            database: ZCDatabase,
            appOwnerName: String,
            appLinkName: String,
            environment: ZCEnvironment
        ): ApplicationDetailsFromDBWithoutSections? {
            // Owner name, link name and environment together are resolved to one app id; null
            // means nothing matched and null is returned.
            val appId = AppDetailsLocalDataSourceHelper.resolveAppIdUsingLinkName(
                database,
                appOwnerName,
                appLinkName,
                environment
            )
            if (appId == null) {
                return null
            }
            return getInstance(database, appId)
        }

        fun getInstance(
            database: ZCDatabase,
            appId: String,
            environment: ZCEnvironment
        ): ApplicationDetailsFromDBWithoutSections? {
            // The given id is resolved again against the environment, so the id actually fetched
            // may differ from the appId passed in.
            val resolveEnvAppId = AppDetailsLocalDataSourceHelper.resolveAppIdUsingAppId(
                database, appId, environment
            )

            if (resolveEnvAppId == null) {
                return null
            }
            return getInstance(database, resolveEnvAppId)
        }

        /**
         * Only the app row and the details row are required; missing either returns null at once,
         * before the remaining tables are queried.
         */
        fun getInstance(
            database: ZCDatabase,
            toFetchAppId: String
        ): ApplicationDetailsFromDBWithoutSections? {
            val resolvedApp = database.appDao().getApplication(toFetchAppId)

            if (resolvedApp == null) {
                return null
            }

            val appDetails = database.appDetailsDao().getAppDetails(toFetchAppId)

            if (appDetails == null) {
                return null
            }

            // The mapping lookup is keyed by this app's id; its production_app_id is then used to
            // load a second app row.
            val resolvedProductionAppMapping = database.productionAppMappingDao()
                .getProductionAppInfoUsingEnvAppId(toFetchAppId)
            var resolvedProductionAppInfo: AppTableWithOtherInfo? = null
            // The production app row is read only when a mapping exists, so productionAppInfoTable
            // is null whenever productionAppTable is null. It can also be null when the mapped app
            // row is absent.
            if (resolvedProductionAppMapping != null) {
                resolvedProductionAppInfo = database.appDao()
                    .getApplication(resolvedProductionAppMapping.production_app_id)
            }

            // These reads use the same id and never cause a null return. Translation and portal
            // info may be null, the language list is stored as returned, and the theme list is
            // nullable.
            val resolvedTranslation = database.translationDao().getTranslation(toFetchAppId)
            val resolvedTranslationLanguages = database.translationLanguagesDao()
                .getTranslationLanguages(toFetchAppId)
            val resolvedThemeInfos = database.themeInfoDao().getThemeInfo(toFetchAppId)
            val resolvedPortalInfo = database.appPortalInfoDao().getPortalInfo(toFetchAppId)

            return ApplicationDetailsFromDBWithoutSections(
                resolvedApp,
                appDetails,
                resolvedProductionAppMapping,
                resolvedProductionAppInfo,
                resolvedTranslation,
                resolvedTranslationLanguages,
                resolvedThemeInfos,
                resolvedPortalInfo
            )
        }
    }
}
