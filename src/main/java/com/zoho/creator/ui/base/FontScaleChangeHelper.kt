/*
 * Contract for reacting when a view's font scale changes from oldFontScale to currentFontScale.
 */
package com.zoho.creator.ui.base

import android.view.View

interface FontScaleChangeHelper  {

    fun onFontScaleChanged(
        view: View,
        currentFontScale: Float,
        oldFontScale: Float
    )

}
