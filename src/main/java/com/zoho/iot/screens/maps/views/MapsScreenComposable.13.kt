package com.zoho.iot.screens.maps.views

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.screens.maps.GeolocationUiState
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.tooltip.noRippleClickable

@Composable
@Preview
fun PreviewMapEntityCardItem() {
}

/**
 * Shows either the location history card or the current-location box, depending on showHistory,
 * and always places the business card item below it. The three lambdas are passed straight through
 * to the child composables.
 */
@Composable
private fun AnimatedVisibilityScope.MapEntityCardItemContent(
    showHistory: Boolean,
    wrapper: MapEntityWrapper,
    data: List<FetchedDataOutPut>,
    menu: GroupPeriodDropDownMenu,
    onPeriodChange: (GroupPeriodDropDownMenu, String, String) -> Unit,
    onDropDownSelected: (String, String, String, String) -> Unit,
    onRecordClick: (String, String, String) -> Unit,
) {

    // animateContentSize animates the height change when showHistory flips or the geolocation
    // state changes size.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (showHistory){
            // onPeriodChange is passed to the history card as its onUserActionEvent handler.
            LocationHistoryCard(
                wrapper = wrapper,
                data = data,
                menu = menu,
                onUserActionEvent = onPeriodChange,
                onDropDownSelected = onDropDownSelected
            )
        }else{
            // The padding before background gives a 4dp outer margin. The padding after it insets
            // the content 8dp inside the 10%-alpha primary tint.
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .background(
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                        shape = RoundedCornerShape(5.dp)
                    ).padding(8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Keyed on wrapper.geoLocation, so a transition plays whenever a different state
                // value is supplied. Each branch reads the state through the lambda parameter, not
                // through wrapper, so the outgoing content keeps showing its own state while it
                // animates out.
                AnimatedContent(targetState = wrapper.geoLocation) { geolocation ->
                    when(geolocation){
                        is GeolocationUiState.DatapointNotConfigured -> {
                            Column(modifier = Modifier
                                .padding(12.dp)
                                .fillMaxWidth()
                                .height(40.dp)
                                .background(MaterialTheme.colorScheme.surfaceContainerHigh, RoundedCornerShape(10.dp)),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally){
                                Text(text = geolocation.message,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.displayMedium)
                            }
                        }
                        is GeolocationUiState.MapGeoLocation -> {
                            Column(
                                modifier = Modifier,
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {

                            // A non-empty address takes priority. When it is empty, the raw
                            // coordinates are shown instead, joined as "lat, long", for example
                            // "12.97, 77.59".
                            if (geolocation.address.value.isNotEmpty()){

                                AddressTextUi(geolocation.address.value)

                            }else{
                                LatLongTextUi( "${geolocation.lat.value}, ${geolocation.long.value}")
                            }

                            Spacer(Modifier.height(8.dp))
                                // The last-updated text is kept to one centred line and ellipsized
                                // if it overflows.
                                Text(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = geolocation.last_updated_time.value,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            }
                        }
                        is GeolocationUiState.FieldNotConfigured ->{
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {

                                Text(text = geolocation.message,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.displayMedium)
                                Spacer(Modifier.width(8.dp))
                                Row(modifier = Modifier
                                    .padding(start = 24.dp, top = 12.dp, bottom = 24.dp, end = 24.dp)
                                    .fillMaxWidth()
                                    .height(30.dp)
                                    .border(
                                        0.5.dp,
                                        MaterialTheme.colorScheme.primary,
                                        shape = RoundedCornerShape(5.dp)
                                    )
                                    .noRippleClickable {
                                        // All three arguments are Strings, so their order matters:
                                        // record id, then the module's api_name, then the asset
                                        // name.
                                        onRecordClick(
                                            wrapper.recordId,
                                            wrapper.entity.info.module.api_name,
                                            wrapper.mapEntityCustomData.assetName
                                        )
                                    },
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically) {
                                    // contentDescription is null because the text beside the icon
                                    // already carries the meaning.
                                    Icon(painter = painterResource(id = R.drawable.location),contentDescription = null,
                                        modifier = Modifier.size(10.dp),
                                        tint = MaterialTheme.colorScheme.primary)
                                    Spacer(Modifier.width(4.dp))
                                    Text(text = "Set a geolocation",
                                        color = MaterialTheme.colorScheme.primary,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.titleSmall)

                                }
                            }
                        }
                        else -> {

                        }
                    }
                }

            }
        }
        // LocalContext can only be read during composition, so it is captured here and passed
        // explicitly.
        val context = LocalContext.current

        // The weight modifier is available here because this call sits inside the Column's scope.
        // With fill = false, the item may take less than its 0.3 share of the remaining height,
        // but no more.
        BusinessCardRecordItem(
            context,
            wrapper.businessCardData,
            wrapper,
            modifier = Modifier.weight(0.3f, false)
        )

    }
}
