package com.zoho.iot.utils.animations

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.utils.ShimmerBox

// Shimmer placeholder shapes that loading cards are laid out from.

@Composable
fun ComponentSquare() {
    ShimmerBox(Modifier.size(50.dp), RoundedCornerShape(8.dp))
}

@Composable
fun ComponentCircle() {
    ShimmerBox(Modifier.size(20.dp), CircleShape)
}

@Composable
fun ComponentRectangleLineLong() {
    ShimmerBox(Modifier.size(width = 150.dp, height = 12.dp), RoundedCornerShape(4.dp))
}

@Composable
fun ComponentRectangleLineShort() {
    ShimmerBox(Modifier.size(width = 70.dp, height = 12.dp), RoundedCornerShape(4.dp))
}
