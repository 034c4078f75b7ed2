/*
 * Stores the search field's leading icon as one composable lambda held in an object, so a single
 * instance is created once and reused wherever it is referenced. The lambda draws the search
 * drawable at 20 dp, tinted with the theme's onSurfaceVariant color.
 */
package com.zoho.iot

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

object `ComposableSingletons$SearchAsOutlineTextFieldComponentKt` {
  // Leading search icon of the outlined search text field
  internal val `lambda$1899954399`: @Composable () -> Unit = {
    Icon(
      painter = painterResource(id = R.drawable.search),
      contentDescription = "search icon",
      modifier = Modifier.size(size = 20.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }
}
