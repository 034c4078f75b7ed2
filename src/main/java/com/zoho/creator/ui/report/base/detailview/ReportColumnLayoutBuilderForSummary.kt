/*
 * Builds and fills the summary views that show a report record's media, file upload, multi-file,
 * multi-image, subform, formula, rich text and AR field values. Creating a view and binding a
 * record to it are separate steps: the factory methods build a view tree and store a holder under
 * R.id.holder_id, and the setRecordValues... entry points later read that holder back. Those entry
 * points reuse existing children by index, create the missing ones and hide the leftovers, so one
 * container can be rebound to another record. Images come from the in-memory cache or are
 * requested through the ReportActionHandler, while downloads, opening and saving go through
 * FileFieldClientHelper and the shared ZCViewUtil.downloaderRunningThreads set. Most styling
 * branches on whether newThemeConfig is present.
 */
package com.zoho.creator.ui.report.base.detailview

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.graphics.drawable.DrawableCompat

import com.zoho.creator.customviews.ZCCustomImageView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.recordvalue.model.FileValue
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.CustomClickableSpan
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.ImageDownloadUtil
import com.zoho.creator.ui.base.StorageUtil
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ValueAndIconPair
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtil.dp2px
import com.zoho.creator.ui.base.ZCBaseUtil.dp2pxFloat
import com.zoho.creator.ui.base.ZCBaseUtil.getRippleDrawable
import com.zoho.creator.ui.base.ZCBaseUtil.getThemeColor
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCBaseUtilKt.isDarkModeApplied
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.fileutil.DataPositionInfo
import com.zoho.creator.ui.base.fileutil.ListDataPositionInfo
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.report.base.ARFieldViewHolder
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.SummaryImageHolder
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.helper.FileFieldClientHelper
import com.zoho.creator.ui.report.base.image.ReportInMemoryCacheUtil
import com.zoho.creator.ui.report.base.layoutbuilder.AbstractLayoutBuilder
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.uiactions.LoadImageUIActionInfo
import com.zoho.creator.ui.report.base.model.uiactions.OpenARFieldViewer
import com.zoho.creator.ui.report.base.model.uiactions.OpenSummaryPreviewInfo
import com.zoho.creator.ui.report.base.utils.TruncationUtil

import java.util.regex.Pattern

import kotlinx.coroutines.runBlocking

import org.jsoup.Jsoup

/**
 * Holds the report, the layout builder and the action handler that every binding method reaches
 * into, so one instance can serve all summary fields of that report. subFormReportProperties is
 * passed into each file download request. layoutBuilderHelper is used for saving files to the
 * downloads media store.
 */
class ReportColumnLayoutBuilderForSummary(internal val context: Context,
                                          internal val baseReport: ZCReport,
                                          private var subFormReportProperties: SubFormReportProperties?,
                                          private val layoutBuilder: AbstractLayoutBuilder,
                                          internal val actionHandler: ReportActionHandler,
                                          internal val layoutBuilderHelper: LayoutBuilderHelper) {

    /**
     * Bound to the main looper, so any Runnable posted through it runs on the UI thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Public and mutable; its current value is handed to
     * ZCViewUtil.getFileUploadUrlForSubformImageValue for every subform entry when the WebView
     * HTML is built.
     */
    var imageHeight: Int = 100
    /**
     * Matches an img tag whose src attribute is followed by a double quote, allowing one optional
     * space on each side of the equals sign. For example, both <img class="a" src="x"> and <img
     * src = "x"> match. A single matching subform entry is enough to send the whole subform to the
     * native builder or the WebView path instead of the TextView path.
     */
    private val SUBFORM_WEB_VIEW_REGEX = Pattern.compile("<img [^>]*((src)( |)(=)( |)(\"))")
    /**
     * Used only when layoutBuilder.isNativeUIBuildForSubform is set and a subform entry contains
     * an image.
     */
    private val subformNativeViewBuilder = SubformNativeViewBuilder(context, layoutBuilder, baseReport)
    /**
     * Builds the download request, the download id and the local or cache file for every
     * single-file and multi-file item, and performs the open and download actions for them.
     */
    private val fileFieldClientHelper = FileFieldClientHelper(context, layoutBuilderHelper)

    /**
     * Read once at construction. Null means the old theme, and nearly every method here branches
     * on it to pick its layouts, colours and sizes.
     */
    private val newThemeConfig: ZCNewTheme? = context.getZCNewThemeConfig()

    /**
     * Builds the view tree for one value of an IMAGE, SIGNATURE, FILE_UPLOAD or BARCODE field, or
     * for one VIDEO or AUDIO value, and tags its root with the matching SummaryImageHolder. For
     * any other field type it returns null, and setRecordValuesForMediaField then skips that
     * value. For FILE_UPLOAD both an image tree and a file row are built up front, so the holder
     * can switch between them once the extension of the value is known.
     */
    private fun getViewForMediaFieldTypeWithHolder(zcFieldType: ZCFieldType): View? {
        val isNewTheme = newThemeConfig != null
        // Both ColorDrawables start from the card background colour, and SRC_OVER tinting lays a
        // translucent white on top of it. They are used only by the old theme in dark mode, with
        // the 15% one on the outer view and the 12% one behind the file icon.
        val fifteenPercentWhiteBg: Drawable = ColorDrawable(getColor(context, R.color.detail_view_card_bg_color))
        DrawableCompat.setTint(fifteenPercentWhiteBg, getColor(context, R.color.fifteen_percent_white))
        DrawableCompat.setTintMode(fifteenPercentWhiteBg, PorterDuff.Mode.SRC_OVER)

        val twelvePercentWhiteBg: Drawable = ColorDrawable(getColor(context, R.color.detail_view_card_bg_color))
        DrawableCompat.setTint(twelvePercentWhiteBg, getColor(context, R.color.twelve_percent_white))
        DrawableCompat.setTintMode(twelvePercentWhiteBg, PorterDuff.Mode.SRC_OVER)

        if (zcFieldType === ZCFieldType.IMAGE || zcFieldType === ZCFieldType.SIGNATURE || zcFieldType === ZCFieldType.FILE_UPLOAD || zcFieldType === ZCFieldType.BARCODE) {
            val container = FrameLayout(context)
            // In the new theme the progress container is centred and wraps its content, because it
            // sits over the image. In the old theme it is a full-width strip 72dp tall, with an
            // outline drawn only when dark mode is off.
            val layoutParams: ViewGroup.LayoutParams = if (isNewTheme) {
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
            } else {
                if (!isDarkModeApplied(context)) {
                    container.background = getDrawable(context, R.drawable.media_field_retry_outline_stroke)
                }
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(72, context))
            }
            container.layoutParams = layoutParams
            container.id = R.id.progressBarLayout
            val MEDIA_FIELD_RETRY_BTN_SIZE = dp2px(20, context)
            // Both sizes are 20dp, so the two theme branches below give the progress bar the same
            // size.
            val NEW_THEME_MEDIA_FIELD_RETRY_BTN_SIZE = dp2px(20, context)
            val progressBar = CustomProgressBar(context)

            val progressBarLayoutParams: FrameLayout.LayoutParams
            if (isNewTheme) {
                progressBarLayoutParams = FrameLayout.LayoutParams(NEW_THEME_MEDIA_FIELD_RETRY_BTN_SIZE, NEW_THEME_MEDIA_FIELD_RETRY_BTN_SIZE)
            } else {
                progressBarLayoutParams = FrameLayout.LayoutParams(MEDIA_FIELD_RETRY_BTN_SIZE, MEDIA_FIELD_RETRY_BTN_SIZE)
            }
            progressBarLayoutParams.gravity = Gravity.CENTER
            progressBar.layoutParams = progressBarLayoutParams
            container.addView(progressBar)

            val imageFieldContainer = FrameLayout(context)
            val imageContainerParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            imageFieldContainer.layoutParams = imageContainerParams
            imageFieldContainer.id = R.id.imageFieldContainer

            val contentLayout = FrameLayout(context)
            contentLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val imageView = ZCCustomImageView(context)
            val imageViewParams: FrameLayout.LayoutParams
            if (isNewTheme) {
                imageViewParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            } else {
                imageViewParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            imageView.layoutParams = imageViewParams
            imageView.adjustViewBounds = true
            // The image view stays hidden until a bitmap arrives in the old theme. The new theme
            // makes it visible straight away further down, so the tinted background shows while
            // the image loads.
            imageView.visibility = View.GONE
            imageView.id = R.id.image_view

            // The error icon starts hidden. It is passed to the image loader through
            // setImageValueToImageView, which gets the view a failed load can act on.
            val errorIconView = ZCCustomImageView(context, null)
            val errorIconViewParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(MEDIA_FIELD_RETRY_BTN_SIZE, MEDIA_FIELD_RETRY_BTN_SIZE)
            errorIconViewParams.gravity = Gravity.CENTER
            errorIconView.layoutParams = errorIconViewParams
            errorIconView.visibility = View.GONE
            errorIconView.setImageResource(R.drawable.new_theme_icon_no_image)
            errorIconView.id = R.id.error_icon_view

            val linearLayout = LinearLayout(context)
            linearLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearLayout.orientation = LinearLayout.VERTICAL

            val imgNameTextView = ZCCustomTextView(context, null)
            val imgNameLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            imgNameLayoutParams.topMargin = dp2px(4, context)
            imgNameTextView.layoutParams = imgNameLayoutParams
            imgNameTextView.id = R.id.image_name_text_view

            // The order of addView matters in a FrameLayout, because later children draw on top.
            // The image goes in first, then (in the new theme) the progress container, then the
            // error icon, so both of those overlay the image.
            contentLayout.addView(imageView)
            // In the new theme the progress container lives inside contentLayout and covers the
            // image. In the old theme it is added straight to imageFieldContainer ahead of the
            // vertical LinearLayout.
            if (isNewTheme) {
                val themeConfig = context.requireZCNewThemeConfig()
                imageView.background = getBackgroundForProgress(zcFieldType)
                if (zcFieldType == ZCFieldType.IMAGE || zcFieldType == ZCFieldType.FILE_UPLOAD || zcFieldType == ZCFieldType.BARCODE) {
                    imageView.foreground = getForeGroundDrawable(zcFieldType)
                }

                // The custom image view keeps a size aspect ratio of 0.5 and caps its height at
                // 100dp. Signatures use FIT_CENTER so the whole stroke stays visible, while other
                // images are cropped to fill the frame.
                imageView.maintainSizeAspectRatio = true
                imageView.sizeAspectRatio = 0.5f
                imageView.maxHeight = dp2px(100, context)
                imageView.visibility = View.VISIBLE
                imageView.scaleType = if (zcFieldType == ZCFieldType.SIGNATURE) {
                    ImageView.ScaleType.FIT_CENTER
                } else {
                    ImageView.ScaleType.CENTER_CROP
                }
                // clipToOutline makes the image follow the rounded outline of the GradientDrawable
                // background set above.
                imageView.clipToOutline = true

                imgNameTextView.setTextColor(themeConfig.neutralColor.text.extraBold)
                imgNameTextView.setTextStyleForNewTheme(themeConfig.typography.bodyExtraSmall.regular)

                progressBar.setProgressColor(themeConfig.primaryColor.border.default)
                container.layoutParams
                contentLayout.addView(container)
            } else {
                imageFieldContainer.addView(container)
            }
            contentLayout.addView(errorIconView)
            linearLayout.addView(contentLayout)
            linearLayout.addView(imgNameTextView)

            imageFieldContainer.addView(linearLayout)

            // A file upload value can turn out to be an image or any other file. Both the image
            // container and the inflated file row are therefore placed in one FrameLayout, and
            // FileUploadViewHolder shows one of them at bind time.
            if (zcFieldType === ZCFieldType.FILE_UPLOAD) {
                val containerLayout = FrameLayout(context)
                containerLayout.addView(imageFieldContainer)

                val view: View
                if (isNewTheme) {
                    view = LayoutInflater.from(context).inflate(R.layout.new_theme_summary_fileupload_audio, null)
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null)
                }
                val mediaContainerLayout = view.findViewById<LinearLayout>(R.id.file_upload_audio_video_container_layout)
                val fileIconContainer = view.findViewById<LinearLayout>(R.id.fileIcon_Container)
                // These are hard casts, so the inflated layouts must declare these ids as
                // ZCCustomTextView or inflation of this field throws.
                val showFileName = view.findViewById<View>(R.id.mediaFieldLine1) as ZCCustomTextView
                val moreOptionsView = view.findViewById<View>(R.id.more_options_button) as ZCCustomTextView


                // The background goes on different views per theme and mode: the icon box in the
                // new theme, the whole row plus the icon box in old-theme dark mode, and only the
                // outlined container in old-theme light mode.
                if (isNewTheme) {
                    fileIconContainer.background = getBackgroundForProgress(zcFieldType)
                } else {
                    if (isDarkModeApplied(context)) {
                        view.background = fifteenPercentWhiteBg
                        fileIconContainer.background = twelvePercentWhiteBg
                    } else {
                        mediaContainerLayout.background = getDrawable(context, R.drawable.media_field_outline_strok)
                    }
                }

                view.id = R.id.fileUploadFieldContainer
                if (isNewTheme) {
                    val themeConfig = context.requireZCNewThemeConfig()
                    val fileIconImg = view.findViewById<ZCCustomImageView>(R.id.fileIconImage)
                    fileIconImg.setImageResource(R.drawable.new_theme_download)
                    showFileName.includeFontPadding = false
                    showFileName.setTextColor(themeConfig.neutralColor.text.extraBold)
                    showFileName.setTextStyleForNewTheme(themeConfig.typography.bodySmall.regular)

                    moreOptionsView.setTextColor(themeConfig.primaryColor.border.default)

                    val progressBarDownloader = view.findViewById<CustomProgressBar>(R.id.progressBarDownloader)
                    progressBarDownloader.setProgressColor(themeConfig.primaryColor.border.default)
                } else {
                    val fileIconTextView = view.findViewById<ZCCustomTextView>(R.id.fileIcon)
                    fileIconTextView.setTextColor(getThemeColor(context))
                    showFileName.setTextColor(getThemeColor(context))
                    moreOptionsView.setTextColor(getThemeColor(context))
                }
                containerLayout.addView(view)
                // The holder is stored on the outer FrameLayout, which is the view
                // setRecordValuesForMediaField reads the tag from.
                containerLayout.setTag(R.id.holder_id, SummaryImageHolder.FileUploadViewHolder(containerLayout))
                return containerLayout
            } else {
                val mediaFieldViewHolder = SummaryImageHolder.ImageFieldViewHolder(imageFieldContainer)
                if (zcFieldType === ZCFieldType.SIGNATURE) {
                    // Signatures get a fixed colour filter with SRC_ATOP, which recolours the
                    // strokes and keeps the transparent pixels transparent.
                    mediaFieldViewHolder.imageView.setColorFilter(getColor(context, R.color.detail_view_signature_field_value_color), PorterDuff.Mode.SRC_ATOP)
                }
                imageFieldContainer.setTag(R.id.holder_id, mediaFieldViewHolder)
                return imageFieldContainer
            }
        } else if (zcFieldType === ZCFieldType.VIDEO || zcFieldType === ZCFieldType.AUDIO) {
            // Video and audio share the file row layout. Only the old theme swaps the icon glyph
            // per type; the new theme always shows the audio file image here.
            val layoutToInflate: View
            if (isNewTheme) {
                layoutToInflate = LayoutInflater.from(context).inflate(R.layout.new_theme_summary_fileupload_audio, null)
            } else {
                layoutToInflate = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null)
            }
            val containerLayout = layoutToInflate.findViewById<LinearLayout>(R.id.file_upload_audio_video_container_layout)
            val fileIconContainer = layoutToInflate.findViewById<LinearLayout>(R.id.fileIcon_Container)
            val showFileName = layoutToInflate.findViewById<View>(R.id.mediaFieldLine1) as ZCCustomTextView
            val moreOptionsView = layoutToInflate.findViewById<View>(R.id.more_options_button) as ZCCustomTextView

            if (isNewTheme) {
                fileIconContainer.background = getBackgroundForProgress(zcFieldType)
            } else {
                if (isDarkModeApplied(context)) {
                    layoutToInflate.background = fifteenPercentWhiteBg
                    fileIconContainer.background = twelvePercentWhiteBg
                } else {
                    containerLayout.background = getDrawable(context, R.drawable.media_field_outline_strok)
                }
            }

            if (isNewTheme) {
                val themeConfig = context.requireZCNewThemeConfig()
                val fileIconImg = layoutToInflate.findViewById<ZCCustomImageView>(R.id.fileIconImage)
                fileIconImg.setImageResource(R.drawable.new_theme_audio_file)
                showFileName.includeFontPadding = false
                showFileName.setTextColor(themeConfig.neutralColor.text.extraBold)
                showFileName.setTextStyleForNewTheme(themeConfig.typography.bodySmall.regular)

                moreOptionsView.setTextColor(themeConfig.primaryColor.border.default)

                val progressBarDownloader = layoutToInflate.findViewById<CustomProgressBar>(R.id.progressBarDownloader)
                progressBarDownloader.setProgressColor(themeConfig.primaryColor.border.default)

            } else {
                val fileIconTextView = layoutToInflate.findViewById<View>(R.id.fileIcon) as ZCCustomTextView
                // In the old theme the file icon is a text glyph taken from a string resource, not
                // a drawable. The else branch cannot be reached from here, because only VIDEO and
                // AUDIO enter this block.
                when (zcFieldType) {
                    ZCFieldType.VIDEO -> fileIconTextView.setText(R.string.icon_summary_video_field)
                    ZCFieldType.AUDIO -> fileIconTextView.setText(R.string.icon_summary_mp3_field)
                    else -> fileIconTextView.setText(R.string.icon_summary_file_unknown)
                }
                fileIconTextView.setTextColor(getThemeColor(context))
                showFileName.setTextColor(getThemeColor(context))
                moreOptionsView.setTextColor(getThemeColor(context))
            }

            layoutToInflate.setTag(R.id.holder_id, SummaryImageHolder.MediaFieldViewHolder(layoutToInflate))
            return layoutToInflate
        }
        return null
    }

    /**
     * Rounded 8dp-token fill using the primary subtle surface colour, used behind progress
     * indicators and icon boxes. It needs the new theme config, so it is only called from
     * new-theme branches.
     */
    fun getBackgroundForProgress(fieldType: ZCFieldType): GradientDrawable {
        val themeConfig = context.requireZCNewThemeConfig()
        val layoutBg = GradientDrawable()
        layoutBg.cornerRadius = dp2pxFloat(themeConfig.cornerRadiusTokens.md_8.toFloat(), context)
        layoutBg.setColor(themeConfig.primaryColor.surface.subtleLite)
        return layoutBg
    }


    /**
     * Same rounded shape as getBackgroundForProgress, but filled with the neutral subtle surface
     * colour; used behind thumbnails.
     */
    fun getBackGroundDrawable(fieldType: ZCFieldType): GradientDrawable {
        val themeConfig = context.requireZCNewThemeConfig()
        val layoutBg = GradientDrawable()
        layoutBg.cornerRadius = dp2pxFloat(themeConfig.cornerRadiusTokens.md_8.toFloat(), context)
        layoutBg.setColor(themeConfig.neutralColor.surface.subtleLite)
        return layoutBg
    }

    /**
     * A rounded outline with a 1dp neutral border and no fill. Set as the foreground, it draws a
     * border over the image without hiding it.
     */
    fun getForeGroundDrawable(fieldType: ZCFieldType): GradientDrawable {
        val themeConfig = context.requireZCNewThemeConfig()
        val layoutBg = GradientDrawable()
        layoutBg.cornerRadius = dp2pxFloat(themeConfig.cornerRadiusTokens.md_8.toFloat(), context)
        layoutBg.setStroke(
            dp2px(1, context),
            themeConfig.neutralColor.border.subtle
        )
        return layoutBg
    }

    /**
     * Builds one row for a file of a multi-file upload field and tags it with
     * MultiFileUploadSingleItemHolder. The row background is a ripple over a rounded shape: an
     * 8dp-token corner with no stroke in the new theme, or a 1dp bordered 6dp corner in the old
     * one.
     */
    fun getViewForMultiFileUploadFieldTypeWithHolder(fieldType: ZCFieldType): View {
        val isNewTheme = (newThemeConfig != null)
        val drawable = GradientDrawable()
        if (isNewTheme) {
            drawable.cornerRadius = dp2px(
                newThemeConfig!!.cornerRadiusTokens.md_8, context
            ).toFloat()
        } else {
            drawable.setStroke(
                dp2px(1, context), getColor(
                    context, R.color.detail_view_multi_file_upload_value_item_border_color
                )
            )
            drawable.cornerRadius = dp2px(6, context).toFloat()
        }
        val view: View

        if (isNewTheme) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.new_theme_summary_multi_file_item_layout, null)
        } else {
            view = LayoutInflater.from(context)
                .inflate(R.layout.summary_multi_file_upload_item_layout, null)
        }

        val singleMultiFileUploadHolder =
            SummaryImageHolder.MultiFileUploadSingleItemHolder(view)
        if (isNewTheme) {
            val themeConfig = context.requireZCNewThemeConfig()
            val imageViewLayout = view.findViewById<FrameLayout>(R.id.summary_multi_file_image_icon_layout)
            val fileIconImageView = view.findViewById<ImageView>(R.id.summary_multi_file_upload_imageview)
            val fileNameTextView = view.findViewById<ZCCustomTextView>(R.id.summary_multi_file_upload_filename_textview)
            imageViewLayout.background = getBackgroundForProgress(fieldType)
            fileIconImageView.background = getBackGroundDrawable(fieldType)
            fileIconImageView.foreground = getForeGroundDrawable(fieldType)
            // Clipping to the rounded background keeps loaded thumbnails inside the rounded
            // corners.
            fileIconImageView.setClipToOutline(true)

            fileNameTextView.setTextColor(themeConfig.neutralColor.text.extraBold)
            fileNameTextView.setTextStyleForNewTheme(themeConfig.typography.bodySmall.regular)

            view.background = getRippleDrawable(drawable)
        } else {
            view.background = getRippleDrawable(drawable)
            // The old theme tints the action icon with the app theme colour; the new theme swaps
            // the icon drawable at bind time instead.
            singleMultiFileUploadHolder.fileActionView.setColorFilter(
                getThemeColor(context), PorterDuff.Mode.SRC_ATOP
            )
        }

        view.setTag(R.id.holder_id, singleMultiFileUploadHolder)
        return view
    }

    fun getViewForMediaField(field: ZCColumn): View {
        return getViewForMediaField(field.type)
    }

    /**
     * Returns the empty or prefilled root that setRecordValuesForMediaField later binds.
     * IMAGE_MULTI_FILE gets the inflated multi-image layout. FILE_UPLOAD_MULTI_FILE gets an empty
     * vertical LinearLayout that is filled on first bind. Every other type gets a LinearLayout
     * holding one holder view, or no child when the type has no holder.
     */
    fun getViewForMediaField(fieldType: ZCFieldType): View {
        if (fieldType === ZCFieldType.IMAGE_MULTI_FILE) {
            return getViewForMultiImageFieldValue()
        }
        val container = LinearLayout(context)
        val layoutParams: FrameLayout.LayoutParams
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.layoutParams = layoutParams
        container.orientation = LinearLayout.VERTICAL
        if (fieldType == ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
            return container
        }
        val mediaFIeldView = getViewForMediaFieldTypeWithHolder(fieldType)
        if (mediaFIeldView != null) {
            container.addView(mediaFIeldView)
        }
        return container
    }

    /**
     * The inflated layout must contain the view-all text view. setValuesForMultiImageField relies
     * on its child 0 being the row container and child 1 being the view-all text.
     */
    private fun getViewForMultiImageFieldValue(): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.summary_multi_file_image_layout,
            null, false
        )
        val viewAllTextView =
            view.findViewById<ZCCustomTextView>(R.id.summary_multi_file_image_view_all_textview)
        viewAllTextView.setTextColor(getThemeColor(context))
        return view
    }

    /**
     * Inflates the multi-file block whose child 0 is the list of file rows and whose child 1 is
     * the view-all text, the structure the inner setValuesForMultiFileUploadField casts against.
     */
    private fun getViewForSingleMultiFileFieldValue(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.summary_multi_file_upload_layout,
            parent, false
        )
        val viewAllTextView =
            view.findViewById<ZCCustomTextView>(R.id.summary_multi_file_upload_view_all_textview)

        if (newThemeConfig != null) {
            viewAllTextView.setTextColor(newThemeConfig.primaryColor.text.default)
        } else {
            viewAllTextView.setTextColor(getThemeColor(context))
        }

        return view
    }

    /**
     * One full-width, wrap-height ConstraintLayout that holds a single row of image tiles chained
     * horizontally.
     */
    private fun getViewForSingleMultiImageField(parent: ViewGroup): ConstraintLayout {
        val constraintLayout = ConstraintLayout(context)
        val constraintLayoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        constraintLayout.layoutParams = constraintLayoutParams
        return constraintLayout
    }

    /**
     * Returns the row at childPosition, creating and appending it when the parent has fewer
     * children. Rows are appended at the end, so callers ask for row 0 before row 1. Every row
     * after the first gets a 10dp top margin.
     */
    private fun getViewForSingleMultiImageField(parent: ViewGroup, childPosition: Int): ConstraintLayout {
        if (childPosition >= parent.childCount) {
            val view: ConstraintLayout = getViewForSingleMultiImageField(parent)
            if (childPosition >= 1) {
                val existingLp = view.layoutParams
                // We must create a MarginLayoutParams. If the existing one is just a LayoutParams, convert it.
                val topMarginLp = existingLp as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(existingLp)
                topMarginLp.topMargin = dp2px(10, context)
                view.layoutParams = topMarginLp
            }
            parent.addView(view)
            return view
        } else {
            val view = parent.getChildAt(childPosition)
            return view as ConstraintLayout
        }
    }


    /**
     * Entry point for binding a media field value into a container made by getViewForMediaField.
     * Multi-image and multi-file fields go to their own binders. Other fields split displayValue
     * on ", " and bind one child per value, reusing children by index. A null record or value, a
     * container that is not a ViewGroup, or an empty display value hides the whole container.
     */
    fun setRecordValuesForMediaField(viewContainer: View,
                                     dataBlock: ZCDatablock?,
                                     zcRecord: ZCRecord?,
                                     zcRecordValue: ZCRecordValue?,
                                     onPostFileDownloadActionsHelper: ZCViewUtil.OnPostSummaryFileDownloadActionsHelper?) {
        if (zcRecord == null || zcRecordValue == null || viewContainer !is ViewGroup) {
            viewContainer.visibility = View.GONE
            return
        }
        if (zcRecordValue.field.type === ZCFieldType.IMAGE_MULTI_FILE) {
            setValuesForMultiImageField(viewContainer, dataBlock, zcRecord, zcRecordValue)
            return
        } else if (zcRecordValue.field.type === ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
            setValuesForMultiFileUploadField(viewContainer, dataBlock, zcRecord, zcRecordValue, onPostFileDownloadActionsHelper)
            return
        }
        if (TextUtils.isEmpty(zcRecordValue.displayValue)) {
            viewContainer.visibility = View.GONE
            return
        }
        viewContainer.visibility = View.VISIBLE
        val baseReport = zcRecordValue.field.baseView
        val fieldType = zcRecordValue.field.type
        // For example, "a.jpg, b.jpg" gives two values: child 0 is reused when it exists, and
        // child 1 is created on demand.
        val singleMediaValues = zcRecordValue.displayValue!!.split(", ".toRegex())
        for ((i, singleMediaValue) in singleMediaValues.withIndex()) {
            val view = if (i >= viewContainer.childCount) {
                // New children are made only when the index passes the current child count. A
                // field type with no holder view skips that value, and the loop moves on to the
                // next one.
                val newView = getViewForMediaFieldTypeWithHolder(fieldType) ?: continue
                val containerParams: ViewGroup.MarginLayoutParams = if (viewContainer is LinearLayout) {
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // Children created here get a 10dp top margin, including the first one at index 0.
                // The child made by getViewForMediaField has no such margin.
                containerParams.topMargin = dp2px(10, context)
                newView.layoutParams = containerParams
                viewContainer.addView(newView)
                newView
            } else {
                viewContainer.getChildAt(i)
            }
            view.visibility = View.VISIBLE
            // The holder stored under R.id.holder_id decides the binding. A tagged view of another
            // holder type is left visible but unbound.
            val holderObj = view.getTag(R.id.holder_id)
            when {
                holderObj is SummaryImageHolder.ImageFieldViewHolder -> {
                    setValuesForImageFileHolder(
                        holderObj,
                        baseReport,
                        dataBlock,
                        zcRecord,
                        zcRecordValue,
                        singleMediaValue,
                        onPostFileDownloadActionsHelper,
                        ListDataPositionInfo(i)
                    )
                }
                holderObj is SummaryImageHolder.FileUploadViewHolder -> {
                    if (TextUtils.isEmpty(singleMediaValue)) {
                        holderObj.hideView()
                    } else {

                        // The extension is the text after the last dot, compared as-is against the
                        // supported image formats. For example, "scan.png" gives "png". A value
                        // with no dot gives the whole string, because lastIndexOf returns -1.
                        val fileExtension = singleMediaValue.substring(singleMediaValue.lastIndexOf(".") + 1)

                        if (ZCBaseUtil.supportedImageFormats.contains(fileExtension)) {
                            holderObj.showImageView()
                            val singleMediaViewHolder = holderObj.getImageFieldViewHolder()
                            setValuesForImageFileHolder(
                                singleMediaViewHolder, baseReport, dataBlock, zcRecord, zcRecordValue, singleMediaValue, onPostFileDownloadActionsHelper, ListDataPositionInfo(i)
                            )
                        } else {
                            holderObj.showFileUploadView()
                            val singleMediaViewHolder = holderObj.getMediaFieldViewHolder()
                            setValuesForMediaFieldHolder(
                                singleMediaViewHolder, baseReport, dataBlock, zcRecord, zcRecordValue, singleMediaValue, onPostFileDownloadActionsHelper
                            )
                        }
                    }
                }

                holderObj is SummaryImageHolder.MediaFieldViewHolder -> {
                    setValuesForMediaFieldHolder(
                        holderObj, baseReport, dataBlock, zcRecord, zcRecordValue, singleMediaValue, onPostFileDownloadActionsHelper
                    )
                }
            }
        }
        // Children left over from a record with more values are hidden, not removed, so they can
        // be reused on a later bind.
        for (i in singleMediaValues.size until viewContainer.getChildCount()) {
            if (viewContainer.getChildAt(i) != null) {
                viewContainer.getChildAt(i).visibility = View.GONE
            }
        }
    }

    /**
     * Binds one image, signature, barcode or image-type file value. It sets the caption, handles a
     * barcode that is yet to be generated with a placeholder, hides the holder for an empty value,
     * and otherwise loads the bitmap. The old-theme barcode sizing runs only when the bitmap came
     * from the memory cache, because that is the only time the callback gets a non-null bitmap.
     */
    private fun setValuesForImageFileHolder(viewHolder: SummaryImageHolder.ImageFieldViewHolder, zcReport: ZCReport?, dataBlock: ZCDatablock?, record: ZCRecord, recordValue: ZCRecordValue, singleMediaValue: String, onPostFileDownloadActionsHelper: ZCViewUtil.OnPostSummaryFileDownloadActionsHelper?, imgPos: DataPositionInfo) {
        if (newThemeConfig != null) {
            // Only the new theme shows a caption, taken from the file name. Signatures and
            // barcodes hide it even then.
            viewHolder.imageNameView.text = getImageName(singleMediaValue)
            if (recordValue.field.type === ZCFieldType.SIGNATURE || recordValue.field.type === ZCFieldType.BARCODE) {
                viewHolder.imageNameView.visibility = View.GONE
            }
        } else {
            viewHolder.imageNameView.visibility = View.GONE
        }
        if (recordValue.field.type === ZCFieldType.BARCODE) {
            // imgPos is cast to ListDataPositionInfo, so barcode values must be bound with a list
            // position; setRecordValuesForMediaField always passes ListDataPositionInfo(i).
            val barcodeValue = recordValue.getBarcodeValue((imgPos as ListDataPositionInfo).position)
            if (barcodeValue.isYetToGenerate) {
                viewHolder.showImageView()
                val barCodeType = recordValue.field.barCodeType
                // A null barcode type, or any type other than 5, gets the barcode placeholder;
                // type 5 gets the QR placeholder. The method then returns without loading
                // anything.
                if (barCodeType == null || barCodeType.toInt() != 5) {
                    viewHolder.imageView.setImageDrawable(getDrawable(context, R.drawable.barcode_placeholder_png))
                } else {
                    viewHolder.imageView.setImageDrawable(getDrawable(context, R.drawable.qrcode_placeholder_png))
                }
                return
            }
        }
        if (TextUtils.isEmpty(singleMediaValue)) {
            viewHolder.hideView()
            return
        }
        setImageValueToImageView(zcReport, dataBlock, record, recordValue, singleMediaValue, imgPos, viewHolder.imageView, viewHolder.progressContainer, viewHolder.errorIconView) { bitmap ->
            if (bitmap != null) {
                viewHolder.showImageView()
                if (newThemeConfig == null && recordValue.field.type === ZCFieldType.BARCODE) {
                    val barCodeType = recordValue.field.barCodeType
                    if (barCodeType == null || barCodeType.toInt() != 5) {
                        // The size depends on the parent width, which is known only after layout,
                        // so the change is posted to the parent. For example, a 200x80 bitmap in a
                        // 300px-wide parent becomes 250x100, since 300 is not under 250; in a
                        // 240px-wide parent it wraps its content.
                        val llParams = viewHolder.imageView.parent as FrameLayout
                        llParams.post{
                            val imageViewParams: FrameLayout.LayoutParams = if (llParams.width < bitmap.width * 1.25) {
                                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            } else {
                                FrameLayout.LayoutParams((bitmap.width * 1.25).toInt(), (bitmap.height * 1.25).toInt())
                            }
                            viewHolder.imageView.layoutParams = imageViewParams
                        }
                        viewHolder.imageView.scaleType = ImageView.ScaleType.FIT_XY
                    } else {
                        viewHolder.imageView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }
            }
        }
    }

    /**
     * Keeps the text after the last "/" and drops everything up to and including the first
     * underscore. For example, "files/17_cat_2.png" gives "cat_2.png", and a name with no
     * underscore is returned unchanged.
     */
    private fun getImageName(filePath: String): String {
        val parts = filePath.split("/")
        var fileName = parts[parts.size - 1]
        val delimiterIndex = fileName.indexOf("_")
        if (delimiterIndex != -1) {
            fileName = fileName.substring(delimiterIndex + 1)
        }
        return fileName
    }

    private fun setImageValueToImageView(zcReport: ZCReport?,
                                         dataBlock: ZCDatablock?,
                                         record: ZCRecord,
                                         recordValue: ZCRecordValue,
                                         singleMediaValue: String,
                                         imgPos: DataPositionInfo?,
                                         imageView: ImageView,
                                         progressContainer: View,
                                         errorIconView: ImageView?,
                                         callback: (Bitmap?) -> Unit) {
        //CHECK IF CACHE HAS IT.
        val key: String = StorageUtil.getCacheKey(recordValue.field.fieldName, singleMediaValue)
        // The cache key is built from the field name and the value, so the same file in two fields
        // is cached twice.
        val bitmapFromMemCache: Bitmap? = ReportInMemoryCacheUtil.getBitmapFromMemCache(key, "1310")
        if (bitmapFromMemCache != null) {
            // On a cache hit in the new theme, the placeholder fill of a GradientDrawable
            // background is switched to the neutral surface colour; other background types are
            // left alone.
            if (newThemeConfig != null) {
                val bg = imageView.background
                var imageFieldCallBgToSet: GradientDrawable? = null
                if (bg is GradientDrawable) {
                    imageFieldCallBgToSet = bg
                }
                imageFieldCallBgToSet?.setColor(newThemeConfig.neutralColor.surface.subtleLite)
            }

            // A cache hit is applied synchronously and the callback gets the bitmap. Callers use a
            // non-null bitmap to hide their loaders and show the image at once.
            ZCReportUIUtil.setImageToBitmap(context, imageView, bitmapFromMemCache, dataBlock, record, recordValue, singleMediaValue, imgPos, actionHandler, true)
            callback(bitmapFromMemCache)
            return
        }


        //OTHERWISE ASK THE ACTION HANDLER TO LOAD THE IMAGE.
        var mcImageHolder: ZCBaseUtil.MCImageDownloaderTaskHolder? = null
        // The extra holder is built only for a datablock whose blockType is 2 shown inside a
        // ZCRelatedReport. It carries the datablock, the view id, the parent record id and a
        // "form.field" image field name for the loader.
        if (dataBlock != null && zcReport != null && dataBlock.blockType == 2 && zcReport is ZCRelatedReport) {
            val mcHolder = ZCBaseUtil.MCImageDownloaderTaskHolder()
            mcHolder.viewIDOfRelatedDataBlock = dataBlock.viewID
            mcHolder.datablock = dataBlock
            mcHolder.imageFieldNameInRelatedDatablock =
                zcReport.baseFormLinkName + "." + recordValue.field.fieldName
            mcHolder.baseRecordId = zcReport.parentRecordId
            mcImageHolder = mcHolder
        }

        // The request carries the views the loader updates itself (image, progress container,
        // error icon), plus the record id, the position and the layout builder's download size.
        val info = LoadImageUIActionInfo(
            singleMediaValue,
            imageView,
            record.recordId,
            recordValue,
            progressContainer,
            null,
            errorIconView,
            mcImageHolder,
            imgPos,
            layoutBuilder.imageDownloadSize,
            true
        )
        actionHandler.executeAction(ReportUIAction.LOAD_IMAGE, info)
        // The load is asynchronous, so the callback gets null here. Callers therefore leave their
        // loaders visible, and the loader updates the passed views when it finishes.
        callback(null)
    }

    /**
     * Picks the new-theme drawable shown once a file is available. Multi-file items map mp3, mp4
     * and zip, ignoring case, to their own icons; single AUDIO fields get the audio file icon;
     * everything else, including unmatched extensions, gets the document icon.
     */
    fun getNewThemeFileIcon(fieldType: ZCFieldType, fileExtension: String): Int {
        var iconImage = R.drawable.new_theme_doc_file
        if (fieldType === ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
            if (fileExtension.equals("mp3", ignoreCase = true)) {
                iconImage = R.drawable.new_theme_audio_icon
            } else if (fileExtension.equals("mp4", ignoreCase = true)) {
                iconImage = R.drawable.new_theme_video_icon
            } else if (fileExtension.equals("zip", ignoreCase = true)) {
                iconImage = R.drawable.new_theme_zip_file_icon
            } else {
                iconImage = R.drawable.new_theme_doc_file
            }
        } else if (fieldType === ZCFieldType.AUDIO) {
            iconImage = R.drawable.new_theme_audio_file
        }
        return iconImage
    }

    /**
     * Binds a file row for a video, audio or non-image file upload value. The label depends on
     * three states: downloaded with no download running, download running, or not yet downloaded.
     * Taps open or save an existing file, or start a download. localFile and downloadId are taken
     * once at bind time, and the existence check runs again on each tap.
     */
    private fun setValuesForMediaFieldHolder(viewHolder: SummaryImageHolder.MediaFieldViewHolder,
                                             zcReport: ZCReport?,
                                             datablock: ZCDatablock?,
                                             record: ZCRecord,
                                             recordValue: ZCRecordValue,
                                             singleMediaValue: String,
                                             onPostFileDownloadActionsHelper: ZCViewUtil.OnPostSummaryFileDownloadActionsHelper?) {
        val isNewTheme = newThemeConfig != null
        val fieldType = recordValue.field.type
        val fileDownloadRequest = fileFieldClientHelper.getFileDownloadRequest(FileFieldClientHelper.FileDownloadRequestCreatorModel(
            record, recordValue, datablock, subFormReportProperties, singleMediaValue, null))
        val singleMediaFileExtension = fileDownloadRequest.fileInfo.fileExtension
        // The id is looked up in ZCViewUtil.downloaderRunningThreads, which is shared, so a
        // download started elsewhere for the same file shows here as running.
        val downloadId = fileFieldClientHelper.getDownloadFileId(record, recordValue, singleMediaValue)
        if (!isNewTheme) {
            when (fieldType) {
                ZCFieldType.VIDEO -> viewHolder.fileIcon.setText(R.string.icon_summary_video_field)
                ZCFieldType.AUDIO -> viewHolder.fileIcon.setText(R.string.icon_summary_mp3_field)
                else -> viewHolder.fileIcon.setText(ZCViewUtil.getFileTypeIconSummaryNew(singleMediaFileExtension, context))
            }
        }
        // The label reads "play" for video and audio fields and for files whose extension
        // ZCViewUtil treats as media, and "open" otherwise.
        val openText: String = context.resources.getString(if (fieldType === ZCFieldType.VIDEO || fieldType === ZCFieldType.AUDIO || ZCViewUtil.isMediaField(singleMediaFileExtension)) R.string.ui_label_play else R.string.ui_label_open)

        val localFile = fileDownloadRequest.getLocalFile(context)
        // A local file counts as ready only when no download is running for it, so a partly
        // written file is not offered for opening.
        if (localFile.exists() && !ZCViewUtil.downloaderRunningThreads.contains(downloadId)) {
            viewHolder.mediaFieldLine1.text = openText
            viewHolder.moreOptionsView.visibility = View.VISIBLE
            if (fieldType === ZCFieldType.AUDIO || fieldType === ZCFieldType.VIDEO) {
                val duration = getFileDuration(localFile.path, fieldType)
                if (duration.isNotEmpty()) {
                    viewHolder.mediaFieldLine2.text = duration
                } else {
                    viewHolder.mediaFieldLine2.visibility = View.GONE
                }
            } else {
                viewHolder.mediaFieldLine2.text = fileDownloadRequest.fileInfo.fileDisplayName
            }
        } else if (ZCViewUtil.downloaderRunningThreads.contains(downloadId)) {
            viewHolder.showProgressBar(isNewTheme)
        } else {
            // The size is treated as KB. 0 hides the line; under 100 it is shown as is, for
            // example 50f gives "50.0 KB"; otherwise it is multiplied by 0.001, so 2500f gives
            // "2.50 MB".
            viewHolder.mediaFieldLine1.text = if (fileDownloadRequest.isMediaDownloadable) context.resources.getString(R.string.ui_label_download) else openText
            if (recordValue.size == 0f) {
                viewHolder.mediaFieldLine2.visibility = View.GONE
            } else if (recordValue.size < 100) {
                viewHolder.mediaFieldLine2.text = (recordValue.size).toString() + " KB"
            } else {
                viewHolder.mediaFieldLine2.text = String.format("%.2f", (recordValue.size) * 0.001) + " MB"
            }
        }
        // The new theme overrides the labels set above: it shows the file's display name, hides
        // the size line and the more-options button, and swaps in the type icon only when the file
        // is ready.
        if (isNewTheme) {
            viewHolder.mediaFieldLine1.text = fileDownloadRequest.fileInfo.fileDisplayName
            viewHolder.mediaFieldLine2.visibility = View.GONE
            viewHolder.moreOptionsView.visibility = View.GONE
            if (localFile.exists() && !ZCViewUtil.downloaderRunningThreads.contains(downloadId)) {
                viewHolder.fileIconImage.setImageResource(getNewThemeFileIcon(fieldType, singleMediaFileExtension))
            }
        }
        // Built for every bind. It is not handed to the download call here, which gets
        // MediaFieldDownloadListener instead.
        val uiCallback = MediaFieldUiCallback(viewHolder, isNewTheme)

        // Option id 1 opens the local file. Id 2 saves it to the downloads media store, and only
        // for AUDIO, VIDEO and FILE_UPLOAD fields.
        val listener: ZCBaseUtilKt.OnOptionClickedListener = object : ZCBaseUtilKt.OnOptionClickedListener {
            override fun onOptionClick(selectedOption: ValueAndIconPair) {
                if (selectedOption.id == 1) {
                    fileFieldClientHelper.openFile(fieldType, localFile)
                } else if (selectedOption.id == 2) {
                    if (fieldType === ZCFieldType.AUDIO || fieldType === ZCFieldType.VIDEO || fieldType === ZCFieldType.FILE_UPLOAD) {
                        layoutBuilderHelper.addToDownloadsMediaStore(fileDownloadRequest.fileInfo.fileDisplayName, localFile)
                    }
                }
            }
        }
        // The more-options button offers only "save to device", id 2.
        viewHolder.moreOptionsView.setOnClickListener{
            val optionsList: MutableList<ValueAndIconPair> = ArrayList();
            val label_save_to_device: String = context.getResources().getString(R.string.icon_save_to_device)
            val aFacePositionVal_save_to_device: String = context.getResources().getString(R.string.ui_label_save_to_device)
            optionsList.add(ValueAndIconPair(2, label_save_to_device, aFacePositionVal_save_to_device))
            ZCBaseUtilKt.showAlertDialogForShowingOptions(context, optionsList, listener)
        }
        // With a ready file, the new theme shows an open or save dialog, while the old theme fires
        // option 1 at once for audio, video and file upload fields. Without a ready file, a tap
        // starts a download; this also happens again while one is running.
        viewHolder.container.setOnClickListener{
            if (localFile.exists() && !ZCViewUtil.downloaderRunningThreads.contains(downloadId)) {
                if (isNewTheme) {
                    val optionsList: MutableList<ValueAndIconPair> = ArrayList();
                    val label_open_file: String = context.getResources().getString(R.string.icon_open_file)
                    val aFacePositionVal_open_file: String = context.getResources().getString(R.string.ui_label_open_file)
                    optionsList.add(ValueAndIconPair(1, label_open_file, aFacePositionVal_open_file))

                    val label_save_to_device: String = context.getResources().getString(R.string.icon_save_to_device)
                    val aFacePositionVal_save_to_device: String = context.getResources().getString(R.string.ui_label_save_to_device)
                    optionsList.add(ValueAndIconPair(2, label_save_to_device, aFacePositionVal_save_to_device))

                    ZCBaseUtilKt.showAlertDialogForShowingOptions(context, optionsList, listener);


                } else {
                    var selectedPair: ValueAndIconPair? = null

                    if (fieldType === ZCFieldType.AUDIO) {
                        val label_play: String = context.getResources().getString(R.string.icon_play)
                        val aFacePositionVal_play: String = context.getResources().getString(R.string.ui_label_play_audio)
                        selectedPair = ValueAndIconPair(1, label_play, aFacePositionVal_play)

                    } else if (fieldType === ZCFieldType.VIDEO) {
                        val label_play: String = context.getResources().getString(R.string.icon_play)
                        val aFacePositionVal_play: String = context.getResources().getString(R.string.ui_label_play_video)
                        selectedPair = ValueAndIconPair(1, label_play, aFacePositionVal_play)

                    } else if (fieldType === ZCFieldType.FILE_UPLOAD) {
                        val label_open_file: String = context.getResources().getString(R.string.icon_View)
                        val aFacePositionVal_open_file: String = context.getResources().getString(R.string.ui_label_open_file)
                        selectedPair = ValueAndIconPair(1, label_open_file, aFacePositionVal_open_file)
                    }
                    if (selectedPair != null) {
                        listener.onOptionClick(selectedPair);
                    }
                }
            } else {
                // The listener gets the holder, this builder and the request, so it can update the
                // row when the download ends. The id returned by downloadFile is kept on the
                // holder.
                val callBackToSet = MediaFieldDownloadListener(viewHolder, isNewTheme, this, fieldType, singleMediaFileExtension, onPostFileDownloadActionsHelper, record, openText, localFile, fileDownloadRequest)
                val runningTasks = ZCViewUtil.downloaderRunningThreads
                val fileDownloadId = fileFieldClientHelper.downloadFile(runningTasks, fileDownloadRequest, callBackToSet)
                viewHolder.setDownloadId(fileDownloadId)
            }
        }
    }

    /**
     * Reads the duration from the file's metadata and formats it as h:mm:ss, m:ss or mm:ss. Any
     * failure, including missing duration metadata, is logged and gives an empty string, and the
     * callers then hide the line. The retriever is released in finally.
     */
    fun getFileDuration(filepath: String, type: ZCFieldType?): String {
        var duration = ""
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filepath)
            // For 3,725,400 ms: totalSeconds is 3725 and 400 ms remain; hours 1, minutes 2,
            // seconds 5. If the rounding adds nothing, that gives "1:02:05". A 65,000 ms file
            // gives "01:05" for audio and "1:05" for video.
            var milliSecond = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
            val totalSeconds = milliSecond / 1000
            milliSecond = milliSecond.rem(1000)
            val totalHour = (totalSeconds / 3600).toInt()
            val totalMin = ((totalSeconds - totalHour * 3600) / 60).toInt()
            var totalSec = (totalSeconds - (totalHour * 3600 + totalMin * 60)).toInt()

            // The leftover milliseconds are rounded into whole seconds by ZCBaseUtil. Carrying
            // seconds into minutes happens only before this step, so the seconds part may read 60.
            totalSec += ZCBaseUtil.roundOffValueToSecondsFromMilliseconds(milliSecond.toInt())
            if (totalHour > 0) {
                duration = "$totalHour:"
            }
            duration += if (totalMin < 10 && (type === ZCFieldType.AUDIO || totalHour > 0)) { // minutes are zero-padded for audio and after an hour part
                "0$totalMin:"
            } else {
                "$totalMin:"
            }
            if (totalSec < 10) {
                duration += "0$totalSec"
            } else {
                duration += "$totalSec"
            }

        } catch (e: Exception) {
            Log.e("", e.toString())
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                Log.e("", e.toString())
            }
        }
        return duration
    }

    /**
     * A fresh view id is required because the ConstraintSet in the second
     * setValuesForMultiImageField chains the tiles by id. Inflated tiles would otherwise share the
     * layout's id. The bordered ripple background set here is replaced at bind time.
     */
    private fun getViewForMultiImageFieldItem(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.summary_multi_image_field_item_layout,
            parent, false
        )

        view.id = View.generateViewId()

        val drawable = GradientDrawable()
        drawable.setStroke(
            dp2px(1, context), getColor(
                context, R.color.detail_view_multi_image_value_item_border_color
            )
        )
        drawable.cornerRadius = dp2px(6, context).toFloat()

        view.background = getRippleDrawable(drawable)
        return view
    }

    /**
     * Binds an IMAGE_MULTI_FILE value into the layout from getViewForMultiImageFieldValue. With
     * several records, files are flattened into one list and shown in up to two rows of four, with
     * a view-all link above eight. With a single record, one row shows that record's files. An
     * empty value list or a container that is not a LinearLayout hides the container.
     */
    private fun setValuesForMultiImageField(viewContainer: View,
                                            datablock: ZCDatablock?,
                                            zcRecord: ZCRecord,
                                            zcRecordValue: ZCRecordValue) {
        val multiFileValueList = zcRecordValue.multiFileValueList

        if (multiFileValueList.isNullOrEmpty() || viewContainer !is LinearLayout) {
            viewContainer.visibility = View.GONE
            return
        }

        viewContainer.visibility = View.VISIBLE
        val linearLayout = viewContainer
        // The structure is fixed: child 0 holds the rows and child 1 is the view-all text. Any
        // other layout fails these casts.
        val fileContainerLayout = linearLayout.getChildAt(0) as ViewGroup
        val viewAllTextView = linearLayout.getChildAt(1) as ZCCustomTextView

        if (multiFileValueList.size > 1) {
            var fileContainerView: ConstraintLayout
            fileContainerView = getViewForSingleMultiImageField(fileContainerLayout, 0)

            var list = ZCReportUIUtil.convertMultiFileValueModelToLinearFileValueList(multiFileValueList)

            // For example, 10 files: row 0 gets files 0 to 3, row 1 gets files 4 to 7 with index
            // offset 4, and the link shows the count 10. Each row is passed at most 4 items, so no
            // row here needs the "more" tile.
            var list_to_show = list.take(MULTI_IMAGE_UI_MAX_ITEMS_COUNT)
            setValuesForMultiImageField(fileContainerView, datablock, zcRecord, zcRecordValue, list_to_show, 0, MULTI_IMAGE_UI_MAX_ITEMS_COUNT)
            if (list.size > MULTI_IMAGE_UI_MAX_ITEMS_COUNT) {
                fileContainerView = getViewForSingleMultiImageField(fileContainerLayout, 1)
                list_to_show = list.subList(
                    MULTI_IMAGE_UI_MAX_ITEMS_COUNT,
                    Math.min(
                        2 * MULTI_IMAGE_UI_MAX_ITEMS_COUNT,
                        list.size
                    )
                )
                setValuesForMultiImageField(
                    fileContainerView, datablock, zcRecord,
                    zcRecordValue, list_to_show, MULTI_IMAGE_UI_MAX_ITEMS_COUNT,
                    MULTI_IMAGE_UI_MAX_ITEMS_COUNT
                )
            }

            // TWO ROWS OF UP TO 4 IMAGES ARE SHOWN, SO THE VIEW ALL LINK IS ONLY NEEDED BEYOND 8 IMAGES
            if (list.size > 2 * MULTI_IMAGE_UI_MAX_ITEMS_COUNT) {
                viewAllTextView.text = context.getString(
                    R.string.recordsummary_file_upload_view_all_message,
                    list.size.toString() + ""
                )
                viewAllTextView.visibility = View.VISIBLE
            } else {
                viewAllTextView.visibility = View.GONE
            }
            // View all opens the preview at the first flattened file, passing true to
            // OpenSummaryPreviewInfo.
            viewAllTextView.setOnClickListener {
                val clickedImageFileMappingHolder =
                    ImageDownloadUtil.constructFileMappingHolder(
                        zcRecord.recordId,
                        zcRecordValue,
                        datablock, null, list[0].filePath,
                        ListDataPositionInfo.FIRST
                    )
                actionHandler.executeAction(
                    ReportUIAction.OPEN_SUMMARY_PREVIEW,
                    OpenSummaryPreviewInfo(clickedImageFileMappingHolder, true)
                )
            }
        } else {
            // A single record gives its whole list to one row. If it has more than 4 files, the
            // row shows 3 images and a "more" tile.
            val fileContainerView = getViewForSingleMultiImageField(fileContainerLayout, 0)
            val list = multiFileValueList[0].fileValueList
            setValuesForMultiImageField(fileContainerView, datablock, zcRecord, zcRecordValue, list, 0, MULTI_IMAGE_UI_MAX_ITEMS_COUNT)
        }
    }

    /**
     * Lays out one row of image tiles in a ConstraintLayout, reusing tiles by child index. When
     * the list is longer than maximumItemsCountToUI, the last slot becomes a "more" tile. All
     * tiles are then chained horizontally through a ConstraintSet. Tile positions are offset by
     * fileValueListIndexOffSet, so the second row reports positions 4 and up.
     */
    private fun setValuesForMultiImageField(viewContainer: View,
                                            datablock: ZCDatablock?,
                                            zcRecord: ZCRecord, zcRecordValue: ZCRecordValue,
                                            fileValueList: List<FileValue>,
                                            fileValueListIndexOffSet: Int,
                                            maximumItemsCountToUI: Int) {
        if (fileValueList.isEmpty() || viewContainer !is ConstraintLayout) {
            viewContainer.visibility = View.GONE
            return
        }

        viewContainer.visibility = View.VISIBLE
        val constraintLayout = viewContainer
        val baseReport = zcRecordValue.field.baseView

        // For 7 files and a maximum of 4: isMoreImagesLoad is true, 4 slots are used, 3 show
        // images and the fourth is the "more" tile. For 3 files, all 3 show images and there is no
        // "more" tile.
        val isMoreImagesLoad = fileValueList.size > maximumItemsCountToUI
        val totalItemsToShowInUICount: Int =
            if (isMoreImagesLoad) (maximumItemsCountToUI) else fileValueList.size
        val actualItemsToShowInUICount: Int =
            if (isMoreImagesLoad) (totalItemsToShowInUICount - 1) else totalItemsToShowInUICount

        // childIndex ends at the index of the last tile bound, which is actual - 1 after the loop,
        // or actual once the "more" tile is added. The cleanup loop hides everything after it.
        var childIndex = -1
        for (i in 0..<actualItemsToShowInUICount) {
            val itemViewHolder: SummaryImageHolder.MultiImageFieldItemHolder
            if (i >= constraintLayout.childCount) {
                val itemView = getViewForMultiImageFieldItem(viewContainer)
                constraintLayout.addView(itemView)
                itemViewHolder = SummaryImageHolder.MultiImageFieldItemHolder(itemView)
                itemView.setTag(itemViewHolder)
            } else {
                val itemView = constraintLayout.getChildAt(i)
                // Tiles reuse the plain view tag, not R.id.holder_id. Children of this row must be
                // tiles created below, or the cast fails.
                itemViewHolder = itemView.getTag() as SummaryImageHolder.MultiImageFieldItemHolder
            }
            val fileValue = fileValueList[i]
            // The last argument adds a border only when the row has more than one slot; a lone
            // image is drawn without a border.
            setValueForMultiImageFieldItem(
                itemViewHolder, baseReport, datablock, zcRecord, zcRecordValue,
                fileValue, ListDataPositionInfo(fileValueListIndexOffSet + i),
                totalItemsToShowInUICount != 1
            )
            // Each tile opens the preview at its own offset position. The listener is reset on
            // every bind, so a reused tile never keeps an old record's position.
            itemViewHolder.rootView.setOnClickListener {
                val clickedImageFileMappingHolder =
                    ImageDownloadUtil.constructFileMappingHolder(
                        zcRecord.recordId,
                        zcRecordValue,
                        datablock, null, fileValueList[i].filePath,
                        ListDataPositionInfo(fileValueListIndexOffSet + i)
                    )
                val openSummaryPreviewInfo = OpenSummaryPreviewInfo(clickedImageFileMappingHolder)
                actionHandler.executeAction(ReportUIAction.OPEN_SUMMARY_PREVIEW, openSummaryPreviewInfo)
            }
            childIndex++
        }

        // THE LAST SLOT SHOWS HOW MANY MORE IMAGES THERE ARE
        val moreItemIndex = actualItemsToShowInUICount
        if (isMoreImagesLoad) {
            childIndex++
            val moreItemViewHolder: SummaryImageHolder.MultiImageFieldItemHolder
            if (childIndex >= constraintLayout.childCount) {
                val itemView = getViewForMultiImageFieldItem(viewContainer)
                constraintLayout.addView(itemView)
                moreItemViewHolder = SummaryImageHolder.MultiImageFieldItemHolder(itemView)
                itemView.setTag(moreItemViewHolder)
            } else {
                val itemView = constraintLayout.getChildAt(childIndex)
                moreItemViewHolder = itemView.getTag() as SummaryImageHolder.MultiImageFieldItemHolder
            }
            moreItemViewHolder.showInfoView()
            moreItemViewHolder.infoTextView.text = context.getString(
                R.string.recordsummary_multi_image_field_more_image_info_message,
                (fileValueList.size - (maximumItemsCountToUI - 1)).toString()
            )
            // Tapping "more" opens the preview at the first file that is not shown, index 3 in the
            // 7-file example. That index is not offset by fileValueListIndexOffSet.
            moreItemViewHolder.rootView.setOnClickListener {
                val clickedImageFileMappingHolder =
                    ImageDownloadUtil.constructFileMappingHolder(
                        zcRecord.recordId,
                        zcRecordValue,
                        datablock, null, fileValueList[moreItemIndex].filePath,
                        ListDataPositionInfo(moreItemIndex)
                    )
                val openSummaryPreviewInfo = OpenSummaryPreviewInfo(clickedImageFileMappingHolder)
                actionHandler.executeAction(ReportUIAction.OPEN_SUMMARY_PREVIEW, openSummaryPreviewInfo)
            }
        }

        for (i in childIndex + 1..<constraintLayout.childCount) {
            constraintLayout.getChildAt(i).visibility = View.GONE
        }

        // CONSTRAINT SET IS USED HERE IN ORDER TO STRETCH OR JUST WRAP THE CONTENT FOR IMAGES
        // WE WILL STRETCH ALL THE IMAGES IF MORE THAN ONE IMAGE IS PRESENT
        // EXAMPLE --> IF 4 IMAGES IS PRESENT SO IMAGE WIDTH AND HEIGHT WILL BE SAME TO ALL 4 IMAGES
        val shouldStretchViews = totalItemsToShowInUICount != 1

        // The set is cloned from the current children, then only the visible slots, the "more"
        // tile included, are rewritten. Hidden extra tiles keep their old constraints.
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        for (i in 0..<totalItemsToShowInUICount) {
            val itemViewLayoutParams =
                constraintSet.getConstraint(constraintLayout.getChildAt(i).getId()).layout

            if (shouldStretchViews) {
                // 0 is match-constraint: stretched tiles share the row width and, with the 1:1
                // ratio below, become equal squares.
                itemViewLayoutParams.mWidth = 0
                itemViewLayoutParams.mHeight = 0
            } else {
                itemViewLayoutParams.mWidth = ConstraintLayout.LayoutParams.WRAP_CONTENT
                itemViewLayoutParams.mHeight = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            // Every tile after the first gets a 9dp start gap. For example, 4 stretched tiles in a
            // 327px row with 9dp at density 1 get (327 - 27) / 4 = 75px each.
            val marginPx = if (i == 0) 0 else dp2px(9, context)

            itemViewLayoutParams.startMargin = marginPx
            itemViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            itemViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

            itemViewLayoutParams.dimensionRatio = "W,1:1"

            // Caps each square at 250dp high, so a single wrapped image cannot grow past it.
            @Suppress("DEPRECATION")
            itemViewLayoutParams.heightMax = dp2px(250, context)

            // A packed chain with bias 0 keeps the tiles together and pushed to the start when
            // they do not fill the row.
            itemViewLayoutParams.horizontalChainStyle =
                ConstraintSet.CHAIN_PACKED
            itemViewLayoutParams.horizontalBias = 0f

            // Each slot is linked to its neighbours by id, and the first and last are linked to
            // the parent, which forms the horizontal chain.
            if (i == 0) {
                itemViewLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                itemViewLayoutParams.startToEnd = constraintLayout.getChildAt(i - 1).getId()
            }

            if (i == totalItemsToShowInUICount - 1) {
                itemViewLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                itemViewLayoutParams.endToStart = constraintLayout.getChildAt(i + 1).getId()
            }
        }
        constraintLayout.setConstraintSet(constraintSet)
    }

    /**
     * Binds one tile: it sets a rounded ripple background, bordered only when isBorderNeeded,
     * shows the loader, and loads the file path through the shared cache-or-request path.
     */
    private fun setValueForMultiImageFieldItem(imageViewHolder: SummaryImageHolder.MultiImageFieldItemHolder,
                                               zcReport: ZCReport?,
                                               dataBlock: ZCDatablock?,
                                               record: ZCRecord,
                                               recordValue: ZCRecordValue,
                                               fileValue: FileValue,
                                               imgPos: DataPositionInfo,
                                               isBorderNeeded: Boolean) {
        val drawable = GradientDrawable()
        if (isBorderNeeded) {
            drawable.setStroke(
                dp2px(1, context), getColor(
                    context, R.color.detail_view_multi_image_value_item_border_color
                )
            )
        }
        drawable.cornerRadius = dp2px(6, context).toFloat()

        imageViewHolder.rootView.background = getRippleDrawable(drawable)
        imageViewHolder.showOrHideLoader(true)

        val singleMediaValue = fileValue.filePath

        val imageView = imageViewHolder.imageView
        val progressContainer: View = imageViewHolder.progressBar

        setImageValueToImageView(
            zcReport, dataBlock, record, recordValue, singleMediaValue,
            imgPos, imageView, progressContainer, null
        ) { bitmap -> if (bitmap != null) imageViewHolder.showOrHideLoader(false) }
    }


    /**
     * Binds a FILE_UPLOAD_MULTI_FILE value into the LinearLayout from getViewForMediaField. The
     * file block is inflated on first use and reused as child 0 afterwards. Several records are
     * flattened and capped at 6 visible rows, a single record at 2. Any earlier children are
     * hidden first, so only the file block shows.
     */
    private fun setValuesForMultiFileUploadField(viewContainer: View,
                                                 datablock: ZCDatablock?,
                                                 zcRecord: ZCRecord,
                                                 zcRecordValue: ZCRecordValue,
                                                 onPostFileDownloadActionsHelper: ZCViewUtil.OnPostSummaryFileDownloadActionsHelper?) {
        val multiFileValueList = zcRecordValue.multiFileValueList

        if (multiFileValueList.isNullOrEmpty() || viewContainer !is LinearLayout) {
            viewContainer.visibility = View.GONE
            return
        }
        viewContainer.visibility = View.VISIBLE
        val linearLayout = viewContainer
        for (i in 0 until linearLayout.childCount) {
            linearLayout.getChildAt(i).visibility = View.GONE
        }

        val fileContainerView: View = if (linearLayout.childCount > 0) {
            linearLayout.getChildAt(0)
        } else {
            val multiFileUploadView = getViewForSingleMultiFileFieldValue(viewContainer)
            linearLayout.addView(multiFileUploadView)
            multiFileUploadView
        }
        fileContainerView.visibility = View.VISIBLE

        // For example, one record with 5 files shows 2 rows plus "view all (5)", while three
        // records with 9 files in total show 6 rows plus "view all (9)".
        val isMultiRecordTypeField = multiFileValueList.size > 1
        val maximumFileUploadItemsToShowInUI: Int
        val fileValueList: List<FileValue>
        if (isMultiRecordTypeField) {
            fileValueList = ZCReportUIUtil.convertMultiFileValueModelToLinearFileValueList(multiFileValueList)
            maximumFileUploadItemsToShowInUI = Math.min(
                MULTI_FILE_UPLOAD_INITIAL_ITEMS_COUNT_FOR_MULTI_RECORD,
                fileValueList.size
            )
        } else {
            fileValueList = multiFileValueList[0].fileValueList
            maximumFileUploadItemsToShowInUI = Math.min(
                MULTI_FILE_UPLOAD_INITIAL_ITEMS_COUNT,
                fileValueList.size
            )
        }
        setValuesForMultiFileUploadField(
            fileContainerView, datablock, zcRecord,
            zcRecordValue, isMultiRecordTypeField, fileValueList,
            maximumFileUploadItemsToShowInUI, onPostFileDownloadActionsHelper
        )
    }

    /**
     * Fills the row list up to the cap and sets up view all. For one record, view all expands in
     * place. For several records it opens the summary preview instead, because their files span
     * records.
     */
    private fun setValuesForMultiFileUploadField(
        singleItemViewContainer: View,
        datablock: ZCDatablock?,
        zcRecord: ZCRecord,
        zcRecordValue: ZCRecordValue,
        isMultiRecordTypeField: Boolean,
        fileValueList: List<FileValue>,
        maximumFileUploadItemsToShowInUI: Int,
        onPostFileDownloadActionsHelper: ZCViewUtil.OnPostSummaryFileDownloadActionsHelper?
    ) {
        val linearLayoutContainer: ViewGroup = singleItemViewContainer as ViewGroup
        val linearLayout = linearLayoutContainer.getChildAt(0) as ViewGroup
        val viewAllTextView = linearLayoutContainer.getChildAt(1) as ZCCustomTextView

        // THE INITIAL FILL HAPPENS WITHOUT LAYOUT TRANSITION
        linearLayout.layoutTransition = null

        setValuesForMultiFileUploadValueListContainer(
            linearLayout, datablock, zcRecord, zcRecordValue, fileValueList,
            onPostFileDownloadActionsHelper, maximumFileUploadItemsToShowInUI
        )

        // The link shows the total file count and appears only when some files are left out.
        if (fileValueList.size > maximumFileUploadItemsToShowInUI) {
            viewAllTextView.text = context.getString(
                R.string.recordsummary_file_upload_view_all_message,
                fileValueList.size.toString() + ""
            )
            viewAllTextView.visibility = View.VISIBLE
        } else {
            viewAllTextView.visibility = View.GONE
        }

        viewAllTextView.setOnClickListener {
            // With several records, the preview is opened with only the record id, the value and
            // the first position, and no file path.
            if (isMultiRecordTypeField) {
                val clickedImageFileMappingHolder =
                    ImageDownloadUtil.constructFileMappingHolder(
                        zcRecord.recordId,
                        zcRecordValue,
                        null, null, null,
                        ListDataPositionInfo.FIRST
                    )
                val openSummaryPreviewInfo =
                    OpenSummaryPreviewInfo(clickedImageFileMappingHolder, true)
                actionHandler.executeAction(ReportUIAction.OPEN_SUMMARY_PREVIEW, openSummaryPreviewInfo)
                return@setOnClickListener
            }

            // ANIMATE THE REMAINING ITEMS COMING INTO PLACE ON VIEW ALL
            linearLayout.layoutTransition = LayoutTransition()
            // Passing -1 binds every file, which adds the remaining rows under the new
            // LayoutTransition, and then hides the link.
            setValuesForMultiFileUploadValueListContainer(
                linearLayout, datablock, zcRecord, zcRecordValue,
                fileValueList, onPostFileDownloadActionsHelper, -1
            )
            viewAllTextView.visibility = View.GONE
        }
    }

    /**
     * Binds the first maximumItemsToInflateCount files, or every file when it is -1 or larger than
     * the list, one row per file. Rows are reused by index and created when missing. Rows beyond
     * the count are hidden, not removed.
     */
    private fun setValuesForMultiFileUploadValueListContainer(
        fileValueListContainer: ViewGroup,
        datablock: ZCDatablock?,
        zcRecord: ZCRecord,
        zcRecordValue: ZCRecordValue,
        fileValueList: List<FileValue>,
        onPostFileDownloadActionsHelper: ZCViewUtil.OnPostSummaryFileDownloadActionsHelper?,
        maximumItemsToInflateCount: Int
    ) {
        val baseReport = zcRecordValue.field.baseView
        val totalItemsToInflateCount: Int =
            if (maximumItemsToInflateCount == -1 || (maximumItemsToInflateCount > fileValueList.size)) {
                fileValueList.size
            } else {
                maximumItemsToInflateCount
            }
        for (i in 0..<totalItemsToInflateCount) {
            val singleMediaValue = fileValueList[i]
            val singleMultiFileUploadView: View?
            if (i >= fileValueListContainer.childCount) {
                singleMultiFileUploadView =
                    getViewForMultiFileUploadFieldTypeWithHolder(ZCFieldType.FILE_UPLOAD)
                if (singleMultiFileUploadView == null) {
                    continue
                }
                val containerParams: ViewGroup.MarginLayoutParams =
                    if (fileValueListContainer is LinearLayout) {
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    } else {
                        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                // The first row has no top margin. Later rows get 4dp in the new theme and 10dp in
                // the old one.
                if (i > 0) {
                    val topMargin: Int = if (newThemeConfig != null) {
                        dp2px(4, context)
                    } else {
                        dp2px(10, context)
                    }

                    containerParams.topMargin = topMargin
                }
                singleMultiFileUploadView.layoutParams = containerParams
                fileValueListContainer.addView(singleMultiFileUploadView)
            } else {
                singleMultiFileUploadView = fileValueListContainer.getChildAt(i)
            }
            singleMultiFileUploadView.visibility = View.VISIBLE
            // Rows are bound only when their R.id.holder_id tag is a
            // MultiFileUploadSingleItemHolder, which is what
            // getViewForMultiFileUploadFieldTypeWithHolder sets.
            val holderObj = singleMultiFileUploadView.getTag(R.id.holder_id)
            if (holderObj is SummaryImageHolder.MultiFileUploadSingleItemHolder) {
                setValuesForMultiFileUploadSingleItemHolder(
                    holderObj, baseReport, datablock, zcRecord, zcRecordValue,
                    singleMediaValue, ListDataPositionInfo(i), onPostFileDownloadActionsHelper
                )
            }
        }
        for (i in totalItemsToInflateCount..<fileValueListContainer.childCount) {
            fileValueListContainer.getChildAt(i).visibility = View.GONE
        }
    }


    /**
     * Binds one file of a multi-file upload. Image files show a thumbnail and open the summary
     * preview. Other files show an icon and either offer open or save for a cached copy, or start
     * a download. The request carries the file's related record id, so files from different
     * records resolve on their own.
     */
    private fun setValuesForMultiFileUploadSingleItemHolder(singleMediaViewHolder: SummaryImageHolder.MultiFileUploadSingleItemHolder,
                                                            zcReport: ZCReport?,
                                                            datablock: ZCDatablock?,
                                                            zcRecord: ZCRecord,
                                                            zcRecordValue: ZCRecordValue,
                                                            singleMediaValue: FileValue,
                                                            imageViewPostListDataPositionInfo: DataPositionInfo,
                                                            onPostFileDownloadActionsHelper: ZCViewUtil.OnPostSummaryFileDownloadActionsHelper?) {
        val isNewTheme: Boolean = (newThemeConfig != null)
        val singleMultiFileItemURl = singleMediaValue.filePath
        val fileDownloadRequest = fileFieldClientHelper.getFileDownloadRequest(FileFieldClientHelper.FileDownloadRequestCreatorModel(
            zcRecord, zcRecordValue, datablock, subFormReportProperties,
            singleMultiFileItemURl, singleMediaValue.relatedRecordID
        ))

        val mediaInfo = fileDownloadRequest.fileInfo
        // The visible name is FileValue.fileName, while saving uses the request's display name.
        singleMediaViewHolder.fileNameTextView.text = singleMediaValue.fileName

        if (isNewTheme) {
            singleMediaViewHolder.fileActionView.setImageDrawable(
                getDrawable(
                    context,
                    R.drawable.new_theme_download
                )
            )
        } else {
            singleMediaViewHolder.fileActionView.setImageDrawable(getDrawable(context, R.drawable.summary_multi_file_upload_download_icon))
        }
        // Image files never use the download flow. The action container is hidden, a thumbnail
        // loads through the cache-or-request path, and a tap opens the preview at this item's
        // position.
        if (ZCBaseUtil.supportedImageFormats.contains(mediaInfo.fileExtension)) {
            singleMediaViewHolder.showOrHideFileActionContainer(false)
            singleMediaViewHolder.fileImageView.visibility = View.VISIBLE
            singleMediaViewHolder.fileIconTextView.visibility = View.GONE
            singleMediaViewHolder.imageViewProgressBar.visibility = View.VISIBLE
            if (isNewTheme) {
                singleMediaViewHolder.fileActionView.visibility = View.GONE
            }
            val imageView = singleMediaViewHolder.fileImageView
            val progressBar: ProgressBar = singleMediaViewHolder.imageViewProgressBar
            setImageValueToImageView(zcReport, datablock, zcRecord, zcRecordValue,
                singleMediaValue.filePath, imageViewPostListDataPositionInfo, imageView,
                progressBar, singleMediaViewHolder.errorIconView) { bitmap ->
                if (bitmap != null) singleMediaViewHolder.imageViewProgressBar.visibility =
                    View.GONE
            }
            singleMediaViewHolder.rootView.setOnClickListener{
                val clickedImageFileMappingHolder =
                    ImageDownloadUtil.constructFileMappingHolder(zcRecord.recordId, zcRecordValue, datablock, null, singleMediaValue.filePath, imageViewPostListDataPositionInfo)
                val openSummaryPreviewInfo = OpenSummaryPreviewInfo(clickedImageFileMappingHolder)
                actionHandler.executeAction(ReportUIAction.OPEN_SUMMARY_PREVIEW, openSummaryPreviewInfo)
            }
            return
        }
        // Non-image files show no thumbnail. The old theme shows a text glyph for the extension;
        // the new theme shows the action image instead.
        singleMediaViewHolder.fileImageView.visibility = View.GONE
        if (!isNewTheme) {

            singleMediaViewHolder.fileIconTextView.visibility = View.VISIBLE
            singleMediaViewHolder.fileIconTextView.text =
                ZCViewUtil.getFileTypeIconSummaryForMultiFileUpload(
                    mediaInfo.fileExtension,
                    context
                )
            singleMediaViewHolder.fileIconTextView.setTextColor(getThemeColor(context))
        }
        // This path checks the cache file, while single media rows check the local file from
        // getLocalFile.
        val cacheFile =
            fileDownloadRequest.getCacheFile(context)
        val downloadFileId =
            fileFieldClientHelper.getDownloadFileId(
                zcRecord,
                zcRecordValue,
                singleMultiFileItemURl
            )
        // A cached file with no running download hides the download action, and the new theme
        // swaps in the type icon. A running download shows the loader. Otherwise the download icon
        // set above stays.
        if (cacheFile.exists() && !ZCViewUtil.downloaderRunningThreads.contains(downloadFileId)) {
            if (isNewTheme) {
                singleMediaViewHolder.fileActionView.setImageResource(getNewThemeFileIcon(ZCFieldType.FILE_UPLOAD_MULTI_FILE, mediaInfo.fileExtension))
            }
            singleMediaViewHolder.showOrHideFileActionContainer(false)
        } else if (ZCViewUtil.downloaderRunningThreads.contains(downloadFileId)) {
            singleMediaViewHolder.showOrHideLoader(true)
        }
        val fileDownloadLister: FileFieldClientHelper.FileDownloadListener

        // The listener gets the holder, this builder and the file info, so it can update this row
        // when its download finishes.
        fileDownloadLister = MultiFileUploadDownloadListener(singleMediaViewHolder, this, isNewTheme, mediaInfo)

        // Option 1 opens the cached file and option 2 saves it to the downloads media store under
        // the request's display name.
        val listener: ZCBaseUtilKt.OnOptionClickedListener = object : ZCBaseUtilKt.OnOptionClickedListener {
            override fun onOptionClick(selectedOption: ValueAndIconPair) {
                if (selectedOption.id == 1) {
                    fileFieldClientHelper.openFile(ZCFieldType.FILE_UPLOAD_MULTI_FILE, cacheFile)
                } else if (selectedOption.id == 2) {
                    layoutBuilderHelper.addToDownloadsMediaStore(fileDownloadRequest.fileInfo.fileDisplayName, cacheFile)
                }
            }
        }



        // Only the cache file's existence is checked at tap time, so tapping during a running
        // download starts downloadFile again with the shared set of running tasks. The returned id
        // is not kept; the holder stores the id computed at bind time.
        singleMediaViewHolder.rootView.setOnClickListener{
            if(cacheFile.exists()) {
                val optionsList: MutableList<ValueAndIconPair> = ArrayList();
                val label_open_file: String = context.getResources().getString(R.string.icon_open_file)
                val aFacePositionVal_open_file: String = context.getResources().getString(R.string.ui_label_open_file)
                optionsList.add(ValueAndIconPair(1, label_open_file, aFacePositionVal_open_file))

                val label_save_to_device: String = context.getResources().getString(R.string.icon_save_to_device)
                val aFacePositionVal_save_to_device: String = context.getResources().getString(R.string.ui_label_save_to_device)
                optionsList.add(ValueAndIconPair(2, label_save_to_device, aFacePositionVal_save_to_device))

                ZCBaseUtilKt.showAlertDialogForShowingOptions(context,optionsList,listener);
            }else {
                val runningTasks = ZCViewUtil.downloaderRunningThreads
                fileFieldClientHelper.downloadFile(runningTasks, fileDownloadRequest, fileDownloadLister)
                singleMediaViewHolder.downloadFileId = downloadFileId
            }
        }
    }

    /**
     * Method for constructing html for subform with css and js
     *
     */
    private suspend fun constructHtmlForSubFormWebView(
        baseReport: ZCReport,
        datablock: ZCDatablock?,
        datablockRecord: ZCRecord,
        recordValue: ZCRecordValue
    ): String {
        // Builds one HTML page for the subform WebView. Bold and italic wrap the whole body,
        // underline and strike-through wrap each entry, and entries are joined with the field's
        // choice delimiter. Linked subforms and lookups shown online become clickable divs that
        // call Component.openSubformSummary with a 1-based index. Other entries keep their
        // content, and their qualifying links call Component.downloadFileForSubformRecord.
        val subformMap = recordValue.subformEntriesKeyValueList
        val fontStyleDownloadUrl = TypefaceManager.getInstance().getFontStyleDownloadUrl(context, ZCCustomTextStyle.NORMAL)
        // The font face points at the normal-style font URL from TypefaceManager, so WebView text
        // matches the native text font.
        val head =
            "<head><style>@font-face {font-family: 'normal';src: url('$fontStyleDownloadUrl');}body {font-family: 'normal';word-break: break-all; word-break: break-word;}</style></head>"
        var subformHtml = "<html>" + head + "<body style=\"margin:0px;padding:0px;font-family: normal\">"
        var fontStyleHtml = ""
        var fontStyleAppend = ""
        // The closing tags are built in reverse order of the opening ones. With bold and italic,
        // the body gets "<b><i>" and ends with "</i></b>".
        if (recordValue.isBold) {
            fontStyleHtml = "<b>"
            fontStyleAppend = "</b>"
        }
        if (recordValue.isItalic) {
            fontStyleHtml += "<i>"
            fontStyleAppend = "</i>$fontStyleAppend"
        }
        subformHtml += fontStyleHtml
        var html = ""
        var append = ""
        if (recordValue.isUnderLine) {
            html = "<u>"
            append = "</u>"
        }
        if (recordValue.isLineThrough) {
            html += "<s>"
            append = "</s>$append"
        }

        // The field's own text colour wins over the default. Linked subforms or lookups shown
        // online always use the link colour.
        val defaultTextColor = ContextCompat.getColor(context, R.color.detail_view_table_layout_field_value_text_color)
        var textColor = if (recordValue.isTextColorApplied) {
            recordValue.textColor
        } else {
            defaultTextColor
        }
        if ((recordValue.field.isLinkedSubform || recordValue.field.isLinkedLookup) && !baseReport.isShowingOfflineView) {
            textColor = ZCViewUtil.getLinkColor(context)
        }
        // Masking drops the alpha byte, so the colour fits CSS #RRGGBB. For example, 0xFF336699
        // becomes "#336699".
        val textColorStr = String.format("#%06X", 0xFFFFFF and textColor)

        var index = 1
        for ((_, valueNew) in subformMap) {
            val field = recordValue.field
            val subformValue =
                ZCViewUtil.getFileUploadUrlForSubformImageValue(valueNew, baseReport, datablock, datablockRecord, field, imageHeight, true)

            // This branch is taken for plain subforms, and for linked ones in offline view.
            if (!(recordValue.field.isLinkedSubform || recordValue.field.isLinkedLookup) || baseReport.isShowingOfflineView) {
                var subformValueStr = subformValue
                if (subformValue.contains("href")) {
                    val document = Jsoup.parse(subformValue)
                    val links = document.select("a")
                    for (link in links) {
                        val href = link.attr("href")
                        val linkName = link.attr("linkname")
                        val type = link.attr("type")
                        // Only anchors that have both a linkname and a type attribute are
                        // rewritten; other anchors keep their original href.
                        if (linkName.isNullOrEmpty()) {
                            continue
                        }
                        if (type.isNullOrEmpty()) {
                            continue
                        }
                        if (link.text().isNullOrEmpty()) {
                            link.appendText(href)
                        }
                        // The href becomes "#" so the WebView does not navigate itself. The click
                        // goes through the Component JavaScript interface instead.
                        link.attr("href", "#")
                        // Both arguments pass through toJsStringContent, so quotes or backslashes
                        // in a URL or name cannot end the JavaScript string inside the onclick
                        // attribute.
                        val hrefArg = toJsStringContent(href)
                        val linkNameArg = toJsStringContent(linkName)
                        link.attr("onclick", "Component.downloadFileForSubformRecord(\"$hrefArg\", \"$linkNameArg\", \"$hrefArg\")")
                    }
                    subformValueStr = document.outerHtml()
                }
                subformHtml += "<div style=\"color:$textColorStr\">$html$subformValueStr$append</div>"
            } else {
                // Linked entries lose their hrefs entirely, so the only action left is the div's
                // openSubformSummary call. An anchor that has a linkname but no text shows its old
                // href as text.
                var subformValueStr = subformValue
                if (subformValue.contains("href")) {
                    val document = Jsoup.parse(subformValue)
                    val links = document.select("a")
                    for (link in links) {
                        val href = link.attr("href")
                        link.removeAttr("href")
                        val linkName = link.attr("linkname")
                        if (linkName.isNotEmpty()) {
                            if (link.text().isNullOrEmpty()) {
                                if (!href.isNullOrEmpty()) {
                                    link.appendText(href)
                                }
                            }
                        }
                    }
                    subformValueStr = document.outerHtml()
                }
                subformHtml += "<div href=\"#\" style=\"color:$textColorStr\" onclick=\"Component.openSubformSummary($index)\"><u>$html$subformValueStr$append</u></div>"
            }
            // The separator goes between entries, not after the last one. A newline delimiter
            // becomes <br/>, and any other delimiter is inserted as is.
            if (index != subformMap.size) {
                var separator: String = recordValue.field.choiceDelimiter
                if (separator == "\n") {
                    separator = "<br/>"
                } else if (separator == ", ") {
                    separator = ", "
                }
                subformHtml += separator
            }
            index++
        }
        return "$subformHtml$fontStyleAppend</body></html>"
    }

    private fun toJsStringContent(value: String): String {
        val builder = StringBuilder(value.length)
        for (c in value) {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                builder.append(c)
            } else {
                builder.append(String.format("\\u%04x", c.code))
            }
        }
        return builder.toString()
    }

    /**
     * Creates the WebView used for subform, formula and rich text HTML. JavaScript is on so the
     * Component interface can receive clicks, and the default font size is 15.
     */
    private fun createWebViewForSubForm(): WebView {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.setDefaultFontSize(15)
        webView.setScrollBarSize(1)
        // The request-intercepting client is installed when ZCBaseUtilKt can build one for this
        // app; if it throws a ZCException, the WebView keeps its default client.
        try {
            val customWebViewClient = ZCBaseUtilKt.getCustomWebViewClientToInterceptRequest(baseReport.zcApp, true)
            webView.webViewClient = customWebViewClient
        } catch (e: ZCException) {

        }
        return webView
    }

    /**
     * Entry point for subform-like values bound into a SubformViewHolder. Subforms and linked
     * lookups are shown natively, in a WebView when an entry has an image, or as spanned text
     * otherwise. Formula and rich text values go to a truncatable TextView or WebView. Nothing
     * happens when the value, its field, or the holder tag is missing.
     */
    fun setRecordValuesForSubForm(view: View,
                                  datablock: ZCDatablock?,
                                  record: ZCRecord,
                                  recordValue: ZCRecordValue?,
                                  maxColumnWidth: Float) {
        if (!(recordValue?.field == null || view.getTag(R.id.holder_id) !is SummaryImageHolder.SubformViewHolder)) {
            val fieldType = recordValue.field.type
            val viewHolder = view.getTag(R.id.holder_id) as SummaryImageHolder.SubformViewHolder
            if (ZCFieldType.SUB_FORM === fieldType || recordValue.field.isLinkedLookup) {
                val subformMap = recordValue.subformEntriesKeyValueList
                val contentBuilder = java.lang.StringBuilder()
                var entryIndex = 0
                var isHrefFound = false
                for ((_, valueNew) in subformMap) {
                    // The first entry matching the image regex decides the rendering for every
                    // entry, and the method returns from inside this loop.
                    if (SUBFORM_WEB_VIEW_REGEX.matcher(valueNew).find()) {
                        if (datablock != null && datablock.blockType == 2) {
                            datablock.viewID.toString() + ""
                        }
                        if (layoutBuilder.isNativeUIBuildForSubform) {
                            subformNativeViewBuilder.setRecordValuesForSubform(viewHolder, baseReport, datablock, record, recordValue, subformMap)
                            return
                        }
                        // The WebView is created lazily and added to the holder's root once, then
                        // reused on later binds.
                        if (viewHolder.webView == null) {
                            viewHolder.webView = createWebViewForSubForm()
                            viewHolder.rootView.addView(viewHolder.webView)
                        }
                        val webview = viewHolder.webView
                        // The interface is re-added on every bind under the name "Component",
                        // which is the name the generated onclick handlers call.
                        webview!!.addJavascriptInterface(SubFormJavaScriptInterface(recordValue, this, record, subformMap, datablock!!, context), "Component")
                        if (recordValue.bgColor == 0) {
                            // isDarkModeSupportedForWebView returns false, so a value with no
                            // background colour gets a null background here.
                            if (isDarkModeSupportedForWebView()) {
                                webview.setBackgroundColor(Color.TRANSPARENT)
                            } else {
                                webview.setBackground(null)
                            }
                        } else {
                            webview.setBackgroundColor(recordValue.bgColor)
                        }
                        // The page is built by a suspend function, so runBlocking builds it and
                        // loads it before showWebview is called.
                        runBlocking {
                            val subformHtml = constructHtmlForSubFormWebView(baseReport, datablock, record, recordValue)
                            webview.loadDataWithBaseURL(null, subformHtml, "text/html", "UTF-8", null)
                        }
                        viewHolder.showWebview()
                        return
                    }
                }
                // Text path: the entries are turned into one HTML string, then into spans whose
                // links route to SubFormClickListener.
                for ((_, valueNew) in subformMap) {
                    var value = valueNew
                    // Linked entries shown online keep only their text: inner hrefs are removed,
                    // the HTML is reduced to plain text and escaped again if it still contains
                    // "<". Each entry is then wrapped in an anchor whose href is "i@ZCSep@i" with
                    // its 0-based index, for example "2@ZCSep@2" for the third entry.
                    if ((recordValue.field.isLinkedSubform || recordValue.field.isLinkedLookup) && !baseReport.isShowingOfflineView) {
                        if (value.contains("href")) {
                            var TempSrc = value
                            val doc = Jsoup.parse(TempSrc)
                            val links = doc.select("a")
                            for (e in links) {
                                e.removeAttr("href")
                            }
                            TempSrc = doc.outerHtml()
                            value = TempSrc
                        }
                        var subformValueStr = Html.fromHtml(value).toString()
                        if (subformValueStr.contains("<")) {
                            subformValueStr = TextUtils.htmlEncode(subformValueStr)
                        }
                        contentBuilder.append("<a href=\"$entryIndex" + "@ZCSep@$entryIndex\">$subformValueStr</a>")
                        isHrefFound = true
                    } else {
                        if (value.contains("href")) {
                            val doc = Jsoup.parse(value)
                            val links = doc.select("a")
                            for (e in links) {
                                val href = e.attr("href")
                                val linkName = e.attr("linkname")
                                val type = e.attr("type")

                                if (linkName.isNullOrEmpty()) {
                                    continue
                                }
                                if (type.isNullOrEmpty()) {
                                    continue
                                }
                                if (e.text().isNullOrEmpty()) {
                                    e.appendText(href)
                                }
                                // Qualifying links in plain entries get their href in the form
                                // href@ZCSep@linkname@ZCSep@href, matching the download triple
                                // that the WebView path passes to Component.
                                e.attr("href", "$href@ZCSep@$linkName@ZCSep@$href")
                            }
                            value = doc.toString()
                        }
                        contentBuilder.append(value)
                    }
                    // Entries are joined by the delimiter, not after the last one. A newline
                    // delimiter becomes two <br /> tags, so entries are separated by a blank line.
                    if (entryIndex != subformMap.size - 1) {
                        val delim: String = recordValue.field.choiceDelimiter
                        if ("\n" == delim) {
                            contentBuilder.append("<br /><br />")
                        } else if (", " == delim) {
                            contentBuilder.append(", ")
                        } else {
                            contentBuilder.append(delim)
                        }
                    }
                    entryIndex++
                }
                var content = contentBuilder.toString()
                // Newlines left in the content are turned into <br /> tags, because Html.fromHtml
                // would otherwise fold them into spaces.
                content = content.replace("\n", "<br />")
                var textView = viewHolder.getTextView()
                // The TextView is created once per holder, styled, and then reused. The new theme
                // overrides the default colour and style right after they are set.
                if (textView == null) {
                    textView = ZCCustomTextView(context, null)
                    viewHolder.setTextView(textView)
                    textView.setTextStyle(ZCCustomTextStyle.NORMAL)
                    textView.setTextColor(getColor(context, R.color.detail_view_table_layout_field_value_text_color))
                    textView.setTextIsSelectable(true)
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    textView.linksClickable = true
                    textView.isFocusable = true
                    textView.textSize = 15f
                    if (newThemeConfig != null) {
                        textView.setTextColor(newThemeConfig.neutralColor.text.extraBoldLite)
                        textView.setTextStyleForNewTheme(newThemeConfig.typography.bodySmall.regular)
                    }

                    viewHolder.rootView.addView(textView)
                }
                val spanned = Html.fromHtml(content)
                val fontSpannable = SpannableStringBuilder(spanned)
                // The field background colour is applied as a span over the whole text, not as the
                // view background.
                val fontColorSpan = BackgroundColorSpan(recordValue.bgColor)
                fontSpannable.setSpan(fontColorSpan, 0, spanned.toString().length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                // spanIndex counts URL spans in text order. For linked entries it matches the
                // entry index, since each entry is exactly one anchor.
                val urls = fontSpannable.getSpans(0, spanned.length, URLSpan::class.java)
                for ((spanIndex, url) in urls.withIndex()) {
                    val start = fontSpannable.getSpanStart(url)
                    val end = fontSpannable.getSpanEnd(url)
                    val flags = fontSpannable.getSpanFlags(url)
                    var isUnderlined = false
                    // Links are underlined when the field is underlined. Otherwise they follow the
                    // paint of the passed view, and only when that view is itself a TextView.
                    if (!recordValue.isUnderLine) {
                        if (view is TextView) {
                            val paint = view.paint
                            if (paint != null) {
                                isUnderlined = paint.isUnderlineText
                            }
                        }
                    } else {
                        isUnderlined = true
                    }
                    val customClickableSpan = CustomClickableSpan(getThemeColor(context), isUnderlined,
                        SubFormClickListener(recordValue, this, url, spanIndex, record, subformMap, datablock!!))
                    val urlString = url.url
                    // mailto links keep their URLSpan and open normally. Every other link gets the
                    // custom clickable span, and its URLSpan is removed so a tap is handled only
                    // once.
                    if (!urlString.contains("mailto")) {
                        fontSpannable.setSpan(customClickableSpan, start, end, flags)
                        //Remove the url link from spannable
                        fontSpannable.removeSpan(url)
                    }
                }
                // The last step applies the field's text properties. isHrefFound is true only for
                // linked entries shown online, and then the link colour is applied.
                textView.text = ZCViewUtil.getPropertyAppliedSpannableStringBuilderForSummary(fontSpannable, fontSpannable.toString(), recordValue, false, context, isHrefFound, ZCViewUtil.getLinkColor(context), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                viewHolder.showTextView()
            } else if (ZCFieldType.FORMULA === fieldType || ZCFieldType.RICH_TEXT === fieldType) {
                // A formula is treated as HTML only when its display type is "html" and its value
                // contains a div tag. Rich text uses a WebView when ZCViewUtil decides so.
                val isHtmlFormula = ZCFieldType.FORMULA === fieldType && "html" == recordValue.field.formulaDisplayType && recordValue.displayValue!!.contains("<div")
                if (!isHtmlFormula && !(ZCFieldType.RICH_TEXT === fieldType && ZCViewUtil.isWebViewForRichTextField(recordValue.displayValue))) {
                    if (TextUtils.isEmpty(recordValue.displayValue)) {
                        viewHolder.hideView()
                        return
                    }
                    // The template comes from the field_names_tag string on the root when present,
                    // otherwise "${fieldName}". For example, a field named Notes gives "${Notes}",
                    // which the layout builder resolves against the record.
                    val singleRecordValue: String = if (viewHolder.rootView.getTag(R.id.field_names_tag) is String) {
                        viewHolder.rootView.getTag(R.id.field_names_tag) as String
                    } else {
                        "\${" + recordValue.field.fieldName + "}"
                    }
                    if (viewHolder.textView == null) {
                        val textView = ZCCustomTextView(context, null)
                        viewHolder.setTextView(textView)
                        textView.setTextStyle(ZCCustomTextStyle.NORMAL)
                        textView.setTextColor(getColor(context, R.color.detail_view_table_layout_field_value_text_color))
                        textView.setTextIsSelectable(true)
                        textView.movementMethod = LinkMovementMethod.getInstance()
                        textView.linksClickable = true
                        textView.isFocusable = true
                        textView.textSize = 15f
                        viewHolder.valueContainerLayout.addView(textView)
                    }
                    val valueToSet = layoutBuilder.getValueToSetFromRecordValue(singleRecordValue, record, viewHolder.textView)
                    viewHolder.textView.text = valueToSet
                    viewHolder.textView.setLinkTextColor(ZCViewUtil.getLinkColor(context))
                    viewHolder.showTextView()
                    // Truncation applies only when columns are not shown in full and the field has
                    // it enabled. Text taller than 100dp is clipped with a show-more toggle.
                    if (!layoutBuilder.showFullDataForColumns && recordValue.field.isTruncationEnabled) {
                        // set truncation functionality
                        val baseReport = recordValue.field.baseView!!
                        val truncationHeight = dp2px(100f, context)
                        val valueContainerLayout = viewHolder.valueContainerLayout as LinearLayout
                        val showMoreTextView = viewHolder.showMoreTextView
                        val truncatedLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, truncationHeight)
                        val unTruncatedParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        val mViewLay = viewHolder.textView
                        valueContainerLayout.setLayoutParams(unTruncatedParams)
                        // The text is measured with the column width as an AT_MOST limit. A height
                        // spec of 0 means unspecified, so the text's full height can be computed.
                        mViewLay.measure(View.MeasureSpec.makeMeasureSpec(maxColumnWidth.toInt(), View.MeasureSpec.AT_MOST), 0)
                        // A layout-change listener from an earlier bind is removed first, so a
                        // rebound view never has two listeners fighting over the same state.
                        val removeTruncationListenerCallback = mViewLay.getTag(R.id.view_default_tag)
                        if (removeTruncationListenerCallback != null) {
                            if (removeTruncationListenerCallback is View.OnLayoutChangeListener) {
                                mViewLay.removeOnLayoutChangeListener(removeTruncationListenerCallback)
                            }
                        }
                        val applyTruncation: Boolean
                        val calculatedHeight = TruncationUtil.calculateHeight(valueToSet, 15f, mViewLay.measuredWidth, context)
                        mViewLay.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT
                        // For example, text estimated at 80dp stays unclipped with show-more
                        // hidden, while 140dp is clipped to 100dp with show-more visible.
                        if (calculatedHeight <= truncationHeight) {
                            valueContainerLayout.setLayoutParams(unTruncatedParams)
                            showMoreTextView.visibility = View.GONE
                            applyTruncation = false
                        } else {
                            valueContainerLayout.setLayoutParams(truncatedLayoutParams)
                            showMoreTextView.visibility = View.VISIBLE
                            applyTruncation = true
                        }
                        val datablockIndex = baseReport.detailViewDatablocksList.indexOf(datablock)
                        // The collapsed state is stored per datablock index on the record value
                        // and defaults to true, so text starts collapsed and keeps the user's
                        // choice when rebound.
                        if (recordValue.isDetailViewTruncatedMap[datablockIndex] == null) {
                            recordValue.isDetailViewTruncatedMap[datablockIndex] = true
                        }
                        // Collapsing pins the container to 100dp and places show-more at the
                        // bottom of it. Text selection is turned off while collapsed.
                        val expandFunction = fun () {
                            valueContainerLayout.setLayoutParams(truncatedLayoutParams)
                            showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showmore_label)
                            val params = showMoreTextView.layoutParams as FrameLayout.LayoutParams
                            params.topMargin = truncationHeight
                            params.gravity = Gravity.BOTTOM
                            mViewLay.setTextIsSelectable(false)
                        }
                        // Expanding releases the height. The show-more text view is moved below
                        // the text only after the next layout, once the TextView's real height is
                        // known.
                        val unExpandFunction = fun () {
                            valueContainerLayout.setLayoutParams(unTruncatedParams)
                            showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showless_label)
                            mViewLay.setTextIsSelectable(true)
                            mViewLay.post{
                                val params = showMoreTextView.layoutParams as FrameLayout.LayoutParams
                                params.topMargin = mViewLay.height
                                params.gravity = Gravity.BOTTOM
                                showMoreTextView.requestLayout()
                            }
                        }
                        val truTag = SubFormLayoutChangeListener(applyTruncation, truncationHeight, mViewLay, showMoreTextView, recordValue, datablockIndex, expandFunction, unExpandFunction)
                        // The listener is attached only when the text fitted at measure time, so
                        // it can react if a later layout changes the height. It is stored in the
                        // tag so the next bind can remove it.
                        if (!applyTruncation) {
                            mViewLay.setTag(R.id.view_default_tag, truTag)
                            mViewLay.addOnLayoutChangeListener(truTag)
                        }
                        // The stored state is applied only when show-more is visible, that is,
                        // when the text was taller than the limit.
                        if (showMoreTextView.visibility == View.VISIBLE) {
                            val isTruncatedRef = recordValue.isDetailViewTruncatedMap[datablockIndex]!!
                            if (isTruncatedRef) {
                                expandFunction()
                            } else {
                                unExpandFunction()
                            }
                        }
                        showMoreTextView.setOnClickListener{
                            TruncationUtil.textViewTruncationProcess(context, valueContainerLayout, mViewLay, showMoreTextView, recordValue, true, truncationHeight, datablock, baseReport, null)
                        }
                    }
                    return
                }
                // Formula HTML and WebView rich text are loaded as base64 data into a lazily
                // created WebView inside the value container.
                if (viewHolder.webView == null) {
                    viewHolder.webView = createWebViewForSubForm()
                    viewHolder.valueContainerLayout.addView(viewHolder.webView,
                        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                if (isDarkModeSupportedForWebView()) {
                    viewHolder.webView.setBackgroundColor(Color.TRANSPARENT)
                }
                val webView = viewHolder.webView
                val displayValue = recordValue.displayValue ?: ""
                // A value with no <body> tag is wrapped in a zero-margin body, so the content
                // starts at the edge like the native text does.
                val htmlContent = if (!displayValue.contains("<body")) {
                    "<body style=\"margin:0px;padding:0px\">$displayValue</body>"
                } else {
                    displayValue
                }
                // The HTML is base64-encoded from UTF-8 bytes, so characters such as "#" or "%"
                // reach the WebView unchanged.
                webView.loadData(Base64.encodeToString(htmlContent.toByteArray(Charsets.UTF_8), Base64.DEFAULT), "text/html", "base64")
                viewHolder.showWebview()
                // WebView height is only known after the page lays out. A global layout listener
                // waits for the content to pass 100dp before it shows show-more and applies the
                // stored collapsed state.
                if (!layoutBuilder.showFullDataForColumns && recordValue.field.isTruncationEnabled) {
                    val valueContainerLayout = viewHolder.valueContainerLayout as LinearLayout
                    val baseReport = recordValue.field.baseView!!
                    val truncationHeight = dp2px(100f, context)
                    val showMoreTextView = viewHolder.showMoreTextView
                    val truncatedLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, truncationHeight)
                    val unTruncatedParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val datablockIndex = baseReport.detailViewDatablocksList.indexOf(datablock)
                    if (recordValue.isDetailViewTruncatedMap[datablockIndex] == null) {
                        recordValue.isDetailViewTruncatedMap[datablockIndex] = true
                    }
                    valueContainerLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The listener from a previous bind is removed from the tag first, so each
                    // WebView keeps at most one.
                    val previousLayoutListener = webView.getTag(R.id.view_default_tag)
                    if (previousLayoutListener is ViewTreeObserver.OnGlobalLayoutListener) {
                        webView.viewTreeObserver.removeOnGlobalLayoutListener(previousLayoutListener)
                    }
                    val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // truncate once the loaded content is taller than the limit
                            if (webView.height > truncationHeight) {
                                webView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                showMoreTextView.visibility = View.VISIBLE
                                if (recordValue.isDetailViewTruncatedMap[datablockIndex] == true) {
                                    valueContainerLayout.layoutParams = truncatedLayoutParams
                                    showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showmore_label)
                                } else {
                                    valueContainerLayout.layoutParams = unTruncatedParams
                                    showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showless_label)
                                }
                            }
                        }
                    }
                    webView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
                    webView.setTag(R.id.view_default_tag, globalLayoutListener)
                    // Each tap measures the WebView at its current width to get the full content
                    // height. It then animates between 100dp and that height and flips the stored
                    // state.
                    showMoreTextView.setOnClickListener {
                        webView.measure(View.MeasureSpec.makeMeasureSpec(webView.width, View.MeasureSpec.EXACTLY), 0)
                        val index = baseReport.detailViewDatablocksList.indexOf(datablock)
                        val measuredHeight = webView.measuredHeight
                        if (recordValue.isDetailViewTruncatedMap[index]!!) {
                            valueContainerLayout.layoutParams = unTruncatedParams
                            showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showless_label)
                            TruncationUtil.animateHeightNoWordsInLastLine(valueContainerLayout, showMoreTextView, truncationHeight, measuredHeight)
                            recordValue.isDetailViewTruncatedMap[index] = false
                        } else {
                            valueContainerLayout.layoutParams = truncatedLayoutParams
                            showMoreTextView.text = context.getString(R.string.report_rtf_multiline_showmore_label)
                            TruncationUtil.animateHeightNoWordsInLastLine(valueContainerLayout, showMoreTextView, measuredHeight, truncationHeight)
                            recordValue.isDetailViewTruncatedMap[index] = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Always returns false, so the callers in this class skip their transparent WebView background
     * branch.
     */
    private fun isDarkModeSupportedForWebView(): Boolean {
        return false
    }

    /**
     * Binds each AR model of the value to one child view, reusing children by index and creating
     * missing ones with createARFieldLayout. Leftover children are hidden. A null record or value,
     * a container that is not a ViewGroup, or an empty model list hides the container.
     */
    fun setRecordValuesForARField(viewContainer: View, datablock: ZCDatablock?, record: ZCRecord?, recordValue: ZCRecordValue?) {
        if (record == null || recordValue == null || viewContainer !is ViewGroup) {
            viewContainer.visibility = View.GONE
            return
        }

        val arModels = recordValue.arModels
        if (arModels.isNullOrEmpty()) {
            viewContainer.visibility = View.GONE
            return
        }

        for ((index, arModel) in arModels.withIndex()) {
            // getChildAt returns null past the last child, which is what triggers creating a new
            // layout here.
            var view: View? = viewContainer.getChildAt(index)
            if (view == null) {
                val arFieldLayout = createARFieldLayout(context, viewContainer)
                val containerParams: ViewGroup.MarginLayoutParams = if (viewContainer is LinearLayout) {
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // Only layouts created after the first get a 10dp top margin.
                if (index > 0) {
                    containerParams.topMargin = dp2px(10, context)
                }
                arFieldLayout.layoutParams = containerParams
                viewContainer.addView(arFieldLayout)
                view = arFieldLayout
            }
            val holderObj = view.getTag(R.id.holder_id)
            if (holderObj is ARFieldViewHolder) {
                setRecordValueToARFieldViews(holderObj, datablock, record, recordValue, arModel)
            }
            view.visibility = View.VISIBLE
        }
        // Models from an earlier, longer bind leave extra children, which are hidden so they can
        // be reused.
        for (i in arModels.size until viewContainer.getChildCount()) {
            if (viewContainer.getChildAt(i) != null) {
                viewContainer.getChildAt(i).visibility = View.GONE
            }
        }
        viewContainer.visibility = View.VISIBLE
    }

    /**
     * Inflates one AR model card and tags it with ARFieldViewHolder under R.id.holder_id. In the
     * new theme it recolours the annotated badge, pins it to the bottom end, and styles the
     * thumbnail, name, progress and error views.
     */
    fun createARFieldLayout(context: Context, container: ViewGroup): View {
        val isNewTheme = newThemeConfig != null
        val view: View = if (isNewTheme) {
             LayoutInflater.from(context).inflate(R.layout.new_theme_summary_ar_field_layout, container, false)
        } else {
             LayoutInflater.from(context).inflate(R.layout.detailview_ar_field_value_layout, container, false)
        }

        if (isNewTheme) {
            val themeConfig = context.requireZCNewThemeConfig()
            val annotateIcon = view.findViewById<View>(R.id.ar_model_annotated_icon)
            val bg: Drawable = annotateIcon.background
            // The badge is recoloured only when its background is a GradientDrawable; other
            // background types keep their colour.
            if (bg is GradientDrawable) {
                bg.setColor(themeConfig.primaryColor.surface.default)
            }
            val params: ViewGroup.LayoutParams = annotateIcon.layoutParams
            if (params is FrameLayout.LayoutParams) {
                val layoutParams: FrameLayout.LayoutParams = params
                layoutParams.gravity = Gravity.BOTTOM or Gravity.END
            }
            val thumbnailImageView: ZCCustomImageView = view.findViewById<ZCCustomImageView>(R.id.ar_model_thumbnail_imageview)
            val arModelNameTextView: ZCCustomTextView = view.findViewById<ZCCustomTextView>(R.id.ar_model_name_textview)

            val progressBarContainer: LinearLayout = view.findViewById<LinearLayout>(R.id.progress_bar_container)
            val progressBar: CustomProgressBar = view.findViewById<CustomProgressBar>(R.id.progress_bar)
            val errorIconView = view.findViewById<ZCCustomImageView>(R.id.error_icon_view)

            thumbnailImageView.background = getBackGroundDrawable(ZCFieldType.AR_FIELD)

            thumbnailImageView.maintainSizeAspectRatio = true
            thumbnailImageView.sizeAspectRatio = 0.5f
            thumbnailImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            thumbnailImageView.maxHeight = dp2px(100, context)
            arModelNameTextView.setTextColor(themeConfig.neutralColor.text.extraBold)
            arModelNameTextView.setTextStyleForNewTheme(themeConfig.typography.bodyExtraSmall.regular)

            progressBarContainer.background = getBackgroundForProgress(ZCFieldType.AR_FIELD)
            progressBar.setProgressColor(themeConfig.primaryColor.border.default)
            errorIconView.setImageResource(R.drawable.new_theme_icon_no_image)
        }
        val arFieldViewHolder = ARFieldViewHolder(view)
        view.setTag(R.id.holder_id, arFieldViewHolder)
        return view
    }

    /**
     * Binds one AR model: its name, the annotated badge, a ripple background, the thumbnail load
     * and the tap that opens the AR viewer.
     */
    private fun setRecordValueToARFieldViews(arFieldViewHolder: ARFieldViewHolder, datablock: ZCDatablock?, zcRecord: ZCRecord, zcRecordValue: ZCRecordValue, arModel: ARModel) {
        arFieldViewHolder.nameTextView.text = arModel.name
        if (arModel.hasAnnotations) {
            arFieldViewHolder.annotatedIconView.visibility = View.VISIBLE
        } else {
            arFieldViewHolder.annotatedIconView.visibility = View.GONE
        }
        if (newThemeConfig != null) {
            // The rounded selector wraps the current background, so the RippleDrawable check keeps
            // rebinding from wrapping it again and again. The new theme puts it on the thumbnail,
            // the old theme on the whole container.
            if (arFieldViewHolder.thumbnailImageView.background !is RippleDrawable) {
                arFieldViewHolder.thumbnailImageView.setBackground(ZCBaseUtilKt.getRoundedSelector(getColor(context, R.color.detail_view_ar_field_value_layout_ripplecolor),
                    newThemeConfig.cornerRadiusTokens.md_8,
                    arFieldViewHolder.thumbnailImageView.background))
            }
        } else {
            if (arFieldViewHolder.containerView.background !is RippleDrawable) {
                arFieldViewHolder.containerView.setBackground(ZCBaseUtilKt.getRoundedSelector(getColor(context, R.color.detail_view_ar_field_value_layout_ripplecolor),
                    context.getResources().getDimension(R.dimen.detailview_ar_field_layout_corner_radius).toInt(),
                    arFieldViewHolder.containerView.background))
            }
        }

        // Clipping makes the thumbnail follow its rounded background.
        if (!arFieldViewHolder.thumbnailImageView.clipToOutline) {
            arFieldViewHolder.thumbnailImageView.clipToOutline = true
        }

        // Loading of the thumbnail is left to ZCReportUIUtil, which gets the views to update and
        // the layout builder's flag for running its async tasks in sequence.
        ZCReportUIUtil.loadARModelThumbnailImage(context, baseReport, zcRecord.recordId, zcRecordValue.field, arModel, arFieldViewHolder.thumbnailImageView, arFieldViewHolder.progressBarContainer, arFieldViewHolder.errorIconView, layoutBuilder.runAsyncTaskSerially)

        // A tap opens the AR viewer for this model of this record and field through the action
        // handler.
        arFieldViewHolder.containerView.setOnClickListener{
            val openARFieldViewer = OpenARFieldViewer(baseReport, zcRecord.recordId, zcRecordValue.field, arModel)
            actionHandler.executeAction(ReportUIAction.OPEN_AR_FIELD_VIEWER, openARFieldViewer)
        }
    }

    companion object {
        /**
         * Rows shown before view all: 2 for a single record, 6 when files come from several
         * records. Tiles per multi-image row: 4, with up to two rows, so view all appears above 8
         * images.
         */
        private const val MULTI_FILE_UPLOAD_INITIAL_ITEMS_COUNT = 2
        private const val MULTI_FILE_UPLOAD_INITIAL_ITEMS_COUNT_FOR_MULTI_RECORD = 6
        private const val MULTI_IMAGE_UI_MAX_ITEMS_COUNT = 4
    }
}
