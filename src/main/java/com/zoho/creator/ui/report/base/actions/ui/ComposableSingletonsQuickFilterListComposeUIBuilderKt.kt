/*
 * Holds one composable lambda with an empty body, so it draws nothing.
 */
package com.zoho.creator.ui.report.base.actions.ui

import androidx.compose.runtime.Composable

internal object ComposableSingletonsQuickFilterListComposeUIBuilderKt {
	internal val lambda_1614047882: @Composable () -> Unit = {}
}
