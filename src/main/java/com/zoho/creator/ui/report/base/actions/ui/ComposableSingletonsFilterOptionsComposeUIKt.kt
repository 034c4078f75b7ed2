/*
 * Holds two fixed composable lazy-item lambdas, each stored once as an object field. Each one only
 * emits a vertical Spacer, 16dp and 30dp tall respectively.
 */
package com.zoho.creator.ui.report.base.actions.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsFilterOptionsComposeUIKt {
	internal val lambda_930157801: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

	internal val lambda_1864415118: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(30.dp))
    }
}
