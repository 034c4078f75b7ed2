/*
 * Intercepts open-url actions raised from a page fragment, building on AbstractOpenURLInterceptor.
 * The current component and application come from the view model, and only when it reports a
 * component available; the session id comes from the fragment. Any url the base class does not
 * handle is then tried against embed containers of the fragment's root page. A container named in
 * the url is tried first, then an iframe matched by window name. A reload outside a popup pushes
 * the remaining urls into the component and reloads the fragment.
 */
package com.zoho.creator.ui.page

import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.openurl.AbstractOpenURLInterceptor
import com.zoho.creator.ui.page.model.EmbedContainerType
import com.zoho.creator.ui.page.viewmodel.PageBaseViewModel

class PageOpenUrlInterceptor(
    activity: ZCBaseActivity, private val fragment: PageBaseFragment<*>,
    private val viewModel: PageBaseViewModel
) :
    AbstractOpenURLInterceptor(activity, fragment) {

    override fun getCurrentLoadedComponent(): ZCComponent? {
        return if (viewModel.isComponentAvailable()) {
            viewModel.zcComponent
        } else {
            null
        }
    }

    override fun getCurrentLoadedApplication(): ZCApplication? {
        return getCurrentLoadedComponent()?.zcApp
    }

    override fun getCurrentLoadedAppSessionId(): String? {
        return fragment.appSessionId
    }

    override fun performReloadAction(
        isOpenedAsPopupWindow: Boolean,
        remainingOpenUrlList: MutableList<ZCOpenUrl>?
    ) {
        if (isOpenedAsPopupWindow) {
            super.performReloadAction(isOpenedAsPopupWindow, remainingOpenUrlList)
        } else {
            // The leftover urls are attached to the component before the reload so the reloaded
            // page processes them; popups use the base behaviour instead.
            viewModel.zcComponent.addOpenUrlList(remainingOpenUrlList)
            fragment.reloadComponent()
        }
    }

    override fun handleSameComponentLoading(
        componentInfoModel: AppMenuComponentInfoModel,
        requestCode: Int
    ): Boolean {
        // Same-component loading is reported as handled only for this one request code; every
        // other code returns false.
        return (requestCode == 50000)
    }

    override fun handleOpenUrlList(openUrlList: MutableList<ZCOpenUrl>): MutableList<ZCOpenUrl> {

        val remainingUrlList = super.handleOpenUrlList(openUrlList)

        // The loop iterates over a copy because entries are removed from remainingUrlList inside
        // it. Removing from the list being iterated would throw ConcurrentModificationException.
        remainingUrlList.toList().forEach { openUrl ->
            if (handleOpenUrlInternal(openUrl)) {

                remainingUrlList.remove(openUrl)
            }
        }

        return remainingUrlList
    }


    override fun handleOpenUrl(openUrl: ZCOpenUrl): Boolean {
        // When the base class handles the url this returns true, so the
        // container path runs only for urls the base leaves alone.
        return if (super.handleOpenUrl(openUrl)) {
            true
        } else {
            handleOpenUrlInternal(openUrl)
        }
    }


    private fun handleOpenUrlInternal(openUrl: ZCOpenUrl): Boolean {
        // Without a root page there are no containers to search, so the url stays unhandled.
        val rootPage = fragment.getRootPage(fragment) ?: return false

        if (ZCPageUtil.shouldInterceptForEmbedContainerOpenUrl(openUrl.openUrlWindowType)) {
            val containerName = ZCPageUtil.getContainerNameFromUrl(openUrl.openUrlValue)

            if (containerName != null) {
                // If the named container does not take the url, control falls through to the
                // iframe check instead of returning false.
                val isHandled = ZCPageUtil.loadUrlInEmbedContainer(
                    rootPage, null, containerName, openUrl.openUrlValue, true
                )

                if (isHandled) {
                    return true
                }
            }
        }

        // The iframe attempt's result is returned as is, so a failed load here reports the url as
        // unhandled.
        if (ZCPageUtil.isIframeOpenUrl(openUrl)) {
            val isHandled = ZCPageUtil.loadUrlInEmbedContainer(
                rootPage, EmbedContainerType.IFRAME, openUrl.openUrlWindowName, openUrl.openUrlValue, false
            )

            return isHandled
        }

        return false
    }


}
