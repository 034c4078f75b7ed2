/*
 * Waits for the bitmap to load, then swaps the progress bar for the content. It then either
 * initialises the fragment with the saved state or shows an error and finishes the activity as
 * cancelled.
 */
package com.zoho.creator.ui.form

import android.app.Activity.RESULT_CANCELED
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.zoho.creator.ui.base.ZCToast

internal suspend fun ImageAnnotationFragment.showLoadedImage(
    progressBar: View,
    parentContainer: View?,
    savedInstanceState: Bundle?
) {
    // Suspends until the IO work returns; the view updates below run back on the caller's
    // dispatcher.
    decodeBitmapOnIo()
    progressBar.visibility = View.GONE
    parentContainer?.visibility = View.VISIBLE
    if (bitmap != null) {
        this.init(savedInstanceState)
    } else {
        ZCToast.makeText(
            mActivity.applicationContext, resources.getString(R.string.form_error_occurred),
            Toast.LENGTH_SHORT
        ).show()
        mActivity.setResult(RESULT_CANCELED)
        mActivity.finish()
    }
}
