/*
 * Turns a JSON array of form rules into ZCRule objects tied to the form's fields and, for
 * stateless forms, its buttons. For each rule entry, parseForRulesV2 resolves the condition names
 * to ZCField objects and builds one TaskCriteria from the condition. It then walks the tasks,
 * resolves each task target to a field or button, and routes the criteria into that target's
 * ZCRule through addTaskTypeToRule. A field or button holds at most one ZCRule, created on first
 * use and reused by later entries, so the returned list and the targets' own rule slots share the
 * same objects. A final pass links each rule to the rules of its task fields.
 */
package com.zoho.creator.framework.utils.parser.components.form

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.rules.TaskCriteria
import com.zoho.creator.framework.model.components.form.rules.ZCRule
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no fields of its own; all state touched during parsing lives in the passed fields and
 * buttons and in the rules they hold.
 */
object RulesParser {

    /**
     * Adds the criteria to the list on the rule that matches the numeric task type: 9 to 12 cover
     * hiding and showing subform add and delete, 1 to 4 cover hide, disable, enable and show, and
     * 14 is set value. Any other type, such as 5 or 6, leaves the rule unchanged here;
     * parseForRulesV2 handles those two through the success_message and url keys.
     */
    private fun addTaskTypeToRule(taskType: Int,zcRule : ZCRule,fieldTaskCriteria : TaskCriteria)
    {
        when(taskType)
        {
            9->
            {
                zcRule.addHideSUbformAddTaskList(fieldTaskCriteria)
            }
            10->
            {
                zcRule.addShowSUbformAddTaskList(fieldTaskCriteria)

            }
            11->
            {
                zcRule.addHideSUbformDeleteTaskList(fieldTaskCriteria)
            }
            12->
            {
                zcRule.addShowSUbformDeleteTaskList(fieldTaskCriteria)

            }
            1->
            {
                zcRule.addHideTaskCriteria(fieldTaskCriteria)
            }
            2->
            {
                zcRule.addDisableTaskCriteria(fieldTaskCriteria)

            }
            3->
            {
                zcRule.addenableTaskCriteria(fieldTaskCriteria)
            }
            4->
            {
                zcRule.addShowTaskCriteria(fieldTaskCriteria)
            }
            14->
            {
                zcRule.addSetValueCriteria(fieldTaskCriteria)
            }
            else->{

            }
        }

    }

    /**
     * Returns every ZCRule created while parsing, in creation order. As side effects it marks
     * matched condition fields and stores rules on fields and buttons through setFieldRule and
     * setButtonRule. Rules a field already holds are reused, so a second call over the same field
     * objects adds to the earlier rules instead of starting fresh. isStateLess turns on matching
     * task targets to buttons by link name.
     */
    @Throws(ZCException::class)
    fun parseForRulesV2(rulesArray: JSONArray, zcFields : List<ZCField>, isStateLess : Boolean, buttonsList: List<ZCButton>): List<ZCRule> {
        var allRecordTask: Boolean
        var taskCondition: String
        var taskFields: JSONArray

        val zcRulesList = ArrayList<ZCRule>()
        try
        {
            var i = 0
            val rulesArraySize = rulesArray.length()
            while (i < rulesArraySize)
            {
                // A non-object entry throws JSONException, which ends the whole parse, not just
                // this entry.
                val ruleJson = rulesArray.getJSONObject(i)
                val conditionFields = ArrayList<String>()
                val conditionFieldObjects = ArrayList<ZCField>()
                val allRecordTaskList = ArrayList<ZCRule>()
                val taskFieldObs = ArrayList<ZCField>()
                val taskButtonObs = ArrayList<ZCButton>()

                // An entry without execute_on keeps 0.
                var executeOn = 0
                // Reset per entry because these are declared outside the loop; an entry with no
                // condition key keeps an empty condition but is not treated as all-record.
                allRecordTask = false
                taskCondition = ""
                if (ruleJson.has("execute_on"))
                {
                    executeOn = ruleJson.getInt("execute_on")
                }
                if (ruleJson.has("condition"))
                {
                    taskCondition = ruleJson.getString("condition")
                    // An empty condition that is present marks the entry as applying to every
                    // record. Rules it newly creates are collected in allRecordTaskList so they
                    // can still receive task fields when no condition field matches.
                    if (taskCondition == "")
                    {
                        allRecordTask = true
                    }
                }

                if (ruleJson.has("condition_fields"))
                {
                    taskFields = ruleJson.get("condition_fields") as JSONArray

                    var j = 0
                    val taskFieldsLength = taskFields.length()
                    // Each condition name is checked against every form field. A name matches by
                    // the plain field name, or, for NAME and ADDRESS fields, by the field name, a
                    // dot and one of its part labels. Example: for a NAME field called Name whose
                    // first-name label is First, the entry Name.First matches it.
                    while (j < taskFieldsLength)
                    {
                        var k = 0
                        val zcFieldsSize = zcFields.size
                        while (k < zcFieldsSize)
                        {
                            val zcField = zcFields[k]
                            if (zcField.fieldName == taskFields.get(j)
                                    || (zcField.type == ZCFieldType.NAME && ((zcField.getFieldName() + "." + zcField.prefixLabelName) == taskFields.get(j) || (zcField.getFieldName() + "." + zcField.firstNameLabelName) == taskFields.get(
                                        j
                                    ) || (zcField.getFieldName() + "." + zcField.lastNameLabelName) == taskFields.get(
                                        j
                                    ) || (zcField.getFieldName() + "." + zcField.suffixLabelName) == taskFields.get(
                                        j
                                    )))
                                    || (zcField.type == ZCFieldType.ADDRESS && ((zcField.getFieldName() + "." + zcField.addressLine1LabelName) == taskFields.get(
                                        j
                                    ) || (zcField.getFieldName() + "." + zcField.addressLine2LabelName) == taskFields.get(
                                        j
                                    ) || (zcField.getFieldName() + "." + zcField.districtCityLabelName) == taskFields.get(
                                        j
                                    ) || (zcField.getFieldName() + "." + zcField.stateProvinceLabelName) == taskFields.get(
                                        j
                                    ) || (zcField.getFieldName() + "." + zcField.postalCodeLabelName) == taskFields.get(
                                        j
                                    ) || (zcField.getFieldName() + "." + zcField.countryLabelName) == taskFields.get(j)))
                            )
                            {
                                // One field can match several entries, such as Name.First and
                                // Name.Last, so the contains check keeps it in
                                // conditionFieldObjects once and flags it once.
                                if (!conditionFieldObjects.contains(zcField))
                                {
                                    zcField.setConditionField(true)

                                    conditionFieldObjects.add(zcField)
                                }
                            }
                            k++
                        }
                        // The raw name is kept even when no field matched, so conditionFields
                        // lists the names exactly as given in the JSON.
                        conditionFields.add(taskFields.get(j) as String)
                        j++
                    }
                }
                // One TaskCriteria per rule entry, shared by every task of the entry and every
                // rule it is added to. Setting openUrlValue, successMessageValue or
                // setValuesHashMap on it is therefore seen by all of them.
                val field_task_criteria =
                    TaskCriteria(taskCondition, conditionFields, executeOn)
                field_task_criteria.isAllRecordTask = allRecordTask

                if (ruleJson.has("tasks"))
                {
                    val tasksJsonArray = ruleJson.get("tasks") as JSONArray
                    // Created once per entry, so VALUES from all tasks of the entry gather in the
                    // same map, and every type 14 task of the entry points the criteria at this
                    // same map.
                    var setValuesHashMap: HashMap<String, String>? = HashMap()
                    var m = 0
                    val tasksJsonArrayLength = tasksJsonArray.length()
                    while (m < tasksJsonArrayLength)
                    {
                        // Collects this task's FIELDS names in order for the VALUES lookup below.
                        val taskJSON = ArrayList<String>()
                        val taskJson = tasksJsonArray.get(m) as JSONObject

                        // A task without task_type stays at 0, which addTaskTypeToRule ignores,
                        // though its targets are still resolved, given rules and recorded in
                        // taskFieldObs.
                        var taskType = 0
                        if (taskJson.has("task_type"))
                        {
                            taskType = taskJson.getInt("task_type")
                        }
                        if (taskJson.has("task_config"))
                        {
                            val taskConfig = taskJson.getJSONObject("task_config")

                            if (taskConfig.has("FIELDS"))
                            {
                                val fields = taskConfig.getJSONArray("FIELDS")
                                var fieldIndex = 0
                                val fieldsLength = fields.length()
                                // Each target name is resolved in up to three steps: exact field
                                // name, then NAME or ADDRESS parts, then button link name for
                                // stateless forms; a later step runs only if no earlier step
                                // matched a field.
                                while (fieldIndex < fieldsLength)
                                {
                                    taskJSON.add(fields.getString(fieldIndex))
                                    var isSet = false
                                    var zcFieldIndex = 0
                                    val zcFieldsSize = zcFields.size
                                    while (zcFieldIndex < zcFieldsSize)
                                    {
                                        val zcField_task = zcFields[zcFieldIndex]
                                        // The loop does not stop at the first hit, so every field
                                        // with this name is handled.
                                        if (zcField_task.fieldName == fields.getString(fieldIndex))
                                        {
                                                // A field targeted by several tasks of the entry
                                                // stays in taskFieldObs once.
                                                if (!taskFieldObs.contains(zcField_task))
                                                {
                                                    taskFieldObs.add(zcField_task)
                                                }
                                                val taskRule: ZCRule?
                                                if (zcField_task.getFieldRule() == null)
                                                {
                                                    // A field gets a new rule only the first time any
                                                    // entry targets it; that rule joins zcRulesList once
                                                    // and later entries reuse it through getFieldRule.
                                                    // Only newly created rules go into
                                                    // allRecordTaskList.
                                                    taskRule = ZCRule()
                                                    zcRulesList.add(taskRule)
                                                    if (allRecordTask)
                                                    {
                                                        allRecordTaskList.add(taskRule)
                                                    }
                                                }
                                                else
                                                {
                                                    taskRule = zcField_task.getFieldRule()
                                                }
                                                // The same shared criteria object goes into this
                                                // rule's list for the task type.
                                                addTaskTypeToRule(taskType,taskRule!!,field_task_criteria)
                                            zcField_task.setFieldRule(taskRule)
                                                isSet = true
                                        }
                                        zcFieldIndex++
                                    }
                                    // Fallback for ADDRESS and NAME fields only: the name may be a
                                    // bare part label, the whole field name, or the field name, a
                                    // dot and a label. Example: for an ADDRESS field Addr whose
                                    // city label is City, both City and Addr.City select Addr. A
                                    // bare label selects every such field that uses it.
                                    if (!isSet)
                                    {
                                        val fieldName = fields.getString(fieldIndex)
                                        var p = 0
                                        val zcFieldsSize = zcFields.size
                                        while (p < zcFieldsSize)
                                        {
                                            val zcField_task = zcFields[p]
                                            if (zcField_task.type == ZCFieldType.ADDRESS && (zcField_task.addressLine1LabelName == fieldName || zcField_task.addressLine2LabelName == fieldName || zcField_task.districtCityLabelName == fieldName || zcField_task.stateProvinceLabelName == fieldName || zcField_task.postalCodeLabelName == fieldName || zcField_task.countryLabelName == fieldName || zcField_task.getFieldName() == fieldName || (zcField_task.getFieldName() + "." + zcField_task.addressLine1LabelName) == fieldName || (zcField_task.getFieldName() + "." + zcField_task.addressLine2LabelName) == fieldName || (zcField_task.getFieldName() + "." + zcField_task.districtCityLabelName) == fieldName || (zcField_task.getFieldName() + "." + zcField_task.stateProvinceLabelName) == fieldName || (zcField_task.getFieldName() + "." + zcField_task.postalCodeLabelName) == fieldName || (zcField_task.getFieldName() + "." + zcField_task.countryLabelName) == fieldName) || (zcField_task.type == ZCFieldType.NAME && (zcField_task.prefixLabelName == fieldName || zcField_task.firstNameLabelName == fieldName || zcField_task.lastNameLabelName == fieldName || zcField_task.suffixLabelName == fieldName || zcField_task.getFieldName() == fieldName || (zcField_task.getFieldName() + "." + zcField_task.prefixLabelName) == fieldName || (zcField_task.getFieldName() + "." + zcField_task.firstNameLabelName) == fieldName || (zcField_task.getFieldName() + "." + zcField_task.lastNameLabelName) == fieldName || (zcField_task.getFieldName() + "." + zcField_task.suffixLabelName) == fieldName))
                                            )
                                            {
                                                if (!taskFieldObs.contains(zcField_task))
                                                {
                                                    taskFieldObs.add(zcField_task)
                                                }
                                                val taskRule: ZCRule?
                                                if (zcField_task.getFieldRule() == null)
                                                {
                                                    taskRule = ZCRule()
                                                    zcRulesList.add(taskRule)
                                                    if (allRecordTask)
                                                    {
                                                        allRecordTaskList.add(taskRule)
                                                    }
                                                }
                                                else
                                                {
                                                    taskRule = zcField_task.getFieldRule()
                                                }
                                                addTaskTypeToRule(taskType,taskRule!!,field_task_criteria)
                                                zcField_task.setFieldRule(taskRule)
                                                isSet = true

                                            }
                                            p++
                                        }
                                    }

                                    // Buttons are matched only on stateless forms and only when no
                                    // field matched. A matched button gets its rule through
                                    // getButtonRule and setButtonRule in the same create-once way
                                    // as fields.
                                    if (!isSet && isStateLess)
                                    {
                                        var buttonIndex = 0
                                        val buttonsListSize = buttonsList.size
                                        while (buttonIndex < buttonsListSize)
                                        {
                                            val zcbutton_task = buttonsList[buttonIndex]
                                            // A button is listed only once per entry, so repeated
                                            // names do not add it to the targets twice.
                                            if (zcbutton_task.linkName == fields.getString(fieldIndex))
                                            {
                                                if (!taskButtonObs.contains(zcbutton_task))
                                                {
                                                    taskButtonObs.add(zcbutton_task)
                                                }
                                                val taskRule: ZCRule?
                                                if (zcbutton_task.getButtonRule() == null)
                                                {
                                                    taskRule = ZCRule()
                                                    zcRulesList.add(taskRule)
                                                    if (allRecordTask)
                                                    {
                                                        allRecordTaskList.add(taskRule)
                                                    }
                                                }
                                                else
                                                {
                                                    taskRule = zcbutton_task.getButtonRule()
                                                }
                                                addTaskTypeToRule(taskType,taskRule!!,field_task_criteria)
                                                zcbutton_task.setButtonRule(taskRule)
                                            }
                                            buttonIndex++
                                        }
                                    }
                                    fieldIndex++
                                }
                            }
                            // Only names listed in this task's FIELDS and present in VALUES are
                            // copied; a task with VALUES but no FIELDS copies nothing.
                            if (taskConfig.has("VALUES"))
                            {
                                val valuesJSON = taskConfig.getJSONObject("VALUES")

                                var taskFieldIndex = 0
                                val taskJSONSize = taskJSON.size
                                while (taskFieldIndex < taskJSONSize)
                                {
                                    val fieldName = taskJSON[taskFieldIndex]
                                    if (valuesJSON.has(fieldName))
                                    {
                                        setValuesHashMap!![fieldName] = valuesJSON.getString(
                                            fieldName
                                        )
                                    }
                                    taskFieldIndex++
                                }
                            }

                            if (taskConfig.has("url"))
                            {
                                val url = taskConfig.getString("url")
                                // The url is used only by type 6 tasks. For an all-record entry it
                                // becomes a separate open-url rule; otherwise it is added to the
                                // rule of each matched condition field. An entry with a non-empty
                                // but unmatched condition keeps the url on the criteria only.
                                if (taskType == 6)
                                {
                                    field_task_criteria.openUrlValue = url
                                    if (allRecordTask)
                                    {
                                        // This rule is not stored on any field or button; it is
                                        // reachable only through the returned list.
                                        val zcRule = ZCRule()
                                        zcRule.setOpenUrlTask(true)
                                        zcRule.addOpenUrlTaskList(field_task_criteria)
                                        zcRulesList.add(zcRule)
                                    }
                                    else if (conditionFieldObjects.size > 0)
                                    {
                                        var conditionFieldIndex = 0
                                        val conditionFieldObjectsSize = conditionFieldObjects.size
                                        while (conditionFieldIndex < conditionFieldObjectsSize)
                                        {
                                            val field = conditionFieldObjects[conditionFieldIndex]
                                            var zcRule: ZCRule?
                                            if (field.getFieldRule() == null)
                                            {
                                                // A condition field without a rule gets one here, so
                                                // it shows up in the returned list even if no task
                                                // targets it.
                                                zcRule = ZCRule()
                                                zcRulesList.add(zcRule)
                                            }
                                            else
                                            {
                                                zcRule = field.getFieldRule()
                                            }
                                            zcRule!!.setOpenUrlTask(true)
                                            zcRule.addOpenUrlTaskList(field_task_criteria)
                                            field.setFieldRule(zcRule)
                                            conditionFieldIndex++
                                        }
                                    }
                                }

                            }
                            if (taskConfig.has("success_message"))
                            {
                                val success_message = taskConfig.getString("success_message")
                                // Same routing as the url branch, for type 5 tasks and their
                                // success message.
                                if (taskType == 5)
                                {
                                    field_task_criteria.successMessageValue = success_message
                                    if (allRecordTask)
                                    {
                                        val zcRule = ZCRule()
                                        zcRule.setSuccessMessageTask(true)
                                        zcRule.addSuccessMessageTaskList(field_task_criteria)
                                        zcRulesList.add(zcRule)
                                    }
                                    else if (conditionFieldObjects.size > 0)
                                    {
                                        var conditionFieldIndex = 0
                                        val conditionFieldObjectsSize = conditionFieldObjects.size
                                        while (conditionFieldIndex < conditionFieldObjectsSize)
                                        {
                                            val field = conditionFieldObjects[conditionFieldIndex]
                                            var zcRule: ZCRule?
                                            if (field.getFieldRule() == null)
                                            {
                                                zcRule = ZCRule()
                                                zcRulesList.add(zcRule)
                                            }
                                            else
                                            {
                                                zcRule = field.getFieldRule()
                                            }
                                            zcRule!!.setSuccessMessageTask(true)
                                            zcRule.addSuccessMessageTaskList(field_task_criteria)
                                            field.setFieldRule(zcRule)
                                            conditionFieldIndex++
                                        }
                                    }

                                }
                            }

                        }
                        // Runs after task_config, so the map already holds this task's values. A
                        // type 14 task without task_config still gets the shared map, which may
                        // hold values from earlier tasks of the entry.
                        if (taskType == 14)
                        {
                            field_task_criteria.setValuesHashMap = (
                                setValuesHashMap!!
                            )
                        }

                        m++
                    }
                }

                // After all tasks of the entry, each matched condition field's rule receives the
                // entry's condition fields and every task field gathered across its tasks, plus
                // the task buttons on stateless forms.
                if (conditionFieldObjects.size > 0)
                {

                    var q = 0
                    val conditionFieldObjectsSize = conditionFieldObjects.size
                    while (q < conditionFieldObjectsSize)
                    {
                        val zcField = conditionFieldObjects[q]

                        var zcRule: ZCRule?
                        if (zcField.getFieldRule() == null)
                        {
                            // Creates and lists a rule for a condition field that no url, message
                            // or task step gave one.
                            zcRule = ZCRule()
                            zcRulesList.add(zcRule)
                        }
                        else
                        {
                            zcRule = zcField.getFieldRule()
                        }

                        // Every condition field of this entry is given the same
                        // conditionFieldObjects list instance.
                        zcRule!!.setConditionFieldObjects(conditionFieldObjects)

                        zcRule.addToTaskFields(taskFieldObs)

                        if (isStateLess)
                        {
                            zcRule.addToTaskButtons(taskButtonObs)
                        }
                        zcField.setFieldRule(zcRule)

                        q++
                    }
                }
                else
                {

                    // Without matched condition fields, only the all-record rules newly created by
                    // this entry get the task lists. Rules reused from earlier entries, and
                    // entries with a non-empty but unmatched condition, receive nothing here.
                    var allRecordTaskIndex = 0
                    val allRecordTaskListSize = allRecordTaskList.size
                    while (allRecordTaskIndex < allRecordTaskListSize)
                    {
                        val zcRule = allRecordTaskList[allRecordTaskIndex]

                        zcRule.addToTaskFields(taskFieldObs)
                        if (isStateLess)
                        {
                            zcRule.addToTaskButtons(taskButtonObs)
                        }

                        allRecordTaskIndex++
                    }
                }

                i++
            }

            // Pull the task fields of dependent field rules up into each rule
            var ruleIndex = 0
            val zcRulesListSize = zcRulesList.size
            // The size is read once; this pass adds no rules to zcRulesList.
            while (ruleIndex < zcRulesListSize)
            {
                val zcRule = zcRulesList[ruleIndex]
                // The rule's task list is extended in place and later passed back through
                // addToTaskFields.
                val taskFieldsObs = zcRule.taskFields as ArrayList<ZCField>
                val conditionFieldObsList =
                    zcRule.conditionFieldsObjects
                var p = 0
                // The size is read once, so fields appended below are not expanded in this pass;
                // each rule gains only one level of child task fields.
                val taskFieldsObsSize = taskFieldsObs.size
                while (p < taskFieldsObsSize)
                {
                    // Every field placed in taskFieldObs was given a rule by setFieldRule when it
                    // was targeted. The current rule's condition fields are recorded as parents on
                    // that rule.
                    val ruleTaskField = taskFieldsObs[p].getFieldRule()
                    ruleTaskField!!.addParentFieldsList(conditionFieldObsList)
                    val childFields = ruleTaskField.taskFields as ArrayList<ZCField>
                    val parentFieldsList =
                        ruleTaskField.parentFieldsList

                    var childFieldIndex = 0
                    val childFieldsSize = childFields.size
                    // A child is appended unless it is already listed or is among the parents of
                    // the task field's rule. Example: if A controls B, and B controls A and C,
                    // then A's rule gains C but not A, since A was just added to B's parents.
                    while (childFieldIndex < childFieldsSize)
                    {
                        val childField = childFields[childFieldIndex]
                        if (!taskFieldsObs.contains(
                                childField
                            ) && !parentFieldsList.contains(childField)
                        )
                        {
                            taskFieldsObs.add(childField)
                        }
                        childFieldIndex++
                    }
                    p++
                }
                // Writes the extended task list back onto the rule.
                zcRule.addToTaskFields(taskFieldsObs)

                ruleIndex++
            }
        }
        catch (e: JSONException) {
            // Malformed rules: keep what was parsed so far
        }

        // Fields and buttons handled before a JSONException keep the rules and condition flags
        // already set on them.
        return zcRulesList
    }
}
