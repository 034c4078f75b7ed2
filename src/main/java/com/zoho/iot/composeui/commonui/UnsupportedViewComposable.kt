package com.zoho.iot.composeui.commonui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

/**
 * Placeholder for content the app cannot show (for example a Sigma page that only has a web
 * view): an icon, a title and a message, sized for a whole page or for a widget card. The screens
 * name the texts and the container in several ways; each name below is one of them.
 */
@Composable
fun UnsupportedViewComposable(
    modifier: Modifier = Modifier,
    title: String? = null,
    primaryMessage: String? = null,
    message: String? = null,
    secondaryMessage: String? = null,
    text: String? = null,
    iconSize: Dp? = null,
    container: UnsupportedViewContainer? = null,
    containerType: UnsupportedViewContainer? = null,
    unsupportedViewContainer: UnsupportedViewContainer? = null,
) {
    val where = container ?: containerType ?: unsupportedViewContainer ?: UnsupportedViewContainer.Page
    val isPage = where == UnsupportedViewContainer.Page
    Column(
        modifier = modifier.padding(if (isPage) 24.dp else 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = R.drawable.no_widget_data),
            contentDescription = null,
            modifier = Modifier.size(iconSize ?: if (isPage) 90.dp else 40.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(12.dp))
        (title ?: primaryMessage)?.let {
            Text(
                text = it,
                style = if (isPage) MaterialTheme.typography.titleMedium else MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center
            )
        }
        (message ?: secondaryMessage ?: text)?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
        }
    }
}
