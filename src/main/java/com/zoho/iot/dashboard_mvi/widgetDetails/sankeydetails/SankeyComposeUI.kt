/*
 * Renders the full-screen detail view of a Sankey chart widget in Jetpack Compose.
 * SankeyDetailComposeUi reads the widget's outer dataState. When that is Success, it reads the
 * inner chartState and shows a loading animation, an empty placeholder or the chart. Time-period
 * choices made through the button, the popup and the custom-period sheet are sent out as
 * SankeyContract.Event.OnTimePeriodClickEvent through onAction; they never change uiState here.
 * SankeyDetailComposeChart is called here only from the chart Success branch; it builds a
 * ZChartConfig from that success data and draws it with a legend and tap, pinch and scroll
 * handlers. Two remembered booleans, shared by all branches, control whether the popup and the
 * sheet are visible.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pixplicity.easyprefs.library.Prefs
import com.drararex.compose.Chart
import com.drararex.core.color.Colors
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.handler.PlotZoomHandler
import com.drararex.core.handler.sankey.SankeyTapHandler
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.getDateFormatInView
import com.zoho.iot.dashboard_mvi.createMetaSankeyInfo
import com.zoho.iot.dashboard_mvi.preparePlotSankeyOptions
import com.zoho.iot.dashboard_mvi.defaultListener
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.chartutils.legendView
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.TimePeriodButton
import com.zoho.iot.dashboard_mvi.widgetDetails.TimePeriodPopup
import com.zoho.iot.datepicker.ShowCustomPeriodBottomSheet
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.Log

import kotlinx.coroutines.launch

/**
 * Screen composable. uiState is only read here, and every user choice goes out through onAction or
 * onBackNavigationClick, so what is shown changes only when the caller passes a new uiState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SankeyDetailComposeUi(uiState: SankeyContract.ZIotSankeyChartWidget, onAction: (SankeyContract.Event) -> Unit, onBackNavigationClick: () -> Unit) {

    // Whether the time-period popup is open. Any of the three TimePeriodButton clicks sets it, and
    // a selection or a dismiss clears it. Because the flag is remembered at this level, it
    // outlives switches between the chart states below.
    var timePeriodButtonShowState by remember {
        mutableStateOf(false)
    }

    // Whether the custom-period bottom sheet is shown. Only the chart-Success branch sets it, when
    // the popup reports a period whose title is exactly "Custom Period". Save with a non-empty
    // JSON, save with an empty JSON and cancel all clear it.
    var customPeriodState by remember {
        mutableStateOf(false)
    }

    // Only the orientation is read from the configuration. It decides which of two top bars is
    // composed.
    val configuration = LocalConfiguration.current

    // Coroutine scope tied to this composable. It is used only to reset the popup flag after a
    // period is picked. Coroutines launched on it are cancelled when the screen leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // Portrait gets a titled TopAppBar. Any other orientation gets only a bare back button with no
    // widget name.
    var isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    // Collapse state for the portrait app bar. Its heightOffset sets the bar height below.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()


    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            if (isPortrait) {
                // The height is all or nothing. A heightOffset of 0f (bar fully shown) gives 60dp.
                // Any other offset, for example -10f partway through collapsing, gives 0dp, so the
                // bar disappears instead of shrinking gradually. The insets are fixed values (16dp
                // top, 12dp bottom), not taken from the system bars.
                TopAppBar(modifier = Modifier
                    .fillMaxWidth()
                    .height(if (scrollBehavior.state.heightOffset == 0f) 60.dp else 0.dp),
                    windowInsets = WindowInsets(left = 0.dp, top = 16.dp, right = 0.dp, bottom = 12.dp),
                    title = {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(53.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The widget name is limited to one ellipsized line, so a long name
                            // cannot grow past the 53dp row.
                            Text(
                                text = uiState.name,
                                modifier = Modifier
                                    .wrapContentWidth().wrapContentHeight()
                                    .padding(start = 4.dp),
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface
                                ),
                                maxLines = 1
                            )
                        }
                    },
                    navigationIcon = {
                        Box(
                            modifier = Modifier
                                .height(53.dp)
                                .width(20.dp)
                                .clickable {
                                    // The 20dp-wide box and the 15dp icon inside it both call
                                    // onBackNavigationClick, so a tap anywhere in the box's 53dp
                                    // height navigates back.
                                    onBackNavigationClick()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.cheveron_left), "",
                                modifier = Modifier
                                    .size(15.dp)
                                    .noRippleClickable {
                                        // Same callback as the enclosing box, but without a
                                        // ripple, so a tap on the glyph acts like a tap on the
                                        // box.
                                        onBackNavigationClick()
                                    },
                                tint = MaterialTheme.colorScheme.onSurface
                            )

                        }

                    },
                    colors = TopAppBarDefaults.topAppBarColors().copy(
                        containerColor = MaterialTheme.colorScheme.inverseSurface,
                        scrolledContainerColor = Color.Transparent
                    ),
                    scrollBehavior = scrollBehavior
                )
            }else{
                // Non-portrait top bar: only the back target, aligned to the start, with no title
                // and no scroll behaviour.
                Box(
                    modifier = Modifier
                        .height(53.dp)
                        .width(20.dp)
                        .clickable {
                            onBackNavigationClick()
                        },
                    contentAlignment = Alignment.CenterStart
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.cheveron_left), "",
                        modifier = Modifier
                            .size(15.dp)
                            .noRippleClickable {
                                onBackNavigationClick()
                            },
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }

        },
        containerColor = MaterialTheme.colorScheme.surface,
        content = { paddingValues ->
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    end = 0.dp,
                    bottom = 0.dp
                ), contentAlignment = Alignment.TopStart) {
                // State is checked on two levels. The outer dataState is checked first, and the
                // inner chartState is read only in its Success case. The outer Idle and Error
                // cases draw nothing inside the padded box.
                when (uiState.dataState.value) {
                    SankeyDetailState.Idle -> {

                    }

                    SankeyDetailState.Loading -> {
                        // The animation follows the stored app_theme preference. "light" and
                        // "dark" force the matching animation. Any other value, including the ""
                        // default when nothing is stored, falls back to the system setting: for
                        // example, no stored preference with the system in dark mode gives
                        // chart_lottie_dark.
                        val lottieRaw = if (Prefs.getString("app_theme", "") == "light") {
                            R.raw.chart_lottie
                        } else if (Prefs.getString("app_theme", "") == "dark") {
                            R.raw.chart_lottie_dark
                        } else {
                            if (isSystemInDarkTheme()) {
                                R.raw.chart_lottie_dark
                            } else {
                                R.raw.chart_lottie
                            }
                        }
                        // A 40dp animation over the whole content area. No period button is
                        // composed in this state, so the period cannot be changed while the widget
                        // itself is loading.
                        LoadingBoxUi(
                            modifier = Modifier.fillMaxSize(),
                            lottieSize = 40.dp,
                            lottie = lottieRaw
                        )
                    }

                    is SankeyDetailState.Success -> {
                        // Inside this branch the outer when has already matched Success, so the
                        // cast succeeds. The inner chartState then chooses between error, idle,
                        // loading and the chart.
                        when ((uiState.dataState.value as SankeyDetailState.Success).data.chartState.value) {
                            is ZIotChartValueState.Error -> {

                                // Chart error: the period button stays available, with the
                                // empty-chart image beneath it.
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // The period button and its popup appear only when there is a
                                    // selected period title. With an empty title, only the
                                    // placeholder is drawn.
                                    if (uiState.selectedTimePeriodTitle.isNotEmpty()) {
                                        Box(
                                            modifier = Modifier.fillMaxWidth(),
                                            contentAlignment = Alignment.CenterEnd
                                        ) {
                                            // The label is the formatted custom range from
                                            // customJson when a custom period is active. Otherwise
                                            // it is the selected period's title.
                                            TimePeriodButton(
                                                title = if (uiState.isCustomPeriod) {
                                                    getDateFormatInView(
                                                        uiState.customJson
                                                    )
                                                } else {
                                                    uiState.selectedTimePeriodTitle
                                                },
                                                modifier = Modifier
                                                    .align(Alignment.TopEnd)
                                                    .padding(top = 12.dp, end = 24.dp)
                                                    .wrapContentWidth()
                                                    .height(30.dp), onClick = {
                                                    timePeriodButtonShowState = true
                                                },
                                            )

                                            if (timePeriodButtonShowState) {
                                                // In this branch, any period whose title differs
                                                // from the current one, including one titled "Custom
                                                // Period", is sent straight to onAction as a
                                                // non-custom period with an empty customJson. Only
                                                // the chart-Success branch opens the custom-period
                                                // sheet.
                                                TimePeriodPopup(timePeriods = uiState.timePeriods,
                                                    selectedTitle = uiState.selectedTimePeriodTitle,
                                                    onSelectPeriod = { timePeriod ->
                                                        if (timePeriod.title != uiState.selectedTimePeriodTitle) {
                                                            onAction(
                                                                SankeyContract.Event.OnTimePeriodClickEvent(
                                                                    widgetId = uiState.id,
                                                                    period = timePeriod,
                                                                    isCustomPeriod = false,
                                                                    customJson = ""
                                                                )
                                                            )
                                                        }
                                                        coroutineScope.launch {
                                                            // This runs for every pick, including picking the
                                                            // current title again, which sends no event. The
                                                            // reset is launched on coroutineScope rather than
                                                            // set directly inside the callback.
                                                            timePeriodButtonShowState = false
                                                        }
                                                    }, onDismiss = {
                                                        timePeriodButtonShowState = false
                                                    })
                                            }
                                        }
                                    }
                                    EmptyDashBoardDataUI(
                                        modifier = Modifier.fillMaxSize(),
                                        imageRes = R.drawable.empty_chart
                                    )
                                }

                            }

                            is ZIotChartValueState.Idle -> {
                                // Chart idle shows the same button, popup and empty-chart image as
                                // the error case.
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    if (uiState.selectedTimePeriodTitle.isNotEmpty()) {
                                        Box(
                                            modifier = Modifier.fillMaxWidth(),
                                            contentAlignment = Alignment.CenterEnd
                                        ) {
                                            TimePeriodButton(
                                                title = if (uiState.isCustomPeriod) {
                                                    getDateFormatInView(
                                                        uiState.customJson
                                                    )
                                                } else {
                                                    uiState.selectedTimePeriodTitle
                                                }, modifier = Modifier
                                                    .align(Alignment.TopEnd)
                                                    .padding(top = 12.dp, end = 24.dp)
                                                    .wrapContentWidth()
                                                    .height(30.dp)
                                            ) {
                                                // This trailing lambda is TimePeriodButton's
                                                // onClick, passed by position here rather than by
                                                // name as in the error branch.
                                                timePeriodButtonShowState = true
                                            }

                                            if (timePeriodButtonShowState) {
                                                TimePeriodPopup(timePeriods = uiState.timePeriods,
                                                    selectedTitle = uiState.selectedTimePeriodTitle,
                                                    onSelectPeriod = { timePeriod ->
                                                        if (timePeriod.title != uiState.selectedTimePeriodTitle) {
                                                            // Same rule as the error branch: only a title that
                                                            // differs from the current one sends an event, and
                                                            // it always has isCustomPeriod false and an empty
                                                            // customJson.
                                                            onAction(
                                                                SankeyContract.Event.OnTimePeriodClickEvent(
                                                                    widgetId = uiState.id,
                                                                    period = timePeriod,
                                                                    isCustomPeriod = false,
                                                                    customJson = ""
                                                                )
                                                            )
                                                        }
                                                        coroutineScope.launch {
                                                            timePeriodButtonShowState = false
                                                        }
                                                    }, onDismiss = {
                                                        timePeriodButtonShowState = false
                                                    })
                                            }
                                        }
                                    }
                                    EmptyDashBoardDataUI(
                                        modifier = Modifier.fillMaxSize(),
                                        imageRes = R.drawable.empty_chart
                                    )
                                }
                            }

                            // Chart-level loading repeats the theme-based animation choice from
                            // the outer loading case. It replaces the period button and the chart
                            // for as long as chartState stays Loading.
                            ZIotChartValueState.Loading -> {
                                val lottieRaw = if (Prefs.getString("app_theme", "") == "light") {
                                    R.raw.chart_lottie
                                } else if (Prefs.getString("app_theme", "") == "dark") {
                                    R.raw.chart_lottie_dark
                                } else {
                                    if (isSystemInDarkTheme()) {
                                        R.raw.chart_lottie_dark
                                    } else {
                                        R.raw.chart_lottie
                                    }
                                }
                                LoadingBoxUi(
                                    modifier = Modifier.fillMaxSize(),
                                    lottieSize = 40.dp,
                                    lottie = lottieRaw
                                )

                            }

                            is ZIotChartValueState.Success -> {

                                // Success layout: the period controls on top, the chart below
                                // them.
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    if (uiState.selectedTimePeriodTitle.isNotEmpty()) {
                                        Box(
                                            modifier = Modifier.fillMaxWidth(),
                                            contentAlignment = Alignment.CenterEnd
                                        ) {
                                            TimePeriodButton(
                                                title = if (uiState.isCustomPeriod) {
                                                    getDateFormatInView(
                                                        uiState.customJson
                                                    )
                                                } else {
                                                    uiState.selectedTimePeriodTitle
                                                }, modifier = Modifier
                                                    .align(Alignment.TopEnd)
                                                    .padding(top = 12.dp, end = 24.dp)
                                                    .wrapContentWidth()
                                                    .height(30.dp)
                                            ) {
                                                timePeriodButtonShowState = true
                                            }

                                            if (timePeriodButtonShowState) {
                                                // Only this popup treats "Custom Period" specially,
                                                // matching the exact title. That pick opens the
                                                // bottom sheet without sending an event, and the
                                                // sheet's save sends it later. Any other title that
                                                // differs from the current one is sent at once.
                                                // Every pick is also logged at error level under
                                                // option_Title.
                                                TimePeriodPopup(timePeriods = uiState.timePeriods,
                                                    selectedTitle = uiState.selectedTimePeriodTitle,
                                                    onSelectPeriod = { timePeriod ->
                                                        Log.e("option_Title", "---${timePeriod.title}")
                                                        if (timePeriod.title == "Custom Period") {
                                                            customPeriodState = true
                                                        } else if (timePeriod.title != uiState.selectedTimePeriodTitle) {
                                                            onAction(
                                                                SankeyContract.Event.OnTimePeriodClickEvent(
                                                                    widgetId = uiState.id,
                                                                    period = timePeriod,
                                                                    isCustomPeriod = false,
                                                                    customJson = ""
                                                                )
                                                            )
                                                        }
                                                        coroutineScope.launch {
                                                            // The popup closes for every pick, so after "Custom
                                                            // Period" the sheet takes the popup's place instead
                                                            // of appearing alongside it.
                                                            timePeriodButtonShowState = false
                                                        }
                                                    }, onDismiss = {
                                                        timePeriodButtonShowState = false
                                                    })
                                            }

                                            // The sheet is composed only while customPeriodState
                                            // is true, and it receives the current customJson as
                                            // its starting value.
                                            if(customPeriodState) {
                                                ShowCustomPeriodBottomSheet(
                                                    customPeriodJson = uiState.customJson,
                                                    onSaveClickEvent = {customPeriodJson, customPeriodDisplayName ->
                                                        if (customPeriodJson.isEmpty()) {
                                                            // Saving an empty JSON is handled like cancel: the
                                                            // sheet closes and no event is sent.
                                                            customPeriodState = false
                                                        } else {
                                                            // With a non-empty JSON, the popup flag and the
                                                            // sheet flag are cleared first. Then a period built
                                                            // here is reported: title and apiName
                                                            // "customPeriod", displayName "Custom Period",
                                                            // isCustomPeriod true, and the saved JSON as
                                                            // customJson. The sheet's display-name argument is
                                                            // not passed on.
                                                            timePeriodButtonShowState = false
                                                            customPeriodState = false

                                                            onAction(
                                                                SankeyContract.Event.OnTimePeriodClickEvent(
                                                                    widgetId = uiState.id,
                                                                    period = PeriodDropDownMenu(
                                                                        title = "customPeriod",
                                                                        apiName = "customPeriod",
                                                                        displayName = "Custom Period"
                                                                    ),
                                                                    isCustomPeriod = true,
                                                                    customJson = customPeriodJson
                                                                )
                                                            )
                                                            customPeriodState = false
                                                        }
                                                    },
                                                    onCancelClickEvent = {
                                                        customPeriodState = false
                                                    }
                                                )
                                            }
                                        }
                                    }

                                    // Receives the widget's success data. The cast holds because
                                    // this code runs only under the outer Success case. onClick is
                                    // empty, so the chart's no-ripple click runs no action here.
                                    SankeyDetailComposeChart(
                                        (uiState.dataState.value as SankeyDetailState.Success).data,
                                        onClick = {

                                        }
                                    )
                                }
                            }
                        }
                    }

                    is SankeyDetailState.Error -> {

                    }
                }
            }
        }
    )
}

/**
 * Builds and draws the Sankey chart for a widget whose chartState must already be
 * ZIotChartValueState.Success, or the cast inside setChartData throws. The ZChartConfig is not
 * remembered, so a new one is created and every setting below is applied again on each
 * recomposition.
 */
@Composable
fun SankeyDetailComposeChart(aWidget: ZIotSankeyDetailChartWidget, onClick: () -> Unit) {

    val sankeyConfig = ZChartConfig()
    // Meta information is applied to the new config before any data is attached.
    createMetaSankeyInfo(sankeyConfig)
    // Wraps the success payload's chartData in ChartData. Both chartData?. calls below do nothing
    // if the config's chartData is null.
    sankeyConfig.setChartData(
        ChartData(
            (((aWidget.chartState.value) as ZIotChartValueState.Success).data.chartData)
        )
    )
    // Value labels are turned on, and their text colour is a value derived from the theme's
    // onSurface colour.
    sankeyConfig.chartData?.isDrawValues =
        true
    sankeyConfig.chartData?.setValueTextColor(
        Colors.rgb(MaterialTheme.colorScheme.onSurface.hashCode())
    )
    // Plot options are prepared after the data and value-label settings. The data-label rendering
    // mode is then set to SKIP.
    preparePlotSankeyOptions(sankeyConfig)
    sankeyConfig.dataLabelRenderingMode =
        ZChartConfig.DataLabelRenderingMode.SKIP
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The chart is drawn full width with weight(1f), so it takes the Column's height left over
        // from other children. It is handed to legendView with the config and a full-width,
        // 50dp-high modifier. The entry enable and disable callbacks are empty.
        val legend = legendView(Chart(
            chartConfig = sankeyConfig,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .noRippleClickable {
                    // Chart taps go to the caller's onClick without a ripple.
                    onClick()
                },
        ) { chart ->
        },
            sankeyConfig,
            Modifier
                .fillMaxWidth()
                .height(50.dp),
            onEnableEntry = {},
            onDisableEntry = {}
        )
        // The value legendView returns is passed to defaultListener, and the result becomes the
        // plot's chart action listener. This is set inside the Column because legend is only in
        // scope there.
        sankeyConfig.plotConfig.setChartActionListener(defaultListener(legend))
    }
    // The gesture handlers are attached after the chart and legend calls. The tap, pinch and
    // scroll listeners each get a new handler instance on every recomposition: SankeyTapHandler,
    // PlotZoomHandler and PlotScrollHandler.
    sankeyConfig.plotConfig.tapEventListener.setHandler(SankeyTapHandler());
    sankeyConfig.plotConfig.pinchEventListener.setHandler(PlotZoomHandler())
    sankeyConfig.plotConfig.scrollEventListener.setHandler(PlotScrollHandler())
}
