/*
 * Holds two per-page display switches, both on by default: pull-to-refresh and a scroll-to-top
 * option.
 */
package com.zoho.creator.ui.page

import android.content.Context

import com.zoho.creator.ui.base.ComponentCustomProperties

class PageCustomProperties(context: Context) : ComponentCustomProperties() {

    var isPullToRefreshEnabled: Boolean = true

    var isScrollToTopOptionEnabled: Boolean = true

}
