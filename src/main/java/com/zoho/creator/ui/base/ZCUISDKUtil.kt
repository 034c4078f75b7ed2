/*
 * Public entry points that let a host app show Creator UI: an app listing screen, an application
 * dashboard, components launched as activities or returned as fragments, logout, and URL opening.
 * Nearly every entry path first runs doInitialWorkWhileLoadingScreen. Outside a PortalAppConfig,
 * it then replaces the caller's application with ZOHOCreator.configuredApplication when they
 * differ, and rejects components that belong to another app. Object-wide state (the custom theme
 * flag, clientHelper and zcCallbackHelper) is set by the host and read on later calls. All
 * fragment builders funnel into one five-argument overload, which attaches an HTML tag, a result
 * callback and a component session id.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCAppLogoutListener
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.SubmitHandler
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.model.components.report.ZCReportType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.interfaces.ZCClientHelper
import com.zoho.creator.ui.base.sdk.CreatorSDKClientOpenUrlInterceptorCallbackWrapper
import com.zoho.creator.ui.base.sdk.CreatorSDKOpenUrlUtilCallback
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement

import kotlin.jvm.JvmStatic

object ZCUISDKUtil {
  // Configuration will be false, if the user doesn't configured any custom theme color
  // Subsequently don't override the theme color value from the application object
  // Otherwise, assign the custom theme color value
  private var isCustomThemeColorConfigured = false

  @JvmStatic
  var clientHelper: ZCClientHelper? = null

  /**
   * Stored only through setZCCallbackHelper and read only through getZCCallbackHelper.
   */
  private var zcCallbackHelper: ZCCallbackHelper? = null

  /**
   * Shared setup run before any screen, fragment or URL is produced. It records that startup
   * variables were set during launch, then pins ZCTheme.layoutType to 1 so later UI code sees that
   * layout.
   */
  private fun doInitialWorkWhileLoadingScreen() {
    ZCBaseUtilKt.setAppStartupVariablesDuringLaunchActivity(true)
    // The write happens only when the value differs, so repeated calls change nothing.
    if (ZCTheme.layoutType != 1) {
      ZCTheme.layoutType = (1)
    }
  }

  @JvmStatic
  fun setIsCustomThemeColorConfigured(isCustomThemeColorConfigured: Boolean) {
    this.isCustomThemeColorConfigured = isCustomThemeColorConfigured
  }

  @JvmStatic
  fun logout(activity: Activity, skipConfirmDialog: Boolean, logoutListener: ZCAppLogoutListener) {
    // This returns nothing, so the caller learns the logout result only through logoutListener.
    // skipConfirmDialog is forwarded unchanged.
    ZCBaseUtilKt.signOutAsync(activity, null, skipConfirmDialog, null, false, logoutListener)
  }

  @JvmStatic
  fun openAppListingScreen(activity: Activity) {
    // Under a portal configuration no listing screen opens, and even the shared setup work is
    // skipped.
    if (ZOHOCreator.getAppConfig() is PortalAppConfig) {
      return
    }
    doInitialWorkWhileLoadingScreen()
    val secondActivity = ZCBaseUtilKt.getIntentForCreatorDashboard(activity)
    activity.startActivity(secondActivity)
  }

  @JvmStatic
  fun getFragmentViewForAppListingScreen(): Fragment? {
    // Callers must handle the null returned under a portal configuration.
    if (ZOHOCreator.getAppConfig() is PortalAppConfig) {
      return null
    }
    doInitialWorkWhileLoadingScreen()
    return ZCBaseUtilKt.getFragmentForCreatorDashboard()
  }

  @JvmStatic
  fun openApplicationDashboardScreen(activity: Activity, zcApplication: ZCApplication?) {
    // The parameter is shadowed so it can be replaced by the configured application below.
    var zcApplication: ZCApplication? = zcApplication
    doInitialWorkWhileLoadingScreen()
    val configuredApplication: ZCApplication? = ZOHOCreator.configuredApplication
    // If configured application is available, validate the application details with configured application
    if (configuredApplication != null && (zcApplication == null || configuredApplication.appOwner != zcApplication.appOwner || configuredApplication.appLinkName != zcApplication.appLinkName)) {
      // Example: the caller passes owner A, app x while the configured app is owner A, app y, so y
      // is used. A null argument also falls back to the configured app. Unlike openComponent, this
      // check runs even under a portal configuration.
      zcApplication = configuredApplication
    }
    // When the flag is set, zcApplication must be non-null at this point, meaning the caller
    // passed one or a configured app exists; otherwise the !! throws.
    if (isCustomThemeColorConfigured) {
      // Theme color value used when a custom theme color is configured
      zcApplication!!.themeColor = 1000
    }
    val secondActivity: Intent = ZCBaseUtilKt.getIntentForApplicationDashboard(activity, zcApplication!!)
    // A session is created for the resolved application, and its id travels as an intent extra for
    // the dashboard screen to look up.
    secondActivity.putExtra("ZC_APP_SESSION_ID", ZCAppSessionManagement.NO_REFERRER.createZCAppSession(zcApplication).objSessionId)
    activity.startActivity(secondActivity)
  }

  @JvmStatic
  @Throws(ZCException::class)
  fun openComponent(activity: Activity, zcApplication: ZCApplication?, zcComp: ZCComponent) {
    // This routes to the NavigableComponent overload, which carries the shared launch logic.
    openComponent(activity, zcApplication, zcComp as NavigableComponent)
  }

  @JvmStatic
  @Throws(ZCException::class)
  fun openComponent(activity: Activity, zcApplication: ZCApplication?, component: NavigableComponent) {
    var zcApplication: ZCApplication? = zcApplication
    doInitialWorkWhileLoadingScreen()
    // Under a portal configuration, both the application substitution and the ownership check are
    // skipped.
    if (ZOHOCreator.getAppConfig() !is PortalAppConfig) {
      val configuredApplication: ZCApplication? = ZOHOCreator.configuredApplication
      // If configured application is available, validate the application details with configured application
      if (configuredApplication != null && (zcApplication == null || configuredApplication.appOwner != zcApplication.appOwner || configuredApplication.appLinkName != zcApplication.appLinkName)) {
        zcApplication = configuredApplication
      }
      // This throws ZCException before anything is launched if the component's own app differs
      // from the configured one.
      restrictAccessForConfiguredApplication(component)
    }
    if (isCustomThemeColorConfigured) {
      zcApplication!!.themeColor = 1000
    }
    // Only the component is handed over, so the launch uses component.zcApp. The resolved
    // zcApplication matters here only for the theme override above.
    ZCBaseUtilKt.startComponentIntentForSDK(activity, null, component)
  }

  @JvmStatic
  @JvmOverloads
  @Throws(ZCException::class)
  fun getFragmentViewForComponent(activity: Activity, zcApp: ZCApplication, zcComp: ZCComponent, zcResultCallback: ZCResultCallback? = null): Fragment? {
    // The activity argument is not forwarded; the fragment is built from the application,
    // component and callback alone.
    return getFragmentViewForComponent(zcApp, zcComp, zcResultCallback)
  }

  @Throws(ZCException::class)
  private fun getFragmentViewForComponent(zcApp: ZCApplication, zcComp: ZCComponent, zcResultCallback: ZCResultCallback?): Fragment? {
    // The overloads chain down to the five-argument version, filling the missing submitHandler or
    // reportProperties with null.
    return getFragmentViewForComponent(zcApp, zcComp, null, null, zcResultCallback)
  }

  @Throws(ZCException::class)
  private fun getFragmentViewForComponent(zcApp: ZCApplication?, zcComp: ZCComponent, submitHandler: SubmitHandler?, zcResultCallback: ZCResultCallback?): Fragment? {
    return getFragmentViewForComponent(zcApp, zcComp, submitHandler, null, zcResultCallback)
  }

  @Throws(ZCException::class)
  private fun getFragmentViewForComponent(zcApp: ZCApplication?, zcComp: ZCComponent, reportProperties: ReportProperties?, zcResultCallback: ZCResultCallback?): Fragment? {
    return getFragmentViewForComponent(zcApp, zcComp, null, reportProperties, zcResultCallback)
  }

  @Throws(ZCException::class)
  private fun getFragmentViewForComponent(zcApp: ZCApplication?, zcComp: ZCComponent, submitHandler: SubmitHandler?, reportProperties: ReportProperties?, zcResultCallback: ZCResultCallback?): Fragment? {
    var zcApp: ZCApplication? = zcApp
    doInitialWorkWhileLoadingScreen()
    if (ZOHOCreator.getAppConfig() !is PortalAppConfig) {
      val configuredApplication: ZCApplication? = ZOHOCreator.configuredApplication
      if (configuredApplication != null && (zcApp == null || configuredApplication.appOwner != zcApp.appOwner || configuredApplication.appLinkName != zcApp.appLinkName)) {
        zcApp = configuredApplication
      }
      // The cast requires zcComp to be a NavigableComponent, as openComponent also assumes.
      restrictAccessForConfiguredApplication(zcComp as NavigableComponent)
    }
    if (isCustomThemeColorConfigured) {
      zcApp!!.themeColor = 1000
    }
    // Without reportProperties, the tag is built from null and its title is turned off. Report
    // callers that pass properties keep whatever hasTitle the tag derives from them.
    val zcHtmlTag = ZCHtmlTag(reportProperties)
    if (reportProperties == null) {
      zcHtmlTag.hasTitle = (false)
    }
    // This mutates the caller's component, so any tag it already carried is replaced.
    zcComp.zcHtmlTag = zcHtmlTag
    var fragment: Fragment? = null
    // Dispatch by type: FORM goes to the form fragment, PAGE and ZML_PAGE to the page fragment,
    // and any report type to the report fragment. Any other type leaves fragment null.
    if (zcComp.getType() === ZCComponentType.FORM) {
      fragment = ZCBaseUtilKt.getFragmentForForm(zcApp!!, zcComp, submitHandler)
    } else if (zcComp.getType() === ZCComponentType.PAGE || zcComp.getType() === ZCComponentType.ZML_PAGE) {
      fragment = ZCBaseUtilKt.getFragmentForPage(zcApp!!, zcComp)
    } else if (zcComp.isReportComponent()) {
      fragment = ZCBaseUtilKt.getFragmentForReport(zcApp!!, zcComp, reportProperties)
    }
    // The result callback is attached only to fragments extending ZCComponentBaseFragment; other
    // fragments never receive it.
    if (fragment is ZCComponentBaseFragment<*>) {
      fragment.zcResultCallback = zcResultCallback
    }
    val bundle = Bundle()
    // A component session is created even when no fragment was produced.
    val zcComponentSession = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(zcComp)
    bundle.putString("ZC_COMPONENT_SESSION_ID", zcComponentSession.objSessionId)
    // Assigning a new Bundle replaces any arguments the factory method set, leaving only the
    // session id.
    fragment?.arguments = bundle
    return fragment
  }

  @JvmStatic
  @Throws(ZCException::class)
  fun startFormActivity(activity: Activity, appOwnerName: String, appLinkName: String, formLinkName: String, formDisplayName: String, queryString: String?) {
    // The application is built from owner and link name only, with appLinkName passed for both the
    // second and third constructor arguments.
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    val zcComp = ZCComponent(zcApp, ZCComponentType.FORM, formDisplayName, formLinkName, queryString)
    openComponent(activity, zcApp, zcComp)
  }

  @JvmStatic
  @Throws(ZCException::class)
  fun startReportActivity(activity: Activity, appOwnerName: String, appLinkName: String, reportLinkName: String, reportType: ZCReportType, reportDisplayName: String, queryString: String?) {
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    // The component type comes from the report type's typeConstant, so one launcher serves every
    // report kind.
    val zcComp = ZCComponent(zcApp, ZCComponentType.getComponentType(reportType.typeConstant), reportDisplayName, reportLinkName, queryString)
    openComponent(activity, zcApp, zcComp)
  }

  @JvmStatic
  @Throws(ZCException::class)
  fun startHtmlPageActivity(activity: Activity, appOwnerName: String, appLinkName: String, htmlPageLinkName: String, htmlPageDisplayName: String, queryString: String?) {
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    val zcComp = ZCComponent(zcApp, ZCComponentType.PAGE, htmlPageDisplayName, htmlPageLinkName, queryString)
    openComponent(activity, zcApp, zcComp)
  }

  @JvmStatic
  @Throws(ZCException::class)
  fun startZMLPageActivity(activity: Activity, appOwnerName: String, appLinkName: String, pageLinkName: String, pageDisplayName: String, queryString: String?) {
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    val zcComp = ZCComponent(zcApp, ZCComponentType.ZML_PAGE, pageDisplayName, pageLinkName, queryString)
    openComponent(activity, zcApp, zcComp)
  }

  @JvmStatic
  @JvmOverloads
  @Throws(ZCException::class)
  fun getFragmentForForm(appOwnerName: String, appLinkName: String, formLinkName: String, queryString: String?, zcResultCallback: ZCResultCallback? = null): Fragment? {
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    // No display name is accepted here, so formLinkName fills both the display and link name
    // slots.
    val zcComp = ZCComponent(zcApp, ZCComponentType.FORM, formLinkName, formLinkName, queryString)
    return getFragmentViewForComponent(zcApp, zcComp, zcResultCallback)
  }

  @JvmStatic
  @JvmOverloads
  @Throws(ZCException::class)
  fun getFragmentForForm(appOwnerName: String, appLinkName: String, formLinkName: String, queryString: String?, submitHandler: SubmitHandler, zcResultCallback: ZCResultCallback? = null): Fragment? {
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    val zcComp = ZCComponent(zcApp, ZCComponentType.FORM, formLinkName, formLinkName, queryString)
    // This variant forwards the caller's SubmitHandler to the form fragment, with reportProperties
    // left null.
    return getFragmentViewForComponent(zcApp, zcComp, submitHandler, zcResultCallback)
  }

  @JvmStatic
  @JvmOverloads
  @Throws(ZCException::class)
  fun getFragmentForReport(appOwnerName: String, appLinkName: String, reportLinkName: String, reportType: ZCReportType, queryString: String?, reportProperties: ReportProperties?, zcResultCallback: ZCResultCallback? = null): Fragment? {
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    val zcComp = ZCComponent(zcApp, ZCComponentType.getComponentType(reportType.typeConstant), reportLinkName, reportLinkName, queryString)
    // A null reportProperties here means the fragment's HTML tag has no title.
    return getFragmentViewForComponent(zcApp, zcComp, reportProperties, zcResultCallback)
  }

  @JvmStatic
  @JvmOverloads
  @Throws(ZCException::class)
  fun getFragmentForHtmlPage(appOwnerName: String, appLinkName: String, htmlPageLinkName: String, queryString: String?, zcResultCallback: ZCResultCallback? = null): Fragment? {
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    val zcComp = ZCComponent(zcApp, ZCComponentType.PAGE, htmlPageLinkName, htmlPageLinkName, queryString)
    // As with forms, the page link name doubles as its display name.
    return getFragmentViewForComponent(zcApp, zcComp, zcResultCallback)
  }

  @JvmStatic
  @JvmOverloads
  @Throws(ZCException::class)
  fun getFragmentForZMLPage(appOwnerName: String, appLinkName: String, pageLinkName: String, queryString: String?, zcResultCallback: ZCResultCallback? = null): Fragment? {
    val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
    val zcComp = ZCComponent(zcApp, ZCComponentType.ZML_PAGE, pageLinkName, pageLinkName, queryString)
    // ZML pages take the same fragment path as HTML pages, differing only in component type.
    return getFragmentViewForComponent(zcApp, zcComp, zcResultCallback)
  }

  /**
   * Restricts access for a configured application by validating that the provided
   * `zcComponent`
   * belongs to the configured application's owner and application link name.
   *
   * @param zcComponent The component to be accessed, which is checked against the
   * configured
   * application in [ZOHOCreator.getConfiguredApplication].
   * @throws ZCException if the component's application details (owner and link
   * name)
   * do not match the configured application.
   */
  @Throws(ZCException::class)
  private fun restrictAccessForConfiguredApplication(zcComponent: NavigableComponent?) {
    val configuredApplication: ZCApplication? = ZOHOCreator.configuredApplication
    // With no configured application, or a null component, no check is made and the call passes.
    if (configuredApplication != null && zcComponent != null) {
      // Both owner and link name must match. Example: configured owner A, app y; a component of
      // owner A, app x fails on the link name.
      if (configuredApplication.appOwner != zcComponent.zcApp.appOwner || configuredApplication.appLinkName != zcComponent.zcApp.appLinkName) {
        throw ZCException("Configured application details and current ZCComponent details mismatched", 2)
      }
    }
  }

  @JvmStatic
  fun setZCCallbackHelper(zcCallbackHelper: ZCCallbackHelper?) {
    // Passing null clears the helper.
    this.zcCallbackHelper = zcCallbackHelper
  }

  @JvmStatic
  fun getZCCallbackHelper(): ZCCallbackHelper? {
    return zcCallbackHelper
  }

  fun openUrl(activity: AppCompatActivity, fragment: Fragment?, url: String, requestCode: Int, zcOpenUrlCallback: ZCOpenUrlCallback?) {
    // An empty URL returns before the shared setup runs, so nothing happens at all.
    if (url.isEmpty()) {
      return
    }
    doInitialWorkWhileLoadingScreen()
    var openUrlInterceptor: CreatorSDKClientOpenUrlInterceptorCallbackWrapper? = null
    // The interceptor exists only when the caller supplies a callback; otherwise OpenUrlUtil
    // receives null.
    if (zcOpenUrlCallback != null) {
      openUrlInterceptor = CreatorSDKClientOpenUrlInterceptorCallbackWrapper(zcOpenUrlCallback)
    }
    val defaultCallbackImpl: OpenUrlUtil.Callback = ZCBaseUtil.getDefaultCallbackImpl(activity, fragment, false, false)
    // The default behaviour for this activity and fragment is wrapped together with the caller's
    // callback, which may be null.
    val openUrlUtilCallback = CreatorSDKOpenUrlUtilCallback(defaultCallbackImpl, zcOpenUrlCallback)
    // The URL is always opened with the NEW_WINDOW window type.
    val openUrlInfo = ZCOpenUrl(url, ZCOpenUrl.WindowType.NEW_WINDOW)
    // requestCode is passed through so results can come back to the activity or fragment that
    // asked.
    OpenUrlUtil.openUrl(activity, fragment, openUrlInterceptor, openUrlInfo, null, requestCode, null, openUrlUtilCallback)
  }
}
