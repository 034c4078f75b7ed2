/*
 * Stored composable lambdas for a map entity search view, which a caller can pass into slots: a
 * back chevron, a close icon and a loading card. The icons and spinner take their colours from the
 * current MaterialTheme, so they follow the active colour scheme.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Only reads the default peek height; renders nothing.
internal val sheetPeekHeightContent: @Composable () -> Unit = {
    BottomSheetDefaults.SheetPeekHeight
}

internal val backIconContent: @Composable () -> Unit = {
    Icon(
        painter =  painterResource(R.drawable.cheveron_left),
        contentDescription =  "", modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.scrim
    )
}

/**
 * A null content description makes accessibility services skip this 12dp icon.
 */
internal val closeIconContent: @Composable () -> Unit = {
    Icon(
        painter =  painterResource(R.drawable.close_gray),
        contentDescription =  null, modifier = Modifier.size(12.dp),
        tint = MaterialTheme.colorScheme.scrim
    )
}

/**
 * The box's white background is fixed, so the 100dp card stays white in any theme, with the
 * spinner centred inside.
 */
internal val loadingIndicatorContent: @Composable () -> Unit = {
    Box(
        modifier =  Modifier.size(100.dp).background(Color.White
            , shape = RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center
    ) {
        // No progress value is passed, so the spinner is indeterminate and keeps animating until
        // it leaves composition.
        CircularProgressIndicator(
            modifier =  Modifier.size(40.dp), color = MaterialTheme.colorScheme.primary,
            strokeWidth = 4.dp, trackColor = MaterialTheme.colorScheme.inversePrimary
        )
    }
}
