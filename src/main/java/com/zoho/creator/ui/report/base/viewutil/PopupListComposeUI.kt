package com.zoho.creator.ui.report.base.viewutil

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.type.ZCReport

/**
 * The list of a report's navigation menu actions shown in the new-theme popup: one row per
 * action, labelled with its display name; a tap hands the action to onActionClick.
 */
object PopupListComposeUI {

    @Composable
    fun ConstructUI(zcReport: ZCReport, zcActions: List<ZCAction>, modifier: Modifier, onActionClick: (ZCAction) -> Unit) {
        Column(modifier = modifier.width(220.dp)) {
            zcActions.forEach { action ->
                Text(
                    text = action.actionDisplayName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onActionClick(action) }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                )
            }
        }
    }
}
