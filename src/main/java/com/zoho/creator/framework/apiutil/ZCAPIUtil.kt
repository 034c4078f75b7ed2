/*
 * Exposes one static facade that passes setup, portal, application and push-notification calls on
 * to ZOHOCreator and ZCConfigBuilder. Most suspend methods wrap the outcome in a ZCResult: the
 * value with a null error on success, or a null value with the caught ZCException on failure, so
 * callers check the result instead of catching. When ZOHOCreator.configuredApplication is set, it
 * decides which application the details lookup uses. The restrictAccessForConfiguredApplication
 * overloads throw for a form or component of any other application. The @JvmStatic marks let Java
 * callers reach these members as static methods.
 */
package com.zoho.creator.framework.apiutil

import android.content.Context
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCConfigBuilder
import com.zoho.creator.framework.utils.ZCResult
import com.zoho.creator.framework.utils.ZOHOCreator

object ZCAPIUtil {

    // region OAuth & Initialization

    @JvmStatic
    suspend fun getZohoUser(): ZCResult<ZOHOUser> {
        // Only ZCException is turned into a failed result; any other exception thrown inside
        // reaches the caller unchanged.
        try {
            var zohoUser = ZOHOCreator.getZohoUser(true)
            if (zohoUser == null) {
                // No stored user yet: fetch the details through OAuth and remember them
                zohoUser = ZOHOUser("", "", ArrayList(1), "", "")
                // If this OAuth call throws, setZOHOUser below is skipped, so no user is stored
                // and the exception becomes the failed result.
                zohoUser.setZohoUserDetailsForOAuth(true,true)
                ZOHOUser.setZOHOUser(zohoUser)
            }

            return ZCResult(zohoUser,null)
        } catch (zcException: ZCException) {
            return ZCResult(null,zcException)
        }
    }

    @JvmStatic
    fun initialize(context: Context) {
        ZOHOCreator.initialize(context)
    }

    @JvmStatic
    fun setOAuthHelper(zcOAuthHelper: ZCOauthHelper) {
        ZOHOCreator.setOAuthHelper(zcOAuthHelper)
    }

    @JvmStatic
    fun setDefaultAccountsDomain(defaultAccountsDomain: String) {
        ZOHOCreator.setDefaultAccountsDomain(defaultAccountsDomain)
    }

    @JvmStatic
    fun setDefaultCreatorDomain(defaultCreatorDomain: String) {
        ZOHOCreator.setDefaultCreatorDomain(defaultCreatorDomain)
    }

    // endregion

    // region Portal & Application Details

    @JvmStatic
    suspend fun getPortalDetails(portalUrl: String): ZCResult<ZCPortal> {
        try {
            val zcPortal = ZOHOCreator.getPortalDetailsNew(portalUrl)
            return ZCResult(zcPortal,null)
        } catch (zcException: ZCException) {
            return ZCResult(null,zcException)
        }
    }
    @JvmStatic
    suspend fun getApplicationDetails(zcApp: ZCApplication?): ZCResult<AppDashboardModel> {
        try {

            val configuredZCApplication = ZOHOCreator.configuredApplication
            // A configured application always takes precedence over the passed one
            val zcApplication = if (configuredZCApplication!=null && (zcApp == null || configuredZCApplication.appOwner != zcApp.appOwner || configuredZCApplication.appLinkName != zcApp.appLinkName)) {
                configuredZCApplication
            }
            else
            {
                zcApp
            }

            // With no configured application and a null argument, the !! throws a
            // NullPointerException, which the ZCException catch does not turn into a result.
            val appDashboardModel = ZOHOCreator.getSelectedApplicationDetails(zcApplication!!,true)
            return ZCResult(appDashboardModel,null)
        } catch (zcException: ZCException) {
            return ZCResult(null,zcException)
        }
    }

    @JvmStatic
    suspend fun getApplicationDetails(appOwnerName:String,appLinkName:String): ZCResult<AppDashboardModel> {
        // A configured application wins, and the two arguments are then ignored. Otherwise
        // appLinkName fills both the second and the third constructor argument.
        val zcApp = ZOHOCreator.configuredApplication ?: ZCApplication(appOwnerName,appLinkName,appLinkName,false,null)
        return getApplicationDetails(zcApp)
    }

    /**
     * As for a component: a form of another application than the configured one is refused.
     */
    fun restrictAccessForConfiguredApplication(zcForm: ZCForm?) {
        val configuredZCApplication = ZOHOCreator.configuredApplication
        // A null form, or no configured application, passes without any check.
        if (configuredZCApplication != null && zcForm != null) {
            // Applications are matched only by owner and link name. The error code 2 is the same
            // one the component overload uses.
            if (configuredZCApplication.appOwner != zcForm.zcApp.appOwner || configuredZCApplication.appLinkName != zcForm.zcApp.appLinkName) {
                throw ZCException("Configured application & passed ZCForm app details mismatch", 2)
            }
        }
    }

    fun restrictAccessForConfiguredApplication(zcComponent: ZCComponent?) {
        val configuredZCApplication = ZOHOCreator.configuredApplication

        if (configuredZCApplication!=null && zcComponent!= null) {

            if (configuredZCApplication.appOwner != zcComponent.zcApp.appOwner || configuredZCApplication.appLinkName != zcComponent.zcApp.appLinkName) {
                throw ZCException("Configured application & passed ZCComponent app details mismatch",2)
            }
        }
    }

    @JvmStatic
    fun setPortalDetails(appOwnerName: String, appLinkName: String, portalUrl: String, portalId: Long) {
        // The builder takes the portal id first, unlike this method's argument order, and the
        // chain ends in build().
        ZCConfigBuilder.getZCConfigBuilder().setPortalDetails(portalId, portalUrl, appOwnerName, appLinkName).build()
    }

    @JvmStatic
    fun clearPortalDetails() {
        // Unlike setPortalDetails, this chain does not call build().
        ZCConfigBuilder.getZCConfigBuilder().clearPortalDetails()
    }

    // endregion

    // region Push Notification

    @JvmStatic
    suspend fun registerForPushNotification(
        context: Context,
        registrationToken: String,
        sharedBy: String
    ): ZCResult<Boolean> {
        try {
            // The third argument is always null here.
            val zcBoolean = ZOHOCreator.registerPushNotification(context,registrationToken,null,sharedBy)
            return ZCResult(zcBoolean,null)
        } catch (zcException: ZCException) {
            return ZCResult(null,zcException)
        }
    }

    @JvmStatic
    suspend fun unregisterPushNotification(
        context: Context,
        sharedBy: String
    ) {
        // Nothing is returned and nothing is caught, so a ZCException from unregistering reaches
        // the caller, unlike in registerForPushNotification.
        ZOHOCreator.unRegisterPushNotification(context,sharedBy)

    }

    @JvmStatic
    fun isCreatorNotification(notificationDataMap: Map<String, String>): Boolean {
        // Works on the raw data map of an incoming push message, the same map that
        // getZCNotification takes.
        return ZOHOCreator.isCreatorNotification(notificationDataMap)
    }

    @JvmStatic
    fun getZCNotification(notificationDataMap: Map<String, String>): ZCPushNotification {
        // If the parser returns null, the !! throws a NullPointerException instead of returning a
        // value.
        return ZOHOCreator.parsePushNotification(notificationDataMap)!!
    }

    @JvmStatic
    suspend fun getNotificationList(zuid: String,sharedBy: String,appLinkName: String): ZCResult<ZCNotificationListInfo> {
        try {
            // The last flag is fixed to false for every call through this facade.
            val zcNotificationListInfo = ZOHOCreator.getNotificationList(zuid,sharedBy,appLinkName,false)
            return ZCResult(zcNotificationListInfo,null)
        } catch (zcException: ZCException) {
            return ZCResult(null,zcException)
        }
    }

    @JvmStatic
    suspend fun getNotificationInfo(zcApp: ZCApplication,zcNotification: ZCNotification): ZCResult<ZCAbstractNotificationDetail> {
        try {
            // Only the notification's rfId and category are used, together with the given
            // application, to look up the details in notificationRepository.
            val zcAbstractNotificationDetail = ZOHOCreator.notificationRepository.getNotificationDetails(zcApp,zcNotification.rfId,zcNotification.category)
            return ZCResult(zcAbstractNotificationDetail,null)
        } catch (zcException: ZCException) {
            return ZCResult(null,zcException)
        }
    }

    // endregion

}
