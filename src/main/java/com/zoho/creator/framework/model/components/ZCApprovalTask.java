/*
 * Holds one record awaiting approval, read-only: the record and approval ids, the submitter, the
 * form and app it belongs to, when it was submitted, and a status code. Every field is set once in
 * the constructor and then only read through getters.
 */
package com.zoho.creator.framework.model.components;

import java.util.Date;
import java.util.List;

/**
 * A record waiting for the user's approval: who submitted it and when, its form, and the field
 * values shown for it ("name$$zcsep$$value" each).
 */
public class ZCApprovalTask {

    private final String recordId;
    private final String submitter;
    private final String hours;
    private final String displayName;
    private final String formLinkName;
    /**
     * Entries come back as given, still joined by the separator; this class does not split them
     * into name and value.
     */
    private final List<String> fieldValues;
    private final Date date;
    private final String appLinkName;
    private final String appOwnerName;
    private final int status;
    private final String approvalId;

    public ZCApprovalTask(String recordId, String submitter, String hours, String displayName, String formLinkName, List<String> fieldValues, Date date, String appLinkName, String appOwnerName, int status, String approvalId) {
        this.recordId = recordId;
        this.submitter = submitter;
        this.hours = hours;
        this.displayName = displayName;
        this.formLinkName = formLinkName;
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // here as well.
        this.fieldValues = fieldValues;
        this.date = date;
        this.appLinkName = appLinkName;
        this.appOwnerName = appOwnerName;
        this.status = status;
        this.approvalId = approvalId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getSubmitter() {
        return submitter;
    }

    public String getHours() {
        return hours;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormLinkName() {
        return formLinkName;
    }

    public List<String> getFieldValues() {
        return fieldValues;
    }

    public Date getDate() {
        return date;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getAppOwnerName() {
        return appOwnerName;
    }

    public int getStatus() {
        return status;
    }

    public String getApprovalId() {
        return approvalId;
    }
}
