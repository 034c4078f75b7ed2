/*
 * Renders an image-layout dashboard widget: a background image with values placed on it by
 * percentage positions, shown as grouped entity cards, summary views or heat-map rings.
 * ImageLayoutWidgetUi wraps the content in a fixed-height card and picks a data, error or loading
 * view from the widget's value state; ImageLayoutMetaComposable does the drawing and can add pinch
 * zoom and a mini-map. Zoom factor, pan offset and measured container size are shared state: the
 * transform handler, the initial-centring effect and the mini-map's tap and drag handlers write
 * the offset, while the graphics layer and the viewport rectangle read it.
 * resolveHeatMapRingColors turns a datapoint and its colour conditions into the list of ring
 * colours the heat-map branch draws.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.ImageLayoutSummaryViewTypes
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.dashboard_mvi.ImageLayoutColorState.ImageSummaryViewColor
import com.zoho.iot.dashboard_mvi.ImageLayoutFieldState.ImageLayoutFieldGroupData
import com.zoho.iot.dashboard_mvi.ImageLayoutValueMeta.DatapointValueMeta
import com.zoho.iot.dashboard_mvi.chartutils.ImageLayoutTypes
import com.zoho.iot.dashboard_mvi.chartutils.toImageLayoutEntityInstanceSelectionType
import com.zoho.iot.dashboard_mvi.chartutils.toImageLayoutSummaryViewStyle
import com.zoho.iot.dashboard_mvi.chartutils.toImageLayoutType
import com.zoho.iot.dashboard_mvi.image_layout.ui.CardSummaryImageLayoutWithPopup
import com.zoho.iot.dashboard_mvi.image_layout.ui.IconSummaryCardImageLayoutWithPopup
import com.zoho.iot.dashboard_mvi.image_layout.ui.MeasureNameTextUi
import com.zoho.iot.dashboard_mvi.image_layout.ui.MeasureValueTextUi
import com.zoho.iot.dashboard_mvi.image_layout.ui.TextSummaryImageLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.RectangleOnlineImageComposable
import com.zoho.iot.utils.Log

import java.util.Locale

/**
 * Dashboard card for one image-layout widget; tapping anywhere on the card reports the widget id
 * to navigateToDetailScreen.
 */
@Composable
fun ImageLayoutWidgetUi(
    aWidget: ImageLayoutWidget,
    navigateToDetailScreen: (widgetId: String) -> Unit,
    showDrillDownSheet: (widgetId: String, seriesKey: String, measureId: String, measureDataId: String, measureLabel: String, isProductionTable: Boolean, sliceKey: String, aggregation: String) -> Unit = { _, _, _, _, _, _, _,_ -> }
) {
    // The click handler passes only aWidget.id, so the detail screen must find the widget again by
    // that id.
    CommonCard(
        onClick = {
            navigateToDetailScreen.invoke(aWidget.id)
        }
    ) {
        // The column is fixed at 300.dp, and the error and loader views below receive the same
        // 300.dp, so the card keeps one height in every state.
        Column(
            modifier = Modifier.
            height(300.dp)

        ) {
            WidgetCommonHeader(aWidget.name)
            // Each branch of this when covers one ImageLayoutWidgetValueState case; Idle and
            // Loading both show the loader.
            when (val state = aWidget.data.value) {
                is ImageLayoutWidgetValueState.Data -> {
                    // The drill-down callback given here ignores its four arguments, so tapping a
                    // measure value on the dashboard card does nothing. enableZoom and isForDetail
                    // keep their false defaults, so the card gets no gestures, no initial zoom and
                    // no mini-map.
                    ImageLayoutMetaComposable(state,aWidget.widgetStyle, showDrillDownSheet = { _, _, _, _ -> })

                }
                is ImageLayoutWidgetValueState.Error -> {
                    // The flags from the error state are passed through unchanged, together with
                    // the widget name, the card height and an empty-table drawable.
                    DashBoardCommonError(
                        aWidget.name, state.isPartial, state.isRestricted,
                        state.isFilterError, state.isPeriodError, 300.dp, R.drawable.empty_table
                    )
                }
                // Idle shows the same loader as Loading, so the user sees no gap before the first
                // fetch starts.
                ImageLayoutWidgetValueState.Idle -> {
                    DashBoardCommonLoader(300.dp)
                }
                ImageLayoutWidgetValueState.Loading -> {
                    DashBoardCommonLoader(300.dp)
                }
            }

        }
    }
}

/**
 * Draws the image with its overlays and owns all zoom and pan state. enableZoom turns on pinch and
 * pan gestures. isForDetail starts the view at 2x, centres it once on the anchor position and
 * shows the mini-map whenever zoom is above 1. Measure taps in the field-model summary call
 * showDrillDownSheet with the grouping id, measure id, measure data id and a label.
 */
@Composable
fun ImageLayoutMetaComposable(
    metaData: ImageLayoutWidgetValueState.Data,
    widgetStyle:String,
    enableZoom: Boolean = false,
    isForDetail: Boolean = false, // Whether it's used in the detail screen
    showDrillDownSheet: (seriesKey: String, measureId: String, measureDataId: String, measureLabel: String) -> Unit
) {
    // Fills the parent. Its constraints hold the size that every percentage position in this
    // function is scaled against.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {

        // Captured once so the transform lambda and the offset blocks below all scale against the
        // outer box. Inside the inner BoxWithConstraints, the name constraints would mean the
        // inner box's own constraints.
        val boxConstraints = constraints
        // Recomputed only when metaData changes. Gives the position of the first grouping layer
        // for field-model summaries, or of the first value otherwise. It is null when that list is
        // empty or when the grouping is not ImageLayoutFieldGroupData; in that case no initial
        // centring happens.
        val zoomAnchorPosition = remember(metaData) {

            when (metaData.values.entity_instance_selection.toImageLayoutEntityInstanceSelectionType()) {
                ImageLayoutEntityInstanceType.FIELD_MODEL_SUMMARY -> {
                    val grouping = metaData.values.grouping

                    // A type check rather than a cast, so unexpected grouping data yields null
                    // here instead of throwing.
                    if (grouping is ImageLayoutFieldGroupData) {

                        grouping.groupingData.firstOrNull()?.uiProperties?.position
                    } else null
                }
                else -> metaData.values.value.firstOrNull()?.instance_ui_props?.position
            }
        }


        // The detail screen starts at 2x so the centring on zoomAnchorPosition has an effect. Other screens
        // start unzoomed.
        val zoomScale = remember { mutableFloatStateOf(if (isForDetail) 2.0f else 1f) }
        // Translation in pixels applied by the graphics layer. It is written by four places: the
        // initial effect, the transform gesture, the mini-map tap and the mini-map drag.
        val offset = remember { mutableStateOf(Offset.Zero) }
        // The unscaled layout size of the zoomable box. It stays IntSize.Zero until the first
        // measure, and the centring effect and the mini-map both wait for a non-zero value.
        val imageContainerSize = remember { mutableStateOf(IntSize.Zero) }
        // Remembered with no key, so once set it stays true for this composition even if metaData
        // and the anchor change later. The view is centred at most once.
        val hasAppliedInitialZoom = remember { mutableStateOf(false) }


        // Restarts whenever the measured size or the anchor changes, for example on the first
        // measure after a zero size. The flag keeps later restarts, such as after a rotation, from
        // recentring over the user's pan.
        LaunchedEffect(imageContainerSize.value,zoomAnchorPosition) {
            // Center the initial detail zoom on the configured position once the container is measured
            if (isForDetail && !hasAppliedInitialZoom.value && imageContainerSize.value != IntSize.Zero && zoomAnchorPosition != null) {
                // Example: for a 1000x600 container, an anchor at 25%/50% and zoom 2, the target
                // is (250, 300) and the offset becomes ((500-250)*2, (300-300)*2) = (500, 0).
                val containerSize = imageContainerSize.value
                val targetX = containerSize.width * zoomAnchorPosition.xpercent.toFloat() / 100f
                val targetY = containerSize.height * zoomAnchorPosition.ypercent.toFloat() / 100f
                // Scaling is around the layer's centre (the graphicsLayer default), so a point p
                // lands at centre + (p - centre) * zoom + offset. Choosing offset = (centre - p) *
                // zoom puts p exactly at the centre. This offset does not pass through the pan
                // bounds; the next transform gesture coerces it.
                offset.value = Offset(
                    (containerSize.width / 2f - targetX) * zoomScale.value,
                    (containerSize.height / 2f - targetY) * zoomScale.value
                )
                // Set only after a successful centring, so an effect run that finds a zero size or
                // a null anchor can still apply the centring later.
                hasAppliedInitialZoom.value = true
            }
        }


        // zoomChange is a multiplier relative to the previous event. Rotation is ignored. The
        // lambda writes the same State objects the graphics layer reads, so each gesture event
        // recomposes the transform.
        val transformState = rememberTransformableState { zoomChange, panChange, _ ->
            zoomScale.let { currentZoom ->
                val newZoom = (currentZoom.value * zoomChange).coerceIn(1f, 5f)
                // Clamped to 1..5, so the image can never shrink below its box. Example: 4.5 * 1.2
                // = 5.4 becomes 5.
                currentZoom.value = newZoom

                // Custom offset calculation to keep image inside bounds
                val imageWidth = boxConstraints.maxWidth.toFloat()
                // These are the outer box's maximum constraints, not imageContainerSize, so the
                // bounds assume the zoomable box fills the outer box.
                val imageHeight = boxConstraints.maxHeight.toFloat()

                // At zoom z, with scaling around the centre, the image overhangs each side by
                // w*(z-1)/2. Example: w = 1000 and z = 2 give maxX = 500. At z = 1 both bounds are
                // 0, so zooming fully out forces the offset back to zero.
                val maxX = (imageWidth * (newZoom - 1)) / 2
                val maxY = (imageHeight * (newZoom - 1)) / 2

                // The pan delta is multiplied by the new zoom, so one finger movement pans farther
                // on screen at higher zoom.
                val newOffsetX = (offset.value.x + panChange.x * newZoom).coerceIn(-maxX, maxX)
                val newOffsetY = (offset.value.y + panChange.y * newZoom).coerceIn(-maxY, maxY)

                offset.value = Offset(newOffsetX, newOffsetY)
            }
        }

        // clipToBounds comes before graphicsLayer, so the scaled and translated content is clipped
        // to the unscaled box instead of drawing over neighbours.
        val imageModifier = Modifier
            .clipToBounds()
            .graphicsLayer(
                scaleX = zoomScale.value,
                scaleY = zoomScale.value,
                translationX = offset.value.x,
                translationY = offset.value.y
            )
            .onSizeChanged {
                // onSizeChanged sits after graphicsLayer but still reports the layout size, which
                // scaling does not change. The centring math and the mini-map rely on that
                // unscaled size.
                imageContainerSize.value = it
            }
            .then(if (enableZoom) Modifier.transformable(transformState) else Modifier)


        // Image and overlays sit in the same layer, so zoom and pan move the markers with the
        // picture and keep them on their image positions.
        BoxWithConstraints(modifier = imageModifier) {
            // FillBounds stretches the image to whatever size it gets and ignores aspect ratio, so
            // percentages of the box also correspond to percentages of the image.
            RectangleOnlineImageComposable(
                modifier = Modifier,
                imageUrl = metaData.values.image,
                contentScale = ContentScale.FillBounds
            )
            // widgetStyle chooses between the simple layout, with cards and summary views, and the
            // heat-map layout.
            val imageLayoutType = widgetStyle.toImageLayoutType()
            when(imageLayoutType) {
                // The simple layout branches again on entity selection: field-model summaries get
                // grouped cards built here, and every other selection goes to the summary-view
                // composables.
                ImageLayoutTypes.SIMPLE_IMAGE_LAYOUT -> {
                    when (metaData.values.entity_instance_selection.toImageLayoutEntityInstanceSelectionType()) {
                        ImageLayoutEntityInstanceType.FIELD_MODEL_SUMMARY -> {
                            // This cast assumes that the FIELD_MODEL_SUMMARY selection always
                            // comes with ImageLayoutFieldGroupData grouping. Other grouping data
                            // would throw here, while zoomAnchorPosition treats it as null.
                            val fieldGroupData = metaData.values.grouping as ImageLayoutFieldGroupData
                            // Each grouping layer becomes one labelled card listing its entities
                            // and their measures; layers with no entities draw nothing.
                            val grouping = fieldGroupData.groupingData

                            grouping.forEach { groupingLayer ->
                                if (groupingLayer.entities.isNotEmpty()) {
                                    // remember inside the loop is tied to call position, so each
                                    // non-empty layer keeps its own measured size, which is used
                                    // to clamp its offset.
                                    val sizeState = remember { mutableStateOf(IntSize.Zero) }

                                    // The card is measured first and then placed. On the first
                                    // frame the size is zero, so no clamp applies until a measure
                                    // has happened.
                                    Column(
                                        modifier = Modifier
                                            .onSizeChanged { size ->
                                                sizeState.value = size
                                            }
                                            .offset {
                                                // Places the card's top-left corner at the layer
                                                // position and keeps its right and bottom edges
                                                // inside the box. Example: maxWidth 1000, xpercent
                                                // 90 and card width 200 give 900, which is clamped
                                                // to 800.
                                                IntOffset(
                                                    x = (boxConstraints.maxWidth * groupingLayer.uiProperties.position.xpercent / 100)
                                                        .toInt()
                                                        .coerceAtMost(boxConstraints.maxWidth - sizeState.value.width),
                                                    y = (boxConstraints.maxHeight * groupingLayer.uiProperties.position.ypercent / 100)
                                                        .toInt()
                                                        .coerceAtMost(boxConstraints.maxHeight - sizeState.value.height)
                                                )
                                            },
                                        verticalArrangement = Arrangement.Top
                                    ) {

                                        // The grouping layer's value is the header label above the
                                        // card.
                                        Text(
                                            text = groupingLayer.value,
                                            modifier = Modifier
                                                .background(
                                                    color = MaterialTheme.colorScheme.surfaceContainer,
                                                    shape = RoundedCornerShape(3.dp)
                                                )
                                                .padding(2.dp),
                                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                                            style = MaterialTheme.typography.titleSmall.copy(fontSize = 12.sp)
                                        )
                                        Spacer(modifier = Modifier.height(2.dp))
                                        // The card fill comes from the picker theme at 80% alpha
                                        // and has a 1.dp outline border.
                                        OutlinedCard(
                                            shape = RoundedCornerShape(5.dp),
                                            colors = CardDefaults.cardColors(
                                                containerColor = getpickerTheme("--color-picker-81").copy(alpha = 0.8f)
                                            ),
                                            border = BorderStroke(
                                                width = 1.dp,
                                                color = MaterialTheme.colorScheme.outline
                                            )
                                        ) {
                                            Column(
                                                modifier = Modifier
                                                    .padding(5.dp)

                                            ) {

                                                // Lists each entity by name, then its measures.
                                                // Spacers are added only between entities, not after
                                                // the last one.
                                                groupingLayer.entities.forEachIndexed { index, validEntity ->
                                                    Text(
                                                        text = validEntity.entity.name,
                                                        style = MaterialTheme.typography.titleSmall.copy(
                                                            color = MaterialTheme.colorScheme.onSurface.copy(
                                                                alpha = 0.7f
                                                            ), fontSize = 12.sp
                                                        )
                                                    )
                                                    Spacer(modifier = Modifier.height(3.dp))

                                                    // Each measure shows its name, then a clickable row
                                                    // with an icon and the value looked up for this
                                                    // layer.
                                                    validEntity.measures.forEachIndexed { measureIndex, measure ->
                                                        MeasureNameTextUi(
                                                            name = measure.name
                                                        )
                                                        Spacer(modifier = Modifier.height(3.dp))
                                                        // Looked up by grouping id and then by
                                                        // measure_data_id. A missing entry at either level
                                                        // gives null.
                                                        val value = validEntity.valueMap[groupingLayer.id]?.get(measure.measure_data_id)

                                                        Log.e("measureValue","-- measure value $value")
                                                        // The whole row is the tap target, but the guard
                                                        // below only opens drill-down when a value exists.
                                                        Row(
                                                            modifier = Modifier.clickable {
                                                                if(value != null) {
                                                                    // The grouping id serves as the series key. The
                                                                    // label upper-cases the aggregation in the default
                                                                    // locale; for example, aggregation "avg" and measure
                                                                    // "Temp" give "AVG of (Temp)".
                                                                    showDrillDownSheet(
                                                                        groupingLayer.id,
                                                                        measure.id,
                                                                        measure.measure_data_id,
                                                                        measure.aggregation.uppercase(Locale.getDefault()) + " of " + "(" + measure.name + ")"
                                                                    )
                                                                }
                                                            },
                                                            horizontalArrangement = Arrangement.Start,
                                                            verticalAlignment = Alignment.CenterVertically
                                                        ) {
                                                            Icon(
                                                                painter = painterResource(measure.icon),
                                                                contentDescription = "",
                                                                modifier = Modifier.size(12.dp),
                                                                tint = MaterialTheme.colorScheme.primary.copy(
                                                                    alpha = 0.5f
                                                                )
                                                            )
                                                            Spacer(modifier = Modifier.width(2.dp))


                                                            // Value text
                                                            if (validEntity.valueMap.contains(groupingLayer.id)) {
                                                                // When the layer key is present but the measure id
                                                                // is missing, "--" is shown, the same as when the
                                                                // layer key is absent in the else branch.
                                                                validEntity.valueMap[groupingLayer.id]?.let { measureValues ->
                                                                    MeasureValueTextUi(
                                                                        value = measureValues[measure.measure_data_id]
                                                                            ?.toString() ?: "--",
                                                                        unit = measure.unit,
                                                                        dataType = measure.data_type_group
                                                                    )
                                                                }
                                                            } else {
                                                                // No values are stored for this layer, so a
                                                                // placeholder is shown and the unit and data type
                                                                // are still passed.
                                                                MeasureValueTextUi(
                                                                    value = "--",
                                                                    unit = measure.unit,
                                                                    dataType = measure.data_type_group
                                                                )
                                                            }
                                                        }

                                                        // Puts a gap only between measures; the last one
                                                        // gets none, so the card padding alone closes it.
                                                        if (measureIndex != validEntity.measures.size - 1) {
                                                            Spacer(modifier = Modifier.height(3.dp))
                                                        }
                                                    }

                                                    if (index != groupingLayer.entities.size - 1) {
                                                        Spacer(modifier = Modifier.height(4.dp))
                                                    }
                                                }

                                            }
                                        }
                                    }

                                }
                            }
                        }
                        else -> {
                            // Every other selection type draws one summary view per value, chosen
                            // by that value's summary view style. Each view gets the outer
                            // constraints so it scales against the same box.
                            metaData.values.value.forEach { value ->

                                when (value.instance_ui_props.summary_view_style.type.toImageLayoutSummaryViewStyle()) {
                                    // The CARD, TEXT and ICON styles each map to their own
                                    // composable.
                                    ImageLayoutSummaryViewTypes.CARD -> {
                                        CardSummaryImageLayoutWithPopup(value,boxConstraints)
                                    }

                                    ImageLayoutSummaryViewTypes.TEXT -> {
                                        TextSummaryImageLayout(
                                            value,boxConstraints
                                        )
                                    }

                                    ImageLayoutSummaryViewTypes.ICON -> {
                                        IconSummaryCardImageLayoutWithPopup(value,boxConstraints)
                                    }
                                }


                            }
                        }

                    }
                }
                // Heat map: for each entity measure that has a datapoint value, it draws
                // concentric colour rings and the value text at the entity's position.
                ImageLayoutTypes.HEAT_MAP_IMAGE_LAYOUT -> {

                    // Values here are looked up in valueMap by the measure's index, not by a
                    // measure id.
                    metaData.values.value.forEach { entity ->
                        entity.measures.forEachIndexed { measureIndex, measure ->
                            val datapoint = entity.valueMap[measureIndex]
                            // Indices without a DatapointValueMeta render neither rings nor text.
                            if (datapoint is DatapointValueMeta) {
                                val rawValue = datapoint.value
                                // Colours are recomputed only when the raw value or the colour
                                // config changes, not on every zoom or pan recomposition.
                                val conditionColors = remember(rawValue, entity.color_transition_config) {
                                    resolveHeatMapRingColors(rawValue, entity.color_transition_config)
                                }

                                // An empty list means no ImageSummaryViewColor config or no
                                // conditions; only the value text is drawn then.
                                if (conditionColors.isNotEmpty()) {
                                    // Concentric rings with different radii for visual depth
                                    val ringRadius = if (conditionColors.size == 1) 80.dp else (100.dp)
                                    // The canvas size is ringRadius, so subtracting half of it
                                    // puts the canvas centre on the position point. Example:
                                    // 100.dp gives a 50.dp shift left and up.
                                    val ringHalf = ringRadius / 2
                                    // A single colour gets a smaller 80.dp canvas; two or more
                                    // colours get 100.dp.
                                    Canvas(
                                        modifier = Modifier
                                            .size(ringRadius)
                                            .offset {
                                                // The same percentage scaling as the text below,
                                                // minus the half size, so the rings centre on the
                                                // point where the text column starts.
                                                IntOffset(
                                                    ((boxConstraints.maxWidth * entity.instance_ui_props.position.xpercent / 100).toInt() - ringHalf.roundToPx()),
                                                    ((boxConstraints.maxHeight * entity.instance_ui_props.position.ypercent / 100).toInt() - ringHalf.roundToPx())
                                                )
                                            }
                                    ) {
                                        // maxR is half the shorter canvas side: 40.dp or 50.dp for
                                        // the sizes above.
                                        val center = Offset(size.width / 2f, size.height / 2f)
                                        val maxR = size.minDimension / 2f

                                        // Later colours are drawn smaller and on top. The last
                                        // colour, which holds the value's range when a numeric
                                        // match was found, ends up innermost.
                                        conditionColors.forEachIndexed { idx, color ->
                                            val fraction = 1f - (idx.toFloat() / conditionColors.size)
                                            // The fraction steps down by 1/n. Example: with three
                                            // colours in a 100.dp canvas the radii are 50, about
                                            // 33.3 and about 16.7.dp.
                                            val r = maxR * fraction
                                            // A lone ring is faint at 0.15 alpha; stacked rings
                                            // use 0.6 so each band stays visible where they
                                            // overlap.
                                            val alpha = when (conditionColors.size) {
                                                1 -> 0.15f
                                                else -> 0.6f
                                            }
                                            // Both gradients fade to alpha 0 at the circle rim, so
                                            // rings blend into the image instead of showing hard
                                            // edges. The multi-ring gradient fades faster.
                                            val brush = if (conditionColors.size == 1) {
                                                Brush.radialGradient(
                                                    colorStops = arrayOf(
                                                        0f to color.copy(alpha = alpha),
                                                        0.6f to color.copy(alpha = alpha * 0.7f),
                                                        0.85f to color.copy(alpha = alpha * 0.3f),
                                                        1f to color.copy(alpha = 0f)
                                                    ),
                                                    center = center,
                                                    radius = r
                                                )
                                            } else {
                                                Brush.radialGradient(
                                                    colorStops = arrayOf(
                                                        0f to color.copy(alpha = alpha),
                                                        0.5f to color.copy(alpha = alpha * 0.5f),
                                                        0.8f to color.copy(alpha = alpha * 0.15f),
                                                        1f to color.copy(alpha = 0f)
                                                    ),
                                                    center = center,
                                                    radius = r
                                                )
                                            }
                                            // Each circle is drawn over the earlier, larger ones,
                                            // so the overlap makes the centre the most saturated.
                                            drawCircle(
                                                brush = brush,
                                                radius = r,
                                                center = center
                                            )
                                        }
                                    }
                                }

                                // Value text
                                Column(
                                    modifier = Modifier.offset {
                                        // Unlike the canvas, this is not shifted by a half size,
                                        // so the text column's top-left corner sits at the ring
                                        // centre.
                                        IntOffset(
                                            (boxConstraints.maxWidth * entity.instance_ui_props.position.xpercent / 100).toInt(),
                                            (boxConstraints.maxHeight * entity.instance_ui_props.position.ypercent / 100).toInt()
                                        )
                                    },
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The raw datapoint value is shown through toString, with no
                                    // "--" placeholder, because only DatapointValueMeta entries
                                    // reach here.
                                    MeasureValueTextUi(
                                        value = datapoint.value.toString(),
                                        unit = measure.unit,
                                        dataType = measure.data_type_group
                                    )
                                }
                            }
                        }
                    }



                }
            }




        }

        // Only show mini-map if used in detail screen and zoomed
        if (isForDetail && zoomScale.value > 1f && imageContainerSize.value != IntSize.Zero) {
            // The mini-map is anchored at the bottom end, 100.dp above the bottom edge. It is
            // 120.dp wide, and its height keeps the container's aspect ratio: a 1000x600 container
            // gives 72.dp. coerceAtLeast(1) guards against a zero width when only the height is
            // non-zero.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 12.dp, bottom = 100.dp)
                    .size(
                        width = 120.dp,
                        height = (120f * imageContainerSize.value.height / imageContainerSize.value.width.coerceAtLeast(1)).dp
                    )
                    .background(
                        Color.DarkGray.copy(alpha = 0.7f),
                        RoundedCornerShape(8.dp)
                    )
                    .clip(RoundedCornerShape(8.dp))
            ) {


                // The same image URL again at mini-map size, so the viewport rectangle is drawn
                // over a thumbnail of the whole picture.
                RectangleOnlineImageComposable(
                    modifier = Modifier.fillMaxSize(),
                    imageUrl = metaData.values.image
                )

                // Both gesture detectors are keyed on Unit and never restart. They read zoom,
                // offset and container size through the State objects when each event happens, so
                // they always see current values.
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // Tap on the mini-map to move the viewport there
                            detectTapGestures { tap ->
                                val containerSize = imageContainerSize.value
                                // Maps a tap on the mini-map, given as a fraction of its size, to
                                // the main offset that centres that point. For example, a tap at
                                // the right edge (tap.x / width = 1) in a 1000 px container at
                                // zoom 2 gives x = -0.5 * 1000 * 2 = -1000. This offset is then
                                // clamped to the same pan bounds as the transform handler's offset.
                                val maxX = containerSize.width * (zoomScale.value - 1) / 2
                                // With zoom at 1 both bounds are 0, so a tap cannot pan an
                                // unzoomed image.
                                val maxY = containerSize.height * (zoomScale.value - 1) / 2
                                // size here is the mini-map canvas size in the pointer scope, so
                                // tap.x / size.width is the tapped fraction of the mini-map.
                                offset.value = Offset(
                                    ((0.5f - tap.x / size.width) * containerSize.width * zoomScale.value).coerceIn(-maxX, maxX),
                                    ((0.5f - tap.y / size.height) * containerSize.height * zoomScale.value).coerceIn(-maxY, maxY)
                                )
                            }
                        }
                        .pointerInput(Unit) {
                            // Drag on the mini-map to pan the viewport
                            detectDragGestures { change, dragAmount ->
                                change.consume()
                                // Each mini-map pixel dragged moves the main offset by
                                // containerSize / miniMapSize * zoom pixels, in the opposite
                                // direction, so the viewport rectangle follows the finger. The
                                // result is not coerced here; the next transform gesture clamps
                                // it.
                                val containerSize = imageContainerSize.value
                                // The subtraction is the inverse of the tap mapping: dragging
                                // right lowers x, and in the viewport formula below that moves the
                                // centre right.
                                offset.value = Offset(
                                    offset.value.x - dragAmount.x / size.width * containerSize.width * zoomScale.value,
                                    offset.value.y - dragAmount.y / size.height * containerSize.height * zoomScale.value
                                )
                            }
                        }
                ) {
                    // Draw semi-transparent overlay for the entire map
                    drawRect(
                        color = Color.Black.copy(alpha = 0.3f),
                        topLeft = Offset.Zero,
                        size = size
                    )

                    // Calculate viewport position
                    val viewportWidth = size.width / zoomScale.value
                    // The visible part is 1/zoom of the image on each axis, so at zoom 2 the
                    // rectangle covers half the mini-map width and half its height.
                    val viewportHeight = size.height / zoomScale.value

                    // The scaled size is the unit that turns the pixel offset back into a fraction
                    // of the image.
                    val scaledImageWidth = imageContainerSize.value.width * zoomScale.value
                    val scaledImageHeight = imageContainerSize.value.height * zoomScale.value

                    // This inverts the tap mapping. Example: offset x 500 with a 1000 px container
                    // at zoom 2 gives 0.5 - 500/2000 = 0.25, so the rectangle is centred a quarter
                    // of the way across.
                    val centerX = 0.5f - (offset.value.x / scaledImageWidth)
                    val centerY = 0.5f - (offset.value.y / scaledImageHeight)

                    // Draw viewport rectangle
                    drawRect(
                        color = Color.White,
                        topLeft = Offset(
                            x = centerX * size.width - viewportWidth / 2f,
                            y = centerY * size.height - viewportHeight / 2f
                        ),
                        size = Size(viewportWidth, viewportHeight),
                        style = Stroke(width = 2.dp.toPx())
                    )
                }
            }
        }
    }
}

/**
 * Resolves ring colors from color_transition_config for the current data value.
 * A numeric value collects the colors of the valid ranges up to and including the first range
 * that contains it (all condition colors if no range is valid); a non-numeric value uses the
 * first condition's color.
 */
private fun resolveHeatMapRingColors(
    rawValue: Any?,
    colorConfig: ImageLayoutColorState?
): List<Color> {
    // Any config other than ImageSummaryViewColor, including null, yields no rings at all.
    if (colorConfig !is ImageSummaryViewColor) return emptyList()
    val conditions = colorConfig.colorConfMeta.conditions
    // Without conditions there is nothing to draw and no first colour to fall back on, so this
    // also protects the first() call below.
    if (conditions.isEmpty()) return emptyList()

    // Try to parse the value as a double for ordered comparison
    val numericValue = rawValue.toString().toDoubleOrNull()

    // A null rawValue becomes the string "null", which does not parse, so it takes the non-numeric
    // path.
    if (numericValue != null) {
        // Numeric: collect range colors until the range containing this value
        val matchedColors = mutableListOf<Color>()
        // Order matters: conditions are walked in list order and the scan stops at the first
        // match. Example: ranges [0,10] red, [10,20] yellow and [20,30] green with value 15 give
        // [red, yellow]; value 10 stops at the inclusive first range and gives only [red].
        for (condition in conditions) {
            val valList = condition.value
            // Conditions whose value is not a list of at least two entries are skipped and add no
            // colour.
            if (valList !is List<*> || valList.size < 2) continue
            // Bounds are compared as numbers parsed from their string form. A bound that does not
            // parse skips the whole condition.
            val lower = valList[0].toString().toDoubleOrNull() ?: continue
            val upper = valList[1].toString().toDoubleOrNull() ?: continue
            // The colour is added before the range test, so every valid range passed on the way
            // contributes an outer ring and the matching range's colour comes last.
            matchedColors.add(condition.color)
            // Both bounds are inclusive. A value above every range never breaks, so every valid
            // range's colour is returned.
            if (numericValue in lower..upper) break
        }
        // An empty list at this point means no condition had two numeric bounds.
        return if (matchedColors.isEmpty()) conditions.map { it.color } else matchedColors
    } else {
        // Non-numeric: ranges can't be evaluated, use the first condition's color
        return listOf(conditions.first().color)
    }
}
