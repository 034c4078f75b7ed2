/*
 * Adapts a client ZCOpenUrlInterceptor to the OpenUrlInterceptor interface. Only
 * handleZCApplicationLoading and handleOpenURLComponentLoading call into the client, and they
 * return its Boolean unchanged. The other handle and intercept hooks return false,
 * handleOpenUrlList hands back the list it received, and the three current-loaded getters return
 * null. Component loading goes to the client's NavigableComponent overload, whose default forwards
 * only ZCComponent instances to the client's own implementation.
 */
package com.zoho.creator.ui.base.sdk

import android.content.Intent
import android.os.Bundle

import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor

class CreatorSDKClientOpenUrlInterceptorWrapper(
    private val openUrlInterceptor: ZCOpenUrlInterceptor
) : OpenUrlInterceptor {


    override fun handleOpenURLComponentLoading(componentInfoModel: AppMenuComponentInfoModel, windowType: WindowType, extras: Bundle): Boolean {
        // componentInfoModel.appComponent must be non-null, or the !! throws NullPointerException.
        // Unless the client overrides the interface's default method, a component that is not a
        // ZCComponent yields false.
        return openUrlInterceptor.handleComponentLoading(componentInfoModel.appComponent!!, componentInfoModel.spaceId, windowType, extras)
    }

    override fun performReloadAction(isOpenedAsPopupWindow : Boolean, remainingOpenUrlList: MutableList<ZCOpenUrl>?) {
        TODO("Not yet implemented")
    }

    override fun handleOpenUrl(openUrl: ZCOpenUrl): Boolean {
        return false
    }

    override fun handleOpenUrlList(openUrlList: MutableList<ZCOpenUrl>): MutableList<ZCOpenUrl> {
        // No URLs are removed or added, so the caller gets its own list instance back.
        return openUrlList
    }

    override fun handleZCApplicationLoading(zcApp: ZCApplication, windowType: WindowType): Boolean {
        return openUrlInterceptor.handleApplicationLoading(zcApp, windowType)
    }

    override fun handleOpenUrlListForSameWindow(openUrlList: MutableList<ZCOpenUrl>): Boolean {
        return false
    }

    override fun handleScriptCloseAction(isCloseAll : Boolean) : Boolean {
        return false
    }

    override fun getCurrentLoadedApplication(): ZCApplication? {
        return null
    }

    override fun getCurrentLoadedAppSessionId(): String? {
        return null
    }

    override fun getCurrentLoadedComponent(): NavigableComponent? {
        return null
    }

    override fun handleSameComponentLoading(componentInfoModel: AppMenuComponentInfoModel, requestCode : Int): Boolean {
        return false
    }

    override fun handleOpenURLIntentExecution(newIntent: Intent, windowType: WindowType, requestCode: Int): Boolean {
        return false
    }

    override fun interceptPerformScriptReloadAction(): Boolean {
        return false
    }

}
