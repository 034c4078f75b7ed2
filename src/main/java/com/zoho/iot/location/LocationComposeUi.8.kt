package com.zoho.iot.location

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch

@Composable
fun TreeCardUi1(
    node: LocationNode,
    onAction: (LocationContract.Event) -> Unit,
    level: Int = 0,
    siblingsCountAtLevel: Int = 1,
    siblingIndexAtLevel: Int = 0,
    showVerticalLines: List<Boolean> = emptyList()
) {
    val translationX = remember { Animatable(0f) }
    val coroutineScope = rememberCoroutineScope()

    // Determine if we should show vertical lines for this level
    val updatedLines = buildList {
        // Start from the parent's flags for levels above this one, then pad and adjust so the list
        // can be indexed at this node's own level.
        addAll(showVerticalLines)
        // Ensure the list is large enough
        while (size <= level) {
            // Missing levels default to open (true). With no list passed in at level 2, the result
            // becomes [true, true, true] before the last-sibling rule runs.
            add(true)
        }
        // The last sibling closes the line at its level
        if (level > 0 && siblingIndexAtLevel == siblingsCountAtLevel - 1) {
            set(level, false)
        }
    }

    // Prepare lines for child's siblings
    val childShowLines = buildList {
        // Children get this node's flags plus one more slot for their own level. Each child then
        // clears that slot itself when it is the last sibling.
        addAll(updatedLines)
        while (size <= level + 1) {
            add(true)
        }
    }

    // The trailing "More" strip and the node row are stacked in this Box. The swipeable card sits
    // on top and hides the strip until it is dragged aside.
    Box(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(end = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = (level * 20).dp + 32.dp, end = 8.dp)
                .clip(RoundedCornerShape(12.dp))
                .shadow(4.dp, RoundedCornerShape(12.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This spacer fills the width the connector canvas takes in the row that overlaps it.
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(IntrinsicSize.Min)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(vertical = 5.dp)
                    .background(color = Color(0xFFE4E4E4)),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically

            ) {
                Column(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(end = 12.dp)
                        .clickable {
                            // Restricted nodes ignore the tap, so no event is sent for them.
                            if (!node.restricted) {
                                // A null id or name is sent as an empty string, never as null.
                                onAction(LocationContract.Event.OnClickMore(node.id.orEmpty(), node.name.orEmpty()))
                            }
                        },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Default.MoreHoriz,
                        contentDescription = "More",
                        modifier = Modifier.size(24.dp),
                        tint = Color.Black
                    )
                    Text(
                        text = "More",
                        modifier = Modifier.padding(4.dp),
                        color = Color.Black,
                        style = MaterialTheme.typography.displaySmall
                    )
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Vertical skeleton canvas
            Canvas(
                modifier = Modifier
                    .width((level * 20 + 24).dp)
                    .height(80.dp)
            ) {
                // Draw vertical lines for ancestor levels that are still open
                for (ancestorLevel in 0 until level) {
                    // Only ancestor levels whose last sibling has not yet been drawn keep a line
                    // running through this row. The current level is drawn separately below.
                    if (updatedLines[ancestorLevel]) {
                        val ancestorX = (ancestorLevel * 20).dp.toPx() + 5f
                        drawLine(
                            color = Color.Gray,
                            start = Offset(ancestorX, 0f),
                            end = Offset(ancestorX, size.height),
                            strokeWidth = 2f
                        )
                    }
                }

                // Draw the current level's node indicator
                val currentLevelX = (level * 20).dp.toPx() + 5f

                // Vertical line for current level's node
                if (siblingIndexAtLevel == 0) { // Always draw from top if first child

                    // Vertical line for current level's node
                    drawLine(
                        color = Color.Gray,
                        start = Offset(currentLevelX, -40f),
                        end = Offset(currentLevelX, 40f),
                        strokeWidth = 2f
                    )
                }
                else{
                    // Vertical line for current level's node
                    drawLine(
                        color = Color.Gray,
                        start = Offset(currentLevelX, 0f),
                        end = Offset(currentLevelX, 40f),
                        strokeWidth = 2f
                    )

                }

                // Horizontal line from node
                drawLine(
                    color = Color.Gray,
                    start = Offset(currentLevelX, 40f),
                    end = Offset(currentLevelX + 10f, 40f),
                    strokeWidth = 2f
                )

                // Bottom vertical line for current level's node
                if (siblingIndexAtLevel != (siblingsCountAtLevel - 1)) { // Continue down when more siblings follow
                    // This extends past the 80dp canvas to reach the next sibling's connector.
                    // Canvas drawing is not clipped by default, so the line shows outside its
                    // bounds.
                    drawLine(
                        color = Color.Gray,
                        start = Offset(currentLevelX, 80f),
                        end = Offset(currentLevelX, 170f),
                        strokeWidth = 2f
                    )
                }
            }

            // Node content
            Box(modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {


                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Original card with swipe functionality
                    Card(
                        modifier = Modifier
                            .offset { IntOffset(translationX.value.toInt(), 0) }
                            .padding()
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .pointerInput(Unit) {
                                // Drag detection is set up only for unrestricted nodes. Because
                                // the key is Unit, this check runs once, when the pointer input is
                                // first attached. A later change to node.restricted does not take
                                // effect until that input is recreated.
                                if(!node.restricted){
                                    detectHorizontalDragGestures(
                                        onDragEnd = {
                                            coroutineScope.launch {
                                                // Letting go always springs the card back to rest,
                                                // so the strip only shows while the finger is down.
                                                translationX.animateTo(
                                                    targetValue = 0f,
                                                    animationSpec = tween(durationMillis = 300)
                                                )
                                            }
                                        },
                                        onHorizontalDrag = { _, dragAmount ->
                                            coroutineScope.launch {
                                                // Each drag delta starts a new animation toward the
                                                // current value plus the delta. A newer call cancels
                                                // the one still running on the same Animatable, so
                                                // the card follows the finger without the deltas
                                                // piling up.
                                                translationX.animateTo(
                                                    targetValue = translationX.value + dragAmount,
                                                    animationSpec = spring(
                                                        dampingRatio = Spring.DampingRatioNoBouncy,
                                                        stiffness = Spring.StiffnessMedium
                                                    )
                                                )
                                            }
                                        }
                                    )
                                }
                            },
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                    ) {
                        Row(
                            modifier = Modifier
                                .clickable {
                                    // An event is sent only for unrestricted nodes. The second
                                    // argument is true when the node is not expandable.
                                    if (!node.restricted) { // Only allow interaction if not restricted
                                        onAction(
                                            LocationContract.Event.OnItemClick(
                                                node.id.orEmpty(),
                                                !node.isExpandable()
                                            )
                                        )
                                    }
                                }
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A null icon is passed as an empty string. The resource id then comes
                            // from ImageConverted.
                            val iconId = ImageConverted(node.icon ?: "")
                            Icon(
                                painter = painterResource(id = iconId),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = Color.Black
                            )

                            Spacer(modifier = Modifier.width(16.dp))

                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // This logs on every recomposition of this column.
                                Log.e("nodeData","---node---${node.name}---level--${level}")
                                // Display node name
                                Text(
                                    text = node.name,
                                    color = Color.Black,
                                    fontSize = 16.sp,
                                    fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Display layout name
                                Text(
                                    text = node.layout?.name ?: "",
                                    color = Color.Gray,
                                    fontSize = 12.sp,
                                    fontFamily = FontFamily(Font(R.font.roboto_medium)),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }

                            // The status badge appears only when a status is present. Its color
                            // comes from color_code, which android.graphics.Color.parseColor must
                            // accept or it throws.
                            node.status?.let { status ->
                                Box(
                                    modifier = Modifier
                                        .width(45.dp)
                                        .height(19.dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(Color(android.graphics.Color.parseColor(status.color_code))),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = status.name,
                                        color = Color.White,
                                        fontSize = 10.sp,
                                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                                    )
                                }
                            }
                        }
                    }

                }

                // Expand/Collapse Icon
                if (translationX.value == 0f){
                    // The toggle is shown only while the card is at rest. Any swipe offset hides
                    // it until the card has fully returned to 0.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterStart) // Align at the start of the Box
                            .offset(x = (-6).dp, y = (1).dp)
                            .size(26.dp)
                            .clip(CircleShape)
                            .background(Color.White, CircleShape)
                            .border(1.dp, Color.LightGray, CircleShape)
                            .clickable {
                                // This sends the same event as tapping the card body, so the
                                // circle is just a second tap target for the same action.
                                if (!node.restricted) { // Only allow interaction if not restricted
                                    onAction(
                                        LocationContract.Event.OnItemClick(
                                            node.id.orEmpty(),
                                            !node.isExpandable()
                                        )
                                    )
                                }
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            imageVector = Icons.Default.KeyboardArrowDown,
                            contentDescription = "Expand/Collapse",
                            modifier = Modifier
                                .size(20.dp)
                                .align(Alignment.Center), // Center the icon within the box
                            tint = Color.Gray
                        )
                    }
                }
            }
        }
    }
    // Expandable section
    AnimatedVisibility(
        visible = node.isExpandable(),
        enter = expandVertically(
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            expandFrom = Alignment.Top
        ) + fadeIn(animationSpec = tween(300)),
        exit = shrinkVertically(
            animationSpec = tween(300, easing = FastOutSlowInEasing),
            shrinkTowards = Alignment.Top
        ) + fadeOut(animationSpec = tween(300))
    ) {
        // Children appear only while isExpandable() is true, with a 300ms expand and fade.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Children are rendered one level deeper, each with its index and the sibling count,
            // so the last child closes the parent's line. Null locations render nothing.
            node.locations?.forEachIndexed { index, childNode ->
                TreeCardUi(
                    childNode,
                    "",
                    onAction =onAction,
                    level = level + 1,
                    siblingsCountAtLevel = node.locations.size,
                    siblingIndexAtLevel = index,
                    showVerticalLines = childShowLines
                )
            }
        }
    }
}
