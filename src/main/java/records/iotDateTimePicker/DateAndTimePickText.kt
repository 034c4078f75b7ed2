package records.iotDateTimePicker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.zoho.iot.R

/**
 * The label used by the date and time picker for its buttons and title, in the picker's 14 sp
 * medium font and the given colour.
 */
@Composable
internal fun dateAndTimePickText(text: String, textColor: Color, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        style = TextStyle(
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.roboto_medium))
        )
    )
}
