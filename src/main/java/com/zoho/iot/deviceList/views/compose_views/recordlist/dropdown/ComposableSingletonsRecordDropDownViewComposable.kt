/*
 * Holds shared composable lambdas for a dropdown bottom sheet: a drag handle for the sheet and two
 * 8 dp spacers for lazy list items. Keeping them in one object lets callers pass the same lambda
 * each time instead of building a new one.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsRecordDropDownViewComposable {
    //BottomSheetDefaults triggers a Sonar issue for Jetpack Compose
    @SuppressWarnings("java:S7112")
    @OptIn(ExperimentalMaterial3Api::class)
    internal val dragHandle: @Composable () -> Unit = @Composable {
        BottomSheetDefaults.DragHandle()
    }

    /**
     * The surface-coloured background fills the 8 dp gap with the theme surface colour, so the gap
     * blends with surface-coloured rows.
     */
    internal val surfaceSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier
            .height(8.dp)
            .background(MaterialTheme.colorScheme.surface))
    }

    /**
     * With no background the spacer draws nothing, so whatever lies behind it shows through the 8
     * dp gap.
     */
    internal val plainSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(8.dp))
    }
}
