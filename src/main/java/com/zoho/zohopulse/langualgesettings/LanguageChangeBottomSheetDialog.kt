/*
 * Bottom sheet that shows the language picker at full height and reacts to LiveData events from a
 * LanguageChangeViewModel scoped to this fragment. onCreateView must run before onViewCreated,
 * because observe reads the lateinit binding and view model. When the language list arrives, the
 * option whose key equals languageId is marked checked and handed to the adapter. Result, error,
 * network and dismiss events close the sheet. A result also passes the value to recreateCallBack,
 * and a done event saves the account preferences.
 */
package com.zoho.zohopulse.langualgesettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.LanguageChangeBottomsheetBinding

class LanguageChangeBottomSheetDialog(private val recreateCallBack: RecreateCallBack) : BottomSheetDialogFragment() {
    private lateinit var mDataBinding: LanguageChangeBottomsheetBinding
    private lateinit var viewModel: LanguageChangeViewModel
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    companion object {
        fun newInstance(recreateCallBack: RecreateCallBack): LanguageChangeBottomSheetDialog {
            return LanguageChangeBottomSheetDialog(recreateCallBack)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mDataBinding = LanguageChangeBottomsheetBinding.bind(inflater.inflate(R.layout.language_change_bottomsheet, container, false))
        // ViewModelProvider(this) keys the view model to this fragment, so it is shared only with
        // this dialog's own bindings.
        viewModel = ViewModelProvider(this).get(LanguageChangeViewModel::class.java)
        mDataBinding.viewModel = viewModel
        // Setting the lifecycle owner lets LiveData used in the layout's binding expressions
        // refresh the views.
        mDataBinding.lifecycleOwner = this
        return mDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe()
        // The sheet's container view exists only once the dialog is shown. Height and expanded
        // state are therefore applied in the show listener.
        dialog?.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)
                setupFullHeight(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun observe() {
        try {
            viewModel.languageList.observe(viewLifecycleOwner) {
                // Defaults to 0, so if no key matches languageId the list scrolls to the top. If
                // options[3] matches, it alone is checked and the list scrolls to 3. If several
                // keys match, the last one sets the position.
                var currentCheckedPosition = 0
                it.options.forEachIndexed { index, languageItemModel ->
                    languageItemModel.isChecked = it.languageId == languageItemModel.key
                    if(languageItemModel.isChecked) {
                        mDataBinding.languageItemModel =languageItemModel
                        currentCheckedPosition = index
                    }
                }
                // The flags are set before updateData, so rows bind with the correct checked
                // state.
                viewModel.adapter.updateData(it.options)
                mDataBinding.recyclerView.scrollToPosition(currentCheckedPosition)
            }

            viewModel.languageChangeList.observe(viewLifecycleOwner){
                dismiss()
                recreateCallBack.onRecreateCalled(it)
            }

            viewModel.networkNotAvailable.observe(viewLifecycleOwner){
                dismiss()
            }

            viewModel.somethingWentWrong.observe(viewLifecycleOwner){
                dismiss()
            }

            viewModel.isLoading.observe(viewLifecycleOwner){
                if(it){
                    mDataBinding.progressLay.visibility = View.VISIBLE
                }else{
                    mDataBinding.progressLay.visibility = View.GONE
                }
            }

            viewModel.onDismiss.observe(viewLifecycleOwner){
                dismiss()
            }

            viewModel.done.observe(viewLifecycleOwner){
                it?.let {
                    // context!! throws if the fragment is no longer attached when done is emitted.
                    viewModel.saveAccountPreferences(context!!, it)
                }
            }

            viewModel.selectedItemToBinding.observe(viewLifecycleOwner){
                mDataBinding.languageItemModel =it
            }

        } catch (e: Exception) {
            // Any exception while registering observers is only logged, and the sheet stays open
            // without those observers.
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        // MATCH_PARENT makes the sheet fill its parent instead of wrapping its content.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }
}
