/*
 * Defines only string key constants for a summary image preview: subform and base app and view
 * link names, related data block details, the current record id, the image URL, position and
 * bitmap, and the subform, signature, offline and single-field flags. The class has no state or
 * methods of its own.
 */
package com.zoho.creator.ui.report.base.filepreview.image

class SummaryImagePreviewActivity {
    companion object {
        const val SUBFORM_APP_LINK_NAME = "SUBFORM_APP_LINK_NAME"
        const val SUBFORM_VIEW_LINK_NAME = "SUBFORM_VIEW_LINK_NAME"
        const val IMAGE_POS_IN_FIELD = "IMAGE_POS_IN_FIELD"
        /**
         * The value carries a SUMMARY_ prefix, so unlike every other key here it does not equal
         * its constant's name.
         */
        const val PREVIEW_BITMAP_OBJECT = "SUMMARY_PREVIEW_BITMAP_OBJECT"
        const val SUMMARY_FIELD_TO_SHOW = "SUMMARY_FIELD_TO_SHOW"
        const val PREVIEW_IMAGE_URL = "PREVIEW_IMAGE_URL"
        const val BITMAP_KEY = "BITMAP_KEY"
        const val BASE_RECORD_ID_FOR_RELATED_BLOCK = "BASE_RECORD_ID_FOR_RELATED_BLOCK"
        const val BASE_APP_LINK_NAME = "BASE_APP_LINK_NAME"
        const val BASE_VIEW_LINK_NAME = "BASE_VIEW_LINK_NAME"
        const val FIELD_NAME_IN_RELATED_DATA_BLOCK = "FIELD_NAME_IN_RELATED_DATA_BLOCK"
        const val VIEW_ID_OF_RELATED_DATA_BLOCK = "VIEW_ID_OF_RELATED_DATA_BLOCK"
        const val SUMMARY_CURRENT_RECORD_ID = "SUMMARY_CURRENT_RECORD_ID"
        const val IS_SUBFORM = "IS_SUBFORM"
        const val IS_SIGNATURE = "IS_SIGNATURE"
        const val IS_OFFLINE_FLOW = "IS_OFFLINE_FLOW"
        const val IS_SINGLE_FIELD_PREVIEW = "IS_SINGLE_FIELD_PREVIEW"
    }
}
