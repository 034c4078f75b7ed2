/*
 * Renders one instance as an outlined summary card. A non-popup card is shifted inside the
 * available constraints by the percentages in uiProps, and tapping it calls showValuePopUp. A
 * popup copy is drawn unshifted and ignores taps. The fill comes from the first value's colour or
 * a theme colour. Each entry in valueMap becomes either a datapoint block (name, optional live
 * badge, icon, value with unit) or a field value row. Entries are paired with measures by the same
 * index.
 */
package com.zoho.iot.dashboard_mvi.image_layout.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.dashboard_mvi.DynamicUiProperties
import com.zoho.iot.dashboard_mvi.ImageLayoutValueMeta
import com.zoho.iot.dashboard_mvi.InstancesMeta
import com.zoho.iot.dashboard_mvi.image_layout.LiveTextUi
import com.zoho.iot.tooltip.noRippleClickable

@Composable
internal fun SummaryCardView(
    instance: InstancesMeta,
    constraints: Constraints,
    showValuePopUp: () -> Unit,
    isPopupCard: Boolean = false,
    uiProps: DynamicUiProperties,
    showLiveText: Boolean = true,
) {

    // Fallback fill at 80% alpha, used when valueMap is empty or its first colour is Transparent.
    val fillColor = getpickerTheme("--color-picker-81").copy(alpha = 0.8f)


    // remember has no keys, so the colour is chosen once while this card stays in composition.
    // Later colour changes in valueMap are not picked up. Example: a first value coloured opaque
    // blue gives blue at alpha 0.8.
    val containerColor by remember {
        mutableStateOf(
            if (instance.valueMap.any() && instance.valueMap[0].color != Color.Transparent) instance.valueMap[0].color.copy(
                alpha = 0.8f
            ) else fillColor
        )
    }

    // Define outline color and stroke width
    val cardBorder = BorderStroke(
        width = 0.5.dp,
        color = MaterialTheme.colorScheme.outline
    )
    OutlinedCard(modifier = Modifier.then(if (!isPopupCard) {
        // Place the card at the position given in percent of the available space
        val offset: Density.() -> IntOffset = remember(constraints, uiProps) {
            {
                IntOffset(
                    ((constraints.maxWidth.times(uiProps.position.xpercent)).div(100)).toInt(),
                    (constraints.maxHeight.times(uiProps.position.ypercent).div(100)).toInt()
                )
            }
        }
        // The lambda form of offset is read during placement, so moving the card does not force
        // the content to recompose.
        Modifier.offset(
            offset
        )

    } else {
        Modifier

    }).noRippleClickable {
        // Only the placed card opens the popup; taps on the popup card itself do nothing.
        if (!isPopupCard) {
            showValuePopUp()
        }
    }, shape = RoundedCornerShape(5.dp), colors = CardDefaults.cardColors(containerColor), border = cardBorder) {
        // IntrinsicSize.Max sizes the column to its widest row, so the fillMaxWidth rows below
        // stretch to that width rather than to the whole screen.
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .padding(4.dp), horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.height(2.dp))

            // Each value is matched to measures[index] for name, unit, icon and live flag. If
            // measures has fewer entries than valueMap, this lookup throws.
            instance.valueMap.forEachIndexed { index, valueMeta ->
                when (valueMeta) {
                    is ImageLayoutValueMeta.DatapointValueMeta -> {
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            MeasureNameTextUi(
                                instance.measures[index].name,
                                modifier = Modifier.weight(1f),
                                fontSize = 10.sp,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            // The live badge appears only for live measures. Its dot is red while
                            // the instance is connected to live data and onSurfaceVariant
                            // otherwise.
                            if (instance.measures[index].is_live) {
                                Spacer(modifier = Modifier.width(4.dp))
                                LiveTextUi(
                                    modifier = Modifier.padding(end = 2.dp),
                                    false,
                                    fontSize = 10.sp,
                                    style = MaterialTheme.typography.displayMedium,
                                    circleSize = 6.dp,
                                    circleColor = if (instance.isConnectedToLive) Color.Red else MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(4.dp))


                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(instance.measures[index].icon),
                                "",
                                modifier = Modifier.size(12.dp),
                                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                            )

                            Spacer(modifier = Modifier.width(4.dp))


                            // The data type group is passed along with the value, so
                            // MeasureValueTextUi can format the text by that group.
                            MeasureValueTextUi(
                                value = valueMeta.value.toString(),
                                unit = instance.measures[index].unit,
                                valueFontSize = 12.sp,
                                dataType = instance.measures[index].data_type_group
                            )
                        }
                    }

                    is ImageLayoutValueMeta.ImageLayoutFieldValueMeta -> {
                        // For field values the colour comes from the value entry itself, while the
                        // name still comes from the matching measure.
                        FieldValueUiImageLayout(
                            valueMeta = valueMeta.value,
                            name = instance.measures[index].name,
                            color = valueMeta.color
                        )
                    }
                }

                // Adds spacing between entries but not after the last one. Example: with 3
                // measures, spacers follow indices 0 and 1. The bound uses measures.size, so if
                // valueMap is shorter, its last entry still gets a trailing spacer.
                if (index < instance.measures.size - 1) {
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
        }
    }
}
