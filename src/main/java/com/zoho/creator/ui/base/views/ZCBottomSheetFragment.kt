/*
 * Base for bottom sheet dialog fragments that set up the sheet's behaviour each time the dialog is
 * shown. onCreate applies the style from getStyle and stores the activity. onCreateDialog installs
 * a show listener that finds the material design_bottom_sheet frame and attaches the optional
 * callback. It then makes the sheet draggable and hideable, applies state, peek height and height
 * from the overridable hooks, and last calls configureBottomSheetBehavior and onShowCallback.
 * Subclasses customise the sheet by overriding these hooks. onDismiss informs dismissListener
 * before the base dismissal runs.
 */
package com.zoho.creator.ui.base.views

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.StyleRes

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.State
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * Base class for bottom sheet fragments
 */
abstract class ZCBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    protected lateinit var mActivity: Activity

    var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so it is called here and not in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, getStyle())
        this.mActivity = requireActivity()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        var fragment = this
        // The sheet frame can only be found once the dialog is shown, so setup waits for the show
        // listener, which runs on every show.
        dialog.setOnShowListener { di ->
            var bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            // If the dialog has no design_bottom_sheet view, nothing is configured and
            // onShowCallback is not called.
            bottomSheet?.let {
                var bottomSheetBehaviour=BottomSheetBehavior.from(bottomSheet)
                var bottomSheetCallback = fragment.getBottomSheetCallback()
                if (bottomSheetCallback != null) {
                    bottomSheetBehaviour.addBottomSheetCallback(bottomSheetCallback)
                }
                // These defaults are set before configureBottomSheetBehavior, so a subclass can
                // override them there.
                bottomSheetBehaviour.isDraggable= true
                bottomSheetBehaviour.isHideable = true
                bottomSheetBehaviour.state = fragment.getDefaultState()
                bottomSheetBehaviour.setPeekHeight(fragment.getBottomSheetClientPeekHeight())
                fragment.configureBottomSheetBehavior(bottomSheetBehaviour)

                var layoutParams=bottomSheet.layoutParams
                // By default this is the full display height in pixels, so the expanded sheet is
                // as tall as the display.
                layoutParams.height = fragment.getBottomSheetClientHeight()
                bottomSheet.layoutParams = layoutParams


                fragment.onShowCallback(bottomSheet)
            }
        }
        return dialog
    }

    @StyleRes
    protected open fun getStyle(): Int {
        return com.zoho.creator.ui.base.R.style.BottomSheetDialogTheme
    }

    @State
    protected open fun getDefaultState(): Int {
        return STATE_COLLAPSED
    }

    /**
     * Requested peek height of 500 dp, converted to pixels with the fragment's context.
     */
    protected open fun getBottomSheetClientPeekHeight(): Int {
        return ZCBaseUtil.dp2px(500, context)
    }

    protected open fun getBottomSheetClientHeight(): Int {
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    protected open fun getBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback? {
        return null
    }

    protected open fun onShowCallback(bottomSheet: View) {

    }

    protected open fun configureBottomSheetBehavior(behaviour: BottomSheetBehavior<*>) {

    }

    /**
     * The listener sees the dialog before the fragment's own dismiss handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        this.dismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

}
