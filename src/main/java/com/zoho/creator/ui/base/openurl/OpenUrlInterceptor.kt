/*
 * A contract for screens that take over open-URL and script actions. The getters expose the
 * currently loaded application, session id and component. Each Boolean hook reports whether the
 * implementation acted on the request, while handleOpenUrlList returns the entries it did not
 * take.
 */
package com.zoho.creator.ui.base.openurl

import android.content.Intent
import android.os.Bundle
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl

interface OpenUrlInterceptor {

    fun getCurrentLoadedApplication() : ZCApplication?

    fun getCurrentLoadedAppSessionId() : String?

    fun getCurrentLoadedComponent() : NavigableComponent?

    fun handleOpenUrlList(openUrlList: MutableList<ZCOpenUrl>) : MutableList<ZCOpenUrl>

    /**
     * The result is true when this interceptor acted on the URL.
     */
    fun handleOpenUrl(openUrl : ZCOpenUrl) : Boolean

    fun handleOpenUrlListForSameWindow(openUrlList : MutableList<ZCOpenUrl>) : Boolean

    fun interceptPerformScriptReloadAction() : Boolean

    /**
     * The remaining list may be null when there are no URLs left to pass on.
     */
    fun performReloadAction(isOpenedAsPopupWindow : Boolean, remainingOpenUrlList: MutableList<ZCOpenUrl>?)

    fun handleSameComponentLoading(componentInfoModel: AppMenuComponentInfoModel, requestCode: Int): Boolean

    fun handleOpenURLComponentLoading(componentInfoModel: AppMenuComponentInfoModel, windowType: ZCOpenUrl.WindowType, extras: Bundle): Boolean

    fun handleOpenURLIntentExecution(newIntent: Intent, windowType: ZCOpenUrl.WindowType, requestCode: Int): Boolean

    fun handleZCApplicationLoading(zcApp: ZCApplication, windowType: ZCOpenUrl.WindowType): Boolean

    fun handleScriptCloseAction(isCloseAll: Boolean): Boolean
}
