package com.zoho.iot.dashboard_mvi

// Default per-item lambda: maps every item to null.
object NullItemKey : Function1<@JvmSuppressWildcards Any?, @JvmSuppressWildcards Nothing?> {
    /**
     * Returning null means no explicit key or type for any item.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
