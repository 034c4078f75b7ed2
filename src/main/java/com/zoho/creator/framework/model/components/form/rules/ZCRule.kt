/*
 * Evaluates a form rule's show, hide, enable, disable, subform add/delete and set-value tasks
 * against the current form, then applies the outcome to one task field or to one stateless-form
 * button. TaskCriteria objects are registered per task type in de-duplicated lists.
 * evaluateTaskCriterias walks each list and skips criteria whose canExecuteNow(baseForm) is false.
 * It applies an all-records criteria at once through applyAllRecordsRuleTask and folds other
 * results into a nullable per-task result property. applyRuleActionsResult then reconciles
 * opposing result pairs into hidden, disabled and subform-entry flags and writes or restores the
 * set-value target. Results persist across calls, because each is only overwritten when a new
 * non-null outcome exists.
 */
package com.zoho.creator.framework.model.components.form.rules

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Holds one rule's condition fields, its target fields or buttons, and one TaskCriteria list per
 * task kind, along with the latest evaluated outcome of each kind. The nullable result properties
 * are written by evaluateTaskCriterias and read back by applyRuleActionsResult, so they act as
 * state passed between those two steps rather than as pure outputs.
 */
class ZCRule {
    private var condition: String? = null
    /**
     * Replaced as a whole by setConditionFieldObjects, which also merges the same fields into
     * parentFieldsItems.
     */
    var conditionFieldsObjects: List<ZCField> = ArrayList()
        private set
    /**
     * Flag only, stored through setOpenUrlTask; the matching criteria live in openUrlTaskList.
     */
    var isContainsOpenUrlTask: Boolean = false
        private set
    var isContainsSuccessMessageTask: Boolean = false
        private set
    private var taskType: Int = 0
    /**
     * Written by evaluateConditions and by the set-value loop on the rule of a condition field,
     * not on this rule, whenever a condition link name has the form "field.subField". It holds the
     * part after the dot.
     */
    var conditionFieldsSubFieldLinkName: String? = null
    /**
     * The NAME or ADDRESS sub-field that the current set-value targets. It is set during the
     * set-value loop and then read by applyRuleActionsResult and applyAllRecordsRuleTask to pick
     * which part of the composite value to write, so its value depends on the last criteria
     * processed.
     */
    var subFieldLinkName: String? = null
    /**
     * Nullable results: null means no executable criteria of that kind produced a definite
     * outcome, and the previous value is then left in place. A non-null value survives until a
     * later evaluation writes a new non-null one.
     */
    var hideTaskResult: Boolean? = null
        private set
    var showTaskResult: Boolean? = null
        private set
    var enableTaskResult: Boolean? = null
        private set
    var disableTaskResult: Boolean? = null
        private set
    var setValueTaskResult: Boolean? = null
        private set
    /**
     * Unlike the results above these four have public setters, but evaluateTaskCriterias writes
     * them the same way: only when a non-null outcome exists.
     */
    var hideSubformAddTaskResult:Boolean? = null
    var showSubformAddTaskResult:Boolean? = null
    var showSubformDeleteTaskResult : Boolean ? = null
    var hideSubformDeleteTaskResult : Boolean ? = null
    /**
     * The fields this rule acts on. addToTaskFields keeps it free of duplicates by equality.
     */
    val taskFields:ArrayList<ZCField> = ArrayList()
    /**
     * Grows only through addParentFieldsList, which setConditionFieldObjects also calls; nothing
     * in this class removes entries.
     */
    private val parentFieldsItems:MutableList<ZCField> = ArrayList()
    private val showTaskCriteriaItems:MutableList<TaskCriteria> = ArrayList()
    private val hideTaskCriteriaItems:MutableList<TaskCriteria> = ArrayList()
    private val disableTaskCriteriaItems:MutableList<TaskCriteria> = ArrayList()
    private val enableTaskCriteriaItems:MutableList<TaskCriteria> = ArrayList()
    private val setValueCriteriaItems:MutableList<TaskCriteria> = ArrayList()
    /**
     * Filled only through the internal addAllRecordsTaskList; evaluateTaskCriterias does not read
     * this list and instead checks isAllRecordTask on each criteria.
     */
    private val allRecordsTaskItems:MutableList<TaskCriteria> = ArrayList()
    val successMessageTaskList:ArrayList<TaskCriteria> = ArrayList()
    val openUrlTaskList:ArrayList<TaskCriteria> = ArrayList()
    private val hideSubformAddTaskCriteriaItems:MutableList<TaskCriteria> = ArrayList()
    private val showSubformAddTaskCriteriaItems:MutableList<TaskCriteria> = ArrayList()
    private val showSubformDeleteTaskCriteriaItems : MutableList<TaskCriteria> = ArrayList()
    private val hideSubformDeleteTaskCriteriaItems : MutableList<TaskCriteria> = ArrayList()
    /**
     * The value chosen for the set-value task, shared between the evaluation loop and
     * applyRuleActionsResult. It is reset to an empty string when more than one criteria is
     * satisfied, and for NAME and ADDRESS targets also when the first sub-field has no value.
     */
    var valueForSetValueTask: String = ""
    /**
     * Buttons whose own buttonRule is run by executeRulesForStatelessFormButton.
     */
    val taskButtons:ArrayList<ZCButton> = ArrayList()
    /**
     * Set to true when more than one set-value criteria is satisfied in one evaluation; it makes
     * applyRuleActionsResult clear the target instead of restoring its previous value. Nothing in
     * this class sets it back to false.
     */
    var isSatisfiedConditionMoreThanOne = false

    /**
     * Returns the same mutable list object typed as a read-only List; it is not a copy, so later
     * adds show through it.
     */
    val taskFieldsAsList: List<ZCField>
        get() = taskFields

    val successMessageTaskListAsList: List<TaskCriteria>
        get() = successMessageTaskList

    val openUrlTaskListAsList: List<TaskCriteria>
        get() = openUrlTaskList

    val taskButtonsAsList: List<ZCButton>
        get() = taskButtons

    val parentFieldsList: List<ZCField>
        get() = parentFieldsItems

    val showTaskCriteriaList: List<TaskCriteria>
        get() = showTaskCriteriaItems

    val hideTaskCriteriaList: List<TaskCriteria>
        get() = hideTaskCriteriaItems

    val disableTaskCriteriaList: List<TaskCriteria>
        get() = disableTaskCriteriaItems

    val enableTaskCriteriaList: List<TaskCriteria>
        get() = enableTaskCriteriaItems

    val setValueCriteriaList: List<TaskCriteria>
        get() = setValueCriteriaItems

    val allRecordsTaskList: List<TaskCriteria>
        get() = allRecordsTaskItems

    val hideSubformAddTaskCriteriaList: List<TaskCriteria>
        get()= hideSubformAddTaskCriteriaItems

    val showSubformAddTaskCriteriaList : List<TaskCriteria>
        get() = showSubformAddTaskCriteriaItems

    val showSubformDeleteTaskCriteriaList : List<TaskCriteria>
        get() = showSubformDeleteTaskCriteriaItems

    val hideSubformDeleteTaskCriteriaList : List<TaskCriteria>
        get() = hideSubformDeleteTaskCriteriaItems

    /**
     * Explicit setters are needed because the properties above have private set; they take a
     * non-null Boolean, so they can't reset a result to null.
     */
    fun setShowTaskResult(showTaskResult: Boolean) {
        this.showTaskResult = showTaskResult
    }

    fun setHideTaskResult(hideTaskResult: Boolean) {
        this.hideTaskResult = hideTaskResult
    }

    fun setEnableTaskResult(enableTaskResult: Boolean) {
        this.enableTaskResult = enableTaskResult
    }

    fun setDisableTaskResult(disableTaskResult: Boolean) {
        this.disableTaskResult = disableTaskResult
    }

    fun setSetValueTaskResult(setValueTaskResult: Boolean) {
        this.setValueTaskResult = setValueTaskResult
    }

    fun setOpenUrlTask(isOpenUrlTask: Boolean){
        this.isContainsOpenUrlTask = isOpenUrlTask
    }

    fun setSuccessMessageTask(isSuccessMessageTask: Boolean){
        this.isContainsSuccessMessageTask = isSuccessMessageTask
    }

    /**
     * Appends each field not already present, compared with equals, so repeated registration keeps
     * one entry per field and the existing order.
     */
    fun addToTaskFields(taskFields: List<ZCField>) {
        for (field in taskFields) {
            if(!this.taskFields.contains(field)) {
                this.taskFields.add(field)
            }
        }
    }

    /**
     * Each add method skips a criteria already in its list by equals, so the evaluation loops see
     * each criteria once even when the rule is built more than once.
     */
    fun addShowTaskCriteria(taskCriteria: TaskCriteria) {
        if (!showTaskCriteriaItems.contains(taskCriteria)) {
            showTaskCriteriaItems.add(taskCriteria)
        }

    }

    fun addHideTaskCriteria(taskCriteria: TaskCriteria) {
        if (!hideTaskCriteriaItems.contains(taskCriteria)) {
            hideTaskCriteriaItems.add(taskCriteria)
        }
    }

    fun addDisableTaskCriteria(taskCriteria: TaskCriteria) {
        if (!disableTaskCriteriaItems.contains(taskCriteria)) {
            disableTaskCriteriaItems.add(taskCriteria)
        }
    }

    fun addenableTaskCriteria(taskCriteria: TaskCriteria) {
        if (!enableTaskCriteriaItems.contains(taskCriteria)) {
            enableTaskCriteriaItems.add(taskCriteria)
        }
    }

    fun addSetValueCriteria(taskCriteria: TaskCriteria) {
        if (!setValueCriteriaItems.contains(taskCriteria)) {
            setValueCriteriaItems.add(taskCriteria)
        }
    }

    /**
     * Internal, unlike the other add methods; the list it fills is only exposed through
     * allRecordsTaskList.
     */
    internal fun addAllRecordsTaskList(taskCriteria: TaskCriteria) {
        if (!allRecordsTaskItems.contains(taskCriteria)){
            allRecordsTaskItems.add(taskCriteria)
        }
    }

    fun addSuccessMessageTaskList(taskCriteria: TaskCriteria){
        if (!successMessageTaskList.contains(taskCriteria)){
            successMessageTaskList.add(taskCriteria)
        }
    }

    fun addOpenUrlTaskList(taskCriteria: TaskCriteria){
        if (!openUrlTaskList.contains(taskCriteria)){
            openUrlTaskList.add(taskCriteria)
        }
    }

    fun addShowSUbformAddTaskList(taskCriteria: TaskCriteria){
        if (!showSubformAddTaskCriteriaItems.contains(taskCriteria)){
            showSubformAddTaskCriteriaItems.add(taskCriteria)
        }
    }

    fun addHideSUbformAddTaskList(taskCriteria: TaskCriteria){
        if (!hideSubformAddTaskCriteriaItems.contains(taskCriteria)){
            hideSubformAddTaskCriteriaItems.add(taskCriteria)
        }
    }

    fun addShowSUbformDeleteTaskList(taskCriteria: TaskCriteria){
        if (!showSubformDeleteTaskCriteriaItems.contains(taskCriteria)){
            showSubformDeleteTaskCriteriaItems.add(taskCriteria)
        }
    }

    fun addHideSUbformDeleteTaskList(taskCriteria: TaskCriteria){
        if (!hideSubformDeleteTaskCriteriaItems.contains(taskCriteria)){
            hideSubformDeleteTaskCriteriaItems.add(taskCriteria)
        }
    }

    /**
     * Removal is by equals and does nothing when the criteria is absent.
     */
    fun removeShowTaskCriteria(showTaskCriteria: TaskCriteria) {
        showTaskCriteriaItems.remove(showTaskCriteria)
    }

    fun removeHideTaskCriteria(hideTaskCriteria: TaskCriteria) {
        hideTaskCriteriaItems.remove(hideTaskCriteria)
    }

    fun removeDisableTaskCriteria(disableTaskCriteria: TaskCriteria) {
        disableTaskCriteriaItems.remove(disableTaskCriteria)
    }

    fun removeEnableTaskCriteria(enableTaskCriteria: TaskCriteria) {
        enableTaskCriteriaItems.remove(enableTaskCriteria)
    }

    fun removeSetValueCriteria(setValueTaskCriteria: TaskCriteria) {
        setValueCriteriaItems.remove(setValueTaskCriteria)
    }

    fun removeShowSubformAddTaskCriteria(showSubformAddTaskCriteria: TaskCriteria){
        showSubformAddTaskCriteriaItems.remove(showSubformAddTaskCriteria)
    }

    fun removeHideSubformAddTaskCriteria(hideSubformAddTaskCriteria: TaskCriteria){
        hideSubformAddTaskCriteriaItems.remove(hideSubformAddTaskCriteria)
    }

    fun removeShowSubformDeleteTaskCriteria(showSubformDeleteTaskCriteria: TaskCriteria){
        showSubformDeleteTaskCriteriaItems.remove(showSubformDeleteTaskCriteria)
    }

    internal fun removeHideSubformDeleteTaskCriteria(hideSubformDeleteTaskCriteria: TaskCriteria){
        hideSubformDeleteTaskCriteriaItems.remove(hideSubformDeleteTaskCriteria)
    }

    /**
     * Merges without duplicates and keeps the existing entries, so the parent list only grows.
     */
    fun addParentFieldsList(parentFieldsList: List<ZCField>) {
        for (field in parentFieldsList) {
            if(!parentFieldsItems.contains(field)) {
                parentFieldsItems.add(field)
            }
        }
    }

    /**
     * The condition list is replaced, but the parent list is only added to, so fields from an
     * earlier call stay among the parents.
     */
    fun setConditionFieldObjects(conditionFieldsObject: List<ZCField>) {
        this.conditionFieldsObjects = conditionFieldsObject
        this.addParentFieldsList(conditionFieldsObject)
    }

    /**
     * Same de-duplicating merge as addToTaskFields, applied to buttons.
     */
    fun addToTaskButtons(taskButtons: List<ZCButton>) {
        for (button in taskButtons) {
            if (!this.taskButtons.contains(button)) {
                this.taskButtons.add(button)
            }
        }
    }

    /**
     * Runs each task button's own buttonRule rather than this rule, passing the button as the
     * target and no field. Each button must carry a non-null buttonRule; otherwise the !! throws
     * outside any catch here, and the remaining buttons are not processed.
     */
    fun executeRulesForStatelessFormButton(baseForm: ZCForm) {
        val stateLessFormButtons = taskButtonsAsList
        for (button in stateLessFormButtons) {
            button.buttonRule!!.evaluateTaskCriterias(baseForm, true, null, button)
        }
    }

    /**
     * Evaluates every task kind in a fixed order and writes the per-kind results: show, hide,
     * enable, disable, subform add show and hide, subform delete show and hide, then set value.
     * Finally it applies them to taskField, or to taskButton when isStatelessFormButtonTask is
     * true. Any exception inside is printed and ends the evaluation, so results already written
     * stay and the apply step is skipped.
     */
    internal fun evaluateTaskCriterias(baseForm: ZCForm, isStatelessFormButtonTask: Boolean, taskField: ZCField?, taskButton: ZCButton?) {
        // These locals are the same backing lists returned by the getters, not snapshots.
        val showTaskCriteriaList = showTaskCriteriaList
        val hideTaskCriteriaList = hideTaskCriteriaList
        val enableTaskCriteriaList = enableTaskCriteriaList
        val disableTaskCriteriaList = disableTaskCriteriaList
        val setValueCriteriaList = setValueCriteriaList
        val hideSubformAddTaskCriteriaList = hideSubformAddTaskCriteriaList
        val showSubformAddTaskCriteriaList = showSubformAddTaskCriteriaList
        val showSubformDeleteTaskcriteriaList = showSubformDeleteTaskCriteriaList
        val hideSubformDeleteTaskCriteriaList = hideSubformDeleteTaskCriteriaList

        try {

            // Three states: null means no executable criteria yet or an undetermined condition,
            // false means executable but unsatisfied, true means satisfied.
            var isSatisfiedTaskCriteria: Boolean? = null
            for (showTaskCriteria in showTaskCriteriaList) {
                if (showTaskCriteria.canExecuteNow(baseForm)) {
                    // The first executable criteria turns null into false. A later criteria does
                    // the same after a null outcome, so the order of criteria matters. For
                    // example, true, then null, then false ends as false, while true, then false
                    // ends as true.
                    if (isSatisfiedTaskCriteria == null) {
                        isSatisfiedTaskCriteria = false
                    }
                    // An all-records criteria applies its task straight away and stops the loop,
                    // so criteria after it in this list are not evaluated in this call.
                    if (showTaskCriteria.isAllRecordTask) {
                        if (isStatelessFormButtonTask) {
                            applyAllRecordsRuleTask(baseForm, null, SHOW_FIELDS, null, isStatelessFormButtonTask, taskButton)
                        } else {
                            applyAllRecordsRuleTask(baseForm, taskField, SHOW_FIELDS, null, isStatelessFormButtonTask, null)
                        }
                        isSatisfiedTaskCriteria = true
                        break
                    }
                    // evaluateConditions returns the outcome of the last condition field only;
                    // null wipes whatever earlier criteria produced, and false leaves it
                    // untouched.
                    val showTaskResut = evaluateConditions(baseForm, showTaskCriteria)
                    if (showTaskResut == null) {
                        isSatisfiedTaskCriteria = null
                    } else if (showTaskResut) {
                        isSatisfiedTaskCriteria = true
                    }
                }

            }

            // Writing only non-null outcomes keeps the previous showTaskResult when no criteria
            // could run, for example when every criteria's canExecuteNow returned false.
            if (isSatisfiedTaskCriteria != null) {
                showTaskResult = isSatisfiedTaskCriteria
            }

            // The same three-state fold is repeated for each task kind, with the accumulator reset
            // before every list.
            isSatisfiedTaskCriteria = null
            for (hideTaskCriteria in hideTaskCriteriaList) {
                if (hideTaskCriteria.canExecuteNow(baseForm)) {
                    if (isSatisfiedTaskCriteria == null) {
                        isSatisfiedTaskCriteria = false
                    }
                    if (hideTaskCriteria.isAllRecordTask) {
                        if (isStatelessFormButtonTask) {
                            applyAllRecordsRuleTask(baseForm, null, HIDE_FIELDS, null, isStatelessFormButtonTask, taskButton)
                        } else {
                            applyAllRecordsRuleTask(baseForm, taskField, HIDE_FIELDS, null, isStatelessFormButtonTask, null)
                        }
                        isSatisfiedTaskCriteria = true
                        break
                    }
                    val hideTaskresult = evaluateConditions(baseForm, hideTaskCriteria)
                    if (hideTaskresult == null) {
                        isSatisfiedTaskCriteria = null
                    } else if (hideTaskresult) {
                        isSatisfiedTaskCriteria = true
                    }
                }
            }
            if (isSatisfiedTaskCriteria != null) {
                hideTaskResult = isSatisfiedTaskCriteria
            }

            isSatisfiedTaskCriteria = null
            for (enableTaskCriteria in enableTaskCriteriaList) {
                if (enableTaskCriteria.canExecuteNow(baseForm)) {
                    if (isSatisfiedTaskCriteria == null) {
                        isSatisfiedTaskCriteria = false
                    }
                    if (enableTaskCriteria.isAllRecordTask) {
                        if (isStatelessFormButtonTask) {
                            applyAllRecordsRuleTask(baseForm, null, ENABLE_FIELDS, null, isStatelessFormButtonTask, taskButton)
                        } else {
                            applyAllRecordsRuleTask(baseForm, taskField, ENABLE_FIELDS, null, isStatelessFormButtonTask, null)
                        }
                        isSatisfiedTaskCriteria = true
                        break
                    }
                    val enableTaskResult = evaluateConditions(baseForm, enableTaskCriteria)
                    if (enableTaskResult == null) {
                        isSatisfiedTaskCriteria = null
                    } else if (enableTaskResult) {
                        isSatisfiedTaskCriteria = true
                    }
                }
            }
            if (isSatisfiedTaskCriteria != null) {
               enableTaskResult = isSatisfiedTaskCriteria
            }

            isSatisfiedTaskCriteria = null
            for (disableTaskCriteria in disableTaskCriteriaList) {
                if (disableTaskCriteria.canExecuteNow(baseForm)) {
                    if (isSatisfiedTaskCriteria == null) {
                        isSatisfiedTaskCriteria = false
                    }
                    if (disableTaskCriteria.isAllRecordTask) {
                        if (isStatelessFormButtonTask) {
                            applyAllRecordsRuleTask(baseForm, null, DISABLE_FIELDS, null, isStatelessFormButtonTask, taskButton)
                        } else {
                            applyAllRecordsRuleTask(baseForm, taskField, DISABLE_FIELDS, null, isStatelessFormButtonTask, null)
                        }
                        isSatisfiedTaskCriteria = true
                        break
                    }
                    val disableTaskResult = evaluateConditions(baseForm, disableTaskCriteria)
                    if (disableTaskResult == null) {
                        isSatisfiedTaskCriteria = null
                    } else if (disableTaskResult) {
                        isSatisfiedTaskCriteria = true
                    }
                }
            }
            if (isSatisfiedTaskCriteria != null) {
                disableTaskResult = isSatisfiedTaskCriteria
            }
            /*Show Subform Add task is executed*/

            isSatisfiedTaskCriteria = null
            // The subform loops pass taskField and no button even when the evaluation runs for a
            // stateless button, because subform entry flags exist only on fields.
            for (showSubformAddTaskcriteria in showSubformAddTaskCriteriaList){
                if (showSubformAddTaskcriteria.canExecuteNow(baseForm)){
                    if (isSatisfiedTaskCriteria == null){
                        isSatisfiedTaskCriteria = false
                    }
                    if (showSubformAddTaskcriteria.isAllRecordTask){
                        applyAllRecordsRuleTask(baseForm,taskField, SHOW_SUBFORM_ADD_ENTRY,null,isStatelessFormButtonTask,null)
                        isSatisfiedTaskCriteria = true
                        break
                    }
                    val showSubformAddTaskResult = evaluateConditions(baseForm,showSubformAddTaskcriteria)
                    if (showSubformAddTaskResult == null){
                        isSatisfiedTaskCriteria = null
                    }else if (showSubformAddTaskResult){
                        isSatisfiedTaskCriteria = true
                    }
                }
            }
            if (isSatisfiedTaskCriteria != null) {
                showSubformAddTaskResult = isSatisfiedTaskCriteria
            }

            /*Hide Subform Add Task is executed*/
            isSatisfiedTaskCriteria = null
            for (hideSubformTaskCondition in hideSubformAddTaskCriteriaList){
                if (hideSubformTaskCondition.canExecuteNow(baseForm)){
                    if (isSatisfiedTaskCriteria == null){
                        isSatisfiedTaskCriteria = false
                    }
                    if (hideSubformTaskCondition.isAllRecordTask){
                        applyAllRecordsRuleTask(baseForm,taskField,HIDE_SUBFROM_ADD_ENTRY,null,isStatelessFormButtonTask,null)
                        isSatisfiedTaskCriteria = true
                        break
                    }
                    val hideSubformTaskResult = evaluateConditions(baseForm,hideSubformTaskCondition)
                    if (hideSubformTaskResult == null){
                        isSatisfiedTaskCriteria = null
                    }
                    else if (hideSubformTaskResult){
                        isSatisfiedTaskCriteria = true
                    }
                }
            }
            if (isSatisfiedTaskCriteria != null){
                hideSubformAddTaskResult = isSatisfiedTaskCriteria
            }

            /*Show Subform Delete task is executed*/
            isSatisfiedTaskCriteria = null
            for (showSubformDeleteTaskCondition in showSubformDeleteTaskcriteriaList){
                if (showSubformDeleteTaskCondition.canExecuteNow(baseForm)){
                    if (isSatisfiedTaskCriteria == null){
                        isSatisfiedTaskCriteria = false

                    }
                    if (showSubformDeleteTaskCondition.isAllRecordTask){
                        applyAllRecordsRuleTask(baseForm,taskField,SHOW_SUBFORM_DELETE_ENTRY,null,isStatelessFormButtonTask,null)
                        isSatisfiedTaskCriteria = true
                        break
                    }
                    val showSubformdeleteTaskresult = evaluateConditions(baseForm,showSubformDeleteTaskCondition)
                    if (showSubformdeleteTaskresult == null ){
                        isSatisfiedTaskCriteria = null
                    }
                    else if (showSubformdeleteTaskresult){
                        isSatisfiedTaskCriteria = true
                    }
                }
            }
            if (isSatisfiedTaskCriteria != null){
                showSubformDeleteTaskResult = isSatisfiedTaskCriteria
            }

            /*Hide Subform Delete Task is executed*/
            isSatisfiedTaskCriteria = null
            for (hideSubformDeleteTaskcondition in hideSubformDeleteTaskCriteriaList){
                if (hideSubformDeleteTaskcondition.canExecuteNow(baseForm)){
                    if (isSatisfiedTaskCriteria == null){
                        isSatisfiedTaskCriteria = false
                    }
                    if (hideSubformDeleteTaskcondition.isAllRecordTask){
                        applyAllRecordsRuleTask(baseForm,taskField,HIDE_SUBFORM_DELETE_ENTRY,null,isStatelessFormButtonTask,null)
                        isSatisfiedTaskCriteria = true
                        break
                    }
                    val hideSubformDeleteTaskResult = evaluateConditions(baseForm,hideSubformDeleteTaskcondition)
                    if (hideSubformDeleteTaskResult == null){
                        isSatisfiedTaskCriteria = null
                    }
                    else if (hideSubformDeleteTaskResult){
                        isSatisfiedTaskCriteria = true
                    }
                }
            }
            if (isSatisfiedTaskCriteria != null){
                hideSubformDeleteTaskResult = isSatisfiedTaskCriteria
            }

            // This local shadows the property of the same name; the property is only updated after
            // the loop, and only when at least one criteria was executable.
            var setValueTaskResult: Boolean? = null
            // Counts satisfied set-value criteria. More than one means conflicting values, which
            // is handled after the loop.
            var count = 0
            for (setValueTaskcriteria in setValueCriteriaList) {
                if (setValueTaskcriteria.canExecuteNow(baseForm)) {
                    if (setValueTaskResult == null) {
                        setValueTaskResult = false
                    }

                    // Keys are either a bare field or sub-field name, or "fieldName.subFieldName";
                    // values are cast to String where they are read.
                    val setValuesHashMap = setValueTaskcriteria.setValuesHashMap
                    // Conditional criteria only pick the value here, and applyRuleActionsResult
                    // writes it later. All-records criteria skip this block and are written at
                    // once further down.
                    if (!setValueTaskcriteria.isAllRecordTask) {
                        var isAllConditionSatisfied: Boolean? = false
                        // As in evaluateConditions, only the last condition field's result
                        // survives the loop; with no condition names it stays false and the
                        // criteria is not counted.
                        for (fieldLinkName in setValueTaskcriteria.conditonFieldLinkName) {
                            val logicConditionFieldlinkName = fieldLinkName
                            val originalFieldlinkName = if (logicConditionFieldlinkName.contains(".")) {
                                val strings = logicConditionFieldlinkName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                // For "Addr.city", field "Addr" must exist and have a fieldRule,
                                // or the !! throws and the whole evaluation stops in the catch
                                // below.
                                baseForm.getField(strings[0])!!.fieldRule!!.conditionFieldsSubFieldLinkName = strings[1]
                                strings[0]
                            } else {
                                logicConditionFieldlinkName
                            }
                            val currentField = baseForm.getField(originalFieldlinkName)
                            val recordValue = currentField!!.recordValueNew!!
                            // executeRule receives the field's recordValueNew, which must be
                            // non-null.
                            isAllConditionSatisfied = setValueTaskcriteria.executeRule(recordValue, null)
                        }
                        // A null outcome is treated the same as false here and simply skips the
                        // criteria.
                        if (isAllConditionSatisfied == true) {
                            count++
                            setValueTaskResult = true
                            // For name and address fields the value is looked up first by the bare
                            // sub-field name, then by "fieldName.subFieldName". If neither key
                            // exists the match is taken back with count--, so a criteria with no
                            // value for this sub-field does not count; the result stays true only
                            // while an earlier counted criteria remains.
                            if (taskField!!.type == ZCFieldType.ADDRESS || taskField.type == ZCFieldType.NAME){
                                    // The bare sub-field key takes priority over the qualified
                                    // "fieldName.subField" key.
                                    if (setValuesHashMap.containsKey(subFieldLinkName)) {
                                        valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                                        // continue skips the all-records block and the count at
                                        // the end of the loop body; the match was already counted
                                        // above.
                                        continue
                                    } else if (setValuesHashMap.containsKey(taskField.fieldName + "." + subFieldLinkName)){
                                        valueForSetValueTask =
                                            setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                                        continue
                                    }else {
                                        // no value is given for the sub field, so this criteria is not counted
                                        count--
                                        setValueTaskResult = count > 0
                                        // With count back at zero the result becomes false, so a
                                        // single matched criteria that lacks a sub-field value
                                        // counts as not satisfied.
                                        continue
                                    }

                            }
                            else {
                                // Plain fields use the field name as key; a missing key makes the
                                // cast to String throw, which ends the evaluation in the catch
                                // below.
                                valueForSetValueTask = setValuesHashMap[taskField.fieldName] as String
                                continue
                            }
                        }
                        else {
                            // An unsatisfied conditional criteria leaves setValueTaskResult at the
                            // false set when it became executable, unless an earlier one made it
                            // true.
                            continue
                        }
                    }
                    // Only all-records criteria reach here. Every enabled sub-field of a NAME or
                    // ADDRESS target is looked up, first as "fieldName.label" and then as the bare
                    // label, and written at once. For example, with field "Name" and first-name
                    // label "first_name", the key "Name.first_name" wins over "first_name".
                    if (taskField!!.type == ZCFieldType.NAME) {
                        // Each branch sets subFieldLinkName before calling
                        // applyAllRecordsRuleTask, because that method chooses the sub-field from
                        // this shared property.
                        if (taskField.isPrefix && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.prefixLabelName)) {
                            subFieldLinkName = taskField.prefixLabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)

                        }
                        else if (taskField.isPrefix && setValuesHashMap.containsKey(taskField.prefixLabelName)) {
                            subFieldLinkName = taskField.prefixLabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        } else {
                            // This else belongs only to the prefix chain, so a missing prefix
                            // value clears valueForSetValueTask before the other sub-fields are
                            // tried.
                            valueForSetValueTask = ""
                        }
                        if (taskField.isFirstName && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.firstNameLabelName)) {
                            subFieldLinkName = taskField.firstNameLabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isFirstName && setValuesHashMap.containsKey(taskField.firstNameLabelName)) {
                            subFieldLinkName = taskField.firstNameLabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        if (taskField.isLastName && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.lastNameLabelName)) {
                            subFieldLinkName = taskField.lastNameLabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isLastName && setValuesHashMap.containsKey(taskField.lastNameLabelName)) {
                            subFieldLinkName = taskField.lastNameLabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        if (taskField.isSuffix && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.suffixLabelName)) {
                            subFieldLinkName = taskField.suffixLabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isSuffix && setValuesHashMap.containsKey(taskField.suffixLabelName)) {
                            subFieldLinkName = taskField.suffixLabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                    }
                    else if (taskField.type == ZCFieldType.ADDRESS) {
                        if (taskField.isAddressLine1 && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.addressLine1LabelName)) {
                            subFieldLinkName = taskField.addressLine1LabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isAddressLine1 && setValuesHashMap.containsKey(taskField.addressLine1LabelName)) {
                            subFieldLinkName = taskField.addressLine1LabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        } else {
                            // As with the name prefix, only a missing first address line clears
                            // the shared value; the other address sub-fields have no such else.
                            valueForSetValueTask = ""
                        }
                        if (taskField.isAddressLine2 && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.addressLine2LabelName)) {
                            subFieldLinkName = taskField.addressLine2LabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isAddressLine2 && setValuesHashMap.containsKey(taskField.addressLine2LabelName)) {
                            subFieldLinkName = taskField.addressLine2LabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        if (taskField.isDistrictCity && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.districtCityLabelName)) {
                            subFieldLinkName = taskField.districtCityLabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isDistrictCity && setValuesHashMap.containsKey(taskField.districtCityLabelName)) {
                            subFieldLinkName = taskField.districtCityLabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        if (taskField.isStateProvince &&  setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.stateProvinceLabelName)) {
                            subFieldLinkName = taskField.stateProvinceLabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isStateProvince && setValuesHashMap.containsKey(taskField.stateProvinceLabelName)) {
                            subFieldLinkName = taskField.stateProvinceLabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        if (taskField.isPostalCode && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.postalCodeLabelName)) {
                            subFieldLinkName = taskField.postalCodeLabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isPostalCode && setValuesHashMap.containsKey(taskField.postalCodeLabelName)) {
                            subFieldLinkName = taskField.postalCodeLabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        if (taskField.isCountry && setValuesHashMap.containsKey(taskField.fieldName+"."+taskField.countryLabelName)) {
                            subFieldLinkName = taskField.countryLabelName
                            valueForSetValueTask = setValuesHashMap[taskField.fieldName + "." + subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        else if (taskField.isCountry && setValuesHashMap.containsKey(taskField.countryLabelName)) {
                            subFieldLinkName = taskField.countryLabelName
                            valueForSetValueTask = setValuesHashMap[subFieldLinkName] as String
                            applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                        }
                        // After the address parts are written, the coordinates are derived from
                        // the address value's text through ZOHOCreatorFormUtil.getCoordinates. An
                        // empty result clears both latitude and longitude.
                        if (taskField.isCaptureGeoCoordinates){
                            val addressRecordValue = taskField.recordValueNew as AddressRecordValue
                            val address = (addressRecordValue.value)?.toString() ?:""
                            val coordinates = ZOHOCreatorFormUtil.getCoordinates(address)
                            if (coordinates.isEmpty()){
                                addressRecordValue.latitude = ""
                                addressRecordValue.longitude = ""
                            }else{
                                // The text is split on ", ", and the first two parts become
                                // latitude and longitude; a result such as "12.5, 77.1" gives
                                // "12.5" and "77.1". Fewer than two parts makes the index throw,
                                // which the outer catch handles.
                                val latLongCoordinates = coordinates.split(", ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                addressRecordValue.latitude = latLongCoordinates[0]
                                addressRecordValue.longitude = latLongCoordinates[1]
                            }
                        }
                    }
                    else {
                        // Any other field type reads the value by field name and writes it
                        // immediately.
                        valueForSetValueTask = setValuesHashMap[taskField.fieldName] as String
                        applyAllRecordsRuleTask(baseForm, taskField, SET_FIELD_VALUE, valueForSetValueTask, isStatelessFormButtonTask, null)
                    }
                    // All-records criteria are always counted as satisfied once they reach this
                    // point.
                    count++
                    setValueTaskResult = true
                }
            }
            // several satisfied criteria give conflicting values, so the value is cleared
            if (count > 1) {
                setValueTaskResult = false
                // Worked case: two satisfied criteria give count 2, so the result becomes false
                // with this flag set and an empty value, and applyRuleActionsResult then blanks
                // the target instead of restoring it.
                isSatisfiedConditionMoreThanOne = true
                valueForSetValueTask = ""
            }

            // Stays null when no set-value criteria was executable, which keeps the previous
            // result.
            if (setValueTaskResult != null) {
                this.setValueTaskResult = setValueTaskResult
            }

            // Button mode passes no field and field mode passes no button, matching the !! uses in
            // applyRuleActionsResult.
            if ( isStatelessFormButtonTask){
                applyRuleActionsResult(baseForm, null, isStatelessFormButtonTask, taskButton)
            }else{
                applyRuleActionsResult(baseForm, taskField, isStatelessFormButtonTask, null)
            }
        }
        catch (e: Exception){
            // Exceptions from any task kind land here; outcomes already stored in the result
            // properties are kept, but applyRuleActionsResult is not run for this call.
            e.printStackTrace()
        }
    }

    /**
     * Returns the result of executeRule for the last condition field only, since each pass
     * overwrites taskResult. An empty name list returns false. A name with a dot is split, its
     * sub-field part is stored on the named field's rule, and the field part is used for the
     * lookup.
     */
    private fun evaluateConditions(baseForm: ZCForm,showTaskCriteria : TaskCriteria): Boolean? {
        var taskResult : Boolean? = false
        for (fieldLinkName in showTaskCriteria.conditonFieldLinkName) {
            val logicConditionFieldlinkName = fieldLinkName
            val originalFieldlinkName = if (logicConditionFieldlinkName.contains(".")) {
                val strings = logicConditionFieldlinkName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                baseForm.getField(strings[0])!!.fieldRule!!.conditionFieldsSubFieldLinkName = strings[1]
                strings[0]
            } else {
                logicConditionFieldlinkName
            }
            val currentField = baseForm.getField(originalFieldlinkName)
            val recordValue = currentField!!.recordValueNew!!
            taskResult = showTaskCriteria.executeRule(recordValue, null)
        }

        return taskResult
    }

    /**
     * Turns the stored results into flags on the target. It marks the target for rebuild, resolves
     * show against hide and enable against disable, sets the subform entry flags, and then writes,
     * restores or clears the set-value target. Results that are null leave the matching flag as it
     * was.
     */
    private fun applyRuleActionsResult(loadedForm: ZCForm, taskField: ZCField?, isStatelessFormButtonTask: Boolean, taskButton: ZCButton?) {
        val showTaskResult = showTaskResult
        val hideTaskResult = hideTaskResult
        val enableTaskResult = enableTaskResult
        val disableTaskResult = disableTaskResult
        val setValueResult = setValueTaskResult
        val showSubformAddTaskResult = showSubformAddTaskResult
        val hideSubformAddTaskResult = hideSubformAddTaskResult
        val showSubformDeleteTaskResult = showSubformDeleteTaskResult
        val hideSubformDeleteTaskResult = hideSubformDeleteTaskResult


        // The rebuild flag is set every time, even when no result below changes anything.
        if (isStatelessFormButtonTask){
           taskButton!!.reBuildRequired = true
        }else{
            taskField!!.rebuildRequired = true
        }

        // When show and hide are both known and agree, the target is shown. When they differ, the
        // hide branch below runs last and decides. For example, show false with hide true leaves
        // it hidden, and show true with hide false leaves it visible.
        if (showTaskResult != null && hideTaskResult != null) {
            if (showTaskResult && hideTaskResult || (!showTaskResult && !hideTaskResult)) {
                if (isStatelessFormButtonTask){
                    taskButton!!.hidden = false
                }else{
                    taskField!!.hidden = false
                }
            } else {
                if (showTaskResult) {
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = false
                    }else{
                        taskField!!.hidden = false
                    }
                } else {
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = true
                    }else{
                        taskField!!.hidden = true
                    }
                }
                // Runs after the show branch and overwrites it, so for differing results hidden
                // ends equal to hideTaskResult.
                if (hideTaskResult) {
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = true
                    }else{
                        taskField!!.hidden = true
                    }
                } else {
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = false
                    }else{
                        taskField!!.hidden = false
                    }
                }
            }
        }
        else{
            // With only one side known, show true or hide false makes the target visible; with
            // both null, nothing changes.
            if (showTaskResult != null) {
                if (showTaskResult) {
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = false
                    }else{
                        taskField!!.hidden = false
                    }
                } else {
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = true
                    }else{
                        taskField!!.hidden = true
                    }
                }
            } else if (hideTaskResult != null) {
                if (hideTaskResult) {
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = true
                    }else{
                        taskField!!.hidden = true
                    }
                } else {
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = false
                    }else{
                        taskField!!.hidden = false
                    }
                }
            }
        }
        // Same reconciliation as show and hide: agreeing or conflicting-equal results enable the
        // target, and for differing results the disable branch runs last and sets disabled to
        // disableTaskResult.
        if (enableTaskResult != null && disableTaskResult != null) {
            if (enableTaskResult && disableTaskResult || !enableTaskResult && !disableTaskResult) {
                if (isStatelessFormButtonTask){
                    taskButton!!.disabled = false
                }else{
                    taskField!!.disabled = false
                }
            } else {
                if (enableTaskResult) {
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = false
                    }else{
                        taskField!!.disabled = false
                    }
                } else {
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = true
                    }else{
                        taskField!!.disabled = true
                    }
                }
                if (disableTaskResult) {
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = true
                    }else{
                        taskField!!.disabled = true
                    }
                } else {
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = false
                    }else{
                        taskField!!.disabled = false
                    }
                }
            }
        }
        else {
            // With only one side known, enable decides first, otherwise disable; with both null,
            // the disabled flag is left alone.
            if (enableTaskResult != null) {
                if (enableTaskResult) {
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = false
                    }else{
                        taskField!!.disabled = false
                    }
                } else {
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = true
                    }else{
                        taskField!!.disabled = true
                    }
                }
            } else if (disableTaskResult != null) {
                if (disableTaskResult) {
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = true
                    }else{
                        taskField!!.disabled = true
                    }
                } else {
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = false
                    }else{
                        taskField!!.disabled = false
                    }
                }
            }
        }

        // Subform add-entry visibility follows the same rules on taskField alone: equal results
        // show the entry, and differing results end with the hide result. For example, show false
        // with hide true hides it.
        if (showSubformAddTaskResult != null && hideSubformAddTaskResult != null){
            if (showSubformAddTaskResult && hideSubformAddTaskResult || (!showSubformAddTaskResult && !hideSubformAddTaskResult)){
                taskField!!.subformAddEntryHidden = false
            }else{
                taskField!!.subformAddEntryHidden = !showSubformAddTaskResult
                taskField!!.subformAddEntryHidden = hideSubformAddTaskResult
            }
        }else{
            if (showSubformAddTaskResult != null){
                taskField!!.subformAddEntryHidden = !showSubformAddTaskResult
            }else if (hideSubformAddTaskResult != null){
                taskField!!.subformAddEntryHidden = hideSubformAddTaskResult
            }
        }

        // Same rule for the delete-entry flag.
        if (showSubformDeleteTaskResult != null && hideSubformDeleteTaskResult != null){
            if (showSubformDeleteTaskResult && hideSubformDeleteTaskResult || (!showSubformDeleteTaskResult && !hideSubformDeleteTaskResult)){
                taskField!!.subformDeleteEntryHidden = false
            }else{
                taskField!!.subformDeleteEntryHidden = !showSubformDeleteTaskResult
                taskField!!.subformDeleteEntryHidden = hideSubformDeleteTaskResult
            }
        }else{
            if (showSubformDeleteTaskResult != null){
                taskField!!.subformDeleteEntryHidden = !showSubformDeleteTaskResult
            }else if (hideSubformDeleteTaskResult != null){
                taskField!!.subformDeleteEntryHidden = hideSubformDeleteTaskResult
            }
        }

        // Runs only when the rule has set-value criteria and some criteria was executable; the
        // target field must be non-null.
        if (!setValueCriteriaList.isEmpty()) {
            val fType = taskField!!.type
            val fValue = taskField.recordValueNew
            if (setValueResult != null) {
                if (ZCFieldType.isChoiceField(fType)) {
                    for (choice in (fValue as ChoiceRecordValue<*>).choices) {
                        // The chosen value is matched against choice keys. If no key matches, the
                        // field is neither set nor restored.
                        if (valueForSetValueTask == choice.key) {
                            if (ZCFieldType.isSingleChoiceField(fType)) {
                                val choiceField = fValue as SingleChoiceRecordValue
                                if (setValueResult) {
                                    // The current value is saved only when it differs from the
                                    // chosen one, so a later false result can restore it.
                                    if (choiceField.choice != choice) {
                                        choiceField.previousValue = choiceField.value
                                    }
                                    choiceField.choice = choice
                                } else {
                                    // A false result after several satisfied criteria clears the
                                    // selection; otherwise the value saved before the last set is
                                    // put back.
                                    if (isSatisfiedConditionMoreThanOne){
                                        choiceField.value = null
                                    }else {
                                        choiceField.value = choiceField.previousValue
                                    }
                                }
                            } else if (ZCFieldType.isMultiChoiceField(fType)) {
                                val multiChoiceField = fValue as MultiChoiceRecordValue
                                // A multi-choice target is set to a list holding only the matched
                                // choice.
                                val list = ArrayList<ZCChoice>()
                                list.add(choice)
                                if (setValueResult) {
                                    if (multiChoiceField.choiceValues != list) {
                                        // A clone is saved so later edits to the live value don't
                                        // change the copy kept for restoring.
                                        multiChoiceField.previousValue = multiChoiceField.value?.clone()
                                    }
                                    multiChoiceField.choiceValues = list
                                } else {
                                    if (isSatisfiedConditionMoreThanOne){
                                        multiChoiceField.value = MultiChoiceFieldValue(ArrayList())
                                    }else{
                                        multiChoiceField.value = multiChoiceField.previousValue
                                    }
                                }
                            }
                            break
                        }
                    }
                } else if (fType == ZCFieldType.NAME) {
                    // The sub-field written is the one whose label equals subFieldLinkName. The
                    // prefix is not handled in this branch, and previousValue must be non-null, or
                    // the !! throws and the caller's catch stops the apply.
                    val nameField = fValue as NameRecordValue
                    val fieldLinkName = subFieldLinkName
                    val value = valueForSetValueTask
                    if (setValueResult) {
                        if (taskField.firstNameLabelName == fieldLinkName) {
                            if (nameField.firstName != valueForSetValueTask) {
                                nameField.previousValue!!.firstName = nameField.firstName
                            }
                            nameField.firstName = value
                        } else if (taskField.lastNameLabelName == fieldLinkName) {
                            if (nameField.lastName != valueForSetValueTask) {
                                nameField.previousValue!!.lastName = nameField.lastName
                            }
                            nameField.lastName = value
                        } else if (taskField.suffixLabelName == fieldLinkName) {
                            if (nameField.suffix != valueForSetValueTask) {
                                nameField.previousValue!!.suffix = nameField.suffix
                            }
                            nameField.suffix = value
                        }
                    } else {
                        // With several satisfied criteria the matched sub-field is blanked;
                        // otherwise it is restored from previousValue.
                        if (isSatisfiedConditionMoreThanOne){
                            if (taskField.firstNameLabelName == fieldLinkName){
                                nameField.firstName = ""
                            }else if (taskField.lastNameLabelName == fieldLinkName){
                                nameField.lastName = ""
                            }else if (taskField.suffixLabelName == fieldLinkName){
                                nameField.suffix = ""
                            }
                        }else {
                            if (taskField.firstNameLabelName == fieldLinkName) {
                                nameField.firstName = nameField.previousValue!!.firstName
                            } else if (taskField.lastNameLabelName == fieldLinkName) {
                                nameField.lastName = nameField.previousValue!!.lastName
                            } else if (taskField.suffixLabelName == fieldLinkName) {
                                nameField.suffix = nameField.previousValue!!.suffix
                            }
                        }
                    }
                } else if (fType == ZCFieldType.ADDRESS) {
                    // Same pattern as NAME for address lines, city, state and postal code, keyed
                    // by subFieldLinkName; previousValue must be non-null.
                    val addressFieldValue = fValue as AddressRecordValue
                    val fieldLinkName = subFieldLinkName
                    val value = valueForSetValueTask
                    if (setValueResult) {
                        if (taskField.addressLine1LabelName == fieldLinkName) {
                            if (addressFieldValue.addressLine1 != valueForSetValueTask) {
                                addressFieldValue.previousValue!!.addressLine1 = addressFieldValue.addressLine1
                            }
                            addressFieldValue.addressLine1 = value
                        } else if (taskField.addressLine2LabelName == fieldLinkName) {
                            if (addressFieldValue.addressLine2 != valueForSetValueTask) {
                                addressFieldValue.previousValue!!.addressLine2 = addressFieldValue.addressLine2
                            }
                            addressFieldValue.addressLine2 = value
                        } else if (taskField.districtCityLabelName == fieldLinkName) {
                            if (addressFieldValue.districtCity != valueForSetValueTask) {
                                addressFieldValue.previousValue!!.districtCity = addressFieldValue.districtCity
                            }
                            addressFieldValue.districtCity = value
                        } else if (taskField.stateProvinceLabelName == fieldLinkName) {
                            if (addressFieldValue.stateProvince != valueForSetValueTask) {
                                addressFieldValue.previousValue!!.stateProvince = addressFieldValue.stateProvince
                            }
                            addressFieldValue.stateProvince = value
                        } else if (taskField.postalCodeLabelName == fieldLinkName) {
                            if (addressFieldValue.postalCode != valueForSetValueTask) {
                                addressFieldValue.previousValue!!.postalCode = addressFieldValue.postalCode
                            }
                            addressFieldValue.postalCode = value
                        }
                    } else {
                        if (isSatisfiedConditionMoreThanOne){
                            if (taskField.addressLine1LabelName == fieldLinkName){
                                addressFieldValue.addressLine1 = ""
                            }else if (taskField.addressLine2LabelName == fieldLinkName){
                                addressFieldValue.addressLine2 = ""
                            }else if (taskField.districtCityLabelName == fieldLinkName){
                                addressFieldValue.districtCity = ""
                            }else if (taskField.stateProvinceLabelName == fieldLinkName){
                                addressFieldValue.stateProvince = ""
                            }else if (taskField.postalCodeLabelName == fieldLinkName){
                                addressFieldValue.postalCode = ""
                            }
                        }else {
                            if (taskField.addressLine1LabelName == fieldLinkName) {
                                addressFieldValue.addressLine1 = addressFieldValue.previousValue!!.addressLine1
                            } else if (taskField.addressLine2LabelName == fieldLinkName) {
                                addressFieldValue.addressLine2 = addressFieldValue.previousValue!!.addressLine2
                            } else if (taskField.districtCityLabelName == fieldLinkName) {
                                addressFieldValue.districtCity = addressFieldValue.previousValue!!.districtCity
                            } else if (taskField.stateProvinceLabelName == fieldLinkName) {
                                addressFieldValue.stateProvince = addressFieldValue.previousValue!!.stateProvince
                            } else if (taskField.postalCodeLabelName == fieldLinkName) {
                                addressFieldValue.postalCode = addressFieldValue.previousValue!!.postalCode
                            }
                        }
                    }
                } else if (fType == ZCFieldType.PHONE_NUMBER) {
                    // The old number is saved only when a previousValue object already exists.
                    // When restoring with no saved number, the field becomes an empty string.
                    val phoneNumberFieldValue = fValue as PhoneNumberRecordValue
                    if (setValueResult) {
                        if (phoneNumberFieldValue.phoneNumber != valueForSetValueTask) {
                            if (phoneNumberFieldValue.previousValue != null) {
                                phoneNumberFieldValue.previousValue!!.phoneNumber = phoneNumberFieldValue.phoneNumber
                            }
                        }
                        phoneNumberFieldValue.phoneNumber = valueForSetValueTask
                    } else {
                        if (isSatisfiedConditionMoreThanOne){
                            phoneNumberFieldValue.phoneNumber = ""
                        }else {
                            var phoneNumber = ""
                            if (phoneNumberFieldValue.previousValue != null && phoneNumberFieldValue.previousValue!!.phoneNumber != null) {
                                phoneNumber = phoneNumberFieldValue.previousValue!!.phoneNumber!!
                            }
                            phoneNumberFieldValue.phoneNumber = phoneNumber
                        }
                    }
                } else if (ZCFieldType.isTextType(fType)) {
                    val textFieldValue = fValue as TextRecordValue
                    // Placeholders are replaced before the comparison, so the saved previous value
                    // is only overwritten when the final text differs or no value exists yet.
                    val value = replaceZohoVariables(loadedForm, valueForSetValueTask, fType, textFieldValue.field)
                    if (setValueResult) {
                        if (textFieldValue.value == null || textFieldValue.fieldValue != value) {
                            if (textFieldValue.previousValue != null) {
                                var originalValue = ""
                                if (textFieldValue.value != null && textFieldValue.value!!.value != null) {
                                    originalValue =
                                        textFieldValue.value!!.value!!
                                }
                                // A missing current value is saved as an empty string, so a later
                                // restore yields "" rather than null.
                                textFieldValue.previousValue!!.value = originalValue
                            }
                        }
                        textFieldValue.textValue = value
                    } else {
                        if (isSatisfiedConditionMoreThanOne){
                            textFieldValue.textValue = ""
                        }else {
                            // Restoring falls back to "" when nothing was saved.
                            var textValue = ""
                            if (textFieldValue.previousValue != null && textFieldValue.previousValue!!.value != null) {
                                textValue = textFieldValue.previousValue!!.value!!
                            }
                            textFieldValue.textValue = textValue
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one task to the target immediately, without reconciling it against opposite tasks;
     * the taskType codes come from the companion object. Codes without a branch, such as
     * SUCCESS_MESSAGE or NEXT_URL, do nothing. Exceptions are printed and swallowed here, so a
     * failing call does not stop the caller's loop.
     */
    private fun applyAllRecordsRuleTask(loadedForm: ZCForm, taskField: ZCField?, taskType: Int, valueForSetValueTask: String?, isStatelessFormButtonTask: Boolean, taskButton: ZCButton?) {
        try {
            when (taskType) {
                HIDE_FIELDS ->
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = true
                    }else{
                        taskField!!.hidden = true
                    }
                DISABLE_FIELDS ->
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = true
                    }else{
                        taskField!!.disabled = true
                    }
                ENABLE_FIELDS ->
                    if (isStatelessFormButtonTask){
                        taskButton!!.disabled = false
                    }else{
                        taskField!!.disabled = false
                    }
                SHOW_FIELDS ->
                    if (isStatelessFormButtonTask){
                        taskButton!!.hidden = false
                    }else{
                        taskField!!.hidden = false
                    }
                // Subform entry tasks write to taskField only, whatever isStatelessFormButtonTask
                // says.
                HIDE_SUBFROM_ADD_ENTRY -> taskField!!.subformAddEntryHidden = true
                SHOW_SUBFORM_ADD_ENTRY -> taskField!!.subformAddEntryHidden = false
                HIDE_SUBFORM_DELETE_ENTRY -> taskField!!.subformDeleteEntryHidden = true
                SHOW_SUBFORM_DELETE_ENTRY -> taskField!!.subformDeleteEntryHidden = false
                // Writes valueForSetValueTask into the target by field type. For NAME and ADDRESS
                // targets the sub-field is chosen by the shared subFieldLinkName, which the caller
                // sets just before each call. A null value leaves the field as it was.
                SET_FIELD_VALUE -> {
                    val fType = taskField!!.type
                    val fValue = taskField.recordValueNew
                    if (ZCFieldType.isChoiceField(fType)) {
                        val choiceFieldValue = fValue as ChoiceRecordValue<*>
                        for (choice in choiceFieldValue.choices) {
                            // Choice values must equal a choice key exactly; an unmatched value
                            // leaves the selection untouched.
                            if (valueForSetValueTask == choice.key) {
                                if (ZCFieldType.isSingleChoiceField(fType)) {
                                    val choiceField = fValue as SingleChoiceRecordValue
                                    choiceField.choice = choice
                                } else if (ZCFieldType.isMultiChoiceField(fType)) {
                                    val multiChoiceField = fValue as MultiChoiceRecordValue
                                    val list = ArrayList<ZCChoice>()
                                    list.add(choice)
                                    multiChoiceField.choiceValues = list
                                }
                                break
                            }
                        }
                    } else if (fType == ZCFieldType.NAME) {
                        val nameField = fValue as NameRecordValue
                        val fieldLinkName = subFieldLinkName
                        // The prefix is accepted only when it equals the value of one of the
                        // field's prefixValues. This check is a separate if, so the first-name,
                        // last-name and suffix checks below still run.
                        if (taskField.prefixLabelName == fieldLinkName) {
                            for (zcChoice in taskField.prefixValues) {
                                if (zcChoice.value == valueForSetValueTask) {
                                    if (valueForSetValueTask != null) {
                                        nameField.prefix = valueForSetValueTask
                                    }
                                }
                            }
                        }
                        if (taskField.firstNameLabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                nameField.firstName = valueForSetValueTask
                            }
                        } else if (taskField.lastNameLabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                nameField.lastName = valueForSetValueTask
                            }
                        } else if (taskField.suffixLabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                nameField.suffix = valueForSetValueTask
                            }
                        }
                    } else if (fType == ZCFieldType.ADDRESS) {
                        val addressField = fValue as AddressRecordValue
                        // Unlike the restore logic in applyRuleActionsResult, this branch also
                        // covers the country sub-field.
                        val fieldLinkName = subFieldLinkName
                        if (taskField.addressLine1LabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                addressField.addressLine1 = valueForSetValueTask
                            }
                        } else if (taskField.addressLine2LabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                addressField.addressLine2 = valueForSetValueTask
                            }
                        } else if (taskField.districtCityLabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                addressField.districtCity = valueForSetValueTask
                            }
                        } else if (taskField.stateProvinceLabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                addressField.stateProvince = valueForSetValueTask
                            }
                        } else if (taskField.postalCodeLabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                addressField.postalCode = valueForSetValueTask
                            }
                        } else if (taskField.countryLabelName == fieldLinkName) {
                            if (valueForSetValueTask != null) {
                                addressField.country = valueForSetValueTask
                            }
                        }
                    } else if (fType == ZCFieldType.URL) {
                        val urlField = fValue as UrlRecordValue
                        if (valueForSetValueTask != null) {
                            urlField.url = valueForSetValueTask
                        }
                    } else if (fType == ZCFieldType.PHONE_NUMBER) {
                        val phoneNumberFieldValue = fValue as PhoneNumberRecordValue
                        if (valueForSetValueTask != null) {
                            phoneNumberFieldValue.phoneNumber = valueForSetValueTask
                        }
                    } else if (ZCFieldType.isTextType(fType)) {
                        val textFieldValue = fValue as TextRecordValue
                        if (valueForSetValueTask != null) {
                            // Text targets get placeholders replaced with current date, time or
                            // user data before being stored.
                            textFieldValue.textValue = replaceZohoVariables(loadedForm, valueForSetValueTask, fType, textFieldValue.field)
                        }
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Replaces three placeholders in value according to the target field type and returns the new
     * text. The \$ escape makes each pattern the literal text "${...}" rather than a Kotlin
     * template. Unknown placeholders and text without placeholders come back unchanged.
     */
    fun replaceZohoVariables(loadedForm: ZCForm, value: String, fType: ZCFieldType, field: ZCField): String {
        var formdata = value
        if (formdata.contains("\${zoho.currentdate}")) {
            when {
                // A date-time field gets today's date with the time set to midnight, formatted as
                // the form's date format plus the field's time format; for example, a pattern
                // "dd-MM-yyyy HH:mm" shows the time as "00:00".
                fType == ZCFieldType.DATE_TIME -> formdata = formdata.replace("\${zoho.currentdate}", getCurrentDate(loadedForm.dateFormat + " " + field.timeFormat, true))
                fType == ZCFieldType.DATE -> formdata = formdata.replace("\${zoho.currentdate}", getCurrentDate(loadedForm.dateFormat))
                // Number, email and time fields can't hold a date, so the placeholder is removed;
                // any other type gets the date in the form's date format.
                ZCFieldType.isNumberField(fType) || fType == ZCFieldType.EMAIL || fType == ZCFieldType.TIME -> formdata = formdata.replace("\${zoho.currentdate}", "")
                else -> formdata = formdata.replace("\${zoho.currentdate}", getCurrentDate(loadedForm.dateFormat))
            }
        }
        // Checked against the original value rather than formdata; replacing the date placeholder
        // does not add or remove this token, so the result is the same.
        if (value.contains("\${zoho.currenttime}")) {
            when {
                fType == ZCFieldType.DATE_TIME -> formdata = formdata.replace("\${zoho.currenttime}", getCurrentDate(loadedForm.dateFormat + " " + field.timeFormat))
                fType == ZCFieldType.DATE -> formdata = formdata.replace("\${zoho.currenttime}", getCurrentDate(loadedForm.dateFormat))
                // Time fields get only the current time, in the field's time format; date fields
                // get only the date, while other non-numeric types get date and time together.
                fType == ZCFieldType.TIME -> formdata = formdata.replace("\${zoho.currenttime}", getCurrentDate(field.timeFormat))
                ZCFieldType.isNumberField(fType) || fType == ZCFieldType.EMAIL -> formdata = formdata.replace("\${zoho.currenttime}", "")
                else -> formdata = formdata.replace("\${zoho.currenttime}", getCurrentDate(loadedForm.dateFormat + " " + field.timeFormat))
            }
        }
        if (value.contains("\${zoho.loginuserid}")) {
            var userMailId = ""
            // Numeric, phone, decision, date and time fields get an empty string in place of the
            // user placeholder.
            if (!(ZCFieldType.isNumberField(fType) || fType == ZCFieldType.PHONE_NUMBER || fType == ZCFieldType.DECISION_CHECK_BOX || ZCFieldType.isDateField(fType) || fType == ZCFieldType.TIME)) {
                var userObj: ZOHOUser? = null
                try {
                    // A ZCException while fetching the user is printed and leaves userMailId
                    // empty; other exception types are not caught here.
                    userObj = ZOHOCreator.getZohoUser(false)
                } catch (e: ZCException) {
                    e.printStackTrace()
                }

                if (userObj != null) {
                    // The user's first email address is used, so emailAddresses must be non-null
                    // and non-empty, or the access throws out of this method.
                    userMailId = userObj.emailAddresses!![0]
                }
            }
            formdata = formdata.replace("\${zoho.loginuserid}", userMailId)
        }
        return formdata
    }

    /**
     * Formats the current moment in the default time zone with dateFormat. When
     * isWithoutCurrentTime is true, hour, minute and second are set to zero before formatting. An
     * invalid pattern or any other exception yields an empty string.
     */
    fun getCurrentDate(dateFormat: String, isWithoutCurrentTime: Boolean = false): String {
        var currentDate = ""
        try {
            val calendar = Calendar.getInstance()
            if (isWithoutCurrentTime) {
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
            }
            val date = calendar.time
            // A new SimpleDateFormat is created on each call, so no formatter is shared between
            // threads.
            val formatter = SimpleDateFormat(dateFormat)
            currentDate = formatter.format(date)
        } catch (e: Exception) {
        }


        return currentDate
    }

    /**
     * Integer codes for task kinds (1 to 6, 9 to 12, 14) and separately for when a rule runs (1 to
     * 3). The two groups reuse the same numbers, so a value only has meaning together with the
     * method that reads it.
     */
    companion object {
        const val HIDE_FIELDS = 1
        const val DISABLE_FIELDS = 2
        const val ENABLE_FIELDS = 3
        const val SHOW_FIELDS = 4
        const val SUCCESS_MESSAGE = 5
        const val NEXT_URL = 6
        /**
         * Execution-time codes read by canExecuteNow; ON_ADD shares the value 1 with HIDE_FIELDS,
         * ON_UPDATE shares 2 with DISABLE_FIELDS, and ON_ADD_AND_UPDATE shares 3 with
         * ENABLE_FIELDS.
         */
        const val ON_ADD = 1
        const val ON_UPDATE = 2
        const val ON_ADD_AND_UPDATE = 3
        const val HIDE_SUBFROM_ADD_ENTRY = 9
        const val SHOW_SUBFORM_ADD_ENTRY = 10
        const val HIDE_SUBFORM_DELETE_ENTRY = 11
        const val SHOW_SUBFORM_DELETE_ENTRY = 12
        const val SET_FIELD_VALUE = 14

        /**
         * Decides from the execution code and the form mode whether a rule applies. ON_ADD runs
         * only when not editing, ON_UPDATE only when editing, and ON_ADD_AND_UPDATE in both modes;
         * any other code returns false. For example, executeOn 2 with isFormEdit false gives
         * false.
         */
        fun canExecuteNow(executeOn: Int, isFormEdit: Boolean): Boolean {
            when (executeOn) {
                ON_ADD -> return !isFormEdit
                ON_UPDATE -> return isFormEdit
                ON_ADD_AND_UPDATE -> return true
                else -> return false
            }
        }
    }
}
