/*
 * Turns a record's field values into styled SpannableStringBuilder text for report views, leaving
 * the actual view updates to subclasses. setTextProperty adjusts the raw display value by field
 * type. It then passes the value through the subclass hooks getModifiedTextPropertyForField and
 * setViewPropertiesForFieldView, builds the styled text in getFormattedText, and finally calls
 * setViewPropertiesForField. getFormattedText trims the text, optionally parses it as HTML, and
 * layers size, colour, typeface, decoration, background and link spans, then hands the result to
 * applyFormattedText. getValueToSetFromRecordValue runs setTextProperty once for each ${fieldName}
 * token in a template and joins the results.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.GlideImageGetter
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.EmailSpan
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.utils.URLSpanNoUnderline

import info.degois.damien.android.CustomFontHtml.CustomHtml

import net.nightwhistler.htmlspanner.HtmlSpanner

/**
 * An abstract builder that formats record values into styled text for views.
 */
abstract class AbstractLayoutBuilder(
    protected val context: Context,
    protected val baseReport: ZCReport,
    protected val actionHandler: ReportActionHandler
) {

    open val imageDownloadSize: String = "710"

    var isNativeUIBuildForSubform: Boolean = false
    var showFullDataForColumns: Boolean = false
    var handleUrl = false
    var runAsyncTaskSerially = false
    var isClickableText: Boolean = false


    /**
     * Returns the ZCRecordValue from the fieldName.
     */
    protected fun getRecordValueFromFieldName(fieldName: String, zcRecord: ZCRecord): ZCRecordValue? {
        // The record's map is checked first. If the map is null or has no entry, the values are
        // scanned in order and the first one whose field name matches is returned. If neither
        // finds a match, the result is null.
        var zcRecValue = zcRecord.recordValueMap?.get(fieldName)
        if (zcRecValue == null) {
            val values = zcRecord.getValues()
            for (j in values.indices) {
                if (fieldName == values[j].field.fieldName) {
                    zcRecValue = values[j]
                    break
                }
            }
        }
        return zcRecValue
    }

    /**
     * Checks whether the recordValue has any data to use it.
     */
    private fun isRecordValueNotEmpty(zcRecValue: ZCRecordValue?): Boolean {

        if (zcRecValue == null) {
            return false
        }
        var value = Html.fromHtml(zcRecValue.displayValue).toString()
        if (zcRecValue.field.type == ZCFieldType.EXTERNAL_FIELD) {
            value = Html.fromHtml(value).toString()
        }
        return value.length > 0
    }

    /**
     * Returns the builder for the content that contains ${fieldName}.
     */
    fun getValueToSetFromRecordValue(fieldToken: String?, zcRecord: ZCRecord?, view: View): SpannableStringBuilder {
        // Only the resolved field values and the literal text between tokens are kept. Text before
        // the first token is dropped because the builder is still empty, and text after the last
        // token is never appended. Example: "${a} - ${b}" with a="X" and b="Y" gives "X - Y". If a
        // is missing, the result is just "Y".
        val builder = SpannableStringBuilder("")
        if (fieldToken != null && fieldToken.isNotEmpty() && zcRecord != null) {
            var startIndex = 0
            // The loop stops at the first "${" that has no closing '}', so that token and
            // everything after it are ignored.
            do {
                val pos = fieldToken.indexOf("\${", startIndex)
                if (pos == -1) break
                val endIndex = fieldToken.indexOf('}', pos)
                if (endIndex == -1) break
                val fieldName = fieldToken.substring(pos + 2, endIndex)
                val recValue = getRecordValueFromFieldName(fieldName, zcRecord)
                if (recValue != null) {
                    // Each token is formatted through the full setTextProperty pipeline with no
                    // cell and no field-specific info. Cell-based sizes, colours and styles are
                    // skipped, and the view hooks run once per token against the same view.
                    val value =
                        setTextProperty(zcRecord, recValue, null, view, null, null)
                    // The separator is appended only when both sides are present: the builder
                    // already holds text and this value is non-empty. A missing or empty field
                    // therefore also drops the separator in front of it.
                    val extraText = fieldToken.substring(startIndex, pos)
                    if (value.isNotEmpty() && extraText.isNotEmpty() && builder.isNotEmpty()) {
                        builder.append(extraText)
                    }
                    builder.append(value)
                }
                // Scanning resumes after the closing brace, even when the field was not found, so
                // the literal text before a missing field is lost.
                startIndex = endIndex + 1
            } while (true)
        }
        return builder
    }


    /**
     * Sets the textProperty on the view of a field.
     */
    fun setTextProperty(
        zcRecord: ZCRecord,
        zcRecValue: ZCRecordValue,
        zcCell: com.zoho.creator.framework.model.components.report.ZCCell?,
        view: View,
        fieldSpecificInfo: AbstractZmlLayoutBuilder.FieldSpecificInfo?,
        key: String? = null
    ): SpannableStringBuilder {
        var toSet: String? = zcRecValue.displayValue
        val formatterInfo = AbstractZmlLayoutBuilder.FormatterInfo()
        // The link colour defaults to the theme colour. getFormattedText uses it when the text is
        // treated as a link.
        formatterInfo.linkColor = ZCBaseUtil.getThemeColor(context)

        if (zcRecValue.field.type == ZCFieldType.EXTERNAL_FIELD) {
            // External values are unescaped once here. Because isDecodeData is also set, they are
            // parsed as HTML a second time in getFormattedText.
            toSet = Html.fromHtml(toSet).toString()
            formatterInfo.isDecodeData = true
        } else if (zcRecValue.field.type == ZCFieldType.RICH_TEXT
            || zcRecValue.field.type == ZCFieldType.PHONE_NUMBER
            || zcRecValue.field.type == ZCFieldType.EMAIL
            || zcRecValue.field.type == ZCFieldType.URL
            || zcRecValue.field.type == ZCFieldType.ADDRESS
            || zcRecValue.field.type == ZCFieldType.NAME
        ) {
            // These field types are always parsed as HTML later in getFormattedText.
            formatterInfo.isDecodeData = true
        } else if (zcRecValue.field.type == ZCFieldType.FORMULA) {
            // Formula values are parsed as HTML only when their display type is exactly "html".
            // Otherwise they are shown as plain text.
            formatterInfo.isDecodeData = "html" == zcRecValue.field.formulaDisplayType
        } else if (zcRecValue.field.type == ZCFieldType.CURRENCY) {
            // The currency symbol is prefixed with a space, e.g. symbol "$" and value "12.50" give
            // "$ 12.50". Nothing is added when either the symbol or the value is empty.
            if (zcRecValue.field.currencySymbol?.isNotEmpty() == true && toSet?.isNotEmpty() == true) {
                if (zcRecValue.field.isEncryptedField) {
                    // For encrypted fields the prefix is skipped if the value already contains the
                    // symbol, so it is not added twice.
                    if (toSet?.contains(zcRecValue.field.currencySymbol!!) == false) {
                        toSet = zcRecValue.field.currencySymbol + " " + toSet
                    }
                } else {
                    toSet = zcRecValue.field.currencySymbol + " " + toSet
                }
            }
        }
        var formattedText: SpannableStringBuilder? = null
        // The two subclass hooks run only for a non-null value, and the hook's returned text
        // replaces toSet before formatting.
        if (toSet != null) {
            toSet = getModifiedTextPropertyForField(toSet, zcRecValue, formatterInfo, key)
            setViewPropertiesForFieldView(view, toSet, zcRecValue, formatterInfo, fieldSpecificInfo)
        }
        // A null or empty value still reaches getFormattedText and setViewPropertiesForField, but
        // as an empty builder.
        formattedText = getFormattedText(view, toSet, zcRecord, zcRecValue, zcCell, formatterInfo, fieldSpecificInfo)
        // This runs after getFormattedText, which has already called applyFormattedText when the
        // text was non-empty.
        setViewPropertiesForField(view, formattedText, zcRecValue, formatterInfo)
        return formattedText
    }

    /**
     * Returns the formattedText for the given toSet value.
     */
    private fun getFormattedText(
        view: View,
        toSet: String?,
        record: ZCRecord,
        zcRecValue: ZCRecordValue,
        zcCell: ZCCell?,
        formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo,
        fieldSpecificInfo: AbstractZmlLayoutBuilder.FieldSpecificInfo?
    ): SpannableStringBuilder {

        // A null or empty value returns an empty builder without calling applyFormattedText.
        if (toSet != null && toSet.isNotEmpty()) {
            //Trimming the data to avoid empty spaces
            var st = 0
            // Leading and trailing characters up to and including ' ' (spaces and control
            // characters) are stripped. Example: "  ab \n" gives st=2 and end=3, which yields
            // "ab". An all-whitespace value ends with st equal to its length and produces an empty
            // string.
            var end = toSet.length - 1
            var gotStart = false
            while (st <= end) {
                val c = if (gotStart) toSet[end] else toSet[st]
                if (gotStart) {
                    if (c > ' ') {
                        break
                    }
                    end--
                } else {
                    if (c > ' ') {
                        gotStart = true
                    } else {
                        st++
                    }
                }
            }
            // Only the plain-text path uses this trimmed copy. Both HTML branches below parse the
            // untrimmed toSet.
            val localToSet = toSet.subSequence(st, end + 1).toString()

            var value: CharSequence = localToSet
            if (formatterInfo.isDecodeData) {
                // Subform values in a TextView are parsed with images loaded into that view. Any
                // other view gets plain HTML parsing without an image getter.
                if (zcRecValue.field.type == ZCFieldType.SUB_FORM) {
                    val spanned: Spanned
                    if (view is TextView) {
                        val imgGetter = GlideImageGetter(context, view, baseReport.zcApp)
                        modifyImageGetter(imgGetter)
                        val spannedBuilder = SpannableStringBuilder(
                            CustomHtml.fromHtml(
                                toSet, Html.FROM_HTML_MODE_COMPACT,
                                null, imgGetter, null
                            )
                        )
                        // Insert a zero-width space after every object replacement character
                        var spanPos = spannedBuilder.indexOf('\uFFFC')
                        while (spanPos != -1) {
                            spannedBuilder.insert(spanPos + 1, "\u200B")
                            spanPos = spannedBuilder.indexOf('\uFFFC', spanPos + "\u200B".length)
                        }
                        spanned = spannedBuilder
                    } else {
                        spanned = Html.fromHtml(toSet)
                    }
                    value = spanned
                } else {
                    // This branch requires a TextView. Any other view type makes the cast throw.
                    // Subclasses can adjust the image getter through modifyImageGetter before
                    // parsing.
                    val imgGetter = GlideImageGetter(context, view as TextView, baseReport.zcApp)
                    modifyImageGetter(imgGetter)
                    val htmlSpanner = HtmlSpanner(imgGetter)
                    value = htmlSpanner.fromHtml(toSet)
                }
            }
            // Every span below covers 0 until value.length, which at this point is the whole
            // builder.
            val builder = SpannableStringBuilder(value)
            // A font size on the record value takes precedence over the cell's size. "16px" and
            // "14px" map to their own dimensions, and any other non-empty size falls back to the
            // twelve-size dimension.
            if (zcRecValue.fontSize != "") {
                if (zcRecValue.fontSize == "16px") {
                    builder.setSpan(
                        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sixteen_font_size).toInt()),
                        0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if (zcRecValue.fontSize == "14px") {
                    builder.setSpan(
                        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.fourteen_font_size).toInt()),
                        0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    builder.setSpan(
                        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.twelve_font_size).toInt()),
                        0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else if (zcCell != null) {
                // Cell sizes are codes: 1 and 2 map to the seventeen and fifteen dimensions, and
                // any other code maps to thirteen. With no record size and no cell, no size span
                // is set.
                when (zcCell.fontSize) {
                    1 -> builder.setSpan(
                        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.seventeen_font_size).toInt()),
                        0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    2 -> builder.setSpan(
                        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.fifteen_font_size).toInt()),
                        0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    else -> builder.setSpan(
                        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.thirteen_font_size).toInt()),
                        0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // Colour priority comes first, then the record's text colour, then the cell's opacity.
            // The link colour wins when the text is a link without its own colour, or when a
            // quick-view builder shows a field whose decrypted value is revealed on click.
            val foregroundSpan: ForegroundColorSpan?
            if ((formatterInfo.isLink && !zcRecValue.isTextColorApplied)
                || (this is QuickViewZmlLayoutBuilder && zcRecValue.field.isShowDecryptedValueOnClick)
            ) {
                foregroundSpan = ForegroundColorSpan(formatterInfo.linkColor)
                builder.setSpan(foregroundSpan, 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                (view as? TextView)?.setLinkTextColor(formatterInfo.linkColor)
            } else if (zcRecValue.isTextColorApplied) {
                foregroundSpan = ForegroundColorSpan(zcRecValue.textColor)
                builder.setSpan(foregroundSpan, 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                (view as? TextView)?.setLinkTextColor(zcRecValue.textColor)
            } else if (zcCell != null) {
                // Without an opacity value the cell text uses this fixed grey. "dark" and "medium"
                // pick their own colour resources, and any other value picks the light one. No
                // link colour is set in this branch.
                var opacityTextColor = Color.parseColor("#717984")
                if (zcCell.opacity != null) {
                    opacityTextColor = if ("dark" == zcCell.opacity) {
                        context.resources.getColor(R.color.opacity_dark)
                    } else if ("medium" == zcCell.opacity) {
                        context.resources.getColor(R.color.opacity_medium)
                    } else {
                        context.resources.getColor(R.color.opacity_light)
                    }
                }
                foregroundSpan = ForegroundColorSpan(opacityTextColor)
                builder.setSpan(foregroundSpan, 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            val typefaceManager = com.zoho.creator.ui.base.TypefaceManager.getInstance()

            // The record's bold and italic flags override the cell's font style. If neither the
            // flags nor a cell is present, no typeface span is added.
            if (zcRecValue.isBold && zcRecValue.isItalic) {
                builder.setSpan(
                    com.zoho.creator.ui.report.base.CustomTypefaceSpan(
                        com.zoho.creator.ui.base.ZCCustomTextStyle.BOLD_ITALIC.name,
                        typefaceManager.getTypeface(context, com.zoho.creator.ui.base.ZCCustomTextStyle.BOLD_ITALIC)
                    ), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (zcRecValue.isBold) {
                builder.setSpan(
                    com.zoho.creator.ui.report.base.CustomTypefaceSpan(
                        com.zoho.creator.ui.base.ZCCustomTextStyle.BOLD.name,
                        typefaceManager.getTypeface(context, com.zoho.creator.ui.base.ZCCustomTextStyle.BOLD)
                    ), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (zcRecValue.isItalic) {
                builder.setSpan(
                    com.zoho.creator.ui.report.base.CustomTypefaceSpan(
                        com.zoho.creator.ui.base.ZCCustomTextStyle.ITALIC.name,
                        typefaceManager.getTypeface(context, com.zoho.creator.ui.base.ZCCustomTextStyle.ITALIC)
                    ), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (zcCell != null) {
                // Only "bold" gives a bold cell typeface. "regular" and any other style both use
                // the normal typeface.
                if ("regular" == zcCell.fontStyle) {
                    builder.setSpan(
                        com.zoho.creator.ui.report.base.CustomTypefaceSpan(
                            com.zoho.creator.ui.base.ZCCustomTextStyle.NORMAL.name,
                            typefaceManager.getTypeface(context, com.zoho.creator.ui.base.ZCCustomTextStyle.NORMAL)
                        ), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if ("bold" == zcCell.fontStyle) {
                    builder.setSpan(
                        com.zoho.creator.ui.report.base.CustomTypefaceSpan(
                            com.zoho.creator.ui.base.ZCCustomTextStyle.BOLD.name,
                            typefaceManager.getTypeface(context, com.zoho.creator.ui.base.ZCCustomTextStyle.BOLD)
                        ), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    builder.setSpan(
                        com.zoho.creator.ui.report.base.CustomTypefaceSpan(
                            com.zoho.creator.ui.base.ZCCustomTextStyle.NORMAL.name,
                            typefaceManager.getTypeface(context, com.zoho.creator.ui.base.ZCCustomTextStyle.NORMAL)
                        ), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // Underline and strikethrough are applied independently, so both can be present at
            // once.
            if (zcRecValue.isUnderLine && zcRecValue.isLineThrough) {
                builder.setSpan(StrikethroughSpan(), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(UnderlineSpan(), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (zcRecValue.isUnderLine) {
                builder.setSpan(UnderlineSpan(), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (zcRecValue.isLineThrough) {
                builder.setSpan(StrikethroughSpan(), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // A background span already produced by the HTML parsing is kept, and the record's
            // background colour is then ignored.
            val backgroundSpans = builder.getSpans(0, builder.length, BackgroundColorSpan::class.java)

            if (backgroundSpans.isEmpty()) {
                // A non-transparent background is padded with one space on each side. The span
                // therefore covers value.length + 2 characters, so the colour extends past the
                // text. A fully transparent colour is still set as a span, but without padding.
                if (zcRecValue.bgColor != Color.parseColor("#00000000")) {
                    builder.insert(0, " ")
                    builder.append(" ")
                    builder.setSpan(
                        BackgroundColorSpan(zcRecValue.bgColor), 0,
                        value.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    builder.setSpan(
                        BackgroundColorSpan(zcRecValue.bgColor), 0,
                        value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            val isEmail = ZCFieldType.EMAIL == zcRecValue.field.type

            // Links are rewritten unless the value is underlined without its own text colour. In
            // that case the parsed URLSpans are left unchanged.
            if (!(zcRecValue.isUnderLine && !zcRecValue.isTextColorApplied)) {

                // Each URLSpan is removed and replaced over the same range, so the span count and
                // positions stay the same.
                val urlSpans = (builder.getSpans(0, builder.length, URLSpan::class.java))
                for (urlSpan in urlSpans) {
                    val spanUrl = urlSpan.url
                    val start = builder.getSpanStart(urlSpan)
                    val spanEnd = builder.getSpanEnd(urlSpan)
                    builder.removeSpan(urlSpan)
                    // Email fields marked for email spans get a span whose click shows the email
                    // options for the record's display value. Every other link becomes a
                    // URLSpanNoUnderline that carries the underline flag, the app and the action
                    // handler.
                    if (isEmail && formatterInfo.isEmailSpan) {
                        val emailSpan = EmailSpan(spanUrl, zcRecValue.isUnderLine)
                        emailSpan.setOnClickListener {
                            ZCViewUtil.showEmailOnClickOptions(context, view, zcRecValue.displayValue)
                        }
                        builder.setSpan(emailSpan, start, spanEnd, 0)
                    } else {
                        builder.setSpan(
                            URLSpanNoUnderline(spanUrl, zcRecValue.isUnderLine, baseReport.zcApp, actionHandler),
                            start, spanEnd, 0
                        )
                    }

                }
            }
            // The subclass receives the fully styled builder before it is returned.
            // setTextProperty then passes the same builder to setViewPropertiesForField.
            applyFormattedText(view, builder, record, zcRecValue, zcCell, formatterInfo, fieldSpecificInfo)
            return builder
        } else {
            // This empty result is what getValueToSetFromRecordValue sees as a missing value, so
            // it also suppresses the separator in front of the field.
            return SpannableStringBuilder("")
        }
    }

    /**
     * Apply the formatted text to the view.
     */
    protected abstract fun applyFormattedText(
        view: View?,
        formattedText: SpannableStringBuilder,
        record: ZCRecord,
        zcRecValue: ZCRecordValue,
        zcCell: ZCCell?,
        formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo,
        fieldSpecificInfo: AbstractZmlLayoutBuilder.FieldSpecificInfo?
    )

    /**
     * Returns the modified text to set for the field.
     */
    protected abstract fun getModifiedTextPropertyForField(
        toSet: String, recordValue: ZCRecordValue,
        formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo, key: String? = null
    ): String

    /**
     * Sets the view properties for field.
     */
    protected abstract fun setViewPropertiesForField(
        view: View?, spannableStringBuilder: SpannableStringBuilder,
        recordValue: ZCRecordValue, formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo
    )

    /**
     * Sets the view properties for fieldview.
     */
    protected abstract fun setViewPropertiesForFieldView(
        view: View?, toSet: String,
        recordValue: ZCRecordValue, formatterInfo: AbstractZmlLayoutBuilder.FormatterInfo,
        fieldSpecificInfo: AbstractZmlLayoutBuilder.FieldSpecificInfo?
    )

    /**
     * Modify the imageGetter that is used while parsing html content.
     */
    protected open fun modifyImageGetter(glideImageGetter: GlideImageGetter) {

    }

    /**
     * Returns the layoutBuilderHelper.
     */
    abstract fun getLayoutBuilderHelper(): LayoutBuilderHelper?

}
