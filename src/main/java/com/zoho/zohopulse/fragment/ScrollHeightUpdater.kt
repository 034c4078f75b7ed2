/*
 * Writes its result into the height ref instead of returning it, so the caller reads it after
 * invoke. With a view, it starts from the adapter's item y and adds padding for an appended row
 * and the pinned list's height.
 */
package com.zoho.zohopulse.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.adapter.CommentListAdapterListener

import kotlin.jvm.internal.Ref

// Computes the vertical offset to scroll to after a comment has been added.
internal class ScrollHeightUpdater(
    val item: View?,
    val fragment: CommentFragment,
    val height: Ref.FloatRef,
    val parentPosition: Int,
    val pos: Int,
    val layoutManager: RecyclerView.LayoutManager
) : () -> Unit {
    override fun invoke() {
        item?.let {
            val holder =
                fragment.fragmentBinding.commentsRecyclerview.getChildViewHolder(it)
            (fragment.fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).getItemY(
                holder,
                if (parentPosition >= 0) pos else null
            ).also { y ->
                height.element = y
                // When pos equals the number of laid-out children, the row's height plus 500 is
                // added. For example, y=300 with a 120px row gives 920.
                if (pos == layoutManager.childCount) {
                    height.element += item.height + 500
                }
                // The pinned list's height is added whenever that list has children.
                if (fragment.fragmentBinding.pinCommentsRecyclerview.childCount > 0) {
                    height.element += fragment.fragmentBinding.pinCommentsRecyclerview.height
                }
            }
        } ?: run {
            // With no view, only this case sets height: measured list height plus 200. Otherwise
            // height keeps its previous value.
            if (pos == layoutManager.childCount)
                height.element =
                    fragment.fragmentBinding.commentsRecyclerview.measuredHeight.toFloat() + 200
        }
        // Limited to a null item so the pinned height isn't added twice.
        if (item == null && fragment.fragmentBinding.pinCommentsRecyclerview.childCount > 0) {
            height.element += fragment.fragmentBinding.pinCommentsRecyclerview.height
        }

    }


}
