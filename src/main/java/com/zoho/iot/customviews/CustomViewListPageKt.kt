/*
 * Renders a favourite toggle button: FavouriteIconComposable picks the outlined or filled icon
 * from the favourite value and passes taps on to the caller's callback, so the caller must update
 * the value itself.
 */
package com.zoho.iot.customviews

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

// A favourite value of -1 marks an item that is not a favourite.
@Composable
fun FavouriteIconComposable(favourite: Int, onFavIconClick: () -> Unit) {
    // Any value other than -1, including 0, shows the filled icon.
    if (favourite == -1)
        UnFavouriteComposable {
            onFavIconClick()
        }
    else
        FavouriteComposable {
            onFavIconClick()
        }
}

@Composable
private fun UnFavouriteComposable(onFavIconClick: () -> Unit) {
    IconButton(
        onClick = { onFavIconClick() }
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_favourite_outline),
            contentDescription = null
        )
    }
}

@Composable
private fun FavouriteComposable(onFavIconClick: () -> Unit) {
    IconButton(
        onClick = { onFavIconClick() }
    ) {
        // Color.Unspecified keeps the drawable's own colours instead of applying the default
        // content tint.
        Icon(
            painter = painterResource(id = R.drawable.ic_favourite),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}
