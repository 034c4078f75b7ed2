/*
 * Connects a report fragment hosted straight in a ZCBaseActivity to that activity. The toolbar's
 * elevation follows whether the fragment brings its own header. An empty-records notice closes a
 * DetailViewListActivity. Location updates start through the activity, and activity results go to
 * a shared popup helper along with whether the detail view was opened from record listing. The
 * title, result-to-parent and dialog hooks do nothing.
 */
package com.zoho.creator.ui.report.base.container

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity

class ReportFragmentContainerDefaultImplForActivity(private val mActivity : ZCBaseActivity) : ZCFragmentContainer {

    override fun setTitleText(titleStr: String) {
    }

    override fun configureContainerIfHeaderLayoutAvailable(isHeaderLayoutAvailable: Boolean) {
        // The toolbar is looked up by id on every call. Elevation is 0 when the fragment supplies
        // a header layout and 4 otherwise.
        var toolBarView = mActivity.findViewById<View>(R.id.toolBarStartScreen)
        if(isHeaderLayoutAvailable){
            ZCViewUtil.setElevation(0,toolBarView,mActivity);
        } else {
            ZCViewUtil.setElevation(4,toolBarView ,mActivity);
        }
    }

    override fun sendResultToParent(fragment: Fragment, resultCode: Int, data: Intent?) {
    }

    override fun notifyInfo(fragment: Fragment, data: Bundle?) {
        // Only a DetailViewListActivity is finished, and only when the bundle holds
        // IS_RECORDS_EMPTY set to true. A null bundle or a missing key leaves the activity open.
        if(data != null && mActivity is DetailViewListActivity && data.getBoolean("IS_RECORDS_EMPTY", false)){
            mActivity.finish()
        }
    }

    override fun requestLocationUpdates(locationListener: MCLocation.MCLocationListener, isActivityOnLoad: Boolean): MCLocation? {
        // initializeMCLocation may give null. In that case no updates start and null is returned
        // to the caller.
        var mcLocation = mActivity.initializeMCLocation()
        mcLocation?.startLocationUpdates(locationListener, isActivityOnLoad)
        return mcLocation;
    }

    override fun interceptOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The helper's Boolean is returned unchanged. It is also told whether this detail view was
        // reached from a record listing.
        return ZCBaseUtilKt.handlePopupWindowForDefaultActivityContainerImpl(mActivity,requestCode,resultCode,data, isDetailViewFromRecordListing())
    }

    override fun enableCustomScreenNameConstructionForAnalytics(): Boolean {
        return true
    }

    override fun setConfigToDialog(dialog : AlertDialog){

    }

    private fun isDetailViewFromRecordListing(): Boolean {
        // This is false for any other activity type, or when the intent lacks the
        // IS_FROM_RECORDLISTING extra.
        var isFromRecordListing = mActivity is DetailViewListActivity && mActivity.intent.getBooleanExtra("IS_FROM_RECORDLISTING",false);
        return isFromRecordListing;
    }

}
