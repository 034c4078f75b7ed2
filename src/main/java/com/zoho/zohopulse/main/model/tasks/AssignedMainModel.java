package com.zoho.zohopulse.main.model.tasks;

/**
 * One assignee of a task row, as TaskViewJsonParser reads it from the task's assignees.
 */
public class AssignedMainModel {

    String zuid, id, email, name;

    public String getZuid() {
        return zuid;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
