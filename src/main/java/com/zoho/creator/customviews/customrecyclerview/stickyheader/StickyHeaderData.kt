/*
 * Holds a sticky header view and its vertical draw offset.
 */
package com.zoho.creator.customviews.customrecyclerview.stickyheader

import android.view.View

open class StickyHeaderData {
   open var headerView : View? = null
    var mHeaderViewOffSetDy = 0F
}
