package com.zoho.iot.deviceList.viewmodel

/**
 * App-wide flags of the record details: set once per process, so later view models skip the
 * one-time work they guard.
 */
@Suppress("ClassName")
object global {
    // The module properties and IO module meta were requested already.
    @Volatile
    var isModulePropertiesAndIoModuleInserted: Boolean = false
}
