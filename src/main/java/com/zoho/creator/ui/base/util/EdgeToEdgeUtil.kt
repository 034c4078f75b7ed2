package com.zoho.creator.ui.base.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.common.PaddingValues
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCScreenContainer

/**
 * Utility class for handling edge-to-edge UI functionality.
 * Provides methods to wrap content views in ZCScreenContainer and manage window insets.
 */
object EdgeToEdgeUtil {

    /**
     * Wraps a content layout in ZCScreenContainer with automatic window inset handling.
     * This method inflates the provided layout resource and adds it to a container that handles
     * edge-to-edge requirements including system bar padding, IME padding, and bottom padding.
     *
     * @param context The context to use for inflation and container creation.
     * @param layoutResId The resource ID of the layout to wrap.
     * @param applyWindowInset Whether to apply window insets (top and horizontal padded to status bar bottom padded to navigation bar padding).
     * @param applyBottomInset Whether to apply bottom inset padding (for navigation bar).
     * @param applyIMEInsets Whether to apply IME (keyboard) insets padding.
     * @return ZCScreenContainer containing the inflated layout with appropriate edge-to-edge handling.
     */
    @JvmOverloads
    fun wrapContentViewInZCScreenContainer(
        context: Context,
        layoutResId: Int,
        applyWindowInset: Boolean = true,
        applyBottomInset: Boolean = true,
        applyIMEInsets: Boolean = true
    ): ZCScreenContainer {
        // Called before creating the container; its result is discarded, so only the call itself
        // matters here.
        context.getZCNewThemeConfig()
        
        // Create the ZCScreenContainer
        val container = ZCScreenContainer(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            id = R.id.zc_screen_container
        }
        
        // Inflate the content layout
        val contentView = LayoutInflater.from(context).inflate(layoutResId, container, false)
        
        // Create layout params with proper flags
        val layoutParams = contentView.layoutParams as ZCScreenContainer.LayoutParams
        // Marks this child as the content layout so the container applies the inset flags below to
        // it.
        layoutParams.isContentLayout = (true)
        layoutParams.applyWindowInsets = (applyWindowInset)
        layoutParams.applyBottomInsets = (applyBottomInset)
        layoutParams.applyIMEInsets = (applyIMEInsets)

        // Add the content view to the container
        container.addView(contentView, layoutParams)
        
        // The returned container is sized MATCH_PARENT and has the zc_screen_container id, so
        // callers can set it directly as the screen's content view.
        return container
    }

    /**
     * Wraps an existing view in ZCScreenContainer with automatic window inset handling.
     * This method is useful when you already have the view instance and want to wrap it.
     *
     * @param context The context to use for container creation.
     * @param contentView The view to wrap in ZCScreenContainer.
     * @param applyWindowInset Whether to apply window insets (top and horizontal).
     * @param applyBottomInset Whether to apply bottom inset padding (for navigation bar).
     * @param applyIMEInsets Whether to apply IME (keyboard) insets padding.
     * @return ZCScreenContainer containing the provided view with appropriate edge-to-edge handling.
     */
    @JvmOverloads
    fun wrapContentViewInZCScreenContainer(
        context: Context,
        contentView: View,
        applyWindowInset: Boolean = true,
        applyBottomInset: Boolean = true,
        applyIMEInsets: Boolean = true
    ): ZCScreenContainer {
        context.getZCNewThemeConfig()
        
        // Create the ZCScreenContainer
        val container = ZCScreenContainer(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            id = R.id.zc_screen_container
        }
        
        // Create layout params with proper flags, inheriting from existing layout params if available
        val existingLayoutParams = contentView.layoutParams
        // Margins from the view's current params are kept; anything without margins, including
        // null, falls back to filling the container.
        val layoutParams = if (existingLayoutParams is ViewGroup.MarginLayoutParams) {
            ZCScreenContainer.LayoutParams(existingLayoutParams)
        } else {
            ZCScreenContainer.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        layoutParams.isContentLayout = (true)
        layoutParams.applyWindowInsets = (applyWindowInset)
        layoutParams.applyBottomInsets = (applyBottomInset)
        layoutParams.applyIMEInsets = (applyIMEInsets)

        // Add the content view to the container
        container.addView(contentView, layoutParams)
        
        return container
    }

    /**
     * Applies window-inset padding to the given [contentLayout], added on top of [offSetPadding].
     * The applied insets are consumed from the insets passed on to the children.
     *
     * @param contentLayout The view to which the window insets should be applied.
     * @param offSetPadding Base padding added to the applied insets.
     * @param applyLeft Whether to apply the left inset.
     * @param applyTop Whether to apply the top inset.
     * @param applyRight Whether to apply the right inset.
     * @param applyBottomInset Whether to apply bottom inset padding (e.g. navigation/gesture bar).
     * @param applyIMEInsets Whether to apply IME (keyboard) insets padding.
     */
    fun setWindowInsetsListenerToView(
        contentLayout: View,
        offSetPadding: PaddingValues = PaddingValues.ZERO,
        applyLeft: Boolean = true,
        applyTop: Boolean = true,
        applyRight: Boolean = true,
        applyBottomInset: Boolean = true,
        applyIMEInsets: Boolean = true
    ) {
        // Replaces any inset listener already set on this view.
        ViewCompat.setOnApplyWindowInsetsListener(contentLayout) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // While the keyboard is shown its inset replaces the navigation bar inset, not adding
            // to it. With applyIMEInsets false the bottom becomes 0 even though a navigation bar
            // is present, leaving that space to the keyboard. Example: IME bottom 800 and bar 48
            // give 800; IME 0 gives 48.
            val bottomInset = if (imeInsets.bottom > 0) {
                if (applyIMEInsets) imeInsets.bottom else 0
            } else {
                systemBars.bottom
            }
            val left = if (applyLeft) systemBars.left else 0
            val top = if (applyTop) systemBars.top else 0
            val right = if (applyRight) systemBars.right else 0
            val bottom = if (applyBottomInset) bottomInset else 0

            // Padding is recomputed from offSetPadding on every pass, so repeated inset dispatches
            // do not accumulate. Example: offset top 16 with status bar 24 gives padding top 40.
            contentLayout.setPadding(
                offSetPadding.left + left,
                offSetPadding.top + top,
                offSetPadding.right + right,
                offSetPadding.bottom + bottom
            )

            // Only the amounts actually applied are removed from the insets handed to children, so
            // a side that was not applied is still visible to them.
            val updatedInsets = insets.inset(
                left,
                top,
                right,
                bottom
            )
            updatedInsets
        }
    }
}
