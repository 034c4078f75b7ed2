/*
 * A bottom sheet dialog fragment that notifies an optional dismissListener, set by subclasses,
 * before the base class handles the dismissal.
 */
package com.zoho.creator.ui.base

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class CustomBottomSheetDialogFragment : BottomSheetDialogFragment() {

    protected var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }
}
