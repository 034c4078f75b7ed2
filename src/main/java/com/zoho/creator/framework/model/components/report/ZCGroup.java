package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A group of a grouped report: the values of the group by columns that head it, and its records
 * (for a calendar, also by day).
 */
public class ZCGroup {

    private final List<String> groupHeaderValues;
    private final List<ZCRecord> groupRecords = new ArrayList<>();
    private final LinkedHashMap<Date, List<ZCRecord>> eventRecordsMap = new LinkedHashMap<>();
    private int recordsCount = -1;
    private List<ZCColumnAggregateData> aggregateDataList = null;

    public List<ZCColumnAggregateData> getAggregateDataList() {
        return aggregateDataList;
    }

    public void setAggregateDataList(List<ZCColumnAggregateData> aggregateDataList) {
        this.aggregateDataList = aggregateDataList;
    }

    public ZCGroup(List<String> groupHeaderValues) {
        this.groupHeaderValues = groupHeaderValues;
    }

    public List<String> getGroupHeaderValues() {
        return groupHeaderValues;
    }

    public List<ZCRecord> getGroupRecords() {
        return groupRecords;
    }

    /**
     * Orders the records of a calendar group by their start time; records without one go last.
     */
    public void sortRecordsForCalendar(List<ZCRecord> records) {
        java.util.Collections.sort(records, (first, second) -> {
            Date firstStart = first.getStartTime();
            Date secondStart = second.getStartTime();
            if (firstStart == null || secondStart == null) {
                return firstStart == null ? (secondStart == null ? 0 : 1) : -1;
            }
            return firstStart.compareTo(secondStart);
        });
    }

    public void addRecord(ZCRecord record) {
        groupRecords.add(record);
    }

    public LinkedHashMap<Date, List<ZCRecord>> getEventRecordsMap() {
        return eventRecordsMap;
    }

    public int getRecordsCount() {
        return recordsCount;
    }

    public void setRecordsCount(int recordsCount) {
        this.recordsCount = recordsCount;
    }
}
