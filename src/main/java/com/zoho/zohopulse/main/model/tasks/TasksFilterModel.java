/*
 * Holds one selectable task filter option, with its name, key, display value, image URL, ids,
 * colour and selection state. It is a Serializable bean whose fields are read and written only
 * through plain getters and setters, with no checks.
 */
package com.zoho.zohopulse.main.model.tasks;

import java.io.Serializable;

public class TasksFilterModel implements Serializable {

    /**
     * These five start as empty strings, so their getters return "" rather than null until a
     * setter passes null.
     */
    private String filterName = "", filterKey = "", optionValue = "", optionImageUrl = "", optionId = "";
    private boolean isSelected;

    /**
     * Starts at -1, as colorCode does, until a setter stores a value; specificFilterId instead
     * starts null.
     */
    private int filterId = -1;

    private String specificFilterId;
    private int colorCode = -1;

    public TasksFilterModel() {
    }

    public TasksFilterModel(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getOptionValue() {
        return optionValue;
    }


    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getOptionImageUrl() {
        return optionImageUrl;
    }


    public void setOptionImageUrl(String optionImageUrl) {
        this.optionImageUrl = optionImageUrl;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public String getSpecificFilterId() {
        return specificFilterId;
    }

    public void setSpecificFilterId(String specificFilterId) {
        this.specificFilterId = specificFilterId;
    }
}
