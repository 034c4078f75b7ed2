/*
 * Renders a panel that shows one record's detail fields, driven by whichever DetailFieldUiState
 * the caller passes in. In the Data state it writes the state's title into a remembered holder and
 * lists each field whose showType is SHOW as a row, with a fixed-width label on the left and a
 * value cell on the right. The value cell chooses its rendering from the runtime type of the
 * field's value. The Error state shows an error view that calls back into retry, Loading shows a
 * full-size loader, and Idle shows nothing below the header. The title text and the 24dp gap above
 * the state content are composed first, so they appear in every state.
 */
package com.zoho.iot.deviceList.views.compose_views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zoho.iot.composeui.commonui.ErrorTextComposable
import com.zoho.iot.composeui.commonui.LoaderComposable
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
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.views.LookupTextUi
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordIconTextLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.deviceList.views.ui.theme.border
import com.zoho.iot.deviceList.views.ui.theme.spotColor
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.utils.IOTUtils

/**
 * Stateless apart from two remembered values: it renders whatever fieldList it receives and only
 * reports retry requests upward through the retry callback.
 */
@Composable
fun DetailFieldsList(fieldList: DetailFieldUiState, retry: () -> Unit) {
    // Remembered above the when block, so the scroll position outlives the LazyColumn leaving
    // composition, for example during Loading, for as long as DetailFieldsList itself stays
    // composed.
    val lazyState = rememberLazyListState()
    // Keyed on fieldList, so every new state value that is not equal to the old one starts again
    // from an empty title. The Error, Loading and Idle states never write to it, so in those
    // states the header text is empty.
    val title = remember(key1 = fieldList) {
        mutableStateOf("")
    }
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Reads title before the Data branch below writes it. Because the write happens to
        // snapshot state that was already read in this composition, the header is recomposed and
        // then shows the new title.
        Text(
            text = title.value,
            modifier = Modifier.padding(start = 20.dp),
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface
        )
        // Placed outside the when block, so the header and this gap keep the same position
        // whichever state follows.
        Spacer(Modifier.height(24.dp))
        when (fieldList) {
            is DetailFieldUiState.Data -> {
                // Only the Data state sets the header text.
                title.value = fieldList.title
                // The bottom content padding keeps the last row's spacer from sitting flush
                // against the list's bottom edge.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = lazyState,
                    contentPadding = PaddingValues(bottom = 4.dp)
                ) {
                    // Adds one item for every field, hidden ones included, so index is the
                    // position in the full list and not among the visible rows. The fieldId values
                    // are used as LazyColumn keys, and LazyColumn does not accept the same key
                    // twice.
                    fieldList.fields.forEachIndexed { index, fields ->
                        item(key = fields.fieldId) {
                            // An item whose field is not SHOW composes no content, so it takes up
                            // no height but still has its key.
                            if (fields.showType == FieldShowType.SHOW) {
                                Row(
                                    modifier = Modifier
                                        .padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 0.dp)
                                        .background(color = Color.Transparent)
                                        .fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // With min and max width both 100dp, every label takes exactly
                                    // that width, so the value cells start at the same x position;
                                    // longer labels wrap to at most two lines and then end with an
                                    // ellipsis.
                                    Text(
                                        text = fields.fieldLabel.toString(),
                                        modifier = Modifier
                                            .padding(bottom = 0.dp)
                                            .widthIn(min = 100.dp, max = 100.dp),
                                        color = MaterialTheme.colorScheme.onSurface,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2,
                                        style = MaterialTheme.typography.displaySmall
                                    )
                                    // The spacer and the value Column together take the width left
                                    // after the 18dp side paddings and the 100dp label.
                                    Spacer(modifier = Modifier.width(18.dp))
                                    Column {
                                        // The divider goes above every shown field except the
                                        // first one with showType SHOW, so the first visible row
                                        // has no rule on top even when earlier fields are hidden.
                                        if (index != fieldList.fields.indexOfFirst { it.showType == FieldShowType.SHOW }) {
                                            // Example: for fields with showTypes [HIDE, SHOW,
                                            // SHOW], indexOfFirst returns 1, so the item at index
                                            // 1 draws no rule and the item at index 2 does.
                                            HorizontalDivider(
                                                thickness = 1.dp,
                                                color = MaterialTheme.colorScheme.outline
                                            )
                                            // Together with the 18dp spacer at the bottom of each
                                            // row, this puts 18dp of space on both sides of the
                                            // divider.
                                            Spacer(modifier = Modifier.height(18.dp))
                                        }
                                        // Each branch below handles one value type. The row's
                                        // label and divider do not depend on which branch runs.
                                        when (val fieldValue = fields.fieldValue) {
                                            is IconFieldValueMeta -> {
                                                // Icon values and restricted values both go through
                                                // RecordIconTextLayout with the same 4dp padding;
                                                // only the restricted branch passes isRestricted =
                                                // true.
                                                RecordIconTextLayout(
                                                    icon = fieldValue.icon,
                                                    modifier = Modifier.padding(4.dp),
                                                    text = fieldValue.value
                                                )
                                            }
                                            is LookupField -> {
                                                LookupTextUi(fieldValue.value, false)
                                            }
                                            is RestrictedField -> {
                                                RecordIconTextLayout(
                                                    icon = fieldValue.icon,
                                                    modifier = Modifier.padding(4.dp),
                                                    text = fieldValue.value,
                                                    isRestricted = true
                                                )
                                            }
                                            is StateBasedValue -> {
                                                // Shows a severity marker followed by the state
                                                // text.
                                                val textValue = fieldValue.state
                                                val severity = fieldValue.severity
                                                Row(
                                                    modifier = Modifier.padding(4.dp),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    // A 10dp square with 2dp rounded corners. clip comes
                                                    // before background, so the fill is cut to the
                                                    // rounded shape. color_code has to be a string that
                                                    // android.graphics.Color.parseColor accepts, such as
                                                    // #RRGGBB or #AARRGGBB, otherwise parseColor throws.
                                                    Box(
                                                        modifier = Modifier
                                                            .size(10.dp)
                                                            .padding(end = 0.dp, bottom = 0.dp)
                                                            .clip(RoundedCornerShape(2.dp))
                                                            .background(color = Color(android.graphics.Color.parseColor(severity.color_code)))
                                                    )
                                                    Spacer(modifier = Modifier.width(4.dp))
                                                    Text(
                                                        text = textValue,
                                                        overflow = TextOverflow.Ellipsis,
                                                        maxLines = 1,
                                                        style = MaterialTheme.typography.displayMedium,
                                                        color = MaterialTheme.colorScheme.onSurface
                                                    )
                                                }
                                            }
                                            is StatesBasedValue -> {
                                                // Each entry in status is drawn inline as a dot
                                                // followed by its text, all in one Row, so several
                                                // statuses sit side by side.
                                                val values = fieldValue.status
                                                Row(verticalAlignment = Alignment.CenterVertically) {
                                                    values.forEach {
                                                        // A 15dp circle. The background comes after clip, so
                                                        // the fill is circular. The border modifier draws
                                                        // after its inner content, so its 2dp ring covers
                                                        // the edge of the fill. it.color must be parseable
                                                        // by parseColor.
                                                        Box(
                                                            modifier = Modifier
                                                                .size(15.dp)
                                                                .border(
                                                                    2.dp,
                                                                    border,
                                                                    CircleShape
                                                                )
                                                                .padding(end = 0.dp, bottom = 0.dp)
                                                                .clip(CircleShape)
                                                                .background(color = Color(android.graphics.Color.parseColor(it.color)))
                                                        )
                                                        Spacer(modifier = Modifier.width(4.dp))
                                                        // The text is always white, whatever the theme's
                                                        // onSurface colour, so it depends on a dark enough
                                                        // background behind it to be read.
                                                        Text(
                                                            text = it.value,
                                                            overflow = TextOverflow.Ellipsis,
                                                            maxLines = 1,
                                                            style = MaterialTheme.typography.displaySmall,
                                                            color = Color.White
                                                        )
                                                    }
                                                }
                                            }
                                            is StatusBasedValue -> {
                                                // Shows the status as a single-line pill filled with
                                                // fieldValue.color.
                                                val status = fieldValue.value
                                                // The background with a rounded shape is applied
                                                // before the padding, so the coloured pill extends
                                                // 10dp left and right and 4dp above and below the
                                                // text.
                                                Text(
                                                    text = status,
                                                    color = Color.White,
                                                    modifier = Modifier
                                                        .background(
                                                            Color(
                                                                android.graphics.Color.parseColor(
                                                                    fieldValue.color
                                                                )
                                                            ), shape = RoundedCornerShape(5.dp)
                                                        )
                                                        .padding(
                                                            start = 10.dp,
                                                            end = 10.dp,
                                                            top = 4.dp,
                                                            bottom = 4.dp
                                                        )
                                                        .shadow(
                                                            24.dp,
                                                            ambientColor = spotColor,
                                                            spotColor = spotColor
                                                        ),
                                                    style = MaterialTheme.typography.displaySmall,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1,
                                                )
                                            }
                                            is SubFormFieldValueMeta -> {
                                                TODO()
                                            }
                                            is TextFieldValueMeta -> {
                                                // Plain text values use the displayMedium style,
                                                // recoloured to onSurface so they match the other
                                                // value cells.
                                                RecordTextItemLayout(
                                                    fieldValue.value,
                                                    MaterialTheme.typography.displayMedium.copy(
                                                        color = MaterialTheme.colorScheme.onSurface
                                                    )
                                                )
                                            }
                                            is TimeBasedValue -> {
                                                // A timestamp of 0 is treated as missing and shown
                                                // as "--"; any other value is passed to
                                                // IOTUtils.timeAgo along with the "Modified" label.
                                                val value =
                                                    if (fieldValue.timeInMills != 0L) IOTUtils.timeAgo(
                                                        "Modified",
                                                        fieldValue.timeInMills
                                                    ) else "--"
                                                // Named arguments are used here, while the
                                                // TextFieldValueMeta branch passes the same two
                                                // values by position.
                                                RecordTextItemLayout(
                                                    text = value,
                                                    style = MaterialTheme.typography.displayMedium.copy(
                                                        color = MaterialTheme.colorScheme.onSurface
                                                    ),
                                                )
                                            }
                                            is IconWithTimeValue -> {
                                                // Applies the same 0-means-missing rule as
                                                // TimeBasedValue, but the text is drawn next to the
                                                // value's icon.
                                                val formatted = if (fieldValue.timeInMills != 0L) IOTUtils.timeAgo("Modified", fieldValue.timeInMills) else "--"
                                                RecordIconTextLayout(
                                                    icon = fieldValue.icon,
                                                    modifier = Modifier.padding(4.dp),
                                                    text = formatted
                                                )
                                            }
                                        }
                                        // Comes after every value type, so each shown row ends
                                        // with the same 18dp gap whether or not a divider was
                                        // drawn above it.
                                        Spacer(modifier = Modifier.height(18.dp))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            is DetailFieldUiState.Error -> {
                // The response code and error are passed through as given. The trailing lambda
                // only forwards to retry, so the caller decides what a retry does. The header
                // above stays empty in this state.
                ErrorTextComposable(
                    responseCode = fieldList.code,
                    error = fieldList.error
                ) {
                    retry()
                }
            }
            // Nothing is drawn below the header, so only the empty title and the 24dp spacer show.
            DetailFieldUiState.Idle -> {
            }
            DetailFieldUiState.Loading -> {
                // fillMaxSize fills the space the parent Column gives it, below the header and
                // spacer.
                LoaderComposable(Modifier.fillMaxSize())
            }
        }
    }
}
