/*
 * Lays out member chips (avatar plus name) in a FlexboxLayout once its width is known, fitting
 * them into at most maxLines lines and replacing whatever does not fit with a circular "N+"
 * counter. The listener runs once: onGlobalLayout unregisters itself, reads the width, then walks
 * the JSON array in order. It builds and measures each chip before deciding whether the chip joins
 * the current line, starts a new one, or gives way to the counter. Chips carry their id and name
 * as view tags, so one click handler can open a group or a profile through TownhallDetailVM, while
 * the counter opens the full list.
 */
package com.zoho.zohopulse.main.townhall

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.viewutils.CircularImageView
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview

import kotlin.jvm.internal.Ref

import org.json.JSONArray

/**
 * arrayValues is read through element only when layout happens, so the array held at that moment
 * is what gets drawn; entries are read for "type", "isGroup", "id", "zuid", "name", "imageUrl",
 * "logo" and "bgColor".
 */
class LikedMembersLayoutListener(
    private val flexboxLayout: FlexboxLayout,
    private val arrayValues: Ref.ObjectRef<JSONArray>,
    private val maxLines: Int,
    private val listTitle: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        try {
            // Removed first so that the layout passes caused by adding chips do not run this again
            // and add duplicate chips.
            flexboxLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val availableWidth = flexboxLayout.width
            // lineMarginStart is the gap before each chip on a line, and length is the square size
            // of avatars and of the counter; both come from Utils.int2dp.
            val lineMarginStart = Utils.int2dp(flexboxLayout.context, 8)
            val length = Utils.int2dp(flexboxLayout.context, 32)
            var currentLine = 0
            var lineWidth = 0
            var viewsInLine = 0

            val size = arrayValues.element.length()
            for (index in 0 until size) {
                val layout = LinearLayout(flexboxLayout.context)
                val name = CustomTextView(flexboxLayout.context)

                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                params.gravity = Gravity.CENTER_VERTICAL
                name.layoutParams = params
                // Leaves room for the avatar, so a long single-line name is ellipsized instead of
                // making the chip wider than the flexbox.
                name.maxWidth = availableWidth - length
                name.typeface =
                    TypeFaceUtil.getFontFromAssets(
                        flexboxLayout.context,
                        flexboxLayout.context.resources.getString(R.string.medium_font)
                    )
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                name.setTextColor(ContextCompat.getColor(flexboxLayout.context, R.color.feed_username))
                name.maxLines = 1
                name.ellipsize = TextUtils.TruncateAt.END
                name.setPaddingRelative(
                    Utils.int2dp(flexboxLayout.context, 6), 0, Utils.int2dp(flexboxLayout.context, 16), 0
                )
                layout.setBackground(
                    CommonUtils.customBackgroundDrawable("rectangle", 40, "", CommonUtils.getHtmlColorCodeFromColor(flexboxLayout.context, R.color.list_divider_color), Utils.int2dp(flexboxLayout.context, 1))
                )

                // An entry is a group when type is "G" or "GROUP" or isGroup is true; a missing
                // type defaults to "C" and falls through to the user branch.
                if (arrayValues.element.getJSONObject(index).optString("type", "C") == "G" ||
                    arrayValues.element.getJSONObject(index).optString("type", "C") == "GROUP" ||
                    arrayValues.element.getJSONObject(index).optBoolean("isGroup", false)
                ) {
                    layout.setTag("GROUP")
                    layout.setTag(R.id.tag1, arrayValues.element.getJSONObject(index).optString("id", ""))
                    layout.setTag(R.id.tag2, arrayValues.element.getJSONObject(index).optString("name", ""))
                    // A non-empty imageUrl overrides the partition image derived from id; only
                    // when the result is null does the code fall back to a logo text circle, and
                    // after that to the no_grp drawable.
                    var imageurl = CommonUtils.getPartitionImage(arrayValues.element.getJSONObject(index).optString("id", ""))
                    if (arrayValues.element.getJSONObject(index).has("imageUrl") && !StringUtils.isEmpty(arrayValues.element.getJSONObject(index).getString("imageUrl"))) {
                        imageurl = arrayValues.element.getJSONObject(index).getString("imageUrl")
                    }
                    if (imageurl != null) {
                        val circularImageView = CircularImageView(flexboxLayout.context)
                        circularImageView.setLayoutParams(
                            LinearLayout.LayoutParams(
                                length,
                                length
                            )
                        )
                        layout.addView(circularImageView)
                        ApiUtils.setBitmapImage(
                            imageurl, circularImageView,
                            R.drawable.no_grp, R.drawable.no_grp,
                            false,
                            object:EmptyCallback{
                                override fun onSuccess() {
                                }

                                override fun onError() {
                                    circularImageView.setImageResource(R.drawable.no_grp)
                                }
                            })
                    } else if (arrayValues.element.getJSONObject(index).has("logo")) {
                        val textviewFitHorizontal = EqualWidthHeightTextview(flexboxLayout.context)
                        textviewFitHorizontal.setLayoutParams(
                            LinearLayout.LayoutParams(
                                length,
                                length
                            )
                        )
                        layout.addView(textviewFitHorizontal)
                        textviewFitHorizontal.setTextColor(
                            ContextCompat.getColor(
                                flexboxLayout.context,
                                R.color.logo_text_color
                            )
                        )
                        textviewFitHorizontal.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            14f
                        )
                        textviewFitHorizontal.setText(
                            arrayValues.element.getJSONObject(
                                index
                            ).getString("logo")
                        )
                        // bgColor is stored without the '#', so it is prefixed here; without
                        // bgColor the logo text gets no circle background.
                        if (arrayValues.element.getJSONObject(index).has("bgColor")) {
                            textviewFitHorizontal.setBackground(
                                CommonUtils.customBackgroundDrawable(
                                    "circle",
                                    -1,
                                    "#" + arrayValues.element.getJSONObject(index)
                                        .getString("bgColor"),
                                    "",
                                    0
                                )
                            )
                        }
                    } else {
                        val circularImageView = CircularImageView(flexboxLayout.context)
                        circularImageView.setLayoutParams(
                            LinearLayout.LayoutParams(
                                length,
                                length
                            )
                        )
                        layout.addView(circularImageView)
                        circularImageView.setImageResource(R.drawable.no_grp)
                    }
                } else {
                    // A non-group entry gets an avatar, tags and a working click only with a
                    // non-empty zuid; otherwise the chip shows just its name and, having no tag,
                    // ignores clicks.
                    if (!StringUtils.isEmpty(
                            arrayValues.element.getJSONObject(index).optString("zuid", "")
                        )
                    ) {
                        layout.setTag("USER")

                        val circularImageView = CircularImageView(flexboxLayout.context)
                        circularImageView.setLayoutParams(
                            LinearLayout.LayoutParams(
                                length,
                                length
                            )
                        )
                        layout.addView(circularImageView)

                        layout.setTag(
                            R.id.tag1,
                            arrayValues.element.getJSONObject(index).optString("zuid", "")
                        )
                        layout.setTag(
                            R.id.tag2,
                            arrayValues.element.getJSONObject(index).optString("name", "")
                        )

                        ApiUtils.setBitmapImage(
                            CommonUtils.getZohoUserImage(
                                arrayValues.element.getJSONObject(index).optString(
                                    "zuid",
                                    ""
                                )
                            ), circularImageView,
                            R.drawable.no_img, R.drawable.no_img,
                            false,
                            object:EmptyCallback{
                                override fun onSuccess() {
                                }

                                override fun onError() {
                                    circularImageView.setImageResource(R.drawable.no_img)
                                }
                            })
                    }
                }

                layout.addView(name)
                if (!StringUtils.isEmpty(
                        arrayValues.element.getJSONObject(index).optString("name", "")
                    )
                ) {
                    name.text = arrayValues.element.getJSONObject(index).optString("name", "")
                }
                // Measured with UNSPECIFIED before being attached, so its natural width is known
                // for packing; the avatar and name must be in place first or the width comes out
                // too small.
                layout.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
                )
                name.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
                )

                // This is the whole chip's width (avatar, name and padding), not only the image.
                val imgWidth = layout.measuredWidth

                // On the last allowed line, leave room for the "+N" counter
                if (currentLine == maxLines - 1 && imgWidth + lineMarginStart > availableWidth - lineWidth && index < arrayValues.element.length() - 1 && imgWidth + length + lineMarginStart > availableWidth) {
                    // Applies when line maxLines − 1 is in progress, this chip will not fit the
                    // space left, more entries follow, and chip plus counter exceeds the full
                    // width. Example: width 300, length 32, margin 8 gives maxWidth 300 − 64 − 8 =
                    // 228.
                    name.maxWidth = availableWidth - (length * 2) - lineMarginStart
                }
                // This is the line width if the chip joined the current line; above availableWidth
                // the chip has to wrap.
                val nextLineWidth = lineWidth + lineMarginStart + imgWidth
                if (nextLineWidth > availableWidth)
                    viewsInLine = 0

                // Out of lines: show a counter of the remaining members that opens the full list
                if (currentLine >= maxLines && (currentLine != maxLines || (index >= arrayValues.element.length() - 1 || imgWidth + length + lineMarginStart * 2 > availableWidth - lineWidth) && (index != arrayValues.element.length() - 1 || imgWidth > availableWidth - lineWidth))) {
                    val textView = EqualWidthHeightTextview(flexboxLayout.context)
                    val params1 = FlexboxLayout.LayoutParams(length, length)
                    params1.setMargins(lineMarginStart, 0, 0, 0)
                    params1.marginStart = lineMarginStart
                    params1.marginEnd = 0
                    textView.layoutParams = params1
                    textView.gravity = Gravity.CENTER
                    textView.bgColor = (
                        Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(flexboxLayout.context, R.color.colorAccent)))
                    textView.setBgShape(CustomTextView.shape.CIRCLE)
                    textView.drawBackground = true
                    textView.setTextColor(ContextCompat.getColor(flexboxLayout.context, R.color.logo_text_color))
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    textView.typeface = TypeFaceUtil.getFontFromAssets(flexboxLayout.context, flexboxLayout.context.getString(R.string.semibold_font))
                    // The count includes the entry at index, because neither it nor any later
                    // entry is drawn.
                    textView.text = (arrayValues.element.length() - index).toString() + "+"
                    flexboxLayout.addView(textView)
                    textView.setOnClickListener {
                        // Passes the whole array, including chips already shown, as a JSON string
                        // along with listTitle.
                        TownhallDetailVM.loadLikedListMembers(flexboxLayout.context, arrayValues.element.toString(), listTitle)
                    }
                    break
                } else {
                    if (currentLine != 0 && nextLineWidth <= availableWidth) {
                        viewsInLine += 1
                        lineWidth += imgWidth + lineMarginStart
                    }
                    else {
                        // On a wrap the new line holds only this chip, with no leading margin
                        // counted.
                        viewsInLine = 1
                        lineWidth = imgWidth
                        currentLine += 1
                    }
                }

                // Added only after the counter check, so the entry that triggered the counter is
                // never shown.
                flexboxLayout.addView(layout)

                // Reads the tags set above: "GROUP" opens the group and anything else opens a
                // profile, each with id and name; a chip without a tag does nothing.
                layout.setOnClickListener { view ->
                    if (view.tag != null) {
                        if (view.tag.toString() == "GROUP") {
                            if (view.getTag(R.id.tag1) != null && view.getTag(R.id.tag2) != null) {
                                TownhallDetailVM.redirectingToSelectedGroup(
                                    flexboxLayout.context,
                                    view.getTag(R.id.tag1).toString(),
                                    view.getTag(R.id.tag2).toString()
                                )
                            }
                        } else {
                            if (view.getTag(R.id.tag1) != null && view.getTag(R.id.tag2) != null) {
                                TownhallDetailVM.loadProfileActivity(
                                    flexboxLayout.context,
                                    view.getTag(R.id.tag1).toString(),
                                    view.getTag(R.id.tag2).toString()
                                )
                            }
                        }
                    }
                }
            }
        } catch (exception: java.lang.Exception) {
            // Errors are only logged, for example a JSONException from getString; chips added
            // before the failure stay in the flexbox.
            PrintStackTrack.printStackTrack(exception)
        }
    }
}
