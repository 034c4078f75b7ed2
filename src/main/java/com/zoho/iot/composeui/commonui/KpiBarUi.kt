/*
 * Renders a KPI bar that compares a current period with a previous one. The public KpiBar reads
 * label, value and delta fields from two JSON objects. It lays them out in an 80dp-high box, with
 * the current figures on the left and the previous figures on the right. The delta text is tinted
 * with the ARGB value that getColor picks from the perspective string. The internal overload takes
 * the same data as seven ready-made strings and simply stacks them in one column.
 */
package com.zoho.iot.composeui.commonui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import org.json.JSONObject

/**
 * Internal overload that stacks all seven strings vertically in a fixed order: the current label
 * and value, then the previous label and value, then the delta, the delta percent and the
 * perspective text, with no colouring applied.
 */
@Composable
internal fun KpiBar(
    previous_label: String,
    current_label: String,
    current_delta: String,
    Perspective: String,
    current_delta_percent: String,
    current_value: String,
    previous_value: String,
) {
    ConstraintLayout {
        val (container, ghost) = createRefs()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .constrainAs(container) {
                    // Linking both top and bottom to the parent centres the 80dp box vertically,
                    // while the start margin of 12dp and the end margin of 13dp inset it
                    // horizontally.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start, margin = 12.dp)
                    end.linkTo(parent.end, margin = 13.dp)
                },
            contentAlignment = Alignment.TopStart
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                val values = createRef()
                Column(
                    modifier = Modifier.constrainAs(values) {
                        // The column sits 8dp in from the start and 14dp down from the top of the
                        // inner layout, so the text begins inside the box's top-left corner.
                        start.linkTo(parent.start, margin = 8.dp)
                        top.linkTo(parent.top, margin = 14.dp)
                    }
                ) {
                    Text(text = current_label)
                    Text(text = current_value)
                    Text(text = previous_label)
                    Text(text = previous_value)
                    Text(text = current_delta)
                    Text(text = current_delta_percent)
                    Text(text = Perspective)
                }
            }
        }
    }
}

@Composable
fun KpiBar(
    currentPeriod: JSONObject,
    previousPeriod: JSONObject,
    Perspective: String
) {
    // optString returns an empty string for an absent key, so a period missing any field renders
    // blank text instead of throwing.
    val current_delta_percent = currentPeriod.optString("delta_percent")
    val current_delta = currentPeriod.optString("delta")
    val current_label = currentPeriod.optString("label")
    val current_value = currentPeriod.optString("value")
    val previous_label = previousPeriod.optString("label")
    val previous_value = previousPeriod.optString("value")

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(30.dp, 0.dp, 24.dp, 0.dp)
    ) {
        val (boxRef, contentRef) = createRefs()

        Box(modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .constrainAs(boxRef) {
                top.linkTo(parent.top)
            }) {

            ConstraintLayout(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Destructuring five refs from createRefs gives one constraint handle per Text
                // placed below.
                val (currentLabelText, currentValueText, deltaText, previousLabelText, previousValueText) = createRefs()

                Text(
                    text = current_label,
                    modifier = Modifier.constrainAs(currentLabelText) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                )

                Text(
                    text = current_value,
                    modifier = Modifier.constrainAs(currentValueText) {
                        // The value is hung under the label, so the left side reads label over
                        // value, both pinned to the start edge.
                        top.linkTo(currentLabelText.bottom)
                        start.linkTo(parent.start)
                    }
                )

                // Delta is tinted by the perspective (positive/negative)
                Text(
                    text = "$current_delta ($current_delta_percent)",
                    color = Color(getColor(Perspective)),
                    modifier = Modifier.constrainAs(deltaText) {
                        // The delta shares the current value's top edge and starts 8dp after the
                        // value's end, so it follows the value on the same line, e.g. "12 (5%)".
                        top.linkTo(currentValueText.top)
                        start.linkTo(currentValueText.end, margin = 8.dp)
                    }
                )

                Text(
                    text = previous_label,
                    modifier = Modifier.constrainAs(previousLabelText) {
                        // The previous label and value mirror the current pair against the end
                        // edge, giving a right-aligned column.
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }
                )

                Text(
                    text = previous_value,
                    modifier = Modifier.constrainAs(previousValueText) {
                        top.linkTo(previousLabelText.bottom)
                        end.linkTo(parent.end)
                    }
                )
            }
        }
    }
}

/**
 * Only the exact, case-sensitive string "positive" yields 0xFF00AD57. Any other input, including
 * "Positive" or an empty string, yields 0xFFD94C53. Both values carry an FF alpha byte, so
 * Color(Long) reads them as fully opaque ARGB.
 */
fun getColor(perspective: String): Long {
    return if (perspective == "positive") 0xFF00AD57 else 0xFFD94C53
}

/**
 * Preview entry point that renders an empty top-start column.
 */
@Composable
@Preview
fun showUi() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    }
}
