/*
 * Shows the aggregate summary inside a bottom sheet whose frame comes from
 * BasicActionBottomSheetFragment. getInstance packs the request code and the caller's extras into
 * one argument bundle. The base class reads the code back through getRequestCode and loads
 * ReportAggregateSummaryFragment with the parent arguments.
 */
package com.zoho.creator.ui.report.base.aggregatesummary

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.viewutil.BasicActionBottomSheetFragment
import com.zoho.creator.ui.report.base.R

class ReportAggregateSummaryBottomSheetFragment: BasicActionBottomSheetFragment() {

    companion object{
        const val ARGUMENT_KEY__REQUEST_CODE = "request_code"
        /**
         * The extras are added after the request code, so an extra with the key "request_code"
         * replaces it.
         */
        fun getInstance(requestCode: Int, extra: Bundle) = ReportAggregateSummaryBottomSheetFragment().also { it.arguments = Bundle().apply {
            this.putInt(ARGUMENT_KEY__REQUEST_CODE, requestCode)
            this.putAll(extra)
        } }
    }

    override fun configureContainer() {
        fragmentContainerHelper.setTitle(resources.getString(R.string.recordlisting_aggrsummary_label_title))
        // Hide the secondary action button and show the primary one as "Done"
        fragmentContainerHelper.setActionButtonVisibility(2, View.GONE)
        fragmentContainerHelper.setActionButtonVisibility(1, View.VISIBLE)
        fragmentContainerHelper.setActionButtonText(1, resources.getString(R.string.ui_label_done))
    }

    /**
     * Yields -1 when the arguments hold no request code.
     */
    override fun getRequestCode() = requireArguments().getInt(ARGUMENT_KEY__REQUEST_CODE, -1)

    override fun getFragmentToLoad(parentFragArguments: Bundle?): Fragment {
        return ReportAggregateSummaryFragment().also { it.arguments = parentFragArguments}
    }

    /**
     * Returns false for every fragment passed in.
     */
    override fun isLoadingFragmentImplementedActionFragmentListener(loadingFragment: Fragment) = false

}
