/*
 * Supplies timeline pages to the Paging library, each page wrapped as a single map from period
 * label to the entries in that period. A load asks DevicesRepository for up to 500 entries at the
 * app route's TIMELINE path and decodes each entry with Gson. It groups the entries by
 * time_period_group and relabels the groups with text from the response's info block. Error
 * responses become NoPageContentException for 204, PagingException for 400 or 403 with an error
 * body, and a plain Throwable otherwise. getStrings splits text around ##…## tokens and ${digit}
 * placeholders.
 */
package com.zoho.iot.deviceList.datasource.remote

import android.util.Log

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.common.NoPageContentException
import com.zoho.iot.common.PagingException
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.resposne.TimeLineResponse

import org.json.JSONObject

import java.util.HashMap
import java.util.regex.Pattern

class TimeLinePagingSource(
    private val deviceRepository: DevicesRepository,
    private val url: String,
    private val module: String,
    private val id: String,
    private val period: String,
) : PagingSource<Int, Map<String, List<TimeLineResponse.Timeline>>>() {
    companion object {
        private const val STARTING_PAGE_INDEX = 1
        const val TAG = "TimeLinePagingSource"
    }

    /**
     * Uses the nearest page's prevKey plus one, else its nextKey minus one. Each page holds one
     * map, so anchor positions count maps, not timeline entries.
     */
    override fun getRefreshKey(state: PagingState<Int, Map<String, List<TimeLineResponse.Timeline>>>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Map<String, List<TimeLineResponse.Timeline>>> {
        try {
            val position = params.key ?: STARTING_PAGE_INDEX
            // If appRoute or its TIMELINE value is null, the !! throws and the catch returns an
            // Error.
            val responseBody = deviceRepository.getTimeLineData(IOTDelegate.appRoute?.TIMELINE!!,500, position, period, id, module)
            val paginatedData = if (responseBody.isSuccessful && responseBody.code() == 200) {
                val listAdapter: MutableList<Map<String, List<TimeLineResponse.Timeline>>> =
                    ArrayList()
                val timeLines = mutableListOf<TimeLineResponse.Timeline>()
                val timeLineMap = LinkedHashMap<String, List<TimeLineResponse.Timeline>>()
                // A null body becomes the text null, which JSONObject rejects, so the load ends in
                // the catch.
                val body = responseBody.body()?.string().toString()
                val json = JSONObject(body)
                // A response without a timeline array throws here.
                val data = json.optJSONArray("timeline")!!
                val info = json.optJSONObject("info")
                // Missing info gives null and missing more_records gives false; the == true check
                // below treats both as the last page.
                val hasNext = info?.optBoolean("more_records")
                for (index in 0 until data.length()) {
                    Log.e("jsonTimeline","--- time line json ${data.get(index)}")
                    val timeline = Gson().fromJson(
                        data.get(index).toString(),
                        TimeLineResponse.Timeline::class.java
                    )

                    Log.e("jsonTimeline","--- -------------------")
                    Log.e("jsonTimeline","--- time line json $timeline")
                    timeLines.add(timeline!!)
                }
                // Group timelines by their period group key, keeping insertion order
                val timeLineGroup: Map<String, MutableList<TimeLineResponse.Timeline>> =
                    timeLines.fold(mutableMapOf()) { ac, cu ->
                        ac.getOrPut(cu.time_period_group) {
                            mutableListOf()
                        }.add(cu)
                        ac
                    }
                timeLineGroup.entries.forEach {
                        val timeLinePeriodGroup =  info?.optJSONObject("time_period_group")
                        // Each group key is relabelled with its text from info.time_period_group.
                        // The result goes into a LinkedHashMap, so the first-seen group order is kept
                        // here. A missing lookup table throws. A missing key maps to an empty
                        // string, so groups can overwrite each other.
                        timeLineMap[timeLinePeriodGroup?.optString(it.key)!!] = it.value
                }
                // The page's data is a one-element list holding the whole grouped map.
                listAdapter.add(timeLineMap)

                val nextKey = if (hasNext == true) {
                    position + 1
                } else {
                    null
                }
                // Only page 1 lacks a previous key; page 2 with more records gets prevKey 1 and
                // nextKey 3.
                if(position != 1){
                    LoadResult.Page(
                        data = listAdapter,
                        prevKey = position - 1,
                        nextKey = nextKey
                    )
                }else{
                    LoadResult.Page(
                        data = listAdapter,
                        prevKey = null,
                        nextKey = nextKey
                    )
                }
            } else {
                val code = responseBody.code()
                // The error body is read once here and reused by both branches below; an absent or
                // empty body leads to fallback text.
                val errorBodyString = responseBody.errorBody()?.string() ?: ""
                return if (code == 204) {
                    if (errorBodyString.isNotEmpty()) {
                        val json = JSONObject(errorBodyString)
                        val message = json.optString("message")!!
                        LoadResult.Error(NoPageContentException(message))
                    } else {
                        LoadResult.Error(NoPageContentException("No records available"))
                    }
                } else {
                    LoadResult.Error(
                        if (errorBodyString.isNotEmpty()) {
                            val json = JSONObject(errorBodyString)
                            val codeText = json.optString("code")!!
                            val message = json.optString("message")!!
                            val popString = json.optJSONObject("popup_info")
                            val title = popString?.optString("title")
                            // RESOURCE_NOT_AVAILABLE maps to 403 even when the status was 400. Any
                            // other code text must parse as an integer, or toInt throws and the
                            // catch returns that NumberFormatException instead.
                            if (responseBody.code() == 400 || responseBody.code() == 403) {
                                if (codeText == "RESOURCE_NOT_AVAILABLE") {
                                    PagingException(403, message)
                                } else {
                                    PagingException(codeText.toInt(), message)
                                }
                            } else {
                                Throwable(responseBody.message().toString())
                            }
                        } else {
                            Throwable(responseBody.message().toString())
                        }
                    )
                }
            }

            return paginatedData
        } catch (exception: Exception) {
            return LoadResult.Error(exception)
        }
    }

    /**
     * Splits input into alternating literal text and tokens: Hi ##name## got ${1} gives [Hi ,
     * ##name##,  got , ${1}], with no trailing piece because the last token ends the input.
     */
    private fun getStrings(input: String) {
        // The ##…## part is lazy, so ##a## ##b## gives two tokens; the placeholder takes exactly
        // one digit, so ${12} does not match.
        val regex = Pattern.compile("##.+?##|\\$\\{\\d\\}")
        val matcher = regex.matcher(input)
        var lastEnd = 0
        val result = mutableListOf<String>()
        while (matcher.find()) {
            val match = matcher.group()
            // Text before each token is kept even when empty: ##a##x gives ["", ##a##, x].
            result.add(input.substring(lastEnd, matcher.start()))
            result.add(match)
            lastEnd = matcher.end()
        }
        if (lastEnd < input.length) {
            result.add(input.substring(lastEnd))
        }
    }
}
