/*
 * Builds an ordered chain of OpenUrlInterceptor objects for one activity and optional fragment,
 * then routes each open-URL event through it. The chain is fixed at construction: the caller's
 * interceptor first, then the activity's if it provides one, then providing fragments from the
 * outermost parent down to the given fragment, and last a DefaultOpenUrlInterceptor when the given
 * fragment provides none. Most handle methods stop at the first interceptor that returns true,
 * handleOpenUrlList pipes the list through every interceptor, and the getters return the first
 * non-null value found.
 */
package com.zoho.creator.ui.base.openurl

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.ui.base.isSameComponentOpenedFromOpenUrl
import com.zoho.creator.ui.base.sdk.CreatorSDKClientOpenUrlInterceptorWrapper
import com.zoho.creator.ui.base.sdk.ZCOpenUrlInterceptorProvider

class OpenUrlInterceptorDelegate(
    val activity: AppCompatActivity,
    fragment: Fragment?,
    private val callerOpenUrlInterceptor: OpenUrlInterceptor?
) {

    /**
     * Built once here, so fragments or providers that change later are not picked up; it reads
     * callerOpenUrlInterceptor, which the constructor has already set.
     */
    private val openUrlInterceptors = getOpenUrlInterceptors(activity, fragment)

    /**
     * Read once from the activity's launch intent, false when the extra is absent, and passed to
     * whichever interceptor performs a reload.
     */
    private val isOpenedAsPopupWindow = activity.intent.getBooleanExtra("openAsPopup", false)

    fun handleOpenUrlList(openUrlList: List<ZCOpenUrl>): MutableList<ZCOpenUrl> {
        // Each interceptor receives the list returned by the previous one, so a URL dropped by an
        // earlier interceptor never reaches a later one; an empty input still passes through the
        // whole chain.
        var interceptedOpenUrls = openUrlList.toMutableList()
        for (interceptor in openUrlInterceptors) {
            interceptedOpenUrls = interceptor.handleOpenUrlList(interceptedOpenUrls)
        }
        return interceptedOpenUrls
    }

    fun handleOpenUrl(openUrl: ZCOpenUrl): Boolean {
        for (interceptor in openUrlInterceptors) {
            if (interceptor.handleOpenUrl(openUrl)) {
                return true
            }
        }
        return false
    }

    fun handleOpenUrlListForSameWindow(openUrlList: List<ZCOpenUrl>): Boolean {
        for (interceptor in openUrlInterceptors) {
            // Each interceptor gets its own fresh copy, so changes one makes to the list are not
            // seen by the next, unlike handleOpenUrlList.
            if (interceptor.handleOpenUrlListForSameWindow(openUrlList.toMutableList())) {
                return true
            }
        }
        return false
    }

    fun handleZCApplicationLoading(
        zcApp: ZCApplication,
        windowType: ZCOpenUrl.WindowType
    ): Boolean {
        for (interceptor in openUrlInterceptors) {
            if (interceptor.handleZCApplicationLoading(zcApp, windowType)) {
                return true
            }
        }
        return false
    }

    fun handleOpenURLComponentLoading(
        component: AppMenuComponentInfoModel,
        windowType: ZCOpenUrl.WindowType,
        keyBundle: Bundle
    ): Boolean {
        for (interceptor in openUrlInterceptors) {
            if (interceptor.handleOpenURLComponentLoading(component, windowType, keyBundle)) {
                return true
            }
        }
        return false
    }

    fun handleOpenURLIntentExecution(
        newIntent: Intent,
        windowType: ZCOpenUrl.WindowType,
        requestCode: Int
    ): Boolean {
        for (interceptor in openUrlInterceptors) {
            if (interceptor.handleOpenURLIntentExecution(newIntent, windowType, requestCode)) {
                return true
            }
        }
        return false
    }

    fun handleSameComponentLoadingIfSame(
        component: AppMenuComponentInfoModel,
        requestCode: Int
    ): Boolean {
        for (interceptor in openUrlInterceptors) {
            // Interceptors with nothing loaded are skipped; the first one with a loaded component
            // alone decides, because the loop breaks after it whether or not it matched or handled
            // the request.
            val currentLoadedComponent = interceptor.getCurrentLoadedComponent() ?: continue
            if (currentLoadedComponent.isSameComponentOpenedFromOpenUrl(component.appComponent) &&
                interceptor.handleSameComponentLoading(component, requestCode)
            ) {
                return true
            }
            break
        }
        return false
    }

    fun getLoadedApplication(): ZCApplication? {
        for (interceptor in openUrlInterceptors) {
            val zcApp = interceptor.getCurrentLoadedApplication()
            if (zcApp != null) return zcApp
        }
        return null
    }

    fun getLoadedAppSessionId(): String? {
        for (interceptor in openUrlInterceptors) {
            if (interceptor.getCurrentLoadedApplication() != null) {
                // Returns the session id of the first interceptor with an application loaded, even
                // when that id is null, without searching further.
                return interceptor.getCurrentLoadedAppSessionId()
            }
        }
        return null
    }

    fun getLoadedComponent(): NavigableComponent? {
        for (interceptor in openUrlInterceptors) {
            val component = interceptor.getCurrentLoadedComponent()
            if (component != null) return component
        }
        return null
    }

    fun handleScriptCloseAction(isCloseAll: Boolean): Boolean {
        for (interceptor in openUrlInterceptors) {
            if (interceptor.handleScriptCloseAction(isCloseAll)) {
                return true
            }
        }
        return false
    }

    fun performReloadAction(remainingOpenUrlList: List<ZCOpenUrl>) {
        // The first interceptor that claims the reload performs it; if none claims it, the last
        // interceptor in the chain, the default one whenever it was added, performs it anyway.
        for (interceptor in openUrlInterceptors) {
            if (interceptor.interceptPerformScriptReloadAction()) {
                interceptor.performReloadAction(isOpenedAsPopupWindow, remainingOpenUrlList.toMutableList())
                return
            }
        }
        openUrlInterceptors.getOrNull(openUrlInterceptors.size - 1)
            ?.performReloadAction(isOpenedAsPopupWindow, remainingOpenUrlList.toMutableList())
    }

    private fun getOpenUrlInterceptors(activity: AppCompatActivity, fragment: Fragment?): List<OpenUrlInterceptor> {
        mutableListOf<OpenUrlInterceptor>().apply {
            // Walks from the given fragment up through its parents, so inner fragments are added
            // before outer ones; a fragment implementing both provider interfaces contributes only
            // its OpenUrlInterceptorProvider interceptor.
            var currentFragment = fragment
            while (currentFragment != null) {
                if (currentFragment is OpenUrlInterceptorProvider) {
                    add(currentFragment.openUrlInterceptor)
                } else if (currentFragment is ZCOpenUrlInterceptorProvider) {
                    add(
                        CreatorSDKClientOpenUrlInterceptorWrapper(
                            openUrlInterceptor = currentFragment.getZCOpenUrlInterceptor()
                        )
                    )
                }
                currentFragment = currentFragment.parentFragment
            }
            val activityIsOpenUrlProvider = activity is OpenUrlInterceptorProvider
            if (activityIsOpenUrlProvider) {
                add(activity.openUrlInterceptor)
            } else if (activity is ZCOpenUrlInterceptorProvider) {
                add(
                    CreatorSDKClientOpenUrlInterceptorWrapper(
                        openUrlInterceptor = activity.getZCOpenUrlInterceptor()
                    )
                )
            }

            // A null fragment is also not an OpenUrlInterceptorProvider, so the default is added
            // whenever the given fragment does not provide an interceptor itself, including when
            // none is passed; inserting at index 0 makes it the last one consulted after the
            // reversal.
            if ((fragment == null && !activityIsOpenUrlProvider) || fragment !is OpenUrlInterceptorProvider) {
                add(0, DefaultOpenUrlInterceptor(activity, fragment))
            }

            // Appended at the end so the reversal below puts it first.
            callerOpenUrlInterceptor?.let { openUrlInterceptor ->
                add(openUrlInterceptor)
            }

            // Caller interceptor is consulted first and the default one last
            reverse()
        }.let { return it }
    }
}
