/*
 * Draws a horizontally scrolling row of quick-filter chips, one for each filter in a report's
 * filtersWithSameReference. DataModel holds one Compose int state per filter with its filtered
 * count, and ConstructLazyRow reads those states, so calling updateCount recomposes only the chips
 * that read them. ConstructView paints an optional background behind ConstructViewInternal.
 * ConstructViewInternal measures the available width and hands it to ConstructLazyRow, which caps
 * each chip at 76% of that width. Tapping a chip sends the shared action plus a
 * ReportFilterActionInfo for that chip's filter to the ReportActionHandler.
 */
package com.zoho.creator.ui.report.base.actions.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.thenIf
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.model.ReportFilterActionInfo

object QuickFilterListComposeUI {

    /**
     * Counts are keyed by ZCFilter instance. updateCount assumes the report still returns the same
     * filters it had at construction, because a filter missing from countMap makes the !! throw.
     */
    class DataModel(val report: ZCReport) {
        /**
         * Each entry is a MutableIntState rather than a plain Int, so reading intValue during
         * composition subscribes the reader to later changes.
         */
        val countMap = mutableMapOf<ZCFilter, MutableIntState>()


        init {
            // The map must be filled before any chip composes, since ConstructLazyRow looks up
            // every filter with !!.
            initialize(report)
        }

        private fun initialize(report: ZCReport) {
            for (filter in report.filtersWithSameReference) {
                countMap.put(filter, mutableIntStateOf(ZCViewUtil.getFilteredCount(filter)))
            }
        }

        fun updateCount() {
            for (filter in report.filtersWithSameReference) {
                // The existing state objects are written in place rather than replaced, so
                // composables already subscribed to them see the new value and recompose.
                countMap[filter]!!.intValue = ZCViewUtil.getFilteredCount(filter)
            }
        }
    }

    @Composable
    fun ConstructView(
        report: ZCReport,
        action: ZCAction,
        actionHandler: ReportActionHandler,
        dataModel: DataModel,
        modifier: Modifier = Modifier,
        style: QuickFilterStyle
    ) {
        // The Box stacks the background Column under the chip row. The Column uses
        // matchParentSize, so it takes the Box's size from the row without affecting measurement.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = modifier
        ) {

            // When the style has no backgroundDrawableId the painter is null and the paint
            // modifier below is skipped.
            val backgroundColorVectorPainter =
                style.backgroundDrawableId?.let { rememberVectorPainter(ImageVector.vectorResource(it)) }

            // The Column has no children and only draws the background; ContentScale.Crop fills
            // the whole area, trimming the image as needed.
            Column(modifier = Modifier
                .matchParentSize()
                .thenIf(backgroundColorVectorPainter != null) {
                    Modifier.paint(
                        backgroundColorVectorPainter!!,
                        contentScale = ContentScale.Crop
                    )
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {



            }

            // The caller's modifier has already been applied to the outer Box, so only
            // fillMaxWidth is passed down here.
            ConstructViewInternal(
                report, action, actionHandler, dataModel, modifier = Modifier.fillMaxWidth(),
                style = style
            )
        }
    }

    @Composable
    fun ConstructViewInternal(
        report: ZCReport,
        action: ZCAction,
        actionHandler: ReportActionHandler,
        dataModel: DataModel,
        modifier: Modifier = Modifier,
        style: QuickFilterStyle
    ) {
        BoxWithConstraints(modifier) {
            val maxWidthOfParentPx = remember {
                mutableStateOf(
                    maxWidth
                )
            }
            // The width starts at the measured max width and is refreshed in an effect whenever it
            // changes.
            LaunchedEffect(maxWidth) {
                maxWidthOfParentPx.value = maxWidth
            }
            // On first composition this value is the initial maxWidth; later changes arrive
            // through the effect above.
            ConstructLazyRow(
                report,
                action,
                actionHandler,
                dataModel,
                maxWidthOfParentPx.value,
                modifier = Modifier.fillMaxWidth(),
                style = style,
            )
        }
    }

    @Composable
    private fun ConstructLazyRow(
        report: ZCReport,
        action: ZCAction,
        actionHandler: ReportActionHandler,
        dataModel: DataModel,
        maxWidthOfParentPx: Dp,
        modifier: Modifier = Modifier,
        style: QuickFilterStyle
    ) {
        // Item indices below refer into this list, which is also the list whose filters DataModel
        // keyed its counts by.
        val filtersWithSameReference = report.filtersWithSameReference
        LazyRow(
            modifier = modifier,
            contentPadding = PaddingValues(
                style.padding.left.dp,
                style.padding.top.dp,
                style.padding.right.dp,
                style.padding.bottom.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The key is the filter's filterLinkName, which must be non-null and unique within the
            // row, as LazyRow requires for keys. Every item shares the content type "item", so
            // they all use one reuse pool.
            items(
                filtersWithSameReference.size,
                { filter -> filtersWithSameReference[filter].filterLinkName!! },
                { "item" }) {
                Row(
                    Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    val filter = filtersWithSameReference[it]
                    // Reading intValue here ties this item's recomposition to that filter's count
                    // state.
                    val toIntOrNull = dataModel.countMap[filter]!!.intValue
                    // Chip width is capped at 76% of the parent width; for example, a 400dp parent
                    // allows chips up to 304dp. The click runs the same action for every chip and
                    // passes only the tapped filter.
                    ConstructFilterItem(
                        filter,
                        toIntOrNull,
                        Modifier.widthIn(
                            max = maxWidthOfParentPx * 0.76f
                        ),
                        style = style.itemStyle,
                        onClick = {
                            actionHandler.executeAction(
                                action,
                                ReportFilterActionInfo(filter)
                            )
                        }
                    )
                }
            }
        }
    }

    @Composable
    private fun ConstructFilterItem(
        filter: ZCFilter,
        count: Int,
        modifier: Modifier,
        style: QuickFilterItemStyle,
        onClick: () -> Unit
    ) {
        val theme = ZCComposeTheme.requireZCTheme()
        val shape = RoundedCornerShape(theme.cornerRadiusTokens.md_8.dp)
        val arrowIconColor = style.arrowIconColor.toComposeColor()
        // Modifier order matters here. The shadow comes before clip, so it is not cut off. clip
        // comes before clickable, so the touch feedback stays inside the rounded shape. Padding
        // comes last, so it insets the content rather than the background.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Center,
            modifier = modifier
                .heightIn(min = 38.dp)
                .thenIf(style.elevation > 0) {
                    shadow(style.elevation.dp, shape = shape)
                }
                .clip(shape)
                .clickable(onClick = onClick)
                .background(style.backgroundColor.toComposeColor(), shape)
                .thenIf(style.borderWidth > 0 && style.borderColor != 0) {
                    border(width = style.borderWidth.dp, color = style.borderColor.toComposeColor(), shape = shape)
                }
                .padding(horizontal = 12.dp)
        ) {
            Row(
                Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val rememberVectorPainter =
                    rememberVectorPainter(ImageVector.vectorResource(R.drawable.zc_nav_arrow_down))
                // A count of exactly 1 takes the single-select layout. Any other count, including
                // 0, takes the badge-and-name layout; for example, a count of 3 gives a badge "3"
                // before the name.
                if (count == 1) {
                    ConstructFilterDisplayForSingleSelect(
                        filter,
                        count,
                        Modifier.weight(
                            1f, false
                        ).align(Alignment.CenterVertically),
                        style
                    )
                } else {
                    ConstructFilterDisplayString(
                        filter,
                        count,
                        Modifier.weight(
                            1f, false
                        ).align(Alignment.CenterVertically),
                        style
                    )
                }
                Spacer(Modifier.width(12.dp))
                // BlendMode.SrcAtop applies the tint only where the icon has pixels, so the
                // transparent areas stay clear.
                Image(
                    rememberVectorPainter,
                    null,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(
                        arrowIconColor,
                        blendMode = BlendMode.SrcAtop
                    )
                )


            }

        }

    }

    @Composable
    private fun ConstructFilterDisplayForSingleSelect(
        filter: ZCFilter,
        count: Int,
        modifier: Modifier,
        style: QuickFilterItemStyle
    ) {
        // Any count other than 1 falls back to the badge-and-name display, so callers can pass any
        // count.
        if (count != 1) {
            ConstructFilterDisplayString(filter, count, modifier, style)
            return
        }
        val theme = ZCComposeTheme.requireZCTheme()
        // Composes three children inside CustomRowImpl: the filter name, a row holding the colon
        // separator, and the first selected value's display text.
        CustomRowImpl(modifier = modifier) {
            Text(
                text = filter.filterName!!,
                color = style.textColor.toComposeColor(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = theme.typography.bodyMedium.regular.toComposeM3FontStyle()
            )
            Row(
                Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(Modifier.width(1.dp))
                Text(
                    ":",
                    color = style.textColor.toComposeColor(),
                    modifier = Modifier.align(Alignment.CenterVertically),

                    style = theme.typography.bodyMedium.regular.toComposeM3FontStyle()
                )
                Spacer(Modifier.width(4.dp))
            }

            // This needs at least one selected value when count is 1, or the !! throws. A null
            // displayValue shows as an empty string.
            Text(
                text = filter.values.firstOrNull { it.isSelected }!!.displayValue ?: "",
                color = style.textColor.toComposeColor(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = theme.typography.bodyMedium.medium.toComposeM3FontStyle()
            )

        }
    }

    @Composable
    private fun CustomRowImpl(modifier: Modifier, content: @Composable () -> Unit) {
        // The first child keeps its intrinsic width, the second gets the rest; both are centred vertically.
        val measurePolicy = remember {
            MeasurePolicy { measurables, constraints ->
                val intrinsicWidth = measurables[0].maxIntrinsicWidth(constraints.maxHeight)
                    .coerceAtMost(constraints.maxWidth)
                val measurable = measurables[1]
                // The first child is measured at its max intrinsic width for the available height,
                // and the second gets what is left. Example: maxWidth 300px and a name needing
                // 120px leaves 180px for the selected value, which ellipsizes inside that. If the
                // name alone exceeds maxWidth it is capped at maxWidth and ellipsized, leaving
                // nothing for the value.
                val remainingConstraints = constraints.copy(maxWidth = constraints.maxWidth - intrinsicWidth)
                // The second child is measured first, against whatever width the first child
                // leaves; the first child is then measured at exactly its intrinsic width.
                val remainingPlaceable = measurable.measure(remainingConstraints)
                val firstPlaceable = measurables[0].measure(constraints.copy(maxWidth = intrinsicWidth))
                // The row is as tall as the taller child. For example, with a 20px first child and
                // a 24px second child, the height is 24 and the first child is placed at y = 2.
                val height = remainingPlaceable.height.coerceAtLeast(firstPlaceable.height)
                // The reported width is always the full maxWidth, whatever the children use.
                layout(height = height, width = constraints.maxWidth) {
                    firstPlaceable.placeRelative(0, height / 2 - firstPlaceable.height / 2)
                    remainingPlaceable.placeRelative(
                        intrinsicWidth,
                        height / 2 - remainingPlaceable.height / 2
                    )
                }
            }
        }

        Layout(
            content = content,
            modifier = modifier,
            measurePolicy = measurePolicy
        )
    }

    @Composable
    private fun ConstructFilterDisplayString(
        filter: ZCFilter,
        count: Int,
        modifier: Modifier,
        style: QuickFilterItemStyle
    ) {
        val theme = ZCComposeTheme.requireZCTheme()
        Row(
            modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The circular count badge is shown only for a positive count. With a count of 0 the
            // chip shows just the filter name.
            if (count > 0) {
                Text(
                    text = count.toString(),
                    color = style.countTextColor.toComposeColor(),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = theme.typography.bodySmall.semiBold.toComposeM3FontStyle(),
                    modifier = Modifier
                        .size(20.dp)
                        .background(style.countBackgroundColor.toComposeColor(), CircleShape)
                        .align(
                            Alignment.CenterVertically
                        )
                )
                // A 6dp gap separates the badge from the name and is added only when the badge is
                // shown.
                Spacer(Modifier.width(6.dp))
            }

            // filterName must be non-null here, just as in the single-select layout.
            Text(
                text = filter.filterName!!,
                color = style.textColor.toComposeColor(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.align(Alignment.CenterVertically),
                style = theme.typography.bodyMedium.regular.toComposeM3FontStyle()
            )
        }
    }
}
