/*
 * Reads the colour system and the optional ZCNewTheme from the composition locals of the nearest
 * provider.
 */
package com.zoho.creator.ui.base.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.zoho.creator.framework.model.theme.ZCNewTheme

object ZCComposeTheme {
    val colors: ZCComposeColorSystem
        @Composable
        @ReadOnlyComposable
        get() = LocalExtendedColors.current

    val newTheme : ZCNewTheme?
        @Composable
        @ReadOnlyComposable
        get() = LocalZCNewTheme.current

    /**
     * Throws NullPointerException when no provider has set a non-null ZCNewTheme, since
     * LocalZCNewTheme defaults to null.
     */
    @Composable
    @ReadOnlyComposable
    fun requireZCTheme(): ZCNewTheme = newTheme!!
}
