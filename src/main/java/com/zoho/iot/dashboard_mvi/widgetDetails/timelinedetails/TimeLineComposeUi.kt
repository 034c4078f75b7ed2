/*
 * Renders the detail screen of a timeline chart widget from a ZIotTimeLineChartWidget state and
 * reports the user's choices back through onAction and onBackNavigationClick. A Scaffold shows a
 * top app bar in portrait or just a back chevron in other orientations. Its content branches
 * twice: first on uiState.dataState, then, on success, on the widget's inner timeLineData. Error
 * and Idle at either level show the period picker (when a title exists) above an empty-chart
 * image, Loading shows a theme-matched animation, and the inner success case builds a rotated
 * chart config and draws the chart with a legend under it. Two remembered flags shared by all
 * branches drive the period popup and the custom-period bottom sheet. The screen never changes the
 * period itself; it only sends OnTimePeriodClickEvent and shows whatever uiState it receives next.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pixplicity.easyprefs.library.Prefs
import com.drararex.compose.Chart
import com.drararex.core.configs.LegendConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.handler.PlotZoomHandler
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.FSize
import com.zoho.iot.R
import com.zoho.iot.chartutils.ChartCustomHandler
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.getDateFormatInView
import com.zoho.iot.dashboard_mvi.timeLineCreateAxis
import com.zoho.iot.dashboard_mvi.timeLineCreateMetaInfo
import com.zoho.iot.dashboard_mvi.timeLinePreparePlotOptions
import com.zoho.iot.dashboard_mvi.TimeLineValueState as TimeLineDataState
import com.zoho.iot.dashboard_mvi.chartutils.RectRoundMarkerForView
import com.zoho.iot.dashboard_mvi.widgetDetails.CustomLegend
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.TimePeriodButton
import com.zoho.iot.dashboard_mvi.widgetDetails.TimePeriodPopup
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineContract.Event
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineContract.Event.OnTimePeriodClickEvent
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineContract.ZIotTimeLineChartWidget
import com.zoho.iot.datepicker.ShowCustomPeriodBottomSheet
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch

/**
 * Everything displayed comes from uiState, and only the two popup flags are remembered here. A
 * newly picked period therefore appears only after the caller handles the event and passes back an
 * updated uiState. onAction receives nothing but OnTimePeriodClickEvent in this function, and
 * onBackNavigationClick is wired to the chevron in both orientations.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeLineDetailComposeUi(
    uiState: ZIotTimeLineChartWidget,
    onAction: (Event) -> Unit,
    onBackNavigationClick: () -> Unit
) {
    // Shows TimePeriodPopup while true. TimePeriodButton sets it. It is cleared by popup
    // dismissal, by the flip after a selection, and by a confirmed custom period. Declared with
    // by, so branches read and write it as a plain Boolean.
    var showAllTimePeriodDropDowns by remember {
        mutableStateOf(false)
    }
    // Holds the MutableState object itself rather than delegating, so every read and write goes
    // through .value. While true, the custom-period bottom sheet at the end of the content Box is
    // composed.
    var showCustomTimePeriodPopup = remember {
        mutableStateOf(false)
    }
    // Read only for its orientation below. Reading it during composition means a rotation
    // recomposes the screen and swaps the top bar for the bare chevron.
    var configuration = LocalConfiguration.current
    // Passed to the axis builder and to the chart tap handler in the inner success branch.
    var context = LocalContext.current
    // Scope tied to this composition, used only to flip the dropdown flag after a period is
    // picked.
    var coroutineScope = rememberCoroutineScope()

    // Only ORIENTATION_PORTRAIT counts. Landscape, or any other reported value, takes the
    // chevron-only branch of the top bar.
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    // Handed to TopAppBar as its scroll behavior. The bar's height below is also computed from
    // this behavior's state.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    // The Scaffold's inner padding is used only for its top value in the content Box. The bottom
    // is forced to 0 dp, so content runs to the screen's bottom edge.
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = {

        if(isPortrait){
           // Height is all or nothing. A heightOffset of exactly 0f gives a 60 dp bar, and any
           // other offset, for example -10f, sets it to 0 dp rather than shrinking it gradually.
           // Insets add 16 dp on top and 12 dp at the bottom.
           TopAppBar(
               modifier = Modifier
                   .fillMaxWidth()
                   .height(if (scrollBehavior.state.heightOffset == 0f) 60.dp else 0.dp),
               title = {
                   Row(
                       modifier = Modifier
                           .fillMaxWidth().height(53.dp),
                       horizontalArrangement = Arrangement.Start,
                       verticalAlignment = Alignment.CenterVertically
                   ) {
                       // The title is the widget name, limited to one line and ellipsized when it
                       // is wider than the space left after the navigation icon.
                       Text(
                           uiState.name,
                           modifier = Modifier
                               .wrapContentWidth()
                               .wrapContentHeight()
                               .padding(
                                   start = 4.dp,
                                   bottom = 0.dp
                               ),
                           textAlign = TextAlign.Center,
                           overflow = TextOverflow.Ellipsis,
                           maxLines = 1,
                           style = MaterialTheme.typography.titleMedium.copy(
                               color =  MaterialTheme.colorScheme.onSurface
                           )

                       )

                   }

               },
               navigationIcon = {
                   Box(
                       modifier = Modifier
                           .height(53.dp)
                           .width(20.dp)
                           .clickable {
                               // Click on the whole 53 by 20 dp box, so taps around the small
                               // chevron still navigate back.
                               onBackNavigationClick()
                           }
                       ,
                       contentAlignment = Alignment.Center
                   ) {

                       // The 15 dp icon carries its own no-ripple click that also calls
                       // onBackNavigationClick. Taps on the glyph are handled there without a
                       // ripple, while taps elsewhere in the box fall to the box's clickable. The
                       // content description is empty.
                       Icon(
                           painter = painterResource(id = R.drawable.cheveron_left),
                           contentDescription ="",
                           modifier = Modifier.size(15.dp).noRippleClickable {
                               onBackNavigationClick()
                           },
                           tint = MaterialTheme.colorScheme.onSurface,
                       )

                   }
               }
               ,
               colors = TopAppBarDefaults.topAppBarColors().copy(
                   containerColor = MaterialTheme.colorScheme.inverseSurface,
                   scrolledContainerColor = Color.Transparent
               ),
               scrollBehavior = scrollBehavior,
               windowInsets = WindowInsets(
                   top = 16.dp,
                   right = 0.dp,
                   bottom = 12.dp
               ),
               actions = {

               }
               )
        }else{
            // Without an app bar, only the back target is drawn, start-aligned inside the same 53
            // by 20 dp box. It uses the same two click paths as in portrait.
            Box(modifier = Modifier
                .height(53.dp)
                .width(20.dp)
                .clickable {
                    // Box-level back click for taps beside the glyph.
                    onBackNavigationClick()
                }
            ,
                contentAlignment = Alignment.CenterStart
            ) {

                // Same chevron and no-ripple click as the portrait bar, tinted with onSurface.
                Icon(
                    painter = painterResource(id = R.drawable.cheveron_left),
                    contentDescription ="",
                    modifier = Modifier.size(15.dp).noRippleClickable {
                        onBackNavigationClick()
                    },
                    tint = MaterialTheme.colorScheme.onSurface,
                )

            }

        }
    },
        containerColor = MaterialTheme.colorScheme.surface,
        content = {


            Box ( modifier = Modifier.fillMaxSize().padding(top = it.calculateTopPadding(),
                bottom = 0.dp)
            ,   contentAlignment = Alignment.TopStart

                ){
                // Outer state of the widget request. Error and Idle show the picker and the
                // empty-chart placeholder, Loading shows the animation, and Success descends into
                // the widget's own timeLineData.
                when(val dataState = uiState.dataState.value){

                    is TimeLineValueState.Error -> {


                        // Keeping the picker on error lets the user choose another range; that
                        // sends an event through onAction, which can lead to a new uiState.
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // With an empty title, the button and popup are skipped and only the
                            // empty-chart image is shown.
                            if (uiState.selectedTimePeriodTitle.isNotEmpty()) {

                                // Full-width row that pushes the button to the end edge, with 12
                                // dp top and 24 dp end padding on the button.
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                                    // For a custom period, the label is the range formatted from
                                    // uiState.customJson by getDateFormatInView, not the stored
                                    // title. Otherwise the stored title is shown as is.
                                    val selectedTimePeriodTitle = if (uiState.isCustomPeriod) {
                                        getDateFormatInView(uiState.customJson)
                                    } else {
                                        uiState.selectedTimePeriodTitle
                                    }

                                    // Tapping the button only opens the popup; nothing is sent
                                    // until an entry is chosen.
                                    TimePeriodButton(
                                        selectedTimePeriodTitle,
                                        modifier = Modifier
                                            .align(Alignment.TopEnd).padding(top = 12.dp, end = 24.dp)
                                            .wrapContentWidth()
                                            .height(30.dp)
                                    ) {
                                        // Opens the popup on the next composition.
                                        showAllTimePeriodDropDowns = true
                                    }

                                    // The popup composes only while the flag is true. It receives
                                    // the period list and the current title, a selection callback,
                                    // and a trailing dismissal callback.
                                    if (showAllTimePeriodDropDowns) {
                                        TimePeriodPopup(
                                            uiState.timePeriods,
                                            uiState.selectedTimePeriodTitle,
                                            { selectedData ->
                                                if (selectedData.title == "Custom Period") {
                                                    // "Custom Period" does not send an event here. It
                                                    // opens the bottom sheet, and the event is sent
                                                    // later from the sheet's callback with the chosen
                                                    // JSON.
                                                    showCustomTimePeriodPopup.value = true
                                                } else if (selectedData.title != uiState.selectedTimePeriodTitle) {
                                                    // Only a preset whose title differs from the current
                                                    // one sends OnTimePeriodClickEvent, with a false
                                                    // flag and an empty string. Choosing the period
                                                    // already shown sends nothing and just closes the
                                                    // popup.
                                                    onAction.invoke(
                                                        OnTimePeriodClickEvent(
                                                            uiState.id, selectedData, false, ""
                                                        )
                                                    )
                                                }

                                                // This callback can run only while the popup is
                                                // composed, so the flag is true here and the flip
                                                // closes the popup after either kind of choice.
                                                coroutineScope.launch {
                                                    showAllTimePeriodDropDowns =
                                                        !showAllTimePeriodDropDowns
                                                }


                                            }
                                        ) {
                                            // Dismissing without a choice closes the popup and
                                            // leaves the period unchanged.
                                            showAllTimePeriodDropDowns = false
                                        }
                                    }
                                }
                            }
                            // The placeholder image fills the space under the picker row.
                            EmptyDashBoardDataUI(modifier = Modifier.fillMaxSize(), R.drawable.empty_chart)

                        }

                    }

                    // Idle renders the same picker and placeholder as Error, so a period can be
                    // chosen before any data has arrived.
                    TimeLineValueState.Idle -> {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Same rule: no title means no button, only the placeholder.
                            if (uiState.selectedTimePeriodTitle.isNotEmpty()) {

                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                                    val selectedTimePeriodTitle = if (uiState.isCustomPeriod) {
                                        // Custom periods show the formatted customJson range here
                                        // as well.
                                        getDateFormatInView(uiState.customJson)
                                    } else {
                                        uiState.selectedTimePeriodTitle
                                    }

                                    TimePeriodButton(
                                        selectedTimePeriodTitle,
                                        modifier = Modifier
                                            .align(Alignment.TopEnd).padding(top = 12.dp, end = 24.dp)
                                            .wrapContentWidth()
                                            .height(30.dp)
                                    ) {
                                        // Opens the Idle branch's popup through the shared flag.
                                        showAllTimePeriodDropDowns = true
                                    }

                                    if (showAllTimePeriodDropDowns) {
                                        TimePeriodPopup(
                                            uiState.timePeriods,
                                            uiState.selectedTimePeriodTitle,
                                            { selectedData ->
                                                if (selectedData.title == "Custom Period") {
                                                    // Opens the shared bottom sheet, which lives outside
                                                    // this when.
                                                    showCustomTimePeriodPopup.value = true
                                                } else if (selectedData.title != uiState.selectedTimePeriodTitle) {
                                                    // Different preset: event with a false flag and an
                                                    // empty string; the same title sends nothing.
                                                    onAction.invoke(
                                                        OnTimePeriodClickEvent(
                                                            uiState.id, selectedData, false, ""
                                                        )
                                                    )
                                                }

                                                // Closes the popup after the choice, as in the Error
                                                // branch.
                                                coroutineScope.launch {
                                                    showAllTimePeriodDropDowns =
                                                        !showAllTimePeriodDropDowns
                                                }


                                            }
                                        ) {
                                            showAllTimePeriodDropDowns = false
                                        }
                                    }
                                }
                            }
                            // Placeholder under the picker while idle.
                            EmptyDashBoardDataUI(modifier = Modifier.fillMaxSize(), R.drawable.empty_chart)

                        }

                    }

                    // Loading at the outer level shows only the animation. The picker is not
                    // available until a non-loading state arrives.
                    TimeLineValueState.Loading -> {

                        // An explicit app_theme preference wins over the system setting. "light"
                        // picks chart_lottie even in system dark mode, and "dark" picks
                        // chart_lottie_dark. Any other stored value, or the default when the key
                        // is unset, falls back to isSystemInDarkTheme().
                        val lottieRes =  when {
                            Prefs.getString("app_theme", "") == "light" -> R.raw.chart_lottie
                            Prefs.getString("app_theme", "") == "dark" -> R.raw.chart_lottie_dark
                            isSystemInDarkTheme() -> {
                                R.raw.chart_lottie_dark
                            }
                            else -> {
                                R.raw.chart_lottie
                            }
                        }
                        // Animation box filling the content area; 40.dp and the chosen raw
                        // resource are passed through.
                        LoadingBoxUi(modifier = Modifier.fillMaxSize(), 40.dp, lottie = lottieRes)

                    }

                    is TimeLineValueState.Success -> {
                        // The outer success case carries the widget state, whose timeLineData is a
                        // second state holder read by the inner when.
                        val  widgetState = dataState.data
                        // The inner when matches on the aliased TimeLineDataState. The import
                        // alias keeps that type's simple name apart from the TimeLineValueState
                        // matched in the outer when.
                        when(val timeLineData = widgetState.timeLineData.value){

                            is TimeLineDataState.Error -> {
                                // Inner error: the widget loaded but its timeline data failed, so
                                // the picker and placeholder are shown as for the outer error.
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Button only when a period title is present.
                                    if (uiState.selectedTimePeriodTitle.isNotEmpty()) {

                                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                                            val selectedTimePeriodTitle = if (uiState.isCustomPeriod) {
                                                // Custom label from customJson, preset label
                                                // otherwise.
                                                getDateFormatInView(uiState.customJson)
                                            } else {
                                                uiState.selectedTimePeriodTitle
                                            }

                                            TimePeriodButton(
                                                selectedTimePeriodTitle,
                                                modifier = Modifier
                                                    .align(Alignment.TopEnd).padding(top = 12.dp, end = 24.dp)
                                                    .wrapContentWidth()
                                                    .height(30.dp)
                                            ) {
                                                // Opens the popup from the inner error branch.
                                                showAllTimePeriodDropDowns = true
                                            }

                                            if (showAllTimePeriodDropDowns) {
                                                TimePeriodPopup(
                                                    uiState.timePeriods,
                                                    uiState.selectedTimePeriodTitle,
                                                    { selectedData ->
                                                        if (selectedData.title == "Custom Period") {
                                                            // Custom entry opens the bottom sheet rather than
                                                            // sending an event.
                                                            showCustomTimePeriodPopup.value = true
                                                        } else if (selectedData.title != uiState.selectedTimePeriodTitle) {
                                                            // Event only for a different preset title.
                                                            onAction.invoke(
                                                                OnTimePeriodClickEvent(
                                                                    uiState.id, selectedData, false, ""
                                                                )
                                                            )
                                                        }

                                                        // Flip closes the popup, since it is true whenever
                                                        // this callback runs.
                                                        coroutineScope.launch {
                                                            showAllTimePeriodDropDowns =
                                                                !showAllTimePeriodDropDowns
                                                        }


                                                    }
                                                ) {
                                                    showAllTimePeriodDropDowns = false
                                                }
                                            }
                                        }
                                    }
                                    // Placeholder for failed timeline data.
                                    EmptyDashBoardDataUI(modifier = Modifier.fillMaxSize(), R.drawable.empty_chart)

                                }

                            }

                            // Inner idle: timeline data not yet requested; picker and placeholder
                            // as in the other empty states.
                            TimeLineDataState.Idle -> {
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Same empty-title rule as the other branches.
                                    if (uiState.selectedTimePeriodTitle.isNotEmpty()) {

                                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                                            val selectedTimePeriodTitle = if (uiState.isCustomPeriod) {
                                                // Formatted custom range or stored preset title.
                                                getDateFormatInView(uiState.customJson)
                                            } else {
                                                uiState.selectedTimePeriodTitle
                                            }

                                            TimePeriodButton(
                                                selectedTimePeriodTitle,
                                                modifier = Modifier
                                                    .align(Alignment.TopEnd).padding(top = 12.dp, end = 24.dp)
                                                    .wrapContentWidth()
                                                    .height(30.dp)
                                            ) {
                                                // Opens the popup from the inner idle branch.
                                                showAllTimePeriodDropDowns = true
                                            }

                                            if (showAllTimePeriodDropDowns) {
                                                TimePeriodPopup(
                                                    uiState.timePeriods,
                                                    uiState.selectedTimePeriodTitle,
                                                    { selectedData ->
                                                        if (selectedData.title == "Custom Period") {
                                                            // Custom entry defers the event to the bottom sheet.
                                                            showCustomTimePeriodPopup.value = true
                                                        } else if (selectedData.title != uiState.selectedTimePeriodTitle) {
                                                            // Different preset sends an event with a false flag
                                                            // and an empty string.
                                                            onAction.invoke(
                                                                OnTimePeriodClickEvent(
                                                                    uiState.id, selectedData, false, ""
                                                                )
                                                            )
                                                        }

                                                        // Closes the popup after the choice.
                                                        coroutineScope.launch {
                                                            showAllTimePeriodDropDowns =
                                                                !showAllTimePeriodDropDowns
                                                        }


                                                    }
                                                ) {
                                                    showAllTimePeriodDropDowns = false
                                                }
                                            }
                                        }
                                    }
                                    // Placeholder while timeline data is idle.
                                    EmptyDashBoardDataUI(modifier = Modifier.fillMaxSize(), R.drawable.empty_chart)

                                }

                            }

                            // Inner loading uses the same preference-first theme choice as the
                            // outer loading branch.
                            TimeLineDataState.Loading -> {

                                // "light" and "dark" preferences override the system theme;
                                // anything else follows isSystemInDarkTheme().
                                val lottieRes =  when {
                                    Prefs.getString("app_theme", "") == "light" -> R.raw.chart_lottie
                                    Prefs.getString("app_theme", "") == "dark" -> R.raw.chart_lottie_dark
                                    isSystemInDarkTheme() -> {
                                        R.raw.chart_lottie_dark
                                    }
                                    else -> {
                                        R.raw.chart_lottie
                                    }
                                }
                                // Animation box filling the content area.
                                LoadingBoxUi(modifier = Modifier.fillMaxSize(), 40.dp, lottie = lottieRes)

                            }

                            is TimeLineDataState.Success -> {
                                // Inner success: the picker row stays on top and the chart with
                                // its legend is drawn below it.
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // The picker row appears only when a title exists; the chart
                                    // is drawn either way.
                                    if (uiState.selectedTimePeriodTitle.isNotEmpty()) {

                                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                                            val selectedTimePeriodTitle = if (uiState.isCustomPeriod) {
                                                // The custom range label comes from customJson.
                                                getDateFormatInView(uiState.customJson)
                                            } else {
                                                uiState.selectedTimePeriodTitle
                                            }

                                            TimePeriodButton(
                                                selectedTimePeriodTitle,
                                                modifier = Modifier
                                                    .align(Alignment.TopEnd).padding(top = 12.dp, end = 24.dp)
                                                    .wrapContentWidth()
                                                    .height(30.dp)
                                            ) {
                                                // Opens the popup over the chart.
                                                showAllTimePeriodDropDowns = true
                                            }

                                            if (showAllTimePeriodDropDowns) {
                                                TimePeriodPopup(
                                                    uiState.timePeriods,
                                                    uiState.selectedTimePeriodTitle,
                                                    { selectedData ->
                                                        Log.e("option_Title", "---" + selectedData.title)
                                                        // "Custom Period" opens the custom-period bottom sheet below the
                                                        // states; any other title that differs goes to onAction.
                                                        if (selectedData.title == "Custom Period") {
                                                            // Only the flag is set here;
                                                            // ShowCustomPeriodBottomSheet composes at the end of
                                                            // the content Box.
                                                            showCustomTimePeriodPopup.value = true
                                                        } else if (selectedData.title != uiState.selectedTimePeriodTitle) {
                                                            // The sent event uses uiState.id, the chosen entry,
                                                            // a false flag and an empty string.
                                                            onAction.invoke(
                                                                OnTimePeriodClickEvent(
                                                                    uiState.id, selectedData, false, ""
                                                                )
                                                            )
                                                        }

                                                        // Closes the popup after either kind of choice.
                                                        coroutineScope.launch {
                                                            showAllTimePeriodDropDowns =
                                                                !showAllTimePeriodDropDowns
                                                        }


                                                    }
                                                ) {
                                                    // Dismissal closes the popup without sending
                                                    // anything.
                                                    showAllTimePeriodDropDowns = false
                                                }
                                            }
                                        }
                                    }

                                    // The response supplies startTime and endTime for the meta
                                    // info and data for both the chart and the custom legend.
                                    val timeLineResponse = timeLineData.data
                                    // A new ZChartConfig is built on each composition of this
                                    // branch, and every setter below changes it before it is
                                    // handed to Chart, so colors and data always come from the
                                    // current pass.
                                    val config = ZChartConfig()
                                    // Rotated plot; the axis and meta helpers below are then
                                    // applied to this rotated config.
                                    config.plotConfig.isRotated = true
                                    // Meta info is derived from the response's start and end
                                    // times.
                                    timeLineCreateMetaInfo(config, timeLineResponse.startTime, timeLineResponse.endTime)
                                    // Axes are built with the theme's onSurface color and the
                                    // context; the final argument is passed as true.
                                    timeLineCreateAxis(
                                        config,
                                        context,
                                        MaterialTheme.colorScheme.onSurface,
                                        true
                                    )
                                    // Chart data wraps the same data list that CustomLegend
                                    // receives below.
                                    config.chartData = ChartData(timeLineResponse.data)
                                    // The property was just assigned, so the ?. calls only satisfy
                                    // its nullable type. Values are switched off on the plot, and
                                    // the text size is set to 10f.
                                    config.chartData?.setDrawValues(false)
                                    config.chartData?.setValueTextSize(10f)
                                    // The tap handler gets the context plus inverseSurface and
                                    // onSurface, so it follows the current Material theme colors.
                                    config.plotConfig.tapEventListener.handler = ChartCustomHandler(
                                        context,
                                        MaterialTheme.colorScheme.inverseSurface,
                                        MaterialTheme.colorScheme.onSurface,
                                    )
                                    // Pinch and scroll get fresh handlers each time the config is
                                    // rebuilt.
                                    config.plotConfig.pinchEventListener.handler = PlotZoomHandler()
                                    config.plotConfig.scrollEventListener.handler = PlotScrollHandler()
                                    // Data labels use the SKIP rendering mode.
                                    config.dataLabelRenderingMode = ZChartConfig.DataLabelRenderingMode.SKIP
                                    // Legend settings are enabled on the config and filled in
                                    // through the legendData reference taken next.
                                    config.plotConfig.legendData.enable = true
                                    val legendData = config.plotConfig.legendData
                                    // Legend markers use the custom renderer set two lines below
                                    // instead of a built-in shape.
                                    legendData.formProperties.type = MarkerShape.MarkerType.CUSTOM
                                    // 30 by 30 size for each legend marker.
                                    legendData.formProperties.size = FSize(30f, 30f)
                                    // Rounded-rectangle marker renderer used for every legend
                                    // entry.
                                    legendData.formProperties.customMarkerRenderer = RectRoundMarkerForView()
                                    // Legend labels at 12f in the Roboto regular font resource.
                                    legendData.labelProp.textSize = 12f
                                    legendData.labelProp.fontFamily = FontFamily(Font(R.font.roboto_regular))
                                    // 14 px gap between each marker and its label.
                                    legendData.formLabelMarginInPx = 14
                                    // Horizontal legend placed at the bottom of the chart.
                                    config.plotConfig.legendData.orientation = LegendConfig.Orientation.HORIZONTAL
                                    config.plotConfig.legendData.position = LegendConfig.Position.BOTTOM
                                    // Runs last, after the data, handlers and legend are set on
                                    // the config.
                                    timeLinePreparePlotOptions(config)

                                    // The column stacks the chart over the custom legend.
                                    Column(
                                        modifier = Modifier,
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // weight(1f) gives the chart all height left after
                                        // CustomLegend, so the legend stays visible whatever the
                                        // screen height.
                                        Chart(
                                            config,
                                            Modifier
                                                .fillMaxWidth()
                                                .weight(1f)
                                                .noRippleClickable { }
                                        )
                                        // A legend composable drawn under the chart from the same
                                        // response data.
                                        CustomLegend(timeLineResponse.data)
                                    }

                                }
                            }
                        }
                    }
                }
                // Composed at Box level outside both when blocks, so the sheet opens over
                // whichever branch set the flag and stays open even if the state changes under it.
                if (showCustomTimePeriodPopup.value) {
                    // The sheet starts from the current uiState.customJson. Its callback gets the
                    // chosen JSON and a display value, and the trailing lambda handles dismissal.
                    ShowCustomPeriodBottomSheet(
                        uiState.customJson,
                        null,
                        null,
                        { customJsonData, displayValue ->
                            if (customJsonData.isEmpty()) {
                                // Empty JSON means nothing was chosen: only the sheet closes, and
                                // the dropdown flag and period stay as they were.
                                showCustomTimePeriodPopup.value = false
                            } else {
                                // A non-empty choice closes both the dropdown and the sheet before
                                // the event is sent.
                                showAllTimePeriodDropDowns = false
                                showCustomTimePeriodPopup.value =
                                    false
                                // The event carries a PeriodDropDownMenu built for the custom
                                // period, a true flag and the chosen JSON. The header label is
                                // formatted from uiState.customJson only after the caller returns
                                // an updated uiState.
                                onAction.invoke(
                                    OnTimePeriodClickEvent(
                                        uiState.id, PeriodDropDownMenu(
                                            "customPeriod",
                                            "customPeriod",
                                            "Custom Period"
                                        ), true, customJsonData
                                    )
                                )

                                showCustomTimePeriodPopup.value =
                                    false
                            }
                        }
                    ) {
                        // Dismissing the sheet only hides it; no event is sent and the dropdown
                        // flag is left unchanged.
                        showCustomTimePeriodPopup.value =
                            false
                    }
                }

            }
        })
}
