/*
 * Lays out a full-screen white Row that holds a CircleMenu with a button size of 160. The menu's
 * content lambda draws seven MyMenuItem entries. Each entry gets its index, the visibility flag
 * the menu passes in, and a two-value offset list from a table scaled by a 160 radius. The preview
 * renders this content unchanged.
 */
package com.zoho.iot.composeui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import dev.garvaro.animationcompose.ui.CircleMenu
import dev.garvaro.animationcompose.ui.MyMenuItem

@Composable
fun MainContent() {

    Row (
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // Every offset is a multiple of this float. With 160, the first pair is [320, 80] and the
        // sixth is [160, 160].
        val radius = 160f

        CircleMenu(buttonSize = 160) { isVisible, _ ->
            // Position pair for each menu item, scaled from the radius
            val positions = listOf(
                listOf(radius * 2, radius * 0.5f),
                listOf(radius * 1.5f, radius),
                listOf(radius, radius * 1.5f),
                listOf(radius * 0.5f, radius * 2),
                listOf(radius * 1.5f, radius * 0.5f),
                listOf(radius, radius),
                listOf(radius * 0.5f, radius * 1.5f),
            )

            // This count must not exceed positions.size, which is seven, or positions[index]
            // throws IndexOutOfBoundsException. The index runs from 0 to 6.
            val totalItems = 7

            repeat(totalItems) { index ->
                MyMenuItem(
                    index = index,
                    isMenuVisible = isVisible,
                    offsets = positions[index]
                )
            }
        }

    }

}

@Preview
@Composable
fun ContentPreview() {

    MainContent()
}
