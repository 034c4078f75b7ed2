/*
 * Builds the drawable shapes for line, area, area-range and radar series. Each entry point sets
 * the polar flag and centre, then generatePlotSeries turns each visible data set's scaled values
 * into a stroked DataPathShape, with an optional fill, point markers and data labels. Linear and
 * stepped series are traced point by point. MONOTONE series go through pointToAdd, whose MonoTone
 * state machine emits cubic segments with slopes from slope3 and slope2. Null or NaN values split
 * every path into sub-paths, and each fill sub-path is closed against a baseline or, for stacked
 * and range series, against a lower edge walked backwards.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.axis.AxisHelper
import com.drararex.core.components.ZAxis
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption.Mode
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.highlight.IShapeHighlighter
import com.drararex.core.jsonparser.helper.ReportHelperFunctions.toFloat
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.AreaRangePlotObject
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.DataPathShape.CubicPathObject
import com.drararex.core.shape.DataPathShape.MovePathObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineAreaPlotObject
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.RadarPlotObject
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.DataLabelType
import com.drararex.core.utils.Logger
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import com.drararex.core.utils.Utils.getXYPixelForChart
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.asDoubleOrNan
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getPx
import com.drararex.core.viz.isNullOrNan

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

/**
 * A singleton, so the scratch points and the isPolar flag below are shared by every call. A path
 * builder gives correct pixels only after an entry point has set isPolar and POINT_Center for the
 * chart being built.
 */
object LineShapeGenerator {

  /**
   * Scratch output point for getXYPixelForChart. Each caller reads x and y right after the call,
   * before the next conversion overwrites them.
   */
  private val POINT_F = MPPointF.getInstance( 0f, 0f )
  private val CONTROL_POINT_1 = MPPointF.getInstance()
  private val CONTROL_POINT_2 = MPPointF.getInstance()

  /**
   * Centre of the content rect, passed to every pixel conversion. It only matters while isPolar is
   * true, and only generateRadarPlotShapes updates it.
   */
  private var POINT_Center = MPPointF.getInstance( 0f, 0f )

  /**
   * Read by every path builder and by MonoTone.lineEnds when choosing how to close a fill.
   * generateRadar does not set it, so it relies on the value left by the last entry point.
   */
  private var isPolar = false

  /**
   * Cartesian entry point. It clears the polar flag before building, because a previous radar
   * build may have left it set. The plot object for chartType must already exist, or the !!
   * throws.
   */
  fun generatePlotShapes( chart: ZChart, chartType: ChartType ) {
    isPolar = false
    val plotObjects = ( chart.plotObjects[ chartType ] as LineAreaPlotObject? )!!
    plotObjects.lineSeries = generatePlotSeries( chart, chartType )
  }

  /**
   * Same as generatePlotShapes, but stores the result as the area-range series of the AREA_RANGE
   * plot object.
   */
  fun generateAreaPlotShapes( chart: ZChart ) {
    isPolar = false
    val plotObjects = ( chart.plotObjects[ ChartType.AREA_RANGE ] as AreaRangePlotObject? )!!
    plotObjects.areaRangeSeries = generatePlotSeries( chart, ChartType.AREA_RANGE )
  }

  /**
   * The centre must be stored before generatePlotSeries runs, because every pixel conversion for
   * the radar reads POINT_Center while isPolar is true.
   */
  fun generateRadarPlotShapes( chart: ZChart ) {
    val rect = chart.viewPortHandler.getContentRect()
    POINT_Center = MPPointF( rect.centerX.toFloat(), rect.centerY.toFloat() )
    isPolar = true
    val plotObjects = ( chart.plotObjects[ ChartType.RADAR ] as RadarPlotObject? )!!
    plotObjects.radarSeries = generatePlotSeries( chart, ChartType.RADAR )
  }

  /**
   * Builds a stroked radar outline from raw value arrays, without fill, markers or labels. The
   * cast to AreaRadarDataSetOption throws ClassCastException if the data set carries another
   * option type.
   */
  @Throws( Exception::class )
  fun generateRadar( chart: ZChart, set: DataSet, xValuesList: Array<Any?>, yValuesList: Array<Any?> ):
      DataPathShape? {

    // If either array is empty, there is no outline and null is returned instead of an empty
    // shape.
    if( xValuesList.size == 0 || yValuesList.size == 0 ) {
      return null
    }

    val options = set.dataSetOption as AreaRadarDataSetOption
    // yValuesList doubles as actualY, so a point is dropped only when its own y is null or NaN.
    val shape = generateLineSeries( xValuesList, yValuesList, yValuesList, chart, set, options.mode, chart.plotConfig.isRotated )
    shape.color = set.color.toRgb()
    shape.dashEffectValues = options.dashEffectValues
    shape.strokeWidth = options.lineWidth.toFloat()
    shape.style = AbstractShape.Style.STROKE
    shape.data = set
    return shape
  }

  /**
   * The outer loop only looks for one visible data set of this type. On the first one found, the
   * inner loop builds shapes for all data sets of the type and the series is returned from inside
   * the loop. If none is visible, the series comes back with an empty shape list and no label
   * shapes.
   */
  fun generatePlotSeries( chart: ZChart, type: ChartType ): PlotSeries {
    val series = PlotSeries()
    val plotOptions = chart.plotConfig.plotOptions.get( type )
    val shapeList = mutableListOf<IShape>()
    val shapeListRender = mutableListOf<IShape>()
    val data = chart.data!!
    for( dataSet in data.getDataSetByType( type ) ) {
      if( ! dataSet.isNotEmptyAndVisible ) continue

      // Stacking changes which values count as real: yCur takes the unstacked actualY, and the
      // fill is traced between the stacked top and the stack below.
      val isStackedChart: Boolean = CommonUtils.isStack( chart, type )
      val rangePlot: Boolean = type == ChartType.AREA_RANGE
      val areaPlot: Boolean = type == ChartType.AREA
      val isRadar: Boolean = type == ChartType.RADAR
      val dataSets: List<DataSet>? = chart.data!!.getDataSets()
      val finalSeriesValues = chart.getFinalYDataValues()

      try {
        val isInverted = chart.plotConfig.isRotated
        // Overlap checking is skipped only in SHOW_ALL mode. In every other mode, a label that
        // does not fit is dropped by isFittedInPlot.
        val isOverlapCheckEnabled = chart.chartConfig.dataLabelRenderingMode !=
            ZChartConfig.DataLabelRenderingMode.SHOW_ALL
        val isAlignLabels = chart.chartConfig.dataLabelRenderingMode ==
            ZChartConfig.DataLabelRenderingMode.ALIGN
        val translatePx = getPx( 4.0 )
        // Pixel bounds of the plot area, used to keep stepped or aligned labels inside the content
        // rect.
        val screenBound = RectBound( chart.viewPortHandler.getContentRect().left.toFloat(), chart.viewPortHandler.getContentRect().top.toFloat(), chart.viewPortHandler.getContentRect().right.toFloat(), chart.viewPortHandler.getContentRect().bottom.toFloat() );
        val highlighter: IShapeHighlighter? = chart.getPlotHighlighter( type )
        // The highlighter is bracketed by atStart here and atEnd after the data set loop. Each
        // highlight and de-highlight call for this build happens between the two.
        highlighter?.atStart()
        val dataSetSelectionHighlighted: DataSet? = chart.lastSelectedDataSet
        // Data set highlighting applies only when something was selected and an enabled
        // highlighter exists. The entry-level flag below follows the same rule.
        val isSelectionHighlightedInDataSet: Boolean =
          dataSetSelectionHighlighted != null &&
              ( highlighter != null && highlighter.isEnabled )
        val entrySelectionHighlighted: List<Entry>? =
          chart.lastSelectedEntries
        val isSelectionHighlightedInEntries: Boolean =
          entrySelectionHighlighted != null &&
              ( highlighter != null && highlighter.isEnabled )


        // Walks every data set, not only those of this type, so that i stays aligned with the
        // positions used in finalSeriesValues and passed to isFittedInPlot.
        for( i in 0..dataSets!!.size - 1 ) {
          val set: DataSet = dataSets.get( i )
          if( set.chartType == type ) {

            // skip ignored or empty data sets
            if( set.isEmptyOrHidden ) continue

            val plotYAxis: ZAxis? = chart.getYAxis( set.getAxisIndex() )
            val seriesValuesOfAxis = finalSeriesValues[ set.getAxisIndex() ]!!

            val xTransformer = chart.xAxis!!.getZScale()!!
            val yTransformer = plotYAxis!!.getZScale()!!

            // Scaled values of this set on its axis. Each value carries x, the upper value to, the
            // lower value from, and the unstacked actualY.
            val scaledValuesWithIndexes = seriesValuesOfAxis[ i ]!!

            val x = arrayOfNulls<Any>( scaledValuesWithIndexes.size )
            val yList = arrayOfNulls<Any>( scaledValuesWithIndexes.size )
            // this should represent the real-y values, so if this series is being stacked
            // this value will have the cumulative value
            // For line series the following array(yCur) will have the same values, real-Y values
            // For stacked it will have the original values (all stacked parts)
            val yCur = arrayOfNulls<Any>( scaledValuesWithIndexes.size )

            val xLastValue = arrayOfNulls<Any?>( scaledValuesWithIndexes.size )
            val yLastValue = arrayOfNulls<Any?>( scaledValuesWithIndexes.size )
            // Counts only non-null values, so the arrays are filled from slot 0 without holes.
            // Unused trailing slots stay null, and the path builders treat them as a gap.
            var actualPointIndex = 0

            // x1, x2 limit the labels and markers to the entries inside the visible x domain.
            var x1 = 0
            var x2 = set.entryCount
            if( ! chart.xAxis.isCategoryScale ) {

              val entryCount = set.entryCount
              // The domain is widened to whole numbers. For a visible domain of 2.3 to 7.6, minX
              // is 2 and maxX is 8, so entries at x = 2 and x = 8 still get labels.
              val minX: Double = floor( AxisHelper.getCurrentAxisMinDomain( chart, chart.xAxis ).asDoubleOrNan )
              val maxX: Double = ceil( AxisHelper.getCurrentAxisMaxDomain( chart, chart.xAxis ).asDoubleOrNan )
              // x1 becomes the first visible entry with x ≥ minX. If there is none, x1 stays 0.
              for( index in 0 until entryCount ) {
                val e: Entry = set.getEntryForIndex( index )!!
                if( ! e.isVisible ) continue
                if( chart.dataInfo.getX( e ).asDoubleOrNan >= minX ) {
                  x1 = index
                  break
                }
              }
              // x2 becomes the last visible entry at or after x1 with x ≤ maxX. If there is none,
              // x2 keeps entryCount.
              for( index in entryCount - 1 downTo x1 ) {
                val e: Entry = set.getEntryForIndex( index )!!
                if( ! e.isVisible ) continue
                if( chart.dataInfo.getX( e ).asDoubleOrNan <= maxX ) {
                  x2 = index
                  break
                }
              }
            }

            for( entry in scaledValuesWithIndexes ) {
              if( entry.value == null ) continue
              x[ actualPointIndex ] = entry.value.x
              yList[ actualPointIndex ] = entry.value.to
              xLastValue[ actualPointIndex ] = entry.value.from
              // For a range series both y arrays hold the upper edge. For a stacked series yCur
              // holds the unstacked value, so generateLineSeries breaks the line wherever this
              // series has no own value, even though the stacked top is still defined.
              yCur[ actualPointIndex ] = if( rangePlot ) {
                yList[ actualPointIndex ]
              } else {
                if( isStackedChart ) {
                  entry.value.actualY
                } else {
                  yList[ actualPointIndex ]
                }
              }
              actualPointIndex ++

            }
            val shapeRenderer = set.dataSetOption?.shapeRenderer

            val yAxis = chart.getYAxis( set.getAxisIndex() )!!
            val reverse = yAxis.configs.reverse

            val columnInfoY = chart.metaInfo.getYColumn( set.getAxisIndex(), set.getColumnIndex() )
            columnInfoY?.let {
              val yDataFormat = it.currentFormatter.dataLabelsFormat

              val customGeneratedShapes: MutableList<IShape> = mutableListOf()

              // Every data set reaching this point must carry a LineDataSetOption. Area, range and
              // radar sets must also be AreaRadarDataSetOption, or the casts throw and the catch
              // below logs the error.
              val lineOptions = set.dataSetOption as LineDataSetOption
              val areaRadarDataSetOption = if( areaPlot || rangePlot || isRadar )
                set.dataSetOption as AreaRadarDataSetOption else
                null

              // Stroke for the upper edge. For a range series, the lower edge built from the from
              // values is appended to the same path, so both edges share one stroke style.
              val lineSeries = generateLineSeries( x, yList, yCur, chart, set, lineOptions.mode, chart.plotConfig.isRotated );
              if( rangePlot ) {
                val lineDataPath2 = generateLineSeries( x, xLastValue, xLastValue, chart, set, lineOptions.mode, chart.plotConfig.isRotated )
                lineSeries.listOfPath.addAll( lineDataPath2.listOfPath )
              }
              lineSeries.strokeColor = set.color.toRgb()
              lineSeries.dashEffectValues = lineOptions.dashEffectValues
              lineSeries.strokeWidth = lineOptions.lineWidth.toFloat()
              lineSeries.style = AbstractShape.Style.STROKE
              lineSeries.data = set

              // Gradient of the plot options for this type. The !! throws if the chart has no
              // options for it.
              lineSeries.gradient = plotOptions!!.gradient

              // The overlay gradient runs along the value direction of the line's bound. For the y
              // overlay that is top to bottom, or left to right when rotated. If both axes have an
              // overlay, the x overlay is applied last and replaces the y one.
              if( yAxis.configs.colorOverLay != null ||
                  chart.xAxis.configs.colorOverLay != null
              ) {
                val bound = lineSeries.bound
                var boundTop = bound.top
                var boundBottom = bound.bottom
                if( yAxis.configs.colorOverLay != null ) {
                  if( isInverted ) {
                    boundTop = bound.left
                    boundBottom = bound.right
                  }
                  lineSeries.gradient = yAxis.configs.colorOverLay!!.applyColorOverLayForLineArea(
                    boundTop, boundBottom, set.color, yAxis, false, isInverted )
                }
                if( chart.xAxis.configs.colorOverLay != null ) {
                  if( ! isInverted ) {
                    boundTop = bound.left
                    boundBottom = bound.right
                  } else {
                    boundTop = bound.top
                    boundBottom = bound.bottom
                  }
                  lineSeries.gradient = chart.xAxis.configs.colorOverLay!!.applyColorOverLayForLineArea(
                    boundTop, boundBottom, set.color, chart.xAxis, true, isInverted )
                }
              }

              if( shapeRenderer != null ) {
                lineSeries.shapeRenderer = shapeRenderer
              }

              // Fills are built only for area, range and radar data sets whose option enables
              // drawFilled.
              if( areaPlot || rangePlot || isRadar ) {
                if( areaRadarDataSetOption!!.drawFilled ) {
                  // For a radar set that is not a range series, the lower edge is set to the y
                  // axis minimum domain. This applies to the first data set (i ≤ 0) or to any set
                  // when not stacked. Only the stacked fill reads xLastValue, so a first stacked
                  // radar layer is filled down to the axis minimum.
                  if( ! rangePlot && ( i <= 0 || ! isStackedChart ) ) { // current is the first dataset
                    if( isRadar ) {
                      xLastValue.fill( plotYAxis.minDomain )
                    }
                  }
                  // An unstacked area or radar is filled down to the axis base value, or to the
                  // closing point for radar. Stacked and range series are filled between yList on
                  // top and xLastValue below.
                  val fill = if( ! isStackedChart && ! rangePlot ) {
                    generateFill( x, yList, chart, set, lineOptions.mode, chart.plotConfig.isRotated )
                  } else { // Area range chart / stacked chart
                    generateStackFill( x, x, yList, xLastValue, chart, set, lineOptions.mode, chart.plotConfig.isRotated );
                  }
                  fill.label = "fill"
                  val filledColor =
                    areaRadarDataSetOption.areaFillColor?.toRgb() ?: set.color.toRgb()
                  fill.color = filledColor
                  fill.gradient = plotOptions.gradient
                  fill.alpha = areaRadarDataSetOption.areaFillAlpha
                  fill.style = AbstractShape.Style.FILL

                  // Same overlay rule as for the stroke, applied to the bound of the fill path.
                  if( yAxis.configs.colorOverLay != null ||
                      chart.xAxis.configs.colorOverLay != null
                  ) {
                    val bound = fill.bound
                    var boundTop = bound.top
                    var boundBottom = bound.bottom
                    if( yAxis.configs.colorOverLay != null ) {
                      if( isInverted ) {
                        boundTop = bound.left
                        boundBottom = bound.right
                      }
                      fill.gradient = yAxis.configs.colorOverLay!!.applyColorOverLayForLineArea(
                        boundTop, boundBottom, set.color, yAxis, false, isInverted )
                    }
                    if( chart.xAxis.configs.colorOverLay != null ) {
                      if( ! isInverted ) {
                        boundTop = bound.left
                        boundBottom = bound.right
                      } else {
                        boundTop = bound.top
                        boundBottom = bound.bottom
                      }
                      fill.gradient = chart.xAxis.configs.colorOverLay!!.applyColorOverLayForLineArea(
                        boundTop, boundBottom, set.color, chart.xAxis, true, isInverted )
                    }
                  }
                  customGeneratedShapes.add( fill )
                }
              } // area plot

              // draw data label
              val showDataLabel = set.isDrawValuesEnabled

              // The smaller marker side is halved below to give the gap between a point and its
              // label.
              val markerProperties = lineOptions.shapeProperties
              val markerLength = min( markerProperties.size.width, markerProperties.size.height )
              val drawShape = lineOptions.isDrawShapeEnabled

              val xTransformerForPoints = chart.xAxis!!.getZScale()!!
              val yTransformerForPoints = chart.getYAxis( set.getAxisIndex() )!!.getZScale()!!
              // Labels and markers are produced only for entries in [x1, x2]. The path itself was
              // built from all values.
              for( index in x1..x2 ) {
                val e: Entry? = set.getEntryForIndex( index );

                if( e == null ) continue;
                val isYNullOrNaN: Boolean = chart.dataInfo.isYNullOrNan( e )
                val isY0NullOrNaN: Boolean = chart.dataInfo.isY0NullOrNan( e )
                // An entry with no x gets neither label nor marker. A null or NaN y only
                // suppresses the upper label and marker.
                if( chart.dataInfo.isXNullOrNan( e ) ) continue

                // No scaled value for this index means the entry was not placed on the axis, so it
                // is skipped.
                val entryWithIndex = scaledValuesWithIndexes.get( index ) ?: continue

                // Scale ranges, not pixels. valEntryLower is used only for range series and stays
                // 0 otherwise.
                val valEntry = xTransformerForPoints.getRange( entryWithIndex.x ).toFloat()
                val valEntryHeight = yTransformerForPoints.getRange( entryWithIndex.to ).toFloat()
                val valEntryLower =
                  if( rangePlot )
                    yTransformerForPoints.getRange( entryWithIndex.from ).toFloat()
                else
                  0f
                // Pixel conversion happens only when a label or marker may be drawn. ptPx1 is the
                // upper point and ptPx2 the lower one.
                if( showDataLabel || drawShape ) {

                  val ptPx1 = MPPointF.getInstance();
                  val ptPx2 = MPPointF.getInstance();
                  Utils.getXYPixelForChart(
                    isPolar, POINT_Center, isInverted,
                    ptPx1, valEntry, valEntryHeight )
                  Utils.getXYPixelForChart(
                    isPolar, POINT_Center, isInverted,
                    ptPx2, valEntry, valEntryLower )

                  if( set.isDrawValuesEnabled ) {
                    if( ! isYNullOrNaN ) {
                      // Labels show actualY, so a stacked point displays its own value rather than
                      // the stack total.
                      val pointLabel = yDataFormat.formatValue( e, entryWithIndex.actualY, ValueFormat.DATA_TYPE, yAxis.dataType )
                      val pointLabelObject = TextShapeGenerator.generateDataLabel(
                        pointLabel, ptPx1.x, ptPx1.y, markerLength / 2f,
                        translatePx,
                        ScatterShapeGenerator.positionAnchorForText, isInverted, set, chart.viewPortHandler,
                        chart.canvas
                      );
                      // The label is kept only if isFittedInPlot accepts it. The lambda lets the
                      // mapper move or step the label inside screenBound before it is checked for
                      // overlap.
                      if( chart.screenPxMapper.isFittedInPlot( pointLabelObject, isOverlapCheckEnabled, i, index,
                          DataLabelType.Y, { chart.screenPxMapper.stepAndPositionForPointCharts(
                            pointLabelObject, screenBound, markerProperties.size,
                            translatePx, isAlignLabels ) }, true ) ) {
                        shapeListRender.add( pointLabelObject )
                      }
                    }

                    // Range series also get a label for the lower value, tagged Y0 so it is
                    // tracked separately from the upper label of the same entry.
                    if( rangePlot && ! isY0NullOrNaN ) {
                      val pointLabel = yDataFormat.formatValue( e, entryWithIndex.from, ValueFormat.DATA_TYPE, yAxis.dataType )
                      val pointLabelObject = TextShapeGenerator.generateDataLabel(
                        pointLabel, ptPx2.x, ptPx2.y, markerLength / 2f,
                        translatePx,
                        ScatterShapeGenerator.positionAnchorForText, isInverted, set, chart.viewPortHandler,
                        chart.canvas
                      );
                      if( chart.screenPxMapper.isFittedInPlot( pointLabelObject, isOverlapCheckEnabled, i, index,
                          DataLabelType.Y0, { chart.screenPxMapper.stepAndPositionForPointCharts(
                            pointLabelObject, screenBound, markerProperties.size,
                            translatePx, isAlignLabels ) }, true ) ) {
                        shapeListRender.add( pointLabelObject )
                      }
                    }
                  }


                  // Markers are also built for a selected entry while entry highlighting is
                  // active, so the highlighter can style them. They are added to the sub-shapes
                  // only when drawShape is on.
                  val entrySelected = entrySelectionHighlighted?.contains( e ) ?: false
                  if( drawShape || ( entrySelected && isSelectionHighlightedInEntries ) ) {
                    if( ! isYNullOrNaN ) {
                      Utils.getXYPixelForChart(
                        isPolar, POINT_Center, chart.plotConfig.isRotated,
                        ptPx1, valEntry, valEntryHeight )
                      val shape = MarkerShapeCreator.createMarkerAtCenter(
                        markerProperties, ptPx1.x, ptPx1.y, 0f )
                      shape.data = e
                      // While entry highlighting is active, each marker is either highlighted or
                      // de-highlighted, so unselected points are styled too.
                      if( isSelectionHighlightedInEntries ) {
                        if( entrySelected ) highlighter!!.highlightEntry( shape )
                        else
                          highlighter!!.deHighlightEntry( shape )
                      }
                      if( drawShape ) customGeneratedShapes.add( shape )
                    }
                    if( rangePlot && ! isY0NullOrNaN ) {
                      Utils.getXYPixelForChart(
                        isPolar, POINT_Center, chart.plotConfig.isRotated,
                        ptPx1, valEntry, valEntryLower )
                      val shape = MarkerShapeCreator.createMarkerAtCenter(
                        markerProperties, ptPx1.x, ptPx1.y, 0f )
                      shape.data = e
                      if( isSelectionHighlightedInEntries ) {
                        if( entrySelected ) highlighter!!.highlightEntry( shape )
                        else
                          highlighter!!.deHighlightEntry( shape )
                      }
                      if( drawShape ) customGeneratedShapes.add( shape )
                    }
                  }

                  // Returns ptPx1 to the MPPointF pool once labels and markers for the entry are
                  // done.
                  MPPointF.recycleInstance( ptPx1 )
                }
              } // overall entry for

              // Markers and fill ride along as sub-shapes of the line, while labels go to the
              // series-level render list.
              lineSeries.subShapes = customGeneratedShapes

              // Every series is marked while a data set is selected: the selected one is
              // highlighted and the rest de-highlighted.
              if( isSelectionHighlightedInDataSet ) {
                if( dataSetSelectionHighlighted == set ) {
                  highlighter!!.highlightDataset( lineSeries )
                } else {
                  highlighter!!.deHighlightDataset( lineSeries )
                }
              }

              shapeList.add( lineSeries )

            }  // columnInfoY
          }
        } // dataset for
        highlighter?.atEnd()
      } catch( e: Exception ) {
        // Any failure while building is logged with its message, and the shapes finished before it
        // are still returned.
        e.message?.let{ Logger.error( "generating line", it ) }
      }
      series.setShapeList(shapeList)
      series.setSubShapes(shapeListRender)
      return series;
    } // valid check
    series.setShapeList(shapeList)
    return series;
  }

  /**
   * Fills an unstacked area under y. MONOTONE uses cubic curves, and every other mode goes through
   * the linear builder, which also handles STEPPED.
   */
  @Throws( Exception::class )
  fun generateFill( x: Array<Any?>, y: Array<Any?>, chart: ZChart, set: DataSet, mode: Mode, rotated: Boolean ): DataPathShape {
    // Mismatched lengths throw instead of building a partial fill.
    return if( x.size == y.size ) {
      if( mode == Mode.MONOTONE ) {
        generateFillForMonoTone( x, y, chart, set, rotated )
      } else {
        generateFillForLinear( x, y, chart, set, mode, rotated )
      }
    } else {
      throw( Exception( "array lengths should be same" ) )
    }
  }


  /**
   * Fills the band between an upper edge (x, y) and a lower edge (x0, y0). Both pairs must have
   * matching lengths.
   */
  @Throws( Exception::class )
  fun generateStackFill( x: Array<Any?>, x0: Array<Any?>, y: Array<Any?>, y0: Array<Any?>, chart: ZChart, set: DataSet, mode: Mode, rotated: Boolean ): DataPathShape {

    return if( x.size == y.size && x0.size == y0.size ) {
      if( mode == Mode.MONOTONE ) {
        generateStackFillForMonoTone( x, x0, y, y0, chart, set, rotated )
      } else {
        generateFillForLinearStack( x, x0, y, y0, chart, set, mode, rotated );
      }
    } else {
      throw( Exception( "array lengths should be same" ) )
    }
  }

  /**
   * Stroke path for one edge. actualY marks the points whose own value is missing so the line can
   * be broken there.
   */
  @Throws( Exception::class )
  fun generateLineSeries( x: Array<Any?>, y: Array<Any?>, actualY: Array<Any?>,
                          chart: ZChart, set: DataSet, mode: Mode, rotated: Boolean ): DataPathShape {
    return if( x.size == y.size ) {
      if( mode == Mode.MONOTONE ) {
        // MONOTONE always reads the chart's isRotated flag instead of the rotated argument, and
        // covers the whole array from 0 to y.size - 1.
        getCubicMonotoneDataSetPathWithNAN( chart, set, x, y, actualY, 0, y.size - 1, chart.plotConfig.isRotated );
      } else {
        generateLineForLinear( x, y, actualY, chart, set, mode, rotated )
      }
    } else {
      throw( Exception( "array lengths should be same" ) )
    }
  }

  /**
   * Traces each run of valid points and closes it down to the axis base value. For radar, the last
   * run is closed back to its first point.
   */
  private fun generateFillForLinear( x: Array<Any?>, y: Array<Any?>, chart: ZChart,
                                     currentDataSet: DataSet, mode: Mode, rotated: Boolean ): DataPathShape {

    val point = MPPointF.getInstance( 0f, 0f )
    val pathShape = DataPathShape()
    val xTransformer = chart.xAxis!!.getZScale()!!
    val yTransformer = chart.getYAxis( currentDataSet.getAxisIndex() )!!.getZScale()!!

    // The baseline is the y axis base value, or 0.0 if the axis is missing.
    val fillMinValue: Any = chart.getYAxis( currentDataSet.getAxisIndex() )?.baseValue ?: 0.0
    var startPoint: Any? = null
    var endPoint: Any? = null
    var startPointY: Any? = null
    var endPointY: Any? = null

    // openPath is true while no run is in progress. The next valid point then starts a new
    // sub-path with moveTo.
    var openPath = true;
    for( idx in 0 until x.size ) {
      val xValNan = isNullOrNan( x[ idx ] )
      val yValNan = isNullOrNan( y[ idx ] )
      // A gap ends the current run. The run is closed to the baseline between its first x and the
      // x just before the gap, for example from x = 2 to x = 5.
      if( xValNan || yValNan ) {
        if( ! openPath ) {
          closeSubPath( pathShape, rotated, startPoint!!, x[ idx - 1 ]!!, fillMinValue, xTransformer, yTransformer, Mode.LINEAR );
          // Start and end are made equal so the final close below is skipped when the data ends
          // with a gap, because that run was already closed here.
          startPoint = 0.0
          endPoint = startPoint
          openPath = true
        }
        continue
      }
      val valX = xTransformer.getRange( x[ idx ]!! ).toFloat()
      val valY = yTransformer.getRange( y[ idx ]!! ).toFloat()
      // The first point of a run records the start x and y used later to close the fill.
      if( openPath ) {
        startPoint = x[ idx ]!!
        startPointY = y[ idx ]!!
        endPoint = x[ idx ]!!
        endPointY = y[ idx ]!!
        getXYPixelForChart( isPolar, POINT_Center, rotated, point, valX, valY )
        pathShape.moveTo( point.x, point.y )
        openPath = false
      } else {
        val valY0 = yTransformer.getRange( y[ idx - 1 ]!! ).toFloat()

        // STEPPED first moves horizontally at the previous y to the new x, then vertically to the
        // new y.
        if( mode == Mode.STEPPED ) {
          getXYPixelForChart( isPolar, POINT_Center, rotated, point, valX, valY0 )
          pathShape.lineTo( point.x, point.y )
        }

        endPoint = x[ idx ]!!;
        endPointY = y[ idx ]!!;
        getXYPixelForChart( isPolar, POINT_Center, rotated, point, valX, valY )
        pathShape.lineTo( point.x, point.y )
      }
    }

    // A run that has only one point leaves start equal to end, so it is not closed.
    if( startPoint != endPoint ) {
      if( currentDataSet.chartType == ChartType.RADAR ) {
        closeSubPathforRadar( pathShape, rotated, startPoint!!, endPoint!!, startPointY!!, endPointY!!, xTransformer, yTransformer, Mode.LINEAR )
      } else {
        closeSubPath( pathShape, rotated, startPoint!!, endPoint!!, fillMinValue, xTransformer, yTransformer, Mode.LINEAR )
      }
    }

    return pathShape;
  }

  /**
   * Upper edge runs forward through y. At each gap or at the end, closeSubPathForLinear walks the
   * lower edge y0 backwards over the same indices to close the band.
   */
  private fun generateFillForLinearStack( x: Array<Any?>, x0: Array<Any?>, y: Array<Any?>, y0: Array<Any?>,
                                          chart: ZChart, currentDataSet: DataSet,
                                          mode: Mode, rotated: Boolean ): DataPathShape {
    val point = MPPointF.getInstance( 0f, 0f )
    val pathShape = DataPathShape()
    val xTransformer = chart.xAxis!!.getZScale()!!
    val yTransformer = chart.getYAxis( currentDataSet.getAxisIndex() )!!.getZScale()!!
    // Only the radar close uses this value, and only as end coordinates.
    val fillMinValue: Any = 0

    // Index of the first point of the current run, where the backward walk of the lower edge
    // stops.
    var activePathIdx = 0
    var openPath = true;
    for( idx in 0 until x.size ) {
      val xValNan = isNullOrNan( x[ idx ] )
      val yValNan = isNullOrNan( y[ idx ] )
      // A gap before any run just moves the run start past it. A gap after a run closes that run
      // from idx - 1 back to activePathIdx.
      if( xValNan || yValNan ) {
        if( openPath ) {
          activePathIdx = idx + 1
          continue
        } else {
          // For polar charts, the upper ring is first closed back to the first point of the whole
          // array, and then the lower ring is traced.
          if( isPolar && x.size > 0 ) {
            closeSubPathforRadar( pathShape, rotated, x[ 0 ]!!, fillMinValue, y[ 0 ]!!, fillMinValue, xTransformer, yTransformer, Mode.LINEAR )
          }
          closeSubPathForLinear( pathShape, rotated, mode, x0, y0, idx - 1, activePathIdx, xTransformer, yTransformer )
          activePathIdx = idx + 1
          openPath = true
          continue
        }
      }
      val valX = xTransformer.getRange( x[ idx ]!! ).toFloat()
      val valY = yTransformer.getRange( y[ idx ]!! ).toFloat()
      if( openPath ) {
        getXYPixelForChart( isPolar, POINT_Center, rotated, point, valX, valY )
        pathShape.moveTo( point.x, point.y )
        openPath = false
      } else {
        val valY0 = yTransformer.getRange( y[ idx - 1 ]!! ).toFloat()

        if( mode == Mode.STEPPED ) {
          getXYPixelForChart( isPolar, POINT_Center, rotated, point, valX, valY0 )
          pathShape.lineTo( point.x, point.y )
        }

        getXYPixelForChart( isPolar, POINT_Center, rotated, point, valX, valY )
        pathShape.lineTo( point.x, point.y )
      }
    }
    // A run still open at the end is closed using the last index of the lower edge.
    if( ! openPath ) {
      if( isPolar && x.size > 0 ) {
        closeSubPathforRadar( pathShape, rotated, x[ 0 ]!!, fillMinValue, y[ 0 ]!!, fillMinValue, xTransformer, yTransformer, Mode.LINEAR )
      }
      closeSubPathForLinear( pathShape, rotated, mode, x0, y0, x0.size - 1, activePathIdx, xTransformer, yTransformer )
    }
    return pathShape
  }


  /**
   * Monotone version of the stacked fill. pointToAdd traces the upper curve. At each gap or the
   * end, closeSubPathForMonotone drops down to the lower edge and traces it backwards as cubic
   * curves.
   */
  private fun generateStackFillForMonoTone( x: Array<Any?>, x0: Array<Any?>, y: Array<Any?>,
                                            y0: Array<Any?>, chart: ZChart, currentDataSet: DataSet,
                                            rotated: Boolean ): DataPathShape {

    val pathShape = DataPathShape()
    val transformerY = chart.getYAxis( currentDataSet.getAxisIndex() )!!.getZScale()!!
    val transformerX = chart.xAxis!!.getZScale()!!
    val arraySize = x.size
    val lastPointIndex = arraySize - 1

    val monotoneIndi = MonoTone()
    // For radar only, lineEnds also closes each run itself with closeSubPathforRadar. Otherwise
    // MonoTone keeps fill off and the close is left to closeSubPathForMonotone.
    if( currentDataSet.chartType == ChartType.RADAR ) {
      monotoneIndi.setFill( true, 0.0 )
    }
    val pointF = MPPointF.getInstance( 0f, 0f )
    var currentPointValid = false
    var activePathIdx = 0
    // Runs one step past the last index. That extra step switches currentPointValid to false so
    // the final run is finished and closed.
    for( iter in 0..arraySize ) {

      if( iter <= lastPointIndex ) {
        pointF.x = if( x[ iter ] != null ) transformerX.getRange( x[ iter ]!! ).toFloat() else Float.NaN
        pointF.y = if( y[ iter ] != null ) transformerY.getRange( y[ iter ]!! ).toFloat() else Float.NaN

        // check for nan
        if( pointF.x.isNaN() || pointF.y.isNaN() ) {
          // The state is read before lineEnds and reset, because reset sets it back to
          // FIRST_POINT.
          val switchCase = monotoneIndi.getSwitchCase()
          monotoneIndi.lineEnds( pathShape, transformerX, transformerY, chart.plotConfig.isRotated )
          monotoneIndi.reset()
          // A run is closed only if it reached THIRD_POINT or later, meaning at least two points
          // were added. One point cannot form a band.
          if( canCloseSubPathForMonotone( switchCase ) ) {
            closeSubPathForMonotone( chart, currentDataSet, pathShape, rotated, x0, y0, iter - 1, activePathIdx, transformerX, transformerY )
          }
          activePathIdx = iter + 1
          continue
        }
      }

      // Despite its name, this is true for every real index and false only on the extra step past
      // the end.
      val prevPointValid = iter <= lastPointIndex

      if( prevPointValid != currentPointValid ) { // draw intermediate values for [nan, number]
        currentPointValid = !currentPointValid
        if( currentPointValid ) {
          monotoneIndi.setSwitchCase( MonoTone.SwitchCase.FIRST_POINT )
        } else { // past the last point
          val switchCase = monotoneIndi.getSwitchCase()
          monotoneIndi.lineEnds( pathShape, transformerX, transformerY, chart.plotConfig.isRotated )
          if( canCloseSubPathForMonotone( switchCase ) ) {
            closeSubPathForMonotone( chart, currentDataSet, pathShape, rotated, x0, y0, y0.size - 1, activePathIdx, transformerX, transformerY )
          }
          // Nothing reads the run start after the final close.
          activePathIdx = lastPointIndex
        }
      }
      if( prevPointValid ) {
        pointToAdd( pointF.x.toDouble(), pointF.y.toDouble(), monotoneIndi, pathShape,
            transformerX, transformerY, true, chart.plotConfig.isRotated )
      }
    }

    return pathShape
  }

  /**
   * Unstacked monotone fill. MonoTone is created with fill on, so each lineEnds call finishes the
   * curve of a run and closes it down to the axis base value.
   */
  private fun generateFillForMonoTone( x: Array<Any?>, y: Array<Any?>, chart: ZChart, currentDataSet: DataSet,
                                       rotated: Boolean ): DataPathShape {

    val pathShape = DataPathShape()
    val transformerY = chart.getYAxis( currentDataSet.getAxisIndex() )!!.getZScale()!!
    val transformerX = chart.xAxis!!.getZScale()!!
    val arraySize = x.size
    val lastPointIndex = arraySize - 1
    val yAxisBaseValue: Any = chart.getYAxis( currentDataSet.getAxisIndex() )?.baseValue ?: 0.0

    val monotoneIndi = MonoTone()
    monotoneIndi.setFill( true, yAxisBaseValue )
    val pointF = MPPointF.getInstance( 0f, 0f )
    val isChartRotated = chart.plotConfig.isRotated

    var currentPointValid = false
    // The extra step at iter = arraySize triggers the final lineEnds. With an empty array, that
    // step does nothing and an empty path is returned.
    for( iter in 0..arraySize ) {

      if( iter <= lastPointIndex ) {
        pointF.x = if( x[ iter ] != null ) transformerX.getRange( x[ iter ]!! ).toFloat() else Float.NaN
        pointF.y = if( y[ iter ] != null ) transformerY.getRange( y[ iter ]!! ).toFloat() else Float.NaN

        // check for nan
        if( pointF.x.isNaN() || pointF.y.isNaN() ) {
          monotoneIndi.lineEnds( pathShape, transformerX, transformerY, rotated )
          monotoneIndi.reset()
          continue
        }
      }

      // Point validity flips only on entering the array and on the step past its end. Gaps are
      // handled above by reset instead.
      val prevPointValid = iter <= lastPointIndex
      if( prevPointValid != currentPointValid ) { // draw intermediate values for [nan, number]

        currentPointValid = !currentPointValid
        if( currentPointValid ) {
          monotoneIndi.setSwitchCase( MonoTone.SwitchCase.FIRST_POINT )
        } else { // past the last point
          monotoneIndi.lineEnds( pathShape, transformerX, transformerY, isChartRotated )
        }
      }
      if( prevPointValid ) {
        pointToAdd( pointF.x.toDouble(), pointF.y.toDouble(), monotoneIndi, pathShape,
            transformerX, transformerY, true, isChartRotated )
      }
    }
    return pathShape
  }

  /**
   * Straight or stepped stroke. A null or NaN value in actualY, x or y ends the current run, and
   * the next valid point starts a new sub-path.
   */
  private fun generateLineForLinear( x: Array<Any?>, y: Array<Any?>, actualY: Array<Any?>, chart: ZChart, currentDataSet: DataSet,
                                     mode: Mode, rotated: Boolean ): DataPathShape {

    val pathShape = DataPathShape()
    chart.xAxis!!.getZScale()!!
    chart.getYAxis( currentDataSet.getAxisIndex() )!!.getZScale()!!
    val lastPointIndex = x.size - 1
    if( lastPointIndex >= 0 ) {
      var openPath = true;
      for( idx in 0..lastPointIndex ) {
        // For stacked series actualY is the unstacked value. The line therefore breaks where this
        // series has no own value, even though its stacked position exists.
        if( isNullOrNan( actualY[ idx ] ) ) {
          openPath = true
          continue
        }
        val xValNan = isNullOrNan( x[ idx ] )
        val yValNan = isNullOrNan( y[ idx ] )
        if( xValNan || yValNan ) {
          openPath = true
          continue
        }
        val transformerX = chart.xAxis!!.getZScale()!!
        val valX = transformerX.getRange( x[ idx ]!! ).toFloat()
        val transformerY = chart.getYAxis( currentDataSet.getAxisIndex() )!!.getZScale()!!
        val valY = transformerY.getRange( y[ idx ]!! ).toFloat()

        // Each point is converted through the shared POINT_F and used at once.
        if( openPath ) {
          getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, valX, valY )
          pathShape.moveTo( POINT_F.x, POINT_F.y )
          openPath = false
        } else {
          val transformer = chart.getYAxis( currentDataSet.getAxisIndex() )!!.getZScale()!!
          val valY0 = transformer.getRange( y[ idx - 1 ]!! ).toFloat()
          // The step is drawn at the previous y before rising to the current one, matching the
          // stepped fill.
          if( mode == Mode.STEPPED ) {
            getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, valX, valY0 )
            pathShape.lineTo( POINT_F.x, POINT_F.y )
          }
          getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, valX, valY )
          pathShape.lineTo( POINT_F.x, POINT_F.y )
        }
      }
    }

    // The radar outline is closed so the last spoke joins the first.
    if( currentDataSet.chartType == ChartType.RADAR ) {
      pathShape.close()
    }

    return pathShape
  }

  /**
   * Closes a fill run: lines down to the baseline under the end x, then along the baseline to
   * under the start x, then close. In MONOTONE mode the x values are already scale ranges taken
   * from MonoTone, so they are used as they are instead of being scaled again.
   */
  fun closeSubPath( pathShape: DataPathShape, rotated: Boolean, startPoint: Any, endPoint: Any,
                    fillMinValue: Any, xTransformer: ZScale, yTransformer: ZScale, mode: Mode ) {

    // fillMinValue is still a data value here and is scaled in every mode.
    val px1 = yTransformer.getRange( fillMinValue ).toFloat()
    val valX1 =
      if( mode == Mode.MONOTONE ) startPoint.asDoubleOrNan.toFloat() else xTransformer.getRange( startPoint ).toFloat()
    val valX2 =
      if( mode == Mode.MONOTONE ) endPoint.asDoubleOrNan.toFloat() else xTransformer.getRange( endPoint ).toFloat()
    // When rotated, the coordinates are swapped directly instead of going through
    // getXYPixelForChart, so the baseline becomes a vertical line at px1.
    if( rotated ) {
      pathShape.lineTo( px1, valX2 )
      pathShape.lineTo( px1, valX1 )
    } else {
      getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, valX2, px1 )
      pathShape.lineTo( POINT_F.x, POINT_F.y )
      getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, valX1, px1 )
      pathShape.lineTo( POINT_F.x, POINT_F.y )
    }
    pathShape.close()
  }

  /**
   * Closes a radar fill run with a line back to its starting point, then close. As with
   * closeSubPath, MONOTONE inputs are already scaled. endPoint only feeds valX2, which is not used
   * for drawing.
   */
  fun closeSubPathforRadar( pathShape: DataPathShape, rotated: Boolean, startPoint: Any, endPoint: Any,
                            startPointY: Any, endPointY: Any, xTransformer: ZScale, yTransformer: ZScale, mode: Mode ) {

    val valX1 =
      if( mode == Mode.MONOTONE ) startPoint.asDoubleOrNan.toFloat() else xTransformer.getRange( startPoint ).toFloat()
    val valX2 =
      if( mode == Mode.MONOTONE ) endPoint.asDoubleOrNan.toFloat() else xTransformer.getRange( endPoint ).toFloat()
    val valY1 =
      if( mode == Mode.MONOTONE ) startPointY.asDoubleOrNan.toFloat() else yTransformer.getRange( startPointY ).toFloat()
    // When rotated, only close() is applied to the path.
    if( rotated ) {

    } else {
      getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, valX1, valY1 )
      pathShape.lineTo( POINT_F.x, POINT_F.y )
    }
    pathShape.close()

  }

  /**
   * Traces the lower edge backwards from index start down to index end, then closes. For example,
   * a run over indices 2..5 gets lines to the lower points 5, 4, 3 and 2.
   */
  fun closeSubPathForLinear( pathShape: DataPathShape, rotated: Boolean, mode: Mode, x0: Array<Any?>,
                             y0: Array<Any?>, start: Int, end: Int, xTransformer: ZScale, yTransformer: ZScale ) {
    // For polar charts, a line to the lower point at end (the run's first index) is drawn first,
    // before the walk from start.
    if( isPolar ) {
      val transformedX1 = xTransformer.getRange( x0[ end ]!! ).toFloat()
      val transformedY1 = yTransformer.getRange( y0[ end ]!! ).toFloat()

      getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, transformedX1, transformedY1 )
      pathShape.lineTo( POINT_F.x, POINT_F.y )
    }

    var transformedX1 = xTransformer.getRange( x0[ start ]!! ).toFloat()
    var transformedY1 = yTransformer.getRange( y0[ start ]!! ).toFloat()
    getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, transformedX1, transformedY1 )
    pathShape.lineTo( POINT_F.x, POINT_F.y )
    // The walk goes from start - 1 down to end. If start equals end, only the single lower point
    // is added.
    for( idx in start - 1 downTo end ) {
      transformedX1 = xTransformer.getRange( x0[ idx ]!! ).toFloat()
      transformedY1 = yTransformer.getRange( y0[ idx ]!! ).toFloat()

      val transformedX2 = xTransformer.getRange( x0[ idx + 1 ]!! ).toFloat()
      // In the reversed walk, STEPPED adds the corner at the later point's x and the earlier
      // point's y. This mirrors the step of the forward edge.
      if( mode == Mode.STEPPED ) {
        getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, transformedX2, transformedY1 )
        pathShape.lineTo( POINT_F.x, POINT_F.y )
      }
      getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, transformedX1, transformedY1 )
      pathShape.lineTo( POINT_F.x, POINT_F.y )
    }
    pathShape.close()
  }

  /**
   * Closes a monotone band. It drops to the lower edge at fromPointIndex, builds the lower curve
   * forward from toPointIndex to fromPointIndex, then replays its segments in reverse so the path
   * runs back to the run start before closing.
   */
  fun closeSubPathForMonotone( chart: ZChart, currentDataSet: DataSet,
                               pathShape: DataPathShape, rotated: Boolean, x0: Array<Any?>, y0: Array<Any?>, fromPointIndex: Int, toPointIndex: Int, xTransformer: ZScale, yTransformer: ZScale ) {

    if( currentDataSet.chartType == ChartType.RADAR ) {
      val transformedX1 = xTransformer.getRange( x0[ toPointIndex ]!! ).toFloat()
      val transformedY1 = yTransformer.getRange( y0[ toPointIndex ]!! ).toFloat()
      getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, transformedX1, transformedY1 )
      pathShape.lineTo( POINT_F.x, POINT_F.y )
    }
    val transformedX1 = xTransformer.getRange( x0[ fromPointIndex ]!! ).toFloat()
    val transformedY1 = yTransformer.getRange( y0[ fromPointIndex ]!! ).toFloat()
    getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, transformedX1, transformedY1 )
    // A cubic whose control points equal its end point. This draws a straight connector from the
    // end of the upper curve down to the lower edge.
    pathShape.cubicTo( POINT_F.x, POINT_F.y, POINT_F.x, POINT_F.y, POINT_F.x, POINT_F.y )
    // start and end are swapped here, so the lower curve runs from the first index of the run to
    // its last. actualY is null, so every point is treated as real.
    val monotoneObject =
      getCubicMonotoneDataSetPathWithNAN( chart, currentDataSet, x0, y0, null, toPointIndex, fromPointIndex, rotated )

    // For radar sets the forward path was closed at its end, so the last entry is dropped before
    // the reverse walk.
    if( currentDataSet.chartType == ChartType.RADAR ) {
      monotoneObject.listOfPath.removeLast()
    }

    // the lower boundary is walked backwards, so the control points of each segment are swapped
    val shape = DataPathShape()
    // Entry 0 is the moveTo at the run start, and each later entry is a cubic ending at the next
    // point. Walking from size - 2 down to 0 gives a cubic to each earlier point, using the
    // control points of the segment after it in swapped order.
    if( monotoneObject.listOfPath.size > 2 ) {
      for( idx in monotoneObject.listOfPath.size - 2 downTo 0 ) {
        if( idx > 0 ) {
          shape.cubicTo(
            (( monotoneObject.listOfPath.get( idx ) as CubicPathObject ).x ),
            (( monotoneObject.listOfPath.get( idx ) as CubicPathObject ).y ),
            (( monotoneObject.listOfPath.get( idx + 1 ) as CubicPathObject ).controlX2 ),
            (( monotoneObject.listOfPath.get( idx + 1 ) as CubicPathObject ).controlY2 ),
            (( monotoneObject.listOfPath.get( idx + 1 ) as CubicPathObject ).controlX1 ),
            (( monotoneObject.listOfPath.get( idx + 1 ) as CubicPathObject ).controlY1 ) )
        } else {
          shape.cubicTo(
            (( monotoneObject.listOfPath.get( idx ) as MovePathObject ).x ),
            (( monotoneObject.listOfPath.get( idx ) as MovePathObject ).y ),
            (( monotoneObject.listOfPath.get( idx + 1 ) as CubicPathObject ).controlX2 ),
            (( monotoneObject.listOfPath.get( idx + 1 ) as CubicPathObject ).controlY2 ),
            (( monotoneObject.listOfPath.get( idx + 1 ) as CubicPathObject ).controlX1 ),
            (( monotoneObject.listOfPath.get( idx + 1 ) as CubicPathObject ).controlY1 ) )
        }
      }
    } else if( monotoneObject.listOfPath.size == 2 ) {
      // With one move and one segment there is nothing to reverse, so a straight line returns to
      // the first lower point.
      shape.lineTo( ( monotoneObject.listOfPath.get( 0 ) as MovePathObject ).x, ( monotoneObject.listOfPath.get( 0 ) as MovePathObject ).y )
    }
    // The reversed segments are appended directly. They continue from the point reached by the
    // connector cubic above.
    pathShape.listOfPath.addAll( shape.listOfPath )
    pathShape.close()
  }

  /**
   * Monotone stroke over indices start..end. A null or NaN point calls lineEnds and starts a new
   * run. actualY, when given, controls which valid points begin or continue drawing through
   * pointToAdd's addPoint.
   */
  fun getCubicMonotoneDataSetPathWithNAN( chart: ZChart, currentDataSet: DataSet,
                                          xValues: Array<Any?>, yValues: Array<Any?>, actualY: Array<Any?>?, start: Int, end: Int, isRotated: Boolean ): DataPathShape {

    var isFilterPoint: Boolean
    val pathShape = DataPathShape()
    val monotoneObject = MonoTone()
    val transformerX = chart.xAxis!!.getZScale()!!
    val transformerY = chart.getYAxis( currentDataSet.getAxisIndex() )!!.getZScale()!!

    var cX: Float
    var cY: Float
    val dataPointF = MPPointF.getInstance( 0f, 0f );
    // The loop goes one index past end. That extra step finishes the last run through lineEnds.
    val arraySize = end + 1;
    var currentPointValid = false
    for( idx in start..arraySize ) {
      if( idx <= end ) {
        cX = if( xValues.get( idx ) != null ) transformerX.getRange( xValues.get( idx )!! ).toFloat() else Float.NaN
        cY = if( yValues.get( idx ) != null ) transformerY.getRange( yValues.get( idx )!! ).toFloat() else Float.NaN
        if( cX.isNaN() || cY.isNaN() ) {
          monotoneObject.lineEnds( pathShape, transformerX, transformerY, isRotated )
          monotoneObject.reset()
          continue
        }
        // A point whose own actual value is missing still shapes the slopes but is not drawn. With
        // actualY null, every point is drawn.
        isFilterPoint = actualY == null || ! isNullOrNan( actualY.get( idx ) )
        dataPointF.x = transformerX.getRange( xValues.get( idx )!! ).toFloat()
        dataPointF.y = transformerY.getRange( yValues.get( idx )!! ).toFloat()
      } else {
        isFilterPoint = true;
      }
      val prevPointValid = idx <= end
      // Point validity flips to true on the first index. It flips to false only on the extra step,
      // which ends the path.
      if( currentPointValid != prevPointValid ) {
        currentPointValid = ! currentPointValid;
        if( currentPointValid ) { // valid
          monotoneObject.setSwitchCase( MonoTone.SwitchCase.FIRST_POINT )
        } else {
          monotoneObject.lineEnds( pathShape, transformerX, transformerY, isRotated )
        }
      }
      if( currentPointValid ) {
        pointToAdd( dataPointF.x.toDouble(), dataPointF.y.toDouble(), monotoneObject, pathShape,
            transformerX, transformerY, isFilterPoint, isRotated )
      }
    }
    if( currentDataSet.chartType == ChartType.RADAR ) {
      pathShape.close()
    }
    return pathShape
  }

  /**
   * Feeds one point in scale ranges to the MonoTone state machine. The first two points only start
   * the path. Each later point fixes the slope at the previous point, so the curve to the previous
   * point can be drawn. The last segment is drawn by lineEnds.
   */
  fun pointToAdd( x: Double, y: Double, monotoneObject: MonoTone, dataPathShape: DataPathShape,
                  xTransformer: ZScale, yTransformer: ZScale, addPoint: Boolean, rotated: Boolean ) {

    val prevPrevXY = monotoneObject.prevPrevXY
    val prevXY = monotoneObject.prevXY
    var t0: Double
    val t = monotoneObject.getSwitchCase()

    // addPoint false means the point is not drawn. The path is left unstarted, and a later
    // drawable point starts it again with moveTo.
    when( t ) {
      // counterStartXY keeps the run start in scale units for closing fills. The moveTo uses the
      // converted pixel point.
      MonoTone.SwitchCase.FIRST_POINT -> {
        t0 = Double.NaN
        if( addPoint ) {
          monotoneObject.counterStartXY = MPPointF.getInstance( x.toFloat, y.toFloat );
          getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, x.toFloat(), y.toFloat() )
          dataPathShape.moveTo( POINT_F.x, POINT_F.y )
          monotoneObject.isPrevPointMoveTo = true
          monotoneObject.isPathStarted = true
        } else {
          monotoneObject.isPathStarted = false
        }
        monotoneObject.setSwitchCase( MonoTone.SwitchCase.SECOND_POINT )
      }
      // With the path already started, the second point draws nothing yet. Its curve needs the
      // slope that the third point provides.
      MonoTone.SwitchCase.SECOND_POINT -> {
        t0 = Double.NaN
        if( addPoint ) {
          if( monotoneObject.isPathStarted ) {
            monotoneObject.isPrevPointMoveTo = false
          } else {
            monotoneObject.counterStartXY = MPPointF.getInstance( x.toFloat, y.toFloat );
            getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, x.toFloat(), y.toFloat() )
            dataPathShape.moveTo( POINT_F.x, POINT_F.y )
            monotoneObject.isPrevPointMoveTo = true
            monotoneObject.isPathStarted = true
          }
        } else {
          monotoneObject.isPathStarted = false
        }
        monotoneObject.setSwitchCase( MonoTone.SwitchCase.THIRD_POINT )
      }
      // With three points, t0 is the slope at the middle point. slope2 derives the slope at the
      // first point from it, and the first segment is drawn.
      MonoTone.SwitchCase.THIRD_POINT -> {
        monotoneObject.setSwitchCase( MonoTone.SwitchCase.FOURTH_POINT )
        // Infinite or NaN slopes, from repeated x values, are treated as flat.
        t0 = slope3( prevPrevXY, prevXY, x, y )
        if( t0.isInfinite() || t0.isNaN() ) t0 = 0.0
        // For example, with points (0,0), (1,2) and (2,3), t0 is 1.5, and slope2 gives (3·2/1 −
        // 1.5)/2 = 2.25 at the first point.
        var t1 = slope2( prevPrevXY, prevXY, t0 );
        if( t1.isInfinite() || t1.isNaN() ) t1 = 0.0
        if( addPoint ) {
          if( monotoneObject.isPathStarted ) {
            if( ! monotoneObject.isPrevPointMoveTo ) {
              addCurveToPath( prevPrevXY, prevXY, t1, t0, dataPathShape,
                  xTransformer, yTransformer, rotated )
            }
          } else {
            monotoneObject.counterStartXY = MPPointF.getInstance( x.toFloat, y.toFloat );
            getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, x.toFloat(), y.toFloat() )
            dataPathShape.moveTo( POINT_F.x, POINT_F.y )
            monotoneObject.isPrevPointMoveTo = true
            monotoneObject.isPathStarted = true
          }
        }
      }
      // From the fourth point on, each segment ends at the previous point. It uses the slope
      // stored on the last call at its start and the new t0 at its end.
      MonoTone.SwitchCase.FOURTH_POINT -> {
        t0 = slope3( prevPrevXY, prevXY, x, y );
        if( t0.isInfinite() || t0.isNaN() ) t0 = 0.0
        if( monotoneObject.isPathStarted ) {
          if( ! monotoneObject.isPrevPointMoveTo ) {
            addCurveToPath( prevPrevXY, prevXY, monotoneObject.t0, t0, dataPathShape,
                xTransformer, yTransformer, rotated )
          }
          monotoneObject.isPrevPointMoveTo = false
        }
        // An undrawn point stops the path after the segment just added and switches to
        // FOURTH_POINT_BREAK until a drawable point appears.
        if( addPoint ) {
          if( ! monotoneObject.isPathStarted ) {
            monotoneObject.counterStartXY = MPPointF.getInstance( x.toFloat, y.toFloat );
            getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, x.toFloat(), y.toFloat() )
            dataPathShape.moveTo( POINT_F.x, POINT_F.y )
            monotoneObject.isPrevPointMoveTo = true
            monotoneObject.isPathStarted = true
          }
        } else {
          monotoneObject.isPrevPointMoveTo = false
          monotoneObject.isPathStarted = false
          monotoneObject.setSwitchCase( MonoTone.SwitchCase.FOURTH_POINT_BREAK )
        }

      }
      // While broken, slopes keep being updated but nothing is drawn. The next drawable point
      // starts a new sub-path and returns to FOURTH_POINT.
      MonoTone.SwitchCase.FOURTH_POINT_BREAK -> {
        t0 = slope3( prevPrevXY, prevXY, x, y );
        if( t0.isInfinite() || t0.isNaN() ) t0 = 0.0
        if( addPoint ) {
          if( ! monotoneObject.isPathStarted ) {
            monotoneObject.counterStartXY = MPPointF.getInstance( x.toFloat, y.toFloat );
            getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, x.toFloat(), y.toFloat() )
            dataPathShape.moveTo( POINT_F.x, POINT_F.y )
            monotoneObject.isPrevPointMoveTo = true
            monotoneObject.isPathStarted = true
            monotoneObject.setSwitchCase( MonoTone.SwitchCase.FOURTH_POINT )
          }
        }
      }
    }
    // The window shifts by one, so the stored t0 is now the slope at the new prevPrevXY. The next
    // FOURTH_POINT call needs it as the start slope.
    monotoneObject.prevPrevXY = monotoneObject.prevXY
    monotoneObject.prevXY = MPPointF.getInstance( x.toFloat, y.toFloat );
    monotoneObject.t0 = t0
  }

  /**
   * FIRST_POINT means the run added no point, and SECOND_POINT means it added only one.
   */
  private fun canCloseSubPathForMonotone( switchCase: MonoTone.SwitchCase ): Boolean {
    return switchCase != MonoTone.SwitchCase.FIRST_POINT && switchCase != MonoTone.SwitchCase.SECOND_POINT
  }

  /**
   * Draws a cubic from prevPrev to prev in scale units, with Hermite slopes t0 at the start and t1
   * at the end. The points are converted to pixels only at the end.
   */
  fun addCurveToPath( prevPrev: MPPointF, prev: MPPointF, t0: Double, t1: Double,
                      dataPathShape: DataPathShape, xTransformer: ZScale, yTransformer: ZScale, rotated: Boolean,
  ) {
    val px0 = prevPrev.x
    val py0 = prevPrev.y
    val px1 = prev.x
    val py1 = prev.y
    // The control points sit a third of the way along x from each end. With px0 = 0, px1 = 3 and
    // t0 = 1.5, dt3 is 1 and the first control point is (1, py0 + 1.5).
    val dt3 = ( px1 - px0 ) / 3f
    getXYPixelForChart( isPolar, POINT_Center, rotated, CONTROL_POINT_1, px0 + dt3, ( py0 + dt3 * t0 ).toFloat() )
    getXYPixelForChart( isPolar, POINT_Center, rotated, CONTROL_POINT_2, px1 - dt3, ( py1 - dt3 * t1 ).toFloat() )
    getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, px1, py1 )
    // cubicTo takes the end point first and then both control points. closeSubPathForMonotone
    // reads CubicPathObject in the same order.
    dataPathShape.cubicTo( POINT_F.x, POINT_F.y, CONTROL_POINT_1.x, CONTROL_POINT_1.y, CONTROL_POINT_2.x, CONTROL_POINT_2.y )
  }

  // Slope at prev that keeps the curve monotone between prevPrev and the current point.
  fun slope3( prevPrev: MPPointF, prev: MPPointF, curX: Double, curY: Double ): Double {
    val h0 = prev.x - prevPrev.x
    val h1 = curX - prev.x
    // secantBefore and secantAfter are the secant slopes on each side of prev; when h0 or h1 is zero the
    // division gives infinity or NaN, and callers reset such a slope to 0.
    val secantBefore = ( ( prev.y - prevPrev.y ) / h0 ).toDouble()
    val secantAfter = ( curY - prev.y ) / h1
    // A zero secant counts as positive here. When the two secants have opposite signs, the sum is
    // 0 and the slope at a local peak or valley is flat.
    val signX0 = if( secantBefore < 0 ) -1 else 1
    val signX1 = if( secantAfter < 0 ) -1 else 1
    val MIN_FACTOR = 0.5
    // Example: with (0,0), (1,2) and (2,3), the secants are 2 and 1, and the weighted mean is (2·1
    // + 1·1)/2 = 1.5. The result is 2 · min(2, 1, 0.5·1.5) = 1.5.
    return ( signX0 + signX1 ) * min(
      abs( secantBefore ),
      min(
        abs( secantAfter ), MIN_FACTOR *
            abs( ( secantBefore * h1 + secantAfter * h0 ) / ( h0 + h1 ) )
      )
    )
  }

  /**
   * Calculates the slope at the last point from the slope at the point before it.
   *
   * @param prevPrev the last but one point
   * @param prev     the last point
   * @param t        the slope at the last but one point
   * @return the slope
   */
  fun slope2( prevPrev: MPPointF, prev: MPPointF, t: Double ): Double {

    // For equal x values, the slope passed in is returned unchanged, so the formula never divides
    // by zero.
    val h0 = ( prev.x - prevPrev.x ).toDouble()
    return if( h0 == 0.0 ) {
      t
    } else ( 3 * ( prev.y - prevPrev.y ) / h0 - t ) / 2
  }

  /**
   * Per-run state for the monotone builders. It holds the last two points in scale units, the
   * slope at the earlier of them, the current step of pointToAdd, and whether the path has been
   * started. One instance serves one path and is reset at each gap.
   */
  class MonoTone {
    /**
     * isPathStarted is false after an undrawn point. isPrevPointMoveTo records that the previous
     * point only received a moveTo.
     */
    var isPathStarted = false
    var isPrevPointMoveTo = false
    private var isFill = false
    private var fillMinValue: Any = 0.0
    /**
     * First drawn point of the current run in scale units. The fill closes use it as their start.
     */
    var counterStartXY = MPPointF.getInstance( 0f, 0f )
    var t0 = Double.NaN;
    private var switchCase = SwitchCase.FIRST_POINT;
    var prevPrevXY = MPPointF.getInstance( 0f, 0f )
    var prevXY = MPPointF.getInstance( 0f, 0f )

    fun setFill( isFill: Boolean, fillMinValue: Any ) {
      this.isFill = isFill; this.fillMinValue = fillMinValue
    }

    /**
     * Clears the slope, step and points at a gap. The path flags and counterStartXY are kept until
     * the next point sets them.
     */
    fun reset() {
      t0 = Double.NaN
      switchCase = SwitchCase.FIRST_POINT
      prevPrevXY = MPPointF.getInstance( 0f, 0f )
      prevXY = MPPointF.getInstance( 0f, 0f )
    }

    fun getSwitchCase(): SwitchCase {
      return switchCase
    }

    fun setSwitchCase( switchCase: SwitchCase ) {
      this.switchCase = switchCase
    }

    /**
     * Finishes the current run. In THIRD_POINT, with two points, it draws a straight-looking cubic
     * to the last point. In FOURTH_POINT it draws the final segment, with the end slope from
     * slope2. With fill on, both cases then close the run, in radar or baseline form according to
     * isPolar.
     */
    fun lineEnds( dataPathShape: DataPathShape, xTransformer: ZScale,
                  yTransformer: ZScale, rotated: Boolean ) {

      val endPointY = 0
      when( getSwitchCase() ) {
        SwitchCase.FIRST_POINT -> {}
        SwitchCase.SECOND_POINT -> {}
        SwitchCase.THIRD_POINT -> {
          val px = prevXY.x;
          val py = prevXY.y;
          // When rotated, x and y are swapped directly instead of going through
          // getXYPixelForChart.
          if( rotated ) {
            dataPathShape.cubicTo( py, px, py, px, py, px )
          } else {
            getXYPixelForChart( isPolar, POINT_Center, rotated, POINT_F, px, py )
            dataPathShape.cubicTo( POINT_F.x, POINT_F.y, POINT_F.x, POINT_F.y, POINT_F.x, POINT_F.y )
          }
          if( isFill ) {
            if( isPolar ) {
              closeSubPathforRadar(
                dataPathShape, rotated, counterStartXY.x, prevXY.x, counterStartXY.y, endPointY, xTransformer, yTransformer, Mode.MONOTONE )
            } else {
              closeSubPath(
                dataPathShape, rotated, counterStartXY.x, prevXY.x, fillMinValue, xTransformer, yTransformer, Mode.MONOTONE )
            }
          }
        }
        SwitchCase.FOURTH_POINT -> {
          val t1 = slope2( prevPrevXY, prevXY, this.t0 )
          addCurveToPath( prevPrevXY, prevXY, this.t0, t1, dataPathShape, xTransformer, yTransformer, rotated )
          if( isFill ) {
            if( isPolar ) {
              closeSubPathforRadar(
                dataPathShape, rotated, counterStartXY.x, prevXY.x, counterStartXY.y, endPointY, xTransformer, yTransformer, Mode.MONOTONE )
            } else {
              closeSubPath(
                dataPathShape, rotated, counterStartXY.x, prevXY.x, fillMinValue, xTransformer, yTransformer, Mode.MONOTONE )
            }
          }
        }
        // A broken run has already ended its drawn part, so there is nothing left to finish.
        SwitchCase.FOURTH_POINT_BREAK -> {}
      }
    }

    /**
     * Position of the next point within a run. It moves from FIRST_POINT to FOURTH_POINT, then
     * stays there, except that FOURTH_POINT_BREAK marks a run paused by undrawn points.
     */
    enum class SwitchCase {
      FIRST_POINT,
      SECOND_POINT,
      THIRD_POINT,
      FOURTH_POINT,
      FOURTH_POINT_BREAK;
    }
  }
}
