/*
 * Draws one row of a device list with Compose: an optional 40dp image, a title line with an
 * optional status chip, one line per field, and a divider. All data comes from a single
 * CustomizedDeviceMeta. Each line's composable is chosen by the runtime type of its value, so a
 * new value type needs a branch in both the title `when` and the field `when`. The status list is
 * read by position: entry 0 feeds the image's online indicator and entry 1 feeds the chip beside
 * the title. showIconsInList, showImageInList and isFromDetailList only switch between renderings
 * of the same data.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.BasicStates
import com.zoho.iot.IOTDelegate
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
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWidgetComposable
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordImageWithOnlineWidgetComposable
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.deviceList.views.compose_views.recordlist.getColor
import com.zoho.iot.deviceList.views.ui.theme.spotColor
import com.zoho.iot.models.records.CustomizedDeviceMeta
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.StatusUiComposable

/**
 * The caller owns the click action and both padding values. The paddings inset only the
 * image-and-text row, not the top and bottom spacers or the divider, which has its own fixed
 * inset.
 */
@Composable
fun CustomizedDeviceListItem(
    rowData: CustomizedDeviceMeta,
    onCardItemClickAction: () -> Unit,
    showIconsInList: BasicStates,
    showImageInList: BasicStates,
    startPadding: Dp,
    endPadding: Dp,
    isFromDetailList:Boolean

) {
   // The whole column, spacers and divider included, is one click target, so a tap anywhere in the
   // row calls onCardItemClickAction.
   Column(
       modifier = Modifier
           .fillMaxWidth()
           .clickable(onClick = onCardItemClickAction),
       verticalArrangement = Arrangement.Top,
       horizontalAlignment = Alignment.Start
   ) {

       // The 12dp spacers above and below the content row set the row's vertical spacing; the
       // divider sits below the bottom one.
       Spacer(modifier = Modifier.height(12.dp))
       Row(
           modifier = Modifier
               .fillMaxWidth()
               .padding(start = startPadding, top = 0.dp, end = endPadding, bottom = 0.dp),
           horizontalArrangement = Arrangement.SpaceEvenly,
           verticalAlignment = Alignment.Top
       ) {

           // status may be empty, and each index into it below is guarded by a size check before
           // the element is read.
           val status = rowData.status
           val title = rowData.title
           val fields = rowData.fields
           val image = rowData.image
           // rememberSaveable is keyed on image and the base URL, so the URL is kept across
           // recomposition and restore and rebuilt when either of them changes in the same slot.
           // If appRoute is null the string concatenation yields the literal text "null" before
           // "files/icon/".
           val imageUrl = rememberSaveable(image, IOTDelegate.appRoute?.BASE_URL_V1) { mutableStateOf(IOTDelegate.appRoute?.BASE_URL_V1 + "files/icon/" + image) }

           // With the image off nothing is drawn here, but the 16dp spacer below still runs, so
           // the text starts 16dp after startPadding rather than flush with it.
           if (showImageInList == BasicStates.ON) {
               // Only the first status entry, and only when it holds a StatusBasedValue, adds the
               // online indicator. If entry 0 holds any other value type, the plain image is drawn
               // instead.
               if (status.isNotEmpty() && status[0].value is StatusBasedValue) {
                   RecordImageWithOnlineWidgetComposable(
                       modifier = Modifier.size(40.dp),
                       imageUrl = imageUrl.value,
                       onlineStatus = (status[0].value as StatusBasedValue).color
                   )
               }else{
                   RecordImageWidgetComposable(modifier = Modifier.size(40.dp), imageUrl = imageUrl.value)

               }
           }
           Spacer(modifier = Modifier.width(16.dp))

           // Row measures the image and spacer first, so fillMaxWidth here takes only the width
           // left after them.
           Column(
               modifier = Modifier
                   .fillMaxWidth(),
               verticalArrangement = Arrangement.Top,
               horizontalAlignment = Alignment.Start
           ) {

               // SpaceBetween keeps the title at the left and pushes the status chip to the right
               // edge.
               Row(
                   modifier = Modifier.fillMaxWidth(),
                   horizontalArrangement = Arrangement.SpaceBetween,
                   verticalAlignment = Alignment.Top
               ) {
                   // The title is chosen by the runtime type of title.value. Status, time and
                   // state value types draw no title in this row.
                   when (val titleValue = title.value) {
                       is IconFieldValueMeta -> {
                           // Both states of showIconsInList render the same single-line title, and
                           // no icon is drawn for an icon-typed title.
                           when (showIconsInList) {
                               BasicStates.ON -> {
                                   // weight(1f, false) lets the title use the free width without
                                   // forcing it to fill. A short title stays short, and a long one
                                   // shrinks and ellipsizes before it can push the status chip out
                                   // of the row.
                                   Text(
                                       modifier = Modifier.weight(1f, false),
                                       text = titleValue.value,
                                       style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                                       maxLines = 1,
                                       softWrap = false,
                                       overflow = TextOverflow.Ellipsis
                                   )
                               }

                               BasicStates.OFF -> {
                                   Text(
                                       modifier = Modifier.weight(1f, false),
                                       text = titleValue.value,
                                       style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                                       maxLines = 1,
                                       softWrap = false,
                                       overflow = TextOverflow.Ellipsis
                                   )
                               }
                           }
                       }

                       is StatusBasedValue -> {
                       }

                       is TextFieldValueMeta -> {
                           // Sizing matches the icon title. The color is passed as its own
                           // argument instead of inside a style copy, which gives the same
                           // onSurface text.
                           Text(
                               modifier = Modifier.weight(1f, false),
                               text = titleValue.value,
                               style = MaterialTheme.typography.displayLarge,
                               color = MaterialTheme.colorScheme.onSurface,
                               maxLines = 1,
                               softWrap = false,
                               overflow = TextOverflow.Ellipsis
                           )
                       }

                       is IconWithTimeValue -> {
                       }

                       is TimeBasedValue -> {
                       }

                       is StatesBasedValue -> {
                       }

                       is StateBasedValue -> {
                           // not implemented
                       }

                       is RestrictedField -> {
                           // A restricted title shows its own icon with isRestricted = true when
                           // icons are on. With icons off it falls back to plain text in
                           // onTertiary.
                           val modifier = Modifier.padding(4.dp)
                           when (showIconsInList) {
                               BasicStates.ON -> {
                                   RecordIconTextLayout(
                                       titleValue.icon, modifier,
                                       titleValue.value,
                                       isRestricted = true
                                   )
                               }

                               BasicStates.OFF -> {
                                   RecordTextItemLayout(
                                       text = titleValue.value,
                                       style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onTertiary)
                                   )
                               }
                           }
                       }

                       is LookupField -> {
                           // Lookup titles are drawn by LookupTextUi as non-restricted, whatever
                           // showIconsInList says.
                           LookupTextUi(fieldData = titleValue.value, isRestricted = false)
                       }

                       is SubFormFieldValueMeta -> throw NotImplementedError()
                   }

                   // The chip reads the second status entry, so it needs at least two entries.
                   // With one entry only the image indicator appears; with two, entry 0 feeds the
                   // image and entry 1 feeds the chip.
                   if (status.size > 1 && status[1].value is StatusBasedValue) {
                       val value = status[1].value as StatusBasedValue
                       val color = value.color
                       // getColor runs again only when the color string changes, not on every
                       // recomposition.
                       val statusColor = remember(color) {
                           getColor(color)
                       }
                       StatusUiComposable(value.value, statusColor, MaterialTheme.typography.titleSmall)
                   }
               }

               Spacer(modifier = Modifier.height(4.dp))

               Column(
                   modifier = Modifier.fillMaxWidth(),
                   verticalArrangement = Arrangement.Top,
                   horizontalAlignment = Alignment.Start,

               ) {
                   // Each field becomes one line, in list order. The index is used because both
                   // the field meta (fields[j].icon and apiName) and its value are read.
                   for (j in fields.indices ){
                     when (val fieldValue = fields[j].value) {
                         is LookupField -> {
                             LookupTextUi(fieldData = fieldValue.value, isRestricted = false)
                         }

                         is IconFieldValueMeta -> {
                            // In the detail list an icon field is always plain text, whatever
                            // showIconsInList says.
                            if(isFromDetailList)  RecordTextItemLayout(
                                text = fieldValue.value,
                                style = MaterialTheme.typography.displayMedium
                            ) else {
                                 when (showIconsInList) {
                                     BasicStates.ON -> {
                                         // Logs both icon sources at error level on every
                                         // composition of each icon field while icons are on.
                                         Log.e("fieldIcon", "-- field api name ${fields[j].apiName} -- ${fields[j].icon} field meta icon ${fieldValue.icon}")

                                         // The field meta's icon wins, and the value's icon is
                                         // used only when the meta icon is empty. For example,
                                         // fields[j].icon = "" with fieldValue.icon = "x" draws
                                         // "x".
                                         RecordIconTextLayout(
                                             icon = fields[j].icon.ifEmpty { fieldValue.icon },
                                             modifier = Modifier.padding(4.dp),
                                             text = fieldValue.value, false
                                         )
                                     }

                                     BasicStates.OFF -> {
                                         RecordTextItemLayout(
                                             text = fieldValue.value,
                                             style = MaterialTheme.typography.displayMedium
                                         )
                                     }
                                 }
                             }

                         }

                         is StatusBasedValue -> {
                             // Draws a colored pill. background comes before padding, so the 5dp
                             // rounded box includes the 10dp by 4dp inset around the text. The
                             // text uses the theme background color to contrast with the fill.
                             // fieldValue.color must be a format android.graphics.Color.parseColor
                             // accepts, such as "#RRGGBB", or parseColor throws during
                             // composition.
                             Text(
                                 text = fieldValue.value,
                                 modifier = Modifier
                                     .background(
                                         color = Color(
                                             android.graphics.Color.parseColor(
                                                 fieldValue.color
                                             )
                                         ),
                                         shape = RoundedCornerShape(5.dp)
                                     )
                                     .padding(horizontal = 10.dp, vertical = 4.dp)
                                     .shadow(
                                         elevation = 24.dp,
                                         ambientColor = spotColor,
                                         spotColor = spotColor,
                                     ),
                                 style = MaterialTheme.typography.displayMedium.copy(fontSize = 11.sp),
                                 color = MaterialTheme.colorScheme.background,
                                 maxLines = 1,
                                 overflow = TextOverflow.Ellipsis
                             )
                         }

                         is TextFieldValueMeta -> {
                             // Plain text fields use displayMedium in the theme's default text
                             // color, the same style as icon fields with icons off.
                             RecordTextItemLayout(
                                 text = fieldValue.value,
                                 style = MaterialTheme.typography.displayMedium
                             )
                         }

                         is IconWithTimeValue -> {
                             // The text comes from IOTUtils.timeAgo given the "Modified" label and
                             // the millisecond timestamp. The icon fallback order matches the icon
                             // field: fields[j].icon first, then the value's icon.
                             RecordIconTextLayout(
                                 icon = fields[j].icon.ifEmpty { fieldValue.icon },
                                 modifier = Modifier.padding(4.dp),
                                 text = IOTUtils.timeAgo(
                                     "Modified",
                                     fieldValue.timeInMills
                                 ), false
                             )
                         }

                         is TimeBasedValue -> {
                             // Shows the same relative-time text as IconWithTimeValue, without an
                             // icon.
                             RecordTextItemLayout(
                                 text = IOTUtils.timeAgo(
                                     "Modified",
                                     fieldValue.timeInMills
                                 ),
                                 style = MaterialTheme.typography.displayMedium
                             )

                         }

                         is StatesBasedValue -> {
                         }

                         is StateBasedValue -> {
                             // not implemented
                         }

                         is RestrictedField -> {
                             // This modifier is passed only to the icon layout; the text-only
                             // branch ignores it.
                             val modifier = Modifier.padding(4.dp)

                             when (showIconsInList) {
                                 BasicStates.ON -> {
                                     // The fallback order is reversed here: the value's icon is
                                     // preferred, and fields[j].icon is used only when the value's
                                     // icon is empty.
                                     RecordIconTextLayout(fieldValue.icon.ifEmpty { fields[j].icon }, modifier, fieldValue.value, true)
                                 }

                                 BasicStates.OFF -> {
                                     // With icons off, restricted fields use onTertiary text,
                                     // matching the restricted title.
                                     RecordTextItemLayout(
                                         text = fieldValue.value,
                                         style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onTertiary)
                                     )
                                 }
                             }
                         }

                         is SubFormFieldValueMeta -> throw NotImplementedError()
                       }
                   }
                   // Runs once per composition after all fields have been drawn, even when fields
                   // is empty.
                   Log.e("lookUp", "-- ** ui end***  *** ")

               }
           }
       }
       Spacer(modifier = Modifier.height(12.dp))

       // The 36dp start inset is fixed and does not follow startPadding, so the divider lines up
       // the same on every row.
       HorizontalDivider(
           modifier = Modifier.padding(start = 36.dp),
           thickness = 1.dp, color = MaterialTheme.colorScheme.outline
       )
   }

}
