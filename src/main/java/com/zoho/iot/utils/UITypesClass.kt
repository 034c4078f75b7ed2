/*
 * Lists the field-type codes of UITypes as enum entries, one per name, each given its number at
 * construction. Because uiType is a constructor parameter without val, the number is not kept on
 * the entry and cannot be read back from it, so entries are told apart only by name and ordinal.
 * Entries that share a number, such as CHECKBOX and CHECKBOX_CHECKED at 300, are still distinct
 * constants.
 */
package com.zoho.iot.utils

enum class UITypesClass(uiType: Int) {
    URL(21),
    FIRSTNAME(27),
    PROFILE_LIST(2001),

    //input box, number input box etc
    INPUT(55),
    INPUT1(1),
    INPUT2(11),
    INPUT3(127),
    INPUT4(37),
    INPUT5(22),
    PERCENTAGE(34),
    NUMBERS(111),
    NUMBERS1(52),
    NUMBERS2(36),
    NUMBERS3(77),
    NUMBERS4(32),
    DECIMAL(38),
    PHONE(33),
    PHONE1(35),
    EMAIL(25),

    //text area
    TEXTAREA(3),
    TEXTAREA1(110),
    CHECKBOX(300),
    CHECKBOX1(301),
    /**
     * Equal numbers do not merge entries: CHECKBOX_CHECKED and CHECKBOX stay separate, so equality
     * and valueOf follow the name alone.
     */
    CHECKBOX_CHECKED(300),
    CHECKBOX_UNCHECKED(301),

    //select,multiselect
    SELECT(2),

    //image
    IMAGE(66),
    HEXADECIMAL_INPUT(262),
    ICON(2004),
    USER_IMAGE(601),
    STATUS(157),
    ALARM_CATEGORY(158),
    ALARM_RULE_WHEN(169),
    ALARM_RULE(164),
    ALARM_CURRENT_STATE(163),
    ALARM_STATE(170),
    ALARM_STATE1(171),
    CONNECTION_STATUS(159),
    CONNECTION_STATUS1(160),
    PACKET_HANDLERS(260),
    ME_MODULE(162),
    ME_ENTITY(155),
    MULTISELECT(100),
    MULTISELECT1(18),

    LOOKUP(113),
    LOOKUP1(133),
    LOOKUP2(6),
    LOOKUP3(4),
    LOOKUP4(9),
    LOOKUP5(179),
    LOOKUP6(261),
    USERLOOKUP_SYSTEM(8),
    USERLOOKUP_SYSTEM1(20),
    MULTISELECTLOOKUP(444),

    //miscellaneous
    DATE(24),
    DATE1(202),
    DATETIME1(786),
    DATETIME2(200),
    DATETIME3(333),
    DATETIME4(195),


    LAYOUT(208),
    TAG(209),
    /**
     * AUTONUMBER repeats the 111 of NUMBERS here, as it does in UITypes.
     */
    AUTONUMBER(111),

    //audit logs
    USERACTIVITY(165),

    INTEGER(46),
    INTEGER1(52),
    CURRENCY(36),
    CURRENCY1(39),
    KINDICON(161),
    KINDICON1(653),
    DATAPOINT_FIELD(176),

    STATUS_UPDATE_TIME_STRING(172),
    DEVICE_TYPE(175),


    BUSINESS_CARD_LOCATED_AT(178),

    TOGGLE(185),
    TOGGLE1(606),
    PARSING_KEY(187),
    CERTIFICATE_STATUS(184),
    SIMULATOR_MESSAGE_COUNT(191),

    ACTIVE(188),
    GEOLOCATION(183),
    PROFILE(210),

    USER_LOCATION_RULE(603),
    USER_MODULE_RULE(604),
    USER_STATUS(602),
    EMAIL_RECIPIENTS(189),
    SCHEDULED_KPI_DATAPOINT(192),
    SCHEDULED_KPI_DATAPOINT1(193),
    EMAIL_SUBJECT(194),

    PARENT_ENTITY(181),
    PARENT_ENTITY1(199),

    COMMAND_INPUT_TYPE(750),
    ASSOCIATED_USERS(2003),

    TIME(251),
    EXECUTION_STATUS(256),

    /**
     * ICON and CUSTION_FUNCTION_ICON both carry 2004.
     */
    CUSTION_FUNCTION_ICON(2004),
    CUSTION_FUNCTION_LANGUAGE(2005),
    CUSTION_FUNCTION_CATEGORY(2006),
    CUSTION_FUNCTION_ASSOCIATED_PLACE(2007),

    PRIVATE_DATA_TYPE(257),
    KIND(650),
    WORK_ORDER_STATUS(259),

    //dashboard
    PROGRESS_BAR(855),
    MV_SAVINGS(856),
    TARGET(854),
    AGGREGATION(851),
    TIME_GROUPING(852),

    //AuditLogs
    AUDIT_LOGS_PARENT_ENTITY(2008),
    /**
     * As the last entry it needs no semicolon, but adding any member after the entries would
     * require one.
     */
    PORTAL_STATUS(860)
}
