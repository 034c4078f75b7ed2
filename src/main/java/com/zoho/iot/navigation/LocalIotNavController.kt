package com.zoho.iot.navigation

import androidx.compose.runtime.compositionLocalOf
import androidx.navigation.NavHostController

/**
 * CompositionLocal to provide the app NavHostController to nested screens.
 */
val LocalIotNavController = compositionLocalOf<NavHostController?> { null }
