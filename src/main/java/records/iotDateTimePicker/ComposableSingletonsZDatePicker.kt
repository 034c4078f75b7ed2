package records.iotDateTimePicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Holds the date picker's button labels and empty slot as single shared lambdas, reused across
 * calls instead of recreated each time.
 */
object `ComposableSingletons$ZDatePickerKt` {
    // Label of the confirm button
    internal val `lambda$_136757881`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    // Label of the dismiss button
    internal val `lambda$_748026939`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    // Empty content slot
    internal val `lambda$_966647328`: @Composable () -> Unit = {
    }
}
