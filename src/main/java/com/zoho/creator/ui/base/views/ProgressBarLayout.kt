/*
 * Switches this container between a progress bar child and an optional skeleton loader child,
 * depending on whether a new theme config exists for the context. Finishing inflation, adding a
 * child and removing a child each rerun updateLoaderLayout, which looks up both children by id, so
 * visibility follows whichever children are present at that moment. skeletonLayoutId is shared
 * state holding the id the skeleton loader carries. addSkeletonLayout sets it before adding the
 * view, so the onViewAdded pass already finds the new skeleton.
 */
package com.zoho.creator.ui.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

class ProgressBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    /**
     * Evaluated once at construction because it is a val, so a theme config that appears later is
     * not seen.
     */
    private val isNewTheme = getZCNewThemeConfig(context) != null
    /**
     * Id used to find the skeleton loader; it falls back to the default id when the tracked child
     * is removed.
     */
    private var skeletonLayoutId: Int = R.id.skeleton_loader_layout

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateLoaderLayout()
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child?.id == R.id.skeleton_loader_layout) {
            skeletonLayoutId = child.id
        }
        updateLoaderLayout()
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        if (child?.id == skeletonLayoutId) {
            skeletonLayoutId = R.id.skeleton_loader_layout
        }
        updateLoaderLayout()
    }

    /**
     * With the new theme, an existing skeleton is shown and hides the progress bar, and with no
     * skeleton the progress bar is shown. Without the new theme, the progress bar is shown and any
     * skeleton is hidden.
     */
    private fun updateLoaderLayout() {
        val progressBar: View? = findViewById(R.id.pb1)
        val skeletonLoader: View? = findViewById(skeletonLayoutId)
        if (isNewTheme) {
            if (skeletonLoader != null) {
                skeletonLoader.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
            } else {
                progressBar?.visibility = View.VISIBLE
            }
        } else {
            progressBar?.visibility = View.VISIBLE
            skeletonLoader?.visibility = View.GONE
        }
    }

    fun addSkeletonLayout(view: View?) {
        if (view == null) {
            return
        } else {
            // The duplicate check looks only for a child with the default skeleton id.
            if (findViewById<View>(R.id.skeleton_loader_layout) != null) {
                throw IllegalStateException("Skeleton layout already added")
            }
        }
        // A view without an id gets the default id so that the findViewById lookups can locate it.
        if (view.id == View.NO_ID) {
            view.id = R.id.skeleton_loader_layout
        }
        // Set before addView because addView triggers onViewAdded, which refreshes visibility
        // using this id.
        skeletonLayoutId = view.id
        addView(view)
    }
}
