package com.zoho.charts.plot.charts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.helper.BubblePieHelper;
import com.zoho.charts.plot.helper.CommonHelper;
import com.zoho.charts.plot.helper.FunnelHelper;
import com.zoho.charts.plot.helper.PackedBubbleHelper;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.helper.RadarHelper;
import com.zoho.charts.plot.helper.SankeyHelper;
import com.zoho.charts.plot.helper.SunBurstHelper;
import com.zoho.charts.plot.helper.WordCloudHelper;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.WordCloudPlotObject;
import com.zoho.charts.wrapper.WordCloudDataWrapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ZChart extends SingleChart {

    public enum ChartType {
        PIE,
        BAR,
        LINE,
        AREA,
        AREA_RANGE,
        SCATTER,
        BUBBLE,
        FUNNEL,
        HEAT_MAP,
        DIAL,
        RADAR,
        PACKED_BUBBLE,
        WORD_CLOUD,
        BUBBLE_PIE,
        GEO_HEATMAP,
        WATERFALL,
        BOXPLOT,
        BAR_RANGE,
        MARIMEKKO,
        SANKEY,
        SUNBURST
    }

    private final HashMap<ChartType, List<Entry>> tempEntriesForType = new HashMap<>();

    private WordCloudDataWrapper wordCloudDataWrapper;

    @Override
    public void removeDataSets(final List<DataSet> dataSets, final long duration) {

        Set<ChartType> chartTypes = getChartTypes(dataSets);
        // Only these series types get a custom removal animation. Every other type goes through
        // CommonHelper.
        if(chartTypes.contains(ChartType.RADAR) || chartTypes.contains(ChartType.WORD_CLOUD) || chartTypes.contains(ChartType.BUBBLE_PIE) || chartTypes.contains(ChartType.PACKED_BUBBLE) || chartTypes.contains(ChartType.SUNBURST)) {

            // Removal is ignored while touch is disabled. Touch is switched off for the length of
            // an animation, so a second removal cannot start in the middle of one.
            if (isTouchEnabled()) {
                stopScroll();
                updateLastSelectedDataSet(null);
                ArrayList<Object> deletedSetList = new ArrayList<>();
                deletedSetList.addAll(dataSets);
                // The removed sets are pushed to the front of deletedList as one group. The add
                // paths take the same group back out with deletedList.remove.
                deletedList.add(0, deletedSetList);

                // When the sets span more than one chart type, no single helper can animate them
                // all. They are simply hidden and the chart redrawn without animation.
                if (chartTypes.size() > 1) {
                    for (DataSet dataSet : dataSets) {
                        dataSet.setVisible(false);
                    }
                    setTouchEnabled(true);
                    notifyDataSetChanged(false);
                    if (getChartActionListener() != null) {
                        getChartActionListener().onEntryDeleted(this, null, dataSets, true);
                    }
                    this.invalidate();
                } else {
                    // This takes the type from the first set. It relies on chartTypes holding a
                    // single type here, and assumes dataSets is not empty.
                    final ChartType chartType = dataSets.get(0).chartType;
                    switch (chartType) {
                        case RADAR:
                            RadarHelper.removeDataSets(this, dataSets, duration);
                            break;
                        case WORD_CLOUD:
                            setTouchEnabled(false);
                            stopScroll();
                            final AnimatorSet removeAnimatorSet = new AnimatorSet();
                            final List<Animator> removeAnimatorList = new ArrayList<>(WordCloudHelper.getWordCloudRemovalAnimatorListForSets(this, dataSets));
                            removeAnimatorSet.playTogether(removeAnimatorList);
                            if (removeAnimatorList.isEmpty()) {
                                // An AnimatorSet with no children ends at once. Playing the
                                // invalidate animator gives it a child, so the end listener still
                                // runs after the set duration and the chart is redrawn.
                                removeAnimatorSet.play(CommonHelper.getInvalidateAnimator(this));
                            }
                            // Removal takes the first half of the duration; the realign after the
                            // new layout takes the second. For example, 600 ms gives 300 ms for
                            // each.
                            removeAnimatorSet.setDuration(duration / 2);
                            removeAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // This runs only after the fade-out ends, so the words are
                                    // removed or disabled and the sets hidden only once they are
                                    // no longer drawn.
                                    WordCloudHelper.removeOrDisableWordShapesForDataSet(getChartInstance(), dataSets, true);
                                    for (DataSet dataSet : dataSets) {
                                        dataSet.setVisible(false);
                                    }
                                    // The current word shapes are copied before the relayout. The
                                    // align animation needs the old positions to move from.
                                    final List<IShape> oldShapes = new ArrayList<>();
                                    final WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) getPlotObjects().get(ChartType.WORD_CLOUD);
                                    if (wordCloudPlotObject != null) {
                                        oldShapes.addAll(wordCloudPlotObject.getWordCloudSeries().getShapeList());
                                    }
                                    // The word cloud layout comes back asynchronously from a JS
                                    // response. The realign animation is registered here, before
                                    // notifyDataSetChanged asks for the new layout, so it fires
                                    // once the shapes are ready.
                                    wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
                                        @Override
                                        public void run() {
                                            AnimatorSet animatorSet = new AnimatorSet();
                                            List<Animator> animatorList = new ArrayList<>(WordCloudHelper.getWordCloudSeriesAlignAnimatorList(getChartInstance(), oldShapes, duration));
                                            animatorSet.playTogether(animatorList);
                                            if (animatorList.isEmpty()) {
                                                animatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                            }
                                            animatorSet.setDuration(duration / 2);
                                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // Touch stays disabled through both halves of the
                                                    // removal. It is turned back on only here, after the
                                                    // realign has finished, and the listener is told
                                                    // then.
                                                    setTouchEnabled(true);
                                                    if (getChartActionListener() != null) {
                                                        getChartActionListener().onEntryDeleted(getChartInstance(), null, dataSets, true);
                                                    }
                                                }
                                            });
                                            animatorSet.start();
                                        }
                                    });
                                    // This must come after the callback is set, because it starts
                                    // the relayout that ends up running that callback.
                                    notifyDataSetChanged(false);
                                }
                            });
                            removeAnimatorSet.start();
                            break;
                        case BUBBLE_PIE:
                            setTouchEnabled(false);
                            stopScroll();
                            BubblePieHelper.doBubblePieSeriesRemoveSetAnimation(this, dataSets, duration);
                            break;
                        case PACKED_BUBBLE:
                            PackedBubbleHelper.doPackedBubbleRemoveDatasetsAnimation(this, dataSets, duration);
                            break;
                        case SUNBURST:
                            SunBurstHelper.doSunBurstDataSetRemoveAnimation(this,dataSets,duration);
                            break;
                        default:
                            break;

                    }
                }
            }
        } else {
            CommonHelper.removeDataSets(this, dataSets, duration);
        }
    }


    @Override
    public void addEntry(Entry entry, long duration) {

        // An entry may belong to a set directly or as a child entry, such as in nested series.
        // Both lookups are tried.
        DataSet dataSet = getData().getDataSetForEntry(entry);
        if(dataSet == null){
            dataSet = getData().getDataSetForChildEntry(entry);
            if(dataSet == null){
                // When no owning set is found, touch is turned back on before returning, so the
                // chart is not left locked.
                setTouchEnabled(true);
                return;
            }
        }
        List<Entry> entryList;
        switch (dataSet.chartType) {
            case AREA:
            case AREA_RANGE:
            case LINE:
            case BAR:
            case BAR_RANGE:
            case MARIMEKKO:
            case BOXPLOT:
            case WATERFALL:
            case BUBBLE:
            case SCATTER:
            case RADAR:
                // Axis-based types and radar are added one entry at a time through the common
                // path.
                entryList = new ArrayList<>();
                entryList.add(entry);
                CommonHelper.addEntries(this, entryList, duration);
                break;
            default:
                stopScroll();
                updateLastSelectedEntry(null);
                ArrayList<Entry> entries = new ArrayList<>();
                entries.add(entry);
                // This removes the group that holds just this entry from the deletion history, if
                // it is there.
                deletedList.remove(entries);

                switch (dataSet.chartType) {
                    case PIE:
                        PieHelper.addEntry(this, entry);
                        break;
                    case FUNNEL:
                        // Funnel: the layout is built with the entry shown so its shape can be
                        // captured. It is then rebuilt with the entry hidden so the old shapes are
                        // current. Finally the entry is marked visible again so the filter
                        // animation grows it in.
                        entry.isVisible = true;
                        notifyDataSetChanged(false);
                        final List<IShape> oldList = FunnelHelper.getFunnelSeries(this).getShapeList();
                        DataPathShape shape = (DataPathShape) getShapeForObject(entry);
                        entry.isVisible = false;
                        notifyDataSetChanged(false);
                        entry.isVisible = true;
                        // The new entry's shape is taken out of the old list, so the animation
                        // treats it as an added shape and not an existing one.
                        oldList.remove(shape);
                        FunnelHelper.doFilterAnimation(shape, this, duration, oldList, FunnelHelper.getFunnelSeries(this).getShapeList(), true);
                        break;
                    case WORD_CLOUD:
                    case PACKED_BUBBLE:
                    case BUBBLE_PIE:
                    case SANKEY:
                        ArrayList<Entry> addedEntries = new ArrayList<>();
                        addedEntries.add(entry);
                        // These types are animated only through the batch path, so a one-element
                        // list is forwarded.
                        addEntries(addedEntries,duration);
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public void addEntries(List<Entry> entries, long duration) {

        // tempEntriesForType is rebuilt on each call. It groups the incoming entries by the chart
        // type of their owning set.
        tempEntriesForType.clear();

        for (Entry entry : entries) {

            DataSet dataSet = getData().getDataSetForEntry(entry);
            if(dataSet == null){
                dataSet = getData().getDataSetForChildEntry(entry);
                if(dataSet == null){
                    // Entries with no owning set are skipped. They still stay in entries, which is
                    // passed on to the helpers.
                    continue;
                }
            }
            if (!tempEntriesForType.containsKey(dataSet.chartType)) {
                tempEntriesForType.put(dataSet.chartType, new ArrayList<Entry>());
            }
            tempEntriesForType.get(dataSet.chartType).add(entry);
        }
        if(tempEntriesForType.containsKey(ChartType.PIE) || tempEntriesForType.containsKey(ChartType.FUNNEL) || tempEntriesForType.containsKey(ChartType.BUBBLE_PIE) || tempEntriesForType.containsKey(ChartType.WORD_CLOUD) || tempEntriesForType.containsKey(ChartType.PACKED_BUBBLE) || tempEntriesForType.containsKey(ChartType.SANKEY) ) {
            // As with removal, nothing happens while an animation holds touch disabled.
            if (isTouchEnabled()) {
                stopScroll();
                setTouchEnabled(false);
                updateLastSelectedEntry(null);
                deletedList.remove(entries);

                // Entries from more than one chart type cannot share one animation. They are made
                // visible and redrawn directly.
                if (tempEntriesForType.size() > 1) {
                    for (Entry entry : entries) {
                        entry.isVisible = true;
                    }
                    setTouchEnabled(true);
                    notifyDataSetChanged(false);
                    if (getChartActionListener() != null) {
                        getChartActionListener().onEntryAdded(this, entries, null, false);
                    }
                    this.invalidate();
                } else {
                    // By this point the map holds exactly one type, so this loop runs once.
                    for (ChartType chartType : tempEntriesForType.keySet()) {
                        switch (chartType) {
                            case PIE:
                                PieHelper.addEntries(this, entries, duration);
                                break;
                            case WORD_CLOUD:
                                // Entries are marked visible before notifyDataSetChanged. This
                                // makes the requested word cloud layout include them.
                                for (Entry entry : entries) {
                                    entry.isVisible = true;
                                }
                                final List<IShape> oldShapes = new ArrayList<>();
                                final WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) getPlotObjects().get(ChartType.WORD_CLOUD);
                                if (wordCloudPlotObject != null) {
                                    oldShapes.addAll(wordCloudPlotObject.getWordCloudSeries().getShapeList());
                                }
                                wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimatorSet animatorSet = new AnimatorSet();
                                        List<Animator> animatorList = new ArrayList<>(WordCloudHelper.getWordCloudSeriesAlignAnimatorList(getChartInstance(), oldShapes, duration));
                                        animatorSet.playTogether(animatorList);
                                        if (animatorList.isEmpty()) {
                                            animatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                        }
                                        // The old words are realigned in the first half of the
                                        // duration and the new words appear in the second half.
                                        animatorSet.setDuration(duration / 2);

                                        // New words are disabled while the old ones move. They are
                                        // then revealed by the add animation that starts when the
                                        // realign ends.
                                        WordCloudHelper.removeOrDisableWordShapesForEntries(getChartInstance(), entries, false);
                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                final AnimatorSet addAnimatorSet = new AnimatorSet();
                                                // If the list is empty, playTogether adds nothing.
                                                // The invalidate animator keeps the end listener
                                                // firing so touch comes back on.
                                                final List<Animator> addAnimatorList = WordCloudHelper.getWordCloudAddAnimatorListForEntries(getChartInstance(), entries);
                                                addAnimatorSet.playTogether(addAnimatorList);
                                                if (addAnimatorList.isEmpty()) {
                                                    addAnimatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                                }
                                                addAnimatorSet.setDuration(duration / 2);
                                                addAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        setTouchEnabled(true);
                                                        if (getChartActionListener() != null) {
                                                            getChartActionListener().onEntryAdded(getChartInstance(), entries, null, false);
                                                        }
                                                    }
                                                });
                                                addAnimatorSet.start();
                                            }
                                        });
                                        animatorSet.start();
                                    }
                                });
                                // This triggers the asynchronous layout that runs the callback
                                // above. It has to come after the callback is registered.
                                notifyDataSetChanged(false);
                                break;
                            case BUBBLE_PIE:
                                BubblePieHelper.doBubblePieSeriesAddEntriesAnimation(this, entries, duration);
                                break;
                            case PACKED_BUBBLE:
                                // Touch is already disabled above. Setting it again here has no
                                // further effect.
                                setTouchEnabled(false);
                                PackedBubbleHelper.doPackedBubbleAddEntriesAnimation(this, entries, duration);
                                break;
                            case FUNNEL:
                                FunnelHelper.addEntries(entries, this, duration);
                                break;
                            case SANKEY:
                                SankeyHelper.addEntries(this, entries, duration);
                                break;
                        }
                    }
                }
            }
        } else {
            CommonHelper.addEntries(this, entries, duration);
        }
    }

    @Override
    public void addDataSet(DataSet dataSet, long duration) {
        List<DataSet> dataSets;
        // Axis-based types skip the touch guard and use the common path. Radar is not in this
        // list, unlike addEntry, so it takes the animated branch below.
        switch (dataSet.chartType) {
            case AREA:
            case AREA_RANGE:
            case LINE:
            case BAR:
            case BAR_RANGE:
            case MARIMEKKO:
            case BOXPLOT:
            case WATERFALL:
            case BUBBLE:
            case SCATTER:
                dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                CommonHelper.addDataSets(this, dataSets, duration);
                break;

            default:
                if (isTouchEnabled()) {
                    stopScroll();
                    updateLastSelectedDataSet(null);
                    dataSets = new ArrayList<>();
                    dataSets.add(dataSet);
                    switch (dataSet.chartType) {
                        case RADAR:
                            // Radar puts the set back on its own here instead of delegating to
                            // addDataSets, so the undo history and visibility are updated before
                            // the helper animates.
                            deletedList.remove(dataSets);
                            dataSet.setVisible(true);
                            RadarHelper.addDataSets(this, dataSets, duration);
                            break;
                        case WORD_CLOUD:
                        case PACKED_BUBBLE:
                        case BUBBLE_PIE:
                        case SUNBURST:
                            // All other animated series types share the batch path. Types not
                            // listed here, such as PIE, are ignored by this method.
                            addDataSets(dataSets, duration);
                            break;
                    }

                }
                break;
        }
    }

    @Override
    public void addDataSets(final List<DataSet> dataSets, final long duration) {

        Set<ChartType> chartTypes = getChartTypes(dataSets);
        // This must stay in step with the type check in removeDataSets, so that a removed group
        // can be re-added through the same kind of animation.
        if(chartTypes.contains(ChartType.RADAR) || chartTypes.contains(ChartType.WORD_CLOUD) || chartTypes.contains(ChartType.BUBBLE_PIE) || chartTypes.contains(ChartType.PACKED_BUBBLE) || chartTypes.contains(ChartType.SUNBURST)) {

            if (isTouchEnabled()) {
                stopScroll();
                updateLastSelectedDataSet(null);
                ArrayList<Object> datasetList = new ArrayList<>();
                datasetList.addAll(dataSets);
                // The whole group is removed from deletedList in one call. It matches only if the
                // group equals a previously removed group, with the same sets in the same order.
                deletedList.remove(datasetList);

                if (chartTypes.size() > 1) {
                    for (DataSet dataSet : dataSets) {
                        dataSet.setVisible(true);
                    }
                    setTouchEnabled(true);
                    notifyDataSetChanged(false);
                    if (getChartActionListener() != null) {
                        getChartActionListener().onEntryAdded(this, null, dataSets, true);
                    }
                    this.invalidate();
                } else {
                    // Single series type.
                    final ChartType chartType = dataSets.get(0).chartType;
                    switch (chartType) {
                        case RADAR:
                            RadarHelper.addDataSets(this, dataSets, duration);
                            break;
                        case WORD_CLOUD:
                            setTouchEnabled(false);
                            // Sets are made visible before the relayout is requested, so the new
                            // layout places their words.
                            for (DataSet dataSet : dataSets) {
                                dataSet.setVisible(true);
                            }
                            final List<IShape> oldShapes = new ArrayList<>();
                            final WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) getPlotObjects().get(ChartType.WORD_CLOUD);
                            if (wordCloudPlotObject != null) {
                                oldShapes.addAll(wordCloudPlotObject.getWordCloudSeries().getShapeList());
                            }
                            wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
                                @Override
                                public void run() {
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    List<Animator> animatorList = new ArrayList<>(WordCloudHelper.getWordCloudSeriesAlignAnimatorList(getChartInstance(), oldShapes, duration));
                                    animatorSet.playTogether(animatorList);
                                    if (animatorList.isEmpty()) {
                                        animatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                    }
                                    animatorSet.setDuration(duration / 2);

                                    // The newly added words stay hidden while the existing words
                                    // realign. They are revealed in the second phase.
                                    WordCloudHelper.removeOrDisableWordShapesForDataSet(getChartInstance(), dataSets, false);
                                    animatorSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            final AnimatorSet addAnimatorSet = new AnimatorSet();
                                            final List<Animator> addAnimatorList = WordCloudHelper.getWordCloudAddAnimatorListForSets(getChartInstance(), dataSets);
                                            addAnimatorSet.playTogether(addAnimatorList);
                                            if (addAnimatorList.isEmpty()) {
                                                addAnimatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                            }
                                            addAnimatorSet.setDuration(duration / 2);
                                            addAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    // Touch, disabled at the start of this case, is
                                                    // turned back on only after both animation phases
                                                    // have ended.
                                                    setTouchEnabled(true);
                                                    if (getChartActionListener() != null) {
                                                        getChartActionListener().onEntryAdded(getChartInstance(), null, dataSets, true);
                                                    }
                                                }
                                            });
                                            addAnimatorSet.start();
                                        }
                                    });
                                    animatorSet.start();
                                }
                            });
                            notifyDataSetChanged(false);
                            break;
                        case BUBBLE_PIE:
                            setTouchEnabled(false);
                            stopScroll();
                            BubblePieHelper.doBubblePieSeriesAddSetAnimation(this, dataSets, duration);
                            break;
                        case PACKED_BUBBLE:
                            setTouchEnabled(false);
                            PackedBubbleHelper.doPackedBubbleAddDatasetsAnimation(this, dataSets, duration);
                            break;

                        case SUNBURST:
                            setTouchEnabled(false);
                            stopScroll();
                            SunBurstHelper.doSunBurstAddSetAnimation(this,dataSets,duration);
                            break;
                        default:
                            break;

                    }
                }
            }
        } else {
            CommonHelper.addDataSets(this, dataSets, duration);
        }
    }


    /**
     * Check if the given point is in the boundary of the viewport.
     *
     * @param value ; the point to check
     * @return true if the given point is in the boundary of the viewport
     */
    public boolean isInBound(float value) {
        // In a rotated chart the value axis runs vertically, so the bound check uses the top and
        // bottom edges instead of left and right. Both edges must pass.
        return (isRotated() ? (getViewPortHandler().isInBoundsTop(value) && getViewPortHandler().isInBoundsBottom(value)) :
                (getViewPortHandler().isInBoundsLeft(value) && getViewPortHandler().isInBoundsRight(value)));
    }

}
