/*
 * Adapts a client-supplied ZCOpenUrlCallback to the OpenUrlInterceptor interface so the open-URL
 * flow can consult it. Only application loading and component loading reach the callback, and
 * their Boolean results pass through unchanged. Every other hook gives a fixed answer: false for
 * the handle and intercept methods, the received list back from handleOpenUrlList, null for the
 * current application, session id and component, and no action for performReloadAction. The
 * wrapper holds no state beyond the wrapped callback.
 */
package com.zoho.creator.ui.base.sdk

import android.content.Intent
import android.os.Bundle

import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType
import com.zoho.creator.ui.base.ZCOpenUrlCallback
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptor

class CreatorSDKClientOpenUrlInterceptorCallbackWrapper(
    private val openUrlCallback: ZCOpenUrlCallback
) : OpenUrlInterceptor {

    override fun handleZCApplicationLoading(zcApp: ZCApplication, windowType: WindowType): Boolean {
        return openUrlCallback.handleApplicationLoading(zcApp, windowType)
    }

    override fun handleOpenURLComponentLoading(componentInfoModel: AppMenuComponentInfoModel, windowType: WindowType, extras: Bundle): Boolean {
        // componentInfoModel.appComponent must be non-null. A null value throws
        // NullPointerException here before the callback runs. The space id is forwarded as is,
        // null included.
        return openUrlCallback.handleComponentLoading(componentInfoModel.appComponent!!, componentInfoModel.spaceId, windowType, extras)
    }

    override fun handleOpenUrl(openUrl: ZCOpenUrl): Boolean {
        return false
    }

    /**
     * Returns the same list instance, unmodified.
     */
    override fun handleOpenUrlList(openUrlList: MutableList<ZCOpenUrl>): MutableList<ZCOpenUrl> {
        return openUrlList
    }

    override fun handleOpenUrlListForSameWindow(openUrlList: MutableList<ZCOpenUrl>) : Boolean {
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

    override fun performReloadAction(isOpenedAsPopupWindow : Boolean, remainingOpenUrlList: MutableList<ZCOpenUrl>?) {
    }
}
