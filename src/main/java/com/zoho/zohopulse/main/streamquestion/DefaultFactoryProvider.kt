package com.zoho.zohopulse.main.streamquestion

import androidx.activity.ComponentActivity

/**
 * DefaultFactoryProvider
 * Description: Provides default ViewModel factory for the activity.
 */
class DefaultFactoryProvider(
    private val activity: ComponentActivity
) : () -> androidx.lifecycle.ViewModelProvider.Factory {
    /**
     * Returns the activity's default factory each time this is invoked.
     */
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
