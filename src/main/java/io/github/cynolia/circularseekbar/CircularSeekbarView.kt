/*
 * A Compose circular slider that draws a value from 0 to 1 as an active arc, an inactive remainder
 * and a dot, and turns touch drags into new values through onChange. The draw pass stores the dot
 * position and the arc center in remembered state after each frame, and the touch filter reads
 * them, so touches before the first draw are not consumed. A drag begins only when a down lands
 * within dotRadius plus dotTouchThreshold of the dot. After that, moves of that same pointer
 * become angles, and its up or a cancel ends the drag.
 */
package io.github.cynolia.circularseekbar

import android.content.res.Resources
import android.view.MotionEvent
import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.RequestDisallowInterceptTouchEvent
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

@Composable
fun CircularSeekbarView(
  value: Float,
  onChange: (Float) -> Unit,
  modifier: Modifier = Modifier,
  steps: Int = 0,
  startAngle: Float = 0f,
  fullAngle: Float = 360f,
  activeColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
  inactiveColor: Color = MaterialTheme.colorScheme.primaryContainer,
  dotColor: Color = MaterialTheme.colorScheme.primary,
  lineWeight: Dp = 20.dp,
  lineRoundEnd: Boolean = false,
  dotRadius: Dp = 20.dp,
  dotTouchThreshold: Dp = 15.dp,
  drawInCircle: DrawScope.() -> Unit = {},
  drawDot: (DrawScope.(
    center: Offset,
    angle: Float,
    color: Color,
    radius: Float,
  ) -> Unit)? = null,
) {
  // The dp parameters are converted to pixels with the system display density, not the
  // composition's LocalDensity.
  val metrics = Resources.getSystem().displayMetrics
  val lineWeight = lineWeight.value * metrics.density
  val dotRadius = dotRadius.value * metrics.density
  val dotTouchThreshold = dotTouchThreshold.value * metrics.density
  // Canvas angles start at 3 o'clock and run clockwise, so subtracting 90 makes a startAngle of 0
  // mean 12 o'clock.
  val startAngle = startAngle - 90
  val cap = if (lineRoundEnd) StrokeCap.Round else StrokeCap.Butt
  val stroke = Stroke(width = lineWeight, cap = cap)
  // For example, value 0.45 with fullAngle 360 gives 162 degrees. With steps 4 the interval is 90,
  // and 162/90 = 1.8 rounds to 2, so the sweep becomes 180.
  var sweepAngle = value * fullAngle
  if (steps > 0) {
    val interval = fullAngle / steps
    sweepAngle = (sweepAngle / interval).roundToInt() * interval
  }
  val dragCenter = remember { mutableStateOf<Offset?>(null) }
  val arcCenter = remember { mutableStateOf<Offset?>(null) }
  val draggingPointerId = remember { mutableStateOf<Int?>(null) }
  val disallowIntercept = remember { RequestDisallowInterceptTouchEvent() }
  Canvas(
    modifier = modifier
      .fillMinDimension()
      .pointerInteropFilter(disallowIntercept) {
        when (it.actionMasked) {
          MotionEvent.ACTION_DOWN,
          MotionEvent.ACTION_POINTER_DOWN,
          -> {
            // Returns false until the first draw has set the dot position. After that every down
            // is consumed, even one that misses the dot.
            val center = dragCenter.value ?: return@pointerInteropFilter false
            val touch = Offset(it.getX(it.actionIndex), it.getY(it.actionIndex)) - center
            if (touch.getDistance() <= dotRadius + dotTouchThreshold) {
              draggingPointerId.value = it.getPointerId(it.actionIndex)
              disallowIntercept(true)
            }
            true
          }

          MotionEvent.ACTION_MOVE -> {
            val center = arcCenter.value ?: return@pointerInteropFilter false
            val draggingId = draggingPointerId.value
              ?: return@pointerInteropFilter true
            val index = it.findPointerIndex(draggingId)
            val position = Offset(it.getX(index), it.getY(index))
            val v = position - center
            if (v.getDistance() == 0f) return@pointerInteropFilter true
            // atan alone only covers -90 to 90 degrees, so 180 is added when x is negative to
            // reach the left half. For example, with startAngle 0 (internally -90), a touch
            // straight right gives 0 - (-90) = 90, so the value becomes 90/360 = 0.25.
            var angle = (atan(v.y / v.x) / PI * 180 - startAngle).toFloat()
            if (v.x < 0) angle += 180
            while (angle < 0) angle += 360
            while (angle > 360) angle -= 360
            // Pin to the nearer end instead of jumping across the start/end seam
            if (sweepAngle > fullAngle * 3 / 4
              && (angle < fullAngle / 2 || angle > fullAngle)
            ) {
              // For example, with fullAngle 360 and the sweep at 300, dragging past the start to
              // an angle of 10 holds the value at 1 instead of dropping to about 0.03.
              angle = fullAngle
            } else if (sweepAngle < fullAngle * 1 / 4
              && angle > fullAngle / 2
            ) {
              angle = 0f
            }
            if (steps > 0) {
              val interval = fullAngle / steps
              angle = (angle / interval).roundToInt() * interval
            }
            // onChange is called only when the new fraction differs from the value passed in.
            if (angle / fullAngle != value) {
              onChange(angle / fullAngle)
            }
            true
          }

          MotionEvent.ACTION_UP,
          MotionEvent.ACTION_POINTER_UP,
          -> {
            val pointerId = it.getPointerId(it.actionIndex)
            val draggingId = draggingPointerId.value
            // Releases of other pointers are consumed but leave the drag running.
            if (draggingId == null || pointerId != draggingId) {
              return@pointerInteropFilter true
            }
            draggingPointerId.value = null
            disallowIntercept(false)
            true
          }

          // A cancel clears the dragging pointer.
          MotionEvent.ACTION_CANCEL -> {
            draggingPointerId.value = null
            true
          }

          else -> {
            // Other actions are not consumed.
            false
          }
        }
      },
  ) {
    // Shrinks the radius so that the stroke and the dot both fit inside the canvas. For example, a
    // 300 px canvas with a 40 px line and a 30 px dot gives 150 - 30 = 120.
    val arcRadius = size.minDimension / 2f - max(lineWeight / 2f, dotRadius)
    val topLeft = Offset(center.x - arcRadius, center.y - arcRadius)
    val arcSize = Size(arcRadius * 2, arcRadius * 2)
    drawArc(
      color = activeColor,
      startAngle = startAngle,
      sweepAngle = sweepAngle,
      useCenter = false,
      topLeft = topLeft,
      size = arcSize,
      style = stroke,
    )

    // Covers the rest of the arc, from the dot to startAngle plus fullAngle.
    drawArc(
      color = inactiveColor,
      startAngle = startAngle + sweepAngle,
      sweepAngle = fullAngle - sweepAngle,
      useCenter = false,
      topLeft = topLeft,
      size = arcSize,
      style = stroke,
    )

    val dotAngle = startAngle + sweepAngle
    // With the default startAngle, a sweep of 90 gives a dotAngle of 0, which puts the dot at
    // (center.x + arcRadius, center.y).
    val dotAngleRadians = (dotAngle / 180 * PI).toFloat()
    val dotCenter = Offset(
      center.x + cos(dotAngleRadians) * arcRadius,
      center.y + sin(dotAngleRadians) * arcRadius,
    )
    // Runs after both arcs and before the dot, so the dot is drawn on top.
    drawInCircle()
    if (drawDot != null) {
      drawDot(
        dotCenter,
        dotAngle,
        dotColor,
        dotRadius,
      )
    } else {
      drawCircle(
        color = dotColor,
        radius = dotRadius,
        center = dotCenter,
      )
    }

    // These values are written during drawing and read by the touch filter.
    dragCenter.value = dotCenter
    arcCenter.value = center
  }
}

@Preview
@Composable
fun CircularSeekbarPreview() {
  CircularSeekbarView(
    value = 0.45f,
    onChange = {},
  )
}
