/*
 * Hands over the view to print once the host has it ready, which resumes the adapter's layout.
 */
package com.zoho.creator.ui.base.print

import android.view.View

interface PrintViewReadyCallback {
    fun onViewReady(view: View)
}
