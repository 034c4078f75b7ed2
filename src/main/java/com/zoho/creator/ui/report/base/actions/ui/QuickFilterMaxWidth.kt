/*
 * Copies a BoxWithConstraints scope's maxWidth into the given Dp state so it can be read outside
 * the scope.
 */
package com.zoho.creator.ui.report.base.actions.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

private fun BoxWithConstraintsScope.updateMaxWidthState(maxWidthState : MutableState<Dp>){
    maxWidthState.value = maxWidth
}
