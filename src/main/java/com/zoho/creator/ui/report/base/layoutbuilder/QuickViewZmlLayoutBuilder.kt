/*
 * Builds the quick-view form of a record's layout by overriding hooks of AbstractZmlLayoutBuilder.
 * For linked-lookup and subform values it rewrites each entry's HTML so that embedded images
 * become short text links, then joins the entries with the field's choice delimiter and marks the
 * result for HTML decoding. Address fields that pass the clickable check get a span that opens the
 * location in a map. Image downloads are sized from the view's layout params with a 710 cap, and
 * images inside rich text are limited to 200. The detail-view hooks are empty or return null or
 * false.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomClickableSpan
import com.zoho.creator.ui.base.GlideImageGetter
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

class QuickViewZmlLayoutBuilder(context: Context,baseReport:ZCReport,actionHandler:ReportActionHandler,recordItemLayoutBuilder: RecordItemLayoutBuilder) : AbstractZmlLayoutBuilder(context,baseReport,actionHandler,recordItemLayoutBuilder){

    /**
     * Passed as the size limit when getOptimalImageResolution works out a resolution from the
     * view's layout params.
     */
    override val imageDownloadSize: String = "710"

    /**
     * A non-null key limits the output to the subform entry with that key, and a null key includes
     * every entry.
     */
    override fun getModifiedTextPropertyForField(toSet: String, recordValue: ZCRecordValue, formatterInfo: FormatterInfo, key:String?): String {
        // Values of other field types pass through unchanged, and formatterInfo is not touched.
        if (!recordValue.field.isLinkedLookup && recordValue.field.type != ZCFieldType.SUB_FORM) {
            return toSet
        }
        val builder = StringBuilder()
        for ((entryKey, value) in recordValue.subformEntriesKeyValueList) {
            if (key == null || entryKey == key) {
                // Each entry is parsed as HTML after its image URLs are rewritten, and pretty
                // printing is off so that the markup comes back without added whitespace.
                val document: Document = Jsoup.parse(JSONParserKt.replaceURLForCreatorImage(value))
                document.outputSettings(Document.OutputSettings().prettyPrint(false))
                val elements: Elements = document.select("img")
                // Renaming every img tag to a turns each image into a link in place, which keeps
                // its position in the surrounding text.
                elements.tagName("a")
                for (element: Element in elements) {
                    val imageSrc = element.attr("src")
                    var linkName: String? = element.attr("alt")

                    if (ZOHOCreator.isCreatorExportUrl(imageSrc) || ZOHOCreator.isCreatorLiveUrl(imageSrc)) {
                        // Keeps only the query part for the file-name lookup: "x/y?name=a" gives
                        // index 3, so the query starts at 4. With no "?" or a trailing "?" the
                        // start falls back to 0 and the whole URL is passed.
                        var queryStart = imageSrc.indexOf("?", 0, false)
                        queryStart = if (queryStart == -1 || queryStart == imageSrc.length - 1) 0 else queryStart + 1
                        val urlQueryPart = imageSrc.substring(queryStart)
                        linkName = ZCBaseUtil.getFileNameFromCreatorUrl(urlQueryPart, "")
                        element.attr("href", imageSrc)
                    } else if (imageSrc.startsWith("/")) {
                        // A relative path uses its last segment as the link text, so
                        // "/files/pic.png" gives "pic.png", and the href is prefixed with the
                        // server URL.
                        val pathSegments: Array<String> = imageSrc.split(Regex("/")).toTypedArray()
                        linkName = pathSegments.get(pathSegments.size - 1)
                        element.attr("href", ZCURL.getCreatorServerURL() + imageSrc)
                    } else {
                        element.attr("href", imageSrc)
                    }


                    // The link text is cut to 16 characters with an ellipsis at the end, and the
                    // raw src is used when no name was found.
                    if (linkName != null && linkName.length > 0) {
                        element.text(ZCBaseUtilKt.ellipsize(linkName, 16, TextUtils.TruncateAt.END))
                    } else {
                        element.text(ZCBaseUtilKt.ellipsize(imageSrc, 16, TextUtils.TruncateAt.END))
                    }
                }
                // The src attributes are removed only after the loop, because the loop still reads
                // them.
                elements.removeAttr("border")
                elements.removeAttr("src")
                // The delimiter goes only between entries, never before the first. A newline
                // becomes <br/> because the output is HTML.
                if (builder.length > 0) {
                    val choiceDelimeter = recordValue.field.choiceDelimiter
                    if ("\n" == choiceDelimeter) {
                        builder.append("<br/>")
                    } else if(", " == choiceDelimeter) {
                        builder.append(", ")
                    }else{
                        builder.append(choiceDelimeter)
                    }
                }
                builder.append(document.body().html())
                // Tells the formatter that the returned string is HTML to decode rather than plain
                // text.
                formatterInfo.isDecodeData = true
            }
        }
        return builder.toString()
    }

    override fun modifyImageGetter(glideImageGetter: GlideImageGetter) {
        // Caps the size of images that GlideImageGetter loads inside rich text.
        glideImageGetter.setMaxSize(200)
    }

    override fun setViewPropertiesForField(view: View?, spannableStringBuilder: SpannableStringBuilder, recordValue: ZCRecordValue, formatterInfo: FormatterInfo) {
        // Only address fields that pass the clickable check get a span, and every other value is
        // left as it is.
        if(recordValue.field.type == ZCFieldType.ADDRESS && checkAddressFieldIsClickable(recordValue)) {
            formatterInfo.isLink = true
            val spanColor: Int
            // The record's own text colour wins unless the field shows its decrypted value on
            // click, in which case the formatter's link colour is used.
            if (recordValue.isTextColorApplied && !recordValue.field.isShowDecryptedValueOnClick) {
                spanColor = if (recordValue.isTextColorApplied) {
                    recordValue.textColor
                } else {
                    ZCBaseUtil.getThemeColor(context)
                }
            } else {
                spanColor = formatterInfo.linkColor
            }

            val textView: TextView? = view as? TextView
            var isUnderLine = false;
            val paint = if (textView != null) textView.paint else null
            // The text is underlined if the TextView's paint already underlines or the record
            // value asks for underlining.
            if (paint != null && paint.isUnderlineText) {
                isUnderLine = true
            }
            if (recordValue.isUnderLine) {
                isUnderLine = true
            }

            // The span covers the whole text, so a tap anywhere on the address opens it with the
            // record's latitude, longitude and display value.
            spannableStringBuilder.setSpan(
                CustomClickableSpan(
                    spanColor,
                    isUnderLine,
                    object : CustomClickableSpan.SpanClickListener {
                        override fun onSpanClicked(view: View) {
                            try {
                                ZCViewUtil.openAddressInGoogleMap(
                                    context,
                                    "" + recordValue.latitude,
                                    "" + recordValue.longitude,
                                    recordValue.displayValue
                                )
                            } catch (e: ZCException) {
                            }

                        }
                    }),
                0, spannableStringBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    /**
     * When the view has layout params, the resolution comes from their width and height with
     * imageDownloadSize as the limit, otherwise the base class decides.
     */
    override fun getOptimalImageResolution(imageView: View): String {
        val layoutParams: ViewGroup.LayoutParams? = imageView.getLayoutParams()
        if (layoutParams != null) {
            return ZCBaseUtilKt.getOptimalImageResolution(layoutParams.width, layoutParams.height, imageDownloadSize)

        } else return super.getOptimalImageResolution(imageView)
    }


    /**
     * Quick view supplies no layout helper.
     */
    override fun getLayoutBuilderHelper(): LayoutBuilderHelper? {
        return null
    }

    override fun onSetRecordValuesForField(childView: View, dataBlock: ZCDatablock?, record: ZCRecord, recordValue: ZCRecordValue) {
        // Not needed for quick view
    }

    override fun applyFormattedText(view: View?, formattedText: SpannableStringBuilder, record: ZCRecord, zcRecValue: ZCRecordValue, zcCell: ZCCell?, formatterInfo: FormatterInfo, fieldSpecificInfo: FieldSpecificInfo?) {
        // Not needed for quick view
    }

    override fun setViewPropertiesForFieldView(view: View?, toSet: String, recordValue: ZCRecordValue, formatterInfo: FormatterInfo, fieldSpecificInfo: FieldSpecificInfo?) {
        // Not needed for quick view
    }

    override fun handleSetRecordValuesForField(rootLayout: View, childView: View, dataBlock: ZCDatablock?, record: ZCRecord, recordValue: ZCRecordValue): Boolean{
        // Not needed for quick view
        return false;
    }

    companion object {
        private val LOG_TAG = "Quick View Builder"
    }
}
