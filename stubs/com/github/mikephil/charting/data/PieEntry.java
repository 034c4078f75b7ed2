// Stand-in for the PieEntry of the maker's MPAndroidChart fork (not served): a labelled value,
// ordered by its value so a funnel can sort its layers.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry implements Comparable<PieEntry> {

    private String label;

    public PieEntry(float value) {
        super(0f, value);
    }

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int compareTo(PieEntry other) {
        return Float.compare(getY(), other.getY());
    }
}
