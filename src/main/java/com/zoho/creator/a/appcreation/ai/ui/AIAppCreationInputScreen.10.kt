package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity

object AIAppCreationInputScreen {

    // Selection value of the "choose from files" option in the file chooser dialog
    private const val FILE_CHOOSE_OPTION_CHOOSE_FROM_FILES = 3

    @Composable
    private fun ChooseFromFilesItem(
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        fileChooseOptionDropDownExpanded: MutableState<Boolean>,
        fileChooseOptionSelection: MutableIntState
    ): Unit {
        BuildDropDownMenuItem(
            text = stringResource(R.string.ai_app_creation_label_choose_from_files),
            isSelected = getFileChooseOptionSelection(fileChooseOptionSelection) == FILE_CHOOSE_OPTION_CHOOSE_FROM_FILES,
            modifier = Modifier.fillMaxWidth(),
            onClick = remember(helper, fileChooseOptionDropDownExpanded) {
                {
                    // The selection is recorded before the chooser is launched, so this item reads
                    // as selected the next time the menu is drawn. The menu is closed only after
                    // the launch call returns.
                    setFileChooseOptionSelection(fileChooseOptionSelection, FILE_CHOOSE_OPTION_CHOOSE_FROM_FILES)
                    helper.fileHandler.fileChooser()
                    fileChooseOptionDropDownExpanded.value = false
                }
            }
        )
    }

    private fun getFileChooseOptionSelection(state: MutableIntState): Int = state.intValue

    private fun setFileChooseOptionSelection(state: MutableIntState, value: Int) {
        state.intValue = value
    }

    @Composable
    private fun getRadioButtonColors(): RadioButtonColors {
        // Both states use one color, so selection is shown only by the filled dot.
        return RadioButtonDefaults.colors(
            selectedColor = colorResource(R.color.ai_app_creation_primary_text_color),
            unselectedColor = colorResource(R.color.ai_app_creation_primary_text_color)
        )
    }

    @Composable
    private fun BuildDropDownMenuItem(
        text: String,
        isSelected: Boolean,
        modifier: Modifier,
        onClick: () -> Unit
    ) {
        // The row and the radio button share the same onClick, so tapping the label or the button
        // runs the same action.
        Row(
            modifier = modifier.clickable(onClick = onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = isSelected,
                onClick = onClick,
                modifier = Modifier.size(48.dp),
                colors = getRadioButtonColors()
            )

            Text(
                text = text,
                modifier = Modifier.padding(start = 12.dp),
                color = colorResource(R.color.ai_app_creation_chooser_dialog_text_color),
                fontSize = 16.sp
            )
        }
    }
}
