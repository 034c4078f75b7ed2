/*
 * Draws one entry of a customized-alarm list as a Compose item: an optional selection checkbox, a
 * status chip built from the first status entry, a one-line title, and then one row per field
 * whose content depends on the runtime type of that field's value. A tap anywhere on the item goes
 * to onCardItemClickAction. A checkbox toggle goes to updateRecordSelection with the new checked
 * state. The caller holds itemSelected and must pass back the changed value before the box shows
 * it. showIconsInList decides whether icon and restricted fields are drawn as icon plus text or as
 * text only. An inset divider closes each item.
 */
package records

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.BasicStates
import com.zoho.iot.R
import com.zoho.iot.composeui.ui.TextWithBackground
import com.zoho.iot.deviceList.IconFieldValueMeta
import com.zoho.iot.deviceList.IconWithTimeValue
import com.zoho.iot.deviceList.LookupField
import com.zoho.iot.deviceList.RestrictedField
import com.zoho.iot.deviceList.StateBasedValue
import com.zoho.iot.deviceList.StatesBasedValue
import com.zoho.iot.deviceList.StatusBasedValue
import com.zoho.iot.deviceList.SubFormFieldValueMeta
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.TimeBasedValue
import com.zoho.iot.deviceList.views.LookupTextUi
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordIconTextLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.getColor
import com.zoho.iot.deviceList.views.ui.theme.getSpotColor
import com.zoho.iot.models.records.CustomizedAlarmMeta
import com.zoho.iot.utils.IOTUtils

/**
 * Stateless list-item composable: all data comes from rowData, and the only state it keeps is the
 * remembered status colour. enableRecordSelection and itemSelected default to false, so callers
 * that never pass them get no checkbox. itemSelected is read only when selection is enabled.
 */
@Composable
fun CustomizedAlarmListItem(
    rowData: CustomizedAlarmMeta,
    onCardItemClickAction: () -> Unit,
    showIconsInList: BasicStates,
    showImageInList: BasicStates,
    enableRecordSelection: Boolean = false,
    updateRecordSelection: (Boolean) -> Unit,
    itemSelected: Boolean = false,

) {

    // clickable comes before padding in the modifier chain, so the tappable area is the full-width
    // item, including the 8dp start padding, not just the padded content.
    Column(
        modifier = Modifier
            .fillMaxWidth()

            .clickable { onCardItemClickAction() }
            .padding(start = 8.dp, end = 0.dp, top = 0.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This 8dp top gap is matched by the 8dp gap above the divider at the bottom, so the
        // content sits centred between item boundaries.
        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                ,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkbox keeps no state of its own: checked always mirrors itemSelected.
            // onCheckedChange reports the requested value, so tapping an unchecked box calls
            // updateRecordSelection(true), and the box only appears ticked after the caller
            // recomposes with itemSelected = true.
            if(enableRecordSelection){
                Checkbox(
                    modifier = Modifier.padding(4.dp),
                    checked = itemSelected,
                    onCheckedChange = { updateRecordSelection(it) },
                    colors = CheckboxDefaults.colors(
                        checkedColor = MaterialTheme.colorScheme.primary,
                        uncheckedColor = MaterialTheme.colorScheme.outlineVariant
                    )
                )
            }

            // Top alignment keeps the status chip level with the title line rather than centred
            // against the taller column of fields beside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                ,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // These three values are read from rowData on each recomposition; the branches
                // below decide how each one is drawn.
                val status = rowData.status
                val title = rowData.title
                val fields = rowData.fields
                // Only the first status entry is ever looked at, and only when its value is a
                // StatusBasedValue. An empty status list or any other value type shows no chip.
                // The 6dp spacer that follows is still drawn, so the title keeps a small start
                // offset either way.
                if(status.isNotEmpty()&&status[0].value is StatusBasedValue) {
                    val statusBasedValue = status[0].value as StatusBasedValue
                    val color = statusBasedValue.color
                    // remember is keyed on the raw colour string, so getColor runs again only when
                    // that string changes between recompositions, not on every redraw.
                    val statusColor = remember(color) { getColor(color) }
                    // The chip receives both the raw colour string and the status text as a pair,
                    // together with the colour already resolved from that string for its
                    // background.
                    TextWithBackground(
                        fontSize = 12f,
                        fontFamily = MaterialTheme.typography.labelSmall.fontFamily!!,
                        shape = RoundedCornerShape(4.dp),
                        backgroundColor = statusColor,
                        statusOfDevice = Pair(color ,statusBasedValue.value)
                    )
                }
                Spacer(modifier = Modifier.width(6.dp))
                // Inside a Row, fillMaxWidth takes whatever width is left after the chip and
                // spacer, so long titles and field text are clipped to that remaining space.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        ,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The title is forced onto a single line: softWrap is off and maxLines is 1,
                    // so overflow is cut with an ellipsis instead of wrapping.
                    Text(
                        text =(title.value as TextFieldValueMeta).value,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.displayLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                        )

                    Spacer(modifier = Modifier.height(8.dp))
                    // Fields are drawn in list order, each in its own column and row. An empty
                    // fields list leaves only the title under the header.
                    for(index in fields.indices) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                ,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    ,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {

                                (fields[index].value).also {
                                    // Kotlin takes the first matching is-branch. If any of these
                                    // value types extends another, the order of the branches
                                    // decides which layout wins.
                                    when (it) {
                                        is LookupField -> {

                                            // Lookup values are handed whole to LookupTextUi,
                                            // which decides their presentation.
                                            LookupTextUi(fieldData = it.value)
                                        }

                                        is IconFieldValueMeta -> {
                                            // This padding is used only by the icon layout in the
                                            // ON branch; the OFF branch ignores it.
                                            val modifier = Modifier.padding(4.dp)
                                            // With icons turned off, the field degrades to the
                                            // same plain onSurface text used for text fields.
                                            when (showIconsInList) {
                                                BasicStates.OFF -> {
                                                    RecordTextItemLayout(
                                                        it.value,
                                                        MaterialTheme.typography.displayMedium.copy(
                                                            color = MaterialTheme.colorScheme.onSurface
                                                        )
                                                    )
                                                }
                                                BasicStates.ON -> {
                                                    // An icon set on the field itself takes precedence.
                                                    // The value's own icon is used only when the field's
                                                    // icon string is empty; for example, a field icon of
                                                    // "" and a value icon of "alarm" resolves to
                                                    // "alarm".
                                                    val iconName = fields[index].icon.ifEmpty {
                                                        it.icon
                                                    }
                                                    RecordIconTextLayout(

                                                        modifier = modifier,
                                                        text = it.value,
                                                        icon = iconName,
                                                    )
                                                }
                                            }
                                        }

                                        is StatusBasedValue -> {
                                            // The font family and text style are rebuilt on every
                                            // recomposition of this branch. They give a 10sp
                                            // medium-weight label for the chip.
                                            val regular = FontFamily(Font(R.font.roboto_medium))
                                            val textStyle = TextStyle(fontSize = 10.sp, fontFamily = regular)
                                            val spotColor = getSpotColor()
                                            // background comes before padding, so the colour fills
                                            // the whole chip including its 10dp by 4dp inner
                                            // padding. shadow comes after padding, so it applies
                                            // to the inner text area rather than the coloured
                                            // chip's edge. The text is always white, whatever the
                                            // background colour.
                                            Text(
                                                text = it.value,
                                                modifier = Modifier
                                                    .background(
                                                        Color(android.graphics.Color.parseColor(it.color)),
                                                        RoundedCornerShape(5.dp)
                                                    )
                                                    .padding(horizontal = 10.dp, vertical = 4.dp)
                                                    .shadow(
                                                        elevation = 24.dp,
                                                        ambientColor = getSpotColor(),
                                                        spotColor = spotColor
                                                    ),
                                                color = Color.White,
                                                overflow = TextOverflow.Ellipsis,
                                                softWrap = false,
                                                maxLines = 1,
                                                style = textStyle,
                                            )
                                        }

                                        is TextFieldValueMeta -> {
                                            // Plain text fields use the displayMedium style
                                            // recoloured to onSurface, the same style the icon-off
                                            // branch uses.
                                            RecordTextItemLayout(
                                                it.value,
                                                MaterialTheme.typography.displayMedium.copy(
                                                    color = MaterialTheme.colorScheme.onSurface
                                                ),

                                            )
                                        }

                                        is IconWithTimeValue -> {
                                            // The icon is chosen with the same field-first,
                                            // value-fallback rule as icon fields. Unlike icon
                                            // fields, this branch ignores showIconsInList and
                                            // always shows the icon layout.
                                            val name = fields[index].icon.ifEmpty{
                                                it.icon
                                            }
                                            val modifier = Modifier.padding(4.dp)
                                            // The shown text is the relative-time label that
                                            // IOTUtils.timeAgo builds from timeInMills with the
                                            // "Modified" prefix, not the raw timestamp.
                                            RecordIconTextLayout(
                                                modifier = modifier, icon = name,
                                                text = IOTUtils.timeAgo("Modified", it.timeInMills)
                                            )
                                        }

                                        is TimeBasedValue -> {
                                            // Time values get the same relative "Modified" label
                                            // as the icon-with-time case, but as plain text,
                                            // regardless of showIconsInList.
                                            RecordTextItemLayout(
                                                IOTUtils.timeAgo(
                                                    "Modified",
                                                    it.timeInMills
                                                ), MaterialTheme.typography.displayMedium.copy(
                                                    color = MaterialTheme.colorScheme.onSurface
                                                ),
                                            )
                                        }

                                        is StatesBasedValue -> {
                                            // nothing is shown for this value type
                                        }
                                        is StateBasedValue -> {
                                            val regular = FontFamily(Font(R.font.roboto_medium))
                                            val textStyle = TextStyle(fontSize = 10.sp, fontFamily = regular)
                                            val spotColor = getSpotColor()
                                            // Same chip layout as the status case, but the text is
                                            // the state and the background comes from the
                                            // severity's colour code; an empty or unparsable colour
                                            // code falls back to onSurfaceVariant.
                                            Text(
                                                text = it.state,
                                                modifier = Modifier
                                                    .background(
                                                        runCatching { Color(android.graphics.Color.parseColor(it.severity.color_code)) }
                                                            .getOrNull() ?: MaterialTheme.colorScheme.onSurfaceVariant,
                                                        RoundedCornerShape(5.dp)
                                                    )
                                                    .padding(horizontal = 10.dp, vertical = 4.dp)
                                                    .shadow(
                                                        elevation = 24.dp,
                                                        ambientColor = getSpotColor(),
                                                        spotColor = spotColor
                                                    ),
                                                color = Color.White,
                                                overflow = TextOverflow.Ellipsis,
                                                softWrap = false,
                                                maxLines = 1,
                                                style = textStyle,
                                            )
                                        }

                                        is RestrictedField -> {
                                            // Restricted fields follow the icon-field pattern,
                                            // with two differences that mark them as restricted.
                                            val modifier = Modifier.padding(4.dp)
                                            when (showIconsInList) {
                                                BasicStates.OFF -> {
                                                    // With icons off, restricted text is coloured
                                                    // onTertiary rather than onSurface, which sets it
                                                    // apart from ordinary field text.
                                                    RecordTextItemLayout(
                                                        it.value, MaterialTheme.typography.displayMedium.copy(
                                                            color = MaterialTheme.colorScheme.onTertiary
                                                        ),

                                                    )
                                                }
                                                BasicStates.ON -> {
                                                    // The icon is resolved with the usual field-first,
                                                    // value-fallback rule.
                                                    val name = fields[index].icon.ifEmpty{
                                                        it.icon
                                                    }
                                                    // isRestricted = true lets RecordIconTextLayout draw
                                                    // the restricted variant; all other icon layouts in
                                                    // this item use its default.
                                                    RecordIconTextLayout(

                                                        modifier = modifier,
                                                        text = it.value,
                                                        icon = name,
                                                        isRestricted = true
                                                    )
                                                }
                                            }
                                        }

                                        is SubFormFieldValueMeta -> TODO()
                                    }
                                }

                                // A 4dp gap follows every field's content inside its row,
                                // including the StatesBasedValue branch, which draws nothing.
                                Spacer(modifier = Modifier.width(4.dp))
                            }

                            Spacer(modifier = Modifier.height(0.dp))

                        }
                    }
                }
            }
        }
        // The bottom gap separates the last field row from the divider.
        Spacer(modifier = Modifier.height(8.dp))
        // The divider starts 36dp in from the item's start edge and spans the rest of the width at
        // 1dp thickness in the outline colour.
        HorizontalDivider(
            modifier = Modifier.padding(start = 36.dp),
            color = MaterialTheme.colorScheme.outline,
            thickness = 1.dp
        )
    }
}
