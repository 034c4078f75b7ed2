/*
 * Callbacks the draft list screen sends to its host for its actions and items.
 */
package com.zoho.zohopulse.draft.repository.model

interface OnDraftDataReceived {
    fun manageDraft()

    fun onCloseClicked()

    fun itemClicked(item: DraftStream)

    fun itemDelete(item: DraftStream)
}
