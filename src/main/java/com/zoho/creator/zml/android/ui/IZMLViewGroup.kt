package com.zoho.creator.zml.android.ui

import com.zoho.creator.zml.android.util.IView

/**
 * A group of ZML views: a real view group ([ZMLElementLayout]) or a virtual one ([VirtualLayout])
 * that lays out its children inside the real one.
 */
interface IZMLViewGroup : IView {
    var isMeasureWithLargestChild: Boolean
    var usedWidthInWeightedLayout: Int
    val defaultLayoutParams: VirtualLayout.VirtualLayoutParams
    val internalChildCount: Int
    fun getInternalChildAt(index: Int): IView
    fun addView(child: IView)
    fun updateChild(newChild: IView, oldChild: IView)
    fun setRTLSupported(isRTLSupported: Boolean)
    fun setLayoutParams(params: VirtualLayout.VirtualLayoutParams)
    fun layout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
    fun getMeasuredWidth(): Int
    fun getMeasuredHeight(): Int
}
