/*
 * Provides two fixed composable pieces for location selection views: a coordinates search field
 * and a back arrow icon. Both are lambdas stored in a singleton object, so each is built once and
 * every caller receives the same instance.
 */
package com.zoho.iot.screens.maps.location_selection

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource

import com.zoho.iot.R
import com.zoho.iot.SearchAsOutlineTextFieldComponent

/**
 * Internal, so only code in the same module can reach these lambdas.
 */
internal object ZMapLocationSelectionViewSingletons {
    // Read-only search field showing the "Coordinates" hint; its callbacks do nothing
    val coordinatesSearchField: @Composable () -> Unit = {
        SearchAsOutlineTextFieldComponent(
            searchField = {},
            placeHolderText = "Coordinates",
            isSearchOn = true,
            updateSearchOn = {},
            modifier = Modifier.fillMaxWidth()
        )
    }

    // Back arrow: the right chevron turned by 180 degrees
    val backArrowIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.chev_right),
            contentDescription = null,
            modifier = Modifier.rotate(180f)
        )
    }
}
