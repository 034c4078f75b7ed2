package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.adapter.GalleryRecAdapter

/**
 * Picks the gallery adapters of custom file fields (those that upload to a custom field's URL),
 * which go when the task's board, and so its custom fields, change; the task's own attachment
 * adapter stays.
 */
object RemoveGalleryAdapterPredicate : (GalleryRecAdapter) -> Boolean {
    override fun invoke(adapter: GalleryRecAdapter): Boolean = !adapter.fileUploadCustomFieldsUrl.isNullOrEmpty()
}
