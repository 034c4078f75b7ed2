package com.zoho.iot.customviews

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Empty-state placeholders: a no-result block with an optional image and
// message, a dashboard variant with a scrollable layout, and a preview of
// the no-result block.

@Composable
fun ShowNoResultFound(
    @StringRes text: Int = R.string.no_result_found,
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface),
    topSpace: Dp = 160.dp,
    spaceBwTextAndImage: Dp = 8.dp,
    imageSize: Dp = 120.dp,
    showImage: Boolean = true,
    query: String = "",
    @DrawableRes centerImage: Int = R.drawable.no_data_found
) {
    // The default modifier supplies both the full size and the surface background. A caller's
    // modifier replaces both, so it must add them again if it needs them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The spacer sits inside the centered group, so it pushes the image and text down by half
        // its height. The default 160dp lowers them 80dp from true center. A zero value adds no
        // spacer.
        if (topSpace > 0.dp) {
            Spacer(modifier = Modifier.height(topSpace))
        }

        if (showImage) {
            Image(
                painter = painterResource(centerImage),
                contentDescription = "No Data Found",
                modifier = Modifier.size(imageSize)
            )

            // The gap is only added together with the image, so hidden images leave no stray space
            // above the text.
            Spacer(modifier = Modifier.height(spaceBwTextAndImage))
        }

        // The query is appended with no separator, so any space must come from the string
        // resource. An empty query leaves the text unchanged.
        Text(
            text = stringResource(text) + query,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
fun DashBoardNoResultFound() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.empty_dashboard),
            contentDescription = "No Data Found",
            modifier = Modifier.size(120.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "Widgets are the basic components in a dashboard for displaying essential metrics in suitable intuitive styles.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            maxLines = 3,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = "No Widgets created yet",
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 3,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Preview
@Composable
fun PreviewShowNoResultFound() {
    // With the image hidden and no top space, only the text renders, in a 150dp strip.
    ShowNoResultFound(
        modifier = Modifier
            .height(150.dp)
            .fillMaxWidth(),
        topSpace = 0.dp,
        spaceBwTextAndImage = 4.dp,
        imageSize = 120.dp,
        showImage = false
    )
}
