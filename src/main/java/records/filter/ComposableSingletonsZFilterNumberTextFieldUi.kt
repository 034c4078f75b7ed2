package records.filter

import androidx.compose.runtime.Composable

// Empty content slot
private val numberTextFieldUiLambda: @Composable () -> Unit = {
}
