package records.filter.pickers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R

/**
 * Holds stateless composable lambdas as single shared instances, so callers reuse the same object
 * on every recomposition. The button lambda reads the icon lambda only when it runs, so
 * declaration order here has no effect.
 */
internal object `ComposableSingletons$ZFilterDynamicPickerViewKt` {
  // Small spacer item inside the picker list
  internal val `lambda$_172264259`: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.padding(4.dp))
  }

  // Close icon tinted with the surface content colour
  internal val `lambda$_1778766175`: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.x),
      contentDescription = "",
      tint = MaterialTheme.colorScheme.onSurface
    )
  }

  // Icon button without a click action that shows the close icon
  internal val `lambda$1529275907`: @Composable () -> Unit = {
    IconButton(
      onClick = {},
      modifier = Modifier.size(18.dp),
      content = `lambda$_1778766175`
    )
  }
}
