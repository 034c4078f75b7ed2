/*
 * Caches an application's details in the local database and reads them back: the basic app row,
 * theme and fonts, translations, portal info, the production-app mapping, and either a flat
 * section list or an app-menu tree of spaces, sections and components. Many entry points first
 * turn the caller's ZCApplication into the stored app id through the companion's resolve
 * functions, and return false or null when that lookup fails. Save paths stamp the rows they write
 * with the response's networkInitiatedTime. After writing, they pass that same time to
 * ComponentDeleteImpl and to the section-list cache timestamp. Read paths rebuild the framework
 * models from joined table models, reversing the encodings used on save (theme modes 1 and 2,
 * section type 2, numeric translation type).
 */
package com.zoho.creator.a.localstorage.impl.sections

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.dao.utils.ComponentDaoUtil
import com.zoho.creator.a.localstorage.impl.db.user.dao.utils.ComponentDeleteImpl
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.AppMenuConfigTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppDetailsTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppPortalInfoTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppSpaceTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppThemeTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppToProductionAppMappingTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationLanguageTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCSectionTable
import com.zoho.creator.a.localstorage.impl.db.user.model.AppTableWithOtherInfo
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.ApplicationDetailsFromDB
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.ApplicationDetailsFromDBWithoutSections
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.SectionTableModel
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.ZCAppDetailsTableEntryMinimal
import com.zoho.creator.a.localstorage.impl.db.user.model.sections.components.ComponentTableInfoModel
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.ComponentTableMapper
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.FontsTableMapper
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.PortalInfo
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Holds no state besides DAO handles, so its methods can be called in any order; writes go to the
 * ZCDatabase passed in.
 */
class AppDetailsLocalDataSourceHelper(
    private val database: ZCDatabase
) {
    /**
     * Every DAO handle below is fetched once at construction and reused by all calls on this
     * instance.
     */
    private val appDao = database.appDao()
    private val appDetailsDao = database.appDetailsDao()
    private val appMenuConfigDao = database.appMenuConfigDao()
    private val spaceDao = database.appSpacesDao()
    private val sectionDao = database.sectionDao()
    private val componentDao = database.componentDao()
    private val themeInfoDao = database.themeInfoDao()
    private val translationDao = database.translationDao()
    private val languageListDao = database.translationLanguagesDao()
    private val portalInfoDao = database.appPortalInfoDao()
    private val productionAppMappingDao = database.productionAppMappingDao()
    private val fontDao = database.getFontsInfoDao()
    /**
     * Removes or unmaps component rows after a save, keyed by app, space or section id plus the
     * save's networkInitiatedTime.
     */
    private val componentDeleteImpl = ComponentDeleteImpl(database)

    /**
     * Returns false when the app id cannot be resolved, for example a non-production app with no
     * stored environment mapping.
     */
    fun isAppDetailsAvailableInCache(zcApp: ZCApplication): Boolean {
        val uniqueAppId: String = resolveAppId(database, zcApp) ?: return false
        return appDetailsDao.isAppDetailsCacheExists(uniqueAppId)
    }

    /**
     * Like the app-details check, this yields false for an unresolvable app before the DAO is ever
     * queried.
     */
    fun isSectionListAvailableInCache(zcApp: ZCApplication): Boolean {
        val uniqueAppId: String = resolveAppId(database, zcApp) ?: return false
        return appDetailsDao.isSectionListCacheExists(uniqueAppId)
    }

    /**
     * Takes the stored app id as given; unlike the ZCApplication overloads, it does not resolve it
     * first.
     */
    fun isAppMenuFeatureEnabled(appId: String): Boolean = appDao.isAppMenuFeatureEnabled(appId)

    fun isAppMenuConfigAvailableInCache(zcApp: ZCApplication): Boolean {
        val uniqueAppId: String = resolveAppId(database, zcApp) ?: return false
        return appMenuConfigDao.isAppMenuConfigExists(uniqueAppId)
    }

    /**
     * Resolves the default space (stored default, else the first stored space) and returns false
     * when neither exists.
     */
    fun isDefaultSpaceInfoAvailableInCache(zcApp: ZCApplication): Boolean {
        return isSpaceDetailsAvailableInCache(zcApp, getDefaultSpaceId(zcApp) ?: return false)
    }

    /**
     * True only when sections were cached for this exact space id under the resolved app id.
     */
    fun isSpaceDetailsAvailableInCache(zcApp: ZCApplication, spaceId: String): Boolean {
        val uniqueAppId = resolveAppId(database, zcApp) ?: return false
        return spaceDao.isSectionsAvailableForSpace(uniqueAppId, spaceId)
    }

    /**
     * Writes app info first, then whichever dashboard shape the response carries: a flat section
     * list (no space) or an app-menu tree of spaces. Returns false without writing anything when
     * the response lacks app info or an app id.
     */
    fun saveSectionListInfo(zcApp: ZCApplication, networkRes: NetworkResponse<SectionListInfo>): Boolean {
        val info = networkRes.value
        // appInfoWithoutSections is known non-null past this line, which is why the !! below
        // cannot throw.
        val appInfo = info.appInfoWithoutSections?.appInfo ?: return false
        // This app id comes from the response payload itself, not from resolveAppId, and keys
        // every section or space row saved below.
        val appId = appInfo.appDetails?.appId ?: return false
        val networkInitiatedTime = networkRes.networkInitiatedTime
        saveAppInfo(zcApp, info.appInfoWithoutSections!!, networkInitiatedTime)
        // A null dashboard model still leaves the app info saved and the method returns true.
        info.dashboardModel?.let {
            when(it) {
                is SectionBasedDashboardModel -> {
                    saveSections(appId, null, it.sectionList, networkInitiatedTime)
                }
                is AppMenuDashboardBasedDashboardModel -> {
                    saveAppMenuInfo(appId, it.appMenuListing, networkInitiatedTime)
                }
            }
        }
        return true
    }

    fun saveAppInfo(zcApp: ZCApplication, networkRes: NetworkResponse<AppDetailsWithoutSections>): Boolean {
        return saveAppInfo(zcApp, networkRes.value, networkRes.networkInitiatedTime)
    }

    fun saveAppInfo(zcApp: ZCApplication, appInfoWithoutSections: AppDetailsWithoutSections,
                    networkInitiatedTime: Long): Boolean {
        // Uses the app's current environment so the production mapping row is keyed by the right
        // environment.
        return saveAppInfo(zcApp.currentEnvironment, appInfoWithoutSections, networkInitiatedTime)
    }

    private fun saveAppInfo(environment: ZCEnvironment, appInfoWithoutSections: AppDetailsWithoutSections,
                            networkInitiatedTime: Long): Boolean {
        // Only a missing appInfo makes this return false; every later step runs unconditionally.
        val appInfo = appInfoWithoutSections.appInfo ?: return false
        val appDetails = appInfo.appDetails
        // The global helper chain uses !!, so this throws NullPointerException if the record DB
        // helper or its local data source helper is not set up. The application row is written
        // before the dependent detail rows below.
        ZOHOCreator.getRecordDBHelper()!!.getLocalDataSourceImplHelper()!!.zcAppLocalDataSource
            .saveApplication(appDetails, appInfoWithoutSections.appFeatures, environment, networkInitiatedTime)
        val appFeatures: ZCAppFeatures? = appInfoWithoutSections.appFeatures
        val fontConfig = appInfo.themeConfig?.fontConfig
        // The details row stores only the font name; the full font config is stored separately by
        // saveThemeConfig and joined back by name in getThemeConfig.
        saveBasicAppInfo(appInfo, appFeatures, fontConfig, networkInitiatedTime)
        saveProductionAppDetails(appDetails.appId, environment, appInfo.prodAppDetails, networkInitiatedTime)
        saveThemeConfig(appDetails.appId, appInfo.themeConfig, networkInitiatedTime)
        saveTranslation(appDetails.appId, appInfo.translation, networkInitiatedTime)
        savePortalInfo(appDetails.appId, appInfo.portalInfo, networkInitiatedTime)
        return true
    }

    private fun saveBasicAppInfo(appInfo: AppInfoInSectionList, appFeatures: ZCAppFeatures?,
                                 fontConfig: ZCFontConfig?, networkInitiatedTime: Long) {
        // The has-theme flag records whether themeConfig was present, independent of whether it
        // held a UI-mode config.
        val appDetailsTableEntryMinimal = ZCAppDetailsTableEntryMinimal(appInfo.appDetails.appId,
            appInfo.appDetails.displayName, appInfo.layoutType, appInfo.themeConfig != null,
            appInfo.themeColor, appInfo.isConnectionReferenced, fontConfig?.fontName,
            if (appFeatures != null) {
                appFeatures.isOfflineSupported
            } else {
                false
            }, appInfo.isConnectionDeprecated, networkInitiatedTime
        )
        appDetailsDao.insertOrUpdateGeneric(appDetailsTableEntryMinimal)
    }

    fun saveAppMenuInfo(zcApp: ZCApplication, appMenuInfoRes: NetworkResponse<AppMenuInfo>): Boolean {
        // Here the app id is resolved from zcApp, unlike saveSectionListInfo, which takes it from
        // the payload.
        val appId: String = resolveAppId(database, zcApp) ?: return false
        saveAppMenuInfo(appId, appMenuInfoRes.value, appMenuInfoRes.networkInitiatedTime)
        return true
    }

    private fun saveAppMenuInfo(appId: String, appMenuInfo: AppMenuInfo, networkInitiatedTime: Long) {
        val appMenuConfig = appMenuInfo.appMenuConfig
        val configTable = AppMenuConfigTable(appId, appMenuConfig.showSpaceIcons, appMenuConfig.showSectionIcons,
            appMenuConfig.showComponentIcons, appMenuConfig.iconType)
        // The config row carries the response time like every other row written in this save.
        configTable.row_data_updated_time = networkInitiatedTime
        appMenuConfigDao.insertOrUpdate(configTable)
        saveSpaces(appId, appMenuInfo.spaceList, networkInitiatedTime)
    }

    /**
     * Saves one space and its sections; unlike the full menu save, it neither renumbers other
     * spaces nor runs the space-level component cleanup.
     */
    fun saveSpace(zcApp: ZCApplication, spaceRes: NetworkResponse<AppSpace>, isDefaultSpace: Boolean): Boolean {
        val appId = resolveAppId(database, zcApp) ?: return false
        saveSpace(appId, spaceRes.value, spaceRes.networkInitiatedTime, isDefaultSpace)
        return true
    }

    private fun saveSpaces(appId: String, spaceList: List<AppSpace>, networkInitiatedTime: Long) {
        // Sequence numbers are 1-based because the counter is incremented before use: spaces A, B,
        // C get 1, 2, 3.
        var displayOrder = 0
        spaceList.forEach {
            displayOrder++
            val spaceTable = ZCAppSpaceTable(appId, it.id, it.linkName, it.displayName, it.iconClass,
                displayOrder)
            spaceTable.row_data_updated_time = networkInitiatedTime
            spaceDao.insertOrUpdate(spaceTable)
            // A space arriving without sections keeps whatever sections were cached for it
            // earlier; only the space row is rewritten.
            if (it.sections != null) {
                saveSections(appId, it, it.sections!!, networkInitiatedTime)
            }
        }
        // Runs only after every space and its sections in this response have been written with the
        // same networkInitiatedTime.
        componentDeleteImpl.deleteOrUnmapComponentFromSpaces(appId, networkInitiatedTime)
        // Marks the section list as refreshed so isSectionListAvailableInCache reports true for
        // this app.
        appDetailsDao.updateSectionListCacheUpdatedTime(appId, networkInitiatedTime)
    }

    private fun saveSpace(appId: String, space: AppSpace, networkInitiatedTime: Long, isDefaultSpace: Boolean) {
        // The existing row is read so a single-space refresh keeps the space's position in the
        // menu.
        val spaceTableOld: ZCAppSpaceTable? = spaceDao.getSpace(appId, space.id)
        val spaceTableNew = ZCAppSpaceTable(appId, space.id, space.linkName, space.displayName, space.iconClass,
            spaceTableOld?.sequence_number ?: -1)
        spaceTableNew.row_data_updated_time = networkInitiatedTime
        spaceDao.insertOrUpdate(spaceTableNew)
        if (isDefaultSpace) {
            // Records this space as the default; getDefaultSpaceId prefers this over the first
            // stored space.
            appMenuConfigDao.updateDefaultSpaceId(appId, space.id)
        }
        if (space.sections != null) {
            saveSections(appId, space, space.sections!!, networkInitiatedTime)
        }
    }

    /**
     * When space is null, the sections come from a section-based dashboard and are stored with no
     * space id; otherwise each section row is linked to space.id.
     */
    private fun saveSections(appId: String, space: AppSpace?, sectionList: List<AppMenuSection>, networkInitiatedTime: Long) {
        // 1-based like the space order: the third section in the list is stored with sequence 3.
        var displayOrder = 0
        var spaceId: String? = null
        sectionList.forEach { menuSection->
            displayOrder++
            val appSection: ZCSectionTable
            var isCustomSection = false
            when(menuSection) {
                is ZCSection -> {
                    isCustomSection = true
                    // spaceId only ever takes space?.id, so it stays null for a section-based
                    // dashboard.
                    spaceId = space?.id
                    appSection = ZCSectionTable(menuSection.id, appId, menuSection.sectionLinkName,
                        menuSection.sectionName, menuSection.type, menuSection.isHidden, menuSection.iconType,
                        menuSection.iconClassName, menuSection.getUnicodeValueForIcon(), spaceId, displayOrder)
                }
                is SpaceMappedComponentSection -> {
                    spaceId = space?.id
                    // A space-mapped section has no link name or display name of its own: its id
                    // doubles as link name, the display name is empty, it is never hidden, and
                    // icon type is fixed at 1 with no icon class or unicode.
                    appSection = ZCSectionTable(menuSection.id, appId, menuSection.id, "",
                        menuSection.type, false, 1, null, null, spaceId, displayOrder
                    )
                }
                else -> {
                    // Any other AppMenuSection subtype aborts the save with this exception.
                    throw IllegalStateException("Unknown section")
                }
            }
            appSection.row_data_updated_time = networkInitiatedTime
            sectionDao.insertOrUpdate(appSection)
            // Components are saved only after their section row exists, and each call then cleans
            // up stale components for that section id.
            if (isCustomSection) {
                saveComponents(appId, menuSection, (menuSection as ZCSection).getComponentsWithSameInstance(),
                    networkInitiatedTime)
            } else if (menuSection is SpaceMappedComponentSection) {
                // The lone component is wrapped in a one-element list so it goes through the same
                // insert-and-cleanup path as a custom section.
                saveComponents(appId, menuSection, arrayListOf(menuSection.component), networkInitiatedTime)
            }
        }
        // Only the section-based dashboard updates the section-list time here; the space path does
        // it in saveSpaces once all spaces are written.
        if (space == null) {
            appDetailsDao.updateSectionListCacheUpdatedTime(appId, networkInitiatedTime)
        }
        // For a section-based dashboard the id passed is null, since spaceId mirrors space?.id.
        componentDeleteImpl.deleteOrUnmapComponentsInAppUsingSpaceId(appId, space?.id ?: spaceId,
            networkInitiatedTime)
    }

    /**
     * Resolves the app id, then runs the same insert-or-update and per-section cleanup as the
     * internal save; a null section skips the cleanup.
     */
    fun saveComponents(zcApp: ZCApplication, section: AppMenuSection?, compList: List<AppMenuComponent>, networkInitiatedTime: Long) {
        val appId = resolveAppId(database, zcApp) ?: return
        saveComponents(appId, section?.id, compList, networkInitiatedTime)
    }

    /**
     * Inserts one component with no section and sequence -1, using plain insert rather than
     * insert-or-update. The cast throws ClassCastException if appComponent is not an
     * AppMenuComponent.
     */
    fun saveComponents(zcApp: ZCApplication, compInfoModel: AppMenuComponentInfoModel, networkInitiatedTime: Long) {
        val appId = resolveAppId(database, zcApp) ?: return
        val componentTable = ComponentTableMapper.convertToDbModel(appId, null, -1,
            compInfoModel.appComponent as AppMenuComponent, networkInitiatedTime)
        ComponentDaoUtil.insertComponentList(database, listOf(componentTable))
    }

    private fun saveComponents(appId: String, section: AppMenuSection?, compList: List<AppMenuComponent>, networkInitiatedTime: Long) {
        saveComponents(appId, section?.id, compList, networkInitiatedTime)
    }

    /**
     * Rows are written with insert-or-update; the section-scoped cleanup runs afterwards and only
     * when a section id is known.
     */
    private fun saveComponents(appId: String, sectionId: String?, compList: List<AppMenuComponent>, networkInitiatedTime: Long) {
        val componentTableList = ComponentTableMapper.convertToDbModel(appId, sectionId, compList, networkInitiatedTime)
        ComponentDaoUtil.insertOrUpdateComponentList(database, componentTableList)
        if (sectionId != null) {
            componentDeleteImpl.deleteOrUnmapComponentsInAppUsingSectionId(appId, sectionId, networkInitiatedTime)
        }
    }

    /**
     * Uses plain insert and runs no cleanup, so components already cached for the section are left
     * untouched.
     */
    fun saveComponentsIfNotAdded(zcApp: ZCApplication, sectionId: String?, compList: List<AppMenuComponent>, networkInitiatedTime: Long) {
        val appId = resolveAppId(database, zcApp) ?: return
        val componentTableList = ComponentTableMapper.convertToDbModel(appId, sectionId, compList, networkInitiatedTime)
        ComponentDaoUtil.insertComponentList(database, componentTableList)
    }

    private fun saveProductionAppDetails(appId: String, environment: ZCEnvironment,
                                         prodAppDetails: ProductionAppDetails?, networkInitiatedTime: Long) {
        // A response without production details leaves any existing mapping row in place, unlike
        // translation and portal info, which are deleted on null.
        prodAppDetails ?: return
        // Maps this app id in this environment to its production app id; resolveAppIdUsingLinkName
        // and resolveAppIdUsingAppId read this mapping back.
        val productionMapping = ZCAppToProductionAppMappingTable(appId, environment, prodAppDetails.getAppId())
        productionAppMappingDao.insertOrUpdate(productionMapping)
    }

    private fun saveTranslation(appId: String, translation: ZCTranslation?, networkInitiatedTime: Long) {
        // No translation in the response clears both the translation row and all language rows for
        // the app.
        if (translation == null) {
            translationDao.deleteTranslationInfo(appId)
            languageListDao.deleteTranslationLanguages(appId)
            return
        }
        val translationInfo = getTranslationTable(appId, translation, networkInitiatedTime)
        val translationLangList = getTranslationLanguagesTable(appId, translation, networkInitiatedTime)
        translationDao.insertOrUpdate(translationInfo)
        languageListDao.insertOrUpdate(translationLangList)
        // Called with the save time only after the new language rows, each stamped with that time,
        // have been written.
        languageListDao.deleteTranslationLanguages(appId, networkInitiatedTime)
    }

    private fun savePortalInfo(appId: String, portalInfo: PortalInfo?, networkInitiatedTime: Long) {
        // Absent portal info deletes the cached row, so reads then return null portal info.
        if (portalInfo == null) {
            portalInfoDao.deletePortalInfo(appId)
            return
        }
        // ownerEmail is stored in the column read back as from_email by getPortalInfo.
        val portalInfoEntity = ZCAppPortalInfoTable(appId, portalInfo.ownerEmail)
        portalInfoDao.insertOrUpdate(portalInfoEntity)
    }

    private fun getTranslationTable(appId: String, translation: ZCTranslation, networkInitiatedTime: Long): ZCAppTranslationTable {
        // The type string must be an integer or parseInt throws NumberFormatException;
        // getTranslation turns it back into a string, so "2" is stored as 2 and read as "2".
        return ZCAppTranslationTable(appId, Integer.parseInt(translation.translationType),
            translation.defaultLanguage, networkInitiatedTime)
    }

    private fun getTranslationLanguagesTable(appId: String, translation: ZCTranslation, networkInitiatedTime: Long): List<ZCAppTranslationLanguageTable> {
        var displayOrder = 0
        // Language order is kept as a 1-based sequence: languages [en, ar] get 1 and 2.
        return translation.languages.map {
            displayOrder++
            ZCAppTranslationLanguageTable(appId, it.getLanguageCode(),
                it.isRTLAllowed(), displayOrder, networkInitiatedTime
            )
        }
    }

    private fun saveThemeConfig(appId: String, themeConfig: ZCAppThemeConfig?, networkInitiatedTime: Long) {
        // With no theme config at all, theme rows are removed and the early return also skips the
        // font save.
        if (themeConfig == null) {
            themeInfoDao.deleteAppThemeInfo(appId, networkInitiatedTime)
            return
        }
        val uiModeConfig = themeConfig.uiModeConfig
        // Both modes are written together, so a later read finds a complete light/dark pair.
        if (uiModeConfig != null) {
            val lightTheme = uiModeConfig.lightTheme
            val darkTheme = uiModeConfig.darkTheme
            // Mode 1 is the light theme, mode 2 the dark theme
            val appThemeEntity1 = ZCAppThemeTable(appId, 1,
                lightTheme.themeColorCode, lightTheme.textColorOnTheme)
            val appThemeEntity2 = ZCAppThemeTable(appId, 2,
                darkTheme.themeColorCode, darkTheme.textColorOnTheme)
            appThemeEntity1.row_data_updated_time = networkInitiatedTime
            appThemeEntity2.row_data_updated_time = networkInitiatedTime
            themeInfoDao.insertOrUpdate(appThemeEntity1)
            themeInfoDao.insertOrUpdate(appThemeEntity2)
        } else {
            // A theme config without UI modes still clears the stored colour rows, but its font
            // config is saved below.
            themeInfoDao.deleteAppThemeInfo(appId, networkInitiatedTime)
        }
        themeConfig.fontConfig?.let {
            // The font row is keyed for lookup by name through getFontConfigInfo, matching the
            // font name stored on the details row.
            val fontTable = FontsTableMapper.convertFontsConfig(it)
            fontDao.insertOrUpdate(fontTable)
        }
    }

    /**
     * Returns null when no cached details exist; otherwise always returns a section-based
     * dashboard built from the stored section rows.
     */
    fun getSectionInfo(zcApp: ZCApplication): SectionListInfo? {
        val appInfoFromDb = ApplicationDetailsFromDB.getInstance(database, zcApp) ?: return null
        val appDetails = getAppDetailsFromTableModel(appInfoFromDb.appDetailsWithoutSections)
        val sectionDbModelList = appInfoFromDb.sectionDbModel
        val sectionList = getSectionList(zcApp, sectionDbModelList)
        return SectionListInfo(appDetails.appInfo, appDetails.appFeatures,
            SectionBasedDashboardModel(sectionList))
    }

    /**
     * Resolves by the ZCApplication's id or, when that id is "-1", by owner and link name.
     */
    fun getAppInfo(zcApp: ZCApplication): AppDetailsWithoutSections? {
        val appId: String = resolveAppId(database, zcApp) ?: return null
        val appInfoFromDb = ApplicationDetailsFromDBWithoutSections.getInstance(database, appId) ?: return null
        return getAppDetailsFromTableModel(appInfoFromDb)
    }

    /**
     * Production resolves straight through the app table; other environments go through the
     * production mapping first.
     */
    fun getAppInfo(appOwnerName: String, appLinkName: String, environment: ZCEnvironment): AppDetailsWithoutSections? {
        val appId: String = resolveAppIdUsingLinkName(database, appOwnerName, appLinkName, environment)
            ?: return null
        val appInfoFromDb = ApplicationDetailsFromDBWithoutSections.getInstance(database, appId)
            ?: return null
        return getAppDetailsFromTableModel(appInfoFromDb)
    }

    /**
     * For production the given id is used as is; for other environments it must have a stored
     * mapping or null is returned.
     */
    fun getAppInfo(appId: String, environment: ZCEnvironment): AppDetailsWithoutSections? {
        val appIdFromDb: String = resolveAppIdUsingAppId(database, appId, environment) ?: return null
        val appInfoFromDb = ApplicationDetailsFromDBWithoutSections.getInstance(database, appIdFromDb) ?: return null
        return getAppDetailsFromTableModel(appInfoFromDb)
    }

    /**
     * Reassembles the model saved by saveAppInfo. Offline support comes from the details row,
     * while the app-menu flag comes from the app table.
     */
    private fun getAppDetailsFromTableModel(appDetailsFromDb: ApplicationDetailsFromDBWithoutSections): AppDetailsWithoutSections {
        val appDetailsTable = appDetailsFromDb.appDetailsTable
        val appDetailsInSection = getAppDetailInSection(appDetailsFromDb.appTable, appDetailsTable)
        val prodAppDetails = getProductionAppDetails(appDetailsFromDb)
        val translation = getTranslation(appDetailsFromDb)
        val themeConfig = getThemeConfig(appDetailsFromDb)
        val portalInfo = getPortalInfo(appDetailsFromDb)
        val appFeatures = ZCAppFeatures(appDetailsTable.is_offline_supported,
            appDetailsFromDb.appTable.appTable.isAppMenuEnabled)
        val appInfoInSectionList = AppInfoInSectionList(appDetailsInSection,
            prodAppDetails, appDetailsTable.is_connection_referenced, appDetailsTable.layout_type,
            appDetailsTable.theme_color, themeConfig, translation, portalInfo,
            appDetailsTable.is_connection_deprecated)
        return AppDetailsWithoutSections(appInfoInSectionList, appFeatures)
    }

    /**
     * Returns null when no app-menu config is cached. Spaces are built without sections;
     * getSpaceInfo loads those per space.
     */
    fun getAppMenuInfo(zcApp: ZCApplication): AppMenuInfo? {
        val appId = resolveAppId(database, zcApp) ?: return null
        val configTable = appMenuConfigDao.getAppMenuConfig(appId) ?: return null
        val appMenuConfig = AppMenuConfig(configTable.show_space_icons, configTable.show_section_icons,
            configTable.show_component_icons, configTable.icon_type)
        val spaceList = spaceDao.getSpaces(appId).map {
            AppSpace(it.id, it.link_name, it.display_name, it.icon_class)
        }
        return AppMenuInfo(appMenuConfig, spaceList)
    }

    private fun getDefaultSpaceId(zcApp: ZCApplication): String? {
        val appId = resolveAppId(database, zcApp) ?: return null
        // Falls back to the first stored space when no default was recorded; null only when the
        // app has no spaces or cannot be resolved.
        return appMenuConfigDao.getDefaultSpaceId(appId) ?: spaceDao.getFirstSpaceId(appId)
    }

    fun getDefaultSpaceInfo(zcApp: ZCApplication): AppSpace? {
        // Null when no default space can be found, without attempting the space lookup.
        return getSpaceInfo(zcApp, getDefaultSpaceId(zcApp) ?: return null)
    }

    fun getSpaceInfo(zcApp: ZCApplication, spaceId: String): AppSpace? {
        val appId = resolveAppId(database, zcApp) ?: return null
        // Null when the space was never cached, even if the app resolves.
        val spaceEntity = spaceDao.getSpace(appId, spaceId) ?: return null
        val sectionDbModelList = SectionTableModel.getInstance(database, appId, spaceId)
        val space = AppSpace(spaceEntity.id, spaceEntity.link_name, spaceEntity.display_name,
            spaceEntity.icon_class)
        // Sections are rebuilt from rows linked to this space id, with their components attached.
        space.setSections(getSectionList(zcApp, sectionDbModelList), true)
        return space
    }

    private fun getSectionList(zcApp: ZCApplication, sectionDbModelList: List<SectionTableModel>): List<AppMenuSection> {
        return sectionDbModelList.map {
            val dbSection = it.section
            // Type 2 is a section holding a single component mapped directly to the space
            if (dbSection.type == 2) {
                val compList = getComponentList(zcApp, it.componentList)
                // first() throws NoSuchElementException if a type 2 section has no stored
                // component.
                return@map SpaceMappedComponentSection(zcApp, dbSection.id, compList.first())
            } else {
                val section = ZCSection(zcApp, dbSection.id, dbSection.link_name,
                    dbSection.display_name, dbSection.type, dbSection.is_hidden, dbSection.space_id)
                // Restores the icon fields saved by saveSections from getUnicodeValueForIcon and
                // iconClassName.
                section.setIconUnicodeValue(dbSection.icon_unicode_value, dbSection.icon_type)
                section.setIconClassName(dbSection.icon_class)
                // Components are attached after the section's own fields and icon are restored.
                val compList = getComponentList(zcApp, it.componentList)
                section.addComponents(compList)
                return@map section
            }
        }
    }

    private fun getComponentList(zcApp: ZCApplication, componentTableList: List<ComponentTableInfoModel>): List<AppMenuComponent> {
        return componentTableList.map {
            getComponent(zcApp, it)
        }
    }

    private fun getComponent(zcApp: ZCApplication, componentTableModel: ComponentTableInfoModel): AppMenuComponent {
        // All row-to-model conversion is delegated to ComponentTableMapper, the inverse of
        // convertToDbModel used on save.
        return ComponentTableMapper.convertToBusinessModel(zcApp, componentTableModel)
    }

    private fun getAppDetailInSection(appTableWithInfo: AppTableWithOtherInfo,
                                      appDetailsTable: ZCAppDetailsTable): AppDetailsInSection {
        val appTable = appTableWithInfo.appTable
        // The workspace name comes from the workspace joined to the app row; the display name
        // comes from the details row.
        val wsInfo = appTableWithInfo.workSpace
        return AppDetailsInSection(appTable.workSpaceId, wsInfo.name, appTable.applicationId,
            appTable.linkName, appDetailsTable.app_display_name)
    }

    private fun getProductionAppDetails(appInfoFromDb: ApplicationDetailsFromDBWithoutSections): ProductionAppDetails? {
        val productionAppDetails = appInfoFromDb.productionAppTable ?: return null
        // A mapping row without its joined production app info makes this !! throw
        // NullPointerException.
        val appTable = appInfoFromDb.productionAppInfoTable!!.appTable
        return ProductionAppDetails(productionAppDetails.production_app_id, appTable.linkName)
    }

    private fun getTranslation(appInfoFromDb: ApplicationDetailsFromDBWithoutSections): ZCTranslation? {
        val translationInfo = appInfoFromDb.translationTable ?: return null
        // The order of languages follows the order of translationLanguageTable rows as loaded.
        val translationLangList = appInfoFromDb.translationLanguageTable.map {
            ZCTranslation.LanguageConfiguration(it.language_code, it.is_rtl_allowed)
        }
        return ZCTranslation(translationInfo.type.toString(),
            translationLangList, translationInfo.default_language)
    }

    private fun getThemeConfig(appDetailsFromDb: ApplicationDetailsFromDBWithoutSections): ZCAppThemeConfig? {
        var lightApp: ZCAppTheme? = null
        var darkApp: ZCAppTheme? = null
        var themeConfig: ZCAppThemeConfig? = null
        val appThemeList = appDetailsFromDb.themeTable
        var zcUIModeConfig: ZCAppUiModeConfig? = null
        val fontName = appDetailsFromDb.appDetailsTable.font_name
        // Each mode keeps the last row seen for it. A UI-mode config is built only when both mode
        // 1 and mode 2 rows exist, so a light row alone yields none.
        if (!appThemeList.isNullOrEmpty()) {
            for (themeEntity in appThemeList) {
                if (themeEntity.mode == 1) {
                    lightApp = ZCAppTheme(themeEntity.theme_color_code, themeEntity.text_color_on_theme)
                } else if (themeEntity.mode == 2) {
                    darkApp = ZCAppTheme(themeEntity.theme_color_code, themeEntity.text_color_on_theme)
                }
            }
            if (lightApp != null && darkApp != null) {
                // Theme options are not stored, so a cached theme is always read back with
                // ThemeOptions.NONE.
                zcUIModeConfig = ZCAppUiModeConfig(lightApp, darkApp, ThemeOptions.NONE)
            }
        }
        // The font is restored only when the details row names a font and a font row with that
        // name exists.
        val fontConfig = if (fontName != null) {
            val fontTable = fontDao.getFontConfigInfo(fontName)
            if (fontTable != null) {
                ZCFontConfig(fontTable.fontName, fontTable.fontVersion, fontTable.isCustomFont)
            } else null
        } else null
        // Returns null when neither colours nor font could be rebuilt, matching a save with no
        // theme config.
        if (zcUIModeConfig != null || fontConfig != null) {
            themeConfig = ZCAppThemeConfig(zcUIModeConfig, fontConfig)
        }
        return themeConfig
    }

    private fun getPortalInfo(appInfoFromDb: ApplicationDetailsFromDBWithoutSections): PortalInfo? {
        return if (appInfoFromDb.portalInfoTable != null) {
            val portalInfoTable = appInfoFromDb.portalInfoTable
            // Throws NullPointerException if the portal row exists but its from_email column is
            // null.
            PortalInfo(portalInfoTable!!.from_email!!)
        } else {
            null
        }
    }

    companion object {
        /**
         * Every ZCApplication-based lookup in this class goes through here, so the same app can be
         * found by id or by owner and link name.
         */
        fun resolveAppId(database: ZCDatabase, zcApp: ZCApplication): String? {
            // An application id of "-1" means the app is known only by its owner and link name
            return if (zcApp.applicationID == "-1") {
                resolveAppIdUsingLinkName(database, zcApp.appOwner!!,
                    zcApp.appLinkName!!, zcApp.currentEnvironment)
            } else {
                resolveAppIdUsingAppId(database, zcApp.applicationID, zcApp.currentEnvironment)
            }
        }

        /**
         * For production, the id comes from the app table by owner and link name. Otherwise the
         * mapping table supplies the production app id, which resolveAppIdUsingAppId then maps to
         * this environment's id, so a non-production lookup needs two mapping hits.
         */
        fun resolveAppIdUsingLinkName(database: ZCDatabase, appOwnerName: String,
                                      appLinkName: String, environment: ZCEnvironment): String? {
            val appId = if (environment == ZCEnvironment.PRODUCTION) {
                database.appDao().getApplicationId(appOwnerName, appLinkName)
            } else {
                database.productionAppMappingDao()
                    .getEnvironmentAppInfo(appOwnerName, appLinkName, environment)?.production_app_id
            }
            // Either lookup may miss, and the caller gets null instead of an exception.
            appId ?: return null
            return resolveAppIdUsingAppId(database, appId, environment)
        }

        fun resolveAppIdUsingAppId(database: ZCDatabase, appId: String, environment: ZCEnvironment): String? {
            // Production ids are returned without any database check, so an unknown production id
            // still resolves and later DAO queries decide whether anything is cached.
            if (environment == ZCEnvironment.PRODUCTION) {
                return appId
            }
            // Returns null when no row maps this production app id to the given environment.
            return database.productionAppMappingDao()
                .getEnvironmentAppId(appId, environment)
        }
    }
}
