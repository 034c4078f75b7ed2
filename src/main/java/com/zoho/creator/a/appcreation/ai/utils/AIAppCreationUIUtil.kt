package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R

@Preview
@Composable
private fun IconViewPreview() {
    AIAppCreationUIUtil.BuildIconView(painterResource(R.drawable.ai_app_creation_ai_icon))
}

/**
 * The fixed 200 by 100 dp frame gives the button a bounded area to lay out in.
 */
@Preview(heightDp = 100, widthDp = 200)
@Composable
private fun ButtonViewPreview() {
    AIAppCreationUIUtil.BuildButton()
}

@Preview
@Composable
private fun ScreenBgPreview() {
    // The content lambda runs in a ColumnScope, which is what allows the text to use align with
    // CenterHorizontally.
    AIAppCreationUIUtil.BuildScreenBg(
        screenHelper = AIAppCreationPreviewUtil.getScreenHelperForPreview(),
        content = {
            Text(
                text = "Hello World",
                fontSize = 12.sp,
                color = Color.White,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        }
    )
}
