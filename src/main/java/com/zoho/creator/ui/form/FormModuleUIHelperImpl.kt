/*
 * Connects the shared UI base to the form module. It hands out the form activity class, intents
 * and fragments, and sends open-URL, refresh and exit-alert requests to a FormFragment. Most
 * handlers first check whether the given or hosted fragment is a FormFragment and return false
 * when it is not, so the caller can handle the request some other way. Building an instance sets
 * up the form local database in the init block. The sign-out, print and link-name-error hooks are
 * turned down by returning null or false.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.SubmitHandler
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionFormDataHolder
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.ComponentPrintHelper
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.connection.ConnectionFormClientHelper
import com.zoho.creator.ui.base.connection.ConnectionFormHelper
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.SignOutCallbackForModule
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.form.localstorage.FormDataBase
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationModuleHelperImpl
import com.zoho.creator.ui.form.subform.SUBFormRecordListingActivity

/**
 * The Application is used only to set up FormDataBase in the init block; it is not kept as a
 * field.
 */
class FormModuleUIHelperImpl(application: Application) : FormModuleUIHelper {

    override fun getSubmitLoaderLayoutId(): Int {
        return R.layout.layout_submit_loader
    }

    override fun getModuleUniqueCode(): String {
        return "Form"
    }

    /**
     * Only FORM maps to FormActivity; every other component type gives null, meaning this module
     * has no screen for it.
     */
    override fun getIntentClass(componentType: ZCComponentType): Class<*>? {
        when (componentType) {
            ZCComponentType.FORM -> {
                return FormActivity::class.java
            }
            else -> {
                return null
            }
        }
    }

    /**
     * zcApp and zcComp are ignored and the intent always targets FormActivity, so callers must add
     * any extras themselves.
     */
    override fun getIntent(activity: Activity, zcApp: ZCApplication?, zcComp: ZCComponent?): Intent {
        return Intent(activity, FormActivity::class.java)
    }

    /**
     * Builds an embeddable form with no view container or state listener, then attaches the
     * caller's submit handler.
     */
    override fun getFragmentForSDK(zcApp: ZCApplication, zcComp: ZCComponent, submitHandler: SubmitHandler?): Fragment {
        when (zcComp.type) {
            ZCComponentType.FORM -> {
                // The component's own html tag is passed along with it.
                val formFragmentToEmbedForm = FormFragment.getFormFragmentToEmbedForm(zcComp, zcComp.zcHtmlTag, null, null)
                val formFragment = formFragmentToEmbedForm as FormFragment
                formFragment.setSubmitHandler(submitHandler)
                return formFragment
            }
            else -> {
                val type = zcComp.type
                // The exception message names the received type; a null type fails at the !!
                // instead.
                throw IllegalArgumentException("Form type expected but '${type!!.name}' received")
            }
        }
    }

    override fun getFormFragmentToEmbedForm(zcComponent: ZCComponent, htmlTag: ZCHtmlTag?, viewContainer: ZCComponentViewContainer?, stateListener: EmbeddableComponentStateListener?): Fragment {
        return FormFragment.getFormFragmentToEmbedForm(zcComponent, htmlTag, viewContainer, stateListener)
    }

    override fun getFormFragment(): Fragment {
        return FormFragment()
    }

    /**
     * Reloads the form only when the fragment_place container holds a FormFragment; otherwise, or
     * when it is empty, nothing happens.
     */
    override fun handleUnableToOpenUrl(activity: AppCompatActivity) {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        if (fragment is FormFragment) {
            fragment.reloadForm()
        }
    }

    override fun handleScriptRefresh(activity: AppCompatActivity, openUrlList: List<ZCOpenUrl>): Boolean {
        // Needs a fragment in fragment_place; with none, the !! throws NullPointerException
        // instead of returning false.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_place)!!
        return handleScriptRefresh(activity, openUrlList, fragment)
    }

    override fun handleScriptRefresh(activity: AppCompatActivity, openUrlList: List<ZCOpenUrl>, frag: Fragment): Boolean {
        if (frag is FormFragment) {
            val fragment = frag
            // The open-URL list is set on the fragment before the reload, and true tells the
            // caller the refresh was handled here.
            fragment.setOpenUrlListInComp(openUrlList)
            fragment.reloadForm()
            return true
        }
        return false
    }

    override fun handleSameWindowOpenUrl(activity: AppCompatActivity, newIntent: Intent, openUrlWindowType: ZCOpenUrl.WindowType, requestCode: Int): Boolean {
        // Only the subform same-window request code is handled: the popup result is set, the new
        // intent is started and this activity finishes, so the new screen takes its place.
        if (requestCode == ZCBaseUtil.REQUEST_CODE_SUBFORM_OPENURL_SAME_WINDOW) {
            ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(openUrlWindowType, activity, newIntent)
            activity.startActivity(newIntent)
            activity.finish()
            return true
        }
        return false
    }

    override fun isFormScreen(activity: AppCompatActivity, fragment: Fragment?): Boolean {
        // A null fragment, as passed by doHandlingForNotesField, makes the answer depend on the
        // activity alone.
        return (fragment is FormFragment) || (activity is FormActivity)
    }

    // Opens the notes field URL in a new window when the current screen is a form
    override fun doHandlingForNotesField(context: Context, urlString: String) {
        val activity = ZCBaseUtil.getActivity()
        if (isFormScreen(activity, null)) {
            val activity = ZCBaseUtil.getActivity()
            // Reads the user from the current activity's intent under the ZOHOUSER key; the cast
            // throws if that extra is missing.
            val parcelableExtra = ZCBaseUtil.getActivity().intent.getParcelableExtra<Parcelable>("ZOHOUSER") as ZOHOUser

            ZCBaseUtil.openUrl(urlString, activity, null, parcelableExtra, ZCOpenUrl.WindowType.NEW_WINDOW, "", 38, null)
        }
    }

    /**
     * Uses the FormFragment stored in ZCBaseUtil's user objects under FORM_FRAGMENT_OBJ; the cast
     * throws if nothing, or something else, is stored there.
     */
    override fun setExitFormWithAlert(isExitFormWithAlert: Boolean) {
        (ZCBaseUtil.getUserObject("FORM_FRAGMENT_OBJ") as FormFragment).setExitFormWithAlert(isExitFormWithAlert)
    }

    /**
     * Non-form fragments are never treated as the individual form flow.
     */
    override fun isIndividualFormFlow(fragment: Fragment): Boolean {
        if (fragment is FormFragment) {
            return fragment.isIndividualFormFlow
        }
        return false
    }

    override fun isBlockOpenURL(fragment: Fragment, zcComponent: ZCComponent): Boolean {
        if (fragment is FormFragment) {
            // Whether a payment callback should block the URL is left to the FormFragment; other
            // fragments never block.
            return fragment.checkWhetherOpenURLShouldBlockForPaymentCallback(zcComponent)
        }
        return false;
    }

    override fun isFormFragment(fragment: Fragment): Boolean {
        return fragment is FormFragment
    }

    init {
        // Runs when the helper is built, so the form database is ready before any method here is
        // called.
        FormDataBase.initializeDB(application)
    }

    override fun setSubformRecordListingStateModified(modified: Boolean) {
        // Writes a static flag on SUBFormRecordListingActivity, which every listing screen shares.
        SUBFormRecordListingActivity.subFormRecordListingStateModified = modified
    }

    override fun refreshComponent(activity: AppCompatActivity, fragment: Fragment): Boolean {
        if (fragment is FormFragment) {
            // Unlike the open-URL handlers, this calls reloadComponent rather than reloadForm.
            fragment.reloadComponent()
            return true
        }
        return false
    }

    /**
     * The caller must pass a FormFragment, or the cast throws; the alert is always switched on.
     */
    override fun setExitFormWithAlertInFormFragment(fragment: ZCFragment) {
        (fragment as FormFragment).setExitFormWithAlert(true)
    }

    override fun getConnectionFormHelper(activity: AppCompatActivity, zcApplication: ZCApplication, connection: ZCConnection, zcConnectionFormDataHolder: ZCConnectionFormDataHolder, connectionFormClientHelper: ConnectionFormClientHelper): ConnectionFormHelper {
        // Returns a ConnectionFormFragment built from the connection, app, data holder and client
        // helper.
        return ConnectionFormFragment.getInstance(connection, zcApplication, zcConnectionFormDataHolder, connectionFormClientHelper)
    }

    override fun getModuleSignOutHelper(): SignOutCallbackForModule? {
        return null
    }

    override fun getComponentPrintHelper(zcBaseActivity: ZCBaseActivity, fragment: Fragment): ComponentPrintHelper? {
        return null
    }

    override fun setAndExecuteLinkNameError(taskInvoker: ZCTaskInvoker, state: String): Boolean {
       return false
    }

    override fun getStateRestorationModuleHelperImpl(): StateRestorationModuleHelper {
        // Returns the FormStateRestorationModuleHelperImpl object itself, so every caller shares
        // one instance.
        return FormStateRestorationModuleHelperImpl
    }
}
