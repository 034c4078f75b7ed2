/*
 * Provides the base for printing a component to PDF. Subclasses supply the suspending component
 * load and the print action, which runs with a progress dialog. This class keeps the activity and
 * an optional fragment, and turns page-size and orientation strings into Android print media
 * sizes.
 */
package com.zoho.creator.ui.base

import android.app.ProgressDialog
import android.print.PrintAttributes
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import java.util.Locale
import kotlinx.coroutines.runBlocking

/**
 * The fragment may be null, and both values are kept in public fields that Java code can read
 * directly.
 */
public abstract class ComponentPrintHelper(activity: ZCBaseActivity, fragment: Fragment?) {
    @JvmField
    public val activity: ZCBaseActivity
    @JvmField
    public val fragment: Fragment?

    init {
        this.activity = activity
        this.fragment = fragment
    }

    public abstract fun doPrintPDFAction(
        zcComponent: ZCComponent,
        actionParams: PrintPDFActionParams,
        progressDialog: ProgressDialog
    ):Unit

    // Blocks the calling thread until the component has been loaded.
    @Throws(
        ZCException::class,
        CloneNotSupportedException::class
    )
    public fun loadComponentForPrintPDFActionSync(
        zcComponent: ZCComponent
    ):Unit {
        // Any exception from the suspending load propagates out of runBlocking to the caller.
        runBlocking {
            loadComponentForPrintPDFAction(zcComponent)
        }
    }

    @Throws(
        ZCException::class,
        CloneNotSupportedException::class
    )
    public abstract suspend fun loadComponentForPrintPDFAction(
        zcComponent: ZCComponent
    ):Unit

    protected fun getMediaSize(pdfSize: String?, orientation: String?): PrintAttributes.MediaSize {
        // The match is exact and case-sensitive, so null or a value such as "a4" falls back to
        // NA_LETTER.
        val mediaSize: PrintAttributes.MediaSize = when (pdfSize) {
            "A4" -> PrintAttributes.MediaSize.ISO_A4
            "Legal" -> PrintAttributes.MediaSize.NA_LEGAL
            "Executive" -> PrintAttributes.MediaSize.JIS_EXEC
            else -> PrintAttributes.MediaSize.NA_LETTER
        }
        return getMediaSizeWithOrientation(mediaSize, orientation)
    }

    private fun getMediaSizeWithOrientation(
        mediaSize: PrintAttributes.MediaSize,
        orientation: String?
    ): PrintAttributes.MediaSize {
        return if (!orientation.isNullOrEmpty()) {
            // Lowercasing lets "Landscape" match, and any other value keeps the size, so ("Legal",
            // "wide") returns NA_LEGAL unchanged.
            when (orientation.lowercase(Locale.getDefault())) {
                "landscape" -> mediaSize.asLandscape()
                "portrait" -> mediaSize.asPortrait()
                else -> mediaSize
            }
        } else {
            mediaSize
        }
    }

}
