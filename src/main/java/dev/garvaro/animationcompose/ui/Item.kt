/*
 * Defines the specs for the menu items and a composable that draws one item as a black-tinted icon
 * inside a colored circle, with a label below. MyMenuItem looks up its spec by index and slides
 * the item between a given hidden offset and its home position. A change to isMenuVisible restarts
 * an effect that flips a local visibility flag. Two spring-animated offsets follow that flag.
 * Showing is staggered by index, while hiding starts at once for every item.
 */
package dev.garvaro.animationcompose.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import kotlinx.coroutines.delay

/**
 * MyMenuItem indexes this list directly, so index must be within 0 to 6 or the lookup throws.
 */
val ITEM_SPECS = listOf(
    ItemSpec("Voice", Color(0xFFDFE5FF), R.drawable.icon_voice),
    ItemSpec("Notes", Color(0xFFD0E8EB), R.drawable.icon_notes),
    ItemSpec("Link", Color(0xFFA0DFBB), R.drawable.icon_link),
    ItemSpec("Template", Color(0xFFFFDFDA), R.drawable.icon_template),
    ItemSpec("Notes", Color(0xFF8DC0F8), R.drawable.icon_notes),
    ItemSpec("Scan", Color(0xFFFEEFD8), R.drawable.icon_scan),
    ItemSpec("Upload", Color(0xFFFF9770), R.drawable.icon_upload)
)

@Composable
fun MyMenuItem(index: Int, isMenuVisible: Boolean, offsets: List<Float>) {
    // Takes the first two values of offsets, so the list needs at least two. With no key, later
    // changes to offsets are ignored for as long as this item stays in the composition.
    val (cardXPadding, cardYPadding) = remember { offsets }

    // A damping ratio below 1 lets the item slightly overshoot its target, and the low stiffness
    // makes the motion slow.
    val springSpec = spring<Dp>(
        dampingRatio = 0.8f,
        stiffness = 100f,
    )
    // Starts from the first composition's value, so an item created while visible appears in place
    // without animating.
    val localVisibility = remember { mutableStateOf(isMenuVisible) }
    val spec = ITEM_SPECS[index]

    // Changing isMenuVisible cancels a pending delay. For example, index 2 shows after 45 ms.
    LaunchedEffect(key1 = isMenuVisible, block = {
        // Stagger the appearance of each item by its position
        if (isMenuVisible) delay(15L * (index + 1))
        localVisibility.value = isMenuVisible
    })

    // When visible, the target is 0 dp, the home position. When hidden, the item moves back to its
    // offset, so offsets [-40, 60] park it at x = -40 dp, y = 60 dp.
    val animatedXPadding = animateDpAsState(
        targetValue = if (localVisibility.value) 0.dp else cardXPadding.dp, animationSpec = springSpec,
    )
    val animatedYPadding = animateDpAsState(
        targetValue = if (localVisibility.value) 0.dp else cardYPadding.dp, animationSpec = springSpec,
    )

    val painter = painterResource(id = spec.resId)

    Column(
        Modifier
            .fillMaxSize()
            .offset(
                x = animatedXPadding.value,
                y = animatedYPadding.value
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The circle fills 70% of the item, and the icon fills 45% of the circle.
        Box(
            modifier = Modifier
                .fillMaxSize(0.7f)
                .clip(CircleShape)
                .background(spec.color),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.45f),
                colorFilter = ColorFilter.tint(Color.Black)
            )
        }

        Text(
            text = spec.title,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 4.dp),
            color = Color(0xFFA6AABD),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
