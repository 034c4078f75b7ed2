package com.zoho.iot.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Fixed pieces of the assign-user screen (AssignUserComposaable.kt): each is built once and
// reused on every recomposition.

internal val appBarTitle: @Composable () -> Unit = {
    Text(text = "Assign User", style = MaterialTheme.typography.titleLarge)
}

internal val backIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(id = R.drawable.back_arrow), contentDescription = "Back")
}

// The top bar of this screen has no actions.
internal val appBarActions: @Composable () -> Unit = {}

internal val searchPlaceholder: @Composable () -> Unit = {
    Text(text = "Search users", style = MaterialTheme.typography.bodyMedium)
}

internal val clearSearchIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(id = R.drawable.close_gray), contentDescription = "Clear search")
}

internal val searchIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(id = R.drawable.ic_search), contentDescription = "Search")
}

internal val listHeader: @Composable () -> Unit = {
    Text(
        text = "Active users",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

// Shown in the blocking dialog while an assignment is being saved.
internal val assignDialogContent: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(36.dp))
    }
}
