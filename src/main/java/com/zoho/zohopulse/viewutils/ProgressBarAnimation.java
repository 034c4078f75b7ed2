/*
 * Animates a ProgressBar from its current progress to a target value, taking a fixed time per
 * progress unit. The constructor works out that per-unit time from a total duration and the bar's
 * max. setProgress clamps the target, records the start and duration, and starts the animation on
 * the bar. The framework then calls applyTransformation on each frame to move the bar.
 */
package com.zoho.zohopulse.viewutils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

public class ProgressBarAnimation extends Animation {
    private ProgressBar mProgressBar;
    private long mStepDuration;
    private int mFrom;
    private int mTo;

    public ProgressBarAnimation(ProgressBar progressBar, long totalDuration){
        try{
            mProgressBar = progressBar;
            // This is integer division; for example, 2000 ms over a max of 100 gives 20 ms per
            // unit.
            mStepDuration = totalDuration / mProgressBar.getMax();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }
    //Finally set progress and trigger animation
    public void setProgress(int progress) {
        try{
            if (progress < 0) {
                progress = 0;
            }

            if (progress > mProgressBar.getMax()) {
                progress = mProgressBar.getMax();
            }

            mTo = progress;
            mFrom = mProgressBar.getProgress();

            // The duration scales with the distance moved, so every unit takes the same time;
            // going from 30 to 80 at 20 ms per unit gives 50 × 20 = 1000 ms.
            long duration = Math.abs(mTo - mFrom) * mStepDuration;
            setDuration(duration);
            mProgressBar.startAnimation(this);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        try{
            // This is linear interpolation from mFrom to mTo; at interpolatedTime 0.5 from 30 to
            // 80 it gives 55, and the cast truncates any fraction.
            float value = mFrom + (mTo - mFrom) * interpolatedTime;
            mProgressBar.setProgress((int) value);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

}
