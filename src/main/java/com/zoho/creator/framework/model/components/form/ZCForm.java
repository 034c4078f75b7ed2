/*
 * Holds one form's settings, its top-level fields and the state of a submit in progress, and turns
 * the field values into request bodies. Fields enter through addField, which binds them to this
 * form and indexes them by link name; getField reads that index and falls back on scanning the
 * field list. The JSON builders walk the field list in insertion order and skip fields that carry
 * no value. They convert each record value: a subform becomes an array of row objects, a multi
 * choice field an array of choice values, and anything else its plain value. Upload threads and
 * failed uploads are tracked in a map and a list whose add and remove methods lock the form.
 * Subform events are handed to the subform field with this form passed as context.
 */
package com.zoho.creator.framework.model.components.form;

import android.location.Location;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew;
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue;
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm;
import com.zoho.creator.framework.model.components.form.rules.ZCRule;
import com.zoho.creator.framework.utils.BasicNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A form of an application as the form API returns it: its fields and buttons, its rules, what
 * it is opened for (formType: 1 add, 3 edit, 4 bulk edit, 5 add from a lookup, 7 blueprint
 * transition ...), and the state of a submit in progress (file uploads, failures). It builds the
 * JSON that a submit, a draft or an on user input request sends.
 */
public class ZCForm {

    private ZCApplication zcApp = null;
    private String appOwner = null;
    private String appLinkName = null;
    private String componentLinkName = null;
    private String componentName = null;
    private String componentID = "-1";
    private int formType = 1;
    private String viewLinkName = null;
    /**
     * These are the default date and time patterns, kept until the setters replace them.
     */
    private String dateFormat = "dd-MMM-yyyy";
    private String timeFormat = "HH:mm:ss";
    private String timeZone = null;
    private ZCField baseSubFormField = null;
    private ZCField baseLookupField = null;
    /**
     * Stays null until setRules is called, so getRules can return null, while buttons and the
     * other lists below start empty.
     */
    private List<ZCRule> rules = null;
    private List<ZCButton> buttons = new ArrayList<>();
    /** The record an edit form edits; "-1" for a form that edits none. */
    private String viewForEditRecordID = "-1";
    private boolean feedbackForm = false;
    private boolean stateLess = false;
    private boolean allowBulkSubmit = false;
    private boolean offlineEntryEdit = false;
    private String offlineEntryToEditRecordId = null;
    private boolean rulesRunning = false;
    private boolean submitting = false;
    private boolean submittingOnline = false;
    private boolean openedOffline = false;
    private boolean recordError = false;
    private boolean geoLocationEnabled = false;
    private Location geoLocation = null;
    private String blueprintLinkName = null;
    private String blueprintTransitionLinkName = null;
    private String blueprintRecordID = null;
    private String blueprintViewLinkName = null;
    private String draftID = null;
    private String modulus = null;
    private String exponent = null;
    private ZCField focusField = null;
    /**
     * The lists and the map below are handed out and replaced by reference. Getters return the
     * live collection and setters store the caller's object, so a change on either side shows in
     * the form.
     */
    private List<ZCField> fieldsWithInitialValue = new ArrayList<>();
    private List<ZCField> onLoadInputScanningList = new ArrayList<>();
    /**
     * This link-name index is filled by addField. A second field with the same link name replaces
     * the first here while both stay in the field list, so getField then returns the later one.
     */
    private HashMap<String, ZCField> fieldHashMap = new HashMap<>();
    private List<String> alertMessages = new ArrayList<>();
    private String errorMessage = null;


    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }

    public void setComponentLinkName(String componentLinkName) {
        this.componentLinkName = componentLinkName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String componentID) {
        this.componentID = componentID;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public String getViewLinkName() {
        return viewLinkName;
    }

    public void setViewLinkName(String viewLinkName) {
        this.viewLinkName = viewLinkName;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public ZCField getBaseSubFormField() {
        return baseSubFormField;
    }

    public void setBaseSubFormField(ZCField baseSubFormField) {
        this.baseSubFormField = baseSubFormField;
    }

    public ZCField getBaseLookupField() {
        return baseLookupField;
    }

    public void setBaseLookupField(ZCField baseLookupField) {
        this.baseLookupField = baseLookupField;
    }

    public List<ZCRule> getRules() {
        return rules;
    }

    public void setRules(List<ZCRule> rules) {
        this.rules = rules;
    }

    public List<ZCButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<ZCButton> buttons) {
        this.buttons = buttons;
    }

    public String getViewForEditRecordID() {
        return viewForEditRecordID;
    }

    public void setViewForEditRecordID(String viewForEditRecordID) {
        this.viewForEditRecordID = viewForEditRecordID;
    }

    public boolean isFeedbackForm() {
        return feedbackForm;
    }

    public boolean getFeedbackForm() {
        return feedbackForm;
    }

    public void setFeedbackForm(boolean feedbackForm) {
        this.feedbackForm = feedbackForm;
    }

    public boolean isStateLess() {
        return stateLess;
    }

    public boolean getStateLess() {
        return stateLess;
    }

    public void setStateLess(boolean stateLess) {
        this.stateLess = stateLess;
    }

    public boolean isAllowBulkSubmit() {
        return allowBulkSubmit;
    }

    public boolean getAllowBulkSubmit() {
        return allowBulkSubmit;
    }

    public void setAllowBulkSubmit(boolean allowBulkSubmit) {
        this.allowBulkSubmit = allowBulkSubmit;
    }

    public boolean isOfflineEntryEdit() {
        return offlineEntryEdit;
    }

    public boolean getOfflineEntryEdit() {
        return offlineEntryEdit;
    }

    public void setOfflineEntryEdit(boolean offlineEntryEdit) {
        this.offlineEntryEdit = offlineEntryEdit;
    }

    public String getOfflineEntryToEditRecordId() {
        return offlineEntryToEditRecordId;
    }

    public void setOfflineEntryToEditRecordId(String offlineEntryToEditRecordId) {
        this.offlineEntryToEditRecordId = offlineEntryToEditRecordId;
    }

    public boolean isRulesRunning() {
        return rulesRunning;
    }

    public boolean getRulesRunning() {
        return rulesRunning;
    }

    public void setRulesRunning(boolean rulesRunning) {
        this.rulesRunning = rulesRunning;
    }

    public boolean isSubmitting() {
        return submitting;
    }

    public boolean getSubmitting() {
        return submitting;
    }

    public void setSubmitting(boolean submitting) {
        this.submitting = submitting;
    }

    public boolean isSubmittingOnline() {
        return submittingOnline;
    }

    public boolean getSubmittingOnline() {
        return submittingOnline;
    }

    public void setSubmittingOnline(boolean submittingOnline) {
        this.submittingOnline = submittingOnline;
    }

    public boolean isOpenedOffline() {
        return openedOffline;
    }

    public boolean getOpenedOffline() {
        return openedOffline;
    }

    public void setOpenedOffline(boolean openedOffline) {
        this.openedOffline = openedOffline;
    }

    public boolean isRecordError() {
        return recordError;
    }

    public boolean getRecordError() {
        return recordError;
    }

    public void setRecordError(boolean recordError) {
        this.recordError = recordError;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public boolean getGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public void setGeoLocationEnabled(boolean geoLocationEnabled) {
        this.geoLocationEnabled = geoLocationEnabled;
    }

    public Location getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(Location geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getBlueprintLinkName() {
        return blueprintLinkName;
    }

    public void setBlueprintLinkName(String blueprintLinkName) {
        this.blueprintLinkName = blueprintLinkName;
    }

    public String getBlueprintTransitionLinkName() {
        return blueprintTransitionLinkName;
    }

    public void setBlueprintTransitionLinkName(String blueprintTransitionLinkName) {
        this.blueprintTransitionLinkName = blueprintTransitionLinkName;
    }

    public String getBlueprintRecordID() {
        return blueprintRecordID;
    }

    public void setBlueprintRecordID(String blueprintRecordID) {
        this.blueprintRecordID = blueprintRecordID;
    }

    public String getBlueprintViewLinkName() {
        return blueprintViewLinkName;
    }

    public void setBlueprintViewLinkName(String blueprintViewLinkName) {
        this.blueprintViewLinkName = blueprintViewLinkName;
    }

    public String getDraftID() {
        return draftID;
    }

    public void setDraftID(String draftID) {
        this.draftID = draftID;
    }

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public ZCField getFocusField() {
        return focusField;
    }

    public void setFocusField(ZCField focusField) {
        this.focusField = focusField;
    }

    public List<ZCField> getFieldsWithInitialValue() {
        return fieldsWithInitialValue;
    }

    public void setFieldsWithInitialValue(List<ZCField> fieldsWithInitialValue) {
        this.fieldsWithInitialValue = fieldsWithInitialValue;
    }

    public List<ZCField> getOnLoadInputScanningList() {
        return onLoadInputScanningList;
    }

    public void setOnLoadInputScanningList(List<ZCField> onLoadInputScanningList) {
        this.onLoadInputScanningList = onLoadInputScanningList;
    }

    public HashMap<String, ZCField> getFieldHashMap() {
        return fieldHashMap;
    }

    /**
     * Replacing the index leaves the field list as it is. A name the new map lacks is still found
     * by the scan in getField.
     */
    public void setFieldHashMap(HashMap<String, ZCField> fieldHashMap) {
        this.fieldHashMap = fieldHashMap;
    }

    public List<String> getAlertMessages() {
        return alertMessages;
    }

    public void setAlertMessages(List<String> alertMessages) {
        this.alertMessages = alertMessages;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    // The open URL a deluge action of this form returned, shown once its messages are dismissed
    private String openUrl = null;
    private ZCOpenUrl.WindowType openUrlWindowType = null;
    private String openUrlIframeName = null;
    private List<ZCOpenUrl> openUrlList = new ArrayList<>();
    // 1 labels above fields, 2 labels left, 3 labels right
    private int formLayoutType = 1;

    public String getOpenUrl() {
        return openUrl;
    }

    public ZCOpenUrl.WindowType getOpenUrlWindowType() {
        return openUrlWindowType;
    }

    public String getOpenUrlIframeName() {
        return openUrlIframeName;
    }

    public List<ZCOpenUrl> getOpenUrlList() {
        return openUrlList;
    }

    public int getFormLayoutType() {
        return formLayoutType;
    }


    /**
     * Holds fields in the order addField received them. The focus search, the subform and CRM
     * checks and the JSON builders all walk it in this order.
     */
    private final List<ZCField> fields = new ArrayList<>();
    /**
     * addEditRecord appends here with no duplicate check.
     */
    private final List<String> editRecords = new ArrayList<>();
    /**
     * Maps each name to its uploader thread for a submit. Adding a thread under a name already
     * present replaces the earlier thread.
     */
    private final HashMap<String, Thread> fileUploaderThreadPool = new HashMap<>();
    /**
     * Holds record values whose upload failed, each at most once. Membership is decided by equals
     * in addToFailedFileuploadFields.
     */
    private final List<ZCRecordValueNew<?>> failedFileuploadList = new ArrayList<>();
    private boolean hasOnLoad = false;

    /**
     * Only the application and the link and display names are set here. Every other setting keeps
     * its default until its setter is called.
     */
    public ZCForm(ZCApplication zcApp, String appOwner, String appLinkName, String componentLinkName, String componentName) {
        this.zcApp = zcApp;
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        this.componentLinkName = componentLinkName;
        this.componentName = componentName;
    }

    /**
     * A stream of the file at the given path (a recorded audio or video); null when there is no
     * such file.
     */
    public static java.io.InputStream getFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        // The caller owns the returned stream and has to close it. A path that cannot be opened as
        // a file gives null instead of an exception.
        try {
            return new java.io.FileInputStream(filePath);
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
    }

    public ZCApplication getZCApp() {
        return zcApp;
    }

    private boolean crmTokenError = false;
    private String crmErrorCode = null;
    private boolean restorationSupported = false;

    /** True when the form has a CRM (external) field; such a form needs the CRM OAuth scope. */
    public boolean getHasCrmField() {
        // Looks only at this form's own fields, so a CRM field inside a subform is not found here.
        for (ZCField field : fields) {
            if (field.getType() == ZCFieldType.EXTERNAL_FIELD) {
                return true;
            }
        }
        return false;
    }

    public void setCrmTokenError(boolean crmTokenError) {
        this.crmTokenError = crmTokenError;
    }

    public void setCrmErrorCode(String crmErrorCode) {
        this.crmErrorCode = crmErrorCode;
    }

    /** True when the form, or one of its subforms, has an audio or video field. */
    public boolean isFormHasAudioVideoFields() {
        for (ZCField field : fields) {
            ZCFieldType type = field.getType();
            if (type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) {
                return true;
            }
            // A subform field with no subform object is skipped. Otherwise the check recurses, so
            // an audio or video field at any depth of nesting is found, and the loop stops at the
            // first one.
            if (type == ZCFieldType.SUB_FORM && field.getSubForm() != null && field.getSubForm().isFormHasAudioVideoFields()) {
                return true;
            }
        }
        return false;
    }

    public void setRestorationSupported(boolean restorationSupported) {
        this.restorationSupported = restorationSupported;
    }

    public List<ZCField> getFields() {
        return fields;
    }

    public List<ZCField> getZCFields() {
        return fields;
    }

    /**
     * Adds a field to the form and makes the form its base form.
     */
    public void addField(ZCField field) {
        // The field is bound to this form first, so every field in the list and the index has this
        // form as its base form.
        field.setBaseForm(this);
        fields.add(field);
        fieldHashMap.put(field.getFieldName(), field);
    }

    public ZCField getField(String fieldLinkName) {
        // The index answers most lookups. The scan below covers fields that are in the list but
        // not under that name in the index, for example after setFieldHashMap. An unknown or null
        // name gives null.
        ZCField field = fieldHashMap.get(fieldLinkName);
        if (field != null) {
            return field;
        }
        for (ZCField formField : fields) {
            if (formField.getFieldName().equals(fieldLinkName)) {
                return formField;
            }
        }
        return null;
    }

    public ZCField getZCFieldByLinkName(String fieldLinkName) {
        return getField(fieldLinkName);
    }

    /**
     * The fields that hold other fields (sections).
     */
    public List<ZCField> getContainerFields() {
        // Collects only top-level SECTION fields into a new list on each call, so changing the
        // result does not change the form.
        List<ZCField> containerFields = new ArrayList<>();
        for (ZCField field : fields) {
            if (field.getType() == ZCFieldType.SECTION) {
                containerFields.add(field);
            }
        }
        return containerFields;
    }

    public void setFocusToFirstField(ZCField field) {
        // Sets the focus as given, null included, without the checks the overload below applies.
        focusField = field;
    }

    public void setFocusToFirstField() {
        // Takes the first field in list order that is visible, enabled and of a focusable type;
        // for [SECTION, hidden SINGLE_LINE, EMAIL] that is the EMAIL field. If no field qualifies,
        // focusField keeps whatever it held before.
        for (ZCField field : fields) {
            if (!field.isHidden() && !field.isDisabled() && ZCFieldType.isFirstFieldFocusSupported(field.getType())) {
                focusField = field;
                return;
            }
        }
    }

    public boolean hasOnLoad() {
        return hasOnLoad;
    }

    public void setHasOnLoad(boolean hasOnLoad) {
        this.hasOnLoad = hasOnLoad;
    }

    public boolean getHasSubForm() {
        // Checks top-level fields only, like the CRM check.
        for (ZCField field : fields) {
            if (field.getType() == ZCFieldType.SUB_FORM) {
                return true;
            }
        }
        return false;
    }

    public List<String> getEditRecords() {
        return editRecords;
    }

    public void addEditRecord(String recordId) {
        editRecords.add(recordId);
    }

    public void clearAlertMessagesList() {
        alertMessages.clear();
    }

    public void clearZiaCustomOCRError() {
        for (ZCField field : fields) {
            // Only custom OCR fields that already have a record value are reset. The flag and the
            // message are cleared together, so no stale message stays behind a cleared flag.
            if (field.isCustomOCRField() && field.getRecordValueNew() != null) {
                field.getRecordValueNew().setErrorOccured(false);
                field.getRecordValueNew().setErrorMessage(null);
            }
        }
    }

    // File uploads of a submit in progress

    public HashMap<String, Thread> getFileUploaderThreadPool() {
        return fileUploaderThreadPool;
    }

    /**
     * Zero means no uploader thread is registered. Threads are counted until
     * removeFileuploadThread drops them by name.
     */
    public int getFileUploaderThreadPoolSize() {
        return fileUploaderThreadPool.size();
    }

    /**
     * This method, removeFileuploadThread and addToFailedFileuploadFields all lock the form, so
     * their updates to the thread map and the failure list do not interleave with one another.
     */
    public synchronized void addToFileUploaderThreadPool(Thread uploaderThread, String threadName) {
        fileUploaderThreadPool.put(threadName, uploaderThread);
    }

    public synchronized void removeFileuploadThread(String threadName) {
        fileUploaderThreadPool.remove(threadName);
    }

    public List<ZCRecordValueNew<?>> getFailedFileuploadList() {
        return failedFileuploadList;
    }

    public synchronized void addToFailedFileuploadFields(ZCRecordValueNew<?> recordValue) {
        if (!failedFileuploadList.contains(recordValue)) {
            failedFileuploadList.add(recordValue);
        }
    }

    // Subform events

    public void onUserInputForSubFormField(ZCField subFormField) {
        subFormField.onUserInput(this, false);
    }

    public void onUserInputForSubFormFieldForFormula(ZCField subFormField, boolean isFormula, boolean getFormulaValuesToStoreInDefaultRecord, boolean doesOnUserInputRetriggered) {
        // Passes the two formula flags through unchanged, with this form as context.
        subFormField.onUserInputForFormula(this, getFormulaValuesToStoreInDefaultRecord, doesOnUserInputRetriggered);
    }

    public void onAddRowForSubForm(ZCField subFormField) {
        // Deluge actions run only when the subform has an add-row handler; otherwise adding a row
        // triggers nothing here. The delete-row method below follows the same rule with its own
        // handler check.
        if (subFormField.isOnAddRowExists()) {
            subFormField.executeDelugeActions(this, false);
        }
    }

    public void onDeleteRowForSubFormNew(ZCField subFormField) {
        if (subFormField.isOnDeleteRowExists()) {
            subFormField.executeDelugeActions(this, false);
        }
    }

    // Request data

    private static boolean isValueField(ZCField field) {
        ZCFieldType type = field.getType();
        // Formula, auto number, section, notes and UNKNOWN fields never reach a request body,
        // neither at the top level nor inside subform rows.
        return type != ZCFieldType.SECTION && type != ZCFieldType.NOTES && type != ZCFieldType.FORMULA
                && type != ZCFieldType.AUTO_NUMBER && type != ZCFieldType.UNKNOWN;
    }

    /**
     * Converts one record value into the object put into the JSON body, calling itself for each
     * value of each subform row.
     */
    private static Object getValueForJson(ZCRecordValueNew<?> recordValue) throws JSONException {
        ZCField field = recordValue.getField();
        if (field.getType() == ZCFieldType.SUB_FORM) {
            JSONArray rows = new JSONArray();
            // Rows come from the field's subform entries, not from the record value passed in.
            for (ZCRecordForm row : field.getSubFormEntries()) {
                JSONObject rowJson = new JSONObject();
                // A row with record id "-1" goes out without an ID key, while a row with a real id
                // carries it, as in {"ID": "123", ...}.
                if (!"-1".equals(row.getRecordId())) {
                    rowJson.put("ID", row.getRecordId());
                }
                // Each row value goes through the same conversion, so a multi choice field inside
                // a row also becomes an array. Hidden row fields are not filtered out.
                for (ZCRecordValueNew<?> rowValue : row.getValues()) {
                    if (isValueField(rowValue.getField())) {
                        rowJson.put(rowValue.getField().getFieldName(), getValueForJson(rowValue));
                    }
                }
                rows.put(rowJson);
            }
            return rows;
        }
        if (ZCFieldType.isMultiChoiceField(field.getType())) {
            JSONArray choices = new JSONArray();
            // Expects the record value of a multi choice field to be a MultiChoiceRecordValue. The
            // array holds each chosen value in list order, e.g. ["Red", "Blue"].
            for (ZCChoice choice : ((MultiChoiceRecordValue) recordValue).getChoiceValuesAsNewList()) {
                choices.put(choice.getValue());
            }
            return choices;
        }
        // Any other type sends its value as is. With org.json, putting a null value removes the
        // key, so a field whose value is null is absent from the body.
        return recordValue.getFieldValue();
    }

    /**
     * The field values by field link name. Fields without a value (sections, notes) and, unless
     * asked for, hidden fields are left out.
     */
    public JSONObject getFieldValuesJson(boolean includeHiddenFields) throws JSONException {
        JSONObject valuesJson = new JSONObject();
        for (ZCField field : fields) {
            ZCRecordValueNew<?> recordValue = field.getRecordValueNew();
            // A field is skipped when it has no record value, when its type carries no value, or
            // when it is hidden and hidden fields were not asked for. For [Name, hidden Email,
            // Section] with includeHiddenFields false, the result is {"Name": ...}.
            if (recordValue == null || !isValueField(field) || (field.isHidden() && !includeHiddenFields)) {
                continue;
            }
            // Fields sharing a link name overwrite each other, so the later one in the list wins.
            valuesJson.put(field.getFieldName(), getValueForJson(recordValue));
        }
        return valuesJson;
    }

    /**
     * The body of a submit: {"data": {field link name: value}}.
     */
    public String getJsonDataForSubmitV2(boolean includeHiddenFields) throws JSONException {
        JSONObject dataJson = new JSONObject();
        dataJson.put("data", getFieldValuesJson(includeHiddenFields));
        return dataJson.toString();
    }

    /**
     * The body of an on load / on user input / validate request: the current values of every
     * field, hidden ones too, as the workflow sees them.
     */
    public JSONObject getJsonDataForWorkflowActionV2(boolean isSubmit) throws JSONException {
        // Builds a new object on each call, so the overload and the draft builder can add keys
        // without touching a shared body.
        JSONObject dataJson = new JSONObject();
        dataJson.put("data", getFieldValuesJson(true));
        return dataJson;
    }

    /**
     * The body of a subform's on user input request: the values of every field, with the
     * formula values to keep as the row's defaults when asked for.
     */
    public String getJsonDataForWorkflowActionV2(boolean isSubmit, boolean formulaValuesToStoreInDefaultRecord) throws JSONException {
        JSONObject dataJson = getJsonDataForWorkflowActionV2(isSubmit);
        if (formulaValuesToStoreInDefaultRecord) {
            // The key is added only when asked for; otherwise it is absent rather than false.
            dataJson.put("store_formula_values", true);
        }
        return dataJson.toString();
    }

    public JSONObject constructDataToSaveDraft() throws JSONException {
        JSONObject draftJson = getJsonDataForWorkflowActionV2(false);
        // With no draft id yet, the body has no draft_id key. Once setDraftID has stored one, it
        // is sent with every save.
        if (draftID != null) {
            draftJson.put("draft_id", draftID);
        }
        return draftJson;
    }

    /**
     * The values of the fields a lookup's choices depend on, as request parameters.
     */
    public List<BasicNameValuePair> getDependentFieldsValuesAsParams(ZCField lookupField) {
        List<BasicNameValuePair> params = new ArrayList<>();
        // Parameters follow the order of the lookup's filter field names. A name the form does not
        // have, or a field without a record value, adds no parameter.
        for (String dependentFieldName : lookupField.getLookupFilterFields()) {
            ZCField dependentField = getField(dependentFieldName);
            if (dependentField != null && dependentField.getRecordValueNew() != null) {
                // Sends the plain field value, not the array conversion that the JSON builders use
                // for multi choice fields.
                params.add(new BasicNameValuePair(dependentFieldName, dependentField.getRecordValueNew().getFieldValue()));
            }
        }
        return params;
    }

    public String getCustomOCRFieldValueJson(ZCField field) {
        return field.getZiaFieldValueJson().toString();
    }

    @Override
    public String toString() {
        // Returns the link name, which is null if neither the constructor nor the setter supplied
        // one.
        return componentLinkName;
    }

    // The Zia usage-limit sheet reads these: whether the user is a super admin of the app, the AI
    // calls allowed per month and the share of them used (percent).
    private boolean isSuperAdmin = false;
    /**
     * Both counts stay 0 until their setters are called.
     */
    private int callsPerMonth = 0;
    private int usagePercent = 0;

    public boolean isSuperAdmin() {
        return isSuperAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        isSuperAdmin = superAdmin;
    }

    public int getCallsPerMonth() {
        return callsPerMonth;
    }

    public void setCallsPerMonth(int callsPerMonth) {
        this.callsPerMonth = callsPerMonth;
    }

    public int getUsagePercent() {
        return usagePercent;
    }

    public void setUsagePercent(int usagePercent) {
        this.usagePercent = usagePercent;
    }
}
