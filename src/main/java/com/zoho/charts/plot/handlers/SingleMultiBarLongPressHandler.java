/*
 * Magnifies the bar under a long press and lets the finger slide the magnification to other bars.
 * BEGIN selects the pressed bar's entry, widens that bar, and grays and narrows every other bar.
 * UPDATE moves the selection and the widening to a newly touched bar. END clears the selection and
 * animates all bars back to their original geometry and dataset colours. The three steps share
 * previous, widthReduceValue and the animators, so UPDATE and END rely on a BEGIN having run
 * first, and each step ends any running animation so new start positions come from settled
 * geometry.
 */
package com.zoho.charts.plot.handlers;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.BarHelper;
import com.zoho.charts.plot.listener.GestureState;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;

import java.util.ArrayList;
import java.util.List;

public class SingleMultiBarLongPressHandler implements ChartEventHandler{

    private ZChart barChart;
    private BarShape previous;
    private ValueAnimator magnifyOut;
    private ValueAnimator magnifyIn;
    private ValueAnimator magnifyInOut;
    /**
     * Ten percent of the first bar's width, set by magnifyOut and reused by magnifyInOut and
     * magnifyIn so each bar shrinks and grows by the same amount it was first changed by.
     */
    private float widthReduceValue;
    /**
     * Set on BEGIN and cleared on END, it lets UPDATE and END through even when the finger is no
     * longer over a bar.
     */
    private boolean isBeginHandled = false;

    @Override
    public void execute(MotionEvent ev, IShape shape, ZChart chart, EventRecognizer prongRecognizer) {
        // Casting a null shape gives null, so the null checks below still apply.
        BarShape currentShape = (BarShape) shape;

        // A gesture that did not begin on a bar is dropped, even when the finger later moves onto
        // one; once begun, END must still run to restore the bars.
        if(!isBeginHandled && (shape == null || prongRecognizer.state != GestureState.BEGIN))
            return;

        switch (prongRecognizer.state){
            case BEGIN:
                isBeginHandled = true;

                if(barChart == null || chart != barChart)
                    barChart = chart;

                if(shape != null){
                        previous = currentShape;
                    List<Entry> entries = barChart.getLastSelectedEntries();
                    if(entries == null){
                        entries = new ArrayList<>();
                        entries.add((Entry) previous.getData());
                        barChart.selectEntry(entries);
                        endRunningAnimation();
                        magnifyOut(previous,barChart.isRotated(),300);
                    }else {
                        // Compared by reference: a press on the bar that is already selected keeps
                        // the selection, restores that bar's own colour and magnifies it again.
                        if(entries.get(0) == currentShape.getData()){
                            DataSet dataSet = barChart.getData().getDataSetForEntry((Entry) previous.getData());
                            int color = dataSet.getColor(dataSet.getEntryIndex((Entry) previous.getData()));
                            previous.setColor(color);
                            endRunningAnimation();
                            magnifyOut(previous, barChart.isRotated(), 300);
                        }else {
                                  // A press on a different bar replaces the selection with that
                                  // bar's entry alone.
                                  previous = currentShape;
                                  entries = new ArrayList<>();
                                  entries.add((Entry) previous.getData());
                                  barChart.selectEntry(entries);
                                  DataSet dataSet = barChart.getData().getDataSetForEntry((Entry) previous.getData());
                                  int color = dataSet.getColor(dataSet.getEntryIndex((Entry) previous.getData()));
                                  previous.setColor(color);
                                  endRunningAnimation();
                                  magnifyOut(previous, barChart.isRotated(), 300);
                        }
                    }

                }

                break;
            case UPDATE:
                // Acts only when the finger moves onto a different bar; moving off all bars leaves
                // the last one magnified.
                if(currentShape != null && currentShape.getData() != previous.getData()) {
                    List<Entry> entries = new ArrayList<>();
                    entries.add((Entry) currentShape.getData());
                    barChart.selectEntry(entries);
                    endRunningAnimation();
                    magnifyInOut(previous, currentShape, barChart.isRotated(), 300);
                    // previous is moved only after magnifyInOut has read it, so the bar being left
                    // is the one narrowed.
                    previous = currentShape;
                }
                break;
            case END:
                // Null clears the selection before the bars are restored.
                barChart.selectEntry(null);
                endRunningAnimation();
                magnifyIn(previous,barChart.isRotated(),300);
                isBeginHandled = false;
                break;
        }
    }

    /**
     * Records each bar's start and target position and width in arrays parallel to shapeList, then
     * blends them linearly by the animated fraction. With a first bar 40 wide, widthReduceValue is
     * 4: the pressed bar moves 4 back and grows to 48, and every other bar moves 4 forward,
     * shrinks to 32 and turns gray, so every bar keeps its centre. Needs at least one bar, since
     * the width comes from shapeList.get(0).
     */
    private void magnifyOut(BarShape currentShape, boolean isRotated, long duration){
        ArrayList<IShape> shapeList = (ArrayList<IShape>) ((BarPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList();
        widthReduceValue  = BarHelper.getWidth(isRotated,(BarShape) shapeList.get(0)) * 0.1f;
        float[] previous_x = new float[shapeList.size()];
        float[] previous_w = new float[shapeList.size()];
        float[] next_x = new float[shapeList.size()];
        float[] next_w = new float[shapeList.size()];
        for(int i=0;i<shapeList.size();i++) {
            BarShape shape = (BarShape) shapeList.get(i);
            if(shape != currentShape){
                    shape.setColor(Color.GRAY);
                    previous_x[i] = BarHelper.getX(isRotated, shape);
                    previous_w[i] = BarHelper.getWidth(isRotated, shape);
                    next_x[i] = BarHelper.getX(isRotated, shape) + widthReduceValue;
                    next_w[i] = BarHelper.getWidth(isRotated, shape) - (widthReduceValue * 2);
            }else {
                    previous_x[i] = BarHelper.getX(isRotated, shape);
                    previous_w[i] = BarHelper.getWidth(isRotated, shape);
                    next_x[i] = BarHelper.getX(isRotated, shape) - widthReduceValue;
                    next_w[i] = BarHelper.getWidth(isRotated, shape) + (widthReduceValue * 2);
            }
        }

        magnifyOut = ValueAnimator.ofFloat(0,1);
        magnifyOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                for(int i=0;i<shapeList.size();i++){
                    BarShape shape = (BarShape) shapeList.get(i);
                     BarHelper.setX(isRotated,shape,(previous_x[i] * (1-value)) + (next_x[i] * value));
                     BarHelper.setWidth(isRotated,shape,(previous_w[i] * (1-value)) + (next_w[i] * value));
                }
                barChart.invalidate();
            }
        });
        magnifyOut.setDuration(duration);
        magnifyOut.start();
    }


    /**
     * Animates a value from 0 to widthReduceValue, shifting x by twice it and width by four times
     * it, which swaps the two bars' sizes. With widthReduceValue 4, previous goes from width 48 at
     * x-4 to width 32 at x+4, and next the other way, matching the geometry magnifyOut gave them.
     * Colours switch at once rather than over the animation.
     */
    private void magnifyInOut(BarShape previous,BarShape next, boolean isRotated, long duration){
        final float previous_x = BarHelper.getX(isRotated,previous);
        final float previous_w = BarHelper.getWidth(isRotated,previous);
        final float next_x = BarHelper.getX(isRotated,next);
        final float next_w = BarHelper.getWidth(isRotated,next);
        DataSet dataSet = barChart.getData().getDataSetForEntry((Entry) next.getData());
        int color = dataSet.getColor(dataSet.getEntryIndex((Entry) next.getData()));
        previous.setColor(Color.GRAY);
        next.setColor(color);
        magnifyInOut = ValueAnimator.ofFloat(0,widthReduceValue);

        magnifyInOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float)valueAnimator.getAnimatedValue();
                BarHelper.setX(isRotated,previous,previous_x + (value * 2));
                BarHelper.setWidth(isRotated,previous, previous_w - (value * 4));
                BarHelper.setX(isRotated,next,next_x - (value * 2));
                BarHelper.setWidth(isRotated,next,next_w + (value * 4));
                barChart.invalidate();
            }
        });
        magnifyInOut.setDuration(duration);
        magnifyInOut.start();
    }

    /**
     * Reverses magnifyOut: the magnified bar shrinks by widthReduceValue on each side, every other
     * bar grows by it, and every bar gets its dataset colour back at once. Touch stays disabled
     * until the animation finishes, so presses are ignored while the bars are restored.
     */
    private void magnifyIn(BarShape currentShape, boolean isRotated, long duration){
        barChart.setTouchEnabled(false);
        ArrayList<IShape> shapeList = (ArrayList<IShape>) ((BarPlotObject)barChart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList();
        float[] previous_x = new float[shapeList.size()];
        float[] previous_w = new float[shapeList.size()];
        float[] next_x = new float[shapeList.size()];
        float[] next_w = new float[shapeList.size()];
        for(int i=0;i<shapeList.size();i++){
            BarShape shape = (BarShape) shapeList.get(i);
            if(shape != currentShape){
                    DataSet dataSet = barChart.getData().getDataSetForEntry((Entry) shape.getData());
                    int color = dataSet.getColor(dataSet.getEntryIndex((Entry) shape.getData()));
                    shape.setColor(color);
                    previous_x[i] = BarHelper.getX(isRotated,shape);
                    previous_w[i] = BarHelper.getWidth(isRotated,shape);
                    next_x[i] = BarHelper.getX(isRotated,shape) - widthReduceValue;
                    next_w[i] = BarHelper.getWidth(isRotated,shape) + (widthReduceValue * 2);

            }else {
                    DataSet dataSet = barChart.getData().getDataSetForEntry((Entry) shape.getData());
                    int color = dataSet.getColor(dataSet.getEntryIndex((Entry) shape.getData()));
                    shape.setColor(color);
                    previous_x[i] = BarHelper.getX(isRotated,shape);
                    previous_w[i] = BarHelper.getWidth(isRotated,shape);
                    next_x[i] = BarHelper.getX(isRotated,shape) + widthReduceValue;
                    next_w[i] = BarHelper.getWidth(isRotated,shape) - (widthReduceValue * 2);

            }

        }
        magnifyIn = ValueAnimator.ofFloat(0,1);
        magnifyIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                for(int i=0;i<shapeList.size();i++){
                    BarShape shape = (BarShape) shapeList.get(i);
                    BarHelper.setX(isRotated,shape,(previous_x[i]*(1-value)) + (next_x[i] * value));
                    BarHelper.setWidth(isRotated,shape,(previous_w[i] * (1-value)) + (next_w[i] * value));
                }
                // end() also delivers a final fraction of 1, so touch is re-enabled even when
                // endRunningAnimation cuts this animation short.
                if(valueAnimator.getAnimatedFraction() == 1){
                    barChart.setTouchEnabled(true);
                }
                barChart.invalidate();
            }
        });
        magnifyIn.setDuration(duration);
        magnifyIn.start();
    }


    /**
     * end() jumps an animator to its final frame and runs its listener, so the bars reach their
     * target geometry before the caller reads their positions for the next animation.
     */
    private void endRunningAnimation(){
        if(magnifyOut != null && magnifyOut.isRunning())
            magnifyOut.end();
        if(magnifyInOut != null && magnifyInOut.isRunning())
            magnifyInOut.end();
        if(magnifyIn != null && magnifyIn.isRunning())
            magnifyIn.end();
    }

}
