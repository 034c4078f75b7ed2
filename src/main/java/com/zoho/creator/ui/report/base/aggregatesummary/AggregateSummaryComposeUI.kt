/*
 * Renders a scrollable Compose summary of aggregate values for each report column. The public
 * entry point takes a list of column aggregates and skips any that have none of minimum, maximum,
 * average or total set. For each remaining column it draws a one-line header followed by a card.
 * The card holds one label/value row per present aggregate, always in the order minimum, maximum,
 * average, total. The object keeps no state, so every call renders only from the list passed in.
 */
package com.zoho.creator.ui.report.base.aggregatesummary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.ui.report.base.R

object AggregateSummaryComposeUI {

    @Composable
    fun ConstructUI(aggregateDataList: List<ZCColumnAggregateData>, modifier: Modifier) {
        // Vertical scroll plus the nested-scroll interop connection lets this list scroll inside a
        // View-based host, passing scroll deltas to an enclosing View nested-scrolling parent. The
        // connection comes before the scroll, so it sits above the scroll node and receives them.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
                .nestedScroll(rememberNestedScrollInteropConnection())
                .verticalScroll(rememberScrollState())
                .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 24.dp)
        ) {
            // Entries are drawn in list order, and invalid ones are skipped rather than shown as
            // empty cards. For example, a three-item list with one all-null entry renders two
            // sections.
            for (aggregateData in aggregateDataList) {
                if(isValidAggregateData(aggregateData)) {
                    ConstructAggregateViewForColumn(aggregateData, Modifier.fillMaxWidth())
                }
            }
        }
    }

    @Composable
    private fun ConstructAggregateViewForColumn(columnAggregateData: ZCColumnAggregateData, modifier: Modifier) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = modifier) {
            Text(
                text = columnAggregateData.fieldDisplayName,
                color = colorResource(id = R.color.aggregate_summary_item_header_text_color),
                fontSize = 14.sp,
                maxLines = 1,
                modifier = Modifier.padding(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 6.dp),
            )
            ConstructDataTable(columnAggregateData, Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 2.dp))
        }
    }

    /**
     * Example: a column with only sum set returns true, and one with all four values null returns
     * false. ConstructDataTable checks the same four fields one by one, so any entry that passes
     * here gets at least one row in its card.
     */
    fun isValidAggregateData(columnAggregateData: ZCColumnAggregateData): Boolean {
        //Aggregate data is valid only when at least one of Minimum, Maximum, Average or Total is present, otherwise there is nothing to show
        if(!(columnAggregateData.minValue == null && columnAggregateData.maxValue == null && columnAggregateData.average == null && columnAggregateData.sum == null)) {
            return true
        }
        return false
    }

    @Composable
    private fun ConstructDataTable(columnAggregateData: ZCColumnAggregateData, modifier: Modifier) {
        Card(modifier = modifier,
            shape = RoundedCornerShape(4.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.aggregate_summary_item_card_bg_color)),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 13.dp)
            ) {
                // Each value is read a second time with !! after its null check. That assertion
                // holds only if the property returns the same value on both reads. The four checks
                // are independent, so the rows always follow this fixed order whichever values are
                // present.
                if(columnAggregateData.minValue != null) {
                    ConstructAggregateDataRow(
                        stringResource(id = R.string.recordlisting_aggrsummary_label_minimum),
                        columnAggregateData.minValue!!,Modifier.fillMaxWidth())
                }
                if(columnAggregateData.maxValue != null) {
                    ConstructAggregateDataRow(
                        stringResource(id = R.string.recordlisting_aggrsummary_label_maximum),
                        columnAggregateData.maxValue!!,Modifier.fillMaxWidth())
                }
                if(columnAggregateData.average != null) {
                    ConstructAggregateDataRow(
                        stringResource(id = R.string.recordlisting_aggrsummary_label_average),
                        columnAggregateData.average!!,Modifier.fillMaxWidth())
                }
                if(columnAggregateData.sum != null) {
                    ConstructAggregateDataRow(
                        stringResource(id = R.string.recordlisting_aggrsummary_label_total),
                        columnAggregateData.sum!!,Modifier.fillMaxWidth())
                }
            }
        }
    }

    @Composable
    private fun ConstructAggregateDataRow(label: String, value: String, modifier: Modifier) {
        // The row's 15dp side padding is applied after the caller's fillMaxWidth, so both texts
        // share the width left inside that padding.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
            modifier = modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp, bottom = 8.dp)) {
            Text(text = label,
                color = colorResource(id = R.color.aggregate_summary_item_label_text_color),
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                modifier = Modifier
                    .weight(0.33f)
                    .padding(end = 10.dp))
            Text(text = value,
                color = colorResource(id = R.color.aggregate_summary_item_value_text_color),
                fontSize = 15.sp,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .weight(0.66f)
                    .padding(start = 10.dp))
        }

    }
}
