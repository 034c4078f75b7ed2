/*
 * Exposes an adapter's records and whether it is an offline-form adapter.
 */
package com.zoho.creator.ui.report.base;

import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.List;

public interface SwipeMenuAdapterHelper {

    boolean isOfflineFormArrayAdapter();

    List<ZCRecord> getItems();
}
