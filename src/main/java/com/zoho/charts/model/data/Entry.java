/*
 * Holds one chart data point with either a numeric or a string x, a y kept by BaseEntry, a label,
 * a payload list and a tree of child entries. The constructors mark an entry invalid when a
 * numeric x is NaN or a string x is null. isValidEntry combines that flag with a recursive check
 * for a visible leaf in the child tree. Parceling carries only x, y and optional Parcelable data,
 * and the reading constructor must consume them in the same order.
 */
package com.zoho.charts.model.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.zoho.charts.TempDataDeserializer;
import com.zoho.charts.plot.utils.Utils;

import java.util.ArrayList;

/**
 * Entry class acts as data for charts which has double x, y values.
 *
 * @see {@link BaseEntry} for managing Entry Data.
 */
public class Entry extends BaseEntry implements Parcelable {
    /**
     * Adapter will help in re-constructing the data with Java class objects.
     */
    @JsonAdapter(TempDataDeserializer.class)
    @SerializedName(value = "tempData")
    public ArrayList<Object> objectData = new ArrayList();
    /**
     * Nested entries; once this list is non-empty, visibility is decided by the descendants and
     * not by this entry's own isVisible.
     */
    public ArrayList<Entry> childEntries = new ArrayList<>();
    public boolean isVisible = true;
    private double x = 0.0;
    /**
     * Set only by the String-x constructors and setxString; x keeps 0.0 in that case.
     */
    private String xString = null;
    private String label = "";
    /**
     * Cleared by a NaN numeric x or a null string x at construction, and carried over by copy.
     */
    private boolean isValid = true;

    public Entry(double x, double y) {
        super(y);
        this.x = x;
        if (Double.isNaN(x)) {
            isValid = false;
        }
    }

    /**
     * Unlike the (double, double) form, this constructor performs no NaN check, so isValid stays
     * true.
     */
    public Entry(double x, double y, Drawable icon) {
        super(y, icon);
        this.x = x;
    }

    public Entry(double x, double y, Drawable icon, Object data) {
        super(y, icon, data);
        this.x = x;
    }

    public Entry(double x, double y, Object data) {
        super(y, data);
        this.x = x;
    }

    public Entry(double x, String y) {
        super(y);
        this.x = x;
        if (Double.isNaN(x)) {
            isValid = false;
        }
    }

    /**
     * Reads x, y and an int flag in the order writeToParcel writes them; a flag of 1 means a
     * Parcelable data object follows. Label, xString and children are not parcelled and keep their
     * defaults.
     */
    protected Entry(Parcel in) {
        x = in.readDouble();
        setY(in.readDouble());
        if (in.readInt() == 1) {
            setData(in.readParcelable(Entry.class.getClassLoader()));
        }
    }

    public Entry(String x, double y) {
        super(y);
        this.xString = x;
        if (xString == null) {
            isValid = false;
        }
    }

    public Entry(String x, String y) {
        super(y);
        this.xString = x;
        if (xString == null) {
            isValid = false;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public String getxString() {
        return xString;
    }

    public void setxString(String xString) {
        this.xString = xString;
    }

    /**
     * objectData and childEntries are assigned by reference, so the copy and the original share
     * those lists and a change to one list shows in both.
     */
    public Entry copy() {
        Entry entry = new Entry(x, getY(), getData());
        entry.setY0(getY0());
        entry.isValid = isValid;
        entry.objectData = objectData;
        entry.isVisible = isVisible;
        entry.label = getLabel();
        entry.childEntries = childEntries;
        entry.setxString(getxString());
        entry.setyString(getyString());
        entry.setIcon(getIcon());
        return entry;
    }

    /**
     * compares x value, y value and data
     */
    public boolean equalTo(Entry e) {

        if (e == null)
            return false;

        // Data is compared by reference identity, not by equals.
        if (e.getData() != this.getData()) return false;
        // NaN passes both epsilon checks because abs(NaN) > eps is false. Example: this.x = NaN
        // and e.x = 3.0 gets past this line, then the NaN check below returns false because only
        // one side is NaN.
        if (Math.abs(e.x - this.x) > Utils.DOUBLE_EPSILON) return false;
        if (Math.abs(e.getY() - this.getY()) > Utils.DOUBLE_EPSILON)
            return false;

        if (Double.isNaN(this.getX()) != Double.isNaN(e.getX())) return false;
        if (Double.isNaN(this.getY()) != Double.isNaN(e.getY())) return false;

        return true;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor's read order.
        dest.writeDouble(x);
        dest.writeDouble(getY());

        if (getData() != null) {
            // Non-Parcelable data throws instead of being dropped silently.
            if (!(getData() instanceof Parcelable)) {
                throw new ParcelFormatException(
                        "Cannot parcel an Entry with non-parcelable data");
            }
            dest.writeInt(1);
            dest.writeParcelable((Parcelable) getData(), flags);
        } else {
            dest.writeInt(0);
        }

    }

    public static final Creator<Entry> CREATOR = new Creator<Entry>() {
        @Override
        public Entry createFromParcel(Parcel in) {
            return new Entry(in);
        }

        @Override
        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };

    /**
     * True only if the construction-time validity holds and at least one leaf in this entry's tree
     * is visible.
     */
    public boolean isValidEntry() {
        return isValid && isAnyChildEntryVisible(this);
    }

    /**
     * A leaf returns its own isVisible; a parent returns true if any child subtree does. Example:
     * a parent with isVisible false and one visible leaf child yields true, while an invisible
     * entry with no children yields false.
     */
    private boolean isAnyChildEntryVisible(Entry entry) {

        if (entry.isVisible && entry.childEntries.size() == 0) {
            return true;
        }

        if (entry.childEntries.size() > 0) {
            for (Entry childEntry : entry.childEntries) {

                if (isAnyChildEntryVisible(childEntry)) {
                    return true;
                }
            }
        }

        return false;
    }
}
