/*
 * Counterpart of ZCFragmentContainer for a hosted fragment, which holds the container reference
 * here. Every callback has a default that does nothing or returns null or false.
 */
package com.zoho.creator.ui.base.interfaces

interface ZCFragmentListenerForContainer {
    var fragmentContainer: ZCFragmentContainer?
    fun updateContainerConfiguration() {}
    open fun onPositiveButtonClicked(): ZCFragmentContainer.ResultHolder? {
        return null
    }
    open fun onNegativeButtonClicked(): ZCFragmentContainer.ResultHolder? {
        return null
    }
    open fun onInterceptButtonClick(button: Int): Boolean{ return false}
}
