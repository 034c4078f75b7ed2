/*
 * Holds one page of task results: a date string, a list of TasksListModel items and three boolean
 * flags. Each field has a plain getter and setter; the flags are package-private and start false,
 * while the string and list start null until set.
 */
package com.zoho.zohopulse.main.model.tasks;

import java.util.ArrayList;

public class TaskAssignedModel {
    public String todayFormattedDate;
    public ArrayList<TasksListModel> tasksListModelArrayList;
    /**
     * Despite the name this is only a true or false flag, read through isPageIndex.
     */
    boolean pageIndex;
    boolean noDueTask;
    boolean fetchMore;

    public boolean isPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(boolean pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getTodayFormattedDate() {
        return todayFormattedDate;
    }

    public void setTodayFormattedDate(String todayFormattedDate) {
        this.todayFormattedDate = todayFormattedDate;
    }

    public ArrayList<TasksListModel> getTasksListModelArrayList() {
        return tasksListModelArrayList;
    }

    public void setTasksListModelArrayList(ArrayList<TasksListModel> tasksListModelArrayList) {
        this.tasksListModelArrayList = tasksListModelArrayList;
    }

    public boolean isNoDueTask() {
        return noDueTask;
    }

    public void setNoDueTask(boolean noDueTask) {
        this.noDueTask = noDueTask;
    }

    public boolean isFetchMore() {
        return fetchMore;
    }

    public void setFetchMore(boolean fetchMore) {
        this.fetchMore = fetchMore;
    }
}
