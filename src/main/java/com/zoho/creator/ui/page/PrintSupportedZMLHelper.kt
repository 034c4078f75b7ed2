/*
 * Loads a ZML page for a component, renders it, and prints it or exports it to PDF once any
 * embedded component fragments have reached the CREATED state. loadZMLPage must run first: it
 * creates the page builder that getZMLPageView and printing use, and it sets zmlPage, without
 * which printing returns early. The public printZMLPage stores the root, callback, dialog and mode
 * so that later component-loaded or fragment-destroyed events can retry the print with the same
 * arguments. Embedded fragments are tracked through onFragmentStateChanged, and isPrintStarted
 * keeps a running print from starting a second time.
 */
package com.zoho.creator.ui.page

import android.app.ProgressDialog
import android.content.Context
import android.view.View

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.FragmentState
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCComponentUIState
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.interfaces.EmbeddableComponentStateListener
import com.zoho.creator.zml.android.ZMLBuilderProperties
import com.zoho.creator.zml.android.ZMLPageBuilder
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil

class PrintSupportedZMLHelper(private val mActivity: ZCBaseActivity, private val zmlPageComponent: ZCComponent) : ZMLHelperImpl(
        mActivity, zmlPageComponent, null
    ), EmbeddableComponentStateListener {
    /**
     * Stays null until the first embedded fragment reports FRAGMENT_CREATED; a null or empty list
     * means printing does not wait for embedded components.
     */
    private var embedFragments: MutableList<ZCComponentBaseFragment<*>>? = null
    private var isPrintStarted = false
    private var pageComponentsBuilder: ZMLPageBuilder? = null

    /**
     * Component events start a print only when this is true; otherwise printing happens only
     * through the public printZMLPage.
     */
    var isFromPagePrint = false
    /**
     * This field and the next two are set by the public printZMLPage and reused by the delayed
     * print in checkEmbedComponentsAndStartPrint.
     */
    private var printCallback: PrintCallback? = null
    private var progressDialog: ProgressDialog? = null
    private var root: View? = null
    var zmlPage: ZMLPage? = null
        private set
    /**
     * True selects the "print" mode and the print-not-supported message; false selects "pdf" and
     * the PDF message.
     */
    private var isPrintAction = true

    override fun onComponentLoadFailed(
        context: Context,
        zcException: ZCException,
        isInlineTaskForComponents: Boolean
    ) {
        // Only delegates to the base class; a failed load neither starts nor cancels a print.
        super.onComponentLoadFailed(context, zcException, isInlineTaskForComponents)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    suspend fun loadZMLPage() {
        val zmlString = ZOHOCreatorPageUtil.getZMLStringForPage(zmlPageComponent, false)

        val builderProperties = ZMLBuilderProperties()
        builderProperties.linkTextColor = ZCBaseUtil.getThemeColor(mActivity)
        // The builder gets this helper and is kept in pageComponentsBuilder, so rendering and
        // printing use the same instance.
        val zmlBuilder = ZMLPageBuilder(mActivity, builderProperties)
        zmlBuilder.setZMLHelper(this)
        pageComponentsBuilder = zmlBuilder
        try {
            // A parse failure is rethrown as a ZCException with code 2 that carries the parser's
            // message.
            zmlPage = ZMLParser.getZMLPage(zmlString, builderProperties)
        } catch (exception: ZMLException) {
            throw ZCException(
                ZOHOCreator.getResourceString().getString(
                    "an_error_has_occured"
                ), 2, "\nUnable to parse ZML response\n " + exception.message
            )
        }
        // Display data is fetched only when the page references external elements, and it is
        // parsed into those elements.
        if (zmlPage!!.externalDataElementIds.isNotEmpty()) {
            ZMLParser.parseAndSetExternalData(
                zmlPage!!.externalDataElements,
                ZOHOCreatorPageUtil.getDisplayDataForPage(
                    zmlPageComponent,
                    zmlPage!!.externalDataElementIds
                )
            )
        }
    }

    /**
     * Relies on loadZMLPage having set pageComponentsBuilder; a null page yields an empty View.
     */
    fun getZMLPageView(activity: ZCBaseActivity, zcPage: ZMLPage?): View {
        return if (zcPage != null) {
            return pageComponentsBuilder!!.getPageView(zcPage)
        } else {
            View(activity)
        }
    }

    fun printZMLPage(
        root: View, printCallback: PrintCallback?, progressDialog: ProgressDialog?,
        isPrintAction: Boolean
    ) {
        this.root = root
        this.printCallback = printCallback
        this.progressDialog = progressDialog
        this.isPrintAction = isPrintAction
        printZMLPage(root, printCallback, progressDialog, false, isPrintAction)
    }

    private fun printZMLPage(
        root: View, printCallback: PrintCallback?, progressDialog: ProgressDialog?,
        isAllInlineTaskFinished: Boolean, isPrintAction: Boolean
    ) {
        // Runs at most once per helper unless printing fails; isPrintStarted is reset only on
        // failure, so later triggers from loads or destroys are ignored once printing has begun.
        if (isPrintStarted || zmlPage == null) {
            return
        }
        // While any tracked fragment is not yet CREATED, the print is deferred, and a later
        // component load or fragment destroy retries it.
        if (embedFragments != null && !embedFragments!!.isEmpty() && !isEmbedFragmentsLoaded) {
            return
        }
        isPrintStarted = true
        try {
            ZOHOCreator.addJAnalyticsEvent(10007)
            // If the page is a single HTML snippet and the fragment with that tag is an
            // HTMLPageFragment, the fragment prints its own content; otherwise the builder prints
            // the view tagged "ZML-Layout".
            val singleHtmlSnippet = ZMLUtil.getSingleSnippet(zmlPage!!)
            val fragment = mActivity.supportFragmentManager.findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT")
            if (singleHtmlSnippet != null && fragment is HTMLPageFragment) {
                fragment.doHtmlContentPrint(
                    if (isPrintAction) "print" else "pdf",
                    printCallback
                )
            } else {
                pageComponentsBuilder!!.printPage(
                    mActivity.primaryBaseContext,
                    root.findViewWithTag("ZML-Layout"), printCallback,
                    mActivity.getString(
                        if (isPrintAction) R.string.permissions_errormessage_printnotsupported else R.string.permissions_errormessage_pdfnotsupported
                    ),
                    zmlPageComponent.componentName
                )
            }
            // The dialog is dismissed on success; a ZMLException dismisses it too, tells the
            // callback that printing ended and clears isPrintStarted so printing can be retried.
            progressDialog?.dismiss()
        } catch (exception: ZMLException) {
            progressDialog?.dismiss()
            printCallback?.onPrintFinish()
            isPrintStarted = false
        }
    }

    /**
     * True when the list is null, empty, or every fragment's UI state is CREATED.
     */
    private val isEmbedFragmentsLoaded: Boolean
        get() {
            if (embedFragments != null) {
                val size = embedFragments!!.size
                for (i in 0 until size) {
                    if (embedFragments!![i].componentUIState !== ZCComponentUIState.CREATED) {
                        return false
                    }
                }
            }
            return true
        }
    override fun getEmbeddableComponentStateHelper(): EmbeddableComponentStateListener = this

    override fun onComponentLoaded(
        context: Context,
        zcComponent: ZCComponent,
        isInlineTaskForComponents: Boolean
    ) {
        checkEmbedComponentsAndStartPrint()
    }

    private fun checkEmbedComponentsAndStartPrint() {
        // Schedules a print only if no print has started, the request came from a page print, and
        // fragments are tracked and all loaded.
        if (isPrintStarted || !isFromPagePrint || embedFragments == null || !isEmbedFragmentsLoaded) {
            return
        }
        if (root != null) {
            // Waits longer the more embedded components there are, up to a fixed cap
            root!!.postDelayed(
                {
                    printZMLPage(
                        root!!,
                        printCallback,
                        progressDialog,
                        false,
                        isPrintAction
                    )
                },
                (DEFAULT_DELAY * ((embedFragments?.size)
                    ?: 0)).coerceAtMost(MAX_PRINTING_DELAY)
                    .toLong()
            )
        }
    }

    override fun onFragmentStateChanged(zcFragment: ZCFragment, state: FragmentState) {
        // Only component fragments are tracked; other fragment types are ignored.
        if (zcFragment !is ZCComponentBaseFragment<*>) {
            return
        }
        if (state === FragmentState.FRAGMENT_CREATED) {
            if (embedFragments == null) {
                embedFragments = ArrayList()
            }

            // A fragment reported as created more than once is added only once.
            if (embedFragments != null && !embedFragments!!.contains(zcFragment)) {
                embedFragments!!.add(zcFragment)
            }
        } else if (state === FragmentState.FRAGMENT_DESTROYED) {
            // Removing a destroyed fragment may leave only loaded ones, so the print check runs
            // again; fragments that were never tracked are ignored.
            if (embedFragments != null && embedFragments!!.contains(zcFragment)) {
                embedFragments!!.remove(zcFragment)
                checkEmbedComponentsAndStartPrint()
            }
        }
    }

    companion object {
        /**
         * Both values are in milliseconds, because they feed the postDelayed delay.
         */
        private const val MAX_PRINTING_DELAY = 5000
        private const val DEFAULT_DELAY = 1000
    }
}
