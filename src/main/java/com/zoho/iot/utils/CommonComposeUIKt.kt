/*
 * Holds reusable composable lambdas for search slots: a placeholder reading Search Location, a 20
 * dp search icon and an unsized icon drawn from the x drawable.
 */
package com.zoho.iot.utils

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui_utils.PlaceHolderComposable

internal val searchLocationPlaceholder: @Composable () -> Unit = { PlaceHolderComposable("Search Location") }

/**
 * Color.Unspecified leaves the drawable's own colours untouched instead of tinting it.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(
        modifier = Modifier
            .size(20.dp),
        painter = painterResource(R.drawable.search),
        contentDescription = "search icon",
        tint = Color.Unspecified
    )
}

/**
 * Without a size modifier this icon keeps Icon's default size, unlike the 20 dp search icon.
 */
internal val notSearchingIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.x),
        contentDescription = "not searching now",
        tint = Color.Unspecified
    )
}
