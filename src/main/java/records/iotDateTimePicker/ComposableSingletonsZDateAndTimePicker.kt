package records.iotDateTimePicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Holds each button label and the empty slot as one shared lambda, so every use gets the same
 * instance instead of a new one. The date-and-time picker reads these.
 */
object `ComposableSingletons$ZDateAndTimePickerKt` {
    // Label of the confirm button
    internal val `lambda$_503307282`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    // Label of the dismiss button
    internal val `lambda$_2006405588`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    // Empty content slot
    internal val `lambda$_179358137`: @Composable () -> Unit = {
    }
}
