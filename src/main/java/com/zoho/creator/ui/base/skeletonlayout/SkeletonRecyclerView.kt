/*
 * A RecyclerView that applies the theme when it is set up: inflation from XML also sets the
 * surface background, while code creating it directly calls initializeView itself and can skip the
 * background.
 */
package com.zoho.creator.ui.base.skeletonlayout

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

open class SkeletonRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): RecyclerView(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()

        initializeView(setBg = true)
    }

    fun initializeView(setBg: Boolean) {
        val themeConfig = context.getZCNewThemeConfig()

        // Without a theme config nothing is applied, not even a layout manager.
        themeConfig?.let {
            if(setBg) {
                this.background = ColorDrawable(it.neutralColor.surface.lowLite)
            }
            this.clipToPadding = false
            layoutManager = LinearLayoutManager(getContext())
        }
    }
}
