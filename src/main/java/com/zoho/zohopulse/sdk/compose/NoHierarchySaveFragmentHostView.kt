/*
 * A frame layout that neither saves nor restores its children's view state, plus an extension that
 * turns off RecyclerView state saving throughout a view tree; the composable host uses both.
 */
package com.zoho.zohopulse.sdk.compose

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class NoHierarchySaveFragmentHostView(context: Context) : FrameLayout(context) {
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) = Unit

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) = Unit
}

/**
 * Depth-first: a RecyclerView is flagged, then every child of any ViewGroup is visited, including
 * a RecyclerView's own item views.
 */
fun View.disableRecyclerViewSaveStateRecursive() {
    if (this is RecyclerView) {
        isSaveEnabled = false
        isSaveFromParentEnabled = false
    }
    if (this is ViewGroup) {
        for (index in 0 until childCount) {
            getChildAt(index).disableRecyclerViewSaveStateRecursive()
        }
    }
}
