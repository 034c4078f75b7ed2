/*
 * Builds a RelativeLayout holding legend, tooltip, chart and overview views with ChartContainer's
 * ids. LayoutUtil.onTooltipEnabledLandscape adds its rules to the chart and overview params, then
 * the parent is measured and laid out. Each test reads where the overview lands for one legend
 * side.
 */
package com.zoho.charts.plot.container;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.charts.plot.legend.LegendView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The container's rules in landscape with the tooltip on, the legend off and a vertical overview,
 * laid out in a 1000 x 1000 parent as ChartContainer sizes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutUtilTest {

    /**
     * The id is set before the view is added, so RelativeLayout rules that name it can find it.
     */
    private static View add(RelativeLayout parent, int id, RelativeLayout.LayoutParams params) {
        View view = new View(parent.getContext());
        view.setId(id);
        view.setLayoutParams(params);
        parent.addView(view);
        return view;
    }

    /**
     * The legend is 0 wide and pinned to the given side, the tooltip is 800 x 200 at the top
     * beside it, and only the chart and overview params go through LayoutUtil.
     */
    private static View overviewBesideTheChart(LegendView.Position position) {
        RelativeLayout parent = new RelativeLayout(ApplicationProvider.getApplicationContext());
        boolean left = position == LegendView.Position.LEFT;
        RelativeLayout.LayoutParams legendLP = new RelativeLayout.LayoutParams(0, 1000);
        legendLP.addRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams tooltipLP = new RelativeLayout.LayoutParams(800, 200);
        tooltipLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tooltipLP.addRule(left ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, ChartContainer.LEGEND_ID);
        RelativeLayout.LayoutParams chartLP = new RelativeLayout.LayoutParams(800, 800);
        RelativeLayout.LayoutParams overviewLP = new RelativeLayout.LayoutParams(200, 800);
        LayoutUtil.onTooltipEnabledLandscape(chartLP, overviewLP, position, true);

        add(parent, ChartContainer.LEGEND_ID, legendLP);
        add(parent, ChartContainer.TOOLTIP_ID, tooltipLP);
        add(parent, ChartContainer.CHART_ID, chartLP);
        View overview = add(parent, ChartContainer.OVERVIEW_ID, overviewLP);
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 1000);
        return overview;
    }

    @Test
    public void verticalOverviewFitsInTheParentWithTheLegendLeft() {
        View overview = overviewBesideTheChart(LegendView.Position.LEFT);
        assertEquals(800, overview.getLeft());
        // With the legend on the left, the 200 px overview fills x 800..1000 at the right edge.
        assertEquals(1000, overview.getRight());
    }

    @Test
    public void verticalOverviewFitsInTheParentWithTheLegendRight() {
        View overview = overviewBesideTheChart(LegendView.Position.RIGHT);
        assertEquals(0, overview.getLeft());
        // With the legend on the right, the overview takes x 0..200 at the left edge.
        assertEquals(200, overview.getRight());
    }
}
