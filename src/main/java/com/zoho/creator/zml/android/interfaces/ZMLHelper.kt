/*
 * Declares the host callbacks that the ZML rendering code calls for embeds, HTML snippets,
 * viewers, JS widgets, charts, page actions, image URLs, fonts, fragment and lifecycle access.
 * Every method has a default body, so an implementer overrides only what it supports. Getters of
 * views, URLs and helpers default to null, the Boolean handlers default to false, and the rest do
 * nothing.
 */
package com.zoho.creator.zml.android.interfaces

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.zoho.creator.zml.android.model.FontInfo
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.Viewer
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView

interface ZMLHelper {

     /**
      * Two overloads: one takes a PageEmbed model, the other a raw URL with a width and height;
      * both return null unless overridden.
      */
     fun getEmbedView(zcPageEmbed: PageEmbed): View? = null
     fun getEmbedView(embedUrl: String, widthInPx: Int, heightInPx: Int): View? = null
     fun getHTMLSnippetView(pageSnippet: PageSnippet, viewId: Int): View? = null
     fun getViewerLayout(viewerElement: Viewer, parent: ViewGroup): View? = null
     fun handleConnectionError(context: Context, connectionLinkName: String) {}
     /**
      * Returns false by default, which the caller receives as the result for any task it passes
      * in.
      */
     fun handleJSWidgetTask(webView: CustomWebView, task: String): Boolean = false
     fun getChromeClientHelper(): CustomWebChromeClient.WebChromeClientHelper? = null
     fun handleJSWidgetRequest(webView: CustomWebView, url: String): Boolean = false
     fun handleChartTask(task: String) {}
     fun handleChartFilter(pageChart: PageChart) {}
     fun executePageAction(action: PageAction) {}
     fun refreshEmbedView(id: String, orginData: Any?) {}
     fun getGlideRequestManager(): RequestManager? = null
     /**
      * All media parameters are plain strings and ints; with no override no GlideUrl is built and
      * null is returned.
      */
     fun getMediaDownloadUrl(fieldKey: String, mediaValue: String, authParamsJson: String, width: Int, height: Int): GlideUrl? = null
     fun getTypeface(context: Context, fontInfo: FontInfo): Typeface? = null
     fun getSupportFragmentManager(): FragmentManager? = null
     fun transformImageUrl(value: String): GlideUrl? = null
     fun getLifecycleOwner(): LifecycleOwner? = null
     fun getUserProfileImageUrl(): GlideUrl? = null

    //This function is used to perform any changes in rich text data. Returns false in default implementation
     fun doChangesAndLoadRichTextData(webView: CustomWebView, data: String): Boolean {
         return false
     }

     fun getGalleryImageDownloadURL(fileName: String): GlideUrl? = null

     /**
      * Default body is empty, so calling it has no effect unless an implementer overrides it.
      */
     fun onPreRefresh(view: View) {

     }
}
