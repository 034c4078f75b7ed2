/*
 * Renders a dashboard card that shows a table of metric rows against category columns, chosen by
 * the widget's table-value state. AssortedCustomTableWidget picks loading, empty or table content.
 * HeaderView draws a dark header row: a 180dp "Metric" cell, then one 100dp cell per category.
 * ContentView draws one row per measure, with MatricViewUi as its 180dp first cell and one 100dp
 * cell per aggregation result. Cells line up under the headers only because both use these fixed
 * widths and each result list follows the order and count of the categories.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.getPickerTheme
import com.zoho.iot.utils.IOTUtils

@Composable
fun AssortedCustomTableWidget(
    widget: ZIotCustomAssortedTableWidget,
    name: String,
    expandOnclick: (ZIotCustomAssortedTableWidget, Boolean) -> Unit,
) {
    // Reading this State's value during composition subscribes the card, so it recomposes whenever
    // the widget publishes a new table state.
    val tableValueState: State<ZIotCustomAssortTableValueState> = widget.tableValueState
    // Passes the inverted current flag without changing the widget itself, so the layout switches
    // only after the caller updates isExpand.
    val cardClick: () -> Unit = {
        expandOnclick(widget, !widget.isExpand)
    }

    CommonCard(onClick = cardClick) {
        val mainModifier: Modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)

        // When expanded, the height wraps the content so every row shows. When collapsed, the
        // height is capped at 320dp and scrolls vertically. Both modes scroll horizontally because
        // rows can be wider than the screen, e.g. five categories give 180 + 5×100 = 680dp.
        val scrollMod: Modifier = if (widget.isExpand) {
            Modifier
                .wrapContentHeight()
                .horizontalScroll(rememberScrollState())
        } else {
            Modifier
                .heightIn(max = 320.dp)
                .verticalScroll(rememberScrollState())
                .horizontalScroll(rememberScrollState())
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            WidgetCommonHeader(name)
            // The padding is applied before the scroll modifiers, so the scrolling viewport sits
            // inside the 8dp inset.
            Column(
                modifier = mainModifier.then(scrollMod),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Error and Idle show the same empty-table image. Only Success draws the table.
                when (val value: ZIotCustomAssortTableValueState = tableValueState.value) {
                    ZIotCustomAssortTableValueState.Loading -> {
                        LoadingBoxUi()
                    }

                    is ZIotCustomAssortTableValueState.Error -> {
                        EmptyDashBoardDataUI(R.drawable.empty_table)
                    }

                    is ZIotCustomAssortTableValueState.Idle -> {
                        EmptyDashBoardDataUI(R.drawable.empty_table)
                    }

                    is ZIotCustomAssortTableValueState.Success -> {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The header and body share one Column inside the scroll area, so they
                            // scroll horizontally together and the columns stay aligned.
                            HeaderView(value.data.categories)
                            ContentView(value.data.result)
                        }

                    }
                }
            }
        }
    }
}

@Composable
fun ContentView(result: List<Pair<CustomMeasureData, List<AggregationMainResult>>>) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // In each pair, first is the measure that labels the row and second holds its results, one
        // per category column.
        result.forEach { contentPair ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                MatricViewUi(
                    buildAnnotatedString {
                        // Falls back to name when displayName is empty. The unit is appended as a
                        // smaller gray "(unit)" only when it is non-empty, e.g. name "Temp" with
                        // unit "C" reads "Temp (C)", while an empty unit gives just "Temp".
                        append(contentPair.first.displayName.ifEmpty { contentPair.first.name })
                        if (contentPair.first.unit.isNotEmpty()) {
                            append(" ")
                            withStyle(SpanStyle(color = Color.Gray, fontSize = 12.sp)) {
                                append("(${contentPair.first.unit})")
                            }
                        }
                    }, contentPair.first.period.label, contentPair.first.icon
                )
                // Each cell is 100dp wide to match the header's category cells. A non-empty color
                // string is resolved through getPickerTheme, and an empty one leaves the cell
                // transparent. The thin outline border on every cell draws the grid lines.
                contentPair.second.forEach { resultOfEachCategory: AggregationMainResult ->
                    Box(
                        modifier = Modifier
                            .width(100.dp)
                            .heightIn(50.dp)
                            .background(
                                if (resultOfEachCategory.color.isNotEmpty()) getPickerTheme(
                                    resultOfEachCategory.color
                                ) else Color.Transparent
                            )
                            .border(
                                0.2.dp,
                                MaterialTheme.colorScheme.outlineVariant
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = resultOfEachCategory.value,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = MaterialTheme.colorScheme.onSurface
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the row-label cell at 180dp, matching the header's "Metric" cell, on a fixed light
 * background with black title text and gray subtitle text.
 */
@Composable
fun MatricViewUi(title: AnnotatedString, subtitle: String, icon: String? = "") {
    Box(
        modifier = Modifier
            .width(180.dp)
            .heightIn(50.dp)
            .background(Color(0xFFE9EDF2))
            .border(
                0.2.dp,
                MaterialTheme.colorScheme.outlineVariant
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only null skips the icon. An empty string, which is the default, is still passed to
            // IOTUtils.iconIntegerValue.
            icon?.let {
                Icon(
                    painter = painterResource(IOTUtils.iconIntegerValue(it)),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Black
                )
            }
            // The 4dp gap is added even when no icon is drawn, so labels without an icon are also
            // offset.
            Spacer(modifier = Modifier.width(4.dp))
            Column(
                modifier = Modifier.wrapContentWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleSmall.copy(color = Color.Black)
                )
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodySmall.copy(color = Color.Gray)
                )
            }
        }
    }
}

/**
 * Its fixed widths (180dp, then 100dp per category) must stay in step with MatricViewUi and
 * ContentView's cells, or the columns drift apart.
 */
@Composable
fun HeaderView(categories: List<String>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF5F5F5F)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .width(180.dp)
                .heightIn(50.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Metric",
                style = MaterialTheme.typography.titleSmall.copy(
                    color = Color.White
                )
            )
        }

        categories.forEach { name: String ->
            Box(
                modifier = Modifier
                    .width(100.dp)
                    .heightIn(50.dp),
                contentAlignment = Alignment.Center
            ) {
                // Category names are uppercased using the device's current locale, so casing rules
                // follow the user's language.
                Text(
                    text = name.toUpperCase(Locale.current),
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = Color.White
                    )
                )
            }
        }
    }
}
