/*
 * Turns a page's HTML, or a page snippet's HTML, into the markup a WebView shows, along with the
 * side data the screen needs. fetchHTMLPage or updateHtmlSnippet gets the content, and
 * parseRawHtmlData pulls openWindowTask calls out of it before handing it to HtmlSanitizer. The
 * sanitized result comes back through the listener into parseHtmlData on a Default-dispatcher
 * coroutine. parseHtmlData rewrites the jsoup document (viewport, fonts, links, embedded
 * components, pivot reports), fills buttonElements, componentsUrlMap and seperatedHtmlElements,
 * and posts the final markup to htmlData. setPageData must run before any fetch, since zcComponent
 * and zcApplication are read throughout.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.DefaultOpenUrlParser
import com.zoho.creator.ui.base.HtmlSanitizer
import com.zoho.creator.ui.base.JsEvaluationListener
import com.zoho.creator.ui.base.OpenUrlUtil
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.page.ZCPageUtil
import com.zoho.creator.ui.page.model.EmbedComponentInfo
import com.zoho.creator.ui.page.model.EmbedContainerData
import com.zoho.creator.ui.page.model.HtmlElementData
import com.zoho.creator.ui.page.model.InlineElementData
import com.zoho.creator.ui.page.model.PivotElementData
import com.zoho.creator.ui.page.model.SnippetElementData
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.util.ZMLUtil
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.parser.Parser
import org.jsoup.parser.Tag
import org.jsoup.select.Elements

/**
 * Parse results live in public mutable fields that the page screen reads after htmlData fires.
 * Each run of parseHtmlData resets them before filling them again.
 */
class HTMLPageViewModel(private val applicationInstance: Application) : PageBaseViewModel(applicationInstance) {
  lateinit var zcApplication: ZCApplication
  private lateinit var zcHtmlView: ZCHtmlView
  var downloadImageUrls: MutableList<URLPair>? = null
  var fontDownloadUrl: String? = null
  var hasEmbedComponent: Boolean = false
  /**
   * Setting a snippet also takes its fontIconFileUrl. A null snippet, or a snippet with a null
   * URL, leaves the previously stored URL in place.
   */
  var htmlSnippet: PageSnippet? = null
    set(value) {
      field = value
      fontIconFileUrl = value?.fontIconFileUrl ?: fontIconFileUrl
    }
  var isHtmlSnippet: Boolean = false
  var isHtmlHasAudioVideo = false
  var isViewportEnabled: Boolean = false
  var isPageHasPivotReport: Boolean = false
  var isPullToRefreshEnabledInParentPage: Boolean = false
  /**
   * Stays -1 unless a multi-snippet page's last zc_mobileview tag gives a height that converts to
   * a positive pixel value. Every parse writes -1 back first.
   */
  var snippetHeight = -1
  var embedContainers: MutableList<EmbedContainerData> = arrayListOf()
  var onLoadOpenUrls: MutableList<ZCOpenUrl>? = null
  var isHtmlHasEmbedComponentOnly = false
  /**
   * parseHtmlData sets this to densityRatio * 100 * 2 unless zc_mobileviewport gives a scale. For
   * example, a densityRatio of 1.5 gives 300.
   */
  var webViewScale = 100
  var densityRatio = 1.0f
  /**
   * When true, anchors with no target are routed to the iframe named by iframeContainerName
   * instead of being opened as plain links.
   */
  var isEmbedInIframe = false
  var iframeContainerName: String? = null
  var isInitialzied = false
  /**
   * Keyed by the running index that parseHtmlData hands out. The same number appears as
   * zc_mobile_id on named iframes and as the argument of ZCAndroid.loadComp in generated buttons.
   */
  val buttonElements: SparseArray<Element> = SparseArray()
  /**
   * Maps a URL (iframe src, anchor href or generated zcDivUrl) to the component parsed from it.
   * Named iframes whose src did not resolve are stored with a null value.
   */
  val componentsUrlMap = HashMap<String, EmbedComponentInfo?>()
  /**
   * Filled by splitHtmlForInlineView in document order, with HTML chunks alternating with the
   * inline elements that split them.
   */
  val seperatedHtmlElements: MutableList<SnippetElementData> = arrayListOf()
  /**
   * Holds components fetched from the server when the repository cache had none.
   * getComponentFromCache searches it as a second source.
   */
  private val componentDetailsCache: MutableList<ZCComponent> = ArrayList(0)
  private var fontIconFileUrl: String = ""
  var appThemeColor = -16777216
  val htmlData = MutableLiveData<String>()
  val htmlSnippetRefreshCompletionEvent by lazy {
    MutableLiveData<ViewModelEvent<Boolean>>()
  }

  /**
   * Must be called before fetchHTMLPage, updateHtmlSnippet or parseHtmlData, because those read
   * zcComponent and zcApplication without checking them.
   */
  internal fun setPageData(zcApplication: ZCApplication, zcComponent: ZCComponent) {
    this.zcComponent = zcComponent
    this.zcApplication = zcApplication
    isInitialzied = true
  }

  /**
   * In snippet mode the snippet supplies the HTML; a single snippet of type 101 is turned into an
   * iframe instead. Otherwise the page's ZCHtmlView is loaded and stored, and a null htmlContent
   * becomes an empty string.
   */
  fun fetchHTMLPage(asyncProperties: AsyncProperties) {
    viewModelScope.launch {
      executeAsync(applicationInstance, asyncProperties) {
        val snippet = htmlSnippet
        val htmlContent = if (isHtmlSnippet && snippet != null) {
          getSnippetHtmlContent(snippet)
        } else {
          zcHtmlView = ZOHOCreatorPageUtil.getHtmlView(zcComponent)
          zcHtmlView.htmlContent ?: ""
        }
        parseRawHtmlData(htmlContent)
      }
    }
  }

  /**
   * Runs the text-level steps on the raw HTML and then starts the sanitizer. parseHtmlData is
   * launched from the sanitizer's callback in a separate coroutine, so its results reach the
   * screen later through htmlData rather than within this call.
   */
  private suspend fun parseRawHtmlData(htmlData: String) {
    // Clearing first makes a refresh replace the earlier list instead of appending duplicates. The
    // list is only created once a call is actually found.
    onLoadOpenUrls?.clear()
    // The print onclick is renamed on the raw text so that the header pass near the end of
    // parseHtmlData can find it under PRINT_HEADER_ONCLICK_ATTR.
    val updatedHtml = findAndReplacePrintButtonOnclickAttribute(htmlData)
    val onloadOpenUrls = getOnLoadOpenUrls(updatedHtml)
    if (onloadOpenUrls != null) {
      if (this.onLoadOpenUrls == null) {
        this.onLoadOpenUrls = arrayListOf()
      }
      this.onLoadOpenUrls!!.addAll(onloadOpenUrls)
    }
    // The sanitizer is built and started on the Main dispatcher, while its callback moves the
    // jsoup parsing back onto Default.
    withContext(Dispatchers.Main) {
      // The sanitized html is handed back through the listener and parsed from there
      val htmlSanitizer = HtmlSanitizer(applicationInstance, object : JsEvaluationListener {
        override fun onJsEvaluationFinished(result: String?) {
          viewModelScope.launch(Dispatchers.Default) {
            parseHtmlData(result ?: "")
          }
        }
      })
      htmlSanitizer.sanitizeHtmlData(updatedHtml)
    }
  }

  /**
   * Storing the snippet also refreshes fontIconFileUrl through the setter before the raw parse
   * runs. The completion event is posted once executeAsync returns.
   */
  fun updateHtmlSnippet(htmlSnippet: PageSnippet, asyncProperties: AsyncProperties) {
    this.htmlSnippet = htmlSnippet
    viewModelScope.launch {
      executeAsync(applicationInstance, asyncProperties) {
        parseRawHtmlData(getSnippetHtmlContent(htmlSnippet))
      }
      htmlSnippetRefreshCompletionEvent.postValue(ViewModelEvent(true))
    }
  }

  /**
   * Resetting every shared result field first keeps values from earlier content out of this parse.
   * downloadImageUrls is emptied, but stays null if it was never created.
   */
  suspend fun parseHtmlData(htmlContent: String) {
    buttonElements.clear()
    componentsUrlMap.clear()
    seperatedHtmlElements.clear()
    downloadImageUrls?.clear()
    embedContainers.clear()
    isPullToRefreshEnabledInParentPage = false
    webViewScale = 100
    snippetHeight = -1
    isPageHasPivotReport = false
    isViewportEnabled = false
    isHtmlHasEmbedComponentOnly = false
    isHtmlHasAudioVideo = false
    val embedComponentPairs = arrayListOf<Pair<Element, EmbedComponentInfo>>()
    // Blank content, or content starting with "http", skips all rewriting and is posted unchanged
    // at the end.
    if (htmlContent.isNotBlank() && !htmlContent.startsWith("http")) {
      val htmlDoc = Jsoup.parse(htmlContent, "", Parser.htmlParser())
      // Pretty printing is off, so the posted markup is not reformatted by jsoup.
      htmlDoc.outputSettings(Document.OutputSettings().prettyPrint(false))
      val pivotElements = arrayListOf<PivotElementData>()

      // Existing viewport meta tags are removed; the content of the first one is reused
      var initialScaleMeta: Element? = null
      for (tempElement in htmlDoc.select("[name=viewport]")) {
        if ("meta" == tempElement.tagName()) {
          tempElement.remove()
          if (initialScaleMeta == null) {
            initialScaleMeta = tempElement
          }
        }
      }

      val headElements = htmlDoc.select("head")
      // The replacement viewport tag is built here, but it is attached only when a head element
      // exists.
      val viewportMeta = Element(Tag.valueOf("meta"), "")
      if (headElements.size > 0) {
        if (!fontDownloadUrl.isNullOrBlank()) {
          ZCPageUtil.insertFontFaceConfigurationToHtml(headElements.first()!!, fontDownloadUrl)
        }

        viewportMeta.attr("name", "viewport")
        // For example, an original meta with content "width=device-width" passes that content to
        // the new tag. A blank or missing content leaves the new tag without one.
        val widthMeta = initialScaleMeta?.attr("content")
        if (widthMeta != null && widthMeta.isNotBlank()) {
          viewportMeta.attr("content", widthMeta)
        }

        headElements[0].appendChild(viewportMeta)
        // The font icon stylesheet link is added after the viewport tag, and only when a snippet
        // supplied a non-blank URL.
        if (fontIconFileUrl.isNotBlank()) {
          val fontIconElement = Element(Tag.valueOf("link"), "")
          fontIconElement.attr("rel", "stylesheet")
          fontIconElement.attr("type", "text/css")
          fontIconElement.attr("href", fontIconFileUrl)
          headElements[0].appendChild(fontIconElement)
        }
      }

      // Only the presence of an audio or a video tag anywhere in the document is recorded.
      isHtmlHasAudioVideo = htmlDoc.selectFirst("audio") != null || htmlDoc.selectFirst("video") != null
      val bodyElements = htmlDoc.select("body")
      if (bodyElements.size > 0) {
        val bodyElement = bodyElements[0]
        // An author-given dir attribute is kept. Otherwise the direction comes from ZCBaseUtil,
        // using the current activity or the application when no activity is set.
        if (!bodyElement.hasAttr("dir")) {
          bodyElement.attr("dir", ZCBaseUtil.getLayoutDirectionForWebView(ZCBaseUtil.activity ?: applicationInstance))
        }

        // The margin reset is added only when the body has neither a style nor a class, so
        // authored body styling is left alone.
        if (!bodyElements[0].hasAttr("style") && !bodyElements[0].hasAttr("class")) {
          bodyElements[0].attr("style", "margin:0;")
        }
      }

      val viewportElements = htmlDoc.select("zc_mobileviewport")
      var defaultInitialScaleValue = 100.0f
      // This is the default scale even without zc_mobileviewport. For example, densityRatio 2
      // gives 2 * 100 * 2 = 400.
      webViewScale = (densityRatio * defaultInitialScaleValue * 2.0f).toInt()
      if (viewportElements.size > 0) {
        // Only the last zc_mobileviewport tag counts. With densityRatio 2 and scale="3", the scale
        // becomes 100 * 2 * 3 = 600, and getWebviewScaleValue clamps the factor to the range 1..4
        // first.
        val viewportElement = viewportElements[viewportElements.size - 1]
        isViewportEnabled = true
        if (viewportElement.hasAttr("scale")) {
          defaultInitialScaleValue *= densityRatio
          webViewScale = (defaultInitialScaleValue * getWebviewScaleValue(viewportElement.attr("scale"))).toInt()
        }

        val viewportWidth = viewportElement.attr("width")
        val viewportHeight = viewportElement.attr("height")
        // Width and height are appended to the viewport content. For example, content
        // "initial-scale=1" with width="device-width" becomes
        // "initial-scale=1,width=device-width," with the trailing comma kept.
        if (viewportWidth.isNotEmpty() || viewportHeight.isNotEmpty()) {
          val contentValue = StringBuilder(viewportMeta.attr("content") ?: "")
          if (!contentValue.isBlank()) {
            contentValue.append(",")
          }

          if (viewportWidth.isNotEmpty()) {
            contentValue.append("width=").append(viewportWidth).append(",")
          }

          if (viewportHeight.isNotEmpty()) {
            contentValue.append("height=").append(viewportHeight).append(",")
          }

          viewportMeta.attr("content", contentValue.toString())
        }
      }

      val mobileViewElements = htmlDoc.select("zc_mobileview")
      // toBoolean is true only for the text "true" in any case, so a missing pullToRefresh
      // attribute gives false.
      if (isSingleSnippet()) {
        if (mobileViewElements.size > 0) {
          isPullToRefreshEnabledInParentPage = mobileViewElements[mobileViewElements.size - 1].attr("pullToRefresh").toBoolean()
        }
      } else if (isHtmlSnippet && mobileViewElements.size > 0) {
        val mobileViewElement = mobileViewElements[mobileViewElements.size - 1]
        if (mobileViewElement.hasAttr("height")) {
          val heightValue = mobileViewElement.attr("height")
          snippetHeight = convertAttrToPixel(heightValue, snippetHeight)
        }
      }

      val divElements = htmlDoc.select("div")
      val iframeElements = htmlDoc.select("iframe")
      val anchorElements = htmlDoc.select("a,area")
      // The referral code goes through toJsStringLiteral, so quotes or angle brackets in it cannot
      // end the JavaScript string early.
      for (invitationElement in htmlDoc.select("zc_mobile_invitation")) {
        val referralCode = invitationElement.attr("referralCode")
        if (referralCode != null && referralCode.isNotEmpty()) {
          invitationElement.attr("onClick", "ZCAndroid.doAppInviteWithRerrer(" + toJsStringLiteral(referralCode) + ")")
        }
      }

      // A div is processed when it has a non-blank name, which always marks it inline, or when it
      // has elname="zc-component". Any other div loses zc_mobileview, so it is never treated as
      // inline.
      for (divElement in divElements) {
        val isNamedDiv: Boolean
        if (divElement.attr("name").isNotBlank()) {
          divElement.attr("zc_mobileview", "inline")
          isNamedDiv = true
        } else {
          if ("zc-component" != divElement.attr("elname")) {
            divElement.removeAttr("zc_mobileview")
            continue
          }
          isNamedDiv = false
        }

        // Every div starts as UNKNOWN. The real type is filled in later by
        // fetchComponentDetailsAndFindComponentType, before the elements are rewritten.
        val componentType = ZCComponentType.UNKNOWN
        var linkNameAttr: String? = "formlinkname"
        var componentLinkName: String
        // Link name attributes are checked in the order formlinkname, viewlinkname,
        // reportlinkname, pagelinkname. linkNameAttr remembers which one matched so it can be
        // rewritten below.
        if (divElement.hasAttr("formlinkname")) {
          componentLinkName = divElement.attr("formlinkname")
        } else {
          linkNameAttr = "viewlinkname"
          if (divElement.hasAttr("viewlinkname")) {
            componentLinkName = divElement.attr("viewlinkname")
          } else if (divElement.hasAttr("reportlinkname")) {
            componentLinkName = divElement.attr("reportlinkname")
            linkNameAttr = "reportlinkname"
          } else if (divElement.hasAttr("pagelinkname")) {
            componentLinkName = divElement.attr("pagelinkname")
            linkNameAttr = "pagelinkname"
          } else {
            componentLinkName = ""
            linkNameAttr = null
          }
        }

        // A named div without a link name stays inline as plain content, while an unnamed
        // placeholder without one loses its inline mark.
        if (componentLinkName.isBlank()) {
          if (!isNamedDiv) {
            divElement.removeAttr("zc_mobileview")
          }
          continue
        }

        // Query params given along with the link name are moved to the params attribute
        if (!linkNameAttr.isNullOrBlank()) {
          // For example, formlinkname="Orders?a=1" with params="b=2" becomes formlinkname="Orders"
          // and params="a=1&b=2". With no existing params the result is "a=1&".
          val queryIndex = componentLinkName.indexOf('?')
          if (queryIndex != -1) {
            val existingParams = divElement.attr("params")
            val linkParams = componentLinkName.substring(queryIndex + 1)
            componentLinkName = componentLinkName.substring(0, queryIndex)
            divElement.attr("params", "$linkParams&$existingParams")
            divElement.attr(linkNameAttr, componentLinkName)
          }
        }

        // Owner and app default to the current component's when the div leaves them empty.
        val sharedBy = divElement.attr("sharedby").ifEmpty { zcComponent.appOwner }
        val appLinkName = divElement.attr("applinkname").ifEmpty { zcComponent.appLinkName }
        val urlParams = divElement.attr("params")
        val divApplication = getApplicationForEmbedComponent(sharedBy, appLinkName, zcComponent.zcApp.currentEnvironment)
        val divHtmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(urlParams.split("&".toRegex()).toTypedArray(), false)
        val componentInfo = EmbedComponentInfo(divApplication, componentLinkName, urlParams, componentType, divHtmlTag, null)
        // A div whose parent anchor points at the same component is removed here and not queued
        // for rewriting.
        if (!removeElementIfParentHasSameComponent(divElement, componentInfo.appOwnerName, componentInfo.appLinkName, componentInfo.componentLinkName)) {
          embedComponentPairs.add(Pair(divElement, componentInfo))
        }
      }

      // Named iframes are collected so anchors below can target them. Named iframes also take
      // indexes from the same counter that later generated buttons continue.
      val copyOfIframeNames = arrayListOf<String>()
      var index = 0
      for (iframeElement in iframeElements) {
        val iframeName = iframeElement.attr("name")
        val shouldKeepIframeUrl: Boolean
        if (iframeName.isNotEmpty()) {
          copyOfIframeNames.add(iframeName)
          buttonElements.put(index, iframeElement)
          iframeElement.attr("zc_mobileview", "inline")
          iframeElement.attr("zc_mobile_id", "" + index)
          ++index
          shouldKeepIframeUrl = true
        } else {
          iframeElement.removeAttr("name")
          shouldKeepIframeUrl = false
        }

        if (iframeElement.hasAttr("src")) {
          val iframeUrl = iframeElement.attr("src")
          // A Creator file download URL is queued for download and never treated as a component.
          // An unnamed iframe with such a URL also loses its inline mark.
          if (checkAndAddImageUrlPairToList(iframeUrl)) {
            if (!shouldKeepIframeUrl) {
              iframeElement.removeAttr("zc_mobileview")
            }
          } else {
            // For named iframes the src is stored even when it resolves to null. Resolved URLs are
            // also cached by getEmbedComponentInfo itself.
            val embedComponentInfo = getEmbedComponentInfo(iframeUrl)
            if (shouldKeepIframeUrl) {
              componentsUrlMap[iframeUrl] = embedComponentInfo
            }

            if (embedComponentInfo != null) {
              embedComponentPairs.add(Pair(iframeElement, embedComponentInfo))
            } else if (!shouldKeepIframeUrl) {
              iframeElement.removeAttr("zc_mobileview")
            }
          }
        } else if (!shouldKeepIframeUrl) {
          iframeElement.removeAttr("zc_mobileview")
        }
      }

      // Each anchor href is replaced by javascript:void(); and its click is routed to ZCAndroid.
      // The checks run in this order: tel/mailto/geo/maps, then Creator file URLs, then "#script:"
      // links, then target handling.
      for (anchorElement in anchorElements) {
        anchorElement.removeAttr("zc_mobileview")
        val hrefUrl = anchorElement.attr("href")
        if (isClickToOptionsUrl(hrefUrl)) {
          anchorElement.attr("href", "javascript:void();")
          anchorElement.attr("onclick", "ZCAndroid.handleClickToOptions(" + toJsStringLiteral(hrefUrl) + ")")
        } else if (isCreatorImageUrl(hrefUrl)) {
          anchorElement.attr("href", "javascript:void();")
          anchorElement.attr("onclick", "ZCAndroid.downloadCreatorImage(" + toJsStringLiteral(hrefUrl) + ")")
        } else if (hrefUrl.lowercase().contains("#script:")) {
          anchorElement.attr("href", "javascript:void();")
          anchorElement.attr("onclick", "ZCAndroid.loadUrl(" + toJsStringLiteral(hrefUrl) + ",\"" + ZCOpenUrl.WindowType.SAME_WINDOW.ordinal + "\",\"\")")
        } else {
          var targetValue = anchorElement.attr("target")
          val lowerCaseTarget = targetValue.lowercase()
          val shouldHandleTarget: Boolean
          // An empty target or one of the four standard names is left to getHrefUrlWindowType,
          // except that an empty target inside an embedding iframe is redirected to
          // iframeContainerName. Any other target names a frame and is handled here.
          if (lowerCaseTarget.isEmpty()
            || lowerCaseTarget == "_blank"
            || lowerCaseTarget == "_self"
            || lowerCaseTarget == "_parent"
            || lowerCaseTarget == "_top"
          ) {
            if (lowerCaseTarget.isEmpty() && this.isEmbedInIframe) {
              targetValue = iframeContainerName ?: ""
              shouldHandleTarget = true
            } else {
              shouldHandleTarget = false
            }
          } else {
            shouldHandleTarget = true
          }

          // A target naming one of this page's iframes loads the URL inline in that iframe. If the
          // URL is a component, it is also queued like an embedded component.
          if (shouldHandleTarget && copyOfIframeNames.contains(targetValue)) {
            val embedComponentinfoData = getEmbedComponentInfo(hrefUrl)
            if (embedComponentinfoData != null) {
              componentsUrlMap[hrefUrl] = embedComponentinfoData
              embedComponentPairs.add(Pair(anchorElement, embedComponentinfoData))
            }

            anchorElement.attr("onclick", "ZCAndroid.loadComponentInInlineIframe(" + toJsStringLiteral(hrefUrl) + "," + toJsStringLiteral(targetValue) + ")")
            anchorElement.attr("href", "javascript:void();")
          } else {
            anchorElement.removeAttr("zc_mobileview")
            anchorElement.attr("href", "javascript:void();")
            // A frame target that is not one of this page's iframes opens as IFRAME window type
            // with that name. The remaining anchors use the window type derived from their
            // standard target.
            if (shouldHandleTarget) {
              anchorElement.attr("onclick", "ZCAndroid.loadUrl(" + toJsStringLiteral(hrefUrl) + ",\"" + ZCOpenUrl.WindowType.IFRAME.ordinal + "\", " + toJsStringLiteral(targetValue) + ")")
            } else {
              anchorElement.attr("onclick", "ZCAndroid.loadUrl(" + toJsStringLiteral(hrefUrl) + ",\"" + getHrefUrlWindowType(lowerCaseTarget).ordinal + "\",\"\")")
            }
          }

          // The target is dropped for every anchor handled in this branch, since the onclick now
          // carries the window choice.
          anchorElement.removeAttr("target")
        }
      }

      // Only components whose type is still null or UNKNOWN are grouped. Components already typed
      // from the cache need no fetch.
      if (embedComponentPairs.size > 0) {
        // Components of unknown type are grouped per application to fetch their details together
        val appComponentsMap = HashMap<String, ArrayList<EmbedComponentInfo>>(1)
        for (embedComponentPair in embedComponentPairs) {
          val embedComponentInfo = embedComponentPair.second
          if (embedComponentInfo.componentType != null && embedComponentInfo.componentType != ZCComponentType.UNKNOWN) {
            continue
          }

          // The key combines owner, app link name and environment, so the same app in two
          // environments is fetched separately.
          val componentFullKey = embedComponentInfo.appOwnerName + "/" + embedComponentInfo.appLinkName + "/" + embedComponentInfo.zcApplication.currentEnvironment
          var embedComponentInfoList = appComponentsMap[componentFullKey]
          if (embedComponentInfoList == null) {
            embedComponentInfoList = ArrayList()
            appComponentsMap[componentFullKey] = embedComponentInfoList
          }

          embedComponentInfoList.add(embedComponentInfo)
        }

        if (appComponentsMap.isNotEmpty()) {
          // runBlocking waits for every group to finish, because the rewriting loop below needs
          // the resolved types.
          runBlocking {
            for (embedComponents in appComponentsMap.values) {
              fetchComponentDetailsAndFindComponentType(embedComponents[0].zcApplication, embedComponents)
            }
          }
        }
      }

      // Second pass over the queued elements: divs and iframes are turned into inline views, pivot
      // entries or buttons, depending on their resolved type.
      for (embedComponentPair in embedComponentPairs) {
        val embedElement = embedComponentPair.first
        val embedComponentinfoData = embedComponentPair.second
        if ("div" == embedElement.tagName()) {
          val componentType = embedComponentinfoData.componentType
          if (ZCComponentType.PIVOT_CHART == componentType || ZCComponentType.PIVOT_TABLE == componentType) {
            // Unnamed pivot divs are handed to the pivot fetch and lose their inline mark. Named
            // pivot divs fall through to the normal inline handling.
            if (embedElement.attr("name").isNullOrBlank()) {
              pivotElements.add(PivotElementData(embedElement, embedComponentinfoData.appOwnerName, embedComponentinfoData.appLinkName, embedComponentinfoData.componentLinkName, componentType))
              embedElement.removeAttr("zc_mobileview")
              continue
            }
          }

          // Staying inline needs both the inline mark and a form, report or page type.
          val isInlineElement = isInlineViewElement(embedElement) && isSupportedInlineViewType(componentType)

          val componentTypeUrl = ZCPageUtil.getComponentTypeUrlConstant(componentType)
          val componentShortPrefix = if (!componentTypeUrl.isBlank()) "$componentTypeUrl:" else ""
          val appLinkNameWithEnvironment = ZCPageUtil.getAppLinkNameWithEnvironmentPath(embedComponentinfoData.appLinkName, zcComponent.zcApp.currentEnvironment)
          // The result has the shape "/owner/<app path>/#<prefix>:LinkName?params". When the type
          // has no URL constant the prefix and colon are omitted, giving "#LinkName?params".
          val divComponentUrl = "/" + embedComponentinfoData.appOwnerName + "/" + appLinkNameWithEnvironment + "/#" + componentShortPrefix + embedComponentinfoData.componentLinkName + "?" + embedComponentinfoData.queryParams
          embedElement.attr("zcDivUrl", divComponentUrl)
          componentsUrlMap[divComponentUrl] = embedComponentinfoData

          // The div's inner HTML is kept as the loading message before the div may be replaced by
          // a button.
          embedComponentinfoData.zcHtmlTag?.loadingMessage = embedElement.html()
          // A non-inline div is swapped for a button whose loadComp index matches its key in
          // buttonElements; the counter then moves on for the next button.
          if (!isInlineElement) {
            embedElement.removeAttr("zc_mobileview")
            buttonElements.put(index, embedElement)
            var componentName = embedElement.attr("displayname")
            if (componentName.isBlank()) {
              componentName = getComponentDisplayName(embedComponentinfoData.zcApplication, embedComponentinfoData.componentLinkName)
            }

            embedElement.replaceWith(getComponentBtn(componentName, index))
            ++index
          }
        } else if ("iframe" == embedElement.tagName()) {
          val componentType = embedComponentinfoData.componentType
          val iframeUrl = embedElement.attr("src")
          componentsUrlMap[iframeUrl] = embedComponentinfoData
          if (ZCComponentType.PIVOT_CHART != componentType && ZCComponentType.PIVOT_TABLE != componentType) {
            val shouldKeepInline = isInlineViewElement(embedElement) && isSupportedInlineViewType(embedComponentinfoData.componentType)

            // An iframe becomes a button when its URL is a pdf/print/xls/csv export or it cannot
            // stay inline. An iframe whose parent anchor shows the same component is removed
            // instead.
            if ((isUnsupportedUrlInInline(iframeUrl) || !shouldKeepInline)
              && !removeElementIfParentHasSameComponent(embedElement, embedComponentinfoData.appOwnerName, embedComponentinfoData.appLinkName, embedComponentinfoData.componentLinkName)
            ) {
              var componentName = embedElement.attr("displayname")
              if (componentName.isBlank()) {
                componentName = getComponentDisplayName(embedComponentinfoData.zcApplication, embedComponentinfoData.componentLinkName)
              }

              embedElement.removeAttr("zc_mobileview")
              // Before the replacement, every toolbar and record option on the component's tag is
              // switched on.
              resetMobileRelatedParams(embedComponentinfoData.zcHtmlTag)
              buttonElements.put(index, embedElement)
              embedElement.replaceWith(getComponentBtn(componentName, index))
              ++index
            }
          } else {
            val pivotComponentType = embedComponentinfoData.componentType ?: ZCComponentType.UNKNOWN

            pivotElements.add(PivotElementData(embedElement, embedComponentinfoData.appOwnerName, embedComponentinfoData.appLinkName, embedComponentinfoData.componentLinkName, pivotComponentType))

            if (embedElement.attr("name").isNullOrBlank()) {
              embedElement.removeAttr("zc_mobileview")
            }
          }
        }
      }

      // Only descendants of #zc-htmlpage-header get the print rewrite. The renamed attribute stays
      // as it is elsewhere in the document.
      val headerElement = htmlDoc.getElementById("zc-htmlpage-header")
      if (headerElement != null) {
        replaceOnClickValueForPrintPdf(headerElement.children())
      }

      // Every inline mark left after the passes above counts, including those on named divs and
      // named iframes.
      val inlineElements = htmlDoc.select("[zc_mobileview=inline]")
      this.hasEmbedComponent = inlineElements != null && inlineElements.size > 0
      if (hasEmbedComponent) {
        val linkInfoElements = htmlDoc.select("[elName=zc-linkinfo-div]")
        // With exactly one zc-linkinfo-div, its link, style and script siblings are skipped. The
        // first other sibling sets the flag if it is inline, and any second such sibling clears
        // it. For example, siblings [style, iframe(inline)] give true, while [iframe(inline), p]
        // give false.
        if (linkInfoElements.size == 1) {
          val siblingElements = linkInfoElements[0].siblingElements()
          var counter = 0

          for (i in 0 until siblingElements.size) {
            val siblingElement = siblingElements[i]
            if (siblingElement.tagName() != null) {
              if (siblingElement.tagName().contains("link")) {
                continue
              }

              if (siblingElement.tagName().contains("style")) {
                continue
              }

              if (siblingElement.tagName().contains("script")) {
                continue
              }
            }

            if (counter != 0) {
              isHtmlHasEmbedComponentOnly = false
              break
            }

            val mobileView = siblingElement.attr("zc_mobileview")
            if (mobileView != null && mobileView.lowercase() == "inline") {
              isHtmlHasEmbedComponentOnly = true
            }

            ++counter
          }
        }
      }

      // Fallback for pages and single snippets: a body with no own text and a single inline child
      // also counts as embed-only.
      if (!isHtmlHasEmbedComponentOnly && (!isHtmlSnippet || isSingleSnippet())) {
        val pageBodyElements = htmlDoc.select("body")
        if (pageBodyElements.size > 0 && TextUtils.isEmpty(pageBodyElements[0].ownText())) {
          val allElements = pageBodyElements[0].children()
          if (allElements.size == 1 && isInlineViewElement(allElements[0])) {
            isHtmlHasEmbedComponentOnly = true
          }
        }
      }

      // Pivot URLs are fetched one after another while the parse waits, before the document is
      // split or posted.
      if (pivotElements.size > 0) {
        isPageHasPivotReport = true
        runBlocking {
          for (pivotElement in pivotElements) {
            fetchAndHandlePivotReportURL(pivotElement)
          }
        }
      }

      // Splitting runs after all rewriting, so the chunks carry the final attributes and buttons.
      if (hasEmbedComponent) {
        splitHtmlForInlineView(htmlDoc)
      }

      htmlData.postValue(htmlDoc.toString())
      return
    }
    htmlData.postValue(htmlContent)
  }

  /**
   * A single snippet of type 101 is wrapped in a full-width inline iframe using the snippet's URL
   * and height. Any other snippet returns its own HTML.
   */
  private fun getSnippetHtmlContent(htmlSnippet: PageSnippet): String {
    return if (this.isSingleSnippet() && htmlSnippet.type == 101) {
      "<iframe zc_MobileView=\"inline\" src=\"" + htmlSnippet.url + "\" width=\"100%\" height=\"" + htmlSnippet.height + "\" frameborder=\"no\"></iframe>"
    } else htmlSnippet.htmlContent
  }

  /**
   * The pivot action runs on the IO dispatcher, and its result is returned unchanged.
   */
  suspend fun fetchAndHandlePivotReportURL(pivotReportElement: PivotElementData): Any? {
    return withContext(Dispatchers.IO) {
      FetchAndHandlePivotReportUrlAction(pivotReportElement, this@HTMLPageViewModel).run()
    }
  }

  /**
   * Returns true only when the element was removed because its parent anchor resolves to the same
   * owner, app and component. If the element had no sibling elements, a button with key -1 is
   * first put into the anchor.
   */
  private fun removeElementIfParentHasSameComponent(element: Element, appOwnerName: String?, appLinkName: String?, compLinkName: String?): Boolean {
    val parentElement = element.parent()
    if (parentElement != null && "a" == parentElement.tagName()) {
      val elementURl = parentElement.attr("href")
      val embedComponentInfo = getEmbedComponentInfo(elementURl)
      if (embedComponentInfo != null && embedComponentInfo.appLinkName == appLinkName && embedComponentInfo.appOwnerName == appOwnerName && embedComponentInfo.componentLinkName == compLinkName) {
        if (element.siblingElements().size <= 0) {
          parentElement.prepend(
            getComponentBtn(
              getComponentDisplayName(zcApplication, compLinkName), -1).toString()
          )
        }
        element.remove()
        return true
      }
    }
    return false
  }

  /**
   * Walks the whole document and cuts it into HTML chunks around inline elements. Each chunk gets
   * a copy of every style, link and meta tag so it can be shown on its own.
   */
  private fun splitHtmlForInlineView(doc: Document) {
    seperatedHtmlElements.clear()
    val nodes = doc.childNodesCopy()
    val style = doc.select("style")
    val link = doc.select("link")
    // Links and meta tags are cloned into the style list so that styleStr holds all three kinds of
    // tags.
    if (link.size > 0) {
      for (e in link) {
        style.add(e.clone())
      }
    }
    val meta = doc.select("meta")
    if (meta.size > 0) {
      for (e in meta) {
        style.add(e.clone())
      }
    }
    val styleStr = style.toString()
    var parentForAllData: Element? = null
    // The content tree returned for one top-level node becomes the parent for the next, so text
    // after the last inline element keeps collecting.
    for (i in nodes.indices) {
      parentForAllData = splitHtmlForInlineView(nodes[i], null, parentForAllData,styleStr)
    }
    // Whatever follows the last inline element becomes the final chunk.
    if (parentForAllData != null) {
      parentForAllData.prepend(styleStr)
      seperatedHtmlElements.add(HtmlElementData(parentForAllData.html()))
    }
  }

  /**
   * Copies a node into two trees. parentForOnlyInlineTags is a skeleton of empty shells for the
   * currently open tags, and parentForAllData is the content copy. When an inline child is met,
   * the content collected so far is emitted, and a fresh content copy is rebuilt from the skeleton
   * so later siblings keep the same ancestor tags. Returns the content-copy parent that the caller
   * should keep appending to.
   */
  private fun splitHtmlForInlineView(node: Node, parentForOnlyInlineTags: Element?, parentForAllData: Element?,styleStr:String): Element? {
    if (node.childNodeSize() != 0) {
      if (node is Element) {
        // The shell has the node's tag and attributes but none of its children.
        var parentTag = Element(node.tag(), node.baseUri(), node.attributes())
        var parentForAllData = parentForAllData
        var parentTagForOnlyInline: Element
        // At the top level the content copy starts as a clone of the shell.
        if (parentForOnlyInlineTags == null) {
          parentTagForOnlyInline = parentTag.clone()
        } else {
          // Deeper down, the shell is added to the skeleton and a clone of it is added to the
          // content copy. parentTag then refers to the skeleton copy.
          parentForOnlyInlineTags.appendChild(parentTag)
          val appendedTag = parentForOnlyInlineTags.childNode(parentForOnlyInlineTags.childNodeSize() - 1) as Element
          parentForAllData!!.appendChild(parentTag.clone())
          parentTagForOnlyInline = parentForAllData.childNode(parentForAllData.childNodeSize() - 1) as Element
          parentTag = appendedTag
        }
        val children = node.childNodesCopy()
        val size = children.size
        for (i in 0 until size) {
          val subChild = children[i]
          if (subChild is Element) {
            val zcMobileView = subChild.attr("zc_mobileview")
            if ("inline" == zcMobileView?.lowercase()) {
              // Close the html collected so far, add the inline element and rebuild the open tag path
              while (parentTagForOnlyInline.parent() != null) {
                parentTagForOnlyInline = parentTagForOnlyInline.parent() as Element
              }
              val headElements = parentTagForOnlyInline.select("head")
              if (headElements.size > 0) {
                headElements.prepend(styleStr)
              } else {
                parentTagForOnlyInline.prepend(styleStr)
              }
              seperatedHtmlElements.add(HtmlElementData(parentTagForOnlyInline.html()))
              seperatedHtmlElements.add(InlineElementData(subChild, styleStr))
              // Sibling indexes from the current shell up to the skeleton root let the same path
              // be found again in a fresh clone. For example, [2,0] means root, then child 0, then
              // child 2.
              val childIndex = ArrayList<Int>()
              while (parentTag.parent() != null) {
                childIndex.add(parentTag.siblingIndex())
                parentTag = parentTag.parent() as Element
              }
              parentTagForOnlyInline = parentTag.clone()
              var i = childIndex.size - 1
              while (i >= 0) {
                parentTag = parentTag.childNode(childIndex[i]) as Element
                parentTagForOnlyInline = parentTagForOnlyInline.childNode(childIndex[i]) as Element
                i--
              }
            } else {
              // Non-inline child elements recurse, and the returned content-copy parent becomes
              // the place for the following siblings.
              parentForAllData = splitHtmlForInlineView(subChild, parentTag, parentTagForOnlyInline,styleStr)
              parentTagForOnlyInline = parentForAllData!!
            }
          } else {
            // Non-element children such as text are moved into the content copy, not cloned.
            parentTagForOnlyInline.appendChild(subChild)
          }
        }
        // With its children done, this element's shell, the last child of its skeleton parent, is
        // dropped so the skeleton again holds only open tags.
        val parentOfParentTag = parentTag.parent()
        if (parentOfParentTag != null) {
          val lastChild: Node? = parentOfParentTag.childNode(parentOfParentTag.childNodeSize() - 1)
          if (lastChild != null) {
            lastChild.remove()
          }
        }
        // The caller continues in the parent of this element's content copy, or in the copy itself
        // at the root.
        return parentTagForOnlyInline.parent() ?: parentTagForOnlyInline
      }
      // A non-element node with children is appended only when a content tree already exists.
      if (parentForAllData == null) {
        return null
      }
      parentForAllData.appendChild(node)
    } else {
      // A leaf element at the top level becomes a new content root. A top-level leaf that is not
      // an element, such as text, is dropped.
      if (parentForAllData == null) {
        return if (node is Element) {
          node.clone()
        } else {
          null
        }
      }
      parentForAllData.appendChild(node.clone())
    }
    return parentForAllData
  }

  /**
   * Results are cached in componentsUrlMap under the raw URL, while parsing uses the URL with
   * repeated slashes collapsed. A non-Creator URL or one without a component link name gives null.
   */
  fun getEmbedComponentInfo(url: String): EmbedComponentInfo? {
    val embedComponentInfo = componentsUrlMap[url]
    if (embedComponentInfo != null) {
      return embedComponentInfo
    }
    if (url.isBlank()) {
      return null
    }
    val result = DefaultOpenUrlParser().parseIfCreatorUrl(replaceDuplicateSlashesInUrl(url), ZCOpenUrl.WindowType.NEW_WINDOW, zcApplication)
    if (result == null || result.componentLinkName.isNullOrBlank()) {
      return null
    } else {
      val componentLinkName = result.componentLinkName!!
      // A blank owner or app from the URL falls back to the current component's.
      val appOwnerName = result.appOwnerName.ifBlank { zcComponent.appOwner }
      val appLinkName = result.appLinkName.takeIf { it.isNotBlank() } ?: zcComponent.appLinkName
      val queryString = result.queryString ?: ""
      var queryParams = ""
      var summaryParams: String? = null
      // For a record summary the query goes to summaryParams and queryParams stays empty.
      // Otherwise the query becomes queryParams.
      if(result.componentAction == OpenUrlUtil.ComponentAction.RECORD_SUMMARY){
        summaryParams = queryString
      } else {
        queryParams = queryString
      }
      // A tag from the parser gets the query as field values. Without one, a tag is built from the
      // "&"-separated parameters.
      var htmlTag = result.htmlTag
      if (htmlTag != null) {
        htmlTag.fieldValueParams = queryParams
      } else {
        htmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(queryParams.split("&".toRegex()).toTypedArray(), false)
      }
      val embedApplication = getApplicationForEmbedComponent(appOwnerName, appLinkName, result.environment)
      // The type comes from the caches only; an uncached component stays UNKNOWN until
      // parseHtmlData fetches details.
      val newEmbedComponentInfo = EmbedComponentInfo(embedApplication, componentLinkName, queryParams, getComponentTypeFromCache(embedApplication, componentLinkName), htmlTag, summaryParams)
      componentsUrlMap[url] = newEmbedComponentInfo
      return newEmbedComponentInfo
    }
  }

  /**
   * Returns UNKNOWN when the component is in neither cache or has no type.
   */
  private fun getComponentTypeFromCache(zcApplication: ZCApplication, compLinkName: String): ZCComponentType {
    val zcComponent = getComponentFromCache(zcApplication, compLinkName)
    return if (zcComponent != null && zcComponent.type != null) {
      zcComponent.type
    } else {
      ZCComponentType.UNKNOWN
    }
  }

  /**
   * The repository cache is checked first, then componentDetailsCache by owner, app and link name.
   * With cloneInstance true, a copy is returned so callers can change it without touching the
   * cached object.
   */
  internal fun getComponentFromCache(zcApplication: ZCApplication, compLinkName: String, cloneInstance: Boolean = false): ZCComponent? {
    val componentDetails: AppMenuComponentInfoModel? = ZOHOCreator.getComponentRepository().getComponentInfoUsingLinkFromCache(zcApplication, compLinkName)
    var ncom : NavigableComponent? = componentDetails?.appComponent

    if (ncom == null) {
      for (component in componentDetailsCache) {
        if (component.appOwner == zcApplication.appOwner && component.appLinkName == zcApplication.appLinkName && component.componentLinkName == compLinkName) {
          ncom = component as NavigableComponent
          break
        }
      }
    }
    val details: ZCComponent?
    if (ncom != null && ncom is ZCComponent) {
      if (cloneInstance) {
        details = ZCBaseUtilKt.cloneZCComponent(zcApplication, ncom)
      } else {
        details = ncom
      }
    } else {
      details = null
    }
    return details
  }

  /**
   * Finds each openWindowTask( call and reads up to the next ")". The first argument, minus its
   * quotes, is the URL, the next is the window type and an optional third is the params. For
   * example, openWindowTask('a,b','new') gives URL "a,b" and window "new".
   */
  private fun getOnLoadOpenUrls(script: String): MutableList<ZCOpenUrl>? {
    val identifier = "openWindowTask("
    var index = 0
    var openUrls: MutableList<ZCOpenUrl>? = null
    while (true) {
      val openTaskIndex = script.indexOf(identifier, index)
      if (openTaskIndex == -1) {
        return openUrls
      }
      val closeTaskIndex = script.indexOf(")", openTaskIndex)
      if (closeTaskIndex == -1) {
        return openUrls
      }
      val subStr = script.substring(openTaskIndex + identifier.length, closeTaskIndex)
      val paramsArr: Array<String> =
          subStr.split(",".toRegex()).toTypedArray()
      // A url containing commas is split into several parts, so join them back until the closing quote
      var i = 1
      while (i < paramsArr.size) {
        if (!paramsArr[0].endsWith("'")) {
          paramsArr[0] = paramsArr.get(0) + "," + paramsArr[i]
          i++
        } else {
          break
        }
      }

      // The first and last characters of the joined first argument, normally its quotes, are
      // dropped to get the URL.
      val url = paramsArr[0].substring(1, paramsArr[0].length - 1)
      // i points at the argument after the URL, so a comma-split URL shifts where the window and
      // params are read.
      var window = paramsArr[i].trim { it <= ' ' }
      if (window.startsWith("'")) {
        window = window.substring(1)
      }

      if (window.endsWith("'")) {
        window = window.substring(0, window.length - 1)
      }

      var params = ""
      if (paramsArr.size > i + 1) {
        params = paramsArr[i + 1]
        if (params.startsWith("'")) {
          params = params.substring(1)
        }

        if (params.endsWith("'")) {
          params = params.substring(0, params.length - 1)
        }
      }

      if (openUrls == null) {
        openUrls = ArrayList()
      }

      openUrls.add(ZCOpenUrl(url, JSONParserNew.parseOpenUrlWindowType(window), params))
      // Searching resumes after this call's ")" so every call in the text is collected in order.
      index = closeTaskIndex + 1
    }
  }

  /**
   * Matches export and print URLs in any letter case. For example, ".../record-pdf/..." or
   * ".../xls/..." returns true, and a blank URL returns false.
   */
  fun isUnsupportedUrlInInline(url: String): Boolean {
    return if (url.isBlank()) {
      false
    } else {
      val tempUrl = url.lowercase()
      tempUrl.contains("/record-pdf")
          ||tempUrl.contains("/record-print")
          || tempUrl.contains("/pdf/") || tempUrl.contains("/print/")
          || tempUrl.contains("/xls/") || tempUrl.contains("/csv/")
    }
  }

  private fun isInlineViewElement(element: Element): Boolean {
    val zcMobileView = element.attr("zc_mobileview")
    return zcMobileView.equals("inline", ignoreCase = true)
  }

  /**
   * Runs on the IO dispatcher. A component missing from both caches is fetched from the server and
   * kept in componentDetailsCache, so later lookups for it stay local. A failed or non-component
   * result leaves the type UNKNOWN.
   */
  suspend fun fetchComponentDetailsAndFindComponentType(zcApplication: ZCApplication, embedComponents: List<EmbedComponentInfo>) {

    withContext(Dispatchers.IO) {
      for (embedComponent in embedComponents) {
        var component = getComponentFromCache(zcApplication, embedComponent.componentLinkName)
        if (component == null) {
          component = ZOHOCreator.getComponentDetails(zcApplication, embedComponent.componentLinkName) as? ZCComponent
          if (component != null) {
            componentDetailsCache.add(component)
          }
        }
        embedComponent.componentType = component?.type ?: ZCComponentType.UNKNOWN
      }
    }

  }

  /**
   * Uses the cached component's name when available, otherwise a name derived from the link name.
   * A null or blank link name gives "".
   */
  fun getComponentDisplayName(zcApplication: ZCApplication, compLinkName: String?): String {
    if (compLinkName != null && !compLinkName.isBlank()) {
      val component = this.getComponentFromCache(zcApplication, compLinkName)
      return if (component != null && component.componentName != null) {
        component.componentName
      } else {
        ZCPageUtil.getDisplayNameFromLinkName(compLinkName)
      }
    } else {
      return ""
    }
  }

  private fun getApplicationForEmbedComponent(appOwner: String, applinkName: String, environment: ZCEnvironment): ZCApplication {
    return ZCPageUtil.getApplicationForEmbedComponent(zcComponent, appOwner, applinkName, environment)
  }

  /**
   * Values ending in "pt" are scaled by 4/3 before the dp conversion. A result of zero or less,
   * including the -1 fallback for unreadable text, returns defaultValue.
   */
  private fun convertAttrToPixel(value: String, defaultValue: Int): Int {
    var pixel = 0.0f
    // pt values are converted to px (1pt = 4/3 px)
    pixel = if (value.endsWith("pt")) {
      ZMLUtil.stringToFloat(value, -1.0f) * 1.3333334f
    } else {
      ZMLUtil.stringToFloat(value, -1.0f)
    }

    return if (pixel > 0.0f) {
      ZMLUtil.dpToPx(pixel)
    } else defaultValue
  }

  private fun replaceDuplicateSlashesInUrl(urlLink: String): String {
    return ("(?<!(http:|https:))[//]+").toRegex().replace(urlLink, "/")
  }

  /**
   * Every character other than digits and dots is stripped before parsing, and the result is
   * clamped to 1..4. For example, "2.5x" gives 2.5, "0.5" gives 1, "10" gives 4, and text with no
   * digits gives 2.
   */
  private fun getWebviewScaleValue(scaleString: String): Float {
    var scale: Float
    return try {
      scale = ("[^\\d.]").toRegex().replace(scaleString, "").toFloat()
      if (scale < 1.0f) {
        1.0f
      } else {
        if (scale > 4.0f) 4.0f else scale
      }
    } catch (ex: NumberFormatException) {
      ex.printStackTrace()
      2.0f
    }

  }

  /**
   * Only forms, reports and pages can stay inline. A null type never can.
   */
  private fun isSupportedInlineViewType(type: ZCComponentType?): Boolean {
    return type != null && (type == ZCComponentType.FORM || ZCComponent.isReportComponent(type) || ZCComponent.isPageComponent(type))
  }

  /**
   * Builds a div holding one button whose onclick calls ZCAndroid.loadComp with mapKey. The
   * padding and font size depend on isViewportEnabled, so the viewport pass must run before
   * buttons are built.
   */
  private fun getComponentBtn(displayName: String?, mapKey: Int): Element {
    val buttonElement = Element(Tag.valueOf("div"), "")
    // The mask keeps the low 24 bits of the theme color, so %06x yields six hex digits that get a
    // "#" prefix.
    var backgroundColor = String.format("%06x", 16777215 and appThemeColor)
    if (!backgroundColor.startsWith("#")) {
      backgroundColor = "#$backgroundColor"
    }

    val color: String
    // Any theme color except the one containing "1f2024" gets light text; that one is replaced by
    // a light grey background with dark text.
    if (backgroundColor.isNotEmpty() && !backgroundColor.contains("1f2024")) {
      color = "#f9f9f9"
    } else {
      backgroundColor = "#f6f6f6"
      color = "#111111"
    }

    val buttonStyle: String? =
        "background-color:" + backgroundColor + "; margin:5px;margin-left:15px; border-radius: 5px; border-width:0px; outline: none; width:auto; " + (if (isViewportEnabled) "padding:15px;" else "padding:10px;") + ";font-size:" + (if (isViewportEnabled) "28px" else "14px") + ";color:" + color + ";"

    buttonElement.html("<button style=\"$buttonStyle\" size=\"50\" id=\"btn\" onclick=\"ZCAndroid.loadComp($mapKey)\" >" + (displayName ?: "") + "</button>")
    return buttonElement
  }

  /**
   * A Creator file URL is added to downloadImageUrls, which is created on first use, and true is
   * returned. Any other URL adds nothing and returns false.
   */
  private fun checkAndAddImageUrlPairToList(url: String): Boolean {
    val urlPair: URLPair? = ZCPageUtil.getCreatorFileDownloadUrlPair(url, zcComponent.zcApp)
    if (urlPair != null) {
      if (downloadImageUrls == null) {
        downloadImageUrls = arrayListOf()
      }

      downloadImageUrls?.add(urlPair)
      return true
    } else {
      return false
    }
  }

  private fun isCreatorImageUrl(url: String): Boolean {
    return ZCPageUtil.getCreatorFileDownloadUrlPair(url, zcComponent.zcApp) != null
  }

  /**
   * Turns on every toolbar, bulk action and record-count option on the tag. A null tag is ignored.
   */
  private fun resetMobileRelatedParams(zcHtmlTag: ZCHtmlTag?) {
    if (zcHtmlTag != null) {
      zcHtmlTag.isRecordExportAllowed = true
      zcHtmlTag.isAddRecordAllowed = true
      zcHtmlTag.isBulkEditAllowed = true
      zcHtmlTag.isBulkDuplicateAllowed = true
      zcHtmlTag.isBulkDeleteAllowed = true
      zcHtmlTag.isHeaderMenuAllowed = true
      zcHtmlTag.isAutoFilterAllowed = true
      zcHtmlTag.isSearchAllowed = true
      zcHtmlTag.isGroupByAllowed = true
      zcHtmlTag.isCustomFilterAllowed = true
      zcHtmlTag.isSortAllowed = true
      zcHtmlTag.isFooterMenuAllowed = true
      zcHtmlTag.isShowRecordsCount = true
    }
  }

  /**
   * Leading and trailing spaces are ignored, but the scheme check is case-sensitive, so "TEL:"
   * does not match.
   */
  private fun isClickToOptionsUrl(url: String?): Boolean {
    if (url == null || url.isBlank()) {
      return false
    }
    val urlValue = url.trim { it <= ' ' }
    return urlValue.startsWith("tel:") || urlValue.startsWith("mailto:") ||
        urlValue.startsWith("geo:") || urlValue.startsWith("maps:")
  }

  /**
   * An empty or null target and _top, _self or _parent give SAME_WINDOW; every other value, such
   * as _blank, gives NEW_WINDOW.
   */
  private fun getHrefUrlWindowType(targetValue: String?): ZCOpenUrl.WindowType {
    var windowType: ZCOpenUrl.WindowType? = null
    return if (targetValue != null && targetValue.isNotEmpty()) {
      when (targetValue) {
        "_top", "_self", "_parent" -> windowType = ZCOpenUrl.WindowType.SAME_WINDOW
        else -> windowType = ZCOpenUrl.WindowType.NEW_WINDOW
      }
      windowType
    } else {
      ZCOpenUrl.WindowType.SAME_WINDOW
    }
  }

  /**
   * Walks the elements and all their descendants. Any element whose renamed or original onclick
   * starts with the print key gets the onclick pointed at ZCAndroid.doHtmlContentPrint, loses its
   * class and receives a fixed button style.
   */
  private fun replaceOnClickValueForPrintPdf(pdfPrintElements: Elements) {
    val size = pdfPrintElements.size
    for (i in 0 until size) {
      val element = pdfPrintElements[i]
      val onclick: String? = if (element.hasAttr(PRINT_HEADER_ONCLICK_ATTR)) {
        element.attr(PRINT_HEADER_ONCLICK_ATTR)
      } else if (element.hasAttr("onclick")) {
        element.attr("onclick")
      } else null

      if (onclick != null && onclick.startsWith(PRINT_HEADER_IDENTIFIER_KEY)) {
        val updatedOnClickValue = onclick.replace(PRINT_HEADER_IDENTIFIER_KEY, "ZCAndroid.doHtmlContentPrint")

        element.removeAttr(PRINT_HEADER_ONCLICK_ATTR)
        element.attr("onclick", updatedOnClickValue)

        val updatedStyle = "color:#333!important;font-size:12px;font-weight:normal;background-color:#f2f2f2;background-image:url(/creator/live/images/bg_action_menu_t4c4.png);border-top:1px solid #a2a2a2;border-left:1px solid #a2a2a2;border-bottom:1px solid #a2a2a2;border-right:1px solid #a2a2a2;padding:3px 11px;vertical-align:middle;white-space:nowrap;margin-right:3px;text-shadow:0 1px 0 #fff;box-shadow:0 1px 0 rgba(255,255,255,0.5);border-radius:3px;cursor:default;"

        element.removeAttr("class")
        element.attr("style", updatedStyle)
      }

      val children = element.children()
      if (children.size > 0) {
        replaceOnClickValueForPrintPdf(children)
      }
    }
  }

  /**
   * True only in snippet mode with a snippet set whose isSingleSnippet flag is on.
   */
  fun isSingleSnippet(): Boolean {
    return isHtmlSnippet && htmlSnippet != null && (htmlSnippet as PageSnippet).isSingleSnippet
  }

  private fun toJsStringLiteral(value: String?): String {
    val builder = StringBuilder("\"")
    for (ch in value ?: "") {
      when {
        ch == '\\' -> builder.append("\\\\")
        ch == '"' -> builder.append("\\\"")
        ch == '\'' -> builder.append("\\'")
        ch < ' ' || ch == '\u2028' || ch == '\u2029' || ch == '<' || ch == '>' -> builder.append(String.format("\\u%04x", ch.code))
        else -> builder.append(ch)
      }
    }
    return builder.append('"').toString()
  }

  /**
   * Renames onclick="ZCView.htmlprint_pdfView..." to
   * zcMobileHeaderOnClick="ZCView.htmlprint_pdfView..." and keeps the call text. At most one space
   * is allowed on each side of "=".
   */
  private fun findAndReplacePrintButtonOnclickAttribute(htmlData: String): String {
    if (htmlData.contains(PRINT_HEADER_IDENTIFIER_KEY)) {
      val onclickRegex = ("onclick[\\s]?=[\\s]?" + "\"" + PRINT_HEADER_IDENTIFIER_KEY).toRegex()
      return onclickRegex.replace(htmlData, "$PRINT_HEADER_ONCLICK_ATTR=\"$PRINT_HEADER_IDENTIFIER_KEY")
    } else {
      return htmlData
    }
  }

  /**
   * Expands self-closed tags. For example, <iframe src="x"/> becomes <iframe src="x"></iframe>.
   * Iframes are handled when the text has one, and the listed SVG child tags only when the text
   * contains "<svg".
   */
  private fun findAndReplaceSelfClosedTags(htmlData: String): String {
    var updatedHtmlData: StringBuilder? = null
    val selfCloseTagList = ArrayList<String>()
    if (htmlData.contains("<iframe")) {
      selfCloseTagList.add("iframe")
    }
    if (htmlData.contains("<svg")) {
      selfCloseTagList.add("image")
      selfCloseTagList.add("line")
      selfCloseTagList.add("text")
      selfCloseTagList.add("path")
      selfCloseTagList.add("rect")
    }
    for (tagName in selfCloseTagList) {
      if (updatedHtmlData == null) {
        updatedHtmlData = StringBuilder(htmlData)
      }
      var startIndex = 0
      while (true) {
        val iframeIndex = updatedHtmlData.indexOf("<$tagName", startIndex)
        if (iframeIndex == -1){
          break
        }
        val endIndex = updatedHtmlData.indexOf(">", iframeIndex)
        if (endIndex == -1){
          break
        }
        // Only the character right before ">" is checked, so a tag is expanded only when it ends
        // exactly with "/>".
        if (updatedHtmlData[endIndex - 1] == '/') {
          updatedHtmlData.replace(endIndex - 1, endIndex, "></$tagName")
        }
        startIndex = endIndex
      }
    }
    return updatedHtmlData?.toString() ?: htmlData
  }

  /**
   * Builds a snippet of type 100 for one inline element, wrapped in a margin-free body with the
   * page styles in front. The element is cloned so the split list keeps its own copy.
   */
  fun getChildHtmlSnippetForInlineElement(inlineElementData: InlineElementData): PageSnippet? {
    val clonedElement = inlineElementData.element.clone()
    clonedElement.removeAttr("name")
    clonedElement.removeAttr("zc_mobileview")
    val innerElement = clonedElement.removeAttr("zc_mobileviewheight")

    // An element with no text, no remaining attributes and no children gives no snippet.
    if (!innerElement.hasText() && innerElement.attributes().size() == 0 && innerElement.childrenSize() == 0) {
      return null
    } else {
      val bodyElement = Element("body")
      bodyElement.attr("style", "margin:0px;")
      val styleData = inlineElementData.styleString
      if (styleData != null && styleData.isNotBlank()) {
        bodyElement.append(styleData)
      }
      bodyElement.appendChild(innerElement)
      val elementHtml = bodyElement.toString()
      val pageSnippetForInnerElement = PageSnippet()

      pageSnippetForInnerElement.htmlContent = elementHtml
      pageSnippetForInnerElement.type = 100
      // The child snippet uses the parent snippet's font icon URL when there is one.
      pageSnippetForInnerElement.fontIconFileUrl = htmlSnippet?.fontIconFileUrl?:pageSnippetForInnerElement.fontIconFileUrl
      return pageSnippetForInnerElement
    }
  }

  /**
   * The print key is matched in raw HTML and in header onclicks, and the attribute name carries
   * the print call from parseRawHtmlData to the header pass.
   */
  companion object {
    private const val PRINT_HEADER_IDENTIFIER_KEY = "ZCView.htmlprint_pdfView"
    private const val PRINT_HEADER_ONCLICK_ATTR = "zcMobileHeaderOnClick"
  }
}
