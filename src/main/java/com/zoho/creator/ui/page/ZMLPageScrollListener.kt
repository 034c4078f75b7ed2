/*
 * On every scroll, checks whether the scroll view is at the top (scrollY is 0). It shows the
 * back-to-top layout only away from the top and enables pull-to-refresh only at the top.
 */
package com.zoho.creator.ui.page

import android.view.ViewGroup

import com.zoho.creator.customviews.CustomNestedScrollView

class ZMLPageScrollListener(private val zmlLayout: ViewGroup, private val fragment: ZMLPageFragment) :
    CustomNestedScrollView.OnScrollListener {
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // zmlLayout must actually be a CustomNestedScrollView, or this cast throws.
        val isScrollAtTop = (zmlLayout as CustomNestedScrollView).scrollY == 0
        fragment.setVisibilityForBackToTopLayout(!isScrollAtTop)
        fragment.setPullToRefreshEnabled(isScrollAtTop)
    }
}
