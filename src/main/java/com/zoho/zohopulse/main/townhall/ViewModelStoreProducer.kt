/*
 * Supplies the activity's ViewModelStore, read on every invocation rather than captured once.
 */
package com.zoho.zohopulse.main.townhall

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
