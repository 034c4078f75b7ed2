/*
 * Adapts the shared open-URL interception to report screens. The loaded component, application and
 * session id come from the report view model, and reloads go through the hosting fragment. A
 * detail-view list activity opened from record listing may get a same-window URL. In that case it
 * hands the intent back to its caller as the activity result and closes, instead of navigating
 * itself. Every other window type or host falls through to the base class behaviour.
 */
package com.zoho.creator.ui.report.base.openurl

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

class ReportOpenUrlInterceptor(private val activity:ZCBaseActivity,private val fragment:ZCFragment,private val viewModel: ReportBaseViewModel<*>) : AbstractOpenURLInterceptor(activity as AppCompatActivity, fragment as Fragment) {


    override fun handleOpenURLIntentExecution(newIntent: Intent, windowType: ZCOpenUrl.WindowType, requestCode: Int): Boolean {
        if(activity is DetailViewListActivity && activity.isOpenedFromRecordListing() && windowType== ZCOpenUrl.WindowType.SAME_WINDOW){
            ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(windowType,activity as Activity,newIntent);
            // The flag is added before setResult so that it is part of the intent the calling
            // activity receives.
            newIntent.putExtra("OPENURL_AND_FINISH_THIS",true);
            activity.setResult(Activity.RESULT_OK, newIntent);
            activity.finish()
            return true;
        }
        return super.handleOpenURLIntentExecution(newIntent, windowType, requestCode)
    }
    override fun getCurrentLoadedComponent(): ZCComponent? {
        return viewModel.zcComponent
    }

    override fun getCurrentLoadedApplication(): ZCApplication? {
       return viewModel.zcApp
    }

    override fun getCurrentLoadedAppSessionId(): String? {
        return viewModel.appSessionId
    }
    override fun performReloadAction(
        isOpenedAsPopupWindow: Boolean,
        remainingOpenUrlList: MutableList<ZCOpenUrl>?
    ) {
        // Outside a popup, the remaining URLs are queued on the current component before the
        // fragment reloads it. If no component is loaded, the safe call drops them, but the reload
        // still runs.
        if(!isOpenedAsPopupWindow){
            getCurrentLoadedComponent()?.addOpenUrlList(remainingOpenUrlList);
            fragment.reloadComponent();
        }else{
            super.performReloadAction(isOpenedAsPopupWindow, remainingOpenUrlList)
        }
    }

    override fun handleSameComponentLoading(
        componentInfoModel: AppMenuComponentInfoModel,
        requestCode: Int
    ): Boolean {
        return false;
    }

}
