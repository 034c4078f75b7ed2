package com.zoho.zohopulse.main.event

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.content.Intent
import android.view.View
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {

    /**
     * With a null msg or a null reasonItem the builder comes back empty.
     */
    private fun setSpannableReasonText(msg: String?, reasonItem: JSONObject?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (msg != null && reasonItem != null) {
            var msg = msg
            val itr = reasonItem.keys()
            builder.append(msg)

            while (itr.hasNext()) {

                try {
                    val user = itr.next()
                    if (reasonItem[user] is String) {
                        // If a value still contains its own key this loop never ends, because the
                        // text it inserts matches again on the next pass.
                        while (msg.contains(user)) {
                            val startIndex = msg.indexOf(user)
                            // Pattern.quote makes the key match literally, so keys holding regex
                            // characters such as dots or brackets are still found.
                            val quote = Pattern.quote(user)
                            val pattern = quote.toRegex()
                            // Each key in msg is swapped for its value one occurrence at a time,
                            // and builder gets the same swap at the same index, so msg and builder
                            // stay aligned and later indexOf results are valid offsets into
                            // builder.
                            msg = pattern.replaceFirst(msg, reasonItem.getString(user))
                            val endIndex = startIndex + user.length
                            // The styled range covers the inserted value, not the key it replaced;
                            // for example, a 6-character key replaced by "Alice" at index 10 is
                            // styled over 10 to 15.
                            val endIndexNew = startIndex + reasonItem.getString(user).length
                            builder.replace(startIndex, endIndex, reasonItem.getString(user))

                            val boldSpan = StyleSpan(Typeface.BOLD)
                            builder.setSpan(
                                ForegroundColorSpan(
                                    resources.getColor(
                                        R.color.feed_username,
                                        null
                                    )
                                ), startIndex, endIndexNew, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )


                            builder.setSpan(
                                boldSpan,
                                startIndex,
                                endIndexNew,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else if (reasonItem[user] is JSONObject) {
                        val respObj = reasonItem[user] as JSONObject
                        // "zuid" takes precedence, then "id" is used, and an empty string is
                        // passed on when the object has neither.
                        val finalZuid = respObj.optString("zuid", respObj.optString("id",""))
                        var finalName = respObj.optString("name")
                        val type = respObj.optString("type")
                        while (msg.contains(user)) {
                            val startIndex = msg.indexOf(user)
                            val quote = Pattern.quote(user)
                            val pattern = quote.toRegex()
                            msg = pattern.replaceFirst(msg, finalName)
                            val endIndex = startIndex + user.length
                            val endIndexNew = startIndex + finalName.length
                            val finalType = type
                            builder.replace(startIndex, endIndex, finalName)

                            val linkable: ClickableSpan
                            // Only GROUP and DEFAULT types open the group screen; every other
                            // type, including an empty type, is linked as a user.
                            if (!StringUtils.isEmpty(finalType) && (finalType == "GROUP" || finalType == "DEFAULT" )) {
                                linkable = object : ClickableSpan() {
                                    override fun updateDrawState(ds: TextPaint) { // override updateDrawState
                                        ds.color = ds.linkColor
                                        ds.isUnderlineText = false // set to false to remove underline
                                    }

                                    override fun onClick(widget: View) {

                                        val intent = Intent(
                                            this@ConnectMeetingEventActivity,
                                            GroupDetailTabActivity::class.java
                                        )
                                        // GroupDetailTabActivity reads these extras, so their keys
                                        // must match the names it looks up.
                                        intent.putExtra("partitionstreamId", finalZuid)
                                        intent.putExtra("partitionstream", finalName)
                                        intent.putExtra("activity_type", finalType)
                                        startActivity(intent)
                                    }
                                }
                            } else {
                                linkable = UserClickSpan(finalZuid, this)
                            }

                            val boldSpan = StyleSpan(Typeface.BOLD)
                            // The click span is inclusive at both ends while the color span is
                            // exclusive at both ends, so text typed at the edges of a name becomes
                            // part of the link without taking its color.
                            builder.setSpan(
                                linkable,
                                startIndex,
                                endIndexNew,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )

                            builder.setSpan(
                                ForegroundColorSpan(
                                    resources.getColor(
                                        R.color.feed_username,
                                        null
                                    )
                                ),
                                startIndex,
                                endIndexNew,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            builder.setSpan(
                                boldSpan,
                                startIndex,
                                endIndexNew,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                } catch (e: Exception) {
                    // A failing key is logged and skipped, and the keys after it are still
                    // processed; replacements made before the failure stay in builder.
                    PrintStackTrack.printStackTrack(e)
                }
            }

        }
        return builder
    }

    // Tags each attachment with its MIME type before opening the viewer
    fun imageViewer(
        mainUrls: JSONArray,
        position: Int,
        view: View?,
        isComment: Boolean
    ) {
        try {
            val attachments = JSONArray()
            for (index in 0 until mainUrls.length()) {
                val values = mainUrls.getJSONObject(index)
                // The MIME type is worked out from the file name alone, and values is changed in
                // place, so the caller's mainUrls also gets the "contentType" field.
                values.put(
                    "contentType",
                    CommonUtils.getMimeType(values.optString("name", ""), this))
                attachments.put(values)
            }

            AttachmentUtils(
                this, isComment
            ).imageViewer(
                attachments,
                position,
                view,
                false,
                false,
                false,
                null
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    companion object {
        /**
         * Parses text such as "30 minutes" or "2 weeks". Minutes and hours go to
         * reminderMinutesInterval, for example "2 hours" gives 120 with reminderTimeInterval 0.
         * Days and weeks go to reminderTimeInterval in days, for example "2 weeks" gives 14 with
         * minutes -1.
         */
        fun getRespectiveValue(reminderInterval : String) : JSONObject {
            var respObj = JSONObject()
            try{
                var rinterval : Long = 0
                var rminInterval : Long = -1
                val splitString = reminderInterval.split("\\s+".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                // A non-numeric first word leaves both defaults in place, 0 days and -1 minutes,
                // and a missing unit word throws, is logged, and returns an object that may be
                // empty.
                if (splitString[0].matches("\\d+".toRegex())) {
                    val temp = splitString[0].toInt()
                    rminInterval = getParsedValue(splitString[1], temp)
                    if (rminInterval == (-1).toLong()) {
                        // The check is whether "days" contains the unit, so abbreviations such as
                        // "d" or "day" match, but so does an empty string.
                        if("days".contains(splitString[1])) {
                            rinterval = temp.toLong()
                        } else if("weeks".contains(splitString[1])) {
                            rinterval = (temp * 7).toLong()
                        }
                    }
                }
                respObj.put("reminderTimeInterval", rinterval)
                respObj.put("reminderMinutesInterval", rminInterval)
            }catch (e : Exception){
                PrintStackTrack.printStackTrack(e)
            }
            return respObj
        }

        fun getParsedValue(unitOfTime: String?, numericValue: Int) : Long {
            var returnValue : Long = -1
            try{
                // The same substring test applies here, so "m" counts as minutes and "h" as hours;
                // a null unit throws, is logged, and gives -1.
                if ("minutes".contains(unitOfTime!!))
                    returnValue = numericValue.toLong()
                else if ("hours".contains(unitOfTime))
                    returnValue = (numericValue * 60).toLong()

            }catch (e : Exception){
                PrintStackTrack.printStackTrack(e)
            }
            return returnValue
        }
    }






}
