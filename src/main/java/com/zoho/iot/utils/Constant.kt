/*
 * Holds the app's shared string and number constants, along with two arrays of display labels and
 * an email pattern. Every member sits in the companion object, so callers write Constant.NAME and
 * never need an instance. The const val entries are compile-time constants that Kotlin copies into
 * each use site, so a changed value reaches other modules only after they are rebuilt. The three
 * plain val entries are built once, when the companion is first loaded. Several names share one
 * value, and many similar names hold different text. String equality is case-sensitive, so a match
 * must use the exact constant.
 */
package com.zoho.iot.utils

import kotlin.text.Regex

/**
 * The class has no instance state, and every member lives in the companion, so creating a Constant
 * gives nothing to use.
 */
class Constant {
    //financial plans
    companion object {

        /**
         * Plan names keep their capitals and spaces, as in Flex Plan. An exact match against a
         * plan string needs this same text.
         */
        const val FREE = "Free"
        const val STANDARD = "Standard"
        const val PROFESSIONAL = "Professional"
        const val PREMIUM = "Premium"
        const val ENTERPRISE = "Enterprise"
        const val STARTER = "Starter"
        const val FLEX_PLAN = "Flex Plan"
        const val ULTIMATE_PLAN = "Ultimate Plan"
        const val MAIN_PAGE = "MainPage"
        /**
         * The text is widget_page, without the SPACE that appears in the name. MAIN_PAGE above is
         * the camel-case MainPage, so the page keys do not share one style.
         */
        const val WIDGET_SPACE_PAGE = "widget_page"
        const val PROFILE_ID = "profile_id"
        /**
         * A startsWith(ENTERPRISE) test would also accept Enterprise Trial, while equals keeps the
         * two apart.
         */
        const val ENTERPRISE_TRIAL = "Enterprise Trial"
        /**
         * This is a digit code stored as a String, so it equals only the exact text 133; for
         * example, "0133" does not equal it.
         */
        const val LOOKUP = "133"
        const val LICENSE_PLAN = "plan"
        const val LRUAppKey = "LRUApps"
        const val USER_EMAIL_ID = "email_id"
        const val USER_NAME = "user_name"
        const val USER_IMAGE = "user_image"
        const val PRIMARY = "primary"
        const val APP_THEME = "app_theme"
        const val APP_FONT = "app_font"
        const val APP_FONT_WEIGHT = "app_font_weight"
        const val ADMIN = "admin"
        const val CLIENT = "client"
        /**
         * These integer forms are separate from the ADMIN and CLIENT strings above, and nothing
         * here converts between them. Code holding 1 or 2 has to map it to the string form itself.
         */
        const val ADMIN_INT = 1
        const val CLIENT_INT = 2
        const val PN_INSTALLATION_ID = "pn_installation_id"
        const val BUTTON = "button"
        const val CARD = "card"
        const val IS_HALF_CARD_SHOW = "is_half_card_show"
        const val SLIDER = "slider"
        const val VERTICAL_SLIDER = "vertical_slider"
        const val TOGGLE = "toggle"
        const val AREA = "area"
        const val AREA_POINTER_SIZE = "area_pointer_size"
        const val COLUMN_BAR_SIZE = "column_bar_size"
        const val COLUMN_BAR_SPACE = "column_bar_space"
        const val HORIZONTAL_BAR_SIZE = "horizontal_bar_size"
        const val HORIZONTAL_BAR_SPACE = "horizontal_bar_space"
        const val LINE_POINTER_SIZE = "line_pointer_size"
        const val DEBUG_URL = "debug_url"
        const val CATEGORIES_LIST = "categories_list"
        const val AUXILIARY = "auxiliary"
        const val SECONDARY_DROPDOWN = "secondary_dropdown"
        const val TEMPLATE_OVERVIEW = "template_overview"
        const val INSTANCE_OVERVIEW = "instance_overview"
        const val MODULE_IMAGE = "module_image"
        const val IAM_TOKEN = "iam_token"
        /**
         * The theme values are lower-case dark and light, so a stored Dark matches neither.
         */
        const val DARK = "dark"
        const val LIGHT = "light"
        const val APP_NAME = "appName"
        /**
         * The name says APP but the text is orgId, and APP_URL below likewise holds orgUrl. Any
         * lookup by this key uses the text, not the name.
         */
        const val APP_ID = "orgId"
        const val BRAND_TITLE = "brandTitle"
        const val PARTNER_BRAND_NAME = "partnerBrandName"
        const val APP_LOGO = "appLogo"
        const val APP_URL = "orgUrl"
        const val APP_PROFILE = "app_profile"
        const val C_ID = "cid"
        const val LOGINUSER = "loginuser"
        const val ZUID = "zuid"
        /**
         * The field codes from here to CHECKBOX are digit strings, not numbers. Similar names
         * elsewhere hold other text: TEXT is 1 while TEXT_1 further down is text, so pick the
         * constant whose value the data carries.
         */
        const val URLTYPE = "21"
        const val TEXT = "1"
        const val PICKLIST = "2"
        const val TEXTAREA = "3"
        const val NUMBER = "32"
        const val EMAIL = "25"
        const val PHONE = "33"
        const val PERCENTAGE = "34"
        const val DECIMAL = "38"
        const val LONG_INT = "52"
        const val CHECKBOX = "301"
        const val TIME_LINE = "timeline"
        /**
         * The text ends at the word last with no trailing space, so anything appended to it must
         * bring its own separating space.
         */
        const val TIME_LINE_EMPTY = "No updates for last"
        /**
         * This value is datetime with no separator. DATE_TIME holds date_time and DATEANDTIME
         * holds 333, and none of the three equals another.
         */
        const val DATETIME = "datetime"
        const val SINGLE_TIME_LINE = "single_timeline"
        const val MULTI_TIME_LINE = "multiple_timeline"
        const val COMPARISON = "comparison"
        const val TABULAR_REPORTS = "tabular_reports"
        const val CUSTOM_SHAPE = "custom_shape"
        const val MULTI_CIRCULAR_DIALS = "multi_circular_dials"
        const val TEXT_CARD = "text_card"
        const val TEXT_CARD_WITH_ICON = "text_card_with_icon"
        const val IMAGE_WITH_METRICS = "image_with_metrics"
        const val IMAGE_WITH_STRING_METRICS = "image_with_string_metrics"
        const val IMAGE_WITH_COMPARISON_METRICS = "image_with_comparison_metrics"
        const val AGGREGATED = "aggregated"
        const val PROGRESS_DIAL = "progress_dial"
        const val REFRESHED = "refreshed"
        const val CLIENT_VIEW = "Client Views"
        const val SANKEY_CHART = "sankey_chart"
        const val VERTICAL_STACKED_BAR = "vertical_stacked_bar"
        const val VERTICAL_BAR = "vertical_bar"
        const val HORIZONTAL_BAR = "horizontal_bar"
        const val CROSS_SECTION = "cross_section"
        const val DATA_EXPLORER = "data_explorer"
        const val STATUS_UPDATE_TIME = "status_update_time"
        const val CONNECTION_STATUS_UPDATE_TIME = "connection_status_update_time"
        const val DEVICE_CONNECTION_STATUS = "device_connection_status"
        const val IS_TRAIL = "is_on_trail"
        const val INSTANCE_DASHBOARD = "Instance Dashboard"
        const val MODEL_DASHBOARD = "Model Dashboard"
        const val MULTIPLE_DATAPOINTS: String = "multiple_datapoints"
        const val SERIES: String = "series"
        const val SIGMA_EXTENSION = "sigma"
        const val ALARMS = "alarms"
        const val ALARM_OVERVIEW = "alarm_overview"
        const val SEVERITY = "severity"
        const val LIVE_FEATURE = "live_feature"
        const val CALENDAR = "calendar"
        const val CALENDAR_GRID_VIEW = "calendar_grid_view"
        const val GRADIENT = "gradient"
        /**
         * These eight names differ only in the final digit, 1 to 8. Joining the shared prefix with
         * an index gives the same text as a constant only for indexes 1 through 8.
         */
        const val COLOR_ONE = "--color-picker-1"
        const val COLOR_TWO = "--color-picker-2"
        const val COLOR_THREE = "--color-picker-3"
        const val COLOR_FOUR = "--color-picker-4"
        const val COLOR_FIVE = "--color-picker-5"
        const val COLOR_SIX = "--color-picker-6"
        const val COLOR_SEVEN = "--color-picker-7"
        const val COLOR_EIGHT = "--color-picker-8"
        /**
         * The value text does not always echo the constant's name. For example, IS_AREA_SIZE holds
         * area_value_size and IN_VALUES_ROTATION holds in_value_rotation, so use the constant
         * rather than rebuilding the key from its name.
         */
        const val IS_LINE_VALUE_DATA = "line_show_data_value"
        const val IS_AREA_VALUE_DATA = "area_show_data_value"
        const val IS_COLUMN_VALUE_DATA = "column_show_data_value"
        const val IS_COLUMN_VALUE_ROTATE = "column_value_rotation"
        const val IS_HORIZONTAL_VALUE_DATA = "horizontal_show_data_value"
        const val IS_HORIZONTAL_VALUE_ROTATE = "horizontal_value_rotation"
        const val IS_AREA_SIZE = "area_value_size"
        const val IS_LINE_SIZE = "line_value_size"
        const val IS_PIE_VALUE_DATA = "pie_show_data_value"
        const val IS_PIE_VALUE_DATA_POSITION = "pie_show_data_value_position"
        const val IS_DONUT_VALUE_DATA = "donut_show_data_value"
        const val IS_DONUT_VALUE_DATA_POSITION = "donut_show_data_value_position"
        const val IMAGE_LAYOUT = "image_layout"
        const val IN_SHOW_VALUES = "in_show_values"
        const val IN_LABEL_COLOR = "in_label_color"
        const val IN_VALUES_ROTATION = "in_value_rotation"
        const val IN_BAR_VALUE_POSITION = "in_bar_value_position"
        const val IN_BAR_SIZE = "in_bar_size"
        /**
         * The portal keys are lower case with no separators, unlike the snake_case keys elsewhere.
         * PORTAL_DOMAIN_URL holds just domainurl, without the portal prefix the others carry.
         */
        const val PORTAL_EMAIL = "portalemail"
        const val PORTAL_USERNAME = "portalusername"
        const val PORTAL_ID = "portalid"
        const val PORTAL_DOMAIN_URL = "domainurl"

        //ME RELATED SUMMARY COMPONENT TYPES
        const val ME_BC_HEADER = "me_bc_header"
        const val ME_RELATED_SUMMARY = "me_related_summary"

        const val PORTAL_INFO = "portals"
        const val PORTAL_DEFAULT_DOMAIN_URL = "portaldefaultdomainurl"
        const val PORTAL_CUSTOM_DOMAIN_URL = "portalcustomdomainurl"
        const val PORTAL_APP_NAME = "portalappname"
        const val PORTAL_DC_BASE_URL = "portaldcbaseurl"

        const val ACCOUNTS_URL = "accounts_url"
        /**
         * The name says LICENSE but the text is subscription_url.
         */
        const val LICENSE_URL = "subscription_url"
        /**
         * The digit is part of the text, as in combined1. TYPE_COMBINED1 further down is
         * Combined1, which differs only in case and so does not compare equal to this one.
         */
        const val COMBINED = "combined"
        const val COMBINED1 = "combined1"
        const val HEADER = "header"
        const val ASSORTED = "assorted"
        const val TABLE = "table"
        const val ASSORTED_CUSTOM_TABLE = "assorted_custom_table"
        const val IMPORTED_REPORT_TABLE = "imported_report_table"
        /**
         * The same chart word appears in three forms that differ in case and suffix: LINE is line,
         * TYPE_LINE is Line and CHART_LINE is Line Chart. Under equals, line never matches Line.
         */
        const val LINE = "line"
        const val TYPE_LINE = "Line"
        const val TYPE_LINE1 = "Line1"
        const val TYPE_BAR = "Bar"
        const val TYPE_BAR1 = "Bar1"
        /**
         * MIN and MIN_KEY hold the same text, min, and so do MAX and MAX_KEY, AVG and AVG_KEY, and
         * SUM and SUM_KEY. A value alone cannot tell which of a pair produced it, and in a when
         * with both as branches only the first can match.
         */
        const val MIN = "min"
        const val MIN_LABEL = "MIN"
        const val MIN_KEY = "min"
        const val MAX = "max"
        const val MAX_LABEL = "MAX"
        const val MAX_KEY = "max"
        const val AVG = "avg"
        const val AVG_LABEL = "AVG"
        const val AVG_KEY = "avg"
        const val SUM = "sum"
        const val SUM_LABEL = "SUM"
        const val SUM_KEY = "sum"
        const val FULL = "full"
        const val PIE = "pie"
        const val PIE1 = "pie1"
        const val TYPE_PIE = "Pie"
        const val TYPE_PIE1 = "Pie1"
        const val PIE_DONUT = "pie_donut"
        /**
         * Its text is pie_donut2, so it is not the pie_donut base with a 1 appended, which is how
         * PIE1 relates to PIE.
         */
        const val PIE_DONUT1 = "pie_donut2"
        const val CIRCULAR_DIAL = "circular_dial"
        const val THRESHOLD_DIAL = "threshold_dial"
        const val CIRCULAR_SLIDER = "circular_slider"
        const val FULL_METER_GAUGE = "full_meter_gauge"
        const val SEMI_METER_GAUGE = "semi_meter_gauge"
        const val SOLID_GAUGE = "solid_gauge"
        const val SIMPLE_ANALOG = "simple_analog"
        const val SIMPLE_DIGITAL = "simple_digital"

        const val SEMI_CIRCULAR_SLIDER = "semi_circular_slider"
        const val DIAL = "dial"

        const val TYPE_DONUT = "Donut"
        const val TYPE_DONUT1 = "Donut1"
        const val TYPE_AREA = "Area"
        const val TYPE_AREA1 = "Area1"
        const val TYPE_COLUMN = "Column"
        const val TYPE_COLUMN1 = "Column1"
        const val TYPE_STACKED = "Stacked"
        const val TYPE_STACKED1 = "Stacked1"
        const val TYPE_COMBINED = "Combined"
        const val TYPE_COMBINED1 = "Combined1"
        const val CHART_LINE = "Line Chart"
        const val CHART_BAR = "Bar Chart"
        const val CHART_COLUMN = "Column Chart"
        const val CHART_AREA = "Area Chart"
        const val CHART_STACKED = "Stacked Chart"
        const val CHART_COMBINED = "Combined Chart"
        const val CHART_PIE = "Pie Chart"
        const val CHART_DONUT = "Donut Chart"
        const val MAP = "map"
        /**
         * The key is custom_range, so it cannot be derived from the label text. The label is the
         * last entry of listItems.
         */
        const val CUSTOM_PERIOD_LABEL = "Custom Period"
        const val CUSTOM_PERIOD_KEY = "custom_range"

        // Group by string
        const val MONTH_LABEL = "Month"
        const val MONTH_KEY = "month"
        /**
         * The name says FORMAT but the text is date_pattern.
         */
        const val DATE_FORMAT = "date_pattern"
        const val TIME_FORMAT = "time_format"
        const val DAY_LABEL = "Day"
        const val DAY_KEY = "day"
        /**
         * HOURLY_KEY is hour while ONE_HOUR_KEY below is one_hour. In the same way,
         * EVERY_MINUTE_KEY is minute while ONE_MINUTE_KEY is one_minute. These are distinct
         * strings, and only the one_ forms appear in dataExplorerGroupBy.
         */
        const val HOURLY_LABEL = "Hourly"
        const val HOURLY_KEY = "hour"
        const val FIVE_MINUTE_LABEL = "5M"
        const val FIVE_MINUTE_KEY = "five_minute"
        /**
         * This key and FIVE_MINUTE_KEY both hold five_minute, so a stored key cannot say which
         * label chose it. Turning it back into a label must pick either 5M or Five 5 Minute.
         */
        const val EVERY_FIVE_MINUTE_LABEL = "Five 5 Minute"
        const val EVERY_FIVE_MINUTE_KEY = "five_minute"
        const val EVERY_MINUTE_LABEL = "Every Minute"
        const val EVERY_MINUTE_KEY = "minute"
        const val FIFTEEN_MINUTE_LABEL = "15M"
        /**
         * Neither this key nor THIRTY_MINUTE_KEY is among the dataExplorerGroupBy values.
         */
        const val FIFFTEEN_MINUTE_KEY = "fifteen_minute"
        const val THIRTY_MINUTE_LABEL = "30M"
        const val THIRTY_MINUTE_KEY = "thirty_minute"
        const val ONE_HOUR_LABEL = "1H"
        const val ONE_HOUR_KEY = "one_hour"
        const val SIX_HOUR_LABEL = "6H"
        const val SIX_HOUR_KEY = "six_hour"
        const val TWELVE_HOUR_LABEL = "12H"
        const val TWELVE_HOUR_KEY = "twelve_hour"
        const val ONE_MINUTE_LABEL = "1M"
        const val ONE_MINUTE_KEY = "one_minute"
        const val WEEK_LABEL = "Week"
        const val WEEK_KEY = "week"
        /**
         * FIRST_VALUE and FIRST_VALUE_KEY share the text first_value. The label uses an underscore
         * and KEY1 a space, so FIRST_VALUE and FIRST VALUE are different strings, and the same
         * holds for the LAST_VALUE group.
         */
        const val FIRST_VALUE = "first_value"
        const val FIRST_VALUE_LABEL = "FIRST_VALUE"
        const val FIRST_VALUE_KEY = "first_value"
        const val FIRST_VALUE_KEY1 = "FIRST VALUE"
        const val LAST_VALUE = "last_value"
        const val LAST_VALUE_LABEL = "LAST_VALUE"
        const val LAST_VALUE_KEY = "last_value"
        const val LAST_VALUE_KEY1 = "LAST VALUE"
        /**
         * Here the naming pattern flips. The _KEY constants hold short spaced text such as SD
         * SAMP, and the names without a suffix hold the snake_case tokens.
         */
        const val STDDEV_SAMP_KEY = "SD SAMP"
        const val STDDEV_SAMP = "stddev_samp"
        const val STDDEV_POP_KEY = "SD POP"
        const val STDDEV_POP = "stddev_pop"
        const val PERCENT_IN_CONTROL_KEY = "% IN CONTROL"
        const val PERCENT_IN_CONTROL = "percent_in_control"
        const val NONE_LABEL = "None"
        const val NONE_KEY = "none"

        //Date Group
        const val DATE = "24"
        const val TIME = "251"
        const val DATEANDTIME = "333"

        //Option Strings
        const val IS_EMPTY = "\${EMPTY}"
        const val IS_NOT_EMPTY = "\${NOTEMPTY}"
        /**
         * IS holds is, but its negation IS_NOT holds not_equal. EQUAL below holds equal, so IS and
         * EQUAL are different keys.
         */
        const val IS = "is"
        const val IS_NOT = "not_equal"
        const val CONTAINS = "contains"
        const val DOES_NOT_CONTAIN = "not_contains"
        const val START_WITH = "starts_with"
        const val ENDS_WITH = "ends_with"
        const val EQUAL = "equal"

        /**
         * These are phrases for the text filter options, in the same order as IS through
         * IS_NOT_EMPTY above; EQUAL has no phrase. Nothing links an index to a key, and since this
         * is an Array, any caller can overwrite an entry and every reader sees the change.
         */
        val textFieldArrayList = arrayOf(
            "is",
            "isn't",
            "contains",
            "doesn't contain",
            "starts with",
            "ends with",
            "is empty",
            "is not empty"
        )

        //Date time Filter
        const val LAST_HOUR_LABEL = "Last Hr"
        /**
         * Each date filter key is a compact token with no separators, such as last24hours.
         */
        const val LAST_HOUR_KEY = "lasthour"
        const val LAST_24_HOURS_LABEL = "Last 24 Hrs"
        const val LAST_24_HOURS_KEY = "last24hours"
        const val TODAY_LABEL = "Today"
        const val TODAY_KEY = "today"
        const val YESTERDAY_LABEL = "Yesterday"
        const val YESTERDAY_KEY = "yesterday"
        const val THIS_WEEK_LABEL = "This Week"
        const val THIS_WEEK_KEY = "thisweek"
        const val LAST_7_DAYS_LABEL = "Last 7 Days"
        const val LAST_7_DAYS_KEY = "last7days"
        const val LAST_WEEK_LABEL = "Last Week"
        const val LAST_WEEK_KEY = "lastweek"
        const val THIS_MONTH_LABEL = "This Month"
        const val THIS_MONTH_KEY = "thismonth"
        const val LAST_MONTH_LABEL = "Last Month"
        const val LAST_MONTH_KEY = "lastmonth"
        const val LAST_30_DAYS_LABEL = "Last 30 Days"
        const val LAST_30_DAYS_KEY = "last30days"
        const val THIS_YEAR_LABEL = "This Year"
        const val THIS_YEAR_KEY = "thisyear"
        const val LAST_YEAR_LABEL = "Last Year"
        const val LAST_YEAR_KEY = "lastyear"
        const val LAST_365_DAYS_LABEL = "Last 365 Days"
        const val LAST_365_DAYS_KEY = "last365days"

        /**
         * The array holds thirteen labels in a fixed order and ends with CUSTOM_PERIOD_LABEL.
         * LAST_365_DAYS_LABEL is declared above but is not in this array. As with
         * textFieldArrayList, a write through any reference changes the array for all readers.
         */
        val listItems = arrayOf(
            LAST_HOUR_LABEL,
            LAST_24_HOURS_LABEL,
            TODAY_LABEL,
            YESTERDAY_LABEL,
            THIS_WEEK_LABEL,
            LAST_7_DAYS_LABEL,
            LAST_WEEK_LABEL,
            THIS_MONTH_LABEL,
            LAST_MONTH_LABEL,
            LAST_30_DAYS_LABEL,
            THIS_YEAR_LABEL,
            LAST_YEAR_LABEL,
            CUSTOM_PERIOD_LABEL
        )

        const val SHIFT = "shift"
        const val AGGREGATION = "aggregation"
        const val GROUPINGS = "groupings"
        const val BIGINT = "bigint"
        const val STRING = "string"
        const val BOOLEAN = "boolean"
        /**
         * TIMES holds time while TIME above holds 251, so the similar names refer to unrelated
         * values.
         */
        const val TIMES = "time"
        const val TIMEZONE = "timezone"
        const val TIMEZONE_LABEL = "timezonelabel"
        const val CHILD_ENTITY = "child_entity"


        //Fetching the portal info for user
        const val CLOUD_DATAFLOW_SUPPORT_STATUS = "cloud_dataflow_support_status"
        const val DATAFLOW_SUPPORT_STATUS = "dataflow_support_status"
        const val EDGE_DATAFLOW_SUPPORT_STATUS = "edge_dataflow_support_status"
        const val CLIENT_MODULE_ENABLED = "clientModuleEnabled"
        const val PUSH_NOTIFICATION_SUPPORT = "push_notification_support"
        const val CLIENT_PORTAL_SUPPORT = "client_portal_support"
        const val PROFILE_IMAGE = "profileimage"
        const val ASK_ZIA = "ask_zia"

        const val ICON = "icon"
        const val TYPE_1 = "type_1"
        const val TYPE_2 = "type_2"
        const val TYPE_3 = "type_3"

        const val NO_RECORDS = "No records available"

        const val BIO_METRIC = "bio_metric"
        /**
         * This text is camel case, and PUSH_NOTIFICATION_ENABLED holds
         * is_push_notification_enable, which differs from push_notification_support above.
         */
        const val VOICE_DICTATION = "voiceDictation"
        const val PUSH_NOTIFICATION_ENABLED = "is_push_notification_enable"
        const val NOTIFICATION_SOUND = "notification_sound"

        const val BUSINESS_CARD = "business_card"

        const val RELATED_ENTITIES_COUNT = "related_entities_count"

        const val COMMAND = "command"
        const val STR_CUSTOM_VIEW_ID = "customViewId"

        const val IMAGE = "image"
        /**
         * IMAGE1 is the digit string 66, like the field codes, while IMAGE is the word image.
         */
        const val IMAGE1 = "66"
        const val SELECTED_APP = "selected_app"
        const val DATE_TIME = "date_time"
        const val TABULATED = "tabulated"
        const val RAW = "raw"
        const val SIMPLE_HEAT_MAP = "simple_heat_map"

        /**
         * NAVIGATION_REFRESH ends with a period and PROFILE_PERMISSION_REFRESH does not. An exact
         * equality check against incoming text must keep that difference.
         */
        const val NAVIGATION_REFRESH = "Navigation Menu for the user have been updated."
        const val PROFILE_PERMISSION_REFRESH = "Profile permission has been updated"


        const val MODULE_LIST_ICON_ON = "module_list_icon_on"
        const val MODULE_LIST_IMAGE_ON = "module_list_image_on"

        const val DYNAMIC = "dynamic"
        const val STATIC = "static"
        const val NUMERIC = "numeric"
        const val MODULE_PROPS = "module_props"
        /**
         * MULTISELECT is the code 100, PICKLIST_UI is the word picklist and PICKLIST near the top
         * is the code 2, so none of the three compares equal to another.
         */
        const val MULTISELECT = "100"
        const val PICKLIST_UI = "picklist"
        const val LIST_VIEW = "list_view"
        const val SMART_VIEW = "smart_view"
        const val SIGMA_RECORD_CREATE = "sigma_record_create"
        const val SIMPLE_SANKEY = "simple_sankey"
        const val TEXT_1 = "text"
        const val NUMBER_TYPE = "number_type"
        const val CREATE_TEMPLATE = "create_template"
        const val DATAPOINT_DEFINITION = "datapoint_definition"
        const val JSONOBJECT = "jsonobject"
        const val METRICS_TABLE = "metrics_table"
        /**
         * The text is singular, single_datapoint, while MULTIPLE_DATAPOINTS holds the plural
         * multiple_datapoints.
         */
        const val SINGLE_DATAPOINTS = "single_datapoint"
        const val CARD_CORNER = "card_corner"
        const val CARD_SPACE = "card_space"
        val EMAIL_ID_REGEX = Regex("^[\\w!#\$%&'*+/=?`{|}~^-]+(?:\\." +
                "[\\w!#\$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,6}\$")
        /**
         * Only these three values start with shape_, so a startsWith("shape_") test selects
         * exactly them among this object's values; custom_shape does not match.
         */
        const val SHAPE_BATTERY = "shape_battery"
        const val SHAPE_TANK = "shape_tank"
        const val SHAPE_CIRCLE = "shape_circle"
        const val SIMPLE_CARD = "simple_card"
        const val SIMPLE_CARD_WITH_ICON = "simple_card_with_icon"
        const val SIMPLE_IMAGE = "simple_image"
        const val SINGLE_AXIS = "single_axis"

    }
}
