/*
 * Toggles the highlight of a tapped bar. A tap with nothing selected, or on a bar whose entry is
 * not in the last selection, highlights that bar's entry alone and bolds its x-axis tick label. A
 * tap on a bar whose entry is already selected clears the highlight. The x tick label font is
 * reset on every tap before any label is bolded.
 */
package com.zoho.charts.plot.handlers;

import android.graphics.Typeface;
import android.view.MotionEvent;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.recognizer.EventRecognizer;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

public class SingleBarTapHandler implements ChartEventHandler{

   private ZChart barChart;

 @Override
 public void execute(MotionEvent ev, IShape shape, ZChart chart, EventRecognizer recognizer){
     if (shape == null || chart == null)
         return;
     // Follows whichever chart sent the event, and the rest of execute works on this cached chart.
     if(barChart == null || chart != barChart)
         barChart = chart;
     DefaultXAxisEventHandler.resetXTickLabelFont(barChart);
     if(barChart.getLastSelectedEntries() == null){
         BarShape barShape = (BarShape)shape;
         ArrayList<Entry>entries = new ArrayList<>();
         entries.add((Entry)barShape.getData());
         highlightTickLabel(barChart,entries);
         barChart.highlightEntries(entries);
     }else {
         BarShape barShape = (BarShape)shape;
         List<Entry> entries = this.barChart.getLastSelectedEntries();
         // A second tap on the highlighted bar finds its entry here and passes null, which turns
         // the highlight off without bolding a label.
         if (entries.contains(barShape.getData())) {
             barChart.highlightEntries(null);
         }else {
             // A fresh single-entry list replaces the previous selection rather than adding to it.
             entries = new ArrayList<>();
             entries.add((Entry)barShape.getData());
             highlightTickLabel(barChart,entries);
             barChart.highlightEntries(entries);
         }
     }
 }

   private void deHighlightBar(){
       for (IShape shape : ((BarPlotObject) barChart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList()){
           BarShape barShape = (BarShape)shape;
           DataSet dataSet = barChart.getData().getDataSetForEntry((Entry) barShape.getData());
           int color = dataSet.getColor(dataSet.getEntryIndex((Entry) barShape.getData()));
           barShape.setColor(color);
       }
   }


    private static void highlightTickLabel(ZChart barChart, List<Entry> entries){
        TextShape tickLabelShape = DefaultXAxisEventHandler.getXTickLabelShape(barChart, entries);

        // When no tick label shape matches the entries, only the bar is highlighted.
        if(tickLabelShape != null){
            tickLabelShape.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
 }
