/*
 * Renders one filter value entry row that either shows a read-only comparator label or an outlined
 * numeric text field, picked by the enable state passed in. In edit mode the typed text is kept in
 * saveable local state and pushed to the caller through the update callback on every change. One
 * interaction source is shared by the field, its decoration box and its container, so focus drives
 * the border styling. The caller's modifier is chained after the fixed full width and 45dp height
 * in both modes.
 */
package records.filter

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.gray11
import com.zoho.iot.deviceList.views.ui.theme.tab_color
import com.zoho.iot.models.records.TextValueState

/**
 * Material3 opt-in covers the outlined decoration and container APIs used to style the bare text
 * field.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZFilterNumberTextFieldUi(
    modifier: Modifier,
    updateTextValue: (String) -> Unit,
    textValue: TextValueState,
    fieldValueEnableState: FieldValueEnableState,
    fieldComparator: Pair<String, String>
) {
    // Seeded once from textValue through getFieldValue and saved across recreation; with no keys,
    // a later change to textValue does not reset the text shown here.
    val fieldValue = rememberSaveable { mutableStateOf(getFieldValue(textValue)) }
    // Remembered so one instance lives across recompositions, since the field reports focus to it
    // and the decoration and container read it for their focused styling.
    val interactionSource = remember { MutableInteractionSource() }

    // Chooses between the read-only label and the editable field on each recomposition, so
    // switching state swaps the whole row.
    when (fieldValueEnableState) {
        // Read-only mode shows the comparator's first element in place of an input.
        FieldValueEnableState.DISABLE -> {
            // Background is applied before padding, so the gray fills the full 45dp row and only
            // the label is inset by 10dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(gray11)
                    .padding(start = 10.dp)
                    .then(modifier),
                contentAlignment = Alignment.CenterStart
            ) {
                // Shown in the regular weight, while typed values in edit mode use the medium
                // weight.
                Text(
                    text = fieldComparator.first,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular)),
                    )
                )
            }
        }

        // Edit mode keeps the local text and the caller's value in step on each keystroke.
        FieldValueEnableState.ENABLE -> {
            // Number keyboard is only a hint to the input method; onValueChange does no filtering,
            // so any text that reaches it is stored and forwarded unchanged.
            BasicTextField(
                value = fieldValue.value,
                onValueChange = { text ->
                    fieldValue.value = text
                    updateTextValue(text)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .then(modifier),
                textStyle = TextStyle(
                    fontSize = 14.sp, fontFamily = FontFamily(Font(R.font.roboto_medium))
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                interactionSource = interactionSource,
                decorationBox = @Composable { innerTextField ->
                    OutlinedTextFieldDefaults.DecorationBox(
                        value = fieldValue.value,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = interactionSource,
                        placeholder = { Text(text = "Enter value") },
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.Black,
                            cursorColor = tab_color,
                            focusedBorderColor = tab_color,
                            unfocusedBorderColor = tab_color
                        ).copy(),
                        contentPadding = TextFieldDefaults.contentPaddingWithLabel(
                            start = 12.dp
                        ),
                        container = {
                            OutlinedTextFieldDefaults.Container(
                                enabled = true,
                                isError = false,
                                interactionSource = interactionSource,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedTextColor = Color.Black,
                                    cursorColor = tab_color,
                                    focusedBorderColor = tab_color,
                                    unfocusedBorderColor = tab_color
                                ),
                                shape = RoundedCornerShape(9.dp),
                                focusedBorderThickness = 1.dp,
                                unfocusedBorderThickness = 1.dp
                            )
                        }
                    )
                },
            )
        }
    }
}
