package com.zoho.creator.ui.base.compose.common

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.tooling.preview.Preview

import com.zoho.creator.ui.base.compose.theme.ZCPredefinedThemes
import com.zoho.creator.ui.base.compose.theme.localExtendedColors
import com.zoho.creator.ui.base.compose.typography.TypographyManager

@Preview
@Composable
private fun ToolbarUtilPreview(){
    // Typography must be set up before anything in the preview reads text styles.
    TypographyManager.Initialize()
    // Theme 1 is picked in light or dark form to match the system setting.
    val theme = ZCPredefinedThemes.getTheme(1, isSystemInDarkTheme())
    // The extended colors are provided outside MaterialTheme so the back handler can read both.
    CompositionLocalProvider(
        localExtendedColors provides theme,
    ) {
            MaterialTheme(
                colorScheme = theme.colorSchemeM3,
            ) {
                ZCBackHandler(onBackPressed = {})
            }
        }
    }
