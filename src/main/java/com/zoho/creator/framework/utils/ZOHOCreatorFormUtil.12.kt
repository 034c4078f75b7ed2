package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.model.components.form.ChoiceListResponse
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser

object ZOHOCreatorFormUtil {

    internal suspend fun fetchSearchChoices(zcForm : ZCForm?, field : ZCField) : ChoiceListResponse

    {
        val (searchString, isAdvancedSearch) = getLookupSearchString(field)
        val responseJSON = fetchChoicesUrlResponse(zcForm, field, searchString = searchString, isAdvancedSearch = isAdvancedSearch)
        // The response shape differs by mode, so the parser must match the flag returned with the
        // search string.
        return if (isAdvancedSearch) FormParser.parseAdvanceSearchResultResponse(responseJSON, field)
        else JSONParserKt.parseLookUpChoicesWithOptionsDigest(responseJSON, field, zcForm?.zcApp!!)
    }
    internal fun fetchChoicesOffline(zcForm : ZCForm?, field : ZCField) : List<ZCChoice>
    {
        // Throws if the field has no base form.
        val referenceField = field.getBaseForm()!!.getBaseSubFormField()
        var baseForm : ZCForm? = field.getBaseForm()
        if(baseForm != null && referenceField != null)
        {
            // For a subform field, the lookup field comes from the form holding the subform rather
            // than the subform itself.
            baseForm = referenceField.getBaseForm()
        }
        // Offline choices are read for the base form's lookup field when there is one
        val fieldForOfflineChoices = baseForm?.getBaseLookupField() ?: field
        val recordValue : ChoiceRecordValue = fieldForOfflineChoices.getRecordValueNew() as ChoiceRecordValue
        val choiceList = ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(zcForm!!, fieldForOfflineChoices, recordValue, zcForm.appLinkName)
        return choiceList

    }

    private suspend fun fetchChoicesUrlResponse(
        zcForm: ZCForm?, field : ZCField,
        optionsDigest: String = "", searchString:String? = null, isAdvancedSearch : Boolean = false) : String
    {
        val referenceField = field.getBaseForm()!!.getBaseSubFormField()
        var baseForm : ZCForm? = field.getBaseForm()
        var fieldLinkName : String = field.getFieldName()
        if(referenceField != null)
        {
            baseForm = referenceField.getBaseForm()
            // A field inside a subform is addressed as "subformField.field", and the request goes
            // to the form that holds the subform.
            fieldLinkName = referenceField.getFieldName()+"."+field.getFieldName()
        }

        val accessType = getFormAccessType(field, zcForm)
        val paramJsonList : MutableList<ZCKeyValueTrio> = mutableListOf<ZCKeyValueTrio>()
        // Dependent-field values go first, then the related params, which are read from the base
        // form's lookup field when it has one.
        paramJsonList.addAll(ZOHOCreatorNew.getDependentFieldsOfLookupField(baseForm!!, field))
        val paramFields = baseForm.getBaseLookupField() ?: field
        paramJsonList.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, paramFields))

        val params = FormAPI.V2.lookupChoicesWithOptionsDigest(baseForm.appLinkName, baseForm.componentLinkName, baseForm.appOwner, fieldLinkName, searchString, accessType, paramJsonList, zcForm!!.zcApp, isAdvancedSearch, optionsDigest)
        return NetworkUtilRetroFit.postUrlUsingGETMethod(params, "LookupChoiceFetchWithOptionsDigest")
    }

    private fun getLookupSearchString(field : ZCField) : Pair<String, Boolean>{
        val searchString : String?
        val isAdvancedSearch : Boolean

        val fieldRecordData : ChoiceRecordValue? = (field.getRecordValueNew() as ChoiceRecordValue?)

        if(field.type == ZCFieldType.INTEGRATION){
            //Integration field
            searchString = getSearchValueForIntegrationField(field.displayFieldsForSearch)
            isAdvancedSearch = false
        }else if(field.isLookup){
            //Lookup field
            searchString = getAdvanceSearchValue(field.getDisplayFieldsForSearch())
            // Advanced search is used only when the display fields yield a search value; otherwise
            // the plain lookup choice parser applies.
            isAdvancedSearch = (searchString != null)
        }else{
            searchString = null
            isAdvancedSearch = false
        }
        // An empty string is returned rather than null when neither the display-field search value
        // nor the record's own search string is set.
        return Pair(searchString ?: fieldRecordData?.searchString ?: "", isAdvancedSearch)
    }
    private fun getFormAccessType(field: ZCField, zcForm: ZCForm?): Int {
        // A base form of type 5 forces access type 5 regardless of the passed form; otherwise the
        // passed form's type is used, falling back to 1 when it is null.
        if(field.getBaseForm() != null && field.getBaseForm()!!.getFormType() == 5){
            return 5
        }
        return zcForm?.getFormType() ?: 1
    }
}
