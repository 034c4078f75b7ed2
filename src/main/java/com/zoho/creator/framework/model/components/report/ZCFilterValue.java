package com.zoho.creator.framework.model.components.report;

/**
 * One value a report filter offers: its id and the text shown, and whether it is selected.
 */
public class ZCFilterValue {

    private final String id;
    private final String value;
    private boolean selected = false;

    public ZCFilterValue(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return value;
    }
}
