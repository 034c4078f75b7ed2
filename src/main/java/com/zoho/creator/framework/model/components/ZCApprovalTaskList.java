/*
 * Groups the approval tasks of one day, keeping the day's timestamp and the task list exactly as
 * passed in and fixed from construction on.
 */
package com.zoho.creator.framework.model.components;

import java.util.Date;
import java.util.List;

/**
 * The approval tasks of one day.
 */
public class ZCApprovalTaskList {

    private final Date timeStamp;
    private final List<ZCApprovalTask> tasks;

    public ZCApprovalTaskList(Date timeStamp, List<ZCApprovalTask> tasks) {
        this.timeStamp = timeStamp;
        this.tasks = tasks;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public List<ZCApprovalTask> getTasks() {
        return tasks;
    }
}
