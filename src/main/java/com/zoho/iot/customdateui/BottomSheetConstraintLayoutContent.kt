/*
 * Implements a composable content block for a ConstraintLayout-style bottom sheet. It draws a
 * bordered 72 by 150 dp centre box with a white divider under it, a start column that collects the
 * start and end month flows, and an end column with up and down icons. Each run resets the shared
 * ConstraintLayoutScope, recreates its four refs and declares constraints in that scope. It then
 * compares the scope's helper hash with the value from before the reset and reports a change
 * through onHelpersChanged.
 */
package com.zoho.iot.customdateui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.MutableStateFlow

class BottomSheetConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit
    , private val startMonth: MutableStateFlow<String>,
    private val endMonth: MutableStateFlow<String>
) :
    @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        // Written on every invocation, before any layout is declared, so readers of contentTracker
        // see this content being composed again, subject to that state's equality policy.
        contentTracker.value = Unit

        // Captured before reset() so the comparison at the end measures only what this pass
        // declared.
        val helpersHashCode = scope.helpersHashCode
        // Clears earlier refs and constraints so createRefs below hands out a fresh set instead of
        // adding to the old one.
        scope.reset()
        // Destructuring yields exactly four refs in this order; adding a composable that needs a
        // ref means adding a name here.
        val (mid, startColumn, endColumn, divider) = scope.createRefs()

        with(scope) {
            val modifier = Modifier
                .fillMaxWidth()
                .height(9.dp)
                .background(Color.White)
                .border(0.dp, Color.White)
                .constrainAs(divider) {
                    // The divider hangs from the centre box's bottom edge, so its position follows
                    // mid's 150 dp height.
                    top.linkTo(mid.bottom)
                    start.linkTo(parent.start)
                }

            Box(modifier = modifier)

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(startColumn) {
                        // Both columns are offset from mid.top, this one by 5 dp and the end
                        // column by 20 dp, so they move with the centre box.
                        start.linkTo(parent.start, margin = 15.dp)
                        top.linkTo(mid.top, margin = 5.dp)
                    }
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Reading both values keeps this column subscribed to the month flows
                    val startMonthValue = startMonth.collectAsStateWithLifecycle().value
                    val endMonthValue = endMonth.collectAsStateWithLifecycle().value
                }
            }


            // Its constrainAs block is empty, so mid gets no links of its own; the divider and
            // both columns are placed relative to it.
            Box(
                modifier = Modifier
                    .border(
                        2.dp, Color(0xFF022150),
                        RoundedCornerShape(50.dp)
                    )
                    .padding(1.dp)
                    .constrainAs(mid) {

                    }.width(72.dp).height(150.dp)
            )



            Box(
                modifier = Modifier
                    .constrainAs(endColumn) {
                        end.linkTo(parent.end, margin = 15.dp)
                        top.linkTo(mid.top, margin = 20.dp)

                    }
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Icon(
                       painter = painterResource(com.zoho.iot.R.drawable.icon_up),
                        contentDescription = "image description",
                        modifier = Modifier
                            .width(14.dp)
                            .height(14.dp)
                            .padding(bottom = 4.dp),
                        tint = Color(0xFF2F3136)
                    )
                    Icon(
                       painter = painterResource(com.zoho.iot.R.drawable.icon_down),
                        contentDescription = "image description",
                        modifier = Modifier
                            .width(14.dp)
                            .height(14.dp)
                            .padding(top = 4.dp),
                        tint = Color(0xFF2F3136)
                    )
                }
            }
        }


        // Runs after every constrainAs block above, so the hash reflects this pass's helpers; when
        // it matches the earlier value, no callback is scheduled.
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect defers onHelpersChanged until the composition has been applied, instead
            // of calling it while composing.
            SideEffect(onHelpersChanged)
        }

    }
}
