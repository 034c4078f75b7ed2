package com.zoho.iot.settings.module_setting.module_list

/**
 * Shared no-op click handler for rows that react to nothing.
 */
object EmptyAction : Function0<Unit> {
    override fun invoke() = onClick()

    private fun onClick() {
        // No important operations to be performed
    }
}
