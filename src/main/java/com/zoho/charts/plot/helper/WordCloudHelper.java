/*
 * Animates and restyles the word shapes of a chart's word cloud series, found in the chart's plot
 * objects under the WORD_CLOUD type. The initial reveal is queued on the chart's word cloud data
 * wrapper and starts itself. The add, removal and align methods only build animators and return
 * them in lists for the caller to combine and start. Shapes are matched to data by testing each
 * TextShape's data, cast to Entry, against the given entries or data sets, and every shape in the
 * series is cast to TextShape.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.WordCloudPlotObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WordCloudHelper {

    /**
     * Nothing is animated when this is called: the work goes into a Runnable handed to the word
     * cloud data wrapper, so the shape list is read only when the wrapper runs it. A non-null
     * listener is attached to the composite set, so it gets the same start, end and cancel events
     * as the touch handling.
     */
    public static void pushInitialAnimation(final ZChart chart, final Animator.AnimatorListener listener, final long duration) {
        chart.getWordCloudDataWrapper().setOnShapesPreparedOnJsResponse(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorComposite;
                WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) chart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
                if (wordCloudPlotObject != null) {
                    PlotSeries series = wordCloudPlotObject.getWordCloudSeries();
                    if (series != null && series.getShapeList() != null) {
                        animatorComposite = new AnimatorSet();
                        LinkedList<Animator> animatorList = new LinkedList<>();
                        final int wordCount = series.getShapeList().size();
                        // Each word gets an equal slice of the total, so a duration of 1000 with 4
                        // words gives 250 each. Math.max keeps an empty list from dividing by
                        // zero; with no words the list stays empty and nothing starts.
                        final long animDuration = duration / Math.max(wordCount, 1);
                        int count = 0;
                        for (IShape iShape : series.getShapeList()) {
                            final TextShape textShape = (TextShape) iShape;
                            // Every word is hidden before the set starts and is enabled again only
                            // when its own animator ends, which gives the one-by-one reveal.
                            textShape.setEnabled(false);
                            ObjectAnimator wordExpandAnim = ObjectAnimator.ofPropertyValuesHolder(textShape);
                            wordExpandAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationStart(animation);
                                    textShape.setEnabled(true);
                                }
                            });
                            // words appear one after another, each within its own slice of the total duration
                            wordExpandAnim.setDuration(animDuration);
                            // With the 250 slice from the example, the delays are 0, 250, 500 and
                            // 750, so the last word finishes at 1000, the full duration.
                            wordExpandAnim.setStartDelay(count * animDuration);
                            animatorList.add(wordExpandAnim);
                            count++;
                        }
                        if (!animatorList.isEmpty()) {
                            // The invalidate animator is stretched over the whole duration, so the
                            // set runs as long as the staggered words.
                            Animator invalidateAnimator = CommonHelper.getInvalidateAnimator(chart);
                            invalidateAnimator.setDuration(duration);
                            animatorList.add(invalidateAnimator);
                            animatorComposite.playTogether(animatorList);
                            // Touch is off while the animation runs. It is turned back on, with a
                            // redraw, on both end and cancel, so an interrupted reveal still
                            // leaves the chart touchable.
                            animatorComposite.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                    chart.setTouchEnabled(true);
                                    chart.invalidate();
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    chart.setTouchEnabled(true);
                                    chart.invalidate();
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    chart.setTouchEnabled(false);
                                }
                            });

                            if (listener != null) {
                                animatorComposite.addListener(listener);
                            }
                            animatorComposite.start();
                        }
                    }

                }
            }
        });
    }

    /**
     * Flattens the entries of every given data set into one list for the entry-based removal
     * builder. A null or empty list returns an empty list without reading the chart.
     */
    public static List<Animator> getWordCloudRemovalAnimatorListForSets(ZChart chart, List<DataSet> replaceDataSets) {
        final List<Entry> replaceEntries = new ArrayList<>();
        if (replaceDataSets != null && !replaceDataSets.isEmpty()) {
            for (DataSet dataSet : replaceDataSets) {
                replaceEntries.addAll(dataSet.getValues());
            }
            return getWordCloudRemovalAnimatorListForEntries(chart, replaceEntries);
        }
        return new ArrayList<>();
    }

    /**
     * Returns at most one animator, which fades the matching word shapes from alpha 1.0 to 0.0. An
     * empty list comes back when the chart has no word cloud object, no entries are given or the
     * series has no shapes. Shapes are only faded here; they stay in the list.
     */
    public static List<Animator> getWordCloudRemovalAnimatorListForEntries(ZChart chart, List<Entry> replaceEntries) {
        List<Animator> animList = new ArrayList<>();
        WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) chart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
        if (wordCloudPlotObject != null) {
            final PlotSeries plotSeries = wordCloudPlotObject.getWordCloudSeries();
            if (replaceEntries != null && !replaceEntries.isEmpty() && plotSeries != null && plotSeries.getShapeList() != null && !plotSeries.getShapeList().isEmpty()) {
                List<IShape> shapeList = plotSeries.getShapeList();
                final ArrayList<AbstractShape> removeShapeList = new ArrayList<>();
                for (IShape shape : shapeList) {
                    TextShape textShape = (TextShape) shape;
                    // Matching uses List.contains, so it relies on the entries' equals method.
                    if (replaceEntries.contains((Entry) textShape.getData())) {
                        removeShapeList.add(textShape);
                    }
                }

                // This is built even when no shape matched, in which case it gets an empty list.
                ValueAnimator removeAnimator = CommonHelper.getInterpolateAlphaAnimation(removeShapeList, chart, 1.0F, 0.0F);
                animList.add(removeAnimator);

                // The series stops drawing sub-shapes while the fade runs and draws them again
                // when it ends.
                removeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        plotSeries.setDrawSubShapes(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        plotSeries.setDrawSubShapes(false);
                    }
                });
            }
        }
        return animList;
    }

    public static List<Animator> getWordCloudAddAnimatorListForSets(ZChart chart, List<DataSet> addDataSets) {
        final List<Entry> addEntries = new ArrayList<>();
        if (addDataSets != null && !addDataSets.isEmpty()) {
            for (DataSet dataSet : addDataSets) {
                addEntries.addAll(dataSet.getValues());
            }
            return getWordCloudAddAnimatorListForEntries(chart, addEntries);
        }
        return new ArrayList<>();
    }

    /**
     * Builds a fade from alpha 0.0 to 1.0 for the word shapes whose entry is in addEntries. The
     * empty-result conditions are the same as in the removal builder.
     */
    public static List<Animator> getWordCloudAddAnimatorListForEntries(ZChart chart, List<Entry> addEntries) {
        List<Animator> animList = new ArrayList<>();
        WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) chart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
        if (wordCloudPlotObject != null) {
            final PlotSeries wordCloudSeries = wordCloudPlotObject.getWordCloudSeries();
            if (addEntries != null && !addEntries.isEmpty() && wordCloudSeries != null && wordCloudSeries.getShapeList() != null
                    && !wordCloudSeries.getShapeList().isEmpty()) {
                List<IShape> shapeList = wordCloudSeries.getShapeList();
                final ArrayList<AbstractShape> wordCloudShapes = new ArrayList<>();
                for (IShape shape : shapeList) {
                    TextShape textShape = (TextShape) shape;
                    if (addEntries.contains((Entry) textShape.getData())) {
                        // Shapes are disabled at build time, not at start, so new words stay
                        // hidden from when this returns until the caller starts the animator.
                        textShape.setEnabled(false);
                        wordCloudShapes.add(textShape);
                    }
                }

                ValueAnimator addAnimator = CommonHelper.getInterpolateAlphaAnimation(wordCloudShapes, chart, 0.0F, 1.0F);
                animList.add(addAnimator);
                // They are re-enabled only once the alpha interpolation begins from 0.0, so the
                // words fade in instead of popping in.
                addAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        for (AbstractShape shape : wordCloudShapes) {
                            shape.setEnabled(true);
                        }
                    }
                });
            }
        }
        return animList;
    }

    /**
     * Drops or disables, depending on removeShape, every word shape whose entry belongs to one of
     * the given data sets. Nothing is animated or redrawn here.
     */
    public static void removeOrDisableWordShapesForDataSet(ZChart chart, List<DataSet> dataSets, boolean removeShape) {
        WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) chart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
        if (dataSets != null && wordCloudPlotObject != null) {
            PlotSeries wordCloudSeries = wordCloudPlotObject.getWordCloudSeries();
            if (wordCloudSeries != null && wordCloudSeries.getShapeList() != null) {
                List<IShape> shapeList = wordCloudSeries.getShapeList();
                List<TextShape> shapesToRemove = new ArrayList<>();
                for (IShape shape : shapeList) {
                    TextShape textShape = (TextShape) shape;
                    for (DataSet dataSet : dataSets) {
                        // A shape whose entry is in several data sets is collected more than once;
                        // removeAll still takes it out.
                        if (dataSet.contains((Entry) textShape.getData())) {
                            if (removeShape) {
                                shapesToRemove.add(textShape);
                            } else {
                                textShape.setEnabled(false);
                            }
                        }
                    }
                }
                // Removal waits until the loop is done, because removing from the list during the
                // for-each would break the iteration. When removeShape is false the collection is
                // empty and this changes nothing.
                wordCloudSeries.getShapeList().removeAll(shapesToRemove);
            }
        }
    }

    /**
     * Same as the data-set variant, but each shape's entry is tested directly against the list, so
     * a shape is collected at most once.
     */
    public static void removeOrDisableWordShapesForEntries(ZChart chart, List<Entry> entries, boolean removeShape) {
        WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) chart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
        if (entries != null && wordCloudPlotObject != null) {
            PlotSeries wordCloudSeries = wordCloudPlotObject.getWordCloudSeries();
            if (wordCloudSeries != null && wordCloudSeries.getShapeList() != null) {
                List<IShape> shapeList = wordCloudSeries.getShapeList();
                List<TextShape> shapesToRemove = new ArrayList<>();
                for (IShape shape : shapeList) {
                    TextShape textShape = (TextShape) shape;
                    if (entries.contains((Entry) textShape.getData())) {
                        if (removeShape) {
                            shapesToRemove.add(textShape);
                        } else {
                            textShape.setEnabled(false);
                        }
                    }
                }
                wordCloudSeries.getShapeList().removeAll(shapesToRemove);
            }
        }
    }

    /**
     * Returns one AnimatorSet in a list, or an empty list when there is no word cloud object or
     * its series has no shapes. The current shape list is the target layout, and oldPlotShapeList
     * supplies the starting values.
     */
    public static List<Animator> getWordCloudSeriesAlignAnimatorList(ZChart chart, List<IShape> oldPlotShapeList, long duration) {
        List<Animator> animatorList = new ArrayList<>();
        WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) chart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
        if (wordCloudPlotObject != null) {
            final PlotSeries wordCloudSeries = wordCloudPlotObject.getWordCloudSeries();
            if (wordCloudSeries != null && wordCloudSeries.getShapeList() != null && !wordCloudSeries.getShapeList().isEmpty()) {
                AnimatorSet animatorSet = getAlignPreExistingShapeAnim(chart, oldPlotShapeList, wordCloudSeries.getShapeList());
                if (!animatorSet.getChildAnimations().isEmpty()) {
                    animatorSet.getChildAnimations().get(0).removeAllListeners();
                }
                // The outer set carries the listener that turns sub-shape drawing off for the run
                // and back on after it.
                AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.play(animatorSet);
                animatorSet1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        wordCloudSeries.setDrawSubShapes(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        wordCloudSeries.setDrawSubShapes(false);
                    }
                });
                animatorList.add(animatorSet1);
            }
        }
        return animatorList;
    }

    /**
     * Builds one animator for each current shape that has an equivalent in the old list, and plays
     * them all together. An empty set is returned when either list is null or no shape has a
     * match. Scrolling is stopped first so the layout does not move during the animation.
     */
    public static AnimatorSet getAlignPreExistingShapeAnim(final ZChart chart, List<IShape> oldShapeList, List<IShape> shapeList) {
        chart.stopScroll();
        AnimatorSet animatorSet = new AnimatorSet();
        if (oldShapeList != null && shapeList != null) {
            LinkedList<Animator> animatorList = new LinkedList<>();
            for (int i = 0; i < shapeList.size(); i++) {
                if (i < shapeList.size()) {
                    TextShape textShape = (TextShape) shapeList.get(i);
                    // The chart decides which old shape matches this one. A shape with no match
                    // gets no animator and simply appears at its new values.
                    TextShape equivalentOldShape = (TextShape) chart.getEquivalentOldShape(oldShapeList, textShape);
                    if (equivalentOldShape != null) {
                        // ObjectAnimator finds a setter on TextShape for each property name by
                        // reflection, so setX, setY, setRotationAngle and setTextSize must take
                        // floats. With an old x of 40 and a new x of 100, x animates from 40 to
                        // 100.
                        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", equivalentOldShape.getX(),
                                textShape.getX());

                        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("y", equivalentOldShape.getY(),
                                textShape.getY());

                        PropertyValuesHolder angle = PropertyValuesHolder.ofFloat("rotationAngle", equivalentOldShape.getRotationAngle(),
                                textShape.getRotationAngle());

                        PropertyValuesHolder textSize = PropertyValuesHolder.ofFloat("textSize", equivalentOldShape.getTextSize(),
                                textShape.getTextSize());
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(textShape, textSize, x, y, angle);
                        animatorList.add(animator);
                    }
                }
            }
            // Only the last animator redraws the chart on each update. All the animators play
            // together from the same start, so one redraw per frame covers every word.
            if (!animatorList.isEmpty()) {
                ((ObjectAnimator) (animatorList.get(animatorList.size() - 1))).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        chart.invalidate();
                    }
                });
                animatorSet.playTogether(animatorList);
            }
        }
        return animatorSet;
    }

    /**
     * Greys every shape whose entry is not in highLightEntries and sets its alpha and stroke alpha
     * to 125. Highlighted shapes keep their colour and alpha. highLightEntries must not be null.
     */
    public static void highlightSelectedShapes(PlotSeries series, List<Entry> highLightEntries) {

        if (series.getShapeList() != null) {
            for (IShape iShape : series.getShapeList()) {
                TextShape textShape = (TextShape) iShape;
                if (!highLightEntries.contains(textShape.getData())) {
                    textShape.setColor(Color.GRAY);
                    textShape.setAlpha(125);
                    textShape.setStrokeAlpha(125);
                }
            }
        }
    }

    /**
     * Applies both lists in one pass. Dimmed entries turn grey at 125, and highlighted entries get
     * their chart colour back at 255.
     */
    public static void highlightSelectedShapes(PlotSeries series, ZChart chart, List<Entry> highLightEntries, List<Entry> unhighLightEntries) {
        if (series.getShapeList() != null) {
            for (IShape iShape : series.getShapeList()) {
                TextShape textShape = (TextShape) iShape;
                if (unhighLightEntries.contains(textShape.getData())) {
                    textShape.setColor(Color.GRAY);
                    textShape.setAlpha(125);
                    textShape.setStrokeAlpha(125);
                }
                // This check runs after the dimming, so an entry found in both lists ends up
                // highlighted.
                if (highLightEntries.contains(textShape.getData())) {
                    textShape.setColor(chart.getColor((Entry) textShape.getData()));
                    textShape.setAlpha(255);
                    textShape.setStrokeAlpha(255);
                }
            }
        }
    }

    /**
     * Undoes the grey dimming for every shape whose entry is not in highLightEntries, restoring
     * its colour and setting its alpha and stroke alpha to 255. Shapes in highLightEntries are
     * left as they are.
     */
    public static void resetAllShapes(ZChart chart, PlotSeries series, List<Entry> highLightEntries) {
        if (series.getShapeList() != null) {
            for (IShape iShape : series.getShapeList()) {
                TextShape textShape = (TextShape) iShape;
                Entry entry = (Entry) textShape.getData();
                if (!highLightEntries.contains(entry)) {
                    // The colour comes from the chart using both the entry and the data set that
                    // holds it, while the highlight overload passes the entry alone.
                    textShape.setColor(chart.getColor(chart.getData().getDataSetForEntry(entry), entry));
                    textShape.setAlpha(255);
                    textShape.setStrokeAlpha(255);
                }
            }
        }
    }

}
