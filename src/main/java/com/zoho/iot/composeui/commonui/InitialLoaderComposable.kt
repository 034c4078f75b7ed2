package com.zoho.iot.composeui.commonui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * The first loader of the main screen: [bgImage] fills the screen and the spinner of
 * [LoaderComposable] runs on top of it.
 */
@Composable
fun InitialLoaderComposable(@DrawableRes bgImage: Int) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(id = bgImage),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        LoaderComposable(modifier = Modifier.fillMaxSize())
    }
}
