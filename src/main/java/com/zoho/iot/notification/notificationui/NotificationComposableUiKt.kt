/*
 * Renders one notification row as a Compose card whose look is driven by NotificationsMeta. Read
 * state picks the background and divider colors, type "IoTAlarms" adds a leading icon with an
 * unread dot, and meta.isExpanded switches the title style, message length and action buttons.
 * Every tap area runs the same toggle logic: it marks an unread item read through callMarkAsRead,
 * then flips a locally saved flag, calling navigateToDetailScreen when the flag turns on and
 * notificationExpandAction when it turns off. The caller owns the shown read and expanded state in
 * meta and must recompose with updated meta for the display to change, while action buttons report
 * their ActionType through actionCallback.
 */
package com.zoho.iot.notification.notificationui

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import com.zoho.iot.notification.ActionType
import com.zoho.iot.notification.NotificationsMeta
import com.zoho.iot.tooltip.noRippleClickable
import com.zoho.iot.utils.IOTUtils

// Notification card: icon, title, message, time and custom action buttons.
@Composable
internal fun NotificationItem(
    meta: NotificationsMeta,
    navigateToDetailScreen: () -> Unit,
    callMarkAsRead: () -> Unit,
    actionCallback: (actionType: ActionType) -> Unit,
    context: Context,
    notificationExpandAction: () -> Unit,
) {
    // Relative time text from IOTUtils.dayAgo. It is recomputed from meta.time on every
    // recomposition, so the remembered empty string only remains when meta.time is empty, and in
    // that case the time row below is not shown.
    var formattedDate: String by remember { mutableStateOf("") }
    if (meta.time.isNotEmpty()) {
        // meta.time is converted with toLong before formatting, so it must hold a whole-number
        // string.
        formattedDate = IOTUtils.dayAgo(meta.time.toLong())
    }
    // Kept across configuration changes by rememberSaveable. It starts false, so the first tap
    // flips it to true and navigates to the detail screen, and the second flips it back and calls
    // notificationExpandAction, alternating from then on. It is separate from meta.isExpanded,
    // which is what actually drives the layout.
    var isNotificationExpanded by rememberSaveable {
        mutableStateOf(false)
    }


    // The same tap handler is repeated on the card, the inner Column, the padded Row, the icon
    // box, the text column, the title row and the title text. Compose delivers a tap to the
    // innermost clickable under the pointer, so only one copy runs per tap and the result is the
    // same wherever the user touches. Any change to this logic must be made in every copy to keep
    // them consistent.
    Card(
        onClick = {
            if (!meta.isRead) {
                // Only unread items trigger callMarkAsRead, so taps on an item already read do not
                // call it again.
                callMarkAsRead()
            }
            isNotificationExpanded =
                !isNotificationExpanded
            if (isNotificationExpanded) {
                navigateToDetailScreen()
            } else {
                notificationExpandAction()
            }
        },
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(0.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (meta.isRead) {
                // Read items use the plain surface color and unread ones use surfaceContainer,
                // giving unread rows a distinct background.
                MaterialTheme.colorScheme.surface
            } else {
                MaterialTheme.colorScheme.surfaceContainer
            }
        ),
        elevation = CardDefaults.elevatedCardElevation(
            10.dp,
        )
    ) {
        // This Column's clickable catches taps that land outside the padded Row, such as on the
        // bottom spacer or the divider.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    if (!meta.isRead) {
                        callMarkAsRead()
                    }
                    isNotificationExpanded =
                        !isNotificationExpanded
                    if (isNotificationExpanded){
                        navigateToDetailScreen()
                    } else {
                        notificationExpandAction()
                    }
                }
        ) {
            // 8dp side padding and 12dp top and bottom padding surround the icon and text, and
            // Arrangement.Start keeps the contents left-aligned.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 12.dp)
                    .clickable {
                        if (!meta.isRead) {
                            callMarkAsRead()
                        }
                        isNotificationExpanded =
                            !isNotificationExpanded
                        if (isNotificationExpanded) {
                            navigateToDetailScreen()
                        } else {
                            notificationExpandAction()
                        }
                    }, horizontalArrangement = Arrangement.Start
            ) {
                Spacer(modifier = Modifier.width(6.dp))
                // Only alarm notifications get the leading icon column; every other type shows
                // just the 6dp spacer before the text column.
                if (meta.type == "IoTAlarms") {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // color_code is parsed by android.graphics.Color.parseColor and drawn
                            // at 10% alpha behind the icon; an empty code falls back to
                            // surfaceContainer.
                            val colorCode = meta.addOnProps.icon.color_code
                            val iconBackgroundColor = if (colorCode.isNotEmpty()) {
                                Color(android.graphics.Color.parseColor(colorCode)).copy(alpha = 0.1f)
                            } else {
                                MaterialTheme.colorScheme.surfaceContainer
                            }
                            // The background circle is 44dp when an icon name is set and 35dp
                            // otherwise. The 45dp sizes requested by the children inside are held
                            // to this box's constraints.
                            Box(
                                modifier = Modifier
                                    .size(
                                        if(meta.addOnProps.icon.name.isNotEmpty())
                                        44.dp else 35.dp
                                    )
                                    .background(color = iconBackgroundColor, shape = RoundedCornerShape(25.dp))
                                    .noRippleClickable {
                                        if (!meta.isRead) {
                                            callMarkAsRead()
                                        }
                                        isNotificationExpanded = !isNotificationExpanded
                                        if (isNotificationExpanded) {
                                            navigateToDetailScreen()
                                        } else {
                                            notificationExpandAction()
                                        }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                // The image URL is built from the v1 base URL of
                                // IOTDelegate.appRoute, followed by files/icon/ and then the
                                // record image name.
                                val baseUrl = IOTDelegate.appRoute?.BASE_URL_V1
                                val imageUrl =
                                    "$baseUrl" + "files/icon/" + meta.recordInfo.record_image
                                // A remote record image is used only when record_image is neither
                                // null nor the literal string "null"; otherwise a bundled drawable
                                // is looked up by icon name.
                                if (meta.recordInfo.record_image != null && meta.recordInfo.record_image != "null") {
                                    RecordImageWidgetComposable(modifier = Modifier.size(45.dp), imageUrl = imageUrl, shape = RoundedCornerShape(25.dp))
                                } else {
                                        val iconName = meta.addOnProps.icon.name
                                        // Drawable resource names cannot contain hyphens, so an
                                        // icon name such as battery-low is looked up as
                                        // battery_low.
                                        val modifiedIconName = iconName.replace("-", "_")
                                        val resourceId = if (iconName.isNotEmpty()) {
                                            // getIdentifier returns 0 when no drawable of that
                                            // name exists. The Icon below turns 0 into
                                            // tilt_notification, and an empty icon name goes
                                            // straight to that same fallback.
                                            context.resources.getIdentifier(modifiedIconName, "drawable", context.packageName)
                                        } else {
                                            R.drawable.tilt_notification
                                        }
                                    Box(
                                        modifier = Modifier
                                            .size(45.dp)
                                            .border(
                                                1.dp,
                                                MaterialTheme.colorScheme.outline,
                                                RoundedCornerShape(25.dp)
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) {
                                            // Color.Unspecified keeps the drawable's own colors
                                            // instead of applying a theme tint.
                                            Icon(
                                                painter = painterResource(id =
                                                if (resourceId != 0) resourceId else R.drawable.tilt_notification),
                                                contentDescription = "Notification Icon",
                                                modifier = Modifier.size(25.dp),
                                                tint = Color.Unspecified
                                            )
                                    }
                                }
                            }
                            // Animates the marker under the icon. While the item is unread it
                            // shows a 6dp primary-colored dot, and once read it shows an empty 6dp
                            // box, so the column keeps the same height and the icon does not
                            // shift.
                            AnimatedContent(
                                targetState = !meta.isRead,
                                label = ""
                            ) { targetState ->
                                when (targetState) {
                                    true -> {
                                        Box(
                                            modifier = Modifier
                                                .size(6.dp)
                                                .background(
                                                    shape = RoundedCornerShape(2.dp),
                                                    color = MaterialTheme.colorScheme.primary
                                                )
                                        )
                                    }
                                    else -> {
                                        Box(modifier = Modifier.size(6.dp))
                                    }
                                }
                            }
                        }
                        // A 12dp gap separates the icon column from the text column.
                        Spacer(modifier = Modifier.width(12.dp))
                    }
                }
                // weight(1f) gives this column all the width left after the spacer and the
                // optional icon column.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .noRippleClickable {
                            if (!meta.isRead) {
                                callMarkAsRead()
                            }
                            isNotificationExpanded =
                                !isNotificationExpanded
                            if (isNotificationExpanded){
                                navigateToDetailScreen()
                            } else {
                                notificationExpandAction()
                            }
                        }
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .noRippleClickable {
                                if (!meta.isRead) {
                                    callMarkAsRead()
                                }
                                isNotificationExpanded =
                                    !isNotificationExpanded
                                if (isNotificationExpanded){
                                    navigateToDetailScreen()
                                } else {
                                    notificationExpandAction()
                                }
                            }
                    ) {
                        // An expanded notification whose record type is "module" shows its title
                        // inline with the notification_link icon, in bold Roboto and the primary
                        // color. Every other case uses the single-line Text branch.
                        if (meta.isExpanded && meta.recordInfo.type == "module") {
                            InLineContentText(
                                meta.title,
                                R.drawable.notification_link,
                                TextStyle(
                                    color = MaterialTheme.colorScheme.primary,
                                    fontFamily = FontFamily(Font(R.font.roboto_bold))
                                )
                            )
                        } else {
                            // The title is held to one line. When expanded it uses the primary
                            // color with titleSmall, and when collapsed it uses onSurface with
                            // displayLarge; animateContentSize smooths the size change between the
                            // two.
                            Text(
                                text = meta.title,
                                modifier = Modifier
                                    .animateContentSize()
                                    .noRippleClickable {
                                        if (!meta.isRead) {
                                            callMarkAsRead()
                                        }
                                        isNotificationExpanded =
                                            !isNotificationExpanded
                                        if (isNotificationExpanded){
                                            navigateToDetailScreen()
                                        } else {
                                            notificationExpandAction()
                                        }
                                    },
                                fontSize = 16.sp,
                                maxLines = 1,
                                color = if (meta.isExpanded) {MaterialTheme.colorScheme.primary} else {MaterialTheme.colorScheme.onSurface},
                                style = if (meta.isExpanded) {MaterialTheme.typography.titleSmall}else{MaterialTheme.typography.displayLarge}
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    // The message is capped at three lines unless meta.isExpanded is set.
                    // updateOverFlowState writes the reported value into the local toggle flag, so
                    // the callback chosen on the next tap follows that report. For example, a
                    // reported true makes the next tap flip the flag to false and call
                    // notificationExpandAction. Its expand callback goes straight to
                    // notificationExpandAction.
                    ExpandableText(
                        isExpand = meta.isExpanded,
                        text = meta.message,
                        collapsedMaxLine = 3,
                        modifier = Modifier.padding(3.dp),
                        fontSize = 14.sp,
                        style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                        updateOverFlowState = { expanded ->
                            isNotificationExpanded = expanded
                        },
                        expand = {
                            notificationExpandAction()
                        }
                    )

                    // The timestamp row appears only when meta.time is non-empty, the same guard
                    // that fills formattedDate.
                    if (meta.time.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // An 8dp clock icon in onSurfaceVariant sits before the relative time,
                            // with a 4dp gap between them.
                            Icon(
                                painter = painterResource(id = R.drawable.date_time),
                                contentDescription = "",
                                modifier = Modifier.size(8.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = formattedDate,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }

                    // Adds a 12dp gap above the action buttons, but only in the expanded state.
                    if(meta.isExpanded) {
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                    // Custom action buttons exist only when the custom_actions flag is set.
                    // AnimatedContent shows them only while meta.isExpanded is true and renders
                    // nothing when the item is collapsed.
                    if (meta.addOnProps.custom_actions.value) {
                        AnimatedContent(
                            targetState = meta.isExpanded,
                            label = ""
                        ) { targetState ->
                            when (targetState) {
                                true -> {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(0.dp, 0.dp),
                                        verticalAlignment = Alignment.CenterVertically

                                    ) {
                                        // Buttons follow the order of action_types, and each click
                                        // passes its own ActionType to actionCallback. An empty
                                        // list leaves an empty row.
                                        meta.addOnProps.custom_actions.action_types.forEachIndexed { index, type ->
                                            TextButton(
                                                onClick = {
                                                    actionCallback(type)
                                                },
                                                modifier = Modifier.height(35.dp),
                                                shape = RoundedCornerShape(5.dp),
                                                border = BorderStroke(
                                                    0.5.dp,
                                                    MaterialTheme.colorScheme.primary
                                                ),
                                                colors = ButtonDefaults.textButtonColors().copy(containerColor = if (index == 0) {
                                                    // Index 0 is drawn as the filled primary button and
                                                    // each later action as a surfaceContainer button,
                                                    // with the text color swapped to match: onPrimary on
                                                    // the first button and primary on the others.
                                                    MaterialTheme.colorScheme.primary
                                                } else {
                                                    MaterialTheme.colorScheme.surfaceContainer
                                                }
                                                )
                                            ) {
                                                Text(
                                                    text = type.label,
                                                    color = if (index == 0) {
                                                        MaterialTheme.colorScheme.onPrimary
                                                    } else {
                                                        MaterialTheme.colorScheme.primary
                                                    },
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1,
                                                    style = MaterialTheme.typography.displayLarge

                                                )
                                            }
                                            // The 10dp gap follows only the first button, so any
                                            // later buttons sit directly against each other.
                                            if (index == 0) {
                                                Spacer(modifier = Modifier.width(10.dp))
                                            }
                                        }
                                    }
                                }

                                else -> {}
                            }
                        }
                    }

                }
            }
            // The bottom gap is added only when expanded actions are actually present. It checks
            // both the custom_actions flag and the action list.
            if(meta.isExpanded && meta.addOnProps.custom_actions.value && meta.addOnProps.custom_actions.action_types.isNotEmpty()) {
                Spacer(modifier = Modifier.height(12.dp))
            }
            // The divider color also follows read state: outline for read items and outlineVariant
            // for unread ones.
            HorizontalDivider(
                thickness = 1.dp,
                color = if (meta.isRead) {
                    MaterialTheme.colorScheme.outline
                } else {
                    MaterialTheme.colorScheme.outlineVariant
                }
            )
        }
    }
}
