package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.utils.AIAppCreationUIUtil

/**
 * Hint for the main prompt field. The 23sp line height gives each line 5sp more than the 18sp font
 * size.
 */
@Composable
fun AIAppCreationEditTextHint(){
    Text(
        text = stringResource(id = R.string.ai_app_creation_edittext_hint_text),
        color = colorResource(R.color.ai_app_creation_input_screen_edittext_hint_color),
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 23.sp
    )
}

/**
 * Renders nothing when isListening is false. The AnimatedContentScope receiver restricts calls to
 * an AnimatedContent content lambda.
 */
@Composable
fun AnimatedContentScope.AIAppCreationListeningContent(isListening: Boolean){
    if(isListening){
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The first parameter keeps its default value
            AIAppCreationUIUtil.ShowLoadingTextAnimation(
                text = stringResource(R.string.ai_app_creation_listening_label),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
