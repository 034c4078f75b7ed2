package com.zoho.charts.model.datasetoption;

/**
 * Colours of the falling, rising and cascade (total) bars of a waterfall dataset; null keeps the
 * dataset's colour.
 */
public class WaterFallDataSetOption extends IDataSetOption {
    public Integer fallingCategoriesColor = null;
    public Integer risingCategoriesColor = null;
    public Integer cascadeCategoriesColor = null;
}
