package com.zoho.iot.dashboard_mvi.chartlist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.KpiConfig
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartWidget
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget

/**
 * Turns off view state save and restore for every RecyclerView in the tree, so restored state
 * never overrides what the widget data sets up. Any other view type keeps its own saving flags.
 */
internal fun disableRecyclerViewStateSaving(view: View) {
    if (view is RecyclerView) {
        view.isSaveEnabled = false
        // Also blocks the parent from saving this view during its hierarchy save pass, not just
        // the view's own save.
        view.isSaveFromParentEnabled = false
        // Stops at the first RecyclerView, so its children are left unchanged.
        return
    }

    // Walk the hierarchy so nested RecyclerViews are reached too
    if (view is ViewGroup) {
        // A ViewGroup with no children does nothing. A plain View that is not a RecyclerView is
        // left as it is.
        for (i in 0 until view.childCount) {
            disableRecyclerViewStateSaving(view.getChildAt(i))
        }
    }
}

@Composable
fun ColumnChartUi(
    aWidget: ZIotColumnChartWidget,
    chartType: String,
    onDetailsNavigationClick: (
        String,
        String,
        String,
        List<ZIotChartAxisData>,
        PeriodObject,
        EntityObject,
        String,
        List<Int>,
        Boolean,
        String,
        Boolean,
        List<KpiConfig>,
        List<String?>,
        String,
        Boolean,
        Boolean,
    ) -> Unit,
    periodOnclick: (String, String, String, ZIotChartWidget) -> Unit,
    expandOnclick: (ZIotChartWidget, Boolean) -> Unit
) {
    val period by aWidget.period
    // Every override hands straight to the default, so this connection consumes no scroll or
    // fling.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override suspend fun onPreFling(available: Velocity): Velocity {
                return super.onPreFling(available)
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                return super.onPostFling(consumed, available)
            }

            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                return super.onPreScroll(available, source)
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                return super.onPostScroll(consumed, available, source)
            }
        }
    }
    val context = LocalContext.current
    // Keyed on the widget, the callback and chartType, so the lambda is rebuilt when any of them
    // changes. Because period is read from its state holder at click time, the current period is
    // sent even without a rebuild.
    val onClick = remember(aWidget, onDetailsNavigationClick, chartType) {
        {
            onDetailsNavigationClick(
                aWidget.name,
                aWidget.id,
                aWidget.xAxis,
                aWidget.chartMeasureData,
                aWidget.period.value,
                aWidget.entityObject,
                aWidget.groupingType,
                aWidget.chartColorPalette,
                aWidget.isLive,
                chartType,
                aWidget.showKpiBanner,
                aWidget.kpiConfig,
                aWidget.catagory,
                aWidget.recordId,
                aWidget.showActualData,
                aWidget.isShowSingleKpiBanner,
            )
        }
    }
    CommonCard(onClick = onClick) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.weight(1f)) {
                WidgetName(aWidget)
            }
            Row (
                horizontalArrangement = Arrangement.SpaceBetween
            ){
                WidgetButtons(expandOnclick, aWidget, period, periodOnclick)
            }
        }
        // The chart lives inside a lazy list item, with horizontal padding that matches the 12 dp
        // of the header row.
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 12.dp)
        ) {
            item {
                // The factory runs once when the view is created. Later recompositions only call
                // update on the same FrameLayout.
                AndroidView(
                    factory = {
                        FrameLayout(context).apply {
                            initiateColumnUI(
                                widget = aWidget,
                                root = this,
                                rotationListener = { rotate ->
                                    when (rotate) {
                                        "90" -> {
                                            this.rotation = 90f
                                        }

                                        "180" -> {
                                            this.rotation = 180f
                                        }

                                        "270" -> {
                                            this.rotation = 270f
                                        }

                                        else -> {
                                            this.rotation = 0f
                                        }
                                    }
                                }
                            )
                            // Runs after initiateColumnUI so any RecyclerView it adds to this
                            // FrameLayout is already attached and gets reached by the walk.
                            disableRecyclerViewStateSaving(this)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    update = {
                        updateColumnUI(
                            widget = aWidget,
                            root = it,
                            rotationListener = { rotate ->
                                when (rotate) {
                                    "90" -> {
                                        it.rotation = 90f
                                    }

                                    "180" -> {
                                        it.rotation = 180f
                                    }
                                    "270" -> {
                                        it.rotation = 270f
                                    }

                                    else -> {
                                        it.rotation = 0f
                                    }
                                }
                            }
                        )

                    }
                )
            }
        }
    }
}
