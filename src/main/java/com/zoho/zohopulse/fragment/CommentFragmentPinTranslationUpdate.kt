package com.zoho.zohopulse.fragment

import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.adapter.CommentListAdapterListener

/** The translation refresh that CommentFragment runs for a pinned row. */
internal val pinTranslationHolderBlock = CommentFragment::notifyPinTranslationUpdated

/** Pinned comment list translation UI refresh. */
internal fun CommentFragment.notifyPinTranslationUpdated(holder: RecyclerView.ViewHolder) {
    // Pinned comments always pass a null index, so each is handled as a top-level row.
    if (fragmentBinding.pinCommentsRecyclerview.adapter is CommentListAdapterListener) {
        (fragmentBinding.pinCommentsRecyclerview.adapter as CommentListAdapterListener).onTranslationUpdated(
            holder,
            null
        )
    }
}
