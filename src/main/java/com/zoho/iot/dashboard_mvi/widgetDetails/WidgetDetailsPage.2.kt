package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// WidgetTopBar shows the widget's name on a dark bar,
// with a back button on the left.
@ExperimentalMaterial3Api
@Composable
fun WidgetTopBar(
    title: String,        // Widget name shown in the bar
    onBack: () -> Unit,   // Function called when the back button is clicked
    onRotate: () -> Unit  // Rotate callback; this bar does not use it
) {

    // Keeps track of whether the back button has already been clicked
    val isNavigatingBack = remember { mutableStateOf(false) }

    // Scope used to launch coroutine tasks (like resetting the back flag)
    val coroutineScope = rememberCoroutineScope()

    // Handles the back button click logic
    val handleBackClick: () -> Unit = remember(onBack, coroutineScope) {
        {
            // Guards against double taps: without this check a quick second tap would call onBack
            // twice and could pop two screens instead of one.
            if (!isNavigatingBack.value) {      // only run if not already navigating back
                // Set before onBack is called, so a tap that arrives while onBack is still running
                // is ignored as well.
                isNavigatingBack.value = true   // mark as navigating back
                // Runs on the caller's thread; if it throws, the flag stays true and no reset is
                // scheduled, so later taps are ignored.
                onBack()                        // navigate back

                // Reset back flag after a delay
                coroutineScope.launch {
                    // The flag stays set for 500 ms after onBack runs, so taps landing in that
                    // window are dropped; a value of 0 would still block a second tap until the
                    // launched coroutine resumes.
                    delay(500)
                    // Clearing the flag lets the button work again if this bar stays on screen
                    // after onBack; if the composable leaves first, its scope is cancelled and the
                    // reset never runs.
                    isNavigatingBack.value = false
                }
            }

        }
    }

    // Row holding the title text
    TopAppBar(
        title = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(53.dp),  // row height
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // widget title text
                Text(
                    text = title,
                    modifier = Modifier.wrapContentWidth().wrapContentHeight().padding(start = 0.dp, bottom = 0.dp),
                    textAlign = TextAlign.Center,

                    overflow = TextOverflow.Ellipsis, // if text too long → "..."
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,  // bright text
                        fontSize = 20.sp,

                    ),
                )

            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp),
        navigationIcon = {
            // Back button on top-left
            IconButton(
                onClick = handleBackClick,   // trigger back navigation
                modifier = Modifier
                    .height(60.dp)
            ) {

            }
        },
        actions = {
            // right corner
        },

        windowInsets = WindowInsets(left = 0.dp, top = 16.dp, right = 0.dp, bottom = 12.dp),
        colors = TopAppBarDefaults.topAppBarColors().copy(
            containerColor = MaterialTheme.colorScheme.inverseSurface, // dark background
            scrolledContainerColor = Color.Transparent // no color change when scrolled
        )
    )
}
