/*
 * Holds composable lambdas for the record list as object properties: one shows the no-record view,
 * one wraps that in animated visibility for a lazy list item, and one draws the shimmer
 * placeholder.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.iot.deviceList.views.compose_views.StatelessNoRecordComposable

/**
 * Helper object that caches composable lambdas so they are not recreated on recomposition.
 */
@Suppress(
    "ktlint:standard:function-naming",
    "ktlint:standard:property-naming",
    "MatchingDeclarationName",
    "ObjectPropertyName",
    "PrivatePropertyName",
    "TopLevelPropertyNaming",
)
internal object `ComposableSingletons$StatelessRecordListViewComposableKt` {
    val `lambda$-1822745634`: @Composable AnimatedVisibilityScope.() -> Unit = {
        StatelessNoRecordComposable()
    }

    /**
     * Runs in a LazyItemScope and hands the no-record lambda above to AnimatedVisibility as its
     * content, with visibility fixed at true and fade transitions.
     */
    val `lambda$-1340936266`: @Composable LazyItemScope.() -> Unit = {
        AnimatedVisibility(
            visible = true,
            enter = fadeIn(),
            exit = fadeOut(),
            content = `lambda$-1822745634`
        )
    }

    /**
     * Its AnimatedVisibilityScope receiver means it is meant to be passed as content to an
     * AnimatedVisibility call.
     */
    val `lambda$137686609`: @Composable AnimatedVisibilityScope.() -> Unit = {
        RecordsShimmerEffectComposable()
    }
}
