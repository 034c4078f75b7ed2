/*
 * Renders a space picker: a rounded, bordered card that lists app spaces, with an "all apps" row
 * below it. Each space row shows an icon, its display name and, when its id matches the current
 * space, a tick badge. Taps on any row go from the row's click handler through ConstructSpaceList
 * and ConstructUI to the caller's Listener. The theme is read separately in each composable rather
 * than passed down.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout

import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.utils.AppMenuUtil
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.typography.TypographyManager
import com.zoho.creator.ui.base.compose.util.toComposeColor

object NewThemeSpaceListComposeUIBuilder {

    /**
     * As a fun interface it can be given as a lambda, and ConstructUI calls it once for each row
     * tap with the tapped space.
     */
    fun interface Listener {
        fun onSpaceSelected(space: AppSpace)
    }

    /**
     * Lays out, top to bottom, the space card, a gap sized by the theme's twoExtraLarge_20 spacing
     * token, the all-apps row and a fixed 24dp bottom gap.
     */
    @Composable
    fun ConstructUI(
        appMenuConfig: AppMenuConfig, spaceList: List<AppSpace>, currentSpace: AppSpace?, listener: Listener
    ) {
        val theme = ZCComposeTheme.requireZCTheme()

        Column(modifier = Modifier.fillMaxWidth()) {
            // Padding comes before background and border, so the fill and the 1dp outline are
            // drawn inside the 20dp side and 24dp top inset. Moving the padding after them would
            // paint into that margin.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 24.dp, end = 20.dp)
                    .background(
                        color = theme.neutralColor.surface.light.toComposeColor(),
                        shape = RoundedCornerShape(10.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = theme.neutralColor.surface.subtle.toComposeColor(),
                        shape = RoundedCornerShape(10.dp)
                    )
            ) {
                // Taps from every row end here and are passed unchanged to the caller's listener.
                ConstructSpaceList(appMenuConfig, spaceList, currentSpace) {
                    listener.onSpaceSelected(it)
                }
            }

            Spacer(Modifier.height(theme.spacingTokens.twoExtraLarge_20.dp))

            ConstructBottomLayout()

            Spacer(Modifier.height(24.dp))

        }
    }

    @Composable
    private fun ConstructSpaceList(
        appMenuConfig: AppMenuConfig, spaceList: List<AppSpace>, currentSpace: AppSpace?,
        onSpaceSelected: (AppSpace) -> Unit
    ) {
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            itemsIndexed(spaceList) { index, item ->
                if (index > 0 && index < spaceList.size) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 15.dp),
                        thickness = 1.dp,
                        color = ZCComposeTheme.requireZCTheme().neutralColor.surface.subtle.toComposeColor()
                    )
                }

                // Selection is decided by id equality. With a null currentSpace no row is ticked,
                // and every space sharing the current id is ticked.
                ConstructAppSpaceItem(
                    appMenuConfig, item, (currentSpace?.id == item.id), onSpaceSelected
                )

            }

        }

    }

    /**
     * Has internal visibility, so other code in the same module can render a single space row with
     * its own selection state and callback.
     */
    @Composable
    internal fun ConstructAppSpaceItem(
        config: AppMenuConfig, space: AppSpace, isSelected: Boolean,
        onSpaceSelected: (AppSpace) -> Unit

    ) {
        val theme = ZCComposeTheme.requireZCTheme()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSpaceSelected(space) }
                .padding(horizontal = 15.dp, vertical = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Stacks a tinted circle and the icon view in one box, with the icon aligned to the
            // box's centre-end.
            Box(
                modifier = Modifier.align(Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart
            ) {
                // An empty column is used only as a 22dp filled circle behind the icon.
                Column(
                    modifier = Modifier
                        .size(22.dp)
                        .background(
                            color = ZCComposeTheme.requireZCTheme().primaryColor.surface.subtleLite.toComposeColor(),
                            shape = CircleShape
                        )
                ) {

                }

                // The icon is drawn by a classic view so AppMenuUtil can apply it to a TextView.
                // The factory runs once per view, while update runs on recomposition with the
                // current space and config. A space without an icon class leaves the view blank.
                AndroidView(
                    factory = {
                        ZCCustomTextView(it, null).apply {
                            // Size and colour are set in the factory, so they are applied once
                            // when the view is created and are not refreshed by later
                            // recompositions.
                            setTextSize(16f)
                            // The classic view takes the theme colour directly, while the Compose
                            // elements convert the same colour with toComposeColor.
                            setTextColor(theme.neutralColor.surface.extraBold)
                        }

                    }, modifier = Modifier.align(Alignment.CenterEnd), update = { textView ->
                        space.iconClass?.let { iconClass ->
                            AppMenuUtil.setIconToTextView(
                                textView.context, textView as TextView, config.iconType,
                                iconClass
                            )
                        }

                    })

            }

            Spacer(Modifier.width(9.dp))

            // The weight gives the name all remaining width, which pushes the tick badge to the
            // row's end.
            Text(
                text = space.displayName,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(1f),
                color = theme.neutralColor.surface.extraBold.toComposeColor(),
            )

            // The badge is 24dp, but its 2dp padding comes before the background, so the filled
            // circle is 20dp across.
            if (isSelected) {
                Column(
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                        .padding(2.dp)
                        .background(
                            color = ZCComposeTheme.requireZCTheme().primaryColor.surface.default.toComposeColor(),
                            shape = CircleShape
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With a null content description, accessibility services skip the tick image.
                    Image(
                        painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.new_theme_space_list_space_selected_tick)),
                        contentDescription = null
                    )
                }
            }

        }

    }

    /**
     * Only forwards its modifier to the all-apps row.
     */
    @Composable
    private fun ConstructBottomLayout(
        modifier: Modifier = Modifier
    ) {
        ConstructAllAppsUI(modifier)
    }

    @Composable
    private fun ConstructAllAppsUI(modifier: Modifier = Modifier) {
        val theme = ZCComposeTheme.requireZCTheme()
        // The horizontal padding before the background insets the filled shape 20dp from each
        // side. The vertical padding after it is inner spacing that sets the row's height around
        // its content.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .background(
                    color = theme.primaryColor.surface.subtle.toComposeColor(),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(vertical = 14.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {

            // The string resource is drawn with the icon font family, so it shows as a glyph at a
            // fixed 18sp rather than as readable text.
            Text(
                text = stringResource(R.string.icon_applications),
                color = theme.primaryColor.border.default.toComposeColor(),
                fontSize = 18.sp,
                fontFamily = TypographyManager.fontIconFamily
            )

            Spacer(Modifier.width(9.dp))

            // The label size comes from the theme's bodyLarge medium typography value, converted
            // to sp.
            Text(
                text = stringResource(R.string.sectionlist_label_all_apps),
                color = theme.primaryColor.text.default.toComposeColor(),
                fontSize = theme.typography.bodyLarge.medium.fontSize.sp,
                fontWeight = FontWeight.Medium
            )
        }

    }

}
