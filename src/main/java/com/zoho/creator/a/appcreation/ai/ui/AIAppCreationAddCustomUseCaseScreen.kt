package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zoho.creator.a.R

/**
 * Static hint for the add use case input. Text and color come from resources, so it takes no
 * parameters.
 */
@Composable
fun AIAppCreationAddUseCaseHintText(){
        Text(
            text = stringResource(R.string.ai_app_creation_add_usecase_hint_text),
            modifier = Modifier.padding(start = 3.dp),
            color = colorResource(R.color.ai_app_creation_add_usecase_input_hint_color)
        )
}
