/*
 * Shows a row of circular avatars for the given users once the FlexboxLayout has a measured width,
 * and replaces the users that don't fit with one circle showing how many are left. It runs once as
 * a global layout listener: onGlobalLayout removes itself, then goes through assigneesList in
 * order, adding avatars while room remains and stopping at the first one that doesn't fit. Tapping
 * an avatar opens that user's profile. Tapping the count circle opens the assignees or followers
 * editor when the task can be edited or is in create mode, and otherwise shows the whole list
 * under listTitle.
 */
package com.zoho.zohopulse.main.tasks

import android.graphics.Color
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.viewutils.CircularImageView
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview

/**
 * singleTaskVM may be null; then the count circle always opens the read-only list.
 */
class AssigneesLayoutListener(
    val flexboxLayout: FlexboxLayout,
    val assigneesList: ArrayList<UserDetailsMainModel>,
    val singleTaskVM: SingleTaskVM?,
    val listTitle: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        try {
            // This is removed first because the views added below cause more layout passes, and
            // without it those passes would run this method again and add the avatars a second
            // time.
            flexboxLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // The width is only known after layout, which is why this work waits for a global
            // layout callback; every fit test below compares against it.
            val allWidth: Int = flexboxLayout.width
            val imgWidth = Utils.int2dp(flexboxLayout.context, 40)
            val leftRightMargin = Utils.int2dp(flexboxLayout.context, 10)
            // Right edge of the last avatar added, in the same units as allWidth; it starts at 0
            // because the layout starts empty.
            var widthPosition = 0

            for (position in assigneesList.indices) {
                val imgUser = CircularImageView(flexboxLayout.context)
                imgUser.layoutParams =
                    LinearLayout.LayoutParams(imgWidth, imgWidth)

                // The id and name are stored on the view itself, so the click listener reads them
                // from the tapped view and not from the list.
                imgUser.setTag(R.id.tag1, assigneesList[position].zuid)
                imgUser.setTag(R.id.tag2, assigneesList[position].name)
                imgUser.setPaddingRelative(
                    Utils.int2dp(flexboxLayout.context, 1),
                    Utils.int2dp(flexboxLayout.context, 1),
                    Utils.int2dp(flexboxLayout.context, 1),
                    Utils.int2dp(flexboxLayout.context, 1)
                )
                imgUser.setBackgroundResource(R.drawable.circle_grey_border)
                ApiUtils.setBitmapImage(
                    CommonUtils.getZohoUserImage(
                        assigneesList[position].zuid
                    ), imgUser, R.drawable.no_img, R.drawable.no_img,
                    false, object : EmptyCallback {
                        override fun onSuccess() {

                        }

                        // A failed load leaves the no_img placeholder.
                        override fun onError() {
                            imgUser.setImageResource(R.drawable.no_img)
                        }

                    }

                )

                //a non-last image needs room for itself and for the count box after it
                //the last image only needs room for itself
                if (((position < assigneesList.size - 1 && (imgWidth + leftRightMargin) * 2 <= allWidth - widthPosition) || (position == assigneesList.size - 1 && imgWidth + leftRightMargin <= allWidth - widthPosition))) {
                    flexboxLayout.addView(imgUser)
                    // This is recomputed from the index instead of being added up, so position 2
                    // gives 2*(10+40)+40 = 140 with the sizes above.
                    widthPosition = position * (leftRightMargin + imgWidth) + imgWidth
                    // Only avatars that were added get a listener, and the tags are checked for
                    // null before the profile opens.
                    imgUser.setOnClickListener { view ->
                        if (view.getTag(R.id.tag1) != null && view.getTag(R.id.tag2) != null) {
                            SingleTaskVM.loadProfileActivity(flexboxLayout.context,
                                view.getTag(R.id.tag1).toString(),
                                view.getTag(R.id.tag2).toString()
                            )
                        }
                    }
                }
                //no room left, so the box with the remaining count is shown instead
                else {
                    // Reached at most once, because the loop breaks after adding this circle; if
                    // every user fits, no circle is created.
                    val totalUsersText = EqualWidthHeightTextview(flexboxLayout.context)
                    totalUsersText.layoutParams =
                        FlexboxLayout.LayoutParams(imgWidth, imgWidth)
                    totalUsersText.gravity = Gravity.CENTER
                    val colorCode = CommonUtils.getHtmlColorCodeFromColor(
                        flexboxLayout.context,
                        R.color.colorAccent
                    )
                    totalUsersText.bgColor = Color.parseColor(colorCode)
                    totalUsersText.setBgShape(CustomTextView.shape.CIRCLE)
                    totalUsersText.drawBackground = true
                    totalUsersText.setTextColor(
                        ContextCompat.getColor(
                            flexboxLayout.context,
                            R.color.logo_text_color
                        )
                    )
                    totalUsersText.setTextSize(
                        COMPLEX_UNIT_SP,
                        18f
                    )
                    totalUsersText.typeface = TypeFaceUtil.getFontFromAssets(
                        flexboxLayout.context,
                        flexboxLayout.context.getString(R.string.semibold_font)
                    )
                    // The user at this position is counted too, so six users stopping at position
                    // 3 show 3+.
                    totalUsersText.text = "${assigneesList.size - position}+"
                    flexboxLayout.addView(totalUsersText)
                    totalUsersText.setOnClickListener {
                        // The condition reduces to createMode, or an existing task that can be
                        // edited; a null singleTaskVM or an unset model value always goes to the
                        // read-only list.
                        if (singleTaskVM?.taskSingleStreamModel != null && singleTaskVM.taskSingleStreamModel.value != null && ((singleTaskVM.taskSingleStreamModel.value!!.task != null && singleTaskVM.taskSingleStreamModel.value!!.task!!.canEdit && !singleTaskVM.taskSingleStreamModel.value!!.createMode) || singleTaskVM.taskSingleStreamModel.value!!.createMode)) {
                            // The same listener serves both the followers and assignees layouts,
                            // told apart by the layout's id.
                            if (flexboxLayout.id == R.id.followers_layout) {
                                singleTaskVM.startFollowersActivity(flexboxLayout)
                            } else {
                                singleTaskVM.startAssigneesActivity(flexboxLayout)
                            }
                        } else {
                            // The whole list is passed, not just the hidden users; nothing opens
                            // if the conversion returns null.
                            val jsonArray = UtilityFunctions.convertListToJsonArray(assigneesList)
                            if (jsonArray != null) {
                                SingleTaskVM.loadLikedListMembers(
                                    flexboxLayout.context, jsonArray.toString(),
                                    listTitle
                                )
                            }
                        }
                    }

                    // Stops the loop so no avatars are added after the count circle.
                    break
                }
            }
        } catch (exception: Exception) {
            // Any exception is only logged, and the views already added stay in place.
            PrintStackTrack.printStackTrack(exception)
        }
    }
}
