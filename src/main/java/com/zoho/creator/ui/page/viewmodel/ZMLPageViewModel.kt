/*
 * Loads a ZML page for the component held by the base view model, parses it, and hands results to
 * observers through LiveData. A full load parses the page markup, fills any external-data elements
 * from a second request, parses client tasks and then posts the page. Later calls reuse the posted
 * page: related-element refreshes re-parse parts of it in place, and chart filtering replaces one
 * chart's data. selectedZcFilters is shared by all three paths: a full load clears it, a refresh
 * drops entries, and a successful chart filter stores an entry.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.ZCClientTask
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.page.model.RelatedElementRefreshData
import com.zoho.creator.zml.android.ZMLBuilderProperties
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.util.ZMLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class ZMLPageViewModel(private val applicationInstance: Application) : PageBaseViewModel(applicationInstance) {
    /**
     * Set to true only by setPageComponent; nothing here resets it.
     */
    var isInitialzied = false
    internal fun setPageComponent(zcComponent: ZCComponent) {
        this.zcComponent = zcComponent
        isInitialzied = true
    }

    /**
     * Read back by fetchUpdatedDataForRelatedElements, so refreshes do nothing until a page has
     * been posted here.
     */
    var zmlPage = MutableLiveData<ZMLPage>()
    var zcClientTask: ZCClientTask? = null
    var customFunctionEvent = MutableLiveData<ViewModelEvent<ZCCustomFunctionResponse>>()
    var releatedElementRefreshEvent = MutableLiveData<ViewModelEvent<RelatedElementRefreshData>>()
    /**
     * Keyed by chart element id and holds the filters last applied to that chart.
     */
    var selectedZcFilters = mutableMapOf<String,List<ZCFilter>>()
    /**
     * The Boolean is true when filtering failed and false when the chart now holds filtered data.
     */
    var chartFilteredData = MutableLiveData<ViewModelEvent<Pair<Boolean,PageChart>>>()

    fun fetchZMLPage(asyncProperties: AsyncProperties, zmlBuilderProperties: ZMLBuilderProperties) {
        viewModelScope.launch {
            val zmlPage = executeAsync(applicationInstance, asyncProperties) {
                val zmlStringForPage = ZOHOCreatorPageUtil.getZMLStringForPage(zcComponent, false)
                val zmlPage = try {
                    ZMLParser.getZMLPage(zmlStringForPage, zmlBuilderProperties)
                } catch (zmlException: ZMLException) {
                    // The server may answer with a JSON error instead of ZML
                    if (zmlStringForPage.startsWith("{")) {
                        try {
                            val jsonObject = JSONObject(zmlStringForPage)
                            // A non-blank description wins over message. For
                            // {"message":"x","description":""} the description is chosen, it is
                            // blank, and control falls through to the generic error rather than
                            // using "x".
                            if (jsonObject.has("message") || jsonObject.has("description")) {
                                val message = when {
                                    jsonObject.has("description") -> jsonObject.optString("description","")
                                    else -> jsonObject.optString("message","")
                                }
                                if(!message.isNullOrBlank()) {
                                    // Thrown inside a try that only catches JSONException, so it
                                    // leaves the block and skips the generic throw.
                                    throw ZCException(message, 5, "Unable to parse page response")
                                }
                            }
                        } catch (jsonException : JSONException) {
                            jsonException.printStackTrace()
                        }
                    }
                    // Reached for non-JSON bodies, malformed JSON, and JSON with no usable message
                    // text.
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "\nUnable to parse ZML response\n" + zmlException.message)
                }
                val externalDataElementIds = zmlPage.externalDataElementIds
                // External data needs a second request, made only when the page lists such
                // elements.
                if (externalDataElementIds.isNotEmpty()) {
                    ZMLParser.parseAndSetExternalData(
                        zmlPage.externalDataElements,
                        ZOHOCreatorPageUtil.getDisplayDataForPage(
                            zcComponent,
                            externalDataElementIds
                        )
                    )
                }
                // Assigned during background work, before the page itself is posted.
                zcClientTask = JSONParserKt.parseZMLPageClientTasks(zmlPage.clientTaskString)
                zmlPage
            }
            zmlPage?.let {
                // A newly loaded page starts with no chart filters recorded.
                selectedZcFilters.clear()
                this@ZMLPageViewModel.zmlPage.postValue(it)
            }
        }
    }


    fun executeCustomFunction(action : PageAction, asyncProperties : AsyncProperties) {
        viewModelScope.launch {
            val pageFunctionResponse = executeAsync(applicationInstance, asyncProperties) {
                ZOHOCreatorPageUtil.executePageFunction(
                    zcComponent,
                    action.elementID,
                    action.functionArgs ?: "",
                    action.paramsMap["config"] ?: ""
                )
            }
            pageFunctionResponse?.let {
                customFunctionEvent.postValue(ViewModelEvent(it))
            }
        }
    }

    fun fetchUpdatedDataForRelatedElements(relatedElements : List<RelatedElement>, asyncProperties: AsyncProperties, zmlBuilderProperties: ZMLBuilderProperties) {
        zmlPage.value?.let { zmlPage ->
            viewModelScope.launch {
                val refreshData = executeAsync(applicationInstance, asyncProperties) {
                    // Each slot matches relatedElements by index, and an element with a null id is
                    // sent as an empty string.
                    val elementIds = Array(relatedElements.size) { "" }
                    elementIds.fill("")
                    for (i in elementIds.indices) {
                        elementIds[i] = relatedElements[i].id ?: ""
                    }
                    val relatedElementXMLString =
                        ZOHOCreatorPageUtil.getUpdatedZMLForElements(zcComponent, elementIds)
                    try {
                        // Updates the already-posted page object in place instead of building a
                        // new one.
                        ZMLParser.parseUpdatedZMLForElements(zmlPage, relatedElementXMLString, relatedElements, zmlBuilderProperties)
                        RelatedElementRefreshData(
                            zmlPage,
                            relatedElements,
                             false
                        )
                    } catch (zmlException: ZMLException) {
                        // A parse failure still produces an event, with the flag set to true
                        // instead of false, so observers hear about every finished request.
                        zmlException.printStackTrace()
                        RelatedElementRefreshData(
                            zmlPage,
                            relatedElements,
                            true
                        )
                    }
                }
                refreshData?.let {
                    // Stored filters for these elements are dropped even when the parse failed.
                    relatedElements.forEach {
                        selectedZcFilters.remove(it.id)
                    }
                    releatedElementRefreshEvent.postValue(ViewModelEvent(it))
                }
            }
        }
    }


    fun fetchChartFilteredData(pageChart: PageChart, selectedFilters : List<ZCFilter>, zmlBuilderProperties: ZMLBuilderProperties) {
        viewModelScope.launch {
            try {
                val filteredDataString = withContext(Dispatchers.IO) {
                    // The dspZMLId is preferred for the request, but the result is stored under
                    // elementId below.
                    ZOHOCreatorPageUtil.getChartFilteredData(pageChart.dspZMLId ?: pageChart.elementId, pageChart.jsonString,zcComponent,selectedFilters)
                }
                // The filters are recorded only after the new data parses, so a failure leaves the
                // previous entry unchanged.
                ZMLParser.setChartFilteredData(pageChart, filteredDataString, zmlBuilderProperties)
                selectedZcFilters[pageChart.elementId] = selectedFilters
                chartFilteredData.postValue(ViewModelEvent(Pair(false,pageChart)))
            } catch (zcException : ZCException) {
                // Only ZCException and ZMLException become failure events; any other exception is
                // not caught here.
                chartFilteredData.postValue(ViewModelEvent(Pair(true,pageChart)))
            } catch (zcException : ZMLException) {
                chartFilteredData.postValue(ViewModelEvent(Pair(true,pageChart)))
            }
        }
    }
}
