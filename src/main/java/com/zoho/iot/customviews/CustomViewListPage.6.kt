package com.zoho.iot.customviews

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R

/**
 * Empty-state placeholder. A caller-supplied modifier replaces the default entirely, so it must
 * add its own fill size and surface background if it wants them.
 */
@Composable
fun ShowNoNotificationFound(
    text: String = "No records found",
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface),
    textSize : TextUnit = 12.sp
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.no_notification),
            contentDescription = "no views found"
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.displayMedium
        )
    }
}

/**
 * The default modifier makes the page scroll so the image and message stay reachable on short
 * screens. Passing any modifier drops the scroll, fill and background together.
 */
@Composable
fun ShowNoPermission(modifier: Modifier = Modifier
    .fillMaxSize()
    .background(MaterialTheme.colorScheme.surface)
    .verticalScroll(rememberScrollState())){
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.permission_denied),
            contentDescription = "No Data Found"
        )

        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(id = R.string.permission_denied),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.displayLarge,
            textAlign = TextAlign.Center,
            maxLines = 3
        )
    }
}
@Composable
fun ShowErrorUi(message:String, modifier: Modifier = Modifier.fillMaxSize()){
    // Unlike the other placeholders, the surface background is added to whatever modifier is
    // passed, so callers only control size and layout.
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(id = R.drawable.permission_denied),
            contentDescription = "No Data Found"
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Text beyond three lines is cut off, so error messages need to stay short.
        Text(
            text = message,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.displayLarge,
            textAlign = TextAlign.Center,
            maxLines = 3
        )
    }
}
