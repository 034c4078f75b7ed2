/*
 * Shows a notification's HTML as a popup dialog. It reads the payload from an activity-scoped
 * MicsViewModel, sizes and loads the WebView, and adds a JavaScript bridge that can dismiss this
 * dialog. It then places the window by the payload's position. Cancelling the dialog sends a "4"
 * feedback for the promotion.
 */
package com.zoho.accounts.zohoaccounts.mics

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.accounts.zohoaccounts.MicsHandler
import com.zoho.accounts.zohoaccounts.R

internal class MicsDialogFragments : DialogFragment() {

    private lateinit var viewModel: MicsViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mics_dialog_fragments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = requireView().findViewById<WebView>(R.id.mics_webview)!!
        // Scoped to the activity, so this returns the same instance into which
        // MicsPayLoadData.showDialog stored the payload.
        viewModel = ViewModelProvider(requireActivity()).get(MicsViewModel::class.java)

        viewModel.micsPayLoadData.setLayoutParamsForWebView(webView, resources)
        // Passing this fragment and no callback means a close or CTA from the page dismisses this
        // dialog.
        webView.addJavascriptInterface(WebAppInterface(viewModel.micsPayLoadData, requireActivity(), this, null), "App")
        webView.loadDataWithBaseURL(null, viewModel.micsPayLoadData.micsHTMLData.htmlContent, "text/html", "UTF-8", null)

        // By onViewCreated the DialogFragment has already built its dialog, so dialog and its
        // window are available here.
        setAlertPosition()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        MicsHandler.getInstance(requireContext()).sendFeedbackForNotification(requireContext(), "4", viewModel.micsPayLoadData.promotionId, viewModel.micsPayLoadData.userData)
    }

    private fun setAlertPosition() {
        val window = dialog?.window!!
        val wlp = window.attributes
        val position = viewModel.micsPayLoadData.micsHTMLData.position

        // Matching is exact: any position other than "Center" or "Top", including an empty one,
        // puts the dialog at the bottom.
        if (position == "Center") {
            wlp.gravity = Gravity.CENTER
        } else if (position == "Top") {
            wlp.gravity = Gravity.TOP
        } else {
            wlp.gravity = Gravity.BOTTOM
        }

        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Clears only the dim-behind bit and keeps the other flags, so the screen behind the popup
        // is not darkened.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        // Re-assigning the attributes applies the changed gravity and flags to the window.
        window.attributes = wlp
    }
}
