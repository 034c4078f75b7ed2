package com.zoho.iot.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_error
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.utils.Log

// Lays out the drawer's action buttons: search, notifications and the notification badge count.
@Composable
private fun DrawerActionsComposable(
    onGlobalSearch: () -> Unit,
    onNotificationCallback: () -> Unit,
    pnsBadgeCountState: PNSBadgeCountState,
    badge: Int,
    enabledFeatures: Map<String, Boolean>
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The search button is shown in every state and does not depend on enabledFeatures.
        IconButton(
            onClick = { onGlobalSearch() },
            modifier = Modifier.size(40.dp)
        ) {
        }
        // containsKey guards getValue, which throws NoSuchElementException when the key is absent,
        // so a missing flag means no log line.
        if (enabledFeatures.containsKey("push_notification_support")) {
            if (enabledFeatures.getValue("push_notification_support")) {
                // This logs only when "push_notification_support" is present and true; no branch
                // below reads the flag.
                Log.e("pnsBadgeCountState", "pnsBadgeCountState " + pnsBadgeCountState)
            }
        }
        // Every branch ends in a notification button with the same callback. Branches differ only
        // in whether a badge wraps it and where the count comes from.
        when (pnsBadgeCountState) {
            is PNSBadgeCountState.Error -> { //Error Case do normal
                // Error shows the bare button with no badge, whatever badge holds.
                IconButton(
                    onClick = { onNotificationCallback() },
                    modifier = Modifier.size(40.dp)
                ) {
                }
            }

            // Idle and Loading take the count from the badge parameter, not from the state, so a
            // count passed in by the caller still shows in these states.
            PNSBadgeCountState.Idle -> {
                // A zero or negative count shows the bare button.
                if (badge > 0) {
                    BadgedBox(badge = {
                        Badge(
                            modifier = Modifier.background(
                                md_theme_light_error, RoundedCornerShape(20.dp)
                            )
                        ) {
                            // Counts from 1 to 99 print as they are, and 100 or more prints "99+".
                            // For example, 7 gives "7" and 250 gives "99+".
                            if (badge < 100) {
                                Text(
                                    text = "$badge",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            } else {
                                Text(
                                    text = "99+",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }) {
                        IconButton(
                            onClick = { onNotificationCallback() },
                            modifier = Modifier.size(40.dp)
                        ) {
                        }
                    }
                } else {
                    IconButton(
                        onClick = { onNotificationCallback() },
                        modifier = Modifier.size(40.dp)
                    ) {
                    }
                }
            }

            PNSBadgeCountState.Loading -> {
                if (badge > 0) {
                    BadgedBox(badge = {
                        Badge(
                            modifier = Modifier.background(
                                md_theme_light_error, RoundedCornerShape(20.dp)
                            )
                        ) {
                            if (badge < 100) {
                                Text(
                                    text = "$badge",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            } else {
                                Text(
                                    text = "99+",
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }) {
                        IconButton(
                            onClick = { onNotificationCallback() },
                            modifier = Modifier.size(40.dp)
                        ) {
                        }
                    }
                } else {
                    IconButton(
                        onClick = { onNotificationCallback() },
                        modifier = Modifier.size(40.dp)
                    ) {
                    }
                }
            }

            // Empty shows no badge even when badge is above zero.
            PNSBadgeCountState.Empty -> {
                IconButton(
                    onClick = { onNotificationCallback() },
                    modifier = Modifier.size(40.dp)
                ) {
                }
            }

            is PNSBadgeCountState.Success -> {
                // Success reads the count from the state as a string and ignores the badge
                // parameter.
                val badgeCountFinal: String = pnsBadgeCountState.count
                // An empty or blank count shows the bare button and is never parsed.
                if (!badgeCountFinal.isNullOrEmpty() && !badgeCountFinal.isNullOrBlank()) {
                    if (badgeCountFinal.toInt() > 0) {
                        // The badge colour here comes from the current theme's error colour, while
                        // Idle and Loading use the fixed md_theme_light_error.
                        BadgedBox(badge = {
                            Badge(
                                modifier = Modifier.background(
                                    MaterialTheme.colorScheme.error,
                                    RoundedCornerShape(20.dp)
                                )
                            ) {
                                if (badgeCountFinal.toInt() < 100) {
                                    Text(
                                        text = "${badgeCountFinal.toInt()}",
                                        color = Color.White,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                } else {
                                    Text(
                                        text = "99+",
                                        color = Color.White,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                        }) {
                            IconButton(
                                onClick = { onNotificationCallback() },
                                modifier = Modifier.size(40.dp)
                            ) {
                            }
                        }
                    } else {
                        IconButton(
                            onClick = { onNotificationCallback() },
                            modifier = Modifier.size(40.dp)
                        ) {
                        }
                    }
                } else {
                    IconButton(
                        onClick = { onNotificationCallback() },
                        modifier = Modifier.size(40.dp)
                    ) {
                    }
                }

            }
        }
    }
}
