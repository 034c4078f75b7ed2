/*
 * Hosts a ZChart inside an Android RelativeLayout: it gives the chart a scroll handler, touch
 * listeners, a JS loader, an app context and web-based data managers, passes size changes on to
 * the chart, and draws each frame. Drawing goes through a secondary ARGB_4444 bitmap that is
 * rebuilt on every positive size change. onDraw publishes the target canvas and the shared paint
 * through the static CanvasPresenter fields, then lets the chart's vizRenderer draw the grid, plot
 * and notes under an optional clip and the axis outside it. A chart must be attached, by the
 * ZChart constructor or resetZChart, before the view is sized, drawn or touched, because those
 * paths dereference zChart with !!.
 */
package com.drararex.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.drararex.core.js.WebViewJSLoader
import com.drararex.core.js.plot.geo.GeoMapWebDataManager
import com.drararex.core.js.plot.packedbubble.PackedBubbleWebDataManager
import com.drararex.core.js.plot.sankey.SankeyWebDataManager
import com.drararex.core.js.plot.sunburst.SunBurstWebDataManager
import com.drararex.core.js.plot.wordcloud.WordCloudWebDataManager
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.ShapeRenderer
import com.drararex.core.shape.wordCloudTextShapeRenderer
import com.drararex.core.utils.MPPointF
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.setDensity
import com.drararex.view.handler.ScrollPlot
import com.drararex.view.listener.AxisTouchListener
import com.drararex.view.listener.ChartTouchListener
import com.drararex.view.listener.TouchListenerBase

open class ChartView : RelativeLayout {

  /**
   * Constant true, so the bitmap path is used whenever secondaryBitmap exists.
   */
  private val isDrawUsingSecondaryBitmap = true
  var zChart: ZChart? = null

  /**
   * One paint shared by every draw phase through CanvasPresenter; onDraw resets it between phases
   * so that one phase's settings do not carry into the next.
   */
  var chartPaint: Paint

  /**
   * Stays null until a chart is attached; while it is null, onTouchEvent returns false for every
   * event.
   */
  protected var mTouchListenerBase: TouchListenerBase? = null
  private var axisTouchListener: TouchListenerBase? = null

  /**
   * With no ZChart, initialize only enables drawing, and resetZChart must be called before layout.
   */
  constructor(context: Context?) : super(context) {
    chartPaint = Paint()
    initialize()
  }

  constructor(
      context: Context?,
      zchartObject: ZChart) : super(context) {
    this.zChart = zchartObject
    chartPaint = Paint()
    initialize()
  }

  constructor(
      context: Context?,
      attrs: AttributeSet?) : super(context, attrs) {
    chartPaint = Paint()
    initialize()
  }

  constructor(
      context: Context?,
      attrs: AttributeSet?,
      defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    chartPaint = Paint()
    initialize()
  }

  constructor(
      context: Context?,
      attrs: AttributeSet?,
      defStyleAttr: Int,
      defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    chartPaint = Paint()
    initialize()
  }

  private fun initialize() {
    // A ViewGroup skips onDraw by default; without this call the chart would never be drawn.
    setWillNotDraw(false)
    if (zChart == null) return
    zChart!!.plotScroll = ScrollPlot(zChart!!)
    setDensity(context.resources.displayMetrics.density)
    mTouchListenerBase = ChartTouchListener(this, zChart!!, context, 0f)
    axisTouchListener = AxisTouchListener(zChart!!, context)

    // The loader factory ignores its type argument and builds each WebViewJSLoader with this
    // view's context.
    zChart!!.jsLoaderUnit =  { type ->
          WebViewJSLoader(context)
    }

    zChart!!.appContext = {
      context
    }

    zChart!!.packedBubbleDataManager = PackedBubbleWebDataManager(zChart!!)
    zChart!!.geoMapDataManager = GeoMapWebDataManager(zChart!!)
    zChart!!.setSunBurstDataManager(SunBurstWebDataManager(zChart!!))
    val wordCloudDataManagerAndroid = (WordCloudWebDataManager(
        zChart!!
    )).also {
      it.viewGroup = this
    }
   zChart!!.setWordCloudDataManager(wordCloudDataManagerAndroid)
    val sankeyDataManagerAndroid = SankeyWebDataManager(
        zChart!!
    )
    zChart!!.setSankeyDataManager(sankeyDataManagerAndroid)
  }

  /**
   * Repeats initialize's wiring for a new chart. It also routes the chart's render callback to
   * invalidate(), so a renderer request triggers a redraw. chart.vizRenderer must be non-null, or
   * the !! throws.
   */
  fun resetZChart(chart: ZChart) {
    zChart = chart
    zChart!!.renderCallback = { invalidate() }
    val vizRenderer = zChart!!.vizRenderer!!
    // The callback is assigned on the chart first and then handed to the renderer, so both hold
    // the same invalidating lambda.
    vizRenderer.setRenderCallback(zChart!!.renderCallback)
    zChart!!.plotScroll = ScrollPlot(zChart!!)
    setDensity(context.resources.displayMetrics.density)
    mTouchListenerBase = ChartTouchListener(this, zChart!!, context, 0f)
    axisTouchListener = AxisTouchListener(zChart!!, context)
    zChart!!.jsLoaderUnit = { type ->
      WebViewJSLoader(context)
    }
    zChart!!.appContext = {
      context
    }
    zChart!!.packedBubbleDataManager = PackedBubbleWebDataManager(zChart!!)
    zChart!!.geoMapDataManager = GeoMapWebDataManager(zChart!!)
    zChart!!.setSunBurstDataManager(SunBurstWebDataManager(zChart!!))
    val wordCloudDataManagerAndroid = (WordCloudWebDataManager(
        zChart!!
    )).also {
      it.viewGroup = this
    }
    zChart!!.setWordCloudDataManager(wordCloudDataManagerAndroid)
    val sankeyDataManagerAndroid = SankeyWebDataManager(
        zChart!!
    )
    zChart!!.setSankeyDataManager(sankeyDataManagerAndroid)
    // Called last, after every web data manager above has been set on the chart.
    chart.initWebChartWrappers()
  }

  override fun onSizeChanged(
      w: Int,
      h: Int,
      oldw: Int,
      oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // The chart receives the new pixel size as floats, for example 1080 by 720 becomes 1080f and
    // 720f.
    zChart!!.sizeChanged(w.toFloat(), h.toFloat())
    Log.d("Notify", "" + w)
    // Bitmap.createBitmap rejects a zero width or height, so a collapsed view keeps its previous
    // bitmap. The old bitmap is recycled before being replaced to free its pixel memory early.
    if (isDrawUsingSecondaryBitmap && w > 0 && h > 0) {
      if (secondaryBitmap != null) secondaryBitmap!!.recycle()
      secondaryBitmap =
          Bitmap.createBitmap(
              w,
              h,
              Bitmap.Config.ARGB_4444)
    }
  }

  protected var secondaryBitmap: Bitmap? = null
  /**
   * Reused every frame and pointed at the current bitmap with setBitmap, so no Canvas is allocated
   * during drawing.
   */
  private val secondaryCanvas = Canvas()


  private val rectF = RectF()

  override fun onDraw(canvas: Canvas) {
    setShapeRenderers()
    chartPaint.reset()
     val chart = zChart!!
    // With no data, the no-data text goes straight onto the real canvas, bypassing the bitmap and
    // the clip.
    if (chart.data == null || chart.isCustomDataEmpty || chart.data!!.isEmpty()) {
         CanvasPresenter.plotCanvas = canvas
         CanvasPresenter.paint = chartPaint
        zChart!!.drawNoDataText()
    return
   }



    var canvasToUse = canvas
    if (isDrawUsingSecondaryBitmap && secondaryBitmap != null) {
      // Clearing to transparent keeps the previous frame from showing through the new one.
      secondaryBitmap!!.eraseColor(Color.TRANSPARENT)
      secondaryCanvas.setBitmap(secondaryBitmap)
      canvasToUse = secondaryCanvas
    }
    CanvasPresenter.plotCanvas = canvasToUse
    CanvasPresenter.paint = chartPaint
    // The save and restore limit the clip to the grid, plot and notes. The axis is drawn after the
    // restore, so with contentRect (40,10,1040,700) axis labels at x below 40 remain visible.
    val saveCount = canvasToUse.save()
    if (zChart!!.shouldClipPlotArea()) {
      val contentRect = zChart!!.viewPortHandler.contentRect
      // RectF's set operator takes left, top, right and bottom in that order.
      rectF[contentRect.left.toFloat(), contentRect.top.toFloat(), contentRect.right.toFloat()] =
          contentRect.bottom.toFloat()
      canvasToUse.clipRect(rectF)
    }

    /*do pre draw callback if implemented*/
    if (zChart!!.plotConfig.preRenderCallBack != null) zChart!!.plotConfig
        .preRenderCallBack!!.onPreDraw(zChart!!)

    //draw grid
    chartPaint.reset()
    zChart!!.vizRenderer!!.drawAxisGridLines()
    zChart!!.vizRenderer!!.drawPlot()
    zChart!!.vizRenderer!!.drawNotes()
    chartPaint.reset()
    canvasToUse.restoreToCount(saveCount)
    zChart!!.vizRenderer!!.drawAxis()
    chartPaint.reset()
    if (isDrawUsingSecondaryBitmap &&
        secondaryBitmap != null) {
      // The bitmap matches the view size, so drawing it at the origin covers the whole view.
      canvas.drawBitmap(secondaryBitmap!!, 0f, 0f, chartPaint)
    }
    chartPaint.reset()
    // onPostDraw runs only after the frame has been copied to the real canvas.
    if (zChart!!.plotConfig.preRenderCallBack != null) zChart!!.plotConfig
        .preRenderCallBack!!.onPostDraw(zChart!!)
  }

  /**
   * For each shape kind, the renderer from the chart's render config is used, or the library
   * default if that is null. Because this runs every frame, a changed config applies from the next
   * draw. The word cloud text renderer is always the fixed one.
   */
  private fun setShapeRenderers() {
     val customRenderConfig = zChart?.chartConfig?.renderConfig
      var shapeRenderer: IShapeRenderer? = customRenderConfig?.barShapeRenderer
      if(shapeRenderer == null) shapeRenderer = ShapeRenderer.getBarShapeViewRenderer()
      ShapeRenderer.setCurrentBarShapeRenderer(shapeRenderer)

      shapeRenderer = customRenderConfig?.textShapeRenderer
      if(shapeRenderer == null) shapeRenderer = ShapeRenderer.getTextShapeViewRenderer()
      ShapeRenderer.setCurrentTextShapeRenderer(shapeRenderer)

      shapeRenderer = customRenderConfig?.arcShapeRenderer
      if(shapeRenderer == null) shapeRenderer = ShapeRenderer.getArcShapeViewRenderer()
      ShapeRenderer.setCurrentArcShapeRenderer(shapeRenderer)

      shapeRenderer = customRenderConfig?.dataPathShapeRenderer
      if(shapeRenderer == null) shapeRenderer = ShapeRenderer.getDataPathShapeViewRenderer()
      ShapeRenderer.setCurrentDataPathShapeRenderer(shapeRenderer)

      shapeRenderer = customRenderConfig?.lineShapeRenderer
      if(shapeRenderer == null) shapeRenderer = ShapeRenderer.getLineShapeViewRenderer()
      ShapeRenderer.setCurrentLineShapeRenderer(shapeRenderer)

      shapeRenderer = customRenderConfig?.whiskerShapeRenderer
      if(shapeRenderer == null) shapeRenderer = ShapeRenderer.getWhiskerShapeViewRenderer()
      ShapeRenderer.setCurrentWhiskerShapeRenderer(shapeRenderer)

      shapeRenderer = customRenderConfig?.markerShapeRenderer
      if(shapeRenderer == null) shapeRenderer = ShapeRenderer.getMarkerShapeViewRenderer()
      ShapeRenderer.setCurrentMarkerShapeRenderer(shapeRenderer)

      shapeRenderer = customRenderConfig?.needleShapeRenderer
      if(shapeRenderer == null) shapeRenderer = ShapeRenderer.getNeedleShapeViewRenderer()
      ShapeRenderer.setCurrentNeedleShapeRenderer(shapeRenderer)

      ShapeRenderer.setCurrentWordCloudTextRendererAndroid(wordCloudTextShapeRenderer)
  }

  fun getzChart(): ZChart? {
    return zChart
  }

  /**
   * Computed on each read from the current size; a 1080 by 720 view gives (540, 360).
   */
  val center: MPPointF
    get() =  MPPointF.getInstance(
        width / 2f,
       height / 2f)

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // The superclass result is discarded; only the listeners decide whether the event is consumed.
    super.onTouchEvent(event)
    // Returning false on the down event means Android sends this view no further events of that
    // gesture.
    if (mTouchListenerBase == null || zChart!!.data == null || zChart!!.data!!.isEmpty() ||
        !zChart!!.isTouchEnabled || !(zChart!!.plotConfig.isTouchEnabled)) return false
    // Once the chart listener has consumed a down action, it keeps every later event of the
    // gesture. Otherwise the axis listener gets the first try, and the chart listener is the
    // fallback.
    if (mTouchListenerBase!!.isDownActionConsumed || isTouchPointInsidePlot(
            event.x,
            event.y
        )
    ) {
     return  mTouchListenerBase!!.onTouch(this, event)
    }
    if (axisTouchListener!!.onTouch(this, event)) return true
    return mTouchListenerBase!!.onTouch(this, event)
  }

  private fun isTouchPointInsidePlot(
      x: Float,
      y: Float): Boolean {
    return true
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
  }

}
