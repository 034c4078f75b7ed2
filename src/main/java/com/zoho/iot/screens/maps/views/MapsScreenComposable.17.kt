package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier

@Composable
fun ColorPreview() {
    // The fill follows the current MaterialTheme, so the preview reflects whichever color scheme
    // wraps it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primary)
    )
    {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()

        )

    }
}

/**
 * Reading intValue from within composition records a state read, so later writes to this state
 * recompose the caller.
 */
private fun businessCardRecordItemLambda1(state: MutableIntState) = state.intValue

private fun businessCardRecordItemLambda3(state: MutableIntState) = state.intValue
