/*
 * Navigates to the app-generated screen.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.navigation.NavHostController

internal suspend fun navigateToAppGeneratedScreen(navController: NavHostController) {
    navController.navigate(AIAppCreationScreen.AppGeneratedScreen) {
        // Also pops the generating-app screen itself, so Back cannot return to it.
        popUpTo(AIAppCreationScreen.GeneratingAppScreen) {
            inclusive = true
        }
    }
}
