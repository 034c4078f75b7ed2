package com.zoho.iot.customviews

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.deviceList.views.ui.theme.Gray3
import com.zoho.iot.deviceList.views.ui.theme.TopBarColor
import com.zoho.iot.deviceList.views.ui.theme.Typography
import com.zoho.iot.navigation.ZohoIotDestinations

// Top bar that switches between its normal title row and a search field.
@Composable
fun CustomTopBar(
    isSearchOn: Boolean,
    onAction: (CustomViewContract.Event) -> Unit,
    searchCallback: (Boolean) -> Unit,
    title: String,
    onBack: () -> Unit,
    origin: String,
    openDrawer: () -> Unit
) {
    // rememberSaveable keeps the typed query across recomposition and configuration change. Only
    // the close button clears it, so if isSearchOn turns false some other way, the old text is
    // still there when search reopens.
    val state = rememberSaveable { mutableStateOf("") }
    Row(
        modifier = Modifier
            .height(53.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    )
    {
        // Keyed on origin, so the padding is rebuilt only when origin changes. Main gets a 10dp
        // start inset; every other origin gets 0dp.
        val modifier = remember(origin) {
            if (origin == ZohoIotDestinations.Main.toString()) {
                Modifier.padding(
                    start = 10.dp,
                    top = 18.dp,
                    end = 16.dp,
                    bottom = 12.dp
                )
            } else {
                Modifier.padding(
                    start = 0.dp,
                    top = 18.dp,
                    end = 16.dp,
                    bottom = 12.dp
                )
            }
        }
        // Use `it` rather than isSearchOn inside the block. During the transition, the outgoing
        // content must keep rendering its own state while the new one animates in.
        AnimatedContent(targetState = isSearchOn, label = "") {
            if (!it) {
                Row(modifier = Modifier.background(Color.White).weight(1f).then(modifier), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                    // Only the More origin shows a back arrow. Every other origin, Main included,
                    // shows the drawer menu.
                    if (origin == RecordsStartDestination.More.toString()) {
                            // Remembering the wrapper keeps the click lambda stable while onBack
                            // is unchanged, avoiding needless IconButton recomposition.
                            IconButton(onClick = remember(onBack) { { onBack() } }) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_arrow),
                                    contentDescription = "",
                                    tint = Color.Black
                                )
                            }

                    } else {

                        IconButton(onClick = remember(openDrawer) { { openDrawer() } }) {
                            Icon(
                                imageVector = Icons.Default.Menu,
                                contentDescription = null,
                                tint = Color.Black
                            )
                        }
                    }


                    Text(
                        text = title,
                        style = Typography.bodyLarge,
                        modifier = Modifier.weight(0.8f),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    // The host callback runs before the contract event. Both are needed, because
                    // the bar does not flip to search mode on its own; that comes back through
                    // isSearchOn.
                    IconButton(onClick = remember(searchCallback, onAction) {
                            {
                                searchCallback(true)
                                onAction(CustomViewContract.Event.UpdateSearchOn(true))
                            }
                        }, modifier = Modifier
                            .weight(0.1f)
                            .size(25.dp)) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_search_new),
                            contentDescription = null,
                            tint = Color.Black,
                            modifier = Modifier.background(Color.Transparent)

                        )
                    }
                }
            } else {
                // The search row ignores the origin-based padding and always starts 16dp in.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .background(TopBarColor).padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    TextField(
                        value = state.value,
                        onValueChange = remember(state, onAction) {
                            {
                                // The local state is set before the event, so the field shows
                                // every keystroke even if the handler is slow. An event fires on
                                // each change, including deletion down to an empty string.
                                state.value = it
                                onAction(CustomViewContract.Event.OnSearchTextChanged(it))
                            }
                        },
                        modifier = Modifier.weight(0.8f),
                        textStyle = TextStyle(fontFamily = FontFamily(Font(R.font.roboto_medium)), fontSize = 16.sp),
                        placeholder = {
                            Text(text = "Search")
                        },
                        leadingIcon = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_search_new),
                                contentDescription = null,
                                tint = Color.Black
                            )
                        },
                        maxLines = 1,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = TopBarColor,
                            unfocusedContainerColor = TopBarColor,
                            cursorColor = Gray3,
                        ),
                    )
                    TextButton(
                        onClick = remember(searchCallback, onAction, state) { {
                            searchCallback(false)
                            onAction(CustomViewContract.Event.SearchCancelCallback)
                            // The text is cleared after the cancel event, and no
                            // OnSearchTextChanged("") is sent for it. Listeners learn of the reset
                            // only through SearchCancelCallback.
                            state.value = ""
                        } }, modifier = Modifier
                            .weight(0.2f)
                            .padding(top = 4.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.d_close),
                            contentDescription = "Close Icon",
                            tint = Color.Black
                        )
                    }
                }

            }
        }

    }
}
