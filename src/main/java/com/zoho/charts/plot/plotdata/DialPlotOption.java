package com.zoho.charts.plot.plotdata;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.google.gson.annotations.JsonAdapter;
import com.zoho.charts.ColorArrayDeserializer;
import com.zoho.charts.ColorDeserializer;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.plot.formatter.DefaultValueFormatter;
import com.zoho.charts.plot.formatter.SIUnitFormat;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.NeedleMarker;
import com.zoho.charts.shape.RectMarker;

/**
 * Dial settings on top of the shared polar ones; the constructor turns the full circle of the base
 * into a half dial.
 */
public class DialPlotOption extends PolarPlotBase {
    public float needleLengthPercent = 0.85F;
    public float needleHeightPercent = 0.10F;

    // Deserialize into colors sent with the contextJson. If the colors are given as Strings in the context json,
    // we use color deserializer to deserialize this string array to the int array.
    // Else the context options will give the colors as array of ints which will be assigned to this int array
    @JsonAdapter(ColorArrayDeserializer.class)
    public int[] levelMarkerColors = new int[]{Color.GRAY};

    /**
     * Pixel gap between level marker bands; 0 leaves no gap.
     */
    public int levelMarkerSpaceInPx = 0;
    /**
     * Value index of the data which refers to the level markers
     */
    public int levelMarkerDataIndex = -1;
    /**
     * Padding fractions of the dial, both 0 by default, so the dial starts with no inner or outer
     * padding.
     */
    public float dialInnerPaddingPercent = 0F;
    public float dialOuterPaddingPercent = 0F;
    public float padding = 0F;

    /**
     * Shape property for target marker
     */
    public MarkerProperties targetShapeProperty = new MarkerProperties();

    /**
     * Index of the target marker
     */
    public int targetMarkerDataIndex = -1;

    /**
     * Shows target value in center of Dial
     */
    public boolean isTargetValueEnabled = false;

    /**
     * Enables needle for the Dial Chart.
     */
    public boolean isNeedleEnabled = true;

    /**
     * Shape property for needle marker
     */
    public MarkerProperties needleShapeProperty = new MarkerProperties();

    /**
     * Show minimum and maximum label on top of dial
     */
    public boolean isMinMaxLabelEnabled = false;


    /**
     * Min max label text size
     */
    public float minMaxTextSizePx = 20;


    /**
     * minimum space between min and max labels in pixels
     */
    public float minSpaceBetweenMinMaxLabels = 20;

    /**
     * Min max label text color
     */
    @JsonAdapter(ColorDeserializer.class)
    public int minMaxTextColor = Color.BLACK;


    /**
     * Min max label typeface
     */
    public Typeface minMaxTypeFace = null;

    /**
     * Min max label x offset padding
     */
    public float minMaxLabelXOffsetPx = 0;

    /**
     * Min max label y offset padding
     */
    public float minMaxLabelYOffsetPx = 0;

    /**
     * Used to change the gauge bg be rounded..
     */
    public boolean isCurvedEdgeDial = false;

    /**
     * Shows value decimal circle
     */
    public boolean isDrawValueCircle = true;

    /**
     * Shows the level data labels.
     */
    public boolean isTargetLabelEnabled = false;

    /**
     * Specifies the text size for the target labels.
     */
    public float targetLabelTextSize = 40;

    /**
     * Specifies the text color for the target labels.
     */
    public int targetLabelTextColor = Color.BLACK;

    /**
     * Formatter for the target labels
     */
    public ValueFormatter targetLabelValueFormatter;


    /**
     * Enables or disables indicator line for the level onPopOver
     */
    public boolean isTargetIndicatorLineEnabled = false;


    /**
     * Width of dotted line in pixel
     */
    public float targetIndicatorLineWidth = 1;

    /**
     * Color of dotted line
     */
    public int targetIndicatorLineColor = Color.BLACK;


    /**
     * Formatter for min max labels
     */
    public ValueFormatter minMaxLabelValueFormatter;

    /**
     * Sets a 180 degree sweep and rotation, then puts custom needle and rectangle renderers on the
     * marker properties.
     */
    public DialPlotOption() {
        mMaxAngle = 180;
        // Rotation is copied from mMaxAngle after that is set, so it is also 180; swapping these
        // two lines would leave rotation at 180 but only by coincidence with the literal.
        mRotationAngle = mMaxAngle;
        needleShapeProperty.setCustomMarkerRenderer(new NeedleMarker());
        needleShapeProperty.setType(MarkerShape.MarkerType.CUSTOM);
        targetShapeProperty.setType(MarkerShape.MarkerType.CUSTOM);
        targetShapeProperty.setCustomMarkerRenderer(new RectMarker());
        // One formatter instance is shared by target labels and min/max labels, so any change made
        // to it shows in both.
        ValueFormatter defaultValueFormatter = new DefaultValueFormatter(new SIUnitFormat());
        targetLabelValueFormatter = defaultValueFormatter;
        minMaxLabelValueFormatter = defaultValueFormatter;
    }


    /**
     * Stays null until enableTargetIndicatorDashedLine is called; callers of the getter have to
     * accept null for a solid line.
     */
    private DashPathEffect mTargetIndicatorDashPathEffect = null;

    /**
     * enables value line in dashed
     *
     * @param lineLength  The length of the line that is to be drawn
     * @param spaceLength The length of space till the next line.
     * @param phase       offset of the line to be drawn
     */
    public void enableTargetIndicatorDashedLine(float lineLength, float spaceLength, float phase) {
        // A single dash/gap pair, so the pattern repeats evenly; for example 10, 5 draws 10 px of
        // line then 5 px of space.
        mTargetIndicatorDashPathEffect = new DashPathEffect(new float[]{
                lineLength, spaceLength
        }, phase);
    }

    /**
     * @return {@link #mTargetIndicatorDashPathEffect}
     */
    public DashPathEffect getTargetIndicatorDashPathEffect() {
        return mTargetIndicatorDashPathEffect;
    }

    /**
     * This returns the level marker color for the given index. If the no colors are found in {@link #levelMarkerColors}
     * then {@link Color#GRAY} will be returned. If the given index is out of bound of the size of {@link #levelMarkerColors}
     * then index will rotate circularly
     * @param index level marker index
     * @return Level marker color
     */
    public int getLevelMarkerColor(int index) {
        // A null or empty array falls through to gray, so indexing never hits an empty array.
        if(levelMarkerColors != null && levelMarkerColors.length != 0) {
            // Wraps indexes past the end; with 3 colors, index 4 gives color 1. A negative index
            // gives a negative remainder and would throw.
            int intIndex = index % levelMarkerColors.length;
            return levelMarkerColors[intIndex];
        }
        return Color.GRAY;
    }
}
