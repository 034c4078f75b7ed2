package com.zoho.creator.ui.base.windowinsets

import android.view.View
import android.view.Window

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a view above the soft keyboard: the window's IME inset (less the navigation bar) is
 * applied as bottom padding of the animatable view whenever the insets of the root view change.
 */
object WindowInsetsUtil {

    @JvmStatic
    fun configureBasicImeInsetAnimation(window: Window, rootView: View, imeAnimatableView: View) {
        val initialBottomPadding = imeAnimatableView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            imeAnimatableView.setPadding(
                imeAnimatableView.paddingLeft,
                imeAnimatableView.paddingTop,
                imeAnimatableView.paddingRight,
                initialBottomPadding + (imeBottom - navigationBottom).coerceAtLeast(0)
            )
            insets
        }
        ViewCompat.requestApplyInsets(rootView)
    }
}
