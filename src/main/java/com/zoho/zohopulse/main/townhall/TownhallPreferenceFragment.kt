/*
 * Edits a townhall's preferences, mainly its tags. onCreate reads a TownhallDetailModel from the
 * arguments, and onActivityCreated hands that model to the activity-scoped TownhallDetailVM and
 * binds it to the layout. Typing in the tag field sends a search request, and the returned names
 * fill the dropdown adapter. Picking a suggestion appends a {"name": ...} object to the model's
 * tagsList JSON string and pushes a copy to the view model's tag list adapter. The arguments must
 * hold the model, because townhallDetailModel is lateinit and every handler reads it.
 */
package com.zoho.zohopulse.main.townhall

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.zoho.zohopulse.BR
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.databinding.TownhallPreferenceLayoutBinding
import com.zoho.zohopulse.main.model.TownhallDetailModel
import com.zoho.zohopulse.volley.AppController

import org.json.JSONArray
import org.json.JSONObject

class TownhallPreferenceFragment: Fragment(){

    private lateinit var  townhallPreferenceLayoutBinding : TownhallPreferenceLayoutBinding
    /**
     * Only assigned when the arguments contain "townhalldetailmodel"; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var townhallDetailModel : TownhallDetailModel
    private lateinit var townhallViewModel : TownhallDetailVM
    /**
     * Holds the suggestion names from the latest non-empty search response and backs the tag
     * field's dropdown.
     */
    lateinit var arrayAdapter : ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getArgumetValues()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        townhallPreferenceLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.townhall_preference_layout, container, false)
        return townhallPreferenceLayoutBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // Scoping to the activity means other fragments of the same activity get this same
            // instance, so they see the model assigned on the next line.
            townhallViewModel = ViewModelProviders.of(it).get(TownhallDetailVM::class.java)
            townhallViewModel.townhallDetailModel = townhallDetailModel
            townhallPreferenceLayoutBinding.setViewmodel(townhallViewModel)
            // The model is swapped in after binding, so BR._all forces every bound expression to
            // re-read the view model.
            townhallViewModel.registry.notifyChange(townhallViewModel, BR._all)
            arrayAdapter = ArrayAdapter<String>(requireContext(), androidx.appcompat.R.layout.support_simple_spinner_dropdown_item)
            townhallPreferenceLayoutBinding.addTagsEditText.apply {
                setAdapter(arrayAdapter)
            }
            // With this on, the clear and addAll in the search callback notify the dropdown by
            // themselves.
            arrayAdapter.setNotifyOnChange(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three anonymous controls are shown or hidden together from one app-wide flag.
        if(AppController.canShowAnonymous) {
            townhallPreferenceLayoutBinding.anonymousView.visibility = View.VISIBLE
            townhallPreferenceLayoutBinding.anonymousLabel.visibility = View.VISIBLE
            townhallPreferenceLayoutBinding.anonymousButton.visibility = View.VISIBLE
        } else {
            townhallPreferenceLayoutBinding.anonymousView.visibility = View.GONE
            townhallPreferenceLayoutBinding.anonymousLabel.visibility = View.GONE
            townhallPreferenceLayoutBinding.anonymousButton.visibility = View.GONE
        }

        // This runs before onActivityCreated, but the handlers only touch arrayAdapter and
        // townhallViewModel when they fire, by which time both are set.
        setListener()
    }

    private fun setListener() {
        townhallPreferenceLayoutBinding.addTagsEditText.setOnItemClickListener { adapterView, view, i, l ->
            val tagName = arrayAdapter.getItem(i)
            if(tagName!=null){

                // Clearing the field fires the TextWatcher, but an empty query makes
                // callSearchTagApi return without a request.
                townhallPreferenceLayoutBinding.addTagsEditText.setText("")
                townhallDetailModel.hasPreference = true
                // tagsList is kept as a JSON array string, and an empty value starts a fresh
                // array. For example, "[{"name":"hr"}]" plus a pick of "ops" becomes
                // "[{"name":"hr"},{"name":"ops"}]".
                var tagArray = JSONArray()
                if(!StringUtils.isEmpty(townhallDetailModel.tagsList)){
                    tagArray = JSONArray(townhallDetailModel.tagsList)
                }
                // Skip tags that are already in the selected list
                if(!containsTag(tagArray, tagName)){
                    var tagObject = JSONObject().put("name", arrayAdapter.getItem(i))
                    tagArray.put(tagObject)
                    townhallDetailModel.tagsList = tagArray.toString()
                    // The view model gets a separate array parsed from the string, so it does not
                    // share the local tagArray object.
                    townhallViewModel.adapter.tagsListVM.tagsArray = JSONArray(tagArray.toString())
                    townhallViewModel.adapter.notifyDataSetChanged()
                }else{
                    CommonUtilUI.showToast(view!!.context.getString(R.string.tag_duplicate_text))
                }
            }
        }
        // One listener is shared by five views. Only the tag field gets full handling, and any of
        // the others just hides the keyboard when it gains focus.
        townhallPreferenceLayoutBinding.addTagsEditText.onFocusChangeListener = focusChangeListener
        townhallPreferenceLayoutBinding.tagsRecyclerview.onFocusChangeListener = focusChangeListener
        townhallPreferenceLayoutBinding.parentPreferenceView.onFocusChangeListener = focusChangeListener
        townhallPreferenceLayoutBinding.preferenceScrollview.onFocusChangeListener = focusChangeListener
        townhallPreferenceLayoutBinding.preferenceScrollviewChild.onFocusChangeListener = focusChangeListener

        townhallPreferenceLayoutBinding.addTagsEditText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The limit is parsed from a string resource on every edit. If it parsed to 30, a
                // 31-character entry would show the warning and send no search.
                if(s!=null && s.length> resources.getString(R.string.townhall_tag_limit).toInt()){
                    townhallPreferenceLayoutBinding.tagLimitExceedText.visibility = View.VISIBLE
                }else{
                    callSearchTagApi(s.toString())
                    townhallPreferenceLayoutBinding.tagLimitExceedText.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * b is the new focus state. For the tag field, the text is cleared on both gain and loss, so a
     * half-typed query never survives a focus change.
     */
    val focusChangeListener = View.OnFocusChangeListener { view, b ->
        if(view.id == townhallPreferenceLayoutBinding.addTagsEditText.id){
            var tagArray = JSONArray()
            if(!StringUtils.isEmpty(townhallDetailModel.tagsList)){
                tagArray = JSONArray(townhallDetailModel.tagsList)
            }
            if(!b){
                CommonUtilUI.hideKeyboard(activity)
                // Both branches clear the text; only the empty-selection case also restores the
                // hint.
                if(tagArray.length() >0){
                    townhallPreferenceLayoutBinding.addTagsEditText.setText("")
                }else{
                    // With no tags selected, the field shows a hint when it loses focus;
                    // focusing it again clears that hint.
                    townhallPreferenceLayoutBinding.addTagsEditText.setText("")
                    townhallPreferenceLayoutBinding.addTagsEditText.setHint(R.string.relevant_tags_text)
                }
            }else{
                townhallPreferenceLayoutBinding.addTagsEditText.setText("")
                townhallPreferenceLayoutBinding.addTagsEditText.hint = null
                CommonUtilUI.showKeyboard(activity,townhallPreferenceLayoutBinding.addTagsEditText)
            }
        }else if(b){
            CommonUtilUI.hideKeyboard(activity)
        }
    }
    /**
     * Linear scan with an exact, case-sensitive match on "name". Entries that are not objects give
     * null and never match.
     */
    private fun containsTag(tagArray: JSONArray, name: String): Boolean {
        for (j in 0 until tagArray.length()) {
            if (tagArray.optJSONObject(j)?.optString("name") == name) return true
        }
        return false
    }

    private fun callSearchTagApi(tagName: String) {
        // An empty query sends nothing and leaves the current suggestions in place.
        if(!StringUtils.isEmpty(tagName)){
            // Each request gets its own list, captured by its callback.
            val displayMessages = ArrayList<String>()
            val bundle =  Bundle()
            bundle.putString("scopeID",AppController.getInstance().currentScopeId)
            bundle.putString("tagName", tagName)
            val url = ConnectAPIHandler.getSearchTownhallTagsUrl(bundle)
            val mainCallBack = object : RestRequestCallback {
                override fun onSuccess(response: JSONObject?) {
                    if(response!=null){
                        displayMessages.clear()
                        if(response.has("searchTownhallTags")){
                            if(response.getJSONObject("searchTownhallTags").has("tags")){
                                // Suggestions are replaced only when the response carries a
                                // non-empty "tags" array. An empty result keeps the previous
                                // names, so a query with no matches still shows the earlier
                                // dropdown.
                                if(response.getJSONObject("searchTownhallTags").getJSONArray("tags").length() > 0 ){
                                    for (i in 0 until response.getJSONObject("searchTownhallTags").getJSONArray("tags").length()) {
                                        displayMessages.add(response.getJSONObject("searchTownhallTags").getJSONArray("tags").getString(i))
                                    }
                                    arrayAdapter.clear()
                                    arrayAdapter.addAll(displayMessages)
                                    arrayAdapter.notifyDataSetChanged()
                                }
                            }

                        }
                    }
                }

                // Errors are ignored, and the dropdown keeps its last suggestions.
                override fun onError(errorLog: String?) {

                }
            }
            // The body is an empty object; the scope id and tag name travel only in the URL built
            // from the bundle.
            JsonRequest().requestPost(requireContext(), "searchTownhallTags", JSONObject(), 0, url, mainCallBack)

        }
    }


    /**
     * Called from onCreate so the model exists before onActivityCreated assigns it to the view
     * model.
     */
    private fun getArgumetValues() {
        arguments?.let{ it ->
            if(it.containsKey("townhalldetailmodel")){
                townhallDetailModel = it["townhalldetailmodel"] as TownhallDetailModel
            }
        }
    }
}
