/*
 * Shows a modal time-selection dialog whose body comes from the caller, with a title above it and
 * a bottom row that holds a display-mode toggle, Cancel and OK. TimePickerDialog owns a remembered
 * DisplayMode state. It passes the current value into the caller's content and the same state into
 * DisplayModeToggleButton. Tapping the toggle writes a new mode, which recomposes the content in
 * the other mode.
 */
package records

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The caller decides when the dialog is shown, because it has no visibility state of its own.
 * onCancel and onConfirm only report the choice, so they must hide the dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialog(
    title: String = "Select Time",
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable (DisplayMode) -> Unit
) {
    // Starts in Input mode. remember keeps the chosen mode across recompositions but resets it to
    // Input each time the dialog leaves and re-enters composition.
    val displayMode = remember { mutableStateOf(DisplayMode.Input) }
    // A back press or an outside tap calls onCancel, just as the Cancel button does.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The platform default width is turned off, so intrinsic minimum sizing makes the surface
        // fit its content rather than stretch.
        Surface(
            modifier =
                Modifier
                    .width(IntrinsicSize.Min)
                    .height(IntrinsicSize.Min),
            shape = MaterialTheme.shapes.extraLarge,
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
            tonalElevation = 6.dp
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    style =
                        MaterialTheme.typography.labelMedium
                            .copy(color = MaterialTheme.colorScheme.onSurface),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = 20.dp)
                )
                // The content receives only the mode value and must draw the picker or the text
                // input itself. When the toggle changes the state, the content recomposes with the
                // new value.
                content(
                    displayMode.value
                )
                // Dialog buttons.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier =
                        Modifier
                            .height(40.dp)
                            .fillMaxWidth()
                ) {
                    // Gets the MutableState itself, not its value, so it can switch the mode that
                    // content reads.
                    DisplayModeToggleButton(displayMode)

                    // Takes up all leftover width, which keeps the toggle at the start and pushes
                    // Cancel and OK to the end.
                    Spacer(Modifier.weight(1f))
                    TextButton(onClick = onCancel) {
                        Text(
                            text = stringResource(id = android.R.string.cancel),
                            style =
                                MaterialTheme.typography.labelLarge
                        )
                    }
                    TextButton(onClick = onConfirm) {
                        Text(
                            text = stringResource(id = android.R.string.ok),
                            style =
                                MaterialTheme.typography.labelLarge
                        )
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DisplayModeToggleButton(
    displayMode: MutableState<DisplayMode>,
    modifier: Modifier = Modifier
) {
    // The when handles only Picker and Input. Since it is a statement, any other mode value draws
    // no toggle.
    when (displayMode.value) {
        // The icon shows the mode a tap switches to. In Picker mode the keyboard icon leads to
        // Input, and in Input mode the clock icon leads to Picker.
        DisplayMode.Picker -> {
            IconButton(
                onClick = { displayMode.value = DisplayMode.Input },
                modifier = modifier
            ) {
                Icon(
                    imageVector = Icons.Filled.Keyboard,
                    contentDescription = "Input"
                )
            }
        }
        DisplayMode.Input -> {
            IconButton(
                onClick = { displayMode.value = DisplayMode.Picker },
                modifier = modifier
            ) {
                Icon(
                    imageVector = Icons.Filled.Schedule,
                    contentDescription = "Picker"
                )
            }
        }
    }
}
