/*
 * Renders the detail screen for an image layout widget, plus a small overview map of an image. The
 * detail composable picks its body from uiState.data.value. When a measure in the layout is
 * tapped, it stores the drill-down parameters in saveable state and sends GetDrillDownData through
 * onAction. The bottom sheet appears only once uiState.drillDownData holds a layout for the stored
 * id. Dismissing the sheet sends ClearDrillDown, and loading more resends the stored parameters.
 * MiniMap draws the image with a red outline of the region visible at a given scale and offset.
 */
package com.zoho.iot.dashboard_mvi.image_layout

import android.content.res.Configuration
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.DashBoardCommonLoader
import com.zoho.iot.dashboard_mvi.ImageLayoutMetaComposable
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownBottomSheet
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailTopBar
import com.zoho.iot.deviceList.views.compose_views.recordlist.RectangleOnlineImageComposable
import com.zoho.iot.navigation.ZohoIotDestinations

@Composable
fun ImageLayoutWidgetDetailUi(
    uiState: ImageLayoutWidgetContract.ImageLayoutDetailScreenUiState,
    onAction: (ImageLayoutWidgetContract.Events) -> Unit,
    onBackNavigationClick: () -> Unit,
    onDetailsInteraction: (Boolean) -> Unit,
    onDrillDownItemClick: (widgetId: String, deviceId: String) -> Unit = { _, _ -> }
) {
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    // The drill-down selection lives in rememberSaveable so it survives configuration changes such
    // as rotation; a null drillDownId means no sheet is open.
    var drillDownId by rememberSaveable { mutableStateOf<String?>(null) }
    var drillDownSeriesKey by rememberSaveable { mutableStateOf("") }
    var drillDownMeasureId by rememberSaveable { mutableStateOf("") }
    var drillDownMeasureDataId by rememberSaveable { mutableStateOf("") }
    var drillDownMeasureName by rememberSaveable { mutableStateOf("") }
    var drillDownPageQueryKey by rememberSaveable { mutableStateOf("") }
    var hasMoreData by rememberSaveable { mutableStateOf(false) }
    var drillDownActiveCriterias by rememberSaveable { mutableStateOf("") }

    val currentDrillDownId = drillDownId
    // The sheet needs both a selected id and data for that id, so a tap first triggers a fetch and
    // the sheet opens only when uiState.drillDownData gains an entry under that key.
    val currentDrillDownLayout = currentDrillDownId?.let { uiState.drillDownData[it] }

    if (currentDrillDownId != null && currentDrillDownLayout != null) {
        DrillDownBottomSheet(
            recordId = null,
            drillDownId = currentDrillDownId,
            measureName = drillDownMeasureName,
            layout = currentDrillDownLayout,
            onDismiss = {
                val closingId = drillDownId
                drillDownId = null
                drillDownSeriesKey = ""
                drillDownMeasureId = ""
                drillDownMeasureDataId = ""
                if (closingId != null) {
                    // closingId is read before drillDownId is nulled so the clear event carries
                    // the id that was open; the measure name, query key, hasMoreData and criteria
                    // values are left as they are here and are overwritten on the next tap
                    // instead.
                    onAction(ImageLayoutWidgetContract.Events.ClearDrillDown(closingId))
                }
            },
            onLoadMore = {
                onAction(
                    ImageLayoutWidgetContract.Events.LoadMoreDrillDown(
                        widgetId = drillDownId!!,
                        seriesKey = drillDownSeriesKey,
                        measureId = drillDownMeasureId,
                        measureDataId = drillDownMeasureDataId,
                        isCompareWithDrillDown = hasMoreData,
                        sliceKey = drillDownActiveCriterias,
                        aggregation = drillDownPageQueryKey
                    )
                )
            },
            onDrillDownItemClick = onDrillDownItemClick
        )
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        val topPadding = if (uiState.startDestination == ZohoIotDestinations.PushNotification) {
            innerPadding.calculateTopPadding()
        } else {
            0.dp
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = if (!isPortrait) {
                        // In landscape, the top padding takes the scaffold's start padding
                        // computed as if the layout were right-to-left, which is its right-hand
                        // inset, rather than its top inset.
                        innerPadding.calculateStartPadding(LayoutDirection.Rtl)
                    } else topPadding
                )
        ) {
            WidgetDetailTopBar(uiState.name) {
                onBackNavigationClick()
            }

            when (val valueState = uiState.data.value) {
                is ImageLayoutWidgetValueState.Data -> {
                    ImageLayoutMetaComposable(
                        valueState, uiState.widgetStyle, true, true
                    ) { seriesKey, mId, mDataId, measureName ->
                        drillDownId = uiState.id
                        drillDownSeriesKey = seriesKey
                        drillDownMeasureId = mId
                        drillDownMeasureDataId = mDataId
                        drillDownMeasureName = measureName
                        drillDownPageQueryKey = ""
                        hasMoreData = false
                        drillDownActiveCriterias = ""
                        onAction(
                            ImageLayoutWidgetContract.Events.GetDrillDownData(
                                uiState.id, seriesKey, mId, mDataId, false, "", ""
                            )
                        )
                    }
                }

                // Loading and Idle show the same loader, while Error renders nothing below the top
                // bar.
                ImageLayoutWidgetValueState.Loading -> {
                    DashBoardCommonLoader(roundIndicatorSize = 300.dp)
                }

                ImageLayoutWidgetValueState.Idle -> {
                    DashBoardCommonLoader(roundIndicatorSize = 300.dp)
                }

                is ImageLayoutWidgetValueState.Error -> {
                }
            }
        }
    }
}

@Composable
fun MiniMap(imageUrl: String, scale: Float, offset: Offset, imageSize: IntSize) {
    // Padding comes before background, so the dark rounded area is the inner 88dp square of the
    // 120dp box, and the clip applies to the image and outline drawn inside it.
    Box(
        modifier = Modifier
            .size(120.dp)
            .padding(16.dp)
            .background(Color.DarkGray, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
    ) {
        RectangleOnlineImageComposable(
            modifier = Modifier,
            imageUrl = imageUrl,
            contentScale = ContentScale.Fit
        )
        // Outline of the currently visible region, scaled to the mini map
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The viewport outline shrinks as scale grows; for example, on an 88dp canvas at scale
            // 2 the rectangle is 44dp by 44dp.
            val viewWidth = size.width / scale
            val viewHeight = size.height / scale
            // The pan offset is taken in image pixels and is negative when panned toward the right
            // or bottom, so it is negated and mapped to the canvas; for example, offset.x = -500
            // on a 1000px-wide image gives x = 0.5 × 88dp = 44dp.
            val x =
                (-offset.x / imageSize.width) * size.width
            val y =
                (-offset.y / imageSize.height) * size.height
            drawRect(
                color = Color.Red,
                topLeft = Offset(x, y),
                size = Size(viewWidth, viewHeight),
                style = Stroke(width = 2.dp.toPx())
            )
        }
    }
}
