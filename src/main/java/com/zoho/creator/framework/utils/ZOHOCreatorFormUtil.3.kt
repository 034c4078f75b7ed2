package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap

object ZOHOCreatorFormUtil {

    // Fetches lookup choices in pages until a page comes back smaller than the limit
    @JvmStatic
    @Throws(ZCException::class)
    suspend fun lookupOffline(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField) {
        val recordLimit = 10000
        // Fetches the first page from offset 0; a full page of exactly recordLimit rows means more
        // may remain, so the loop below keeps going.
        var recordFetchedCount = fetchOfflineLookupChoices(appLinkName, appOwnerName, formLinkName, field, 0, recordLimit)
        val offlineDb = ZOHOCreator.recordDBHelper
        val tableName = offlineDb!!.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName)
        while (recordFetchedCount == recordLimit) {
            try {
                val currentCount = offlineDb.getLookupOfflineChoiceCount(tableName)
                // The next offset is one past the rows already stored, so with 10000 stored the
                // next fetch starts at 10001. The loop stops on the first page shorter than
                // recordLimit, including an empty one.
                recordFetchedCount = fetchOfflineLookupChoices(appLinkName, appOwnerName, formLinkName, field, (currentCount + 1).toInt(), recordLimit)
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception is rethrown after logging, so a failed page ends the whole fetch
                // instead of returning a partial result silently.
                throw e
            }

        }
    }

    @JvmStatic
    @Synchronized
    @Throws(ZCException::class, ParseException::class)
    fun insertIntoLookupOfflineChoice(appLinkName: String, appOwnerName: String,
                                      formLinkName: String, field: ZCField,
                                      values: MutableList<String>,
                                      tableSchema: HashMap<Int, String>) {
        val offlineDb = ZOHOCreator.recordDBHelper
        val tableName = offlineDb!!.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName)

        for (i in 0 until values.size) {
            var value = values[i]
            // tableSchema maps each value's position to the column type from
            // createOfflineLookupTable, so values must follow the same column order used there.
            val type = tableSchema[i]
            if (type != null && type == "DATE") {
                var dateFormat = ""
                // Subform lookup fields take the date format of the form that owns the subform
                // field, not the format of the field's own base form.
                if (field.isSubformField) {
                    val subformField = field.baseForm!!.baseSubFormField!!
                    dateFormat = subformField.baseForm!!.dateFormat
                } else {
                    dateFormat = field.baseForm!!.dateFormat
                }
                // Empty date values are stored as they are; only non-empty ones are parsed, and a
                // value that does not match the format throws ParseException.
                if (value.isNotEmpty()) {
                    val sdf = SimpleDateFormat(dateFormat)
                    val dateValue = sdf.parse(value)
                    val epochDate = dateValue.getTime()
                    // Dates are stored as epoch milliseconds in text form, to match the real
                    // column created for DATE types.
                    value = epochDate.toString()
                }
            }
            // The caller's list is changed in place, so after this call it holds the converted
            // values.
            values.set(i, value)
        }
        offlineDb.insertIntoLookupOfflineChoice(tableName, values)
    }

    fun getColumnTypeForLookupTable(columnName: String, lookupField: ZCField): String {
        val colTypeInt = lookupField.getLookupCriteriaFieldTypes().get(columnName)
        if (colTypeInt != null) {
            val colType = ZCFieldType.getFieldType(colTypeInt)
            if (ZCFieldType.isNumberField(colType)) {
                return "REAL"
            } else {
                return "TEXT"
            }
        } else {
            // A column with no known criteria type gives an empty string rather than TEXT.
            return ""
        }
    }

    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun createOfflineLookupTable(appLinkName: String, appOwnerName: String,
                                 formLinkName: String, field: ZCField,
                                 columnNames: List<String>): HashMap<Int, String> {
        var query = ""
        val columnNoType = HashMap<Int, String>()
        for (i in 0 until columnNames.size) {
            val columnName = columnNames[i]
            var columnNameWithType = ""
            // The key column becomes the primary key, so a duplicate key in the inserted choices
            // conflicts with an existing row.
            if (columnName.equals("key")) {
                columnNameWithType = "zclookup_" + columnName + " text PRIMARY KEY"
                columnNoType[i] = "TEXT"
            } else if (columnName.equals("value")) {
                columnNameWithType = "zclookup_" + columnName + " text"
                columnNoType[i] = "TEXT"
            } else {
                val colTypeInt = field.getLookupCriteriaFieldTypes().get(columnName)
                var colTypeField = ZCFieldType.UNKNOWN
                if (colTypeInt != null) {
                    colTypeField = ZCFieldType.getFieldType(colTypeInt)
                }
                // For advanced search, this records the column position on the matching display
                // field, and that field's own type is used when no criteria type is known.
                if (field.isAdvancedSearchEnabled) {
                    for (displayFieldForSearch in field.displayFieldsForSearch) {
                        if (columnName == displayFieldForSearch.getFormCompID()) {
                            displayFieldForSearch.columnNoInLookupTable = i
                            if (colTypeInt == null) {
                                colTypeField = displayFieldForSearch.getFieldType()
                            }
                            break
                        }
                    }
                }
                // Date columns are typed real in the table but tagged DATE in the returned schema
                // so inserts convert them to epoch milliseconds first.
                if (ZCFieldType.isDateField(colTypeField)) {
                    columnNameWithType = "zclookup_" + columnName + " real"
                    columnNoType[i] = "DATE"
                } else {
                    columnNameWithType = "zclookup_" + columnName + " text"
                    columnNoType[i] = "TEXT"
                }
            }
            // Columns are joined with commas and no trailing separator, so the query is a plain
            // column definition list.
            if (i != columnNames.size - 1) {
                columnNameWithType += ", "
            }
            query += columnNameWithType
        }
        val offlineDb = ZOHOCreator.recordDBHelper
        val tableName = offlineDb!!.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName)
        val lookupHashTableName = offlineDb.getTableNameForLookupHashTable(appLinkName, appOwnerName, formLinkName)
        offlineDb.createTableForLookupOfflineChoice(tableName, query, lookupHashTableName)
        // Maps each column position to TEXT or DATE and is meant to be passed as tableSchema to
        // insertIntoLookupOfflineChoice.
        return columnNoType
    }

    // Loads the report's base form for adding a record; calendar reports also pass their start and end date field names
    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getFormForAddRecord(report: ZCReport, calSelectedStartDate: String?, calSelectedEndDate: String?,
                                    groupingFieldParams: List<BasicNameValuePair>,
                                    isNetworkAvailable: Boolean): ZCForm? {
        var startDateFieldName: String? = null
        var endDateFieldName: String? = null
        // Only calendar reports have start and end date fields; for other reports both names stay
        // null.
        if (report is ZCCalendarReport) {
            startDateFieldName = report.getStartDateField()!!.getFieldName()
            endDateFieldName = report.getEndDateField()!!.getFieldName()
        }
        val associatedForm = ZCComponent(report.getZCApp(), ZCComponentType.FORM,
                report.getBaseFormTitle(2), report.getBaseFormLinkName())
        return getFormForAddRecord(associatedForm, calSelectedStartDate, startDateFieldName, calSelectedEndDate, endDateFieldName, groupingFieldParams, report.getComponentLinkName(), false)

    }

}
