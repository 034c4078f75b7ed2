/*
 * Draws an application's portal icon as a rounded square, picking one of two layouts by whether a
 * logo name is given. With no logo, it shows the app name's initials in uppercase. With a logo, it
 * builds an icon URL from the workspace URL, logo and app id and passes it to
 * ApplicationImageComposable inside a fixed 56dp box. In both layouts the selection flag switches
 * the colours to the theme's primary colour.
 */
package com.zoho.iot.composeui.commonui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.deviceList.views.compose_views.recordlist.ApplicationImageComposable
import com.zoho.iot.utils.IOTUtils

/**
 * imageSize only affects the initials layout; the logo layout always uses 56dp.
 */
@Composable
fun PortalIconComposableComponent( appLogo: String , appName:String ,isSelected:Boolean,appId:String,workSpaceUrl:String,imageSize:Dp = 56.dp) {


    // Only a zero-length name counts as missing, so a blank name of spaces still takes the logo
    // branch.
    if (appLogo.isEmpty()) {

        // No logo available: show the app name's initials instead
        val logoStr = IOTUtils.getFirstLetters(appName)
        Log.e("logostr", "--logo str $logoStr")
        // With the default 56dp size, the 9dp and 14dp padding leave a 38dp by 28dp area for the
        // initials.
        Box(modifier = if(isSelected){Modifier
            .size(imageSize)
            .border(1.5.dp,MaterialTheme.colorScheme.primary, RoundedCornerShape(16.dp))
            .background(Color.Transparent)
            .padding(horizontal = 9.dp, vertical = 14.dp)}else{
            Modifier
                .size(imageSize)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp))
                .padding(horizontal = 9.dp, vertical = 14.dp)
        }, contentAlignment = Alignment.Center) {
            // Matches the text colour to the selected border so both read as one highlight.
            val color = if(isSelected){
                MaterialTheme.colorScheme.primary
            }else{
                MaterialTheme.colorScheme.onSurface
            }
            // One unwrapped line keeps long initials from growing the box; they are cut off with
            // an ellipsis instead.
            Text(
                text = logoStr.uppercase(),
                color = color ,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge
            )


        }
    } else {
        // The URL is remembered per composition slot and rebuilt whenever workSpaceUrl, appLogo
        // or appId changes.
        val logoImage = remember(workSpaceUrl, appLogo, appId) { mutableStateOf(workSpaceUrl + "/files/icon/" + appLogo + "?zgid=" + appId) }
        // The selected state adds a 1.5dp primary outline and an 8dp band at 20% primary alpha.
        // Unselected, the band matches the fill and the outline is transparent, so no edge shows.
        Box(modifier = Modifier.size(56.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp)).border(1.5.dp,if(isSelected){MaterialTheme.colorScheme.primary}else{Color.Transparent},
            RoundedCornerShape(16.dp)
        ).border(8.dp,if(isSelected){MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)}else{MaterialTheme.colorScheme.surfaceVariant},
            RoundedCornerShape(16.dp)
        ).padding(horizontal = 9.dp, vertical = 14.dp),
            contentAlignment = Alignment.Center
        ) {


            // The click handlers are empty, so taps on the icon do nothing here.
            ApplicationImageComposable(
                modifier = Modifier.size(30.dp),
                appImage = logoImage.value,
                shape = RoundedCornerShape(12.dp),
                contentScaleType = ContentScale.Fit,
                topStart = 12.dp,
                topEnd = 12.dp,
                bottomEnd = 12.dp,
                bottomStart = 12.dp,
                appId = appId,
                onClick = {},
                onLongClick = {},
                customPadding = 32.dp
            )

        }

    }
}
