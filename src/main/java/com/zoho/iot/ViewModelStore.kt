/*
 * Standalone ViewModelStoreOwner whose view models live until clearViewModels clears the store.
 */
package com.zoho.iot

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStore() : ViewModelStoreOwner {
    override val viewModelStore: androidx.lifecycle.ViewModelStore = androidx.lifecycle.ViewModelStore()

    fun clearViewModels() {
        viewModelStore.clear()
    }

}
