/*
 * Collects the string keys and integer codes shared across the report UI, as public static final
 * fields with no behaviour. Each field is a compile-time constant, so Java copies its value into
 * every class that reads it, and dependent classes must be recompiled before they see a changed
 * value. String keys match by value. The int codes fall into STATE_, REQUEST_CODE_ and a few loose
 * groups whose numeric ranges overlap.
 */
package com.zoho.creator.ui.report.base;

public class ZCReportConstants {

    /**
     * A stored entry is looked up by the key's string value, not by the field name. Most values
     * repeat the field name but some do not. Renaming a field is therefore harmless, while editing
     * a value splits code that writes under that key from code that reads it.
     */
    public static final String RECORD_ID = "RECORD_ID";
    public static final String SUBFORM_REC_ID = "SUBFORM_REC_ID";
    public static final String BASEFORM_REC_ID = "BASEFORM_REC_ID";
    public static final String SUB_FIELD = "SUB_FIELD";

    public static final String IS_OFFLINE_VIEW_CAN_LOAD = "IS_OFFLINE_VIEW_CAN_LOAD";
    public static final String IS_FETCHED_VIEW_FROM_CACHE = "IS_FETCHED_VIEW_FROM_CACHE";
    public static final String IS_INLINE_SUBFORM = "IS_INLINE_SUBFORM";

    // intent keys
    public static final String IS_GLOBAL_SEARCH_RESULT = "isGlobalSearchResult";

    /**
     * The INTENT_KEY__ prefix is not part of the value, so the key stored is just
     * SEARCH_ZC_COLUMN_NAME.
     */
    public static final String INTENT_KEY__SEARCH_ZC_COLUMN_NAME = "SEARCH_ZC_COLUMN_NAME";
    public static final String INTENT_KEY__SEARCH_ZC_SUB_COLUMN_NAME = "SEARCH_ZC_SUB_COLUMN_NAME";

    public static final String IS_RECORDS_EMPTY = "IS_RECORDS_EMPTY";
    public static final String IS_SUBFORM_RECORD_SUMMAR = "IS_SUBFORM_RECORD_SUMMAR";

    public static final String IS_LINKED_SUBFORM = "IS_LINKED_SUBFORM";

    public static final String BASE_SUBFORM_FIELD_LINK_NAME = "BASE_SUBFORM_FIELD_LINK_NAME";
    public static final String SUBFORM_SUMMARY_TITLE = "SUBFORM_SUMMARY_TITLE";

    public static final String LINKED_VIEW_LINK_NAME = "LINKED_VIEW_LINK_NAME";
    public static final String LINKED_BASE_VIEW_LINK_NAME = "LINKED_BASE_VIEW_LINK_NAME";
    public static final String LINKED_VIEW_APP_LINKNAME = "LINKED_VIEW_APP_LINKNAME";
    public static final String BASE_VIEW_LINK_NAME = "BASE_VIEW_LINK_NAME";
    public static final String BASE_VIEW_APP_LINK_NAME = "BASE_VIEW_APP_LINK_NAME";
    public static final String IS_VIEW_ALREADY_FETCHED = "IS_VIEW_ALREADY_FETCHED";
    public static final String LINKED_VIEW_JSON = "LINKED_VIEW_JSON";
    public static final String LINK_SUB_VIEW_COMPONENT_ID = "LINK_SUB_VIEW_COMPONENT_ID";
    public static final String ADDRESS_LAT_LNG = "ADDRESS_LAT_LNG";
    public static final String IS_CURRENT_LOCATION_CONFIGURED_FOR_MAP_REPORT = "IS_CURRENT_LOCATION_CONFIGURED_FOR_MAP_REPORT";
    public static final String DISPLAY_ADDRESS = "DISPLAY_ADDRESS";

    /**
     * The value drops the ARGUMENT__ prefix, in the same way as the search keys above.
     */
    public static final String ARGUMENT__IS_ACTIVITY_CONTAINER = "IS_ACTIVITY_CONTAINER";

    public static final String KEY__COMMENTS_CONFIG = "COMMENTS_CONFIG";

    /**
     * These STATE_ codes run from 1 to 24 with no 20, then jump to the 50s, the 1000s and 2999.
     * Each must stay distinct within the group so that a comparison against one code picks out
     * exactly one operation.
     */
    public static final int STATE_LOAD = 1;
    public static final int STATE_RELOAD_FOR_ADD = 2;
    public static final int STATE_DELETE = 3;
    public static final int STATE_DUPLICATE = 4;
    public static final int STATE_EDIT = 5;
    public static final int STATE_LOAD_MORE = 6;
    public static final int STATE_GROUPED = 7;
    public static final int STATE_LINK_NAME_ERROR = 8;
    public static final int STATE_BULK_ACTIONS = 9;
    public static final int STATE_CUSTOM_FILTER = 10;
    public static final int STATE_UPDATE = 11;
    public static final int STATE_NOTIFY = 12;
    public static final int STATE_CUSTOM_ACTION = 13;
    public static final int STATE_BULK_EDIT = 14;
    public static final int STATE_SORT_ASCENDING = 15;
    public static final int STATE_SORT_DECENDING = 16;
    public static final int STATE_SAVE_OFFLINE = 17;
    public static final int STATE_GLOBAL_SEARCH_RESULT = 18;
    public static final int STATE_LOAD_MORE_GLOBAL_SEARCH_RESULT = 19;
    public static final int STATE_DISABLE_PUSH_NOTIFICATION = 21;
    public static final int STATE_ENABLE_PUSH_NOTIFICATION = 22;
    public static final int STATE_SORT = 23;
    public static final int STATE_PULL_TO_REFRESH = 24;

    public static final int STATE_BULK_ACTION_ACTIONS = 1002;

    public static final int STATE_BULK_ACTION_BULK_EDIT = 1003;

    public static final int STATE_LOAD_OFFLINE_ENTRIES = 1004;

    public static final int STATE_LOAD_UNSYNCED_ENTRIES = 1005;

    public static final int STATE_LOAD_STORED_RECORDS_CODE = 1007;

    public static final int STATE_BULK_ACTION_OPEN_URL_CUSTOM_ACTION = 1008;

    public static final int STATE_EXPORT = 1010;

    /**
     * Declared out of numeric order: 1014 comes before 1011 and 1012. Taking the last value listed
     * plus one therefore does not give a free code.
     */
    public static final int STATE_LOAD_FROM_REPORT_CACHE = 1014;

    public static final int STATE_EXPORT_WHOLE_REPORT = 1011;

    public static final int STATE_EXPORT_SELECTED_RECORD = 1012;

    public static final int STATE_CALENDAR_TASK = 50;

    public static final int STATE_LOAD_NXT = 51;

    public static final int STATE_LOAD_PREV = 52;

    public static final int STATE_LOAD_DATE = 53;

    public static final int STATE_BLUEPRINT_TRANSITION = 2999;

    public static final int STATE_LOAD_SHOW_POINTERS = 1000;
    public static final int STATE_RELOAD = 1001;


    /**
     * REQUEST_CODE_ values reuse numbers from the STATE_ group: 10 here equals
     * STATE_CUSTOM_FILTER, and 7 below equals STATE_GROUPED. A code alone therefore does not say
     * which group it came from.
     */
    public static final int REQUEST_CODE = 10;
    public static final int REQUEST_CODE_SEARCH = 11;
    public static final int REQUEST_CODE_ACTION = 12;
    public static final int REQUEST_CODE_FILTER = 13;
    public static final int REQUEST_CODE_GROUP = 14;
    public static final int REQUEST_CODE_ADDRECORD = 15;
    public static final int REQUEST_CODE_EDITRECORD = 16;
    public static final int REQUEST_CODE_PRINT = 17;
    public static final int REQUEST_CODE_ACTIONS = 18;
    public static final int REQUEST_CODE_OPEN_URL_REQUEST = 21;
    public static final int REQUEST_CODE_SORT = 22;
    public static final int REQUEST_CODE_CALENDAR_LIST = 23;

    public static final int REQUEST_CODE_OPENURL_SAME_WINDOW = 24;
    public static final int REQUEST_CODE_OPEN_URL_NEXT_WINDOW = 25;

    public static final int REQUEST_CODE_AGGREGATE_SUMMARY = 26;

    public static final int REQUEST_CODE_LINKED_SUMMARY = 29;
    public static final int REQUEST_CODE_COMMENTS_VIEW = 30;
    public static final int REQUEST_CODE_RELATED_VIEW_ADD_RECORD = 54;
    public static final int REQUEST_CODE_RELATED_VIEW_MORE_RECORDS = 55;

    public static final int REQUEST_CODE_BULKACTION_BULK_EDIT = 7;

    public static final int OPEN_URL_NEXT_URL = 27;

    /**
     * Named outside the STATE_ pattern, yet numbered 1013, inside the 1010 to 1014 block of export
     * and cache state codes.
     */
    public static final int EXPORT_SELECTED_RECORD_BULK_ACTION = 1013;

    public static final String IS_CACHED = "IS_CACHED";
    public static final String IS_STORED_VIEW = "IS_STORED_VIEW";
    public static final String IS_FORCE_LOAD_OFFLINE_VIEW = "IS_FORCE_LOAD_OFFLINE_VIEW";

    public static final String IS_SAME_WINDOW_OPEN_URL_TYPE = "IS_SAME_WINDOW_OPEN_URL_TYPE";

    public static final int LOAD_MORE_THRESHOLD_VALUE = 2;
    /**
     * 8001 lies outside every other range in this file.
     */
    public static final int KANBAN_COLUMN_RECORDS_LOAD_MORE = 8001;
}
