/*
 * A Material BottomSheetDialog that is open for subclassing and adds only a constant TAG string.
 */
package com.zoho.creator.zml.android.util

import android.content.Context

import com.google.android.material.bottomsheet.BottomSheetDialog

open class CustomBottomSheetDialogFragment(context: Context) : BottomSheetDialog(context) {
    companion object {
        const val TAG = "CustomBottomSheetDialogFragment"
    }

}
