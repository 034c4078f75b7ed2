package com.zoho.iot.portalPageUI

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.iot.composeui.commonui.PortalIconComposableComponent
import com.zoho.iot.location.highlightSearchText
import com.zoho.iot.tooltip.noRippleClickable

@Composable
fun ApplicationItemComponent (anApp: PortalModel.Workspace.Item,workSpace: String, onApplicationSelect: (String) -> Unit, searchOn: Boolean, searchText: String, index: Int) {
    val mediumText = MaterialTheme.typography. titleMedium
    val regularText = MaterialTheme.typography.bodyLarge
    val color = MaterialTheme.colorScheme.primary
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp)
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // The whole row, icon and name together, is the tap target, and it reports the item's id
        // rather than the item itself.
        Row(modifier = Modifier.fillMaxWidth()
            .padding(start = 28.dp)
            .noRippleClickable { onApplicationSelect(anApp.id) },
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PortalIconComposableComponent(anApp.logo, anApp.name,anApp.isSelected,anApp.id,workSpace)
            // Parts of the name that match searchText are drawn in the theme's primary colour.
            val annotatedString =  highlightSearchText(anApp.name, searchText, color)
            // A selected item uses the primary colour with titleMedium, and others use onSurface
            // with bodyLarge. The name is kept to a single line.
            Text(
                text = annotatedString,
                color = if(anApp.isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = if(anApp.isSelected) mediumText else regularText
            )
        }
    }
}
