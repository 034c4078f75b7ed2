/*
 * Holds fixed Compose content lambdas for the custom view list page: menu and back chevron icons,
 * search placeholders, leading search icons, Cancel labels and favourite icons. Each value is
 * built once, when the object is first used, so callers get the same lambda instance on every
 * recomposition. None takes arguments, and only the disabled favourite icon reads theme state, at
 * composition time. Several pairs draw the same content: 42 and 107, 69 and 101, 75 and 134, 55
 * and 124.
 */
package com.zoho.iot.customviews

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.deviceList.views.ui.theme.cv_search

object `ComposableSingletons$CustomViewListPageKt` {
    internal val `lambda$_1289296762`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.iot_menu),
            contentDescription = ""
        )
    }

    /**
     * Fixed at a 22 dp square, since Dp(22f) is the same as 22.dp. It is tinted with cv_search
     * instead of the default content colour.
     */
    internal val `lambda$_265881211`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.search),
            contentDescription = "leading search icon",
            modifier = Modifier.size(Dp(22f)),
            tint = cv_search
        )
    }
    /**
     * Light gray placeholder text at 14 sp in roboto_regular. The TextStyle and FontFamily are
     * rebuilt each time this lambda composes.
     */
    internal val `lambda$_1817535740`: @Composable () -> Unit = {
        Text(
            text = "Search Dashboard",
                  style = TextStyle(
                      color = Color.LightGray,
                      fontSize = 14.sp,
                      fontFamily = FontFamily(Font(R.font.roboto_regular))
                  ),


        )

    }
    /**
     * The RowScope receiver means this can only be passed to a slot that expects Row-scoped
     * content. md_theme_light_primary is read directly, so the label does not follow
     * MaterialTheme.colorScheme.
     */
    internal val `lambda$183911938`: @Composable RowScope.() -> Unit = {
        /**
         * Search cancel
         */
        Text(
            text = "Cancel",
                  style = TextStyle(
                      color = md_theme_light_primary,
                      fontSize = 14.sp,
                      fontFamily = FontFamily(Font(R.font.roboto_medium))

                  )
        )
    }
    internal val `lambda$_94808006`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.cheveron_left),
            contentDescription = ""
        )
    }
    internal val `lambda$1177961130`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.search),
            contentDescription = "search views",
            tint = cv_search
        )
    }
    /**
     * Uses Image rather than Icon, so the drawable keeps its own colours with no tint. It is 18 dp
     * wide and 16 dp high.
     */
    internal val `lambda$1854445793`: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.favourite_outline),
            contentDescription = "fav icon",
            modifier = Modifier
                .width(Dp(18f))
                .height(Dp(16f))
        )
    }
    /**
     * Same 18 by 16 dp size as the outline image above, so the two can swap without shifting
     * layout. The tint comes from the active colour scheme's onSurfaceVariant.
     */
    internal val `lambda$424659546`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.favourite_disabled_outline),
            contentDescription = "fav icon",
            modifier = Modifier
                .width(Dp(18f))
                .height(Dp(16f)),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    internal val `lambda$1159298607`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.cheveron_left),
            contentDescription = ""
        )
    }
    internal val `lambda$1430646152`: @Composable () -> Unit = {
        Text(
            text = "Search Dashboard",
                  style = TextStyle(
                      color = Color.LightGray,
                      fontSize = 14.sp,
                      fontFamily = FontFamily(Font(R.font.roboto_regular))
                  ),
        )
    }
    /**
     * Unlike the leading icon at 34, this one has no size modifier and is tinted Color.LightGray
     * instead of cv_search.
     */
    internal val `lambda$958648743`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.search),
            contentDescription = "leading search icon",
            tint = Color.LightGray
        )
    }
    internal val `lambda$688145141`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
                  style = TextStyle(
                      color = md_theme_light_primary,
                      fontSize = 14.sp,
                      fontFamily = FontFamily(Font(R.font.roboto_medium))
                  )
        )
    }
    internal val `lambda$686855243`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.search),
            contentDescription = "search views",
            tint = cv_search
        )
    }
}
