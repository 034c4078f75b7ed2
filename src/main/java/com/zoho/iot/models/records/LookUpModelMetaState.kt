/*
 * Tracks loading of a LookUpModelMeta as one of five states; only Error carries a numeric code
 * beside its message.
 */
package com.zoho.iot.models.records

sealed class LookUpModelMetaState {
    data class Data(val data: LookUpModelMeta) : LookUpModelMetaState()
    data class Error(val error: String, val code: Int) : LookUpModelMetaState()
    object Loading : LookUpModelMetaState()
    object Idle : LookUpModelMetaState()
    object Empty : LookUpModelMetaState()
}
