package com.zoho.iot.custommodule.customCompose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.zoho.iot.custommodule.custommodulemodel.LookUpObject
import com.zoho.iot.custommodule.custommodulemodel.PickListInsideData

/**
 * One option of a pick list sheet: the option's colour, its display value and a check mark when it
 * is the selected one. A click hands the current selection flag to onItemClick.
 */
@Composable
fun DropDownUi(
    dataValue: PickListInsideData,
    isMultiline: Boolean,
    isSelected: Boolean,
    onItemClick: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onItemClick(isSelected) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(10.dp)
                .background(parseOptionColor(dataValue.colorCode), CircleShape)
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = dataValue.displayValue,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = if (isMultiline) Int.MAX_VALUE else 1,
            overflow = TextOverflow.Ellipsis
        )
        if (isSelected) {
            Icon(Icons.Filled.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
    }
}

/**
 * One record of a lookup sheet: its name with the searched text in bold and a check mark when it
 * is the selected one. A click hands the current selection flag to callBack.
 */
@Composable
fun LookUpComposeListUi(
    lookUpObject: LookUpObject,
    isSelected: Boolean,
    searchText: String,
    callBack: (Boolean) -> Unit
) {
    val name = lookUpObject.name
    val match = if (searchText.isNotEmpty()) name.indexOf(searchText, ignoreCase = true) else -1
    val text = buildAnnotatedString {
        if (match < 0) {
            append(name)
        } else {
            append(name.substring(0, match))
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(name.substring(match, match + searchText.length))
            }
            append(name.substring(match + searchText.length))
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { callBack(isSelected) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (isSelected) {
            Icon(Icons.Filled.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
    }
}

/**
 * Option colours come as "#RRGGBB" text; an empty or unreadable value shows no colour.
 */
private fun parseOptionColor(colorCode: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(colorCode)) }.getOrDefault(Color.Transparent)
