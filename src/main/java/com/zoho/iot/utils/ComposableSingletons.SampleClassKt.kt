/*
 * Keeps fixed composable lambdas in one singleton, so callers can pass the same content values
 * without building new lambdas. Three of them nest: the theme wraps a Surface, and the Surface
 * wraps a 50-item scroll-reveal search list. Several lambdas scoped to AnimatedVisibilityScope
 * draw a SearchBox, and one of them also animates size changes. Two LazyItemScope lambdas draw a
 * bold "Dashboard" header, and one lambda draws plain search text.
 */
package com.zoho.iot.utils

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.composeui.ui.theme.ZohoIOTTheme

/**
 * Shared composable lambdas used by the screens in SampleClass.kt.
 */
internal object `ComposableSingletons$SampleClassKt` {

    /**
     * The range 0..49 is inclusive, so this gives 50 labels, "Item #0" through "Item #49". The
     * list is not remembered, so it is built again each time this lambda runs.
     */
    internal val `lambda$1166213953`: @Composable () -> Unit = {
        ScrollRevealSearchList(
            (0..49).map { index -> "Item #$index" }
        )
    }

    /**
     * The Surface uses all of its default parameters and takes the list lambda above as its only
     * content.
     */
    internal val `lambda$1844019900`: @Composable () -> Unit = {
        Surface(content = `lambda$1166213953`)
    }

    /**
     * The theme is the outermost layer, so the Surface and the list compose inside it.
     */
    internal val `lambda$1135648514`: @Composable () -> Unit = {
        ZohoIOTTheme(content = `lambda$1844019900`)
    }

    internal val `lambda$1465425794`: @Composable AnimatedVisibilityScope.() -> Unit = {
        SearchBox()
    }

    /**
     * This is the only SearchBox lambda that adds a wrapper: a full-width Column with
     * animateContentSize, so a change in the box's height animates instead of jumping.
     */
    internal val `lambda$_177234031`: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(modifier = Modifier.fillMaxWidth().animateContentSize()) {
            SearchBox()
        }
    }

    internal val `lambda$1216281515`: @Composable AnimatedVisibilityScope.() -> Unit = {
        SearchBox()
    }

    internal val `lambda$669597692`: @Composable AnimatedVisibilityScope.() -> Unit = {
        SearchBox()
    }

    /**
     * Draws a full-width lazy-list header with 16dp padding on every side, at 22sp bold.
     */
    internal val `lambda$1864444187`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Dashboard",
            modifier = Modifier.fillMaxWidth().padding(all = 16.dp),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val `lambda$1661820858`: @Composable AnimatedVisibilityScope.() -> Unit = {
        SearchBox()
    }

    internal val `lambda$2013265657`: @Composable AnimatedVisibilityScope.() -> Unit = {
        SearchBox()
    }

    /**
     * Its content matches the header above, but it is a separate value, so editing one leaves the
     * other unchanged.
     */
    internal val `lambda$_712484584`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Dashboard",
            modifier = Modifier.fillMaxWidth().padding(all = 16.dp),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Shows the literal text with Text's default styling.
     */
    internal val `lambda$_2078176366`: @Composable () -> Unit = {
        Text("Search...")
    }
}
