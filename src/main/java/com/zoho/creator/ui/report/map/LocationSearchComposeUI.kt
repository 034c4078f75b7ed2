/*
 * Renders a location search panel anchored to the bottom of the screen for the map report. The
 * panel has three parts: a list area, a "use current location" card and a search bar.
 * LocationSearchComposeUI owns the text field state and sends each edit to the view model. The
 * view model's locationResults state returns a pair of query and results, which feeds AddressList.
 * When the field is empty, the list area shows recent searches instead, through RecentSearchList,
 * which reuses AddressList with a header row. LocationItem bolds the first case-insensitive match
 * of the query within each address. Picking a location, tapping current location and cancelling
 * are all reported through the callbacks.
 */
package com.zoho.creator.ui.report.map

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

/**
 * Builds the whole panel. The address is shown only as the subtitle of the current-location card.
 * onLocationSelected is called from both the recent-search list and the result list.
 */
@Composable
fun LocationSearchComposeUI(
    viewModel: MapReportViewModel,
    address: CompactAddress?,
    onLocationSelected: (CompactAddress) -> Unit,
    onCurrentLocationClick: () -> Unit,
    onCancel: () -> Unit
) {
    val context = LocalContext.current
    // The host context must supply the new theme configuration; without it, composition throws
    // here and the panel never renders.
    val themeConfig =
        context.getZCNewThemeConfig()
            ?: throw RuntimeException("New theme config not found")

    // This is a plain call, made again on every recomposition, rather than a value collected as
    // state.
    val recentSearches = viewModel.getRecentLocationSearches()
    val locationResults = viewModel.locationResults.collectAsState()
    // Search text is kept locally and starts empty, so the first frame shows recent searches and
    // the current-location card rather than results.
    var searchFieldValue by remember { mutableStateOf(TextFieldValue("")) }
    val focusRequester = remember { FocusRequester() }

    // Remembered without keys, so the card background captures the theme colour from the first
    // composition only.
    val itemCardModifier = remember {
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                themeConfig.neutralColor.card.light.toComposeColor(),
                RoundedCornerShape(12.dp)
            )
    }

    // Keyed on Unit, so this runs once when the panel enters composition and focuses the search
    // field straight away.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // A null value unpacks to two nulls. The query is the one the results were produced for, which
    // can lag behind the text currently typed.
    val (query, results) = locationResults.value ?: (null to null)
    // Bottom arrangement stacks the list, the card and the bar upward from the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The list area appears only for an empty field with saved recents, or for any non-empty
        // results. For example, typing "xyz" with no results leaves only the search bar visible,
        // because the current-location card is also hidden once text exists.
        if ((searchFieldValue.text.isEmpty() && recentSearches.isNotEmpty()) || !results.isNullOrEmpty()) {
            // weight(1f) gives the list area all the height left above the card and the search
            // bar.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 5.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                if (searchFieldValue.text.isEmpty()) {
                    if (recentSearches.isNotEmpty()) {
                        RecentSearchList(
                            itemCardModifier,
                            recentSearches,
                            themeConfig,
                            onLocationSelected
                        )
                    }
                } else {
                    // Results are passed with the query they were fetched for, so the highlighting
                    // matches the rows shown.
                    AddressList(
                        itemCardModifier,
                        query,
                        results,
                        themeConfig,
                        onLocationSelected
                    );
                }
            }
        }
        // The current-location card shows only while nothing is typed.
        if (searchFieldValue.text.isEmpty()) {
            CurrentLocationCard(
                address,
                Modifier.padding(bottom = 12.dp),
                themeConfig,
                onCurrentLocationClick
            )
        }
        // Every edit, including the clear button's empty value, first notifies the view model with
        // the raw text and then updates the local field state.
        SearchInputBar(searchFieldValue, focusRequester, themeConfig, {
            viewModel.onLocationSearchQueryChanged(it.text)
            searchFieldValue = it
        }, onCancel)
    }
}

/**
 * Shows saved searches inside the card background, with a "recent searches" title as the first
 * lazy row. Its query is null, so no text is bolded.
 */
@Composable
fun RecentSearchList(
    modifier: Modifier,
    searches: List<CompactAddress>,
    themeConfig: ZCNewTheme,
    onItemClick: (CompactAddress) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AddressList(
            Modifier
                .fillMaxWidth(),
            null,
            searches,
            themeConfig, onItemClick, {
                // The header adds 16dp above the title and 2dp below it, separating it from the
                // first address row.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = stringResource(id = R.string.map_label_recent_searches),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp),
                        color = themeConfig.neutralColor.surface.default.toComposeColor(),
                        style = themeConfig.typography.bodySmall.medium.toComposeM3FontStyle()
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                }
            })
    }
}

/**
 * Emits nothing for a null or empty list. Otherwise it lays out an optional header row followed by
 * one LocationItem per address, with a thin divider between consecutive addresses. The query is
 * trimmed before highlighting, so " rome " still bolds "Rome".
 */
@Composable
fun AddressList(
    modifier: Modifier,
    query: String?,
    addresses: List<CompactAddress>?,
    themeConfig: ZCNewTheme,
    onItemClick: (CompactAddress) -> Unit,
    header: (@Composable () -> Unit)? = null
) {
    if (addresses.isNullOrEmpty()) return
    // The header, when given, takes the first row of the list
    val offset = if (header != null) 1 else 0

    LazyColumn(
        modifier = modifier
    ) {
            // The item count includes the header row. For example, 3 addresses plus a header gives
            // 4 items: index 0 is the header and indexes 1 to 3 map to addresses 0 to 2.
            items(addresses.size + offset) { index ->
                if (index == 0 && header != null) {
                    header()
                } else {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LocationItem(
                            addresses[index - offset],
                            query?.trim(),
                            themeConfig,
                            onItemClick
                        )
                        // A divider is drawn after every address except the last one. With 3
                        // addresses, dividers follow addresses 0 and 1 only.
                        if (index - offset < addresses.lastIndex) {
                            // Padding is applied before background, so the 1dp line starts 16dp in
                            // from the leading edge instead of spanning the full width.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(1.dp)
                                    .padding(start = 16.dp)
                                    .background(themeConfig.neutralColor.border.subtle.toComposeColor())
                            )
                        }
                    }
                }
            }
        }

}

/**
 * A tappable card that always shows the "use current location" label. When an address is known, a
 * second line shows that address.
 */
@Composable
fun CurrentLocationCard(
    address: CompactAddress?,
    modifier: Modifier,
    themeConfig: ZCNewTheme,
    onClick: () -> Unit
) {
    // Background and clickable come before padding, so both the rounded fill and the tap area
    // cover the padded region as well.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 48.dp)
            .background(
                themeConfig.neutralColor.card.light.toComposeColor(),
                RoundedCornerShape(12.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_gps_location),
            contentDescription = stringResource(id = R.string.map_label_use_current_location),
            tint = Color(themeConfig.primaryColor.border.default),
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(id = R.string.map_label_use_current_location),
                color = Color(themeConfig.primaryColor.text.default),
                style = themeConfig.typography.bodyMedium.regular.toComposeM3FontStyle()
            )
            // The subtitle appears only when an address is supplied, and it is cut to one line
            // with an ellipsis.
            if (address != null) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = address.displayAddress,
                color = Color(themeConfig.neutralColor.text.bold),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = themeConfig.typography.bodySmall.regular.toComposeM3FontStyle()
                )
            }
        }
    }
}

/**
 * Stateless search bar: the caller owns both the value and its changes. The clear button and
 * divider appear only while text exists, and Close is always shown.
 */
@Composable
fun SearchInputBar(
    searchFieldValue: TextFieldValue,
    textFieldFocusRequester: FocusRequester,
    themeConfig: ZCNewTheme,
    onValueChanged: (TextFieldValue) -> Unit,
    onCloseAction: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                themeConfig.neutralColor.card.light.toComposeColor(),
                RoundedCornerShape(12.dp)
            )
            .defaultMinSize(minHeight = 44.dp)
            .padding(start = 16.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_new_search),
            contentDescription = stringResource(id = R.string.ui_label_search),
            tint = Color(themeConfig.neutralColor.border.minimal),
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) lets the field fill the space between the search icon and the trailing
        // buttons. The attached requester is the one the parent focuses at launch.
        BasicTextField(
            value = searchFieldValue,
            onValueChange = onValueChanged,
            modifier = Modifier
                .weight(1f)
                .focusRequester(textFieldFocusRequester),
            singleLine = true,
            textStyle = themeConfig.typography.bodyMedium.regular.toComposeM3FontStyle(),
            cursorBrush = SolidColor(themeConfig.primaryColor.border.default.toComposeColor()),
            decorationBox = { innerTextField ->
                Box {
                    // The Box overlays the placeholder under the real input, and only while the
                    // text is empty.
                    if (searchFieldValue.text.isEmpty()) {
                        Text(
                            stringResource(id = R.string.ui_label_search),
                            color = themeConfig.neutralColor.text.minimal.toComposeColor(),
                            style = themeConfig.typography.bodyMedium.regular.toComposeM3FontStyle()
                        )
                    }
                    innerTextField()
                }
            }
        )
        if (searchFieldValue.text.isNotEmpty()) {
            // Clearing reuses onValueChanged with an empty value, so the parent resets its field
            // and the view model receives an empty query by the same path as typing.
            IconButton(
                onClick = { onValueChanged(TextFieldValue("")) },
                modifier = Modifier
                    .width(40.dp)
                    .height(40.dp)
                    .padding(8.dp)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_new_close),
                    contentDescription = stringResource(id = R.string.ui_label_clear),
                    tint = Color(themeConfig.neutralColor.card.minimal),
                    modifier = Modifier.size(20.dp)
                )
            }
            // The spacer and the 1dp vertical line separate the clear button from the Close
            // button.
            Spacer(Modifier.width(8.dp))
            // Divider
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(20.dp)
                    .background(Color(themeConfig.neutralColor.border.subtleHover))
            )
        }
        Spacer(Modifier.width(8.dp))
        // Close only calls onCloseAction; it does not clear the typed text itself.
        TextButton(
            onClick = onCloseAction
        ) {
            Text(
                text = stringResource(id = R.string.ui_label_close),
                color = Color(themeConfig.primaryColor.text.default),
                style = themeConfig.typography.bodyMedium.regular.toComposeM3FontStyle()
            )
        }
    }
}

/**
 * One tappable address row that hands its own address to onClick. It bolds the first place where
 * the query appears in the display address.
 */
@Composable
fun LocationItem(
    address: CompactAddress,
    query: String?,
    themeConfig: ZCNewTheme,
    onClick: (CompactAddress) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(address) }
            .padding(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_map_point),
            contentDescription = null,
            tint = themeConfig.neutralColor.border.default.toComposeColor(),
            modifier = Modifier
                .width(20.dp)
                .height(22.dp)
                .padding(top = 2.dp)
        )
        Spacer(modifier = Modifier.width(12.dp))
        val text = address.displayAddress
        // A null or empty query leaves the address unstyled.
        val annotatedText = if (query.isNullOrEmpty()) {
            AnnotatedString(text)
        } else {
            // Only the first case-insensitive occurrence is found. For example, with text "12 Park
            // Street" and query "park", the index is 3.
            val index = text.indexOf(query, ignoreCase = true)
            if (index >= 0) {
                // Continuing the example, the result is "12 " plain, then "Park" in medium weight,
                // then " Street" plain. The slices come from the address itself, so its own casing
                // is kept.
                buildAnnotatedString {
                    append(text.substring(0, index))
                    withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
                        append(text.substring(index, index + query.length))
                    }
                    append(text.substring(index + query.length))
                }
            } else {
                // When the query is absent from the address, the text is shown without emphasis.
                AnnotatedString(text)
            }
        }

        // Long addresses wrap to at most two lines before being cut with an ellipsis.
        Text(
            annotatedText,
            color = themeConfig.neutralColor.text.bold.toComposeColor(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = themeConfig.typography.bodyMedium.regular.toComposeM3FontStyle()
        )
    }
}
