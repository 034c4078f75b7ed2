/*
 * Renders dashboard command widgets in Jetpack Compose: a switch, a value readout, two
 * bullet-chart sliders, a wrapping row of choice buttons, a numeric stepper and a drop-down option
 * list. The switch, readout, button row and stepper keep a local copy of their displayed value,
 * remembered against the value the caller passes in, so a new incoming value replaces any local
 * change. User changes leave through onChangeCallback; where an enabled flag exists, a false value
 * either ignores the input or sends it to openDetail instead. The stepper relies on
 * formatWithPrecision to print stepped values, isValidDecimal checks text against a decimal-place
 * limit, and the private helpers do angle snapping and point geometry.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drararex.core.data.Entry
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.zohocommand.BulletChart
import com.zoho.iot.dashboard_mvi.zohocommand.BulletChartRenderType
import com.zoho.iot.utils.Log
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Material switch whose checked state is a local copy of status. When enabled, a flip updates that
 * copy and passes the new value to onChangeCallback; when not enabled, the flip is swallowed, the
 * switch stays where it was and openDetail runs instead. toggleScaleSize shrinks the whole
 * control, by default to 0.7 of its size.
 */
@Composable
fun ToggleUI(
    status: Boolean,
    onChangeCallback: (status: Boolean) -> Unit,
    enabled: Boolean = false,
    toggleScaleSize: Float = 0.7f,
    openDetail : () -> Unit,
    label: String
) {
    // Keyed on status, so a new status from the caller discards any local flip and shows the
    // caller's value; with an unchanged status the local value survives recomposition.
    var toggleState by remember (status){ mutableStateOf(status) }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Switch(
            checked = toggleState,
            onCheckedChange = { state ->
                if (enabled) {
                    // Local state is set before the callback so the switch moves at once, without
                    // waiting for the caller to send a new status back.
                    toggleState = state
                    onChangeCallback(toggleState)
                }else{
                    // toggleState is left untouched here, so a disabled switch never visually
                    // changes position.
                    openDetail()
                }
            },
            modifier = Modifier
                .scale(toggleScaleSize)
                .background(Color.Transparent),
            thumbContent = {
                if (!toggleState) {
                    // Drawn only while unchecked; the checked thumb gets no extra drawing.
                    Box(
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The radius 30 is in pixels, not dp, so the disc's size relative to the
                        // 22 by 32 dp area left after padding varies with screen density.
                        Canvas(
                            modifier = Modifier
                                .size(32.dp)
                                .padding(horizontal = 5.dp, vertical = 0.dp),
                            onDraw = {
                                drawCircle(
                                    color = Color.White,
                                    radius = 30f
                                )
                            })
                    }
                }
            },
            colors = SwitchDefaults.colors(
                checkedBorderColor = Color.Transparent,
                uncheckedThumbColor = Color.White,
                uncheckedBorderColor = Color.Transparent
            )
        )

    }
}

/**
 * Shows the widget's current value rounded to a whole number followed by its unit, so 23.6 with
 * unit "°C" reads "24 °C". The number comes from aWidget.data cast to
 * ZIotCommandValueState.Success, so any other data state throws ClassCastException; the local
 * sliderValue shadows the parameter of the same name, which does not feed the text.
 */
@Composable
fun IotSliderUi(
    aWidget: ZIotVerticalSliderWidget,
    sliderValue: Float,
    onChangeCallback: (sliderNewValue: Float) -> Unit,
    enabled: Boolean = false,
) {
    val minValue = aWidget.inputType.properties.min.toDouble()
    val maxValue = aWidget.inputType.properties.max.toDouble()

    // Remembered against the success value, so a new value in aWidget.data resets the displayed
    // number.
    var sliderValue by remember(key1 = (aWidget.data as ZIotCommandValueState.Success).data.value) {
        mutableFloatStateOf((aWidget.data as ZIotCommandValueState.Success).data.value.toFloat())
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Modifier
            .width(300.dp)
            .padding(0.dp)
            .background(Color.Transparent)

        // Fixed 50 dp width; longer text wraps inside it rather than widening the row.
        Text(
            text = "${sliderValue.roundToInt()} ${aWidget.unit}",
            modifier = Modifier
                .width(50.dp),
            style = TextStyle(
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.roboto_bold)),
            )
        )
    }
}

/**
 * Draws a vertical BulletChart with the given entries, colour ranges, bounds and unit, and
 * forwards each value it reports to onChangeCallback unchanged; attachHandler passes through as
 * is.
 */
@Composable
fun VerticalSliderUi(
    onChangeCallback: (sliderNewValue: Float) -> Unit,
    attachHandler: Boolean,
    unit: String,
    chartEntries: List<List<Entry>>,
    colorMap: List<ColorRange>,
    minVal: String,
    maxVal: String
) {
    BulletChart(
        chartEntries = chartEntries,
        colorsMap = colorMap,
        min = minVal,
        max = maxVal,
        unit = unit,
        attachHandler = attachHandler,
        renderType = BulletChartRenderType.VERTICAL,
        onValueChange = { sliderNewValue ->
            onChangeCallback(sliderNewValue)
        },
    )
}

/**
 * Horizontal counterpart of VerticalSliderUi: the same BulletChart arguments with HORIZONTAL
 * rendering, centred in a full-width row inside a full-width column.
 */
@Composable
fun SliderUi(
    onChangeCallback: (sliderNewValue: Float) -> Unit,
    attachHandler: Boolean,
    unit: String,
    chartEntries: List<List<Entry>>,
    colorMap: List<ColorRange>,
    minVal: String,
    maxVal: String
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            BulletChart(
                chartEntries = chartEntries,
                colorsMap = colorMap,
                min = minVal,
                max = maxVal,
                unit = unit,
                attachHandler = attachHandler,
                renderType = BulletChartRenderType.HORIZONTAL,
                onValueChange = { sliderNewValue ->
                    onChangeCallback(sliderNewValue)
                }
            )

        }
    }
}

/**
 * Row of buttons, one per allowed value, wrapping onto new lines when space runs out, 8 dp apart
 * both ways. The button whose label equals the local selection is filled with the primary colour,
 * the rest use surfaceContainer. Selection is by label text, so two options with the same label
 * highlight together.
 */
@Composable
fun ButtonUi(
    aWidget: ZIotButtonCommandWidget,
    buttonValue: String,
    onChangeCallback: (selectedString: String) -> Unit,
    enabled: Boolean = false
) {
    // Options come from the nested properties list of the widget's input type; an empty list
    // renders an empty row.
    val buttonOptions: List<AllowedValue> =
        aWidget.inputType.properties.properties
    // Keyed on buttonValue: when the caller sends a new value the highlight follows it, replacing
    // any local pick.
    var selectedButton by remember (buttonValue) { mutableStateOf(buttonValue) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FlowRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            buttonOptions.forEach { option ->
                TextButton(
                    onClick = {
                        if (enabled) {
                            // The label, not an index, is both stored and sent to
                            // onChangeCallback. When not enabled a click does nothing at all,
                            // unlike ToggleUI and SpinnerUI, which open details.
                            selectedButton = option.label
                            onChangeCallback(selectedButton)
                        }
                    },
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(horizontal = 4.dp, vertical = 4.dp),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.outlinedButtonColors()
                        .copy(
                            containerColor = if (option.label == selectedButton) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceContainer,
                            contentColor = if (option.label == selectedButton) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                        )
                ) {
                    Text(
                        text = option.label,
                        modifier = Modifier.padding(6.dp),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
        }
    }
}

/**
 * Stepper with minus and plus buttons around the current value, held as text. Each press moves the
 * value by step, clamps it to the bounds, stores the new text and reports it. With dataType
 * "percent" the bounds are fixed at 0 and 100 and min and max are ignored; otherwise min and max
 * must parse as numbers or toFloat throws NumberFormatException, as it also does for a non-numeric
 * step or value.
 */
@Composable
fun NumericUi(
    numericValue: String,
    onChangeCallback: (selectedNumericValue: String) -> Unit,
    enabled: Boolean = false,
    step: String = "0",
    min: String,
    max: String,
    decimalPlaces: Int = 0,
    dataType: String
) {
    // Keyed on numericValue, so a new value from the caller replaces the local text; an empty
    // string shows as blank until a button is pressed.
    var numberValue by remember (numericValue){ mutableStateOf(numericValue) }
    val minValue = if (dataType == "percent") 0 else min.toFloat()
    val maxValue = if (dataType == "percent") 100 else max.toFloat()
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .width(35.dp)
                    .height(36.dp)
                    .clickable(
                        onClick = {}
                    )
                    .clip(RoundedCornerShape(topStart = 8.dp, bottomStart = 8.dp))
                    .background(color = MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center
            ) {
                // Decrement Button
                Log.e(
                    "minMaxCheck",
                    "-- min max check decimal - $dataType min- $minValue max $maxValue step $step"
                )
                // Decrement order: empty goes to min, anything above max is pulled down to max
                // without stepping, a step that would fall below min lands on min, otherwise step
                // is subtracted. With min 0, max 10, step 0.5 and one decimal place, "5" becomes
                // "4.5", "0.3" becomes "0" and "12" becomes "10".
                TextButton(onClick = {
                    if (enabled) {
                        // Each branch assigns a String that is parsed again with toFloat below, so
                        // an empty numberValue goes to minValue first. The clamped min and max
                        // print without trailing zeros, so min "10" shows "10" and max 9.5 "9.5".
                        numberValue = if (numberValue.isEmpty()) {
                            BigDecimal(minValue.toString()).stripTrailingZeros().toPlainString()
                        } else if (numberValue.toFloat() > maxValue.toFloat()) {
                            BigDecimal(maxValue.toString()).stripTrailingZeros().toPlainString()
                        } else if (numberValue.toFloat() - step.toFloat() < minValue.toDouble()) {
                            BigDecimal(minValue.toString()).stripTrailingZeros().toPlainString()
                        } else {
                            // The Float difference is widened to Double and rounded half-up to
                            // decimalPlaces, which hides Float error: 0.3f minus 0.1f is not
                            // exactly 0.2 but prints "0.2" with one decimal place.
                            formatWithPrecision((numberValue.toFloat() - step.toFloat()).toDouble(), decimalPlaces)
                        }
                        // Reads back the string just assigned, so the caller gets the clamped,
                        // rounded value as Float text: "4.5" stays "4.5" and "10" is sent as
                        // "10.0".
                        onChangeCallback(numberValue.toFloat().toString())
                    }

                }) {
                    Text(
                        text = "-",
                        color = Color.White, modifier = Modifier.padding(0.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    )
                }
            }

            // IntrinsicSize.Max sizes the box to the text's widest intrinsic width, so the stepper
            // grows and shrinks with the number's length.
            Box(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .height(36.dp)
                    .padding(start = 8.dp, end = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (numberValue.isEmpty()) "" else numberValue,
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.displayLarge,
                )
            }
            Box(
                modifier = Modifier
                    .width(35.dp)
                    .height(36.dp)
                    .clip(RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp))
                    .clickable(
                        onClick = {}
                    )
                    .background(color = MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center
            ) {

                // Increment order: empty starts one step above min, a result still below min snaps
                // to min, a result above max snaps to max, a value already at max stays there,
                // otherwise step is added. With min 0, max 10 and step 1, "" becomes "1", "-3"
                // becomes "0", "4" becomes "5" and "9.5" becomes "10".
                TextButton(onClick = {
                    if (enabled) {
                        numberValue = if (numberValue.isEmpty()) {
                            // Unlike decrement, an empty value does not land on min but one step
                            // above it, formatted to decimalPlaces.
                            formatWithPrecision((minValue.toFloat() + step.toFloat()).toDouble(), decimalPlaces)
                        } else if ((numberValue.toFloat() + step.toFloat()) < minValue.toFloat()) {
                            BigDecimal(minValue.toString()).stripTrailingZeros().toPlainString()
                        } else if ((numberValue.toFloat() + step.toFloat()) > maxValue.toFloat()) {
                            BigDecimal(maxValue.toString()).stripTrailingZeros().toPlainString()
                        } else if (numberValue.toFloat() == maxValue.toFloat()) {
                            BigDecimal(maxValue.toString()).stripTrailingZeros().toPlainString()
                        } else if (numberValue.toFloat() > maxValue.toFloat()) {
                            BigDecimal(maxValue.toString()).stripTrailingZeros().toPlainString()
                        } else if (numberValue.toFloat() == maxValue.toFloat()) {
                            BigDecimal(maxValue.toString()).stripTrailingZeros().toPlainString()
                        } else {
                            // Same half-up rounding as decrement; with decimalPlaces 2 and step
                            // 0.01, "1.99" becomes "2" once trailing zeros are stripped.
                            formatWithPrecision((numberValue.toFloat() + step.toFloat()).toDouble(), decimalPlaces)
                        }
                        onChangeCallback(numberValue.toFloat().toString())
                    }

                }) {
                    Text(
                        text = "+",
                        color = Color.White,
                        modifier = Modifier.padding(0.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    )
                }
            }

        }
    }


}


/**
 * Collapsed, shows the current value in a pill-shaped button with a down arrow; expanded, an
 * animated swap shows a card listing every option with a radio icon. The selected marker and the
 * collapsed text both come from updatedValue, not local state, so a choice shows as selected only
 * after the caller passes the new label back.
 */
@Composable
fun SpinnerUI(
    updatedValue: String,
    aWidget: ZIotSpinnerCommandWidget,
    onChangeCallback: (selectedOption: String) -> Unit,
    enabled: Boolean = false,
    openDetail : () -> Unit
) {
    // rememberSaveable keeps the list open or closed across configuration changes such as
    // rotation.
    var isClicked by rememberSaveable { mutableStateOf(false) }

    Box(
        contentAlignment = Alignment.CenterStart
    ) {

        AnimatedContent(
            targetState = isClicked,
            label = ""
        ) { targetState ->
            if (targetState) {
                OutlinedCard(
                    shape = RoundedCornerShape(25.dp),
                    colors = CardDefaults.outlinedCardColors().copy(containerColor = MaterialTheme.colorScheme.surfaceContainer),
                    border = BorderStroke(width = 1.dp, color = MaterialTheme.colorScheme.outline)
                ) {

                    Column(
                        modifier = Modifier
                            .padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 20.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start

                    ) {
                        // Rows use clickable with no indication, so taps show no ripple. Any
                        // option whose label equals updatedValue gets the selected radio icon and
                        // the titleSmall style.
                        aWidget.inputType.properties.properties.forEach { option ->
                            Row(
                                modifier = Modifier
                                    .padding(horizontal = 8.dp, vertical = 12.dp)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = {
                                            isClicked = false
                                            if (enabled) {
                                                // The list was already closed by this tap whether or
                                                // not the widget is enabled; only then does it
                                                // either report the label or open details.
                                                onChangeCallback(option.label)
                                            }else{
                                                openDetail()
                                            }
                                        }
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Tint Unspecified draws the radio drawables in their own colours.
                                Icon(
                                    modifier = Modifier,
                                    painter = painterResource(id = if (option.label == updatedValue) R.drawable.selcted_radio else R.drawable.unselected_radio),
                                    contentDescription = "",
                                    tint = Color.Unspecified
                                )
                                Spacer(modifier = Modifier.width(8.dp))

                                Text(
                                    text = option.label,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    maxLines = 1,
                                    style = if (option.label == updatedValue) MaterialTheme.typography.titleSmall
                                    else MaterialTheme.typography.displayLarge,
                                )
                            }
                        }
                    }

                }
            } else {
                // When not enabled the list never opens; the tap goes to openDetail instead.
                OutlinedButton(
                    onClick = {
                        if (enabled) {
                            isClicked = true
                        } else {
                            openDetail()
                        }
                    },
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.outlinedButtonColors().copy(),
                    border = BorderStroke(width = 1.dp, color = MaterialTheme.colorScheme.outline)
                ) {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Shows updatedValue verbatim, so an empty string leaves only the arrow
                        // icon.
                        Text(
                            text = updatedValue,
                            color = MaterialTheme.colorScheme.onSurface,
                            maxLines = 1,
                            style = MaterialTheme.typography.displayMedium,
                        )

                        Spacer(modifier = Modifier.width(10.dp))

                        Icon(
                            painter = painterResource(id = R.drawable.cheveron_down_gray_loading),
                            contentDescription = null,
                            modifier = Modifier
                                .wrapContentWidth(align = Alignment.End),
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
        }
    }

}

/**
 * Snaps an angle in degrees to the nearest multiple of 300 / steps. With steps 10 the grid is 30
 * degrees, so 44 maps to 30 and 46 to 60; kotlin.math.round breaks ties to the even integer, so 45
 * goes to 60 and 15 to 0. With steps 0 the step angle is infinite and the result is NaN.
 */
private fun roundToNearestStep(angle: Float, steps: Float): Float {
    val stepAngle = 300F / steps
    return round(angle / stepAngle) * stepAngle
}

/**
 * Direction in degrees, from -180 to 180, of the vector from offset to center: atan2 gives radians
 * and 180 / PI converts them in Double before narrowing to Float. With center at (0, 0), an offset
 * at (-10, 0) gives 0, at (10, 0) gives 180, and at (0, -10), above the center on screen, gives
 * 90.
 */
private fun angle(center: Offset, offset: Offset): Float {
    val angle = (atan2(
        x = center.x - offset.x, y = center.y - offset.y
    ) * (180F / PI)).toFloat()
    return angle
}

/**
 * Straight-line Euclidean distance between two points; (0, 0) and (3, 4) are 5 apart.
 */
private fun distance(first: Offset, second: Offset): Float {
    return sqrt(
        square(first.x - second.x) + square(first.y - second.y)
    )
}

//Fn to format value with respect to decimal precision

fun formatWithPrecision(value: Double, decimalPrecision: Int): String {
    // BigDecimal(value) takes the Double's exact binary value, so 1.005 with precision 2, stored
    // just below 1.005, gives "1"; NaN or infinity throws NumberFormatException. Stripping turns
    // 2.50 into "2.5", and toPlainString prints 100, which stripping stores as 1E+2, as "100". A
    // negative precision rounds to tens or hundreds: 1234 with -2 gives "1200".
    val formattedValue =
        BigDecimal(value).setScale(decimalPrecision, RoundingMode.HALF_UP).stripTrailingZeros()
            .toPlainString()
    // Logs every formatted result at error level together with the precision.
    Log.e("formatedValue", "--- $formattedValue $decimalPrecision")
    return formattedValue
}

/**
 * True when value is an optional sign, one or more digits, and optionally a point followed by at
 * most decimalPrecision digits. With precision 2, "-3.14" and "12." pass while "3.141", ".5",
 * "1e3" and "" fail; with precision 0 only whole numbers, with or without a trailing point, pass.
 */
fun isValidDecimal(value: String, decimalPrecision: Int): Boolean {
    // The precision is spliced into the pattern text, so the regex is built anew on every call.
    val precisionRegex = "^[+-]?[0-9]+(\\.[0-9]{0,$decimalPrecision})?$".toRegex()
    return precisionRegex.matches(value)
}

private fun square(n: Float) = n * n
