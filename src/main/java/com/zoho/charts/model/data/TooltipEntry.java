/*
 * Holds a tooltip's text as two parallel lists, labels and values, each paired with a public
 * TextProperty that sets how that list is written.
 */
package com.zoho.charts.model.data;

import com.zoho.charts.model.property.TextProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * What a tooltip shows: pairs of labels and values, each list written with its text property.
 */
public class TooltipEntry {

    public TextProperty labelProp = new TextProperty();
    public TextProperty valueProp = new TextProperty();
    private List<String> label = new ArrayList<>();
    private List<String> value = new ArrayList<>();

    public TooltipEntry() {
    }

    /**
     * Keeps the caller's lists themselves rather than copies, so later edits to them show in the
     * tooltip.
     */
    public TooltipEntry(List<String> label, List<String> value) {
        this.label = label;
        this.value = value;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
