/*
 * Shows a themed placeholder page with a progress bar, a network error message and a reload
 * control. When built with a RecordSummaryViewModel, tapping reload checks the network and either
 * hides the error and asks the view model to load more records with action ID 1, or shows the
 * error again. On creation, if the device is offline and the last records update came from an
 * action other than ID 1, the reload page appears at once.
 */
package com.zoho.creator.ui.report.base.detailview

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.viewmodels.RecordSummaryViewModel

class EmptyFragment : Fragment {

    private lateinit var viewModel: RecordSummaryViewModel
    private lateinit var progressBarView: ProgressBar
    private lateinit var networkErrorMessageTextView: ZCCustomTextView
    private lateinit var imageViewReloadForNetworkBtn: View

    /**
     * If the system recreates the fragment through this empty constructor, viewModel stays
     * uninitialized and only the themed background is shown.
     */
    constructor()

    constructor(viewModel: RecordSummaryViewModel) : this() {
        this.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.progressar_for_pager, container, false)

        // The `!!` throws if the context has no Creator theme, so this fragment needs a themed
        // host.
        val zcTheme = requireContext().getZCAndroidTheme()!!
        rootView.setBackgroundColor(Color.parseColor(zcTheme.uiThemeConfig.recordSummaryThemeConfig.recordSummaryBGColor))

        // The view fields below are set only past this check, so showReloadPage must not be called
        // on an instance without a view model.
        if (!::viewModel.isInitialized) return rootView
        val retrypionvalue = rootView.findViewById<LinearLayout>(R.id.retryLinLayout)
        val shape = GradientDrawable()
        // Converts a 2dp radius to pixels; at density 3.0 this gives 6px.
        shape.cornerRadius = 2 * resources.displayMetrics.density.toFloat()
        shape.setColor(ZCBaseUtil.getThemeColor(activity))
        retrypionvalue.background = shape
        imageViewReloadForNetworkBtn =
            rootView.findViewById(R.id.imageViewReloadForNetwork)
        networkErrorMessageTextView =
            rootView.findViewById(R.id.networkerrormessage)
        progressBarView = rootView.findViewById(R.id.progressBarLBE)


        // The progress bar replaces the error and reload control only while a load is being
        // requested; offline taps leave the error page in place.
        imageViewReloadForNetworkBtn.setOnClickListener {
            if (ZCBaseUtil.isNetworkAvailable(context)) {
                imageViewReloadForNetworkBtn.visibility = View.GONE
                networkErrorMessageTextView.visibility = View.GONE
                progressBarView.visibility = View.VISIBLE

                // Action ID 1 marks this load as a retry from the empty page
                val asyncProperties = viewModel.asyncProperties {
                    showLoading = false
                    actionID = 1
                }

                // Network availability is checked again at call time rather than reusing the
                // earlier result.
                viewModel.loadMoreRecords(
                    ZCBaseUtil.isNetworkAvailable(
                        context
                    ),
                    asyncProperties
                )
            } else {
                imageViewReloadForNetworkBtn.visibility = View.VISIBLE
                networkErrorMessageTextView.visibility = View.VISIBLE
                progressBarView.visibility = View.GONE
            }
        }

        rootView.tag = "emptyview"

        // A null value means no update has been posted yet, and then the reload page stays hidden.
        val recordsParsedEvent = viewModel.recordsUpdated.value

        if (!ZCBaseUtil.isNetworkAvailable(context)) {
            // When the last update was itself a retry (action ID 1), the reload page is not forced
            // here.
            if (recordsParsedEvent != null &&
                (recordsParsedEvent.peekContent().asyncProperties).actionID != 1
            ) {
                showReloadPage()
            }
        }


        return rootView
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreateView has assigned the
     * views.
     */
    fun showReloadPage() {
        imageViewReloadForNetworkBtn.visibility = View.VISIBLE
        networkErrorMessageTextView.visibility = View.VISIBLE
        progressBarView.visibility = View.GONE
    }
}
