package com.zoho.zohopulse.fragment

import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.adapter.CommentListAdapterListener

/** The translation refresh that CommentFragment runs for a translated row. */
internal val translationHolderBlock = CommentFragment::notifyTranslationUpdated

/**
 * Notifies adapter so translation UI on [holder] refreshes.
 */
internal fun CommentFragment.notifyTranslationUpdated(
    holder: RecyclerView.ViewHolder,
    parentPosition: Int,
    position: Int
) {
    // Other adapter types have no translation hook, so nothing happens for them.
    if (fragmentBinding.commentsRecyclerview.adapter is CommentListAdapterListener) {
        (fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).onTranslationUpdated(
            holder,
            if (parentPosition >= 0) position else null
        )
    }
}
