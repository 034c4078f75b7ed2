package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry

class ReportHelperFunctions {

     fun prepareBulletChartData(reportData: ReportDataModal, isPreview: Boolean): ChartData {
          var yMap = ArrayList<Entry>()
          var dataSets =  ArrayList<DataSet>()
          // Missing bullet data yields a chart with one empty data set, and each bullet becomes
          // one entry.
          for ((index,bulletData) in (reportData.dashboardChartData.bulletData ?: ArrayList())?.withIndex()) {
               var value = bulletData.bulletValue?.toDouble() ?: 0.0
               var data = bulletData.bulletRanges ?: ArrayList()
               var _entryObj = Entry(bulletData.bulletName, value)
               // Ranges go into values first and the target second, and only when present, so
               // readers must check the list length before reading the target.
               _entryObj.values.add(data)
               if(bulletData.bulletTarget != null){
                    _entryObj.values.add(bulletData.bulletTarget.toDouble())
               }
               yMap.add(_entryObj)
          }
          var set = DataSet(yMap,"" ,getNChartType(reportData.chartType))
          set.yAxisColumnIndex =  mutableListOf(0,0)
          set.colors= mutableListOf<Color>(ChartUtils.parseColor("#074949"))
          var tickformatters = (reportData.dashboardChartData.bulletData?.getOrNull(0)?.valueFormaters ?: ArrayList())
          for ((formaterIndex,_formatter) in ((tickformatters)).withIndex()) {
               if(_formatter.dataType == DataType.Numeric) {
                    var dataindex = _formatter.dataIndex ?: continue
                    dataindex.toInt()
               }
          }
          val isDiel = reportData.chartType.isDial()
          set.drawValuesEnabled = false
          // Plot options come from chartJSON.chart.plot.plotoptions, and an absent level gives
          // empty options.
          var plotoptionBulletData = ((((reportData?.viewData["chartJSON"] as? Map<String, Any>)?.get("chart") as? Map<String, Any>)?.get("plot") as? Map<String, Any>)?.get("plotoptions")?.let { it as MutableMap<String,Any> }) ?: mutableMapOf()
          setDataSetOptions(set,reportData.chartType,isPreview,plotoptionBulletData)
          dataSets.add(set);
          var data = ChartData(dataSets)
          return data
     }



     private fun updateDataSetOption(chartType:DashboardsChartType,dataset:DataSet,dataSetIndex:Int, drillColorAvailable:Color?,plotOptionsData:Map<String,Any>) {
          // Non-axis charts take the whole palette, while others get one color, with the drill
          // color taking precedence over the index-based one.
          if(chartType.isNonAxisChart()) {
               dataset.colors = GreenColorPallete()
          }else {
               dataset.colors =  mutableListOf(drillColorAvailable ?: getColor(dataSetIndex))
          }
          dataset.drawValuesEnabled = false
          setDataSetOptions(dataset,chartType,isPreview = false, plotOptionsData = plotOptionsData)
     }
}
