package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ImageAnnotationFragment : ZCComponentBaseFragment<FormCustomProperties>() {

	private var rel: RelativeLayout? = null
	private var scaledWidth: Float = 0.toFloat()
	private var scaledHeight: Float = 0.toFloat()
	private var isNonEditableImageAnnotation: Boolean = false

	/**
	 * Unknown hex codes fall back to black. compType 5 means a text box whose EditText takes the
	 * new colour; every other type is treated as a DrawView and redrawn.
	 */
	private fun convertHashCodeToColor(hasCode: String, currentView: View?, compType: Int) {
		var color = BLACK
		when (hasCode) {
			"#013EFB" -> color = BLUE
			"#FF0000" -> color = RED
			"#0CFF00" -> color = GREEN
			"#FFFF09" -> color = YELLOW
			"#000000" -> color = BLACK
		}
		if (compType == 5) {
			val vieww = currentView as TextRelativeLay
			vieww.setColorCode(color)
			val child = vieww.getChildAt(0)
			val txtI = child as EditText
			// Uses the view's stored colorCode string, not the int chosen above, so the two must
			// stay in step inside setColorCode.
			txtI.setTextColor(Color.parseColor(vieww.colorCode))
		} else {
			val vieww = currentView as DrawView
			vieww.setColorCode(color)
			vieww.invalidate()
		}
	}

	/**
	 * compType selects the layout: 1 and 2 read a box frame (x, y, width, height), 3 and 4 read
	 * start and end points, and everything else is built as text.
	 */
	private fun parseCompJson(compArray: JSONArray, compType: Int) {
		for (i in 0 until compArray.length()) {

			val compObj = compArray.getJSONObject(i)
			var isnoneditable = false
			// An explicit per-item flag wins; otherwise the item inherits the fragment-wide
			// non-editable setting.
			if (compObj.has("isnoneditable")) {
				isnoneditable = compObj.getBoolean("isnoneditable")
			} else if (isNonEditableImageAnnotation) {
				isnoneditable = isNonEditableImageAnnotation
			}

			// Default stroke thickness when the item gives none.
			var thickness = 2
			if (compObj.has("thickness")) {
				thickness = compObj.getInt("thickness")
			}
			var colorCode = "#000000"

			if (compObj.has("color")) {
				val colorProp = compObj.getJSONObject("color")
				if (colorProp.has("alpha")) {
					// The alpha value is read but not used; only colorcode affects the result.
					colorProp.getInt("alpha")

				}
				if (colorProp.has("colorcode")) {
					colorCode = colorProp.getString("colorcode")
				}
			}
			var endY = 0f
			var endX = 0f
			var startX = 0f
			var startY = 0f
			var width = 0f
			var height = 0f
			var x = 0f
			var y = 0f
			if (compObj.has("frame")) {
				val frame = compObj.getJSONObject("frame")
				if (compType == 1 || compType == 2 || compType == 5) {
					if (frame.has("height")) {
						height = frame.getDouble("height").toFloat()
					}
					if (frame.has("width")) {
						width = frame.getDouble("width").toFloat()
					}
					if (frame.has("x")) {
						x = frame.getDouble("x").toFloat()
					}
					if (frame.has("y")) {
						y = frame.getDouble("y").toFloat()
					}

				} else {
					// Lines and arrows require all four point keys; a missing one throws
					// JSONException because getDouble is used without a has check.
					endX = frame.getDouble("endPointX").toFloat()
					endY = frame.getDouble("endPointY").toFloat()
					startX = frame.getDouble("startPointX").toFloat()
					startY = frame.getDouble("startPointY").toFloat()
				}
			}
			var text = ""
			if (compObj.has("textProperties")) {
				val textProperties = compObj.getJSONObject("textProperties")
				// textProperties must contain fontColor, or getJSONObject throws. A colorcode here
				// overrides any colour read from "color" above.
				val colorProp = textProperties.getJSONObject("fontColor")
				if (colorProp.has("alpha")) {
					colorProp.getDouble("alpha")
				}
				if (colorProp.has("colorcode")) {
					colorCode = colorProp.getString("colorcode")
				}
				if (textProperties.has("text")) {
					text = textProperties.getString("text")
				}
				if (textProperties.has("thickness")) {
					thickness = textProperties.getDouble("thickness").toInt()
				}
			}

			// Frame values are stored as percentages of the scaled image size.
			if (compType == 1 || compType == 2) {
				// Example: width 50 with scaledWidth 300 gives 150 pixels. If scaledWidth or
				// scaledHeight is still 0, every shape collapses to size 0 at the origin.
				constructShapeView(
						width / 100 * scaledWidth, height / 100 * scaledHeight,
						x / 100 * scaledWidth, y / 100 * scaledHeight, colorCode, compType, thickness, isnoneditable)
			} else if (compType == 3 || compType == 4) {
				constructLineView(
						startX / 100 * scaledWidth, startY / 100 * scaledHeight,
						endX / 100 * scaledWidth, endY / 100 * scaledHeight, colorCode, compType, thickness, isnoneditable)
			} else {
				constructTextView(
						width / 100 * scaledWidth, height / 100 * scaledHeight,
						x / 100 * scaledWidth, y / 100 * scaledHeight, colorCode, text, thickness, isnoneditable)
			}

		}
	}




	private fun constructJson(isTemporaryAnnotateJson: Boolean): String {

		// Returns an empty string when the fragment is detached, so callers get the same value as
		// when there is nothing to save.
		if (!isAdded) {

			return ""
		}

		if (rel != null) {

			if (rel!!.childCount > 0) {

				val rectanglesList = ArrayList<String>()
				val circlesList = ArrayList<String>()
				val arrowsList = ArrayList<String>()
				val linesList = ArrayList<String>()
				val textsList = ArrayList<String>()
				var startX: Float
				var startY: Float
				var endX: Float
				var endY: Float

				for (i in 0 until rel!!.childCount) {
					val currentView = rel!!.getChildAt(i)
					// Each child's tag must be a Boolean telling text boxes from drawn shapes; any
					// other tag makes this cast throw.
					val isTextView = currentView.tag as Boolean
					if (!isTextView) {
						val view = currentView as DrawView
						if (view.viewType == 1 || view.viewType == 2) {
							var width: Float
							var height: Float
							// Converts pixel bounds back to percentages of the scaled image, the
							// inverse of the conversion in parseCompJson. Example: left 50, right
							// 150 with scaledWidth 400 gives width 25 and x 12.5.
							width = ((view.viewright - view.viewleft).toFloat() / scaledWidth)
							height = ((view.viewbottom - view.viewtop).toFloat() / scaledHeight)
							width *= 100
							height *= 100
							val x = (view.viewleft.toFloat()) / scaledWidth * 100
							val y = (view.viewtop.toFloat()) / scaledHeight * 100
							val compJson = JSONObject()
							try {
								val colorObj = JSONObject()
								colorObj.put("colorcode", currentView.colorCode)

								val frameObj = JSONObject()
								frameObj.put("y", y.toDouble())
								frameObj.put("x", x.toDouble())
								frameObj.put("width", width.toDouble())
								frameObj.put("height", height.toDouble())
								// The isnoneditable flag is written only for temporary JSON, and
								// only when the whole annotation is non-editable, so the saved
								// form omits it.
								if (isTemporaryAnnotateJson) {
									if (isNonEditableImageAnnotation) {
										compJson.put("isnoneditable", currentView.isNonEditableView)
									}
								}

								compJson.put("color", colorObj)
								compJson.put("frame", frameObj)
								compJson.put("thickness", currentView.shapeSizeforEachElement)

							} catch (e: JSONException) {
								// A failed put is only logged; the partly built object is still
								// added to its list below.
								e.printStackTrace()
							}
							if (view.viewType == 1) {
								rectanglesList.add(compJson.toString())
							} else {
								circlesList.add(compJson.toString())
							}
						} else if (view.viewType == 3 || view.viewType == 4) {

							startY = (view.startPointY.toFloat()) / scaledHeight * 100
							startX = (view.startPointX.toFloat()) / scaledWidth * 100
							endY = (view.endPointY.toFloat()) / scaledHeight * 100
							endX = (view.endPointX.toFloat()) / scaledWidth * 100
							val compJson = JSONObject()
							try {
								val colorObj = JSONObject()
								colorObj.put("colorcode", currentView.colorCode)

								val frameObj = JSONObject()
								frameObj.put("startPointY", startY.toDouble())
								frameObj.put("startPointX", startX.toDouble())
								frameObj.put("endPointY", endY.toDouble())
								frameObj.put("endPointX", endX.toDouble())
								if (isTemporaryAnnotateJson) {
									if (isNonEditableImageAnnotation) {
										compJson.put("isnoneditable", currentView.isNonEditableView)
									}
								}

								compJson.put("color", colorObj)
								compJson.put("frame", frameObj)
								compJson.put("thickness", currentView.shapeSizeforEachElement)

							} catch (e: JSONException) {
								e.printStackTrace()
							}
							if (view.viewType == 3) {
								linesList.add(compJson.toString())
							} else {
								arrowsList.add(compJson.toString())
							}

						}

					} else {
						val vieww = currentView as TextRelativeLay
						val rlps = vieww.layoutParams as RelativeLayout.LayoutParams
						val y = (rlps.topMargin.toFloat()) / scaledHeight * 100
						val x = (rlps.leftMargin.toFloat()) / scaledWidth * 100
						val width = (vieww.width.toFloat()) / scaledWidth * 100
						val height = (vieww.height.toFloat()) / scaledHeight * 100
						val edt = vieww.getChildAt(0) as EditText
						val text = edt.text.toString()
						// The text size is stored under "thickness", which parseCompJson reads
						// back into the same thickness parameter.
						val textThickness = vieww.textSize.toFloat()
						val compJson = JSONObject()
						try {
							val colorObj = JSONObject()
							colorObj.put("colorcode", vieww.colorCode)

							val textobj = JSONObject()
							textobj.put("fontColor", colorObj)
							textobj.put("text", text)
							textobj.put("thickness", textThickness.toDouble())

							val frametxtObj = JSONObject()
							frametxtObj.put("y", y.toDouble())
							frametxtObj.put("x", x.toDouble())
							frametxtObj.put("width", width.toDouble())
							frametxtObj.put("height", height.toDouble())
							if (isTemporaryAnnotateJson) {
								if (isNonEditableImageAnnotation) {
									compJson.put("isnoneditable", vieww.isNonEditableView)
								}
							}
							compJson.put("textProperties", textobj)
							compJson.put("frame", frametxtObj)

						} catch (e: JSONException) {
							e.printStackTrace()
						}

						textsList.add(compJson.toString())
					}
				}
				val mList = ArrayList<List<String>>()
				mList.add(rectanglesList)
				mList.add(circlesList)
				mList.add(linesList)
				mList.add(arrowsList)
				mList.add(textsList)

				var completeJson = "{"
				var compsAvailable = false
				for (j in 0 until mList.size) {
					if (mList[j].size > 0) {
						compsAvailable = true
						// The key index is j + 1, so the order of mList must match the compType
						// numbering in appendJson: 1 rectangles, 2 circles, 3 lines, 4 arrows, 5
						// texts. Reordering mList changes which key each list is written under.
						completeJson = appendJson(completeJson, j + 1, mList[j])
						completeJson += ","
					}
				}
				if (compsAvailable) {
					// Drops the trailing comma left after the last non-empty group, then closes
					// the object. If no group has entries the result stays "{" with no closing
					// brace.
					completeJson = completeJson.substring(0, completeJson.length - 1)
					completeJson += "}"
				}
				return completeJson
			}
		}
		return ""
	}

	/**
	 * Builds one "key":[...] fragment from items that are already serialised JSON strings. An
	 * empty list adds nothing.
	 */
	private fun appendJson(completeJson: String, compType: Int, compJson: List<String>): String {
		var completeJson1 = completeJson
		var keyStr = "rectangleViews"
		when (compType) {
			1 -> keyStr = "rectangleViews"
			2 -> keyStr = "circleViews"
			3 -> keyStr = "lineViews"
			4 -> keyStr = "arrowViews"
			5 -> keyStr = "textViews"
		}
		if (compJson.size > 0) {
			completeJson1 += ("\"$keyStr\"" + ":[")
			for (i in compJson.indices) {
				if (i != compJson.size - 1) {
					completeJson1 += compJson[i] + ","
				} else {
					completeJson1 += compJson[i]
				}
			}
			completeJson1 += "]"
		}

		return completeJson1
	}

	/**
	 * Shape overlay for one annotation. viewType follows the same 1–4 numbering as the JSON keys.
	 * Its bounds and end points are in pixels relative to the container.
	 */
	inner class DrawView : View {

		private var windowwidth: Int = 0
		private var windowheight: Int = 0
		var viewType = 1
		private var cx = 200
		private var cy = 200
		private var cr = 40
		private var r = RectF(0f, 0f, 0f, 0f)
		private var path = Path()
		private var arrowHeadPath = Path()
		var colorCode = "#000000"
		private var rectF = RectF()
		private var region = Region()
		private var tempRegion = Region()
		private var colorType = BLACK
		var groupId = -1
		private var transparentCode = "#20000000"
		private var thresoldX: Int = 0
		private var thresoldY: Int = 0
		private var isDraggable: Boolean = false
		private var left: Int = 0
		private var top: Int = 0
		private var right: Int = 0
		private var bottom: Int = 0
		var viewleft: Int = 0
		var viewtop: Int = 0
		var viewright: Int = 0
		var viewbottom: Int = 0
		var startPointX: Int = 0
		var startPointY: Int = 0
		var endPointX: Int = 0
		var endPointY: Int = 0
		private var arrowWidth: Int = 0
		private var arrowHeight: Int = 0
		var shapeSizeforEachElement = shapeSize
		private var distFromTouchPoint = -1.0f
		var isNonEditableView: Boolean = false
		private var area: Float = 0.toFloat()
		var balID: Int = 0
		var colorBalls = ArrayList<ColorBall>()
		private var position: Int = 0
		private var hasGainedFocus = true
		var paint: Paint? = null
		var points = arrayOfNulls<Point>(4)
		var canvas: Canvas? = null
			private set

		constructor(context: Context, viewType: Int) : super(context) {

			// The screen size is captured once at construction and is not refreshed after
			// rotation.
			windowwidth = mActivity.windowManager.defaultDisplay.width
			windowheight = mActivity.windowManager.defaultDisplay.height

			paint = Paint()
			isFocusable = true
			canvas = Canvas()
			this.viewType = viewType

		}

		constructor(context: Context, startX: Int, startY: Int, stopX: Int, stopY: Int) : super(context) {

			windowwidth = mActivity.windowManager.defaultDisplay.width
			windowheight = mActivity.windowManager.defaultDisplay.height

			paint = Paint()
			isFocusable = true
			canvas = Canvas()

		}

		constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

			windowwidth = mActivity.windowManager.defaultDisplay.width
			windowheight = mActivity.windowManager.defaultDisplay.height
			paint = Paint()
			isFocusable = true
			canvas = Canvas()

		}

		/**
		 * Unlike the other constructors, this one leaves paint and canvas null.
		 */
		constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {

			windowwidth = mActivity.windowManager.defaultDisplay.width
			windowheight = mActivity.windowManager.defaultDisplay.height

		}

	}

	companion object {
		val RED = Color.RED
		val GREEN = Color.GREEN
		val BLUE = Color.BLUE
		val YELLOW = Color.YELLOW
		val BLACK = Color.BLACK
		var scale = 0f
	}


}
