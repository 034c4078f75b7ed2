package com.zoho.iot.common.enums

import com.zoho.iot.models.commonModel.Module

/**
 * Whether a field value is read as a lookup to a record of another module, and which module.
 */
sealed class LookupState {
    data object None : LookupState()
    data class LookUp(val module: Module) : LookupState()
}
