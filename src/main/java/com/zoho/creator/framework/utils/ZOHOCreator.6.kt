package com.zoho.creator.framework.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.detail.ApprovalNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractApplicationNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractComponentNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.AIAppCreationRepository
import com.zoho.creator.framework.repository.FontInfoRepository
import com.zoho.creator.framework.repository.WorkSpaceRepository
import com.zoho.creator.framework.repository.ZCAppListRepository
import com.zoho.creator.framework.user.ZOHOUser
import java.util.HashMap
import kotlin.math.min
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

object ZOHOCreator {

    /**
     * This must be assigned before any repository or notification call. Otherwise lateinit access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var daggerAppComponent: AppComponent

    private var mobileInterface: MobileInterface? = null
    private var isCodeSignedApp: String? = null
    private var scope: String? = null
    private var portalDownMsg: String? = null
    private var deviceType = -1
    private var isDeviceTypeSet = false

    suspend fun markReadOrUnReadNotification(notification: ZCNotification): Boolean {
        // The status is read before the call so the toggle flips what the server was asked to
        // change. The local flag only changes when the repository reports success, so a failure
        // leaves the notification as it was.
        val currentReadStatus = notification.isRead()
        // For code-signed apps the call is scoped to the configured application. Otherwise null is
        // passed.
        val application = if (isCodeSignedApp()) requireZCApplicationFromAppConfig() else null
        val result = daggerAppComponent.getNotificationRepository().markNotificationReadOrUnRead(application, notification)
        if (result) {
            notification.setRead(!currentReadStatus)
        }
        return result
    }

    suspend fun clearNotification(notification: ZCNotification): Boolean {
        // Same application scoping as for the read toggle: the configured application for
        // code-signed apps, null otherwise.
        val application = if (isCodeSignedApp()) requireZCApplicationFromAppConfig() else null
        return daggerAppComponent.getNotificationRepository().markClearNotification(application, notification)
    }

    private suspend fun setAppInfoIfRequired(zcAbstractNotificationDetail: ZCAbstractNotificationDetail) {
        // Only application-level notifications load component info. Any other detail type is left
        // untouched.
        if (zcAbstractNotificationDetail is AbstractApplicationNotification) {
            val zcApplication = zcAbstractNotificationDetail.getApplicationObject()
            if (zcAbstractNotificationDetail is AbstractComponentNotification) {
                val componentLinkName = zcAbstractNotificationDetail.getCompLinkName()
                // A component link name takes precedence. The preferred report list is only used
                // when there is no link name, and an empty list still triggers a lookup with no
                // names.
                if (componentLinkName != null) {
                    val zcComponent = zcAbstractNotificationDetail.getComponentObject()
                    getComponentRepository().fetchAndSetComponentInfoToComponentIfRequired(zcComponent)
                } else if (zcAbstractNotificationDetail is AbstractReportNotification) {
                    val preferredReportList = zcAbstractNotificationDetail.getPreferredReportList()
                    if (preferredReportList != null) {
                        val list = mutableListOf<String>()
                        for (report in preferredReportList) {
                            list.add(report.getLinkName())
                        }
                        getComponentRepository().getComponentInfoUsingLinkName(zcApplication, list)
                    }
                }
            } else if (zcAbstractNotificationDetail is ApprovalNotification) {
                getComponentRepository().getComponentInfoUsingLinkName(zcAbstractNotificationDetail.getApplicationObject(), zcAbstractNotificationDetail.getFormLinkName(), false)
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getPushNotificationInstallIdForRegistration(): String {
        return getPushNotificationInstallIdForRegistrationV2()
    }

    @Throws(ZCException::class)
    private suspend fun getPushNotificationInstallIdForRegistrationV2(): String {
        val pushNotificationInstallIdURL = ZCURLNew.getPushNotificationInstallIdURLV2()
        val pushNotificationInstallIdResponse = NetworkUtil.postURLUsingPostMethod(pushNotificationInstallIdURL, "")
        // A parse result of null becomes an empty string, so callers must treat "" as "no install
        // id" rather than expect an exception.
        return JSONParserNew.parseGetInstallIdResponseV2(pushNotificationInstallIdResponse) ?: ""
    }

    fun isTablet(context: Context): Boolean {
        // Device type 3 denotes a tablet
        return if (isDeviceTypeSet) deviceType == 3 else isTabletInternal(context)
    }

    fun isTabletInternal(context: Context): Boolean {
        // getRealSize includes system decoration such as the navigation bar, so the width measured
        // here can be larger than the area an app window actually gets.
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        // Smallest screen width in dp
        val smallestWidthDp = min(point.x, point.y) / context.resources.displayMetrics.density
        // Example: a 1200x1920 panel at density 2.0 gives min(1200, 1920) / 2.0 = 600 dp, which
        // passes. A 1080x1920 panel at density 3.0 gives 360 dp and falls through to the layout
        // checks.
        if (smallestWidthDp >= 590) {
            return true
        }
        // Screens whose layout is flagged long, or undefined (neither long nor not-long), are
        // never treated as tablets here. Only a layout explicitly marked not-long goes on to the
        // size-class check.
        if ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK == Configuration.SCREENLAYOUT_LONG_NO).not()) {
            return false
        }
        return when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_XLARGE, Configuration.SCREENLAYOUT_SIZE_LARGE -> true
            else -> false
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getApplicationListSync(fetchFromCache : Boolean) : MutableList<ZCApplication> {
        // This blocks the calling thread until the list is fetched, so it must not be called on
        // the main thread.
        return runBlocking {
            return@runBlocking getApplicationList(fetchFromCache)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getApplicationList(fetchFromCache : Boolean) : MutableList<ZCApplication> {
        return getApplicationListRevamped(null, fetchFromCache)
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getApplicationList(workSpace : ZCWorkSpace?, fetchFromCache : Boolean) : MutableList<ZCApplication> {
        return getApplicationListRevamped(workSpace, fetchFromCache)
    }

    @Throws(ZCException::class)
    suspend fun getZohoUserObjectRevamped(isNetworkAvailable : Boolean) : ZOHOUser {
        // The repository takes an offline flag, so the network-availability argument is inverted
        // here.
        return daggerAppComponent.getUserRepository().getZohoUser(isNetworkAvailable.not())
    }

    @Throws(ZCException::class)
    suspend fun getApplicationListRevamped(workSpace: ZCWorkSpace?, fetchFromCache: Boolean): MutableList<ZCApplication> {
        val zcAppListRepository : ZCAppListRepository = daggerAppComponent.getZCAppRepository()
        val resultApps : MutableList<ZCApplication>? = zcAppListRepository.getApplicationList(workSpace, fetchFromCache)
        // A null result from the repository is turned into a ZCException with code 2. An empty
        // list is still returned as is.
        if (resultApps != null) {
            return resultApps
        } else {
            val errMsg = getResourceString().getString("an_error_has_occured")
            throw ZCException(errMsg, 2, "App List is empty")
        }
    }

    fun getWorkSpaceRepository() : WorkSpaceRepository {
        return daggerAppComponent.getWorkSpaceRepository()
    }

    fun getZCAppRepository() : ZCAppListRepository {
        return daggerAppComponent.getZCAppRepository()
    }

    fun getFontInfoRepository() : FontInfoRepository {
        return daggerAppComponent.getFontInfoRepository()
    }

    fun getAIAppCreationRepository() : AIAppCreationRepository {
        return daggerAppComponent.getAIAppCreationRepository()
    }

    @Throws(ZCException::class)
    private suspend fun getPortalDetailsResponseV2(
        portalAppIdOrPortalDomainName: String
    ): ZCPortal {
        // A bare domain or app id is given an https scheme, while an explicit http or https prefix
        // is kept as given. The original argument, not the normalised URL, is what gets passed to
        // the parser.
        val portalDetailsUrlLatest = if (portalAppIdOrPortalDomainName.startsWith("https://") || portalAppIdOrPortalDomainName.startsWith("http://")) {
            portalAppIdOrPortalDomainName
        } else {
            "https://$portalAppIdOrPortalDomainName"
        }
        val portalDetailsURL = ZCURLNew.getPortalDetailsV2(portalDetailsUrlLatest)
        val response = NetworkUtil.postURLUsingGETMethod(portalDetailsURL, "Portal Details API")
        return JSONParserNew.parsePortalDetailsV2(portalAppIdOrPortalDomainName, response)
    }

    @Throws(ZCException::class)
    suspend fun getPortalDetailsNew(portalAppIdOrPortalDomainName: String): ZCPortal {
        return getPortalDetailsResponseV2(portalAppIdOrPortalDomainName)
    }

    fun setCustomerPortalDownMsg(portalDownMsg: String) {
        this.portalDownMsg = portalDownMsg
    }

    fun addJAnalyticsNonFatelException(customMsgToAppend : String, exception: Throwable) {
        // All analytics calls are silently dropped while no MobileInterface is set.
        mobileInterface?.addJAnalyticsNonFatelException(customMsgToAppend, exception)
    }

    fun addJAnalyticsEvent(eventId : Int) {
        mobileInterface?.addJAnalyticsEvent(eventId)
    }

    fun addJAnalyticsEvent(eventId : Int, customProperty : HashMap<String, String>?) {
        mobileInterface?.addJAnalyticsEvent(eventId, customProperty)
    }

    fun addJAnalyticsNonFatalException(customMsgToAppend: String, throwable: Throwable?) {
        mobileInterface?.addJAnalyticsNonFatelException(customMsgToAppend, throwable)
    }

    fun addJAnalyticsNonFatalException(customMsgToAppend: String, throwable: Throwable, customProperty: JSONObject) {
        mobileInterface?.addJAnalyticsNonFatalException(customMsgToAppend, throwable, customProperty)
    }

}
