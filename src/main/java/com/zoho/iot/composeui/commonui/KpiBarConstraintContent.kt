/*
 * Draws the body of a KPI card inside a ConstraintLayout scope: a row with the current label, a
 * direction arrow and a delta percent, then the current value, then a faded previous label and a
 * faded previous value. The class stores the display strings together with the constraint scope, a
 * tracker state and a callback. Content writes the tracker, records the scope's helpersHashCode,
 * resets the scope and creates one reference, and constrains a single Column to that reference.
 * After laying out the Column, it compares the hash with the value it recorded and schedules
 * onHelpersChanged only if the two differ.
 */
package com.zoho.iot.composeui.commonui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.zoho.iot.R

/**
 * Holds the values for one card. Content dereferences previousLabel, currentLabel, currentValue
 * and previousValue with !!, so each must be non-null before it composes or it throws
 * NullPointerException. currentDelta only picks the arrow, and perspective only feeds getColor for
 * the arrow and percent.
 */
internal class KpiBarConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val previousLabel: String?,
    private val currentLabel: String?,
    private val currentDelta: String?,
    private val perspective: String,
    private val currentDeltaPercent: String?,
    private val currentValue: String?,
    private val previousValue: String?
) {
    /**
     * This is a member extension, so a call needs a KpiBarConstraintContent as both the dispatch
     * and the extension receiver, for example from inside the class or within with(instance).
     */
    @Composable
    fun KpiBarConstraintContent.Content() {
        // Writes the tracker on every pass so that any code reading contentTracker can see that
        // this content ran again.
        contentTracker.value = Unit
        // Records the hash before reset so that the check at the end compares this pass's helpers
        // against the state the scope had when the pass began.
        val helpersHashCode = scope.helpersHashCode
        // Clears the references and helpers left from the previous pass, so that createRefs below
        // starts from a fresh scope each time Content composes.
        scope.reset()
        // Destructures only the first reference; the Column is the only child that gets
        // constrained.
        val (reference) = scope.createRefs()
        Column(
            modifier = with(scope) {
                // Uses intrinsic max sizing, so the Column takes the width of its widest row and
                // its natural height. The constrainAs block is empty, so no edges are linked and
                // the reference keeps the layout's default placement.
                Modifier
                    .width(IntrinsicSize.Max)
                    .height(IntrinsicSize.Max)
                    .constrainAs(reference) { }
            },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // First row: the label, followed by the arrow and the percent that currentDelta
            // selects.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Throws if currentLabel is null; an empty string renders a zero-width text.
                Text(
                    text = currentLabel!!,
                    modifier = Modifier
                        .width(IntrinsicSize.Max),
                    style = TextStyle(
                        color = Color(0xFF1B1F44),
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                        textAlign = TextAlign.Center,
                    ),
                )

                // Only the exact string "+1" selects the up arrow. Any other value, including
                // null, "0" or "+2", falls through to the down arrow.
                if (currentDelta == "+1") {
                    // The 4dp padding sits inside the fixed 16dp box, so the arrow is drawn in a
                    // 12dp by 16dp area (16 − 4 = 12).
                    Icon(
                        painter = painterResource(id = R.drawable.up_arrow),
                        contentDescription = "up arrow",
                        modifier = Modifier
                            .width(
                                16.dp,
                            )
                            .height(
                                16.dp,
                            )
                            .padding(start = 4.dp),
                        tint = getColor(perspective),
                    )

                    // The percent shares its color with the icon tint, so both follow the same
                    // perspective. It is shown through toString rather than with !!.
                    Text(
                        text = currentDeltaPercent.toString(),
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .padding(start = 2.dp, top = 0.dp),
                        style = TextStyle(
                            color = getColor(perspective),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center,
                        ),
                    )
                } else {
                    // The down-arrow branch differs from the up branch only in the drawable and
                    // its contentDescription; the percent text below is identical to the text in
                    // the up branch.
                    Icon(
                        painter = painterResource(id = R.drawable.down_arrow),
                        contentDescription = "down arrow",
                        modifier = Modifier
                            .width(
                                16.dp,
                            )
                            .height(
                                16.dp,
                            )
                            .padding(start = 4.dp),
                        tint = getColor(perspective),
                    )

                    Text(
                        text = currentDeltaPercent.toString(),
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .padding(start = 2.dp, top = 0.dp),
                        style = TextStyle(
                            color = getColor(perspective),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center,
                        ),
                    )
                }
            }

            // Second row: the current value in 18sp bold, followed by a trailing empty text.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Throws if currentValue is null; an empty string shows the "--" placeholder
                // instead, so the row never collapses to zero width.
                if (currentValue!!.isNotEmpty()) {
                    Text(
                        text = currentValue!!,
                        modifier = Modifier
                            .width(IntrinsicSize.Max),
                        style = TextStyle(
                            color = Color(
                                0xFF1B1F44,
                            ),
                            fontSize = 18.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center,
                        ),
                    )
                } else {
                    Text(
                        text = "--",
                        modifier = Modifier
                            .width(IntrinsicSize.Max),
                        style = TextStyle(
                            color = Color(
                                0xFF1B1F44,
                            ),
                            fontSize = 18.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center,
                        ),
                    )
                }

                // Although its text is empty, this element still adds 4dp of start and top padding
                // to the row, so it affects the row's size.
                Text(
                    text = "",
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(
                            start = 4.dp,
                            top = 4.dp,
                            end = 0.dp,
                            bottom = 0.dp,
                        ),
                    style = TextStyle(
                        color = Color(
                            0xFF1B1F44,
                        ),
                        fontSize = 12.23.sp,
                        fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                        textAlign = TextAlign.End,
                    ),
                )
            }

            // A 16dp top gap separates the previous-period block from the current one. The 0.4
            // alpha fades the whole element, not just its color, and this text throws if
            // previousLabel is null.
            Text(
                text = previousLabel!!,
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .padding(top = 16.dp)
                    .alpha(
                        0.4f,
                    ),
                style = TextStyle(
                    color = Color(
                        0xFF1B1F44,
                    ),
                    fontSize = 10.48.sp,
                    fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                    textAlign = TextAlign.Center,
                ),
            )

            // Fourth row: the previous value, faded to 0.4 alpha, with the same "--" placeholder
            // rule as the current value.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Throws if previousValue is null; an empty string shows "--".
                if (previousValue!!.isNotEmpty()) {
                    Text(
                        text = previousValue!!,
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .alpha(
                                0.4f,
                            ),
                        style = TextStyle(
                            color = Color(
                                0xFF1B1F44,
                            ),
                            fontSize = 15.72.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center,
                        ),
                    )
                } else {
                    Text(
                        text = "--",
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .alpha(
                                0.4f,
                            ),
                        style = TextStyle(
                            color = Color(
                                0xFF1B1F44,
                            ),
                            fontSize = 15.72.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center,
                        ),
                    )
                }

                // Mirrors the empty text in the second row, but uses 2dp of top padding and the
                // faded alpha.
                Text(
                    text = "",
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(
                            start = 4.dp,
                            top = 2.dp,
                            end = 0.dp,
                            bottom = 0.dp,
                        )
                        .alpha(
                            0.4f,
                        ),
                    style = TextStyle(
                        color = Color(
                            0xFF1B1F44,
                        ),
                        fontSize = 12.23.sp,
                        fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                        textAlign = TextAlign.End,
                    ),
                )
            }
        }
        // Helpers changed while composing: let the layout know after this composition
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs the callback only after this composition is applied, so a discarded
            // pass never reports a helper change.
            SideEffect(onHelpersChanged)
        }
    }
}
