/*
 * A bottom sheet that collects a password and its confirmation, then exports an article as a
 * password-protected PDF. It binds its layout to an ExportWithPassViewModel, whose LiveData events
 * drive the sheet. An export event reads both fields, shows a progress dialog and hands the values
 * to the view model. A dismiss-progress event hides that dialog, and a back event closes the
 * sheet. The article id and name are read from the "articleId" and "articleName" arguments in
 * onViewCreated, so callers must set those arguments before showing the sheet.
 */
package com.zoho.zohopulse.main.exportaspdf

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.databinding.ExportPdfWithPasswordOptionDialogBinding

class ExportPDFWithPasswordDialog : BottomSheetDialogFragment() {
    /**
     * Kept as a field so the onDismissProgress observer can hide the dialog that the export
     * observer created.
     */
    var pDialog: ProgressDialog? = null
    private lateinit var mDataBinding: ExportPdfWithPasswordOptionDialogBinding
    private lateinit var exportWithPassViewModel: ExportWithPassViewModel
    private lateinit var articleID: String

    private lateinit var articleName: String

    companion object {

        fun newInstance(): ExportPDFWithPasswordDialog {
            return ExportPDFWithPasswordDialog()
        }
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(
            R.layout.export_pdf_with_password_option_dialog,
            container,
            false
        )
        mDataBinding = ExportPdfWithPasswordOptionDialogBinding.bind(view)
        // Scoped to this fragment, so the view model and its events last as long as the fragment
        // and are not shared with the activity.
        exportWithPassViewModel = ViewModelProvider(this).get(ExportWithPassViewModel::class.java)
        mDataBinding.viewModel = exportWithPassViewModel
        // Lets the layout's bindings observe LiveData using this fragment's lifecycle.
        mDataBinding.lifecycleOwner = this
        return mDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calling toString on a null String? yields the text "null", so a missing argument does
        // not throw.
        articleID = (arguments?.getString("articleId")).toString()
        articleName = (arguments?.getString("articleName")).toString()

        // Forces the sheet fully expanded each time it is shown, then requests layout on the
        // sheet's container so the new state takes effect.
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheetInternal =
                bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
                bottomSheetDialog.behavior.state =
                    BottomSheetBehavior.STATE_EXPANDED
                bottomSheetInternal.parent.parent.requestLayout()
            }

        }

        // The observers are tied to viewLifecycleOwner, so events stop reaching them once the view
        // is destroyed.
        exportWithPassViewModel.onBackButtonClicked.observe(viewLifecycleOwner, {
            dismiss()
        })
        exportWithPassViewModel.onDismissProgress.observe(viewLifecycleOwner, {
            CommonUtilUI.hideProgressDialog(pDialog)
        })

        exportWithPassViewModel.onExportClicked.observe(viewLifecycleOwner, {
            val passWord = mDataBinding.passwordEditTextValue.text.toString()
            val confirmPassWord = mDataBinding.confirmPasswordEditTextValue.text.toString()

            // The dialog is shown before validation runs. Every path in exportPdf later posts
            // onDismissProgress, which hides it.
            pDialog = CommonUtilUI.showProgressDialog(
                activity as Context?, false,
                null, getString(R.string.exporting)
            )
            exportWithPassViewModel.exportPdf(context, articleID, passWord, confirmPassWord)
        })

    }

}
