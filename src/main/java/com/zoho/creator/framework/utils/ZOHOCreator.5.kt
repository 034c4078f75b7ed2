package com.zoho.creator.framework.utils

import android.content.Context
import android.os.Build
import android.util.Log
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.NotificationPreferenceRepository
import com.zoho.creator.framework.repository.NotificationRepository
import kotlin.jvm.JvmStatic

object ZOHOCreator {
    private var isCodeSignedApp: String? = null
    private lateinit var daggerAppComponent: AppComponent

    suspend fun unRegisterPushNotification(context: Context, sharedBy: String) {
        try {
            if (isPushNotificationRegistered(context)) {
                val deviceId = getPushNotificationDeviceId(context)
                if (!deviceId.isNullOrEmpty()) {
                    var insId = getInsIdFromPref(context)
                    // A missing install id is generated and stored before the call, so the
                    // unregister request always carries one.
                    if (insId.isNullOrEmpty()) {
                        insId = getPushNotificationInstallIdForRegistration()
                        storeInsIdInPref(context, insId)
                    }
                    val debugAppId =
                        context.getSharedPreferences("Login", Context.MODE_PRIVATE)
                            .getString("NotificationDebugBuildAppId", null)
                    val packageName = context.packageName
                    val versionRelease = Build.VERSION.RELEASE
                    val model = "${Build.BRAND} ${Build.MODEL}"
                    val codeSignedApp = isCodeSignedApp()
                    registerPushNotification(
                        insId = insId,
                        nfId = deviceId,
                        action = "unregister",
                        appOs = "AND",
                        appId = packageName,
                        sinfo = versionRelease,
                        nfChannel = "CNS",
                        dInfo = model,
                        codeSignedApp,
                        sharedBy
                    )
                    // The local registration keys are cleared only after the unregister call
                    // returns normally; a ZCException thrown by it skips this and leaves them in
                    // place.
                    context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                        .apply {
                            remove("notificationReg")
                            remove("RegistrationID")
                            remove("NotificationDebugBuildAppId")
                            remove("pushNotificationVersion")
                            apply()
                        }
                }
            }
        } catch (e: ZCException) {
            Log.e(
                "ZOHO Creator",
                e.message ?: ""
            )
        } finally {
            // The install id is removed from this store whether or not unregistration succeeded or
            // even ran, so the next registration starts without a stored one.
            context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE).edit()
                .remove("insId")
                .apply()
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun enablePushNotificationForReport(
        zcComponents: List<ZCComponent>,
        zcApp: ZCApplication,
        action: String
    ): HashMap<String, Boolean> {
        return enablePushNotificationForReportV2(zcApp, zcComponents, action)
    }

    @Throws(ZCException::class)
    private suspend fun enablePushNotificationForReportV2(
        application: ZCApplication, zcComponentsList: List<ZCComponent>, action: String
    ): HashMap<String, Boolean> {
        // Only the first component is used to build the URL and key the result, so an empty list
        // throws IndexOutOfBoundsException and later components are ignored.
        var url = zcComponentsList[0].let {
            ZCURLNew.getEnableDisablePushNotificationForReportURLV2(application, it.componentLinkName)
        }
        val componentNotificationStatusMap = HashMap<String, Boolean>()

        // The action must be exactly "enable" or "disable"; any other value throws a ZCException
        // with code 2 before any request is sent.
        val isEnableResponseSuccess = when (action) {
            "enable" -> {
                val response = NetworkUtil.postURLUsingPostMethod(url, "")
                JSONParserNew.parsePushNotificationEnableResponseForReport(response)
            }

            "disable" -> {
                val response = NetworkUtil.postURLUsingDeleteMethod(url, "")
                JSONParserNew.parsePushNotificationDisableResponseForReport(response)
            }

            else -> {
                throw ZCException(getResourceString().getString("an_error_has_occured"), 2)
            }
        }

        // The map always holds a single entry keyed by the first component's link name, whose
        // value is the parsed success flag.
        componentNotificationStatusMap[zcComponentsList[0].componentLinkName] = isEnableResponseSuccess
        return componentNotificationStatusMap
    }

    /**
     * @throws ZCException If network error occurs or some other error has occurred.
     */

    @Throws(ZCException::class)
    suspend fun getNotificationList(
        loginUserId: String?, sharedBy: String?, appLinkName: String?,
        fetchFromCache: Boolean
    ): ZCNotificationListInfo {
        // All four arguments are ignored; this always fetches the first page with no filter.
        return getNotificationListNew(null, null)
    }

    /**
     * Returns notification repository
     */

    val notificationRepository: NotificationRepository
        get() {
            // The component must be initialised before first access, or lateinit throws
            // UninitializedPropertyAccessException.
            return daggerAppComponent.getNotificationRepository()
        }

    val notificationPreferenceRepository: NotificationPreferenceRepository
        get() {
            return daggerAppComponent.getNotificationPreferenceRepository()
        }

    suspend fun getNotificationCount(fetchFromCache: Boolean): Int {
        var zcApplication: ZCApplication? = null
        // In a code-signed app the call is scoped to the configured application; otherwise null is
        // passed and the repository decides the scope.
        if (isCodeSignedApp()) {
            zcApplication = requireZCApplicationFromAppConfig()
        }
        return daggerAppComponent.getNotificationRepository().getNotificationCount(zcApplication)
    }

    suspend fun updateNotificationCount(): Boolean {
        var zcApplication: ZCApplication? = null
        if (isCodeSignedApp()) {
            zcApplication = requireZCApplicationFromAppConfig()
        }
        return daggerAppComponent.getNotificationRepository().updateNotificationCount(zcApplication)
    }

    /**
     * @throws ZCException If network error occurs or some other error has occurred.
     * @param lastNotificationId - The newsfeed id after which list of notification to be fetched else null, if notifications has to fetch from beginning.
     */

    suspend fun getNotificationListNew(
        lastNotificationId: String?,
        filter: NotificationFilter?
    ): ZCNotificationListInfo {
        var workspaceId: String? = null
        var applicationId: String? = null
        // Workspace and application ids stay null unless the app is code-signed, so the list is
        // not limited to one application otherwise.
        if (isCodeSignedApp()) {
            val zcApplication = requireZCApplicationFromAppConfig()
            workspaceId = zcApplication.getWorkspaceId()
            applicationId = zcApplication.getApplicationID()
        }
        return daggerAppComponent.getNotificationRepository().
            getNotificationList(workspaceId, applicationId, lastNotificationId, filter)
    }

    /**
     * Returns notification details based on notification type.
     * @throws ZCException If network error occurs or some other error has occurred.
     */

    suspend fun getNotificationDetails(
        notificationId: String?,
        zcNotificationCategory: ZCNotificationCategory?
    ): ZCAbstractNotificationDetail {
        var zcApplication: ZCApplication? = null
        if (isCodeSignedApp()) {
            zcApplication = requireZCApplicationFromAppConfig()
        }
        val abstractNotificationsDetail =
            daggerAppComponent.getNotificationRepository().getNotificationDetails(
                zcApplication, notificationId, zcNotificationCategory
            )
        // App info is applied to the detail before it is returned, so callers receive it already
        // filled in where required.
        setAppInfoIfRequired(abstractNotificationsDetail)
        return abstractNotificationsDetail
    }

    /**
     * Returns the app filters for the notification list.
     * @throws ZCException If network error occurs or some other error has occurred.
     */
    suspend fun getNotificationAppListFilter(): List<NotificationAppFilter?> {
        // Unlike the other notification calls, this one is never scoped to the configured
        // application.
        return daggerAppComponent.getNotificationRepository().getNotificationFilters()
    }

    suspend fun markAllNotificationAsRead(): Boolean {
        var zcApplication: ZCApplication? = null
        if (isCodeSignedApp()) {
            zcApplication = requireZCApplicationFromAppConfig()
        }
        return daggerAppComponent.getNotificationRepository().markAllNotificationAsRead(zcApplication)
    }
}
