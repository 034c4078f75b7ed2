package com.zoho.creator.ui.base

/**
 * Registered with an activity (through PageModuleUIHelper.registerActivityCallback) to take part
 * in its back handling.
 */
interface CustomActivityCallbackListener {

    /**
     * Returns true when the back press was consumed, so the activity stops there.
     */
    fun onBackPressed(): Boolean
}
