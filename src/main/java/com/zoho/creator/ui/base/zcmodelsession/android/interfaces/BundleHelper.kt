package com.zoho.creator.ui.base.zcmodelsession.android.interfaces

/**
 * This interface is used to create a common interface for getting string from Fragment arguments,
 * Activity intent extras and ViewModel SavedStateHandle.
 * This will helps to create a common code base for getting the values from both.
 */
interface BundleHelper {

    /**
     * This method is used to get the String value from the source object.
     *
     * @param key The key to get the value from the source object.
     *
     * @return The value for the key.
     */
    fun getString(key: String): String?
}
