/*
 * Extends ComponentUIHelper with the hooks a page module exposes to the rest of the app. These
 * cover fragments for a standalone or embedded page, a toolbar for an activity, and checks on
 * open-URL handling from popups and search elements. It also covers registering and removing
 * activity callbacks.
 */
package com.zoho.creator.ui.base.interfaces

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.ui.base.CustomActivityCallbackListener
import com.zoho.creator.ui.base.ZCComponentViewContainer

interface  PageModuleUIHelper: ComponentUIHelper {
    fun getFragmentForSDK(zcApp: ZCApplication, zcComp: ZCComponent): Fragment
    /**
     * May return null, and the tag parameters, view container and state listener may all be null.
     */
    fun getFragmentForEmbedPage(zcComponent: ZCComponent,htmlTagParams:  ZCHtmlTag?, viewContainer: ZCComponentViewContainer?,stateListener: EmbeddableComponentStateListener?): Fragment?
    fun getToolbarInstance(activity: AppCompatActivity):Toolbar?
    fun getIframeHelperInstanceKeyForPopupOpenUrl(activity: AppCompatActivity,fragment: Fragment?): String?
    fun canExecuteOpenUrlInContainerFromPopup(activity: AppCompatActivity,openUrl: String?,windowType: ZCOpenUrl.WindowType,windowName: String?,postOpenUrlToContainer: Boolean): Boolean
    fun isOpenURLFromSearchElement(zcComponent:ZCComponent?): Boolean
    /**
     * Pair each registration with removeActivityCallback on the same activity and listener.
     */
    fun registerActivityCallback(activity: AppCompatActivity, callbackListener: CustomActivityCallbackListener): Boolean
    fun removeActivityCallback(activity: AppCompatActivity, callbackListener: CustomActivityCallbackListener)
}
