/*
 * Draws one clickable record row: an optional round image loaded over the network, a title value,
 * then each extra field stacked beneath it, and an inset divider at the bottom. The title and each
 * field hold a value whose concrete type decides how it is drawn, so both parts use a `when` over
 * the same set of value types. Two switches from the caller steer the drawing: showImageInList
 * decides whether the image is requested at all, and showIconsInList picks between icon-plus-text
 * layouts and plain text. The composable keeps no state of its own, so each recomposition reads
 * rowData again.
 */
package records

import android.util.Log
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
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
import com.zoho.iot.deviceList.views.compose_views.recordlist.RecordTextItemLayout
import com.zoho.iot.deviceList.views.ui.theme.spotColor
import com.zoho.iot.models.records.CustomModuleCustomizedListItemMeta
import com.zoho.iot.utils.IOTUtils

/**
 * The click handler is on the outer Column, so tapping anywhere on the row fires it, including the
 * image, the spacers and the divider.
 */
@Composable
fun CustomizedCustomModuleListItem(
    rowData: CustomModuleCustomizedListItemMeta,
    onCardItemClickAction: () -> Unit,
    showIconsInList: com.zoho.iot.BasicStates,
    showImageInList: com.zoho.iot.BasicStates,
) {
    val title = rowData.title
    val fields = rowData.fields
    val image = rowData.image
    Log.e("imageCustomModule", "image $image")
    // fillMaxWidth together with clickable makes the whole width of the row a touch target, not
    // just the drawn text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onCardItemClickAction)
        , verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Spacing example: with the image shown, the text column starts at 16dp padding + 40dp
        // image + 16dp gap = 72dp from the start edge. Without it, the text starts at 16dp.
        Row(
            modifier = Modifier.padding(
                start = 16.dp, top = 8.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // When the state is anything other than ON, no request is built and no network call is
            // made for this row.
            if(showImageInList == com.zoho.iot.BasicStates.ON) {
                // Coil's ImageRequest.Builder needs a Context, so it is read from the composition
                // here.
                val context = LocalContext.current

                // The URL is the base URL followed by "files/icon/" and the row's image value. The
                // token is read when the request is built, so a refreshed token applies on the
                // next recomposition. The later crossfade(150) sets a 150 ms fade, and memory
                // caching lets rows that scroll back into view reuse the decoded image.
                val imageUrlRequest = ImageRequest.Builder(context)
                    .data(
                        IOTDelegate.appRoute?.BASE_URL_V1 +
                                "files/icon/$image"
                    )
                    .crossfade(true)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(150)
                    .setHeader("Authorization", "Zoho-oauthtoken ${IOTDelegate.tokenValue}")
                    .setHeader("X-AccessFrom", "Android")
                    .build()

                // Clipping to a circle before sizing to 40dp, with Crop scaling, fills the circle
                // without stretching non-square images.
                SubcomposeAsyncImage(
                    model = imageUrlRequest,
                    contentDescription = "",
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(40.dp),
                    contentScale = ContentScale.Crop
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The title uses displayLarge for its text, while the fields below use
                // displayMedium, so the title stands out.
                val fieldMeta = title.value
                when (fieldMeta) {
                    is LookupField -> {
                        LookupTextUi(fieldMeta.value, false)
                    }

                    is IconFieldValueMeta -> {
                        val modifier = Modifier.padding(4.dp)
                        when (showIconsInList) {
                            com.zoho.iot.BasicStates.ON -> {
                                // This title icon path passes title.icon as it is, with no
                                // fallback to the value's own icon, unlike the fields loop and the
                                // restricted title branch.
                                RecordIconTextLayout(title.icon, modifier, fieldMeta.value, false)
                            }

                            com.zoho.iot.BasicStates.OFF -> {
                                // weight(1f, false) is the Column's weight: the text may take at
                                // most its share of the remaining height but does not stretch to
                                // fill it.
                                Text(
                                    fieldMeta.value,
                                    modifier = Modifier.weight(1f, false),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.displayLarge
                                )
                            }
                        }
                    }

                    is IconWithTimeValue -> {

                    }

                    is StateBasedValue -> {

                    }

                    is StatesBasedValue -> {

                    }

                    is StatusBasedValue -> {

                    }

                    is TextFieldValueMeta -> {
                        // One line with an ellipsis and no soft wrap keeps a long title to a
                        // single row, cut off at the end.
                        Text(
                            fieldMeta.value,
                            color = MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1,
                            style = MaterialTheme.typography.displayLarge
                        )
                    }

                    is TimeBasedValue -> {

                    }

                    is RestrictedField -> {
                        val modifier = Modifier.padding(4.dp)
                        when (showIconsInList) {
                            com.zoho.iot.BasicStates.ON -> {
                                // The title's own icon is used, falling back to the value's icon
                                // when it is empty. The final flag marks the layout as restricted,
                                // unlike the other icon rows.
                                RecordIconTextLayout(title.icon.ifEmpty {
                                    fieldMeta.icon
                                }, modifier, fieldMeta.value, true)
                            }

                            com.zoho.iot.BasicStates.OFF -> {
                                // With icons off, a restricted value is drawn in the onTertiary
                                // color so it looks different from ordinary field text.
                                RecordTextItemLayout(
                                    fieldMeta.value,
                                    MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onTertiary),
                                )
                            }
                        }
                    }

                    is SubFormFieldValueMeta -> {
                        TODO()
                    }

                }

                // Leaves 4dp between the title and the first field.
                Spacer(
                    modifier = Modifier
                        .height(4.dp)
                )

                // Fields are drawn in list order, one under another. An empty list leaves the
                // title followed only by the two 4dp spacers.
                for (i in fields.indices) {
                    val fieldValue = fields[i].value
                    when (fieldValue) {
                        is LookupField -> {
                            LookupTextUi(fieldValue.value, false)
                        }

                        is IconFieldValueMeta -> {

                            when (showIconsInList) {
                                com.zoho.iot.BasicStates.ON -> {
                                    // The field's own icon is preferred. When it is empty, the
                                    // value's icon is shown instead, so a field with icon "" and a
                                    // value icon X shows X.
                                    RecordIconTextLayout(fields[i].icon.ifEmpty {
                                        fieldValue.icon
                                    }, Modifier.padding(4.dp), fieldValue.value, false)
                                }

                                com.zoho.iot.BasicStates.OFF -> {
                                    RecordTextItemLayout(
                                        fieldValue.value,
                                        MaterialTheme.typography.displayMedium
                                    )
                                }
                            }
                        }

                        is IconWithTimeValue -> {
                            // This branch does not check showIconsInList, so the icon is drawn
                            // even when icons are switched off. The text is the relative time from
                            // IOTUtils.timeAgo for timeInMills, with the "Modified" label.
                            RecordIconTextLayout(fields[i].icon.ifEmpty { fieldValue.icon }, Modifier.padding(4.dp), IOTUtils.timeAgo("Modified", fieldValue.timeInMills), false)
                        }

                        is StateBasedValue -> {

                        }

                        is StatesBasedValue -> {

                        }

                        is StatusBasedValue -> {
                            // Draws the status as a colored pill with white, single-line text.
                            Text(
                                text = fieldValue.value,
                                modifier = Modifier
                                    .background(
                                        color = Color(
                                            android.graphics.Color.parseColor(fieldValue.color)
                                        ),
                                        shape = RoundedCornerShape(5.dp)
                                    )
                                    .padding(horizontal = 10.dp, vertical = 4.dp)
                                    .shadow(
                                        elevation = 24.dp,
                                        spotColor = spotColor,
                                        ambientColor = spotColor
                                    ),

                                color = Color.White,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.displayMedium

                            )
                        }

                        is TextFieldValueMeta -> {
                            // Plain text fields never show an icon, whatever showIconsInList says.
                            RecordTextItemLayout(
                                fieldValue.value,
                                MaterialTheme.typography.displayMedium
                            )
                        }

                        is TimeBasedValue -> {
                            // Unlike the icon-with-time branch, this shows only the relative
                            // "Modified" time as text, with no icon.
                            RecordTextItemLayout(
                                IOTUtils.timeAgo("Modified", fieldValue.timeInMills),
                                MaterialTheme.typography.displayMedium
                            )
                        }

                        is RestrictedField -> {
                            val modifier = Modifier.padding(4.dp)
                            when (showIconsInList) {
                                com.zoho.iot.BasicStates.ON -> {
                                    // Uses the same icon fallback as the other field icon rows,
                                    // and passes true like the restricted title branch.
                                    RecordIconTextLayout(fields[i].icon.ifEmpty {
                                        fieldValue.icon
                                    }, modifier, fieldValue.value, true)
                                }

                                com.zoho.iot.BasicStates.OFF -> {
                                    RecordTextItemLayout(
                                        fieldValue.value,
                                        MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onTertiary),
                                    )
                                }
                            }
                        }

                        is SubFormFieldValueMeta -> {
                            TODO()
                        }
                    }
                }

                // Adds 4dp after the last field, or after the title when there are no fields.
                Spacer(modifier = Modifier.height(4.dp))
            }
        }

        // Leaves 8dp between the text block and the divider.
        Spacer(modifier = Modifier.height(8.dp))
        // The divider starts 36dp from the start edge. That puts it between the row's 16dp padding
        // and the 72dp text start used when the image is shown.
        HorizontalDivider(
            modifier = Modifier.padding(start= 36.dp),
            thickness = 1.dp,
            color = MaterialTheme.colorScheme.outline
        )
    }
}
