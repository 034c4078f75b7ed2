/*
 * Supplies the activity's ViewModelStore as a function, each call reading the activity's current
 * store.
 */
package com.zoho.zohopulse.main.streamquestion

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
