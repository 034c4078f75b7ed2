/*
 * Builds a two-column detail table for one record: each row has a field label on the left and a
 * value view on the right, and the value views are later filled from a ZCRecord.
 * constructTableLayout must run before setRecord, because it adds one TableRow per entry of
 * datablockCells and stores a map from field name to value view in the table's tag, which
 * setRecord reads. Column widths are either fixed pixel widths (one third for the label, two
 * thirds for the value) or weights 1 and 2, depending on dynamicParentLayout. Values pass through
 * setChangesToTextView, which decodes html where asked, applies the record value's formatting and
 * link colours, and swaps URL spans for no-underline or email spans. Phone, address, email and URL
 * values also get click behaviour.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Parcelable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.EmailSpan
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.utils.URLSpanNoUnderline

import java.util.HashMap

import org.jsoup.Jsoup
import org.jsoup.select.Elements

/**
 * activity supplies resources, display metrics, theme colours and the intent that loadUrl reads;
 * containerFrag is only handed on to the URL opener; datablockCells fixes which rows exist and in
 * what order.
 */
class DetailViewTableLayoutBuilderForRecord(private val activity: ZCBaseActivity, private val containerFrag: ZCFragment?, private val datablockCells: List<ZCColumn>) {

    /**
     * Display density, used to turn dp constants into pixels, e.g. 10 * 2.0 = 20 px on a density-2
     * screen.
     */
    private val scale = activity.resources.displayMetrics.density
    private val display = activity.windowManager.defaultDisplay
    /**
     * When true, cells get zero width with weights 1 and 2, so the parent's width is split 1:2;
     * when false, widths are derived from the display width. constructTableLayout and setRecord
     * both read it, so set it before calling either.
     */
    var dynamicParentLayout = false

    /**
     * Rebuilds the table rows from datablockCells and leaves a field-name-to-value-view map in
     * table.tag for setRecord.
     */
    fun constructTableLayout(datablockSingleItemLinearLayout: LinearLayout?, table: TableLayout) {
        table.setDividerDrawable(ContextCompat.getDrawable(activity, R.drawable.dividerfortable))
        table.showDividers = TableLayout.SHOW_DIVIDER_MIDDLE
        table.setPadding(0, (10 * scale).toInt(), 0, (10 * scale).toInt())
        // Display width minus the themed side padding on both sides, e.g. a 1080 px display with
        // 40 px padding per side gives 1000 px.
        val tableWidth = display.width - 2 * (ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale)
        val params: TableRow.LayoutParams
        if (dynamicParentLayout) {
            params = TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            params.weight = 2f
        } else {
            // The width is truncated to an Int before the integer division, so 1000 px gives 2000
            // / 3 = 666 px for the value column.
            params = TableRow.LayoutParams(2 * tableWidth.toInt() / 3, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        table.removeAllViews()
        table.visibility = View.VISIBLE
        var count = datablockCells.size
        val noOfCustomColumns = count
        // With no columns the table is hidden, and its tag is left as it was.
        if (noOfCustomColumns > 0) {
            // mutate() gives this table its own drawable state, so the colour change below does
            // not leak into other users of the same resource.
            val tv_dividerfortable: LayerDrawable = ContextCompat.getDrawable(activity, R.drawable.dividerfortable) as LayerDrawable
            tv_dividerfortable.mutate()
            val tv_dividerfortable_gd = tv_dividerfortable.findDrawableByLayerId(R.id.table_divider) as GradientDrawable
            tv_dividerfortable_gd.setColor(Color.parseColor("#FFFFFF"))
            if (ZCBaseUtilKt.isDarkModeApplied(activity)) {
                tv_dividerfortable_gd.setColor(Color.parseColor("#00000000"))
            }
            // Replaces the divider set at the top of the method with the recoloured copy.
            table.dividerDrawable = tv_dividerfortable
            val columLayoutMap = HashMap<String,View>()
            for (recPos in 0 until count) {
                insertRowIntoTable(table, tableWidth, params, recPos, datablockCells)
                val displayField = datablockCells[recPos]
                val id = displayField.fieldName
                // insertRowIntoTable appends the row, so it is the last child; inside it the label
                // is added before the value, so child 1 is the value view. If two columns share a
                // field name, the later row's view wins in the map.
                val columnLayout = table.getChildAt(table.childCount - 1) as ViewGroup
                val columnLayoutNew : View = columnLayout.getChildAt(1)
                columLayoutMap[id] = columnLayoutNew
            }
            // setRecord depends on this tag; without it setRecord returns without filling
            // anything.
            table.tag = columLayoutMap
        } else {
            table.visibility = View.GONE
        }
    }

    /**
     * The label must be added before the value view, because constructTableLayout and setRecord
     * expect the value at child index 1.
     */
    private fun insertRowIntoTable(table: TableLayout, tableWidth: Float, params: ViewGroup.LayoutParams, recPos: Int, colums: List<ZCColumn>) {
        val field = colums[recPos]
        val tr = getTableRow()
        constructFieldNameLayout(tr, tableWidth, field.displayName ?: "")
        constructFieldValueLayout(tr, field, params)
        tr.tag = field.fieldName
        table.addView(tr)
    }

    private fun getTableRow(): TableRow {
        val tr = TableRow(activity)
        // Rows are at least 28 dp tall even when both cells are empty.
        tr.minimumHeight = (28 * scale).toInt()
        return tr
    }

    /**
     * The label cell takes a third of the table width, or weight 1 against the value's weight 2 in
     * dynamic mode.
     */
    private fun constructFieldNameLayout(tr: TableRow, tableWidth: Float, displayNameStr: String) {
        val tvFname = ZCCustomTextView(activity, null)
        tvFname.setTextColor(ContextCompat.getColor(activity, R.color.rec_summary_lft_col_txt_color_like_crm))
        tvFname.setTextStyle(ZCCustomTextStyle.NORMAL)
        tvFname.gravity = Gravity.CENTER_VERTICAL
        val params: ViewGroup.LayoutParams
        if (dynamicParentLayout) {
            params = TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            params.weight = 1f
        } else {
            params = TableRow.LayoutParams((tableWidth / 3).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        }
        tvFname.layoutParams = params
        // The background layers are mutated so the dark-mode tint affects only this label.
        val displayNameBackground = ContextCompat.getDrawable(activity, R.drawable.reg_lft) as LayerDrawable
        displayNameBackground.mutate()
        val gd = displayNameBackground.findDrawableByLayerId(R.id.item_for_divider) as GradientDrawable
        ZCBaseUtilKt.applyTintIfDarkMode(activity, displayNameBackground, R.color.nine_percent_white)
        tvFname.background = displayNameBackground
        createViewForDisplayName(tr, tvFname, displayNameStr)
    }

    /**
     * Rich text and html formula values get an empty LinearLayout here; the text view inside it is
     * added later by setRecordValueToView.
     */
    private fun constructFieldValueLayout(tr: TableRow, field: ZCColumn, params: ViewGroup.LayoutParams) {
        // && binds tighter than ||, so this reads as (formula shown as html) or rich text.
        if (field.type == ZCFieldType.FORMULA && "html" == field.formulaDisplayType || field.type == ZCFieldType.RICH_TEXT) {
            val innerLayout = LinearLayout(activity)
            innerLayout.layoutParams = params
            innerLayout.gravity = Gravity.CENTER_VERTICAL
            tr.addView(innerLayout)
        } else {
            constructValueViewForText(params, tr)
        }
    }

    /**
     * Plain value cell: 15 sp text with 10, 7, 15, 7 dp padding, aligned to the view's start.
     */
    private fun constructValueViewForText(params: ViewGroup.LayoutParams, tr: TableRow) {
        val tvFval = ZCCustomTextView(activity, null)
        tvFval.layoutParams = params
        tvFval.setTextStyle(ZCCustomTextStyle.NORMAL)
        tvFval.setTextColor(Color.parseColor("#232930"))
        tvFval.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        tvFval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        tvFval.setPadding((10 * scale).toInt(),
                (7 * scale).toInt(),
                (15 * scale).toInt(),
                (7 * scale).toInt())
        tr.addView(tvFval)
    }

    /**
     * Fills the views built by constructTableLayout with this record's values, one column at a
     * time.
     */
    fun setRecord(table: TableLayout, datablockSingleItemLinearLayout: LinearLayout?, record: ZCRecord) {
        val tableWidthPx = display.width - 2 * (ZCTheme.recordSummaryLeftAndRightPaddingWidth * scale)
        var dynamicTableWidth = tableWidthPx
        if (dynamicParentLayout && datablockSingleItemLinearLayout != null)
            // measuredWidth is 0 until the parent has been measured.
            dynamicTableWidth = datablockSingleItemLinearLayout.measuredWidth.toFloat()
        val params: TableRow.LayoutParams
        if (dynamicParentLayout) {
            params = TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            params.weight = 2f
        } else {
            params = TableRow.LayoutParams(2 * tableWidthPx.toInt() / 3, ViewGroup.LayoutParams.MATCH_PARENT)

        }

        // Unchecked cast of the map stored by constructTableLayout; a null tag makes this a no-op.
        val columLayoutMap = table.tag as HashMap<String, View>? ?: return
        for (dataCell in datablockCells) {
            // The map must hold an entry for every column, which holds only while datablockCells
            // matches the columns used to build the table; a missing entry makes this cast throw.
            var columnLayout = columLayoutMap[dataCell.fieldName] as View
            setRecordValueToView(columnLayout, record, dataCell, dynamicTableWidth, params)
        }
    }

    /**
     * Finds the first record value whose field name matches the column by linear search. Its index
     * is passed on because later code reads datablockRecValues by that index. When nothing
     * matches, the view keeps whatever it showed before.
     */
    private fun setRecordValueToView(columnLayout: View, record: ZCRecord, zcCell: ZCColumn, tableWidth: Float, params: ViewGroup.LayoutParams) {
        val datablockRecValues = record.getValues()
        var posinZCRecordValues = -1
        var value : ZCRecordValue? = null
        for (index in datablockRecValues.indices)  {
            if (datablockRecValues[index].field.fieldName == zcCell.fieldName) {
                value = datablockRecValues[index]
                posinZCRecordValues = index
                break
            }
        }
        if (value == null)
            return
        val field = value.field
        // Rich text and html formula values have a LinearLayout as their value view (see
        // constructFieldValueLayout); their text goes into a text view added to it.
        val tvFval = columnLayout as? ZCCustomTextView ?: ZCCustomTextView(activity, null).also { (columnLayout as ViewGroup).addView(it) }
        setValueViewForText(tvFval, field, value, posinZCRecordValues, datablockRecValues, record, tableWidth)
    }

    /**
     * Adds the currency symbol in front of non-empty currency values, e.g. symbol "$" and "12.50"
     * give "$ 12.50". For encrypted fields the prefix is skipped when the text already contains
     * the symbol.
     */
    private fun setValueViewForText(tvFval: ZCCustomTextView, field: ZCColumn, recordValue: ZCRecordValue, posinZCRecordValues: Int, datablockRecValues: List<ZCRecordValue>, zcRecord: ZCRecord, tableWidth: Float): ZCCustomTextView {
        var viewdata = recordValue.displayValue
        if(field.type == ZCFieldType.MULTI_LINE){
            // Multi-line values may wrap instead of being held to one line.
            tvFval.isSingleLine = false
        } else if (field.type == ZCFieldType.CURRENCY) {
            val currencySymbol = field.currencySymbol
            if (null != currencySymbol && currencySymbol.isNotEmpty()) {
                if (viewdata != null) {
                    if (viewdata.isNotEmpty()) {
                        if (!field.isEncryptedField || !viewdata.contains(currencySymbol)) {
                            viewdata = "$currencySymbol $viewdata"
                        }
                    }
                }
            }
        }
        // emptyCheck turns a null display value into "", so the text path below never sees null
        // from here.
        configureTextViewForRecordValue(tvFval, emptyCheck(viewdata), field.type, field, posinZCRecordValues, datablockRecValues, zcRecord, tableWidth)
        return tvFval
    }

    /**
     * Label text is trimmed of leading and trailing characters up to ' ', aligned to the end edge,
     * and selectable.
     */
    private fun createViewForDisplayName(tr: TableRow, t: TextView, displayNameStr: String?) {
        t.setTextIsSelectable(true)
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
        t.setPadding((15 * scale).toInt(),
                (9 * scale).toInt(),
                (10 * scale).toInt(),
                (8 * scale).toInt())
        t.gravity = Gravity.END
        t.isFocusable = true
        t.linksClickable = true
        val displayName = displayNameStr?.trim { it <= ' ' }
        t.text = displayName
        stripUnderlines(t)
        tr.addView(t)
    }

    /**
     * Chooses how a value is shown by field type. recPos must be a valid index into
     * datablockRecValues. isAttachLinkMovementMethod decides at the end whether LinkMovementMethod
     * is installed so that spans receive taps.
     */
    fun configureTextViewForRecordValue(t: TextView, viewdata: String?, fType: ZCFieldType?, field: ZCColumn?, recPos: Int, datablockRecValues: List<ZCRecordValue>, zcRecord: ZCRecord?, tableWidth: Float) {
        var isAttachLinkMovementMethod = true
        t.setTextIsSelectable(true)
        if (fType != null && fType == ZCFieldType.PHONE_NUMBER) {
            if (viewdata != null) {
                // Phone values get links only when they already carry anchor markup; otherwise
                // they stay plain and no movement method is attached.
                if (viewdata.contains("<a href=")) {
                    Linkify.addLinks(t, Linkify.PHONE_NUMBERS)
                    isAttachLinkMovementMethod = true
                } else {
                    isAttachLinkMovementMethod = false
                }
                setChangesToTextView(t, viewdata, datablockRecValues[recPos], false, true)
            } else {
                isAttachLinkMovementMethod = false
            }
        } else if (fType != null && fType == ZCFieldType.ADDRESS) {
            if (datablockRecValues[recPos].isMultipleAddress) {
                //handling for new address field
                val sb: Spanned = Html.fromHtml(viewdata)
                val ssb = SpannableStringBuilder(sb)
                val spans = ssb.getSpans(0, sb.length, URLSpan::class.java)
                for (s in spans) {
                    val url = s.url
                    var lat = ""
                    var lng = ""
                    var displayAddress = ""
                    val tempArray = url.split("@ZCSep@".toRegex()).toTypedArray()
                    if (tempArray.size >= 3) {
                        lat = tempArray[0]
                        lng = tempArray[1]
                        displayAddress = tempArray[2]
                    }
                    val start = ssb.getSpanStart(s)
                    val end = ssb.getSpanEnd(s)
                    val flags = ssb.getSpanFlags(s)
                    val newSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            ZCViewUtil.openAddressInGoogleMap(activity, lat, lng, displayAddress)
                        }
                    }
                    val spanURl = s.url
                    // mailto spans are left alone; any other span is replaced by a map-opening
                    // ClickableSpan plus an underline-free URL span over the same range.
                    if (!spanURl.contains("mailto")) {
                        ssb.setSpan(newSpan, start, end, flags)
                        ssb.removeSpan(s)
                        val spanNw: URLSpanNoUnderline = URLSpanNoUnderline(s.url, false)
                        ssb.setSpan(spanNw, start, end, 0)
                    }
                }
                t.isClickable = true
                t.text = ssb
                t.linksClickable = true
                if (datablockRecValues[recPos].isTextColorApplied) {
                    t.setLinkTextColor(datablockRecValues[recPos].textColor)
                } else {
                    t.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(activity)))
                }
                // The record's text colour and condition formatting are applied after the text is
                // set.
                t.setTextColor(datablockRecValues[recPos].textColor)
                ZCViewUtil.setConditionFormatingChanges(t, datablockRecValues[recPos])
                t.isFocusable = true
                isAttachLinkMovementMethod = true
            } else if (datablockRecValues[recPos].field.isLinkToMapEnabled && ZCBaseUtil.isValidCoordinate(datablockRecValues[recPos].latitude) && ZCBaseUtil.isValidCoordinate(datablockRecValues[recPos].longitude)) {
                setChangesToTextView(t, viewdata, datablockRecValues[recPos], true, true)
                t.isClickable = true
                isAttachLinkMovementMethod = true
            } else {
                setChangesToTextView(t, viewdata, datablockRecValues[recPos], false, true)
                isAttachLinkMovementMethod = false
            }
        } else {
            if (fType != null && viewdata != null && !viewdata.contains("<a href") && fType == ZCFieldType.EMAIL) {
                if (!field!!.isEncryptedField) {
                    val emailId = viewdata
                    val sbViewdata = "<a href=\"mailto:$emailId\">$viewdata</a>"
                    Linkify.addLinks(t, Linkify.EMAIL_ADDRESSES)
                    setChangesToTextView(t, sbViewdata, datablockRecValues[recPos], true, true)
                    isAttachLinkMovementMethod = true
                    t.movementMethod = LinkMovementMethod.getInstance()
                    return
                }
            }
            // For URL fields, the href of the first anchor is extracted with Jsoup; text without
            // "href" leaves link empty and is shown as plain text.
            if (fType != null && viewdata != null && fType == ZCFieldType.URL) {
                var link = ""
                var str_href: Elements?
                if (viewdata!!.contains("href")) {
                    val urlDoucment = Jsoup.parse(viewdata)
                    str_href = urlDoucment.select("a")
                    val element = str_href.first()
                    if (element != null) {
                        link = element.attr("href")
                    }
                }
                val href = HashMap<ZCColumn?, String>()
                href[field] = link
                if (link.isEmpty()) {
                    setChangesToTextView(t, viewdata, datablockRecValues[recPos], false, true)
                    isAttachLinkMovementMethod = false;
                } else {
                    // The html is reduced to plain text, and the link is opened by the gesture
                    // detector below rather than by a span.
                    setChangesToTextView(t, Html.fromHtml(viewdata).toString(), datablockRecValues[recPos], true, true)
                    val mDetector: GestureDetectorCompat = GestureDetectorCompat(activity, GestureDetector.SimpleOnGestureListener())
                    mDetector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                        // Only a confirmed single tap opens the link, so a double tap does not
                        // also trigger it.
                        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                            try {
                                loadUrl(href[field])
                            } catch (e: ZCException) {
                                e.printStackTrace()
                            }
                            return false
                        }

                        override fun onDoubleTap(event: MotionEvent): Boolean {
                            return false
                        }

                        override fun onDoubleTapEvent(event: MotionEvent): Boolean {
                            return false
                        }
                    })
                    // Returning false lets the TextView still handle the touch itself, e.g. for
                    // text selection.
                    t.setOnTouchListener { _, event ->
                        mDetector.onTouchEvent(event)
                        false
                    }
                    isAttachLinkMovementMethod = true
                }


            } else {
                // Rich text values are html, so they are decoded, as names are.
                setChangesToTextView(t, viewdata, datablockRecValues[recPos], false, fType == ZCFieldType.NAME || fType == ZCFieldType.RICH_TEXT)
                isAttachLinkMovementMethod = false
            }

        }
        // Branches that set this to false leave any movement method from earlier binds of this
        // view in place.
        if (isAttachLinkMovementMethod) {
            t.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Formula fields ignore isDecodeData and are decoded only when shown as html. Decoding turns
     * "\n" and "<div>" into "<br />" and drops "</div>", so "a\nb" renders on two lines; otherwise
     * the raw text is trimmed. viewdata must not be null.
     */
    private fun setChangesToTextView(t: TextView, viewdata: String?, zcRecordValue: ZCRecordValue, isApplyLinkcolor: Boolean, isDecodeData: Boolean) {
        var isDecodeNew = isDecodeData
        if (zcRecordValue.field.type == ZCFieldType.FORMULA) {
            isDecodeNew = "html" == zcRecordValue.field.formulaDisplayType
        }
        val newData = if (isDecodeNew) viewdata!!.replace("\n".toRegex(), "<br />").replace("<div>".toRegex(), "<br />").replace("</div>".toRegex(), "") else viewdata
        val spannableStringBuilderFor: SpannableStringBuilder
        spannableStringBuilderFor = if (isDecodeNew) {
            SpannableStringBuilder(Html.fromHtml(newData!!))
        } else {
            SpannableStringBuilder(newData!!.trim { it <= ' ' })
        }
        // Record formatting and the theme link colour are applied through ZCViewUtil before link
        // colours are set.
        t.text = ZCViewUtil.getPropertyAppliedSpannableStringBuilderForSummary(spannableStringBuilderFor, spannableStringBuilderFor.toString(), zcRecordValue, false, activity, isApplyLinkcolor, getLinkColor(ZCBaseUtil.getThemeColor(activity)))
        t.linksClickable = true
        if (zcRecordValue.isTextColorApplied) {
            t.setLinkTextColor(zcRecordValue.textColor)
        } else {
            t.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(activity)))
        }
        // Email values get EmailSpan click options; every other type has its URL spans made
        // underline-free.
        if (ZCFieldType.EMAIL == zcRecordValue.field.type) {
            setCustomEmailSpan(t, zcRecordValue.displayValue)
        } else {
            stripUnderlines(t)
        }
        t.isFocusable = true
    }

    /**
     * Replaces each URLSpan with an EmailSpan over the same range; a tap shows email options for
     * the passed email, not the span's url.
     */
    private fun setCustomEmailSpan(textView: TextView, email: String?) {
        val spannables = SpannableString(textView.text)
        val spans = spannables.getSpans(0, spannables.length, URLSpan::class.java)
        for (s in spans) {
            val start = spannables.getSpanStart(s)
            val end = spannables.getSpanEnd(s)
            spannables.removeSpan(s)
            val emailSpan: EmailSpan = EmailSpan(s.url, false)
            emailSpan.setOnClickListener {
                ZCViewUtil.showEmailOnClickOptions(activity, textView, email)
            }
            spannables.setSpan(emailSpan, start, end, 0)
        }
        textView.text = spannables
    }

    /**
     * Replaces every URLSpan with a URLSpanNoUnderline that keeps its url and range, then sets the
     * rebuilt text back on the view.
     */
    private fun stripUnderlines(textView: TextView) {
        val spannableText = SpannableString(textView.text)
        val spans = spannableText.getSpans(0, spannableText.length, URLSpan::class.java)
        for (span in spans) {
            val start = spannableText.getSpanStart(span)
            val end = spannableText.getSpanEnd(span)
            spannableText.removeSpan(span)
            val noUnderlineSpan: URLSpanNoUnderline = URLSpanNoUnderline(span.url, false)
            spannableText.setSpan(noUnderlineSpan, start, end, 0)
        }
        textView.text = spannableText
    }

    /**
     * theme_color_two is swapped for the material link colour; any other theme colour is used for
     * links as it is.
     */
    fun getLinkColor(appColor: Int): Int {
        return if (appColor == ContextCompat.getColor(activity, R.color.theme_color_two)) {
            ContextCompat.getColor(activity, R.color.material_text_link_color)
        } else appColor
    }

    /**
     * Opens the url on the UI thread in a new window. The activity's intent must carry a ZOHOUSER
     * parcelable, because the cast to ZOHOUser fails when it is missing.
     */
    @Throws(ZCException::class)
    fun loadUrl(urlString: String?) {
        this@DetailViewTableLayoutBuilderForRecord.activity.runOnUiThread(Runnable {
            ZCBaseUtil.openUrl(urlString, (activity as AppCompatActivity), containerFrag, activity.intent.getParcelableExtra<Parcelable>("ZOHOUSER") as ZOHOUser, ZCOpenUrl.WindowType.NEW_WINDOW, "", 27, null)
        })
    }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    private fun emptyCheck(strChk: String?): String {
        return strChk ?: ""
    }
}
