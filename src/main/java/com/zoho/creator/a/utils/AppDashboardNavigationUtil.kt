/*
 * Turns an app-menu component into something on screen, either by launching an activity or by
 * building a fragment. startComponentIntent handles SystemComponent and ZCComponent separately: it
 * shows a language dialog, opens the connection list, starts settings for a result, or fills an
 * Intent with session ids, user and deep-linking extras. It then passes that Intent through a
 * shared tail that applies animation and state-restoration options and starts it. A system
 * Settings entry is rebuilt as a ZCComponent and passed back through the same method.
 * getFragmentForComponent maps the same kinds of component to new fragment instances.
 */
package com.zoho.creator.a.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zoho.creator.a.AppSettingsFragment
import com.zoho.creator.a.ApplicationSettingsActivity
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.approval.ApprovalTasksListFragment
import com.zoho.creator.a.sectionlist.language.LanguageSelectFragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.SystemComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.connection.ConnectionUtil
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.page.HTMLPageFragment
import com.zoho.creator.ui.page.ZMLPageFragment
import com.zoho.creator.ui.report.base.ReportFragment

object AppDashboardNavigationUtil {

    /**
     * Returns true when a dialog, list screen or activity was launched. Returns false when
     * ZCBaseUtil.chooseActivity gives no class for the type, because compIntent then stays null.
     * The fragment argument is only forwarded in the Settings recursion.
     */
    fun startComponentIntent(
        activity: Activity,
        fragment: Fragment?,
        component: NavigableComponent,
        zohoUser: ZOHOUser?,
        withoutAnimation: Boolean
    ): Boolean {

        // Stays null unless a branch below builds an Intent; the check after the branches relies
        // on this.
        var compIntent: Intent? = null
        if (component is SystemComponent) {

            // Languages opens a dialog rather than an activity and reports true even when
            // showLanguageDialog finds no languages and shows nothing.
            if (component.type == ZCComponentType.LANGUAGES) {
                val zcApp = component.zcApp
                showLanguageDialog(activity, zcApp)
                return true
            } else if (component.type == ZCComponentType.CONNECTIONS) {
                ConnectionUtil.startConnectionListActivity(activity, component.zcApp)
                return true
            } else if (component.type == ZCComponentType.SETTINGS) {
                // The app menu's Settings opens as the settings component of a section list does.
                return startComponentIntent(activity, fragment, ZCComponent(component.zcApp, component.type, component.displayName, component.linkName), zohoUser, withoutAnimation)
            } else {
                val activityClass = ZCBaseUtil.chooseActivity(component.type)
                if (activityClass != null) {
                    compIntent = Intent(activity, activityClass)
                    // A deep-linking bundle received by the current activity is copied onto the
                    // new Intent so the target receives the same extras.
                    if (activity.intent.hasExtra("com.zoho.creator.a.DEEPLINKING_BUNDLE")) {
                        val deepLinkingBundle =
                            activity.intent.getBundleExtra("com.zoho.creator.a.DEEPLINKING_BUNDLE")
                        compIntent!!.putExtras(deepLinkingBundle!!)
                    }
                    // A container activity attaches its own app session id; any other activity
                    // gets a fresh app session created with NO_REFERRER.
                    if (activity is ZCAppBasedContainerHelper) {
                        (activity as ZCAppBasedContainerHelper).addZCAppSessionId(compIntent)
                    } else {
                        val zcAppSession =
                            ZCAppSessionManagement.NO_REFERRER.createZCAppSession(component.zcApp)
                        compIntent.putExtra(
                            "ZC_APP_SESSION_ID",
                            zcAppSession.objSessionId
                        )
                    }
                    compIntent.putExtra("COMPONENT", component)
                }
            }
        } else if (component is ZCComponent) {

            // Settings is started for a result with request code 998 and returns early. It
            // therefore skips the shared tail: no no-animation flag, no state-restoration extra
            // and no deep-linking bundle.
            if (component.type == ZCComponentType.SETTINGS) {
                compIntent = Intent(activity, ApplicationSettingsActivity::class.java)
                val extras = Bundle()
                extras.putParcelable("ZOHOUSER", zohoUser)
                compIntent.putExtras(extras)

                if (activity is ZCAppBasedContainerHelper) {
                    activity.addZCAppSessionId(compIntent)
                }

                // The ISFROMDASHBOARD flag is passed through from the current activity's Intent,
                // defaulting to false when absent.
                val isFromDashboard = activity.intent.getBooleanExtra("ISFROMDASHBOARD", false)
                compIntent.putExtra("ISFROMDASHBOARD", isFromDashboard)

                activity.startActivityForResult(compIntent, 998)
                return true
            } else {
                val activityClass = ZCBaseUtil.chooseActivity(component.type)
                if (activityClass != null) {
                    compIntent = Intent(activity, activityClass)
                    // In a container, the component session is created from the container's app
                    // session id, which must be non-null here or the !! throws.
                    val zcComponentSession = if (activity is ZCAppBasedContainerHelper) {
                        (activity as ZCAppBasedContainerHelper).addZCAppSessionId(compIntent)
                        ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(
                            (activity as ZCAppBasedContainerHelper).appSessionId!!,
                            component as ZCComponent
                        )
                    } else {
                        ZCAppSessionManagement.NO_REFERRER.createZCComponentSession((component as ZCComponent?)!!)
                    }
                    compIntent.putExtra(
                        "ZC_COMPONENT_SESSION_ID",
                        zcComponentSession.objSessionId
                    )

                    // Link names, owner and display name are added only for a list report opened
                    // with no network available.
                    if (component.isListReportComponent() && !ZCBaseUtil.isNetworkAvailable(activity)) {
                        compIntent.putExtra("APP_LINK_NAME", component.getAppLinkName())
                        compIntent.putExtra("APP_OWNER", component.getAppOwner())
                        compIntent.putExtra(
                            "COMP_LINK_NAME",
                            component.getComponentLinkName()
                        )
                        compIntent.putExtra("COMP_DISP_NAME", component.componentName)
                    }
                    val extras = Bundle()
                    extras.putParcelable("ZOHOUSER", zohoUser)
                    compIntent.putExtras(extras)
                    // ISCACHED is always set to true on this path.
                    compIntent.putExtra("ISCACHED", true)
                    if (activity.intent.hasExtra("com.zoho.creator.a.DEEPLINKING_BUNDLE")) {
                        val deepLinkingBundle =
                            activity.intent.getBundleExtra("com.zoho.creator.a.DEEPLINKING_BUNDLE")
                        compIntent!!.putExtras(deepLinkingBundle!!)
                    }
                }
            }
        }

        // No matching activity class was found, so nothing was started and the caller is told so.
        if (compIntent == null) {
            return false
        }

        if (withoutAnimation) {
            compIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }

        // Only ZCBaseActivity instances pass on whether state restoration is supported in the
        // current flow.
        if (activity is ZCBaseActivity) {
            compIntent.putExtra("IS_SUPPORT_STATE_RESTORATION", (activity as ZCBaseActivity).isStateRestorationSupportedInCurrentFlow())
        }
        activity.startActivity(compIntent)
        // Calling overridePendingTransition(0, 0) right after startActivity suppresses the
        // transition, alongside the no-animation flag.
        if (withoutAnimation) {
            activity.overridePendingTransition(0, 0)
        }
        return true
    }

    /**
     * Returns a new, unconfigured fragment for the component, or null when its kind or type has no
     * case. For example, a SystemComponent of type FORM yields null. zcApp is used only to build
     * the connection list fragment.
     */
    fun getFragmentForComponent(
        appContainerHelper: ZCAppBasedContainerHelper,
        compObj: NavigableComponent,
        isCached: Boolean,
        zcApp: ZCApplication
    ): Fragment? {

        var fragment: Fragment? = null
        if (compObj is SystemComponent) {

            if (compObj.type == ZCComponentType.APPROVALS_COMPLETED ||
                compObj.type == ZCComponentType.APPROVALS_PENDING) {
                fragment = ApprovalTasksListFragment()
            } else if (compObj.type == ZCComponentType.LANGUAGES) {
                fragment = LanguageSelectFragment()
            } else if (compObj.type == ZCComponentType.CONNECTIONS) {
                fragment = ConnectionUtil.getConnectionListFragment(zcApp)
            }
        } else if (compObj is ZCComponent) {

            // The report check comes before the type checks, so any component that counts as a
            // report gets ReportFragment whatever its type.
            if (compObj.isReportComponent()) {
                fragment = ReportFragment()
            } else if (compObj.type == ZCComponentType.FORM) {
                fragment = FormFragment()
            } else if (compObj.type == ZCComponentType.ZML_PAGE) {
                fragment = ZMLPageFragment()
            } else if (compObj.type == ZCComponentType.PAGE) {
                fragment = HTMLPageFragment()
            } else if (compObj.type == ZCComponentType.SETTINGS) {
                fragment = AppSettingsFragment()
            }
        }
        return fragment
    }

    /**
     * Shows nothing when the application's user language list is null or empty.
     */
    private fun showLanguageDialog(activity: Activity, application: ZCApplication) {

        val userlanguageList = LanguageSelectFragment.getUserLanguageList(application)
        if (userlanguageList != null && !userlanguageList.isEmpty()) {
            MobileUtil.showLanguageDialog(activity, application, userlanguageList)
        }
    }
}
