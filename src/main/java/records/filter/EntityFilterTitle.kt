/*
 * Draws one header row for a sub-entity filter section, with the entity label on the left and a
 * chevron button on the right. Tapping the button routes by the wrapper's filter state: if the
 * fields are already loaded (Data), it asks the caller to toggle expansion for this index;
 * otherwise it asks the caller to fetch fields for that index. Both the chevron drawable and its
 * rotation follow wrapper.expanded, so the caller owns the expansion state and this row only
 * reflects it.
 */
package records.filter

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.screens.maps.SubEntityFilterMetaWrapper

@Composable
fun EntityFilterTitleComposable(
    wrapper: SubEntityFilterMetaWrapper,
    expandFilter: (Int) -> Unit,
    fetchSubEntityFilterFields: (Int) -> Unit,
    index: Int
) {
    // The outer padding insets the rounded background, and the inner padding insets the content
    // inside it.
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.surfaceContainer,
                shape = RoundedCornerShape(5.dp)
            )
            .height(48.dp)
            .padding(start = 24.dp, end = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = wrapper.entities.label,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.displayLarge
        )
        val expandCollapse = if (wrapper.expanded)
            R.drawable.cheveron_down
        else
            R.drawable.cheveron
        // The saved value is overwritten on every recomposition below, so it always mirrors
        // wrapper.expanded rather than restoring anything independent.
        val rotationZ = rememberSaveable {
            mutableFloatStateOf(0f)
        }
        // Expanded gives 180f, so the down chevron is drawn turned by 180 degrees; collapsed gives
        // 0f.
        rotationZ.floatValue = if (wrapper.expanded) 180f else 0f
        // The index is passed through unchanged so the caller can tell which section was tapped.
        IconButton(onClick = {
            if (wrapper.filterUiState is FilterFieldState.Data)
                expandFilter(index)
            else
                fetchSubEntityFilterFields(index)
        }) {
            // Animates from the previous target toward the new one, so toggling turns the icon
            // smoothly instead of snapping.
            val rotation by animateFloatAsState(targetValue = rotationZ.floatValue, label = "")
            Icon(
                painter = painterResource(expandCollapse),
                contentDescription = "expand collapse",
                modifier = Modifier
                    .graphicsLayer(rotationZ = rotation),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }


    }
}
