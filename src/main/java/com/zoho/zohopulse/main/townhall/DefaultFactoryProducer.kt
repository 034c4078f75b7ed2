/*
 * Supplies the activity's default ViewModelProvider.Factory, read again on each invocation.
 */
package com.zoho.zohopulse.main.townhall

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducer(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
