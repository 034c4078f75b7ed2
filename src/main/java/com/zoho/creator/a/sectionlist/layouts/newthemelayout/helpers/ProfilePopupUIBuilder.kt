/*
 * Builds a Jetpack Compose profile card that shows the user's avatar, name and first email
 * address, followed by a Notifications row and a Sign Out row, separated by thin dividers.
 * ConstructUI lays out the card and routes each tap to an ActionListener supplied by the caller,
 * so this object keeps no state of its own between calls. The only local state is a remembered
 * flag in the header that decides whether the overflow dropdown, which holds the close-account
 * action, is composed. The avatar reads the shared ZOHOUser.profilePicImage and falls back to a
 * letter icon when it is null.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.helpers

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.creator.a.R
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor

object ProfilePopupUIBuilder {

    /**
     * Callbacks for each tappable action in the card; the host decides what a tap does.
     */
    interface ActionListener {
        /**
         * Called on every tap of the Notifications row, with no debouncing.
         */
        fun onNotificationClicked()
        /**
         * Called on every tap of the Sign Out row.
         */
        fun onSignOutClicked()
        /**
         * Called from the overflow dropdown, after the dropdown has already asked to be dismissed.
         */
        fun onCloseAccountClicked()
    }

    /**
     * Entry point that draws the whole card. It must run inside a ZCComposeTheme, because
     * requireZCTheme is read here and in every helper below. The outer padding is applied before
     * background and border, so it acts as a margin outside the painted card. Background and
     * border use the same corner radius so the outline follows the fill.
     */
    @Composable
    fun ConstructUI(
        user: ZOHOUser,
        listener: ActionListener
    ) {
        val theme = ZCComposeTheme.requireZCTheme()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 20.dp, end = 16.dp)
                .sizeIn(maxWidth = 372.dp)
                .background(
                    color = theme.neutralColor.card.light.toComposeColor(),
                    shape = RoundedCornerShape(theme.cornerRadiusTokens.twoExtraLarge_20.dp)
                )
                .border(
                    1.dp,
                    theme.neutralColor.border.subtle.toComposeColor(),
                    RoundedCornerShape(theme.cornerRadiusTokens.twoExtraLarge_20.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Profile Header
            ProfileViewPopup(
                user = user,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
                listener = listener
            )
            
            // Each divider gets horizontal padding so it stops short of the card's rounded edges.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 20.dp),
                thickness = 1.dp,
                color = theme.neutralColor.border.subtle.toComposeColor()
            )
            
            // Notifications Item
            ConstructNotificationItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { listener.onNotificationClicked() })
                    .padding(horizontal = 20.dp, vertical = 16.dp)
            )
            
            // In both item modifiers, clickable comes before padding. This makes the whole padded
            // row the touch and ripple area, not just the icon and text.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 20.dp),
                thickness = 1.dp,
                color = theme.neutralColor.border.subtle.toComposeColor()
            )
            
            // Sign Out Item
            ConstructSignOut(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { listener.onSignOutClicked() })
                    .padding(horizontal = 20.dp, vertical = 16.dp)
            )
        }
    }

    @Composable
    private fun ProfileViewPopup(
        user: ZOHOUser,
        modifier: Modifier,
        listener: ActionListener
    ) {
        // Only this header holds state: a remembered flag for the dropdown. It survives
        // recomposition but is reset when the header leaves the composition.
        val theme = ZCComposeTheme.requireZCTheme()
        val showDeleteAccountDropdownMenu = remember { mutableStateOf(false) }
        
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The avatar slot is a fixed 60dp circle. The border is drawn before clip, and the
            // clip cuts the image or letter content to the circle.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .size(60.dp)
                    .border(1.dp, ZCComposeTheme.requireZCTheme().primaryColor.border.minimalLite.toComposeColor(), CircleShape)
                    .clip(CircleShape)
            ) {
                    // The check reads the shared ZOHOUser.profilePicImage rather than anything on
                    // the user argument, so every card shows the same picture whichever user is
                    // passed in.
                    if (ZOHOUser.profilePicImage != null) {
                        ConstructProfileImage(user, Modifier.fillMaxSize().align(Alignment.CenterHorizontally))
                    } else {
                        ConstructLetterIconAsProfileIcon(
                            user,
                            Modifier.fillMaxSize()
                                .background(theme.primaryColor.surface.subtleLite.toComposeColor())
                                .align(Alignment.CenterHorizontally)
                        )
                    }
            }
            
            Spacer(Modifier.width(8.dp))
            
            // weight(1f) lets the name and email column take all the width left over, which pushes
            // the 32dp overflow button to the far end of the row.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.align(Alignment.CenterVertically).weight(1f)
            ) {
                // A null fullName shows as an empty line rather than being left out, so the layout
                // height stays the same.
                Text(
                    text = user.fullName ?: "",
                    color = theme.neutralColor.text.extraBoldLite.toComposeColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                
                Spacer(Modifier.height(4.dp))
                
                // Only the first email address is shown; an empty list yields an empty string.
                Text(
                    text = user.emailAddresses.firstOrNull() ?: "",
                    color = theme.neutralColor.text.default.toComposeColor(),
                    fontSize = 14.sp
                )
            }
            
            // The overflow button gets a circular highlight while its menu is open
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .align(Alignment.CenterVertically)
                    .then(if(showDeleteAccountDropdownMenu.value) Modifier.background(theme.neutralColor.card.lowLite.toComposeColor(), CircleShape) else Modifier),
                contentAlignment = Alignment.TopStart
            ) {
                // Tapping the icon only sets the flag to true. Closing is left to the dropdown's
                // dismiss callback, which sets it back to false.
                Image(
                    painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.new_theme_three_dot_icon)),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickable(onClick = { showDeleteAccountDropdownMenu.value = true }),
                    colorFilter = ColorFilter.tint(theme.neutralColor.border.default.toComposeColor(), BlendMode.SrcAtop)
                )
                
                // The dropdown is composed only while the flag is true and is anchored to this
                // 32dp Box. While it is open, the Box also draws the circular highlight chosen in
                // its modifier above.
                if (showDeleteAccountDropdownMenu.value) {
                    ShowDeleteAccountDropdownMenu(listener) {
                        showDeleteAccountDropdownMenu.value = false
                    }
                }
            }
        }
    }

    /**
     * Fallback avatar drawn when there is no profile bitmap: a single centred letter on the tinted
     * surface supplied through the modifier.
     */
    @Composable
    private fun ConstructLetterIconAsProfileIcon(
        user: ZOHOUser,
        modifier: Modifier = Modifier
    ) {
        val theme = ZCComposeTheme.requireZCTheme()
        // Takes the first character of the full name and uppercases it, so "jane doe" becomes "J".
        // A null or empty name gives an empty string, leaving only the tinted circle.
        val firstLetter = user.fullName?.firstOrNull()?.toString()?.uppercase() ?: ""
        
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
        ) {
            // lineHeight equals fontSize (30sp), so the line box is no taller than the glyph size.
            Text(
                text = firstLetter,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = theme.primaryColor.text.minimal.toComposeColor(),
                fontSize = 30.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp
            )
        }
    }

    /**
     * Draws the shared profile bitmap. The caller has already checked it, but it is read again
     * here into a local so the null check and asImageBitmap use the same value. ContentScale.Crop
     * fills the circular slot without stretching a non-square picture.
     */
    @Composable
    private fun ConstructProfileImage(user: ZOHOUser, modifier: Modifier = Modifier) {
        val profileImage = ZOHOUser.profilePicImage
        if (profileImage != null) {
            Image(
                bitmap = profileImage.asImageBitmap(),
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Crop
            )
        } else {
            // If the shared bitmap is null at this point, a bundled placeholder drawable is shown
            // instead.
            Image(
                painter = painterResource(R.drawable.ic_dummy_profile),
                contentDescription = null,
                modifier = modifier
            )
        }
    }

    /**
     * Only supplies the Notifications label, icon and primary-border tint. The click handler and
     * padding come in through the modifier from ConstructUI.
     */
    @Composable
    private fun ConstructNotificationItem(modifier: Modifier) {
        val theme = ZCComposeTheme.requireZCTheme()
        ConstructItem(
            modifier = modifier,
            label = stringResource(R.string.appsettings_label_notifications),
            icon = R.drawable.new_theme_notification_icon,
            iconTint = theme.primaryColor.border.default.toComposeColor()
        )
    }

    /**
     * Same as the notification row, but the icon is tinted with the warning surface colour so the
     * sign-out action stands out.
     */
    @Composable
    private fun ConstructSignOut(modifier: Modifier) {
        val theme = ZCComposeTheme.requireZCTheme()
        ConstructItem(
            modifier = modifier,
            label = stringResource(R.string.appsettings_label_signout),
            icon = R.drawable.new_theme_sign_out_icon,
            iconTint = theme.warningColor.surface.default.toComposeColor()
        )
    }

    /**
     * Shared layout for a menu row: a tinted vector icon, an 8dp gap, then the label. The Row is
     * top-aligned, but both children override this with CenterVertically, so icons and text of
     * different heights line up on their centres.
     */
    @Composable
    private fun ConstructItem(
        modifier: Modifier,
        label: String,
        icon: Int,
        iconTint: Color
    ) {
        val theme = ZCComposeTheme.requireZCTheme()
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // ColorFilter.tint with SrcAtop keeps the icon's own alpha shape and replaces its
            // colours with iconTint.
            Image(
                painter = rememberVectorPainter(ImageVector.vectorResource(icon)),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(iconTint, BlendMode.SrcAtop)
            )
            
            Spacer(Modifier.width(8.dp))
            
            Text(
                text = label,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = theme.neutralColor.text.extraBoldLite.toComposeColor(),
                fontSize = 14.sp
            )
        }
    }

    /**
     * expanded is always true. Whether the menu shows at all is decided by the caller composing
     * this function only while its flag is set. onDismiss must clear that flag, or the menu would
     * stay open.
     */
    @Composable
    private fun ShowDeleteAccountDropdownMenu(
        listener: ActionListener,
        onDismiss: () -> Unit
    ) {
        val theme = ZCComposeTheme.requireZCTheme()
        val interactionSource = remember { MutableInteractionSource() }
        
        DropdownMenu(
            expanded = true,
            onDismissRequest = { onDismiss() },
            modifier = Modifier,
            shape = RoundedCornerShape(12.dp),
            containerColor = theme.neutralColor.card.light.toComposeColor()
        ) {
            // onClick dismisses first and then notifies the listener, so the menu is already
            // closing when the close-account action starts. The remembered interactionSource keeps
            // the item's press state across recompositions.
            DropdownMenuItem(
                text = { ConstructDeleteAccountItem() },
                onClick = {
                    onDismiss()
                    listener.onCloseAccountClicked()
                },
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 13.dp),
                interactionSource = interactionSource
            )
        }
    }

    /**
     * Content of the single dropdown entry: a delete icon in the warning colour next to the
     * close-account title, laid out like ConstructItem but without a modifier parameter.
     */
    @Composable
    private fun ConstructDeleteAccountItem() {
        val theme = ZCComposeTheme.requireZCTheme()
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The icon is centred vertically against the text, matching the rows built by
            // ConstructItem.
            Image(
                painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.new_theme_delete_icon)),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(theme.warningColor.surface.default.toComposeColor(), BlendMode.SrcAtop)
            )
            
            Spacer(Modifier.width(8.dp))
            
            Text(
                text = stringResource(R.string.closeaccount_label_Toolbar_Title),
                color = theme.neutralColor.text.extraBoldLite.toComposeColor(),
                fontSize = 14.sp
            )
        }
    }
}
