/*
 * Base for page fragments that host embedded child fragments (nested pages, reports, forms) and
 * serve as the WebChromeClient helper for their web views. Nested pages form a tree through
 * parentFragment: many operations walk up to rootPage or recurse down through embedPages, the
 * direct child pages in the child fragment manager. Each child component fragment is wired at
 * attach time to one shared EmbedFragmentContainer, to this page's touch handling and, for
 * reports, to its event listener. Web permission prompts are either answered at once or queued
 * until onRequestPermissionsResult, while file chooser results are routed back to the client that
 * started the chooser. Popup open-url state is published under a user-object key and replayed on
 * the next onResume.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.os.Bundle
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ComponentCustomProperties
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCComponentUIState
import com.zoho.creator.ui.base.ZCCustomResourcesConfigurationFragment
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetInterface
import com.zoho.creator.ui.base.childFragmentManagerIfAdded
import com.zoho.creator.ui.base.interfaces.CroutonHelper
import com.zoho.creator.ui.base.interfaces.EmbeddableTouchActionHelper
import com.zoho.creator.ui.base.interfaces.RelatedElementRefreshHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.interfaces.ZCEmbedParent
import com.zoho.creator.ui.base.interfaces.ZCEmbeddableForm
import com.zoho.creator.ui.base.interfaces.ZCEmbeddableReport
import com.zoho.creator.ui.base.interfaces.ZCReportEventListener
import com.zoho.creator.ui.base.openurl.OpenUrlInterceptorProvider
import com.zoho.creator.ui.base.storage.StorageManager
import com.zoho.creator.ui.page.container.EmbedFragmentContainer
import com.zoho.creator.ui.page.container.PageFragmentActivityContainerDefaultImpl
import com.zoho.creator.ui.page.container.PageFragmentEmbedContainerDefaultImpl
import com.zoho.creator.ui.page.model.EmbedContainerData
import com.zoho.creator.ui.page.model.EmbedContainerType
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import java.io.File

/**
 * Subclasses provide interceptEmbedFragmentOnActivityResult and executePendingOpenUrlAction; the
 * type parameter passes straight through to ZCComponentBaseFragment.
 */
abstract class PageBaseFragment<customProperties : ComponentCustomProperties> : ZCComponentBaseFragment<customProperties>(), CustomWebChromeClient.WebChromeClientHelper, EmbeddableTouchActionHelper, OpenUrlInterceptorProvider, RelatedElementRefreshHelper, ZCReportEventListener, CroutonHelper, ZCEmbedParent {
    companion object {
        /**
         * Shared by every page instance because it lives in the companion object;
         * resetEmbedViewIndex sets it back to 2000 whenever any page's view is destroyed.
         */
        var viewID = 2000
    }

    /**
     * Set by onFileChooserIntentStart so the next onActivityResult can hand its data to that
     * client; it is cleared after one delivery, so only the most recent chooser gets a result.
     */
    private var currentFileChooserChromeClient: WebChromeClient? = null

    /**
     * Each instance has one, but getEmbedViewIndexForRootPage only ever advances the root page's
     * copy.
     */
    private var embedViewIndex = 0

    /**
     * Passed as the retain argument to every geolocation callback, both immediate and queued ones.
     */
    private var retainGeolocationPermissionByDefault = false

    /**
     * Lives from getIframeHelperInstanceKeyForPopupOpenUrl until the next onResume or
     * onDestroyView, which both remove its user-object entry and drop it.
     */
    private var embedContainerHelperForPopup: EmbedContainerHelperForPopup? = null

    /**
     * Assigned in onAttach; reading it before then throws, which is why callMActivityFinishSafely
     * checks isInitialized first.
     */
    lateinit var mActivity: ZCBaseActivity

    abstract fun interceptEmbedFragmentOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /**
     * Lazy, so mActivity is already set on first use; the last argument is fixed at that moment
     * from whether this page is the root of its tree.
     */
    private val embedFragmentContainer by lazy {
        EmbedFragmentContainer(mActivity, this, rootPage == this)
    }

    /**
     * Each entry pairs a WebView callback with its origin; all of them are settled together when
     * the result for request code 212 arrives.
     */
    private val pendingGeolocationPermissionCallbacks by lazy {
        arrayListOf<Pair<GeolocationPermissions.Callback, String?>>()
    }

    /**
     * Camera and microphone requests waiting on the result for request code 213 or 214.
     */
    private val pendingPermissionRequests by lazy {
        arrayListOf<PermissionRequest>()
    }

    abstract fun executePendingOpenUrlAction()

    override fun onAttach(context: Context) {
        val helper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
        //Pages are always light unless page dark mode is enabled
        if (helper == null || !helper.isPageDarkModeEnabled(context)) {
            // Done before super.onAttach and before mActivity is assigned; when no UIProjectHelper
            // is registered at all, the page is forced into light mode.
            applyUiMode(UI_MODE_NIGHT_NO)
        }
        super.onAttach(context)
        mActivity = requireActivity() as ZCBaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A container assigned earlier is kept; otherwise nested pages get the embed
        // implementation and top-level pages the activity one, as decided by isEmbedPage through
        // parentFragment.
        if (fragmentContainer == null) {
            fragmentContainer = if (isEmbedPage) {
                PageFragmentEmbedContainerDefaultImpl(mActivity)
            } else {
                PageFragmentActivityContainerDefaultImpl(mActivity, this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Replays URLs that were queued on the popup helper: each is loaded into its named
        // container, with the last argument true only for DEFAULT containers. The user object is
        // removed and the field cleared even when nothing is pending, so each key is replayed at
        // most once.
        if (embedContainerHelperForPopup != null) {
            ZCBaseUtil.removeUserObject(embedContainerHelperForPopup.toString())
            embedContainerHelperForPopup!!.pendingContainerOpenUrls?.forEach {
                ZCPageUtil.loadUrlInEmbedContainer(this, it.containerType, it.containerName, it.url, it.containerType == EmbedContainerType.DEFAULT)
            }
        }
        embedContainerHelperForPopup = null
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        // Every component child shares this page's single embed container and sends touch actions
        // here; embeddable reports also register this page so report data changes can refresh
        // related elements.
        if (childFragment is ZCComponentBaseFragment<*>) {
            childFragment.fragmentContainer = this.embedFragmentContainer
            childFragment.embeddableTouchActionHelper = this
            if (childFragment is ZCEmbeddableReport) {
                childFragment.registerReportEventListener(this)
            }
            childFragment.onAttachedToEmbedParent(this)
        }

        // Children that support a configuration override take the UI mode this page picks for
        // them, keeping them in step with the light mode forced in onAttach.
        if (childFragment is ZCCustomResourcesConfigurationFragment) {
            if(childFragment.isContextConfigurationOverrideSupported()) {
                childFragment.applyUiMode(getChildFragmentUiMode())
            }
        }
    }

    /**
     * True only when the direct parent is itself a page; a page inside any other kind of fragment
     * counts as top level.
     */
    internal val isEmbedPage: Boolean
        get() {
            return parentFragment is PageBaseFragment<*>
        }

    /**
     * Holds direct child pages only, not grandchildren. It is null when the child manager is
     * unavailable or has no fragments, but an empty list when children exist and none of them is a
     * page.
     */
    private val embedPages: List<PageBaseFragment<*>>?
        get() {
            val embedFragments = childFragmentManagerIfAdded()?.fragments
            if (!embedFragments.isNullOrEmpty()) {
                val htmlEmbedPages = arrayListOf<PageBaseFragment<*>>()
                embedFragments.forEach { fragment ->
                    if (fragment is PageBaseFragment<*>) {
                        htmlEmbedPages.add(fragment)
                    }
                }
                return htmlEmbedPages
            } else {
                return null
            }
        }

    /**
     * Follows parentFragment links upward while they are pages: for page C inside B inside A it
     * returns A, and a top-level page returns itself.
     */
    internal val rootPage: PageBaseFragment<*>
        get() {
            return getRootPage(this)
        }

    internal fun getRootPage(target: PageBaseFragment<*>): PageBaseFragment<*> {
        return if (target.parentFragment is PageBaseFragment<*>) {
            getRootPage(target.parentFragment as PageBaseFragment<*>)
        } else {
            target
        }
    }

    /**
     * Loaded means no direct component child is still UNKNOWN or LOADING; with no children at all
     * the result is true.
     */
    protected fun isEmbedComponentsLoaded(): Boolean {
        if (embedComponentFragments != null) {
            embedComponentFragments!!.forEach { fragment ->
                if (fragment.componentUIState == ZCComponentUIState.UNKNOWN || fragment.componentUIState == ZCComponentUIState.LOADING) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Built the same way as embedPages but keeps any component fragment, so reports and forms
     * count as well as pages.
     */
    private val embedComponentFragments: List<ZCComponentBaseFragment<*>>?
        get() {
            val embedFragments = childFragmentManagerIfAdded()?.fragments
            if (!embedFragments.isNullOrEmpty()) {
                val htmlEmbedComponentPages = arrayListOf<ZCComponentBaseFragment<*>>()
                embedFragments.forEach { fragment ->
                    if (fragment is ZCComponentBaseFragment<*>) {
                        htmlEmbedComponentPages.add(fragment)
                    }
                }
                return htmlEmbedComponentPages
            } else {
                return null
            }
        }

    protected fun checkandExecuteOnLoadOpenUrlAction() {
        // A nested page runs its pending open-url action only once its parent page has reached
        // CREATED; before that, nothing runs here.
        if (parentFragment is PageBaseFragment<*>) {
            if ((parentFragment as PageBaseFragment<*>).componentUIState == ZCComponentUIState.CREATED) {
                executePendingOpenUrlAction()
            }
        } else {
            executePendingOpenUrlAction()
        }
    }

    protected fun executePendingOpenUrlsInChildPages() {
        embedPages?.forEach { pageFragment ->
            pageFragment.executePendingOpenUrlAction()
        }
    }

    protected fun dispatchOnBackPressedToChilds(onBackPressedInterceptCallback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        // Children are asked in fragment-manager order, and the first one that intercepts stops
        // the loop, so later children are not asked.
        childFragmentManagerIfAdded()?.fragments?.forEach { fragment ->
            if (fragment is ZCComponentBaseFragment<*>) {
                if (fragment.interceptBackPressed(onBackPressedInterceptCallback)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Depth-first search. The given page's own containers are checked first, and only when it is
     * an HTMLPageFragment; then each child page searches itself the same way. A null type matches
     * any type, and the pair carries the container's real type: looking up "x" with a null type in
     * a child whose container "x" is DEFAULT returns that child with DEFAULT.
     */
    fun getEmbedContainerFragmentAndType(rootPage: PageBaseFragment<*>?, containerName: String, containerType: EmbedContainerType?): Pair<HTMLPageFragment, EmbedContainerType>? {
        if (rootPage is HTMLPageFragment) {
            rootPage.getEmbedContainers()?.forEach {
                if ((containerType == null || it.containerType == containerType) && it.containerName == containerName) {
                    return Pair(rootPage, it.containerType)
                }
            }
        }

        embedPages?.forEach { pageFragment ->
            val pair = pageFragment.getEmbedContainerFragmentAndType(pageFragment, containerName, containerType)
            if (pair != null) {
                return pair
            }
        }

        return null
    }

    /**
     * Results are matched by request code only: 212 settles every queued geolocation callback,
     * while 213 and 214 replay every queued camera or microphone request. A grant counts only if
     * grantResults is not empty and every entry in it is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial of any single entry, or an empty array from an interrupted prompt, counts as
        // not granted.
        val isPermissionGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            // location
            212 -> {
                pendingGeolocationPermissionCallbacks.forEach { pair ->
                    pair.first.invoke(pair.second, isPermissionGranted, retainGeolocationPermissionByDefault)
                }
                // Cleared only after all callbacks have run, so a later prompt starts with an
                // empty queue.
                pendingGeolocationPermissionCallbacks.clear()
                if (isPermissionGranted) {
                    enableGPSIfNotEnabled()
                }
            }
            // camera, microphone
            213, 214 -> {
                // The queue is copied and cleared before the replay, because onPermissionRequest
                // may queue the same request again when its other media permission is still
                // missing. Iterating over the live list would then change it mid-loop.
                val requests = pendingPermissionRequests.toList()
                pendingPermissionRequests.clear()
                requests.forEach {
                    if (isPermissionGranted) {
                        onPermissionRequest(it)
                    } else {
                        it.deny()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any activity result goes to a stored CustomWebChromeClient, whatever its request code;
        // other client types are left stored.
        if (currentFileChooserChromeClient is CustomWebChromeClient) {
            (currentFileChooserChromeClient as CustomWebChromeClient).onActivityResult(requestCode, resultCode, data)
            currentFileChooserChromeClient = null
        }
    }

    override fun onFileChooserIntentStart(webChromeClient: WebChromeClient) {
        currentFileChooserChromeClient = webChromeClient
    }

    override fun onDestroyView() {
        // Children are removed and the counters reset before super.onDestroyView;
        // commitAllowingStateLoss lets the removal go through even after state has been saved.
        removeChildFragments()
        resetEmbedViewIndex()
        super.onDestroyView()
        if (embedContainerHelperForPopup != null) {
            ZCBaseUtil.removeUserObject(embedContainerHelperForPopup.toString())
        }
        embedContainerHelperForPopup = null
    }

    private fun removeChildFragments() {
        val fragmentManager = childFragmentManagerIfAdded()
        // takeIf yields null for an empty list, so no transaction is started when there is nothing
        // to remove.
        val fragments: List<Fragment>? = fragmentManager?.fragments.takeIf {
            it.isNullOrEmpty().not()
        }
        fragments?.let {
            val transaction = fragmentManager?.beginTransaction()
            fragments.forEach { fragment ->
                transaction?.remove(fragment)
            }
            transaction?.commitAllowingStateLoss()
        }
    }

    /**
     * The counter on the root page is used, so indices stay unique across all nested embed pages.
     * Post-increment hands out 0, 1, 2 and so on.
     */
    // Closes the host activity when it is still attached and not already finishing.
    protected fun callMActivityFinishSafely() {
        if (::mActivity.isInitialized && !mActivity.isFinishing) {
            mActivity.finish()
        }
    }

    internal fun getEmbedViewIndexForRootPage(): Int {
        // The index always comes from the root's counter, so a nested page's own counter stays
        // untouched.
        return rootPage?.getEmbedViewIndex() ?: getEmbedViewIndex()
    }

    private fun getEmbedViewIndex(): Int {
        return embedViewIndex++
    }

    /**
     * Resets this instance's counter and also the shared viewID, which affects every page.
     */
    protected fun resetEmbedViewIndex() {
        embedViewIndex = 0
        viewID = 2000
    }

    /**
     * The base version only forwards to child pages, so each nested level's override runs.
     */
    protected open fun destroyWebViews() {
        childFragmentManagerIfAdded()?.fragments?.takeIf {
            it.isNullOrEmpty().not()
        }?.forEach { fragment ->
            if (fragment is PageBaseFragment<*>) {
                fragment.destroyWebViews()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the root page cleans up cache and captured media, so destroying nested pages does
        // not repeat the work.
        if (rootPage == this) {
            ZCBaseUtilKt.deleteWebviewCacheFilesIfSizeExceeds(mActivity)
            ZCPageUtil.deleteCapturedMediaFilesInWebView(mActivity)
        }
    }

    /**
     * Gathers the containers of the whole subtree into a new helper, stores it under its own
     * toString key and returns that key. The same key is removed in onResume or onDestroyView.
     */
    fun getIframeHelperInstanceKeyForPopupOpenUrl(): String {
        val embedContainerList = arrayListOf<EmbedContainerData>()
        getEmbedContainerListForPopupOpenUrl(embedContainerList)
        embedContainerHelperForPopup = EmbedContainerHelperForPopup(embedContainerList)
        val key = embedContainerHelperForPopup.toString()
        ZCBaseUtil.setUserObject(key, embedContainerHelperForPopup!!)
        return key
    }

    /**
     * The base version adds nothing of its own and only collects from child pages; subclasses with
     * containers add theirs through an override.
     */
    protected open fun getEmbedContainerListForPopupOpenUrl(embedContainers: ArrayList<EmbedContainerData>) {
        embedPages?.forEach {
            it.getEmbedContainerListForPopupOpenUrl(embedContainers)
        }
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // 102: location permission, 212: location request code
        if (!isPermissionDialogShowing && AppPermissionsUtil.checkAppPermission(mActivity, this, 102, 212, true, false, null, null)) {
            enableGPSIfNotEnabled()
            callback?.invoke(origin, true, retainGeolocationPermissionByDefault)
        } else {
            callback?.let {
                pendingGeolocationPermissionCallbacks.add(Pair(it, origin))
            }
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // The request must be non-null; it is dereferenced before anything else.
        val resources = request!!.resources
        if (isPermissionDialogShowing) {
            // While a prompt for codes 212 to 214 is pending, requests are queued and replayed
            // when its result arrives.
            pendingPermissionRequests.add(request)
        } else {
            val allowedResources = arrayListOf<String>()
            // Set when the request contains a camera or microphone resource
            var isMediaResourceRequested = false
            // Only video and audio capture are looked at. Other resources are never added to
            // allowedResources. When a media permission is missing, the request is queued and
            // nothing is granted yet, leaving the prompt's result to decide.
            for (resource in resources) {
                if (resource == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                    isMediaResourceRequested = true
                    // For example, when both video and audio are requested with only camera access
                    // held: video is added, then on audio the request is queued and nothing is
                    // granted. Once a grant comes back for 214, the request is replayed in full
                    // and both resources are granted together.
                    if (checkPermissionForWebview(106, 213)) {
                        allowedResources.add(resource)
                    } else {
                        pendingPermissionRequests.add(request)
                        return
                    }
                } else if (resource == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                    isMediaResourceRequested = true
                    if (checkPermissionForWebview(107, 214)) {
                        allowedResources.add(resource)
                    } else {
                        pendingPermissionRequests.add(request)
                        return
                    }
                }
            }

            if (!isMediaResourceRequested) {
                // Requests containing neither video nor audio capture are always denied.
                request.deny()
                return
            }

            if (allowedResources.size > 0) {
                request.grant(allowedResources.toTypedArray())
            }
        }
    }

    private fun checkPermissionForWebview(permissionCode: Int, requestCode: Int): Boolean {
        return AppPermissionsUtil.checkAppPermission(
            mActivity,
            this,
            permissionCode,
            requestCode,
            true,
            false,
            null,
            null
        )
    }

    private val isPermissionDialogShowing: Boolean
        get() = mActivity.currentCustomDialogPermissionRequestCode == 212 || mActivity.appPermissionCode == 212 || mActivity.currentCustomDialogPermissionRequestCode == 213 || mActivity.appPermissionCode == 213 || mActivity.currentCustomDialogPermissionRequestCode == 214 || mActivity.appPermissionCode == 214

    private fun enableGPSIfNotEnabled() {
        // When initializeMCLocation returns null, nothing happens.
        val mcLocation = mActivity.initializeMCLocation()
        mcLocation?.enableGPSIfNotEnabled()
    }

    protected fun isScriptRefreshActionPerformed(resultData: Intent?): Boolean {
        resultData?.let {
            // Either a true SCRIPT_REFRESH flag or a non-blank script_openurl extra counts; a null
            // intent gives false.
            if (it.getBooleanExtra("SCRIPT_REFRESH", false) || !it.getStringExtra("script_openurl").isNullOrBlank()) {
                return true
            }
        }
        return false
    }

    override fun getFragmentInstance(): Fragment {
        return this
    }

    override fun getMediaCaptureFolderForWebView(): File? {
        val dir = StorageManager.externalPrivateStorage.getExternalPrivateDir(mActivity, ZCBaseUtilKt.getMediaCapturePathForWebview(mActivity))
        // mkdirs also creates missing parents; null is returned only when the folder neither
        // exists nor can be created.
        return if (dir.exists() || dir.mkdirs()) {
            dir
        } else {
            null
        }
    }

    /**
     * Passes the event down the whole page tree; subclasses override it to react, and the base
     * version only forwards.
     */
    open fun onARCameraStarted(originViewer: ARViewerWidgetInterface) {
        embedPages?.forEach { pageFragment ->
            pageFragment.onARCameraStarted(originViewer)
        }
    }

    /**
     * Depth-first: this page's own interacted viewer is tried first, then each child page in
     * order, and the first non-null result wins.
     */
    fun getCurrentARViewer(orginPage: PageBaseFragment<*>, skipOrginPageCheck: Boolean): ARViewerWidgetInterface? {
        findCurrentInteractedARViewer(orginPage, skipOrginPageCheck)?.let {
            return it
        }
        embedPages?.forEach { pageFragment ->
            pageFragment.getCurrentARViewer(orginPage, skipOrginPageCheck)?.let {
                return it
            }
        }
        return null
    }

    /**
     * Returns no viewer by default, so only subclasses that override it can end the search in
     * getCurrentARViewer.
     */
    protected open fun findCurrentInteractedARViewer(orginPage: PageBaseFragment<*>, skipOrginPageCheck: Boolean): ARViewerWidgetInterface? {
        return null
    }

    override fun onReportLoaded(context: Context, component: ZCComponent, isFilterContainerAvailable: Boolean) {
        // The qualifier selects the ZCReportEventListener default body.
        super<ZCReportEventListener>.onReportLoaded(context, component, isFilterContainerAvailable)
    }

    override fun onReportLoadFailed(context: Context, ex: ZCException, isFilterContainerAvailable: Boolean) {
        super<ZCReportEventListener>.onReportLoadFailed(context, ex, isFilterContainerAvailable)
    }

    override fun onReportDataChangeActionPerformed(context: Context, fragment: ZCComponentBaseFragment<*>, zcReport: ZCBaseReport) {
        // Report data changes from child fragments are turned into a refresh of related elements
        // on this page.
        refreshRelatedElementsIfAvailableInPage(fragment, zcReport)
    }

    override fun canSubFragmentsWorkWithoutCurrentObjects(): Boolean {
        // Only nested pages let their sub-fragments run without current objects.
        return isEmbedPage
    }

    override fun getEmbedFormCount(isFromRoot: Boolean): Int {
        // With isFromRoot the count restarts at the root and covers the whole tree. Forms among
        // the children are counted, and child pages are entered recursively: a root holding one
        // form plus a child page with two forms gives 3. A fragment that is both a form and a page
        // counts once, as a form.
        if (isFromRoot) {
            rootPage?.let {
                return it.getEmbedFormCount(false)
            }
        }
        var embedFormsCount = 0

        childFragmentManagerIfAdded()?.let { zcChildFragmentManager ->
            val childFragments = zcChildFragmentManager.fragments
            childFragments.forEach { fragment ->
                if (fragment is ZCEmbeddableForm) {
                    ++embedFormsCount
                } else if (fragment is PageBaseFragment<*>) {
                    embedFormsCount += fragment.getEmbedFormCount(false)
                }
            }
        }

        return embedFormsCount
    }

    /**
     * Hook with an empty default; this class never calls it itself.
     */
    protected open fun onEmbedPageRemoved(childPageFragment: PageBaseFragment<*>) {

    }

    /**
     * Pages can always work without current objects, unlike the narrower rule applied to their
     * sub-fragments.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
