/*
 * Keeps one shared composable lambda over a RowScope whose body emits nothing, so every caller
 * that needs a row-content slot reuses the same instance.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$HeatMapComposeUiKt` {
    // Empty actions content of the heat map top app bar
    @Suppress("UNCHECKED_CAST")
    internal val emptyAppBarActions: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -2144301925,
            false,
            object : Function3<RowScope, Composer, Int, Unit> {
                // The composer and change flags go unused because there is no content to emit.
                override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
                }
            }) as Function3<RowScope, Composer, Int, Unit>
}
