package com.zoho.iot.deviceList.contracts

import records.sorting.ActionMode

/**
 * Holds the UI state types and the action info value type of the record detail contract.
 */

class RecordDetailContract {
    /**
     * Overrides equals and hashCode because the data-class defaults would treat a ByteArray by
     * reference.
     */
    data class AttachmentUiState(
        val pdfBytes: ByteArray?,
        val fileName: String,
        val surFix: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AttachmentUiState

            // Arrays compare by identity in generated data-class equals, so the bytes are compared
            // by content here; two states holding equal PDF data count as equal, and two null
            // arrays match.
            if (!pdfBytes.contentEquals(other.pdfBytes)) return false
            if (fileName != other.fileName) return false
            if (surFix != other.surFix) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashes the array by content to stay consistent with equals; a null array contributes
            // 0.
            var result = pdfBytes?.contentHashCode() ?: 0
            result = 31 * result + fileName.hashCode()
            result = 31 * result + surFix.hashCode()
            return result
        }
    }

    sealed interface ActionModeUiState {
        data object Idle : ActionModeUiState
        data object Loading : ActionModeUiState


        data class Success(val actionModes: List<ActionMode>) : ActionModeUiState


        /**
         * Carries both a message and a numeric code for the failed load.
         */
        data class Error(val error: String, val code: Int) : ActionModeUiState
    }


    sealed interface ConnectCommentUiState {
        data object Idle : ConnectCommentUiState
        data object Loading : ConnectCommentUiState

        data class Success(
            val networkId: String,
            val streamId: String,
        ) : ConnectCommentUiState

        data class Error(val message: String) : ConnectCommentUiState
    }


    data class ActionInfoMeta(
        val isEdit: Boolean,
        val isDelete: Boolean,
        val actionId: String
    )
}
