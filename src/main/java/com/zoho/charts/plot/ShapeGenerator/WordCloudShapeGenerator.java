package com.zoho.charts.plot.ShapeGenerator;

/**
 * Generator of the word cloud shapes; the word cloud's shapes are placed by its data wrapper
 * (WordCloudDataWrapper), which the chart calls instead.
 */
public class WordCloudShapeGenerator {
}
