/*
 * Turns the server's JSON replies into form objects and applies later replies to forms already
 * built. parseForFormV2 builds a ZCForm from the meta and calls parseFieldV2 for each field;
 * parseFieldV2 calls itself again for subform fields and uses parseChoices and createRecordValue
 * to give each field it returns a starting record value. Query-string values and the CRM id
 * mapping are applied only after all fields, buttons and rules exist. Task replies from on load,
 * on user input and stateless buttons go through parseAndCallFormEventsV2 to applyTask, which
 * changes fields through setFieldValue and flags them for rebuild. Lookup search, display-field
 * and upload replies are parsed on their own paths, and the only state shared between calls is the
 * record value helper.
 */
package com.zoho.creator.framework.utils.parser.components.form

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ChoiceListResponse
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.components.form.FormRecordValueHelperForOffline
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the form JSON of the v2 API: the form meta ({"code": 3000, "form": {"link_name",
 * "display_name", "fields": [...], "buttons": [...], "rules": [...]}}), the task lists that on
 * load, on user input and stateless buttons answer with ({"code": 3000, "tasks": [{"task":
 * "set_value", "field_name": ..., "value": ...}, ...]}), lookup search results and file upload
 * replies, and applies them to the ZCForm / ZCField objects.
 */
object FormParser {

    /**
     * One helper instance is shared by every call. createRecordValue and setFieldValue use it to
     * build the record value kind that matches a field's type.
     */
    private val recordValueHelper = FormRecordValueHelperForOffline()

    /** The reply of a file upload: where the server keeps the file, its type and size. */
    class FileUploadResponse(val filePath: String, val fileType: String, val fileSize: Long)

    /**
     * Shared check for replies that must succeed. Empty text throws a ZCException with code 2.
     * Text that is not JSON throws one with code 5, as does a JSONException raised by the response
     * code check. Only JSONException is caught here, so any other exception from
     * assertResponseCode reaches the caller unchanged.
     */
    @Throws(ZCException::class)
    private fun readSuccessJson(response: String?): JSONObject {
        if (response.isNullOrEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Empty response")
        }
        try {
            val json = JSONObject(response)
            JSONParserNew.assertResponseCode(json)
            return json
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
        }
    }

    /**
     * Builds the form of a meta response. accessType is the form type the form is opened for
     * (1 add, 3 edit, 4 bulk edit, 5 add from a lookup, 7 blueprint). Returns null when the
     * response holds no form.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(ZCException::class)
    suspend fun parseForFormV2(
        zcApp: ZCApplication,
        response: String?,
        appLinkName: String,
        appOwner: String,
        queryString: String?,
        isEditForm: Boolean,
        isNetworkAvailable: Boolean,
        component: ZCComponent,
        accessType: Int = 1
    ): ZCForm? {
        // A missing reply means "no form" rather than an error. Without this check readSuccessJson
        // would throw for it.
        if (response.isNullOrEmpty()) {
            return null
        }
        val responseJson = readSuccessJson(response)
        // A successful reply with no "form" object also yields null and not an exception.
        val formJson = responseJson.optJSONObject("form") ?: return null
        try {
            // The component's own link name and name are the fallbacks when the meta leaves them
            // out.
            val linkName = formJson.optString("link_name", component.componentLinkName)
            val displayName = formJson.optString("display_name", component.componentName)
            val zcForm = ZCForm(zcApp, appOwner, appLinkName, linkName, displayName)
            zcForm.componentID = formJson.optString("id", component.componentID)
            // The form type comes from the caller's accessType and is never read from the JSON.
            zcForm.formType = accessType
            // The form keeps its existing date and time formats unless the meta gives its own.
            zcForm.dateFormat = formJson.optString("date_format", zcForm.dateFormat)
            zcForm.timeFormat = formJson.optString("time_format", zcForm.timeFormat)
            // The time zone changes only when the key is present. A present but empty value still
            // replaces the form's time zone.
            if (formJson.has("time_zone")) {
                zcForm.timeZone = formJson.optString("time_zone")
            }
            // When "is_stateless" is absent, the component's own stateless flag is used.
            zcForm.isStateLess = formJson.optBoolean("is_stateless", component.isStateLessForm)
            zcForm.isFeedbackForm = formJson.optBoolean("is_feedback_form", false)
            zcForm.isAllowBulkSubmit = formJson.optBoolean("allow_bulk_submit", false)
            // When an "actions" object exists, its on_load flag decides, and a missing on_load
            // inside it gives false. optBoolean returns false rather than null there, so
            // has_onload is read only when "actions" is absent.
            zcForm.setHasOnLoad(formJson.optJSONObject("actions")?.optBoolean("on_load", false)
                ?: formJson.optBoolean("has_onload", false))
            formJson.optJSONObject("encryption")?.let {
                zcForm.modulus = it.optString("modulus")
                zcForm.exponent = it.optString("exponent")
            }
            formJson.optJSONArray("fields")?.let { fieldsArray ->
                for (i in 0 until fieldsArray.length()) {
                    // Top-level fields are parsed as not subform, not bulk edit and not restoring
                    // state. Fields without a link name come back as null and are skipped.
                    val field = parseFieldV2(
                        zcApp, fieldsArray.getJSONObject(i), appLinkName, linkName, appOwner,
                        false, zcForm, isNetworkAvailable, isEditForm, false, false
                    ) ?: continue
                    zcForm.addField(field)
                    // A field whose starting value is not empty is kept both in the form's fields
                    // and in fieldsWithInitialValue.
                    if (field.recordValueNew?.fieldValue?.isNotEmpty() == true) {
                        zcForm.fieldsWithInitialValue.add(field)
                    }
                }
            }
            val buttons = ArrayList<ZCButton>()
            formJson.optJSONArray("buttons")?.let { buttonsArray ->
                for (i in 0 until buttonsArray.length()) {
                    val buttonJson = buttonsArray.getJSONObject(i)
                    // The type defaults to 1 when absent. Types for which getButtonType returns
                    // null are dropped, so the button list can be shorter than the JSON array.
                    val buttonType = ZCButtonType.getButtonType(buttonJson.optInt("type", 1)) ?: continue
                    val button = ZCButton(buttonJson.optString("display_name"), buttonJson.optString("link_name"), buttonType)
                    button.form = zcForm
                    buttons.add(button)
                }
            }
            // The buttons are set before the rules are parsed, because the rules parser is given
            // this same list.
            zcForm.buttons = buttons
            formJson.optJSONArray("rules")?.let {
                // Rules are read only after all fields and buttons exist, since the rules parser
                // receives the form's fields and the buttons to refer to.
                zcForm.rules = RulesParser.parseForRulesV2(it, zcForm.fields, zcForm.isStateLess, buttons)
            }
            if (!queryString.isNullOrEmpty()) {
                // Values given in the component's query string ("field=value&...") are the
                // fields' starting values.
                for (param in ZOHOCreator.getQueryStringParams(queryString)) {
                    // Parameters that name no field of the form are ignored. A parameter without a
                    // value clears its field.
                    val field = zcForm.getField(param.name) ?: continue
                    // Query-string values go through the same setter as set_value tasks. A choice
                    // field therefore matches the text against choice keys first and then values.
                    setFieldValue(field, param.value ?: "")
                }
            }
            // Runs last, so CRM fields see both the meta's initial values and the values from the
            // query string.
            mapIDtoCrmField(zcForm)
            return zcForm
        } catch (e: JSONException) {
            // A malformed part of the form JSON is reported like an unreadable reply, with code 5.
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
        }
    }

    /**
     * One field of a form meta (or of a subform / connection form). Returns null for a field
     * without a link name.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseFieldV2(
        zcApp: ZCApplication,
        fieldJson: JSONObject,
        appLinkName: String?,
        formLinkName: String?,
        appOwner: String?,
        isSubformField: Boolean,
        baseForm: ZCForm?,
        isNetworkAvailable: Boolean,
        isEditForm: Boolean,
        isBulkEditForm: Boolean,
        isStateRestoring: Boolean
    ): ZCField? {
        // The link name is required. It keys the field in its form, so a field without one is
        // skipped by returning null.
        val linkName = fieldJson.optString("link_name", "")
        if (linkName.isEmpty()) {
            return null
        }
        // The type may be a number, a numeric string or a type name. For example "3" and 3 both go
        // to getFieldType(3), a non-numeric string is looked up by name, and anything else becomes
        // UNKNOWN.
        val type = when (val typeValue = fieldJson.opt("type")) {
            is Number -> ZCFieldType.getFieldType(typeValue.toInt())
            is String -> typeValue.toIntOrNull()?.let { ZCFieldType.getFieldType(it) } ?: ZCFieldType.getFieldType(typeValue)
            else -> ZCFieldType.UNKNOWN
        }
        // The display name falls back to the link name.
        val field = ZCField(linkName, type, fieldJson.optString("display_name", linkName))
        if (baseForm != null) {
            field.baseForm = baseForm
        }
        field.isSubformField = isSubformField
        field.setRequired(fieldJson.optBoolean("mandatory", false))
        // "is_hidden" wins over the older "hidden" key, which is only the default used when
        // "is_hidden" is absent. "is_disabled" and "disabled" work the same way.
        field.isHidden = fieldJson.optBoolean("is_hidden", fieldJson.optBoolean("hidden", false))
        field.isDisabled = fieldJson.optBoolean("is_disabled", fieldJson.optBoolean("disabled", false))
        // When a key is missing, the field keeps the value it had, so ZCField's own defaults
        // survive.
        field.maxChar = fieldJson.optInt("max_char", field.maxChar)
        field.maxDecimalCharLength = fieldJson.optInt("decimal_length", field.maxDecimalCharLength)
        field.imageType = fieldJson.optInt("image_type", field.imageType)
        field.formComponentId = fieldJson.optLong("id", field.formComponentId)
        // Empty strings are treated as missing, so the field's own default country, currency
        // symbol and description are kept.
        fieldJson.optString("default_country", "").takeIf { it.isNotEmpty() }?.let { field.defaultCountry = it }
        fieldJson.optString("currency_symbol", "").takeIf { it.isNotEmpty() }?.let { field.currencySymbol = it }
        fieldJson.optString("description", "").takeIf { it.isNotEmpty() }?.let { field.descriptionMessage = it }
        field.isAllowOtherChoice = fieldJson.optBoolean("allow_other_choice", false)
        // This follows the same rule as on_load: an "actions" object, when present, decides alone.
        field.isHasOnUserInput = fieldJson.optJSONObject("actions")?.optBoolean("on_user_input", false)
            ?: fieldJson.optBoolean("has_on_user_input", false)
        // isLookup depends only on the key being present. A "lookup" value that is not an object
        // still marks the field but creates no referenced form.
        field.isLookup = fieldJson.has("lookup")
        fieldJson.optJSONObject("lookup")?.let { lookupJson ->
            val lookupAppLinkName = lookupJson.optString("app_link_name", appLinkName ?: "")
            val lookupOwner = lookupJson.optString("owner", appOwner ?: "")
            val lookupFormLinkName = lookupJson.optString("form_link_name")
            // The referenced form is built as a FORM component. Its display name falls back to its
            // link name.
            field.refFormComponent = ZCComponent(
                lookupOwner, lookupAppLinkName, ZCComponentType.FORM,
                lookupJson.optString("form_display_name", lookupFormLinkName), lookupFormLinkName
            )
            field.isNewEntriesAllowed = lookupJson.optBoolean("allow_new_entries", false)
        }
        val subFields = ArrayList<ZCSubField>()
        fieldJson.optJSONArray("sub_fields")?.let { subFieldsArray ->
            for (i in 0 until subFieldsArray.length()) {
                val subFieldJson = subFieldsArray.getJSONObject(i)
                val subField = ZCSubField(subFieldJson.optString("link_name"))
                subField.subFieldDisplayName = subFieldJson.optString("display_name")
                subField.isSubFieldHidden = subFieldJson.optBoolean("is_hidden", false)
                subField.isSubFieldDisabled = subFieldJson.optBoolean("is_disabled", false)
                subFields.add(subField)
                // Each sub field is also copied onto the field's name or address label properties.
                // Link names that setSubFieldLabel does not know are kept only in the list.
                setSubFieldLabel(field, subField.subFieldLinkName ?: "", subField.subFieldDisplayName ?: "")
            }
        }
        field.zcSubFieldsList = subFields
        // A subform is built only for SUB_FORM fields that have a "subform" object. Other field
        // types ignore that key.
        if (type == ZCFieldType.SUB_FORM) {
            fieldJson.optJSONObject("subform")?.let { subformJson ->
                val subForm = ZCForm(zcApp, appOwner, appLinkName, subformJson.optString("link_name", linkName), field.displayName)
                subForm.baseSubFormField = field
                subformJson.optJSONArray("fields")?.let { subFieldsArray ->
                    for (i in 0 until subFieldsArray.length()) {
                        // Subform fields are parsed the same way, with the subform as their base
                        // form and marked as subform fields. The edit, bulk edit and state flags
                        // are passed on unchanged.
                        val subFormField = parseFieldV2(
                            zcApp, subFieldsArray.getJSONObject(i), appLinkName, subForm.componentLinkName, appOwner,
                            true, subForm, isNetworkAvailable, isEditForm, isBulkEditForm, isStateRestoring
                        ) ?: continue
                        subForm.addField(subFormField)
                    }
                }
                // Default rows fall back to 0. Maximum rows keep the field's existing value when
                // the key is missing.
                field.defaultRows = subformJson.optInt("default_rows", 0)
                field.maximumRows = subformJson.optInt("max_rows", field.maximumRows)
                field.subForm = subForm
            }
        }
        val choices = parseChoices(fieldJson)
        field.metaChoices = choices
        // When state is being restored, the meta's value is ignored and the field starts empty.
        // Otherwise initial_value is used, and "value" is read only when initial_value is absent.
        // An explicit JSON null comes back from opt as JSONObject.NULL, not null, so it is kept.
        field.recordValueNew = createRecordValue(field, choices, if (isStateRestoring) null else fieldJson.opt("initial_value") ?: fieldJson.opt("value"))
        (field.recordValueNew as? ChoiceRecordValue<*>)?.let {
            it.isAllowotherchoice = field.isAllowOtherChoice
            it.appendChoicesObtainedInMeta(choices)
            it.addChoices(choices)
        }
        return field
    }

    /**
     * The label name stored is always the sub field's own link name. Name and address parts also
     * set their presence flag. Latitude and longitude set only a label name, and unknown link
     * names change nothing.
     */
    private fun setSubFieldLabel(field: ZCField, linkName: String, displayName: String) {
        when (linkName) {
            "prefix" -> { field.prefixLabelName = linkName; field.prefixDisplayName = displayName; field.setPrefix(true) }
            "first_name" -> { field.firstNameLabelName = linkName; field.firstNameDisplayName = displayName; field.setFirstName(true) }
            "last_name" -> { field.lastNameLabelName = linkName; field.lastNameDisplayName = displayName; field.setLastName(true) }
            "suffix" -> { field.suffixLabelName = linkName; field.suffixDisplayName = displayName; field.setSuffix(true) }
            "district_city" -> { field.districtCityLabelName = linkName; field.districtCityDisplayName = displayName; field.setDistrictCity(true) }
            "state_province" -> { field.stateProvinceLabelName = linkName; field.stateProvinceDisplayName = displayName; field.setStateProvince(true) }
            "postal_code" -> { field.postalCodeLabelName = linkName; field.postalCodeDisplayName = displayName; field.setPostalCode(true) }
            "country" -> { field.countryLabelName = linkName; field.countryDisplayName = displayName; field.setCountry(true) }
            "address_line_1" -> { field.addressLine1LabelName = linkName; field.addressLine1DisplayName = displayName; field.setAddressLine1(true) }
            "address_line_2" -> { field.addressLine2LabelName = linkName; field.addressLine2DisplayName = displayName; field.setAddressLine2(true) }
            "latitude" -> field.latitudeLabelName = linkName
            "longitude" -> field.longitudeLabelName = linkName
        }
    }

    /** Choices of a field: "choices" [{"key", "value"}] or "options" [{"id", "text"}]. */
    private fun parseChoices(json: JSONObject): MutableList<ZCChoice> {
        // Both arrays may be present, and their entries are appended in that order. A "choices"
        // item that is not an object uses its own text as both key and value, so "Red" becomes key
        // "Red" and value "Red".
        val choices = ArrayList<ZCChoice>()
        json.optJSONArray("choices")?.let { array ->
            for (i in 0 until array.length()) {
                when (val choice = array.get(i)) {
                    is JSONObject -> choices.add(ZCChoice(choice.optString("key"), choice.optString("value")))
                    else -> choices.add(ZCChoice(choice.toString(), choice.toString()))
                }
            }
        }
        json.optJSONArray("options")?.let { array ->
            for (i in 0 until array.length()) {
                val choice = array.getJSONObject(i)
                choices.add(ZCChoice(choice.optString("id"), choice.optString("text")))
            }
        }
        return choices
    }

    /**
     * Looks for a matching key first, then a matching value. For example, with choices
     * [("1","Red")], "1" and "Red" both find that choice, while "Blue" gives a new choice
     * ("Blue","Blue"), so unknown values are kept rather than lost.
     */
    private fun findChoice(choices: List<ZCChoice>, keyOrValue: String): ZCChoice {
        return choices.firstOrNull { it.key == keyOrValue } ?: choices.firstOrNull { it.value == keyOrValue }
        ?: ZCChoice(keyOrValue, keyOrValue)
    }

    /** The record value a field starts with; value is the initial value of the meta, if any. */
    private fun createRecordValue(field: ZCField, choices: List<ZCChoice>, value: Any?): ZCRecordValueNew<*> {
        // Multi-choice types are tested before single-choice types, and the first branch that
        // matches decides the kind of record value.
        val type = field.type
        return when {
            ZCFieldType.isMultiChoiceField(type) -> {
                val selected = ArrayList<ZCChoice>()
                // Values may come as a JSON array or as one string split on the field's choice
                // delimiter. With "," as the delimiter, "a, b,,c" gives a, b and c, because parts
                // are trimmed and empty parts are dropped. Any other value type selects nothing.
                when (value) {
                    is JSONArray -> for (i in 0 until value.length()) selected.add(findChoice(choices, value.get(i).toString()))
                    is String -> value.split(field.choiceDelimiter).map { it.trim() }.filter { it.isNotEmpty() }
                        .forEach { selected.add(findChoice(choices, it)) }
                }
                recordValueHelper.createRecordValue(field, selected)
            }
            ZCFieldType.isSingleChoiceField(type) -> {
                // A null or JSON null value gives empty text and no selected choice.
                val text = if (value == null || value == JSONObject.NULL) "" else value.toString()
                recordValueHelper.createRecordValue(field, text, if (text.isEmpty()) null else findChoice(choices, text))
            }
            type == ZCFieldType.NAME -> {
                // A value that is not a JSON object leaves every name part null.
                val json = value as? JSONObject
                recordValueHelper.createRecordValue(
                    field, json?.optString("prefix"), json?.optString("first_name"),
                    json?.optString("last_name"), json?.optString("suffix")
                )
            }
            // Address parts, including latitude and longitude, are read from a JSON object. A
            // value that is not an object leaves them all null.
            type == ZCFieldType.ADDRESS -> {
                val json = value as? JSONObject
                recordValueHelper.createRecordValue(
                    field, json?.optString("address_line_1"), json?.optString("address_line_2"),
                    json?.optString("district_city"), json?.optString("state_province"),
                    json?.optString("postal_code"), json?.optString("country"),
                    json?.optString("latitude"), json?.optString("longitude")
                )
            }
            // Multi-file and AR fields always start empty, whatever the meta's value is.
            ZCFieldType.isMediaFieldMultiFile(type) -> recordValueHelper.createRecordValueForMultiFile(field, null)
            type == ZCFieldType.AR_FIELD -> ARRecordValue(field, null)
            // URL values are read from an object with value, title and link_name. Any other value
            // leaves all three null.
            type == ZCFieldType.URL -> {
                val json = value as? JSONObject
                recordValueHelper.createRecordValue(field, json?.optString("value"), json?.optString("title"), json?.optString("link_name"))
            }
            else -> recordValueHelper.createRecordValue(field, if (value == null || value == JSONObject.NULL) "" else value.toString())
        }
    }

    /** Puts a value given as text (a choice key or value, choices joined by the delimiter) into a field. */
    private fun setFieldValue(field: ZCField, value: Any?) {
        // Null and JSON null both become empty text. Because of this, "clear" tasks and query
        // parameters without a value reset the field.
        val text = if (value == null || value == JSONObject.NULL) "" else value.toString()
        when (val recordValue = field.recordValueNew) {
            is SingleChoiceRecordValue ->
                recordValue.choice = if (text.isEmpty()) null else findChoice(recordValue.choices, text)
            is MultiChoiceRecordValue -> {
                // The same parsing rules apply as at creation: a JSON array is used item by item,
                // and text is split on the delimiter, trimmed, and empty parts are dropped.
                val keys: List<String> = if (value is JSONArray) (0 until value.length()).map { value.get(it).toString() }
                else text.split(field.choiceDelimiter).map { it.trim() }.filter { it.isNotEmpty() }
                recordValue.choiceValues = keys.map { findChoice(recordValue.choices, it) }.toMutableList()
            }
            is NameRecordValue -> (value as? JSONObject ?: if (text.isEmpty()) JSONObject() else null)?.let {
                recordValue.prefix = it.optString("prefix")
                recordValue.firstName = it.optString("first_name")
                recordValue.lastName = it.optString("last_name")
                recordValue.suffix = it.optString("suffix")
            }
            is AddressRecordValue -> (value as? JSONObject ?: if (text.isEmpty()) JSONObject() else null)?.let {
                recordValue.addressLine1 = it.optString("address_line_1")
                recordValue.addressLine2 = it.optString("address_line_2")
                recordValue.districtCity = it.optString("district_city")
                recordValue.stateProvince = it.optString("state_province")
                recordValue.postalCode = it.optString("postal_code")
                recordValue.country = it.optString("country")
            }
            is PhoneNumberRecordValue -> recordValue.phoneNumber = text
            is TextRecordValue -> recordValue.textValue = text
            // A field without a record value gets a new one holding the text.
            null -> field.recordValueNew = recordValueHelper.createRecordValue(field, text)
            else -> {}
        }
        // The field is flagged for rebuild in every case, even when its record value kind was left
        // unchanged.
        field.isRebuildRequired = true
    }

    /**
     * Applies the tasks of an on load / on user input / zia reply to the form: values set or
     * cleared, fields shown, hidden, enabled or disabled, choices replaced, alerts collected in
     * the form's alert messages. A reply with an error code throws.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(ZCException::class)
    suspend fun parseAndCallFormEventsV2(
        response: String?,
        zcForm: ZCForm,
        calledFromApprovalForm: Boolean = false,
        calledFromHeaderFooter: Boolean = false,
        fromOfflineSubmission: Boolean = false,
        isOnLoad: Boolean = false,
        isDeleteRow: Boolean = false
    ) {
        // A reply that is empty, is not JSON or fails the code check throws before any task runs.
        // A reply without "tasks" changes nothing.
        val responseJson = readSuccessJson(response)
        val tasks = responseJson.optJSONArray("tasks") ?: return
        for (i in 0 until tasks.length()) {
            // Tasks run in array order, so a later task on the same field overrides an earlier
            // one. Entries that are not objects are skipped.
            applyTask(tasks.optJSONObject(i) ?: continue, zcForm)
        }
    }

    private fun applyTask(taskJson: JSONObject, zcForm: ZCForm) {
        // With a subform name, the field is looked up in that subform's form. An unknown subform
        // name falls back to the main form. Field tasks whose field is not found, and tasks with
        // unknown names, do nothing.
        val fieldName = taskJson.optString("field_name", "")
        val subformName = taskJson.optString("subform_name", "")
        val form = if (subformName.isNotEmpty()) zcForm.getField(subformName)?.subForm ?: zcForm else zcForm
        val field = if (fieldName.isEmpty()) null else form.getField(fieldName)
        when (taskJson.optString("task")) {
            "set_value", "setvalue" -> field?.let { setFieldValue(it, taskJson.opt("value")) }
            "clear" -> field?.let { setFieldValue(it, null) }
            "show" -> field?.isHidden = false
            "hide" -> field?.isHidden = true
            "enable" -> field?.isDisabled = false
            "disable" -> field?.isDisabled = true
            "add_choices", "set_choices" -> field?.let {
                // The new choices come from the task's own "choices" or "options". set_choices
                // empties the list first, while add_choices appends. The field is flagged for
                // rebuild even when its value holds no choices.
                val choices = parseChoices(taskJson)
                (it.recordValueNew as? ChoiceRecordValue<*>)?.let { recordValue ->
                    if (taskJson.optString("task") == "set_choices") recordValue.clearChoices()
                    recordValue.addChoices(choices)
                }
                it.isRebuildRequired = true
            }
            "alert" -> taskJson.optJSONArray("alert_message")?.let { messages ->
                for (j in 0 until messages.length()) {
                    // Alerts always go to the form given to this call, even when the task names a
                    // subform.
                    zcForm.alertMessages.add(messages.getString(j))
                }
            }
        }
    }

    /**
     * The reply of a stateless form's button: its tasks are applied to the form, and the reply
     * is read as an action result (error, messages, open URL tasks).
     */
    @JvmStatic
    @Throws(ZCException::class)
    suspend fun parseStatelessButtonClickResponse(
        response: String?,
        zcForm: ZCForm,
        calledFromApprovalForm: Boolean,
        calledFromHeaderFooter: Boolean,
        fromOfflineSubmission: Boolean
    ): FormActionResult? {
        // The reply is read twice: once as an action result and again for its tasks. Tasks are
        // applied only when the result is not an error. parseAndCallFormEventsV2 may still throw
        // after the result has been parsed.
        val result = JSONParserNew.parseForZCActionResultV2(response, zcForm.zcApp) ?: return null
        if (!result.isError) {
            parseAndCallFormEventsV2(response, zcForm, calledFromApprovalForm, calledFromHeaderFooter, fromOfflineSubmission)
        }
        return result
    }

    /**
     * Records found by an advanced lookup search ({"data": [{"ID": ..., field: value}], "meta":
     * {"is_saturated", "options_digest"}}) as choices: the record id as key, the values of the
     * lookup's display fields (all values when it has none) as text.
     */
    @JvmStatic
    fun parseAdvanceSearchResultResponse(response: String, field: ZCField): ChoiceListResponse {
        val choiceListResponse = ChoiceListResponse()
        val choices = ArrayList<ZCChoice>()
        try {
            // JSON errors are printed and not thrown. Choices collected before the error are still
            // returned.
            val json = JSONObject(response)
            // Display fields without a label name are dropped from the list.
            val displayFields = field.displayFieldsForSearch.mapNotNull { it.labelName }
            json.optJSONArray("data")?.let { records ->
                for (i in 0 until records.length()) {
                    val record = records.getJSONObject(i)
                    // With no display fields, every key except "ID" is used, in the order keys()
                    // returns them. For example, display fields [Name, City] and the record
                    // {"ID":"5","Name":"Ann","City":null} give key "5" and text "Ann", since null
                    // and empty values are skipped.
                    val names = if (displayFields.isEmpty()) record.keys().asSequence().filter { it != "ID" }.toList() else displayFields
                    val text = names.mapNotNull { record.opt(it)?.takeIf { v -> v != JSONObject.NULL }?.toString() }
                        .filter { it.isNotEmpty() }.joinToString(" - ")
                    choices.add(ZCChoice(record.optString("ID"), text))
                }
            }
            json.optJSONObject("meta")?.let {
                // is_saturated defaults to true when "meta" exists without it. Without "meta",
                // ChoiceListResponse keeps its own defaults.
                choiceListResponse.isSaturated = it.optBoolean("is_saturated", true)
                choiceListResponse.optionsDigest = it.optString("options_digest", "")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        choiceListResponse.choices = choices
        return choiceListResponse
    }

    /**
     * Returns only the choices, without the saturation flag or the options digest.
     */
    @JvmStatic
    fun parseAdvanceSearchResultV2(response: String, field: ZCField): List<ZCChoice> {
        return parseAdvanceSearchResultResponse(response, field).choices
    }

    /**
     * The fields a lookup can be searched by ({"display_fields": [{"link_name", "display_name",
     * "type", "searchable"}]}); they are also kept on the lookup field.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseDisplayFieldsForSearch(response: String, lookupField: ZCField): List<DisplayFieldForSearch> {
        val displayFields = ArrayList<DisplayFieldForSearch>()
        // Searchable defaults to true and the type code defaults to -1. Display order is the
        // position in the array.
        try {
            val json = JSONObject(response)
            JSONParserNew.assertResponseCode(json)
            json.optJSONArray("display_fields")?.let { array ->
                for (i in 0 until array.length()) {
                    val fieldJson = array.getJSONObject(i)
                    val displayField = DisplayFieldForSearch(fieldJson.optString("link_name"), fieldJson.optString("display_name"))
                    displayField.isSearchable = fieldJson.optBoolean("searchable", true)
                    displayField.fieldType = ZCFieldType.getFieldType(fieldJson.optInt("type", -1))
                    displayField.displayOrder = i
                    displayFields.add(displayField)
                }
            }
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
        }
        // The lookup field is updated only after a successful parse. A JSON error throws before
        // this and leaves the field as it was.
        lookupField.displayFieldsForSearch = displayFields
        return displayFields
    }

    /**
     * The reply of a file upload ({"code": 3000, "data": {"filepath", "file_type", "file_size"}});
     * null when it is no success or holds no file path.
     */
    @JvmStatic
    fun parseAndSetFileUploadResponseV2(response: String?): FileUploadResponse? {
        // Never throws: an empty reply, a non-3000 code, bad JSON or a missing file path all give
        // null.
        if (response.isNullOrEmpty()) {
            return null
        }
        return try {
            val json = JSONObject(response)
            if (JSONParserNew.parseCodeInResponse(json) != 3000) {
                return null
            }
            // File data is read from "data" when it is an object, otherwise from the top level.
            // The path may be under "filepath" or "file_path", and the size defaults to 0.
            val data = json.optJSONObject("data") ?: json
            val filePath = data.optString("filepath", data.optString("file_path", ""))
            if (filePath.isEmpty()) null
            else FileUploadResponse(filePath, data.optString("file_type", ""), data.optLong("file_size", 0L))
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * CRM (external) fields come with a text field "<name>_ID" holding the CRM record id: the
     * selected choice of such a field takes that id as its key.
     */
    @JvmStatic
    fun mapIDtoCrmField(zcForm: ZCForm) {
        // Only EXTERNAL_FIELD fields holding a single-choice value are mapped, and only when a
        // sibling field "<name>_ID" holds text. For example, "Account" is paired with
        // "Account_ID".
        for (field in zcForm.fields) {
            if (field.type != ZCFieldType.EXTERNAL_FIELD) continue
            val choiceValue = field.recordValueNew as? SingleChoiceRecordValue ?: continue
            val idValue = zcForm.getField(field.fieldName + "_ID")?.recordValueNew as? TextRecordValue ?: continue
            field.recordValueNew = mapIDtoCrmField(field, choiceValue, idValue)
        }
    }

    @JvmStatic
    fun mapIDtoCrmField(field: ZCField, choiceValue: SingleChoiceRecordValue, idValue: TextRecordValue): ZCRecordValueNew<*> {
        // Without a selected choice, or with an empty id, the existing value is returned as it is.
        // Otherwise a new value keeps the choice's text under the id, so ("Acme","Acme") with id
        // "4411" becomes ("4411","Acme").
        val choice = choiceValue.choice ?: return choiceValue
        val crmId = idValue.textValue
        if (crmId.isEmpty()) {
            return choiceValue
        }
        return SingleChoiceRecordValue(field, ZCChoice(crmId, choice.value))
    }
}
