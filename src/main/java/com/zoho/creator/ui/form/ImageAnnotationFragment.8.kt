package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.view.View
import com.zoho.creator.ui.base.ZCComponentBaseFragment

class ImageAnnotationFragment: ZCComponentBaseFragment<FormCustomProperties>() {
	var cornerBall: Drawable? = null

	// Paints one annotation shape (rectangle, oval, line or arrow) and, while focused, its corner handles.
	inner class DrawView(context: Context) : View(context) {
		private var startPointX = 0
		private var startPointY = 0
		private var endPointX = 0
		private var endPointY = 0
		private var left = 0
		private var right = 0
		private var top = 0
		private var bottom = 0
		private var paint: Paint? = null
		private lateinit var path: Path
		private lateinit var region: Region
		private lateinit var tempRegion: Region
		private lateinit var rectF: RectF

		var shapeSizeforEachElement:Int = 0

		internal lateinit var transparentCode : String
		internal lateinit var colorCode:String
		private var colorBalls = ArrayList<ColorBall>()

		private var hasGainedFocus = true
		internal var viewType: Int = 0
		private var points = arrayOfNulls<Point>(4)
		internal lateinit var arrowHeadPath:Path
		internal lateinit var r: RectF

		override fun onDraw(canvas: Canvas) {
			paint!!.isAntiAlias = true
			paint!!.isDither = true
			paint!!.strokeJoin = Paint.Join.ROUND
			paint!!.style = Paint.Style.STROKE
			paint!!.color = Color.parseColor(this.colorCode)

			// 1: rectangle, 2: oval, 3: line, 4: arrow
			if (viewType == 1) {
				// Nothing is drawn until the fourth corner point exists; only points[3] is
				// checked, so points[1] and points[2] must already be set by then.
				if (points[3] != null) {
					// Bounds are the min and max over all four corner points, so dragging a corner
					// past its opposite still gives left <= right and top <= bottom.
					this.left = points[0]!!.x
					this.top = points[0]!!.y
					this.right = points[0]!!.x
					this.bottom = points[0]!!.y
					for (i in 1..points.size-1) {
						this.left = if (this.left > points[i]!!.x) points[i]!!.x else this.left
						this.right = if (this.right < points[i]!!.x) points[i]!!.x else this.right
						this.top = if (this.top > points[i]!!.y) points[i]!!.y else this.top
						this.bottom = if (this.bottom < points[i]!!.y) points[i]!!.y else this.bottom

					}

					paint!!.isAntiAlias = true
					paint!!.isDither = true
					paint!!.strokeJoin = Paint.Join.ROUND
					paint!!.style = Paint.Style.STROKE
					if (hasGainedFocus) {
						paint!!.style = Paint.Style.FILL
						paint!!.strokeWidth = 2 * scale
						// The fill uses transparentCode and is drawn before the outline, so the
						// outline stays on top of it.
						paint!!.color = Color.parseColor(transparentCode)
						canvas.drawRect(this.left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint!!)
					}
					paint!!.style = Paint.Style.STROKE
					paint!!.strokeWidth = shapeSizeforEachElement * scale
					paint!!.color = Color.parseColor(colorCode)
					if (shapeSizeforEachElement == 2) {
						canvas.drawRect((this.left).toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint!!)
					} else if (shapeSizeforEachElement == 4) {
						// Each stroke width gets its own inset of 1, 2 or 3 scaled units; for
						// example width 4 at scale 2 draws the outline 2 px inside the bounds on
						// every side. Widths other than 2, 4 and 6 share the 3-unit inset.
						canvas.drawRect((this.left + 1 * scale).toFloat(), top + 1 * scale, right - 1 * scale, bottom - 1 * scale, paint!!)
					} else if (shapeSizeforEachElement == 6) {
						canvas.drawRect((this.left + 2 * scale).toFloat(), top + 2 * scale, right - 2 * scale, bottom - 2 * scale, paint!!)
					} else {
						canvas.drawRect((this.left + 3 * scale).toFloat(), top + 3 * scale, right - 3 * scale, bottom - 3 * scale, paint!!)

					}
					if (hasGainedFocus) {
						for (i in 0..colorBalls.size - 1) {

							val ball = colorBalls[i]
							// Each handle is a 20*scale square centred on its ball; at scale 2 a
							// ball at (100, 100) gets bounds (80, 80, 120, 120).
							cornerBall!!.setBounds(ball.x - (10 * scale).toInt(), ball.y - (10 * scale).toInt(), ball.x + (10 * scale).toInt(), ball.y + (10 * scale).toInt());
							cornerBall!!.draw(canvas);

						}
					}
				}
			} else if (viewType == 2) {
				paint!!.style = Paint.Style.STROKE
				paint!!.color = Color.parseColor(colorCode)
				paint!!.strokeWidth = 2* scale
				if (points[3] != null) {

					this.left = points[0]!!.x
					this.top = points[0]!!.y
					this.right = points[0]!!.x
					this.bottom = points[0]!!.y

					for (i in 1..points.size-1) {
						this.left = if (this.left > points[i]!!.x) points[i]!!.x else this.left
						this.right = if (this.right < points[i]!!.x) points[i]!!.x else this.right
						this.top = if (this.top > points[i]!!.y) points[i]!!.y else this.top
						this.bottom = if (this.bottom < points[i]!!.y) points[i]!!.y else this.bottom


					}

					paint!!.isAntiAlias = true
					paint!!.isDither = true
					paint!!.strokeJoin = Paint.Join.ROUND
					paint!!.style = Paint.Style.STROKE
					paint!!.strokeWidth = 2 * scale
					paint!!.color = Color.parseColor(colorCode)

					if (hasGainedFocus) {
						// While focused, the oval also shows its bounding rectangle at a fixed
						// 2*scale width, in addition to the filled oval.
						canvas.drawRect((this.left).toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint!!)
						paint!!.style = Paint.Style.FILL
						paint!!.strokeWidth = 2 * scale
						paint!!.color = Color.parseColor(transparentCode)

						r.left = (left + 3 * scale).toFloat()
						r.top = (top + 3 * scale).toFloat()
						r.right = (right - 3 * scale).toFloat()
						r.bottom = (bottom - 3 * scale).toFloat()

						canvas.drawOval(r, paint!!)
						for (i in 0..colorBalls.size - 1) {

							val ball = colorBalls[i]
							val cornerBall = resources.getDrawable(R.drawable.cornerball)
							cornerBall.setBounds(ball.x - (10 * scale).toInt(), ball.y - (10 * scale).toInt(), ball.x + (10 * scale).toInt(), ball.y + (10 * scale).toInt());
							cornerBall.draw(canvas);

						}
					}
					paint!!.style = Paint.Style.STROKE
					paint!!.strokeWidth = shapeSizeforEachElement * scale
					paint!!.color = Color.parseColor(colorCode)
					// The inset is 3, 4, 5 or 6 scaled units for widths 2, 4, 6 and 8. Any other
					// width keeps the inset from the focused branch, or whatever r held before if
					// the view is not focused.
					if (shapeSizeforEachElement == 2) {
						r.left = (left + 3 * scale).toFloat()
						r.top = (top + 3 * scale).toFloat()
						r.right = (right - 3 * scale).toFloat()
						r.bottom = (bottom - 3 * scale).toFloat()

					} else if (shapeSizeforEachElement == 4) {
						r.left = (left + 4 * scale).toFloat()
						r.top = (top + 4 * scale).toFloat()
						r.right = (right - 4 * scale).toFloat()
						r.bottom = (bottom - 4 * scale).toFloat()

					} else if (shapeSizeforEachElement == 6) {
						r.left = (left + 5 * scale).toFloat()
						r.top = (top + 5 * scale).toFloat()
						r.right = (right - 5 * scale).toFloat()
						r.bottom = (bottom - 5 * scale).toFloat()

					} else if (shapeSizeforEachElement == 8) {
						r.left = (left + 6 * scale).toFloat()
						r.top = (top + 6 * scale).toFloat()
						r.right = (right - 6 * scale).toFloat()
						r.bottom = (bottom - 6 * scale).toFloat()

					}

					// The outline oval is drawn last, so it sits on top of the fill and the
					// handles.
					canvas.drawOval(r, paint!!)
				}
			} else if (viewType == 3) {
				if (hasGainedFocus) {
					// While focused, a white line 3*scale wider is drawn first, so the coloured
					// line on top appears with a white border.
					paint!!.strokeWidth = (shapeSizeforEachElement + 3) * scale
					paint!!.color = Color.parseColor("#FFFFFF")
					path.reset()
					path.fillType = android.graphics.Path.FillType.EVEN_ODD
					path.moveTo(startPointX.toFloat(), startPointY.toFloat())
					path.lineTo(endPointX.toFloat(), endPointY.toFloat())
					canvas.drawPath(path, paint!!)
					paint!!.isAntiAlias = true
					paint!!.isDither = true
					paint!!.strokeJoin = Paint.Join.ROUND
					paint!!.style = Paint.Style.STROKE
					paint!!.color = Color.parseColor(colorCode)

				}

				// The unfocused path repeats the same start-to-end segment with the real width and
				// colour.
				paint!!.strokeWidth = shapeSizeforEachElement * scale
				path.reset()
				path.fillType = android.graphics.Path.FillType.EVEN_ODD
				path.moveTo(startPointX.toFloat(), startPointY.toFloat())
				path.lineTo(endPointX.toFloat(), endPointY.toFloat())
				canvas.drawPath(path, paint!!)
				if (hasGainedFocus) {
					for (i in 0..colorBalls.size - 1) {

						val ball = colorBalls[i]
						val cornerBall = resources.getDrawable(R.drawable.cornerball)
						cornerBall.setBounds(ball.x - (10 * scale).toInt(), ball.y - (10 * scale).toInt(), ball.x + (10 * scale).toInt(), ball.y + (10 * scale).toInt());
						cornerBall.draw(canvas);

					}
				}
			} else if (viewType == 4) {

				if (hasGainedFocus) {
					paint!!.strokeWidth = (shapeSizeforEachElement + 3) * scale
					paint!!.color = Color.parseColor("#FFFFFF")
					path.reset()
					arrowHeadPath.reset()
					path.fillType = android.graphics.Path.FillType.EVEN_ODD
					path.moveTo(startPointX.toFloat(), startPointY.toFloat())
					path.lineTo(endPointX.toFloat(), endPointY.toFloat())
					// The angle points from the start point toward the end point, so the arrow
					// head always sits at the end point.
					val lineEndAngle = Math.atan2((endPointY.toFloat() - this.startPointY).toDouble(), (endPointX.toFloat() - this.startPointX).toDouble())
					canvas.drawPath(path, paint!!)
					paint!!.strokeWidth = shapeSizeforEachElement * scale
					// The white head's tip is pushed 3*scale past the end point along the line,
					// and its sides are longer (25 against 20), so it frames the coloured head
					// drawn later.
					val ax = (endPointX + 3 * scale * Math.cos(lineEndAngle)).toFloat()
					val ay = (endPointY+ 3 * scale * Math.sin(lineEndAngle)).toFloat()
					arrowHeadPath.fillType = android.graphics.Path.FillType.EVEN_ODD
					arrowHeadPath.moveTo(ax, ay)
					// The two barbs sit at ±30° (PI/6) from the reversed line direction. With
					// angle 0 and scale 1 they reach (ax-21.65, ay∓12.5).
					arrowHeadPath.lineTo((ax - 25 * scale * Math.cos(lineEndAngle - (Math.PI / 6))).toFloat(), (ay - 25 * scale * Math.sin(lineEndAngle - (Math.PI / 6))).toFloat())
					arrowHeadPath.lineTo((ax - 25 * scale * Math.cos(lineEndAngle + (Math.PI / 6))).toFloat(), (ay - 25 * scale * Math.sin(lineEndAngle + (Math.PI / 6))).toFloat())
					arrowHeadPath.lineTo(ax, ay)
					canvas.drawPath(arrowHeadPath, paint!!)

					paint!!.isAntiAlias = true
					paint!!.isDither = true
					paint!!.strokeJoin = Paint.Join.ROUND
					paint!!.style = Paint.Style.STROKE
					paint!!.color = Color.parseColor(colorCode)
				}
				paint!!.strokeWidth = shapeSizeforEachElement * scale
				path.reset()
				arrowHeadPath.reset()
				path.fillType = android.graphics.Path.FillType.EVEN_ODD
				path.moveTo(startPointX.toFloat(), startPointY.toFloat())
				path.lineTo(endPointX.toFloat(), endPointY.toFloat())
				val angle = Math.atan2((endPointY.toFloat() - this.startPointY).toDouble(), (endPointX.toFloat() - this.startPointX).toDouble())
				canvas.drawPath(path, paint!!)
				// FILL_AND_STROKE makes the closed head a solid triangle. The style is never reset
				// here, so onDraw sets it again at its start.
				paint!!.style = Paint.Style.FILL_AND_STROKE
				arrowHeadPath.fillType = android.graphics.Path.FillType.EVEN_ODD
				arrowHeadPath.moveTo(endPointX.toFloat(), endPointY.toFloat())
				arrowHeadPath.lineTo((endPointX - 20 * scale * Math.cos(angle - (Math.PI / 6))).toFloat(), (endPointY - 20 * scale * Math.sin(angle - (Math.PI / 6))).toFloat())
				arrowHeadPath.lineTo((endPointX - 20 * scale * Math.cos(angle + (Math.PI / 6))).toFloat(), (endPointY - 20 * scale * Math.sin(angle + (Math.PI / 6))).toFloat())
				arrowHeadPath.close()
				canvas.drawPath(arrowHeadPath, paint!!)
				path.computeBounds(rectF, true)
				// The path bounds grow by 30 px on each side before they clip the region. A
				// horizontal or vertical line has zero-height or zero-width bounds, and the clip
				// would be empty without this margin.
				rectF.set(rectF.left - 30, rectF.top - 30, rectF.right + 30, rectF.bottom + 30)
				tempRegion.set(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
				// Only the arrow type rebuilds region from its path; the other shapes leave region
				// as it was.
				region.setPath(path, tempRegion)
				path.close()
				if (hasGainedFocus) {
					for (i in 0..colorBalls.size - 1) {

						val ball = colorBalls[i]
						val cornerBall = resources.getDrawable(R.drawable.cornerball)
						cornerBall.setBounds(ball.x - (10 * scale).toInt(), ball.y - (10 * scale).toInt(), ball.x + (10 * scale).toInt(), ball.y + (10 * scale).toInt());
						cornerBall.draw(canvas);
					}
				}
			}
		}
	}

	companion object {
		/**
		 * Every size and offset above is multiplied by this shared factor. At 0, every inset,
		 * handle size and stroke-width product above is 0.
		 */
		var scale = 0f
	}
}
