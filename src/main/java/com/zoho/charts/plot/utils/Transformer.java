package com.zoho.charts.plot.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.zoho.charts.plot.components.AxisScaleBase;

import java.util.List;

/**
 * Maps axis values, numeric or category, to pixels along one axis. The padded domain is
 * interpolated onto [0, range], then the touch matrix is applied, then the offset matrix. Only the
 * x slot of each mapped point is used, and y stays zero.
 */
public class Transformer {

    Interpolator<Double> domainInterpolator;
    Interpolator<Float> pxInterpolator;

    public AxisScaleBase scale = null;


    private Matrix touchMatrix = new Matrix();

    protected float offset = 0f;
    private double min = 0;
    private double max = 0;
    private double range = 0;
    private double minPad = 0;
    private double maxPad = 0;
    private float padding = 0;

    /**
     * matrix for handling the different offsets of different chart-styles
     */
    protected Matrix mMatrixOffset = new Matrix();
    protected List<String> categories;
    private final float[] tempMapPointArray = new float[2];

    public Transformer(Matrix touchMatrix) {
        this.touchMatrix = touchMatrix;
    }

    /**
     * Get the minimum pad need to the axis
     */
    public double getMinPad() {
        return minPad;
    }

    /**
     * Set the minimum pad need to the axis
     */
    public void setMinPad(double minPad) {
        this.minPad = minPad;
    }

    /**
     * Get the maximum pad need to the axis
     */
    public double getMaxPad() {
        return maxPad;
    }

    /**
     * Set the maximum pad need to the axis
     */
    public void setMaxPad(double maxPad) {
        this.maxPad = maxPad;
    }

    /**
     * Get the padding need to the axis
     */
    public float getPadding() {
        return padding;
    }

    /**
     * Set the padding need to the axis; half of a positive value is stored, otherwise zero
     */
    public void setPadding(float padding) {
        this.padding = padding > 0 ? padding / 2f : 0f;
    }


    /**
     * Get the current touch matrix for this transformer
     */
    public Matrix getTouchMatrix() {
        return touchMatrix;
    }

    /**
     * Returns all categories of this xAxis
     */
    public List<String> getCategories() {
        return categories;
    }

    /**
     * Set value for categories
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }


    // Interpolator

    /**
     * Prepares the interpolators mapping the padded domain [min - minPad, max + maxPad] to the pixel range [0, range]
     */
    public void prepareMatrixValuePx(double range, double min, double max) {
        this.range = range;
        this.min = min;
        this.max = max;

        // Pads widen the domain. Example: min 0, max 10 and both pads 1 map -1..11 onto the pixel
        // range.
        double minVal = min - minPad;
        double maxVal = max + maxPad;
        double scaleBetweenValuePtx = maxVal - minVal;
        double scale = range / (scaleBetweenValuePtx == 0 ? 1 : scaleBetweenValuePtx);

        // Infinite or NaN bounds fall back to 0 before the interpolator is built.
        minVal = Double.isInfinite(minVal) || Double.isNaN(minVal) ? 0 : minVal;
        maxVal = Double.isInfinite(maxVal) || Double.isNaN(maxVal) ? 0 : maxVal;
        scale = Double.isInfinite(scale) || Double.isNaN(scale) ? 0 : scale;

        domainInterpolator = InterpolatorInstanciator.getInterpolator(minVal, maxVal);
        pxInterpolator = InterpolatorInstanciator.getInterpolator(0.0F,(float) range);

    }

    /**
     * Prepares the interpolators for the given categories, using their indices as the domain
     */
    public void prepareMatrixValuePx(double range, List<String> categories) {
        this.categories = categories;
        // Category i maps as the number i. A single category gives min equal to max, and an empty
        // list gives max -1.
        prepareMatrixValuePx(range, 0, categories.size() - 1);


    }

    /**
     * Reuses the last range and bounds, picking up any changed minPad or maxPad.
     */
    public void reCalculateValuePxMatrix() {
        prepareMatrixValuePx(range, min, max);
    }


    /**
     * Updates the current x translation on the offset matrix
     */
    public void prepareMatrixOffset(float offset) {
        this.offset = offset;
        mMatrixOffset.reset();
        mMatrixOffset.postTranslate(offset, 0);
    }

    /**
     * expects an double value which will be converted to a pixel value and returns a mapped float point
     */
    public float getPixelForValue(double val) {
        // The axis scale conversion runs before interpolation, and getValueForPixel undoes it
        // last.
        if (scale != null) {
            val = scale.getScaleConvertedValue(val);
        }
        tempMapPointArray[0] = valueToPx(val);
        getTouchMatrix().mapPoints(tempMapPointArray);
        mMatrixOffset.mapPoints(tempMapPointArray);
        return tempMapPointArray[0];
    }

    /**
     * expects an string value which will be converted to a pixels first and then returns a mapped float point
     */
    public float getPixelForValue(String val) {
        if (categories == null || categories.size() == 0) return 0;
        // An unknown category gives index -1 plus padding. Example: setPadding(1) stores 0.5, so
        // the second category maps from 1.5.
        tempMapPointArray[0] = categories.indexOf(val) + padding;
        tempMapPointArray[0] = valueToPx(tempMapPointArray[0]);
        getTouchMatrix().mapPoints(tempMapPointArray);
        mMatrixOffset.mapPoints(tempMapPointArray);
        return tempMapPointArray[0];
    }

    /**
     * converts an array of double to pixels
     */
    public float[] getPixelForValue(double[] vals) {
        // Converts the caller's array in place.
        if (scale != null) {
            for (int i = 0; i < vals.length; i++) {
                vals[i] = scale.getScaleConvertedValue(vals[i]);
            }


        }

        // Interleaved x,y pairs for Matrix.mapPoints. Only the x entries are filled and returned.
        float[] pixels = new float[vals.length * 2];
        for (int i = 0; i < vals.length; i++) {
            pixels[(i * 2)] = valueToPx(vals[i]);
        }


        getTouchMatrix().mapPoints(pixels);
        mMatrixOffset.mapPoints(pixels);
        return getArrayOfMappedPoints(pixels);
    }

    /**
     * converts an value to pixel
     */
    protected float valueToPx(double val) {
        // Without prepared interpolators the value passes through unchanged.
        if (domainInterpolator != null && pxInterpolator != null) {
            double percentage_obj = domainInterpolator.getPercentage(val);
            val = pxInterpolator.interpolate(percentage_obj);
        }

        return (float) val;
    }

    /**
     * converts a pixel to value
     */
    protected double pxToValue(float pixelVal) {
        if (domainInterpolator != null && pxInterpolator != null) {
            double percentage_obj = pxInterpolator.getPercentage(pixelVal);
            return domainInterpolator.interpolate(percentage_obj);
        } else {
            return pixelVal;
        }
    }

    /**
     * converts an array of strings to pixels
     */
    public float[] getPixelForValue(String[] vals) {
        float[] pixels = mapArrayOfValuesToPx(vals);
        getTouchMatrix().mapPoints(pixels);
        mMatrixOffset.mapPoints(pixels);
        return getArrayOfMappedPoints(pixels);
    }

    /**
     * Returns the x value of the specified point correspond to domain range
     */
    public double getValueForPixel(float pixel) {


        // Undoes the forward steps in reverse order: the offset matrix first, then the touch
        // matrix, then interpolation and scale.
        float[] pts = new float[]{pixel, 0};


        Matrix tmpMat = mPixelToValueMatrixBuffer;
        Matrix inversedMatrix = new Matrix();
        mMatrixOffset.invert(tmpMat);
        tmpMat.mapPoints(pts);
        inversedMatrix.set(getTouchMatrix());
        inversedMatrix.invert(tmpMat);
        tmpMat.mapPoints(pts);
        if (scale != null) {
            return scale.getOriginalValueFromScale(pxToValue(pts[0]));

        } else {
            return pxToValue(pts[0]);

        }
    }

    /**
     * matrix that saves the transformations for the domainRangeForPixelRange
     */
    protected Matrix mPixelToValueMatrixBuffer = new Matrix();

    /**
     * @param pixelRange pixel range starting at zero
     * @return the domain range covered by the pixel range
     */
    public double getDomainRangeForPixelRange(float pixelRange) {

        // The span starts at zero, so after inverse mapping its ends are converted separately. The
        // abs covers a flipped direction.
        RectF pixelRect = new RectF(0, 0, pixelRange, 0);

        Matrix tmpMat = mPixelToValueMatrixBuffer;
        tmpMat.reset();
        mMatrixOffset.invert(tmpMat);
        tmpMat.mapRect(pixelRect);

        getTouchMatrix().invert(tmpMat);
        tmpMat.mapRect(pixelRect);


        return Math.abs(pxToValue(pixelRect.right) - pxToValue(pixelRect.left));
    }

    public float getPixelRangeForDomainValue(double domainEnd) {
        // Subtracts the full padding, twice the stored half, and measures from domain 0 rather
        // than from getScaleMin. Example: setPadding(2) stores 1, so domainEnd 5 is measured as
        // 0..3.
        float end = valueToPx(domainEnd - (padding * 2));
        float start = valueToPx(0);

        RectF pixelRect = new RectF(start, 0, end, 0);

        getTouchMatrix().mapRect(pixelRect);
        mMatrixOffset.mapRect(pixelRect);


        return pixelRect.width();
    }

    public float getPixelRangeForDomainValue(double domainStart, double domainEnd) {
        float end = valueToPx(domainEnd);
        float start = valueToPx(domainStart);

        RectF pixelRect = new RectF(start, 0, end, 0);

        getTouchMatrix().mapRect(pixelRect);
        mMatrixOffset.mapRect(pixelRect);


        return pixelRect.width();
    }

    /**
     * Maps Array of value to pixel
     */
    protected float[] mapArrayOfValuesToPx(double[] dataPoints) {
        float[] arrayOfPoints = new float[dataPoints.length * 2];
        for (int i = 0; i < dataPoints.length; i++) {
            arrayOfPoints[i * 2] = valueToPx(dataPoints[i]);
        }
        return arrayOfPoints;
    }

    /**
     * Maps Array of value to pixel
     */
    protected float[] mapArrayOfValuesToPx(String[] dataPoints) {
        float[] arrayOfPoints = new float[dataPoints.length * 2];
        for (int i = 0; i < dataPoints.length; i++) {
            // Unknown categories stay at 0 before the matrices are applied, unlike
            // getPixelForValue(String), which maps them from index -1.
            if (categories.contains(dataPoints[i])) {
                arrayOfPoints[i * 2] = valueToPx(categories.indexOf(dataPoints[i]) + padding);
            } else {
                arrayOfPoints[i * 2] = 0;
            }
        }
        return arrayOfPoints;
    }

    /**
     * Keeps every even entry, the x of each pair.
     */
    protected float[] getArrayOfMappedPoints(float[] xyPoints) {
        float[] mappedPoint = new float[xyPoints.length / 2];
        for (int i = 0; i < xyPoints.length; i = i + 2) {
            mappedPoint[i / 2] = xyPoints[i];
        }
        return mappedPoint;
    }


    /**
     * Padded bounds, the same domain prepareMatrixValuePx maps onto pixels.
     */
    public double getScaleMin() {
        return this.min - minPad;
    }

    public double getScaleMax() {
        return this.max + maxPad;
    }
}
