/*
 * Hit-tests pixel points against the leaf bubbles of the packed-bubble plot object and turns a hit
 * into a Highlight. The Highlight holds the entry's x and y from dataInfo, the index of the
 * dataset owning the entry, series 0 and the LEFT axis orientation. getHighlight records its
 * result in lastSelected, which getLastHighlighted returns. getEntryForHighlight repeats the same
 * leaf test using the pixel point stored in a Highlight. getHighlightForEntry goes the other way,
 * from an entry to its bubble.
 */
package com.drararex.core.highlight

import com.drararex.core.configs.AxisConfig
import com.drararex.core.data.Entry
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.utils.RectBound
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class PackedBubbleHighlighter(var chart: ZChart) : IHighlighter
{
    protected var lastSelected:Highlight? = null
    // Scratch rectangle, overwritten with each tested bubble's edges before the contains check.
    private val BOUND = RectBound()
    // Any exception, such as a missing plot object, a non-marker shape or a missing dataset,
    // returns null and leaves lastSelected as it was.
    override fun getHighlight(x: Float, y: Float):Highlight? {
        try{
            if(chart==null)
                return null
            val plotObject = chart!!.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject
            for (shape in plotObject!!.packedBubbleSeries.shapeList) {
                shape as MarkerShape
                val entry = shape.data as? Entry
                if(entry != null)
                {
                    // Parent bubbles are skipped, so a point inside both a parent and its child
                    // resolves to the child. Where leaves overlap, the first one in the shape list
                    // wins.
                    if(entry.childEntries.size == 0) //only check leaf node
                    {
                        BOUND.left = shape.left
                        BOUND.right = shape.right
                        BOUND.top = shape.top
                        BOUND.bottom = shape.bottom

                        if(BOUND.contains(x,y))
                        {
                            // The dataset is found through the child entry. A missing dataset
                            // throws and ends in the catch block.
                            val dataSet = chart!!.data!!.getDataSetForChildEntry(entry)!!
                            val index = chart!!.data!!.getIndexOfDataSet(dataSet)
                            // The touch point itself, not the bubble centre, is stored as the
                            // pixel position.
                            lastSelected = Highlight(chart!!.dataInfo.getX(entry), chart!!.dataInfo.getY(entry), null, x, y,0f,index,0,0, AxisConfig.ZAxisOrient.LEFT)
                            return lastSelected
                        }
                    }

                }
            }
        } catch (e:Exception) {
            return null
        }
        // A clean miss clears lastSelected, unlike the exception path.
        lastSelected = null
        return null
    }

    // Uses the Highlight's stored pixel point, so a Highlight built by getHighlightForEntry
    // resolves through its bubble centre.
    override fun getEntryForHighlight(highlight: Highlight): Entry? {
        if (chart != null) {
            val x = highlight.xPx
            val y = highlight.yPx
            var shapeList : List<IShape>? = null
            // Returns null when no packed-bubble plot object is registered or it has no series.
            if(chart!!.plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
                shapeList = (chart!!.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject).let {
                    if (it!!.packedBubbleSeries != null) {
                        (chart!!.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject).packedBubbleSeries.shapeList
                    } else {
                        null
                    }
                }
            }
            if(shapeList==null)
                return null

            for (shape in shapeList) {
                shape as MarkerShape
                val entry = shape.data as Entry?
                if(entry != null)
                {
                    if(entry.childEntries.size == 0) //only check leaf node
                    {
                        BOUND.left = shape.left
                        BOUND.right = shape.right
                        BOUND.top = shape.top
                        BOUND.bottom = shape.bottom

                        if(BOUND.contains(x,y))
                        {
                            return entry
                        }
                    }

                }
            }
        }
        return null
    }

    override fun getLastHighlighted(): Highlight? {
        return lastSelected
    }

    // Matches the entry with ==, including non-leaf bubbles. It stores the bubble centre as the
    // pixel point and never changes lastSelected.
    fun getHighlightForEntry(entry: Entry?):Highlight? {
        try{
            if(chart==null)
                return null
            val plotObject = chart!!.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject
            for (shape in plotObject!!.packedBubbleSeries.shapeList) {
                shape as MarkerShape
                val shapeEntry = shape.data as Entry
                if(shapeEntry == entry)
                {
                        val dataSet = chart!!.data!!.getDataSetForChildEntry(shapeEntry)!!
                        val index = chart!!.data!!.getIndexOfDataSet(dataSet)
                        return Highlight(chart!!.dataInfo.getX(shapeEntry), chart!!.dataInfo.getY(shapeEntry), null, shape.centerX, shape.centerY,0f,index,0,0, AxisConfig.ZAxisOrient.LEFT)
                }
            }
        } catch (e:Exception) {
            return null
        }
        return null
    }
}
