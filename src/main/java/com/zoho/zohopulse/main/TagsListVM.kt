/*
 * Keeps the tags shown in a RecyclerView as a JSON array, removes one when its close view is
 * clicked, and provides binding adapters that draw each tag's name and tinted icon. On removal the
 * array goes through Gson as a TagItemModel list, the clicked entry is dropped, and the adapter is
 * refreshed. The screen that hosts the list is then updated: the town hall editor gets a new tag
 * list and preference flag, and the single task screen sends a remove-tag request.
 */
package com.zoho.zohopulse.main

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.BR
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.tasks.TagItemModel
import com.zoho.zohopulse.main.townhall.TownhallCreateEditActivity
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject

class TagsListVM : ViewModel(), Observable {
    /**
     * On removal this is replaced by a new array, not edited in place.
     */
    var tagsArray: JSONArray = JSONArray()
    var canManage : MutableLiveData<Boolean> = MutableLiveData(true)

    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Holds the callbacks added and removed by the two overrides below, which is how this
     * ViewModel meets the Observable contract.
     */
    val registry: PropertyChangeRegistry = PropertyChangeRegistry()

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        registry.remove(callback)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        registry.add(callback)

    }
    // The clicked view's tag holds the position of the tag to remove
    val closeLis : View.OnClickListener = View.OnClickListener { view ->
        view.tag?.let {
            // The tag's string form must parse as an int, since it is used as the position in
            // tagsArray.
            val index = Integer.parseInt(it.toString())
            // Positions past the end are ignored, so a stale tag left by an earlier removal does
            // nothing.
            if(tagsArray.length() > index) {
                val tagJson = tagsArray.getJSONObject(index)
                // The id is read before the entry is removed. A missing id gives an empty string,
                // which later skips the server call.
                val tagId = tagJson.optString("id", "")
                val gson = Gson()
                val listType = object : TypeToken<ArrayList<TagItemModel?>?>() {}.type
                // The TypeToken keeps the generic element type, so Gson builds TagItemModel
                // objects and not plain maps.
                val tagsList: ArrayList<TagItemModel> =
                    gson.fromJson(tagsArray.toString(), listType)
                tagsList.removeAt(index)
                // For example, with three tags and index 1 removed, two tags are written back as a
                // new array. Removing the last tag leaves a fresh empty array.
                if (tagsList.size > 0)
                    tagsArray = JSONArray(gson.toJson(tagsList))
                else
                    tagsArray = JSONArray()

                // The clicked view's grandparent is expected to be the RecyclerView. Any other
                // parent skips the refresh and the screen updates below.
                view.parent?.parent.let {
                    if (it is RecyclerView) {
                        if (it.adapter != null) {
                            it.adapter?.notifyDataSetChanged()
                            if (view.context is TownhallCreateEditActivity) {
                                (view.context as TownhallCreateEditActivity).townhallViewModel?.townhallDetailModel?.tagsList = tagsArray.toString()
                                // When anyone can answer, a preference exists only while tags
                                // remain, so removing the last tag sets it to false. Otherwise the
                                // preference is always true.
                                if((view.context as TownhallCreateEditActivity).townhallViewModel?.townhallDetailModel?.anyOneCanAnswer == true)
                                    (view.context as TownhallCreateEditActivity).townhallViewModel?.townhallDetailModel?.hasPreference = tagsArray.length() != 0
                                else
                                    (view.context as TownhallCreateEditActivity).townhallViewModel?.townhallDetailModel?.hasPreference = true
                                (view.context as TownhallCreateEditActivity).townhallViewModel?.registry?.notifyChange((view.context as TownhallCreateEditActivity).townhallViewModel,BR._all)
                            } else  if (view.context is ConnectSingleTaskActivity) {
                                val singleTaskViewModel = (view.context as ConnectSingleTaskActivity).singleTaskViewModel
                                // The server call needs the stream's id, so nothing happens on
                                // this screen until the stream model is loaded.
                                if(singleTaskViewModel.taskSingleStreamModel.value != null && singleTaskViewModel.taskSingleStreamModel.value!!.streamId != null) {
                                    if(!StringUtils.isEmpty(tagId)) {
                                        // Once the last tag is gone, the task's tags are cleared
                                        // and the model is set again so LiveData observers see the
                                        // change.
                                        if(tagsArray.length() == 0 && singleTaskViewModel.taskSingleStreamModel.value!!.task != null) {
                                            val streamModel = singleTaskViewModel.taskSingleStreamModel.value!!
                                            streamModel.task!!.tags = null
                                            singleTaskViewModel.taskSingleStreamModel.value = streamModel
                                        }
                                        try {
                                            if (apiInterface != null) {
                                                // The request uses the current scope, the stream id
                                                // and the removed tag's id. The response is turned
                                                // into JSON and given to the error handler, which
                                                // shows any message.
                                                apiInterface.removeTaskTagApi(AppController.getInstance().currentScopeId,singleTaskViewModel.taskSingleStreamModel.value!!.streamId!!,tagId)
                                                    ?.doOnNext {
                                                        val objResponse = UtilityFunctions.convertModelJsonObject(it?.removeTaskTag)
                                                        APIErrorHandler(view.context).handleErrorAndShowMessage(
                                                            objResponse
                                                        )
                                                    }?.doOnError {
                                                        PrintStackTrack.printStackTrack(it)
                                                    }?.subscribe({ }, { })
                                            }

                                        } catch (e: Exception) {
                                            // Catches exceptions thrown while building or
                                            // subscribing to the request, not errors from the
                                            // request itself.
                                            PrintStackTrack.printStackTrack(e)
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }
        }
    }


    enum class TagFor{
        TASK, TOWNHALL
    }
    companion object {

        @JvmStatic
        @BindingAdapter("tagName")
        fun setTagName(textView: CustomTextView, jsonObject:JSONObject?) {
            if (jsonObject != null) {
                // Shows an empty name when the object is null or has no "name".
                textView.text = jsonObject.optString("name","")
            } else textView.text = ""
        }


        @JvmStatic
        @BindingAdapter("tagColor")
        fun setTagColor(imageView: ImageView, jsonObject: JSONObject?) {
            val userScopeColorCodes = CommonUtils.getUserScopeColorCodes()
            // The single task screen uses its own tag icon; every other host uses the general one.
            if(imageView.context is ConnectSingleTaskActivity)
                imageView.setImageResource(R.drawable.ic_task_tag)
            else
                imageView.setImageResource(R.drawable.ic_tag)

            if (jsonObject != null) {
                if (jsonObject.has("colorCode")) {
                    // A colorCode that is a key in the user's scope color map is replaced by that
                    // entry's value with "#" added in front.
                    if (userScopeColorCodes != null && userScopeColorCodes.has(jsonObject.getString("colorCode")))
                        CommonUtils.setTintColor(imageView, "#" + userScopeColorCodes.getString(jsonObject.getString("colorCode")), PorterDuff.Mode.MULTIPLY)
                    else
                        CommonUtils.setTintColor(imageView, if(jsonObject.getString("colorCode").startsWith("#")) jsonObject.optString("colorCode", CommonUtils.getHtmlColorCodeFromColor(imageView.context, R.color.colorAccent)) else "#" + jsonObject.optString("colorCode", CommonUtils.getHtmlColorCodeFromColor(imageView.context, R.color.colorAccent)), PorterDuff.Mode.MULTIPLY)
                }
            }
        }
    }
}
