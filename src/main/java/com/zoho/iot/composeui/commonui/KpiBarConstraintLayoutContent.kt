/*
 * Draws a KPI comparison block as the content of a ConstraintLayout: a current label with an up or
 * down arrow and delta percent, the current value, and then a faded previous label and previous
 * value. The class is a composable function object. Each invoke touches the shared content
 * tracker, claims the composition source if it is still unknown, resets the scope and places one
 * Column constrained by KpiBarInitialConstraints. It ends by registering a side effect built from
 * the scope, the start and end states and the channel. The tracker, source, start and end states
 * belong to the caller and are only written or handed on here.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import com.zoho.iot.R
import kotlinx.coroutines.channels.Channel

class KpiBarConstraintLayoutContent(
    val contentTracker: MutableState<Unit>,
    val compositionSource: Ref<CompositionSource>,
    val scope: ConstraintLayoutScope,
    val channel: Channel<ConstraintSet>,
    val start: MutableState<ConstraintSet?>,
    val end: MutableState<ConstraintSet?>,
    private val previousLabel: String?,
    private val currentLabel: String?,
    private val currentDelta: String,
    private val perspective: String,
    private val currentDeltaPercent: String?,
    private val currentValue: String?,
    private val previousValue: String?
): @Composable Function0<Unit> {
    @Composable
    override fun invoke() {
        // Assigned on every invocation, before any layout work, so the caller's tracker state is
        // written each time this content composes.
        contentTracker.value = Unit
        // Content is set only while the source is still Unknown, so a source recorded earlier by
        // another path is left unchanged.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resetting the scope restarts its child and helper numbering, so the reference created
        // next replaces the one from the previous pass instead of adding to it.
        scope.reset()
        // Only one reference is taken, because every element below sits inside a single Column
        // constrained by it.
        val (reference0) = scope.createRefs()
        Column(
            modifier = with(scope) {
                // IntrinsicSize.Max on both axes sizes the Column to the largest intrinsic width
                // and height its children report, so the block wraps its longest text line.
                Modifier
                    .width(IntrinsicSize.Max)
                    .height(IntrinsicSize.Max)
                    .constrainAs(
                        reference0,
                        KpiBarInitialConstraints
                    )
            },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // First row: current label, then the direction arrow and the percent, top-aligned from
            // the start edge.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ){
                // The same color constant is used for every non-delta text, so only the delta
                // parts change color with perspective.
                Text (
                    text = currentLabel!!,
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        ,
                    style = TextStyle(
                        color = Color( 4279967556L),
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                        textAlign = TextAlign.Center
                    )
                )
                // Only the exact string "+1" selects the up arrow. Any other value, such as "-1",
                // "1" or "", takes the down branch.
                if(currentDelta.equals("+1")) {
                    // Both the arrow tint and the percent text color come from
                    // getColor(perspective), so the arrow and the number always share one color.
                    Icon(
                        painter = painterResource(id = R.drawable.up_arrow),
                        contentDescription = "up arrow",
                        modifier = Modifier.width(16.dp)
                            .height(16.dp)
                            .padding(start = 4.dp),
                        tint = getColor(perspective)

                    )

                    // Calling toString on the nullable percent means a null value is shown as the
                    // text "null" instead of throwing.
                    Text (
                        text = currentDeltaPercent.toString(),
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .padding(
                                start = 2.dp,
                                top = 0.dp)
                        ,
                        style = TextStyle(
                            color = getColor(perspective),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center
                        )
                    )
                }
                else {
                    // The down branch uses the same 16.dp size, 4.dp start padding and perspective
                    // tint as the up branch; only the drawable and its description differ, so both
                    // arrows line up the same way.
                    Icon(
                        painter = painterResource(id = R.drawable.down_arrow),
                        contentDescription = "down arrow",
                        modifier = Modifier.width(16.dp)
                            .height(16.dp)
                            .padding(start = 4.dp),
                        tint = getColor(perspective),


                    )
                    // This mirrors the up-branch percent text exactly, so switching direction
                    // never shifts the row's width or baseline.
                    Text (
                        text = currentDeltaPercent.toString(),
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .padding(
                                start = 2.dp,
                                top = 0.dp)
                        ,
                        style = TextStyle(
                            color = getColor(perspective),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
            // Second row: the current value in the largest size (18.sp), followed by an empty
            // trailing text.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ){
                // An empty current value falls back to a "--" placeholder. For example, "" shows
                // "--" while "42" shows "42".
                if (currentValue!!.length>0){
                    Text (
                        text = currentValue!!,
                        modifier = Modifier
                            .width(IntrinsicSize.Max),
                        style = TextStyle(
                            color = Color(4279967556L),
                            fontSize = 18.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center
                        )
                    )
                } else {
                    // The placeholder keeps the value's size and font, so the row height is the
                    // same with or without data.
                    Text (
                        text = "--",
                        modifier = Modifier
                            .width(IntrinsicSize.Max),
                        style = TextStyle(
                            color = Color( 4279967556L),
                            fontSize = 18.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center
                        )
                    )

                }
                // An empty Text still measures one 12.23.sp line plus its 4.dp start and 4.dp top
                // padding, so it reserves trailing space next to the value.
                Text (
                    text = "",
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(
                            start = 4.dp,
                            top = 4.dp,)
                    ,
                    style = TextStyle(
                        color = Color(4279967556L),
                        fontSize = 12.23.sp,
                        fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                        textAlign = TextAlign.End
                    )
                )
            }
            // Text with opacity 40%
            Text(
                text = previousLabel!!,
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .padding(top = 16.dp)
                    .alpha(0.4f), // Set opacity to 40%
                style = TextStyle(
                    color =  Color(4279967556L),
                    fontSize = 10.48.sp,
                    fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                    textAlign = TextAlign.Center
                )
            )
            // The previous-value row follows the current row's layout, but is drawn at 0.4 alpha
            // and a smaller 15.72.sp.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ){
                // Same rule as the current value: previousValue must be non-null, and an empty
                // string shows "--".
                if (previousValue!!.length>0){
                    Text (
                        text = previousValue!!,
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .alpha(0.4f),
                        style = TextStyle(
                            color = Color( 4279967556L),
                            fontSize = 15.72.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center
                        )
                    )
                } else {
                    // The placeholder is faded like a real previous value, so both look alike in
                    // this row.
                    Text (
                        text = "--",
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .alpha(0.4f),
                        style = TextStyle(
                            color = Color(4279967556L),
                            fontSize = 15.72.sp,
                            fontFamily = FontFamily(Font(R.font.zoho_puvi_bold)),
                            textAlign = TextAlign.Center
                        )
                    )

                }

                // Trailing empty text for the previous row. It uses 2.dp top padding instead of
                // 4.dp, and its alpha matches the faded row.
                Text (
                    text = "",
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(
                            start = 4.dp,
                            top = 2.dp,)
                        .alpha(0.4f)
                    ,
                    style = TextStyle(
                        color = Color(4279967556L),
                        fontSize = 12.23.sp,
                        fontFamily = FontFamily(Font(R.font.zoho_puvi_medium)),
                        textAlign = TextAlign.End
                    )
                )
            }
        }
        // The effect object is remembered with scope and channel as keys, so it is rebuilt only
        // when one of those changes. A new start or end state with the same scope and channel
        // keeps the earlier effect and the states it was given.
        val effect = remember(scope, channel) { KpiBarConstraintLayoutSideEffect(scope, start, end, channel) }
        // SideEffect runs the effect after each successful composition, so it sees the reference
        // and constraints registered during this pass.
        SideEffect(effect)
    }
}
