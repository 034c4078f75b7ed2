/*
 * Draws one status label as white, single-line text on a badge filled with the caller's color with
 * 4 dp rounded corners; long text is cut with an ellipsis, and the caller's style is copied with
 * its font size forced to 11 sp.
 */
package com.zoho.iot.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.deviceList.views.ui.theme.SpotColor

@Composable
fun StatusUiComposable(status: String, colorCode: Color, style: TextStyle) {
	// Modifiers apply outside-in: the background comes before the padding, so the fill covers the
	// padding too, while the shadow comes after it and sits inside the padded area.
	Text(text = status, modifier = Modifier
		.background(
			color = colorCode, shape =
			RoundedCornerShape(4.dp)
		)
		.padding(horizontal = 6.dp, vertical = 2.dp)
		.shadow(
			elevation = 24.dp,
			ambientColor = SpotColor,
			spotColor = SpotColor
		),
		color = Color.White,
		maxLines = 1,
		softWrap = false,
		overflow = TextOverflow.Ellipsis,
		style = style.copy(fontSize = 11.sp)
	)
}
