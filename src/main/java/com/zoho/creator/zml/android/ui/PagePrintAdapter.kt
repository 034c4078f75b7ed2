/*
 * Renders rootView into PDF pages for the Android print framework. onLayout turns the media size
 * into page pixels, a width scale capped at 1 and a margin, then counts pages; onWrite draws into
 * the PrintedPdfDocument created there and writes it to the destination. A ZMLElementLayout root
 * is paged child by child, so children that fit on a page are not cut, while children taller than
 * a page are split across pages; any other root is sliced into page-high windows. pageHeight,
 * pageWidth, leftMargin, printWidthRatio, totalPages and mPdfDocument are set in onLayout and read
 * by the drawing code, so onLayout must run before onWrite.
 */
package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.SizeSpec
import com.zoho.creator.zml.android.util.ZMLUtil

import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.ceil

/**
 * isCardView switches decoration: when true each drawn View gets a border rectangle, otherwise
 * pages get top and side divider lines.
 */
class PagePrintAdapter(private val mContext: Context, private val rootView: ViewGroup, private val isCardView:Boolean) : PrintDocumentAdapter() {
    private var pageHeight : Int = 0
    private var pageWidth : Int = 0
    private var leftMargin : Int = 0
    private var mPdfDocument: PrintedPdfDocument? = null
    private var mPrintAttributes: PrintAttributes? = null
    // Top of the child currently being drawn by drawZmlElementLayout, in view coordinates
    private var splitTop = 0
    private var totalPages = 1
    private var printWidthRatio = 1.0f
    /**
     * Fraction of the page width kept as margin; half of it goes on each side, and the same half
     * is used as the top and bottom margin.
     */
    private val pageMargin : Float = 6.0f/100//6%
    private var printJobName = PRINT_JOBNAME
    private var printCallback: PrintCallback? = null
    /**
     * Created on first use; a 1dp anti-aliased stroke in the parsed color, shared by all divider
     * lines and card borders.
     */
    private val dividerPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#10000000")
            style = Paint.Style.STROKE
            strokeWidth = ZMLUtil.dpToPx(1f).toFloat()
        }
    }
    companion object{
        /**
         * Default document name given to PrintDocumentInfo until setPrintJobName replaces it.
         */
        const val PRINT_JOBNAME = "Print"
    }

    fun setPrintJobName(printJobName: String){
        this.printJobName = printJobName
    }
    fun getPrintJobName() = this.printJobName

    fun setPrintCallback(printCallback: PrintCallback?){
        this.printCallback = printCallback
    }
    fun getPrintCallback() = this.printCallback

    /**
     * leftMargin is taken off twice, once for the top and once for the bottom: with pageHeight 704
     * and leftMargin 16 this gives 672.
     */
    private fun getPageHeightWithoutMargin(): Int {
        return pageHeight - this.leftMargin *2
    }

    override fun onStart() {
        super.onStart()
        printCallback?.onPrintStart()
    }
    override fun onLayout(
        oldAttributes: PrintAttributes,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle
    ) {
        // A new layout pass can bring new attributes, so any document from an earlier pass is
        // closed and a fresh one is built for them.
        mPdfDocument?.close()
        mPrintAttributes = newAttributes
        mPdfDocument = PrintedPdfDocument(mContext, newAttributes)
        // Mils divided by 1000 give inches, then scaled by deviceScale and 32: 11000 mils with
        // deviceScale 2 gives 11 * 2 * 32 = 704 px.
        pageHeight = (newAttributes.mediaSize!!.heightMils / 1000f * ZMLUtil.deviceScale *32).toInt()
        pageWidth = (newAttributes.mediaSize!!.widthMils / 1000f * ZMLUtil.deviceScale *32).toInt()
        // Usable width over the view width: pageWidth 544 leaves 544 - 32.64 = 511.36, and a 1080
        // px wide view gives about 0.47; the cap below keeps narrow views from being enlarged.
        printWidthRatio = (pageWidth - pageMargin*pageWidth)/rootView.measuredWidth
        if(printWidthRatio>1.0f){
            printWidthRatio = 1.0f
        }
        // 544 * 0.06 = 32.64, truncated to 32, halved to 16.
        leftMargin = (pageWidth * pageMargin).toInt() / 2

        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        // A margin that eats the whole page height would make every page-height division below
        // meaningless, so layout fails first.
        if(getPageHeightWithoutMargin()<=0){
            callback.onLayoutFailed(mContext.resources.getString(R.string.commonerror_erroroccured))
            return
        }

        totalPages = getTotalPages()

        // The ZMLElementLayout count starts at 1, so a zero count comes only from the other
        // branch, for example a measuredHeight of 0.
        if (totalPages > 0) {
            val builder = PrintDocumentInfo.Builder(printJobName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(totalPages)
            val info = builder.build()
            // Content layout reflow is complete.
            callback.onLayoutFinished(info, true)
        } else {
            // Otherwise report an error to the print framework.
            callback.onLayoutFailed("Page count is zero.")
        }
    }

    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        // Without a document, for example after a cancelled write cleared it, there is nothing to
        // draw until onLayout runs again.
        var mPdfDocument = mPdfDocument ?: run {
            callback.onWriteCancelled()
            return
        }

        if (cancellationSignal.isCanceled) {
            mPdfDocument.close()
            this.mPdfDocument = null
            callback.onWriteCancelled()
            return
        }

        // onWrite can be called again for the same layout; a document that already holds pages is
        // replaced so pages are not appended twice.
        if (mPdfDocument.pages.isNotEmpty()) {
            mPdfDocument.close()
            mPdfDocument = PrintedPdfDocument(mContext, mPrintAttributes!!)
            this.mPdfDocument = mPdfDocument
        }
        // Every page from 0 until totalPages is drawn, whatever page ranges were requested.
        when (val rootlayout = rootView) {
            is ZMLElementLayout -> {
                drawZmlElementLayout(mPdfDocument, rootlayout)
            }
            else -> {
                drawSingleDefaultLayout(mPdfDocument, rootlayout)
            }
        }
        try {
            // On IOException the failure is reported and onWriteFinished is not called.
            mPdfDocument.writeTo(FileOutputStream(destination.fileDescriptor))
        } catch (e: IOException) {
            callback.onWriteFailed(e.toString())
            return
        }

        callback.onWriteFinished(computeWrittenPages(pages))
    }

    /**
     * Each page shows a different vertical slice of the same root view. The clip height is one
     * page in unscaled view pixels, and the view is shifted up by i such heights: with 672 px
     * pages and ratio 0.5, a slice is 1344 px, so page 1 shows view rows 1344 to 2688.
     */
    private fun drawSingleDefaultLayout(mPdfDocument: PdfDocument, rootlayout: ViewGroup) {
        val adjustedPageHeight = getPageHeightWithoutMargin()
        val rViewWidth = rootlayout.measuredWidth.toFloat()

        for (i in 0 until totalPages) {
            val page = mPdfDocument.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create())
            val canvas = page.canvas
            canvas.save()
            canvas.translate(leftMargin.toFloat(), leftMargin.toFloat())
            canvas.scale(printWidthRatio,printWidthRatio,0.0f,0.0f)
            canvas.clipRect(0f, 0f, rViewWidth, adjustedPageHeight/printWidthRatio)
            canvas.save()
            canvas.translate(
                rootlayout.left.toFloat(),
                rootlayout.top - ((i * adjustedPageHeight).toFloat()/printWidthRatio)
            )
            rootlayout.draw(canvas)
            canvas.restore()
            canvas.restore()
            mPdfDocument.finishPage(page)
        }
    }

    /**
     * Places root children in order, and only full children advance the position. A child that
     * fits on a page but not in the space left starts the next page; a child taller than a page is
     * drawn as far as the page allows, and the drawn part is stored in preferentialOffset so the
     * next page resumes it. preMaxOffSet shifts children up by the scaled height of all earlier
     * pages.
     */
    private fun drawZmlElementLayout(mPdfDocument: PdfDocument, rootlayout: ZMLElementLayout) {

        val adjustedPageHeight = getPageHeightWithoutMargin()
        val rViewWidth = rootlayout.measuredWidth.toFloat()

        var totalChildCount = rootlayout.internalChildCount

        val oldSpec = SizeSpec(0, 0)
        // Scaled height already printed on previous pages
        var preMaxOffSet = 0
        // Unscaled part of a split child already printed on previous pages
        var preferentialOffset = 0
        // Index of the next child to print
        var pageNGener = 0
        for (count in 0 until totalPages){
            val page = mPdfDocument.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, count).create())
            val canvas = page.canvas
            canvas.save()
            canvas.translate(leftMargin.toFloat(), leftMargin.toFloat())
            canvas.scale(printWidthRatio,printWidthRatio,0.0f,0.0f)
            canvas.clipRect(0f, 0f, rViewWidth, adjustedPageHeight/printWidthRatio)
            // No top line when the page continues a split child, since that child began on an
            // earlier page.
            if(!isCardView){
                if(preferentialOffset==0){
                    canvas.drawLine(0f,0f,rViewWidth,0f,dividerPaint)
                }
            }

            // Only fully drawn children advance this index, so a child split at the page end is
            // visited again on the next page.
            var workstartElementPos = pageNGener
            // Scaled height already used on the current page.
            var workstratelementPos = 0
            while (pageNGener < totalChildCount) {
                val element = rootlayout.getInternalChildAt(pageNGener)
                splitTop = topOf(element) ?: 0
                VirtualLayout.getMeasuredSize(element,oldSpec)
                val  layoutParam = VirtualLayout.getChildLayoutParams(element,true) as ViewGroup.MarginLayoutParams

                val appHeight = oldSpec.height + layoutParam.topMargin + layoutParam.bottomMargin
                // For a child resumed from an earlier page only the unprinted part counts:
                // appHeight 2000 with 944 already printed and ratio 0.5 gives 528.
                val child = if(preferentialOffset>0){
                    ((appHeight - preferentialOffset)*printWidthRatio).toInt()
                }else{
                    (appHeight*printWidthRatio).toInt()
                }
                val rechild = workstratelementPos+child
                // A child that fits on a fresh page is moved to the next page
                if(rechild>=adjustedPageHeight&&child<=adjustedPageHeight){
                    break
                }
                if(child>adjustedPageHeight){
                    drawView(canvas,element,preMaxOffSet/printWidthRatio,preferentialOffset)
                    if(!isCardView){
                        drawLeftRightDividers(canvas, workstratelementPos/printWidthRatio,rViewWidth,oldSpec.height.toFloat())
                    }
                    // Fills the rest of the page: with 200 used, child 1000 and page 672, curval
                    // is 472, which adds 944 unscaled px to preferentialOffset and marks the page
                    // full.
                    val curval = adjustedPageHeight-workstratelementPos
                    preferentialOffset+=(curval/printWidthRatio).toInt()
                    workstratelementPos +=curval
                    break
                }else{
                    drawView(canvas,element,preMaxOffSet/printWidthRatio,preferentialOffset)
                    if(!isCardView){
                        drawLeftRightDividers(canvas, workstratelementPos/printWidthRatio,rViewWidth,oldSpec.height.toFloat()-preferentialOffset)
                    }
                    workstartElementPos++
                    workstratelementPos = rechild
                    preferentialOffset = 0
                }
                pageNGener++
            }
            // Resets to the first child not fully drawn, so the next page starts with the split
            // child or the one that did not fit.
            pageNGener = workstartElementPos
            preMaxOffSet += workstratelementPos
            canvas.restore()
            mPdfDocument.finishPage(page)
        }
    }

    /**
     * Draws dividers on the left and right sides of the OBJ.
     */
    private fun drawLeftRightDividers(
        canvas: Canvas,
        objYPosition: Float,
        viewWidth: Float,
        objHeight: Float
    ) {
        val endY = objYPosition + objHeight
        canvas.drawLine(0f,objYPosition,0f, endY, dividerPaint)
        canvas.drawLine(viewWidth,objYPosition,viewWidth, endY, dividerPaint)
    }

    /**
     * offsetYtop is the unscaled height of earlier pages and offsetYbottom the part of a split
     * child already printed. Only View elements draw; a VirtualLayout passes the same offsets to
     * each internal child, recursing until Views are reached.
     */
    private fun drawView(canvas: Canvas, element : IView, offsetYtop : Float, offsetYbottom : Int){
        if(element is View){
            canvas.save()
            // A split child is shifted up by the part already printed, relative to the top of the
            // split element, so the remainder starts at the page top.
            if(offsetYbottom>0){
                canvas.translate(
                    element.left.toFloat(),
                    element.top - splitTop - offsetYbottom.toFloat()
                )
            }else{
                canvas.translate(
                    element.left.toFloat(),
                    element.top - (offsetYtop)
                )
            }
            element.draw(canvas)

            // The title element gets no card border.
            if(isCardView && element.id != R.id.elementTitle){
                val halfStrokeWidth = dividerPaint.strokeWidth
                canvas.drawRect(-halfStrokeWidth,-halfStrokeWidth,
                    element.width.toFloat() + halfStrokeWidth,element.height.toFloat() + halfStrokeWidth,
                    dividerPaint)
            }
            canvas.restore()
        }

        else if(element is VirtualLayout){
            val layout = element
            var totalChildCount = layout.internalChildCount
            for (inde in 0 until totalChildCount) {
                drawView(canvas,layout.getInternalChildAt(inde),offsetYtop,offsetYbottom)
            }
        }

    }


    /**
     * Top of a visible View, or the smallest top among the visible descendants of a VirtualLayout;
     * null when nothing visible is found, which the caller turns into 0.
     */
    private fun topOf(element: IView): Int? = when (element) {
        is View -> if (element.visibility != View.GONE) element.top else null
        is VirtualLayout -> (0 until element.internalChildCount).mapNotNull { topOf(element.getInternalChildAt(it)) }.minOrNull()
        else -> null
    }

    /**
     * Requested ranges 2..3 and 5..5 give a single PageRange(0, 5).
     */
    private fun computeWrittenPages(pageRanges: Array<PageRange>): Array<PageRange> {
        var endPage = 0
        for (range in pageRanges) {
            // The largest end of all ranges is used, so the result always starts at 0 and covers
            // every requested range.
            endPage = maxOf(endPage, range.end)
        }
        return arrayOf(PageRange(0, endPage))
    }
    /**
     * Counts pages from scaled child heights, starting at one page. With a 672 px page: a child
     * that keeps the running total under 672 is added to it; one under 672 that overflows starts a
     * new page; a taller child first fills what is left of the current page, then adds the pages
     * the rest needs.
     */
    private fun getTotalPages(): Int {
        val pageheightWithoutMarging = getPageHeightWithoutMargin()
        var _tptages = 1
        if(rootView is ZMLElementLayout){
            val oldSpec = SizeSpec(0, 0)
            val totalCount = rootView.internalChildCount

            var prevlayoutval = 0
            for (inde in 0 until totalCount){
                val element = rootView.getInternalChildAt(inde)
                VirtualLayout.getMeasuredSize(element,oldSpec)
                val layoutParam = VirtualLayout.getChildLayoutParams(element,true) as ViewGroup.MarginLayoutParams
                val child = ((oldSpec.height + layoutParam.topMargin + layoutParam.bottomMargin)*printWidthRatio).toInt()
                // This must mirror the page-break rules in drawZmlElementLayout, or the declared
                // page count will not match the pages drawn. Like the draw code, it includes
                // margins.
                if(prevlayoutval+child<pageheightWithoutMarging){
                    prevlayoutval = prevlayoutval+child
                    continue
                }else {
                    if(child<pageheightWithoutMarging){
                        _tptages +=1
                        prevlayoutval = child
                    }else{
                        if(prevlayoutval>0){
                            // With 200 used and child 1000, 528 is left after filling the page,
                            // adding 528 / 672 + 1 = 1 page and keeping 528 as the new page's use.
                            prevlayoutval = child - (pageheightWithoutMarging - prevlayoutval)
                            _tptages +=  prevlayoutval/pageheightWithoutMarging + 1
                            prevlayoutval %= pageheightWithoutMarging
                        }else{
                            // A tall child on an empty page: 1500 / 672 rounds up to 3, and the
                            // page already counted leaves 2 to add, with 1500 % 672 = 156 used on
                            // the last one.
                            _tptages += (ceil((child / pageheightWithoutMarging.toFloat()).toDouble()) - 1).toInt()
                            prevlayoutval = child % pageheightWithoutMarging
                        }
                    }
                }
            }
        }else{
            // Scaled height over page height, rounded up: 3000 px at ratio 0.5 gives 1500 / 672,
            // so 3 pages.
            _tptages = ceil(((rootView.measuredHeight*printWidthRatio) / pageheightWithoutMarging).toDouble()).toFloat().toInt()
        }
        return _tptages
    }

    override fun onFinish() {
        super.onFinish()
        printCallback?.onPrintFinish()
    }
}
