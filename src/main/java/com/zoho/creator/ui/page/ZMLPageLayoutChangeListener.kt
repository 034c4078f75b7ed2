/*
 * Acts as a one-shot layout listener: on the first layout change it removes itself, then asks the
 * fragment to start AR marker scanning if required.
 */
package com.zoho.creator.ui.page

import android.view.View
import android.view.ViewGroup

class ZMLPageLayoutChangeListener(
    private val zmlLayout: ViewGroup,
    private val fragment: ZMLPageFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        zmlLayout.removeOnLayoutChangeListener(this)
        fragment.checkAndStartARMarkerScanIfRequired()
    }
}
