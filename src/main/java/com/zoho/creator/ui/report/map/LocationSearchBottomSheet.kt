/*
 * Shows a full-height bottom sheet that hosts the Compose location search screen for a map report.
 * getInstance copies the parent's session id into the sheet's arguments. onAttach takes the parent
 * fragment as the receiver of results. onCreateView gets the MapReportViewModel from the parent
 * container and puts the Compose UI inside a frame. onCreateDialog then, when the sheet is shown,
 * expands it, stops dragging, and animates that frame with the keyboard. Every choice in the UI
 * reaches the helper first, and then the sheet dismisses itself.
 */
package com.zoho.creator.ui.report.map

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.windowinsets.WindowInsetsUtil
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment

internal class LocationSearchBottomSheet : ZCComponentBasedUIContainerBottomSheetDialogFragment() {
    /**
     * Stays null when the parent fragment does not implement LocationSearchFragmentHelper. The
     * sheet then still dismisses on a choice, but nobody is told.
     */
    private var helper: LocationSearchFragmentHelper? = null
    private lateinit var container : View
    /**
     * Captured in onCreate and used to build views in onCreateView, which the fragment lifecycle
     * runs later.
     */
    private lateinit var sheetContext: Context

    companion object {

        fun getInstance(
            parentFragment: Fragment,
        ): LocationSearchBottomSheet {
            val showMyLocationActionModeBottomSheet = LocationSearchBottomSheet()
            // Arguments are set only for a ZCCompBasedContainerHelper parent. Otherwise the sheet
            // has no arguments.
            if (parentFragment is ZCCompBasedContainerHelper) {
                val args = Bundle()
                parentFragment.addZCCompSessionId(args)
                showMyLocationActionModeBottomSheet.arguments = args
            }
            return showMyLocationActionModeBottomSheet
        }
    }

    private lateinit var mapReportViewModel: MapReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the theme is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        sheetContext = requireContext()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is LocationSearchFragmentHelper) {
            helper = parentFragment as LocationSearchFragmentHelper
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view model can only be found through a ZCAppBasedUIContainerFragment parent. Any
        // other parent dismisses the sheet, and an empty placeholder view is returned.
        if (parentFragment is ZCAppBasedUIContainerFragment) {
            val component = (parentFragment as ZCAppBasedUIContainerFragment).containerViewModel
            // Null when the container's view model is not a map report view model.
            val reportViewModel = component as? MapReportViewModel
             val linearLayout =
                FrameLayout(sheetContext).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            val composeView = ComposeView(sheetContext).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            val zcApplication = reportViewModel?.getZCApplication()
            // The theme needs the application, so both values must be present. If either is
            // missing, the sheet dismisses but still returns the empty frame.
            if(reportViewModel != null && zcApplication != null) {
                this.mapReportViewModel = reportViewModel
                composeView.setContent {
                    ZCThemeUtil.ZCComposeTheme(zcApplication) {
                        // Cancel only dismisses the sheet. A picked address or a current-location
                        // tap notifies the helper before dismissing.
                        LocationSearchComposeUI(
                            viewModel = mapReportViewModel,
                            null,
                            onCancel = { dismiss() },
                            onLocationSelected= {
                                helper?.onLocationSelected(it)
                                dismiss()
                            },
                            onCurrentLocationClick = {
                                helper?.onUseCurrentLocationSelected()
                                dismiss()
                            },
                            )
                    }
                }
            }else{
                dismiss()
            }

            linearLayout.addView(composeView)
            // Kept as the view moved with the keyboard by the show listener in onCreateDialog.
            this.container = linearLayout
            return linearLayout
        } else {
            dismiss()
        }
        return View(sheetContext)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        // Configured on show, so the internal sheet frame looked up by id is in the dialog by
        // then.
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            val bottomSheetInternal =
                bottomSheetDialog.findViewById<View>(com.zoho.creator.ui.report.base.R.id.design_bottom_sheet) as FrameLayout
            val sheetBehaviour = BottomSheetBehavior.from(bottomSheetInternal)
            sheetBehaviour.apply {
                // Zero peek, no dragging and the expanded state make the sheet open at full
                // height. It cannot be dragged down, so it closes only through dismiss.
                peekHeight = 0
                isDraggable = false
                state = BottomSheetBehavior.STATE_EXPANDED
            }
            val window = bottomSheetDialog.window
            // The keyboard inset animation is wired only when the dialog has a window. It uses the
            // content view as root and the stored container as the view to move.
            if(window != null) {
                val contentView: View = bottomSheetDialog.findViewById(android.R.id.content)
                WindowInsetsUtil.configureBasicImeInsetAnimation(
                    window,
                    rootView = contentView,
                    imeAnimatableView = container
                )
            }
        }
        return bottomSheetDialog
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
