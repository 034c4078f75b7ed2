package records.iotDateTimePicker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Labels of the date picker's buttons and its (empty) title, as the compiled singletons of
// ZDatePicker hold them (ComposableSingletonsZDatePicker.kt).
@Composable
internal fun ZDatePickerConfirmText() {
    Text("OK")
}

@Composable
internal fun ZDatePickerCancelText() {
    Text("Cancel")
}

@Composable
internal fun ZDatePickerTitleText() {
}
