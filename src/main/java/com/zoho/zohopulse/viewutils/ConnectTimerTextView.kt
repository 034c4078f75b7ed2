/*
 * Shows a count-up clock as HH:MM:SS that advances once a second while running. startTime and
 * currentTime hold elapsed milliseconds. startTimer copies startTime into currentTime and
 * subscribes to an RxJava one-second interval on the computation scheduler, handling each tick on
 * the main thread. On the first tick the hour, minute and second fields are seeded from
 * currentTime, and each tick then adds one second to them. pauseTimer only cancels the
 * subscription and keeps the times, while stopTimer also zeroes both times and the text.
 */
package com.zoho.zohopulse.viewutils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.LoggerUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ConnectTimerTextView : CustomTextView {
    var hour=0
    var minute=0
    var second=0
    private var isTimerRunning=false
    private var currentTime:Long=0
    /**
     * Milliseconds that each startTimer call begins from; set by the startTime attribute or
     * addStartTime, and zeroed by stopTimer.
     */
    private var startTime:Long=0
    var showIcon=false
    var timerIcon:Drawable?=null
    var  timerStartIcon:Drawable?=null
    var timerStopIcon:Drawable?=null

    var disposable: Disposable? = null

    constructor(context: Context) : super(context) {
        currentTime=startTime
        timerIcon= ContextCompat.getDrawable(getContext(),R.drawable.ic_timerplay)
        timerStartIcon= ContextCompat.getDrawable(getContext(),R.drawable.ic_timerplay)
        timerStopIcon= ContextCompat.getDrawable(getContext(),R.drawable.ic_timerstop)

    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        currentTime=startTime
        timerIcon= ContextCompat.getDrawable(getContext(),R.drawable.ic_timerplay)
       timerStartIcon= ContextCompat.getDrawable(getContext(),R.drawable.ic_timerplay)
        timerStopIcon= ContextCompat.getDrawable(getContext(),R.drawable.ic_timerstop)

        val a = context.obtainStyledAttributes(attrs, R.styleable.ConnectTimerTextView)
        // The attribute is read as a string and parsed, so a missing or non-numeric value gives 0
        // ms.
        startTime = a.getString(R.styleable.ConnectTimerTextView_startTime)?.toLongOrNull() ?: 0L
        currentTime=startTime
        showIcon=a.getBoolean(R.styleable.ConnectTimerTextView_showTimerIcon,false)
        // These replace the drawables loaded above; TypedArray.getDrawable returns null when the
        // attribute is not set.
        timerStartIcon=a.getDrawable(R.styleable.ConnectTimerTextView_timerStartIcon)
        timerStopIcon=a.getDrawable(R.styleable.ConnectTimerTextView_timerStopIcon)
        timerIcon=timerStartIcon
        a.recycle()
    }

    fun setTimerFontTypeface(typeFace: String) {
        setFont(context, typeFace)
        invalidate()
    }
    fun  canShowIcon(show:Boolean){
        showIcon=show;
    }
    fun setIconDrawablePadding(padding: Int) {
        compoundDrawablePadding=padding
        invalidate()
    }
    fun isRunning():Boolean{
        return isTimerRunning
    }
    fun startTimer() {
        if(!isRunning()) {
            // Zeroing the counters is what makes the first tick reseed them from currentTime.
            hour=0
            minute=0
            second=0
            // Either branch leaves currentTime equal to startTime, so every start begins from
            // startTime and not from a paused value; to continue after pauseTimer, a caller passes
            // getCurrentTimeFromTimer() to addStartTime first.
            if(currentTime==0L || currentTime!=startTime) {
                currentTime=startTime
            }
            isTimerRunning=true
            timerIcon=timerStopIcon
            // A live subscription is cancelled first so that two intervals do not both advance the
            // same counters.
            if (disposable?.isDisposed == false) {
                disposable?.dispose()
            }
            val observable: Observable<Long> =
                Observable.interval(1, TimeUnit.SECONDS)
            disposable = observable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: Long ->
                    LoggerUtil.largeLogger("timer_chkk", runCatching { resources.getResourceName(id) }.getOrDefault(id.toString()) + "---" + t + "---")
                    LoggerUtil.largeLogger("hour=", "$hour--min=$minute---sec=$second---")
                    // On the first tick, seed the counters from the elapsed time in milliseconds
                    if (hour == 0 && minute == 0 && second == 0) {
                        // Example: currentTime 3,725,000 ms gives hour 1, minute 2 and second 5,
                        // and the increment below makes the first text 01:02:06; hours are not
                        // wrapped at 24.
                        hour = TimeUnit.HOURS.convert(currentTime, TimeUnit.MILLISECONDS).toInt()
                        minute = (TimeUnit.MINUTES.convert(currentTime, TimeUnit.MILLISECONDS) % 60).toInt()
                        second = (TimeUnit.SECONDS.convert(currentTime, TimeUnit.MILLISECONDS) % 60).toInt()
                    }
                    // This adds one second, in milliseconds, per one-second tick.
                    currentTime += 1000
                    // Seconds roll over into minutes at 59. When minutes are also at 59, the hour
                    // is raised and minutes return to 0.
                    if (second < 59) {
                        ++second
                    } else {
                        second = 0
                        if (minute < 59) {
                            ++minute
                        } else {
                            minute = 0
                            ++hour
                        }
                    }
                    LoggerUtil.largeLogger("hour_1=", "$hour--min_1=$minute---sec_1=$second---")
                    // Each part is zero-padded to two digits; hour has no upper bound, so 100
                    // hours or more prints three digits.
                    text = String.format(
                        "%02d",
                        hour
                    ) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second)
                }
                )


        }
    }

    fun addStartTime(time: Long){
        startTime=time;
    }
    fun getCurrentTimeFromTimer():Long{
      return currentTime
    }
    /**
     * Keeps currentTime and startTime, so getCurrentTimeFromTimer still returns the paused value.
     */
    fun pauseTimer(){
        disposable?.dispose()
        isTimerRunning=false;
    }
    fun  stopTimer(){
        // Does nothing when the timer is not running, so a stop after pauseTimer leaves the paused
        // time and text in place.
        if(isRunning()) {
            disposable?.dispose()
            isTimerRunning = false
            currentTime=0L
            startTime=0L
            text="00:00:00"
            // isTimerRunning was cleared just above, so this picks timerStartIcon.
            timerIcon=if(isTimerRunning) timerStopIcon else timerStartIcon
        }
    }
}
