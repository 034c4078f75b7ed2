package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

/**
 * Renders an image comparison card whose layout follows its colour setting, with a period bar
 * below that can be expanded.
 */
@Composable
fun ComparisonImageCardUi(
    widget: ZIotImageComparisonCardWidget,
    expandOnclick: (w: ZIotImageComparisonCardWidget,value:Boolean) -> Unit,
    periodOnclick: (widgetId: String, key: String, value: String, widget: ZIotImageCardWidget) -> Unit,
    showDrillDownSheet: (source: String, workId: String, resId: String, resName: String, resType: String, showAlarm: Boolean, startTime: String, endTime: String) -> Unit = { _, _, _, _, _, _, _, _ -> },
) {
    // Reading the state with delegated properties means the card recomposes whenever the widget's
    // period or colour changes.
    val period by widget.period
    val color by widget.color
    CommonCard(
        additionalOnClick = {
            if (period.label.isNotEmpty()) {
                // Toggling is allowed only when the period has a label, so a card without a period
                // can never open the period bar.
                expandOnclick(
                    widget,
                    !widget.isExpand
                )
            }
        },
    ) {
        // The period bar is always laid out below the card body, and its visibility is driven by
        // widget.isExpand.
        Column {
            // The card variant is chosen from the widget's colour setting
            when (color) {
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    ComparisonImageCardItemUi(widget, "default", showDrillDownSheet)
                }

                is ZIotCardColor.zIotCustomCardColor -> {
                    // A smart cast doesn't apply to a delegated property, so each branch casts
                    // color explicitly to reach customCardColor.
                    when ((color as ZIotCardColor.zIotCustomCardColor).customCardColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
                            // Container colours choose among the dark, gradient and light layouts
                            // by the palette's type, and each layout gets the palette's colour
                            // value.
                            when ((color as ZIotCardColor.zIotCustomCardColor).customCardColor.color) {
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    ComparisonDarkImageCardItemUi(
                                        widget,
                                        (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color,
                                        showDrillDownSheet
                                    )
                                }

                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    ComparisonGradientImageCardItemUi(
                                        widget,
                                        (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color,
                                        showDrillDownSheet
                                    )
                                }

                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    ComparisonLightImageCardItemUi(
                                        widget,
                                        (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color,
                                        showDrillDownSheet
                                    )
                                }
                            }
                        }

                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            ComparisonHeaderImageCardItemUi(
                                widget,
                                (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color,
                                showDrillDownSheet
                            )
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {
                            // Only the icon colour setting passes the palette colour itself to the
                            // default item layout; the default colour case passes the literal
                            // "default" instead.
                            ComparisonImageCardItemUi(
                                widget,
                                (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color,
                                showDrillDownSheet
                            )
                        }
                    }
                }
            }
            //Expanded Period Bar for period changes
            PeriodExpandUi(
                modifier = Modifier,
                expand = widget.isExpand,
                selectedPeriod = period,
                label = period.label,
                widgetId = widget.id,
                onClick = { _, key, value ->
                    periodOnclick(widget.id, key, value, widget)
                }
            )
        }
    }
}
