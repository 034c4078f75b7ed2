package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationPreviewUtil
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R

/**
 * Empty PaddingValues means no window-inset padding in the preview. The model and helper are
 * sample values.
 */
@Preview
@Composable
private fun AIAppCreationCompletedScreenPreview() {
    val appModel = AIAppCreationPreviewUtil.getAIAppModel()
    AIAppCreationPreviewUtil.PreviewContainer {
        AIAppCreationCompletedScreen.ConstructUI(
            windowInsets = PaddingValues(),
            appModel = appModel,
            helper = AIAppCreationPreviewUtil.getScreenHelperForPreview()
        )
    }
}

/**
 * The RowScope receiver means this must be called inside a Row, such as button content, so the
 * icon and label sit side by side.
 */
@Composable
fun RowScope.AIAppCreationAccessAppButtonContent(){
    // The icon takes the label's color. SrcAtop replaces the drawable's color while keeping its
    // shape.
    Image(
        painter = painterResource(R.drawable.ai_app_creation_ai_icon),
        contentDescription = null,
        modifier = Modifier.height(16.dp),
        colorFilter = ColorFilter.tint(colorResource(R.color.ai_app_creation_btn_text_color), blendMode = BlendMode.SrcAtop)
    )
    Spacer(Modifier.width(7.75.dp))
    Text(
        text = stringResource(R.string.ai_app_creation_completed_access_app_label),
        color = colorResource(R.color.ai_app_creation_btn_text_color),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
    )
}

