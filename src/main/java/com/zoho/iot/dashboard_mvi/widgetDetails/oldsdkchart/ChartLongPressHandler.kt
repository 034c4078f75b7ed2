/*
 * Passes a long-pressed bar's entry details to the onLongPressEntry callback given at
 * construction, logging the entry's objectData first; a null shape does nothing.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.view.MotionEvent
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.handlers.ChartEventHandler
import com.zoho.charts.plot.recognizer.EventRecognizer
import com.zoho.charts.shape.BarShape
import com.zoho.charts.shape.IShape
import com.zoho.iot.utils.Log

class ChartLongPressHandler(private val onLongPressEntry: (titleName: String, componentName: String, isCubeQuery: Boolean) -> Unit) :
    ChartEventHandler {
    override fun execute(me: MotionEvent?, shape: IShape?, chart: ZChart?, recognizer: EventRecognizer?)
    {
        if (shape != null) {
            // objectData must hold at least three items: a title, a component name, and a flag
            // whose string is "true" (ignoring case) to mean a cube query.
            val entry =(shape as BarShape).getData() as Entry
            Log.e("ChartLongPress","objectData: ${entry.objectData}")
            onLongPressEntry(
                entry.objectData[0].toString(),
                entry.objectData[1].toString(),
                entry.objectData[2].toString().toBoolean()
            )
        }
    }
}
