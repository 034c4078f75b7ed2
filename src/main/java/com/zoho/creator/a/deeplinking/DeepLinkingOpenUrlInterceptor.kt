package com.zoho.creator.a.deeplinking

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor

/**
 * Open-url handling for screens reached from a deep link, before any application is loaded.
 */
class DeepLinkingOpenUrlInterceptor(activity: AppCompatActivity) : AbstractOpenURLInterceptor(activity, null) {

    override fun getCurrentLoadedComponent(): NavigableComponent? = null

    override fun getCurrentLoadedApplication(): ZCApplication? = null

    override fun getCurrentLoadedAppSessionId(): String? = null
}
