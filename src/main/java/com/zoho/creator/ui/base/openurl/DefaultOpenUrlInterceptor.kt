/*
 * The default interceptor, which adds form-screen rules on top of the base when a
 * FormModuleUIHelper is registered. Each override asks that helper first and falls back to the
 * base only when the helper is absent or does not claim the case. The current application, session
 * id and component are looked up through ZCModelSessionUtil from the activity and fragment.
 * Outside a popup, reloads go to the helper's script refresh instead of reloading the fragment.
 */
package com.zoho.creator.ui.base.openurl

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.zcmodelsession.ZCModelSessionUtil

/**
 * The activity and fragment are kept again here because the base class holds its copies privately.
 */
open class DefaultOpenUrlInterceptor(private val activity: AppCompatActivity, private val fragment: Fragment?) : AbstractOpenURLInterceptor(activity, fragment) {

    override fun handleOpenURLComponentLoading(
        componentInfoModel: AppMenuComponentInfoModel,
        windowType: ZCOpenUrl.WindowType,
        extras: Bundle
    ): Boolean {
        val formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        if (formModuleUIHelper != null) {
            val appComponent = componentInfoModel.appComponent
            // The block check needs a non-null fragment and a component that is a ZCComponent. In
            // any other case the call falls through to the base, which returns false.
            if (fragment != null && appComponent is ZCComponent) {
                if (formModuleUIHelper.isBlockOpenURL(fragment, appComponent)) {
                    return true
                }
            }
        }

        return super.handleOpenURLComponentLoading(componentInfoModel, windowType, extras)
    }

    override fun handleSameComponentLoading(componentInfoModel: AppMenuComponentInfoModel, requestCode: Int): Boolean {
        val formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        // On a form screen this returns false without reloading anything, which skips the base's
        // fragment reload.
        if (formModuleUIHelper != null && formModuleUIHelper.isFormScreen(activity, fragment)) {
            return false
        } else {
            return super.handleSameComponentLoading(componentInfoModel, requestCode)
        }
    }

    override fun handleOpenURLIntentExecution(
        newIntent: Intent,
        windowType: ZCOpenUrl.WindowType,
        requestCode: Int
    ): Boolean {

        val formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        if (formModuleUIHelper != null) {
            // Only same-window and parent-window intents are offered to the helper. Other window
            // types, or a helper that declines, fall to the base, which returns false.
            if (ZCOpenUrl.WindowType.SAME_WINDOW == windowType || ZCOpenUrl.WindowType.PARENT_WINDOW == windowType) {
                if (formModuleUIHelper.handleSameWindowOpenUrl(activity, newIntent, windowType, requestCode)) {
                    return true
                }
            }
        }

        return super.handleOpenURLIntentExecution(newIntent, windowType, requestCode)
    }

    override fun getCurrentLoadedApplication(): ZCApplication? {
        return ZCModelSessionUtil.getApplication(activity, fragment)
    }

    override fun getCurrentLoadedAppSessionId(): String? {
        return ZCModelSessionUtil.getAppSessionId(activity, fragment)
    }

    /**
     * The return type is narrowed to ZCComponent, which the interface's NavigableComponent return
     * type permits as a subtype.
     */
    override fun getCurrentLoadedComponent(): ZCComponent? {
        return ZCModelSessionUtil.getComponent(activity, fragment)
    }

    override fun performReloadAction(
        isOpenedAsPopupWindow: Boolean,
        remainingOpenUrlList: MutableList<ZCOpenUrl>?
    ) {
        // The popup path is unchanged from the base. Outside a popup, the helper receives the
        // remaining list, which may be null.
        if (isOpenedAsPopupWindow) {
            super.performReloadAction(isOpenedAsPopupWindow, remainingOpenUrlList)
        }else{
            val formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
            if (formModuleUIHelper != null) {
                formModuleUIHelper.handleScriptRefresh(activity, remainingOpenUrlList)
            } else {
                super.performReloadAction(isOpenedAsPopupWindow, remainingOpenUrlList)
            }
        }
    }
}
