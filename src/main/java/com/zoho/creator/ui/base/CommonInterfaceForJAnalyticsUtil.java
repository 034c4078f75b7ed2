/*
 * Holds fixed text labels for analytics: four CP_ labels, fifteen EVENTGROUP_ names, eighty
 * EVENTNAME_ names and one UPLOAD_ key. A nested callback interface handles the dismissal of a
 * consent dialog. As interface fields, the strings are implicitly public, static and final
 * compile-time constants, so the compiler copies their values into each class that uses them; an
 * edited value only takes effect in those classes once they are recompiled. Constants are ordered
 * by name, not by value.
 */
package com.zoho.creator.ui.base;

public interface CommonInterfaceForJAnalyticsUtil {
    /**
     * The CP_ values are readable labels with spaces and capitals, such as Error Occurred Place;
     * renaming a constant leaves its text unchanged, while editing the value changes the label
     * itself.
     */
    public static final String CP_ACTION = "Action Name";
    public static final String CP_ERROR_MESSAGE = "Error Message";
    public static final String CP_ERROR_OCCURRED_PLACE = "Error Occurred Place";
    public static final String CP_MODULE = "Module";
    /**
     * The EVENTGROUP_ values run from here through EVENTGROUP_SECTION; several join two parts with
     * a spaced dash, as in Offline - Form.
     */
    public static final String EVENTGROUP_APP_UPDATE_FEATURE = "App Update Service";
    public static final String EVENTGROUP_CALENDAR = "Calendar";
    public static final String EVENTGROUP_COMMON_CREATOR_DATA = "Common - Creator Data";
    public static final String EVENTGROUP_COMMON_FRAMEWORK_CREATOR_DATA = "Framework Common - Creator Data";
    /**
     * This value ends with a space after Data; Java string equality counts that space, so the same
     * words without it form a different string.
     */
    public static final String EVENTGROUP_COMMON_USER_SPECIFIC_DATA = "Common - User Specific Data ";
    public static final String EVENTGROUP_CUSTOMER_PORTAL = "Customer Portal";
    public static final String EVENTGROUP_DASHBOARD = "Dashboard";
    public static final String EVENTGROUP_FORM = "Form";
    public static final String EVENTGROUP_FORM_SUBFORM = "Form - Subform";
    public static final String EVENTGROUP_OFFLINE_FORM = "Offline - Form";
    public static final String EVENTGROUP_OFFLINE_REPORT = "Offline - Report";
    public static final String EVENTGROUP_PAGE = "Page";
    public static final String EVENTGROUP_RECORDSUMMARY = "RecordSummary";
    public static final String EVENTGROUP_REPORT = "Report";
    public static final String EVENTGROUP_SECTION = "Section";
    /**
     * The EVENTNAME_ values run from here through EVENTNAME_ZMLPAGE_PRINT_OPENURL; related events,
     * such as the App Update Recommendation ones, sit together only because their constant names
     * share a prefix.
     */
    public static final String EVENTNAME_ACCESSED_APP_FROM_HOMESCREEN = "Accessed app from Home screen";
    public static final String EVENTNAME_ACCESSED_FROM_APP_SHORTCUTS = "Accessed from app shortcuts";
    public static final String EVENTNAME_ACCESSED_IN_OFFLINE = "Accessed in offline";
    public static final String EVENTNAME_ACCESSING_APP_FROM_RECENTS = "Accessing app from Recents";
    public static final String EVENTNAME_ACCESSING_COMPONENT_FROM_FAVORITES = "Accessing component from Favorites";
    public static final String EVENTNAME_ACCESSING_COMPONENT_FROM_RECENTS = "Accessing component from Recents";
    public static final String EVENTNAME_ACCESSING_NOTIFICATION_LIST = "Accessing Notification List";
    public static final String EVENTNAME_ACCESSING_RECENTS = "Accessing Recents";
    public static final String EVENTNAME_ACCESSING_RECORD_FROM_NOTIFICATION_LIST = "Accessing record from Notification list";
    public static final String EVENTNAME_ADD_NEW_ENTRY_CLICKED = "Add New Entry Clicked";
    public static final String EVENTNAME_APP_INVITES_RECEIVER = "App Invite - BroadcastReceiver";
    public static final String EVENTNAME_APP_INVITE_INSTALL_REFERRER_API = "App Invite - Install Referrer API";
    /**
     * The value is just Night time usage, with no count in it; search for events by this value,
     * not by words taken from the constant name.
     */
    public static final String EVENTNAME_APP_NIGHT_TIME_USAGE_COUNT = "Night time usage";
    public static final String EVENTNAME_APP_UPDATE_RECOMMENDATION_APP_NOT_UPDATED = "App Update Recommendation - App not updated";
    public static final String EVENTNAME_APP_UPDATE_RECOMMENDATION_APP_UPDATED = "App Update Recommendation - App updated";
    public static final String EVENTNAME_APP_UPDATE_RECOMMENDATION_FORCE_UPDATE_UPDATE_CLICKED = "App Update Recommendation - App Force update - update clicked";
    public static final String EVENTNAME_APP_UPDATE_RECOMMENDATION_LATER_OPTION_CLICKED = "App Update Recommendation - Later option clicked";
    public static final String EVENTNAME_APP_UPDATE_RECOMMENDATION_UPDATE_OPTION_CLICKED = "App Update Recommendation - Update option clicked";
    public static final String EVENTNAME_APP_UPDATE_SCHEDULE_INITIATED = "App Update Schedule - Initiated";
    public static final String EVENTNAME_BULK_PRINT_CLICKED = "Bulk Print Clicked";
    public static final String EVENTNAME_CALENDAR_XML_FLOW = "Calendar xml flow is enabled";
    public static final String EVENTNAME_CHINA_USER = "China User";
    public static final String EVENTNAME_CHINA_USER_GCM_NOT_AVAILABLE = "China User - GCM not available";
    public static final String EVENTNAME_COMMON = "Common";
    public static final String EVENTNAME_CURRENCY_ICON_CLICKED = "Currency Icon Clicked";
    public static final String EVENTNAME_DASHBOARD_ACCESSED = "Dashboard Accessed";
    public static final String EVENTNAME_ERROR_REPORTING = "Error Reporting";
    public static final String EVENTNAME_EXPORT_RECORDS_ACTION_PERFORMED = "Export records action performed";
    public static final String EVENTNAME_FEEDBACK_CLICKED_FROM_SETTINGS = "Feedback Clicked from Settings";
    public static final String EVENTNAME_FEEDBACK_FORM_SUBMIT = "Feedback form submit";
    public static final String EVENTNAME_FILE_UPLOAD_SIZE_LIMITI_EXCEED = "File upload field file size limit exceed";
    public static final String EVENTNAME_GALLERY_APP_INSTALL_BUTTON_CLICKED = "Gallery App - Install Button Clicked";
    public static final String EVENTNAME_GLOBAL_SEARCH_CLICKED = "Global Search Clicked";
    public static final String EVENTNAME_GLOBAL_SEARCH_PERFORMED = "Global Search performed";
    public static final String EVENTNAME_GOOGLE_USER = "Google User";
    public static final String EVENTNAME_GO_OFFLINE_PERFORMED = "Go Offline Performed";
    public static final String EVENTNAME_GO_ONLINE_PERFORMED = "Go Online Performed";
    public static final String EVENTNAME_IMAGE_ANNOTATION = "Image annotation activity called";
    public static final String EVENTNAME_LOGIN_ERROR_WHILE_SIGNING_USING_OAUTH = "Login error while signing using OAuth";
    public static final String EVENTNAME_MULTI_WINDOW_MODE_USAGE_COUNT = "Multi window mode usage count";
    public static final String EVENTNAME_NUMERIC_FIELD_ICON_CLICKED = "Numeric Field Icon Clicked";
    public static final String EVENTNAME_OFFLINE_FORM_WITH_LOOKUP_ACCESSED = "Offline Form with Lookup Accessed";
    /**
     * The four EVENTNAME_PAGE_ values are all lower case, such as form embed in a page;
     * case-sensitive matching treats a capitalised spelling as different text.
     */
    public static final String EVENTNAME_PAGE_FORM_EMBED = "form embed in a page";
    public static final String EVENTNAME_PAGE_INLINE_PAGE_EMBED = "page embed in a page";
    public static final String EVENTNAME_PAGE_INLINE_RECORD_SUMMARY = "Record summary embed in a page";
    public static final String EVENTNAME_PAGE_REPORT_EMBED = "report embed in a page";
    public static final String EVENTNAME_PERCENTAGE_ICON_CLICKED = "Percentage Icon Clicked";
    public static final String EVENTNAME_PHONE_FIELD_CONTACT_FETCH = "Phone Field Contact Fetch";
    public static final String EVENTNAME_PLAY_SERVICES_CHECK_FAILED = "Play Services Check Failed";
    public static final String EVENTNAME_PORTAL_LOGIN_URL = "Portal Login Url";
    public static final String EVENTNAME_PRINT_CLICKED = "Print Clicked";
    public static final String EVENTNAME_PUSH_NOTIFICATION_ACCESSED = "Push notification accessed";
    public static final String EVENTNAME_PUSH_NOTIFICATION_DISABLED = "Push notification disabled";
    /**
     * Pairs with EVENTNAME_PUSH_NOTIFICATION_DISABLED above; the value spells out Push
     * notification enabled in full.
     */
    public static final String EVENTNAME_PUSH_NOTIFICATION_ENABED = "Push notification enabled";
    public static final String EVENTNAME_PUSH_NOTIFICATION_LIST_CLICKED = "Push Notification List Clicked";
    public static final String EVENTNAME_RATE_US_CLICKED = "Rate us clicked";
    /**
     * The value, Subfield regular option click, matches the wording of
     * EVENTNAME_SUBFIEDLD_SEARCH_SELECTED below rather than this constant's own name.
     */
    public static final String EVENTNAME_REGULAR_SEARCH_SELECTED = "Subfield regular option click";
    public static final String EVENTNAME_RELATEDBLOCK_LOADMORE = "RelatedBlock loadmore records";
    public static final String EVENTNAME_RELATEDBLOCK_VIEWALL_CLICKED = "RelatedBlock viewall clicked";
    public static final String EVENTNAME_REMOVE_OFFLINE_PERFORMED = "Remove Offline Performed";
    public static final String EVENTNAME_RIGHT_LEFT_FORM_LAYOUT = "Form layout right left";
    public static final String EVENTNAME_SAVE_OFFLINE_CANCELLED = "Save Offline Cancelled";
    public static final String EVENTNAME_SAVE_OFFLINE_PERFORMED = "Save Offline Performed";
    public static final String EVENTNAME_SEARCH_HISTORY_APPLIED = "Search History applied";
    public static final String EVENTNAME_SERVICE_NO_AUTH_TOKEN = "Service - No Auth Token";
    public static final String EVENTNAME_SERVICE_PREFERENCE_CLEARED = "Service - Preference Cleared";
    public static final String EVENTNAME_SERVICE_VERSION_FETCH_STARTED = "Service - Version Fetch Started";
    public static final String EVENTNAME_SHAKE_FEEDBACK_NEGATIVE_BTN_CLICKED = "Shake Feedback - Negative button clicked";
    public static final String EVENTNAME_SHAKE_FEEDBACK_POSITIVE_BTN_CLICKED = "Shake Feedback - Positive button clicked";
    public static final String EVENTNAME_SHARE_CLICKED = "Share Clicked";
    public static final String EVENTNAME_SHARE_PERFORMED = "Share Performed";
    public static final String EVENTNAME_SUBFIEDLD_SEARCH_SELECTED = "Subfield search option click";
    public static final String EVENTNAME_SUBFORMSUMMARY_CUSTOMACTION_CLICKED = "Subform summary custom action clicked";
    public static final String EVENTNAME_SUMMARY_CUSTOMACTION_CLICKED = "Summary custom action clicked";
    public static final String EVENTNAME_TRANSLATION_CLICKED = "Translation Clicked";
    public static final String EVENTNAME_TRANSLATION_PERFORMED = "Translation Performed";
    public static final String EVENTNAME_WRONG_CODE_FLOW = "Wrong Code Flow";
    /**
     * The three ZMLPAGE values are lower case and all begin with zml page, so they stay together
     * when listed by value as well as by name.
     */
    public static final String EVENTNAME_ZMLPAGE_EXTERNALDATA_USE = "zml page - external data use";
    public static final String EVENTNAME_ZMLPAGE_PRINT = "zml page print";
    public static final String EVENTNAME_ZMLPAGE_PRINT_OPENURL = "zml page print openurl";
    /**
     * Unlike its neighbours, this key has neither an EVENTGROUP_ nor an EVENTNAME_ prefix, and its
     * value describes a file size rather than naming an event.
     */
    public static final String UPLOAD_FILE_SIZE = "File size of the file tried to upload";

    /**
     * A one-method callback for dismissal; the method name OnDismiss starts with a capital letter,
     * so any override must match that exact spelling.
     */
    public interface AnalyticsUserConsentDialog {
        void OnDismiss();
    }
}
