/*
 * Renders dashboard dial widgets in Jetpack Compose: semi, solid, full, progress, threshold and
 * circular dials, plus the shared empty, loading, value-text and grid pieces they use. Most dial
 * types come as a pair: an outer card and a content form. The outer card wraps the content in
 * CommonCard, and a tap on it asks expandOnclick for the opposite of isExpand, but only once the
 * period label is non-empty. The content forms read their period, live and value state during
 * composition, so a change to any of them redraws the card. Each content form draws
 * WidgetDialCardHeader and then branches on ZIotDialValueState: Error and Idle show DialEmptyData,
 * Loading shows DialLoadingBoxUi, and Success draws the dial with a long-press drill-down when the
 * dial is not live. PeriodExpandUi comes last, and its selection is forwarded with the dial
 * attached so the caller knows which widget changed.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import com.zoho.iot.R
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.testTag
import com.google.gson.Gson
import androidx.compose.material.Card
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.drararex.core.data.Entry
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.utils.getCommaSeparatedValue
import androidx.compose.ui.graphics.Color
import com.zoho.iot.chartutils.ActivityHelper
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.Image
import androidx.compose.ui.unit.Dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Card form of the semi dial that draws only the dial name between two 16dp spacers. A tap
 * requests the opposite expansion state once a period label exists.
 */
@Composable
fun SemiDialUi(
    dial: ZIotSemiDial,
    expandOnclick: (ZIotSemiDial, Boolean) -> Unit,
    periodOnclick: (mapping: String, action: String, device: String, widget: ZIotDialWidget) -> Unit,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    //semi dial composable
    val context = LocalContext.current

    // Only the state holder is captured here; its value is read inside the click lambda, so the
    // label check uses the period current at tap time rather than at composition time.
    val periodData = dial.periodData

    CommonCard(onClick = {
        if (periodData.value.label.isNotEmpty()) {
            // The dial's own flag is not changed here; the callback gets the requested state. For
            // example, with isExpand false and a label such as "Today", the call is
            // expandOnclick(dial, true), while an empty label makes the tap do nothing.
            expandOnclick(dial, !dial.isExpand)
        }
    }) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            // Long names are cut to three lines and end in an ellipsis, which keeps the title from
            // pushing the rest of the card down without bound.
            Text(
                text = dial.name,
                style = MaterialTheme.typography.displaySmall.copy(fontWeight = FontWeight.Bold),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Box(
                modifier = Modifier.wrapContentSize(),
                contentAlignment = Alignment.Center
            ) {
            }
        }
    }
}

/**
 * Content form of the semi dial. Unlike the other content forms, it takes the period from the
 * state argument rather than from dial.periodData, so the caller chooses which state drives the
 * header and the period control.
 */
@Composable
fun SemiDialUi(
    dial: ZIotSemiDial,
    openDetailedDial: (String, String, String, String, String, Boolean, String, String) -> Unit,
    changePeriod: (String, String, String, ZIotSemiDial) -> Unit,
    state: MutableState<PeriodObject>
) {
    // Reading through the delegate subscribes this composable to the state, so a new period
    // redraws both the header label and PeriodExpandUi.
    val period by state

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val liveStream = dial.isLiveStream
        // The header gets the period label, the global-period flag and the current live-stream
        // value, which is read here so that live toggles recompose the card.
        WidgetDialCardHeader(
            dial as ZIotDialWidget,
            period.label,
            dial.isGlobalPeriod,
            liveStream.value
        )

        val dialData = dial.dialData
        // Error, Idle and Loading are all 200dp tall. Loading is matched by equality rather than
        // by type, while the other three states are matched by type.
        when (dialData.value) {
            is ZIotDialValueState.Error -> {
                // Error and Idle look the same to the user: the empty-dial icon with the no-data
                // text.
                DialEmptyData(cardHeight = 200.dp, emptyIcon = R.drawable.empty_dial)
            }

            is ZIotDialValueState.Idle -> {
                DialEmptyData(cardHeight = 200.dp, emptyIcon = R.drawable.empty_dial)
            }

            ZIotDialValueState.Loading -> {
                // The loading box uses the same 200dp height as the empty box, so the card does
                // not jump between those two states.
                DialLoadingBoxUi(200.dp)
            }

            is ZIotDialValueState.Success -> {
                // Long press opens the detailed view, only while the dial is not live
                Box(
                    modifier = if (!dial.isLive) {
                        // On a long press, the widget id and the first measure's measure id, data
                        // point id and aggregation go into the drill-down slots, and "" and false
                        // fill the rest. viewConfig.measureData must hold at least one measure;
                        // otherwise index 0 throws.
                        Modifier
                            .combinedClickable(
                                onClick = {},
                                onLongClick = {
                                    openDetailedDial(
                                        dial.id,
                                        "",
                                        dial.viewConfig.measureData[0].measureid,
                                        dial.viewConfig.measureData[0].dataPointId,
                                        dial.name,
                                        false,
                                        "",
                                        dial.viewConfig.measureData[0].aggregation
                                    )
                                }
                            )
                            .wrapContentSize()
                    } else {
                        // Live dials get no click handling at all, so neither a tap nor a long
                        // press does anything on them.
                        Modifier.wrapContentSize()
                    }
                ) {
                    // The dial drawing and the text overlay share one Box; the overlay is declared
                    // second, so it is drawn on top of the dial.
                    SemiDialComposeUi(dial)
                    // Because the outer Box wraps its children, this 180dp box makes it at least
                    // 180dp tall, and the value text sits at its bottom centre. The 6dp end
                    // padding moves the centre 3dp to the left.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp)
                            .align(Alignment.BottomCenter)
                            .padding(top = 6.dp, end = 6.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The same Success value is passed on, so DialTextData takes its Success
                        // branch and reads the first entry's value.
                        DialTextData(dial.viewConfig.measureData[0], dialData.value)
                    }
                }

                // This 8dp gap appears only after a dial drawing; the empty and loading boxes sit
                // directly above the period control.
                Spacer(Modifier.height(8.dp))
            }
        }

        // PeriodExpandUi reports the widget id, period key and label, and the trailing lambda adds
        // this dial, so changePeriod receives all four values it needs.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 2.dp),
            isExpand = dial.isExpand,
            period = period,
            label = period.label,
            widgetId = dial.id
        ) { widgetId, periodKey, periodLabel ->
            changePeriod(widgetId, periodKey, periodLabel, dial)
        }
    }
}

/**
 * Card form of the solid dial. It gates expansion on the period label and hands drawing to the
 * content form below, translating that form's callbacks into the drill-down and period callbacks.
 */
@Composable
fun SolidDialUi(
    aWidget: ZIotSolidDial,
    expandOnclick: (ZIotSolidDial, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotDialWidget) -> Unit,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> },
) {
    val context = LocalContext.current
    // The delegate read subscribes this card to the dial's period, so the click lambda always sees
    // the label of the latest composition.
    val periodData by aWidget.periodData
    // Expanding is only possible once a period has been resolved
    CommonCard(onClick = {
        if (periodData.label.isNotEmpty()) {
            // As in the other cards, the request is the negation of the current flag; the callback
            // decides whether isExpand actually changes.
            expandOnclick.invoke(aWidget, !aWidget.isExpand)
        }
    }) {
        // The dial itself is drawn by the content form of SolidDialUi below; its long press opens
        // the drill-down sheet for the first measure, as the other dials do.
        SolidDialUi(
            modifier = Modifier,
            dial = aWidget,
            onCardClick = { _, _, _, _, _, _, _, dial ->
                showDrillDownSheet.invoke(
                    dial.id,
                    "",
                    dial.viewConfig.measureData[0].measureid,
                    dial.viewConfig.measureData[0].dataPointId,
                    dial.name,
                    false,
                    "",
                    dial.viewConfig.measureData[0].aggregation
                )
            },
            onPeriodSelected = { t1, t2, t3, dial -> periodOnclick.invoke(t1, t2, t3, dial) }
        )
    }
}

@Composable
fun SolidDialUi(
    modifier: Modifier,
    dial: ZIotSolidDial,
    onCardClick: (
        dialId: String,
        dialUid: String,
        parentId: String,
        isLive: Boolean,
        isGlobalPeriod: Boolean,
        expand: Boolean,
        period: PeriodObject?,
        solidDial: ZIotSolidDial
    ) -> Unit,
    onPeriodSelected: (label: String, value: String, periodId: String, solidDial: ZIotSolidDial) -> Unit
) {

    // The remembered state starts true and keeps the same instance across recompositions; it is
    // passed as a MutableState rather than a Boolean.
    val shouldShowCard = remember { mutableStateOf(true) }
    // Only the holder is kept here; its value is read both in the header and in PeriodExpandUi, so
    // both recompose when the period changes.
    val period = dial.periodData
        // The test tag lets UI tests locate the main card of a dial widget.
        WidgetMainUi(
            modifier = modifier.testTag("ZIOT_WIDGET_MAIN_CARD"),
            shouldShow = shouldShowCard
        )
        {
            Column {
                // The delegate reads isLiveStream during composition, so the header's live
                // indicator follows the stream state.
                val liveStream by dial.isLiveStream
                WidgetDialCardHeader(
                    dial,
                    period.value.label,
                    dial.isGlobalPeriod,
                    liveStream
                )
                // Reading through the delegate lets the when below smart-cast the state and pass
                // it straight to DialTextData.
                val dialData by dial.dialData
                when (dialData) {
                    is ZIotDialValueState.Error -> {
                        // Error and Idle render the same 200dp empty box, keeping the same height
                        // as the loading box.
                        DialEmptyData(
                            cardHeight = 200.dp,
                            emptyIcon = R.drawable.empty_dial
                        )
                    }

                    is ZIotDialValueState.Idle -> {
                        DialEmptyData(
                            cardHeight = 200.dp,
                            emptyIcon = R.drawable.empty_dial
                        )
                    }

                    // Loading keeps the same 200dp height as the empty box.
                    ZIotDialValueState.Loading -> {
                        DialLoadingBoxUi(cardHeight = 200.dp)
                    }

                    is ZIotDialValueState.Success -> {
                        // A long press opens the card details; a plain tap does nothing.
                        Box(modifier = if (!dial.isLive) Modifier.combinedClickable(
                            onLongClick = {
                                onCardClick(
                                    dial.id,
                                    dial.recordId,
                                    dial.entityObject.id,
                                    dial.isLive,
                                    dial.isGlobalPeriod,
                                    dial.isExpand,
                                    dial.periodData.value,
                                    dial
                                )
                            },
                            onClick = { }
                        ).wrapContentSize() else Modifier.wrapContentSize()) {
                            // The dial drawing is limited to a tenth of the maximum height the
                            // parent allows, when that maximum is bounded, and it fills the
                            // available width.
                            Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.1f)) {
                                SolidDialComposeUi(dial)
                            }
                            // Because the outer Box wraps its children, this bottom-aligned 190dp
                            // box sets its minimum height, and the value text is placed at its
                            // bottom centre.
                            Box(
                                modifier = Modifier.fillMaxWidth().height(190.dp)
                                    .align(alignment = Alignment.BottomCenter)
                                    .padding(top = 6.dp, end = 6.dp),
                                contentAlignment = Alignment.BottomCenter) {
                                // The first measure supplies the icon and unit; measureData must
                                // not be empty.
                                DialTextData(
                                    measureData = dial.viewConfig.measureData[0],
                                    dialState = dialData
                                )
                            }
                        }
                        // The spacer separates the dial from the period control only when a dial
                        // was drawn.
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
                // The period choice is forwarded with this dial attached, so onPeriodSelected
                // receives label, value, period id and the widget.
                PeriodExpandUi(
                    modifier = Modifier.wrapContentHeight()
                        .padding(bottom= 2.dp),
                    isExpand = dial.isExpand,
                    period = period.value,
                    label = period.value.label,
                    widgetId = dial.id,
                    onPeriodSelected = { label, value, periodId ->
                        onPeriodSelected(label, value, periodId, dial)
                    }
                )
            }
        }
}

/**
 * Full dial card: tapping the card toggles expansion once a period is selected; the dial is drawn
 * by FullDialContent below.
 */
@Composable
fun FullDialUi(
    aWidget: ZIotFullDial,
    expandOnclick: (ZIotFullDial, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotDialWidget) -> Unit,
    showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = { _, _, _, _, _, _, _, _ -> },
) {
    // The state holder, not its value, is kept, so both the click check and FullDialContent read
    // the period that is current when they run.
    val periodData = aWidget.periodData
    CommonCard(onClick = {
        if (periodData.value.label.isNotEmpty()) {
            // For example, with isExpand true and a non-empty label, this requests false; with an
            // empty label, the tap is ignored.
            expandOnclick(aWidget, !aWidget.isExpand)
        }
    }) {
        // The content gets the drill-down and period callbacks unchanged, plus the same period
        // state the tap check uses.
        FullDialContent(aWidget, showDrillDownSheet, periodOnclick, periodData)
    }
}

// Content of the full dial card: its header, the dial value states, and the period control.
@Composable
private fun FullDialContent(
    dial: ZIotFullDial,
    onDialClick: (String, String, String, String, String, Boolean, String, String) -> Unit,
    onPeriodChange: (String, String, String, ZIotDialWidget) -> Unit,
    periodState: MutableState<PeriodObject>
) {
    // Header, value area and period control stack from the top and are aligned to the start.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // isLiveStream is read through liveStreamValue during composition, which still subscribes
        // this composable to the state.
        val liveStream = dial.isLiveStream
        WidgetDialCardHeader(
            dial = dial,
            label = periodState.value.label,
            isGlobalPeriod = dial.isGlobalPeriod,
            isLive = liveStreamValue(liveStream)
        )
        val dialData = dial.dialData
        // The state is read once for the branch and again for DialTextData; both reads happen in
        // the same composition, so they agree.
        val widgetUiState = dialValueState(dialData)
        when (widgetUiState) {
            is ZIotDialValueState.Error -> {
                DialEmptyData(200.dp, R.drawable.empty_dial)
            }
            is ZIotDialValueState.Idle -> {
                DialEmptyData(200.dp, R.drawable.empty_dial)
            }
            ZIotDialValueState.Loading -> {
                DialLoadingBoxUi(200.dp)
            }
            is ZIotDialValueState.Success -> {
                // The modifier is chosen once: non-live dials get long-press handling, and live
                // dials only wrap their content.
                val onClick = if (!dial.isLive) {
                    // A long press opens the drill-down; a plain tap does nothing.
                    Modifier
                        .combinedClickable(
                            onLongClick = remember(onDialClick, dial) {
                                {
                                    // Remembering the lambda keyed on onDialClick and dial keeps
                                    // the same instance across recompositions, so the click
                                    // modifier is not rebuilt unless the callback or dial changes.
                                    // The first measure's ids and aggregation fill the drill-down
                                    // slots.
                                    onDialClick(
                                        dial.id,
                                        "",
                                        dial.viewConfig.measureData[0].measureid,
                                        dial.viewConfig.measureData[0].dataPointId,
                                        dial.name,
                                        false,
                                        "",
                                        dial.viewConfig.measureData[0].aggregation
                                    )
                                }
                            },
                            onClick = remember { {} }
                        )
                        .wrapContentSize()
                } else {
                    // A live dial stays a plain box, with no tap or long-press handling.
                    Modifier.wrapContentSize()
                }
                // The modifier chosen above decides whether this box reacts to a long press.
                Box(modifier = onClick) {
                    FullDialComposeUi(dial)
                    // The 210dp bottom-aligned box makes the surrounding Box at least that tall
                    // and places the value text under the dial drawing.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(210.dp)
                            .align(Alignment.BottomCenter)
                            .padding(top = 6.dp, end = 6.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // measureData[0] must exist; its icon and unit label the value.
                        DialTextData(dial.viewConfig.measureData[0], dialValueState(dialData))
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
        // The remembered lambda adds this dial to the three values PeriodExpandUi reports, and it
        // is rebuilt only when onPeriodChange or the dial changes.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 2.dp),
            isExpand = dial.isExpand,
            period = periodState.value,
            label = periodState.value.label,
            widgetId = dial.id,
            onPeriodSelected = remember(onPeriodChange, dial) {
                { period, startTime, endTime ->
                    onPeriodChange(period, startTime, endTime, dial)
                }
            }
        )
    }
}

/**
 * Returns the current live-stream flag; when called during composition, the read subscribes the
 * caller to changes.
 */
private fun liveStreamValue(state: MutableState<Boolean>): Boolean = state.value

/**
 * Returns the current dial value state; reads during composition subscribe the caller, as with the
 * live-stream helper.
 */
private fun dialValueState(state: MutableState<ZIotDialValueState>): ZIotDialValueState = state.value

// Progress dial card: tapping the card toggles expansion once a period is selected.
@Composable
fun ProgressDialUi(
    aWidget: ZIotProgressDial,
    expandOnclick: (ZIotProgressDial, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotDialWidget) -> Unit,
    showDrillDownSheet: (
        String, /* json */
        String, /* dashboardId */
        String, /* resourceId */
        String, /* uniqueId */
        String, /* widgetName */
        Boolean,/* hasSettings */
        String, /* orgId */
        String /* zoneId */
    ) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {

    val context = LocalContext.current

    // The delegate read keeps the tap check tied to the period label of the latest composition.
    val periodData by aWidget.periodData

    // Taps only request expansion; drawing and long-press handling belong to the content form
    // passed as content.
    CommonCard(
        onClick = {
            if (periodData.label.isNotEmpty()) {
                expandOnclick.invoke(aWidget, !aWidget.isExpand)
            }
        },
        content = {
            ProgressDialUi(
                widget = aWidget,
                onDialLongClick = { a, b, c, d, e, f, g, h ->
                    showDrillDownSheet.invoke(
                        a.orEmpty(), b.orEmpty(), c.orEmpty(), d.orEmpty(), e.orEmpty(), f, g.orEmpty(), h.orEmpty()
                    )
                },
                onDragStarted = { s1, s2, s3, dial -> periodOnclick.invoke(s1, s2, s3, dial) },
                periodState = aWidget.periodData,
            )
        }
    )
}

/**
 * Content form of the progress dial. Its long-press callback takes nullable strings, and the card
 * above turns each null into an empty string with orEmpty before calling showDrillDownSheet.
 */
@Composable
fun ProgressDialUi(
    widget: ZIotProgressDial,
    onDialLongClick: (String?, String?, String?, String?, String?, Boolean, String?, String?) -> Unit,
    onDragStarted: (startThumb: String, endThumb: String, customisedPeriod: String, widget: ZIotProgressDial) -> Unit,
    periodState: MutableState<PeriodObject>,
) {
    // Header, dial area and period control stack from the top and are aligned to the start.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val isLiveStream = widget.isLiveStream
        WidgetDialCardHeader(
            widget,
            label = periodState.value.label,
            isGlobalPeriod = widget.isGlobalPeriod,
            isLive = isLiveStream.value
        )
        val dialData = widget.dialData
        // The state is read once into a local for the branch; DialTextData reads dialData.value
        // again, and both reads happen in the same composition.
        val dialState = dialData.value
        // Idle and Error both show the empty dial box, and Loading shows the animated 200dp box.
        when (dialState) {
            is ZIotDialValueState.Idle -> {
                DialEmptyData(200.dp, R.drawable.empty_dial)
            }

            is ZIotDialValueState.Error -> {
                DialEmptyData(200.dp, R.drawable.empty_dial)
            }

            ZIotDialValueState.Loading -> {
                DialLoadingBoxUi(200.dp)
            }

            is ZIotDialValueState.Success -> {
                Box(
                    modifier = if (widget.isLive.not()) {
                        // On a long press, the widget id and the first measure's ids and
                        // aggregation go to onDialLongClick; the tap handler is empty, so plain
                        // taps are consumed without effect.
                        Modifier.combinedClickable(
                            onClick = {

                            },
                            onLongClick = {
                                onDialLongClick(
                                    widget.id,
                                    "",
                                    widget.viewConfig.measureData[0].measureid,
                                    widget.viewConfig.measureData[0].dataPointId,
                                    widget.name,
                                    false,
                                    "",
                                    widget.viewConfig.measureData[0].aggregation
                                )
                            }
                        ).wrapContentSize()
                    } else {
                        Modifier.wrapContentSize()
                    }

                ) {
                    // The progress drawing is placed first, so the value text box declared next is
                    // drawn over it.
                    ProgressDialComposeUi(aWidget = widget)
                    // This bottom-aligned 210dp box makes the surrounding Box at least 210dp tall
                    // and puts the value text at its bottom centre.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(210.dp)
                            .align(Alignment.BottomCenter)
                            .padding(top = 6.dp, end = 6.dp),

                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // The first measure supplies the icon and unit; the list must not be
                        // empty.
                        DialTextData(
                            widget.viewConfig.measureData[0],
                            dialState = dialData.value
                        )
                    }
                }

                Spacer(Modifier.height(8.dp))
            }
        }
        // onDragStarted receives each period selection from PeriodExpandUi with this widget added
        // as the fourth argument.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 2.dp),
            isExpand = widget.isExpand,
            period = periodState.value,
            label = periodState.value.label,
            widgetId = widget.id,
            onPeriodSelected = { widgetId, periodKey, periodLabel ->
                onDragStarted(widgetId, periodKey, periodLabel, widget)
            },
        )
    }
}

/**
 * Card form of the threshold dial. It gates expansion on the period label and passes its period
 * and drill-down callbacks to the content form, which draws its own Card inside this one.
 */
@Composable
fun ThresholdDialUi(
    aWidget: ZIotThresholdDial,
    expandOnclick: (dial: ZIotThresholdDial, isEnable: Boolean) -> Unit,
    periodOnclick: (inputPeriodTitle: String, inputStartTime: String, inputEndTime: String, body: ZIotDialWidget) -> Unit,
    showDrillDownSheet: (metric: String, metricName: String, unit: String, predefinedPeriod: String, duration: String, isDrillDown: Boolean, offset: String, listColumn: String) -> Unit = { metric: String, metricName: String, unit: String, predefinedPeriod: String, duration: String, isDrillDown: Boolean, offset: String, listColumn: String ->  },
) {
    val context = LocalContext.current
    // The delegate read makes the tap check use the label of the latest composition.
    val periodData by aWidget.periodData
    CommonCard(
        onClick = {
            // Only toggle once a period label is available
            if (periodData.label.isNotEmpty()) {
                expandOnclick(aWidget, !aWidget.isExpand)
            }
        }
    ) {
        // Both lambdas only forward their arguments; onRefreshClick carries the long-press
        // drill-down values to showDrillDownSheet in the same order.
        ThresholdDialUi(
            aWidget,
            onPeriodChangeClick = { periodId, startTime, endTime, dial ->
                periodOnclick(
                    periodId,
                    startTime,
                    endTime,
                    dial
                )
            },
            onRefreshClick = { metric: String, metricName: String, unit: String, predefinedPeriod: String, duration: String, isDrillDown: Boolean, offset: String, listColumn: String ->
                showDrillDownSheet(
                    metric,
                    metricName,
                    unit,
                    predefinedPeriod,
                    duration,
                    isDrillDown,
                    offset,
                    listColumn
                )
            }
        )
    }

}

/**
 * Content form of the threshold dial. It reads the first measure as a ZIotDialData by cast, so
 * that measure must be of that type; otherwise the cast throws.
 */
@Composable
fun ThresholdDialUi(
    dial: ZIotThresholdDial,
    onPeriodChangeClick: (String, String, String, ZIotThresholdDial) -> Unit,
    onRefreshClick: (String, String, String, String, String, Boolean, String, String) -> Unit,

    ) {

    // Reading through the delegate makes this card recompose whenever the dial's period state
    // changes.
    val currentPeriod by
    dial.periodData



    // This form wraps its content in a material Card, so when it is called from the card form
    // above it sits inside CommonCard.
    Card {

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val liveStream = dial.isLiveStream
            WidgetDialCardHeader(
                dial = dial,
                currentPeriod.label,
                dial.isGlobalPeriod,
                readLiveStream(liveStream)
            )

            val dialData = dial.dialData
            // The state is read through readDialValue, which still subscribes this composable to
            // changes in the dial value.
            when (readDialValue(dialData)) {
                is ZIotDialValueState.Error -> {

                    DialEmptyData(
                        cardHeight = 200.dp,
                        emptyIcon = R.drawable.empty_dial
                    )

                }
                ZIotDialValueState.Loading -> {

                    DialLoadingBoxUi(
                        cardHeight = 200.dp
                    )

                }
                is ZIotDialValueState.Idle -> {

                    DialEmptyData(
                        cardHeight = 200.dp,
                        emptyIcon = R.drawable.empty_dial
                    )

                }
                is ZIotDialValueState.Success -> {

                    Box(
                        modifier = if (!dial.isLive) {
                            // Only non-live dials react: a long press sends the widget id and the
                            // cast first measure's ids and aggregation to onRefreshClick.
                            Modifier
                                .combinedClickable(
                                    onClick = {},
                                    onLongClick = {

                                        onRefreshClick.invoke(
                                            dial.id,
                                            "",
                                            (dial.viewConfig.measureData[0] as ZIotDialData).measureid,
                                            (dial.viewConfig.measureData[0] as ZIotDialData).dataPointId,
                                            dial.name,
                                            false,
                                            "",
                                            (dial.viewConfig.measureData[0] as ZIotDialData).aggregation
                                        )
                                    }

                                )
                                .wrapContentSize()
                        } else {
                            Modifier
                                .wrapContentSize()
                        }, contentAlignment = Alignment.TopStart
                    ) {

                            // The threshold drawing sits at the top start of the Box, and the
                            // value text box below is drawn over it.
                            ThresholdComposeUi(dial)


                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(190.dp)
                                .align(Alignment.BottomCenter)
                                .padding(
                                    top = 6.dp,
                                    end = 6.dp
                                ),
                            contentAlignment = Alignment.BottomCenter
                        ) {


                            // The state is read again here; it is the same Success value the
                            // branch matched in this composition.
                            DialTextData(
                                measureData = dial.viewConfig.measureData[0] as ZIotDialData,
                                dialState = readDialValue(dialData)
                            )


                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                }


            }

            // isExpand is named and the next three arguments are positional: period, label and
            // widget id. The lambda adds the dial to the reported selection.
            PeriodExpandUi(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(bottom = 2.dp),
                isExpand = dial.isExpand,
                currentPeriod,
                currentPeriod.label,
                dial.id,
                onPeriodSelected = { widgetId, periodKey, periodLabel ->
                    onPeriodChangeClick.invoke(
                        widgetId,
                        periodKey,
                        periodLabel,
                        dial
                    )
                }
            )

        }

    }


}

/**
 * Returns the current live-stream flag; reading it during composition registers the dependency.
 */
private fun readLiveStream(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Returns the current dial value state; reading it during composition registers the dependency.
 */
private fun readDialValue(state: MutableState<ZIotDialValueState>): ZIotDialValueState {
    return state.value
}

// Circular dial card: period header, the dial body for the current value state,
// the measure grid and the period expand control.
@Composable
fun CircularDialUi(dial: ZIotCircularDial, expandOnclick: (ZIotCircularDial, Boolean) -> Unit, periodOnclick: (String, String, String, ZIotDialWidget) -> Unit, showDrillDownSheet: (String, String, String, String, String, Boolean, String, String) -> Unit = {_,_,_,_,_,_,_,_ ->}) {

    // The holder is kept so that the click check, the header and the period control each read the
    // period when they run.
    val periodData = dial.periodData

    // The tap requests the opposite of isExpand only when a period label exists; otherwise nothing
    // happens.
    CommonCard(
        onClick = {
            if(periodData.value.label.isNotEmpty()) expandOnclick(dial, !dial.isExpand)
        },
        content = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The circular dial's header reads isLiveStream directly, which subscribes this
                // card to the live state.
                WidgetDialCardHeader(dial = dial, label = periodData.value.label, isGlobalPeriod = dial.isGlobalPeriod, isLive = dial.isLiveStream.value)

                val dialState = dial.dialData
                // One size is used for both the empty and the loading box, so they match in
                // height.
                val dialSize = 200.dp
                // The Success branch draws only the circular dial; its values come from the grid
                // below rather than from DialTextData.
                when(dialState.value){
                    is ZIotDialValueState.Error -> DialEmptyData(dialSize, R.drawable.empty_dial)
                    is ZIotDialValueState.Idle -> DialEmptyData(dialSize, R.drawable.empty_dial)
                    is ZIotDialValueState.Success -> {
                        // A long press on a non-live dial opens the drill-down sheet for its first measure.
                        Box(modifier = if(!dial.isLive) Modifier
                            .combinedClickable(
                                onClick = {

                                },
                                onLongClick = {
                                    showDrillDownSheet(
                                        dial.id,
                                        "",
                                        dial.viewConfig[0].id,
                                        dial.viewConfig[0].dataPointId,
                                        dial.name, false, "",
                                        dial.viewConfig[0].aggregation
                                    )
                                }
                            )
                            .wrapContentSize() else Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart)
                        {
                            // Here viewConfig is the list of circular measures itself, and the
                            // long press above uses its first element's id, data point id and
                            // aggregation, so the list must not be empty.
                            CircularDialComposeUi(aWidget = dial)
                        }
                    }
                    // Loading shows the animated box at the same 200dp height.
                    ZIotDialValueState.Loading -> DialLoadingBoxUi(cardHeight = dialSize)
                }

                // The grid is called for every state, but it draws only for Success, so Error,
                // Idle and Loading cards show no grid rows.
                SingleCircularGridDataView(dial.viewConfig, dialState.value)
                Spacer(modifier = Modifier.height(8.dp))

                // The period choice is forwarded to periodOnclick with this dial attached.
                PeriodExpandUi(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(bottom = 2.dp),
                    dial.isExpand, periodData.value, periodData.value.label, dial.id
                ){ id, startTime, endTime ->
                    periodOnclick(id, startTime, endTime, dial)
                }
            }
        }
    )
}

// Shows the value and unit text of a dial for each of its states.
@Composable
fun DialTextData(
    measureData: ZIotDialData,
    dialState: ZIotDialValueState
) {

    // Error and Idle show "--" with the unit, Success shows the formatted value with the unit, and
    // Loading draws nothing, because the loading box above covers that state.
    when (dialState) {


        is ZIotDialValueState.Error -> {

            // The Error row keeps 16dp bottom padding, while the Success row uses 6dp.
            Box(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                contentAlignment = Alignment.Center){
                Row(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // In the Error state the icon is 10dp and uses the fixed light-theme primary
                    // colour rather than the current theme colour.
                    Icon(
                        painter = painterResource(id = measureData.icon),
                        contentDescription = "",
                        modifier = Modifier.size(10.dp),
                        tint = md_theme_light_primary
                    )
                    Spacer(Modifier.width(6.dp))
                    // The dash stands in for the value, and the unit still follows it.
                    Text("--",
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(start = 8.dp),
                        style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface))
                    Text(measureData.unit,
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(start= 8.dp),
                        style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
                }
            }
        }

        is ZIotDialValueState.Success -> {
            // The value row is centred across the full width.
            Box(
                modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                contentAlignment = Alignment.Center
            ){
                    Row(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The Success icon is 13dp and takes the current theme's primary colour.
                        Icon(
                            painter = painterResource(id = measureData.icon),
                            contentDescription = "",
                            modifier = Modifier.size(13.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.width(6.dp))

                        // This takes the second value of the first entry in the first entry list,
                        // so Success data must hold at least one list with one entry that has two
                        // or more values; otherwise the indexing throws.
                        val dialValue = dialState.data.entryList[0][0].values[1]
                        // A null value becomes an empty string before formatting by
                        // getCommaSeparatedValue.
                        val value = getCommaSeparatedValue(dialValue?.toString()?:"")
                        Text(
                            value,
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(start = 0.dp),
                            style = MaterialTheme.typography.titleLarge.copy(
                                color = MaterialTheme.colorScheme.onSurface,
                                textAlign = TextAlign.Unspecified
                            )
                        )

                        Text(
                            measureData.unit,
                            modifier = Modifier
                                .wrapContentWidth()
                                .padding(start = 2.dp),
                            style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
                    }
                }

            }


        is ZIotDialValueState.Idle -> {

            // The Idle row matches the Error row except for its icon size.
            Box(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                contentAlignment = Alignment.Center){
                Row(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The Idle icon is 20dp, twice the Error icon, and uses the same fixed
                    // light-theme colour.
                    Icon(
                        painter = painterResource(id = measureData.icon),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp),
                        tint = md_theme_light_primary
                    )
                    Spacer(Modifier.width(6.dp))
                    Text("--",
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(start = 8.dp),
                        style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface),

                        )
                    Text(
                        measureData.unit,
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(start = 8.dp),
                        style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))

                }
            }
        }


        // Loading is handled by the caller's loading box, so nothing is drawn here.
        ZIotDialValueState.Loading -> {

        }
    }
}

// Circular grid views: one grid item per measure, laid out in a column.
@Composable
fun MultiCircularGridDataView(
    measureData: List<ZIotCircularDialData>,
    dialState: ZIotMultiDialValueState,
    isLive: Boolean
) {
    // Only Success draws rows; Idle, Loading and Error draw nothing.
    when (dialState) {
        is ZIotMultiDialValueState.Idle -> {

        }
        ZIotMultiDialValueState.Loading -> {

        }
        is ZIotMultiDialValueState.Success -> {
            // Rows stack from the top, aligned to the start, and the column wraps its content
            // width.
            Column(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val data = dialState.data
                // Colours are chosen by position, so the n-th measure uses the n-th entry of
                // dialFunctionColors.
                measureData.onEachIndexed { index, measure ->
                    val color = ActivityHelper.dialFunctionColors[index]
                    // Live widgets are keyed by measure id, others by data point id
                    val text = if (isLive) {
                        // For live widgets, the value is looked up under the measure id; otherwise
                        // it is looked up under the data point id.
                        data.getValue(measure.id).ifEmpty { "" }
                    } else {
                        data.getValue(measure.dataPointId).ifEmpty { "" }
                    }
                    GridItem(color, measure, text)
                }
            }
        }

        is ZIotMultiDialValueState.Error -> {

        }
    }

}

/**
 * Draws one grid row per circular measure for the single-dial state, only when the state is
 * Success.
 */
@Composable
fun SingleCircularGridDataView(
    measureData: List<ZIotCircularDialData>,
    dialState: ZIotDialValueState
) {
    // As in the multi-value grid, the non-Success states draw nothing.
    when (dialState) {
        is ZIotDialValueState.Idle -> {

        }
        ZIotDialValueState.Loading -> {

        }
        is ZIotDialValueState.Success -> {
            Column(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row's dot colour comes from parsing the measure's customColor with
                // Android's Color.parseColor, which throws on a string it cannot parse.
                measureData.onEachIndexed { index, measure ->
                    val color = Color(android.graphics.Color.parseColor(measure.customColor))
                    // Every row shows the same text, the second value of the first entry. An empty
                    // entry list gives an empty string, and an empty first list still throws on
                    // index 0.
                    val text = if (dialState.data.entryList.isNotEmpty()) {
                        (dialState.data.entryList[0][0] as Entry).values[1].toString()
                    } else {
                        ""
                    }
                    // GridItem turns the text into "--" when it is "NaN", "-0.0" or formats to
                    // empty.
                    GridItem(color, measure, text)
                }
            }
        }

        is ZIotDialValueState.Error -> {

        }
    }

}

// Draws a dial grid cell: a coloured dot with the data point name, the value line and the goal line.
@Composable
fun GridItem(color: Color, measureData: ZIotCircularDialData, value: String) {
    // The cell is indented 16dp from the start and 12dp from the next cell.
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(start = 16.dp, bottom = 12.dp, top = 0.dp, end = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The 10dp dot is clipped to a circle and filled with the row colour, matching the
                // measure's colour.
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(color, CircleShape)
                )
                // The data point name sits 8dp after the dot.
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = 8.dp
                        ),
                    text = measureData.dataPointName,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
            }
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // For example, "NaN" and "-0.0" both show "--"; any other value goes through
                // getCommaSeparatedValue, and "--" is used if that returns an empty string.
                Text(
                    text = if (value != "NaN" && value != "-0.0") getCommaSeparatedValue(value)
                        .ifEmpty { "--" } else "--",
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
                // The unit follows the value in the smaller displayMedium style.
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = 4.dp
                        ),
                    text = measureData.unit,
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
                // The goal is built by plain concatenation; for example, maxValue 100 and unit
                // "kW" give "|Goal:100 kW", shown at 70% opacity.
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = 4.dp
                        ),
                    text = "|Goal:" + measureData.maxValue + " " + measureData.unit,
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                    )
                )
            }
        }
    }
}

/**
 * Fixed-height placeholder for dials with no data: an icon and a message on the inverse surface
 * colour.
 */
@Composable
fun DialEmptyData(cardHeight: Dp, emptyIcon: Int) {
    // The height comes from the caller, so the placeholder can match the loading box of the same
    // card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight)
            .background(MaterialTheme.colorScheme.inverseSurface),
        contentAlignment = Alignment.Center
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon resource is chosen by the caller and drawn at 60dp.
            Image(
                painter = painterResource(emptyIcon),
                contentDescription = "empty",
                modifier = Modifier.size(60.dp)
            )

            // The message text is fixed and not taken from a string resource.
            Text(
                text = "No Data Available",
                modifier = Modifier.padding(top = 12.dp),
                style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }
    }
}

/**
 * Fixed-height loading placeholder that plays a looping Lottie animation in its centre.
 */
@Composable
fun DialLoadingBoxUi(cardHeight: Dp) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight),
        contentAlignment = Alignment.Center
    ) {
        // The composition is loaded from a raw resource and is null until parsing finishes, so the
        // animation appears only once it is ready.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.three_dot_without_outer))
        // IterateForever keeps the 30dp animation looping for as long as the box stays in
        // composition.
        LottieAnimation(
            composition = composition,
            modifier = Modifier.size(30.dp),
            iterations = LottieConstants.IterateForever
        )
    }
}
