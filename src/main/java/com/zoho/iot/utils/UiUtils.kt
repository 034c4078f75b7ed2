/*
 * Builds form input and read-only detail rows inside an Android screen. The three picker methods
 * open a DatePickerDialog and/or TimePickerDialog, seeded from the EditText's current text or the
 * clock, and write the chosen value back as display text, a tag and a right-hand close icon. The
 * combined date-and-time picker carries the chosen date from its date callback to its time
 * callback through the object's mutable fields. The row builders append a labelled value or an
 * authorised remote image to a caller's LinearLayout, each followed by a dotted divider. Private
 * helpers convert dp to pixels and apply fixed layout params, colours and fonts.
 */
package com.zoho.iot.utils

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.res.Resources
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import java.text.SimpleDateFormat
import java.util.Calendar

object UiUtils {
    /**
     * Shared by both callbacks of mDateAndTimePickerHarvest: the date callback stores day, year
     * and a 1-based month, and the nested time callback adds hour and minute before reading all
     * five, so the date step must finish first.
     */
    var myDay = 0
    var myYear = 0
    var myMonth = 0
    var myHour = 0
    var myMinute = 0

    /**
     * The field's text must already be in "MM/dd/yyyy" form or be empty; otherwise the split or
     * toInt fails before any dialog is shown.
     */
    fun mDatePickerHarvest(activity: Activity, editText: EditText) {
        var day: Int
        var month: Int
        var year: Int
        // A non-empty field reopens the picker on its own date; the month is decremented because
        // DatePickerDialog takes zero-based months.
        if (editText.text.toString().length > 0) {
            val dateTime = editText.text.toString().split("/").toTypedArray()
            day = dateTime[1].toInt()
            month = dateTime[0].toInt() - 1
            year = dateTime[2].toInt()
        } else {
            val c = Calendar.getInstance()
            day = c[Calendar.DAY_OF_MONTH]
            month = c[Calendar.MONTH]
            year = c[Calendar.YEAR]
        }
        // The four branches zero-pad month and day separately: a zero-based month 0 with day 5
        // becomes "01/05/yyyy", while month 9 with day 12 becomes "10/12/yyyy".
        val datePickerDialog = DatePickerDialog(activity, { _, year, month, dayOfMonth ->
            val day_value: String
            val tag: String
            // month is zero-based: pad when month + 1 is a single digit
            if (dayOfMonth <= 9 && month < 9) {
                // The tag is the same string as the display text in every branch, so readers of
                // either get the same "MM/dd/yyyy" value.
                day_value = "0" + (month + 1) + "/0" + dayOfMonth + "/" + year
                tag = "0" + (month + 1) + "/0" + dayOfMonth + "/" + year
                editText.setText(day_value)
                editText.tag = tag
                // The close drawable sits at the end position and appears only once a value is
                // set.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_png, 0)
            } else if (dayOfMonth > 9 && month < 9) {
                day_value = "0" + (month + 1) + "/" + dayOfMonth + "/" + year
                tag = "0" + (month + 1) + "/" + dayOfMonth + "/" + year
                editText.setText(day_value)
                editText.tag = tag
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_png, 0)
            } else if (dayOfMonth <= 9 && month >= 9) {
                day_value = (month + 1).toString() + "/0" + dayOfMonth + "/" + year
                tag = (month + 1).toString() + "/0" + dayOfMonth + "/" + year
                editText.setText(day_value)
                editText.tag = tag
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_png, 0)
            } else {
                day_value = (month + 1).toString() + "/" + dayOfMonth + "/" + year
                tag = (month + 1).toString() + "/" + dayOfMonth + "/" + year
                editText.setText(day_value)
                editText.tag = tag
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_png, 0)
            }
        }, year, month, day)
        datePickerDialog.show()
    }

    /**
     * Always starts at the current clock time, whatever the field holds, and writes back "HH:mm"
     * with both parts zero-padded, e.g. 7 and 5 become "07:05"; no tag is set.
     */
    fun mTimePickerHarvest(activity: Activity, editText: EditText) {
        val c = Calendar.getInstance()
        // HOUR_OF_DAY is the 24-hour field (0–23), matching the dialog's 24-hour starting value.
        val mHour = c[Calendar.HOUR_OF_DAY]
        val mMinute = c[Calendar.MINUTE]
        val timePickerDialog = TimePickerDialog(activity, R.style.AlertDialogTheme, { _, hourOfDay, minute ->
            val value = if ((hourOfDay <= 9)) "0$hourOfDay" else "" + hourOfDay
            val minuteValue = if (minute <= 9) "0$minute" else "" + minute
            editText.setText("$value:$minuteValue")
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_png, 0)
        }, mHour, mMinute, false)
        timePickerDialog.show()
    }

    /**
     * Reads and writes the display form "MM/dd/yyyy hh.mm aa" and stores a "yyyy-MM-dd'T'HH:mm:ss"
     * string in the tag, so callers can show one form and send the other.
     */
    fun mDateAndTimePickerHarvest(activity: Activity, editText: EditText) {
        var day: Int
        var month: Int
        var year: Int
        var xHour: Int
        var xMinute: Int
        if (editText.text.toString().length > 0) {
            val dateTime = editText.text.toString().split("/")
            day = dateTime[1].toInt()
            month = dateTime[0].toInt() - 1
            // The third slash-separated part still holds the time, as in "yyyy hh.mm aa", so only
            // the text before the first space is the year.
            year = dateTime[2].split(" ").toTypedArray()[0].toInt()
        } else {
            val c = Calendar.getInstance()
            day = c[Calendar.DAY_OF_MONTH]
            month = c[Calendar.MONTH]
            year = c[Calendar.YEAR]
        }
        val datePickerDialog: DatePickerDialog = DatePickerDialog(activity, { view, year, monthOfYear, dayOfMonth ->
            myDay = dayOfMonth
            myYear = year
            myMonth = monthOfYear + 1
            val c = Calendar.getInstance()
            // The text is checked again here because it is only read when the user picks a date,
            // not when the dialog opens.
            if (editText.text.toString().length > 0) {
                val dateTime = editText.text.toString().split("/")
                val yAxisTime = dateTime[2].split(" ").toTypedArray()
                // Reads the hour by parsing the whole text with its "hh.mm aa" form, so the AM/PM
                // token decides the 24-hour value.
                c.time = SimpleDateFormat("MM/dd/yyyy hh.mm aa").parse(editText.text.toString())
                xHour = c[Calendar.HOUR_OF_DAY]
                // Takes the minute from the "hh.mm" token: for a time part "02.05 PM" the token is
                // "02.05", the part after the dot is "05", giving 5, while the parse above yields
                // hour 14.
                xMinute = yAxisTime[1].split(".").toTypedArray()[1].split(" ").toTypedArray()[0].toInt()
            } else {
                xHour = c[Calendar.HOUR_OF_DAY]
                xMinute = c[Calendar.MINUTE]
            }
            // Opened from inside the date callback, so the time dialog always follows a confirmed
            // date choice.
            val timePicker = TimePickerDialog(activity, R.style.AlertDialogTheme, object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                    myHour = hourOfDay
                    myMinute = minute
                    val inputFormat = SimpleDateFormat("yyyy/MM/dd-HH:mm")
                    val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    // The fields are joined without padding, e.g. month 3, hour 9, minute 5 give
                    // ".../3/...-9:5"; SimpleDateFormat's numeric parsing accepts these, and the
                    // Date is then formatted two ways.
                    val date = inputFormat.parse("$myYear/$myMonth/$myDay-$myHour:$myMinute")
                    val outputString = outputFormat.format(date)
                    val outputFormatter = SimpleDateFormat("MM/dd/yyyy hh.mm aa")
                    val newstring = outputFormatter.format(date)
                    editText.setText(newstring)
                    // The text gets the 12-hour display form and the tag the 24-hour ISO-style
                    // form of the same Date.
                    editText.tag = outputString
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_png, 0)
                }

            }, xHour, xMinute, false)
            timePicker.show()
        }, year, month, day)
        datePickerDialog.show()
    }

    /**
     * Appends a white vertical block with a grey header holding key and a value line, then a
     * divider, to rootLinear; each call adds two children to rootLinear.
     */
    fun addViews(activity: Activity, key: String, value: Any,rootLinear:LinearLayout) {
        val agenda = LinearLayout(activity)
        agenda.orientation = LinearLayout.VERTICAL
        agenda.gravity = Gravity.START
        agenda.setBackgroundColor(Color.parseColor("#FFFFFF"))
        val agendaParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Margins are in dp converted to pixels: 16dp left, 8dp top and right.
        agendaParams.setMargins(UiUtils.convertDpToPixel(16f), UiUtils.convertDpToPixel(8f), UiUtils.convertDpToPixel(8f), 0)
        val customInfoParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        customInfoParams.setMargins(0, 0, UiUtils.convertDpToPixel(8f), 0)
        agenda.layoutParams = agendaParams
        val custominfo = LinearLayout(activity)
        custominfo.orientation = LinearLayout.VERTICAL
        custominfo.layoutParams = customInfoParams
        custominfo.gravity = Gravity.START
        val header = TextView(activity)
        header.gravity = Gravity.START
        header.textSize = 12f
        header.text = key
        UiUtils.setViewHeaderTextViewAttributes(header)
        agenda.addView(header)
        val content = TextView(activity)
        // Both an empty rendering and the literal text "null" show the placeholder "-:-".
        if (value.toString().length > 0) {
            if (value.toString() != "null") {
                content.text = "${value}"
            } else content.text = "-:-"
        } else {
            content.text = "-:-"
        }
        UiUtils.setViewTextViewAttributes(content)
        custominfo.addView(content)
        agenda.addView(custominfo)
        rootLinear.addView(agenda)
        // This divider is added after the block, so every row ends with a dotted line, including
        // the last.
        val imageview = ImageView(activity)
        UiUtils.setViewImageViewAttributes(imageview)
        imageview.background = activity.resources.getDrawable(R.drawable.dottedline)
        rootLinear.addView(imageview)
    }

    /**
     * Returns the thumbnail ImageView so the caller can keep a handle to it after the row is
     * attached.
     */
    fun addViewImageViews(activity: Activity, imageId: String,rootLinear:LinearLayout):ImageView {
        val agenda = LinearLayout(activity)
        agenda.orientation = LinearLayout.VERTICAL
        agenda.gravity = Gravity.START
        agenda.setBackgroundColor(Color.parseColor("#FFFFFF"))
        val agendaParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        agendaParams.setMargins(0, 0, UiUtils.convertDpToPixel(28f), 0)
        val customInfoParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        customInfoParams.setMargins(UiUtils.convertDpToPixel(16f), 0, UiUtils.convertDpToPixel(28f), 0)
        agenda.layoutParams = agendaParams
        val custominfo = LinearLayout(activity)
        custominfo.orientation = LinearLayout.VERTICAL
        custominfo.layoutParams = customInfoParams
        custominfo.background = activity.resources.getDrawable(R.drawable.edit_text_border)
        custominfo.gravity = Gravity.START
        val imageLayout = LinearLayout(activity)
        imageLayout.orientation = LinearLayout.VERTICAL
        // customInfoParams is the same LayoutParams object already given to custominfo, so both views share one
        // instance.
        imageLayout.layoutParams = customInfoParams
        imageLayout.gravity = Gravity.START
        val imageview = ImageView(activity)
        imageview.background = activity.resources.getDrawable(R.drawable.image_border)
        UiUtils.setImageViewAttributes(imageview)
            // The literal string "null" stands for no image and shows the local placeholder
            // without a network request.
            if (imageId != "null") {
                val appRouter = IOTDelegate.appRoute
                val url = "${appRouter?.IMAGECRUM}/${imageId}"
                // The request is a GlideUrl with an Authorization header built from
                // IOTDelegate.tokenValue, so the server receives the token on each image load; the
                // URL is IOTDelegate.appRoute's IMAGECRUM base joined with the id.
                val glideUrl = GlideUrl(url, LazyHeaders.Builder()
                        .addHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                        .build())
                // The placeholder is shown until Glide delivers the image into the view.
                Glide.with(activity)
                        .load(glideUrl)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(imageview)
            } else {
                imageview.setImageResource(R.drawable.ic_placeholder)
            }


        // Only imageLayout is nested in agenda; the thumbnail lives inside imageLayout.
        imageLayout.addView(imageview)
        agenda.addView(imageLayout)
        rootLinear.addView(agenda)
        // Divider added after the image row, with the same 4dp layout as in addViews.
        val imageView = ImageView(activity)
        UiUtils.setViewImageViewAttributes(imageView)
        imageView.background = activity.resources.getDrawable(R.drawable.dottedline)
        rootLinear.addView(imageView)
        return imageview
    }
    //Utility function and view attributes
    private fun convertDpToPixel(dp: Float): Int {
        // Uses the system-wide display metrics, so the result is independent of the activity
        // passed to the callers.
        val metrics = Resources.getSystem().displayMetrics
        // 160 dpi is the baseline density: 16dp at 480 dpi gives 16 × 3 = 48 px, rounded to the
        // nearest integer.
        val px = dp * (metrics.densityDpi / 160f)
        return Math.round(px)
    }

    private fun setViewImageViewAttributes(imageview: ImageView) {
        // A full-width strip 4dp tall that shows the dotted-line background as a divider, with
        // 16dp side margins.
        val viewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(4f))
        viewParams.setMargins(UiUtils.convertDpToPixel(16f), UiUtils.convertDpToPixel(12f), UiUtils.convertDpToPixel(16f), UiUtils.convertDpToPixel(8f))
        imageview.layoutParams = viewParams
    }
    private fun setTextViewAttributes(textview: TextView) {

        val viewParams = LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT)
        viewParams.setMargins(UiUtils.convertDpToPixel(8f), 0, UiUtils.convertDpToPixel(12f), 0)
        textview.gravity = Gravity.CENTER
        textview.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textview.setTextColor(Color.parseColor("#000000"))
        val typeface = IOTDelegate.applicationContext().resources.getFont(R.font.roboto_regular)
        textview.typeface = typeface
        textview.textSize = 16f
        textview.layoutParams = viewParams
    }
    /**
     * Runs after addViews sets the header size to 12f, so the 14f here is the size that takes
     * effect.
     */
    private fun setViewHeaderTextViewAttributes(textview: TextView) {

        // Header and value share a 16dp start margin so their text lines up in the row.
        val viewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        viewParams.setMargins(UiUtils.convertDpToPixel(16f), 0, UiUtils.convertDpToPixel(12f), 0)
        textview.setTextColor(Color.parseColor("#8989A3"))
        val typeface = IOTDelegate.applicationContext().resources.getFont(R.font.roboto_regular)
        textview.typeface = typeface
        textview.textSize = 14f
        textview.layoutParams = viewParams
    }

    private fun setViewTextViewAttributes(textview: TextView) {

        val viewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The extra 8dp top margin separates the value line from the header above it.
        viewParams.setMargins(UiUtils.convertDpToPixel(16f), UiUtils.convertDpToPixel(8f), UiUtils.convertDpToPixel(12f), 0)
        textview.setTextColor(Color.parseColor("#000000"))
        val typeface = IOTDelegate.applicationContext().resources.getFont(R.font.roboto_medium)
        textview.typeface = typeface
        textview.textSize = 14f
        textview.layoutParams = viewParams
    }

    private fun setImageViewAttributes(imageview: ImageView) {
        // A fixed 60dp square thumbnail with a 16dp start margin, placed inside imageLayout.
        val viewParams = LinearLayout.LayoutParams(UiUtils.convertDpToPixel(60f), UiUtils.convertDpToPixel(60f))
        viewParams.setMargins(UiUtils.convertDpToPixel(16f), UiUtils.convertDpToPixel(12f), 0, UiUtils.convertDpToPixel(4f))
        imageview.layoutParams = viewParams
    }
}
