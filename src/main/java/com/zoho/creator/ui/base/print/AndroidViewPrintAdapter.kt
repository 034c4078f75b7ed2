/*
 * Turns a view supplied by the host into a multi-page PDF for the Android print framework. On
 * layout it waits one second, asks the callback for the view, measures it at the display width and
 * walks the view tree to cut its height into page-sized slices, each stored as a rectangle in page
 * points. On write it draws the whole view onto every PDF page, shifted and clipped so that only
 * that page's slice shows below an optional page-number band, then writes the document to the
 * destination. Layout fills rootView, pageInfo and pageDataList, and write reads them, so a write
 * needs a finished layout. The pagination helpers share two mutable Points in view pixels: start,
 * the top of the current page, and last, the lowest bottom reached so far.
 */
package com.zoho.creator.ui.base.print

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableRow
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView
import java.io.FileOutputStream
import java.io.IOException

class AndroidViewPrintAdapter(private val mActivity: ZCBaseActivity, private val printCallback: PrintAdapterCallback, private val fileName: String?) : PrintDocumentAdapter() {
    /**
     * Recreated on every layout, and closed and cleared when a write is cancelled or the job
     * finishes; onWrite treats null as a cancellation.
     */
    private var mPdfDocument: PrintedPdfDocument? = null
    private val deviceScale: Float
    /**
     * Set by constructPageDataList and read with !! by the pagination helpers and onWrite, so a
     * write before a finished layout throws.
     */
    private var pageInfo: PageInfo? = null
    private var pageDataList: MutableList<PageData> = ArrayList()
    /**
     * Read when layout runs, so it must be set before printing starts for the band to be reserved
     * and the numbers drawn.
     */
    var isPageNumberShown = false
    private var pageNumberTextView: ZCCustomTextView? = null
    /**
     * Assigned only when the callback delivers the view; both pagination and onWrite read it.
     */
    internal lateinit var rootView: View
    private var printJobName: String = PRINT_JOB_NAME
    /**
     * Its width is the exact width used to measure both the root view and the page-number view.
     */
    private val display: Display

    init {
        this.deviceScale = mActivity.resources.displayMetrics.density
        this.display = mActivity.windowManager.defaultDisplay
    }

    override fun onLayout(oldAttributes: PrintAttributes, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal,
                          callback: LayoutResultCallback, extras: Bundle) {

        // Each layout starts a fresh document for the new attributes, and any earlier one is
        // closed first.
        mPdfDocument?.close()
        mPdfDocument = PrintedPdfDocument(mActivity, newAttributes)
        // The view is requested after a fixed 1000 ms delay, and the layout callback is answered
        // only after it arrives, in performViewAfterReady.
        Handler().postDelayed({
            printCallback.getPrintView(object : PrintViewReadyCallback{
                override fun onViewReady(view: View) {
                    rootView = view
                    performViewAfterReady(oldAttributes, newAttributes, cancellationSignal, callback)
                }
            })
        }, 1000)
    }

    internal fun performViewAfterReady(oldAttributes: PrintAttributes, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal,
                                       callback: PrintDocumentAdapter.LayoutResultCallback) {
        // Paper size in points is inches (mils / 1000) times deviceScale * 32; e.g. 8500 mils wide
        // at density 2 gives 8.5 * 64 = 544.
        val heightInPoints = (newAttributes.mediaSize!!.heightMils / 1000f * (deviceScale * 32)).toInt()
        val widthInPoints = (newAttributes.mediaSize!!.widthMils / 1000f * (deviceScale * 32)).toInt()


        if (isPageNumberShown) {
            pageNumberTextView = PrintAdapterUtil.getPageNumberView(mActivity)
        }

        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }

        constructPageDataList(widthInPoints, heightInPoints)

        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }

        // No slices means failure; otherwise the page count is the slice count and the layout is
        // always reported as changed.
        if (!pageDataList.isEmpty()) {
            val info = PrintDocumentInfo.Builder(getFileName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pageDataList.size)
                .build()

            callback.onLayoutFinished(info, true)
        } else {
            callback.onLayoutFailed("Page count is zero.")
        }
    }

    override fun onWrite(pages: Array<PageRange>, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal, callback: WriteResultCallback) {
        val mPdfDocument = this.mPdfDocument
        if (mPdfDocument == null) {
            callback.onWriteCancelled()
            return
        }
        if (cancellationSignal.isCanceled) {
            mPdfDocument.close()
            this.mPdfDocument = null
            callback.onWriteCancelled()
            return
        }


        val info = pageInfo!!

        val printWidthRatio = info.widthRatio
        // Height reserved at the top of each page for the number, in page points; 0 when there is
        // no page-number view.
        val pageNoViewHeight = (pageNumberTextView?.measuredHeight ?: 0) * printWidthRatio

        for (i in pageDataList.indices) {
            val newPage = mPdfDocument.startPage(PdfDocument.PageInfo.Builder(info.pageSize.width, info.pageSize.height, i).create())
            val data = pageDataList[i]

            //content
            val canvas = newPage.canvas
            canvas.save()
            // The slice's left is always 0, so width() is the full page width; the clip starts
            // below the band.
            canvas.clipRect(0, pageNoViewHeight.toInt(), data.drawRect.width(), (data.drawRect.height() + pageNoViewHeight).toInt())//an offset for the page number is included
            val scrollXValue = 0f
            // Shifting up by the slice top puts the slice just under the band; e.g. band 30 and
            // top 674 give -644, so view y 1349 (674.5 after scaling) lands at 30.5.
            val scrollYValue = pageNoViewHeight - data.drawRect.top
            canvas.translate(scrollXValue, scrollYValue)
            canvas.scale(printWidthRatio, printWidthRatio, 0f, 0f)
            rootView.draw(canvas)
            canvas.restore()

            // Drawn after restore so the number is neither clipped nor shifted and sits at the top
            // of the page.
            drawPageNumberIfRequired(i + 1, pageDataList.size, canvas, printWidthRatio)

            mPdfDocument.finishPage(newPage)
        }

        if (cancellationSignal.isCanceled) {
            mPdfDocument.close()
            this.mPdfDocument = null
            callback.onWriteCancelled()
            return
        }

        try {
            // The whole document is written whatever pages were requested; computeWrittenPages
            // builds the reported range.
            mPdfDocument.writeTo(FileOutputStream(destination.fileDescriptor))
        } catch (e: IOException) {
            callback.onWriteFailed(e.toString())
            return
        }
        callback.onWriteFinished(computeWrittenPages(pages))
    }

    /**
     * Returns a single range from 0 to the end of the first requested range, or to 1 when none
     * were requested; each loop pass reads the first entry again.
     */
    private fun computeWrittenPages(pageRanges: Array<PageRange>): Array<PageRange> {
        val writtenPages = pageRanges
        var max = 1
        for (writtenPage in writtenPages) {
            max = pageRanges[0].end
        }
        return arrayOf(PageRange(0, max))
    }

    private fun drawPageNumberIfRequired(currentPageNo: Int, totalCount: Int, canvas: Canvas, printWidthRatio: Float) {
        val textView = pageNumberTextView
        if (!isPageNumberShown || textView == null) {
            return
        }

        canvas.save()
        canvas.scale(printWidthRatio, printWidthRatio, 0f, 0f)
        // The text is the current number, the ui_label_of string and the total.
        textView.text = "$currentPageNo ${mActivity.resources.getString(R.string.ui_label_of)} $totalCount"

        // Measured and laid out again on each page because the text changes, at display width like
        // the root view so the same ratio scales it.
        textView.measure(View.MeasureSpec.makeMeasureSpec(display.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)

        textView.draw(canvas)
        canvas.restore()
    }

    private fun constructPageDataList(pageWidth: Int, pageHeight: Int) {

        // Exact display width with unbounded height lays the view out at full length, so one
        // layout serves every slice.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(display.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        rootView.measure(widthSpec, heightSpec)
        rootView.layout(0, 0, rootView.measuredWidth, rootView.measuredHeight)

        if (isPageNumberShown && pageNumberTextView != null) {
            pageNumberTextView?.apply {
                measure(View.MeasureSpec.makeMeasureSpec(display.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                layout(0, 0, measuredWidth, measuredHeight)
            }
        }

        // Maps view pixels to page points and is capped at 1, so a view narrower than the page is
        // never enlarged.
        var widthRatio = pageWidth.toFloat() / rootView.measuredWidth
        if (widthRatio > 1f) {
            widthRatio = 1f
        }
        var heightRatio = pageHeight.toFloat() / rootView.measuredWidth
        if (heightRatio > 1f) {
            heightRatio = 1f
        }

        // Printable height excludes the page-number band; pageSizeM is the printable size in view
        // pixels, i.e. printable size divided by the ratio.
        val printableHeight = pageHeight - (pageNumberTextView?.measuredHeight ?: 0) * widthRatio
        // E.g. page 544 x 704, view width 1088 and band 60 give ratio 0.5, a printable height of
        // 704 - 30 = 674 and pageSizeM 1088 x 1348.
        pageInfo = PageInfo(SizeSpec(pageWidth, pageHeight),
            widthRatio,
            heightRatio,
            SizeSpec((pageWidth / widthRatio).toInt(), (printableHeight / widthRatio).toInt()))
        pageDataList.clear()
        val start = Point(0, 0)
        val end = Point(0, 0)
        constructPageData(start, end, rootView, 0)
        // Emits the last, partly filled page; end.y stays 0 only if no view bottom was ever
        // recorded.
        if (end.y != 0) {
            bisectView(start, end, 0)
        }
    }

    override fun onStart() {
        super.onStart()

        printCallback.onPrintStart()
    }

    override fun onFinish() {
        super.onFinish()
        mPdfDocument?.close()
        mPdfDocument = null

        printCallback.onPrintFinish()
    }

    /**
     * Depth-first walk; parentTop is the absolute top of the view's parent, so view.bottom +
     * parentTop is the view's absolute bottom.
     */
    private fun constructPageData(startPoint: Point, lastEndPoint: Point, view: View,
                                  parentTop: Int) {
        val pageInfo = pageInfo!!

        val isHeightOut = isHeightOutOfCurrentPage(pageInfo.pageSizeM, startPoint, view.bottom + parentTop)
        // A view that fits below the current page top only moves the end mark; one that overflows
        // is split by child where possible.
        if (isHeightOut) {
            // Y changes have to handled, its row wise for Table Row and horizontal linear layout
            val isRowWiseLayout = (view is TableRow || view is LinearLayout && view.orientation == LinearLayout.HORIZONTAL)
            // Leaves and row-wise layouts are not split by child; their height is cut into
            // page-sized pieces instead.
            if (view is ViewGroup && !isRowWiseLayout) {
                val child = view.childCount
                for (i in 0 until child) {
                    constructPageData(startPoint, lastEndPoint, view.getChildAt(i), view.top + parentTop)
                }
            } else {
                bisectHeightPartByPart(pageInfo.pageSizeM, startPoint, lastEndPoint, parentTop + view.bottom)
            }
        } else {
            checkAndBisect(startPoint, lastEndPoint, parentTop + view.bottom)
        }
    }

    /**
     * Feeds chunks that each fill the rest of the current page; e.g. page 1348, start 0, last 1000
     * and target 4000 move last to 1348, then close page 0–1348 at 2696, and so on up to 4000.
     */
    private fun bisectHeightPartByPart(pageSize: SizeSpec, startPoint: Point, lastEndPoint: Point, toEndPointY: Int) {
        if (toEndPointY - lastEndPoint.y > pageSize.height) {
            var remainingHeight = toEndPointY - lastEndPoint.y
            while (remainingHeight > 0) {
                var endY = pageSize.height - (lastEndPoint.y - startPoint.y)
                if (endY > remainingHeight) {
                    endY = remainingHeight
                } else if (endY == 0) {
                    endY = pageSize.height
                }
                checkAndBisect(startPoint, lastEndPoint, startPoint.y + (lastEndPoint.y - startPoint.y) + endY)
                remainingHeight -= endY
            }
        } else {
            checkAndBisect(startPoint, lastEndPoint, toEndPointY)
        }
    }

    private fun isHeightOutOfCurrentPage(pageSize: SizeSpec, startPoint: Point, toEndPointY: Int): Boolean {
        // Strict comparison: a span of exactly one page height still fits.
        return toEndPointY - startPoint.y > pageSize.height
    }

    private fun checkAndBisect(start: Point, last: Point, endY: Int) {
        val pageInfo = pageInfo!!
        val pageSize = pageInfo.pageSizeM
        val isOut = isHeightOutOfCurrentPage(pageSize, start, endY)
        if (isOut) {
            bisectView(start, last, endY)
        } else {
            // The end mark only moves down, so a view ending above an earlier one does not shrink
            // the page.
            if (endY > last.y) {
                last.y = endY
            }
        }
    }

    private fun bisectView(start: Point, last: Point, endY: Int) {
        val info = pageInfo!!
        val pageSize = info.pageSizeM
        // Scales by widthRatio; start.x stays 0, so left is 0 and right is the full page width.
        val left = (start.x * info.widthRatio).toInt()
        val top = (start.y * info.widthRatio).toInt()
        val width = (pageSize.width * info.widthRatio).toInt()
        var height = (last.y * info.widthRatio).toInt()
        // Right and bottom hold the page width and end y; e.g. ratio 0.5, start.y 0 and last.y
        // 1348 give Rect(0, 0, 544, 674).
        pageDataList.add(PageData(Rect(left, top, width, height)))
        //reset
        start.set(start.x, last.y + 1)// to avoid overlap
        // The pending end becomes the new end mark, so the content that overflowed starts the next
        // page.
        last.set(last.x, endY)
    }

    fun getFileName() : String{
        // Used as the PrintDocumentInfo name; falls back to "print_output" when null or empty.
        return if (fileName != null && fileName.isNotEmpty()){
            fileName
        } else {
            "print_output"
        }
    }

    /**
     * Slice in page points: top and bottom bound the slice, and right is the page width.
     */
    class PageData(val drawRect: Rect)

    class SizeSpec(var width: Int, var height: Int)

    /**
     * pageSize is the paper in points; pageSizeM is the printable area, the paper minus the band,
     * in view pixels.
     */
    class PageInfo(val pageSize: SizeSpec, val widthRatio: Float, val heightRatio: Float, val pageSizeM: AndroidViewPrintAdapter.SizeSpec)

    companion object {
        const val PRINT_JOB_NAME = "Print"
    }
}
