/*
 * A ProgressBar that draws either normally or as a filled pie (CIRCULAR_ARC_PROGRESS_BAR_MODE),
 * can step toward a target one unit at a time, can advance on a timer, reports reaching max to a
 * listener and tints its indeterminate drawable. setProgressByAnimation records the target in
 * newProgress. When animating, each draw calls increaseProgressToTargetProgress, which moves
 * currentProgress one unit and, in arc mode, invalidates to get the next frame. currentProgress,
 * not the superclass value, is what getProgress returns and what the pie is drawn from.
 * MoveProgressTimerTask runs on a Timer thread and posts each new target to the UI thread.
 */
package com.zoho.creator.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class CustomProgressBar extends ProgressBar{

    public static final int DEFAULT_PROGRESS_BAR_MODE = 0;
    public static final int CIRCULAR_PROGRESS_BAR_MODE = 1;
    public static final int CIRCULAR_ARC_PROGRESS_BAR_MODE = 2;
    private static final int ANDROID_DEFAULT_GREEN_COLOR = Color.parseColor("#009688");
    /**
     * Fill colour of the full background circle in arc mode; a new value reaches mBackgroundPaint
     * only when init runs again, for example from setProgressColor with a different colour.
     */
    int backGroundColor = Color.BLACK;
    int progressBarColor = Color.parseColor("#B65A6F");
    int progressBarMode = DEFAULT_PROGRESS_BAR_MODE;
    /**
     * Side of the square the pie is drawn in, recomputed on every arc-mode draw.
     */
    int mViewSize;
    /**
     * newProgress is the target; currentProgress is the value currently shown and moves toward the
     * target one unit per step when animating.
     */
    int newProgress = 0;
    int currentProgress = 0;
    /**
     * Direction of stepping, fixed each time a target is set; equal values count as increasing.
     */
    boolean isDecreasingProgress = false;
    Paint mPaint;
    Paint mBackgroundPaint;
    RectF mInnerRectF;
    boolean isIncreaseProgressByAnimation = false;
    OnMaxReachedListener onMaxReachedListener = null;
    MoveProgressTimerTask moveProgressTimerTask = null;
    /**
     * true  - this is used to apply color specifically for ZCreator(since the progress bar is consumed from this codebase)
     * false - this is used to apply the color generically that follows the format of the application that imports this codebase
     * use this flag when using the progressbar in custom components that can be consumed/reused inside & outside of this codebase
     * this flag ensures the progressbar to follow the app's theme color of consumers app.
     */
    private boolean isZCAppSpecificProgressBar = true;
    /**
     * When true, setIndeterminateDrawable tints with progressBarColor instead of a theme colour;
     * this takes effect at the next call, such as through init.
     */
    private boolean isCustomColor = false;


    public CustomProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs in every constructor and again from setProgressColor. It rebuilds both paints from the
     * current colours and reinstalls the current indeterminate drawable, so
     * setIndeterminateDrawable applies the tint chosen by the current flags and colours.
     */
    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(progressBarColor);
        mPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(backGroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mInnerRectF = new RectF();
        Drawable indeterminateDrawable = getIndeterminateDrawable();
        setIndeterminateDrawable(indeterminateDrawable);
    }

    @Override
    public void setProgress(int progress) {
        // A plain setProgress always jumps straight to the value, without animation.
        setProgressByAnimation(progress, false);
    }

    public void setProgressByAnimation(int progress, boolean isIncreasingTheProgressByAnimation) {

        newProgress = progress;

        if(currentProgress > newProgress){
            isDecreasingProgress = true;
        }
        else{
            isDecreasingProgress = false;
        }

        isIncreaseProgressByAnimation = isIncreasingTheProgressByAnimation;

        // The animated path takes one step now and leaves the remaining steps to draw. The direct
        // path updates both the superclass and currentProgress, and arc mode needs an explicit
        // invalidate because it paints from currentProgress itself.
        if(isIncreaseProgressByAnimation){
            increaseProgressToTargetProgress();
        }
        else{
            super.setProgress(progress);
            currentProgress = progress;
            if(progressBarMode == CIRCULAR_ARC_PROGRESS_BAR_MODE){
                invalidate();
            }
        }
    }

    public void setCustomProgressBarBackgroundColor(int backgroundColor){
        backGroundColor = backgroundColor;
    }

    public void setCustomColor(boolean customColor) {
        isCustomColor = customColor;
    }

    public void setProgressColor(int color){
        // Only a different colour triggers init, which recreates the paints and re-tints the
        // indeterminate drawable.
        if(progressBarColor != color) {
            progressBarColor = color;
            init();
        }
    }

    public void setProgressBarMode(int progressBarMode){
        this.progressBarMode = progressBarMode;
        // Arc mode clears the progress drawable and draw skips super.draw; switching to another
        // mode does not put a drawable back.
        if(progressBarMode == CIRCULAR_ARC_PROGRESS_BAR_MODE){
            setProgressDrawable(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if(progressBarMode == CIRCULAR_ARC_PROGRESS_BAR_MODE){
            // The pie uses a square of the smaller side, centred: 200 by 100 gives a 100 square
            // shifted 50 to the right. The background is a full circle, and the wedge starts at
            // -90 degrees (twelve o'clock) and sweeps clockwise.
            mViewSize = (int) Math.min(getWidth(), getHeight());
            mInnerRectF.set(0,0,mViewSize,mViewSize);
            mInnerRectF.offset((getWidth()-mViewSize)/2,(getHeight()-mViewSize)/2);
            canvas.drawArc(mInnerRectF,0,360,true,mBackgroundPaint);
            // Integer arithmetic on a 0 to 100 scale, whatever getMax is: 25 gives 90 degrees, and
            // 33 gives 11880 / 100 = 118, with the fraction dropped before conversion to float.
            float progressAngle = currentProgress*360/100;
            canvas.drawArc(mInnerRectF,-90,progressAngle,true,mPaint);
        }
        else{
            super.draw(canvas);
        }

        // Checked on every frame, so the listener fires on each redraw while progress is at or
        // above max. Below max, each frame of an animated change advances one unit, so the
        // animation moves one unit per frame.
        if(currentProgress >= getMax()) {
            if(onMaxReachedListener != null) {
                onMaxReachedListener.onMaxReached(this);
            }
        } else if(isIncreaseProgressByAnimation){
            increaseProgressToTargetProgress();
        }
    }

    private void increaseProgressToTargetProgress(){
        // Each call moves one unit toward newProgress and does nothing once the next step would
        // pass it; from 10 to a target of 13 takes three calls, and the fourth returns unchanged.
        if(isDecreasingProgress){
            if(currentProgress-1<newProgress){
                return;
            }
            currentProgress = currentProgress-1;
            super.setProgress(currentProgress);
            if(progressBarMode == CIRCULAR_ARC_PROGRESS_BAR_MODE){
                invalidate();
            }
        }
        else{
            if(currentProgress+1>newProgress){
                return;
            }
            currentProgress = currentProgress+1;
            super.setProgress(currentProgress);
            if(progressBarMode == CIRCULAR_ARC_PROGRESS_BAR_MODE){
                invalidate();
            }
        }
    }

    public static interface OnMaxReachedListener {
        public void onMaxReached(View view);
    }

    public void setOnMaxReachedListener(OnMaxReachedListener onMaxReachedListener) {
        this.onMaxReachedListener = onMaxReachedListener;
    }

    /**
     * Each call cancels the previous task and timer and then shows nextProgress, animated when
     * isIncrementing is true. Only a positive millis with nextProgress below progressMaxValue
     * starts a new Timer. That timer posts nextProgress, nextProgress + 1 and so on up to
     * progressMaxValue inclusive, one every millis milliseconds; -1 or 0 starts nothing.
     */
    public void setProgressByAnimationAndMoveToNextProgress(int nextProgress, boolean isIncrementing, int progressMaxValue, long millis) {

        // Cancels the previous task and its Timer thread.
        if(moveProgressTimerTask != null) {
            moveProgressTimerTask.cancel();
            moveProgressTimerTask.getTimer().cancel();
        }

        setProgressByAnimation(nextProgress, isIncrementing);

        if (millis != -1 && nextProgress < progressMaxValue) {
            if(millis > 0) {
                moveProgressTimerTask = new MoveProgressTimerTask(nextProgress, progressMaxValue, this);
                moveProgressTimerTask.getTimer().scheduleAtFixedRate(moveProgressTimerTask, 0, millis);
            }
        }
    }

    /**
     * Inner class whose instances each own a Timer; its currentProgress is separate from the bar's
     * field of the same name and counts the targets still to post.
     */
    class MoveProgressTimerTask extends TimerTask {

        Timer timer = new Timer();
        int currentProgress;
        int targetProgress;
        CustomProgressBar progressBar;

        MoveProgressTimerTask(int currentProgress, int targetProgress, CustomProgressBar progressBar) {
            this.currentProgress = currentProgress;
            this.targetProgress = targetProgress;
            this.progressBar = progressBar;
        }

        @Override
        public void run() {
            // Past the target the task cancels itself and its timer.
            if(progressBar != null && currentProgress <= targetProgress) {
                // The value is copied before the counter moves on, and the Runnable runs on the UI
                // thread. With currentProgress 40, targetProgress 42 and a 100 ms period, the task
                // posts 40, 41 and 42 and cancels itself on the fourth run.
                final int progressToSet = currentProgress;
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if(progressBar != null) {
                            progressBar.setProgressByAnimation(progressToSet, true);
                        }
                    }
                });

                currentProgress++;
            } else {
                cancel();
                timer.cancel();
            }
        }

        public Timer getTimer() {
            return timer;
        }
    }

    @Override
    public int getProgress(){
        // Returns the displayed value, which during animation trails newProgress by the steps not
        // yet drawn.
        return currentProgress;
    }

    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity, returning null for a
     * null context or a chain with no Activity.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());

        return null;
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        // In the layout editor nothing is installed, so the view keeps whatever drawable it had.
        if(isInEditMode()){
            return;
        }
        // A custom colour is applied to d, which is then installed on the view.
        if (isCustomColor) {
            d.mutate();
            d.setColorFilter(progressBarColor, PorterDuff.Mode.SRC_ATOP);
            super.setIndeterminateDrawable(d);
            return;
        } else {
            Context mContext = getContext();
            // Without a custom colour the tint comes from the app only when
            // isZCAppSpecificProgressBar is set: ApplicationUIHelper chooses between the default
            // theme colour and the theme text colour, and an offline-mode ZCBaseActivity uses
            // theme_text_color_two. Otherwise d is installed untinted. mutate keeps the colour
            // filter off other drawables that share the same constant state.
            if (mContext != null && isZCAppSpecificProgressBar) {
                if (ZCBaseDelegate.getHelper(ApplicationUIHelper.class).isDefaultColorForProgressbar(mContext)) {

                    d.mutate();
                    d.setColorFilter(ContextCompat.getColor(getContext(), R.color.default_creator_theme_color), PorterDuff.Mode.SRC_ATOP);
                } else {
                    d.mutate();
                    int themeTextColor;
                    if (mContext instanceof ZCBaseActivity && ((ZCBaseActivity) mContext).isOfflineModeUI()) {
                        themeTextColor = ContextCompat.getColor(mContext, R.color.theme_text_color_two);

                    } else {
                        themeTextColor = ZCBaseUtilKt.INSTANCE.getThemeTextColor(mContext);
                    }
                    d.setColorFilter(themeTextColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }


        super.setIndeterminateDrawable(d);
    }

    /**
     * Takes effect at the next setIndeterminateDrawable call.
     */
    public void setZCAppSpecificProgressBar(boolean isZCAppSpecificProgressBar) {
        this.isZCAppSpecificProgressBar = isZCAppSpecificProgressBar;
    }
}
