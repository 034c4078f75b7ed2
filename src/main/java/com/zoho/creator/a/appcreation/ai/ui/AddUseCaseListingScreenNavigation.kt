/*
 * Leaves the use-case listing screen by popping the top entry off the navigation back stack.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.navigation.NavHostController

internal suspend fun navigateBackFromUseCaseListingScreen(navController: NavHostController) {
    navController.popBackStack()
}
