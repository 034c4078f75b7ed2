/*
 * Connects a ZML page to the app: it turns page actions into Creator URLs and opens them, builds
 * embedded form, report, page and record-summary views or fragments, turns image and media
 * references into GlideUrl objects, and prepares rich-text web views. JS widget and chart calls go
 * to helpers that are created lazily on first use. When there is no page fragment, getEmbedView
 * and getViewerLayout share the embedIndex counter to pick container ids. getEmbedView tags each
 * view with its own id, and onPreRefresh later reads that tag to remove the fragment hosted there.
 * Much of the behaviour depends on whether the optional page fragment is present.
 */
package com.zoho.creator.ui.page

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.DefaultOpenUrlParser
import com.zoho.creator.ui.base.OpenUrlUtil
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt.cloneZCComponent
import com.zoho.creator.ui.base.ZCBaseUtilKt.getGlideRequestManager
import com.zoho.creator.ui.base.ZCBaseUtilKt.getGlideUrl
import com.zoho.creator.ui.base.ZCBaseUtilKt.getOptimalImageResolution
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomWebViewClient
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.connection.ConnectionUtil
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener
import com.zoho.creator.ui.base.interfaces.ZCEmbeddableComponent
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.page.ar.PageARViewerWidgetBuilder
import com.zoho.creator.ui.page.jschart.JSChartHelper
import com.zoho.creator.ui.page.jswidget.JSWidgetHelper
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.FontInfo
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.Viewer
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 * Every method here works from the same page component. The nullable fragment decides whether
 * actions run, which fragment manager is used and where embed indexes come from.
 */
open class ZMLHelperImpl(
    private val mActivity: ZCBaseActivity,
    private val zmlPageComponent: ZCComponent,
    private val zmlPageFragment: ZMLPageFragment?,
) : ZMLHelper {
    /**
     * Fallback counter for embed container ids, used only when zmlPageFragment is null. It is
     * post-incremented, so the first embed gets 0 and the next gets 1.
     */
    private var embedIndex = 0

    /**
     * Built on the first JS widget request or task. It needs mActivity to be an AppCompatActivity,
     * or the cast fails at that point.
     */
    private val jsWidgetHelper by lazy {
        JSWidgetHelper(
            mActivity as AppCompatActivity,
            zmlPageFragment,
            zmlPageComponent,
        )
    }

    /**
     * Built on the first chart task or chart filter. Like the widget helper, it casts mActivity to
     * AppCompatActivity.
     */
    private val jsChartHelper by lazy {
        JSChartHelper(mActivity as AppCompatActivity, zmlPageFragment)
    }

    /**
     * Computed once, when the first HTML snippet view is built. It reuses the fragment's session
     * id; with no fragment it creates a new component session with NO_REFERRER and keeps that id.
     */
    private val componentSessionId: String by lazy {
        zmlPageFragment?.compSessionId
            ?: ZCAppSessionManagement
                .NO_REFERRER.createZCComponentSession(zmlPageComponent)
                .objSessionId
    }

    override fun getGlideRequestManager(): RequestManager? {
        return getGlideRequestManager(mActivity)
    }

    /**
     * Returns the fragment itself as the chrome-client helper, so this is null when the page has
     * no fragment.
     */
    override fun getChromeClientHelper(): CustomWebChromeClient.WebChromeClientHelper? {
        return zmlPageFragment
    }

    /**
     * The page fragment is the lifecycle owner, which is null without a fragment.
     */
    override fun getLifecycleOwner(): LifecycleOwner? {
        return zmlPageFragment
    }

    /**
     * Embedded children are managed by the fragment's child manager; this is null without a
     * fragment.
     */
    override fun getSupportFragmentManager(): FragmentManager? {
        return zmlPageFragment?.childFragmentManager
    }

    /**
     * Chooses a branch by actionType. Action type 200, and any type not listed below, do nothing.
     * Each URL branch reads the target parameter through getWindowTypeFromPageConstant, so a
     * missing or unknown target opens in the same window.
     */
    override fun executePageAction(action: PageAction) {
        if (action.actionType != 200) {
            val paramsMap = action.paramsMap
            // Set only by the URL-building branch, where it starts as zc_url and may be replaced
            // by a URL built from component parameters.
            var openURL: String?
            var finalURL: String?
            when (action.actionType) {
                // Runs a custom function, optionally after a confirmation dialog
                201 -> {
                    // The whole branch runs inside zmlPageFragment?.apply, so without a fragment
                    // the custom function is neither confirmed nor executed, and
                    // executeCustomFunction is called with the fragment as receiver.
                    zmlPageFragment?.apply {
                        if (action.isExecuteAfterConfirmation) {
                            // A null or blank confirmation message falls back to the default
                            // resource string; the button labels below follow the same rule.
                            val messageText = action.confirmationMessage.takeIf {
                                !it.isNullOrBlank()
                            } ?: mActivity.resources.getString(
                                R.string.customfunction_defaultconfirmmsg,
                            )
                            val confirmButtonText = action.confirmButtonText.takeIf {
                                !it.isNullOrBlank()
                            } ?: mActivity.resources.getString(R.string.ui_label_yes)
                            val cancelButtonText = action.cancelButtonText.takeIf {
                                !it.isNullOrBlank()
                            } ?: mActivity.resources.getString(R.string.ui_label_no)
                            // The dialog is shown with an empty title, so only the message and the
                            // two buttons appear.
                            val alertDialog =
                                ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                                    mActivity,
                                    "",
                                    messageText,
                                    confirmButtonText,
                                    cancelButtonText,
                                )
                            // The positive button's click listener is replaced, so confirming
                            // first dismisses the dialog and then runs the function. The function
                            // runs only on that click.
                            val positiveButton: Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            positiveButton.setOnClickListener {
                                alertDialog.dismiss()
                                executeCustomFunction(action)
                            }
                        } else {
                            executeCustomFunction(action)
                        }
                    }
                }
                // These three types share one path: use zc_url when it is given, otherwise build a
                // Creator URL from the component parameters.
                202,
                203,
                205,
                -> {
                    openURL = paramsMap["zc_url"] as? String
                    val openType = getWindowTypeFromPageConstant(paramsMap["target"] as? String)
                    // A URL is built only when zc_url is empty and compType is form, report or
                    // page (ignoring case). For any other compType the URL stays empty and the
                    // method returns below.
                    if (TextUtils.isEmpty(openURL)) {
                        val type: String? = paramsMap["compType"] as? String
                        val environment: String = (paramsMap["environment"] as? String) ?: ""
                        if ("form".equals(type, ignoreCase = true) ||
                            "report".equals(type, ignoreCase = true) ||
                            "page".equals(type, ignoreCase = true)
                        ) {
                            // The page's own owner and app link name are the defaults. A non-blank
                            // appLinkName parameter replaces the link name, but the owner always
                            // comes from the page.
                            var appLinkName = zmlPageComponent.appLinkName
                            val appOwner = zmlPageComponent.appOwner
                            val parameters = paramsMap["parameters"] as? String
                            val componentLinkName = paramsMap["componentLinkName"] as String?
                            if (!(paramsMap["appLinkName"] as? String).isNullOrBlank()) {
                                appLinkName = paramsMap["appLinkName"] as? String ?: appLinkName
                            }
                            // Example: owner "acme", app "crm", type "form", componentLinkName
                            // "Add_Lead" and parameters "a=1" give "/acme/" + the environment path
                            // for "crm" + "/#form:Add_Lead?a=1".
                            openURL =
                                "/$appOwner/" +
                                getAppLinkNameWithEnvironmentPath(
                                    appLinkName,
                                    environment,
                                ) +
                                "/#$type:$componentLinkName"
                            if (!TextUtils.isEmpty(parameters)) {
                                openURL += "?$parameters"
                            }
                            // The built URL is written back into the action's params, so running
                            // the same action again takes the zc_url path instead of rebuilding
                            // it.
                            paramsMap["zc_url"] = openURL
                        }
                    }
                    finalURL = openURL
                    // Null or blank URLs stop here, before any navigation is attempted.
                    if (finalURL.isNullOrBlank()) {
                        return
                    }
                    // Only the URL and window type change between branches; the remaining
                    // arguments are the same in every openUrl call in this method.
                    ZCBaseUtil.openUrl(
                        finalURL,
                        mActivity as AppCompatActivity,
                        null,
                        openType,
                        "",
                        2701,
                        false,
                        null,
                        true,
                        zmlPageFragment,
                        null,
                        false,
                    )
                }
                204 -> {
                    // Opens an outside URL taken from the url parameter; a null or blank value
                    // ends the action.
                    var extURL = (paramsMap["url"] as? String)
                    if (extURL.isNullOrBlank()) {
                        return
                    }
                    // Decoding turns "a%20b" into "a b" and "+" into a space. If decoding throws,
                    // the stack trace is printed and the undecoded string is opened as it is.
                    try {
                        extURL = URLDecoder.decode(extURL, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                    val windowType = getWindowTypeFromPageConstant(paramsMap["target"] as? String)
                    ZCBaseUtil.openUrl(
                        extURL,
                        mActivity as AppCompatActivity,
                        null,
                        windowType,
                        "",
                        2701,
                        false,
                        null,
                        true,
                        zmlPageFragment,
                        null,
                        false,
                    )
                }
                // Opens the search results in a report or page
                207 -> {
                    // Missing appLinkName and environment become empty strings so the isEmpty
                    // checks below can pick the defaults.
                    val appLinkName = (paramsMap["appLinkName"] as? String).orEmpty()
                    val environment = (paramsMap["environment"] as? String).orEmpty()
                    // Holds the page's own appLinkName only when no appLinkName parameter was
                    // given; otherwise it is null and the parameter is used.
                    val componentLinkName = zmlPageComponent.appLinkName.takeIf { appLinkName.isEmpty() }
                    // A missing or empty resultComponent falls back to "report".
                    val resultComponent = (paramsMap["resultComponent"] as? String)?.ifEmpty { null } ?: "report"
                    val linkName = paramsMap["linkName"] as? String
                    // Builds the query string for the result component. Example for "report":
                    // searchString "status=open" and ZCPageSearchText "abc" give
                    // "status=open&ZCPageSearchText=abc". An empty searchString gives
                    // "ZCPageSearchText=abc".
                    val filterParams = when (resultComponent) {
                        "report" -> {
                            val enteredSearchString = paramsMap["searchString"] as? String
                            "${enteredSearchString?.takeUnless { it.isEmpty() }?.let { "$it&" } ?: ""}ZCPageSearchText=" +
                                paramsMap["ZCPageSearchText"]
                        }
                        "page" -> {
                            (paramsMap["parameters"] as? String)?.let {
                                // For pages, each literal "input.search.value" in the parameters
                                // is replaced by the entered text. Example: "q=input.search.value"
                                // with "tea" becomes "q=tea".
                                val searchText = (paramsMap["ZCPageSearchText"] as? String).orEmpty()
                                // escapeReplacement keeps characters such as "$" or "\" in the
                                // search text literal, so they are not read as group references.
                                it.replace(Regex("input\\.search\\.value"), Regex.escapeReplacement(searchText))
                            }
                        }
                        else -> ""
                    }
                    // The URL has the form "/owner/<app
                    // path>/#<resultComponent>:<linkName>?<filterParams>". The "?" is always
                    // added, even when filterParams is empty.
                    val openUrl = "/" + zmlPageComponent.appOwner + "/" + getAppLinkNameWithEnvironmentPath(appLinkName.ifEmpty { componentLinkName }, environment) +
                        "/#$resultComponent:$linkName" + "?" + filterParams
                    val windowType = getWindowTypeFromPageConstant(paramsMap["target"] as? String)
                    ZCBaseUtil.openUrl(
                        openUrl,
                        mActivity as AppCompatActivity,
                        null,
                        windowType,
                        "",
                        2701,
                        false,
                        null,
                        true,
                        zmlPageFragment,
                        null,
                        false,
                    )
                }
            }
        }
    }

    /**
     * Finds the page's library image download URL and authentication pair for fileName and wraps
     * them in a GlideUrl for image loading.
     */
    override fun getGalleryImageDownloadURL(fileName: String): GlideUrl? {
        val imageDownloadPair = ZOHOCreatorPageUtil.getMyLibraryImageSourceDownloadUrlPairForPage(
            zmlPageComponent,
            fileName,
        )
        return getGlideUrl(imageDownloadPair)
    }

    /**
     * Three cases are tried in order: page-image API URLs are wrapped directly, Creator file
     * references are converted through the app's download URL pair, and anything else, blank
     * values included, is wrapped as it is.
     */
    override fun transformImageUrl(value: String): GlideUrl? {
        if (!value.isNullOrBlank()) {
            // Matches when the value contains either "/mobileapi/v2/" or "/api/v2/" and also
            // "/pageImage".
            if ((value.contains("/mobileapi/v2/") || value.contains("/api/v2/")) && value.contains("/pageImage")
            ) {
                return getGlideUrl(value)
            }
            // A null result means the value is not recognised as a Creator file, so control falls
            // through to the raw wrap.
            val creatorFileDownloadUrlPair = ZCPageUtil.getCreatorFileDownloadUrlPair(value, zmlPageComponent.zcApp)
            if (creatorFileDownloadUrlPair != null) {
                return getGlideUrl(creatorFileDownloadUrlPair)
            }
        }
        return getGlideUrl(value)
    }

    override fun getHTMLSnippetView(
        pageSnippet: PageSnippet,
        viewId: Int,
    ): View? {
        // Reading componentSessionId here is what triggers its lazy creation on the first snippet.
        return HTMLPageFragment.getHtmlFragmentForZMLDsp(
            mActivity,
            componentSessionId,
            pageSnippet,
            viewId,
            zmlPageFragment,
            getEmbeddableComponentStateHelper(),
        )
    }

    /**
     * Builds the view for an embedded component. Empty owner and app link names fall back to the
     * host page's, so an embed with neither targets the same app. Types outside report, form,
     * page, unknown and record_summary produce no view and return null.
     */
    override fun getEmbedView(zcPageEmbed: PageEmbed): View? {
        val appOwner = zcPageEmbed.appOwnerName.ifEmpty {
            zmlPageComponent.appOwner
        }
        val appLinkName = zcPageEmbed.appLinkName.ifEmpty {
            zmlPageComponent.appLinkName
        }
        val params = zcPageEmbed.queryParams
        val embeddedComponentLinkName = zcPageEmbed.linkName
        val tag = zcPageEmbed.tag
        // A tag already on the model is used as it is. Otherwise the tag is built from the query
        // params without encoding field values, unlike getEmbedFragment, which encodes them by
        // default.
        val htmlTag: ZCHtmlTag? = if (tag is ZCHtmlTag) {
            tag
        } else {
            ZCPageUtil.getHtmlTagParamsForInlineTags(params, false)
        }
        // A non-negative customHeight is in dp and is converted to pixels; for example 200 becomes
        // 200dp in pixels. A negative value means wrap content.
        val height = if (zcPageEmbed.customHeight >= 0) {
            ZCBaseUtil.dp2px(
                zcPageEmbed.customHeight,
                mActivity,
            )
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // With a fragment, the fragment chooses the index; without one, embedIndex supplies 0, 1,
        // 2 and so on across this helper's embed and viewer calls.
        val currentViewId = if (zmlPageFragment != null) {
            zmlPageFragment.getEmbedViewIndexForRootPage()
        } else {
            embedIndex++
        }
        // The container id comes from the index, so two embeds with the same index would share a
        // container id.
        val containerViewId = ZCPageUtil.getResourceEmbedContainerId(currentViewId)
        val componentType: String? = zcPageEmbed.type
        val application = getApplicationForEmbedComponent(appOwner, appLinkName, zcPageEmbed.environment)
        var embedComponentView: View? = null

        // The string type chosen in the embed model picks the branch; report, page and unknown can
        // be redirected further by the cached component's real type.
        when (componentType) {
            "report", "form",
            "page", "unknown",
            "record_summary",
            -> {
                // Forms are always built fresh from the link name, without a component-cache
                // lookup.
                if ("form" == componentType) {
                    val embedComponent = ZCComponent(
                        application,
                        ZCComponentType.FORM,
                        embeddedComponentLinkName,
                        embeddedComponentLinkName,
                    )
                    embedComponentView = ZCPageUtil.getViewForEmbedZCForm(
                        mActivity,
                        embedComponent,
                        htmlTag,
                        null,
                        getEmbeddableComponentStateHelper(),
                        null,
                        containerViewId,
                        zcPageEmbed.elementId,
                        zmlPageFragment,
                    )
                } else if ("report" == componentType ||
                    "page" == componentType ||
                    "unknown" == componentType
                ) {
                    // A cached component for this app and link name takes priority. It is cloned
                    // into the embed's application before use.
                    var embedComponentInfoModel = ZOHOCreator.getComponentRepository().getComponentInfoUsingLinkFromCache(application, embeddedComponentLinkName)
                    val embedComponentFromRepo = embedComponentInfoModel?.appComponent
                    // Without a cached component, the requested string type picks the component
                    // type, and "unknown" maps to UNKNOWN.
                    val embedComponent =
                        when {
                            embedComponentFromRepo != null -> cloneZCComponent(application, embedComponentFromRepo)!!
                            "page" == componentType -> {
                                ZCComponent(
                                    application,
                                    ZCComponentType.ZML_PAGE,
                                    embeddedComponentLinkName,
                                    embeddedComponentLinkName,
                                )
                            }
                            "report" == componentType -> {
                                ZCComponent(
                                    application,
                                    ZCComponentType.REPORT,
                                    embeddedComponentLinkName,
                                    embeddedComponentLinkName,
                                )
                            }
                            else -> {
                                ZCComponent(
                                    application,
                                    ZCComponentType.UNKNOWN,
                                    embeddedComponentLinkName,
                                    embeddedComponentLinkName,
                                )
                            }
                        }

                    // Either the requested type or the resolved component type can select a
                    // report. For example, "unknown" with a cached report component is shown as a
                    // report.
                    if ("report" == componentType || ZCComponent.isReportComponent(embedComponent.type)) {
                        // Only embedType 0 sets this flag; models from getEmbedModelFromURL use
                        // -1, so it stays false for them.
                        embedComponent.isNeedToIncludeQueryAlways = zcPageEmbed.embedType == 0
                        // The getter builds a fresh properties object each time it is read, with
                        // the fragment's auto-scroll setting applied.
                        val reportProperties = embedReportDefaultCustomProperties
                        embedComponentView = ZCPageUtil.getViewForEmbedReport(
                            mActivity,
                            embedComponent,
                            htmlTag,
                            reportProperties,
                            null,
                            getEmbeddableComponentStateHelper(),
                            containerViewId,
                            null,
                            zcPageEmbed.elementId,
                            zmlPageFragment,
                        )
                    } else if ("page" == componentType || ZCComponent.isPageComponent(embedComponent.type)) {
                        embedComponentView = ZCPageUtil.getViewForEmbedPage(
                            mActivity,
                            embedComponent,
                            htmlTag,
                            null,
                            getEmbeddableComponentStateHelper(),
                            containerViewId,
                            null,
                            zmlPageFragment,
                        )
                    } else {
                        // Components that are neither reports nor pages still get the report
                        // defaults, in case they turn out to be reports.
                        embedComponentView = ZCPageUtil.getViewForUnknownEmbedComponent(
                            mActivity,
                            embedComponent,
                            htmlTag,
                            null,
                            getEmbeddableComponentStateHelper(),
                            embedReportDefaultCustomProperties,
                            containerViewId,
                            null,
                            zmlPageFragment,
                        )
                    }
                } else if ("record_summary" == componentType) {
                    // Record summaries are built as REPORT components and shown for the record id
                    // taken from recLinkId.
                    val recordId = zcPageEmbed.recLinkId
                    val embedComponent = ZCComponent(
                        application,
                        ZCComponentType.REPORT,
                        embeddedComponentLinkName,
                        embeddedComponentLinkName,
                    )
                    embedComponentView = ZCPageUtil.getViewForEmbedRecordSummary(
                        mActivity,
                        embedComponent,
                        htmlTag,
                        recordId,
                        null,
                        getEmbeddableComponentStateHelper(),
                        containerViewId,
                        null,
                        zmlPageFragment,
                    )
                }
            }
        }

        // The view always fills the parent's width and uses the height computed above.
        embedComponentView?.apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height,
                )
            // The view's own id is stored under fragment_id. onPreRefresh reads this tag to find
            // and remove the fragment hosted in the view.
            setTag(R.id.fragment_id, id)
        }
        return embedComponentView
    }

    /**
     * widthInPx is not used. Height is converted from pixels to dp here and back to pixels in
     * getEmbedView, so the final height may differ by rounding.
     */
    override fun getEmbedView(
        embedUrl: String,
        widthInPx: Int,
        heightInPx: Int,
    ): View? {
        val pageEmbedComponent = getEmbedModelFromURL(embedUrl)
        if (pageEmbedComponent != null) {
            // Forces a custom height so the given pixel height is used instead of wrap content.
            pageEmbedComponent.heightType = "custom"
            pageEmbedComponent.customHeight = ZCBaseUtil.px2dp(heightInPx, mActivity)
            return getEmbedView(pageEmbedComponent)
        }
        return null
    }

    /**
     * Parses a Creator URL into an embed model. It returns null for blank input, for non-Creator
     * URLs, when the owner, app or component link name is blank, or when no embed type can be
     * derived from the URL.
     */
    fun getEmbedModelFromURL(embedUrl: String): PageEmbed? {
        if (embedUrl.isBlank()) {
            return null
        }
        val openUrlModel =
            DefaultOpenUrlParser().parseIfCreatorUrl(embedUrl, ZCOpenUrl.WindowType.NEW_WINDOW, zmlPageComponent.zcApp)
        if (openUrlModel != null) {
            val componentLinkName = openUrlModel.componentLinkName
            // All three names are required because getEmbedView uses them directly to locate the
            // component.
            if (componentLinkName.isNullOrBlank() ||
                openUrlModel.appLinkName.isBlank() ||
                openUrlModel.appOwnerName.isBlank()
            ) {
                return null
            }
            var componentType: String? = null
            var viewId: String? = null
            // The URL's query string is taken first as the record id; the branches below may move
            // it elsewhere.
            var recordId: String? = openUrlModel.queryString
            // For record summaries the query string moves into viewId and recordId becomes null.
            // The fifth constructor argument is then empty and the sixth holds the query string.
            if (openUrlModel.componentAction == OpenUrlUtil.ComponentAction.RECORD_SUMMARY) {
                componentType = "record_summary"
                viewId = recordId
                recordId = null
            } else if (openUrlModel.isRecordEditUrl) {
                componentType = "form"
            } else if (openUrlModel.componentLoadingType == 3 ||
                openUrlModel.componentLoadingType == 2
            ) {
                // Maps component types to embed strings: REPORT→report, FORM→form, ZML_PAGE and
                // PAGE→page, UNKNOWN→unknown. Any other type gives null, and the method returns
                // null.
                componentType = when (openUrlModel.componentType) {
                    ZCComponentType.REPORT -> {
                        "report"
                    }
                    ZCComponentType.FORM -> {
                        "form"
                    }
                    ZCComponentType.ZML_PAGE, ZCComponentType.PAGE -> {
                        "page"
                    }
                    ZCComponentType.UNKNOWN -> {
                        "unknown"
                    }
                    else -> {
                        null
                    }
                }
            }
            if (componentType != null && !componentType.isBlank()) {
                val pageEmbedModel = PageEmbed(
                    openUrlModel.appOwnerName,
                    openUrlModel.appLinkName,
                    componentLinkName,
                    componentType,
                    recordId ?: "",
                    viewId ?: "",
                )
                // The environment enum is turned back into the string form that
                // getApplicationForEmbedComponent parses later.
                pageEmbedModel.environment = ZCPageUtil.getEnvironmentString(openUrlModel.environment)
                // -1 marks models built from URLs; only embedType 0 turns on the
                // always-include-query flag.
                pageEmbedModel.embedType = -1

                val zcHtmlTag: ZCHtmlTag? = openUrlModel.htmlTag
                if (zcHtmlTag != null) {
                    // The record id, or an empty string for record summaries, becomes the tag's
                    // field value params.
                    zcHtmlTag.fieldValueParams = recordId ?: ""
                }
                pageEmbedModel.tag = zcHtmlTag
                return pageEmbedModel
            }
        }
        return null
    }

    /**
     * Reloads the child fragment tagged with id. Nothing happens when id is empty, when there is
     * no fragment or it is not added, or when either object is not a ZCEmbeddableComponent.
     */
    override fun refreshEmbedView(
        id: String,
        orginData: Any?,
    ) {
        if (!TextUtils.isEmpty(id) &&
            zmlPageFragment != null &&
            zmlPageFragment.isAdded
        ) {
            val fragmentManager: FragmentManager = zmlPageFragment.childFragmentManager
            val fragment = fragmentManager.findFragmentByTag(id)
            if (fragment is ZCEmbeddableComponent &&
                orginData is ZCEmbeddableComponent
            ) {
                // The component that sent the refresh is not reloaded; only a different instance
                // registered under the same tag is.
                if (fragment != orginData) {
                    fragment.reloadComponent()
                }
            }
        }
    }

    override fun handleJSWidgetRequest(
        webView: CustomWebView,
        url: String,
    ): Boolean {
        // Returns the helper's result, which tells the web view whether the request was handled
        // here.
        return jsWidgetHelper.handleJsWidgetRequest(webView, url)
    }

    override fun handleJSWidgetTask(
        webView: CustomWebView,
        task: String,
    ): Boolean {
        return jsWidgetHelper.handleJsWidgetTask(webView, task)
    }

    /**
     * Sets up the web view with a Creator web client, JavaScript and a "ZCAndroid" interface, adds
     * the font CSS to the head, and routes links through the interface before loading the HTML. It
     * always returns true.
     */
    override fun doChangesAndLoadRichTextData(
        webView: CustomWebView,
        data: String,
    ): Boolean {
        val zcApp = zmlPageComponent.zcApp
        webView.webViewClient = ZCCustomWebViewClient(zcApp)
        webView.settings.javaScriptEnabled = true

        // The cast requires zmlPageFragment to be a non-null ZCFragment. The "ZCAndroid" name must
        // match the onclick handlers written below.
        webView.addJavascriptInterface(
            JavaScriptInterface(mActivity, zmlPageFragment as ZCFragment),
            "ZCAndroid",
        )
        val document: Document = Jsoup.parse(data)
        val headDocList: Elements = document.select("head")
        // Font configuration is added only when the parsed document has a head element; otherwise
        // the HTML is loaded without it.
        if (headDocList.size > 0) {
            // runBlocking blocks the calling thread until the font CSS URL has been fetched.
            val fontCssUrl = runBlocking {
                (
                    TypefaceManager.INSTANCE
                        .getFontStyleDownloadUrl(
                            mActivity,
                            ZCCustomTextStyle.NORMAL,
                        )
                )
            }
            val headEle: Element = headDocList.first()!!
            ZCPageUtil.insertFontFaceConfigurationToHtml(headEle, fontCssUrl)
        }
        // Route link clicks through the JavaScript interface instead of navigating the web view
        val aTagList: Elements = document.select("a,area")
        for (element in aTagList) {
            val href = element.attr("href")
            element.attr("href", "javascript:void();")
            // JSONObject.quote makes the href a quoted, escaped JavaScript string. For example, a
            // href of x"y becomes ZCAndroid.openURL("x\"y").
            element.attr("onclick", "ZCAndroid.openURL(" + JSONObject.quote(href) + ")")
        }
        val html = document.toString()
        // The Creator live URL is the base, so relative links and resources in the HTML resolve
        // against it.
        webView.loadDataWithBaseURL(
            ZCPageUtil.getCreatorLiveUrl(),
            html,
            "text/html",
            "utf-8",
            "",
        )
        return true
    }

    /**
     * Fragment-based version of getEmbedView with the same type rules, but with no container id,
     * layout params or view tag. It returns null when the type is null or not one of the handled
     * strings.
     */
    fun getEmbedFragment(
        zcPageEmbed: PageEmbed,
        encodeFieldParamValues: Boolean = true,
    ): Fragment? {
        val appOwner = zcPageEmbed.appOwnerName
        val applinkName = zcPageEmbed.appLinkName
        val params = zcPageEmbed.queryParams
        val embeddedComponentLinkName = zcPageEmbed.linkName
        // Empty owner or app link name falls back to the host page's, as in getEmbedView.
        val safeAppOwner = if (!TextUtils.isEmpty(appOwner)) appOwner else zmlPageComponent.appOwner
        val safeAppLinkName = if (!TextUtils.isEmpty(applinkName)) applinkName else zmlPageComponent.appLinkName
        val tag = zcPageEmbed.tag
        val htmlTag: ZCHtmlTag? = if (tag is ZCHtmlTag) {
            tag
        } else {
            // Unlike getEmbedView, field param values are encoded unless the caller passes false.
            ZCPageUtil.getHtmlTagParamsForInlineTags(params, encodeFieldParamValues)
        }
        val componentType: String? = zcPageEmbed.type
        val application = getApplicationForEmbedComponent(safeAppOwner, safeAppLinkName, zcPageEmbed.environment)
        if (componentType != null) {
            if ("form" == componentType) {
                val embedComponent = ZCComponent(
                    application,
                    ZCComponentType.FORM,
                    embeddedComponentLinkName,
                    embeddedComponentLinkName,
                )
                return ZCPageUtil.getFragmentForEmbedZCForm(
                    embedComponent,
                    htmlTag,
                    null,
                    getEmbeddableComponentStateHelper(),
                )
            } else if ("report" == componentType ||
                "page" == componentType ||
                "unknown" == componentType
            ) {
                // As in getEmbedView, a cached component wins and is cloned into the embed
                // application.
                var embedComponentInfoModel = ZOHOCreator.getComponentRepository().getComponentInfoUsingLinkFromCache(application, embeddedComponentLinkName)
                val embedComponentFromRepo: NavigableComponent? = embedComponentInfoModel?.appComponent
                val embedComponent: ZCComponent =
                    if (embedComponentFromRepo != null) {
                        cloneZCComponent(application, embedComponentFromRepo)!!
                    } else {
                        if ("page" == componentType) {
                            ZCComponent(
                                application,
                                ZCComponentType.ZML_PAGE,
                                embeddedComponentLinkName,
                                embeddedComponentLinkName,
                            )
                        } else if ("report" == componentType) {
                            ZCComponent(
                                application,
                                ZCComponentType.REPORT,
                                embeddedComponentLinkName,
                                embeddedComponentLinkName,
                            )
                        } else {
                            ZCComponent(
                                application,
                                ZCComponentType.UNKNOWN,
                                embeddedComponentLinkName,
                                embeddedComponentLinkName,
                            )
                        }
                    }

                // The requested string or the cached component's type picks the report fragment.
                if ("report" == componentType || ZCComponent.isReportComponent(embedComponent.type)) {
                    // Only embedType 0 sets the always-include-query flag.
                    embedComponent.isNeedToIncludeQueryAlways = zcPageEmbed.embedType == 0
                    return ZCPageUtil.getFragmentForEmbedReport(
                        embedComponent,
                        htmlTag,
                        embedReportDefaultCustomProperties,
                        null,
                        getEmbeddableComponentStateHelper(),
                    )
                } else if ("page" == componentType || ZCComponent.isPageComponent(embedComponent.type)) {
                    return ZCPageUtil.getFragmentForEmbedPage(
                        embedComponent,
                        htmlTag,
                        null,
                        getEmbeddableComponentStateHelper(),
                    )
                } else {
                    return ZCPageUtil.getFragmentForUnknownEmbedComponent(
                        embedComponent,
                        htmlTag,
                        null,
                        getEmbeddableComponentStateHelper(),
                        embedReportDefaultCustomProperties,
                    )
                }
            } else if ("record_summary" == componentType) {
                // The record id from recLinkId selects the record shown in the summary.
                val recordId = zcPageEmbed.recLinkId
                val embedComponent = ZCComponent(
                    application,
                    ZCComponentType.REPORT,
                    embeddedComponentLinkName,
                    embeddedComponentLinkName,
                )
                return ZCPageUtil.getFragmentForEmbedRecordSummary(
                    embedComponent,
                    htmlTag,
                    recordId,
                    null,
                    getEmbeddableComponentStateHelper(),
                )
            }
        }
        return null
    }

    /**
     * Subclasses can override this to supply a listener. Every embed view, embed fragment and HTML
     * snippet built here receives its result, which is null by default.
     */
    open fun getEmbeddableComponentStateHelper(): EmbeddableComponentStateListener? {
        return null
    }

    /**
     * Starts from the shared embed report defaults each time it is read. The fragment's
     * auto-scroll setting overrides the default; without a fragment the default is kept.
     */
    private val embedReportDefaultCustomProperties: ReportProperties
        get() {
            val customProperties = ZCPageUtil.getEmbedReportDefaultProperties()
            customProperties.autoScrollingEnabled = (
                zmlPageFragment?.isAutoScrollingEnabledForEmbedReport()
                    ?: customProperties.autoScrollingEnabled
            )
            return customProperties
        }

    /**
     * A null environment is passed as an empty string before it is parsed into an environment
     * enum.
     */
    private fun getApplicationForEmbedComponent(
        appOwner: String,
        applinkName: String,
        environment: String?,
    ): ZCApplication {
        return ZCPageUtil.getApplicationForEmbedComponent(
            zmlPageComponent,
            appOwner,
            applinkName,
            OpenUrlUtil.getEnvironmentEnumFromStringInUrl(environment ?: ""),
        )
    }

    /**
     * Null inputs become empty strings, so callers always get a path built from non-null values.
     */
    private fun getAppLinkNameWithEnvironmentPath(
        appLinkName: String?,
        environment: String?,
    ): String? {
        return ZCPageUtil.getAppLinkNameWithEnvironmentPath(
            appLinkName ?: "",
            ZCPageUtil.getEnvironmentEnum(environment ?: ""),
        )
    }

    /**
     * Only viewerType 1 is handled; every other viewer type returns null.
     */
    override fun getViewerLayout(
        viewerElement: Viewer,
        parent: ViewGroup,
    ): View? {
        if (viewerElement.viewerType == 1) {
            // Uses the same index rules as getEmbedView, so viewers and embeds take turns on
            // embedIndex when there is no fragment.
            val currentViewId = if (zmlPageFragment != null) {
                zmlPageFragment.getEmbedViewIndexForRootPage()
            } else {
                embedIndex++
            }
            val containerViewId = ZCPageUtil.getResourceEmbedContainerId(currentViewId)
            val arViewerWidgetBuilder = PageARViewerWidgetBuilder(
                mActivity as AppCompatActivity,
                zmlPageFragment,
                containerViewId,
                parent,
                zmlPageComponent,
                viewerElement,
            )
            return arViewerWidgetBuilder.build()
        }
        return null
    }

    override fun getTypeface(
        context: Context,
        fontInfo: FontInfo,
    ): Typeface? {
        return ZCPageUtil.getTypeface(context, fontInfo)
    }

    /**
     * Removes the fragment attached to an embed view before the page refreshes. It uses the
     * fragment's child manager while the fragment is attached to an activity, and the activity's
     * manager otherwise.
     */
    override fun onPreRefresh(view: View) {
        val fragmentManager = if (zmlPageFragment?.activity != null) {
            zmlPageFragment.childFragmentManager
        } else {
            (mActivity as AppCompatActivity).supportFragmentManager
        }
        // The tag is set in getEmbedView; views without it are left alone.
        val fragmentId = view.getTag(R.id.fragment_id)
        if (fragmentId != null) {
            val existingFragment = fragmentManager.findFragmentById(fragmentId as Int)
            if (existingFragment != null) {
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved, instead of throwing.
                fragmentManager.beginTransaction().remove(existingFragment).commitAllowingStateLoss()
            }
        }
    }

    override fun handleConnectionError(
        context: Context,
        connectionLinkName: String,
    ) {
        // Opens the connection list for this page's app, pointed at the connection that failed.
        ConnectionUtil.startConnectionListActivity(
            context,
            zmlPageComponent.zcApp,
            connectionLinkName,
            zmlPageFragment,
            null,
            true,
        )
    }

    override fun handleChartTask(task: String) {
        jsChartHelper.handleJSChartTask(task)
    }

    override fun handleChartFilter(pageChart: PageChart) {
        // Passes the page component so the helper can resolve the chart's filter against this
        // page.
        jsChartHelper.handleChartFilter(pageChart, zmlPageComponent)
    }

    /**
     * Builds an authenticated media URL from a "recordId/fieldLinkName/filePath" value. It returns
     * null when the auth params are not a JSON object, when there are fewer than three segments,
     * or when the file path is empty or "null".
     */
    override fun getMediaDownloadUrl(
        fieldKey: String,
        mediaValue: String,
        authParamsJson: String,
        width: Int,
        height: Int,
    ): GlideUrl? {
        return if (authParamsJson.startsWith("{")) {
            // Only the third segment is used as the file path; for "1/photo/a/b", filePath is "a".
            val paramsArray = mediaValue.split('/')
            if (paramsArray.count() >= 3) {
                val recordId = paramsArray[0]
                val fieldLinkName = paramsArray[1]
                val filePath = paramsArray[2]

                if (filePath.isEmpty() || filePath == "null") {
                    null
                } else {
                    // The requested width and height pick a resolution, with "710" as the value
                    // passed when no better one applies.
                    val imageSize = getOptimalImageResolution(width, height, "710")
                    // Adds the record fields at the start of the JSON object. Example: {"k":1}
                    // becomes
                    // {"recordid":"1","filepath":"a.jpg","size":S,"fieldlinkname":"photo","k":1},
                    // where S is the chosen resolution.
                    val modifiedParams = authParamsJson.replaceFirst("{",
                        "{\"recordid\":${JSONObject.quote(recordId)}," +
                            "\"filepath\":${JSONObject.quote(filePath)}," +
                            "\"size\":$imageSize," +
                            "\"fieldlinkname\":${JSONObject.quote(fieldLinkName)},")
                    getGlideUrl(ZOHOCreatorPageUtil.getMediaDownloadUrl(zmlPageComponent, fieldLinkName, recordId, modifiedParams, filePath))
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun getUserProfileImageUrl(): GlideUrl? {
        // Wraps the signed-in user's profile image URL for Glide.
        return getGlideUrl(ZOHOCreator.getUserProfileImageURL())
    }

    companion object {
        /**
         * Maps the page target strings "same-window", "new-window" and "popup" to window types. A
         * null, empty or unrecognised target falls back to SAME_WINDOW.
         */
        private fun getWindowTypeFromPageConstant(target: String?): ZCOpenUrl.WindowType {
            if (!TextUtils.isEmpty(target)) {
                if (target != null) {
                    when (target) {
                        "same-window" -> {
                            return ZCOpenUrl.WindowType.SAME_WINDOW
                        }
                        "new-window" -> {
                            return ZCOpenUrl.WindowType.NEW_WINDOW
                        }
                        "popup" -> {
                            return ZCOpenUrl.WindowType.POPUP_WINDOW
                        }
                    }
                }
            }
            return ZCOpenUrl.WindowType.SAME_WINDOW
        }
    }
}
