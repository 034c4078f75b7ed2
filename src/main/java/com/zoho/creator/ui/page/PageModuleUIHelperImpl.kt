/*
 * Implements the page module's UI helper. It maps the PAGE and ZML_PAGE component types to
 * PageActivity and to an HTML or ZML page fragment. It routes script-driven refreshes to page
 * fragments first and only then to the form and report helpers obtained from ZCBaseDelegate. It
 * also decides whether an open-url raised inside a popup can be served by an embed container of
 * the page. Toolbar lookup and callback registration work only when the activity is a
 * PageActivity, and several hooks return fixed false or null answers.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.page.model.EmbedContainerOpenUrl
import com.zoho.creator.ui.page.model.EmbedContainerType
import com.zoho.creator.ui.page.staterestoration.PageStateRestorationModuleHelper

class PageModuleUIHelperImpl : PageModuleUIHelper {
    override fun getModuleUniqueCode(): String = "page"

    /**
     * Both page types open in PageActivity. A null or any other type yields null, so callers can
     * tell that this module does not own the type.
     */
    override fun getIntentClass(type: ZCComponentType?): Class<*>? {
        return when (type) {
            ZCComponentType.ZML_PAGE, ZCComponentType.PAGE -> PageActivity::class.java
            else -> null
        }
    }

    override fun getIntent(activity: Activity, zcApp: ZCApplication, zcComp: ZCComponent): Intent {
        // The intent carries no extras; its target class is chosen only from the component type.
        return Intent(activity, getIntentClass(zcComp.type))
    }

    override fun getFragmentForSDK(zcApp: ZCApplication, zcComp: ZCComponent): Fragment {
        // PAGE gets the HTML fragment and ZML_PAGE the ZML one. Any other type throws
        // IllegalArgumentException, and a null type fails at the !! while the message is being
        // built.
        val fragment: PageBaseFragment<*> = if (zcComp.type == ZCComponentType.PAGE) {
            HTMLPageFragment()
        } else if (zcComp.type == ZCComponentType.ZML_PAGE) {
            ZMLPageFragment()
        } else {
            throw IllegalArgumentException("Page type expected but '${zcComp.type!!.name}' received")
        }

        val argsBundle = Bundle()
        // Session data for the embedded component is written into this bundle, which then becomes
        // the fragment's arguments for it to read once created.
        ZCComponentUtil.createSessionForEmbedComponent(zcComp, argsBundle)

        fragment.arguments = argsBundle
        return fragment
    }

    override fun handleScriptRefresh(activity: AppCompatActivity, openUrlList: List<ZCOpenUrl>): Boolean {

        // Takes whatever fragment sits in R.id.fragment_place; the !! requires the activity to
        // host one there, otherwise a NullPointerException is thrown.
        val fragmentPlace = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        return handleScriptRefresh(activity, openUrlList, fragmentPlace!!)
    }

    override fun handleScriptRefresh(
        activity: AppCompatActivity,
        openUrlList: List<ZCOpenUrl>,
        fragment: Fragment
    ): Boolean {
        // Either helper may be absent, which is why both are null-checked before use below.
        val formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        val reportHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
        // Order matters: page fragments are handled here first, and other fragments are offered to
        // the form helper, then the report helper. The first branch that claims the fragment
        // returns true, and false means nobody refreshed it.
        if (fragment is HTMLPageFragment) {
            val htmlFragment = fragment as? HTMLPageFragment
            // The url list is stored in the component before the reload so that the refreshed page
            // processes those urls.
            htmlFragment?.setOpenUrlListInComp(openUrlList)
            htmlFragment?.refreshPage()
            return true
        } else if (fragment is ZMLPageFragment) {
            val zmlFragment = fragment as? ZMLPageFragment
            zmlFragment?.setOpenUrlListInComp(openUrlList)
            // ZML fragments reload through refresh() rather than refreshPage().
            zmlFragment?.refresh()
            return true
        } else if (formHelper != null && formHelper.handleScriptRefresh(
                activity,
                openUrlList,
                fragment
            )
        ) {
            return true
        } else if (reportHelper != null && reportHelper.handleScriptRefresh(
                activity,
                openUrlList,
                fragment
            )
        ) {
            return true
        }

        return false
    }

    override fun getToolbarInstance(activity: AppCompatActivity): Toolbar? {
        // Only PageActivity provides this toolbar; every other activity gets null.
        return if (activity is PageActivity) {
            activity.findViewById(R.id.toolBarStartScreen) as Toolbar
        } else {
            null
        }
    }

    override fun registerActivityCallback(
        activity: AppCompatActivity,
        callbackListener: CustomActivityCallbackListener
    ): Boolean {
        // The return value tells the caller whether the page module took ownership of the
        // listener.
        if (activity is PageActivity) {
            (activity).registerActivityCallBack(callbackListener)
            return true
        }
        return false
    }

    override fun removeActivityCallback(
        activity: AppCompatActivity,
        callbackListener: CustomActivityCallbackListener
    ) {
        if (activity is PageActivity) {
            (activity as PageActivity).unRegisterActivityCallBack(callbackListener)
        }
    }

    /**
     * These hooks return fixed answers: false for link-name errors and component refresh, and
     * nothing is done for urls that cannot be opened.
     */
    override fun setAndExecuteLinkNameError(taskInvoker: ZCTaskInvoker, state: String): Boolean {
        return false
    }

    override fun refreshComponent(activity: AppCompatActivity, fragment: Fragment): Boolean {
        return false
    }

    override fun handleUnableToOpenUrl(activity: AppCompatActivity) {
        //Do nothing
    }

    override fun getFragmentForEmbedPage(
        zcComponent: ZCComponent,
        htmlTagParams: ZCHtmlTag?,
        viewContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?
    ): Fragment? {
        return ZCPageUtil.getFragmentForEmbedPage(
            zcComponent,
            htmlTagParams,
            viewContainer,
            stateListener
        )
    }

    override fun getComponentPrintHelper(zcBaseActivity: ZCBaseActivity, fragment: Fragment): ComponentPrintHelper? {
        // A PagePrintHelper is built for any fragment passed in; the fragment's type is not
        // checked here.
        return PagePrintHelper(zcBaseActivity, fragment)
    }

    override fun isOpenURLFromSearchElement(zcComponent: ZCComponent?): Boolean {
        // The check is purely textual. For example, queryString "a=1&ZCPageSearchText=foo" gives
        // true, while a null component or null query string gives false through the == true
        // comparison.
        return zcComponent?.queryString?.contains("ZCPageSearchText=") == true
    }

    override fun getStateRestorationModuleHelperImpl(): StateRestorationModuleHelper {
        return PageStateRestorationModuleHelper
    }

    override fun getIframeHelperInstanceKeyForPopupOpenUrl(activity: AppCompatActivity, fragment: Fragment?): String? {
        // The page fragment found through the activity is preferred. Otherwise the root page of
        // the given fragment is used if that fragment is a PageBaseFragment, and the result is
        // null when neither exists.
        val pageFragment = ZCPageUtil.getPageFragment(activity)
            ?: (fragment as? PageBaseFragment<*>)?.let { it.getRootPage(it) }

        return (pageFragment as? PageBaseFragment<*>)?.getIframeHelperInstanceKeyForPopupOpenUrl()
    }

    override fun canExecuteOpenUrlInContainerFromPopup(
        activity: AppCompatActivity,
        openUrl: String?,
        windowType: ZCOpenUrl.WindowType,
        windowName: String?,
        postOpenUrlToContainer: Boolean
    ): Boolean {
        // A null or blank url cannot target any container.
        if (openUrl.isNullOrBlank()) {
            return false
        }

        // The helper instance is only obtained for popup windows; without it the url is not
        // claimed.
        val embedContainerHelperInstance =
            ZCPageUtil.getEmbedContainerHelperInstanceIfPopupWindow(activity) ?: return false

        // A container named in the url is preferred; otherwise an iframe container matching the window name is used.
        val embedContainerOpenUrlModel = (if (ZCPageUtil.shouldInterceptForEmbedContainerOpenUrl(windowType)) {
            val containerName = ZCPageUtil.getContainerNameFromUrl(openUrl)
            // The container type is looked up only when a name was parsed from the url, and both
            // values must be non-null to build the model.
            val containerType = containerName?.let { embedContainerHelperInstance.findContainerTypeIfAvailable(it) }

            if (containerName != null && containerType != null) {
                EmbedContainerOpenUrl(openUrl, containerName, containerType)
            } else {
                null
            }
        } else {
            null
        }) ?: if (windowType == ZCOpenUrl.WindowType.IFRAME && !windowName.isNullOrBlank()
            && embedContainerHelperInstance.isEmbedContainerAvailable(windowName, EmbedContainerType.IFRAME)
        ) {
            // This is the fallback path. For example, window type IFRAME with window name
            // "frame1", registered as an IFRAME container, yields a model of (openUrl, "frame1",
            // IFRAME).
            EmbedContainerOpenUrl(openUrl, windowName, EmbedContainerType.IFRAME)
        } else {
            null
        }

        if (embedContainerOpenUrlModel != null) {
            // With postOpenUrlToContainer false this is only a check: it still returns true but
            // posts nothing, so a caller can ask first and post later.
            if (postOpenUrlToContainer) {
                embedContainerHelperInstance.postEmbedContainerOpenUrl(embedContainerOpenUrlModel)
            }
            return true
        }

        return false
    }

    override fun getModuleSignOutHelper(): SignOutCallbackForModule? {
        // The page module supplies no sign-out helper.
        return null
    }
}
