package com.zoho.iot.location

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R

// A pill-shaped card showing a client's circular icon, loaded from the image URL,
// beside the client's name.
@Composable
fun PillShapedCard(clientportal: ClientPortalData) {
    // The end padding comes after the clip, so the border is drawn 16dp short of the right edge
    // while the clip still spans the full width. Both use the same 8dp corners so they line up.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .clip(RoundedCornerShape(8.dp))
            .padding(end=16.dp)
            .border(0.5.dp, MaterialTheme.colorScheme.outline,shape = RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.wrapContentWidth().wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(modifier = Modifier.width(8.dp))
            val context = LocalContext.current
            val imageUrl = IOTDelegate.appRoute?.BASE_URL + "files/icon/" + clientportal.record_image
            val accessToken = IOTDelegate.tokenValue
            // The request sends the OAuth token and access-source headers with the image fetch.
            // The placeholder shows while it loads, and the error drawable replaces it if the
            // request fails.
            var painter = rememberAsyncImagePainter(
                ImageRequest.Builder(context)
                    .data(imageUrl)
                    .setHeader("Authorization", "Zoho-oauthtoken $accessToken")
                    .setHeader("X-AccessFrom", "Android")
                    .build(), placeholder = painterResource(R.drawable.client1),
                error = painterResource(R.drawable.dp_error)

            )
            // Reading the painter state here means each change of state recomposes this block. The
            // spinner therefore appears only while loading and goes away after success or error.
            val state = painter.state
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                // The image fills the 20dp circle, and Fit keeps its aspect ratio. Any uncovered
                // area shows the white background.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Fit
                )

                // The spinner is declared after the image, so it draws on top of the placeholder
                // inside the circle.
                if (state is AsyncImagePainter.State.Loading) {
                    CircularProgressIndicator(modifier = Modifier.size(8.dp), strokeWidth = 2.dp)
                }
            }
            // This 12dp gap separates the icon from the name, and the 8dp spacer earlier insets
            // the icon from the left border.
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = clientportal.name.toString(),
                style = MaterialTheme.typography.displaySmall.copy(
                    color = MaterialTheme.colorScheme.onSurface
                )
            )
        }
    }
}
