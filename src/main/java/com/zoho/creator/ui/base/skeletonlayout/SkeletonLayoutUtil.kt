package com.zoho.creator.ui.base.skeletonlayout

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zoho.creator.customviews.skeleton.AbstractSkeletonViewRecyclerAdapter
import com.zoho.creator.customviews.skeleton.SkeletonLayout
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

object SkeletonLayoutUtil {
    /**
     * Creates and returns a skeleton with the RecyclerView inside a SkeletonLayout.
     * 
     * @param context The context to use for view creation
     * @param adapter The adapter to set on the RecyclerView
     * @param customBgColor Optional custom background color. If null or not provided, defaults to neutralColor.surface.lowLite
     * @param customizeRecyclerViewLambda Optional callback to customize the RecyclerView before it is added
     * @return A View containing the SkeletonLayout with RecyclerView, or null if no theme config is available
     */
    fun getSkeletonLayoutWithRecyclerView(
        context: Context,
        adapter: AbstractSkeletonViewRecyclerAdapter,
        customBgColor: Int? = null,
        customizeRecyclerViewLambda: ((SkeletonRecyclerView) -> Unit)? = null
    ): View? {
        // Get theme config
        val themeConfig = context.getZCNewThemeConfig() ?: return null

        // Create RecyclerView with adapter
        val recyclerView = SkeletonRecyclerView(context)
        // Background is left unset here because the outer FrameLayout paints it, so the color is
        // applied once and customBgColor is not hidden behind the theme color.
        recyclerView.initializeView(setBg = false)
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        recyclerView.adapter = adapter
        // Runs after the adapter and layout manager are set, so the callback can replace either of
        // them.
        customizeRecyclerViewLambda?.invoke(recyclerView)

        // Create SkeletonLayout and add RecyclerView
        val skeletonLayout = SkeletonLayout(context)
        skeletonLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The RecyclerView fills the SkeletonLayout, which fills the FrameLayout; each level uses
        // MATCH_PARENT so the skeleton covers the whole container.
        skeletonLayout.addView(recyclerView)

        // Create FrameLayout container for SkeletonLayout
        val frameLayoutContainer = FrameLayout(context)
        frameLayoutContainer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        
        // Set background: use customBgColor if provided, otherwise use theme default
        val backgroundColor = customBgColor ?: themeConfig.neutralColor.surface.lowLite
        // Example: a null customBgColor gives the theme's neutralColor.surface.lowLite; any
        // non-null Int, even 0, is used as given.
        frameLayoutContainer.background = ColorDrawable(backgroundColor)
        
        frameLayoutContainer.addView(skeletonLayout)

        // Callers get the container, so the background and any view they add sit outside the
        // SkeletonLayout.
        return frameLayoutContainer // Return FrameLayout, not the SkeletonLayout
    }
}
