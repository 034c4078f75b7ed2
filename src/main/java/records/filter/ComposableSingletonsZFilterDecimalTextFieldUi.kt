package records.filter

import androidx.compose.runtime.Composable

// Empty content slot
private val decimalTextFieldUiLambda: @Composable () -> Unit = {
}
