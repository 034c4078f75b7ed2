/*
 * Removal runs in two stages: the bubble shapes of the given entries and their children fade to
 * zero alpha together while touch is off, and only when that fade ends are the entries or sets
 * hidden. Adding changes visibility first. Both removal and adding finish in repack, which calls
 * notifyDataSetChanged, prepares the packed bubble shapes when the wrapper exists, and then
 * invalidates the chart.
 */
package com.zoho.charts.plot.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PackedBubblePlotObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds and removes packed bubbles: removed bubbles fade out before the rest are packed again;
 * added entries and sets are shown and packed again at once.
 */
public class PackedBubbleHelper {

    public static void doPackedBubbleRemoveEntriesAnimation(final ZChart chart, final List<Entry> entries, long duration) {
        // The entries stay visible during the fade and are hidden only in the end callback, so
        // their bubbles are still drawn while they fade.
        fadeOutThen(chart, entries, duration, new Runnable() {
            @Override
            public void run() {
                for (Entry entry : entries) {
                    entry.isVisible = false;
                }
            }
        });
    }

    public static void doPackedBubbleRemoveDatasetsAnimation(final ZChart chart, final List<DataSet> dataSets, long duration) {
        // The entries of all sets are gathered only to find the bubbles to fade; afterwards the
        // sets are hidden, not the entries one by one.
        List<Entry> entries = new ArrayList<>();
        for (DataSet dataSet : dataSets) {
            entries.addAll(dataSet.getValues());
        }
        fadeOutThen(chart, entries, duration, new Runnable() {
            @Override
            public void run() {
                for (DataSet dataSet : dataSets) {
                    dataSet.setVisible(false);
                }
            }
        });
    }

    public static void doPackedBubbleAddEntriesAnimation(ZChart chart, List<Entry> entries, long duration) {
        for (Entry entry : entries) {
            entry.isVisible = true;
        }
        // Visibility is set before the repack so the new packing already includes the added
        // bubbles.
        repack(chart);
    }

    public static void doPackedBubbleAddDatasetsAnimation(ZChart chart, List<DataSet> dataSets, long duration) {
        for (DataSet dataSet : dataSets) {
            dataSet.setVisible(true);
        }
        repack(chart);
    }

    /**
     * Fades the bubbles of the entries (and of their children) out, then hides them and packs the
     * rest again. Touch is off meanwhile.
     */
    private static void fadeOutThen(final ZChart chart, List<Entry> entries, long duration, final Runnable hide) {
        List<Animator> animators = new ArrayList<>();
        // With no packed bubble plot object or no shape list, no animator is added, yet the set is
        // still built and started.
        PackedBubblePlotObject plotObject = (PackedBubblePlotObject) chart.getPlotObjects().get(ZChart.ChartType.PACKED_BUBBLE);
        if (plotObject != null && plotObject.getPackedBubbleSeries() != null && plotObject.getPackedBubbleSeries().getShapeList() != null) {
            for (IShape shape : plotObject.getPackedBubbleSeries().getShapeList()) {
                if (isOf(shape.getData(), entries)) {
                    // With a single value the animator takes the shape's current alpha as its
                    // start and runs it down to 0.
                    animators.add(ObjectAnimator.ofInt(shape, "alpha", 0));
                }
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        chart.setTouchEnabled(false);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chart.setTouchEnabled(true);
                // Hiding comes before the repack so the packing leaves out the removed entries.
                hide.run();
                repack(chart);
            }
        });
        set.start();
    }

    private static boolean isOf(Object data, List<Entry> entries) {
        for (Entry entry : entries) {
            // Matches by identity at any depth, checking the entry, then its direct children, then
            // recursing into them; e.g. a grandchild G of A under child B fails both tests on A
            // and is found in B's children. Each childEntries list is read unchecked, so it must
            // be non-null; an empty list gives false.
            if (entry == data || entry.childEntries.contains(data) || isOf(data, entry.childEntries)) {
                return true;
            }
        }
        return false;
    }

    private static void repack(ZChart chart) {
        chart.notifyDataSetChanged(false);
        if (chart.getPackedBubbleDataWrapper() != null) {
            chart.getPackedBubbleDataWrapper().prepareShapes(true);
        }
        chart.invalidate();
    }
}
