/*
 * Holds one row of a task list, built either as a heading row or as a task row. The one-argument
 * constructor stores only due_head, leaving every other field null and isOverDue false. The long
 * constructor fills the task fields, including the linked TasksListModel, but never due_head or
 * priority, so those stay null unless set afterwards. The remaining methods are plain getters and
 * setters with no checks.
 */
package com.zoho.zohopulse.main.model.tasks;

import org.json.JSONObject;

public class TasksAssignedToModel {

    String task_title;
    String task_group;
    String task_date;
    String today_date;
    String due_head;
    JSONObject taskPriority;
    /**
     * Set only through setPriority; neither constructor writes it, and it is separate from the
     * taskPriority object.
     */
    String priority;
    boolean isOverDue = false;
    String id;
    String stream_id;
    TasksListModel tasksListModel;

    /**
     * Heading row: only due_head is filled, so callers can tell it from a task row by the null
     * task fields.
     */
    public TasksAssignedToModel(String due_head) {
        this.due_head = due_head;
    }

    /**
     * isOverDue arrives boxed and is unboxed into the primitive field, so passing null throws a
     * NullPointerException before the later fields are stored.
     */
    public TasksAssignedToModel(String task_title, String task_group,
                                String task_date, String today_date,
                                Boolean isOverDue, JSONObject taskPriority, String id, String stream_id, TasksListModel tasksListModel) {
        this.task_title = task_title;
        this.task_group = task_group;
        this.task_date = task_date;
        this.today_date = today_date;
        this.isOverDue = isOverDue;
        this.taskPriority = taskPriority;
        this.id = id;
        this.stream_id = stream_id;
        this.tasksListModel = tasksListModel;

    }

    public TasksListModel getTasksListModel() {
        return tasksListModel;
    }

    public void setTasksListModel(TasksListModel tasksListModel) {
        this.tasksListModel = tasksListModel;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public String getTask_group() {
        return task_group;
    }

    public void setTask_group(String task_group) {
        this.task_group = task_group;
    }

    public String getTask_date() {
        return task_date;
    }

    public void setTask_date(String task_date) {
        this.task_date = task_date;
    }

    public boolean isOverDue() {
        return isOverDue;
    }

    public void setOverDue(boolean overDue) {
        isOverDue = overDue;
    }

    public String getToday_date() {
        return today_date;
    }

    public void setToday_date(String today_date) {
        this.today_date = today_date;
    }

    public String getDue_head() {
        return due_head;
    }

    public void setDue_head(String due_head) {
        this.due_head = due_head;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public JSONObject getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(JSONObject taskPriority) {
        this.taskPriority = taskPriority;
    }
}
