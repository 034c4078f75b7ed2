/*
 * Gathers the parts of one server response into a single mutable holder. The parsing side fills it
 * through setters and the add methods, and callers read it back through getters. Nothing is
 * computed here: each getter returns the stored value or the stored list itself, so a caller that
 * changes a returned list changes the result. Text fields start empty, while the payment and open
 * url fields start null.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.RecordActionResult;
import com.zoho.creator.framework.model.workflow.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The outcome of a form submit or a report action as the server reports it: the status text, the
 * error flag and message, the id of the record added, the tasks (alerts, open urls, connection
 * authorizations) to run, and per record results of a report action.
 */
public class ZCActionResult {

    private String status = "";
    /**
     * Public, and also reachable through isError and setError; both paths read and write the same
     * flag. It starts false, so a result counts as a success until the flag is set.
     */
    public boolean error = false;
    private String mainErrorMessage = "";
    private String actionsSuccessMessage = "";
    private String successMessage = "";
    /**
     * Stays -1 until setSuccessRecordID is called, so -1 means no record id came back.
     */
    private long successRecordID = -1;
    private ZCChoice successLookUpChoiceValue = null;
    private String paymentURL = null;
    private String paymentErrorMessage = null;
    /**
     * These three lists start empty rather than null. Their setters replace them outright, so
     * passing null to a setter makes the matching getter return null.
     */
    private List<Task> taskActions = new ArrayList<>();
    private List<Task> connectionsTaskActions = new ArrayList<>();
    private List<RecordActionResult> recordActionResults = new ArrayList<>();
    /**
     * Final, so the list object itself never changes. It only grows through addInfoValue and
     * addInfoValueList, and nothing here removes entries.
     */
    private final List<String> infoValues = new ArrayList<>();
    /**
     * Final like infoValues. Entries arrive only through addOpenUrlList and stay in the order they
     * were added.
     */
    private final List<ZCOpenUrl> openUrlList = new ArrayList<>();
    private String openUrlValue = null;
    private String openUrlValueForCustomAction = null;
    private ZCOpenUrl.WindowType openUrlWindowType = null;
    private String openUrlIframeName = "";
    private HashMap<String, String> statelessFormErrorResponseHashMap = new HashMap<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMainErrorMessage() {
        return mainErrorMessage;
    }

    public void setMainErrorMessage(String mainErrorMessage) {
        this.mainErrorMessage = mainErrorMessage;
    }

    public String getActionsSuccessMessage() {
        return actionsSuccessMessage;
    }

    public void setActionsSuccessMessage(String actionsSuccessMessage) {
        this.actionsSuccessMessage = actionsSuccessMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public long getSuccessRecordID() {
        return successRecordID;
    }

    public void setSuccessRecordID(long successRecordID) {
        this.successRecordID = successRecordID;
    }

    public ZCChoice getSuccessLookUpChoiceValue() {
        return successLookUpChoiceValue;
    }

    public void setSuccessLookUpChoiceValue(ZCChoice successLookUpChoiceValue) {
        this.successLookUpChoiceValue = successLookUpChoiceValue;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public void setPaymentURL(String paymentURL) {
        this.paymentURL = paymentURL;
    }

    public String getPaymentErrorMessage() {
        return paymentErrorMessage;
    }

    public void setPaymentErrorMessage(String paymentErrorMessage) {
        this.paymentErrorMessage = paymentErrorMessage;
    }

    public List<Task> getTaskActions() {
        return taskActions;
    }

    public void setTaskActions(List<Task> taskActions) {
        this.taskActions = taskActions;
    }

    public List<Task> getConnectionsTaskActions() {
        return connectionsTaskActions;
    }

    public void setConnectionsTaskActions(List<Task> connectionsTaskActions) {
        this.connectionsTaskActions = connectionsTaskActions;
    }

    public List<RecordActionResult> getRecordActionResults() {
        return recordActionResults;
    }

    public void setRecordActionResults(List<RecordActionResult> recordActionResults) {
        this.recordActionResults = recordActionResults;
    }

    public List<String> getInfoValues() {
        return infoValues;
    }

    /**
     * Appends without any check, so duplicates and null entries are kept as given.
     */
    public void addInfoValue(String infoValue) {
        infoValues.add(infoValue);
    }

    /**
     * The argument must not be null, because ArrayList.addAll throws NullPointerException on a
     * null collection. An empty list adds nothing.
     */
    public void addInfoValueList(List<String> infoValueList) {
        infoValues.addAll(infoValueList);
    }

    public List<ZCOpenUrl> getOpenUrlList() {
        return openUrlList;
    }

    /**
     * A null list is skipped, so callers can pass a missing value straight through. Otherwise
     * every entry is appended after those already held.
     */
    public void addOpenUrlList(List<ZCOpenUrl> openUrls) {
        if (openUrls != null) {
            openUrlList.addAll(openUrls);
        }
    }

    public String getOpenUrlValue() {
        return openUrlValue;
    }

    public void setOpenUrlValue(String openUrlValue) {
        this.openUrlValue = openUrlValue;
    }

    public String getOpenUrlValueForCustomAction() {
        return openUrlValueForCustomAction;
    }

    public void setOpenUrlValueForCustomAction(String openUrlValueForCustomAction) {
        this.openUrlValueForCustomAction = openUrlValueForCustomAction;
    }

    public ZCOpenUrl.WindowType getOpenUrlWindowType() {
        return openUrlWindowType;
    }

    public void setOpenUrlWindowType(ZCOpenUrl.WindowType openUrlWindowType) {
        this.openUrlWindowType = openUrlWindowType;
    }

    public String getOpenUrlIframeName() {
        return openUrlIframeName;
    }

    public void setOpenUrlIframeName(String openUrlIframeName) {
        this.openUrlIframeName = openUrlIframeName;
    }

    /**
     * Returns the held map itself, not a copy, so changes a caller makes are seen by later readers
     * of this result.
     */
    public HashMap<String, String> getStatelessFormErrorResponseHashMap() {
        return statelessFormErrorResponseHashMap;
    }

    public void setStatelessFormErrorResponseHashMap(HashMap<String, String> statelessFormErrorResponseHashMap) {
        this.statelessFormErrorResponseHashMap = statelessFormErrorResponseHashMap;
    }
}
