/*
 * Fills record item layouts built from ZML with the values of one ZCRecord. getRecordItemLayout
 * gets the item view from the RecordItemLayoutBuilder and, when its root carries a
 * field-names-list tag, caches on that root a map from each field reference name to the descendant
 * view tagged with it. setRecordValuesForViews reads that map without a null check, so the caching
 * must run on the same view first. For each mapped view it either expands the view's ${field}
 * template into styled text, or, for image-like containers, binds an image through one of several
 * routes: subclass handling, an AR thumbnail, a memory-cached bitmap, a direct Glide load, a
 * LOAD_IMAGE action or placeholder drawables. The inherited isClickableText flag is reset for each
 * view and decides whether the final text gets link handling.
 */
package com.zoho.creator.ui.report.base.layoutbuilder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.request.target.Target
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.BackgroundImageTarget
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.common.android.OriginalSpannableTextFactory
import com.zoho.creator.ui.base.fileutil.DataPositionInfo
import com.zoho.creator.ui.base.fileutil.ListDataPositionInfo
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.image.ReportInMemoryCacheUtil
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.ReportUIActionType
import com.zoho.creator.ui.report.base.model.uiactions.LoadImageUIActionInfo
import com.zoho.creator.ui.report.base.quickview.RecordItemLayoutBuilder
import com.zoho.creator.zml.android.ui.ZMLElementLayout
import com.zoho.creator.zml.android.util.CustomBitmapDrawable
import com.zoho.creator.zml.android.util.CustomTextView
import com.zoho.creator.zml.android.util.ZMLUtil

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Subclasses decide through handleSetRecordValuesForField whether they bind an image field
 * themselves. They can also override the image resolution, how load info is built and whether
 * image preview is supported.
 */
abstract class AbstractZmlLayoutBuilder(context: Context, baseReport: ZCReport, actionHandler: ReportActionHandler, private val recordItemLayoutBuilder: RecordItemLayoutBuilder) : AbstractLayoutBuilder(context, baseReport, actionHandler) {

    /**
     * Builds the view-holder map once per root. The field-names-list tag is split on
     * "--zmlparser--", and each name is looked up with findViewWithTag. For example,
     * "Name--zmlparser--Photo" gives the keys Name and Photo. A name with no matching view is
     * stored with a null value, and setRecordValuesForViews skips it. LinkedHashMap keeps the
     * tag's order, so views are later filled in that order. The cast throws if the tag is not a
     * String.
     */
    private fun createHashMapIfRequired(nextChild: View) {
        // An existing map is reused, so calling this again on the same view does not repeat the
        // tree search.
        if(nextChild.getTag(R.id.view_holder_map_tag) == null) {
            val fieldsHashMap = LinkedHashMap<String, View?>()
            val fieldTag = nextChild.getTag(R.id.field_names_list_tag) as String
            val keys = fieldTag.split("--zmlparser--").toTypedArray()
            val fieldsList = listOf(*keys)
            val countofFields = fieldsList.count()
            for(i in 0 until countofFields) {
                val fieldRefName = fieldsList[i]
                val fieldView = nextChild.findViewWithTag<View>(fieldRefName)
                fieldsHashMap[fieldRefName] = fieldView
            }
            nextChild.setTag(R.id.view_holder_map_tag, fieldsHashMap)
        }
    }

    /**
     * Reads only the first placeholder, taking the text between the first "${" and the first "}".
     * For example, "${Name} (${Age})" gives "Name". In setRecordValuesForViews the caller only
     * reaches this when the tag starts with "${", so startIndex is 0 there.
     */
    protected fun getRecordValueFromFieldNameTag(fieldNamesTag: String, zcRecord: ZCRecord): ZCRecordValue? {
        val startIndex = fieldNamesTag.indexOf("\${")
        val endIndex = fieldNamesTag.indexOf("}")
        val fieldName = fieldNamesTag.substring(startIndex + 2, endIndex)
        return getRecordValueFromFieldName(fieldName, zcRecord)
    }

    /**
     * Open base type for extra per-field information; EncryptedFieldInfo extends it.
     */
    open class FieldSpecificInfo

    /**
     * Call this before setRecordValuesForViews on the returned view, since that method casts the
     * view-holder map tag and expects it to be present.
     */
    fun getRecordItemLayout(): View {
        val view = recordItemLayoutBuilder.getItemLayout()
        buildViews(view)
        return view
    }

    /**
     * Only a ViewGroup whose field-names-list tag is set gets a map. Any other view is left alone
     * and is ignored later by setRecordValuesForViews.
     */
    private fun buildViews(nextChild: View) {
        if (nextChild is ViewGroup) {
            val fieldNameTag = nextChild.getTag(R.id.field_names_list_tag)
            if (fieldNameTag != null) {
                createHashMapIfRequired(nextChild)
            }
        }
    }

    /**
     * Binds one record into a view prepared by getRecordItemLayout. dataBlock is passed on for
     * subform and lookup rendering and image binding, and dataBlockReport is used only to build
     * the related-report download holder.
     */
    fun setRecordValuesForViews(nextChild: View, zcRecord: ZCRecord, dataBlock: ZCDatablock?, dataBlockReport: ZCReport?) {
        if(nextChild is ViewGroup) {
            val fieldNameTag = nextChild.getTag(R.id.field_names_list_tag)
            if(fieldNameTag != null) {
                // Casting to HashMap works because the stored map is a LinkedHashMap, a subclass
                // of HashMap, so iteration keeps the tag order.
                val fieldsHashMap = nextChild.getTag(R.id.view_holder_map_tag) as HashMap<String, View?>
                for ((_, view) in fieldsHashMap) {
                    if (view == null) {
                        continue
                    }
                    // The template mixes literal text with ${field} placeholders, for example
                    // "Qty: ${Quantity} pcs".
                    val fieldNamesTag = view.getTag(R.id.field_names_tag) as String
                    val formatTextView = SpannableStringBuilder("")
                    // Reset for each view so that clickability does not carry over from the
                    // previous view. Once any placeholder in this template sets it to true, it
                    // stays true for the rest of the template.
                    isClickableText = false
                    var fromIndex = 0
                    // Scans placeholders from left to right, with fromIndex just past the previous
                    // "}". Text between placeholders becomes formatText. The scan stops at the
                    // first "${" that has no closing "}". Literal text after the last placeholder
                    // is never appended.
                    while (true) {
                        val nextFieldNameStartIndex = fieldNamesTag.indexOf("\${", fromIndex)
                        if (nextFieldNameStartIndex == -1) {
                            break
                        } else {
                            val nextFieldNameEndIndex = fieldNamesTag.indexOf('}', nextFieldNameStartIndex)
                            if (nextFieldNameEndIndex == -1) {
                                break
                            }
                            // For example, "${Quantity}" gives the field name "Quantity".
                            val fieldName = fieldNamesTag.substring(nextFieldNameStartIndex + 2, nextFieldNameEndIndex)
                            val recordValue = getRecordValueFromFieldName(fieldName, zcRecord)
                            var result: SpannableStringBuilder? = null
                            if (recordValue != null &&
                                (recordValue.field.type == ZCFieldType.SUB_FORM || recordValue.field.isLinkedLookup)
                            ) {
                                // Subform and linked lookup values are rendered by ZCReportUIUtil,
                                // which gets the view and the action handler. They make the text
                                // clickable only when linked and when the report is not showing
                                // its offline view.
                                if (((recordValue.field.isLinkedSubform) || (recordValue.field.isLinkedLookup)) && !baseReport.isShowingOfflineView()) {
                                    isClickableText = true
                                }
                                result = ZCReportUIUtil.setPropertyForSubFormAndLookUp(
                                    context, baseReport, view, recordValue, zcRecord, actionHandler, dataBlock,
                                    this
                                )
                            } else {
                                if (recordValue != null) {
                                    // The address and phone checks run only while the flag is
                                    // still false. Their result can set it, but they never turn a
                                    // true flag back to false.
                                    if (!(isClickableText)) {
                                        when (recordValue.field.type) {
                                            ZCFieldType.ADDRESS -> {
                                                isClickableText = checkAddressFieldIsClickable(recordValue)
                                            }
                                            ZCFieldType.PHONE_NUMBER -> {
                                                isClickableText = checkPhoneFieldIsClickable(recordValue)
                                            }
                                            else -> {}
                                        }
                                    }
                                    result = setTextProperty(zcRecord, recordValue, null, view, null)
                                }
                            }
                            // The literal text before a placeholder is added only when that
                            // placeholder produced text. If nothing has been built yet for this
                            // view, the prefix is kept only when the previous item view shows
                            // text. When that view is empty, the one before it is checked through
                            // previous_item_tag. For example, with ", ${City}" and a previous view
                            // showing "Paris", the ", " is kept, but an empty previous view drops
                            // it.
                            val formatText = fieldNamesTag.substring(fromIndex, nextFieldNameStartIndex)
                            if (result != null && result.isNotEmpty() && formatText.isNotEmpty()) {
                                if (formatTextView.isNotEmpty()) {
                                    formatTextView.append(formatText)
                                } else {
                                    var textView = view.getTag(R.id.previous_item_tag) as? TextView
                                    if (textView != null && (textView.text == null || textView.text.isEmpty())) {
                                        textView = textView.getTag(R.id.previous_item_tag) as? TextView
                                    }
                                    if (textView != null && (textView.text != null && textView.text.isNotEmpty())) {
                                        formatTextView.append(formatText)
                                    }
                                }
                            }
                            if (result != null && result.isNotEmpty()) {
                                formatTextView.append(result)
                            }
                            // The next search starts just after this placeholder's closing brace.
                            fromIndex = nextFieldNameEndIndex + 1
                        }
                    }
                    // Composed text is shown only on a CustomTextView. Empty output, or any other
                    // view type, falls through to the branch below.
                    if (formatTextView.isNotEmpty() && view is CustomTextView) {
                        // Surrounding whitespace is trimmed first, then each zero-width space is
                        // swapped for a normal space. Because of that order, a zero-width space at
                        // either end becomes a space that stays.
                        val formattedTextWithSpaceSign = SpannableStringBuilder(formatTextView.trim())
                        var zeroWidthSpaceIndex = formattedTextWithSpaceSign.indexOf('\u200B')
                        while (zeroWidthSpaceIndex != -1) {
                            formattedTextWithSpaceSign.replace(zeroWidthSpaceIndex, zeroWidthSpaceIndex + 1, " ")
                            zeroWidthSpaceIndex = formattedTextWithSpaceSign.indexOf('\u200B', zeroWidthSpaceIndex + 1)
                        }
                        // Clickable text becomes selectable and gets LinkMovementMethod, so link
                        // spans in the text respond to taps.
                        if (isClickableText) {
                            (view as CustomTextView).setText(formattedTextWithSpaceSign, TextView.BufferType.SPANNABLE)
                            view.setTextIsSelectable(true)
                            view.movementMethod = LinkMovementMethod.getInstance()
                            view.setLinksClickable(true)
                            view.isFocusable = true
                        } else {
                            (view as CustomTextView).setSpannableFactory(OriginalSpannableTextFactory())
                            view.setText(formattedTextWithSpaceSign, TextView.BufferType.SPANNABLE)
                        }
                    } else {
                        // Views that are not ImageView, ZMLElementLayout, FrameLayout or
                        // LinearLayout, and any view whose template does not begin with a
                        // placeholder, get the plain value from getValueToSetFromRecordValue. Only
                        // a TextView displays it, and the loop then moves to the next view.
                        if ((view !is ImageView && view !is ZMLElementLayout && view !is FrameLayout && view !is LinearLayout)
                            || !fieldNamesTag.startsWith("\${")
                        ) {
                            val valueToSet = getValueToSetFromRecordValue(fieldNamesTag, zcRecord, view)
                            when (view) {
                                is TextView -> {
                                    view.text = valueToSet
                                    view.setLinkTextColor(ZCViewUtil.getLinkColor(context))
                                }
                                else -> {}
                            }
                            continue
                        }
                        // The first placeholder names the image field. A missing record value
                        // skips this view.
                        val recordValue = getRecordValueFromFieldNameTag(fieldNamesTag, zcRecord)
                            ?: continue
                        var imageDownloaderTaskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder? = null
                        // The subclass gets the first chance. Returning true means it handled the
                        // view and none of the default image logic runs.
                        if (!handleSetRecordValuesForField(nextChild, view, dataBlock, zcRecord, recordValue)) {
                            if (recordValue.field.type == ZCFieldType.AR_FIELD) {
                                loadThumbnailForARField(view, dataBlock, zcRecord, recordValue)
                            } else {
                                // Only the first entry of a ", "-separated display value is used,
                                // for example "a.png, b.png" gives "a.png". A null value becomes
                                // "".
                                var value: String? = recordValue.displayValue
                                value = if(value == null) {
                                    ""
                                } else {
                                    value.split(", ")[0]
                                }
                                // A FrameLayout's first child is cast to ImageView and throws if
                                // it is not one. LinearLayout and ZMLElementLayout leave
                                // targetView null and get background drawables instead of images.
                                var targetView: ImageView? = null
                                when (view) {
                                    is FrameLayout -> {
                                        targetView = view.getChildAt(0) as ImageView
                                    }
                                    is ImageView -> {
                                        targetView = view
                                    }
                                }
                                // The same resolution is used for the cache lookup and the load
                                // request, so cached bitmaps match the size that gets loaded.
                                val optimalImageResolution = getOptimalImageResolution(targetView ?: view)

                                // The cache key comes from the field name and the chosen value,
                                // looked up at that resolution.
                                val bitmap = ReportInMemoryCacheUtil.getBitmapFromMemCache(
                                    StorageUtil.getCacheKey(recordValue.field.fieldName, value), optimalImageResolution
                                )
                                if (bitmap != null) {
                                    ZCReportUIUtil.setImageToBitmap(
                                        context, targetView ?: view, bitmap, dataBlock, zcRecord, recordValue,
                                        value, ListDataPositionInfo.FIRST, actionHandler, isImagePreviewSupported()
                                    )
                                } else {
                                    if (view is LinearLayout || view is ZMLElementLayout || targetView != null) {
                                        // A non-empty value starts an image load. An empty one
                                        // shows placeholders below.
                                        if (value.isNotEmpty() && recordValue.displayValue != null) {
                                            // Image views tagged with customscreen_view_tag load
                                            // the URL-decoded value directly with Glide, skipping
                                            // the memory cache and the LOAD_IMAGE action. If
                                            // decoding throws, the raw value is used.
                                            if (targetView != null && targetView.getTag(R.id.customscreen_view_tag) != null) {
                                                var decodedUrl: String = value
                                                try {
                                                    decodedUrl = URLDecoder.decode(value, "UTF-8")
                                                    // The token goes only to the Creator servers' own urls.
                                                    if (decodedUrl.contains("\${authtoken}") && ZOHOCreator.isSameAuthorizedDomainUrl(decodedUrl)) {
                                                        decodedUrl = decodedUrl.replace("\${authtoken}", ZOHOCreator.getZohoUser(true)!!.authToken!!)
                                                    }
                                                } catch (e: UnsupportedEncodingException) {
                                                    Log.e(LOG_TAG, e.toString())
                                                } catch (e: ZCException) {
                                                    Log.e(LOG_TAG, e.toString())
                                                }
                                                ZCBaseUtilKt.getGlideRequestManager(context).load(decodedUrl).into(targetView)
                                                // Skips the rest of the handling for this view and
                                                // moves on to the next one.
                                                continue
                                            }
                                            // Block type 2 marks a related report datablock
                                            if (dataBlock != null && dataBlockReport != null && dataBlock.blockType == 2 && dataBlockReport is ZCRelatedReport) {
                                                // The holder carries the related block's view ID,
                                                // the block itself, "<baseFormLinkName>.<fieldName>"
                                                // and the parent record ID. It travels with the load
                                                // request.
                                                imageDownloaderTaskHolder = ZCBaseUtil.MCImageDownloaderTaskHolder()
                                                imageDownloaderTaskHolder.viewIDOfRelatedDataBlock = dataBlock.viewID
                                                imageDownloaderTaskHolder.datablock = dataBlock
                                                imageDownloaderTaskHolder.imageFieldNameInRelatedDatablock = dataBlockReport.getBaseFormLinkName() + "." + recordValue.field.fieldName
                                                imageDownloaderTaskHolder.baseRecordId = dataBlockReport.parentRecordId
                                            }
                                            // The load is handed to actionHandler as LOAD_IMAGE at
                                            // position FIRST, with no progress bar, video layout
                                            // or error icon.
                                            val loadImageViewAction: ReportUIActionType = ReportUIAction.LOAD_IMAGE
                                            val loadImageUIActionInfo: LoadImageUIActionInfo = if (targetView != null) {
                                                constructLoadImageViewInfo(
                                                    value, targetView, zcRecord.recordId,
                                                    recordValue, null, null, null, imageDownloaderTaskHolder,
                                                    ListDataPositionInfo.FIRST, optimalImageResolution
                                                )
                                            } else {
                                                constructLoadImageViewInfo(
                                                    value, view, zcRecord.recordId,
                                                    recordValue, null, null, null, imageDownloaderTaskHolder,
                                                    ListDataPositionInfo.FIRST, optimalImageResolution
                                                )
                                            }
                                            actionHandler.executeAction(loadImageViewAction, loadImageUIActionInfo)
                                        } else if (targetView != null) {
                                            // Empty value on an image view. A barcode that is not
                                            // yet generated shows a QR or barcode placeholder. A
                                            // barcode that is generated, or has no entries, clears
                                            // the image. Any other field shows the generic image
                                            // placeholder.
                                            if (recordValue.field.type == ZCFieldType.BARCODE) {
                                                if (recordValue.barCodesList.isNotEmpty() && recordValue.getBarcodeValue(0).isYetToGenerate) {
                                                    val barCodeType = recordValue.field.barCodeType
                                                    // Barcode type 5 uses the QR code placeholder
                                                    if (barCodeType == 5) {
                                                        targetView.setImageDrawable(
                                                            ContextCompat.getDrawable(
                                                                context,
                                                                R.drawable.qrcode_placeholder_png
                                                            )
                                                        )
                                                    } else {
                                                        // FIT_CENTER is set only for the non-QR barcode
                                                        // placeholder; the QR placeholder keeps the view's
                                                        // current scale type.
                                                        targetView.scaleType = ImageView.ScaleType.FIT_CENTER
                                                        targetView.setImageDrawable(
                                                            ContextCompat.getDrawable(
                                                                context,
                                                                R.drawable.barcode_placeholder_png
                                                            )
                                                        )
                                                    }
                                                } else {
                                                    targetView.setImageDrawable(null)
                                                }
                                            } else {
                                                targetView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_imageplaceholder))
                                            }
                                        } else {
                                            // Same placeholder choice as above, but applied as the
                                            // background of a LinearLayout or ZMLElementLayout.
                                            var imagePlaceHolderDrawable: Drawable?
                                            if (recordValue.field.type == ZCFieldType.BARCODE) {
                                                if (recordValue.barCodesList.isNotEmpty() && recordValue.getBarcodeValue(0).isYetToGenerate) {
                                                    val barCodeType = recordValue.field.barCodeType
                                                    imagePlaceHolderDrawable = if (barCodeType == 5) {
                                                        ContextCompat.getDrawable(context, R.drawable.qrcode_placeholder_png)
                                                    } else {
                                                        ContextCompat.getDrawable(context, R.drawable.barcode_placeholder_png)
                                                    }
                                                } else {
                                                    imagePlaceHolderDrawable = null
                                                }
                                            } else {
                                                imagePlaceHolderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_imageplaceholder)
                                            }
                                            // A bitmap placeholder is passed through ZMLUtil to
                                            // get a background fitted to the layout, and the raw
                                            // drawable is used if that returns null. For barcodes,
                                            // a CustomBitmapDrawable result also gets scaleType
                                            // 100.
                                            if (imagePlaceHolderDrawable is BitmapDrawable) {
                                                val drawable = ZMLUtil.getBackgroundDrawableForColoumnElementLayout(
                                                    view, (imagePlaceHolderDrawable as BitmapDrawable).bitmap
                                                )
                                                val backgroundDrawable = drawable ?: imagePlaceHolderDrawable
                                                if (recordValue.field.type == ZCFieldType.BARCODE) {
                                                    (backgroundDrawable as? CustomBitmapDrawable)?.scaleType = 100
                                                }
                                                view.background = backgroundDrawable
                                            } else {
                                                // A non-bitmap drawable is set as it is. A null
                                                // drawable, for a barcode that is not pending,
                                                // clears the background.
                                                view.setBackground(imagePlaceHolderDrawable)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the display value is non-empty, link-to-map is enabled, and both
     * latitude and longitude pass ZCBaseUtil.isValidCoordinate.
     */
    fun checkAddressFieldIsClickable(recordValue: ZCRecordValue): Boolean {
        var isClickableText = false
        val displayValue  = recordValue.displayValue
        if (!(displayValue.isNullOrEmpty()) && (recordValue.field.isLinkToMapEnabled) &&
                ZCBaseUtil.isValidCoordinate(recordValue.latitude) && ZCBaseUtil.isValidCoordinate(recordValue.longitude)
        ) {
            isClickableText = true
        }
        return isClickableText
    }

    /**
     * Returns true when the display value is non-empty and contains "<a href=", meaning it already
     * holds HTML anchor markup.
     */
    private fun checkPhoneFieldIsClickable(recordValue: ZCRecordValue): Boolean {
        var isClickableText = false
        val displayValue  = recordValue.displayValue
        if (!(displayValue.isNullOrEmpty()) && displayValue.contains("<a href=")
        ) {
            isClickableText = true
        }
        return isClickableText
    }

    /**
     * The default ignores the view and returns imageDownloadSize. Subclasses can choose a size per
     * view; the result feeds both the cache key lookup and the LOAD_IMAGE request.
     */
    protected open fun getOptimalImageResolution(imageView: View): String {
        return imageDownloadSize
    }

    /**
     * Loads the first AR model's thumbnail URL. With no model, an empty URL is requested, and
     * ic_imageplaceholder is set as the error drawable. The BackgroundImageTarget is stored on the
     * view under image_custom_target, so later binds of the same view reuse it. It loads at
     * original size into the view's background.
     */
    private fun loadThumbnailForARField(
        childView: View,
        datablock: ZCDatablock?,
        record: ZCRecord,
        recordValue: ZCRecordValue
    ) {
        if (ZCFieldType.AR_FIELD == recordValue.field.type) {
            val arModel = recordValue.arModels?.getOrNull(0)
            val glideUrl = if (arModel != null) {
                val downloadUrl = ZOHOCreatorReportUtil.getARModelThumbnailDownloadUrl(
                    baseReport, record.recordId, recordValue.field, arModel
                )
                ZCBaseUtilKt.getGlideUrl(downloadUrl)
            } else {
                ZCBaseUtilKt.getGlideUrl("", null)
            }
            val imageTarget = (childView.getTag(R.id.image_custom_target)
                as? BackgroundImageTarget) ?: run {
                val target = BackgroundImageTarget(childView, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                childView.setTag(R.id.image_custom_target, target)
                target
            }
            ZCBaseUtilKt.getGlideRequestManager(context)
                .load(glideUrl)
                .error(R.drawable.ic_imageplaceholder)
                .into(imageTarget)
        }
    }

    /**
     * Builds the payload for the LOAD_IMAGE action from its arguments; subclasses can override it
     * to return a different LoadImageUIActionInfo.
     */
    protected open fun constructLoadImageViewInfo(
        imageName: String,
        imageView: View,
        recordId: String,
        recordValue: ZCRecordValue,
        progressBarLayout: View?,
        videoFieldLayout: LinearLayout?,
        errorIconView: ImageView?,
        mcImageDownloaderTaskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder?,
        imgPos: DataPositionInfo?,
        size: String
    ): LoadImageUIActionInfo {
        return LoadImageUIActionInfo(
            imageName, imageView, recordId, recordValue, progressBarLayout,
            videoFieldLayout, errorIconView, mcImageDownloaderTaskHolder, imgPos, size
        )
    }

    protected abstract fun onSetRecordValuesForField(childView: View, datablock: ZCDatablock?, record: ZCRecord, recordValue: ZCRecordValue)

    /**
     * Returns true when the subclass has bound this field itself, which skips the AR, cache, load
     * and placeholder handling in setRecordValuesForViews.
     */
    protected abstract fun handleSetRecordValuesForField(
        rootLayout: View, childView: View, datablock: ZCDatablock?, record: ZCRecord, recordValue: ZCRecordValue
    ): Boolean

    /**
     * Passed to setImageToBitmap when a cached bitmap is shown; false unless a subclass overrides
     * it.
     */
    protected open fun isImagePreviewSupported(): Boolean = false

    companion object {
        private const val LOG_TAG = "Abstract Layout Builder"
    }

    /**
     * Records whether an encrypted field's value has been decrypted; false until set.
     */
    class EncryptedFieldInfo : FieldSpecificInfo() {
        var isDecryptedValue: Boolean = false
    }

    /**
     * Text formatting options: link and email-span flags, link color and a decode flag. By default
     * all flags are false and the link color is black.
     */
    class FormatterInfo {
        var isLink = false
        var isEmailSpan = false
        var linkColor = Color.BLACK
        var isDecodeData = false
    }
}
