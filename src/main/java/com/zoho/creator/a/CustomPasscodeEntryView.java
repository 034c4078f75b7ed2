/*
 * Shows an entered passcode as a row of inflated PinView children that appear as digits and then
 * turn into bullets. addDigit inflates and animates in a new pin, and immediately turns the
 * previous pin into a bullet if it still shows its digit. The new pin turns into a bullet through
 * a delayed animation if it is still a digit 1.5 seconds after appearing. The children counter
 * tracks digits separately from the view's child count, and deleteDigit and clearPin adjust both.
 * A LayoutTransition set in initializeView animates removals and layout changes.
 */
package com.zoho.creator.a;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class CustomPasscodeEntryView extends LinearLayout {
    private Context mContext;
    private int mTextColorId;
    private CustomPasscodeEntryView thisView;
    /**
     * Number of entered digits, kept alongside getChildCount(). clearPin(true) loops on this
     * value, not on the view count.
     */
    int children;
    /**
     * Display density, set in initializeView and used to turn the 25 dp pin size into pixels.
     */
    float scale;

    public CustomPasscodeEntryView(Context context) {
        super(context);
        this.children = 0;
        this.mTextColorId = getResources().getColor(R.color.lp_white_text);
        this.scale = 0.0f;
        this.mContext = context;
        initializeView();
    }

    /**
     * Delegates to the three-argument constructor with style 0, which reads the text colour
     * attribute.
     */
    public CustomPasscodeEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
        initializeView();
    }

    public CustomPasscodeEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.children = 0;
        this.mTextColorId = getResources().getColor(R.color.lp_white_text);
        this.scale = 0.0f;
        this.mContext = context;
        // The lp_text_color attribute overrides the white default when present, and recycle
        // releases the TypedArray afterwards.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomPasscodeEntryView);
        this.mTextColorId = array.getColor(R.styleable.CustomPasscodeEntryView_lp_text_color, this.mTextColorId);
        array.recycle();
        initializeView();
    }

    public void initializeView() {
        this.scale = getResources().getDisplayMetrics().density;
        LayoutTransition transition = new LayoutTransition();
        // Removed pins animate over 75 ms (DISAPPEARING) and layout shifts over 100 ms (CHANGING).
        // APPEARING is disabled, so a new pin is animated only by the animators in addDigit.
        transition.setDuration(3, 75);
        transition.setDuration(4, 100);
        transition.disableTransitionType(2);
        setLayoutTransition(transition);
    }

    public void addDigit(int digit) {
        this.children++;
        // For example, at density 2.0 each pin is 50 by 50 pixels. The int cast drops any
        // fraction.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (this.scale * 25.0f), (int) (this.scale * 25.0f));
        final PinView pin = (PinView) ((LayoutInflater) this.mContext.getSystemService("layout_inflater"))
                .inflate(R.layout.password_bullet_view, null);
        Animator appearNew = AnimatorInflater.loadAnimator(this.mContext, R.animator.lp_expand_letter);
        final Animator appearOld = AnimatorInflater.loadAnimator(this.mContext, R.animator.lp_expand_bullet);
        Animator disappearOld = AnimatorInflater.loadAnimator(this.mContext, R.animator.lp_contract_letter);
        pin.setDigit(digit);
        pin.setTextColor(this.mTextColorId);
        // For the first digit the index is -1 and getChildAt returns null, so prev is null.
        final PinView prev = (PinView) getChildAt(getChildCount() - 1);
        // Only a previous pin still showing its digit becomes the target of the shrink and
        // re-expand animators.
        if (prev != null && !prev.isBullet) {
            disappearOld.setTarget(prev);
            appearOld.setTarget(prev);
        }
        addView(pin, params);
        pin.setVisibility(0);
        appearNew.setTarget(pin);
        // Once the new pin has expanded, a check runs 1500 ms later. If the pin is still not a
        // bullet (for example, because no further digit was typed), it shrinks, becomes a bullet
        // when the shrink ends, and re-expands.
        appearNew.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                final Animator disappearNew = AnimatorInflater.loadAnimator(CustomPasscodeEntryView.this.mContext,
                        R.animator.lp_contract_letter);
                final Animator appearAfterDelay = AnimatorInflater.loadAnimator(CustomPasscodeEntryView.this.mContext,
                        R.animator.lp_expand_letter);
                final AnimatorSet delayAnim = new AnimatorSet();
                // after a pause, shrink the shown digit and bring it back as a bullet
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!pin.isBullet()) {
                            disappearNew.setTarget(pin);
                            appearAfterDelay.setTarget(pin);
                            disappearNew.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    pin.setDigitAsBullet();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }
                            });
                            // Both animators start together, so this 200 ms start delay holds the
                            // re-expand back behind the shrink.
                            appearAfterDelay.setStartDelay(200L);
                            delayAnim.playTogether(disappearNew, appearAfterDelay);
                            delayAnim.start();
                        }
                    }
                }, 1500L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        // When the previous pin's shrink ends, it switches to a bullet and re-expands. Typing a
        // new digit therefore hides the one before it at once, instead of after the 1.5 s delay.
        disappearOld.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                PinView view = prev;
                if (view != null) {
                    view.setDigitAsBullet();
                    appearOld.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        AnimatorSet set = new AnimatorSet();
        // With a previous pin, the new pin's expand and the old pin's shrink run together. For the
        // first digit only the expand runs.
        if (prev != null) {
            appearNew.setStartDelay(0L);
            set.playTogether(appearNew, disappearOld);
            set.start();
            return;
        }
        set.playTogether(appearNew);
        set.start();
    }

    /**
     * Lowers the counter without going below zero and removes the last child, if there is one. The
     * removal is animated by the layout transition's DISAPPEARING setting.
     */
    public void deleteDigit() {
        if (this.children > 0) {
            this.children--;
        }
        Animator disappearBullet = AnimatorInflater.loadAnimator(this.mContext, R.animator.lp_contract_letter);
        if (getChildCount() > 0) {
            View childView = getChildAt(getChildCount() - 1);
            removeView(childView);
        }
    }

    /**
     * With animate true, it deletes one digit at a time until the counter reaches zero, so each
     * removal goes through the layout transition. Otherwise all views go at once and the counter
     * is reset.
     */
    public void clearPin(boolean animate) {
        if (animate) {
            while (getChildren() > 0) {
                deleteDigit();
            }
            return;
        }
        removeAllViews();
        this.children = 0;
    }

    public int getChildren() {
        return this.children;
    }
}
