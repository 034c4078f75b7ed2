package com.zoho.creator.ui.form.draft

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Gray delete icon shown in the draft preview list
internal val deleteIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Delete, "Delete", Modifier.size(20.dp), tint = Color.Gray)
}
