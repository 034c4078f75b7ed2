/*
 * A base OpenUrlInterceptor that sends open-URL actions into page containers through the optional
 * PageModuleUIHelper. When the activity was opened as a popup, it hands results back to the
 * calling screen. Handling a list removes the entries the helper takes and returns the rest.
 * Same-window and reload handling either finish the activity with a result intent carrying the
 * URLs, or reload the current ZCFragment. The component-loading, intent-execution, close and
 * application-loading hooks return false, while interceptPerformScriptReloadAction returns true.
 * Subclasses must supply the current application, session id and component.
 */
package com.zoho.creator.ui.base.openurl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.PageModuleUIHelper

/**
 * The activity is used for the popup check, for result intents and for finishing. The fragment may
 * be null, and reloads happen only when it is a ZCFragment.
 */
abstract class AbstractOpenURLInterceptor(private val activity : AppCompatActivity, private val fragment: Fragment?) : OpenUrlInterceptor {

    override fun handleOpenUrlList(openUrlList: MutableList<ZCOpenUrl>): MutableList<ZCOpenUrl> {
        val pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
        // With no registered helper or an empty list, the same list object is returned unchanged.
        if (pageModuleUIHelper != null && !openUrlList.isEmpty()) {
            var index = 0
            // The index only advances when the current entry stays in the list
            while (index < openUrlList.size) {
                val zcOpenUrl = openUrlList[index]
                val handled = pageModuleUIHelper.canExecuteOpenUrlInContainerFromPopup(activity ,zcOpenUrl.openUrlValue, zcOpenUrl.openUrlWindowType, zcOpenUrl.openUrlWindowName, true)
                // Example: for [a, b, c] where only b is handled, a is kept and index becomes 1.
                // Then b is removed, giving [a, c], and index 1 now checks c.
                if (handled) {
                    openUrlList.remove(zcOpenUrl)
                } else {
                    index++
                }
            }
        }
        return openUrlList
    }

    override fun handleOpenUrl(openUrl: ZCOpenUrl): Boolean {
        val pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
        // This returns false when no PageModuleUIHelper is registered, so the URL is left
        // unhandled here.
        return pageModuleUIHelper != null && pageModuleUIHelper.canExecuteOpenUrlInContainerFromPopup(activity, openUrl.openUrlValue, openUrl.openUrlWindowType, openUrl.openUrlWindowName, true)
    }

    override fun handleOpenUrlListForSameWindow(openUrlList: MutableList<ZCOpenUrl>): Boolean {
        // The flag defaults to false when the extra is absent. When it is set, the whole list is
        // copied into an ArrayList under "OPEN_URL_LIST", the activity finishes, and true reports
        // the list as consumed.
        if (activity.intent.getBooleanExtra("openAsPopup", false)) {
            val resultIntent = Intent()
            resultIntent.putParcelableArrayListExtra("OPEN_URL_LIST", ArrayList(openUrlList))
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
            return true
        } else {
            return false
        }
    }

    override fun handleSameComponentLoading(componentInfoModel: AppMenuComponentInfoModel, requestCode: Int): Boolean {
        // The smart cast works because fragment is a private val. Any fragment that is not a
        // ZCFragment returns false.
        if (fragment is ZCFragment) {
            fragment.reloadComponent()
            return true
        } else {
            return false
        }
    }

    override fun performReloadAction(
        isOpenedAsPopupWindow: Boolean,
        remainingOpenUrlList: MutableList<ZCOpenUrl>?
    ) {
        // In a popup, the result always carries SCRIPT_REFRESH. The remaining URLs are added only
        // when the list is non-empty, and a non-ArrayList list is copied because the extra
        // requires an ArrayList.
        if (isOpenedAsPopupWindow) {
            val resultIntent = Intent()
            resultIntent.putExtra("SCRIPT_REFRESH", true)
            if (remainingOpenUrlList != null && !remainingOpenUrlList.isEmpty()) {
                if (remainingOpenUrlList is ArrayList<ZCOpenUrl>) {
                    resultIntent.putParcelableArrayListExtra("REMAINING_OPEN_URL_LIST", remainingOpenUrlList)
                } else {
                    resultIntent.putParcelableArrayListExtra("REMAINING_OPEN_URL_LIST", ArrayList(remainingOpenUrlList))
                }
            }
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }else{
            // Outside a popup, a fragment that is not a ZCFragment (or a null one) makes this a
            // no-op.
            if (fragment is ZCFragment) {
                fragment.reloadComponent()
            }
        }
    }

    /**
     * Declaring this abstract again forces every subclass to provide the component lookup.
     */
    abstract override fun getCurrentLoadedComponent(): NavigableComponent?

    override fun handleOpenURLComponentLoading(
        componentInfoModel: AppMenuComponentInfoModel,
        windowType: ZCOpenUrl.WindowType,
        extras: Bundle
    ): Boolean {
        // The base never handles component loading, so any override decides alone whether to claim
        // it.
        return false
    }

    override fun handleOpenURLIntentExecution(
        newIntent: Intent,
        windowType: ZCOpenUrl.WindowType,
        requestCode: Int
    ): Boolean {
        return false
    }

    override fun handleScriptCloseAction(isCloseAll: Boolean): Boolean {
        return false
    }

    override fun handleZCApplicationLoading(zcApp: ZCApplication, windowType: ZCOpenUrl.WindowType): Boolean {
        return false
    }

    /**
     * Script reload is always reported as intercepted, which routes it to performReloadAction.
     */
    override fun interceptPerformScriptReloadAction(): Boolean {
        return true
    }

}
