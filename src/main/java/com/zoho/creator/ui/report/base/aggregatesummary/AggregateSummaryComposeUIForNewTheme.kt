/*
 * Renders a vertically scrolling list of per-column aggregate summaries styled with the ZC compose
 * theme tokens. ConstructUI walks the list and uses isValidAggregateData to skip entries whose
 * four aggregates are all null. Each remaining column gets a single-line name header above a
 * bordered card. The card stacks rows for minimum, maximum, average and total in that fixed order,
 * drawing only the non-null ones, with a divider between consecutive rows. Every composable reads
 * its colours, spacing and typography from ZCComposeTheme.requireZCTheme() rather than from
 * parameters.
 */
package com.zoho.creator.ui.report.base.aggregatesummary

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.report.base.R

/**
 * Holds no state, so each call builds its UI only from its arguments and the current theme.
 */
object AggregateSummaryComposeUIForNewTheme {

    @Composable
    fun ConstructUI(
        aggregateDataList: List<ZCColumnAggregateData>,
        modifier: Modifier
    ) {

        val theme = ZCComposeTheme.requireZCTheme()

        // The nested-scroll interop connection comes before verticalScroll so scroll deltas can be
        // shared with an enclosing View-based scrolling parent. Because padding follows
        // verticalScroll, the top and bottom padding scroll with the content instead of staying
        // fixed.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
                .nestedScroll(rememberNestedScrollInteropConnection())
                .verticalScroll(rememberScrollState())
                .padding(
                    start = 0.dp,
                    top = theme.spacingTokens.md_8.dp,
                    end = 0.dp,
                    bottom = theme.spacingTokens.lg_12.dp
                )
        ) {
            // An empty list, or one where every entry is skipped, still produces the padded but
            // otherwise empty column.
            for (data in aggregateDataList) {
                // An entry with no aggregate values would otherwise render a header above an empty
                // card, so it is dropped here.
                if (isValidAggregateData(data) == false) {
                    continue
                }
                ConstructAggregateViewForColumn(
                    data,
                    Modifier.fillMaxWidth()
                )
            }
        }
    }

    @Composable
    private fun ConstructAggregateViewForColumn(
        data: ZCColumnAggregateData, modifier: Modifier
    ) {

        val theme = ZCComposeTheme.requireZCTheme()

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
        ) {
            // maxLines = 1 keeps every column header to a single line, so a long field name is cut
            // off rather than wrapping.
            Text(
                text = data.fieldDisplayName,
                modifier = Modifier.padding(
                    start = theme.spacingTokens.xl_16.dp, top = theme.spacingTokens.md_8.dp,
                    end = theme.spacingTokens.xl_16.dp, bottom = theme.spacingTokens.md_8.dp
                ),
                color = theme.neutralColor.text.default.toComposeColor(),
                style = theme.typography.bodySmall.semiBold.toComposeM3FontStyle(),
                maxLines = 1
            )

            // The card is inset by xl_16 at the start but only md_8 at the end, and its start edge
            // lines up with the header text above it.
            ConstructDataTable(
                data,
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = theme.spacingTokens.xl_16.dp, top = 0.dp,
                        end = theme.spacingTokens.md_8.dp, bottom = theme.spacingTokens.xl_16.dp
                    )
            )
        }
    }

    /**
     * Returns true when at least one of the four aggregates is non-null. For example, a column
     * with only sum set passes and later renders a one-row card with no dividers.
     */
    fun isValidAggregateData(columnAggregateData: ZCColumnAggregateData): Boolean {
        return (columnAggregateData.minValue != null) ||
                (columnAggregateData.maxValue != null) ||
                (columnAggregateData.average != null) ||
                (columnAggregateData.sum != null)
    }

    @Composable
    private fun ConstructDataTable(data: ZCColumnAggregateData, modifier: Modifier) {

        val theme = ZCComposeTheme.requireZCTheme()

        // Elevation is zero, so the card's outline comes only from the 1dp subtle border.
        Card(
            shape = RoundedCornerShape(theme.cornerRadiusTokens.xl_16.dp),
            colors = CardDefaults.cardColors(
                containerColor = theme.neutralColor.card.light.toComposeColor()
            ),
            elevation = CardDefaults.cardElevation(0.dp),
            border = BorderStroke(1.dp, theme.neutralColor.border.subtle.toComposeColor()),
            modifier = modifier
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                // A divider is drawn only between rows, never above the first one
                var hasRowAbove = false
                // Trace with min and average null but max and sum set: the max row is drawn first
                // with no divider because hasRowAbove is still false, then a divider, then the
                // total row.
                if(data.minValue != null) {
                    ConstructAggregateDataRow(
                        stringResource(R.string.recordlisting_aggrsummary_label_minimum),
                        data.minValue!!,
                        Modifier.fillMaxWidth()
                    )
                    // Setting the flag here is what makes any later row draw a divider above
                    // itself.
                    hasRowAbove = true
                }
                if(data.maxValue != null){
                    if(hasRowAbove){
                        ConstructDividerView()
                    }
                    ConstructAggregateDataRow(
                        stringResource(R.string.recordlisting_aggrsummary_label_maximum),
                        data.maxValue!!,
                        Modifier.fillMaxWidth()
                    )
                    hasRowAbove = true
                }

                if(data.average != null){
                    if(hasRowAbove){
                        ConstructDividerView()
                    }
                    ConstructAggregateDataRow(
                        stringResource(R.string.recordlisting_aggrsummary_label_average),
                        data.average!!,
                        Modifier.fillMaxWidth()
                    )
                    hasRowAbove = true
                }

                // Sum is the last row, so nothing below reads the flag and it is not updated.
                if(data.sum != null) {
                    if (hasRowAbove) {
                        ConstructDividerView()
                    }
                    ConstructAggregateDataRow(
                        stringResource(R.string.recordlisting_aggrsummary_label_total),
                        data.sum!!,
                        Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }

    @Composable
    private fun ConstructAggregateDataRow(label: String, value: String, modifier: Modifier) {

        val theme = ZCComposeTheme.requireZCTheme()

        // height(IntrinsicSize.Min) makes the row as tall as its tallest text, so the
        // VerticalDivider spans the full row height rather than collapsing.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier.height(IntrinsicSize.Min)
        ) {
            // The 0.42/0.58 weights share the width left after the 1dp divider. For example, a
            // 301dp row leaves 300dp, giving the label 126dp and the value 174dp.
            Text(
                text = label,
                color = theme.neutralColor.text.defaultHover.toComposeColor(),
                style = theme.typography.bodySmall.medium.toComposeM3FontStyle(),
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .weight(0.42f)
                    .background(theme.primaryColor.opacity.subtleVeryLite.toComposeColor())
                    .padding(theme.spacingTokens.xl_16.dp)
            )

            VerticalDivider(
                thickness = 1.dp,
                color = theme.neutralColor.border.subtle.toComposeColor()
            )

            Text(
                text = value,
                color = theme.neutralColor.text.extraBold.toComposeColor(),
                style = theme.typography.bodySmall.regular.toComposeM3FontStyle(),
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .weight(0.58f)
                    .padding(theme.spacingTokens.xl_16.dp)
            )
        }
    }

    @Composable
    private fun ConstructDividerView() {

        val theme = ZCComposeTheme.requireZCTheme()

        // Modifier order builds a two-tone line. The first background fills the full width with
        // the label tint, the start padding then insets what follows, and the second background
        // draws the border colour only in the inset area. The tinted first 16dp thus matches the
        // label column's background tint, and the divider line begins after it.
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(theme.primaryColor.opacity.subtleVeryLite.toComposeColor())
                .padding(start = theme.spacingTokens.xl_16.dp)
                .background(theme.neutralColor.border.subtle.toComposeColor())
        )
    }
}
