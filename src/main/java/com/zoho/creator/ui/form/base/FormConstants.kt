/*
 * Shared intent-extra keys and integer codes that form screens use to pass scan results, field
 * ids, multi-image file paths and camera exit types between components.
 */
package com.zoho.creator.ui.form.base

object FormConstants {

    const val INVALID_IMAGE_SCAN = "INVALID_IMAGE_SCAN"
    const val IS_SUBMIT_AFTER_SCAN_FOR_SUBFORM = "IS_SUBMIT_AFTER_SCAN_FOR_SUBFORM"
    const val SUBMIT_AFTER_SCAN_SUBFORMRECORD_POSITION = "SUBMIT_AFTER_SCAN_SUBFORMRECORD_POSITION"
    const val IS_ONLOAD_CALL = "IS_ONLOAD_CALL"
    const val FIELD_ID = "FIELD_ID" //$NON-NLS-1$
    const val SCAN_RESULT = "SCAN_RESULT"
    const val CAMERA_MULTI_IMAGE_EXIT_TYPE = "CAMERA_MULTI_IMAGE_EXIT_TYPE" //$NON-NLS-1$
    /**
     * The three camera exit-type codes are the distinct values 1, 2 and 3, so a reader of
     * CAMERA_MULTI_IMAGE_EXIT_TYPE can tell them apart.
     */
    const val CAMERA_MULTI_IMAGE_DONE = 1
    const val CAMERA_MULTI_IMAGE_PREVIEW = 2
    const val CAMERA_MULTI_IMAGE_ANNOTATION = 3
    const val MULTI_IMAGE_FILE_PATH_LIST = "MULTI_IMAGE_FILE_PATH_LIST" //$NON-NLS-1$

    const val ADD_TO_LOOKUP_FIELD_NAME = "AddToLookUpFieldName"//NO I18N

}
