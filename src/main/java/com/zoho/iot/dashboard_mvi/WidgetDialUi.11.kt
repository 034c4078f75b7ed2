package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drararex.core.data.Entry
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.utils.getCommaSeparatedValue

// Shows the value and unit text of a dial for each of its states.
@Composable
fun DialTextData(
    measureData: ZIotDialData,
    dialState: ZIotDialValueState
) {

    when (dialState) {


        is ZIotDialValueState.Error -> {

            Box(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                contentAlignment = Alignment.Center){
                Row(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Error and Idle tint with the fixed light-theme primary whatever the active
                    // color scheme; Success uses the theme's primary.
                    Icon(
                        painter = painterResource(id = measureData.icon),
                        contentDescription = "",
                        modifier = Modifier.size(10.dp),
                        tint = md_theme_light_primary
                    )
                    Spacer(Modifier.width(6.dp))
                    // Shows the same "--" placeholder as Idle, and the unit is still displayed
                    // after it.
                    Text("--",
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(start = 8.dp),
                        style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface))
                    Text(measureData.unit,
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(start= 8.dp),
                        style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
                }
            }
        }

        is ZIotDialValueState.Success -> {
            // Bottom padding is 6dp here but 16dp in the Error and Idle branches, so the block's
            // height changes between these states.
            Box(
                modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                contentAlignment = Alignment.Center
            ){
                    Row(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = measureData.icon),
                            contentDescription = "",
                            modifier = Modifier.size(13.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.width(6.dp))

                        // Assumes at least one entry list holding at least one entry whose values
                        // have two or more items; anything shorter throws during composition. The
                        // second value may be null.
                        val dialValue = dialState.data.entryList[0][0].values[1]
                        // A null value is passed on as an empty string instead of failing.
                        val value = getCommaSeparatedValue(dialValue?.toString()?:"")
                        // No start padding, so the value sits 6dp after the icon, against 6dp plus
                        // 8dp (14dp) in the placeholder branches.
                        Text(
                            value,
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(start = 0.dp),
                            style = MaterialTheme.typography.titleLarge.copy(
                                color = MaterialTheme.colorScheme.onSurface,
                                textAlign = TextAlign.Unspecified
                            )
                        )

                        Text(
                            measureData.unit,
                            modifier = Modifier
                                .wrapContentWidth()
                                .padding(start = 2.dp),
                            style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
                    }
                }

            }


        is ZIotDialValueState.Idle -> {

            Box(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                contentAlignment = Alignment.Center){
                Row(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = measureData.icon),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp),
                        tint = md_theme_light_primary
                    )
                    Spacer(Modifier.width(6.dp))
                    Text("--",
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(start = 8.dp),
                        style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface),

                        )
                    Text(
                        measureData.unit,
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(start = 8.dp),
                        style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))

                }
            }
        }


        // Emits nothing, so the text row takes no height while loading and the dial shifts when
        // another state arrives.
        ZIotDialValueState.Loading -> {

        }
    }
}
