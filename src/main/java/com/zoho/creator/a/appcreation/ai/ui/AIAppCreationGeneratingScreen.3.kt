package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * Renders the generating screen with zero padding.
 */
@Composable
fun ColumnScope.AIAppCreationGeneratingScreenPreview(){
    AIAppCreationGeneratingScreen.ConstructUI(PaddingValues())
}
