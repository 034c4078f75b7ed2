package com.zoho.creator.ui.form.field.layout

import com.zoho.creator.ui.form.FormFragment

/**
 * Stateless factory; each call returns a new listener bound to the given helper.
 */
object DialogListenerObject {

    /**
     * Returns a DialogListener implementation that updates the fragment helper's dialog visibility state.
     *
     * @param fragmentHelper Helper whose dialog visibility state is updated.
     * @return A [FormFragment.DialogListener] implementation.
     */
    fun getDialogListener(fragmentHelper: ZCFormFragmentHelper): FormFragment.DialogListener {
        return object : FormFragment.DialogListener {
            /**
             * Called when a dialog is shown.
             * Marks a dialog as visible on the fragment helper.
             */
            override fun onShowListener() {
                // Set on show and cleared on dismiss, so the flag reflects whether a dialog opened
                // through this listener is currently on screen.
                fragmentHelper.isDialogVisible = true
            }

            /**
             * Called when a dialog is dismissed.
             * Resets the fragment's dialog visibility state.
             */
            override fun onDismissListener() {
                fragmentHelper.isDialogVisible = false
            }
        }
    }
}
