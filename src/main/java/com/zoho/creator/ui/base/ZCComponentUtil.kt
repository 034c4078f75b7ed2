/*
 * Prepares a component fragment to be shown inline and writes session ids into Bundles.
 * configureComponentFragmentToEmbed marks the component as inline and copies the tag's settings
 * onto it. It then passes the component, a view container and any listener to the fragment. The
 * session helpers return Bundles that carry the ids.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper

object ZCComponentUtil {

    fun configureComponentFragmentToEmbed(
        fragment: ZCComponentBaseFragment<*>,
        zcComponent: ZCComponent,
        htmlTagParams: ZCHtmlTag?,
        viewContainerInfo: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?
    ) {
        // The component is changed before it is given to the fragment, so the fragment gets it
        // with the inline flag, tag and query string already set.
        applyEmbedConfigurationsToComponent(zcComponent, htmlTagParams)
        fragment.componentToLoad = zcComponent
        // With no container info, a new DEFAULT_EMBED_CONTAINER container is used.
        fragment.viewContainer = (viewContainerInfo
            ?: ZCComponentViewContainer(ZCComponentViewContainer.Type.DEFAULT_EMBED_CONTAINER))

        // The same listener gets both fragment state and component events; a null listener
        // registers nothing.
        if (stateListener != null) {
            fragment.registerFragmentStateListener(stateListener)
            fragment.registerComponentEventListener(stateListener)
        }
    }

    private fun applyEmbedConfigurationsToComponent(zcComponent: ZCComponent, zcHtmlTag: ZCHtmlTag?) {
        zcComponent.isInlineComponent = true
        zcComponent.zcHtmlTag = zcHtmlTag
        // A null tag clears zcHtmlTag, but queryString keeps whatever value it had before.
        if (zcHtmlTag != null) {
            zcComponent.queryString = zcHtmlTag.fieldValueParams
        }
    }


    /**
     * Shows the component's loading message in the loader text view, when one is configured.
     */
    fun customizeLoadingUIForComponent(
        contentView: View,
        zcComponent: ZCComponent?,
        asyncProperties: AsyncProperties,
        loaderTextViewId: Int = R.id.loader_textview
    ) {
        val loadingMessageTextView =
            contentView.findViewById<View>(loaderTextViewId) as? ZCCustomTextView

        val zcHtmlTag = zcComponent?.zcHtmlTag

        if (loadingMessageTextView != null) {

            // A missing or blank message leaves the view and asyncProperties unchanged; "  Loading
            // " is shown as "Loading".
            if (!zcHtmlTag?.loadingMessage.isNullOrBlank()) {
                loadingMessageTextView.text = zcHtmlTag?.loadingMessage?.trim() ?: ""
                asyncProperties.loaderType = 998
                // The loader's progress view id is set to the text view's id.
                asyncProperties.progressbarId = loaderTextViewId
            }
        }
    }

    fun createSessionForEmbedComponent(zcComponent: ZCComponent, bundle: Bundle) : String {
        // A new session is made with NO_REFERRER; its id is stored in the bundle and also
        // returned.
        val sessionInfo = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(zcComponent)
        val objSessionId = sessionInfo.objSessionId
        bundle.putString("ZC_COMPONENT_SESSION_ID", objSessionId)
        bundle.putBoolean("IS_OBJECT_SESSION_FLOW", true)
        return objSessionId
    }

    /*

    @param activity -> activity of the component activity
     */
    fun createSessionInfoBundle(activity: Activity, fragment: Fragment?): Bundle {
        val sessionInfoBundle = Bundle()
        // A helper fragment comes before the activity; if neither is a ZCCompBasedContainerHelper,
        // the returned bundle is empty.
        if (fragment != null && fragment is ZCCompBasedContainerHelper) {
            fragment.addZCAppSessionId(sessionInfoBundle)
            fragment.addZCCompSessionId(sessionInfoBundle)
        } else if (activity is ZCCompBasedContainerHelper) {
            activity.addZCAppSessionId(sessionInfoBundle)
            activity.addZCCompSessionId(sessionInfoBundle)
        }
        return sessionInfoBundle
    }
}
