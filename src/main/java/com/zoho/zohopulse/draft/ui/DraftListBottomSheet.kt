/*
 * Shows the drafts as a full-height bottom sheet with Compose content backed by a DraftViewModel.
 * onCreateView builds the view model's argument bundle from the current scope and, for group
 * drafts, from the partition in the fragment arguments. It then passes the view model and the host
 * callback to MyDraftsScreen. onCreateDialog fixes the sheet open, and onResume makes the back key
 * dismiss it.
 */
package com.zoho.zohopulse.draft.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.draft.repository.DraftRepository
import com.zoho.zohopulse.draft.repository.model.OnDraftDataReceived
import com.zoho.zohopulse.volley.AppController

class DraftListBottomSheet(var onDraftDataReceived: OnDraftDataReceived) : BottomSheetDialogFragment() {

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var draftRepository = DraftRepository()
        val bundle = Bundle()
        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
        bundle.putBoolean("needMeta", true)
        // The group flag and partitionId are copied only when the arguments set isFromGroup;
        // otherwise the bundle holds just the scope and needMeta.
        if (arguments != null && arguments?.getBoolean("isFromGroup", false)!!) {
            bundle.putBoolean("isFromGroup", true)
            bundle.putString("partitionId", arguments?.getString("partitionId"))
        }
        val factory = DraftViewModelFactory(draftRepository, bundle)
        // A provider scoped to this fragment returns the existing DraftViewModel after
        // configuration changes, so the factory and bundle only take effect on first creation.
        val viewModel =
            ViewModelProvider(this, factory).get(DraftViewModel::class.java)
        return ComposeView(requireContext()).apply {
            setContent {
                MyDraftsScreen(viewModel, onDraftDataReceived)
            }
        }
    }


    @Composable
    fun DefaultPreview() {
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : BottomSheetDialog(requireContext(), theme) {
            override fun onAttachedToWindow() {
                super.onAttachedToWindow()
                // Set after attach so the behavior exists; the sheet opens fully expanded and
                // cannot be swiped shut.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = false
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Back is handled only on key-up, and returning true consumes it; every other key returns
        // false, so the dialog handles it as usual.
        dialog!!.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                handleBackPressed()
                true
            } else {
                false
            }
        }
    }

    private fun handleBackPressed() {
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        @JvmStatic
        fun newInstance(onDraftDataReceived: OnDraftDataReceived) =
            DraftListBottomSheet(onDraftDataReceived)
    }
}
