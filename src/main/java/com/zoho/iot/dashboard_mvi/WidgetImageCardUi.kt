package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/*
 * Draws the image card with its metric: the card variant is picked from the
 * widget's card colour, followed by the period row. Tapping the card toggles
 * expansion; the drill-down sheet opens only for loaded, non-live data.
 */
@Composable
fun ImageCardWithMetricUi(
    widget: ZIotImageWithMetricCardWidget,
    expandOnclick: (widget: ZIotImageWithMetricCardWidget, isExpand: Boolean) -> Unit,
    periodOnclick: (
        periodModel: String,
        periodApi: String,
        periodModelObj: String,
        aWidget: ZIotImageCardWidget,
    ) -> Unit,
    showDrillDownSheet: (
        aWidgetId: String,
        aStartTime: String,
        aMeasureId: String,
        aMeasureRowIdentifier: String,
        aWidgetName: String,
        aDrillDownAllowed: Boolean,
        aCurrentPeriod: String,
        aAggregation: String,
    ) -> Unit = { _, _, _, _, _, _, _, _ -> },
) {
    val cardColor = widget.color
    val period = widget.period

    // Remembered per callback, period and widget, so a new widget instance gets a fresh lambda.
    // Expansion is toggled only once the period has a label, and the negated current state is
    // passed up.
    val expandOnClick: () -> Unit = remember(expandOnclick, period, widget) {
        {
            if (period.value.label.isNotEmpty()) {
                expandOnclick(widget, !widget.isExpand())
            }
        }
    }

    val onShowDrillDown = remember(widget, showDrillDownSheet) {
        {
            // Drill-down opens only for loaded, non-live data. An empty measureData list shows
            // nothing, and only the first measure is used.
            if (widget.cardValue.value is ZIotImageCardValueState.Success && !widget.isLive()) {
                // Start time and current period are passed as empty strings and drill-down allowed
                // as false, so the sheet takes these from elsewhere.
                widget.measureData.firstOrNull()?.let { measureData ->
                    showDrillDownSheet(
                        widget.id,
                        "",
                        measureData.measureId,
                        measureData.measureDataId,
                        widget.name,
                        false,
                        "",
                        measureData.aggregation,
                    )
                }
            }
        }
    }

    // CommonCard routes taps to expansion and the drill-down gesture to the sheet.
    CommonCard(onClick = expandOnClick, onShowDrillDown = onShowDrillDown) {
        Column {
            // This shadows the outer cardColor with the current colour value. The value is read
            // during composition, so a colour change redraws the card.
            when (val cardColor = cardColor.value) {
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    ImageCardWithMetricDefault(widget, "default")
                }

                is ZIotCardColor.zIotCustomCardColor -> {
                    when (cardColor.customCardColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
                            // Container colours pick the variant by palette kind. Each variant
                            // gets the palette's own colour.
                            when (cardColor.customCardColor.color) {
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    ImageCardWithMetricDark(widget, cardColor.customCardColor.color.color)
                                }

                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    ImageCardWithMetricGradient(
                                        widget,
                                        cardColor.customCardColor.color.color,
                                    )
                                }

                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    ImageCardWithMetricLight(widget, cardColor.customCardColor.color.color)
                                }
                            }
                        }

                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            ImageCardWithMetricHeader(widget, cardColor.customCardColor.color.color)
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {
                        }
                    }
                }
            }

            // The period UI's first value is ignored. The widget id goes in the periodModel slot
            // and the picked label in periodModelObj.
            PeriodExpandUi(
                Modifier,
                widget.isExpand(),
                period.value,
                period.value.label,
                widget.id,
            ) { _: String, periodApi: String, periodLabel: String ->
                periodOnclick(
                    widget.id,
                    periodApi,
                    periodLabel,
                    widget,
                )
            }
        }
    }
}
