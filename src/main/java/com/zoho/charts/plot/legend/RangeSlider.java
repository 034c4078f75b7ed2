/*
 * Provides a two-thumb slider view that selects a sub-range of a data list, either as a numeric
 * span when the items are Double or Float, or as a run of category indices. It maps that span onto
 * pixel positions along a horizontal or vertical tracker. The selection lives in value1 and
 * value2, in data units; either thumb can own either value, and the two may cross. isValue1Lower
 * caches their order and is refreshed only when the thumbs are repositioned. Touch handlers
 * attached in init feed pixel drag deltas into moveThumbView or updateFromTrackerView, which
 * convert them to data units, clamp them, move the thumbs by translation and report through the
 * configured listener. On release, animations snap thumbs to category centres or back inside the
 * selectable bounds; onLayout must size the tracker first, because every pixel conversion divides
 * by its length.
 */
package com.zoho.charts.plot.legend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zoho.charts.model.property.Range;
import com.zoho.charts.plot.ShapeGenerator.TextShapeGenerator;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a RangeSlider View with two ThumbViews to select a range of numeric values.
 * */
public class RangeSlider extends RelativeLayout{

    /**
     * The two thumbs are interchangeable: thumbView1 always shows value1 and thumbView2 shows
     * value2, whichever of the two is lower.
     */
    private ThumbView thumbView1,  thumbView2;
    private TrackerView trackerView;

    /**
     * Selection in data units. The extreme defaults make the first updateMinMax clamp them to the
     * full range, e.g. 0 and 5 for five categories.
     */
    private double value1 = -Double.MAX_VALUE, value2 = Double.MAX_VALUE;
    /**
     * For linear data these are the first and last items. For categories they are 0 and the item
     * count, so category i spans i to i + 1.
     */
    private double maxValue, minValue;
    /**
     * Limits on the selection width |value1 - value2|. The defaults disable both checks.
     */
    private double minimumSelectableRange = -Double.MAX_VALUE;
    private double maximumSelectableRange = Double.MAX_VALUE;
    private List<Object> values;
    /**
     * Gradient colours for the tracker. LinearGradient needs one colour per position, so the
     * length must match the number of values.
     */
    private int[] colors;

    /**
     * NOTE: By default the values in the minimumSelectableValue and maximumSelectableValue are considered as a value from data which is linear
     * User have to convert category index to be considered are value when data is category type. (Category start from 0. So corresponding value is 0.5).
     */
    public double minimumSelectableValue = -Double.MAX_VALUE;
    /**
     * Only linear data applies these limits: in the selectable clamp, in tracker drags and in the
     * release animation. A single thumb drag may pass them until it is released.
     */
    public double maximumSelectableValue = Double.MAX_VALUE;

    /**
     * When non-null and the data is linear, these are drawn instead of the data values; each item
     * must be a Double because the drawing code unboxes it directly.
     */
    List<Object> customLabels = null;


    private boolean isLinear = true;

    /**
     * Cached order of the two values, read by getLowerValue and getUpperValue. It is refreshed
     * only in updateThumbViewsToSelectedArea, so it can lag right after a value changes.
     */
    protected boolean isValue1Lower = true;

    private boolean updateRangeOnTap = true;

    private RangeSliderConfig rangeSliderConfig = new RangeSliderConfig();

    /**
     * Reused for every getSelectedRange() call, so listeners receive a list that the next call
     * clears and refills.
     */
    List<Object> selectedObjects = new ArrayList<>();

    /**
     * One Paint shared by all labels. It is reset before each label so no setting leaks between
     * them.
     */
    private final Paint dummyLabelPaint = new Paint();

    public RangeSlider(Context context) {
        super(context);
        init();
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setValue1(double value1) {
        this.value1 = value1;
    }

    public double getValue1() {
        return value1;
    }

    public void setValue2(double value2) {
        this.value2 = value2;
    }

    public double getValue2() {
        return value2;
    }

    /**
     * Accepts the pair only when its width lies within the min and max selectable range; otherwise
     * nothing changes and no callback fires. The values are stored unclamped and in the given
     * order, so value1 may be the upper one.
     */
    public void selectRange(double value1, double value2, boolean trigger) {
        double diffValue = value1 - value2;
        if(Math.abs(diffValue) <= maximumSelectableRange && Math.abs(diffValue) >= minimumSelectableRange) {
            setValue1(value1);
            setValue2(value2);
            updateThumbViewsToSelectedArea();
            if(trigger) {
                callListener();
            }
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // The gradient is built in pixels from the tracker's current length, which is 0 before
        // layout; onLayout builds it again with the real length.
        trackerView.setShader(getShaderForTrackerView(rangeSliderConfig.isVertical() ? trackerView.getHeight() : trackerView.getWidth()));
    }

    public int[] getColors() {
        return colors;
    }

    public void setRangeSliderConfig(RangeSliderConfig rangeSliderConfig) {
        this.rangeSliderConfig = rangeSliderConfig;
    }

    public RangeSliderConfig getRangeSliderConfig() {
        // Only this getter recreates a missing config; the other methods read the field directly.
        if(rangeSliderConfig == null) {
            rangeSliderConfig = new RangeSliderConfig();
        }
        return rangeSliderConfig;
    }

    public boolean isUpdateRangeOnTap() {
        return updateRangeOnTap;
    }

    public void setUpdateRangeOnTap(boolean updateRangeOnTap) {
        this.updateRangeOnTap = updateRangeOnTap;
    }

    public double getMinimumSelectableRange() {
        return minimumSelectableRange;
    }

    public void setMinimumSelectableRange(double minimumSelectableRange) {
        this.minimumSelectableRange = minimumSelectableRange;
    }

    public double getMaximumSelectableRange() {
        return maximumSelectableRange;
    }

    public void setMaximumSelectableRange(double maximumSelectableRange) {
        this.maximumSelectableRange = maximumSelectableRange;
    }

    public void setLinear(boolean linear) {
        isLinear = linear;
        // Switching modes changes what min and max mean, so they are recomputed and the selection
        // is clamped again.
        updateMinMax();
    }

    public boolean isLinear() {
        return isLinear;
    }

    public void setValues(List<Object> values) {
        this.values = values;
        // The order matters: the mode decides how min and max are computed, the clamps use min and
        // max, and the shader uses both values and mode. setLinear already runs updateMinMax once,
        // so it runs twice here.
        updateLinearBasedOnData();
        updateMinMax();
        updateValuesToSelectableValues();
        trackerView.setShader(getShaderForTrackerView(rangeSliderConfig.isVertical() ? trackerView.getHeight() : trackerView.getWidth()));
    }

    public List<Object> getValues() {
        return values;
    }

    private void updateLinearBasedOnData() {
        if(values != null && !values.isEmpty()) {
            Object value = values.get(0);
            // Only the first item decides: a Double or Float means linear data; any other type,
            // including Integer, is treated as categories.
            setLinear(value instanceof Double || value instanceof Float);
        }
    }

    private void updateMinMax() {
        if (values != null && !values.isEmpty()) {
            if (isLinear()) {
                // Linear data is expected to be sorted ascending numeric values. The first item
                // becomes the min and the last the max.
                setMinValue(((Number) values.get(0)).doubleValue());
                setMaxValue(((Number) values.get(values.size() - 1)).doubleValue());
            } else {
                setMinValue(0);
                setMaxValue(values.size());
            }

            // Clamps the current selection into the new bounds before the width checks.
            replaceValue1(getValue1());
            replaceValue2(getValue2());

            // Too wide: value2 is moved to value1 plus the maximum width, e.g. 0 and 100 with a
            // maximum of 30 gives 0 and 30. Too narrow: value2 is pushed out from value1 unless
            // that passes max; then value1 is pulled back from value2. For example, with max 100,
            // a minimum width of 10 and values 95 and 97, value1 becomes 87.
            if(!isSelectedRangeIsInMaxRangeBound()) {
                replaceValue2(getValue1() + getMaximumSelectableRange());
            }else if (!isSelectedRangeIsInMinRangeBound()) {
                if(getValue1() + getMinimumSelectableRange() > getMaxValue()) {
                    replaceValue1(getValue2() - getMinimumSelectableRange());
                }else {
                    replaceValue2(getValue1() + getMinimumSelectableRange());
                }
            }

        }
    }

    /**
     * Selects the whole range again. Linear data is then trimmed to the selectable values;
     * categories select from the centre of the first category to the centre of the last, e.g. 0.5
     * to 3.5 for four items.
     */
    public void resetCurrentMinMaxValues() {
        if(values != null && !values.isEmpty()) {
            if (isLinear()) {
                setValue1(getMinValue());
                setValue2(getMaxValue());
                updateValuesToSelectableValues();
            } else {
                setValue1(getMinValue() + 0.5);
                setValue2(getMaxValue() - 0.5);
            }

            if(!isSelectedRangeIsInMaxRangeBound()) {
                replaceValue2(getValue1() + getMaximumSelectableRange());
            }else if (!isSelectedRangeIsInMinRangeBound()) {
                if(getValue1() + getMinimumSelectableRange() > getMaxValue()) {
                    replaceValue1(getValue2() - getMinimumSelectableRange());
                }else {
                    replaceValue2(getValue1() + getMinimumSelectableRange());
                }
            }
        }
    }

    private void init() {
        // ViewGroups skip onDraw by default, and the labels are drawn there.
        setWillNotDraw(false);

        // All three children share this one handler. The tracker is added first, so the thumbs are
        // drawn above it and get touches before it.
        TouchActionListener touchActionListener = new TouchActionListener(this);

        trackerView = new TrackerView(this, getContext());
        trackerView.setOnTouchListener(new TrackerViewActionListener(this, touchActionListener));

        thumbView1 = new ThumbView(this, getContext());
        thumbView1.setOnTouchListener(new ThumbViewActionListener(touchActionListener));

        thumbView2 = new ThumbView(this, getContext());
        thumbView2.setOnTouchListener(new ThumbViewActionListener(touchActionListener));

        addView(trackerView);
        addView(thumbView1);
        addView(thumbView2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Custom labels apply only to linear data; categories always use drawLabels.
        if(isLinear() && customLabels != null) {
            drawCustomLabelsForLinear(canvas);
        }else {
            drawLabels(canvas);
        }
    }

    private void callListener() {
        // Without a listener, selection changes are silent.
        if(rangeSliderConfig.getRangeSliderActionListener() == null) {
            return;
        }
        rangeSliderConfig.getRangeSliderActionListener().rangeSelected(getSelectedRange());
    }

    /**
     * Fills the caller's list. Linear data yields exactly two numbers, lower then upper;
     * categories yield every item whose index lies between the two floored positions.
     */
    public void getSelectedRange(List<Object> selectedValues) {
        selectedValues.clear();
        if(isLinear()) {
            selectedValues.add(getLowerValue());
            selectedValues.add(getUpperValue());
            return;
        }else {
            // Flooring turns positions into indices: with four items, 0.5 and 2.5 give items 0 to
            // 2. An upper value at max, 4.0, floors to 4 and is pulled back to index 3.
            int lowerIndex = (int) Math.floor(getLowerValue());
            int upperIndex = (int) Math.floor(getUpperValue());

            if(lowerIndex < (int) getMinValue()) {
                lowerIndex = (int) getMinValue();
            }

            if(upperIndex >= (int) getMaxValue()) {
                upperIndex = (int) getMaxValue() - 1;
            }

            for(int i = lowerIndex; i <= upperIndex; i++) {
                selectedValues.add(getValues().get(i));
            }
        }
    }

    /**
     * Returns the shared selectedObjects list, which the next call overwrites.
     */
    public List<Object> getSelectedRange() {
        getSelectedRange(selectedObjects);
        return selectedObjects;
    }

    /**
     * Method called from TrackerView to update ThumbViews
     * @param dx offset of the touch pointer from last position.
     * */
    public void updateFromTrackerView(int dx) {
        // Converts pixels to data units. With a range of 0 to 100 on a 500 px tracker, dx = 10
        // moves the selection by 2. The tracker must be laid out, since its length is the divisor.
        int trackerLength = getTrackerLength();
        double dragOffset = (maxValue - minValue) * dx / trackerLength;
        double lowerBound = getLowerValue();
        double upperBound = getUpperValue();

        // A left drag is limited by the lower end. With lower 5, upper 20, min 0 and an offset of
        // -8, the upper end moves only by -5 to 15, and the lower end clamps to 0, so the width of
        // 15 is kept.
        if(dragOffset < 0) {
            double lowerValue = lowerBound + dragOffset;
            double boundedLowerValue = boundValue(lowerValue, minValue, maxValue);
            // Linear data rejects the whole step if the lower end would leave the selectable
            // values; nothing moves and no callback fires.
            if(isLinear && boundedLowerValue < minimumSelectableValue) {
                return;
            }
            if(lowerValue < minValue) {
                updateUpperValueWithDiff(-(lowerBound - boundedLowerValue));
            }else {
                updateUpperValueWithDiff(dragOffset);
            }
            updateLowerValueWithDiff(dragOffset);
        }else {
            // A right drag mirrors this at the upper end: upper 95, max 100 and an offset of +8
            // move the lower end by +5 only.
            double upperValue = upperBound + dragOffset;
            double boundedUpperValue = boundValue(upperValue, minValue, maxValue);
            if(isLinear && boundedUpperValue > maximumSelectableValue) {
                return;
            }
            if(upperValue > maxValue) {
                updateLowerValueWithDiff((boundedUpperValue - upperBound));
            }else {
                updateLowerValueWithDiff(dragOffset);
            }
            updateUpperValueWithDiff(dragOffset);
        }
        updateThumbViewsToSelectedArea();
        callListener();
    }

    /**
     * Method called from ThumbView to update its position when it is dragged
     * @param thumbView ThumbView that called this method
     * @param dx offset of the touch pointer from last position.
     * @param notify update the thumb views and notify the listener
     * @return If position of the ThumbView is updated or not
     * */
    public boolean moveThumbView(View thumbView, int dx, boolean notify) {
        // Uses the same pixel-to-data conversion as the tracker drag. The thumb is clamped to min
        // and max but not to the selectable values; animateThumbOnEnd enforces those on release.
        int trackerLength = getTrackerLength();
        double dragOffset = (maxValue - minValue) * dx / trackerLength;
        if(thumbView == this.thumbView1) {
            // Tries the move, then undoes it if the width breaks the min or max selectable range.
            // The undo restores the previous value exactly, even when the move was clamped at an
            // edge.
            double oldValue1 = value1;
            updateValue1WithDiff(dragOffset);
            if(!isSelectedRangeIsInMaxRangeBound() || !isSelectedRangeIsInMinRangeBound()) {
                value1 = oldValue1;
                return false;
            }
        }else {
            double oldValue2 = value2;
            updateValue2WithDiff(dragOffset);
            if(!isSelectedRangeIsInMaxRangeBound() || !isSelectedRangeIsInMinRangeBound()) {
                value2 = oldValue2;
                return false;
            }
        }

        // With notify false the value changes but the views and the listener wait for the caller.
        if(notify) {
            updateThumbViewsToSelectedArea();
            callListener();
        }
        return true;
    }

    /**
     * Animates the released thumb to the centre of its category, or back inside the selectable bounds for linear data.
     * */
    public void animateThumbOnEnd(final View thumbView) {
        // The released thumb counts as the lower one when its value equals getLowerValue();
        // otherwise it is handled as the upper one, starting from the upper value.
        double currentValue = getUpperValue();
        boolean isToMoveLowerValue = false;

        if(thumbView == this.thumbView1) {
            if(getValue1() == getLowerValue()) {
                isToMoveLowerValue = true;
                currentValue = getLowerValue();
            }
        }else {
            if (getValue2() == getLowerValue()) {
                isToMoveLowerValue = true;
                currentValue = getLowerValue();
            }
        }

        double toValue;

        // For linear data the lower end only animates when it sits below minimumSelectableValue;
        // otherwise the method returns with no animation and no callback. Categories snap to the
        // centre of the current category: 1.2 and 1.8 both become 1.5.
        if(isToMoveLowerValue) {
            if (isLinear()) {
                if (currentValue < minimumSelectableValue) {
                    toValue = minimumSelectableValue;
                } else {
                    return;
                }
            } else {
                toValue = Math.floor(currentValue) + 0.5;
            }
            // The target is written and clamped first and read back as the end value; the animator
            // then rewrites the same field from the start value on each frame, as a float.
            replaceLowerValue(toValue);
            toValue = getLowerValue();
        }else {
            if (isLinear()) {
                if (currentValue > maximumSelectableValue) {
                    toValue = maximumSelectableValue;
                } else {
                    return;
                }
            } else {
                // The upper end snaps to the centre of the category it closes: 3.2 and 3.7 both
                // give 3.5, and an exact 3.0 gives 2.5.
                toValue = Math.ceil(currentValue) - 0.5;
            }
            replaceUpperValue(toValue);
            toValue = getUpperValue();
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) currentValue, (float) toValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Despite the name, this is the animated data value, written into the released
                // thumb's own field.
                float animatedFraction = (float) animation.getAnimatedValue();

                if(thumbView == thumbView1) {
                    value1 = animatedFraction;
                }else {
                    value2 = animatedFraction;
                }

                updateThumbViewsToSelectedArea();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener fires once, after the last frame, not on each frame.
                callListener();
            }
        });
        valueAnimator.start();
    }

    /**
     * Animates both thumbs to the centres of the nearest categories. Does nothing for linear data.
     * */
    public void animateBothThumbOnEnd() {
        if(isLinear()) {
            return;
        }

        double toValue1;
        double toValue2;

        double currentToValue = getUpperValue();
        double currentFromValue = getLowerValue();
        final double startToValue = currentToValue;
        final double startFromValue = currentFromValue;
        // Each flag is true when that field holds the upper value; with equal values both are true
        // and both fields follow the upper animator.
        final boolean isValue1LowerFinal = currentToValue == value1;
        final boolean isValue2LowerFinal = currentToValue == value2;

        // A selection pushed to the end is pulled back one category, with the lower end shifted
        // down too but not below min. For example, with five categories, 3.4 and 5.0 become 2.4
        // and 4.0, then snap to 2.5 and 4.5.
        if(currentToValue >= maxValue) {
            currentToValue = maxValue - 1;
            currentFromValue = Math.max(currentFromValue - 1, minValue);
        }

        // A selection at the start keeps the lower end at min and rounds the upper end up, capped
        // at the last category: 0 and 2.3 become 0 and 3, then snap to 0.5 and 3.5.
        if(currentFromValue <= minValue) {
            currentToValue = Math.min(Math.ceil(currentToValue), maxValue - 1);
            currentFromValue = minValue;
        }

        toValue1 = currentFromValue > minValue ? Math.floor(currentFromValue): currentFromValue;
        toValue2 = currentToValue < maxValue ? Math.floor(currentToValue) : currentToValue;

        // Adding 0.5 moves each floored index to its category centre.
        toValue1 += 0.5;
        toValue2 += 0.5;

        // Values are written in their final clamped form first, then animated from the start
        // values.
        replaceLowerValue(toValue1);
        toValue1 = getLowerValue();
        replaceUpperValue(toValue2);
        toValue2 = getUpperValue();

        ValueAnimator fromValueAnimator = ValueAnimator.ofFloat((float) startFromValue, (float) toValue1);
        fromValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = (float) animation.getAnimatedValue();

                // The lower animator writes into whichever field is not marked as the upper one.
                if(!isValue1LowerFinal) {
                    value1 = animatedFraction;
                }
                if(!isValue2LowerFinal) {
                    value2 = animatedFraction;
                }
            }
        });

        ValueAnimator toValueAnimator = ValueAnimator.ofFloat((float) startToValue, (float) toValue2);
        toValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = (float) animation.getAnimatedValue();

                if(isValue1LowerFinal) {
                    value1 = animatedFraction;
                }
                if(isValue2LowerFinal) {
                    value2 = animatedFraction;
                }
            }
        });

        // This animator only repaints the thumbs on each frame; the other two just change the
        // values.
        ValueAnimator thumbViewPositionAnimator = ValueAnimator.ofFloat(0, 1);
        thumbViewPositionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateThumbViewsToSelectedArea();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fromValueAnimator, toValueAnimator, thumbViewPositionAnimator);
        // The set's duration applies to all three animators, so they stay in step.
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callListener();
            }
        });
        animatorSet.start();
    }


    /**
     * Update views position to move it to current value1 and value2
     * */
    public void updateThumbViewsToSelectedArea() {

        // Positions come from the current values; the order flag is refreshed only after both
        // thumbs move, then the tracker is redrawn.
        int value1Position = getThumbPosition(value1);
        int value2Position = getThumbPosition(value2);

        updateThumbViewPosition(thumbView1, value1Position);
        updateThumbViewPosition(thumbView2, value2Position);
        updateIsValue1Lower();

        trackerView.invalidate();
    }

    private void updateIsValue1Lower() {
        // On a tie, value1 counts as the lower value.
        isValue1Lower = value1 <= value2;
    }

    private void updateThumbViewPosition(View thumbView, int value) {
        int trackerStartPoint = getTrackerStartPoint();
        if(rangeSliderConfig.isVertical()) {
            // The thumbs are laid out at the origin, so translation alone places them, and
            // subtracting half the thumb width centres each on its value. With a start of 50, a
            // position of 100 and a 40 px thumb, the translation is 130.
            thumbView.setTranslationY(trackerStartPoint + value - getThumbWidthInPixels()/2);
        }else {
            thumbView.setTranslationX(trackerStartPoint + value - getThumbWidthInPixels()/2);
        }
    }

    public int getThumbPosition(double value) {
        double trackerLength = getTrackerLength();
        // Linear map from data to pixels: min 0, max 100, a 400 px tracker and value 25 give 100.
        // With four categories, 0.5 gives 50.
        return (int) (trackerLength * (value - minValue) / (maxValue - minValue));
    }

    public int getTrackerLength() {
        return rangeSliderConfig.isVertical() ? trackerView.getHeight() : trackerView.getWidth();
    }

    public int getTrackerStartPoint() {
        int trackerLength = getTrackerLength();
        int viewSize = getWidth();
        if(rangeSliderConfig.isVertical()) {
            viewSize = getHeight();
        }
        // The tracker is centred, so its offset is half the spare length: a 1000 px view with an
        // 800 px tracker gives 100.
        return (viewSize - trackerLength)/2;
    }

    private void updateUpperValueWithDiff(double dragOffset) {
        // The upper end is picked via the cached order. When both values are equal, this and the
        // lower helper both resolve to value1.
        if(getUpperValue() == value1) {
            updateValue1WithDiff(dragOffset);
        }else {
            updateValue2WithDiff(dragOffset);
        }
    }

    private void updateLowerValueWithDiff(double dragOffset) {
        if(getLowerValue() == value1) {
            updateValue1WithDiff(dragOffset);
        }else {
            updateValue2WithDiff(dragOffset);
        }
    }

    private void replaceUpperValue(double offset) {
        if(getUpperValue() == value1) {
            replaceValue1(offset);
        }else {
            replaceValue2(offset);
        }
    }

    private void replaceLowerValue(double offset) {

        if(getLowerValue() == value1) {
            replaceValue1(offset);
        }else {
            replaceValue2(offset);
        }
    }

    private void updateValue1WithDiff(double dragOffset) {
        // Adds the offset, then clamps the sum into min and max.
        value1 += dragOffset;
        replaceValue1(value1);
    }

    private void updateValue2WithDiff(double dragOffset) {
        value2 += dragOffset;
        replaceValue2(value2);
    }

    /**
     * The argument is an absolute value, not an offset; it is stored after clamping.
     */
    private void replaceValue2(double dragOffset) {
        value2 = boundValue(dragOffset, minValue, maxValue);
    }

    private void replaceValue1(double dragOffset) {
        value1 = boundValue(dragOffset, minValue, maxValue);
    }

    private double boundValue(double offset, double min, double max) {
        // Descending linear data gives minValue greater than maxValue, so the bounds swap roles;
        // with min 100 and max 0 the result still lies within 0 to 100. The test reads the fields,
        // and each caller passes those same fields.
        if(minValue <= maxValue) {
            return Math.min(Math.max(offset, min), max);
        }else {
            return Math.min(Math.max(offset, max), min);
        }
    }

    public double getLowerValue() {
        // Depends on isValue1Lower, so it reflects the order from the last thumb update.
        return isValue1Lower ? value1 : value2;
    }

    public double getUpperValue() {
        return isValue1Lower ? value2 : value1;
    }

    /**
     * A fraction of the slider's own length along its axis: 1000 px with 0.05 gives a 50 px thumb.
     */
    public int getThumbWidthInPixels() {
        if(rangeSliderConfig.isVertical()) {
            return (int) (getHeight() * rangeSliderConfig.getThumbWidthPercentage());
        }else {
            return (int) (getWidth() * rangeSliderConfig.getThumbWidthPercentage());
        }
    }

    public void drawLabels(Canvas canvas) {
        if(rangeSliderConfig.isDrawLabels() && getValues() != null) {

            // The label list is a copy, so replacing Range items with "from-to" strings leaves the
            // data untouched.
            List values = new ArrayList(getValues());
            if (getValues().size() > 0 && getValues().get(0) instanceof Range) {
                values.clear();
                for (Range rangeValue : (List<Range>) (List) getValues()) {
                    values.add(rangeValue.from + "-" + rangeValue.to);
                }
            }

            // With min/max labels on, linear data shows only the two end values.
            if(rangeSliderConfig.isShowMinMaxLabels() && isLinear()) {
                values = new ArrayList();
                values.add(getMinValue());
                values.add(getMaxValue());
            }

            for (int i = 0; i < values.size(); i++) {
                double selectedValue;
                // Linear labels sit at their own value; category labels sit at category centres, i
                // + 0.5.
                if (isLinear()) {
                    selectedValue = ((Number) values.get(i)).doubleValue();
                } else {
                    selectedValue = i + 0.5f;
                }

                int yOrXPos = getThumbPosition(selectedValue) + getTrackerStartPoint();
                // The formatter receives the item as labelled, which may be a "from-to" string or
                // an end value, and its index in the label list.
                String labelTextVal = rangeSliderConfig.getRangeSliderLabelFormatter().format(values.get(i), i, this);

                int trackerThickness = (int) (getHeight() * rangeSliderConfig.getTrackerHeightPercent());
                int trackerStart = (getHeight() - trackerThickness)/2;
                if(rangeSliderConfig.isVertical()) {
                    trackerStart = (getWidth() - trackerThickness)/2;
                }
                // horizontal labels go below the tracker, vertical ones end at its leading edge
                if(!rangeSliderConfig.isVertical()) {
                    trackerStart += trackerThickness;
                }

                float rotation = 0;
                MPPointF mpPointF = new MPPointF(0, 0);
                // The x and y fractions set the label's anchor: 0 for the first label, 1 for the
                // last or for one equal to max, 0.5 otherwise. Vertical labels always use x = 1.
                if(rangeSliderConfig.isVertical()) {
                    if (i == 0) {
                        mpPointF.x = 1;
                        mpPointF.y = 0;
                    } else if (i == values.size() - 1 || selectedValue == getMaxValue()) {
                        mpPointF.x = 1;
                        mpPointF.y = 1;
                    } else {
                        mpPointF.x = 1;
                        mpPointF.y = 0.5f;
                    }
                }else {
                    if (i == 0) {
                        mpPointF.x = 0;
                        mpPointF.y = 0;
                    } else if (i == values.size() - 1 || selectedValue == getMaxValue()) {
                        mpPointF.x = 1;
                        mpPointF.y = 0;
                    } else {
                        mpPointF.x = 0.5f;
                        mpPointF.y = 0;
                    }

                }

                // Category labels ignore the end cases and are always centred on their position.
                if (!isLinear()) {
                    if(rangeSliderConfig.isVertical()) {
                        mpPointF.x = 1;
                        mpPointF.y = 0.5f;
                    }else {
                        mpPointF.x = 0.5f;
                        mpPointF.y = 0;
                    }
                }

                dummyLabelPaint.reset();
                dummyLabelPaint.setTypeface(rangeSliderConfig.getLabelFont());
                dummyLabelPaint.setTextSize(Utils.convertDpToPixel(rangeSliderConfig.getLabelSizeInDP()));
                dummyLabelPaint.setColor(rangeSliderConfig.getLabelColor());

                float x = rangeSliderConfig.isVertical() ? trackerStart : yOrXPos;
                float y = rangeSliderConfig.isVertical() ? yOrXPos : trackerStart;

                // Vertical sliders draw their labels turned 90 degrees.
                rotation = rangeSliderConfig.isVertical() ? 90f : 0f;

                TextShapeGenerator.generateShapeForTextAt(labelTextVal, x,
                        y, mpPointF, rotation, Float.NaN, dummyLabelPaint).draw(canvas, dummyLabelPaint);
            }
        }
    }

    /**
     * Unlike drawLabels, the anchor here is chosen by comparing each value with min and max, not
     * by its index.
     */
    public void drawCustomLabelsForLinear(Canvas canvas) {
        if(rangeSliderConfig.isDrawLabels()) {

            List values = new ArrayList(customLabels);

            for (int i = 0; i < values.size(); i++) {
                // Requires Double items; any other type fails this unboxing cast.
                double selectedValue = (double) values.get(i);

                int yOrXPos = getThumbPosition(selectedValue) + getTrackerStartPoint();
                String labelTextVal = rangeSliderConfig.getRangeSliderLabelFormatter().format(values.get(i), i, this);

                int trackerThickness = (int) (getHeight() * rangeSliderConfig.getTrackerHeightPercent());
                int trackerStart = (getHeight() - trackerThickness)/2;
                if(rangeSliderConfig.isVertical()) {
                    trackerStart = (getWidth() - trackerThickness)/2;
                }
                // horizontal labels go below the tracker, vertical ones end at its leading edge
                if(!rangeSliderConfig.isVertical()) {
                    trackerStart += trackerThickness;
                }

                float rotation = 0;
                MPPointF mpPointF = new MPPointF(0, 0);
                if(rangeSliderConfig.isVertical()) {
                    if (selectedValue == getMinValue()) {
                        mpPointF.x = 1;
                        mpPointF.y = 0;
                    } else if (selectedValue == getMaxValue()) {
                        mpPointF.x = 1;
                        mpPointF.y = 1;
                    } else {
                        mpPointF.x = 1;
                        mpPointF.y = 0.5f;
                    }
                }else {
                    if (selectedValue == getMinValue()) {
                        mpPointF.x = 0;
                        mpPointF.y = 0;
                    } else if (selectedValue == getMaxValue()) {
                        mpPointF.x = 1;
                        mpPointF.y = 0;
                    } else {
                        mpPointF.x = 0.5f;
                        mpPointF.y = 0;
                    }
                }

                dummyLabelPaint.reset();
                dummyLabelPaint.setTypeface(rangeSliderConfig.getLabelFont());
                dummyLabelPaint.setTextSize(Utils.convertDpToPixel(rangeSliderConfig.getLabelSizeInDP()));
                dummyLabelPaint.setColor(rangeSliderConfig.getLabelColor());

                float x = rangeSliderConfig.isVertical() ? trackerStart : yOrXPos;
                float y = rangeSliderConfig.isVertical() ? yOrXPos : trackerStart;

                rotation = rangeSliderConfig.isVertical() ? 90f : 0f;

                TextShapeGenerator.generateShapeForTextAt(labelTextVal, x,
                        y, mpPointF, rotation, Float.NaN, dummyLabelPaint).draw(canvas, dummyLabelPaint);
            }
        }
    }

    private Shader getShaderForTrackerView(float trackerLength) {
        // With no colours or no data the tracker gets no shader.
        if(colors == null || colors.length == 0 || values == null || values.size() == 0) {
            return null;
        }
        if(rangeSliderConfig.isVertical()) {
            // CLAMP holds the end colours beyond the first and last positions.
            return new LinearGradient(0, 0, 0, trackerLength, getColors(), getColorLocations(), Shader.TileMode.CLAMP);
        }else {
            return new LinearGradient(0, 0, trackerLength, 0, getColors(), getColorLocations(), Shader.TileMode.CLAMP);
        }
    }

    /**
     * One position per value, as a fraction of the tracker length, matching where getThumbPosition
     * places that value.
     */
    private float[] getColorLocations() {
        List<Object> values = getValues();
        float [] positions = new float[values.size()];

        double firstValue = getMinValue();
        double lastValue = getMaxValue();

        double offset = lastValue - firstValue;

        for(int i = 0; i < values.size(); i++) {
            double selectedValue;
            if(isLinear()) {
                selectedValue = ((Number) values.get(i)).doubleValue();
                selectedValue = selectedValue - firstValue;
                // For example, min 0, max 100 and a value of 25 give 0.25.
                float fraction = (float) (selectedValue / offset);

                positions[i] = fraction;
            }else {
                // With categories each item is centred at i + 0.5, so its position is that centre
                // as a fraction of the range, within 0..1.
                positions[i] = (float) ((i + 0.5) / offset);
            }
        }
        return positions;
    }

    public boolean isSelectedRangeIsInMaxRangeBound() {
        // The absolute difference makes these checks independent of which value is lower.
        double selectedRange = Math.abs(value1 - value2);
        return selectedRange <= maximumSelectableRange;
    }

    public boolean isSelectedRangeIsInMinRangeBound() {
        double selectedRange = Math.abs(value1 - value2);
        return selectedRange >= minimumSelectableRange;
    }

    /**
     * Linear data only; compares the values directly instead of using the cached order, and does
     * not recheck the width limits.
     */
    private void updateValuesToSelectableValues() {
        if(isLinear) {
            if(value1 <= value2) {
                if (value1 < minimumSelectableValue) {
                    value1 = minimumSelectableValue;
                }
                if (value2 > maximumSelectableValue) {
                    value2 = maximumSelectableValue;
                }
            }else {
                if (value2 < minimumSelectableValue) {
                    value2 = minimumSelectableValue;
                }
                if (value1 > maximumSelectableValue) {
                    value1 = maximumSelectableValue;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l;
        int height = b - t;

        // The tracker runs along the axis: length comes from the axis size and thickness from the
        // cross size.
        int viewSize = width;
        if(rangeSliderConfig.isVertical()) {
            viewSize = height;
        }

        // For example, a 1000 px width at 0.8 gives an 800 px tracker starting at 100.
        int trackerLength = (int) (viewSize * rangeSliderConfig.getTrackerLengthPercent());
        int trackerStart = (viewSize - trackerLength)/2;

        if(rangeSliderConfig.isVertical()) {
            int trackerThickness = (int) (width * rangeSliderConfig.getTrackerHeightPercent());
            int trackerLeft = (width - trackerThickness)/2;

            // The gradient is rebuilt in pixels because the tracker length may have changed.
            Shader shader = getShaderForTrackerView(trackerLength);
            trackerView.setShader(shader);
            trackerView.layout(trackerLeft, trackerStart, trackerLeft + trackerThickness, trackerStart + trackerLength);

            // The thumbs span the cross axis at the origin; updateThumbViewsToSelectedArea then
            // moves them by translation.
            thumbView1.layout(0, 0, width, getThumbWidthInPixels());
            thumbView2.layout(0, 0, width, getThumbWidthInPixels());
        }else {
            int trackerThickness = (int) (height * rangeSliderConfig.getTrackerHeightPercent());
            int trackerTop = (height - trackerThickness)/2;

            Shader shader = getShaderForTrackerView(trackerLength);
            trackerView.setShader(shader);
            trackerView.layout(trackerStart, trackerTop, trackerStart + trackerLength, trackerTop + trackerThickness);

            thumbView1.layout(0, 0, getThumbWidthInPixels(), height);
            thumbView2.layout(0, 0, getThumbWidthInPixels(), height);
        }
        updateThumbViewsToSelectedArea();


        // Every layout pass reports the selection unless value1 equals min and value2 equals max.
        if(minValue != value1 || maxValue != value2) {
            callListener();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Receives the shared selection list: two numbers for linear data, the selected items for
     * categories.
     */
    public interface RangeSliderActionListener {
        void rangeSelected(List<Object> selectedRange);
    }

    /**
     * Turns one label item and its index into the text drawn beside the tracker.
     */
    public interface RangeSliderLabelFormatter {
        String format(Object value, int position, RangeSlider rangeSlider);
    }
}
