/*
 * Lets the user drag one funnel segment sideways to delete it: the segment follows the finger and
 * fades, and on release it is either removed or animated back into place. BEGIN captures the
 * touched shape, a copy of its path points and a removal threshold. Each UPDATE rebuilds the x
 * positions from that copy plus the total drag, so offsets do not build up from step to step. END
 * compares the total drag with the threshold and calls either FunnelHelper.removeEntries or
 * resetAnimation. The fields carry state between the calls of one gesture, and BEGIN must run
 * before END because funnelChart is only assigned there.
 */
package com.drararex.core.handler.funnel

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.DataPathShape.LinePathObject
import com.drararex.core.shape.DataPathShape.MovePathObject
import com.drararex.core.shape.DataPathShape.PathObject
import com.drararex.core.shape.FunnelPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.shapeGenerator.FunnelShapeGenerator
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.helpers.FunnelHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlin.math.min

class FunnelPanHandler : ChartEventHandler{

    /**
     * The segment being dragged in the current gesture; it stays null until a non-null shape
     * reaches setInitShape, and every move and fade step is skipped while it is null.
     */
    private var dataPathShape:DataPathShape?=null
    private lateinit var funnelChart: ZChart
    /**
     * Drag distance at which the segment is fully transparent and a release deletes it; it is
     * recomputed at each BEGIN.
     */
    private var maxTransLimit = 0f
    /**
     * Last reported x; initX is the x at BEGIN, and xTrans is always measured from initX rather
     * than summed from the per-step deltas.
     */
    private var previousX = 0f
    private var xDist = 0f
    /**
     * Signed total horizontal drag since BEGIN; its sign gives the drag direction.
     */
    private var xTrans = 0f
    private var initX = 0f

    /**
     * Path point positions as they were when the shape was captured; both the live drag and the
     * return animation add offsets to these values.
     */
    private var originalPoints:List<MPPointF>?=null

    /**
     * Receives the pan recognizer's phases in order and moves, fades, removes or restores the
     * segment under the gesture.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        val panEventRecognizer = recognizer as ScrollEventRecognizer
        when(panEventRecognizer.state){
            GestureState.BEGIN->{
                // Clears the previous gesture's shape first, because setInitShape only captures a
                // shape when none is held.
                resetInitShape()
                setInitShape(shape)
                xTrans = 0f
                funnelChart=chart
                // For example, a content width of 500 gives a limit of 200 px, so a drag of 200 px
                // or more in either direction deletes the segment.
                maxTransLimit = (chart.viewPortHandler.contentWidth() * 0.4f).toFloat()
                previousX = panEventRecognizer.x.toFloat()
                initX=previousX
            }
            GestureState.UPDATE -> {
                xDist = panEventRecognizer.x.toFloat() - previousX
                // xTrans is absolute from the start point, so a drag from x=300 to x=240 gives -60
                // however many updates came in between.
                xTrans = panEventRecognizer.x.toFloat() - initX
                previousX = panEventRecognizer.x.toFloat()
                // If BEGIN arrived without a shape, the first update that has one captures it
                // here, and its original points are taken at that moment.
                setInitShape(shape)
                if (dataPathShape != null) {
                    moveShapeObject()
                    // Alpha falls linearly with the drag distance, giving the user a preview of
                    // the deletion.
                    setAlphaValue(getNewAlphaValue())
                    funnelChart.invalidate()
                }
            }
            GestureState.END->{
                // A release short of the threshold always snaps back; only a release at or past it
                // can delete.
                if (Math.abs(xTrans) >= maxTransLimit){
                    // The segment is only removed while more than one valid funnel entry remains,
                    // so the funnel is never emptied; otherwise it snaps back even past the
                    // threshold.
                    if(FunnelShapeGenerator.getValidEntries(funnelChart.dataInfo,funnelChart.data!!.getDataSetByType(ChartType.FUNNEL)[0].values!!).size>1 && dataPathShape!=null) {
                        var entry: Entry?= dataPathShape!!.data as Entry
                        // Removal, and any redraw that follows it, is left to FunnelHelper for the
                        // entry bound to the dragged shape.
                        FunnelHelper.removeEntries(listOf(entry!!),funnelChart,0.5)
                    }
                    else{
                        resetAnimation()
                    }
                }else{
                    resetAnimation()
                }
            }else->{

            }
        }
    }

    private val funnelSeries: PlotSeries
        get() {
            val funnelObject = funnelChart.getPlotObjects().get(ChartType.FUNNEL) as FunnelPlotObject
            return funnelObject.funnelSeries
        }

    /**
     * Animates the dragged segment back to its original x positions and full opacity, and does
     * nothing if no shape was captured.
     */
    private fun resetAnimation() {
        if(dataPathShape==null) {
            return
        }
        val panZeroToOne = FloatAnimator(0f, 1f)
        val pathList = dataPathShape!!.listOfPath
        // The shape, points and drag are copied into locals so that a new gesture resetting the
        // fields does not change what this running animation moves.
        val animShape = dataPathShape!!
        val animPoints = originalPoints!!
        val animTrans = xTrans

        // Maps the animation fraction from the alpha the segment had on release to fully opaque 1.
        val colorInterPolator = InterpolatorInstanciator.getInterpolator(dataPathShape!!.alpha.toFloat(), 1f)

        panZeroToOne.listener = object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {

            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                val fraction = animator.animatedValue
                var counter = 0
                val floatFraction = fraction as Float
                var localShape :DataPathShape= animShape
                for (pathObject in localShape.listOfPath) {
                    if (pathObject is MovePathObject) {
                        // The remaining offset shrinks linearly: with a drag of 80 px, a fraction
                        // of 0.25 puts the point 60 px from its original x, and a fraction of 1
                        // puts it back.
                        pathObject.x = (animPoints[counter].x + (animTrans * (1 - fraction as Float)))
                    } else if (pathObject is LinePathObject) {
                        pathObject.x = (animPoints[counter].x + (animTrans * (1 - fraction as Float)))
                    }
                    counter++
                }

                // With a release alpha of 0.6, this moves the alpha toward 1 together with the
                // position, so the shape is opaque again when the move ends.
                val alpha = colorInterPolator.interpolate(fraction).toFloat().toDouble()
                setShapeAlpha(animShape, alpha)
                funnelChart.invalidate()
            }

            override fun onAnimationCancel(animator: ZAnimator) {

            }

            override fun onAnimationEnd(animator: ZAnimator) {

            }

        }
        // The return animation is shorter than the 0.5 passed for removal.
        panZeroToOne.duration = 0.3
        panZeroToOne.start()

    }

    /**
     * Applies one alpha to the captured shape's fill, its stroke and its first sub-shape, which is
     * cast to TextShape, so the label fades with the segment.
     */
    private fun setAlphaValue(alpha: Double) {
        dataPathShape!!.alpha = alpha
        dataPathShape!!.strokeAlpha = alpha
        val shapeList = dataPathShape!!.subShapes
        if(shapeList!=null && shapeList!!.size  > 0){
            (shapeList.get(0) as TextShape).alpha = alpha
        }
    }

    /**
     * Does the same as setAlphaValue for a shape that is passed in, so the return animation does
     * not rely on the dataPathShape field.
     */
    private fun setShapeAlpha(shape: DataPathShape, alpha: Double) {
        shape.alpha = alpha
        shape.strokeAlpha = alpha
        val shapeList = shape.subShapes
        if (shapeList != null && shapeList.size > 0) {
            (shapeList.get(0) as TextShape).alpha = alpha
        }
    }

    private fun removeEntry(){
        val entry = dataPathShape!!.data as Entry
        entry.isVisible = false
        val oldDataPathList = funnelSeries.shapeList
        oldDataPathList.remove(dataPathShape!!)
        funnelChart.notifyDataSetChanged(false)
        val newDataPathList = funnelSeries.shapeList
        funnelSeries.drawSubShapes(false)
        val list: ArrayList<ZAnimator> = ArrayList()
        for((counter, dps) in newDataPathList.withIndex()) {
            val oldDataPathShape = oldDataPathList.get(counter) as DataPathShape
            val newDataPathShape = newDataPathList.get(counter) as DataPathShape
            addTempPoints(oldDataPathShape, newDataPathShape)
            val oldShapeTempPoints:List<MPPointF> = getPointsFromPathObject(oldDataPathShape)
            val newShapeTempPoints: List<MPPointF> = getPointsFromPathObject(newDataPathShape)
            val panZeroToOne = FloatAnimator(0f, 1f)

            panZeroToOne.listener = object : ZAnimatorListener {
                override fun onAnimationStart(animator: ZAnimator) {

                }

                override fun onAnimationUpdate(animator: ZAnimator) {
                    val fraction = animator.animatedValue as Float
                    val newPathList = newDataPathShape.listOfPath
                    val oldPathList = oldDataPathShape.listOfPath
                    for (i in 0 until newPathList.size - 1) {
                        val newPathObject = newPathList[i]
                        val oldPathObject = oldPathList[i]
                        if (newPathObject is MovePathObject) {
                            newPathObject.x = (oldShapeTempPoints[i].x * (1 - fraction) + newShapeTempPoints[i].x * fraction)
                            newPathObject.y = (oldShapeTempPoints[i].y * (1 - fraction) + newShapeTempPoints[i].y * fraction)
                        } else if (newPathObject is LinePathObject) {
                            newPathObject.x = (oldShapeTempPoints[i].x * (1 - fraction) + newShapeTempPoints[i].x * fraction)
                            newPathObject.y = (oldShapeTempPoints[i].y * (1 - fraction) + newShapeTempPoints[i].y * fraction)
                        }
                    }
                }

                override fun onAnimationCancel(animator: ZAnimator) {

                }

                override fun onAnimationEnd(animator: ZAnimator) {

                }
            }
            list.add(panZeroToOne)
        }
        val udapteAnimation = FloatAnimator(0f, 1f)
        udapteAnimation.listener = object : ZAnimatorListener {
            override fun onAnimationStart(animation: ZAnimator) {}
            override fun onAnimationUpdate(animation: ZAnimator) {
                funnelChart.invalidate()
            }
            override fun onAnimationEnd(animation: ZAnimator) {}
            override fun onAnimationCancel(animation: ZAnimator) {}
        }
        list.add(udapteAnimation)
        val animatorSet = ZAnimatorSet()
        animatorSet.animators.addAll(list)
        animatorSet.duration = 0.5
        animatorSet.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animation: ZAnimator) {}
            override fun onAnimationUpdate(animation: ZAnimator) {}
            override fun onAnimationEnd(animation: ZAnimator) {
                super.onAnimationEnd(animation)
                funnelChart.isTouchEnabled=true
                funnelSeries.drawSubShapes(true)
                funnelChart!!.notifyDataSetChanged(false)
                funnelChart!!.invalidate()
                val dataList = ArrayList<Entry>()
                dataList.add(entry)
                val actionListener: ChartActionListener? =funnelChart.plotConfig.chartActionListener
                actionListener?.onEntryDeleted(funnelChart,dataList,null,false)
                funnelChart.selectEntry( null)
            }
        }
        animatorSet.start()
    }

    // Inserts midpoints into the shape with fewer points so both shapes can be morphed point by point.
    private fun addTempPoints(oldDataPathShape: DataPathShape, newDataPathShape: DataPathShape) {
        var oldPathObjectList = oldDataPathShape!!.listOfPath
        var newPathObjectList = newDataPathShape!!.listOfPath
        var newShapeTempPoints = getPointsFromPathObject(newDataPathShape)
        var oldShapeTempPoints = getPointsFromPathObject(oldDataPathShape!!)

        if(getActualSize(newPathObjectList) == 6 && getActualSize(oldPathObjectList) == 4){
            addTempPoints(oldDataPathShape,oldShapeTempPoints)

        }else if(getActualSize(newPathObjectList) == 4 && getActualSize(oldPathObjectList) == 6){
            addTempPoints(newDataPathShape,newShapeTempPoints)
        }

    }

    private fun addTempPoints(dps:DataPathShape,list:List<MPPointF>){
        var midX12 = (list[1].x + list[2].x) / 2f
        var midY12 = (list[1].y + list[2].y) / 2f
        var midX03= (list[0].x + list[3].x) / 2f
        var midY03 = (list[0].y + list[3].y) / 2f
        dps.listOfPath.add(2, LinePathObject(midX12, midY12))
        dps.listOfPath.add(5, LinePathObject(midX03, midY03))
    }

    private fun getActualSize(pol:ArrayList<PathObject>):Int{
        return pol.size-1
    }

    /**
     * Sets each move or line point's x to its original x plus xTrans; y is left as it is, so the
     * segment only slides horizontally.
     */
    private fun moveShapeObject() {
        var counter = 0
        val localShape = dataPathShape!!
        for (pathObject in localShape.listOfPath) {
            if (pathObject is MovePathObject) {
                pathObject.x = originalPoints!![counter].x + xTrans
            } else if (pathObject is LinePathObject) {
                pathObject.x = originalPoints!![counter].x + xTrans
            }
            counter++
        }
    }

    /**
     * Drops the shape and its snapshot so that the next setInitShape call captures the new target.
     */
    private fun resetInitShape(){
        dataPathShape=null
        originalPoints=null
    }

    /**
     * Captures the shape and snapshots its points only once per gesture; later calls keep the
     * first shape even when a different one is passed.
     */
    private fun setInitShape(shape: IShape?){
        if (shape != null && dataPathShape == null) {
            dataPathShape = shape as DataPathShape
            originalPoints = getPointsFromPathObject(dataPathShape!!)
        }
    }

    /**
     * Copies the x and y of move and line path objects in path order; other path object types add
     * no point.
     */
    private fun getPointsFromPathObject(dataPathShape: DataPathShape):List<MPPointF>{
        val points:MutableList<MPPointF> = mutableListOf()
        for (pathObject in dataPathShape.listOfPath ){
            if(pathObject is MovePathObject){
                points.add(MPPointF.getInstance(pathObject.x,pathObject.y))
            }else if (pathObject is LinePathObject){
                points.add(MPPointF.getInstance(pathObject.x,pathObject.y))
            }
        }
        return points
    }

    /**
     * For example, with a limit of 200 and xTrans of -50, 50/200 = 0.25 gives an alpha of 0.75;
     * any drag of 200 or more gives 0.
     */
    private fun getNewAlphaValue():Double{
        var alphaValue : Float = min(Math.abs(xTrans),maxTransLimit)/maxTransLimit
        return (1 - alphaValue).toFloat().toDouble()
    }

}
