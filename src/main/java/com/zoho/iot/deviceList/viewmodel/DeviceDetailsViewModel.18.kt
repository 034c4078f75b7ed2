package com.zoho.iot.deviceList.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.contracts.RecordDetailContract.RelationCategoriesState
import com.zoho.iot.deviceList.contracts.RecordDetailContract.Relations
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.ListInfoData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DeviceDetailsViewModel(
    private val deviceRepository: DevicesRepository
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    lateinit var recordDataBuilder: RecordDataBuilder
    private lateinit var relations: List<String>
    lateinit var apiName: String
        private set
    private lateinit var recordId: String

    companion object

    private suspend fun fetchRelationCategoryListFromNw(
        aRelation: Relations, newRelations: MutableList<Relations>
    ) {

        val response = deviceRepository.callMeRelation(
            "${IOTDelegate.appRoute?.BASE_URL_V1}$apiName/$recordId/${aRelation.apiName}",
            aRelation.perPageCount,
            "list",
            aRelation.fields.fieldData
                .joinToString { it.apiName }.replace(" ", ""),
            aRelation.name,
            aRelation.page
        )
        if (response.code() == 200 && (response?.isSuccessful == true && response.body() != null)) {
            val data = response.body()?.string()
            // A body that is not valid JSON throws JSONException here.
            val jsonData = JSONObject(data!!)
            val infoJson = jsonData?.optJSONObject("info")

            // The updated relations are collected into newRelations, which becomes the new state.
            uiState.value.relationListUiState.map {
                // Every relation is copied into newRelations in its original order, and only the
                // one with a matching id is replaced.
                newRelations += if (it.id == aRelation.id) {

                    // A missing "info" object is treated as having more records, so only an
                    // explicit false stops the count.
                    val moreRecords = infoJson == null || infoJson.optBoolean("more_records")
                    // Worked example: total 10, 3 loaded, page 2, 3 per page gives 10 - (3 + 3) =
                    // 4 still available. On page 1 a total of exactly 3 counts as nothing more to
                    // load.
                    val availableCount = if (moreRecords) {
                        when {
                            it.page == 1 -> {
                                if (it.totalCount == 3) {
                                    0
                                } else {
                                    (it.totalCount - it.loadedCount)
                                }
                            }

                            it.page > 1 -> {
                                (it.totalCount - (it.loadedCount.plus(it.perPageCount)))
                            }

                            else -> {
                                0
                            }
                        }
                    } else {
                        0
                    }

                    val list = processResponse(aRelation, jsonData)
                    var loadedCount = 0

                    // The first page keeps the existing loaded count, and each later page adds one
                    // full page size, even if fewer rows arrived.
                    loadedCount = if (it.page == 1) {
                        it.loadedCount
                    } else {
                        it.loadedCount + it.perPageCount.toInt()
                    }
                    it.copy(
                        relationsCategoriesState = RelationCategoriesState.Success(list),
                        availableCount = availableCount,
                        page = it.page + 1,
                        loadedCount = loadedCount,
                        relationRawData = list,
                        isExpanded = aRelation.isExpanded.not()
                    )
                } else {
                    it
                }
            }
            setState { copy(relationListUiState = newRelations) }

        } else if (response.code() == 204) {
            uiState.value.relationListUiState.map {
                newRelations += if (it.id == aRelation.id) {
                    it.copy(
                        relationsCategoriesState = RelationCategoriesState.Empty
                    )
                } else {
                    it
                }
            }
            setState {
                copy(
                    relationListUiState = newRelations
                )
            }
        } else {
            uiState.value.relationListUiState.map {
                newRelations += if (it.id == aRelation.id) {
                    it.copy(
                        relationsCategoriesState = RelationCategoriesState.Error(
                            response.errorBody().toString()
                        )
                    )
                } else {
                    it
                }
            }
            setState {
                copy(
                    relationListUiState = newRelations
                )
            }
        }
    }


    private suspend fun processResponse(
        aRelation: Relations, responseJson: JSONObject
    ): List<ICustomizedRecordMeta> {
        val list = mutableListOf<ICustomizedRecordMeta>()
        // Earlier pages already held in a Success state are placed first, so each fetch appends to
        // what is shown instead of replacing it.
        if (aRelation.relationsCategoriesState is RelationCategoriesState.Success) {
            list.addAll(aRelation.relationsCategoriesState.data)
        }
        val dataJsonArray = mutableListOf<JSONObject>()
        val data = responseJson.optJSONArray("data")
        val infoFromJson = responseJson.optJSONObject("info")
        Gson().fromJson(
            infoFromJson?.toString(), ListInfoData::class.java
        )

        val items = mutableListOf<ICustomizedRecordMeta>()

        val fieldMeta = aRelation.fields.fieldData
        data?.let {
            (0 until it.length()).forEach { i ->
                val obj = data.get(i)
                // Every element of "data" must be a JSON object, or this cast throws
                // ClassCastException.
                dataJsonArray.add(obj as JSONObject)
            }
        }

        // Record building runs off the main thread. recordDataBuilder must be assigned before any
        // fetch.
        withContext(Dispatchers.Default) {
            recordDataBuilder.buildCustomRecordItem(
                fieldMeta,
                dataJsonArray,
                items,
                aRelation.moduleName,
                JSONObject()
            )

            list.addAll(items)
        }

        return list
    }

    fun unSubscribeToLive() {
        // recordId must be set before this is called, or it throws
        // UninitializedPropertyAccessException.
        val topic = "IO_${Prefs.getString("orgId")}_${recordId}_telemetry"
        viewModelScope.launch {
        }
    }

    fun subscribeToLive() {
        // The timer runs for 3,000,000 ms (50 minutes) and ticks every 30,000 ms, so about 100
        // ticks.
        object : CountDownTimer(3000000L, 10000L * 3) {
            override fun onTick(millisUntilFinished: Long) {
                viewModelScope.launch {
                }
            }

            override fun onFinish() {}
        }.start()
    }

}
