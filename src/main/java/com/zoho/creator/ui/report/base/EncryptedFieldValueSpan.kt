/*
 * A clickable text span that, when tapped, fetches the decrypted value of an encrypted record
 * field in the background and shows it in place inside its TextView for a limited time. onClick
 * checks the network and sets isLoading. It then overlays a spinning CircularProgressDrawable on
 * the span's range and launches a main-scope coroutine that decrypts on the IO dispatcher and then
 * calls onPostExecute. onPostExecute removes the spinner and splices the formatted value over the
 * span's range, using an EmptySpan as a position marker. It then posts a runnable that puts the
 * masked display value back after delayToToggleValue. The span registers itself with a hosting
 * ZCBaseActivity, so onDestroy can cancel the pending request and the pending restore.
 */
package com.zoho.creator.ui.report.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseActivity.ActivityLifecycleListener
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EncryptedFieldValueSpan : ClickableSpan, ActivityLifecycleListener, Drawable.Callback {
    private val mainThreadCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private val context: Context
    private val textView: TextView
    /**
     * Opaque black in ARGB; the constructor replaces it with the theme color.
     */
    private var loaderColor = -0x1000000
    private val zcReport: ZCReport?
    private val zcField: ZCColumn?
    private val zcRecord: ZCRecord?
    private var isLoading = false
    /**
     * Marker span placed over the inserted decrypted text, so the restore runnable can find that
     * range again.
     */
    private var emptySpan: EmptySpan? = null
    private var textColor = -0x1000000
    private var isTextUnderlineEnabled = false
    private var isSummaryView = true
    private var loaderSpan: ImageSpan? = null
    private var decryptedValue: String? = null
    /**
     * Pending restore runnable, kept so onDestroy can remove it from the TextView's queue.
     */
    private var mRunnable: Runnable? = null
    private val actionHandler: ReportActionHandler

    /**
     * Milliseconds the decrypted value stays visible; 10000 means 10 seconds before the masked
     * value returns.
     */
    private var delayToToggleValue: Long = 10000L
    constructor(context: Context, zcReport: ZCReport?, zcField: ZCColumn?, zcRecord: ZCRecord?, textView: TextView, actionHandler: ReportActionHandler) {
        this.context = context
        this.zcReport = zcReport
        this.textView = textView
        this.zcField = zcField
        this.zcRecord = zcRecord
        loaderColor = ZCBaseUtil.getThemeColor(context)
        textColor = loaderColor
        // Offline views show the text in black instead of the theme color.
        if (zcReport != null && zcReport.isShowingOfflineView()) {
            textColor = -0x1000000
        }
        if (context is ZCBaseActivity) {
            (context as ZCBaseActivity).addActivityLifecycleListener(this)
        }
        this.actionHandler = actionHandler
        // The default factory copies the text into a new SpannableString. Returning the same
        // Spannable makes getText() give back the object that holds this span, so in-place
        // setSpan/removeSpan calls change what is displayed.
        textView.setSpannableFactory(object : Spannable.Factory() {
            override fun newSpannable(source: CharSequence): Spannable {
                if (source is Spannable) {
                    return source
                } else {
                    return super.newSpannable(source)
                }
            }
        })
    }

    constructor(context: Context, zcReport: ZCReport?, zcField: ZCColumn?, zcRecord: ZCRecord?, textView: TextView, isSummaryView: Boolean, actionHandler: ReportActionHandler) : this(context, zcReport, zcField, zcRecord, textView, actionHandler) {
        this.isSummaryView = isSummaryView
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
    }

    fun setTextUnderlineEnabled(textUnderlineEnabled: Boolean) {
        isTextUnderlineEnabled = textUnderlineEnabled
    }

    override fun onClick(widget: View) {
        if (!isLoading) {
            // Without a network, a no-network message is shown and no loading state is entered.
            if (!ZCBaseUtil.isNetworkAvailable(context)) {
                showError(null, true)
                return
            }
            isLoading = true
            mainThreadCoroutineScope.launch {
                var zcException: ZCException? = null
                // Decryption runs only when report, record and field are all non-null; otherwise
                // decryptedValue stays as it was.
                withContext(Dispatchers.IO) {
                    if (zcReport != null && zcRecord != null && zcField != null) {
                        try {
                            decryptedValue = ZOHOCreatorReportUtil.getDecryptedFieldValue(zcReport, zcRecord.recordId, zcField.fieldName)
                        } catch (exception: ZCException) {
                            zcException = exception
                        }
                    }
                }
                // Runs back on the main thread, because the scope uses Dispatchers.Main.
                onPostExecute(zcException)
            }
            // launch on Dispatchers.Main posts the coroutine body, so the loader is attached
            // before the request starts.
            showLoaderSpan()
        }
    }

    /**
     * While loading, the text is drawn transparent so the spinner image span drawn over the same
     * range is what the user sees.
     */
    override fun updateDrawState(ds: TextPaint) {
        if (!isLoading) {
            ds.color = textColor
        } else {
            ds.color = Color.TRANSPARENT
        }
        ds.isUnderlineText = isTextUnderlineEnabled
    }

    // just a dummy span
    private class EmptySpan : CharacterStyle() {
        /**
         * Draws nothing; it only marks a range of text.
         */
        override fun updateDrawState(tp: TextPaint) {}
    }

    fun setDelayToToggleValue(delayToToggleValue:Long)
    {
        this.delayToToggleValue = delayToToggleValue
    }

    fun onPostExecute(zcException: ZCException?) {
        isLoading = false
        hideLoaderSpan()
        // -------- Show value if the request completed successfully ---------------
        if (zcException != null) {
            showError(zcException, false)
            // Re-setting the same text triggers a redraw, so updateDrawState restores the normal
            // text color now that isLoading is false.
            textView.setText(textView.getText())
            return
        } else if (decryptedValue == null){
            // Reached when report, record or field was null and nothing was fetched.
            return
        }
        var needRefresh = false
        var editable: SpannableStringBuilder = getFormattedFieldValue(decryptedValue!!)
        val `object` = textView.getText()
        if (`object` is Spannable) {
            val spannable = `object`
            val spanStart = spannable.getSpanStart(this)
            val spanEnd = spannable.getSpanEnd(this)
            // The span covers only part of the text. For example, with "Name: ****" and the span
            // over 6..10, spanStart is 6, so only 6..10 is replaced and the prefix is kept. When
            // the span covers the whole text, the formatted value replaces everything.
            if (spanStart > 0 || spanEnd < spannable.length) {
                needRefresh = true
                val builder: SpannableStringBuilder
                if (`object` is SpannableStringBuilder) {
                    builder = `object`
                } else {
                    builder = SpannableStringBuilder(`object`)
                }
                if (emptySpan == null) {
                    emptySpan = EmptySpan()
                }
                editable.setSpan(emptySpan, 0, editable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.replace(spanStart, spanEnd, editable)
                // Drops this span from the combined text, so the visible decrypted value is not
                // clickable while shown.
                builder.removeSpan(this)
                editable = builder
            }
        }
        textView.setText(editable)
        // When the span covered the whole text, this object is restored unchanged. Otherwise it
        // may be the same builder that now holds the decrypted value, so the runnable rebuilds the
        // text instead.
        val originalText: CharSequence? = `object`
        val needFinalRefresh: Boolean = needRefresh
        val runnable = Runnable {
            var finalText: CharSequence? = originalText
            if (needFinalRefresh && emptySpan != null) {
                // -------- Replace the empty span with the field's display value ---------------
                if (textView.getText() is Spanned) {
                    val finalSpanned: SpannableStringBuilder
                    val textViewField = textView.getText()
                    if (textViewField is SpannableStringBuilder) {
                        finalSpanned = textViewField
                    } else {
                        finalSpanned = SpannableStringBuilder(textView.getText())
                    }
                    // Rebuilds the masked display value and reattaches this span, so the field can
                    // be tapped again after it is hidden.
                    val finalSpannableString = SpannableString(zcField!!.recordValue!!.displayValue)
                    finalSpannableString.setSpan(this@EncryptedFieldValueSpan, 0, finalSpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // If the marker was lost (start -1), the masked value is inserted at the
                    // beginning of the text.
                    if (finalSpanned.getSpanStart(emptySpan) == -1) {
                        finalSpanned.replace(0, 0, finalSpannableString)
                    } else {
                        finalSpanned.replace(finalSpanned.getSpanStart(emptySpan), finalSpanned.getSpanEnd(emptySpan), finalSpannableString)
                    }
                    finalSpanned.removeSpan(emptySpan)
                    finalText = finalSpanned
                }
            }
            textView.setText(finalText)
            // Clears the plain value once it is no longer shown.
            decryptedValue = null
            mRunnable = null
        }
        mRunnable = runnable
        textView.postDelayed(runnable, delayToToggleValue)
    }

    /**
     * Utility function to display an explanatory/error message
     *
     * @param zcException If an exception has occurred. If null, the message depends on isNetworkError
     * @param isNetworkError true if there was a network error and zcException is null
     */
    private fun showError(zcException: ZCException?, isNetworkError: Boolean) {
        // Generic message by default; an exception of type 1, or a network failure reported
        // without an exception, switches to the no-network message.
        var errorMsg = context.resources.getString(R.string.commonerror_erroroccured)
        if (zcException != null) {
            if (zcException.type == 1) {
                errorMsg = context.resources.getString(R.string.commonerror_nonetwork)
            }
        } else if (isNetworkError) {
            errorMsg = context.resources.getString(R.string.commonerror_nonetwork)
        }
        // -------- Display the explanatory/error message ----------------
        if (context is AppCompatActivity) {
            // The Snackbar is shown only when the context is an AppCompatActivity with a content
            // view; otherwise nothing is shown.
            val contentView = (context as AppCompatActivity).findViewById<View>(android.R.id.content)
            if (contentView != null) {
                Snackbar.make(contentView, errorMsg, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    private fun getFormattedFieldValue(decryptedValue: String): SpannableStringBuilder {
        // We store the field's original value, then send in the decrypted value and get the formatted value from ZCViewUtil.setTextProperty
        // After that, we'll replace the original field value
        val originalValue = zcField!!.recordValue!!.value
        zcField.recordValue!!.setValue(decryptedValue)
        val formattedText: SpannableStringBuilder = ZCViewUtil.setTextProperty(zcReport, zcRecord, zcField.recordValue, null, context, textView, isSummaryView, true, actionHandler,null)!!
        zcField.recordValue!!.setValue(originalValue)
        return formattedText
    }

    private fun showLoaderSpan() {
        if (loaderSpan == null) {
            // Created once and reused, so the drawable is sized only from the measurements taken
            // on the first tap.
            loaderSpan = ImageSpan(progressDrawable)
        }
        val `object` = textView.getText()
        if (`object` is Spannable) {
            val spannable = `object` as Spannable
            // Setting this span as the callback routes the spinner's animation invalidations to
            // invalidateDrawable and the scheduling methods below.
            loaderSpan!!.drawable.callback = this
            (loaderSpan!!.drawable as CircularProgressDrawable).start()
            // The image span covers exactly this span's range and is drawn in place of those
            // characters.
            spannable.setSpan(loaderSpan, spannable.getSpanStart(this), spannable.getSpanEnd(this), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Each access builds a new drawable; showLoaderSpan reads it only when loaderSpan is null.
     */
    private val progressDrawable: CircularProgressDrawable
        get() {
            val circularProgressDrawable = CircularProgressDrawable(context)
            circularProgressDrawable.setArrowEnabled(false)
            circularProgressDrawable.setColorSchemeColors(loaderColor)
            circularProgressDrawable.strokeWidth = ZCBaseUtil.dp2px(1.3f, context).toFloat()
            circularProgressDrawable.centerRadius = ZCBaseUtil.dp2px(5.5f, context).toFloat()
            // The spinner's width matches the measured width of the masked text, so the line
            // layout does not shift.
            val textWidth = textView.getPaint().measureText(zcField!!.recordValue!!.displayValue).toInt()
            val measuredHeight = textView.measuredHeight
            // Smallest height that fits the ring, in pixels. For example, a radius of 11px and a
            // stroke of 3px give (11+3)*2 = 28. The TextView's content height is used instead only
            // when it is larger.
            val minHeight = ((circularProgressDrawable.centerRadius + circularProgressDrawable.strokeWidth) * 2).toInt()
            var textNeededSpace = measuredHeight - textView.paddingTop - textView.paddingBottom
            textNeededSpace = if (textNeededSpace > minHeight) textNeededSpace else 0
            circularProgressDrawable.setBounds(0, 0, textWidth, Math.max(minHeight, textNeededSpace))
            return circularProgressDrawable
        }

    private fun hideLoaderSpan() {
        if (loaderSpan != null) {
            val `object` = textView.getText()
            if (`object` is Spannable) {
                val spannable = `object` as Spannable
                (loaderSpan!!.drawable as CircularProgressDrawable).stop()
                spannable.removeSpan(loaderSpan)
                loaderSpan!!.drawable.invalidateSelf()
            }
        }
    }

    override fun invalidateDrawable(who: Drawable) {
        // The drawable lives inside text rather than on a view, so each animation frame is redrawn
        // by re-setting the same text.
        textView.setText(textView.getText())
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        // Delegates frame timing to the TextView, which posts the drawable's runnables on its own
        // handler.
        textView.scheduleDrawable(who, what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        textView.unscheduleDrawable(who, what)
    }

    override fun onDestroy() {
        // Cancels an in-flight decryption and any pending restore, so neither touches the TextView
        // after the activity is destroyed.
        mainThreadCoroutineScope.cancel()
        val mRunnable = this.mRunnable
        if (mRunnable != null) {
            textView.removeCallbacks(mRunnable)
        }
    }
}
