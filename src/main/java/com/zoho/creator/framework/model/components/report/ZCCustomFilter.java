package com.zoho.creator.framework.model.components.report;

/**
 * A filter the report's creator defined (a named criteria), which the user may apply.
 */
public class ZCCustomFilter {

    private final String name;
    private final long id;
    private boolean selected = false;

    public ZCCustomFilter(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
