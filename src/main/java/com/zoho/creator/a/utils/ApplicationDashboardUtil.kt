/*
 * Supports the application dashboard by loading app info, applying the app's language and theme
 * font, building the dashboard model, and adjusting section lists before display. Section lists
 * are changed in place: hidden sections are dropped, approval components get icons, and an
 * "Others" section of type -1 may be appended. Other helpers report offline or failed entry
 * counts, match an application from a list, and record accessed components. The only shared state
 * is a coroutine scope that runs those inserts one at a time.
 */
package com.zoho.creator.a.utils

import android.app.Activity
import android.content.Context
import android.database.SQLException
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.FontDownloadManager
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.appdashboard.AppMenuDashboardBasedDashboardModel
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ApplicationDashboardUtil {
    const val TOOLBAR_HEIGHT = 65
    const val TOOLBAR_NORMAL_HEIGHT = 56

    private const val LOG_TAG = "Application Util"

    /**
     * One-thread IO dispatch runs inserts one after another in launch order, and SupervisorJob
     * keeps one failed insert from cancelling the scope for later launches.
     */
    private val accessedComponentInsertScope: CoroutineScope =
        CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())

    /**
     * The stored language is registered before the app info fetch. Section info is applied only
     * when the repository returns a list. A ZCException from the font download is logged and
     * swallowed, while other exceptions reach the caller.
     */
    suspend fun fetchAndSetAppInfo(context: Context, zcApp: ZCApplication, fetchFromCache: Boolean) {
        setAppLanguage(context, zcApp)

        val sectionList =
            ZOHOCreator.getAppInfoRepository().getAppInfo(zcApp, fetchFromCache)
        if (sectionList != null) {
            com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil.setSectionListInfoToObject(zcApp, sectionList)
        }
        CustomerPortalUtil.storeAppThemeColorInCustomerPortalPreference(
            context,
            zcApp.themeColor
        )
        zcApp.themeConfig?.fontConfig?.let { fontConfig ->
            try {
                val fontDownloadManager =
                    FontDownloadManager(context, fontConfig)
                fontDownloadManager.startIfRequired()
            } catch (ex: ZCException) {
                Log.e(LOG_TAG, "Exception while fetching font ::: " + (ex.message ?: ""))
            }
        }
    }

    /**
     * Does nothing unless the user picked a language. If one is stored, a null appLinkName or
     * appOwner throws at the !! assertions.
     */
    fun setAppLanguage(context: Context, zcApp: ZCApplication) {
        val selectedLanguageFromSharedPreferences =
            MobileUtil.getUserSelectedLanguageFromSharedPreferences(context, zcApp)
        if (selectedLanguageFromSharedPreferences != null) {
            val appLinkName = zcApp.appLinkName!!
            val appOwner = zcApp.appOwner!!
            ZOHOCreator.setSelectedLanguageForApplication(
                appLinkName, appOwner, selectedLanguageFromSharedPreferences
            )
        }
    }

    /**
     * The cache flag becomes !isNetworkAvailable || fetchFromCache, so offline calls always read
     * the cache; offline with fetchFromCache false still passes true. A null zcApp throws at
     * zcApp!!.
     */
    @Throws(ZCException::class)
    suspend fun getSectionListForUser(context: Context?, zcApp: ZCApplication?, spaceId : String?,
                                      isNetworkAvailable : Boolean, fetchFromCache : Boolean) : AppDashboardModel {
        return AppDashboardModelUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isNetworkAvailable,
                zcApp!!, ZOHOCreator.getApplicationDashboard(
                    zcApp, spaceId, isNetworkAvailable,
                    !isNetworkAvailable || fetchFromCache, fetchFromCache));
    }
    fun applyTranslation(activity: ZCBaseActivity, zcApplication: ZCApplication?) {
        if (zcApplication == null) {
            return
        }

        val zcActivity = activity as Activity
        // Locale.US always gives "en", so that is the fallback language, whatever the device
        // locale.
        val deviceLanguage = Locale.US.getLanguage()
        val selectedLanguageCode = MobileUtil.getLanguageCode(zcApplication, deviceLanguage, zcActivity)!!
        // Worked case: "en_fr" gives first "en" and second "fr", while "de" gives first "de" and
        // second "en". Splitting on "_" this way keeps a trailing empty piece, so "fr_" makes the
        // second code an empty string.
        val languageCodes = selectedLanguageCode.split("_")

        val firstLanguageCode = languageCodes[0]
        val secondLanguageCode = if (languageCodes.size >= 2) languageCodes[1] else deviceLanguage

        MobileUtil.addTranslationEvent(zcActivity, secondLanguageCode, firstLanguageCode, zcApplication.appLinkName, zcApplication.appOwner)
        MobileUtil.changeLang(secondLanguageCode, zcActivity, zcApplication)
        ZCBaseUtil.recreateSearchOperatorMap(activity)
    }

    /**
     * Returns null when there is no record DB helper or no offline_action table. Online it counts
     * failed entries, and offline it counts unsynced ones. An SQLException leaves the count at 0.
     */
    fun getOfflineEntriesDetails(context: Context): ApplicationDashboardViewModel.OfflineEntryDataModel? {
        val zcRecordsDBHelper = ZOHOCreator.getRecordDBHelper() ?: return null
        val offlineActionTable = "offline_action"
        if (!zcRecordsDBHelper.isTableAvailable(offlineActionTable)) return null

        val isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(context)
        var offlineUnsyncedEntriesCount = 0
        try {
            offlineUnsyncedEntriesCount =
                if (isNetworkAvailable) zcRecordsDBHelper.getAllFailedEntriesCount() else zcRecordsDBHelper.getOfflineUnsyncedEntriesCount()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        val offlineEntryDataModel =
            ApplicationDashboardViewModel.OfflineEntryDataModel(offlineUnsyncedEntriesCount,isNetworkAvailable)
        // A component reference is looked up only for exactly one entry. The filter drops empty
        // lists, so index 0 exists, but HashMap key order decides which list comes first.
        if (offlineUnsyncedEntriesCount == 1) {
            val compHashMapForOffline =
                zcRecordsDBHelper.getOfflinedComponentList(isNetworkAvailable)
            val filterComponentsHashMap =
                ApplicationDashboardUtil.filterComponentsHashMap(
                    compHashMapForOffline,
                    isNetworkAvailable
                )

            // Only the first component list is used for the single-entry reference
            for (linkName in filterComponentsHashMap.keys) {
                val componentObjects = filterComponentsHashMap[linkName] as ArrayList<ZCComponent>
                val componentObject: ZCComponent? =
                    componentObjects[0]
                offlineEntryDataModel.singleComponentReference = componentObject
                break
            }
        }
        return offlineEntryDataModel
    }

    /**
     * The index steps back after each removal so the element shifted into that slot is also
     * checked. For [hidden A, hidden B, C], positions go 0, 0, 0, 1 and only C remains.
     * Non-ZCSection entries are always kept.
     */
    fun removeEmptySection(zcSections: MutableList<AppMenuSection>) {
        var sectionPos = 0
        while (sectionPos < zcSections.size) {
            val section = zcSections[sectionPos]
            if (section is ZCSection)
                if (section.isAllComponentsHidden || section.isHidden) {
                    zcSections.removeAt(sectionPos)
                    sectionPos--
                }
            sectionPos++
        }
    }

    fun addOtherSectionsToZCSections(
        activity: AppCompatActivity, zcApp: ZCApplication,
        zcSections: MutableList<AppMenuSection>
    ) {
        // Approval icons are set on the existing sections before the settings section is appended.
        addApprovalTasksSectionToZCSections(activity, zcApp, zcSections)
        addSettingsSectionToZCSections(activity, zcApp, zcSections)
    }

    private fun addSettingsSectionToZCSections(
        activity: AppCompatActivity,
        zcApp: ZCApplication, zcSections: MutableList<AppMenuSection>
    ) {
        // The "Others" section is built only when sections exist and the network is up. It is
        // appended only if translation type is "3" or the app references a connection; otherwise
        // it is discarded. Its type -1 is what isSettingsSectionAdded searches for.
        if (zcSections.size > 0 && ZCBaseUtil.isNetworkAvailable(activity)) {
            val sectionName = activity.getString(R.string.sectionsettings_label_others)
            // Helper "Others" section of type -1 holding the settings component
            val zcSection = ZCSection(zcApp, "-9876543210", "zc_mobile_-9876543210", sectionName,
                    -1, false, null)
            val helperComponentList = emptyList<ZCComponent>().toMutableList()
            if ((zcApp.translation != null && zcApp.translation!!.translationType == "3") ||
                zcApp.isConnectionReferenced) {
                val settingsLabel = activity.getString(R.string.ui_label_settings)
                helperComponentList.add(ZCComponent(zcApp,ZCComponentType.SETTINGS,
                    settingsLabel, "Settings"))
                zcSection.addComponents(helperComponentList)
                zcSections.add(zcSection)
            }
        }
    }

    /**
     * App-menu dashboards always report true. Section-based ones report true only if some section
     * has type -1, and a null section list gives false.
     */
    fun isSettingsSectionAdded(appDashboardModel : AppDashboardModel) : Boolean {
        return when(appDashboardModel) {
            is AppMenuDashboardBasedDashboardModel -> true
            is SectionBasedDashboardModel -> isSettingsSectionAdded(appDashboardModel.sectionList);
        }
    }

    private fun isSettingsSectionAdded(sectionList : List<AppMenuSection>?) : Boolean {
        sectionList?.forEach { appMenuSection ->
            if(appMenuSection.type == -1)
                return true
        }
        return false
    }

    /**
     * Only the first approval section is changed. Each ZCComponent gets the pending icon if its
     * type is APPROVALS_PENDING and the completed icon otherwise. Non-component items are skipped.
     */
    private fun addApprovalTasksSectionToZCSections(
        context: Context, zcApp: ZCApplication,
        zcSections: List<AppMenuSection>
    ) {
        val section = zcSections.firstOrNull { section -> section is ZCSection && section.isSectionFromApproval } as ZCSection?
        section?.let {
            val componentsIterator: Iterator<Any> = it.components.iterator()
            while (componentsIterator.hasNext()) {
                val componentObj = componentsIterator.next()
                if (componentObj is ZCComponent) {
                    if (componentObj.type == ZCComponentType.APPROVALS_PENDING)
                        componentObj.setIconUnicodeValue(context.getString(R.string.icon_pending), 2)
                    else
                        componentObj.setIconUnicodeValue(context.getString(R.string.icon_completed), 2)
                }
            }
        }
    }

    /**
     * Both branches keep only components whose offlineEntriesCount is above zero, and a key whose
     * list ends up empty is left out. For example, {a: [x(0), y(2)], b: [z(0)]} gives {a: [y]}. A
     * key mapped to null throws at components!!.
     */
    fun filterComponentsHashMap(
        compHashMapForOffline: HashMap<String, List<ZCComponent>>,
        isFailedEntries: Boolean
    ): HashMap<String, List<ZCComponent>> {
        val filteredHashMap = HashMap<String, List<ZCComponent>>()
        for (key in compHashMapForOffline.keys) {
            val components = compHashMapForOffline[key]

            val finalComponentList = ArrayList<ZCComponent>()
            for (componentObject in components!!) {
                if (isFailedEntries) {
                    if (componentObject.offlineEntriesCount > 0) finalComponentList.add(
                        componentObject
                    )
                } else {
                    if (componentObject.offlineEntriesCount > 0) finalComponentList.add(
                        componentObject
                    )
                }
            }
            if (finalComponentList.size > 0) {
                filteredHashMap[key] = finalComponentList
            }
        }
        return filteredHashMap
    }

    fun getZCApplicationObjectForCurrentApplication(
        appList: List<ZCApplication>?,
        appOwner: String,
        appLinkName: String,
        appDisplayName: String?
    ): ZCApplication {
        // This placeholder, built from the given owner and link name, is returned when nothing
        // matches. A null display name becomes "".
        var zcApp = ZCApplication(appOwner, appDisplayName ?: "", appLinkName, false, null)
        if (appList != null && appList.size > 0) {
            // The loop does not stop at a match, so with duplicate owner and link pairs the last
            // matching application wins.
            for (application in appList) {
                if (application.appOwner == appOwner && application.appLinkName == appLinkName) {
                    zcApp = application
                }
            }
        }
        return zcApp
    }

    /**
     * Picks the language the same way as applyTranslation but records no translation event.
     * dropLastWhile removes trailing empty pieces, so "fr_" yields ["fr"] and the second code
     * falls back to "en".
     */
    fun doTranslationRelatedWork(activity: ZCBaseActivity, zcApplication: ZCApplication?) {
        if (zcApplication == null) {
            return
        }

        val zcActivity = activity as Activity
        val deviceLanguage = Locale.US.getLanguage()
        val selectedLanguageCode = MobileUtil.getLanguageCode(zcApplication, deviceLanguage, zcActivity)!!
        val languageCodes = selectedLanguageCode.split("_".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        val firstLanguageCode = languageCodes[0]
        val secondLanguageCode = if (languageCodes.size >= 2) languageCodes[1] else deviceLanguage

        MobileUtil.changeLang(secondLanguageCode, zcActivity, zcApplication)
        ZCBaseUtil.recreateSearchOperatorMap(activity)
    }

    /**
     * Returns at once, and the insert runs later on the single-thread scope. Settings and global
     * search components are never recorded. A null demo user id is passed when there is no demo
     * user.
     */
    fun insertAccessedComponents(context: Context, zcComponent : ZCComponent) {
        accessedComponentInsertScope.launch {
            if(zcComponent.type != ZCComponentType.SETTINGS && zcComponent.type != ZCComponentType.GLOBAL_SEARCH)
                MobileUtil.insertAccessedComponents(context, zcComponent.zcApp.appName,
                    zcComponent.zcApp.currentEnvironment, zcComponent.zcApp.currentDemoUser?.id, zcComponent)
        }
    }
}
