/*
 * Renders the dashboard's image-based widget cards in Jetpack Compose: image cards with a metric
 * list, plain image cards, comparison cards and image-with-text cards. Each entry composable wraps
 * its body in CommonCard and switches on the widget's colour setting, sending the default, dark,
 * light, gradient and header palettes to their own variant composables. Every variant loads the
 * same icon URL twice through Coil: a blurred, stretched backdrop drawn first and a fitted
 * foreground drawn over it, both sending the Authorization header built from
 * IOTDelegate.tokenValue and an X-AccessFrom header. Values come from each widget's card value
 * state at composition time, and the two period helpers near the end turn a PeriodObject into an
 * epoch range.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import kotlin.collections.getValue
import androidx.compose.runtime.getValue
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.zoho.iot.R
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.composeui.commonui.LiveUI
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import androidx.compose.ui.graphics.Brush
import com.zoho.iot.chartutils.getGradientTheme
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.fillMaxSize
import com.zoho.iot.dashboard_mvi.textCardUtils.GetTextValueComposeUiType
import androidx.compose.runtime.mutableFloatStateOf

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
    // color and period are holders read through .value, not here but inside the remembered lambdas
    // and the when below, so each lambda sees the value current when it runs rather than the value
    // captured at this composition.
    val cardColor = widget.color
    val period = widget.period

    // Remembered so CommonCard gets the same lambda instance across recompositions until the
    // callback, the period holder or the widget changes. The tap passes the negation of
    // widget.isExpand, so a collapsed card asks to expand and an expanded card asks to collapse;
    // the decision itself is left to expandOnclick.
    val expandOnClick: () -> Unit = remember(expandOnclick, period, widget) {
        {
            // A period with an empty label makes the tap a no-op, so cards without a period never
            // ask to expand.
            if (period.value.label.isNotEmpty()) {
                expandOnclick(widget, !widget.isExpand)
            }
        }
    }

    // The drill-down lambda is remembered per widget and callback. It reads the value state when
    // invoked, so a card that finishes loading after composition can still open the sheet without
    // rebuilding this lambda.
    val onShowDrillDown = remember(widget, showDrillDownSheet) {
        {
            // Two gates: the value state must be Success and the widget must not be live. Loading,
            // idle, error and live cards all ignore the request.
            if (widget.cardValue.value is ZIotImageCardValueState.Success && !widget.isLive) {
                // Only the first measure is used. With an empty measureData list firstOrNull
                // yields null and the callback is never called; otherwise the slots carry, in
                // order, the widget id, an empty start time, the measure's measureId and
                // measureDataId, the widget name, false, an empty current period and the measure's
                // aggregation.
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

    // Both lambdas go to CommonCard; the column inside stacks the colour-specific body above the
    // period row, so the period row is drawn for every colour, including the icon colour that
    // draws no body.
    CommonCard(onClick = expandOnClick, onShowDrillDown = onShowDrillDown) {
        Column {
            // The subject is rebound under the same name so the smart cast to zIotCustomCardColor
            // carries into the nested branches and customCardColor.color.color can be read without
            // casts. The default colour passes the literal "default" as the colour string.
            when (val cardColor = cardColor.value) {
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    ImageCardWithMetricDefault(widget, "default")
                }

                is ZIotCardColor.zIotCustomCardColor -> {
                    // Container colours pick a body by palette kind, header colours get the
                    // accent-bar layout, and icon colours draw no body at all, leaving only the
                    // period row below.
                    when (cardColor.customCardColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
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
                            // The header variant receives the header's own colour string; inside
                            // it, "default" selects md_theme_light_primary for the bar.
                            ImageCardWithMetricHeader(widget, cardColor.customCardColor.color.color)
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {
                        }
                    }
                }
            }

            // The period row gets the current period and its label. Its selection callback drops
            // its first argument and calls periodOnclick with the widget id first, then the
            // selected API value, its label and the widget itself.
            PeriodExpandUi(
                Modifier,
                widget.isExpand,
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

// Lays out the image card body and picks the variant from the widget's colour settings.
@Composable
fun ImageSimpleCardUi(
    aWidget: ZIotSimpleImageCardWidget,
    expandOnclick: (ZIotSimpleImageCardWidget, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotImageCardWidget) -> Unit
) {

    // This entry card passes no drill-down handler to CommonCard, and its body is chosen only from
    // the colour setting; the period parameters are not read when picking the variant.
    CommonCard(
        onClick = {
            aWidget.period.label.length
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                // default card
                when (aWidget.color) {
                    is ZIotCardColor.ZIotDefaultCardColor -> {
                        // The default colour passes the literal "default"; ImageSimpleCardDefault
                        // draws with theme colours rather than a palette string.
                        ImageSimpleCardDefault(aWidget,"default")
                    }

                    is ZIotCardColor.zIotCustomCardColor -> {

                        // Binding customCardColor and then its palette to locals gives the smart
                        // casts needed to read .color.color in each branch without explicit casts.
                        when (val cusColor = aWidget.color.customCardColor) {
                            is ZIotCustomCardColor.ZIotCardContainerColor -> {
                                //image card with container color
                                when (val colorPallette = cusColor.color) {
                                    is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                        ImageSimpleCardDark(aWidget,colorPallette.color)
                                    }

                                    is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                        ImageSimpleCardGradient(aWidget,colorPallette.color)
                                    }

                                    is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                        ImageSimpleCardLight(aWidget,colorPallette.color)
                                    }
                                }
                            }

                            // image card header
                            is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                                // A header colour passes the header's colour string, which
                                // ImageSimpleCardHeader compares with "default" to choose the
                                // strip colour.
                                ImageSimpleCardHeader(aWidget,cusColor.color.color)
                            }

                            // image card with icon: nothing is drawn for this colour
                            is ZIotCustomCardColor.ZIotCardIconColor -> {
                            }
                        }

                    }

                }
            }
        })
}

// Draws the image card with its metric value: the value shown for the current state,
// its unit, and the measure name with its aggregation.
@Composable
fun ImageCardWithMetricValueUi(
    measureData: ZIotCardMeasureData,
    cardValue: ZIotImageCardValueState,
    isLive: Boolean,
    isTextBlack: Boolean = true
) {
    // The outer box fills the card width so the value row and the name row below both start at the
    // left edge of the card.
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Value and unit share one row aligned to the bottom, so a large value and the smaller
            // unit text sit on a common bottom edge.
            Row(modifier = Modifier.wrapContentHeight().padding(horizontal = 0.dp, vertical = 0.dp), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
                // Error and Idle both draw an empty value text, Loading swaps in the loading box,
                // and Success looks the value up in the data map.
                when (cardValue) {
                    is ZIotImageCardValueState.Error -> {
                        WidgetValueTextUi(modifier = Modifier, "", isTextBlack)
                    }
                    is ZIotImageCardValueState.Idle -> {
                        WidgetValueTextUi(modifier = Modifier, text = "", isTextBlack)
                    }
                    ZIotImageCardValueState.Loading -> {
                        CardLoadingBoxUi()
                    }
                    is ZIotImageCardValueState.Success -> {
                        // Live values are keyed by the measure's id, stored values by
                        // measureDataId. Map.getValue throws NoSuchElementException when the key
                        // is missing, so a Success map must hold the key for the measure shown.
                        if (isLive) WidgetValueTextUi(modifier = Modifier, text = cardValue.data.getValue(measureData.id), isTextBlack)
                        else WidgetValueTextUi(modifier = Modifier, text = cardValue.data.getValue(measureData.measureDataId), isTextBlack)
                    }
                }
                // The unit is drawn in every state, including Loading and Error, 4 dp after the
                // value, in black or white according to isTextBlack.
                Text(text = measureData.unit, modifier = Modifier.wrapContentWidth().padding(start = 4.dp), style = MaterialTheme.typography.bodyMedium.copy(color = if (isTextBlack) Color.Black else Color.White))
            }
            Row(modifier = Modifier, verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // weight(1f) makes this box take all width left in the row; the 16 dp end padding
                // keeps the label off the right edge and the 3 dp top padding separates it from
                // the value row.
                Box(modifier = Modifier.wrapContentWidth(Alignment.Start).wrapContentHeight().padding(start = 0.dp, top = 3.dp, end = 16.dp, bottom = 5.dp).weight(1.0f), contentAlignment = Alignment.Center) {
                    // The aggregation is uppercased and shown in brackets only when non-empty:
                    // name "Temperature" with aggregation "avg" gives "Temperature (AVG)", while
                    // an empty aggregation leaves just "Temperature".
                    val aggregation = measureData.aggregation.uppercase()
                    val nameAndAggregation: String = if (aggregation.isNotEmpty()) "${measureData.name} (${aggregation})" else measureData.name
                    // The label takes the same black or white as the value, at 60% alpha.
                    Text(text = nameAndAggregation, style = MaterialTheme.typography.titleSmall.copy(color = (if (isTextBlack) Color.Black else Color.White).copy(alpha = 0.6f)))
                }
            }
        }
    }
}

/**
 * Theme-coloured overload of the metric value block: the same layout, branch mapping and value
 * lookup as the version above, but the unit and label take MaterialTheme onSurface instead of a
 * black-or-white choice, and the value text uses WidgetValueTextUi's own default colour. A
 * three-argument positional call resolves to this overload, because Kotlin prefers the candidate
 * that needs no default argument over the one with isTextBlack.
 */
@Composable
fun ImageCardWithMetricValueUi(
    data: ZIotCardMeasureData,
    state: ZIotImageCardValueState,
    isLive: Boolean,
) {
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier.wrapContentHeight().padding(0.dp, 0.dp, 0.dp, 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                // Loading shows the loading box, Error and Idle an empty value, and Success a
                // value looked up by id when live and by measureDataId otherwise.
                when (state) {
                    ZIotImageCardValueState.Loading -> {
                        CardLoadingBoxUi()
                    }

                    is ZIotImageCardValueState.Error -> {
                        WidgetValueTextUi(Modifier, "")
                    }

                    is ZIotImageCardValueState.Success -> {
                        if (isLive) {
                            // getValue requires the key in the Success map; a missing key throws
                            // NoSuchElementException instead of showing a placeholder.
                            WidgetValueTextUi(Modifier, state.data.getValue(data.id))
                        } else {
                            WidgetValueTextUi(Modifier, state.data.getValue(data.measureDataId))
                        }
                    }

                    is ZIotImageCardValueState.Idle -> {
                        WidgetValueTextUi(Modifier, "")
                    }
                }
                // The unit follows the value with 4 dp of space and is drawn in every state.
                Text(
                    modifier = Modifier.wrapContentWidth().padding(start = 4.dp, end = 0.dp, top = 0.dp),
                    text = data.unit,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                    ),
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f, fill = true) hands this box all remaining row width; the 16 dp end
                // padding keeps the label off the card edge.
                Box(modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .wrapContentHeight()
                    .padding(start = 0.dp, end = 16.dp, top = 3.dp, bottom = 5.dp)
                    .weight(1.0F, fill = true),
                    contentAlignment = Alignment.Center) {
                    // The same label rule as above: a non-empty aggregation is uppercased and
                    // appended in brackets, and the label is drawn at 60% of onSurface.
                    val label = data.aggregation.uppercase()
                    Text(
                        modifier = androidx.compose.ui.Modifier,
                        text = if (label.isNotEmpty()) "${data.name} ($label)" else data.name,
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6F),
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Draws one measure as a rounded row: its name with the aggregation on the left half, its value
 * with the unit on the right half. backgroundColor and textColor default to the theme's
 * surfaceContainer and onSurface, and the palette variants pass their own tints, such as 5% black
 * with black text on light cards. Unlike the value blocks above, Idle and Error show "--" here
 * instead of an empty value.
 */
@Composable
fun ImageCardWithMetricValueItemUi(
    measureData: ZIotCardMeasureData,
    cardValue: ZIotImageCardValueState,
    isLive: Boolean,
    backgroundColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    textColor: Color = MaterialTheme.colorScheme.onSurface
) {
    // Padding comes before background, so the rounded tint is inset: 6 dp of bare space above each
    // row separates stacked measures, and the 12 dp end gap keeps the tinted row short of the card
    // edge. The clip after the background keeps children inside the same 8 dp rounded shape.
    Row(
        Modifier.fillMaxWidth()
            .padding(start = 0.dp, top = 6.dp, end = 12.dp)
            .wrapContentHeight()
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both boxes use weight(0.5f), which splits the row width equally; a 300 dp row gives each
        // box 150 dp, including its 8 dp padding.
        Box(
            Modifier.wrapContentWidth(Alignment.Start).wrapContentHeight().padding(8.dp).weight(0.5f),
            contentAlignment = Alignment.Center
        ) {
            // "Flow" with aggregation "sum" reads "Flow (SUM)"; an empty aggregation shows the
            // bare name.
            val metadata = measureData.aggregation.uppercase()
            val label = if (metadata.isNotEmpty()) "${measureData.name} ($metadata)" else measureData.name
            WidgetCardDisplaymediumText(label, textColor, Modifier)
        }
        Box(
            Modifier.wrapContentWidth(Alignment.End).padding(8.dp).wrapContentHeight().weight(0.5f),
            contentAlignment = Alignment.Center
        ) {
            Row(
                Modifier.wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 8 dp spacer plus the inner row's 2 dp start padding put 10 dp between the
                // start of the right-hand box's content and the value.
                Spacer(Modifier.width(8.dp))
                Row(Modifier.wrapContentWidth().wrapContentHeight().padding(start = 2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    when (cardValue){
                        is ZIotImageCardValueState.Success -> {
                            // Live values are keyed by the measure id, others by the measure data id
                            if(isLive)
                                // Both getValue calls throw when the chosen key is absent from the
                                // Success map, so the map must hold a value for every measure of a
                                // live or stored card.
                                WidgetMultiCardValueTextUi(Modifier, value = cardValue.data.getValue(measureData.id), textColor)
                            else
                                WidgetMultiCardValueTextUi(Modifier, value = cardValue.data.getValue(measureData.measureDataId), textColor)
                        }
                        // Loading draws the loading box in the value's place, while the unit after
                        // this when is still drawn beside it.
                        ZIotImageCardValueState.Loading -> CardLoadingBoxUi()
                        is ZIotImageCardValueState.Idle -> WidgetMultiCardValueTextUi(Modifier, value ="--", textColor)
                        is ZIotImageCardValueState.Error -> WidgetMultiCardValueTextUi(Modifier, value ="--", textColor)
                    }
                    // The unit uses the same textColor as the value, so a palette variant's colour
                    // choice covers all three texts in the row.
                    WidgetCardLabelMediumText(measureData.unit, textColor)
                }
            }
        }
    }
}

/**
 * Lays several measures out as a three-column table of names, values and units. Each column
 * iterates measureData in the same order, so row i of every column belongs to measure i; the rows
 * line up only because every column uses the same spacer heights, not because they share a row
 * container. Values here use indexing with a "--" fallback, so a missing key shows the placeholder
 * instead of throwing.
 */
@Composable
private fun WidgetMultiCardValueUi(measureData: List<ZIotCardMeasureData>, valueState: ZIotImageCardValueState, isLive: Boolean, textColor: Color) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // width(IntrinsicSize.Max) sizes the row to the maximum intrinsic width of its three
        // columns and spacers, and the enclosing full-width box centres the resulting table.
        Row(
            Modifier
                .wrapContentHeight()
                .width(IntrinsicSize.Max)
                .padding(start = 8.dp, top = 2.dp, end = 4.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            Column {
                // The first row gets 6 dp above it and every later row 8 dp, so with three
                // measures the column reads 6 dp, row, 8 dp, row, 8 dp, row.
                measureData.forEachIndexed { index, it ->
                    Spacer(Modifier.height(if (index == 0)  6.dp else 8.dp))
                    Row(Modifier.wrapContentHeight().padding(end = 4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        val label = if (it.aggregation.isNotEmpty()) "${it.name} (${it.aggregation.uppercase()})" else it.name
                        WidgetCardLabelMediumText(label, textColor)
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            Column {
                measureData.forEachIndexed { index, it ->
                    Spacer(Modifier.height(if (index == 0)  6.dp else 8.dp))
                    Row(Modifier.wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        when (valueState){
                            is ZIotImageCardValueState.Success -> {
                                // The local measureData shadows the list parameter inside this
                                // branch and holds the looked-up string or null; null falls back
                                // to "--".
                                val measureData = if(isLive) valueState.data[it.id] else valueState.data[it.measureDataId]
                                WidgetMultiCardValueTextUi(Modifier,measureData ?: "--", textColor)
                            }
                            // While loading, each row of the value column shows its own loading
                            // box, one per measure.
                            ZIotImageCardValueState.Loading -> CardLoadingBoxUi()
                            is ZIotImageCardValueState.Idle -> WidgetMultiCardValueTextUi(Modifier, value ="--", textColor)
                            is ZIotImageCardValueState.Error -> WidgetMultiCardValueTextUi(Modifier, value ="--", textColor)
                        }
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            Column {
                measureData.forEachIndexed { index, it ->
                    Spacer(Modifier.height(if (index == 0)  6.dp else 8.dp))
                    Row(Modifier.wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Units are drawn in every state, so the unit column keeps its rows even
                        // while values load.
                        WidgetCardLabelMediumText(it.unit, textColor)
                    }
                }
            }
        }
    }
}

/**
 * Entry composable for a comparison image card. Period and colour are read through property
 * delegation, so this composable reads their current values on each composition. A tap toggles
 * expansion only when the period has a label, passing the negated isExpand to expandOnclick. The
 * body variant comes from the colour setting, and the PeriodExpandUi row below forwards a selected
 * period to periodOnclick with the widget id as the first argument.
 */
@Composable
fun ComparisonImageCardUi(
    widget: ZIotImageComparisonCardWidget,
    expandOnclick: (w: ZIotImageComparisonCardWidget,value:Boolean) -> Unit,
    periodOnclick: (widgetId: String, key: String, value: String, widget: ZIotImageCardWidget) -> Unit,
    showDrillDownSheet: (source: String, workId: String, resId: String, resName: String, resType: String, showAlarm: Boolean, startTime: String, endTime: String) -> Unit = { _, _, _, _, _, _, _, _ -> },
) {
    val period by widget.period
    val color by widget.color
    CommonCard(
        onClick = {
            if (period.label.isNotEmpty()) {
                expandOnclick(
                    widget,
                    !widget.isExpand
                )
            }
        },
    ) {
        Column {
            // The card variant is chosen from the widget's colour setting
            when (color) {
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    ComparisonImageCardItemUi(widget, "default", showDrillDownSheet)
                }

                is ZIotCardColor.zIotCustomCardColor -> {
                    // color is a delegated local, which Kotlin cannot smart-cast, so every branch
                    // repeats the explicit cast to zIotCustomCardColor before reading
                    // customCardColor.
                    when ((color as ZIotCardColor.zIotCustomCardColor).customCardColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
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
                            // Header colours use the layout with a measured accent bar; the
                            // header's colour string is passed on, and a value of "default" there
                            // selects md_theme_light_primary.
                            ComparisonHeaderImageCardItemUi(
                                widget,
                                (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color,
                                showDrillDownSheet
                            )
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {
                            // Icon colours reuse the plain item layout, passing the icon colour
                            // string in the slot where the first branch passes "default".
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
                isExpand = widget.isExpand,
                period = period,
                label = period.label,
                widgetId = widget.id,
                onPeriodSelected = { _, key, value ->
                    periodOnclick(widget.id, key, value, widget)
                }
            )
        }
    }
}

// Lays out the card name, the current value with its unit and delta, and the compare-with value.
// A long press on either value opens the drill-down sheet.
@Composable
fun ComparisonImageCardWidgetText(
    aWidget: ZIotImageComparisonCardWidget,
    isTextBlack: Boolean = true,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    unitColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    // Delegated read of the comparison value state; because it is delegated, the branches below
    // cast to Success explicitly instead of relying on a smart cast.
    val cardValueState by aWidget.cardValue
    
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .wrapContentWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = aWidget.name,
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.displayLarge.copy(color = textColor)
        )

        // Inline Main Value
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .padding(top = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Loading shows the loading box, Success shows the current value with a long-press
            // handler, and every other state, Idle or Error, shows an empty value text.
            when (cardValueState) {
                ZIotComparisonCardValueState.Loading -> CardLoadingBoxUi()
                is ZIotComparisonCardValueState.Success -> {
                    val processedValue = (cardValueState as ZIotComparisonCardValueState.Success).data.currentValue
                    // The long-press lambda is remembered per callback, value and widget. It
                    // adapts showDrillDownSheet to comparisonCardClickFalse's nullable signature:
                    // null strings become empty through orEmpty and a null flag becomes false
                    // through f == true.
                    val longPress = remember(
                        showDrillDownSheet,
                        processedValue,
                        aWidget
                    ) { { comparisonCardClickFalse(processedValue, { a, b, c, d, e, f, g, h -> showDrillDownSheet(a.orEmpty(), b.orEmpty(), c.orEmpty(), d.orEmpty(), e.orEmpty(), f == true, g.orEmpty(), h.orEmpty()) }, aWidget) } }
                    // combinedClickable requires an onClick; this remembered no-op makes a plain
                    // tap on the value do nothing and leaves the long press as the only action.
                    val click = remember { { } }
                    WidgetValueTextUi(
                        modifier = Modifier
                            .combinedClickable(onClick = click, onLongClick = longPress),
                        text = processedValue,
                        textColor = textColor
                    )
                }

                else -> WidgetValueTextUi(
                    modifier = Modifier,
                    text = "",
                    textColor = textColor
                )
            }

            // measureData[0] throws IndexOutOfBoundsException on an empty list, so comparison
            // widgets need at least one measure; the unit is drawn after the value in every state.
            WidgetCardLabelMediumText(text = aWidget.measureData[0].unit, textColor = unitColor)

            // Comparison row
            when (cardValueState) {
                ZIotComparisonCardValueState.Loading -> CardLoadingBoxUi()
                is ZIotComparisonCardValueState.Success -> {
                    Row(

                        modifier = Modifier
                            .wrapContentHeight()
                            .wrapContentWidth(),
                        verticalAlignment = Alignment.Bottom
                    ) {
                         // Only a deltaValue of exactly "+1" selects the up arrow; any other
                         // string, including "-1" or an empty string, selects the down arrow. The
                         // tint comes from getImagePerspectiveColor, so direction and colour are
                         // decided separately.
                         Icon(
                            painter = painterResource(
                                if ((cardValueState as ZIotComparisonCardValueState.Success).data.deltaValue == "+1")
                                    R.drawable.up_arrow
                                else
                                    R.drawable.down_arrow
                            ),
                            modifier = Modifier
                                .size(18.dp)
                                .padding(start = 7.dp),
                            tint = getImagePerspectiveColor(aWidget, cardValueState as ZIotComparisonCardValueState.Success, isTextBlack),
                            contentDescription = "",
                        )

                        // take(8) keeps at most eight characters of deltaPercent: "12.345678%"
                        // becomes "12.34567", while shorter strings pass through unchanged.
                        Text(
                            text = (cardValueState as ZIotComparisonCardValueState.Success).data.deltaPercent
                                .take(8),
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(start = 4.dp),
                            style = MaterialTheme.typography.titleSmall.copy(
                                color = getImagePerspectiveColor(
                                    aWidget,
                                    cardValueState as ZIotComparisonCardValueState.Success,
                                    isTextBlack
                                )
                            )
                        )
                    }
                }

                else -> Row(

                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Without a Success value the arrow is always the up arrow, tinted by
                    // perspective alone: a "positive" perspective with dark text gets the hex
                    // colour constant, any other perspective red, and white text makes it white in
                    // both cases.
                    Icon(
                        painter = painterResource(R.drawable.up_arrow),
                        modifier = Modifier
                            .size(18.dp)
                            .padding(start = 8.dp),
                        tint = if (aWidget.comparison.perspective == "positive") {
                            if (isTextBlack) Color(0xFF187A39) else Color.White
                        } else if (isTextBlack) Color.Red else Color.White,
                        contentDescription = "",
                    )

                    // The placeholder percentage uses the same perspective-based colour as the
                    // arrow above it.
                    Text(
                        text = "--",
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(start = 4.dp),
                        style = MaterialTheme.typography.titleSmall.copy(

                            color = if (aWidget.comparison.perspective == "positive") {
                                if (isTextBlack) Color(0xFF187A39) else Color.White
                            } else if (isTextBlack) Color.Red else Color.White
                        )
                    )
                }
            }
        }

        // Comparison display
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight().padding(top = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // Compare-with label
            Text(
                text = aWidget.comparison.compare_with.label + ": ",

                modifier = Modifier
                    .wrapContentWidth().padding(start = 0.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = textColor.copy(alpha = 0.6f)
                )
            )

            // Previous value
            when (cardValueState) {
                is ZIotComparisonCardValueState.Success -> {
                    // An empty previous value is replaced with "--", and that same string makes
                    // comparisonCardClickTrue skip its callback, so an empty previous value cannot
                    // open the sheet.
                    val previousValue = (cardValueState as ZIotComparisonCardValueState.Success).data.previousValue
                    val prevValue = when {
                        previousValue.isNotEmpty() -> previousValue
                        else -> "--"
                    }
                    // A long press on the previous value goes through comparisonCardClickTrue,
                    // which passes true in the sixth slot where the current value's handler passes
                    // false; the same adapter turns nulls into empty strings and false.
                    val longPress = remember(
                        prevValue,
                        showDrillDownSheet,
                        aWidget
                    ) { { comparisonCardClickTrue(prevValue, { a, b, c, d, e, f, g, h -> showDrillDownSheet(a.orEmpty(), b.orEmpty(), c.orEmpty(), d.orEmpty(), e.orEmpty(), f == true, g.orEmpty(), h.orEmpty()) }, aWidget) } }
                    // The no-op tap handler again leaves the long press as the only action on the
                    // previous value.
                    val click = remember { { } }
                    Text(
                        text = prevValue,
                        modifier = Modifier
                            .combinedClickable(onClick = click, onLongClick = longPress),
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = textColor.copy(alpha = 0.7f)
                        )
                    )
                }

                // Loading shows the loading box; Idle and Error fall to a dimmed "--" at 50%
                // alpha.
                ZIotComparisonCardValueState.Loading -> CardLoadingBoxUi()
                else -> Text(
                    text = "--",
                    modifier = Modifier,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = textColor.copy(alpha = 0.5f)
                    )
                )
            }

            // The unit comes from the first measure again and follows the previous value.
            WidgetCardLabelMediumText(text = aWidget.measureData[0].unit, textColor = unitColor)
        }
        Spacer(modifier = Modifier.height(4.dp))
    }
}

private fun readComparisonCardValue(
    uiState: MutableState<ZIotComparisonCardValueState>
): ZIotComparisonCardValueState = uiState.value

// Opens the card details in portrait mode unless the shown value is the "--" placeholder
private fun comparisonCardClickFalse(
    colors: String?,
    onCardClick: (widgetId: String?, url: String?, measureId: String?, measureDataId: String?, cardTitle: String?, isLandscape: Boolean?, referer: String?, aggregation: String?) -> Unit,
    aWidget: ZIotImageComparisonCardWidget
) {
    // colors holds the displayed value text, and "--" marks a missing value, so a long press on
    // the placeholder does nothing. A null value is not equal to "--", so it still opens the
    // sheet.
    if (colors != "--") {
        // Arguments in order: widget id, an empty URL, the first measure's measureId and
        // measureDataId, the widget name, false, an empty referer and the first measure's
        // aggregation. measureData[0] throws on an empty list.
        onCardClick.invoke(
            aWidget.id,
            "",
            aWidget.measureData[0].measureId,
            aWidget.measureData[0].measureDataId,
            aWidget.name,
            false,
            "",
            aWidget.measureData[0].aggregation
        )
    }
}

// Opens the card details in landscape mode unless the shown value is the "--" placeholder
private fun comparisonCardClickTrue(
    colors: String?,
    onCardClick: (widgetId: String?, url: String?, measureId: String?, measureDataId: String?, cardTitle: String?, isLandscape: Boolean?, referer: String?, aggregation: String?) -> Unit,
    aWidget: ZIotImageComparisonCardWidget
) {
    // The same "--" guard as comparisonCardClickFalse; only the sixth argument differs, true here.
    if (colors != "--") {
        onCardClick.invoke(
            aWidget.id,
            "",
            aWidget.measureData[0].measureId,
            aWidget.measureData[0].measureDataId,
            aWidget.name,
            true,
            "",
            aWidget.measureData[0].aggregation
        )
    }
}

/**
 * Picks the colour for the delta arrow and percentage from the widget's perspective and the delta
 * direction. With dark text, a "positive" perspective and a "+1" delta yields the hex colour
 * constant and any other delta red; every other perspective swaps the two, so "+1" yields red.
 * With isTextBlack false every case returns white. Example: perspective "negative", deltaValue
 * "-1", isTextBlack true gives the hex colour constant.
 */
fun getImagePerspectiveColor(
    aWidget: ZIotImageComparisonCardWidget,
    cardValue: ZIotComparisonCardValueState.Success,
    isTextBlack: Boolean
): Color {
    // Perspective is matched as the exact string "positive"; any other value, including a
    // differently cased one or an empty string, takes the else branch.
    val color = when (aWidget.comparison.perspective) {
        "positive" -> {
            when {
                // The delta direction is also an exact string match, so only "+1" counts as
                // upward; "1" or "+1.0" take the else branch.
                cardValue.data.deltaValue == "+1" -> {
                    if (isTextBlack) Color(0xFF187A39) else Color.White
                }

                else -> {
                    if (isTextBlack) Color.Red else Color.White
                }
            }
        }

        else -> {
            when {
                cardValue.data.deltaValue == "+1" -> {
                    if (isTextBlack) Color.Red else Color.White
                }

                else -> {
                    if (isTextBlack) Color(0xFF187A39) else Color.White
                }
            }
        }
    }
    return color
}

/**
 * Plain comparison card body: a 150 dp image panel with a blurred backdrop under the fitted icon,
 * then a row with the comparison text on the left and a live badge or period label on the right.
 * The text block uses its default dark text and theme colours, and its long presses call
 * showDrillDownSheet.
 */
@Composable
fun ComparisonImageCardItemUi(aWidget: ZIotImageComparisonCardWidget, IconColor:String, showDrillDownSheet: (String, String, String, String, String, Boolean,String,String) -> Unit={ _, _, _, _, _, _, _, _ -> }) {
    // Delegated period read; the badge below uses period.label directly.
    val period by aWidget.period
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // height comes before padding, so the 150 dp includes the 12 dp top inset and leaves 138
        // dp for the images; the padded area is then clipped and filled with 30% white in a 5 dp
        // rounded shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(top = 12.dp, bottom = 0.dp, start = 12.dp, end = 12.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(color = Color.White.copy(0.3f), shape = RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {

            // Uses imageId when non-empty, otherwise instanceImageCode. BASE_URL is read through a
            // safe call, and concatenating a null value inserts the text "null", so the URL
            // depends on appRoute being set.
            val imageUrl = IOTDelegate.appRoute?.BASE_URL +
                    "files/icon/" +
                    aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }
            // Image: a blurred copy fills the card behind the fitted image
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(
                        imageUrl
                    ).setHeader(
                        "Authorization",
                        "Zoho-oauthtoken " + IOTDelegate.tokenValue
                    ) .setHeader(
                        "X-AccessFrom",
                        "Android"
                    )
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        // The layer clips the blurred image to the same 5 dp rounded shape as the
                        // panel.
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )
            // The foreground request turns on the memory cache and crossfade; the later
            // crossfade(100) sets the fade to 100 ms. Both images sit in one Box, and the later
            // child draws above the blurred one, centred by the box's alignment.
            AsyncImage(
                model = ImageRequest
                    .Builder(LocalContext.current)
                    .data(
                        imageUrl
                    )
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken " + IOTDelegate.tokenValue
                    )
                    .setHeader(
                        "X-AccessFrom",
                        "Android"
                    )
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer {
                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )

        }

        // Weights 1.5 and 0.5 split the row 3:1, so with 320 dp available after the 16 dp start
        // padding the text box gets 240 dp and the badge box 80 dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 8.dp, bottom = 0.dp, start = 16.dp, end = 0.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(1.5f)
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = 4.dp, bottom = 6.dp, start = 0.dp, end = 0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 0.dp),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {


                        // Called with the defaults: dark text for the delta colours and the
                        // theme's onSurface and onSurfaceVariant for text and unit.
                        ComparisonImageCardWidgetText(aWidget, showDrillDownSheet = showDrillDownSheet)
                    }
                }

            }
            Box(
                modifier = Modifier
                    .wrapContentWidth(align = Alignment.End)
                    .wrapContentHeight(align = Alignment.Top)
                    .weight(0.5f)
                    .padding(top = 0.dp, bottom = 0.dp, start = 0.dp, end = 12.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // A live widget always shows LiveUI fed by isLiveStream; otherwise the period
                // label appears only when non-empty and when the widget does not follow the global
                // period, so global-period cards show no badge.
                if(aWidget.isLive) LiveUI(aWidget.isLiveStream.value) else if (period.label.isNotEmpty() && !aWidget.isGlobalPeriod) {
                    PeriodUi(period.label)
                }
            }
        }
    }
}

// Comparison header image card: the blurred and sharp icon images, the comparison text,
// the live badge or period label, and a colored accent bar along the card's left edge.
@Composable
fun ComparisonHeaderImageCardItemUi(
    aWidget: ZIotImageComparisonCardWidget,
    IconColor: String,
    showDrillDownSheet: (
        boardId: String, horizontalWidgetId: String, verticalWidgetId: String, url: String,
        customTitle: String, sourceWidgetType: Boolean,
        isSaved: String, detailsId: String
    ) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    // Period is kept as its holder and read through .value at the badge.
    val periodState = aWidget.period
    // Density converts the measured pixel height to dp for the accent bar.
    val density = LocalDensity.current
    // Measured card height, used to size the accent bar.
    val heightPx = remember { mutableStateOf(0f) }
    // Starts at 0 dp, so on the first frame the bar has no height; the layout callback then writes
    // the measured height and the next composition draws the bar at full height.
    val heightDp = remember { mutableStateOf(0.dp) }

    // onGloballyPositioned reports the box's size after layout; at density 3.0 a 600 px tall card
    // stores 600f and 200 dp. State writes of an equal value do not change the state, so stable
    // sizes settle after one extra pass.
    Box(
        modifier = Modifier.fillMaxWidth()
            .onGloballyPositioned { layoutCoordinates ->
                heightPx.value = layoutCoordinates.size.height.toFloat()
                heightDp.value = with(density) { layoutCoordinates.size.height.toDp() }
            }.wrapContentHeight(),
        contentAlignment = Alignment.TopStart,
    ) {

        Column(
            horizontalAlignment = Alignment.Start,
        ) {
            Box(modifier = Modifier.fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, end = 12.dp, top = 12.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp)),
                contentAlignment = Alignment.Center) {
                // The icon code falls back to instanceImageCode when imageId is empty, and the
                // same URL feeds both requests.
                var BASE_URL: String? = IOTDelegate.appRoute?.BASE_URL
                var imgUrl =
                    BASE_URL + "files/icon/" + aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }
                AsyncImage(
                    model =  ImageRequest.Builder(LocalContext.current)
                        .data(imgUrl)
                        .setHeader("Authorization",  "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier.clip(RoundedCornerShape(5.dp)).fillMaxWidth().blur(50.dp).graphicsLayer {      this.shape = RoundedCornerShape(5.dp)
                        this.clip = true},
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds,
                )
                // Foreground request with memory caching and a 100 ms crossfade, drawn over the
                // blurred backdrop and fitted without cropping.
                AsyncImage(
                    model =  ImageRequest.Builder(LocalContext.current)
                        .data(imgUrl)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)
                        .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color.Transparent).graphicsLayer { },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }

            // The 16 dp start padding keeps the text clear of the 6 dp accent bar drawn over the
            // card's left edge.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 16.dp)
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {

                // Weights 0.7 and 0.5 give the text 0.7/1.2 of the row, about 58%, and the badge
                // box about 42%.
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.Start)
                        .weight(0.7f),
                    contentAlignment = Alignment.CenterStart
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = 8.dp, bottom = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(
                                    horizontal = 0.dp, vertical = 0.dp
                                ),
                            verticalArrangement = Arrangement.Bottom,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Default colours again; the accent bar, not the text, carries the
                            // header colour.
                            ComparisonImageCardWidgetText(aWidget, showDrillDownSheet = showDrillDownSheet)
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .wrapContentHeight(Alignment.Top)
                        .weight(0.5f)
                        .padding(top = 12.dp, end = 12.dp),
                    contentAlignment = Alignment.TopEnd
                ) {
                    // Live takes precedence; the period label needs a non-empty label and a widget
                    // that does not follow the global period.
                    if (aWidget.isLive) {
                        LiveUI(aWidget.isLiveStream.value)
                    } else if (periodState.value.label.isNotEmpty() && !aWidget.isGlobalPeriod) {
                        PeriodUi(period = periodState.value.label)
                    }
                }
            }
        }
        // Drawn last in the box, so it paints over the column at the top-left corner, 6 dp wide
        // and as tall as the measured card, with only its left corners rounded. "default" selects
        // md_theme_light_primary; any other string goes to getpickerTheme.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(heightDp.value)
                .clip(shape = RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(
                    if (IconColor == "default") md_theme_light_primary
                    else getpickerTheme(IconColor)
                )
        )

    }

}

// Dark comparison image card: a blurred and a fitted copy of the widget image on top,
// the widget text and the live or period label below.
@Composable
fun ComparisonDarkImageCardItemUi(
    aWidget: ZIotImageComparisonCardWidget,
    DarkColor: String,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    // Delegated period read used by the badge below.
    val period by aWidget.period

    // The whole column is painted with the palette colour from getpickerTheme, without a shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getpickerTheme(color = DarkColor)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The icon code falls back to instanceImageCode when imageId is empty; both requests
            // below use this URL.
            val imgUrl = IOTDelegate.appRoute?.BASE_URL + "files/icon/" +
                    aWidget.imageObject.imageId.ifEmpty {
                        aWidget.instanceImageCode
                    }

            AsyncImage(
                ImageRequest.Builder(LocalContext.current)
                    .data(imgUrl)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken ${IOTDelegate.tokenValue}"
                    )
                    .setHeader("X-AccessFrom", "Android")
                    .build(),

                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.FillBounds,
            )

            // Foreground request with memory caching and a 100 ms crossfade, fitted over the
            // blurred backdrop.
            AsyncImage(
                ImageRequest.Builder(LocalContext.current)
                    .data(imgUrl)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer {

                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.Fit,
            )

        }

        // The text row paints the same palette colour again with a 16 dp rounded shape, starting
        // after its 16 dp start padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp)
                .background(
                    getpickerTheme(color = DarkColor),
                    RoundedCornerShape(16.dp)
                ), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top
        ) {
            // Weight 1.5 against the badge's 0.5 gives the text three quarters of the row.
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(1.5f)
                    .padding(),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // Dark palettes pass isTextBlack false and white for text and unit, which
                        // makes getImagePerspectiveColor return white for every delta.
                        ComparisonImageCardWidgetText(
                            aWidget,
                            false,
                            Color.White,
                            Color.White,
                            showDrillDownSheet
                        )
                    }
                }
            }

            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .wrapContentHeight(Alignment.Top)
                    .weight(.5f)
                    .padding(start = 0.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // The isLiveStream delegate is read only inside the live branch, so non-live cards
                // never read it.
                if (aWidget.isLive) {
                    val isLiveStream by aWidget.isLiveStream
                    LiveUI(isLiveStream)
                } else {
                    // PeriodUiDark draws the period label on this palette, under the same
                    // non-empty and not-global conditions.
                    if (period.label.isNotEmpty() && !aWidget.isGlobalPeriod) {
                        PeriodUiDark(period.label)
                    }
                }
            }
        }
    }
}

// Draws the light-themed comparison image card item: its image header, the text block and the
// period or live badge.
@Composable
fun ComparisonLightImageCardItemUi(
    aWidget: ZIotImageComparisonCardWidget,
    LightColor: String,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }){
    // Kept as its holder; the badge reads period.value.
    val period =     aWidget.period
    // The column is painted with the light palette colour in 5 dp rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                getpickerTheme(LightColor), RoundedCornerShape(5.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.3f),RoundedCornerShape(5.dp))
            ,
            contentAlignment = Alignment.Center
        ) {

            // Falls back to the instance image when no image id is set
            var imageCode = if(aWidget.imageObject.imageId.isEmpty()){
                aWidget.instanceImageCode
            }else{
                aWidget.imageObject.imageId
            }
            // Both requests build the URL from BASE_URL and imageCode inline; this backdrop is
            // stretched with FillBounds and blurred by 50 dp.
            AsyncImage(

                model = ImageRequest.Builder(LocalContext.current)
                    .data(IOTDelegate.appRoute?.BASE_URL+"files/icon/"+imageCode)
                    .setHeader("Authorization", "Zoho-oauthtoken "+IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {

                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error))
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(IOTDelegate.appRoute?.BASE_URL+"files/icon/"+imageCode)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED) // Cache in memory
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken "+IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(color = Color.Transparent)
                    .graphicsLayer {
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error))
        }
        // The 16 dp start padding aligns the text with the other variants.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Weights 0.7 and 0.5 give the text about 58% of the row.
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(0.7f)
                    .padding(vertical = 0.dp, horizontal = 0.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = 8.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(vertical = 0.dp, horizontal = 0.dp),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Passes true and black for both text colors, fitting the light
                        // background drawn above.
                        ComparisonImageCardWidgetText(aWidget, true,Color.Black, Color.Black, showDrillDownSheet)
                    }
                }
            }
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .wrapContentHeight(Alignment.Top)
                    .weight(0.5f)
                    .padding(end = 12.dp, top = 12.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // Live badge first; otherwise PeriodUiLight shows the label when it is non-empty
                // and the widget does not follow the global period.
                if (aWidget.isLive) {
                    LiveUI(isLive = aWidget.isLiveStream.value)
                } else if(period.value.label.isNotEmpty() && !aWidget.isGlobalPeriod){
                    PeriodUiLight(period.value.label)
                }
            }
        }
    }
}

// Gradient comparison image card item. It shows the widget's image over a blurred
// copy of itself, the live badge or period label, and the comparison text, laid out
// in nested columns, rows and boxes.
@Composable
fun ComparisonGradientImageCardItemUi(
    aWidget: ZIotImageComparisonCardWidget,
    GradientColor: String,
    showDrillDownSheet: ((String, String, String, String, String, Boolean, String, String) -> Unit) = { _, _, _, _, _, _, _, _ -> }
) {

    // The panel height; the 12 dp top padding is taken from it, leaving 138 dp for the images.
    val containerHeight = 150.dp
    val period = aWidget.period
    // The column is filled with a vertical gradient of the colours getGradientTheme returns for
    // the colour string, drawn in a 5 dp rounded shape.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                brush = Brush.verticalGradient(
                    colors = getGradientTheme(GradientColor)
                ),
                shape = RoundedCornerShape(5.dp)
            )
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth()
                .height(containerHeight)
                .padding(
                    start = 12.dp,
                    end = 12.dp,
                    top = 12.dp
                )
                .clip(RoundedCornerShape(5.dp))
                .background(
                    color = Color.White.copy(0.3f),
                    shape = RoundedCornerShape(5.dp)
                )
        ) {
            val imageId = aWidget.imageObject.imageId
            // The icon code falls back to instanceImageCode when imageId is empty.
            val environmentImageUrl =
                IOTDelegate.appRoute?.BASE_URL  + "files/icon/" + imageId.ifEmpty { aWidget.instanceImageCode }
            // This backdrop has no graphics layer; the clip modifier before the blur bounds it.
            AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(environmentImageUrl)
                .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                .setHeader("X-AccessFrom", "Android").build(), contentDescription = "",
                modifier =
                Modifier
                .clip(RoundedCornerShape(5.dp))
                .fillMaxWidth()
                .blur(
                    radius = 50.dp
                ),

                placeholder = painterResource(com.zoho.iot.R.drawable.image_image),
                error = painterResource(com.zoho.iot.R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )
            AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(environmentImageUrl)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .crossfade(100)
                .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                .setHeader("X-AccessFrom", "Android").build(), contentDescription = "",
                modifier =
                Modifier
                .clip(RoundedCornerShape(5.dp))
                .wrapContentWidth()
                .background(Color.Transparent)
                .graphicsLayer {

                },

                placeholder = painterResource(com.zoho.iot.R.drawable.image_image),
                error = painterResource(com.zoho.iot.R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )

        }
        // The 16 dp start padding matches the image panel's inset plus a little extra.
        Row (
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
                .wrapContentHeight(),
        ){
            // Weights 0.7 and 0.3 give the text 70% of the row and the badge 30%.
            Box (
                contentAlignment = Alignment.CenterStart,
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(0.7f)
                    .padding(horizontal = 0.dp, vertical = 0.dp)

            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            top = 8.dp,
                            bottom = 8.dp
                        )
                ) {
                    Column(
                        verticalArrangement = Arrangement.Bottom,
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 0.dp)
                    ) {
                        // White text and units with isTextBlack false, so the arrow and percentage
                        // are white as well.
                        ComparisonImageCardWidgetText(
                            aWidget = aWidget,
                            isTextBlack = false,
                            textColor = Color.White,
                            unitColor = Color.White,
                            showDrillDownSheet = showDrillDownSheet
                        )
                    }
                }
            }
            Box (contentAlignment = Alignment.TopEnd,
                modifier = Modifier
                    .wrapContentWidth(Alignment.End)
                    .wrapContentHeight(Alignment.Top)
                    .weight(0.3f)
                    .padding(top = 12.dp, end = 12.dp)
            ){
                if (aWidget.isLive) {
                    LiveUI(aWidget.isLiveStream.value)
                } else {

                    // The label check and the global-period check are nested here but give the
                    // same result as the combined condition in the other variants.
                    if (period.value.label.isNotEmpty()) {
                        if (!aWidget.isGlobalPeriod) {

                            PeriodUiDark(period = period.value.label)
                        }
                    }
                }
            }
        }
    }
}

// Image card with metric: a blurred background copy of the image under the
// fitted image, the widget name with a live or period badge, and the list of
// metric values.
@Composable
fun ImageCardWithMetricDefault(aWidget: ZIotImageWithMetricCardWidget, cardColor: String) {
    // period and cardValue are kept as holders; their .value is read at the badge and in the
    // measure loop.
    val period = aWidget.period
    val cardValue = aWidget.cardValue

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 150 dp includes the 12 dp top padding, leaving 138 dp for the blurred and fitted
        // images.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 0.dp
                )
                .clip(RoundedCornerShape(5.dp))
                .background(
                    Color.White.copy(alpha = 0.3f),
                    RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            val imageId = aWidget.imageObject.imageId

            // Falls back to the instance image when the widget has no image of its own
            val REQUEST_URL =
                "${IOTDelegate.appRoute?.BASE_URL}files/icon/${imageId.ifEmpty { aWidget.instanceImageCode }}"
            // The context is captured once for the backdrop request; the foreground request reads
            // LocalContext.current again and gets the same context.
            val resources = LocalContext.current
            AsyncImage(
                model = ImageRequest.Builder(resources)
                    .data(REQUEST_URL)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken " + IOTDelegate.tokenValue
                    )
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )

            // Foreground request with memory caching and a 100 ms crossfade, fitted over the
            // blurred backdrop.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(REQUEST_URL)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)// Enable in-memory caching
                    .crossfade(100)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken " + IOTDelegate.tokenValue
                    )
                    .setHeader("X-AccessFrom", "Android")
                    .build(),

                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(color = Color.Transparent)
                    .graphicsLayer {  },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit,

                )
        }
        // The name takes weight 0.7 and a badge box 0.3 when one is drawn; when neither badge
        // appears, the name is the only weighted child and takes the whole row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = aWidget.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .weight(0.7f),
                style = MaterialTheme.typography.displayLarge.copy(
                    color = MaterialTheme.colorScheme.onSurface
                )
            )
            // Live wins over the period; a global-period widget shows no badge even when its
            // period has a label.
            if (aWidget.isLive) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .wrapContentHeight(Alignment.Top)
                        .weight(0.3f)
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 12.dp,
                            bottom = 0.dp
                        ),
                    contentAlignment = Alignment.TopEnd
                ) {
                    LiveUI(aWidget.isLiveStream.value)
                }
            } else if (period.value.label.isNotEmpty()) {
                if (!aWidget.isGlobalPeriod)
                    Box(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.End)
                            .wrapContentHeight(Alignment.Top)
                            .weight(0.3f)
                            .padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = 12.dp,
                                bottom = 0.dp
                            ),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        PeriodUi(period = period.value.label)
                    }
            }
        }
        Spacer(
            modifier = Modifier
                .height(6.dp)
        )
        // 14 dp start padding plus each item row's own layout place the measure rows under the
        // title.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 14.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 0.dp
                )
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier.wrapContentWidth(Alignment.Start), contentAlignment = Alignment.CenterStart) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 8.dp
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 0.dp),

                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // One value row per measure, in list order, all reading the same card
                        // value; an empty measureData list draws nothing below the title. The rows
                        // keep their default theme colours here.
                        aWidget.measureData.forEach { data ->
                            ImageCardWithMetricValueItemUi(
                                measureData = data,
                                cardValue = cardValue.value,
                                isLive = aWidget.isLive
                            )
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
    }

}

/**
 * Header variant of the image card with metric: the same image, title, badge and measure rows as
 * the default body, plus a 6 dp accent bar on the left edge sized to the card's measured height.
 * cardColor selects only the bar colour, with "default" mapping to md_theme_light_primary.
 */
@Composable
fun ImageCardWithMetricHeader(aWidget: ZIotImageWithMetricCardWidget, cardColor:String) {
    val density = LocalDensity.current
    val period = aWidget.period
    val cardValue = aWidget.cardValue
    // Pixel height from the latest layout pass.
    var heightPx by remember { mutableStateOf(0f) }
    // Measured height in dp; 0 dp until the first layout, so the bar appears on the frame after
    // the card is measured.
    var heightDp by remember{ mutableStateOf(0.dp) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                // Both values come from the same size: 540 px at density 2.0 stores 540f and 270
                // dp.
                heightPx = it.size.height.toFloat()
                heightDp = with(density) { it.size.height.toDp() }
            }
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(
                        start = 12.dp,
                        top = 12.dp,
                        end = 12.dp
                    )
                    .clip(RoundedCornerShape(5.dp))
                    .background(
                        color = Color.White.copy(alpha = 0.3f),
                        shape = RoundedCornerShape(5.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                val baseURL = IOTDelegate.appRoute?.BASE_URL
                // imageId is used when non-empty; the safe call and takeIf also cover a null
                // imageId, falling back to instanceImageCode.
                val resolvedImageCode =
                    aWidget.imageObject.imageId?.takeIf { it.isNotEmpty() }
                        ?: aWidget.instanceImageCode
                val url = baseURL + "files/icon/" + resolvedImageCode.toString()
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(url)
                        .setHeader(
                            "Authorization",
                            "Zoho-oauthtoken " + IOTDelegate.tokenValue
                        )
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer {
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )
                // Foreground request with memory caching and a 100 ms crossfade, fitted over the
                // blurred backdrop.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(url)
                        .crossfade(true) // Enables smooth loading effect
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100) // Set crossfade duration in milliseconds
                        .setHeader(
                            "Authorization",
                            "Zoho-oauthtoken " + IOTDelegate.tokenValue
                        )
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color.Transparent)
                        .graphicsLayer { },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )

            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 16.dp, top = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The title uses titleMedium on one line without soft wrap, ending in an ellipsis
                // when it overflows its 0.7 weight share.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal= 0.dp, vertical= 0.dp)
                        .weight(0.7f),
                    text = aWidget.name,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )

                // Live badge first; otherwise the period label when it is non-empty and the widget
                // does not follow the global period. The badge box takes weight 0.3 beside the
                // title.
                if (aWidget.isLive) {
                    Box(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.End)
                            .wrapContentHeight(Alignment.Top)
                            .weight(0.3f)
                            .padding(top = 0.dp, end = 12.dp),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        LiveUI(aWidget.isLiveStream.value)
                    }
                } else {
                    if (period.value.label.isNotEmpty()) {
                        if (!aWidget.isGlobalPeriod){
                            Box(
                                modifier = Modifier
                                    .wrapContentWidth(Alignment.End)
                                    .wrapContentHeight(Alignment.Top)
                                    .weight(0.3f)
                                    .padding(top = 0.dp, end = 12.dp),
                                contentAlignment = Alignment.TopEnd
                            ) {
                                PeriodUi(period.value.label)
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(6.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp)
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Box(modifier = Modifier.wrapContentWidth(Alignment.Start),contentAlignment = Alignment.CenterStart) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                top = 0.dp,
                                bottom = 8.dp
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = 0.dp
                                ),
                            verticalArrangement = Arrangement.Bottom,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // One measure row per entry with default theme colours.
                            aWidget.measureData.forEach { zIotCardMeasureData ->
                                    ImageCardWithMetricValueItemUi(
                                        zIotCardMeasureData, cardValue.value, aWidget.isLive
                                    )
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(6.dp))
        }

        // Accent bar along the start edge, as tall as the whole card
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(heightDp)
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 12.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 12.dp
                    )
                )
                .background(
                    if (cardColor == "default") md_theme_light_primary else getpickerTheme(
                        cardColor
                    )
                )
        )
    }
}

/**
 * Light-palette variant of the image card with metric: the column and the title row are both
 * painted with getpickerTheme(cardColor) in 5 dp rounded shapes, the title is dark grey, and each
 * measure row uses a 5% black tint with black text. The badge box takes weight 0.5 against the
 * title's 0.7, so when a badge is shown the title gets about 58% of the row.
 */
@Composable
fun ImageCardWithMetricLight(aWidget: ZIotImageWithMetricCardWidget, cardColor: String) {
    val period = aWidget.period
    val cardValue = aWidget.cardValue
    // A single context read shared by both image requests.
    val localContext = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                getpickerTheme(cardColor),
                RoundedCornerShape(5.dp)
            ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 0.dp)
                .clip(
                    RoundedCornerShape(5.dp)
                )
                .background(
                    color = Color.White.copy(alpha = 0.30f),
                    RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The icon code falls back to instanceImageCode when imageId is empty.
            val imageUrl =
                (IOTDelegate.appRoute?.BASE_URL + "files/icon/" + (aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }))
            // Blurred copy of the image fills the card behind the fitted image
            AsyncImage(
                model = ImageRequest.Builder(localContext)
                    .data(imageUrl)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken ${IOTDelegate.tokenValue}"
                    )
                    .setHeader(
                        "X-AccessFrom",
                        "Android"
                    )
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(5.dp)
                    )
                    .fillMaxWidth()
                    .blur(
                        radius = 50.dp
                    )
                    .graphicsLayer {
                        shape = RoundedCornerShape(5.dp)
                        this.clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )
            // Foreground request with memory caching and a 100 ms crossfade, fitted over the
            // blurred backdrop.
            AsyncImage(
                model = ImageRequest.Builder(localContext).data(imageUrl).crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader(
                        "Authorization",
                        "Zoho-oauthtoken ${IOTDelegate.tokenValue}"
                    )
                    .setHeader(
                        "X-AccessFrom",
                        "Android"
                    )
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(5.dp)
                    )
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer {
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )
        }
        // This row repaints the palette colour over the column's own background, starting after
        // its 16 dp start padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 6.dp)
                .background(
                    getpickerTheme(cardColor),
                    RoundedCornerShape(5.dp)
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = aWidget.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .weight(0.7f),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(color = Color.DarkGray)
            )
            // Live badge first; otherwise PeriodUiLight when the label is non-empty and the widget
            // does not follow the global period.
            if (aWidget.isLive) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .wrapContentHeight(Alignment.Top)
                        .weight(0.5f)
                        .padding(top = 3.dp, end = 12.dp),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    LiveUI(aWidget.isLiveStream.value)
                }
            } else {
                if (period.value.label.isNotEmpty()) {
                    if (aWidget.isGlobalPeriod.not()) {
                        Box(
                            modifier = Modifier
                                .wrapContentWidth(Alignment.End)
                                .wrapContentHeight(Alignment.Top)
                                .weight(0.5f)
                                .padding(top = 3.dp, end = 12.dp),
                            contentAlignment = Alignment.TopEnd,
                        ) {
                            PeriodUiLight(period.value.label)
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // This box is the only weighted child of its row, so it takes all remaining width; the
            // 1.5 value itself does not change the split.
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(1.5f)
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 0.dp),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        aWidget.measureData.forEach {
                            // Passes 5% black as the row background and black as the text colour,
                            // positionally matching backgroundColor and textColor.
                            ImageCardWithMetricValueItemUi(
                                it,
                                cardValue.value,
                                aWidget.isLive,
                                Color.Black.copy(alpha = 0.05f),
                                Color.Black
                            )
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
    }
}

// Image card with a metric gradient: a blurred and a sharp image, the title row with the
// live or period label, and the list of metric values.
@Composable
fun ImageCardWithMetricGradient(aWidget: ZIotImageWithMetricCardWidget, cardColor: String) {
    // Delegated reads, so period and cardValue below are plain values and need no .value.
    val period by aWidget.period
    val cardValue by aWidget.cardValue

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                Brush.verticalGradient(
                    colors =
                        getGradientTheme(cardColor)
                ),
                shape = RoundedCornerShape(5.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The icon code falls back to instanceImageCode when imageId is empty.
            val imagePath = IOTDelegate.appRoute?.BASE_URL + "files/icon/" + (aWidget.imageObject.imageId.ifEmpty {
                aWidget.instanceImageCode
            })
            AsyncImage(
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        clip = true
                        shape = RoundedCornerShape(5.dp)
                    },
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imagePath)
                    .setHeader("Authorization", ("Zoho-oauthtoken " + IOTDelegate.tokenValue))
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )

            // Foreground request with memory caching and a 100 ms crossfade, fitted over the
            // blurred backdrop.
            AsyncImage(
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer {

                    },
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imagePath)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", ("Zoho-oauthtoken " + IOTDelegate.tokenValue))
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // White one-line title with an ellipsis on the gradient background.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .weight(0.7f),
                text = aWidget.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(color = Color.White)
            )
            // Live badge first, with isLiveStream read through delegation inside this branch only;
            // otherwise PeriodUiDark when the label is non-empty and the widget does not follow
            // the global period.
            if (aWidget.isLive) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .wrapContentHeight(Alignment.Top)
                        .weight(0.5f)
                        .padding(start = 0.dp, top = 3.dp, end = 12.dp, bottom = 0.dp),
                    contentAlignment = Alignment.TopEnd
                ) {
                    val isLiveStream by aWidget.isLiveStream
                    LiveUI(isLiveStream)
                }
            } else {
                if (period.label.isNotEmpty() && !aWidget.isGlobalPeriod) {
                    Box(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.End)
                            .wrapContentHeight(Alignment.Top)
                            .weight(0.5f)
                            .padding(start = 0.dp, top = 3.dp, end = 12.dp, bottom = 0.dp),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        PeriodUiDark(period.label)
                    }

                }
            }

        }


        Spacer(Modifier.height(6.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The only weighted child in its row, so it takes the full remaining width.
            Box(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .weight(0.7f)
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 0.dp, vertical = 0.dp),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Passes the unwrapped card value, a 10% black row tint and white text.
                        aWidget.measureData.forEach { data ->
                            ImageCardWithMetricValueItemUi(
                                data,
                                cardValue,
                                aWidget.isLive,
                                Color.Black.copy(alpha = 0.1f), Color.White
                            )
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(6.dp))
    }
}

// Default simple image card: a blurred copy of the image as background, the image itself
// on top, then an optional title and description.
@Composable
fun ImageSimpleCardDefault(
    aWidget: ZIotSimpleImageCardWidget,
    cardColor: String
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // This variant's image panel is 250 dp tall, 100 dp more than the other cards; after the
        // 12 dp top padding 238 dp remain for the images.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
                .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 0.dp)
                .clip(shape = RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {

            // The icon code falls back to instanceImageCode when imageId is empty.
            val url = IOTDelegate.appRoute?.BASE_URL + "files/icon/" + aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }
            // The backdrop blur here is 70 dp rather than the 50 dp used elsewhere.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier.clip(shape = RoundedCornerShape(5.dp))
                    .fillMaxWidth().blur(70.dp).graphicsLayer {
                        shape = RoundedCornerShape(5.dp)
                        clip = true
                    },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )

            //Image
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)  // Enable memory cache
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier.clip(shape = RoundedCornerShape(5.dp))
                    .wrapContentWidth().background(Color.Transparent).graphicsLayer {  },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )
        }


        // isTitleHide suppresses only the title; the 8 dp spacer below is drawn either way.
        if (!aWidget.isTitleHide) {
            Text(
                text = aWidget.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The description appears only when non-empty, capped at three lines with an ellipsis and
        // a 16 sp line height.
        if (aWidget.description.isNotEmpty()) {
            Text(
                text = aWidget.description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.labelSmall.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Start,
                    lineHeight = 16.sp
                )
            )
        }
    }
}

/**
 * Turns the widget's period into a time filter string. Relative intervals subtract their length in
 * milliseconds from the current time and produce gt(gte_<start>_<now>); a Precise interval yields
 * betn_<startTime>_<endTime> from its stored bounds without using the clock. Example: LastHours
 * with hour = 2 at now = 10,000,000,000 gives start 10,000,000,000 − 7,200,000 = 9,992,800,000 and
 * the string gt(gte_9992800000_10000000000).
 */
fun calculateEpochTimeStamp(timePeriod: PeriodObject) : String{
    val currentTimePeriod = timePeriod.periodInterval
    // The clock is read once, so start and end of a relative range come from the same instant.
    val currentTimeMillis = System.currentTimeMillis()
    when(currentTimePeriod){
        is PeriodObject.PeriodInterval.LastHours -> {
           val interval = currentTimePeriod.hour
            // Multiplying by a Long literal does the arithmetic in Long; one hour is 3,600,000 ms.
            val startTime =  currentTimeMillis - (interval * 3600000L)
            return "gt(gte_${startTime}_${currentTimeMillis })"
        }
        is PeriodObject.PeriodInterval.LastMinutes -> {
            val interval = currentTimePeriod.minute
            // 60,000 ms per minute, so LastMinutes with 15 subtracts 900,000 ms.
            val startTime =  currentTimeMillis - (interval * 60000L)
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }
        is PeriodObject.PeriodInterval.LastDays -> {
            val interval = currentTimePeriod.day
            // A day is 86,400,000 ms, so LastDays with 7 subtracts 604,800,000 ms.
            val startTime =  currentTimeMillis - (interval * 24L * 60L * 60L * 1000L)
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }
        is PeriodObject.PeriodInterval.LastSeconds -> {
            val interval = currentTimePeriod.second
            // LastSeconds with 30 subtracts 30,000 ms.
            val startTime = currentTimeMillis - (interval * 1000L)
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }

        is PeriodObject.PeriodInterval.LastMonths -> {
            val interval = currentTimePeriod.month
            // A month counts as 30 days, 2,592,000,000 ms, so LastMonths with 3 subtracts
            // 7,776,000,000 ms whatever the calendar month lengths.
            val startTime =  currentTimeMillis - (interval * 30L * 24L * 60L * 60L * 1000L) // Approximate month
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }
        is PeriodObject.PeriodInterval.LastMonth -> {
            // LastMonth carries no count and always covers one 30-day span.
            val interval = 1
            val startTime =  currentTimeMillis - (interval * 30L * 24L * 60L * 60L * 1000L)
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }


        is PeriodObject.PeriodInterval.LastYears -> {
            val interval = currentTimePeriod.year
            // A year counts as 365 days, 31,536,000,000 ms, so LastYears with 2 subtracts
            // 63,072,000,000 ms.
            val startTime =  currentTimeMillis - (interval * 365L * 24L * 60L * 60L * 1000L) // Approximate year
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }
        is PeriodObject.PeriodInterval.LastYear -> {
            // LastYear always covers one 365-day span.
            val interval = 1
            val startTime =  currentTimeMillis - (interval * 365L * 24L * 60L * 60L * 1000L) // Approximate year
            return "gt(gte_${startTime}_${currentTimeMillis})"
        }

        is PeriodObject.PeriodInterval.Precise -> {
            // Precise bounds are inserted as stored, with the betn_ prefix and no gt wrapper.
            return "betn_${currentTimePeriod.startTime}_${currentTimePeriod.endTime}"
        }

    }

}

/**
 * The same interval arithmetic as calculateEpochTimeStamp, but returns the raw (start, end) pair
 * in epoch milliseconds instead of a filter string. Relative periods end at the current time:
 * LastDays with 1 gives (now − 86,400,000, now). Precise returns its own startTime and endTime.
 */
fun calculateUpdatedEpochTimeStamp(timePeriod: PeriodObject) : Pair<Long, Long>{
    val currentTimePeriod = timePeriod.periodInterval
    // One clock read shared by both ends of a relative range.
    val currentTimeMillis = System.currentTimeMillis()
    when(currentTimePeriod){
        is PeriodObject.PeriodInterval.LastHours -> {
            val interval = currentTimePeriod.hour
            val startTime =  currentTimeMillis - (interval * 3600000L)
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastMinutes -> {
            val interval = currentTimePeriod.minute
            val startTime =  currentTimeMillis - (interval * 60000L)
            return Pair(startTime, currentTimeMillis)        }
        is PeriodObject.PeriodInterval.LastDays -> {
            val interval = currentTimePeriod.day
            val startTime =  currentTimeMillis - (interval * 24L * 60L * 60L * 1000L)
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastSeconds -> {
            val interval = currentTimePeriod.second
            val startTime = currentTimeMillis - (interval * 1000L)
            return Pair(startTime, currentTimeMillis)
        }

        is PeriodObject.PeriodInterval.LastMonths -> {
            val interval = currentTimePeriod.month
            // 30-day months, as in the string version.
            val startTime =  currentTimeMillis - (interval * 30L * 24L * 60L * 60L * 1000L) // Approximate month
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastYears -> {
            val interval = currentTimePeriod.year
            // 365-day years, as in the string version.
            val startTime =  currentTimeMillis - (interval * 365L * 24L * 60L * 60L * 1000L) // Approximate year
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastYear -> {
            val interval = 1
            val startTime =  currentTimeMillis - (interval * 365L * 24L * 60L * 60L * 1000L) // Approximate year
            return Pair(startTime, currentTimeMillis)
        }
        is PeriodObject.PeriodInterval.LastMonth ->{
            val interval = 1
            val startTime =  currentTimeMillis - (interval * 30L * 24L * 60L * 60L * 1000L) // Approximate month
            return Pair(startTime, currentTimeMillis)
        }

        is PeriodObject.PeriodInterval.Precise -> {
            // Precise returns its stored bounds, so the pair can lie entirely in the past.
            return Pair(currentTimePeriod.startTime, currentTimePeriod.endTime)
        }

    }

}

@Preview
@Composable
fun BarEntryPreview() {
}

// Header of the image card: the card's image (a blurred copy behind the fitted one),
// its name and description, and a colored strip along its start edge.
@Composable
fun ImageSimpleCardHeader(
    aWidget: ZIotSimpleImageCardWidget,
    cardColor: String

) {


    val density = LocalDensity.current
    // Pixel height of the whole header from the latest layout.
    val columnheightpx = remember { mutableStateOf(0f) }
    // Dp height that sizes the side strip; 0 dp until the first layout pass reports a size.
    val columnheight = remember { mutableStateOf(0.dp) }




    Box(modifier = Modifier
        .fillMaxWidth()
        .onGloballyPositioned { layoutCoordinates ->
            // Track the header height so the side strip can match it
            val heightPx = layoutCoordinates.size.height
            // Both holders take the same measurement: 450 px at density 3.0 stores 450f and 150
            // dp.
            columnheightpx.value = heightPx.toFloat()
            with(density) { columnheight.value = heightPx.toDp()  }
        }
        .wrapContentHeight(), contentAlignment = Alignment.TopStart) {

        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp)
                    .clip(
                        RoundedCornerShape(5.dp)
                    )
                    .background(
                        Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp)
                    ), contentAlignment = Alignment.Center
            ) {


                // The icon code falls back to instanceImageCode when imageId is empty.
                val check = aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }
                val url =
                    IOTDelegate.appRoute?.BASE_URL + "files/icon/" + check

                AsyncImage(
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(5.dp)
                        ).fillMaxWidth().blur(50.dp).graphicsLayer {
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        },
                    model = ImageRequest.Builder(LocalContext.current).data(url)
                        .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom", "Android").build(),
                    contentDescription = "", error = painterResource(id = R.drawable.dp_error),
                    placeholder = painterResource(id = R.drawable.image_image),
                    contentScale = ContentScale.FillBounds
                )
                // Foreground request with memory caching and a 100 ms crossfade, fitted over the
                // blurred backdrop.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(url)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)  // Add cross-fade effect
                        .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(5.dp)
                        ).wrapContentWidth().background(Color.Transparent).graphicsLayer {

                        },

                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }
            // The title has no line cap here, so long names wrap onto more lines and the measured
            // strip grows with them.
            Text(
                text = aWidget.name, modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp, bottom = 0.dp),

                style = MaterialTheme.typography.displayLarge.copy(
                    color = (MaterialTheme.colorScheme.onSurface),
                ),
            )

            Spacer(modifier = Modifier.height(8.dp))
            // The description appears only when non-empty, capped at three lines with an ellipsis.
            if (aWidget.description.isNotEmpty()) {
                Text(
                    text = aWidget.description,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Start,
                        lineHeight = 16.sp,
                    ),
                    maxLines = 3, overflow = TextOverflow.Ellipsis
                )
            }

        }

        // align(TopStart) pins the 6 dp strip to the box's top-left corner, and it is drawn after
        // the column, over it. "default" selects the theme's primary colour; any other string goes
        // through getpickerTheme.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(columnheight.value)
                .align(Alignment.TopStart)
                .clip(
                    RoundedCornerShape(
                        topStart = 12.dp,
                        bottomStart = 12.dp,
                    )
                )
                .background(
                    (if (cardColor == "default") {
                        MaterialTheme.colorScheme.primary
                    } else {
                        getpickerTheme(cardColor)
                    })
                )

        )

    }


}


/**
 * This file holds part of the widget image card UI. It gathers the size-tracking
 * helpers for the image header and the dark image card composable, which draws a
 * blurred background image, a sharp foreground image and the widget title and description.
 */


@Composable
fun ImageSimpleCardDark(aWidget: ZIotSimpleImageCardWidget, cardColor: String) {

    // The column is painted with the palette colour in 5 dp rounded corners, and all text below is
    // white.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getpickerTheme(cardColor), RoundedCornerShape(5.dp)),
        verticalArrangement = Arrangement.Center
    ) {


        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(
                    Color.White
                        .copy(alpha = 0.3f), RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            val imageId = aWidget.imageObject.imageId

            val appRoute = IOTDelegate.appRoute
            // Chooses instanceImageCode when imageId is empty, otherwise imageId, inside a string
            // template.
            val imageUrl =
                appRoute?.BASE_URL + "files/icon/${if (imageId.isEmpty()) aWidget.instanceImageCode else imageId}"
            // The context is captured once and shared by both requests.
            val context = LocalContext.current

            AsyncImage(
                model = ImageRequest
                    .Builder(context)
                    .data(imageUrl)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(50.dp)
                    .graphicsLayer {
                        this.shape = RoundedCornerShape(5.dp)
                        this.clip = true

                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds,
            )

            // Foreground request with memory caching and a 100 ms crossfade, fitted over the
            // blurred backdrop.
            AsyncImage(
                model = ImageRequest
                    .Builder(context)
                    .data(imageUrl)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build(),

                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer { },


                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit,
            )
        }

        // The title is hidden when isTitleHide is true; the spacer below is not.
        if (aWidget.isTitleHide.not()) {
            Text(
                text = aWidget.name,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp),
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        if (aWidget.description.isNotEmpty()) {
            Text(
                text = aWidget.description,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 3,
                style = MaterialTheme.typography.labelSmall.copy(
                    color = Color.White,
                    textAlign = TextAlign.Start, lineHeight = 16.sp
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
            )
        }
    }
}

// Stores the measured header height, both in pixels and in dp.
private fun onImageSimpleCardHeaderLayout(
    density: Density,
    headerHeight: MutableState<Float>,
    headerHeightDp: MutableState<Dp>,
    coordinates: LayoutCoordinates
) = with(density) {
    headerHeight.value = coordinates.size.height.toFloat()
    headerHeightDp.value = coordinates.size.height.toDp()
}

/**
 * Light image card: a tinted column with a blurred background image, a foreground image, the name
 * and an optional description.
 */
@Composable
fun ImageSimpleCardLight(aWidget: ZIotSimpleImageCardWidget, cardColor: String) {
    // The palette colour is resolved once and used for the column background.
    val cardBg = getpickerTheme(cardColor)
    Column(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(cardBg, RoundedCornerShape(5.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().height(150.dp).padding(start = 12.dp, top = 12.dp, end = 12.dp).clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = .3f), RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {
            val imageCode = aWidget.imageObject.imageId
            // The icon code falls back to instanceImageCode when imageId is empty.
            val iconUrl = "${IOTDelegate.appRoute?.BASE_URL}" + "files/icon/" + imageCode.ifEmpty { aWidget.instanceImageCode }
            AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(iconUrl)
                .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}").setHeader("X-AccessFrom", "Android").build(),
                contentDescription = "",
                modifier = Modifier.clip(RoundedCornerShape(5.dp)).fillMaxWidth().blur(50.dp).graphicsLayer {
                    shape = RoundedCornerShape(5.dp)
                    clip = true
                },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.FillBounds)
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(iconUrl).crossfade(true).memoryCachePolicy(CachePolicy.ENABLED).crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}").setHeader("X-AccessFrom", "Android").build(),
                contentDescription = "",
                modifier = Modifier.clip(RoundedCornerShape(5.dp)).wrapContentWidth().background(Color.Transparent).graphicsLayer {
                },
                placeholder = painterResource(id = R.drawable.image_image),
                error = painterResource(id = R.drawable.dp_error),
                contentScale = ContentScale.Fit)

        }
        // Title and description are black on this palette; the title has no line cap.
        Text(aWidget.name, modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp),
            style = MaterialTheme.typography.displayLarge.copy(Color.Black))
        Spacer(modifier = Modifier.height(8.dp))
        // The conditional yields the description or an empty string, so the check below comes down
        // to whether the description is non-empty.
        val description = if(aWidget.description.isNotEmpty()) aWidget.description else ""
        if(description.isNotEmpty()){
            Text(description, modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = 12.dp), overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 3,style = MaterialTheme.typography.labelSmall.copy(Color.Black, textAlign = TextAlign.Start, lineHeight = 16.sp))
        }
    }
}

// Draws an image card with a gradient background, a blurred backdrop image,
// the widget name and an optional description.
@Composable
fun ImageSimpleCardGradient(aWidget: ZIotSimpleImageCardWidget, cardColor: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                brush = Brush.verticalGradient(
                    colors = getGradientTheme(cardColor)
                ),
                shape = RoundedCornerShape(5.dp)
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp)

                .clip(RoundedCornerShape(5.dp))
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(5.dp)
                ),
            contentAlignment = Alignment.Center
        ) {

            // imageId here already holds the resolved code, with instanceImageCode used when the
            // widget's imageId is empty.
            val imageId =
                aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }

            val accessFrom = "Android"
            val endPoint = "files/icon/"
            val baseUrl = IOTDelegate.appRoute?.BASE_URL
            val fullUrl = baseUrl + endPoint + imageId
            // The backdrop request sets only the URL and headers; the memory cache policy and
            // crossfade are set only on the foreground request.
            val backdropRequest = ImageRequest.Builder(LocalContext.current)
                .data(fullUrl)
                .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                .setHeader("X-AccessFrom", accessFrom)
                .build()

            AsyncImage(
                model = backdropRequest,
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(
                        radius = 50.dp
                    )
                    .graphicsLayer {
                        this.shape = RoundedCornerShape(5.dp)
                        this.clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )

            // Foreground request with memory caching and a 100 ms crossfade, fitted over the
            // blurred backdrop.
            val request =
                ImageRequest.Builder(LocalContext.current)
                    .data(fullUrl)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom",accessFrom )
                    .build()

            AsyncImage(
                model = request,
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent)
                    .graphicsLayer { },
                contentScale = ContentScale.Fit,
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error)
            )

        }


        // White one-line title with an ellipsis over the gradient.
        Text(
            text = aWidget.name,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 12.dp),
            style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        Spacer(modifier = Modifier.height(8.dp))

        if(aWidget.description.isNotEmpty()) {
            Text(
                text = aWidget.description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                style = MaterialTheme.typography.labelSmall.copy(
                    color = Color.White,
                    textAlign = TextAlign.Start,
                    lineHeight = 16.sp
                ),
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}

/*
 * Draws the image-with-text card that has no icon, choosing the body by the card colour.
 */
@Composable
fun ImageTextCardWidgetWithoutIconUi(widget: ZIotImageWithStringMetricCardWidget) {
    // Delegated colour read, so each branch casts explicitly to reach customCardColor.
    val color by widget.color
    // The card's click handler is an empty lambda, so taps on this card do nothing.
    CommonCard(onClick = {}) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            when (color) {
                is ZIotCardColor.ZIotDefaultCardColor -> {
                    ImageTextCardWithoutIconDefault(widget)
                }

                is ZIotCardColor.zIotCustomCardColor -> {
                    when ((color as ZIotCardColor.zIotCustomCardColor).customCardColor) {
                        is ZIotCustomCardColor.ZIotCardContainerColor -> {
                            when ((color as ZIotCardColor.zIotCustomCardColor).customCardColor.color) {
                                is ZIotColorTheme.ZIotDarkCardColorPalette -> {
                                    ImageTextDarkCardDefault(widget, (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color)
                                }
                                is ZIotColorTheme.ZIotGradientCardColorPalette -> {
                                    ImageTextGradientCardDefault(widget, (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color)
                                }

                                is ZIotColorTheme.ZIotLightCardColorPalette -> {
                                    ImageTextLightCardDefault(widget, (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color)
                                }
                            }
                        }

                        is ZIotCustomCardColor.ZIotCardHeaderColor -> {
                            // Header colours use ImageTextHeaderCardDefault, the Row-based strip
                            // layout; icon colours draw no body.
                            ImageTextHeaderCardDefault(widget, (color as ZIotCardColor.zIotCustomCardColor).customCardColor.color.color)
                        }

                        is ZIotCustomCardColor.ZIotCardIconColor -> {

                        }
                    }
                }
            }
        }
    }
}

/**
 * Default image and text card layout: draws the widget image over a blurred
 * copy of itself, followed by the widget name and its current value.
 */
@Composable
fun ImageTextCardWithoutIconDefault(aWidget: ZIotImageWithStringMetricCardWidget) {
    // Delegated card value; the Success branch casts explicitly because a delegated local cannot
    // be smart-cast.
    val cardValue by aWidget.cardValue

    /**
     * Holds the Image and the  text  values.
     */
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(), contentAlignment = Alignment.CenterStart
    ) {

        /**
         * Column is used to hold the Image card and the text value
         */
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            /**
             * Holds the blurred background image and the image on top of it
             */
            Box(modifier = Modifier
                .fillMaxWidth().height(150.dp)
                .padding(12.dp, 12.dp, 12.dp, 0.dp)
                .clip(RoundedCornerShape(5.dp)).background(
                    Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(5.dp)
                ),
                contentAlignment = Alignment.Center) {

                // Resolved icon code: imageId, or instanceImageCode when imageId is empty.
                val url = aWidget.imageObject.imageId.ifEmpty {
                    aWidget.instanceImageCode
                }


                val imageUrl =
                    "${IOTDelegate.appRoute?.BASE_URL}files/icon/${url}"

                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer { shape = RoundedCornerShape(5.dp); clip = true },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )

                // Foreground request with memory caching and a 100 ms crossfade, fitted over the
                // blurred backdrop.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)
                        .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                        .setHeader("X-AccessFrom", "Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(
                            Color.Transparent
                        )
                        .graphicsLayer {

                        },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )


            }

            /**
             * Text Value
             */
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(4.dp, 8.dp, 0.dp, 4.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = aWidget.name,
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp, 0.dp, 0.dp, 4.dp)
                )

                // Idle and Error draw nothing under the name, Loading a loading box indented 12
                // dp, and Success hands the data, the widget's uiType and the first measure's
                // measureDataId to GetTextValueComposeUiType. The first measure must exist, and it
                // is cast to ZIotCardMeasureData before measureDataId is read.
                when (cardValue) {
                    ZIotTextCardValueState.Idle -> {

                    }


                    ZIotTextCardValueState.Loading -> {

                        /**
                         * If card value is in loading state
                         */
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(12.dp, 0.dp, 0.dp, 0.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }

                    }

                    is ZIotTextCardValueState.Success -> {

                        /**
                         * Creates the UI for card Value
                         */
                        GetTextValueComposeUiType(
                            responseObject = (cardValue as ZIotTextCardValueState.Success).data,
                            uiType = aWidget.uiType,
                            measureId = (aWidget.measureData[0] as ZIotCardMeasureData).measureDataId
                        )

                    }

                    is ZIotTextCardValueState.Error -> {

                    }

                }

            }

            Spacer(Modifier.height(8.dp))

        }

    }

}

// Dark-theme image card: a blurred copy of the image behind the fitted image,
// followed by the widget name and the current value state.
@Composable
internal fun ImageTextDarkCardDefault(aWidget: ZIotImageWithStringMetricCardWidget,color:String ) {
    // The holder is kept here and read once in the when below through cardValue.value.
    var cardValue = aWidget.cardValue


    // Shared base modifier with full width and wrapped height, extended with the palette
    // background for the outer box.
    val modifier: Modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
    Box(
        modifier = modifier.background(
            getpickerTheme(color),
            RoundedCornerShape(5.dp)
        ),
        contentAlignment = Alignment.CenterStart
    )
    {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(
                        start = 12.dp,
                        end = 12.dp,
                        top = 12.dp,
                        bottom = 0.dp,
                    )
                    .clip(RoundedCornerShape(5.dp))
                    .background(
                        Color.White.copy(alpha = 0.3f),
                        RoundedCornerShape(5.dp)
                    ) // Apply rounded corners
            ) {
                val imgURL =
                    "${IOTDelegate.appRoute?.BASE_URL}files/icon/${aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }}"

                val context = LocalContext.current
                // The backdrop request is built once into a value; the foreground request below
                // uses its own builder with crossfade and the memory cache.
                val imageRequest = ImageRequest.Builder(context)
                    .data(imgURL)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build()


                AsyncImage(
                    model = imageRequest,
                    contentDescription = "",
                    modifier =
                    Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .fillMaxWidth()

                        .blur(50.dp)
                        .graphicsLayer {
                            this.shape = RoundedCornerShape(5.dp)
                            this.clip = true
                        },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )

                // LocalContext.current read a second time; it returns the same context as the
                // first read.
                val context1 = LocalContext.current
                val foregroundImageRequest = ImageRequest.Builder(context1)
                    .data(imgURL)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build()

                AsyncImage(
                    model = foregroundImageRequest,
                    contentDescription = "",
                    modifier =
                    Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color(0x00000000))
                        .graphicsLayer {
                        },
                    placeholder = painterResource(id = R.drawable.image_image),
                    error = painterResource(id = R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 4.dp, end = 0.dp, top = 8.dp, bottom = 6.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = aWidget.name, modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 4.dp),
                    style = MaterialTheme.typography.displayLarge.copy(color = Color.White)
                )


                // Binding the value to state lets the Success branch read state.data through a
                // smart cast. Idle and Error draw nothing.
                when (val state = cardValue.value) {
                    ZIotTextCardValueState.Idle -> {}

                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier.wrapContentSize()
                                .padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Box(
                                modifier = Modifier.wrapContentSize().padding(start = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                CardLoadingBoxUi()
                            }

                        }
                    }

                    is ZIotTextCardValueState.Error -> {

                    }

                    is ZIotTextCardValueState.Success -> {

                        // Positional arguments pass false for isTextBlack and white as the text
                        // colour; the measure id comes from the first measure, which must exist.
                        GetTextValueComposeUiType(
                            state.data,
                            aWidget.uiType,
                            aWidget.measureData[0].measureDataId,
                            false,
                            Color.White
                        )
                    }
                }


            }
            Spacer(modifier = Modifier.height(8.dp))

        }


    }
}

/**
 * Light-palette image and text card: a palette background in 5 dp rounded corners, the blurred and
 * fitted image, the name in black, then the value state. Success passes isTextBlack true and black
 * to GetTextValueComposeUiType, Loading shows an indented loading box, and Idle and Error draw
 * nothing below the name.
 */
@Composable
fun ImageTextLightCardDefault(
    aWidget: ZIotImageWithStringMetricCardWidget,
    color: String
) {
    val cardValue = aWidget.cardValue
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getpickerTheme(color), RoundedCornerShape(5.dp))
        ,
        contentAlignment = Alignment.CenterStart
    ){
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(5.dp))
                ,
                contentAlignment = Alignment.Center
            ){
                // The icon code falls back to instanceImageCode when imageId is empty.
                val imageUrl = IOTDelegate.appRoute?.BASE_URL + "files/icon/"+(aWidget.imageObject.imageId.ifEmpty {
                    aWidget.instanceImageCode
                })

                // Blurred, stretched copy of the image as the backdrop
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                        .setHeader("X-AccessFrom","Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer {
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )
                // Foreground request with memory caching and a 100 ms crossfade, fitted over the
                // blurred backdrop.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)
                        .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                        .setHeader("X-AccessFrom","Android")
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color.Transparent)
                        .graphicsLayer {  }
                    ,
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 4.dp, top = 8.dp, end = 0.dp, bottom = 4.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    aWidget.name, modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 4.dp),
                    style = MaterialTheme.typography.displayLarge.copy(color = Color.Black)
                )
                // Binding to state gives the smart cast used for state.data.
                when (val state = cardValue.value) {
                    is ZIotTextCardValueState.Error -> {

                    }

                    ZIotTextCardValueState.Idle -> {}
                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 12.dp, end = 0.dp),
                            contentAlignment = Alignment.Center
                        ) { CardLoadingBoxUi() }
                    }

                    is ZIotTextCardValueState.Success -> {
                        // measureData[0] must exist for a Success value to render.
                        GetTextValueComposeUiType(
                            responseObject = state.data,
                            uiType = aWidget.uiType,
                            measureId = aWidget.measureData[0].measureDataId,
                            isTextBlack = true,
                            textColor = Color.Black,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp))
        }

    }


}

/**
 * Gradient variant of the image and text card: the outer box is filled with a vertical gradient
 * from getGradientTheme(color), the name is white, and a Success value is drawn with isTextBlack
 * false and white text. Loading shows the loading box; Idle and Error fall into the empty else
 * branch.
 */
@Composable
fun ImageTextGradientCardDefault(
    aWidget: ZIotImageWithStringMetricCardWidget,
    color: String,
){
    val uiState = aWidget.cardValue

    // The modifier is built once, with the gradient drawn in a 5 dp rounded shape, and then
    // applied to the outer box.
    val modifier = Modifier.fillMaxWidth().wrapContentHeight()
        .background(
            brush = Brush.verticalGradient(
                getGradientTheme(color)
            ),
            shape = RoundedCornerShape(5.dp)
        )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {


        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().height(150.dp)
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(
                        Color.White.copy(alpha = 0.3f), // Translucent white
                        shape = RoundedCornerShape(5.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {

                    // The icon code falls back to instanceImageCode when imageId is empty.
                    var imageUrl =
                            IOTDelegate.appRoute?.BASE_URL +"files/icon/"+ (aWidget.imageObject.imageId.ifEmpty {
                        aWidget.instanceImageCode
                    })

                var imageRequest =  ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .setHeader("Authorization", "Zoho-oauthtoken " +IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom", "Android")
                        .build()


                    AsyncImage(
                        model = imageRequest,
                        contentDescription = "",
                        modifier = Modifier
                            .clip(RoundedCornerShape(5.dp))
                            .fillMaxWidth()
                            .blur(radius = 50.dp)
                            .graphicsLayer {
                                shape = RoundedCornerShape(5.dp) // Clip the blurred background
                                clip = true // Enable clipping to the specified shape
                            },
                        placeholder = painterResource(R.drawable.image_image),
                        error = painterResource(R.drawable.dp_error),
                        contentScale = ContentScale.FillBounds
                    )


                    // Foreground request with memory caching and a 100 ms crossfade, fitted over
                    // the blurred backdrop.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(imageUrl)
                            .crossfade(true) // Smooth image transition
                            .memoryCachePolicy(CachePolicy.ENABLED) // Cache in memory
                            .crossfade(100)
                            .setHeader("Authorization", "Zoho-oauthtoken " +IOTDelegate.tokenValue)
                            .setHeader("X-AccessFrom", "Android")
                            .build(),
                        contentDescription = "",
                        modifier = Modifier
                            .clip(RoundedCornerShape(5.dp))
                            .wrapContentWidth()
                            .background(Color.Transparent)
                            .graphicsLayer { },
                        placeholder = painterResource(R.drawable.image_image),
                        error = painterResource(R.drawable.dp_error),
                        contentScale = ContentScale.Fit
                    )

            }

            Column(
                modifier = Modifier.fillMaxSize().padding(
                    start = 4.dp,
                    top = 8.dp,
                    end = 0.dp,
                    bottom = 4.dp
                ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start

            ) {

                Text(
                    text = aWidget.name,
                    modifier = Modifier.fillMaxWidth().padding(
                        start = 12.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 4.dp
                    ),
                    style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
                )

                // uiState.value is read in the when subject and again in the Success branch with
                // an explicit cast, because a property read is not smart-cast.
                when (uiState.value) {

                    is ZIotTextCardValueState.Loading -> {

                        Box(
                            modifier = Modifier.wrapContentSize()
                                .padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }


                    is ZIotTextCardValueState.Success -> {
                        // measureData.get(0) is the same as [0] and throws on an empty list.
                        GetTextValueComposeUiType(
                            (uiState.value as ZIotTextCardValueState.Success).data,
                            aWidget.uiType,
                            aWidget.measureData.get(0).measureDataId,
                            false,
                            Color.White
                        )
                    }

                    else -> {}
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

// Image card with the widget name and value below it and a colored bar on the start edge
// that takes the measured height of the whole card.
@Composable
fun ImageTextHeaderCardDefault1(
    aWidget: ZIotImageWithStringMetricCardWidget,
    color: String
) {
    val cardValue by aWidget.cardValue
    // halfWidth stores the card's measured height in pixels.
    var halfWidth by remember { mutableFloatStateOf(0f) }
    val density = LocalDensity.current
    // Dp height for the strip; 0 dp until the first layout.
    var height by remember { mutableStateOf(0.dp) }
    Box(modifier = Modifier
        .fillMaxWidth()
        .onGloballyPositioned { coordinates ->
            halfWidth = coordinates.size.height.toFloat()
            height = with(density) { coordinates.size.height.toDp() }
        }
        .wrapContentHeight(),
        contentAlignment = Alignment.CenterStart
    ) {
        Column(modifier = Modifier
            .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(150.dp)
                    .padding(start = 12.dp,end=12.dp, top = 12.dp)
                    .clip(shape = RoundedCornerShape(5.dp))
                    .background(Color.White.copy(alpha = 0.3f), shape = RoundedCornerShape(5.dp))
                , contentAlignment = Alignment.Center)
            {
                val imagePath = aWidget.imageObject.imageId

                val get = IOTDelegate.appRoute
                val imageUrl = get?.BASE_URL + "files/icon/$imagePath"

                // Blurred copy of the image fills the card as its background
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .setHeader("Authorization","Zoho-oauthtoken "+ IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom","Android")
                        .build(),
                    contentDescription = "",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier

                        .clip(RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer {
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        }
                    ,
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error)
                )

                // Foreground request with memory caching and a 100 ms crossfade, fitted over the
                // blurred backdrop.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .crossfade(true)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .crossfade(100)
                        .setHeader("Authorization","Zoho-oauthtoken "+ IOTDelegate.tokenValue)
                        .setHeader("X-AccessFrom","Android")
                        .build(),
                    contentDescription = "",
                    contentScale =  ContentScale.Fit,
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(color = Color.Transparent)
                        .graphicsLayer {

                        }
                    ,
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error)
                )

            }

            Column(modifier = Modifier
                .wrapContentSize().padding(start = 4.dp, top = 12.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                Text(text = aWidget.name, modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface))
                // Idle and Error draw nothing; Loading shows an indented loading box; Success
                // casts the delegated value and passes the first measure's measureDataId.
                when (cardValue) {

                    is ZIotTextCardValueState.Error -> {
                    }

                    ZIotTextCardValueState.Idle -> {
                    }

                    ZIotTextCardValueState.Loading -> {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(
                                    start = 12.dp,

                                    ), contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }

                    is ZIotTextCardValueState.Success -> {
                        GetTextValueComposeUiType(
                            (cardValue as ZIotTextCardValueState.Success).data,
                            aWidget.uiType,
                            (aWidget.measureData[0] as ZIotCardMeasureData).measureDataId)
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
        // align(CenterStart) centres the strip vertically on the left edge; since its height
        // equals the measured card height, it spans top to bottom.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(height)
                .align(Alignment.CenterStart)
                .clip(RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(
                    if (color == "default") MaterialTheme.colorScheme.primary else getpickerTheme(
                        color
                    )
                )
        )
    }
}

// Image and text header card: a coloured side strip as tall as the card content, a blurred
// backdrop with the fitted image drawn over it, and the card's name with its loading or value state.
@Composable
fun ImageTextHeaderCardDefault(aWidget : ZIotImageWithStringMetricCardWidget , color : String) {
    // cardwidth holds the content column's measured height in pixels, written by
    // onGloballyPositioned and read for the strip height.
    val cardwidth = remember {
        mutableStateOf(0)
    }
    val cardvalue = aWidget.cardValue
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A colour string of "default" selects the theme primary; anything else goes through
        // getpickerTheme.
        val colorValue : Color =
            if(color.equals("default")) {
                MaterialTheme.colorScheme.primary
            } else {
                getpickerTheme(color)
        }
        // The strip sits in the row before the content column, so it takes 6 dp beside the content
        // rather than drawing over it. Its height turns the stored pixels into dp: 450 px at
        // density 3.0 gives 150 dp, and it stays 0 dp until the column is first measured.
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(LocalDensity.current.run { cardwidth.cardWidthPx().toDp() })
                .background(colorValue)
        )
        Column(
            modifier = Modifier.fillMaxWidth().onGloballyPositioned {
                // Records the column's pixel height after each layout; a changed value recomposes
                // the strip with the new height.
                cardwidth.setCardWidthPx(it.size.height)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height( height = 150.dp)
                    .padding(start = 12.dp , top = 12.dp , end = 12.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color.White.copy(alpha = 0.3f) , RoundedCornerShape( 5.dp)) ,
                contentAlignment = Alignment.Center
            ) {
                // imageId when non-empty, otherwise instanceImageCode.
                val imageUrlWoBaseUrl = if(aWidget.imageObject.imageId.isNotEmpty())  aWidget.imageObject.imageId else aWidget.instanceImageCode
                val reqbuilder = IOTDelegate.appRoute?.BASE_URL + "files/icon/" + imageUrlWoBaseUrl
                val backgroundImageRequest = ImageRequest.Builder(LocalContext.current)
                    .data(reqbuilder)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build()
                AsyncImage(
                    model = backgroundImageRequest,
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .fillMaxWidth()
                        .blur(50.dp)
                        .graphicsLayer {
                            shape = RoundedCornerShape(5.dp)
                            clip = true
                        },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.FillBounds
                )
                // Foreground request with memory caching and a 100 ms crossfade, fitted over the
                // blurred backdrop.
                val foregroundImageRequest = ImageRequest.Builder(LocalContext.current)
                    .data(reqbuilder)
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(100)
                    .setHeader("Authorization", "Zoho-oauthtoken " + IOTDelegate.tokenValue)
                    .setHeader("X-AccessFrom", "Android")
                    .build()
                AsyncImage(
                    model = foregroundImageRequest,
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .wrapContentWidth()
                        .background(Color.Transparent).graphicsLayer {  },
                    placeholder = painterResource(R.drawable.image_image),
                    error = painterResource(R.drawable.dp_error),
                    contentScale = ContentScale.Fit
                )
            }
            Column(
                modifier = Modifier.wrapContentSize().padding(start = 4.dp , top = 12.dp , bottom = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = aWidget.name,
                    modifier = Modifier.fillMaxWidth().padding(start = 12.dp , bottom = 8.dp),
                    style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface)
                )
                // cardValueOf reads the holder's current value, and the binding gives the smart
                // cast for state.data.
                when(val state = cardvalue.cardValueOf()) {
                    is ZIotTextCardValueState.Loading -> {
                        Box(modifier = Modifier.wrapContentSize().padding(start = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CardLoadingBoxUi()
                        }
                    }
                    is ZIotTextCardValueState.Success -> {
                        // The first measure is cast to ZIotCardMeasureData and its measureDataId
                        // selects the value; an empty list throws.
                        GetTextValueComposeUiType(state.data, aWidget.uiType, (aWidget.measureData.get(0) as ZIotCardMeasureData).measureDataId)
                    }

                    is ZIotTextCardValueState.Error -> {

                    }

                    ZIotTextCardValueState.Idle -> {

                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

        }

    }


}

/**
 * Reads the stored pixel size from the holder.
 */
private fun androidx.compose.runtime.MutableState<Int>.cardWidthPx(): Int = this.value

/**
 * Writes a new pixel size into the holder.
 */
private fun androidx.compose.runtime.MutableState<Int>.setCardWidthPx(width: Int) {
    this.value = width
}

/**
 * Returns the holder's current card value.
 */
private fun MutableState<ZIotTextCardValueState>.cardValueOf(): ZIotTextCardValueState = this.value

// Image card with metric on a dark palette colour: the image with its blurred backdrop, the
// title row with the live or period badge in light text, and the metric values on a light tint.
@Composable
fun ImageCardWithMetricDark(aWidget: ZIotImageWithMetricCardWidget, cardColor: String) {
    val period = aWidget.period
    val cardValue = aWidget.cardValue
    // A single context read shared by both image requests.
    val localContext = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getpickerTheme(cardColor), RoundedCornerShape(5.dp)),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.White.copy(alpha = 0.30f), RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The icon code falls back to instanceImageCode when imageId is empty.
            val imageUrl =
                (IOTDelegate.appRoute?.BASE_URL + "files/icon/" + (aWidget.imageObject.imageId.ifEmpty { aWidget.instanceImageCode }))
            AsyncImage(
                model = ImageRequest.Builder(localContext).data(imageUrl)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .blur(radius = 50.dp)
                    .graphicsLayer {
                        shape = RoundedCornerShape(5.dp)
                        this.clip = true
                    },
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.FillBounds
            )
            // crossfade(100) alone both turns the fade on and sets it to 100 ms; the memory cache
            // is enabled as in the other foreground requests.
            AsyncImage(
                model = ImageRequest.Builder(localContext).data(imageUrl).crossfade(100)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .wrapContentWidth()
                    .background(Color.Transparent),
                placeholder = painterResource(R.drawable.image_image),
                error = painterResource(R.drawable.dp_error),
                contentScale = ContentScale.Fit
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = aWidget.name,
                modifier = Modifier.fillMaxWidth().weight(0.7f),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(color = Color.White)
            )
            // Live wins; otherwise PeriodUiDark shows the label when it is non-empty and the
            // widget does not follow the global period. Each badge box takes weight 0.5 against
            // the title's 0.7.
            if (aWidget.isLive) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .weight(0.5f)
                        .padding(top = 3.dp, end = 12.dp),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    LiveUI(aWidget.isLiveStream.value)
                }
            } else if (period.value.label.isNotEmpty() && !aWidget.isGlobalPeriod) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth(Alignment.End)
                        .weight(0.5f)
                        .padding(top = 3.dp, end = 12.dp),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    PeriodUiDark(period.value.label)
                }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // Measure rows sit directly in a full-width column with 16 dp start and 8 dp bottom
        // padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            aWidget.measureData.forEach {
                // Each row uses a 10% white tint and white text on the dark palette.
                ImageCardWithMetricValueItemUi(
                    it,
                    cardValue.value,
                    aWidget.isLive,
                    Color.White.copy(alpha = 0.1f),
                    Color.White
                )
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
    }
}
