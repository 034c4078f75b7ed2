package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.Entry;

/**
 * Used to get the highlight and selection value for given touch point
 */
public interface IHighlighter {
    /**
     * Used to get the select value for given point
     * @param x is touch point x-position
     * @param y is touch point y-position
     * @return select value on the given point
     */
    Highlight getHighlight(float x, float y);

    /**
     * Used to get the select  value for given point among all datasets
     * @param x is touch point x-position
     * @param y is touch point y-position
     * @return select value on the given point
     */
    Highlight getHighlightForAllSet(float x, float y);

    /**
     * Used to get entry for given highlight value
     * @param highlight is given highlight value
     * @return entry ,which is related to the highlight
     */
    Entry getEntryForHighlight(Highlight highlight);
}
