/*
 * UI helper for pages embedded inside another screen. View sizing and title set-up are handed to
 * ZCPageUtil and act on the fragment's own view rather than the activity. Pull-to-refresh and
 * scroll-to-top are switched off, and no menu items are added.
 */
package com.zoho.creator.ui.page.container

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.page.PageCustomProperties
import com.zoho.creator.ui.page.ZCPageUtil
import com.zoho.creator.zml.android.model.ZMLPage

class PageFragmentEmbedContainerUIHelper(private val context: Context): PageFragmentContainerUIHelper {

    override fun onFragmentViewCreated(fragmentView: View, container: ViewGroup?) {
        // Called once the fragment view exists; a null container is passed through unchanged to
        // ZCPageUtil.
        ZCPageUtil.configureEmbedPageFragmentContainerHeightIfUnavailable(context, fragmentView,container)
    }

    override fun configureTitleView(fragmentView : View,zcComponent: ZCComponent) {
       // The title is set up inside fragmentView instead of the activity's action bar.
       ZCPageUtil.configureEmbedPageTitleView(fragmentView,zcComponent)
    }

    override fun getCustomProperties(): PageCustomProperties {
        // Each call builds a new properties object from context defaults and turns off the two
        // features.
        return PageCustomProperties(context).apply {
            isPullToRefreshEnabled = false
            isScrollToTopOptionEnabled = false
        }
    }

    /**
     * Adds no items and leaves the given menu as it is.
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
        zcComponent: ZCComponent,
        zmlPage: ZMLPage,
        fragmentView: View
    ) {
    }
}
