/*
 * Drives the animations of a Sankey chart and finds which link lies under a touch point. The
 * initial reveal methods and the add and remove flows hand a Runnable to the chart's
 * SankeyDataWrapper through setOnShapesPreparedOnJsResponse, so their animators are built from the
 * node BarShapes and link DataPathShapes only once the new shapes are ready. Removing entries
 * fades the affected shapes out, drops them, asks the chart to rebuild and then morphs the old
 * layout into the new one; adding entries rebuilds first, morphs, then fades the new shapes in.
 * Touch input is switched off at the start of either flow and back on when its last animator ends,
 * and node labels are switched off while shapes move. Hit testing walks each link's path commands,
 * using a polygon for circular links and a two-curve band test for the others.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.model.highlights.PolyUtils.Polygon;
import com.zoho.charts.model.highlights.PolyUtils.QuadPoint;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.CircularSankeyInitialEvaluator;
import com.zoho.charts.plot.utils.MyDataPathShapeEvaluator;
import com.zoho.charts.plot.utils.SimpleSankeyInitialEvaluator;
import com.zoho.charts.shape.AbstractShape;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.SankeyPlotObject;
import com.zoho.charts.wrapper.SankeyDataWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static methods and no fields; all state it reads and changes lives on the chart, its
 * SankeyPlotObject and the shapes.
 */
public class SankeyHelper {

    /**
     * Reveals the chart once shapes are prepared: node shapes fade from alpha 0 to 1, while links
     * either fade in too, when any link is circular, or grow from a path collapsed onto the link's
     * start x into their real path. Node labels stay off until the whole set ends, and the
     * caller's listener, when given, is attached to the same set.
     */
    public static void performInitialAnimation1(final ZChart chart, final Animator.AnimatorListener animatorListener, long duration) {
        final SankeyDataWrapper sankeyDataWrapper = chart.getSankeyDataWrapper();
        // The body runs later, when the wrapper reports prepared shapes, so the plot object and
        // shape lists are read then and not at call time.
        sankeyDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
            @Override
            public void run() {
                SankeyPlotObject sankeyPlotObject = (SankeyPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
                // With no Sankey plot object or no link list nothing is started, so the given
                // listener never fires.
                if (sankeyPlotObject != null) {
                    PlotSeries sankeyPlotSeries = sankeyPlotObject.getSankeyPlotSeries();
                    if (sankeyPlotSeries != null && sankeyPlotSeries.getShapeList() != null) {
                        ArrayList<Animator> animatorList = new ArrayList<>();
                        animatorList.add(CommonHelper.getInterpolateAlphaAnimation(sankeyPlotObject.getNodeShapes(), chart, 0f, 1f));
                        // With a circular link present every link uses a plain alpha fade instead
                        // of the path growth below.
                        if (chart.getSankeyDataWrapper().containsCircularLink()) {
                            List<AbstractShape> abstractShapeList = new ArrayList<>();
                            for (IShape seriesShape: sankeyPlotSeries.getShapeList()) {
                                abstractShapeList.add((AbstractShape) seriesShape);
                            }
                            animatorList.add(CommonHelper.getInterpolateAlphaAnimation(abstractShapeList, chart, 0f, 1f));
                        } else {
                            // The collapsed start path puts every point on the vertical line at
                            // the move point's x while keeping each segment's vertical offset, so
                            // the link begins as a thin vertical bar of its own thickness.
                            // Example: move (10, 40) and a cubic to (100, 60) give moveTo (10, 40)
                            // and a degenerate cubic at (10, 40), leaving prevY 60; a line to
                            // (100, 80) then gives prevY = |80 - 60| + 40 = 60 and lineTo (10,
                            // 60), so the bar spans y 40 to 60.
                            float targetX = 0f, targetY = 0f, prevY = 0f;
                            for (IShape seriesShape: sankeyPlotSeries.getShapeList()) {
                                DataPathShape dataPathShape = (DataPathShape) seriesShape;
                                DataPathShape tempPath = new DataPathShape();
                                for (DataPathShape.PathObject pathObject: dataPathShape.listOfPath) {
                                    if (pathObject instanceof DataPathShape.MovePathObject) {
                                        targetX = pathObject.x;
                                        targetY = prevY = pathObject.y;
                                        tempPath.moveTo(targetX, targetY);
                                    } else if (pathObject instanceof DataPathShape.LinePathObject) {
                                        prevY = Math.abs(pathObject.y - prevY) + targetY;
                                        tempPath.lineTo(targetX, prevY);
                                    } else if (pathObject instanceof DataPathShape.CubicPathObject) {
                                        // The cubic collapses to a single point at the current
                                        // height, so the start path keeps one command for each
                                        // command of the real path; prevY then takes the curve's
                                        // end y for the next line step.
                                        tempPath.cubicTo(targetX, prevY, targetX, prevY, targetX, prevY);
                                        prevY = pathObject.y;
                                    } else if (pathObject instanceof DataPathShape.ClosePathObject) {
                                        tempPath.close();
                                    }
                                }
                                // ObjectAnimator finds the listOfPath property by name at runtime,
                                // so DataPathShape needs a matching setter; values go from the
                                // collapsed command list to the shape's current one through
                                // MyDataPathShapeEvaluator.
                                Animator animator = ObjectAnimator.ofObject(dataPathShape, "listOfPath", new MyDataPathShapeEvaluator(), tempPath.listOfPath, dataPathShape.listOfPath);
                                animatorList.add(animator);
                            }
                            // An invalidate animator from CommonHelper joins the path animators in
                            // the same set.
                            animatorList.add(CommonHelper.getInvalidateAnimator(chart));
                        }
                        AnimatorSet animator = new AnimatorSet();
                        animator.playTogether(animatorList);
                        // The label flag is cleared when the set starts and restored only when it
                        // ends, so node labels stay off for the whole reveal.
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                sankeyPlotObject.setDrawNodeLabelShape(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                sankeyPlotObject.setDrawNodeLabelShape(true);
                            }
                        });
                        if (animatorListener != null)  {
                            animator.addListener(animatorListener);
                        }
                        // AnimatorSet.setDuration applies this duration to every child, so all
                        // fades and path growths run for the same time.
                        animator.setDuration(duration);
                        animator.start();
                    }
                }
            }
        });
    }

    /**
     * Reveals the chart column by column, left to right: node shapes grouped by x grow their width
     * from zero, and links grouped by their start x grow through an initial evaluator, each group
     * starting a little before the previous one finishes. A fifth of the duration is spread over
     * node columns and the rest over link groups, and every shape stays disabled until its own
     * animator starts.
     */
    public static void performInitialAnimation(final ZChart chart, final Animator.AnimatorListener animatorListener, long duration) {
        final SankeyDataWrapper sankeyDataWrapper = chart.getSankeyDataWrapper();
        sankeyDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
            @Override
            public void run() {
                SankeyPlotObject sankeyPlotObject = (SankeyPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
                if (sankeyPlotObject != null) {
                    PlotSeries sankeyPlotSeries = sankeyPlotObject.getSankeyPlotSeries();
                    if (sankeyPlotSeries != null && sankeyPlotSeries.getShapeList() != null) {
                        // Buckets are keyed by the exact float x; node shapes are added first, so
                        // a bucket shared by a node column and a link start lists its BarShapes
                        // before its DataPathShapes.
                        HashMap<Float, ArrayList<IShape>> sankeyShapes = new HashMap<Float, ArrayList<IShape>>();
                        for (BarShape barShape : sankeyPlotObject.getNodeShapes()) {
                            float key = barShape.getX();
                            if (sankeyShapes.containsKey(key)) {
                                sankeyShapes.get(key).add(barShape);
                            } else {
                                ArrayList<IShape> l = new ArrayList<IShape>();
                                l.add(barShape);
                                sankeyShapes.put(key, l);
                            }
                        }
                        // Sorted x positions of the node columns alone, taken before links are
                        // bucketed; nodeDiff counts columns against this list.
                        ArrayList<Float> keySet = new ArrayList<Float>(sankeyShapes.keySet());
                        Collections.sort(keySet);
                        int n = sankeyShapes.keySet().size();
                        for (IShape iShape : sankeyPlotObject.getSankeyPlotSeries().getShapeList()) {;
                            DataPathShape dataPathShape = (DataPathShape) iShape;
                            float key = dataPathShape.startX;
                            if (sankeyShapes.containsKey(key)) {
                                sankeyShapes.get(key).add(dataPathShape);
                            } else {
                                ArrayList<IShape> l = new ArrayList<IShape>();
                                l.add(dataPathShape);
                                sankeyShapes.put(key, l);
                            }
                        }
                        // Every bucket key, node columns and link start positions together, sorted
                        // so the reveal runs left to right.
                        ArrayList<Float> linkSet = new ArrayList<Float>(sankeyShapes.keySet());
                        Collections.sort(linkSet);
                        // Example: duration 1000, n 4 and seven keys in all give nodeDuration 200
                        // / 4 = 50 and linkDelayP 800 / 3 ≈ 266.67, truncated to linkDelayPP 266.
                        final double p = 0.20;
                        final long nodeDuration = (long) ((duration * p) / n);
                        final double linkDelayP = (0.80 * duration) / (linkSet.size() - n);
                        final long linkDelayPP = (long) ((nodeDuration * 0) + linkDelayP);

                        ArrayList<Animator> animatorList = new ArrayList<>();
                        long delay = 0L;
                        Iterator<Float> iter = linkSet.iterator();
                        while (iter.hasNext()) {
                            // Stays true only if the bucket holds no link, which picks the node
                            // spacing for the next delay step.
                            boolean isNode = true;
                            for (final IShape shape : sankeyShapes.get(iter.next())) {
                                // Disabled now and re-enabled by its animator's onAnimationStart,
                                // so each shape stays disabled through its start delay.
                                shape.setEnabled(false);
                                if (shape instanceof BarShape) {
                                    BarShape barShape = (BarShape) shape;
                                    // Node width grows from 0 to its laid-out width; x, y and
                                    // height are left as they are.
                                    final Animator animator = ObjectAnimator.ofFloat(barShape, "width", 0f, barShape.getWidth());
                                    animator.setDuration(nodeDuration);
                                    animator.setStartDelay(delay);
                                    animatorList.add(animator);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            shape.setEnabled(true);
                                        }
                                    });
                                } else {
                                    isNode = false;
                                    DataPathShape dataPathShape = (DataPathShape) shape;
                                    Animator animator;
                                    int diff;
                                    // The label CIRCULAR_LINK marks circular links; the end x used
                                    // for the column count comes from path entry 9 for those and
                                    // from entry 1 for the rest.
                                    if (dataPathShape.getLabel().equals("CIRCULAR_LINK")) {
                                        animator = ObjectAnimator.ofObject(dataPathShape, "listOfPath", new CircularSankeyInitialEvaluator(), new ArrayList<>(), dataPathShape.listOfPath);
                                        diff = nodeDiff(keySet, dataPathShape.startX, dataPathShape.listOfPath.get(9).x);
                                    } else {
                                        animator = ObjectAnimator.ofObject(dataPathShape, "listOfPath", new SimpleSankeyInitialEvaluator(), new ArrayList<>(), dataPathShape.listOfPath);
                                        diff = nodeDiff(keySet, dataPathShape.startX, dataPathShape.listOfPath.get(1).x);
                                    }
                                    // A link's duration grows with the columns it spans, for
                                    // example 266 × 2 = 532 ms for a link that crosses two
                                    // columns.
                                    animator.setDuration(linkDelayPP * diff);
                                    animator.setStartDelay(delay);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            shape.setEnabled(true);
                                        }
                                    });
                                    animatorList.add(animator);
                                }
                            }
                            double d = 0.9;
                            // The next bucket starts after 90% of a node column's time or 80% of a
                            // link group's time, so consecutive buckets overlap. With the numbers
                            // above that is floor(0.9 × 50) = 45 ms after a node column and
                            // floor(0.8 × 266) = 212 ms after a link group.
                            delay += (Math.floor(isNode ? (d * nodeDuration) : (0.8 * linkDelayPP)));
                        }
                        // Runs for the full duration; the set itself gets no duration, so the
                        // per-shape durations set above are kept.
                        Animator sankeyBorderAnimator = CommonHelper.getInvalidateAnimator(chart);
                        sankeyBorderAnimator.setDuration(duration);
                        animatorList.add(sankeyBorderAnimator);
                        AnimatorSet animator = new AnimatorSet();
                        animator.playTogether(animatorList);
                        if (animatorListener != null) {
                            animator.addListener(animatorListener);
                        }
                        animator.start();
                    }
                }
            }
        });
    }

    // Number of node columns a link spans, counted from the first column right of its start.
    private static int nodeDiff(ArrayList<Float> keySet, float start, float end) {
        // Example: node columns [0, 100, 200, 300] and a link starting at 110 and ending at 300
        // find 200 at index 2 as the first column to the right, so the result is |3 - 2| + 1 = 2.
        // When no column lies right of the start, the fallback counts the columns after the end
        // column, e.g. 4 - (0 + 1) = 3 for an end at 0. The end is found with indexOf, so it must
        // equal a column x exactly to match.
        for (int i = 0; i < keySet.size(); i++) {
            float key = keySet.get(i);
            if (key > start) {
                return Math.abs(keySet.indexOf(end) - i) + 1;
            }
        }
        return (keySet.size() - (keySet.indexOf(end) + 1 ));
    }

    /**
     * A variant of the column reveal in which node columns get a tenth of the duration and link
     * groups nine tenths, with nodes and links placed in two separate AnimatorSets started one
     * after the other. Unlike performInitialAnimation, keySet here already holds link start
     * positions as well as node columns.
     */
    private static void performInitialAnimation2(final ZChart chart, final Animator.AnimatorListener animatorListener, long duration) {
        final SankeyDataWrapper sankeyDataWrapper = chart.getSankeyDataWrapper();
        sankeyDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
            @Override
            public void run() {
                SankeyPlotObject sankeyPlotObject = (SankeyPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
                if (sankeyPlotObject != null) {
                    PlotSeries sankeyPlotSeries = sankeyPlotObject.getSankeyPlotSeries();
                    if (sankeyPlotSeries != null && sankeyPlotSeries.getShapeList() != null) {
                        HashMap<Float, ArrayList<IShape>> sankeyShapes = new HashMap<Float, ArrayList<IShape>>();
                        for (BarShape barShape: sankeyPlotObject.getNodeShapes()) {
                            float key = barShape.getX();
                            if (sankeyShapes.containsKey(key)) {
                                sankeyShapes.get(key).add(barShape);
                            } else {
                                ArrayList<IShape> l = new ArrayList<IShape>();
                                l.add(barShape);
                                sankeyShapes.put(key, l);
                            }
                        }
                        int n = sankeyShapes.keySet().size();
                        for (IShape iShape : sankeyPlotObject.getSankeyPlotSeries().getShapeList()) {;
                            DataPathShape dataPathShape = (DataPathShape) iShape;
                            float key = dataPathShape.startX;
                            if (sankeyShapes.containsKey(key)) {
                                sankeyShapes.get(key).add(dataPathShape);
                            } else {
                                ArrayList<IShape> l = new ArrayList<IShape>();
                                l.add(dataPathShape);
                                sankeyShapes.put(key, l);
                            }
                        }
                        ArrayList<Float> keySet = new ArrayList<Float>(sankeyShapes.keySet());
                        Collections.sort(keySet);
                        // Example: duration 1000, n 4 and seven keys give nodeDuration 100 / 4 =
                        // 25, nodeDelay 20 and particleDuration 900 / 3 = 300.
                        final double p = 0.10;
                        final long nodeDuration = (long) ((duration * p) / n);
                        long nodeDelay = (long) (0.80 * nodeDuration);
                        final double particlePercent = 0.90;
                        final long particleDuration = (long)((particlePercent * duration) / (keySet.size() - n) + (nodeDuration * 0));

                        ArrayList<Animator> particles = new ArrayList<>();
                        ArrayList<Animator> animatorList = new ArrayList<>();
                        long delay = 0L;
                        Iterator<Float> iter = keySet.iterator();
                        while (iter.hasNext()) {
                            boolean isNode = true;
                            for (Iterator it = sankeyShapes.get(iter.next()).iterator(); it.hasNext();) {
                                final IShape shape = (IShape) it.next();
                                shape.setEnabled(false);
                                if (shape instanceof BarShape) {
                                    BarShape barShape = (BarShape) shape;
                                    Animator animator = ObjectAnimator.ofFloat(barShape, "width", 0f, barShape.getWidth());
                                    animator.setDuration(nodeDuration);
                                    animator.setStartDelay(delay);
                                    animatorList.add(animator);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            shape.setEnabled(true);
                                        }
                                    });
                                } else {
                                    isNode = false;
                                    DataPathShape dataPathShape = (DataPathShape) shape;
                                    Animator particle = ObjectAnimator.ofObject(dataPathShape, "listOfPath", new SimpleSankeyInitialEvaluator(), new ArrayList<>(), dataPathShape.listOfPath);
                                    particle.setDuration(particleDuration);
                                    particle.setStartDelay(delay);
                                    particle.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            shape.setEnabled(true);
                                        }
                                    });
                                    particles.add(particle);
                                }
                            }
                            // Each step subtracts nodeDelay from the group's duration, so the next
                            // bucket starts nodeDelay before this one ends: with the numbers
                            // above, 25 - 20 = 5 ms after a node column and 300 - 20 = 280 ms
                            // after a link group.
                            long k = 1L;
                            double d1 = nodeDuration - (nodeDelay * k);
                            double d2 = particleDuration - (nodeDelay * k);;
                            delay += (Math.floor(isNode ? d1 : d2));
                        }
                        // Spans the whole duration and is placed in both the particle list and the
                        // node list.
                        Animator sankeyBorderAnimator = CommonHelper.getInvalidateAnimator(chart);
                        sankeyBorderAnimator.setDuration(duration);
                        particles.add(sankeyBorderAnimator);
                        animatorList.add(sankeyBorderAnimator);
                        AnimatorSet particle = new AnimatorSet();
                        particle.playTogether(particles);
                        AnimatorSet node = new AnimatorSet();
                        node.playTogether(animatorList);
                        node.start();
                        particle.start();
                    }
                }
            }
        });
    }

    /**
     * Removes entries in two halves of the duration: the affected links and the nodes left without
     * any visible entry fade out, then their shapes are dropped, the chart rebuilds, and the
     * remaining shapes morph from their old places into the new layout. Touch stays off
     * throughout, and the chart action listener hears onEntryDeleted only after the morph ends.
     */
    public static void removeEntries(final ZChart chart, final List<Entry> entries, final long duration) {
        chart.setTouchEnabled(false);
        final Set<String> labelsForEntries = new HashSet<>();
        // Only the first Sankey data set is read for the visibility check.
        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.SANKEY).get(0);
        for (Entry entry : entries) {
            // Entries are hidden before the scan below, so their own labels are not kept by
            // themselves.
            entry.isVisible = false;
            labelsForEntries.add(entry.getxString());
            labelsForEntries.add(entry.getyString());
        }
        // Keeps only labels that no visible entry still uses. Example: removing A→B while C→B
        // stays visible gives labels {A, B}; B is dropped because of C→B, so only node A fades
        // out.
        final Set<String> removedLabels = new HashSet<>(labelsForEntries);
        for (Entry entry : dataSet.getValues()) {
            if (entry.isVisible) {
                removedLabels.remove(entry.getxString());
                removedLabels.remove(entry.getyString());
            }
        }
        ValueAnimator animator = getEntriesRemoveAnimation(chart, entries, removedLabels);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The removed shapes leave the lists before the snapshot below, so the snapshot
                // holds just the shapes that survive into the new layout.
                removeOrDisableShapesSankeyShapesForEntries(chart, entries, removedLabels, true);
                final List<IShape> oldSeriesShapeList = new ArrayList<>();
                final List<BarShape> oldNodeShapeList = new ArrayList<>();
                SankeyPlotObject sankeyPlotObject = (SankeyPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
                if (sankeyPlotObject != null) {
                    oldSeriesShapeList.addAll(sankeyPlotObject.getSankeyPlotSeries().getShapeList());
                    oldNodeShapeList.addAll(sankeyPlotObject.getNodeShapes());
                }
                // Registered before notifyDataSetChanged so the callback is in place when the
                // rebuilt shapes are reported prepared; by then the plot object's lists hold the
                // new shapes while the snapshot holds the old ones.
                chart.getSankeyDataWrapper().setOnShapesPreparedOnJsResponse(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorSet alignAnimator = getAlignAnimation(chart, oldSeriesShapeList, oldNodeShapeList);
                        // The invalidate animator is added to the align set's children;
                        // setDuration then gives every child half the total, e.g. 400 ms of an 800
                        // ms call.
                        alignAnimator.playTogether(CommonHelper.getInvalidateAnimator(chart));
                        alignAnimator.setDuration(duration / 2);
                        alignAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                chart.setTouchEnabled(true);
                                if (chart.getChartActionListener() != null)  {
                                    chart.getChartActionListener().onEntryDeleted(chart, entries,null,false);
                                }
                            }
                        });
                        alignAnimator.start();
                    }
                });
                chart.notifyDataSetChanged(false);
            }
        });
        // The fade takes the first half of the time and the align step, started from its end, the
        // second.
        animator.setDuration(duration / 2);
        animator.start();
    }

    /**
     * Builds a fade from alpha 1 to 0 over the links whose data is in the list and the nodes whose
     * label is in removedLabels. With no plot object, no entries or no links it returns a bare
     * 0-to-1 ValueAnimator that changes nothing, so callers can still attach listeners and start
     * it. Labels are switched off at start and turned back on by the align animator's end.
     */
    private static ValueAnimator getEntriesRemoveAnimation(ZChart chart, List<Entry> inputEntryList, Set<String> removedLabels) {
        final SankeyPlotObject sankeyPlotObject = (SankeyPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
        if (sankeyPlotObject == null) {
            return ValueAnimator.ofFloat(0f, 1f);
        }
        PlotSeries sankeyPlotSeries = sankeyPlotObject.getSankeyPlotSeries();
        if (inputEntryList == null || inputEntryList.isEmpty() || sankeyPlotSeries == null || sankeyPlotSeries.getShapeList() == null || sankeyPlotSeries.getShapeList().isEmpty()) {
            return ValueAnimator.ofFloat(0f, 1f);
        }
        List<IShape> sankeySeriesShapeList = sankeyPlotSeries.getShapeList();
        List<AbstractShape> removeShapes = new ArrayList<>();
        for (IShape seriesShape : sankeySeriesShapeList) {
            AbstractShape abstractShape = (AbstractShape) seriesShape;
            // Matching uses List.contains, so it relies on Entry equality against each shape's
            // data object.
            if (inputEntryList.contains((Entry) abstractShape.getData())) {
                removeShapes.add(abstractShape);
            }
        }

        List<BarShape> sankeyNodeShapeList = sankeyPlotObject.getNodeShapes();
        for (BarShape nodeShape : sankeyNodeShapeList) {
            if (removedLabels.contains(nodeShape.getLabel())) {
                removeShapes.add(nodeShape);
            }
        }
        ValueAnimator entryRemoveAnimator = CommonHelper.getInterpolateAlphaAnimation(removeShapes, chart, 1f, 0f);
        entryRemoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                sankeyPlotObject.setDrawNodeLabelShape(false);
            }
        });
        return entryRemoveAnimator;
    }

    /**
     * Mirror of getEntriesRemoveAnimation: links whose data is in the list and nodes named in
     * addedLabels fade from alpha 0 to 1, with the same bare ValueAnimator fallback. These shapes
     * were disabled while the layout aligned, so they are enabled as the fade starts, and labels
     * come back when it ends.
     */
    private static ValueAnimator getEntriesAddAnimation(final ZChart chart, List<Entry> inputEntryList, Set<String> addedLabels) {
        final SankeyPlotObject sankeyPlotObject = (SankeyPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
        if (sankeyPlotObject == null) {
            return ValueAnimator.ofFloat(0f, 1f);
        }
        PlotSeries sankeyPlotSeries = sankeyPlotObject.getSankeyPlotSeries();
        if (inputEntryList == null || inputEntryList.isEmpty() || sankeyPlotSeries == null || sankeyPlotSeries.getShapeList() == null || sankeyPlotSeries.getShapeList().isEmpty()) {
            return ValueAnimator.ofFloat(0f, 1f);
        }
        List<IShape> sankeySeriesShapeList = sankeyPlotSeries.getShapeList();
        final List<AbstractShape> addShapes = new ArrayList<>();
        for (IShape seriesShape : sankeySeriesShapeList) {
            AbstractShape abstractShape = (AbstractShape) seriesShape;
            if (inputEntryList.contains((Entry) abstractShape.getData())) {
                addShapes.add(abstractShape);
            }
        }

        List<BarShape> sankeyNodeShapeList = sankeyPlotObject.getNodeShapes();
        for (BarShape nodeShape : sankeyNodeShapeList) {
            if (addedLabels.contains(nodeShape.getLabel())) {
                addShapes.add(nodeShape);
            }
        }
        ValueAnimator entryAddAnimator = CommonHelper.getInterpolateAlphaAnimation(addShapes, chart, 0f, 1f);
        entryAddAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sankeyPlotObject.setDrawNodeLabelShape(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                sankeyPlotObject.setDrawNodeLabelShape(false);
                for (AbstractShape addedShape : addShapes) {
                    addedShape.setEnabled(true);
                }
            }
        });
        return entryAddAnimator;
    }


    /**
     * Adds entries: they and any hidden entries now joining an added node to a visible one are
     * marked visible, the chart rebuilds, existing shapes morph into the new layout during the
     * first half of totalTime, and the new links and nodes fade in during the second half. Touch
     * stays off until the fade ends, when onEntryAdded reports the list; the caller's list is
     * extended in place with the extra entries.
     */
    public static void addEntries(final ZChart chart, final List<Entry> addedEntries, final long totalTime) {
        chart.setTouchEnabled(false);
        final SankeyDataWrapper sankeyDataWrapper = chart.getSankeyDataWrapper();
        final Set<String> addedNodes = new LinkedHashSet<>();
        for (Entry entry : addedEntries) {
            entry.isVisible = true;
            addedNodes.add(entry.getxString());
            addedNodes.add(entry.getyString());
        }

        DataSet dataSet = (DataSet) chart.getData().getDataSetByType(ZChart.ChartType.SANKEY).get(0);
        // Example: adding A→B while hidden B→C has node C visible also brings back B→C, since it
        // joins an added node to a visible one.
        for (Entry entry : dataSet.getValues()) {
            if (!entry.isVisible) {
                if (addedNodes.contains(entry.getxString()) && sankeyDataWrapper.isNodeVisible(entry.getyString())) {
                    addedEntries.add(entry);
                    entry.isVisible = true;
                } else if (addedNodes.contains(entry.getyString()) && sankeyDataWrapper.isNodeVisible(entry.getxString())) {
                    addedEntries.add(entry);
                    entry.isVisible = true;
                }
            }
        }

        // Nodes already visible are dropped, leaving only node labels that are new; adding A→B
        // with B already shown leaves {A}, so only A's node fades in while B's is just moved.
        Set<String> visibleNodes = new HashSet<>();
        for (String node : addedNodes) {
            if (sankeyDataWrapper.isNodeVisible(node)) {
                visibleNodes.add(node);
            }
        }
        addedNodes.removeAll(visibleNodes);

        // Snapshot of the current shape objects, taken before notifyDataSetChanged, used as the
        // start state of the align morph.
        final List<IShape> oldSeriesShapeList = new ArrayList<>();
        final List<BarShape> oldNodeShapeList = new ArrayList<>();
        SankeyPlotObject sankeyPlotObject = (SankeyPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
        if (sankeyPlotObject != null) {
            oldSeriesShapeList.addAll(sankeyPlotObject.getSankeyPlotSeries().getShapeList());
            oldNodeShapeList.addAll(sankeyPlotObject.getNodeShapes());
        }
        chart.getSankeyDataWrapper().setOnShapesPreparedOnJsResponse(new Runnable() {
            @Override
            public void run() {
                // The align set is built against the new shapes; for nodes, only labels found in
                // the snapshot get a move animator, so brand-new nodes are not moved.
                AnimatorSet alignAnimator = getAlignAnimation(chart, oldSeriesShapeList, oldNodeShapeList);
                alignAnimator.playTogether(CommonHelper.getInvalidateAnimator(chart));
                alignAnimator.setDuration(totalTime / 2);

                // With remove false the new shapes for added entries and nodes are only disabled,
                // so they stay disabled during alignment and are enabled again by the add fade.
                removeOrDisableShapesSankeyShapesForEntries(chart, addedEntries, addedNodes, false);
                alignAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The fade is built only after alignment ends, from the shapes present
                        // then.
                        ValueAnimator entryAddAnimator = getEntriesAddAnimation(chart, addedEntries, addedNodes);
                        entryAddAnimator.setDuration(totalTime / 2);
                        entryAddAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                chart.setTouchEnabled(true);
                                if (chart.getChartActionListener() != null) {
                                    chart.getChartActionListener().onEntryAdded(chart, addedEntries, null, false);
                                }
                            }
                        });
                        entryAddAnimator.start();
                    }
                });
                alignAnimator.start();
            }
        });
        chart.notifyDataSetChanged(false);
    }

    /**
     * Combines link morphs and node moves into one set that plays them together, with labels off
     * from its start to its end. Returns an empty set when there is no plot object, no series or
     * no links, so callers can still add children, listeners and a duration.
     */
    public static AnimatorSet getAlignAnimation(ZChart chart, List<IShape> oldSeriesShapeList, List<BarShape> oldNodeShapeList) {
        final SankeyPlotObject sankeyPlotObject = (SankeyPlotObject) chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
        if (sankeyPlotObject == null) {
            return new AnimatorSet();
        }
        PlotSeries sankeyPlotSeries = sankeyPlotObject.getSankeyPlotSeries();
        if (sankeyPlotSeries == null || sankeyPlotSeries.getShapeList().isEmpty()) {
            return new AnimatorSet();
        }
        List<IShape> newSeriesShapeList = sankeyPlotSeries.getShapeList();
        final List<BarShape> newNodeShapeList = sankeyPlotObject.getNodeShapes();
        AnimatorSet alignAnimator = new AnimatorSet();
        // Both playTogether calls add children to the same set, so link and node animators all
        // start together.
        alignAnimator.playTogether(getSankeySeriesAlignAnimation(chart, oldSeriesShapeList, newSeriesShapeList));
        alignAnimator.playTogether(getNodeAlignAnimation(oldNodeShapeList, newNodeShapeList));
        alignAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                sankeyPlotObject.setDrawNodeLabelShape(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sankeyPlotObject.setDrawNodeLabelShape(true);
            }
        });
        return alignAnimator;
    }

    /**
     * Pairs each new link with an old one through chart.getEquivalentOldShape and animates
     * listOfPath from the old commands to the new ones; a link with no old match gets no animator
     * and simply shows its final path.
     */
    public static List<Animator> getSankeySeriesAlignAnimation(ZChart chart, List<IShape> oldSeriesShapeList, List<IShape> newSeriesShapeList) {
        List<Animator> animatorList = new ArrayList<>();
        for (IShape shape: newSeriesShapeList) {
            DataPathShape newDataPathShape = (DataPathShape) shape;
            IShape oldDataPathShape = chart.getEquivalentOldShape(oldSeriesShapeList, newDataPathShape);
            if (oldDataPathShape != null)  {
                Animator animator = ObjectAnimator.ofObject(newDataPathShape, "listOfPath", new MyDataPathShapeEvaluator(), ((DataPathShape)oldDataPathShape).listOfPath, newDataPathShape.listOfPath);
                animatorList.add(animator);
            }
        }
        return animatorList;
    }

    /**
     * Pairs each new node with the first old node of the same label and animates x, y, height and
     * width from the old values to the new; nodes with no match, such as newly added ones, get no
     * animator.
     */
    public static List<Animator> getNodeAlignAnimation(List<BarShape> oldNodeShapeList, List<BarShape> newNodeShapeList) {
        List<Animator> animatorList = new ArrayList<>();
        for (BarShape newNodeShape: newNodeShapeList) {
            BarShape oldNodeShape = getEquivalentOldNodeShape(oldNodeShapeList, newNodeShape);
            if (oldNodeShape != null) {
                PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("x", oldNodeShape.getX(), newNodeShape.getX());
                PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("y", oldNodeShape.getY(), newNodeShape.getY());
                PropertyValuesHolder propertyHeight = PropertyValuesHolder.ofFloat("height", oldNodeShape.getHeight(), newNodeShape.getHeight());
                PropertyValuesHolder propertyWidth = PropertyValuesHolder.ofFloat("width", oldNodeShape.getWidth(), newNodeShape.getWidth());
                // One ObjectAnimator drives all four properties by name, so BarShape needs setters
                // for x, y, height and width.
                Animator alignAnimator = ObjectAnimator.ofPropertyValuesHolder(newNodeShape, propertyX, propertyY, propertyHeight, propertyWidth);
                animatorList.add(alignAnimator);
            }
        }
        return animatorList;
    }

    /**
     * With remove true the matching links and nodes are taken out of the series and node lists;
     * with remove false they stay but are disabled. Links match by their data entry, nodes by
     * label.
     */
    private static void removeOrDisableShapesSankeyShapesForEntries(ZChart chart, List<Entry> inputEntryList, Set<String> removedLabels, boolean remove) {
        SankeyPlotObject sankeyPlotObject = (SankeyPlotObject)chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
        if (sankeyPlotObject == null) {
            return;
        }
        PlotSeries sankeyPlotSeries = sankeyPlotObject.getSankeyPlotSeries();
        if (sankeyPlotSeries == null) {
            return;
        }
        // Matches are collected first and removed after each loop, since removing from a list
        // while a for-each loop walks it throws ConcurrentModificationException.
        List<AbstractShape> removeShapes = new ArrayList<>();
        for (IShape seriesShape : sankeyPlotSeries.getShapeList()) {
            AbstractShape abstractShape = (AbstractShape) seriesShape;
            if (inputEntryList.contains((Entry) abstractShape.getData())) {
                if (remove) {
                    removeShapes.add(abstractShape);
                } else {
                    abstractShape.setEnabled(false);
                }
            }
        }
        sankeyPlotSeries.getShapeList().removeAll(removeShapes);
        // Cleared so the same list can collect node shapes.
        removeShapes.clear();
        for (BarShape barShape: sankeyPlotObject.getNodeShapes()) {
            if (removedLabels.contains(barShape.getLabel())) {
                if (remove) {
                    removeShapes.add(barShape);
                } else {
                    barShape.setEnabled(false);
                }
            }
        }
        sankeyPlotObject.getNodeShapes().removeAll(removeShapes);
    }

    /**
     * Returns the first old node whose label equals the new one's, so with duplicate labels the
     * earliest wins; null when none matches.
     */
    private static BarShape getEquivalentOldNodeShape(List<BarShape> oldNodeShapeList, BarShape newNodeShape) {
        for (BarShape bShape: oldNodeShapeList) {
            if (bShape.getLabel().equals(newNodeShape.getLabel())) {
                return bShape;
            }
        }
        return null;
    }

    /**
     * Returns the first link, in list order, whose outline contains (x, y), or null when the list
     * is null or no link contains it. Circular links are tested as polygons; other links are
     * treated as a band between an upper and a lower cubic curve.
     */
    public static DataPathShape getTouchedLink(List<IShape> seriesShapeList, float x, float y) {
        if(seriesShapeList == null) {
            return null;
        }
        for (IShape iShape : seriesShapeList) {
            DataPathShape dataPathShape = (DataPathShape) iShape;
            if (dataPathShape.getLabel().equals("CIRCULAR_LINK")) {
                // The polygon takes move and line points as vertices and quad commands as curves,
                // so it covers only the part of the path before the first cubic.
                Polygon.Builder polygonBuilder = new Polygon.Builder();
                for (DataPathShape.PathObject path:dataPathShape.listOfPath) {
                    if (path instanceof DataPathShape.MovePathObject || path instanceof DataPathShape.LinePathObject) {
                        polygonBuilder.addVertex(new Point(path.x, path.y));
                    } else if (path instanceof DataPathShape.CubicPathObject) {
                        break;
                    } else if (path instanceof DataPathShape.QuadPathObject) {
                        DataPathShape.QuadPathObject quadPathObject = (DataPathShape.QuadPathObject) path;
                        polygonBuilder.addCurve(new QuadPoint(quadPathObject.x, quadPathObject.y, quadPathObject.controlX1, quadPathObject.controlY1));
                    } else if (path instanceof DataPathShape.ClosePathObject) {
                        polygonBuilder.close();
                    }
                }
                Polygon polygon = polygonBuilder.build();
                if (polygon.contains(new Point(x, y))) {
                    return dataPathShape;
                }
            } else {
                // insideEdgeCount counts the curves the point passes: below the first cubic, then
                // above the next one. sx and sy hold the last move or line point, which is the
                // start of the following cubic.
                int insideEdgeCount = 0;
                float sx = 0f, sy = 0f;
                for (DataPathShape.PathObject path: dataPathShape.listOfPath) {
                    if (path instanceof DataPathShape.MovePathObject || path instanceof DataPathShape.LinePathObject) {
                        sx = path.x;
                        sy = path.y;
                    } else if (path instanceof DataPathShape.CubicPathObject) {
                        DataPathShape.CubicPathObject cubicPathObject = (DataPathShape.CubicPathObject) path;
                        // The x-range test applies only to the first curve, whose span from sx to
                        // its end x must hold x; once it is passed, the later curve is evaluated
                        // without it. Example: a point (50, 30) with the upper curve at y 20 and
                        // the lower at y 40 there passes both tests, giving a count of 2.
                        if (insideEdgeCount != 0 || (x >= sx && x <= cubicPathObject.x)) {
                            float t = getClosestTForX(sx, cubicPathObject.x, cubicPathObject.controlX1, cubicPathObject.controlX2, x);
                            // Cubic Bezier for y at the t found for x: (1-t)^3·P0 + 3(1-t)^2·t·P1
                            // + 3(1-t)·t^2·P2 + t^3·P3, where P0 is sy and P3 is the curve's end
                            // y.
                            double bezierY = Math.pow(1 - t, 3) * sy +
                                    3 * Math.pow(1 - t, 2) * t * cubicPathObject.controlY1 +
                                    3 * (1 - t) * Math.pow(t, 2) * cubicPathObject.controlY2 +
                                    Math.pow(t, 3) * cubicPathObject.y;
                            if (insideEdgeCount == 0) {
                                // Screen y grows downward, so y greater than bezierY puts the
                                // point below the upper curve.
                                if (y > bezierY) {
                                    insideEdgeCount += 1;
                                }
                            } else {
                                if (y < bezierY) {
                                    insideEdgeCount += 1;
                                }
                            }
                        } else {
                            // x lies outside the horizontal span of the link's upper curve
                            break;
                        }
                    }
                }
                // the point must lie below the upper curve and above the lower curve
                if(insideEdgeCount == 2) {
                    return dataPathShape;
                }
            }
        }
        return null;
    }

    // Binary search for the bezier parameter t whose x coordinate is close to the given x.
    private static float getClosestTForX(float p0x, float p3x, float p1x, float p2x, final float x) {
        // The tolerance is in the same units as the x coordinates: a t whose x is within 5 of the
        // target is accepted, and 0.01 is both the smallest interval and the step of the slope
        // probe.
        float tolerance = 5f;
        float fx = 0.01f;
        float l = 0f;
        float h = 1f;
        while (l <= h) {
            if ((h - l) <= fx) {
                break;
            }
            // Example: control x values 0, 100, 200, 300 give x(t) = 300t; for x 75 the first
            // midpoint 0.5 gives 150, off by 75, and 0.51 gives 153, off by 78, so h drops to 0.5;
            // the next midpoint 0.25 gives 75 exactly and is returned.
            float t = (l + h) / 2;
            double calculatedX = Math.pow(1 - t, 3) * p0x + 3 * Math.pow(1 - t, 2) * t * p1x + 3 * (1 - t) * Math.pow(t, 2) * p2x + Math.pow(t, 3) * p3x;
            double diffx = Math.abs(x - calculatedX);
            if (diffx <= tolerance) {
                return t;
            }
            // Probing t + 0.01 shows which way the distance falls: if it grows, the target lies at
            // lower t and the upper bound moves down, otherwise the lower bound moves up. On a
            // curve whose x moves in one direction this works whether it runs left or right.
            float nextT = t + fx;
            calculatedX = Math.pow(1 - nextT, 3) * p0x + 3 * Math.pow(1 - nextT, 2) * nextT * p1x + 3 * (1 - nextT) * Math.pow(nextT, 2) * p2x + Math.pow(nextT, 3) * p3x;
            double nextDiffx = Math.abs(x - calculatedX);
            if (nextDiffx <= tolerance) {
                return nextT;
            }
            if (diffx <= nextDiffx) {
                h = t;
            } else {
                l = t;
            }
        }
        // Reached when the interval shrinks to 0.01 without a match; the lower bound is returned
        // as the nearest t.
        return l;
    }
}
