package com.zoho.iot.custommodule.viewmodel

import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.LookUpFieldData
import com.zoho.iot.custommodule.custommodulemodel.MultiLineText
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.NumberDecimalText
import com.zoho.iot.custommodule.custommodulemodel.NumberLongIntegerText
import com.zoho.iot.custommodule.custommodulemodel.NumberPercentageText
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PhoneText
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.SectionData
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.custommodule.getLayoutData
import com.zoho.iot.custommodule.getLayoutRuleModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import org.json.JSONObject

class CustomCommonViewModel : BaseViewModel<CustomModuleContract.Event,
        CustomModuleContract.Effect,CustomModuleContract.CustomModuleUiState>() {
    private var moduleId : String = ""
    private var moduleName : String = ""
    private var recordId : String = ""
    private var clientId : String = "" // for client connected
    private var clientName : String = "" // for client connected
    private var clientApiName: String = "" // for client api name
    /**
     * Counts every copied subform section created while prefilling.
     */
    private var copyCount = 0 // to track the subform copy sections
    
    

    
     private suspend fun getCreateFormApiCall() {
       when(val result = getCustomLayoutApi(moduleId = moduleId, moduleName = moduleName, "create",true, true)){
           is Resource.Failure -> {
               Log.e("dataValue", "-----error---${result.exception}")
               setState {
                   this.copy(customModuleState = CustomModuleContract.CustomModuleState.Error(
                       result.exception), isLoading = false)
               }
           }
           Resource.Loading -> {
               // this is a common flow loading don't have any individual loading
           }
           is Resource.Network -> {
               setState {
                   this.copy(customModuleState = CustomModuleContract.CustomModuleState.Error(
                       "No network connection"), isLoading = false)
               }
           }
           Resource.NoData -> {
               setState {
                   this.copy(customModuleState = CustomModuleContract.CustomModuleState.Error(
                       "No data available"), isLoading = false)
               }
           }
           is Resource.Success<*> -> {
               val dataResponse = "${result.result}"
               val response = JSONObject(dataResponse)
               // Only the first layout is used. getJSONArray throws if "layouts" is missing, while
               // a missing first element gives a null layoutArray.
               val layoutArray = response.getJSONArray("layouts").optJSONObject(0)
               val layoutId = layoutArray.optString("id")
               val sectionJson = layoutArray.optJSONArray("sections")
               val ruleJson = layoutArray.optJSONArray("layout_rules")
               val layoutRule = getLayoutRuleModel(ruleJson)
               val customDataSet = getLayoutData(sectionJson) // get the section data list
               Log.e("dataValue", "-----layoutRule---${layoutRule}")
               Log.e("dataValue", "-----customDataSet---${customDataSet}")
               // This must run before setState, so that the first Success state already has the
               // client lookup locked.
               val prefillData = prefillClientLookupData(customDataSet)
               // set the data to view
               setState {
                   this.copy(customModuleState = CustomModuleContract.CustomModuleState.Success(prefillData),
                   recordId = layoutId, initialLayoutRule = layoutRule, isLoading = false,
                   clientName = this@CustomCommonViewModel.clientName)
               }
               // Runs after the Success state is set, so the layout rules act on the widget list
               // that was just published.
               setLayoutRuleAllWidget()
               prefillData.forEach { section ->
                   section.sectionUiList.forEach{ uiList ->
                       when(uiList){
                           is NumberText -> {}
                           is NumberDecimalText -> {}
                           is NumberLongIntegerText -> {}
                           is NumberPercentageText -> {}
                           is SingleLineText -> {}
                           is MultiLineText -> {}
                           is PickListCustom -> {
                               // A picklist whose current value matches an option loads that
                               // option's dependent lists. Every matching option triggers the
                               // call.
                               uiList.pickListField.forEach {  data ->
                                   if(data.displayValue == uiList.fieldValue){
                                       setDependencyPickerList(dependencyMap = data.maps)
                                   }
                               }
                           }
                           is MultiSelectCustom -> {}
                           is CheckBoxCustom -> {}
                           is DateCustom -> {}
                           is TimeCustom -> {}
                           is TimeAndDateCustom -> {}
                           is UrlText -> {}
                           is EmailText -> {}
                           is PhoneText -> {}
                           is LookUpCustom -> {}
                           is ZIotImageUpload -> {}
                       }
                   }
               }

           }
       }
    }


     private suspend fun getEditFormApiCall() {
        when(val result = getCustomEditLayoutApi(
            moduleName = moduleName,
            recordId = recordId,
            viewMode = "edit",
            layout = true,
            uiProperties = true,
            validationRules = true)){
            is Resource.Failure -> {
                Log.e("dataValue", "-----error---${result.exception}")
                setState {
                    this.copy(customModuleState = CustomModuleContract.CustomModuleState.Error(
                        result.exception), isLoading = false)
                }
            }
            Resource.Loading -> {
                // this is a common flow loading don't have any individual loading
            }
            is Resource.Network -> {
                setState {
                    this.copy(customModuleState = CustomModuleContract.CustomModuleState.Error(
                        "No network connection"), isLoading = false)
                }
            }
            Resource.NoData -> {
                setState {
                    this.copy(customModuleState = CustomModuleContract.CustomModuleState.Error(
                        "No data available"), isLoading = false)
                }
            }
            is Resource.Success<*> -> {
                val dataResponse = "${result.result}"
                val response = JSONObject(dataResponse)
                // The record values sit under an array keyed by the module name. If that array is
                // absent, the form shows the layout defaults without prefilled values.
                val recordData = response.optJSONArray(moduleName)?.optJSONObject(0)
                val layoutArray = response.getJSONArray("layouts").optJSONObject(0)
                val layoutId = layoutArray.optString("id")
                // In edit mode the layout id is also kept as moduleId.
                moduleId = layoutId
                val sectionJson = layoutArray.optJSONArray("sections")
                val ruleJson = layoutArray.optJSONArray("layout_rules")
                val layoutRule = getLayoutRuleModel(ruleJson)
                val customDataSet = getLayoutData(sectionJson) // get the section data list
                // Subform rows are expanded here, before the state is set. Setting the state first
                // would show only one row per subform.
                val prefillData = if (recordData != null) prefillFormData(customDataSet, recordData) else customDataSet
                setState {
                    this.copy(customModuleState = CustomModuleContract.CustomModuleState.Success(prefillData),
                    recordId = layoutId, initialLayoutRule = layoutRule, isLoading = false)
                }
                // Layout rules are applied after the prefilled values are in the state, so the
                // rules evaluate the record's actual values.
                setLayoutRuleAllWidget()
            }
        }
    }

    /**
     * In create mode, fills the lookup field that points at the connected client, and locks it
     * read-only and non-mandatory. If no client id is set, the field is only locked. An empty
     * clientApiName leaves every section as it is.
     */
    private fun prefillClientLookupData(
        sectionDataList: List<SectionData>
    ): List<SectionData> {
        Log.e("dataValue", "-----widget---${clientApiName}---${clientId}")
        if (clientApiName.isEmpty()) return sectionDataList
        
        return sectionDataList.map { section ->
            val updatedWidgets = section.sectionUiList.map { widget ->
                if (widget is LookUpCustom && widget.lookUpField.lookupApiName == clientApiName) {
                    if (clientId.isNotEmpty()) {
                        widget.copy(
                            lookUpField = LookUpFieldData(clientName, clientId),
                            fieldPermission = "read_only",
                            clientName = clientName,
                            isMandatory = false
                        )
                    } else {
                        widget.copy(
                            fieldPermission = "read_only",
                            isMandatory = false
                        )
                    }
                } else {
                    widget
                }
            }
            section.copy(sectionUiList = updatedWidgets)
        }
    }


    /**
     * Expands subform sections into one section per subform record. The first record fills the
     * section itself, and each further record becomes an added copy. Non-subform sections are
     * filled from the top-level record. Section order is kept, and copies follow their source
     * section.
     */
    private fun prefillFormData(
        sectionDataList: List<SectionData>,
        recordData: JSONObject
    ): List<SectionData> {
        val result = mutableListOf<SectionData>()
        // Records how many rows of each subform api name are already placed, so a second section
        // with the same api name does not reuse the same rows.
        val usedSubFormIndices = mutableMapOf<String, Int>()

        sectionDataList.forEach { section ->
            if (section.isSubForm) {
                // the first subform record fills the section itself, the remaining records become copied sections
                val subFormArray = recordData.optJSONArray(section.sectionApiName)
                val usedCount = usedSubFormIndices.getOrDefault(section.sectionApiName, 0)

                // If the record has no rows for this subform, or all rows were already used, the
                // section is added unchanged with its layout defaults.
                if (subFormArray != null && usedCount < subFormArray.length()) {
                    val record = subFormArray.optJSONObject(usedCount)
                    if (record != null) {
                        val prefilledWidgetList = section.sectionUiList.map { widget ->
                            prefillWidget(widget, record)
                        }
                        val recordId = record.optString("id", "")
                        // The copy action is offered only while the row count is below rowLimit.
                        // For example, with a rowLimit of 3 and 2 rows, it is shown. With 3 rows,
                        // it is hidden.
                        val showSubFormCopy = subFormArray.length() < section.rowLimit && section.isSubFormSection
                        result.add(
                            section.copy(
                                sectionUiList = prefilledWidgetList,
                                isEnableSubFormActions = true,
                                recordId = recordId,
                                isSubFormCopySection = showSubFormCopy
                            )
                        )
                    } else {
                        // A null row still counts as used, so the index below moves past it.
                        result.add(section)
                    }
                    val nextIndex = usedCount + 1
                    usedSubFormIndices[section.sectionApiName] = nextIndex
                    // When more rows follow, the copy action moves from this section to the last
                    // copied section. The section just added therefore has its copy flag cleared.
                    if (subFormArray.length() > nextIndex) {
                        result[result.size - 1] = result[result.size - 1].copy(
                            isEnableSubFormActions = true,
                            isSubFormCopySection = false
                        )
                        // Here the flag means the limit is reached, which is the opposite sense of
                        // showSubFormCopy above.
                        val showSubFormCopy = subFormArray.length() >= section.rowLimit
                        for (i in nextIndex until subFormArray.length()) {
                            // Null rows are skipped but still count toward the length. The copy
                            // icon check below uses the last index, so a null last row leaves no
                            // section with the icon.
                            val record = subFormArray.optJSONObject(i) ?: continue
                            val prefilledWidgetList = section.sectionUiList.map { widget ->
                                prefillWidget(widget, record)
                            }
                            val recordId = record.optString("id", "")
                            // Only the section for the final row gets the copy icon, and only when
                            // under rowLimit. For example, with 2 rows and a rowLimit of 5, the
                            // section for index 1 gets it.
                            val showSubFormCopyIcon = if (i == subFormArray.length() - 1 && !showSubFormCopy) true else false
                            result.add(
                                section.copy(
                                    sectionId =  section.sectionId + "_copy${i}",
                                    sectionUiList = prefilledWidgetList,
                                    isEnableSubFormActions = true,
                                    recordId = recordId,
                                    isSubFormCopySection = showSubFormCopyIcon
                                )
                            )
                            // copyCount is a running total across calls and is never reset here.
                            copyCount += 1
                        }
                        // All rows of this subform are now used up.
                        usedSubFormIndices[section.sectionApiName] = subFormArray.length()
                    }

                } else {
                    result.add(section)
                }

            } else {
                val prefilledWidgetList = section.sectionUiList.map { widget ->
                    prefillWidget(widget, recordData)
                }
                result.add(section.copy(sectionUiList = prefilledWidgetList))
            }
        }

        return result
    }
    
}
