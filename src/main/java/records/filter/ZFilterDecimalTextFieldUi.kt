/*
 * Renders one filter value input whose form depends on fieldValueEnableState: when enabled, an
 * outlined single-line text field with a decimal keyboard; when disabled, a gray box showing
 * fieldComparator.first as static text. Typed text lives in saveable local state seeded from
 * getFieldValue(textValue), and each edit goes both to that state and to the updateTextValue
 * callback. In both branches the caller's modifier is chained after the fixed full width and 45dp
 * height.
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
 * Filter Text Field
 * @param textValue Model class for filter data for text value
 * @param fieldValueEnableState To decide enabled or disabled state of component
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZFilterDecimalTextFieldUi(modifier: Modifier, updateTextValue: (String) -> Unit, textValue: TextValueState, fieldValueEnableState: FieldValueEnableState,fieldComparator:Pair<String,String>) {
    // rememberSaveable has no keys, so the initial value is computed only on first composition and
    // restored after recreation; a later change to textValue does not reset what the field shows.
    val textState = rememberSaveable {
        mutableStateOf(getFieldValue(textValue))
    }
    // This one source is passed to the BasicTextField, the DecorationBox and the Container, so the
    // focus state that the field records is the same state the decoration and border read when
    // picking colors.
    val interactionSource = remember { MutableInteractionSource() }
    when (fieldValueEnableState) {
        FieldValueEnableState.ENABLE -> {
            // onValueChange writes the local state first so the field shows the keystroke, then
            // passes the raw string on. Nothing here parses or checks the text;
            // KeyboardType.Decimal only chooses the soft keyboard and does not limit pasted text.
            BasicTextField(value = textState.value, onValueChange = {
                textState.value = it
                updateTextValue(it)
            }, textStyle = TextStyle(
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.roboto_medium))
            ), keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Done
            ), singleLine = true, modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)
                .then(modifier),interactionSource = interactionSource,
                decorationBox =@Composable { innerTextField ->
                    OutlinedTextFieldDefaults.DecorationBox(
                        value = textState.value,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = interactionSource,
                        isError = false,
                        placeholder = { Text(text = "Enter value", style = TextStyle(
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_medium))
                        )) },
                        colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.Black,
                    cursorColor = tab_color,
                    focusedBorderColor = tab_color,
                    unfocusedBorderColor = tab_color
                    ).copy(),
                        contentPadding = TextFieldDefaults.contentPaddingWithLabel(start = 12.dp),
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
                                focusedBorderThickness = 1.dp,  unfocusedBorderThickness = 1.dp
                            )
                        },

                    )
                })
        }
        // This branch reads neither textState nor textValue, so any typed text is not shown while
        // disabled, though it stays in the saved state.
        FieldValueEnableState.DISABLE -> {
            // The background is applied before the padding, so the gray fills the whole 45dp box
            // and only the text is inset 10dp from the start; the caller's modifier comes last in
            // the chain.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(gray11)
                    .padding(start = 10.dp)
                    .then(modifier),
                contentAlignment = Alignment.CenterStart
            ) {
                // The disabled label uses roboto_regular, while the enabled field and its
                // placeholder use roboto_medium.
                Text(
                    text = fieldComparator.first, style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    )
                )
            }
        }

    }
}
