package com.zoho.iot.deviceList.views.compose_views.recordlist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * An application's (portal's) logo loaded from its icon url ("<app url>/files/icon/<logo>?zgid=<id>")
 * and clipped to its rounded corners. The program's screens name the url, the scale, the corners
 * and the callbacks in several ways; each name below is one of them. [onSuccess] runs once the
 * image has loaded; taps go to [onClick] and [onLongClick].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ApplicationImageComposable(
    modifier: Modifier = Modifier,
    url: String? = null,
    appImage: String? = null,
    textdesc: String? = null,
    headerList: Map<String, String>? = null,
    contentScale: ContentScale? = null,
    contentScaleType: ContentScale? = null,
    workspaceType: ContentScale? = null,
    shape: Shape? = null,
    cornerRadius: Dp? = null,
    topStart: Dp = 0.dp,
    topEnd: Dp = 0.dp,
    bottomStart: Dp = 0.dp,
    bottomEnd: Dp = 0.dp,
    width: Dp? = null,
    height: Dp? = null,
    padding: Dp? = null,
    appId: String? = null,
    iconId: String? = null,
    placeHolderId: Int = 0,
    offsetSizeInPx: Dp? = null,
    customPadding: Dp? = null,
    onSessionExpire: () -> Unit = {},
    onSuccess: () -> Unit = {},
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    onDataEvent: () -> Unit = {},
    onDisableIconPerm: () -> Unit = {},
) {
    val clip = shape ?: cornerRadius?.let { RoundedCornerShape(it) }
        ?: RoundedCornerShape(topStart = topStart, topEnd = topEnd, bottomStart = bottomStart, bottomEnd = bottomEnd)
    AsyncImage(
        model = url ?: appImage ?: textdesc,
        contentDescription = null,
        contentScale = contentScale ?: contentScaleType ?: workspaceType ?: ContentScale.Fit,
        onSuccess = { onSuccess() },
        modifier = modifier
            .clip(clip)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
    )
}
