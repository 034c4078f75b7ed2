/*
 * Holds a view, its action type and a custom action ID defaulting to -1.
 */
package com.zoho.creator.ui.report.base.quickview

import android.view.View

data class QuickViewButtonAction(
    val view: View,
    val actionType: Int,
    val customActionID: Long = -1
) {}
