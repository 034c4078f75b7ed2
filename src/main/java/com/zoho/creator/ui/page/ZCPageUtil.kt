/*
 * Provides stateless helpers that page screens use to embed forms, reports, pages and record
 * summaries as fragments, to turn inline tag parameter strings into ZCHtmlTag flags, and to handle
 * related container, environment, font and cache tasks. An embed call goes from a getViewFor...
 * method to its getFragmentFor... method, which gets a fragment from a module helper via
 * ZCBaseDelegate or builds a page fragment directly and logs an analytics event, and then to
 * getFrameLayoutWithFragment, which commits that fragment into a FrameLayout by view id. Parameter
 * parsing runs each key=value pair through the mobile-view keys, then parseForReportParam, and
 * keeps the rest in fieldValueParams. The object holds only constants.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.OpenUrlUtil
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCComponentUtil
import com.zoho.creator.ui.base.ZCComponentViewContainer
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.storage.StorageManager
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.page.model.EmbedComponentDataHolder
import com.zoho.creator.ui.page.model.EmbedContainerType
import com.zoho.creator.zml.android.model.FontInfo
import com.zoho.creator.zml.android.model.FontStyle
import java.io.File
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.nodes.Element
import org.jsoup.parser.Tag

object ZCPageUtil {
    /**
     * These keys are compared against keys already lowercased with Locale.ROOT, so they must stay
     * all lowercase to match in the when branches and prefix checks.
     */
    private const val ZC_BULK_DELETE_KEY = "zc_bulkdelete"
    private const val ZC_BULK_DUPLICATE_KEY = "zc_bulkduplicate"
    private const val MOBILEVIEW_BULK_DELETE_KEY = "zc_mobileviewdelbulkrec"
    private const val MOBILEVIEW_BULK_DUPLICATE_KEY = "zc_mobileviewduplbulkrec"
    /**
     * Name of the subfolder under the app's internal files directory that getPageTempCacheFolder
     * creates and returns.
     */
    private const val INTERNAL_PAGE_CACHE_DIR = "Page"

    const val DEFAULT_PAGE_UI_MODE = 16
    const val IS_FILL_ENABLED_FOR_SINGLE_EMBED_COMPONENT: Boolean = true

    /**
     * Splits the raw string on '&' and hands the pieces to the array overload. A null or empty
     * string returns a new ZCHtmlTag with its defaults, and fieldValueParams is not assigned on
     * that path.
     */
    fun getHtmlTagParamsForInlineTags(paramStr: String?, encodeValue: Boolean): ZCHtmlTag {
        return if (paramStr.isNullOrEmpty().not()) {
            // Kotlin's split keeps empty pieces, so "a=1&&b=2" yields an empty entry, which the
            // array overload skips because it has no '='.
            val allKeyValPairs = paramStr!!.split("&".toRegex()).toTypedArray()
            getHtmlTagParamsForInlineTags(allKeyValPairs, encodeValue)
        } else {
            ZCHtmlTag()
        }
    }

    @JvmStatic
    fun getHtmlTagParamsForInlineTags(paramAttributes: Array<String>, encodeValue: Boolean): ZCHtmlTag {
        val htmlTag = ZCHtmlTag()
        var fieldValParams = ""
        for (attr in paramAttributes) {
            // Only the first '=' splits the pair, so "a=b=c" gives key "a" and value "b=c". An
            // entry with no '=' is ignored completely, even if it names a known key.
            val equalIdx = attr.indexOf("=")
            if (equalIdx != -1) {
                val key = attr.substring(0, equalIdx)
                var value = attr.substring(equalIdx + 1)
                val keyStr = key.lowercase(Locale.ROOT)
                val valueStr = value.lowercase(Locale.ROOT)
                when (keyStr) {

                    "zc_focus" -> htmlTag.isFocusEnabled = parseBoolean(valueStr, true)

                    "zc_succmsg" -> htmlTag.successMessage = value

                    "zc_submitval" -> htmlTag.submitBtnName = value

                    "zc_mobileviewtitle", "zc_header" -> htmlTag.hasTitle = parseBoolean(valueStr, true)

                    "zc_mobilesavecapturedimage" -> htmlTag.isSaveImage = parseBoolean(valueStr, false)

                    "zc_nexturl" -> htmlTag.nextUrl = value

                    "zc_openurlin" -> htmlTag.nextUrlWindowType = JSONParserNew.parseOpenUrlWindowType(value) ?: htmlTag.nextUrlWindowType

                    "zc_resetval" -> htmlTag.resetBtnName = value

                    "zc_hdrfontclr" -> {
                        // The color helper never fails: anything it cannot read becomes
                        // Color.WHITE.
                        htmlTag.headerTextColor = getColorFromAttrValue(value)
                    }

                    "zc_grpfonthdrclr" -> {
                        htmlTag.reportGroupHeaderTextcolor = getColorFromAttrValue(value)
                    }

                    "zc_mobileviewheadermenu" -> htmlTag.isHeaderMenuAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewfootermenu" -> htmlTag.isFooterMenuAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewsearch" -> htmlTag.isSearchAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewgroup" -> htmlTag.isGroupByAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewsort" -> htmlTag.isSortAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewautofilter" -> htmlTag.isAutoFilterAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewcustomfilter" -> htmlTag.isCustomFilterAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewaddrec" -> htmlTag.isAddRecordAllowed = parseBoolean(valueStr, true)

                    // The mobile-view bulk-delete key is handled here, but
                    // isBulkDeleteParamAvailableInParamList also checks for it. So its presence
                    // stops zc_delrec from overwriting the bulk-delete flag, whichever order the
                    // pairs come in.
                    MOBILEVIEW_BULK_DELETE_KEY -> htmlTag.isBulkDeleteAllowed = parseBoolean(valueStr, true)

                    MOBILEVIEW_BULK_DUPLICATE_KEY -> htmlTag.isBulkDuplicateAllowed = parseBoolean(valueStr, true)

                    "zc_mobilevieweditbulkrec" -> htmlTag.isBulkEditAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewexport" -> htmlTag.isRecordExportAllowed = parseBoolean(valueStr, true)

                    "zc_mobileviewreccount" -> htmlTag.isShowRecordsCount = parseBoolean(valueStr, true)

                    else -> {
                        // parseForReportParam runs first and returns true for the report keys it
                        // has already applied. Of the remaining keys, those listed by
                        // isWebRelatedParams are dropped. Every other pair is passed on as a field
                        // value, with the key in its original case.
                        if (!parseForReportParam(htmlTag, keyStr, valueStr, paramAttributes) && !isWebRelatedParams(keyStr)) {
                            // Puts a single '&' only between entries, so the result has no leading
                            // separator.
                            if (fieldValParams.isNotEmpty() && !fieldValParams.endsWith("&")) {
                                fieldValParams += "&"
                            }
                            if (encodeValue) {
                                // Only the value is URL-encoded. The key is appended unchanged.
                                value = ZCBaseUtilKt.getUrlEncodedValue(value)
                            }
                            fieldValParams += "$key=$value"
                        }
                    }
                }
            }
        }
        // Always assigned here, even as an empty string when no pair was passed through.
        htmlTag.fieldValueParams = fieldValParams
        return htmlTag
    }

    /**
     * Checks the whole raw array with a case-insensitive prefix match on each entry, not only the
     * pairs seen so far. This makes the zc_delrec fallback independent of where the bulk-delete
     * pair appears.
     */
    private fun isBulkDeleteParamAvailableInParamList(paramAttributes: Array<String>): Boolean {
        for (attr in paramAttributes) {
            if (attr.startsWith(MOBILEVIEW_BULK_DELETE_KEY, true) || attr.startsWith(ZC_BULK_DELETE_KEY, true)) {
                return true
            }
        }
        return false
    }

    private fun isBulkDuplicateParamAvailableInParamList(paramAttributes: Array<String>): Boolean {
        for (attr in paramAttributes) {
            if (attr.startsWith(MOBILEVIEW_BULK_DUPLICATE_KEY, true) || attr.startsWith(ZC_BULK_DUPLICATE_KEY, true)) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike the mobile-view keys, each branch uses the flag's current value as the default, so an
     * unreadable value leaves the flag as it was. Returns true only for the keys it handles, which
     * tells the caller not to forward them as field values.
     */
    private fun parseForReportParam(htmlTag: ZCHtmlTag, keyStr: String, valueStr: String, paramAttributes: Array<String>): Boolean {
        when (keyStr) {
            "zc_addrec" -> {
                htmlTag.isAddRecordAllowed = 
                    parseBoolean(valueStr, htmlTag.isAddRecordAllowed)
                
                return true
            }

            "zc_delrec" -> {
                // Example: "zc_delrec=false" alone turns off both single and bulk delete.
                // "zc_delrec=false&zc_bulkdelete=true" turns off single delete but leaves bulk
                // delete on, because the bulk key was found in the list.
                htmlTag.isDeleteRecordAllowed = parseBoolean(valueStr, htmlTag.isDeleteRecordAllowed)
                if (!isBulkDeleteParamAvailableInParamList(paramAttributes)) {
                    htmlTag.isBulkDeleteAllowed = htmlTag.isDeleteRecordAllowed
                }
                return true
            }

            "zc_duplrec" -> {
                // Applies the same fallback as zc_delrec: bulk duplicate follows single duplicate
                // unless a bulk-duplicate key appears anywhere in the parameters.
                htmlTag.isDuplicateRecordAllowed = parseBoolean(valueStr, htmlTag.isDuplicateRecordAllowed)
                if (!isBulkDuplicateParamAvailableInParamList(paramAttributes)) {
                    htmlTag.isBulkDuplicateAllowed = htmlTag.isDuplicateRecordAllowed
                }
                return true
            }

            "zc_editrec" -> {
                htmlTag.isEditRecordAllowed = 
                    parseBoolean(valueStr, htmlTag.isEditRecordAllowed)
                
                return true
            }

            "zc_editbulkrec" -> {
                htmlTag.isBulkEditAllowed = 
                    parseBoolean(valueStr, htmlTag.isBulkEditAllowed)
                
                return true
            }

            "zc_export" -> {
                htmlTag.isRecordExportAllowed = parseBoolean(valueStr, htmlTag.isRecordExportAllowed)
                return true
            }

            "zc_footer" -> {
                htmlTag.isShowRecordsCount = 
                    parseBoolean(valueStr, htmlTag.isShowRecordsCount)
                
                return true
            }

            ZC_BULK_DELETE_KEY -> {
                htmlTag.isBulkDeleteAllowed = 
                    parseBoolean(valueStr, htmlTag.isBulkDeleteAllowed)
                
                return true
            }

            ZC_BULK_DUPLICATE_KEY -> {
                htmlTag.isBulkDuplicateAllowed = parseBoolean(valueStr, htmlTag.isBulkDuplicateAllowed)
                return true
            }

            "zc_print" -> {
                htmlTag.isPrintAllowed = 
                    parseBoolean(valueStr, htmlTag.isPrintAllowed)
                
                return true
            }

            "zc_search" -> {
                htmlTag.isSearchAllowed = 
                    parseBoolean(valueStr, htmlTag.isSearchAllowed)
                
                return true
            }
        }
        return false
    }

    /**
     * Only the exact lowercase strings "true" and "false" count, which is why callers pass a
     * lowercased value. Inputs such as "1", "yes", "" or null return defaultVal.
     */
    private fun parseBoolean(valueStr: String?, defaultVal: Boolean): Boolean {
        var boolCheck = defaultVal
        if (valueStr != null) {
            if (valueStr == "true") {
                boolCheck = true
            } else if (valueStr == "false") {
                boolCheck = false
            }
        }
        return boolCheck
    }

    /**
     * Keys in this list are never forwarded as field values. Several of them (zc_addrec,
     * zc_delrec, zc_print and others) are already consumed by parseForReportParam, which the
     * caller checks first. A null or empty key returns false.
     */
    private fun isWebRelatedParams(keyStr: String?): Boolean {
        var isWebRelatedParams = false
        if (keyStr != null && keyStr.isNotEmpty()) {
            val key = keyStr.lowercase(Locale.ROOT)
            when (key) {
                "zc_colmenu", "zc_bgclr", "zc_print", "zc_altrowclr", "zc_secheader", "zc_saverec", "zc_duplrec", "zc_editbulkrec", "zc_editrec", "zc_summary", "zc_addrec", "zc_bdrclr", "zc_delrec", "zc_recselect", "zc_export", "zc_filter", "zc_footer", "zc_paging", "zc_search", "zc_sumrow", "zc_reclimit", "zc_calfield" -> isWebRelatedParams = true
            }
        }
        return isWebRelatedParams
    }

    /**
     * Makes up to three attempts. First, Color.parseColor reads "#rrggbb", "#aarrggbb" or a color
     * name. Next comes functional "rgb(r,g,b)" / "argb(a,r,g,b)" syntax. Last, a bare hex string
     * is retried with a '#' prefix, so "ff0000" becomes "#ff0000", which is red. Null or anything
     * unreadable gives Color.WHITE.
     */
    private fun getColorFromAttrValue(value: String?): Int {
        var returnColor = Color.WHITE
        if (value != null) {
            val valueStr = value.lowercase(Locale.ROOT)
            try {
                returnColor = Color.parseColor(valueStr)
            } catch (iae: IllegalArgumentException) {
                if (valueStr.startsWith("rgb") || valueStr.startsWith("argb")) {
                    try {
                        val withoutSpace = valueStr.replace(" ".toRegex(), "")
                        // Example: "rgb(255, 0, 0)" has its spaces removed, and the text inside
                        // the parentheses, "255,0,0", is split into three parts for Color.rgb. A
                        // missing ")" makes subSequence throw, and a non-number makes toInt throw.
                        // Both are caught and give white.
                        val trimmedValueStr = withoutSpace.subSequence(withoutSpace.indexOf("(") + 1, withoutSpace.indexOf(")"))
                        val values = trimmedValueStr.split(",".toRegex()).toTypedArray()
                        if (values.size == 3) {
                            returnColor = Color.rgb(values[0].toInt(), values[1].toInt(), values[2].toInt())
                        } else if (values.size == 4) {
                            returnColor = Color.argb(values[0].toInt(), values[1].toInt(), values[2].toInt(), values[3].toInt())
                        }
                    } catch (e: Exception) {
                        returnColor = Color.WHITE
                    }
                } else {
                    try {
                        returnColor = Color.parseColor("#$valueStr")
                    } catch (hexRetryException: IllegalArgumentException) {
                    }
                }
            }
        }
        return returnColor
    }

    /**
     * Builds the embedded form fragment and commits it into fl, or into a new FrameLayout if fl is
     * null. emId of -1 gives the layout a generated id. componentId becomes the fragment's tag.
     */
    @JvmStatic
    fun getViewForEmbedZCForm(
        activity: Activity, component: ZCComponent, htmlTag: ZCHtmlTag?, componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?, fl: FrameLayout?,
        emId: Int, componentId: String?, parentFragment: Fragment?,
    ): View {
        val fragment = getFragmentForEmbedZCForm(component, htmlTag, componentContainer, stateListener)
        return getFrameLayoutWithFragment(
            fragment,
            activity,
            fl,
            emId,
            componentId,
            parentFragment,
        )
    }

    @JvmStatic
    fun getFragmentForEmbedZCForm(
        component: ZCComponent, htmlTag: ZCHtmlTag?, componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?,
    ): Fragment {
        // Gets the form module through ZCBaseDelegate. A null fragment from the helper throws at
        // the !! below, after the analytics event has already been logged.
        val fragment = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
            .getFormFragmentToEmbedForm(component, htmlTag, componentContainer, stateListener)
        // Every form embed made through this method logs event id 10004 with the component's type
        // constant.
        addEventForEmbedComponents(component.type, 10004)
        return fragment!!
    }

    @JvmStatic
    fun getViewForEmbedReport(
        activity: Activity, component: ZCComponent, htmlTag: ZCHtmlTag?,
        reportProperties: ReportProperties,
        componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?, emId: Int,
        fl: FrameLayout?, componentId: String?, parentFragment: Fragment?,
    ): View {
        // Works the same way as the form path, but also passes reportProperties through to the
        // report module.
        val fragment =
            getFragmentForEmbedReport(component, htmlTag, reportProperties, componentContainer, stateListener)
        return getFrameLayoutWithFragment(
            fragment, activity, fl, emId, componentId,
            parentFragment,
        )
    }

    @JvmStatic
    fun getFragmentForEmbedReport(
        component: ZCComponent, htmlTag: ZCHtmlTag?,
        reportProperties: ReportProperties, componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?,
    ): Fragment {
        val fragment = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
            .getFragmentForEmbedReport(component, htmlTag, reportProperties, componentContainer, stateListener)
        // Report embeds log event id 10002. The !! has the same null rule as the form path.
        addEventForEmbedComponents(component.type, 10002)
        return fragment!!
    }

    @JvmStatic
    fun getViewForEmbedPage(
        activity: Activity, component: ZCComponent, htmlTag: ZCHtmlTag?,
        componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?, pid: Int, fl: FrameLayout?,
        parentFragment: Fragment?,
    ): View {
        val fragment = getFragmentForEmbedPage(
            component, htmlTag, componentContainer,
            stateListener,
        )
        // The page event 10001 is logged here and not inside getFragmentForEmbedPage, so code that
        // calls that method directly logs no event.
        addEventForEmbedComponents(component.type, 10001)
        return getFrameLayoutWithFragment(
            fragment,
            activity,
            fl,
            pid,
            null,
            parentFragment,
        )
    }

    @JvmStatic
    fun getViewForEmbedRecordSummary(
        activity: Activity, component: ZCComponent, htmlTag: ZCHtmlTag?,
        recordId: String, componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?, emId: Int, fl: FrameLayout?,
        parentFragment: Fragment?,
    ): View {
        // Record summaries use the report module helper. No tag is given, so the fragment can't be
        // looked up by tag later.
        val fragment = getFragmentForEmbedRecordSummary(component, htmlTag, recordId, componentContainer, stateListener)
        return getFrameLayoutWithFragment(
            fragment,
            activity,
            fl,
            emId,
            null,
            parentFragment,
        )
    }

    fun getViewForUnknownEmbedComponent(
        activity: Activity, component: ZCComponent, htmlTag: ZCHtmlTag?,
        componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?,
        reportProperties: ReportProperties, emId: Int, fl: FrameLayout?, parentFragment: Fragment?,
    ): View {
        // Delegates to getFragmentForUnknownEmbedComponent, so unlike the other embed paths it
        // logs no analytics event and sets no session arguments.
        val fragment = getFragmentForUnknownEmbedComponent(
            component,
            htmlTag,
            componentContainer,
            stateListener,
            reportProperties,
        )
        return getFrameLayoutWithFragment(
            fragment,
            activity,
            fl,
            emId,
            null,
            parentFragment,
        )
    }

    @JvmStatic
    fun getFragmentForEmbedRecordSummary(
        component: ZCComponent, htmlTag: ZCHtmlTag?,
        recordId: String, componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?,
    ): Fragment {
        val fragment = ZCBaseDelegate.getHelper(ReportModuleUIHelper::class.java)
            .getFragmentForEmbedRecordSummary(component, htmlTag, recordId, componentContainer, stateListener)

        // Record summary embeds log event id 10003.
        addEventForEmbedComponents(component.type, 10003)
        return fragment!!
    }

    /**
     * Returns fl unchanged, with no id change, when fragment is null. Otherwise it sets the
     * layout's id, replacing any id fl already had, because the fragment transaction finds its
     * container by that id. The transaction is committed asynchronously, so the caller must attach
     * the returned layout to the host's view hierarchy before pending transactions run. Otherwise
     * the container id can't be found.
     */
    private fun getFrameLayoutWithFragment(
        fragment: Fragment?, activity: Activity, fl: FrameLayout?,
        emId: Int, componentId: String?, parentFragment: Fragment?,
    ): FrameLayout {
        val layout = fl ?: FrameLayout(activity)
        if (fragment == null) {
            return layout
        }
        layout.isScrollContainer = true
        if (emId != -1) {
            layout.id = emId
        } else {
            // -1 means no id was given. A generated id avoids clashes between several embeds on
            // one screen.
            layout.id = View.generateViewId()
        }
        // A parent fragment is used only while it is attached, shown by a non-null activity.
        // Otherwise the activity's manager is used, and the cast throws ClassCastException if the
        // activity is not an AppCompatActivity.
        val fragmentManager = if (parentFragment != null && parentFragment.activity != null) {
            parentFragment.childFragmentManager
        } else {
            (activity as AppCompatActivity).supportFragmentManager
        }
        fragmentManager.beginTransaction().replace(layout.id, fragment, componentId)
            .commitAllowingStateLoss()
        return layout
    }

    /**
     * Only ZCBaseActivity hosts are checked, and the lookup is done by the fragment_place
     * container id. Any other activity, including null, returns null.
     */
    fun getPageFragment(activity: Activity?): Fragment? {
        if (activity is ZCBaseActivity) {
            return activity.supportFragmentManager.findFragmentById(R.id.fragment_place)
        }
        return null
    }

    @JvmStatic
    fun getFragmentForEmbedPage(
        component: ZCComponent, htmlTag: ZCHtmlTag?,
        componentContainer: ZCComponentViewContainer?, stateListener: EmbeddableComponentStateListener?,
    ): Fragment {
        var fragment: Fragment? = null
        // Only ZML_PAGE and PAGE get a specific fragment. Every other type ends with fragment
        // still null and is handled below.
        when (component.type) {

            ZCComponentType.ZML_PAGE -> {
                fragment = ZMLPageFragment()
            }

            ZCComponentType.PAGE -> {
                fragment = HTMLPageFragment()
            }

            else -> {}
        }
        if (fragment == null) {
            /**
             * Unknown page component types fall back to a SectionFetchFragment.
             */
            val sectionFetchFragment = SectionFetchFragment()
            val componentData = EmbedComponentDataHolder(component, htmlTag)
            componentData.stateListener = stateListener
            componentData.viewContainer = componentContainer
            sectionFetchFragment.componentData = componentData
            fragment = sectionFetchFragment
        } else {
            // The cast assumes both page fragment classes extend ZCComponentBaseFragment. The
            // helper applies the tag, container and listener to them.
            ZCComponentUtil.configureComponentFragmentToEmbed(
                fragment as ZCComponentBaseFragment<*>, component,
                htmlTag,
                componentContainer,
                stateListener,
            )
        }

        // Both branches get a fresh Bundle holding the embed session, set as the arguments before
        // the fragment is added anywhere. This replaces any arguments the fragment had.
        val embedFragmentBundle = Bundle()
        ZCComponentUtil.createSessionForEmbedComponent(component, embedFragmentBundle)
        fragment.setArguments(embedFragmentBundle)
        return fragment
    }

    /**
     * Builds the same data holder as the page fallback and also stores reportProperties, but sets
     * no arguments bundle and logs no event.
     */
    internal fun getFragmentForUnknownEmbedComponent(
        component: ZCComponent, htmlTag: ZCHtmlTag?, componentContainer: ZCComponentViewContainer?,
        stateListener: EmbeddableComponentStateListener?, reportProperties: ReportProperties?,
    ): SectionFetchFragment {
        val sectionFetchFragment = SectionFetchFragment()
        val componentData = EmbedComponentDataHolder(component, htmlTag)
        componentData.stateListener = stateListener
        componentData.viewContainer = componentContainer
        componentData.reportProperties = reportProperties
        sectionFetchFragment.componentData = componentData
        return sectionFetchFragment
    }

    private fun addEventForEmbedComponents(compType: ZCComponentType?, eventId: Int) {
        val additionalData = HashMap<String, String>()
        // A null component type is still logged, using a placeholder text instead of the type
        // constant.
        val embedTypeValue = compType?.typeConstant ?: "Component type not found"
        additionalData["embedPage_Type"] = embedTypeValue;
        ZOHOCreator.addJAnalyticsEvent(eventId, additionalData)
    }

    /**
     * Returns false unless rootFragment is a PageBaseFragment, both url and containerName are
     * non-blank, and a matching container is found. When one is found, the fragment that owns it
     * (the pair's first element) loads the url, using the container type from the pair's second
     * element, and its result is returned.
     */
    fun loadUrlInEmbedContainer(
        rootFragment: Fragment?, containerType: EmbedContainerType?,
        containerName: String, url: String, allowCreatorComponentsOnly: Boolean,
    ): Boolean {
        if (rootFragment != null && url.isNotBlank() && containerName.isNotBlank() && rootFragment is PageBaseFragment<*>) {
            val embedContainerDetail = rootFragment.getEmbedContainerFragmentAndType(
                rootFragment,
                containerName,
                containerType,
            )
            if (embedContainerDetail != null) {
                return embedContainerDetail.first.findEmbedContainerAndLoadComponent(
                    url,
                    containerName,
                    embedContainerDetail.second,
                    allowCreatorComponentsOnly,
                )
            }
        }
        return false
    }

    @JvmStatic
    fun getDisplayNameFromLinkName(linkName: String?): String {
        // Example: "Order_Items" becomes "Order Items". Null or empty input gives "".
        return if (!linkName.isNullOrEmpty()) {
            linkName.replace("_".toRegex(), " ")
        } else {
            ""
        }
    }

    fun getPageTempCacheFolder(activity: ZCBaseActivity): File {
        // The cache folder sits under the activity's internal files directory. mkdir creates only
        // this last level, and its result is ignored, so the returned File may not exist if
        // creation failed.
        val pageCacheDir = File("${activity.filesDir}${File.separator}$INTERNAL_PAGE_CACHE_DIR")
        if (!pageCacheDir.exists()) {
            pageCacheDir.mkdir()
        }
        return pageCacheDir
    }

    fun getCreatorLiveUrl(): String {
        return ZCURL.getCreatorServerURL()
    }

    fun getComponentTypeUrlConstant(type: ZCComponentType?): String {
        // FORM is checked before the page and report groups. A null or unmatched type returns "".
        return if (type == ZCComponentType.FORM) {
            "form"
        } else if (ZCComponent.isPageComponent(type)) {
            "page"
        } else if (ZCComponent.isReportComponent(type)) {
            "report"
        } else {
            ""
        }
    }

    /**
     * Maps the number of embeds already placed to the next fixed resource id: 0 gives
     * embed_component_1 and 14 gives embed_component_15. A count of 15 or more, or a negative
     * count, returns -1, the same value getFrameLayoutWithFragment treats as "generate an id".
     */
    fun getResourceEmbedContainerId(embedViewsCount: Int): Int {
        return when (embedViewsCount + 1) {
            1 -> {
                R.id.embed_component_1
            }

            2 -> {
                R.id.embed_component_2
            }

            3 -> {
                R.id.embed_component_3
            }

            4 -> {
                R.id.embed_component_4
            }

            5 -> {
                R.id.embed_component_5
            }

            6 -> {
                R.id.embed_component_6
            }

            7 -> {
                R.id.embed_component_7
            }

            8 -> {
                R.id.embed_component_8
            }

            9 -> {
                R.id.embed_component_9
            }

            10 -> {
                R.id.embed_component_10
            }

            11 -> {
                R.id.embed_component_11
            }

            12 -> {
                R.id.embed_component_12
            }

            13 -> {
                R.id.embed_component_13
            }

            14 -> {
                R.id.embed_component_14
            }

            15 -> {
                R.id.embed_component_15
            }

            else -> -1
        }
    }

    /**
     * The view must contain the title layout and title text view, because they are used without
     * null checks. Theme colors are applied first, so a page with no custom header color still
     * gets the embed title colors.
     */
    internal fun configureEmbedPageTitleView(fragmentView: View, component: ZCComponent) {
        val context = fragmentView.context
        val titleLayout = fragmentView.findViewById<RelativeLayout>(
            R.id.individual_view_title_layout,
        )
        titleLayout.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.embed_page_titlebar_bgcolor,
            ),
        )
        val titleView = titleLayout.findViewById<ZCCustomTextView>(
            R.id.individual_view_title_textview,
        )
        titleView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.embed_page_titlebar_textcolor,
            ),
        )
        val htmlTag = component.zcHtmlTag
        // A null tag or hasTitle == false hides the whole title bar. The title text is the
        // component name with underscores replaced by spaces, as in getDisplayNameFromLinkName.
        if (htmlTag != null && htmlTag.hasTitle) {
            titleLayout.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            val name = component.componentName
            val displayName = if (TextUtils.isEmpty(name)) {
                ""
            } else {
                name.replace("_".toRegex(), " ")
            }
            titleView.text = displayName
            // -1 is the Int value of Color.WHITE, the fallback getColorFromAttrValue returns. So a
            // header color that resolved to white keeps the resource text color set above.
            if (htmlTag.headerTextColor != -1) {
                titleView.setTextColor(htmlTag.headerTextColor)
            }
        } else {
            titleLayout.visibility = View.GONE
        }
    }

    fun getApplicationForEmbedComponent(
        pageComponent: ZCComponent, appOwner: String, applinkName: String,
        environment: ZCEnvironment,
    ): ZCApplication {
        // The page's own application object is reused only when owner, link name and environment
        // all match. Otherwise a new ZCApplication is built, with applinkName passed for two of
        // its arguments.
        return if (appOwner == pageComponent.appOwner && applinkName == pageComponent.appLinkName && environment == pageComponent.zcApp.currentEnvironment) {
            pageComponent.zcApp
        } else {
            val zcApp = ZCApplication(appOwner, applinkName, applinkName, true, null)
            zcApp.currentEnvironment = environment
            // The new application takes over the page's current demo user, so the embedded
            // component runs as the same demo user.
            zcApp.currentDemoUser = pageComponent.zcApp.currentDemoUser
            zcApp
        }
    }

    fun getEnvironmentString(environment: ZCEnvironment): String {
        // Any environment other than DEVELOPMENT or STAGE maps to "production".
        return when (environment) {
            ZCEnvironment.DEVELOPMENT -> "development"
            ZCEnvironment.STAGE -> "stage"
            else -> "production"
        }
    }

    fun getEnvironmentEnum(env: String): ZCEnvironment {
        return OpenUrlUtil.getEnvironmentEnumFromStringInUrl(env)
    }

    fun getAppLinkNameWithEnvironmentPath(appLinkName: String, environment: ZCEnvironment): String {
        // Production returns the link name alone. Example: "sales" in STAGE gives
        // "environment/stage/sales".
        return when (environment) {
            ZCEnvironment.DEVELOPMENT -> "environment/development/$appLinkName"
            ZCEnvironment.STAGE -> "environment/stage/$appLinkName"
            else -> appLinkName
        }
    }

    fun getCreatorFileDownloadUrlPair(urlValue: String?, zcApplication: ZCApplication?): URLPair? {
        return JSONParserKt.getCreatorFileDownloadUrlPair(urlValue, zcApplication)
    }

    fun isIframeOpenUrl(openUrl: ZCOpenUrl): Boolean {
        // Both conditions must hold: the window type is IFRAME and the window name is non-blank.
        // An iframe target with a blank name returns false.
        return ZCOpenUrl.WindowType.IFRAME == openUrl.openUrlWindowType && openUrl.openUrlWindowName.isBlank().not()
    }

    fun getARViewerDefaultConfig(type: ARViewerType): ARViewerConfig {
        // The default viewer config turns off model annotations and the done action. Callers
        // change the returned object to enable them.
        val defaultConfig = ARViewerConfig(type)
        defaultConfig.isModelAnnotationAllowed = false
        defaultConfig.isDoneActionEnabled = false
        return defaultConfig
    }

    // When the container's height is wrap_content, the fragment view gets 70% of the device's larger dimension.
    internal fun configureEmbedPageFragmentContainerHeightIfUnavailable(context: Context, fragmentView: View, parentView: ViewGroup?) {
        // Nothing happens if the parent, or its layout params, is null, or if the parent's height
        // is not wrap_content. fragmentView must already have layout params. Example: a larger
        // device dimension of 2000 px gives a height of 1400 px.
        if (parentView != null) {
            val containerParams = parentView.layoutParams
            if (containerParams != null && containerParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                val fragmentViewParams = fragmentView.layoutParams
                fragmentViewParams.height = (ZCBaseUtil.getDeviceLargeSize(context) * 0.7f).toInt()
                fragmentView.layoutParams = fragmentViewParams
            }
        }
    }

    fun deleteCapturedMediaFilesInWebView(context: Context) {
        val captureDir = StorageManager.externalPrivateStorage.getExternalPrivateDir(context, ZCBaseUtilKt.getMediaCapturePathForWebview(context))
        // Existence is checked on the calling thread, and deletion runs on Dispatchers.IO inside a
        // new scope that is not tied to any lifecycle. The method returns before the files are
        // gone, and the deletion continues even if the caller is destroyed.
        if (captureDir.exists()) {
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO) {
                    StorageUtil.deleteFileOrDirectoryIfExists(captureDir)
                }
            }
        }
    }

    internal fun handleScriptActionsOrPendingUrlsInPage(
        activity: ZCBaseActivity, fragment: Fragment,
        requestCode: Int, resultCode: Int, data: Intent?,
    ): Boolean {
        // Passes an empty callback, so this method adds no action of its own to the shared
        // handling. The Boolean result comes straight from ZCBaseUtilKt.
        return ZCBaseUtilKt.handleScriptActionsOrPendingUrlsInComponent(activity, fragment, requestCode, resultCode, data) { }
    }

    internal fun getEmbedContainerHelperInstanceIfPopupWindow(activity: AppCompatActivity): EmbedContainerHelperForPopup? {
        // Returns a helper only if the activity was opened as a popup, its intent carries the
        // helper key, and the object stored under that key is an EmbedContainerHelperForPopup. Any
        // missing piece returns null.
        if (ZCBaseUtilKt.isActivityOpenedAsPopup(activity)) {
            val helperInstanceKey = activity.intent?.getStringExtra("IFRAME_HELPER_OBJECT_KEY_FOR_POPUP")
            if (helperInstanceKey != null) {
                val helperInstance = ZCBaseUtil.getUserObject(helperInstanceKey)
                if (helperInstance is EmbedContainerHelperForPopup) {
                    return helperInstance
                }
            }
        }
        return null
    }

    fun getTypeface(context: Context, fontInfo: FontInfo): Typeface {
        // Only fontInfo.fontStyle affects the result. Unmatched styles fall back to NORMAL, and
        // the typeface itself comes from TypefaceManager.
        val fontStyle: ZCCustomTextStyle = when (fontInfo.fontStyle) {
            FontStyle.REGULAR -> ZCCustomTextStyle.NORMAL
            FontStyle.BOLD -> ZCCustomTextStyle.BOLD
            FontStyle.ITALIC -> ZCCustomTextStyle.ITALIC
            FontStyle.BOLD_ITALIC -> ZCCustomTextStyle.BOLD_ITALIC
            else -> ZCCustomTextStyle.NORMAL
        }
        return TypefaceManager.getInstance().getTypeface(context, fontStyle)
    }

    fun insertFontFaceConfigurationToHtml(headElement: Element, fontDownloadUrl: String?) {
        // A null or blank URL leaves the head unchanged. Otherwise a style block declares the
        // 'ZCRegular' family from that URL and applies it to body and button text.
        if (!fontDownloadUrl.isNullOrBlank()) {
            val styleElement = Element(Tag.valueOf("style"), "");
            val htmlCode = "@font-face {" +
                    "font-family: 'ZCRegular';" +
                    "src: url('$fontDownloadUrl') }" +
                    " body { font-family:ZCRegular; }" +
                    " button { font-family:ZCRegular; }"
            styleElement.html(htmlCode)
            // Inserting the style as the first child of head places it before any styles already
            // in the head. A later rule of equal specificity in the page's own CSS therefore
            // overrides it.
            if (headElement.childrenSize() > 0) {
                headElement.child(0).before(styleElement)
            } else {
                headElement.appendChild(styleElement)
            }
        }
    }

    fun getContainerNameFromUrl(pendingUrl: String): String? {
        val parameterIdx = pendingUrl.indexOf('?')
        var containerName: String? = null
        // Matching is case-sensitive, and the marker is looked for only after the first '?'.
        // Example: "page?x=1&zc_LoadIn=embed-side&y=2" gives "side". With no '?' or no marker, the
        // result is null. A marker at the very end gives an empty string.
        if (parameterIdx != -1 && pendingUrl.contains("zc_LoadIn") && pendingUrl.contains("embed-")) {
            val queryParams = pendingUrl.substring(parameterIdx + 1);
            var embedContainerIdx = queryParams.indexOf("zc_LoadIn=embed-")
            if (embedContainerIdx != -1) {
                containerName = queryParams.substring(embedContainerIdx + "zc_LoadIn=embed-".length)
                val ampersandIdx = containerName.indexOf('&')
                if (ampersandIdx != -1) {
                    containerName = containerName.substring(0, ampersandIdx)
                }
            }
        }
        return containerName
    }

    fun shouldInterceptForEmbedContainerOpenUrl(windowType: ZCOpenUrl.WindowType): Boolean {
        // Only same-window and parent-window targets are intercepted. Every other window type
        // returns false.
        return windowType == ZCOpenUrl.WindowType.SAME_WINDOW || windowType == ZCOpenUrl.WindowType.PARENT_WINDOW
    }

    fun getEmbedReportDefaultProperties(): ReportProperties {
        val reportProperties = ReportProperties()
        // Embedded reports start with save-draft turned off for their add-record form. Callers can
        // change the returned object.
        reportProperties.addRecordProperties.isSaveDraftEnabled = false
        return reportProperties
    }
}
