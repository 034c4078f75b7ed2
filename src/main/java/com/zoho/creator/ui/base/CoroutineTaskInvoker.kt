/*
 * Supplies the view and fragment executeAsync uses for progress and errors.
 */
package com.zoho.creator.ui.base

import android.view.View
import androidx.fragment.app.Fragment

interface CoroutineTaskInvoker {
    fun getFragmentView(): View?
    fun getFragment(): Fragment?
}
