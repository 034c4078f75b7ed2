package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter of a report (a field the user may filter the records by) and the values it offers.
 * Values the user had selected before that are not among the loaded values are kept apart until
 * they load.
 */
public class ZCFilter {

    private final String filterLinkName;
    private final String displayName;
    private final boolean lookUpField;
    private final List<ZCFilterValue> values = new ArrayList<>();
    private final List<ZCFilterValue> preselectedValuesNotLoaded = new ArrayList<>();
    private boolean singleSelectField = false;
    private boolean saturated = false;
    private String optionsDigest = null;
    private String filterId = null;

    public ZCFilter(String filterLinkName, String displayName, boolean lookUpField) {
        this.filterLinkName = filterLinkName;
        this.displayName = displayName;
        this.lookUpField = lookUpField;
    }

    public String getFilterLinkName() {
        return filterLinkName;
    }

    public String getFilterName() {
        return displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isLookUpField() {
        return lookUpField;
    }

    /**
     * The id of a quick filter of a page chart, used to load more of its options.
     */
    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public boolean isLookupField() {
        return lookUpField;
    }

    /**
     * Appends values loaded later (the next page of the filter's options) after the ones held.
     */
    public void addMoreValues(List<ZCFilterValue> filterValues) {
        addValues(filterValues);
    }

    public List<ZCFilterValue> getValues() {
        return values;
    }

    public void addValues(List<ZCFilterValue> filterValues) {
        values.addAll(filterValues);
    }

    public void removeValues(List<ZCFilterValue> filterValues) {
        values.removeAll(filterValues);
    }

    /**
     * Orders the loaded values by their display value, case-insensitively (lookup filters are
     * listed this way).
     */
    public void sortValues() {
        java.util.Collections.sort(values, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getDisplayValue()), String.valueOf(b.getDisplayValue())));
    }

    public List<ZCFilterValue> getPreselectedValuesNotLoaded() {
        return preselectedValuesNotLoaded;
    }

    public boolean isSingleSelectField() {
        return singleSelectField;
    }

    public void setSingleSelectField(boolean singleSelectField) {
        this.singleSelectField = singleSelectField;
    }

    public boolean isSaturated() {
        return saturated;
    }

    public void setSaturated(boolean saturated) {
        this.saturated = saturated;
    }

    public String getOptionsDigest() {
        return optionsDigest;
    }

    public void setOptionsDigest(String optionsDigest) {
        this.optionsDigest = optionsDigest;
    }
}
