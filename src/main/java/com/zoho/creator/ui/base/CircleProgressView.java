/*
 * Draws an indeterminate spinner: one stroked arc whose start angle, rotation offset and sweep are
 * set by value animators and read back in onDraw. resetAnimation chains one AnimatorSet per step.
 * Each step first grows the arc from 15 to 255 degrees while rotating it, then shrinks it back as
 * its trailing edge catches up. The chain starts when the view is attached or becomes visible,
 * stops on detach or when hidden, and restarts from within the retract listener once the start
 * angle passes 620 degrees.
 */
package com.zoho.creator.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.zoho.creator.framework.model.theme.ZCNewTheme;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;

public class CircleProgressView extends View {
    /**
     * Shortest arc drawn, in degrees; each step extends from this length and retracts back to it.
     */
    private static final float INDETERMINANT_MIN_SWEEP = 15.0f;
    private int mAnimDuration;
    private int mCircleColor;
    private Paint mCirclePaint;
    private RectF mCircleRect;
    private AnimatorSet mIndeterminateAnimator;
    private float mIndeterminateRotateOffset;
    private float mIndeterminateSweep;
    /**
     * Side of the square drawing area inside the padding, in pixels, set by both onMeasure and
     * onSizeChanged.
     */
    private int mSize;
    private float mStartAngle;
    private int mSteps;
    private float mThickness;
    /**
     * Same value as the 620.0f literal checked in the retract listener; once mStartAngle passes
     * it, the chain is rebuilt.
     */
    public static final int RESETTING_ANGLE = 620;

    public CircleProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the arc's edges.
        this.mCirclePaint = new Paint(1);
        this.mCircleRect = new RectF();
        // Stroke width of 3 dp converted to pixels, e.g. 6 px at density 2.
        this.mThickness = getResources().getDisplayMetrics().density * 3.0f;
        ZCNewTheme config = ContextExtensionsKt.getZCNewThemeConfig(getContext());
        if (config != null) {
            this.mCircleColor = config.getPrimaryColor().getSurface().getDefault();
        } else {
            this.mCircleColor = ZCBaseUtil.getThemeColor(getContext());
        }
        // With 2500 ms over 3 steps, each step phase lasts (2500/3)/2 = 416 ms after integer
        // division, so a full pass of 3 steps with 2 phases each takes about 2496 ms.
        this.mAnimDuration = 2500;
        this.mSteps = 3;
        this.mStartAngle = -90.0f;
        // Must come after the color and thickness assignments, since setPaint copies those fields
        // into the paint.
        setPaint();
    }

    private void setPaint() {
        this.mCirclePaint.setColor(this.mCircleColor);
        this.mCirclePaint.setStyle(Paint.Style.STROKE);
        this.mCirclePaint.setStrokeWidth(this.mThickness);
        this.mCirclePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawn start is the base angle plus the rotation offset; useCenter false strokes only
        // the arc, with no wedge to the center.
        canvas.drawArc(this.mCircleRect, this.mStartAngle + this.mIndeterminateRotateOffset, this.mIndeterminateSweep, false, this.mCirclePaint);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int xpad = getPaddingLeft() + getPaddingRight();
        int ypad = getPaddingTop() + getPaddingBottom();
        int chartWidth = getMeasuredWidth() - xpad;
        int chartHeight = getMeasuredHeight() - ypad;
        // Example: 200x120 with 10 px padding on each side leaves 180x100 inside, so mSize is 100
        // and the view measures 120x120, which keeps the circle round.
        int mSize = chartWidth < chartHeight ? chartWidth : chartHeight;
        this.mSize = mSize;
        setMeasuredDimension(xpad + mSize, mSize + ypad);
        updateRectAngleBounds();
    }

    /**
     * Insets the square by the full stroke width on each side so the stroke, which is centered on
     * the oval's path, stays inside the view; with padding 10, mSize 100 and thickness 6, the rect
     * runs from 16,16 to 104,104.
     */
    private void updateRectAngleBounds() {
        int actualPaddingLeft = getPaddingLeft();
        int actualPaddingTop = getPaddingTop();
        this.mCircleRect.set(this.mThickness + actualPaddingLeft, actualPaddingTop + this.mThickness, (actualPaddingLeft + this.mSize) - this.mThickness, (actualPaddingTop + this.mSize) - this.mThickness);
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Like onMeasure, this keeps the inner size after subtracting padding.
        // updateRectAngleBounds then offsets it by the left and top padding.
        this.mSize = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        updateRectAngleBounds();
    }

    private AnimatorSet createIndeterminateAnimator(final float step) {
        // With 3 steps, maxSweep = 2*360/3 + 15 = 255 degrees.
        final float maxSweep = (((this.mSteps - 1) * 360.0f) / this.mSteps) + INDETERMINANT_MIN_SWEEP;
        // Base angle for the step: -90, 150 and 390 for steps 0, 1 and 2, each 240 degrees past
        // the previous one.
        final float start = (-90.0f) + (step * (maxSweep - INDETERMINANT_MIN_SWEEP));
        // Phase one grows the sweep from 15 to 255 while mStartAngle stays where the previous step
        // left it.
        final ValueAnimator frontEndExtend = ValueAnimator.ofFloat(INDETERMINANT_MIN_SWEEP, maxSweep);
        frontEndExtend.setDuration(((this.mAnimDuration / this.mSteps) / 2) * 1);
        frontEndExtend.setInterpolator(new DecelerateInterpolator(1.0f));
        frontEndExtend.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressView.this.mIndeterminateSweep = ((Float) animation.getAnimatedValue()).floatValue();
                CircleProgressView.this.invalidate();
            }
        });
        frontEndExtend.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                frontEndExtend.removeAllListeners();
                frontEndExtend.cancel();
            }
        });
        // Phase two moves mStartAngle from start to start+240 and sets the sweep to 255 minus the
        // distance moved, so the trailing edge advances while the sweep falls back to 15; it ends
        // on the next step's base angle, e.g. 150 after step 0.
        final ValueAnimator frontEndRetract = ValueAnimator.ofFloat(start, (start + maxSweep) - INDETERMINANT_MIN_SWEEP);
        frontEndRetract.setDuration(((this.mAnimDuration / this.mSteps) / 2) * 1);
        frontEndRetract.setInterpolator(new DecelerateInterpolator(1.0f));
        frontEndRetract.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimation) {
                CircleProgressView.this.mStartAngle = ((Float) valueAnimation.getAnimatedValue()).floatValue();
                CircleProgressView.this.mIndeterminateSweep = (maxSweep - CircleProgressView.this.mStartAngle) + start;
                CircleProgressView.this.invalidate();
                // Step 2 retracts from 390 to 630, so this fires near the end of the last step and
                // rebuilds the chain from -90 inside this callback, before the current set
                // finishes.
                if (CircleProgressView.this.mStartAngle > 620.0f) {
                    CircleProgressView.this.resetAnimation();
                }
            }
        });
        frontEndRetract.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                frontEndRetract.cancel();
                frontEndRetract.removeAllListeners();
            }
        });
        // The rotation offset for step i runs linearly from 240*i to 240*i+120 in phase one, then
        // on to 240*(i+1) in phase two, adding 720 degrees over a pass; resetAnimation does not
        // clear it, and step 0's first update sets it back to 0.
        final ValueAnimator rotateAnimator1 = ValueAnimator.ofFloat((step * 720.0f) / this.mSteps, ((0.5f + step) * 720.0f) / this.mSteps);
        rotateAnimator1.setDuration(((this.mAnimDuration / this.mSteps) / 2) * 1);
        rotateAnimator1.setInterpolator(new LinearInterpolator());
        rotateAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressView.this.mIndeterminateRotateOffset = ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        rotateAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rotateAnimator1.removeAllListeners();
                rotateAnimator1.cancel();
            }
        });
        final ValueAnimator rotateAnimator2 = ValueAnimator.ofFloat(((0.5f + step) * 720.0f) / this.mSteps, ((step + 1.0f) * 720.0f) / this.mSteps);
        rotateAnimator2.setDuration(((this.mAnimDuration / this.mSteps) / 2) * 1);
        rotateAnimator2.setInterpolator(new LinearInterpolator());
        rotateAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressView.this.mIndeterminateRotateOffset = ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        rotateAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rotateAnimator2.removeAllListeners();
                rotateAnimator2.cancel();
            }
        });
        // Phase one plays both of its animators together; phase two starts when rotateAnimator1
        // ends, and all four animators share one duration.
        AnimatorSet set = new AnimatorSet();
        set.play(frontEndExtend).with(rotateAnimator1);
        set.play(frontEndRetract).with(rotateAnimator2).after(rotateAnimator1);
        return set;
    }

    public void resetAnimation() {
        // Resetting here makes step 0's extend phase begin at -90 degrees, the top of the circle.
        this.mStartAngle = -90.0f;
        AnimatorSet animatorSet = this.mIndeterminateAnimator;
        // The old chain is cancelled before the field is replaced, so two chains never write the
        // shared angle fields at once.
        if (animatorSet != null && animatorSet.isRunning()) {
            this.mIndeterminateAnimator.cancel();
        }
        this.mIndeterminateSweep = INDETERMINANT_MIN_SWEEP;
        this.mIndeterminateAnimator = new AnimatorSet();
        AnimatorSet lastAnimatorSet = null;
        // Each step set is placed after the one before it, so the steps run in order 0, 1, 2
        // inside one parent set.
        for (int i = 0; i < this.mSteps; i++) {
            AnimatorSet stepAnimatorSet = createIndeterminateAnimator(i);
            AnimatorSet.Builder builder = this.mIndeterminateAnimator.play(stepAnimatorSet);
            if (lastAnimatorSet != null) {
                builder.after(lastAnimatorSet);
            }
            lastAnimatorSet = stepAnimatorSet;
        }
        this.mIndeterminateAnimator.start();
    }

    public void startAnimation() {
        resetAnimation();
    }

    /**
     * Does nothing when no chain exists; clearing the field makes a later resetAnimation build a
     * fresh chain.
     */
    public void stopAnimation() {
        AnimatorSet animatorSet = this.mIndeterminateAnimator;
        if (animatorSet != null) {
            animatorSet.cancel();
            this.mIndeterminateAnimator.removeAllListeners();
            this.mIndeterminateAnimator = null;
        }
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts a fresh chain and detaching stops it, so the animators only run while
        // the view is in a window.
        startAnimation();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        // Comparing with the old value keeps repeated calls with the same visibility from
        // restarting the spinner; 0 is VISIBLE, 8 is GONE and 4 is INVISIBLE.
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (visibility != oldVisibility) {
            if (visibility == 0) {
                resetAnimation();
            } else if (visibility == 8 || visibility == 4) {
                stopAnimation();
            }
        }
    }
}
