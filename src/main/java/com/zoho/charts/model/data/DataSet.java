package com.zoho.charts.model.data;

import com.zoho.charts.model.datasetoption.IDataSetOption;
import com.zoho.charts.plot.charts.ZChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataSet extends BaseDataSet {

    public  ZChart.ChartType              chartType;

    /**
     * Reused buffer for passing one Double to calcYMinMax.
     */
    private static final List<Double> DUMMY_LIST   = new ArrayList<>();
    protected List<Entry>               mValues     = null;

    public ArrayList<Object>           objectData = new ArrayList<>();

    protected double mYMax = -Double.MAX_VALUE;
    protected double mYMin = Double.MAX_VALUE;
    protected double mXMax = -Double.MAX_VALUE;
    protected double mXMin = Double.MAX_VALUE;

    // Index mapping
    private HashMap<Entry, Integer> entryIndexMapping = new HashMap<>();
    private HashMap<Integer, Entry> indexEntryMapping = new HashMap<>();
    /**
     * Number of visible entries as of the last updateEntryIndexMapping. It is also reset to 0
     * whenever isEmptyCheck finds no valid entry.
     */
    private int visibleEntryCount = 0;

    protected int groupNo = 0, stackNo = 0;
    private IDataSetOption dataSetOption = null;
    /**
     * True when no entry isValidEntry; queries treat such a set like a hidden one.
     */
    private boolean isEmpty = false;
    private int axisIndex;

    public IDataSetOption getDataSetOption() {
        return dataSetOption;
    }

    public void setDataSetOption(IDataSetOption dataSetOption) {
        this.dataSetOption = dataSetOption;
    }

    public int getAxisIndex() {
        return axisIndex;
    }

    public void setAxisIndex(int axisIndex) {
        this.axisIndex = axisIndex;
    }

    /**
     * Name of the object (device, asset, ...) the data set stands for; null when not set.
     */
    private String associatedObjectName;

    public String getAssociatedObjectName() {
        return associatedObjectName;
    }

    public void setAssociatedObjectName(String associatedObjectName) {
        this.associatedObjectName = associatedObjectName;
    }

    /**
     * Constructor that initiates the DataSet label
     *
     * @param label the label
     */
    public DataSet(List<Entry> values, String label, ZChart.ChartType chartType) {

        super(label);
        this.chartType = chartType;
        this.mValues = values;

        // A null list is replaced by an empty one, so later code can iterate mValues directly.
        if(mValues == null) {
            mValues = new ArrayList<>();
        }
        // isEmpty must be set before calcMinMax, which skips all work when the set is empty.
        isEmptyCheck();
        calcMinMax();
    }

    /**
     * A set counts as empty unless at least one entry isValidEntry, even when the list has
     * entries.
     */
    private void isEmptyCheck() {
        boolean isAnyVisibleEntry = false;
        if(mValues != null && mValues.size() != 0) {

            for (Entry entry : mValues){
                if(entry.isValidEntry()){
                    isAnyVisibleEntry = true;
                    break;
                }
            }
            if(isAnyVisibleEntry) {
                this.isEmpty = false;
                return;
            }
        }
        this.isEmpty = true;
            visibleEntryCount = 0;
    }

    public void notifyDataSetChanged() {
        isEmptyCheck();
        calcMinMax();
    }

    @Override
    public void calcMinMax() {

        // On an empty or hidden set the previous bounds are left in place, not reset.
        if(isEmptyOrHidden()){
            return;
        }

        // Sentinels: the first value replaces both bounds. If no entry is visible, min stays above
        // max.
        mYMax = -Double.MAX_VALUE;
        mYMin = Double.MAX_VALUE;
        mXMax = -Double.MAX_VALUE;
        mXMin = Double.MAX_VALUE;

        for (Entry entry: mValues) {

            if(!entry.isVisible)
                continue;

            calcMinMax(entry);
        }
    }

    /**
     * Updates the min and max x and y value of this DataSet based on the given Entry.
     *
     * @param e
     */
    protected void calcMinMax(Entry e) {

        if (e == null)
            return;

        calcMinMaxX(e);
        calcMinMaxY(e);

        calcMinY0(e);
    }

    protected void calcMinMaxX(Entry e) {

        if (e.getX() < mXMin)
            mXMin = e.getX();

        if (e.getX() > mXMax)
            mXMax = e.getX();
    }

    protected void calcMinMaxY(Entry e) {

        if (e.getY() < mYMin)
            mYMin = e.getY();

        if (e.getY() > mYMax)
            mYMax = e.getY();
    }

    /**
     * y0 can only lower mYMin, and a NaN y0 is ignored. For y = 5 and y0 = 2, mYMin becomes 2.
     */
    protected void calcMinY0(Entry e) {

        if (!Double.isNaN(e.getY0())) {
            if (e.getY0() < mYMin)
                mYMin = e.getY0();
        }
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    public List<Entry> getValues() {
        return mValues;
    }

    /**
     * Sets the values this DataSet should represent.
     *
     * @param values
     */
    public void setValues(List<Entry> values) {
        // A null list is replaced by an empty one, so mValues is never null after this.
        mValues = values;
        if(mValues == null) {
            mValues = new ArrayList<>();
        }
        isEmptyCheck();
        notifyDataSetChanged();
    }

    /**
     * Copies the base properties of this DataSet into the given DataSet.
     */
    protected void copy(DataSet baseDataSet) {
        super.copy(baseDataSet);
    }


    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(toSimpleString());
        for (int i = 0; i < mValues.size(); i++) {
            stringBuilder.append(mValues.get(i).toString() + " ");
        }
        return stringBuilder.toString();
    }

    public String toSimpleString() {
        return "DataSet, label: " + (getLabel() == null ? "" : getLabel()) + ", entries: " + mValues.size() + "\n";
    }

    @Override
    public double getYMin() {
        return mYMin;
    }

    @Override
    public double getYMax() {
        return mYMax;
    }

    @Override
    public double getXMin() {
        return mXMin;
    }

    @Override
    public double getXMax() {
        return mXMax;
    }

    /**
     * Adds an Entry to the DataSet dynamically.
     * The entry is inserted so that the list stays ordered by x-value.
     * This will also recalculate the current minimum and maximum
     * values of the DataSet.
     *
     * @param point
     */
    @Override
    public void addEntryOrdered(Entry point) {
        if (point == null)
            return;
        // isEmpty only ever changes from true to false here, and only for an entry that
        // isValidEntry.
        if (point.isValidEntry() && isEmpty) {
            isEmpty = false;
        }
        if (mValues == null) {
            mValues = new ArrayList<Entry>();
        }

        // Bounds are widened incrementally from this entry alone. Visible-index lookups see the
        // entry only after updateEntryIndexMapping runs.
        calcMinMax(point);

        // Appends when the list is empty or the new x is not below the last x. Otherwise it
        // inserts before the first entry in the list whose x is above the new x.
        if (mValues.size() > 0 && mValues.get(mValues.size() - 1).getX() > point.getX()) {
            int closestIndex = 0;
            while (!(mValues.get(closestIndex).getX() > point.getX())) {
                closestIndex++;
            }
            mValues.add(closestIndex, point);
        } else {
            mValues.add(point);
        }
    }

    @Override
    public void clear() {

        // isEmpty is set directly because calcMinMax then returns early, leaving the old bounds.
        mValues.clear();
        isEmpty = true;
        notifyDataSetChanged();
    }


    /**
     * Adds an Entry to the DataSet dynamically.
     * This will also recalculate the current minimum and maximum
     * values of the DataSet.
     *
     * @param point
     */
    @Override
    public boolean addEntry(Entry point) {
        if (point == null)
            return false;
        if (point.isValidEntry() && isEmpty) {
            isEmpty = false;
        }
        List<Entry> values = getValues();

        if (values == null) {
            values = new ArrayList<>();
        }

        calcMinMax(point);

        // add the entry
        return values.add(point);
    }

    /**
     * Removes an Entry from the DataSet dynamically.
     * This will also recalculate the current minimum and maximum
     * values of the DataSet.
     *
     * @param entry
     */
    @Override
    public boolean removeEntry(Entry entry) {
        if (entry == null)
            return false;

        if (mValues == null)
            return false;

        // remove the entry
        boolean removed = mValues.remove(entry);

        isEmptyCheck();

        // Bounds cannot shrink incrementally, so a successful removal recomputes them from all
        // visible entries.
        if (removed) {
            calcMinMax();
        }

        return removed;
    }

    /**
     * Returns the position of the given Entry in the values of this DataSet.
     *
     * @param e
     * @return
     */
    @Override
    public int getEntryIndex(Entry e) {
        return mValues.indexOf(e);
    }

    /**
     * Returns the first Entry object found at the given x-value with binary search.
     * If the no Entry at the specified x-value is found, this method
     * returns the Entry at the closest x-value according to the rounding.
     * INFORMATION: This method does calculations at runtime. Do not over-use in
     * performance critical situations.
     *
     * @param xValue the x-value
     * @param closestToY If there are multiple y-values for the specified x-value,
     *                   - the one closest to the given y-value will be returned.
     * @param rounding   determine whether to round up/down/closest if there is no Entry matching the provided x-value
     * @return Entry if Entry with the x-value is found, null if no Entry is found.
     */
    @Override
    public Entry getEntryForXValue(double xValue, double closestToY, Rounding rounding) {

        if(isEmptyOrHidden()){
            return null;
        }
        // index is a visible index, so the entry comes from the visible-index map.
        int index = getEntryIndex(xValue, closestToY, rounding);
        if (index > -1)
            return getEnabledEntryForIndex(index);
        return null;
    }

    /**
     * Returns the first Entry object found at the given x-value with binary search.
     * If the no Entry at the specified x-value is found, this method
     * returns the Entry at the closest x-value.
     * INFORMATION: This method does calculations at runtime. Do not over-use in
     * performance critical situations.
     *
     * @param xValue     the x-value
     * @param closestToY If there are multiple y-values for the specified x-value,
     *                   - the one closest to the given y-value will be returned.
     * @return Entry if Entry with the x-value is found, null if no Entry is found.
     */
    @Override
    public Entry getEntryForXValue(double xValue, double closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    /**
     * Returns the first Entry object found at the given index in the DataSet's
     * values array.
     * Returns null if the Entry could not be found.
     * <p>
     * Performance: O(1).
     *
     * @param index
     * @return
     */
    @Override
    public Entry getEntryForIndex(int index) {

        if (mValues == null || index < 0 || index >= mValues.size()) {
            return null;
        }

        return mValues.get(index);
    }

    /**
     * Returns the index of the visible Entry closest to the given x-value, found with
     * binary search and rounded up/down/closest according to the given rounding.
     * <p>
     *
     * @param xValue     the x-value
     * @param closestToY If there are multiple y-values for the specified x-value,
     *                   - the one closest to the given y-value will be returned.
     * @param rounding   determine whether to round up/down/closest if there is no Entry matching the provided x-value
     * @return the index of the Entry associated to the value, or -1 if no Entry is found
     */
    @Override
    public int getEntryIndex(double xValue, double closestToY, Rounding rounding) {

        if(isEmptyOrHidden()) {
            return -1;
        }
        int low = 0;
        int high = getVisibleEntryCount() - 1;
        // With one visible entry the loop never runs and 0 is returned. With a visibleEntryCount
        // of 0, high and closest start at -1, and the checks on -1 below skip all lookups.
        int closest = high;

        while (low < high) {
            int m = (low + high) / 2;

            // Positions here are visible indices from indexEntryMapping, not positions in mValues.
            // Each step compares the distances from xValue to [m] and [m + 1] and keeps the half
            // holding the nearer one.
            double d1 = getEnabledEntryForIndex(m).getX() - xValue, d2 = getEnabledEntryForIndex(m + 1).getX() - xValue;

            // An entry with NaN x has no distance, so the nearest non-NaN neighbour by index
            // stands in for it; -1 means no visible entry has a usable x.
            if (Double.isNaN(d1)) {
                int closestIndex = getClosestEnabledEntryandIndex(m, m, Double.NaN);
                if(closestIndex == -1) {
                    return closestIndex;
                }
                d1  = getEnabledEntryForIndex(closestIndex).getX() - xValue;
            }
            // If there is no next value then the last one is always going to be the closest to the xValue
            if (Double.isNaN(d2)) {
                d2 = d1;
            }

            double ad1 = Math.abs(d1), ad2 = Math.abs(d2);

            // On a tie the sign of d1 decides. For x values 1 and 3 and xValue 2, d1 = -1 and d2 =
            // 1, so low moves to the entry at 3: ties go to the higher x.
            if (ad2 < ad1) {
                // [m + 1] is closer to xValue
                // Search in an higher place
                low = m + 1;
            } else if (ad1 < ad2) {
                // [m] is closer to xValue
                // Search in a lower place
                high = m;
            } else {
                // We have multiple sequential x-value with same distance
                if (d1 >= 0.0) {
                    high = m;
                } else if (d1 < 0.0) {
                    low = m + 1;
                }
            }

            closest = high;
        }

        // The search can stop on a NaN x; the non-NaN neighbour nearest to xValue by x replaces
        // it.
        if (closest != -1 && Double.isNaN(getEnabledEntryForIndex(closest).getX())) {
            closest = getClosestEnabledEntryandIndex(closest, -1, xValue);
        }

        if (closest != -1) {

            double closestXValue = getEnabledEntryForIndex(closest).getX();

            // UP moves past an entry below xValue to the next non-NaN entry, and DOWN mirrors
            // this. If no such entry exists, closest stays where it is.
            if (rounding == Rounding.UP) {

                if (closestXValue < xValue && closest < getVisibleEntryCount() - 1) {
                    for (int i = closest; i < getVisibleEntryCount() - 1; i++) {
                        if (!Double.isNaN(getEnabledEntryForIndex(i + 1).getX())) {
                            closest = i + 1;
                            break;
                        }
                    }
                }

            } else if (rounding == Rounding.DOWN) {

                if (closestXValue > xValue && closest > 0) {
                    for (int i = closest; i > 0; i--) {
                        if (!Double.isNaN(getEnabledEntryForIndex(i - 1).getX())) {
                            closest = i - 1;
                            break;
                        }
                    }
                }
            }

            // With a closestToY, the result is the entry among those sharing closestXValue whose y
            // is nearest to closestToY.
            if (!Double.isNaN(closestToY)) {
                double closestYValue = 0.0;

                // Step back to the first entry with the same x. NaN-x entries are passed over
                // without becoming the start. closest > 0 is tested first, so the null returned
                // for index -1 is never dereferenced.
                Entry entry = getEnabledEntryForIndex(closest - 1);
                int closestA = closest;
                while (closest > 0 && (entry.getX() == closestXValue || Double.isNaN(entry.getX()))) {
                    if(!Double.isNaN(entry.getX())) {
                        closestA = closest - 1;
                    }
                    closest = closest - 1;
                    entry = getEnabledEntryForIndex(closest - 1);
                }

                // If the first y is NaN, closestYValue stays 0.0, and later candidates are
                // measured against 0.0, not against that entry.
                double firstYValue = getEnabledEntryForIndex(closestA).getY();
                if (!Double.isNaN(firstYValue)) {
                    closestYValue = firstYValue;
                }

                // Search for any closer y value with same x value
                int closestB = closestA;
                closestA = closestA + 1;
                while (closestA < getVisibleEntryCount()) {

                    entry = getEnabledEntryForIndex(closestA);
                    if(entry.getX() == closestXValue || Double.isNaN(entry.getX())) {
                        if(!Double.isNaN(entry.getX()) && !Double.isNaN(entry.getY())) {
                            // Strict comparison: on equal y distances the earlier entry wins.
                            if (Math.abs(entry.getY() - closestToY) < Math.abs(closestYValue - closestToY)) {
                                closestYValue = entry.getY();
                                closestB = closestA;
                            }
                        }
                        closestA = closestA + 1;
                    } else {
                        if (!Double.isNaN(entry.getX())) {
                            break;
                        }
                        closestA = closestA + 1;
                    }
                }

                return closestB;
            }
        }
        return closest;
    }

    /**
     * Finds the nearest index on each side of index whose visible entry has a non-NaN x; index
     * itself is never a candidate. Returns 0, not -1, when the set is empty or hidden.
     */
    public int getClosestEnabledEntryandIndex(int index, int originalIndex, double currentValue) {

        if(isEmptyOrHidden()) {
            return 0;
        }

        double closestAX = 0;
        int closestA = index - 1;
        int closestB = index + 1;
        double closestBX = 0;

        while (closestA >= 0) {
            closestAX = getEnabledEntryForIndex(closestA).getX();
            if (!Double.isNaN(closestAX)) {
                break;
            }
            closestA = closestA - 1;
        }

        if (closestA < 0) {
            closestA = -1;
        }

        while (closestB < getVisibleEntryCount()) {
            closestBX = getEnabledEntryForIndex(closestB).getX();
            if (!Double.isNaN(closestBX)) {
                break;
            }
            closestB = closestB + 1;
        }

        if (closestB >= getVisibleEntryCount()) {
            closestB = -1;
        }

        if (closestA == -1) {
            if (closestB == -1) {
                return -1;
            }
            return closestB;
        } else if (closestB == -1) {
            return closestA;
        } else {
            // With a currentValue, the neighbour whose x is nearer to it wins, and on a tie the
            // one after index wins.
            if (!Double.isNaN(currentValue)) {
                return Math.abs(getEnabledEntryForIndex(closestA).getX() - currentValue) < Math.abs(getEnabledEntryForIndex(closestB).getX() - currentValue)
                        ? closestA : closestB;
            }

            // Otherwise the nearer by index distance from originalIndex wins, with ties going to
            // the one before. For index 5, neighbours 3 and 6 and originalIndex 5, the distances
            // are 2 and 1, so 6 is returned.
            if (originalIndex == -1) {
                return 0;
            }
            return Math.abs(closestA - originalIndex) > Math.abs(closestB - originalIndex)
                    ? closestB : closestA;
        }
    }

    /**
     * Same neighbour rule as getClosestEnabledEntryandIndex, but over all entries in mValues, and
     * with no empty or hidden check.
     */
    public int getClosestEntryandIndex(int index, int originalIndex, double currentValue) {

        double closestAX = 0;
        int closestA = index - 1;
        int closestB = index + 1;
        double closestBX = 0;

        while (closestA >= 0) {
            closestAX = getEntryForIndex(closestA).getX();
            if (!Double.isNaN(closestAX)) {
                break;
            }
            closestA = closestA - 1;
        }

        if (closestA < 0) {
            closestA = -1;
        }

        while (closestB < getEntryCount()) {
            closestBX = getEntryForIndex(closestB).getX();
            if (!Double.isNaN(closestBX)) {
                break;
            }
            closestB = closestB + 1;
        }

        if (closestB >= getEntryCount()) {
            closestB = -1;
        }

        if (closestA == -1) {
            if (closestB == -1) {
                return -1;
            }
            return closestB;
        } else if (closestB == -1) {
            return closestA;
        } else {
            if (!Double.isNaN(currentValue)) {
                return Math.abs(getEntryForIndex(closestA).getX() - currentValue) < Math.abs(getEntryForIndex(closestB).getX() - currentValue)
                        ? closestA : closestB;
            }

            if (originalIndex == -1) {
                return 0;
            }
            return Math.abs(closestA - originalIndex) > Math.abs(closestB - originalIndex)
                    ? closestB : closestA;
        }
    }

    /**
     * Returns the visible entries which match the given x-value, found with binary search.
     * Returns an empty list if no entry at the given x-value exists.
     *
     * @param xValue the x-value with which the entry should match
     */
    @Override
    public ArrayList<Entry> getVisibleEntriesForXValue(double xValue) {

        ArrayList<Entry> entries = new ArrayList<>();

        if (isEmptyOrHidden()) {
            return entries;
        }

        int low = 0;
        int high = getVisibleEntryCount() - 1;

        while (low <= high) {
            int m = (high + low) / 2;
            Entry entry = getEnabledEntryForIndex(m);

            double entryXVal = entry.getX();
            if(Double.isNaN(entryXVal)) {
                // If no entry has a valid x-value, return empty
                int closestIndex = getClosestEnabledEntryandIndex(m, m, Double.NaN);
                if(closestIndex == -1) {
                    return entries;
                }
                entryXVal  = getEnabledEntryForIndex(closestIndex).getX();
            }

            // Matching uses exact ==, so a NaN xValue never matches and gives an empty list.
            if (xValue == entryXVal) {

                int index;

                if (Double.isNaN(entry.getX())) {
                    index = getClosestEnabledEntryandIndex(m, -1, xValue);
                    if (index == -1) {
                        return entries;
                    }
                } else {
                    index = m;
                }

                // search for the first same xValue
                Entry previousEntry = getEnabledEntryForIndex(index - 1);

                int closest = index;
                while (index > 0 && (previousEntry.getX() == xValue || Double.isNaN(previousEntry.getX()))) {

                    if(!Double.isNaN(previousEntry.getX())) {
                        closest = index - 1;
                    }
                    index = index - 1;
                    previousEntry = getEnabledEntryForIndex(index - 1);
                }
                int visibleEntryCount = getVisibleEntryCount();
                // Collect the entries having the same x value
                for (int i = closest; i < visibleEntryCount; i++) {

                    entry = getEnabledEntryForIndex(i);
                    if(entry.getX() == xValue) {
                        if(entry.isVisible) {
                            entries.add(entry);
                        }
                    } else {
                        if (!Double.isNaN(entry.getX())) {
                            break;
                        }
                        continue;
                    }
                }
                break;
            }

            if (xValue > entryXVal) {
                low = m + 1;
            } else {
                high = m - 1;
            }
        }

        return entries;
    }

    /**
     * Returns the visible entries which match the given x & y-value, found with binary search.
     * Returns an empty list if no entry at the given x-value exists.
     *
     * @param xValue the x-value with which the entry should match
     * @param yValue the y-value with which the entry should match
     * @return
     */
    public ArrayList<Entry> getVisibleEntriesForXYValue(double xValue, double yValue) {
        ArrayList<Entry> entries = new ArrayList<>();

        if (isEmptyOrHidden()) {
            return entries;
        }

        int low = 0;
        int high = getVisibleEntryCount() - 1;

        while (low <= high) {
            int m = (high + low) / 2;
            Entry entry = getEnabledEntryForIndex(m);

            double entryXVal = entry.getX();

            if(Double.isNaN(entryXVal)) {
                // If no entry has a valid x-value, return empty
                int closestIndex = getClosestEnabledEntryandIndex(m, m, Double.NaN);
                if(closestIndex == -1) {
                    return entries;
                }
                entryXVal  = getEnabledEntryForIndex(closestIndex).getX();
            }

            if (xValue == entryXVal) {

                int index;

                if (Double.isNaN(entry.getX())) {
                    index = getClosestEnabledEntryandIndex(m, -1, xValue);
                    if (index == -1) {
                        return entries;
                    }
                } else {
                    index = m;
                }

                // search for the first same xValue
                Entry previousEntry = getEnabledEntryForIndex(index - 1);

                int closest = index;
                while (index > 0 && (previousEntry.getX() == xValue || Double.isNaN(previousEntry.getX()))) {

                    if(!Double.isNaN(previousEntry.getX())) {
                        closest = index - 1;
                    }
                    index = index - 1;
                    previousEntry = getEnabledEntryForIndex(index - 1);
                }
                int visibleEntryCount = getVisibleEntryCount();
                // Collect the entries having the same x value and matching y value
                for (int i = closest; i < visibleEntryCount; i++) {

                    entry = getEnabledEntryForIndex(i);

                    if(entry.getX() == xValue) {
                        // A NaN yValue matches any y; otherwise y must equal yValue exactly.
                        if(entry.isVisible && (Double.isNaN(yValue) || entry.getY() == yValue)) {
                            entries.add(entry);
                        }
                        continue;
                    } else {
                        if (!Double.isNaN(entry.getX())) {
                            break;
                        }
                        continue;
                    }
                }
                break;
            }

            if (xValue > entryXVal) {
                low = m + 1;
            } else {
                high = m - 1;
            }
        }

        return entries;
    }

    /**
     * The search runs over all entries in mValues, but only entries whose isVisible is set are
     * collected.
     */
    public List<Entry> getAllEntriesForXValue(double xValue) {
        List<Entry> entries = new ArrayList<>();

        int low = 0;
        int high = getEntryCount() - 1;

        while (low <= high) {
            int m = (high + low) / 2;
            Entry entry = getEntryForIndex(m);

            double entryXVal = entry.getX();
            if(Double.isNaN(entryXVal)) {
                // If no entry has a valid x-value, return empty
                int closestIndex = getClosestEntryandIndex(m, m, Double.NaN);
                if(closestIndex == -1) {
                    return entries;
                }
                entryXVal  = getEntryForIndex(closestIndex).getX();
            }

            if (xValue == entryXVal) {

                int index;

                if (Double.isNaN(entry.getX())) {
                    index = getClosestEntryandIndex(m, -1, xValue);
                    if (index == -1) {
                        return entries;
                    }
                } else {
                    index = m;
                }

                // search for the first same xValue
                Entry previousEntry = getEntryForIndex(index - 1);

                int closest = index;
                while (index > 0 && (previousEntry.getX() == xValue || Double.isNaN(previousEntry.getX()))) {

                    if(!Double.isNaN(previousEntry.getX())) {
                        closest = index - 1;
                    }
                    index = index - 1;
                    previousEntry = getEntryForIndex(index - 1);
                }
                int entryCount = getEntryCount();
                // Collect the entries having the same x value
                for (int i = closest; i < entryCount; i++) {

                    entry = getEntryForIndex(i);
                    if(entry.getX() == xValue) {
                        if(entry.isVisible) {
                            entries.add(entry);
                        }
                    } else {
                        if (!Double.isNaN(entry.getX())) {
                            break;
                        }
                        continue;
                    }
                }
                break;
            }

            if (xValue > entryXVal)
                low = m + 1;
            else
                high = m - 1;
        }

        return entries;
    }

    public List<Entry> getAllEntriesForXYValue(double xValue, double yValue) {
        List<Entry> entries = new ArrayList<>();

        int low = 0;
        int high = getEntryCount() - 1;

        while (low <= high) {
            int m = (high + low) / 2;
            Entry entry = getEntryForIndex(m);

            double entryXVal = entry.getX();

            if(Double.isNaN(entryXVal)) {
                // If no entry has a valid x-value, return empty
                int closestIndex = getClosestEntryandIndex(m, m, Double.NaN);
                if(closestIndex == -1) {
                    return entries;
                }
                entryXVal  = getEntryForIndex(closestIndex).getX();
            }

            if (xValue == entryXVal) {

                int index;

                if (Double.isNaN(entry.getX())) {
                    index = getClosestEntryandIndex(m, -1, xValue);
                    if (index == -1) {
                        return entries;
                    }
                } else {
                    index = m;
                }

                // search for the first same xValue
                Entry previousEntry = getEntryForIndex(index - 1);

                int closest = index;
                while (index > 0 && (previousEntry.getX() == xValue || Double.isNaN(previousEntry.getX()))) {

                    if(!Double.isNaN(previousEntry.getX())) {
                        closest = index - 1;
                    }
                    index = index - 1;
                    previousEntry = getEntryForIndex(index - 1);
                }
                int entryCount = getEntryCount();
                // Collect the entries having the same x value and matching y value
                for (int i = closest; i < entryCount; i++) {

                    entry = getEntryForIndex(i);

                    if(entry.getX() == xValue) {
                        if(entry.isVisible && (Double.isNaN(yValue) || entry.getY() == yValue)) {
                            entries.add(entry);
                        }
                        continue;
                    } else {
                        if (!Double.isNaN(entry.getX())) {
                            break;
                        }
                        continue;
                    }
                }
                break;
            }

            if (xValue > entryXVal) {
                low = m + 1;
            } else {
                high = m - 1;
            }
        }

        return entries;
    }

    public int getVisibleEntryCount() {
        return visibleEntryCount;
    }

    /**
     * Linear scan returning the list index, not a visible index, of the first entry whose xString
     * equals xValString. A null xValString never matches.
     */
    public int getEntryIndexForXString(String xValString) {

        for(int i = 0 ; i < mValues.size(); i++) {
            Entry entry = mValues.get(i);
            if(entry.getxString() != null && entry.getxString().equals(xValString)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns first Entry having that xString value
     * @param xValString
     * @return
     */
    public Entry getEntryForXString(String xValString) {

        int i = getEntryIndexForXString(xValString);
        if(i > -1) {
            return mValues.get(i);
        } else {
            return null;
        }
    }

    /**
     * Returns child entry having that xString value
     * @param xValString
     * @return
     */
    public Entry getChildEntryForXString(String xValString) {

        // Depth-first: each top-level entry is checked before its children, and the first match in
        // list order is returned.
        if(isEmptyOrHidden() || xValString == null) {
            return null;
        }
        for(int i = 0 ; i < mValues.size(); i++) {
            Entry entry = mValues.get(i);
            if(entry.getxString() != null && entry.getxString().equals(xValString)) {
                return entry;
            }
            if(entry.childEntries != null) {
                Entry parentEntry = traverseFlatTree(entry, xValString);
                if(parentEntry != null) {
                    return parentEntry;
                }
            }
        }

        return null;
    }

    /**
     * Returns child entry having that xString value
     * @param entry
     * @param xValString
     * @return
     */
    private Entry traverseFlatTree(Entry entry, String xValString) {

        if(entry.getxString() != null && entry.getxString().equals(xValString)) {
            return entry;
        }
        for (Entry childEntry : entry.childEntries) {
            if(childEntry.getxString() != null && childEntry.getxString().equals(xValString)) {
                return childEntry;
            }
            Entry resultEntry = traverseFlatTree(childEntry, xValString);
            if(resultEntry != null) {
                return resultEntry;
            }
        }
        return null;
    }

    /**
     * return all entry having same given xString value
     * @param xValString
     * @return
     */
    public ArrayList<Entry> getVisibleEntriesForXString(String xValString){

        ArrayList<Entry> selectedEntry = new ArrayList<>();

        int i = getEntryIndexForXString(xValString);

        if(i != -1) {

            for(int index = i ; index < mValues.size(); index++) {
                Entry entry = mValues.get(index);
                // Only the contiguous run starting at the first matching entry is collected. The
                // run ends at the first invisible entry or different xString, so later matches are
                // not included.
                if(!entry.isVisible || entry.getxString() == null || !entry.getxString().equals(xValString)) {
                    break;
                }
                selectedEntry.add(entry);
            }
        }

        return selectedEntry;
    }

    /**
     * return all entry having same given xString value including invisible entries also
     * @param xValString
     * @return
     */
    public ArrayList<Entry> getAllEntriesForXString(String xValString){

        ArrayList<Entry> selectedEntry = new ArrayList<>();

        int i = getEntryIndexForXString(xValString);

        if(i != -1) {

            for(int index = i ; index < mValues.size(); index++) {
                Entry entry = mValues.get(index);
                if(entry.getxString() == null || !entry.getxString().equals(xValString)) {
                    break;
                }
                selectedEntry.add(entry);
            }
        }

        return selectedEntry;
    }

    /**
     * Makes a deep copy of this dataset - entry ref differ, datasetoption ref same and entry values same.
     *
     * @return
     */
    public DataSet copy() {

        List<Entry> yVals = new ArrayList<>();

        for (int i = 0; i < mValues.size(); i++) {
            yVals.add(mValues.get(i).copy());
        }

        // Entries are copied one by one, while the option object is shared by reference.
        DataSet copied = new DataSet(yVals, getLabel(), this.chartType);

        copy(copied);

        copied.setDataSetOption(getDataSetOption());
        copied.setAxisIndex(getAxisIndex());
        copied.chartType = this.chartType;
        copied.calcMinMax();
        copied.updateEntryIndexMapping();

        return copied;
    }

    /**
     * Any index not in the map, including -1 and indices past the last visible entry, yields null.
     */
    public Entry getEnabledEntryForIndex(int index) {
        if(indexEntryMapping.containsKey(index)) {
            return indexEntryMapping.get(index);
        }
        return null;
    }

    public int getEnabledEntryIndex(Entry entry) {
        if(entryIndexMapping.containsKey(entry)) {
            return entryIndexMapping.get(entry);
        }
        return -1;
    }

    /**
     * True as soon as any entry has an xString.
     */
    public boolean isXOrdinal(){
        for(Entry entry : this.mValues) {
            if(entry != null && entry.getxString() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any entry has a yString.
     */
    public boolean isYOrdinal(){
        for(Entry entry : this.mValues) {
            if(entry != null && entry.getyString() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Queries return empty results when this is true, whatever the list holds.
     */
    public boolean isEmptyOrHidden(){
        return isEmpty || !isVisible();
    }

    public boolean isNotEmptyAndVisible() {
        return !isEmpty && isVisible();
    }

    /**
     * Widens the current Y bounds with values from objectData at yIndices for each visible entry.
     * The bounds are not reset first, so this only grows them. Indices at or past an entry's
     * objectData size are skipped.
     */
    public void updateYMinMax(List<Integer> yIndices) {

        List<Entry> entries = this.getValues();

        if(entries == null || entries.isEmpty()) {
            return;
        }

        for (Entry  entry : entries) {

            if(!entry.isVisible) {
                continue;
            }
            updateYMinMax(entry, yIndices);
        }
    }

    private void updateYMinMax(Entry entry, List<Integer> yIndices) {

        ArrayList<Object> objectData = entry.objectData;

        if(objectData == null || objectData.isEmpty()) {
            return;
        }
        for(int dataIndex : yIndices) {
            if(dataIndex >= objectData.size()) {
                continue;
            }
            Object object = objectData.get(dataIndex);
            if(object == null) {
                continue;
            }
            // A List value widens the bounds by each of its elements. The elements are unboxed, so
            // each must be a non-null Double. A Double value widens them by itself, and other
            // types are ignored.
            if(object instanceof List) {
                calcYMinMax(entry, (List<Double>) object);
            } else if(object instanceof Double) {
                // DUMMY_LIST is static and shared by all instances; its single element is
                // overwritten on each use.
                List<Double> dummyList = DUMMY_LIST;
                dummyList.clear();
                dummyList.add((Double) object);
                calcYMinMax(entry, dummyList);
            }
        }
    }

    private void calcYMinMax(Entry entry, List<Double> yList) {

        for (double val : yList) {
            if (val < mYMin)
                mYMin = val;

            if (val > mYMax)
                mYMax = val;
        }
    }


    public boolean containsChildEntry(Entry selectedEntry) {
        for (Entry entry : this.getValues()) {
            if(isChildEntryPresent(entry, selectedEntry)) {
                return true;
            }
        }
        return false;
    }

    private boolean isChildEntryPresent(Entry rootEntry, Entry selectedEntry) {

        if(rootEntry.equals(selectedEntry)) {
            return true;
        }

        for (Entry childEntry : rootEntry.childEntries ) {
            if(isChildEntryPresent(childEntry, selectedEntry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the visible-index maps. Visible entries get dense indices 0..n-1 in list order:
     * with visibility [true, false, true], 0 maps to the first entry and 1 to the third. Every
     * binary search and getEnabledEntryForIndex reads these maps, so they reflect the list only as
     * of the last rebuild.
     */
    protected void updateEntryIndexMapping() {

        entryIndexMapping.clear();
        indexEntryMapping.clear();
        visibleEntryCount = 0;
        if(mValues == null) {
            return;
        }
        int enabledEntryIndex = 0;
        for(Entry entry : mValues ) {
            if(entry.isVisible) {
                // entryIndexMapping is keyed by the Entry itself, so lookups go through Entry's
                // equals and hashCode.
                entryIndexMapping.put(entry, enabledEntryIndex);
                indexEntryMapping.put(enabledEntryIndex, entry);
                enabledEntryIndex += 1;
            }
        }
        visibleEntryCount = entryIndexMapping.size();
    }

    /**
     * True when the entry itself is one of this set's entries.
     */
    public boolean contains(Entry entry) {
        return mValues.contains(entry);
    }

    public int getGroupNo() {
        return groupNo;
    }

    public int getStackNo() {
        return stackNo;
    }

    /**
     * How getEntryIndex resolves an xValue that falls between entries: UP takes the next higher x,
     * DOWN the next lower, and CLOSEST the nearer one.
     */
    public enum Rounding {
        UP,
        DOWN,
        CLOSEST;
    }
}
