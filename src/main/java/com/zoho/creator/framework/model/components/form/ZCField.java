/*
 * Models one form field as a mutable set of settings that the form loading code fills in through
 * setters, together with the value being edited and, for a subform field, the rows entered under
 * it. Most boolean settings have both an is and a get accessor that read the same field. Rows live
 * in three lists, and addRowToSubform and the remove methods keep the first two in step. Rule and
 * on user input work is handed to ZCFieldActions. getSubFormNewFlow writes a row's values into the
 * subform's own fields, so those fields hold whichever row was opened last.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew;
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm;
import com.zoho.creator.framework.model.components.form.rules.ZCRule;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.type.ZCReport;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A field of a form (or of a subform, whose base form is the subform): its link name, type and
 * label, the settings the form response gives it, its current value, and for subform fields the
 * rows of the subform. Its rules and on user input actions run through ZCFieldActions.
 */
public class ZCField {

    /**
     * Set by the constructor and returned by toString. It is also the key getZiaFieldValueJson
     * uses when this field is one of another field's zia fields. Nothing here checks it for null.
     */
    private String fieldName = null;
    /**
     * Set by the constructor; getBaseFieldType falls back to it when no base type has been set.
     */
    private ZCFieldType type = null;
    private String displayName = null;
    private ZCForm baseForm = null;
    /**
     * The value being edited. hasValue and getZiaFieldValueJson read it, and getSubFormNewFlow
     * overwrites it with a row's value, so for a subform field it reflects whichever row is shown.
     */
    private ZCRecordValueNew<?> recordValueNew = null;
    // The value the field held before the current edit.
    private ZCRecordValueNew<?> previousRecordValueNew = null;
    /**
     * A separate value object from recordValueNew; within this class only its own getter and
     * setter touch it.
     */
    private ZCRecordValue recordValue = null;
    private boolean lookup = false;
    private boolean linkedLookup = false;
    private boolean subformField = false;
    private boolean linkedSubform = false;
    private boolean inlineSubform = false;
    /**
     * Read by getVisibility and by isSectionHiddenCheckForOffline when this field sits inside a
     * section.
     */
    private boolean hidden = false;
    private boolean disabled = false;
    private boolean required = false;
    private boolean adminonly = false;
    private boolean sharedUser = false;
    private boolean annotate = false;
    private boolean conditionField = false;
    private boolean fieldActionsExists = false;
    /**
     * Gates onUserInput and the first call in executeDelugeActions; the next flag gates
     * onUserInputForFormula and the second call.
     */
    private boolean hasOnUserInput = false;
    private boolean hasOnUserInputForFormula = false;
    /**
     * Defaults to true. When it is false, checkAndExecuteFieldActions skips the rule even if
     * fieldRule is set, but executeRuleActions still runs the rule when called directly.
     */
    private boolean ruleExecutionAllowed = true;
    private boolean rebuildRequired = false;
    private boolean truncationEnabled = false;
    private boolean linkToMapEnabled = false;
    private boolean captureGeoCoordinates = false;
    private boolean adjustLocation = false;
    private boolean encryptedField = false;
    private boolean showDecryptedValueOnClick = false;
    /**
     * This flag and the next default to true, unlike most flags here. A field therefore allows
     * media download and new entries unless they are set false.
     */
    private boolean mediaDownloadable = true;
    private boolean newEntriesAllowed = true;
    private boolean advancedSearchEnabled = false;
    private boolean subfieldSearchEnabled = false;
    private boolean allowOtherChoice = false;
    private boolean choiceListContainsAccentChar = false;
    private boolean saturatedInMeta = false;
    private boolean customSortingEnabled = false;
    private boolean onDeleteRowExists = false;
    private boolean onAddRowExists = false;
    private boolean subformAddEntryHidden = false;
    private boolean subformDeleteEntryHidden = false;
    private boolean urlLinkNameReq = false;
    private boolean urlTitleReq = false;
    private boolean customOCRField = false;
    /**
     * Stored apart from disabled and set independently, so nothing here keeps the two opposite to
     * each other.
     */
    private boolean enabled = true;
    /** Whether the field's choice list can be searched (the address field's country list cannot). */
    private boolean searchEnabled = true;
    /**
     * These flags mark which parts of a name or address field are in use. Each part has label and
     * display name strings further down that start empty.
     */
    private boolean prefix = false;
    private boolean firstName = false;
    private boolean lastName = false;
    private boolean suffix = false;
    private boolean addressLine1 = false;
    private boolean addressLine2 = false;
    private boolean districtCity = false;
    private boolean stateProvince = false;
    private boolean postalCode = false;
    private boolean country = false;
    /**
     * Null means no separate base type was set, in which case getBaseFieldType returns type.
     * Callers should read it through that getter rather than expect null.
     */
    private ZCFieldType baseFieldType = null;
    private ZCFieldType ziaType = null;
    private ZCRule fieldRule = null;
    private ZCUserInput zcUserInput = null;
    private ZCForm subForm = null;
    private ZCReport baseView = null;
    private ZCReport lookupView = null;
    private ZCComponent refFormComponent = null;
    private ZCCondition zcCondition = null;
    private LookupFilter lookupFilter = null;
    private SubformViewType subFormViewType = null;
    private SubformEventUIHelper subformEventUIHelperImpl = null;
    /**
     * Both ids start at -1 and keep that value until their setters run.
     */
    private long formComponentId = -1L;
    private long lastMetaModifiedTime = -1L;
    private String formCompID = null;
    private String descriptionMessage = "";
    private int descriptiontype = 0;
    private String timeFormat = null;
    private int numberFormat = 0;
    private String currencySymbol = "";
    /**
     * Starts at 255, and maxDecimalCharLength starts at 0. These are only the values held until
     * the setters run; nothing here applies them to the field's value.
     */
    private int maxChar = 255;
    private int maxDecimalCharLength = 0;
    private String defaultCountry = null;
    private List<String> allowedCountries = new ArrayList<>();
    /**
     * Null until set, unlike the list fields, which start empty, so readers must check for null.
     */
    private int[] allowedDays = null;
    private ArrayList<String> toolsList = new ArrayList<>();
    private int imageType = 0;
    private int annotationType = 0;
    /**
     * Starts at 1, so a field allows a single upload unless set otherwise.
     */
    private int maximumAllowedUploads = 1;
    private int duration = 0;
    private String dimension = null;
    private String externalFieldType = null;
    private String moduleType = "";
    /**
     * List and map fields start empty. Their setters replace the object outright, so a setter
     * given null leaves the getter returning null.
     */
    private List<ZCField> dynamicLookupFields = new ArrayList<>();
    private List<DisplayFieldForSearch> displayFieldsForSearch = new ArrayList<>();
    private int displayPreference = 0;
    private int searchType = 0;
    private String searchValue = null;
    private int defaultRows = 0;
    /**
     * The cap starts at 100, and the default row count starts at 0. addRowToSubform adds rows
     * without reading either value, so any limit is kept by its callers.
     */
    private int maximumRows = 100;
    /**
     * -1 means no row position has been stored. The setters take any int, with no bounds check
     * against subFormEntries.
     */
    private int subFormEntryPosition = -1;
    private int subFormEntryPositionToDelete = -1;
    /**
     * Held apart from the row lists; none of the row methods read or change it.
     */
    private List<Long> subFormRecordIds = new ArrayList<>();
    private List<ZCChoice> prefixValues = new ArrayList<>();
    /**
     * Starts as a comma; getChoiceDelimiter returns whatever was set last.
     */
    private String choiceDelimiter = ",";
    /**
     * The texts shown for a decision box's two states, starting as the literal words true and
     * false.
     */
    private String trueDisplayValueofDecisionBox = "true";
    private String falseDisplayValueofDecisionBox = "false";
    private String formulaDisplayType = null;
    private String formulaExpressionType = null;
    private int barCodeType = 0;
    private String subLabel = null;
    private String labelName = null;
    private String subFieldLinkName = null;
    /**
     * A string, not a number, holding "-1" until it is set.
     */
    private String baseLookupRecID = "-1";
    private String lookupCriteriaString = null;
    private String subformAppLinkName = null;
    private String subformViewLinkName = null;
    private String linkedBaseViewLinkName = null;
    private String linkSubViewCompId = null;
    private ArrayList<Long> arSetIDs = new ArrayList<>();
    private List<ZCSubField> zcSubFieldsList = new ArrayList<>();
    private List<String> ziaDependantFieldsName = new ArrayList<>();
    private List<ZCField> ziaDependantFields = new ArrayList<>();
    /**
     * Both maps are keyed by model label. The first holds link names and the second holds field
     * objects; nothing here keeps the two in step.
     */
    private HashMap<String, List<String>> customOCRModelsNameList = new HashMap<>();
    private HashMap<String, ArrayList<ZCField>> customOCRModelsList = new HashMap<>();
    /**
     * The zia fields this field feeds; getZiaFieldValueJson walks this list to build its request
     * values.
     */
    private List<ZCField> baseZiaFields = new ArrayList<>();
    /**
     * For a section field, the fields inside the section; isSectionHiddenCheckForOffline reads
     * their hidden flags.
     */
    private List<ZCField> sectionFieldsObject = new ArrayList<>();
    private List<String> lookupFilterFields = new ArrayList<>();
    private HashMap<String, Integer> lookupCriteriaFieldTypes = new HashMap<>();
    /**
     * The choices from the meta, searched in list order by getChoiceForKey.
     */
    private List<ZCChoice> metaChoices = new ArrayList<>();
    private String optionsDigestFromMeta = null;
    private LookUpPassParamMappingData lookUpPassParamMappingFieldsDataObject = null;
    /**
     * Label and display name strings for the name and address parts, all starting empty rather
     * than null.
     */
    private String prefixLabelName = "";
    private String firstNameLabelName = "";
    private String lastNameLabelName = "";
    private String suffixLabelName = "";
    private String prefixDisplayName = "";
    private String firstNameDisplayName = "";
    private String lastNameDisplayName = "";
    private String suffixDisplayName = "";
    private String addressLine1LabelName = "";
    private String addressLine2LabelName = "";
    private String districtCityLabelName = "";
    private String stateProvinceLabelName = "";
    private String postalCodeLabelName = "";
    private String countryLabelName = "";
    private String latitudeLabelName = "";
    private String longitudeLabelName = "";
    private String addressLine1DisplayName = "";
    private String addressLine2DisplayName = "";
    private String districtCityDisplayName = "";
    private String stateProvinceDisplayName = "";
    private String postalCodeDisplayName = "";
    private String countryDisplayName = "";

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public ZCFieldType getType() {
        return type;
    }

    public void setType(ZCFieldType type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ZCForm getBaseForm() {
        return baseForm;
    }

    public void setBaseForm(ZCForm baseForm) {
        this.baseForm = baseForm;
    }

    public ZCRecordValueNew<?> getRecordValueNew() {
        return recordValueNew;
    }

    public void setRecordValueNew(ZCRecordValueNew<?> recordValueNew) {
        this.recordValueNew = recordValueNew;
    }

    public ZCRecordValueNew<?> getPreviousRecordValueNew() {
        return previousRecordValueNew;
    }

    public void setPreviousRecordValueNew(ZCRecordValueNew<?> previousRecordValueNew) {
        this.previousRecordValueNew = previousRecordValueNew;
    }

    public ZCRecordValue getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(ZCRecordValue recordValue) {
        this.recordValue = recordValue;
    }

    public boolean isLookup() {
        return lookup;
    }

    public boolean getLookup() {
        return lookup;
    }

    public void setLookup(boolean lookup) {
        this.lookup = lookup;
    }

    public boolean isLinkedLookup() {
        return linkedLookup;
    }

    public boolean getLinkedLookup() {
        return linkedLookup;
    }

    public void setLinkedLookup(boolean linkedLookup) {
        this.linkedLookup = linkedLookup;
    }

    public boolean isSubformField() {
        return subformField;
    }

    public boolean getSubformField() {
        return subformField;
    }

    public void setSubformField(boolean subformField) {
        this.subformField = subformField;
    }

    public boolean isLinkedSubform() {
        return linkedSubform;
    }

    public boolean getLinkedSubform() {
        return linkedSubform;
    }

    public void setLinkedSubform(boolean linkedSubform) {
        this.linkedSubform = linkedSubform;
    }

    public boolean isInlineSubform() {
        return inlineSubform;
    }

    public boolean getInlineSubform() {
        return inlineSubform;
    }

    public void setInlineSubform(boolean inlineSubform) {
        this.inlineSubform = inlineSubform;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isAdminonly() {
        return adminonly;
    }

    public boolean getAdminonly() {
        return adminonly;
    }

    public void setAdminonly(boolean adminonly) {
        this.adminonly = adminonly;
    }

    public boolean isSharedUser() {
        return sharedUser;
    }

    public boolean getSharedUser() {
        return sharedUser;
    }

    public void setSharedUser(boolean sharedUser) {
        this.sharedUser = sharedUser;
    }

    public boolean isAnnotate() {
        return annotate;
    }

    public boolean getAnnotate() {
        return annotate;
    }

    public void setAnnotate(boolean annotate) {
        this.annotate = annotate;
    }

    public boolean isConditionField() {
        return conditionField;
    }

    public boolean getConditionField() {
        return conditionField;
    }

    public void setConditionField(boolean conditionField) {
        this.conditionField = conditionField;
    }

    public boolean isFieldActionsExists() {
        return fieldActionsExists;
    }

    public boolean getFieldActionsExists() {
        return fieldActionsExists;
    }

    public void setFieldActionsExists(boolean fieldActionsExists) {
        this.fieldActionsExists = fieldActionsExists;
    }

    public boolean isHasOnUserInput() {
        return hasOnUserInput;
    }

    public boolean getHasOnUserInput() {
        return hasOnUserInput;
    }

    public void setHasOnUserInput(boolean hasOnUserInput) {
        this.hasOnUserInput = hasOnUserInput;
    }

    public boolean isHasOnUserInputForFormula() {
        return hasOnUserInputForFormula;
    }

    public boolean getHasOnUserInputForFormula() {
        return hasOnUserInputForFormula;
    }

    public void setHasOnUserInputForFormula(boolean hasOnUserInputForFormula) {
        this.hasOnUserInputForFormula = hasOnUserInputForFormula;
    }

    public boolean isRuleExecutionAllowed() {
        return ruleExecutionAllowed;
    }

    public boolean getRuleExecutionAllowed() {
        return ruleExecutionAllowed;
    }

    public void setRuleExecutionAllowed(boolean ruleExecutionAllowed) {
        this.ruleExecutionAllowed = ruleExecutionAllowed;
    }

    public boolean isRebuildRequired() {
        return rebuildRequired;
    }

    public boolean getRebuildRequired() {
        return rebuildRequired;
    }

    public void setRebuildRequired(boolean rebuildRequired) {
        this.rebuildRequired = rebuildRequired;
    }

    public boolean isTruncationEnabled() {
        return truncationEnabled;
    }

    public boolean getTruncationEnabled() {
        return truncationEnabled;
    }

    public void setTruncationEnabled(boolean truncationEnabled) {
        this.truncationEnabled = truncationEnabled;
    }

    public boolean isLinkToMapEnabled() {
        return linkToMapEnabled;
    }

    public boolean getLinkToMapEnabled() {
        return linkToMapEnabled;
    }

    public void setLinkToMapEnabled(boolean linkToMapEnabled) {
        this.linkToMapEnabled = linkToMapEnabled;
    }

    public boolean isCaptureGeoCoordinates() {
        return captureGeoCoordinates;
    }

    public boolean getCaptureGeoCoordinates() {
        return captureGeoCoordinates;
    }

    public void setCaptureGeoCoordinates(boolean captureGeoCoordinates) {
        this.captureGeoCoordinates = captureGeoCoordinates;
    }

    public boolean isAdjustLocation() {
        return adjustLocation;
    }

    public boolean getAdjustLocation() {
        return adjustLocation;
    }

    public void setAdjustLocation(boolean adjustLocation) {
        this.adjustLocation = adjustLocation;
    }

    public boolean isEncryptedField() {
        return encryptedField;
    }

    public boolean getEncryptedField() {
        return encryptedField;
    }

    public void setEncryptedField(boolean encryptedField) {
        this.encryptedField = encryptedField;
    }

    public boolean isShowDecryptedValueOnClick() {
        return showDecryptedValueOnClick;
    }

    public boolean getShowDecryptedValueOnClick() {
        return showDecryptedValueOnClick;
    }

    public void setShowDecryptedValueOnClick(boolean showDecryptedValueOnClick) {
        this.showDecryptedValueOnClick = showDecryptedValueOnClick;
    }

    public boolean isMediaDownloadable() {
        return mediaDownloadable;
    }

    public boolean getMediaDownloadable() {
        return mediaDownloadable;
    }

    public void setMediaDownloadable(boolean mediaDownloadable) {
        this.mediaDownloadable = mediaDownloadable;
    }

    public boolean isNewEntriesAllowed() {
        return newEntriesAllowed;
    }

    public boolean getNewEntriesAllowed() {
        return newEntriesAllowed;
    }

    public void setNewEntriesAllowed(boolean newEntriesAllowed) {
        this.newEntriesAllowed = newEntriesAllowed;
    }

    public boolean isAdvancedSearchEnabled() {
        return advancedSearchEnabled;
    }

    public boolean getAdvancedSearchEnabled() {
        return advancedSearchEnabled;
    }

    public void setAdvancedSearchEnabled(boolean advancedSearchEnabled) {
        this.advancedSearchEnabled = advancedSearchEnabled;
    }

    public boolean isSubfieldSearchEnabled() {
        return subfieldSearchEnabled;
    }

    public boolean getSubfieldSearchEnabled() {
        return subfieldSearchEnabled;
    }

    public void setSubfieldSearchEnabled(boolean subfieldSearchEnabled) {
        this.subfieldSearchEnabled = subfieldSearchEnabled;
    }

    public boolean isAllowOtherChoice() {
        return allowOtherChoice;
    }

    public boolean getAllowOtherChoice() {
        return allowOtherChoice;
    }

    public void setAllowOtherChoice(boolean allowOtherChoice) {
        this.allowOtherChoice = allowOtherChoice;
    }

    public boolean isChoiceListContainsAccentChar() {
        return choiceListContainsAccentChar;
    }

    public boolean getChoiceListContainsAccentChar() {
        return choiceListContainsAccentChar;
    }

    public void setChoiceListContainsAccentChar(boolean choiceListContainsAccentChar) {
        this.choiceListContainsAccentChar = choiceListContainsAccentChar;
    }

    public boolean isSaturatedInMeta() {
        return saturatedInMeta;
    }

    public boolean getSaturatedInMeta() {
        return saturatedInMeta;
    }

    public void setSaturatedInMeta(boolean saturatedInMeta) {
        this.saturatedInMeta = saturatedInMeta;
    }

    public boolean isCustomSortingEnabled() {
        return customSortingEnabled;
    }

    public boolean getCustomSortingEnabled() {
        return customSortingEnabled;
    }

    public void setCustomSortingEnabled(boolean customSortingEnabled) {
        this.customSortingEnabled = customSortingEnabled;
    }

    public boolean isOnDeleteRowExists() {
        return onDeleteRowExists;
    }

    public boolean getOnDeleteRowExists() {
        return onDeleteRowExists;
    }

    public void setOnDeleteRowExists(boolean onDeleteRowExists) {
        this.onDeleteRowExists = onDeleteRowExists;
    }

    public boolean isOnAddRowExists() {
        return onAddRowExists;
    }

    public boolean getOnAddRowExists() {
        return onAddRowExists;
    }

    public void setOnAddRowExists(boolean onAddRowExists) {
        this.onAddRowExists = onAddRowExists;
    }

    public boolean isSubformAddEntryHidden() {
        return subformAddEntryHidden;
    }

    public boolean getSubformAddEntryHidden() {
        return subformAddEntryHidden;
    }

    public void setSubformAddEntryHidden(boolean subformAddEntryHidden) {
        this.subformAddEntryHidden = subformAddEntryHidden;
    }

    public boolean isSubformDeleteEntryHidden() {
        return subformDeleteEntryHidden;
    }

    public boolean getSubformDeleteEntryHidden() {
        return subformDeleteEntryHidden;
    }

    public void setSubformDeleteEntryHidden(boolean subformDeleteEntryHidden) {
        this.subformDeleteEntryHidden = subformDeleteEntryHidden;
    }

    public boolean isUrlLinkNameReq() {
        return urlLinkNameReq;
    }

    public boolean getUrlLinkNameReq() {
        return urlLinkNameReq;
    }

    public void setUrlLinkNameReq(boolean urlLinkNameReq) {
        this.urlLinkNameReq = urlLinkNameReq;
    }

    public boolean isUrlTitleReq() {
        return urlTitleReq;
    }

    public boolean getUrlTitleReq() {
        return urlTitleReq;
    }

    public void setUrlTitleReq(boolean urlTitleReq) {
        this.urlTitleReq = urlTitleReq;
    }

    public boolean isCustomOCRField() {
        return customOCRField;
    }

    public boolean getCustomOCRField() {
        return customOCRField;
    }

    public void setCustomOCRField(boolean customOCRField) {
        this.customOCRField = customOCRField;
    }

    /**
     * Has only an is accessor, unlike most flags here.
     */
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPrefix() {
        return prefix;
    }

    public boolean getPrefix() {
        return prefix;
    }

    public void setPrefix(boolean prefix) {
        this.prefix = prefix;
    }

    public boolean isFirstName() {
        return firstName;
    }

    public boolean getFirstName() {
        return firstName;
    }

    public void setFirstName(boolean firstName) {
        this.firstName = firstName;
    }

    public boolean isLastName() {
        return lastName;
    }

    public boolean getLastName() {
        return lastName;
    }

    public void setLastName(boolean lastName) {
        this.lastName = lastName;
    }

    public boolean isSuffix() {
        return suffix;
    }

    public boolean getSuffix() {
        return suffix;
    }

    public void setSuffix(boolean suffix) {
        this.suffix = suffix;
    }

    public boolean isAddressLine1() {
        return addressLine1;
    }

    public boolean getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(boolean addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public boolean isAddressLine2() {
        return addressLine2;
    }

    public boolean getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(boolean addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public boolean isDistrictCity() {
        return districtCity;
    }

    public boolean getDistrictCity() {
        return districtCity;
    }

    public void setDistrictCity(boolean districtCity) {
        this.districtCity = districtCity;
    }

    public boolean isStateProvince() {
        return stateProvince;
    }

    public boolean getStateProvince() {
        return stateProvince;
    }

    public void setStateProvince(boolean stateProvince) {
        this.stateProvince = stateProvince;
    }

    public boolean isPostalCode() {
        return postalCode;
    }

    public boolean getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(boolean postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isCountry() {
        return country;
    }

    public boolean getCountry() {
        return country;
    }

    public void setCountry(boolean country) {
        this.country = country;
    }

    /** The type the field is built on; a field with no other base type is its own. */
    public ZCFieldType getBaseFieldType() {
        // Example: a field built with type X and no base type returns X. After setBaseFieldType(Y)
        // it returns Y, and setting null again brings back X.
        return baseFieldType != null ? baseFieldType : type;
    }

    public void setBaseFieldType(ZCFieldType baseFieldType) {
        this.baseFieldType = baseFieldType;
    }

    public ZCFieldType getZiaType() {
        return ziaType;
    }

    public void setZiaType(ZCFieldType ziaType) {
        this.ziaType = ziaType;
    }

    public ZCRule getFieldRule() {
        return fieldRule;
    }

    public void setFieldRule(ZCRule fieldRule) {
        this.fieldRule = fieldRule;
    }

    public ZCUserInput getZcUserInput() {
        return zcUserInput;
    }

    public void setZcUserInput(ZCUserInput zcUserInput) {
        this.zcUserInput = zcUserInput;
    }

    public ZCForm getSubForm() {
        return subForm;
    }

    public void setSubForm(ZCForm subForm) {
        this.subForm = subForm;
    }

    public ZCReport getBaseView() {
        return baseView;
    }

    public void setBaseView(ZCReport baseView) {
        this.baseView = baseView;
    }

    public ZCReport getLookupView() {
        return lookupView;
    }

    public void setLookupView(ZCReport lookupView) {
        this.lookupView = lookupView;
    }

    public ZCComponent getRefFormComponent() {
        return refFormComponent;
    }

    public void setRefFormComponent(ZCComponent refFormComponent) {
        this.refFormComponent = refFormComponent;
    }

    public ZCCondition getZcCondition() {
        return zcCondition;
    }

    public void setZcCondition(ZCCondition zcCondition) {
        this.zcCondition = zcCondition;
    }

    public LookupFilter getLookupFilter() {
        return lookupFilter;
    }

    public void setLookupFilter(LookupFilter lookupFilter) {
        this.lookupFilter = lookupFilter;
    }

    public SubformViewType getSubFormViewType() {
        return subFormViewType;
    }

    public void setSubFormViewType(SubformViewType subFormViewType) {
        this.subFormViewType = subFormViewType;
    }

    public SubformEventUIHelper getSubformEventUIHelperImpl() {
        return subformEventUIHelperImpl;
    }

    public void setSubformEventUIHelperImpl(SubformEventUIHelper subformEventUIHelperImpl) {
        this.subformEventUIHelperImpl = subformEventUIHelperImpl;
    }

    public long getFormComponentId() {
        return formComponentId;
    }

    public void setFormComponentId(long formComponentId) {
        this.formComponentId = formComponentId;
    }

    public long getLastMetaModifiedTime() {
        return lastMetaModifiedTime;
    }

    public void setLastMetaModifiedTime(long lastMetaModifiedTime) {
        this.lastMetaModifiedTime = lastMetaModifiedTime;
    }

    public String getFormCompID() {
        return formCompID;
    }

    public void setFormCompID(String formCompID) {
        this.formCompID = formCompID;
    }

    public String getDescriptionMessage() {
        return descriptionMessage;
    }

    public void setDescriptionMessage(String descriptionMessage) {
        this.descriptionMessage = descriptionMessage;
    }

    public int getDescriptiontype() {
        return descriptiontype;
    }

    public void setDescriptiontype(int descriptiontype) {
        this.descriptiontype = descriptiontype;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(int numberFormat) {
        this.numberFormat = numberFormat;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getMaxChar() {
        return maxChar;
    }

    public void setMaxChar(int maxChar) {
        this.maxChar = maxChar;
    }

    public int getMaxDecimalCharLength() {
        return maxDecimalCharLength;
    }

    public void setMaxDecimalCharLength(int maxDecimalCharLength) {
        this.maxDecimalCharLength = maxDecimalCharLength;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public List<String> getAllowedCountries() {
        return allowedCountries;
    }

    public void setAllowedCountries(List<String> allowedCountries) {
        this.allowedCountries = allowedCountries;
    }

    public int[] getAllowedDays() {
        return allowedDays;
    }

    /**
     * Stores the array reference it is given. getAllowedDays returns that same array, so element
     * changes made by either side are shared.
     */
    public void setAllowedDays(int[] allowedDays) {
        this.allowedDays = allowedDays;
    }

    public ArrayList<String> getToolsList() {
        return toolsList;
    }

    public void setToolsList(ArrayList<String> toolsList) {
        this.toolsList = toolsList;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getAnnotationType() {
        return annotationType;
    }

    public void setAnnotationType(int annotationType) {
        this.annotationType = annotationType;
    }

    public int getMaximumAllowedUploads() {
        return maximumAllowedUploads;
    }

    public void setMaximumAllowedUploads(int maximumAllowedUploads) {
        this.maximumAllowedUploads = maximumAllowedUploads;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getExternalFieldType() {
        return externalFieldType;
    }

    public void setExternalFieldType(String externalFieldType) {
        this.externalFieldType = externalFieldType;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Returns the live list, so callers that add to it change this field.
     */
    public List<ZCField> getDynamicLookupFields() {
        return dynamicLookupFields;
    }

    public void setDynamicLookupFields(List<ZCField> dynamicLookupFields) {
        this.dynamicLookupFields = dynamicLookupFields;
    }

    /**
     * Returns the live list. Use getCopyOfSearchableDisplayFields to work on a separate list.
     */
    public List<DisplayFieldForSearch> getDisplayFieldsForSearch() {
        return displayFieldsForSearch;
    }

    public void setDisplayFieldsForSearch(List<DisplayFieldForSearch> displayFieldsForSearch) {
        this.displayFieldsForSearch = displayFieldsForSearch;
    }

    public int getDisplayPreference() {
        return displayPreference;
    }

    public void setDisplayPreference(int displayPreference) {
        this.displayPreference = displayPreference;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public int getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(int defaultRows) {
        this.defaultRows = defaultRows;
    }

    public int getMaximumRows() {
        return maximumRows;
    }

    public void setMaximumRows(int maximumRows) {
        this.maximumRows = maximumRows;
    }

    public int getSubFormEntryPosition() {
        return subFormEntryPosition;
    }

    public void setSubFormEntryPosition(int subFormEntryPosition) {
        this.subFormEntryPosition = subFormEntryPosition;
    }

    public int getSubFormEntryPositionToDelete() {
        return subFormEntryPositionToDelete;
    }

    public void setSubFormEntryPositionToDelete(int subFormEntryPositionToDelete) {
        this.subFormEntryPositionToDelete = subFormEntryPositionToDelete;
    }

    public List<Long> getSubFormRecordIds() {
        return subFormRecordIds;
    }

    public void setSubFormRecordIds(List<Long> subFormRecordIds) {
        this.subFormRecordIds = subFormRecordIds;
    }

    public List<ZCChoice> getPrefixValues() {
        return prefixValues;
    }

    public void setPrefixValues(List<ZCChoice> prefixValues) {
        this.prefixValues = prefixValues;
    }

    public String getChoiceDelimiter() {
        return choiceDelimiter;
    }

    public void setChoiceDelimiter(String choiceDelimiter) {
        this.choiceDelimiter = choiceDelimiter;
    }

    public String getTrueDisplayValueofDecisionBox() {
        return trueDisplayValueofDecisionBox;
    }

    public void setTrueDisplayValueofDecisionBox(String trueDisplayValueofDecisionBox) {
        this.trueDisplayValueofDecisionBox = trueDisplayValueofDecisionBox;
    }

    public String getFalseDisplayValueofDecisionBox() {
        return falseDisplayValueofDecisionBox;
    }

    public void setFalseDisplayValueofDecisionBox(String falseDisplayValueofDecisionBox) {
        this.falseDisplayValueofDecisionBox = falseDisplayValueofDecisionBox;
    }

    public String getFormulaDisplayType() {
        return formulaDisplayType;
    }

    public void setFormulaDisplayType(String formulaDisplayType) {
        this.formulaDisplayType = formulaDisplayType;
    }

    public String getFormulaExpressionType() {
        return formulaExpressionType;
    }

    public void setFormulaExpressionType(String formulaExpressionType) {
        this.formulaExpressionType = formulaExpressionType;
    }

    public int getBarCodeType() {
        return barCodeType;
    }

    public void setBarCodeType(int barCodeType) {
        this.barCodeType = barCodeType;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getSubFieldLinkName() {
        return subFieldLinkName;
    }

    public void setSubFieldLinkName(String subFieldLinkName) {
        this.subFieldLinkName = subFieldLinkName;
    }

    public String getBaseLookupRecID() {
        return baseLookupRecID;
    }

    public void setBaseLookupRecID(String baseLookupRecID) {
        this.baseLookupRecID = baseLookupRecID;
    }

    public String getLookupCriteriaString() {
        return lookupCriteriaString;
    }

    public void setLookupCriteriaString(String lookupCriteriaString) {
        this.lookupCriteriaString = lookupCriteriaString;
    }

    public String getSubformAppLinkName() {
        return subformAppLinkName;
    }

    public void setSubformAppLinkName(String subformAppLinkName) {
        this.subformAppLinkName = subformAppLinkName;
    }

    public String getSubformViewLinkName() {
        return subformViewLinkName;
    }

    public void setSubformViewLinkName(String subformViewLinkName) {
        this.subformViewLinkName = subformViewLinkName;
    }

    public String getLinkedBaseViewLinkName() {
        return linkedBaseViewLinkName;
    }

    public void setLinkedBaseViewLinkName(String linkedBaseViewLinkName) {
        this.linkedBaseViewLinkName = linkedBaseViewLinkName;
    }

    public String getLinkSubViewCompId() {
        return linkSubViewCompId;
    }

    public void setLinkSubViewCompId(String linkSubViewCompId) {
        this.linkSubViewCompId = linkSubViewCompId;
    }

    public ArrayList<Long> getArSetIDs() {
        return arSetIDs;
    }

    public void setArSetIDs(ArrayList<Long> arSetIDs) {
        this.arSetIDs = arSetIDs;
    }

    public List<ZCSubField> getZcSubFieldsList() {
        return zcSubFieldsList;
    }

    public void setZcSubFieldsList(List<ZCSubField> zcSubFieldsList) {
        this.zcSubFieldsList = zcSubFieldsList;
    }

    public List<String> getZiaDependantFieldsName() {
        return ziaDependantFieldsName;
    }

    public void setZiaDependantFieldsName(List<String> ziaDependantFieldsName) {
        this.ziaDependantFieldsName = ziaDependantFieldsName;
    }

    /**
     * The custom OCR models of the field by label, each with the link names of the fields it fills.
     */
    public HashMap<String, List<String>> getCustomOCRModelsNameList() {
        return customOCRModelsNameList;
    }

    public void setCustomOCRModelsNameList(HashMap<String, List<String>> customOCRModelsNameList) {
        this.customOCRModelsNameList = customOCRModelsNameList;
    }

    public List<ZCField> getBaseZiaFields() {
        return baseZiaFields;
    }

    public void setBaseZiaFields(List<ZCField> baseZiaFields) {
        this.baseZiaFields = baseZiaFields;
    }

    public List<ZCField> getSectionFieldsObject() {
        return sectionFieldsObject;
    }

    public void setSectionFieldsObject(List<ZCField> sectionFieldsObject) {
        this.sectionFieldsObject = sectionFieldsObject;
    }

    public List<String> getLookupFilterFields() {
        return lookupFilterFields;
    }

    public void setLookupFilterFields(List<String> lookupFilterFields) {
        this.lookupFilterFields = lookupFilterFields;
    }

    public HashMap<String, Integer> getLookupCriteriaFieldTypes() {
        return lookupCriteriaFieldTypes;
    }

    public void setLookupCriteriaFieldTypes(HashMap<String, Integer> lookupCriteriaFieldTypes) {
        this.lookupCriteriaFieldTypes = lookupCriteriaFieldTypes;
    }

    public List<ZCChoice> getMetaChoices() {
        return metaChoices;
    }

    public void setMetaChoices(List<ZCChoice> metaChoices) {
        this.metaChoices = metaChoices;
    }

    public String getOptionsDigestFromMeta() {
        return optionsDigestFromMeta;
    }

    public void setOptionsDigestFromMeta(String optionsDigestFromMeta) {
        this.optionsDigestFromMeta = optionsDigestFromMeta;
    }

    public LookUpPassParamMappingData getLookUpPassParamMappingFieldsDataObject() {
        return lookUpPassParamMappingFieldsDataObject;
    }

    public void setLookUpPassParamMappingFieldsDataObject(LookUpPassParamMappingData lookUpPassParamMappingFieldsDataObject) {
        this.lookUpPassParamMappingFieldsDataObject = lookUpPassParamMappingFieldsDataObject;
    }

    public String getPrefixLabelName() {
        return prefixLabelName;
    }

    public void setPrefixLabelName(String prefixLabelName) {
        this.prefixLabelName = prefixLabelName;
    }

    public String getFirstNameLabelName() {
        return firstNameLabelName;
    }

    public void setFirstNameLabelName(String firstNameLabelName) {
        this.firstNameLabelName = firstNameLabelName;
    }

    public String getLastNameLabelName() {
        return lastNameLabelName;
    }

    public void setLastNameLabelName(String lastNameLabelName) {
        this.lastNameLabelName = lastNameLabelName;
    }

    public String getSuffixLabelName() {
        return suffixLabelName;
    }

    public void setSuffixLabelName(String suffixLabelName) {
        this.suffixLabelName = suffixLabelName;
    }

    public String getPrefixDisplayName() {
        return prefixDisplayName;
    }

    public void setPrefixDisplayName(String prefixDisplayName) {
        this.prefixDisplayName = prefixDisplayName;
    }

    public String getFirstNameDisplayName() {
        return firstNameDisplayName;
    }

    public void setFirstNameDisplayName(String firstNameDisplayName) {
        this.firstNameDisplayName = firstNameDisplayName;
    }

    public String getLastNameDisplayName() {
        return lastNameDisplayName;
    }

    public void setLastNameDisplayName(String lastNameDisplayName) {
        this.lastNameDisplayName = lastNameDisplayName;
    }

    public String getSuffixDisplayName() {
        return suffixDisplayName;
    }

    public void setSuffixDisplayName(String suffixDisplayName) {
        this.suffixDisplayName = suffixDisplayName;
    }

    public String getAddressLine1LabelName() {
        return addressLine1LabelName;
    }

    public void setAddressLine1LabelName(String addressLine1LabelName) {
        this.addressLine1LabelName = addressLine1LabelName;
    }

    public String getAddressLine2LabelName() {
        return addressLine2LabelName;
    }

    public void setAddressLine2LabelName(String addressLine2LabelName) {
        this.addressLine2LabelName = addressLine2LabelName;
    }

    public String getDistrictCityLabelName() {
        return districtCityLabelName;
    }

    public void setDistrictCityLabelName(String districtCityLabelName) {
        this.districtCityLabelName = districtCityLabelName;
    }

    public String getStateProvinceLabelName() {
        return stateProvinceLabelName;
    }

    public void setStateProvinceLabelName(String stateProvinceLabelName) {
        this.stateProvinceLabelName = stateProvinceLabelName;
    }

    public String getPostalCodeLabelName() {
        return postalCodeLabelName;
    }

    public void setPostalCodeLabelName(String postalCodeLabelName) {
        this.postalCodeLabelName = postalCodeLabelName;
    }

    public String getCountryLabelName() {
        return countryLabelName;
    }

    public void setCountryLabelName(String countryLabelName) {
        this.countryLabelName = countryLabelName;
    }

    public String getLatitudeLabelName() {
        return latitudeLabelName;
    }

    public void setLatitudeLabelName(String latitudeLabelName) {
        this.latitudeLabelName = latitudeLabelName;
    }

    public String getLongitudeLabelName() {
        return longitudeLabelName;
    }

    public void setLongitudeLabelName(String longitudeLabelName) {
        this.longitudeLabelName = longitudeLabelName;
    }

    public String getAddressLine1DisplayName() {
        return addressLine1DisplayName;
    }

    public void setAddressLine1DisplayName(String addressLine1DisplayName) {
        this.addressLine1DisplayName = addressLine1DisplayName;
    }

    public String getAddressLine2DisplayName() {
        return addressLine2DisplayName;
    }

    public void setAddressLine2DisplayName(String addressLine2DisplayName) {
        this.addressLine2DisplayName = addressLine2DisplayName;
    }

    public String getDistrictCityDisplayName() {
        return districtCityDisplayName;
    }

    public void setDistrictCityDisplayName(String districtCityDisplayName) {
        this.districtCityDisplayName = districtCityDisplayName;
    }

    public String getStateProvinceDisplayName() {
        return stateProvinceDisplayName;
    }

    public void setStateProvinceDisplayName(String stateProvinceDisplayName) {
        this.stateProvinceDisplayName = stateProvinceDisplayName;
    }

    public String getPostalCodeDisplayName() {
        return postalCodeDisplayName;
    }

    public void setPostalCodeDisplayName(String postalCodeDisplayName) {
        this.postalCodeDisplayName = postalCodeDisplayName;
    }

    public String getCountryDisplayName() {
        return countryDisplayName;
    }

    public void setCountryDisplayName(String countryDisplayName) {
        this.countryDisplayName = countryDisplayName;
    }


    /**
     * Every row shown for this subform field, in display order. The list is final, so only its
     * contents change, and getSubFormEntries hands out this very list.
     */
    private final List<ZCRecordForm> subFormEntries = new ArrayList<>();
    /**
     * Rows created by addRowToSubform. Rows that come in through addSubFormEntry are not put here,
     * which lets the remove methods drop a row from both lists without affecting loaded rows.
     */
    private final List<ZCRecordForm> addedSubFormEntries = new ArrayList<>();
    /**
     * Final, and no method here adds to it; callers fill it through getUpdatedSubFormEntries.
     */
    private final List<ZCRecordForm> updatedSubFormEntries = new ArrayList<>();
    private ZCForm lookupForm = null;

    /**
     * Only the link name, type and display name are taken here. Every other setting keeps its
     * declared default until a setter changes it.
     */
    public ZCField(String fieldName, ZCFieldType type, String displayName) {
        this.fieldName = fieldName;
        this.type = type;
        this.displayName = displayName;
    }

    /**
     * Reads the same flag as isAdminonly and getAdminonly.
     */
    public boolean isadminonly() {
        return adminonly;
    }

    /**
     * Reads the same flag as isRequired and getRequired.
     */
    public boolean getIsRequired() {
        return required;
    }

    /**
     * Whether the field's current value is not empty.
     */
    /**
     * A section counts as hidden offline only when every field in it is hidden.
     */
    public static boolean isSectionHiddenCheckForOffline(ZCField sectionField) {
        // Static: it takes the section field as an argument and reads its section fields list,
        // returning false at the first shown field. An empty section has no shown field, so it
        // counts as hidden. With fields hidden, shown, hidden, the loop stops at the second field.
        for (ZCField field : sectionField.getSectionFieldsObject()) {
            if (!field.isHidden()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when a value object is set and its field value is not empty. A field with no value
     * object counts as empty rather than throwing.
     */
    public boolean hasValue() {
        return recordValueNew != null && !recordValueNew.getFieldValue().isEmpty();
    }

    /**
     * The text of the meta choice with the given key; the key itself when no choice has it.
     */
    public String getChoiceForKey(String key) {
        // Scans in list order, and the first choice whose key equals the argument wins, so later
        // duplicates of a key are never returned. A key no choice matches, including null, comes
        // back unchanged.
        for (ZCChoice choice : metaChoices) {
            if (choice.getKey().equals(key)) {
                return choice.getValue();
            }
        }
        return key;
    }

    public List<DisplayFieldForSearch> getCopyOfSearchableDisplayFields() {
        // A new ArrayList over the same elements. Adding to or removing from the result leaves
        // this field's list as it was, but the DisplayFieldForSearch objects themselves are
        // shared.
        return new ArrayList<>(displayFieldsForSearch);
    }

    public ZCForm getLookupForm() {
        return lookupForm;
    }

    public void setLookupForm(ZCForm lookupForm) {
        this.lookupForm = lookupForm;
    }

    /**
     * The fields whose values this zia field reads.
     */
    public List<ZCField> getZiaDependantFields() {
        return ziaDependantFields;
    }

    public void setZiaDependantFields(List<ZCField> ziaDependantFields) {
        this.ziaDependantFields = ziaDependantFields;
    }

    /**
     * The custom OCR models of the field by label, each with the fields the model fills.
     */
    public HashMap<String, ArrayList<ZCField>> getCustomOCRModelsList() {
        return customOCRModelsList;
    }

    public void setCustomOCRModelsList(HashMap<String, ArrayList<ZCField>> customOCRModelsList) {
        this.customOCRModelsList = customOCRModelsList;
    }

    /**
     * The values of the zia fields this field feeds, by field link name, as the zia calculate
     * request takes them.
     */
    public JSONObject getZiaFieldValueJson() {
        // Built fresh on each call, so later edits to the zia fields show up only on the next
        // call.
        JSONObject valueJson = new JSONObject();
        try {
            for (ZCField ziaField : baseZiaFields) {
                // Zia fields with no value object are left out of the JSON rather than sent as
                // null.
                if (ziaField.getRecordValueNew() != null) {
                    // put replaces an existing key, so two zia fields with the same link name
                    // leave only the later one's value.
                    valueJson.put(ziaField.getFieldName(), ziaField.getRecordValueNew().getFieldValue());
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop. The object built so far is still returned, holding
            // the fields put before the failure.
            e.printStackTrace();
        }
        return valueJson;
    }

    // Subform rows

    public List<ZCRecordForm> getSubFormEntries() {
        // Returns the live list. Adding to it directly, as addSubFormEntry does, leaves
        // addedSubFormEntries untouched.
        return subFormEntries;
    }

    public List<ZCRecordForm> getAddedSubFormEntries() {
        // Returns the live list of rows added in this edit. Entries leave it only through the
        // remove methods or direct changes by callers.
        return addedSubFormEntries;
    }

    /**
     * Rows of the subform that were there already (an edited record's rows) and were changed.
     */
    public List<ZCRecordForm> getUpdatedSubFormEntries() {
        return updatedSubFormEntries;
    }

    /**
     * 0 for a field that is hidden, 1 for one that is shown.
     */
    public int getVisibility() {
        // Example: a field with hidden set to true gives 0, and after setHidden(false) it gives 1.
        // The enabled and disabled flags play no part.
        return hidden ? 0 : 1;
    }

    public int getSubFormEntriesSize() {
        // Counts every shown row, loaded and added alike.
        return subFormEntries.size();
    }

    public ZCRecordForm getSubFormEntry(int position) {
        // Out-of-range positions give null instead of throwing. With three rows, positions 0 to 2
        // return rows, while 3 or -1 return null.
        if (position < 0 || position >= subFormEntries.size()) {
            return null;
        }
        return subFormEntries.get(position);
    }

    public int getSubFormEntryPositionByRecord(ZCRecordForm record) {
        // indexOf compares with equals and gives -1 when the row is not in the list.
        return subFormEntries.indexOf(record);
    }

    public void addSubFormEntry(ZCRecordForm record) {
        // Adds only to the shown rows and not to addedSubFormEntries, so this row is treated like
        // a loaded one by the remove methods.
        subFormEntries.add(record);
    }

    /**
     * Adds a row with a fresh copy of every subform field's value and returns it.
     */
    public ZCRecordForm addRowToSubform() {
        // Holds one value per subform field that has a value object. Fields whose value is null
        // are skipped, so the row can hold fewer values than the subform has fields.
        List<ZCRecordValueNew<?>> values = new ArrayList<>();
        // With no subform, the row is still created and added, holding an empty value list.
        if (subForm != null) {
            for (ZCField subField : subForm.getFields()) {
                if (subField.getRecordValueNew() != null) {
                    // Each row value is what getNewRecordValue returns, rather than the field's
                    // value reference itself.
                    values.add(subField.getRecordValueNew().getNewRecordValue());
                }
            }
        }
        ZCRecordForm record = new ZCRecordForm(values);
        // The row goes into both lists so the remove methods can later drop it from both. Example:
        // on a field with two loaded rows, one call makes the shown list three long and the added
        // list one long.
        subFormEntries.add(record);
        addedSubFormEntries.add(record);
        return record;
    }

    public void removeSubFormEntry(int position) {
        // Out-of-range positions change nothing. The removed row is then taken out of
        // addedSubFormEntries as well; for a loaded row that was never added there,
        // List.remove(Object) finds nothing and that list is left as it was.
        if (position >= 0 && position < subFormEntries.size()) {
            addedSubFormEntries.remove(subFormEntries.remove(position));
        }
    }

    public void removeSubFormEntry(ZCRecordForm record) {
        // Each remove takes out only the first equal entry and leaves a list unchanged when the
        // row is absent from it.
        subFormEntries.remove(record);
        addedSubFormEntries.remove(record);
    }

    public void removeAllSubFormEntries() {
        // Clears the shown and added rows together.
        subFormEntries.clear();
        addedSubFormEntries.clear();
    }

    public void swapSubFormEntries(int fromPosition, int toPosition) {
        // Collections.swap throws IndexOutOfBoundsException when either position is outside the
        // shown rows. Only the shown list is reordered; addedSubFormEntries keeps its own order.
        Collections.swap(subFormEntries, fromPosition, toPosition);
    }

    /**
     * The subform with each of its fields showing the given row's value for that field, so the
     * row is edited through the subform's fields.
     */
    public ZCForm getSubFormNewFlow(ZCRecordForm record) {
        // Without a subform there is no field to load the row into, so null comes back.
        if (subForm == null) {
            return null;
        }
        for (ZCField subField : subForm.getFields()) {
            // The row is dereferenced here, so it must be non-null. Whatever the row returns for
            // each subform field replaces that field's current value.
            ZCRecordValueNew<?> rowValue = record.getRecordValueWithField(subField);
            subField.setRecordValueNew(rowValue);
        }
        // Returns the subform instance itself, not a copy, so opening a second row overwrites the
        // values the first row put into its fields.
        return subForm;
    }

    // Rules and actions

    /**
     * Runs the rule of this field (show/hide, enable/disable, set value ...) on its form.
     */
    public void executeRuleActions() {
        // Calls ZCFieldActions.executeRule without looking at fieldRule or ruleExecutionAllowed;
        // checkAndExecuteFieldActions makes those checks.
        ZCFieldActions.executeRule(this);
    }

    /**
     * Runs the field's rule when it has one and its field actions when it has them.
     */
    public void checkAndExecuteFieldActions() {
        // Both conditions must hold. A field with a rule but ruleExecutionAllowed set to false, or
        // a field with no rule, does nothing here.
        if (fieldRule != null && ruleExecutionAllowed) {
            executeRuleActions();
        }
    }

    public void onUserInput(ZCForm currentShownForm, boolean isFormula) {
        // The isFormula argument alone is enough to run the actions, even on a field whose
        // hasOnUserInput is false, and it is passed on unchanged.
        if (hasOnUserInput || isFormula) {
            ZCFieldActions.executeOnUserInput(this, currentShownForm, isFormula);
        }
    }

    public void onUserInputForFormula(ZCForm currentShownForm, boolean getFormulaValuesToStoreInDefaultRecord, boolean doesOnUserInputRetriggered) {
        // Runs only for fields flagged hasOnUserInputForFormula, and always passes true as the
        // formula flag.
        if (hasOnUserInputForFormula) {
            ZCFieldActions.executeOnUserInput(this, currentShownForm, true);
        }
    }

    public void executeDelugeActions(ZCForm currentShownForm, boolean isOnUserInput) {
        // The two checks are independent. A field with both flags runs the non-formula actions
        // first and then the formula ones, in that order.
        if (hasOnUserInput) {
            ZCFieldActions.executeOnUserInput(this, currentShownForm, false);
        }
        if (hasOnUserInputForFormula) {
            ZCFieldActions.executeOnUserInput(this, currentShownForm, true);
        }
    }

    public void calculateZiaFieldValues() {
        // Hands this field to ZCFieldActions, which does the calculation.
        ZCFieldActions.calculateZiaFieldValues(this);
    }

    @Override
    public String toString() {
        // Returns the link name, which is null if the constructor was given null.
        return fieldName;
    }
}
