/*
 * Fills the detail-view version of a report record's layout by overriding the field hooks of
 * AbstractZmlLayoutBuilder. Media, subform, rich-text, formula and AR fields in a TableLayout root
 * go to a ReportColumnLayoutBuilderForSummary built once in init. Other text fields have their
 * HTML rewritten in getModifiedTextPropertyForField, get click handling in
 * setViewPropertiesForFieldView and get spans in applyFormattedText. The shared FormatterInfo
 * carries results back to the caller through its isDecodeData and isLink flags.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.fileutil.DataPositionInfo
import com.zoho.creator.ui.report.base.EncryptedFieldValueSpan
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.detailview.ReportColumnLayoutBuilderForSummary
import com.zoho.creator.ui.report.base.model.uiactions.LoadImageUIActionInfo
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 * The helper is kept as a property so getLayoutBuilderHelper can return it. The other constructor
 * arguments are passed to the base class or to the summary column builder.
 */
class DetailViewZmlLayoutBuilder(context: Context, baseReport: ZCReport, subFormReportProperties: SubFormReportProperties?, actionHandler: ReportActionHandler, private val layoutBuilderHelper: LayoutBuilderHelper, recordItemLayoutBuilder: RecordItemLayoutBuilder) : AbstractZmlLayoutBuilder(context, baseReport, actionHandler, recordItemLayoutBuilder) {
    @Deprecated("Do not use, added temp fix for multiline and rtf truncation feature")
    private val displayWidth: Int

    /**
     * Renders the complex field types that handleSetRecordValuesForField hands off. It calls back
     * into this builder, which it receives as an argument in init.
     */
    private val reportColumnLayoutBuilderForSummary: ReportColumnLayoutBuilderForSummary
    init {
        // The width is read once, at construction, so it reflects the display at the moment this
        // builder is created.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(metrics)
        displayWidth = metrics.widthPixels
        // Sets the inherited handleUrl flag to true for every instance of this builder.
        handleUrl = true
        // Created last so that displayWidth and handleUrl are already set before this builder is
        // passed along as `this`.
        reportColumnLayoutBuilderForSummary = ReportColumnLayoutBuilderForSummary(context, baseReport, subFormReportProperties, this, actionHandler, layoutBuilderHelper)
    }

    /**
     * Returns true only when the value was rendered here, which tells the caller to skip its own
     * handling. Any root that is not a TableLayout, and any other field type, returns false. For
     * example, a URL field returns false.
     */
    override fun handleSetRecordValuesForField(rootLayout: View, childView: View, recordDataBlock: ZCDatablock?, zcRecord: ZCRecord, recordValue: ZCRecordValue):Boolean {
        if (rootLayout !is TableLayout) {
            return false
        }
        val fieldType = recordValue.field.type
        if (ZCFieldType.isMediaField(fieldType)) {
            reportColumnLayoutBuilderForSummary.setRecordValuesForMediaField(childView, recordDataBlock, zcRecord, recordValue, null)
            return true
        } else if (ZCFieldType.SUB_FORM == fieldType || ZCFieldType.RICH_TEXT == fieldType || ZCFieldType.FORMULA == fieldType) {
            // The display width is passed as a Float, so the summary builder gets the full screen
            // width as its width budget.
            reportColumnLayoutBuilderForSummary.setRecordValuesForSubForm(childView, recordDataBlock, zcRecord, recordValue, displayWidth.toFloat())
            return true
        } else if (ZCFieldType.AR_FIELD == fieldType) {
            reportColumnLayoutBuilderForSummary.setRecordValuesForARField(childView, recordDataBlock, zcRecord, recordValue)
            return true
        }
        return false
    }

    override fun onSetRecordValuesForField(childView: View, recordDataBlock: ZCDatablock?, zcRecord: ZCRecord, recordValue: ZCRecordValue) {
        // Makes every text field's value selectable in the detail view. Other view types are left
        // unchanged.
        if (childView is TextView) {
            childView.setTextIsSelectable(true)
        }
    }

    override fun getModifiedTextPropertyForField(
            toSet: String,
            recordValue: ZCRecordValue,
            formatterInfo: FormatterInfo,
            key: String?
    ): String {
        // For linked lookups and subforms, toSet is ignored and the result is rebuilt from
        // subformEntriesKeyValueList. A null key keeps every entry. A non-null key keeps only
        // entries whose key is equal to it. An empty list, or no matching key, returns "".
        if (recordValue.field.isLinkedLookup || recordValue.field.type == ZCFieldType.SUB_FORM) {
            val stringBuilder=StringBuilder()
            val subformEntriesKeyValueList = recordValue.subformEntriesKeyValueList
            for (entry in subformEntriesKeyValueList) {
                val innerKey=entry.key
                val innerValue=entry.value
                if(key!=null && innerKey!=key)
                {
                    continue
                }
                // Parsing the HTML with pretty-printing turned off means that html() gives the
                // body back without added line breaks or indentation.
                val parsed = Jsoup.parse(JSONParserKt.replaceURLForCreatorImage(innerValue))
                val outputSettings = Document.OutputSettings()
                outputSettings.prettyPrint(false)
                parsed.outputSettings(outputSettings)
                val links: Elements = parsed.select("img")
                val trunacateAt = TextUtils.TruncateAt.END
                for (link: Element in links) {
                    val href: String = link.attr("src")
                    var fileName: String? = null
                    // For export or live URLs, only the query part is used to find the file name.
                    // For example, "x/download?f=a.png" gives "?f=a.png". If there is no '?', or
                    // the '?' is the last character, the whole href is used.
                    if (ZOHOCreator.isCreatorExportUrl(href) || ZOHOCreator.isCreatorLiveUrl(href)) {
                        var fileIdInfo = href
                        val index = href.indexOf("?")
                        if (index != -1 && index != href.length - 1) fileIdInfo = href.substring(index)
                        fileName = ZCBaseUtil.getFileNameFromCreatorUrl(fileIdInfo, "")
                    } else if (href.startsWith("/")) {
                        // A relative src such as "/app/img/p.png" gives the file name "p.png". The
                        // src is then made absolute by putting the server URL in front of it.
                        // Kotlin's split keeps trailing empty parts, so a path that ends in "/"
                        // gives an empty file name.
                        val imagePart = href.split("/".toRegex()).toTypedArray()
                        fileName = imagePart[imagePart.size - 1]
                        link.attr("src", ZCURL.getCreatorServerURL()+href)
                    }
                    // The alt text is chosen in this order: the existing alt, then the file name,
                    // then the raw src. Each is cut to 24 characters, with the ellipsis at the
                    // end.
                    if (link.hasAttr("alt")) link.attr("alt", ZCBaseUtilKt.ellipsize(link.attr("alt"), 24, trunacateAt)) else if (fileName != null) link.attr("alt", ZCBaseUtilKt.ellipsize(fileName, 24, trunacateAt)) else link.attr("alt", ZCBaseUtilKt.ellipsize(href, 24, trunacateAt))

                }
                // Entries are joined with a single space, and no space is put before the first
                // one.
                if (stringBuilder.length > 0) stringBuilder.append(" ")
                stringBuilder.append(parsed.body().html())
                // This flag is set only when at least one entry was processed, so an empty result
                // leaves it as it was.
                formatterInfo.isDecodeData = true
            }
            return stringBuilder.toString()
        }

        if(recordValue.field.type == ZCFieldType.EMAIL)
        {
            if (!toSet.contains("<a href")) {
                return "<a href=\"mailto:" + toSet + "\">" + toSet + "</a>"

            }
        }
        return toSet
    }

    override fun setViewPropertiesForFieldView(view: View?, toSet: String, recordValue: ZCRecordValue, formatterInfo: FormatterInfo, fieldSpecificInfo: FieldSpecificInfo?) {
        if (view is TextView) {

            // Link handling runs when the field is not encrypted, or when fieldSpecificInfo is
            // present and is either not encryption info or holds an already decrypted value. An
            // encrypted value that is still hidden goes to the else branch.
            if ((fieldSpecificInfo != null && (fieldSpecificInfo !is EncryptedFieldInfo || fieldSpecificInfo.isDecryptedValue)) || !recordValue.field.isEncryptedField) {
                if (recordValue.field.type == ZCFieldType.PHONE_NUMBER) {
                    // Phone linkification is applied only when the text already contains an
                    // anchor. A bare number gets no links here.
                    if (toSet.contains("<a href=")) {
                        val textView = view as TextView?
                        Linkify.addLinks(textView!!, Linkify.PHONE_NUMBERS)
                        formatterInfo.isLink = true
                        textView.setLinksClickable(true)
                        textView.setMovementMethod(LinkMovementMethod.getInstance()) // without LinkMovementMethod, link can not click
                    }
                } else if (recordValue.field.type == ZCFieldType.ADDRESS) {
                    if (toSet.length > 0) {
                        // The address opens on a map only when map linking is enabled for the
                        // field and both coordinates pass validation. Appending "" turns each
                        // coordinate into its string form.
                        if (recordValue.field.isLinkToMapEnabled
                                && ZCBaseUtil.isValidCoordinate(recordValue.latitude) && ZCBaseUtil.isValidCoordinate(recordValue.longitude)) {
                            formatterInfo.isLink = true
                            (view as TextView?)!!.setOnClickListener { v -> ZCViewUtil.openAddressInGoogleMap(context, recordValue.latitude.toString() + "", recordValue.longitude.toString() + "", recordValue.displayValue) }
                        }
                    }
                } else if (recordValue.field.type == ZCFieldType.EMAIL) {
                    if (toSet.contains("<a href")) {
                        val textView = view as TextView?
                        Linkify.addLinks(textView!!, Linkify.EMAIL_ADDRESSES)
                        formatterInfo.isLink = true
                        textView.setLinksClickable(true)
                        textView.setMovementMethod(LinkMovementMethod.getInstance()) // without LinkMovementMethod, link can not click
                    }
                } else if (recordValue.field.type == ZCFieldType.EXTERNAL_FIELD) {
                    // An empty external value gets no click listener and is not marked as a link.
                    if (toSet.length > 0) {
                        formatterInfo.isLink = true
                        (view as TextView?)!!.setOnClickListener { v -> ZCReportUIUtil.openDialogActivity(context, recordValue) }
                    }
                } else if (recordValue.field.type == ZCFieldType.URL && toSet.contains("href")) {
                    // Only the first anchor's href is used. If there is no anchor, or it has no
                    // href, the result is "", so no listener is attached.
                    val linkElement = Jsoup.parse(toSet).select("a").first()
                    val linkNode: String = linkElement?.attr("href") ?: ""

                    if (linkNode.length > 0) {
                        formatterInfo.isLink = true
                        (view as TextView?)!!.setOnClickListener { v -> ZCViewUtil.loadUrl(actionHandler, linkNode) }
                    }
                }
            } else {
                // The value is still encrypted here, so no per-type links are added. Only
                // LinkMovementMethod is set, so that clickable spans in the text respond to taps.
                val textView = view as TextView
                if (textView.movementMethod == null || textView.movementMethod !is LinkMovementMethod) {
                    textView.movementMethod = LinkMovementMethod.getInstance()
                }
                textView.linksClickable = true
            }
            (view as TextView).setLinkTextColor(ZCBaseUtil.getThemeColor(context))
        }
    }
    override fun applyFormattedText(view: View?, formattedText: SpannableStringBuilder, record: ZCRecord, zcRecValue: ZCRecordValue, zcCell: ZCCell?, formatterInfo: FormatterInfo, fieldSpecificInfo: FieldSpecificInfo?) {
        if (view is TextView) {
            // The decrypt-on-click span is added when the field allows it and the value is not
            // known to be decrypted, meaning there is no info or the encryption info is not yet
            // decrypted. This branch takes priority over the formula branch below.
            if(zcRecValue.field.isShowDecryptedValueOnClick && (fieldSpecificInfo==null||(fieldSpecificInfo is EncryptedFieldInfo && !fieldSpecificInfo.isDecryptedValue)))
            {
                // The span covers the whole text, from 0 to its length. Because it is exclusive at
                // both ends, text added later at either end is not covered.
                formattedText.setSpan(
                    EncryptedFieldValueSpan(
                        context,
                        baseReport,
                        zcRecValue.field,
                        record,
                        view as TextView,
                        true, actionHandler
                    ),
                        0,
                    formattedText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
            else if (ZCFieldType.FORMULA == zcRecValue.field.type) {
                // Formula values get URL spans, underlined when isUnderLine is set, in the URL
                // link colour.
                ZCViewUtil.setURLSpansForField(actionHandler, view as TextView?, formattedText, zcRecValue.isUnderLine, ZCViewUtil.getURLLinkColor(context))
            }

        }
    }

    override fun setViewPropertiesForField(view: View?, spannableStringBuilder:SpannableStringBuilder, recordValue: ZCRecordValue, formatterInfo: FormatterInfo) {
        // Detail view applies no extra properties here
    }

    override fun constructLoadImageViewInfo(imageName: String, im: View, recordId: String, recordVal: ZCRecordValue, pv: View?, videoLayout: LinearLayout?, err: ImageView?, ldh: ZCBaseUtil.MCImageDownloaderTaskHolder?, dpi: DataPositionInfo?, requiredImageSize: String): LoadImageUIActionInfo {
        // All arguments are passed through unchanged, with a final true flag added for every image
        // in this view.
        return LoadImageUIActionInfo(imageName, im, recordId, recordVal, pv, videoLayout, err, ldh, dpi, requiredImageSize, true)
    }
    /**
     * Image preview is always enabled for the detail view.
     */
    override fun isImagePreviewSupported(): Boolean {
        return true
    }

    /**
     * Every image request from this builder asks for the same fixed size string.
     */
    override val imageDownloadSize: String
        get() = "1310"

    /**
     * Returns the helper given to the constructor, so in this class the result is never null even
     * though the type allows it.
     */
    override fun getLayoutBuilderHelper(): LayoutBuilderHelper? = layoutBuilderHelper
}
