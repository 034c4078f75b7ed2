/*
 * Maps the numeric and textual type codes the server sends onto one constant per kind of field,
 * and groups the constants into families through static predicates that accept a nullable type.
 * Parsing goes through the getFieldType overloads, which fall back on UNKNOWN for any code or name
 * they do not know, so they never return null. Many predicates are built from narrower ones:
 * choice, media, primary, secondary, sort and group checks are composed, so adding a constant to a
 * narrow group also changes every check built on it.
 */
package com.zoho.creator.framework.model.components.form

/**
 * The kinds of form field. [fieldTypeIntegerConstant] is the numeric type code of the field in
 * the server's responses (1 single line, 3 multi line, 4 email, 5 decimal, 6 currency,
 * 7 percentage, 8 phone number, 9 decision box, 10 date, 13 multi select, 21 url, 22 date-time,
 * 24 rich text, 29 radio, 30 users, 33 name, 34 address, as the parsers map them); the other
 * kinds carry codes of their own.
 */
enum class ZCFieldType(val fieldTypeIntegerConstant: Int) {
    /**
     * The codes are unique but do not follow declaration order: RADIO is 29 and NEW_RADIO is 12. A
     * lookup therefore has to go by the code, never by the ordinal.
     */
    SINGLE_LINE(1),
    NUMBER(2),
    MULTI_LINE(3),
    EMAIL(4),
    DECIMAL(5),
    CURRENCY(6),
    PERCENTAGE(7),
    PHONE_NUMBER(8),
    DECISION_CHECK_BOX(9),
    DATE(10),
    DROPDOWN(11),
    RADIO(29),
    MULTISELECT(13),
    CHECKBOXES(14),
    IMAGE(15),
    FILE_UPLOAD(16),
    FORMULA(17),
    NOTES(18),
    AUTO_NUMBER(19),
    SUB_FORM(20),
    URL(21),
    DATE_TIME(22),
    SECTION(23),
    RICH_TEXT(24),
    TIME(25),
    SIGNATURE(26),
    AUDIO(27),
    VIDEO(28),
    NEW_RADIO(12),
    USERS(30),
    USERS_MULTISELECT(31),
    BARCODE(32),
    NAME(33),
    ADDRESS(34),
    NEW_PICKLIST(35),
    STATIC_PICKLIST(36),
    DYNAMIC_PICKLIST(37),
    INTEGRATION(38),
    EXTERNAL_FIELD(39),
    EXTERNAL_LINK(40),
    IMAGE_MULTI_FILE(41),
    FILE_UPLOAD_MULTI_FILE(42),
    AR_FIELD(43),
    SUB_FIELD(44),
    ZIA_SENTIMENT(45),
    ZIA_PREDICTION(46),
    ZIA_OCR(47),
    ZIA_OBJECT_DETECTION(48),
    ZIA_KEY_WORD_EXTRACTOR(49),
    /**
     * The code -1 matches no other constant, so getFieldType(-1) lands here, as does every
     * unmatched code or name.
     */
    UNKNOWN(-1);

    /**
     * The type's name in words, e.g. "DATE TIME" for DATE_TIME, as the operator rules compare it.
     */
    override fun toString(): String = name.replace('_', ' ')

    /**
     * The property already compiles to a JVM getter named getFieldTypeIntegerConstant, so this
     * function is renamed for the JVM to avoid a clashing signature. Java callers see it as
     * fieldTypeIntegerConstantValue().
     */
    @JvmName("fieldTypeIntegerConstantValue")
    fun getFieldTypeIntegerConstant(): Int = fieldTypeIntegerConstant

    companion object {

        @JvmStatic
        fun getFieldType(typeConstant: Int): ZCFieldType {
            // Scans all constants in declaration order. Since each code belongs to one constant,
            // the first match is the only one: 12 gives NEW_RADIO and 50 gives UNKNOWN.
            return values().firstOrNull { it.fieldTypeIntegerConstant == typeConstant } ?: UNKNOWN
        }

        /**
         * Reads a type sent as a number ("10") or as a name ("DATE", "date_time").
         */
        @JvmStatic
        fun getFieldType(typeString: String?): ZCFieldType {
            if (typeString.isNullOrBlank()) {
                return UNKNOWN
            }
            // A purely numeric string goes to the integer lookup without trying names, so "29"
            // gives RADIO and "-1" gives UNKNOWN.
            typeString.trim().toIntOrNull()?.let { return getFieldType(it) }
            // Upper-casing and turning spaces back into underscores undoes toString. So
            // getFieldType(DATE_TIME.toString()) returns DATE_TIME, and "date time" is read the
            // same way.
            val name = typeString.trim().uppercase().replace(' ', '_')
            return values().firstOrNull { it.name == name } ?: UNKNOWN
        }

        /**
         * A users field inside a system lookup: select types 3 (multi select) and 4 (checkboxes)
         * pick many users, the rest one.
         */
        @JvmStatic
        fun getFieldTypeForUsersFieldForReport(fieldSelectType: Int): ZCFieldType {
            return if (fieldSelectType == 3 || fieldSelectType == 4) USERS_MULTISELECT else USERS
        }

        @JvmStatic
        fun isSingleChoiceField(type: ZCFieldType?): Boolean {
            // USERS counts as single choice, while USERS_MULTISELECT belongs to the multi choice
            // group. A null type is in neither.
            return type == DROPDOWN || type == RADIO || type == NEW_RADIO || type == NEW_PICKLIST || type == STATIC_PICKLIST || type == DYNAMIC_PICKLIST || type == USERS
        }

        @JvmStatic
        fun isMultiChoiceField(type: ZCFieldType?): Boolean {
            return type == MULTISELECT || type == CHECKBOXES || type == USERS_MULTISELECT
        }

        @JvmStatic
        fun isChoiceField(type: ZCFieldType?): Boolean {
            return isSingleChoiceField(type) || isMultiChoiceField(type)
        }

        @JvmStatic
        fun isMediaFieldSingleFile(type: ZCFieldType?): Boolean {
            // SIGNATURE is treated as a single file media field, and the photo and image checks
            // below include it too.
            return type == IMAGE || type == FILE_UPLOAD || type == AUDIO || type == VIDEO || type == SIGNATURE
        }

        @JvmStatic
        fun isMediaFieldMultiFile(type: ZCFieldType?): Boolean {
            return type == IMAGE_MULTI_FILE || type == FILE_UPLOAD_MULTI_FILE
        }

        @JvmStatic
        fun isMediaField(type: ZCFieldType?): Boolean {
            return isMediaFieldSingleFile(type) || isMediaFieldMultiFile(type)
        }

        @JvmStatic
        fun isPhotoFieldSingleFile(type: ZCFieldType?): Boolean {
            return type == IMAGE || type == SIGNATURE
        }

        @JvmStatic
        fun isImageField(type: ZCFieldType?): Boolean {
            return type == IMAGE || type == IMAGE_MULTI_FILE || type == SIGNATURE
        }

        @JvmStatic
        fun isNumberField(type: ZCFieldType?): Boolean {
            // AUTO_NUMBER is a number here but not for number formatting. It also counts as text
            // for search, so it matches both the text and the number search groups.
            return type == NUMBER || type == DECIMAL || type == CURRENCY || type == PERCENTAGE || type == AUTO_NUMBER
        }

        @JvmStatic
        fun isNumberFormattingSupported(type: ZCFieldType?): Boolean {
            return type == NUMBER || type == DECIMAL || type == CURRENCY || type == PERCENTAGE
        }

        @JvmStatic
        fun isDateField(type: ZCFieldType?): Boolean {
            return type == DATE || type == DATE_TIME || type == TIME
        }

        @JvmStatic
        fun isTextType(type: ZCFieldType?): Boolean {
            return type == SINGLE_LINE || type == MULTI_LINE || type == EMAIL || type == RICH_TEXT || type == URL
        }

        @JvmStatic
        fun isCompositeField(type: ZCFieldType?): Boolean {
            return type == NAME || type == ADDRESS
        }

        @JvmStatic
        fun isZiaField(type: ZCFieldType?): Boolean {
            return type == ZIA_SENTIMENT || type == ZIA_PREDICTION || type == ZIA_OCR || type == ZIA_OBJECT_DETECTION || type == ZIA_KEY_WORD_EXTRACTOR
        }

        @JvmStatic
        fun isTextFieldForSearch(type: ZCFieldType?): Boolean {
            return isTextType(type) || type == PHONE_NUMBER || type == FORMULA || type == AUTO_NUMBER || type == BARCODE
        }

        @JvmStatic
        fun isNumberFieldForSearch(type: ZCFieldType?): Boolean {
            return isNumberField(type)
        }

        @JvmStatic
        fun isDateFieldForSearch(type: ZCFieldType?): Boolean {
            // Unlike isDateField, this leaves TIME out of date search.
            return type == DATE || type == DATE_TIME
        }

        /**
         * Fields that a record list shows as its title.
         */
        @JvmStatic
        fun isPrimaryFieldType(type: ZCFieldType?): Boolean {
            // This check is built by exclusion, so null and UNKNOWN both return true here. They
            // also pass the secondary, sort and group checks, which build on the same exclusions.
            return !isMediaField(type) && type != SUB_FORM && type != SECTION && type != NOTES && type != AR_FIELD
        }

        @JvmStatic
        fun isSecondaryFieldType(type: ZCFieldType?): Boolean {
            return isPrimaryFieldType(type) && type != RICH_TEXT
        }

        /**
         * Fields that show no value of their own in a report.
         */
        @JvmStatic
        fun isExceptionalFieldType(type: ZCFieldType?): Boolean {
            // These four types are listed directly rather than derived from the primary check. As
            // a result, media fields are not exceptional even though they are not primary either.
            return type == SECTION || type == NOTES || type == SUB_FORM || type == AR_FIELD
        }

        @JvmStatic
        fun isFirstFieldFocusSupported(type: ZCFieldType?): Boolean {
            // AUTO_NUMBER is included through isNumberField.
            return isTextType(type) || isNumberField(type) || type == PHONE_NUMBER || type == NAME || type == ADDRESS
        }

        @JvmStatic
        fun isSortBySupportedField(type: ZCFieldType?): Boolean {
            // MULTI_LINE and RICH_TEXT are excluded along with multi-value and container types.
            // Single choice, date, number and composite NAME or ADDRESS types pass.
            return !isMediaField(type) && !isMultiChoiceField(type) && type != SUB_FORM && type != RICH_TEXT && type != MULTI_LINE && type != NOTES && type != SECTION && type != AR_FIELD
        }

        @JvmStatic
        fun isGroupBySupportedField(type: ZCFieldType?): Boolean {
            // Group by shares the sort rules exactly, so changing which types can be sorted also
            // changes which can be grouped.
            return isSortBySupportedField(type)
        }
    }
}
