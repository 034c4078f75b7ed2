/*
 * Keeps the fragment's current annotation view sized to the text typed in an EditText. Before each
 * change, if the current view's tag flag is true and its revert flag is set, the watcher swaps in
 * wrap-content layout params that keep only the left and top margins, then clears the revert flag.
 * After each change it measures the text with the EditText's paint into the fragment's shared
 * editbounds rect and stores that width in moreWidth.
 */
package com.zoho.creator.ui.form

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout

class AnnotationTextWatcher(
    private val fragment: ImageAnnotationFragment,
    private val view: EditText
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
        // Both callbacks assume currentView is non-null and that its tag is a Boolean; otherwise
        // the cast throws.
        if (fragment.currentView!!.tag as Boolean) {
            if ((fragment.currentView as ImageAnnotationFragment.TextRelativeLay).getRevertWidthHeight()) {
                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Right and bottom margins are set to 0, so only the view's position carries over
                // into the new params.
                layoutParams.setMargins(
                    (fragment.currentView!!.layoutParams as RelativeLayout.LayoutParams).leftMargin,
                    (fragment.currentView!!.layoutParams as RelativeLayout.LayoutParams).topMargin,
                    0,
                    0
                )
                fragment.currentView!!.layoutParams = layoutParams
                fragment.currentView!!.requestLayout()
                (fragment.currentView as ImageAnnotationFragment.TextRelativeLay).setRevertWidthHeight(false)
            }
        }
    }


    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        if (fragment.currentView!!.tag as Boolean) {
            // The fragment's editbounds rect is reused on every keystroke instead of a new one
            // being allocated.
            view.paint.getTextBounds(
                s.toString(),
                0,
                s.toString().length,
                fragment.editbounds
            )
            fragment.moreWidth = fragment.editbounds.width()
        }
    }
}
