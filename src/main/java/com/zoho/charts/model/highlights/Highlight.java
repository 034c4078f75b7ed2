package com.zoho.charts.model.highlights;

import com.zoho.charts.plot.components.YAxis;

/**
 * sticking a token that has the selected index and the dataset and DataType
 */
public class Highlight {

    /** x-axis value of the highlight - e.g. 2 bar entry */
    private double mX = Double.NaN;

    /** x-axis value of the highlight if x-axis is string */
    private String mXString = null;

    /** y-axis value of the highlight - e.g. 135 value */
    private double mY = Double.NaN;

    /** touched x pixel */
    private float mXPx;

    /** touched y pixel */
    private float mYPx;

    /** the values stacked inside a BarEntry have a prediction or explicit mY0 - this is the "lowest" value of the touched value */
    private double mY0 = Double.NaN;

    /** the pixels Y0 value of the entry ( for stack bar entry ) */
    private float mY0Px = Float.NaN;

    /** the index of the DataSet the highlighted value belongs to */
    private final int mDataSetIndex;

    /** index of the highlighted value - default value -1*/
    private int mDataIndex = -1;

    /** the stack-index of the selected value - only for stacked barentries */
    private int mStackIndex = -1;

    /** axis dependency of the selected DataValue */
    private YAxis.AxisDependency axis;

    /** x-pos ( pixel ) in chart */
    private float mDrawX;

    /** y-pos in chart */
    private float mDrawY;

    /** extend the DataDataType with xValue and the yValue
     *
     * @param x
     * @param y
     * @param dataSetIndex
     */
    public Highlight(double x, double y, int dataSetIndex) {
        // Pixel fields stay 0 and the data index stays -1 with this constructor.
        mX = x;
        mY = y;
        this.mDataSetIndex = dataSetIndex;
    }

    /** constructor
     *
     * @param x
     * @param dataSetIndex
     * @param stackIndex stack index, only applies to stacked bar entries
     */
    public Highlight(double x, int dataSetIndex, int stackIndex) {
        // y is NaN because only the x position and stack index identify a stacked bar value.
        this(x, Double.NaN, dataSetIndex);
        mStackIndex = stackIndex;
    }

    /** Constructor, Make x & y position just as difference
     *
     * @param x
     * @param y
     * @param xPx Used to identify pressed index pixel
     * @param yPx Used to identify pressed indexvalue pixel
     * @param dataSetIndex
     * @param dataIndex
     * @param axis
     */
    public Highlight(double x, double y, float xPx, float yPx, int dataSetIndex, int dataIndex, YAxis.AxisDependency axis) {
        mX = x;
        mY = y;
        mXPx = xPx;
        mYPx = yPx;
        this.mDataSetIndex = dataSetIndex;
        this.mDataIndex = dataIndex;
        this.axis = axis;
    }

    /** Constructor, Make x & y position just as difference
     *
     * @param x x or y value
     * @param y y or x value
     * @param xPx Used to identify pressed index pixel
     * @param yPx Used to identify pressed indexvalue pixel
     * @param dataSetIndex
     * @param dataIndex
     * @param axis
     */
    public Highlight(String x,double y,float xPx,float yPx,int dataSetIndex, int dataIndex, YAxis.AxisDependency axis) {
        // mX is left as NaN; string keyed highlights are told apart by mXString.
        mXString = x;
        mY = y;
        mXPx = xPx;
        mYPx = yPx;
        this.mDataSetIndex = dataSetIndex;
        this.mDataIndex = dataIndex;
        this.axis = axis;
    }


    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public float getXPx() {
        return mXPx;
    }

    public float getYPx() {
        return mYPx;
    }

    public String getmXString() {
        return mXString;
    }

    public void setmXString(String mXString) {
        this.mXString = mXString;
    }

    public double getY0() {
        return mY0;
    }

    public void setY0(double y0) {
        mY0 = y0;
    }

    public float getY0Px() {
        return mY0Px;
    }

    public void setY0Px(float y0Px) {
        mY0Px = y0Px;
    }

    /**
     *
     * @return the index of the selected value
     */
    public int getDataIndex() {
        return mDataIndex;
    }

    public void setDataIndex(int dataIndex) {
        mDataIndex = dataIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getStackIndex() {
        return mStackIndex;
    }

    /**
     *
     * @return the axis dependency the highlighted value belongs to
     */
    public YAxis.AxisDependency getAxis(){
        return axis;
    }


    /**
     * Any stack index of 0 or more counts as stacked; the default -1 means not stacked.
     */
    public boolean isStacked(){
       return !(mStackIndex < 0);
    }

    /**
     * sets the x- and y-position (pixels) where the highlight was drawn to
     * @param x
     * @param y
     */
    public void setDraw(float x, float y) {
        this.mDrawX = x;
        this.mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }

    /**
     * @param h the highlight object
     * @return true if the highlights match
     */
    public boolean equalTo(Highlight h) {

        if (h == null)
            return false;
        else {

            // y, pixels and axis are not compared. A NaN x matches a NaN x, and string keyed
            // highlights are told apart by mXString.
            if (this.mDataSetIndex == h.mDataSetIndex && (this.mX == h.mX || (Double.isNaN(this.mX) && Double.isNaN(h.mX)))
                    && (this.mXString == null ? h.mXString == null : this.mXString.equals(h.mXString))
                    && this.mStackIndex == h.mStackIndex && this.mDataIndex == h.mDataIndex)
                return true;
            else
                return false;
        }
    }

    @Override
    public String toString() {
        return "Highlight, x: " + mX + ", y: " + mY + ", dataSetIndex: " + mDataSetIndex + ", stackIndex (only stacked barentry): "
                + mStackIndex;
    }
}
