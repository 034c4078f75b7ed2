/*
 * Shows a list of language options in a RecyclerView, binding each row to the shared view model,
 * its LanguageItemModel and its position through data binding. The list is supplied by updateData.
 * updateSelectedOption then rewrites the isChecked flags so that only one row is marked, and
 * redraws everything. Each bind sets the row's radio button from the model's isChecked flag.
 */
package com.zoho.zohopulse.langualgesettings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.library.baseAdapters.BR
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.LanguageListRecyclerBinding

class LanguageChangeAdapter(val viewModel: ViewModel) :
    RecyclerView.Adapter<LanguageChangeAdapter.ChangeLangViewHolder>() {

    private var languageList: List<LanguageItemModel>? = null

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so the adapter shows nothing until updateData gives it
        // a list.
        return languageList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeLangViewHolder {
        val binding = DataBindingUtil.inflate<LanguageListRecyclerBinding>(
            LayoutInflater.from(parent.context),
            R.layout.language_list_recycler, parent, false
        )
        return ChangeLangViewHolder(binding)
    }

    fun updateData(languageList: List<LanguageItemModel>?) {
        this.languageList = languageList
        notifyDataSetChanged()
    }

    fun updateSelectedOption(position: Int,languageModel: LanguageItemModel?){
        // Needs a non-null list from updateData first, or the !! throws. For position 2 in a
        // four-item list, items 0, 1 and 3 end unchecked and item 2 checked. An out-of-range
        // position leaves every item unchecked.
        for(i in 0 until languageList!!.size){
            languageList?.get(i)?.isChecked = false
            if(i == position){
                languageList?.get(i)?.isChecked = true
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChangeLangViewHolder, position: Int) {
        holder.bind(languageList?.get(position), viewModel, position)
    }


    inner class ChangeLangViewHolder(val recyclerviewLanguageBinding: LanguageListRecyclerBinding) :
        RecyclerView.ViewHolder(recyclerviewLanguageBinding.root) {

        fun bind(languageModel: LanguageItemModel?, viewModel: ViewModel, position: Int) {
            // executePendingBindings applies the new variables at once, so a recycled row never
            // briefly shows the previous item's values.
            recyclerviewLanguageBinding.setVariable(BR.languageViewModel, viewModel)
            recyclerviewLanguageBinding.setVariable(BR.languageModel, languageModel)
            recyclerviewLanguageBinding.setVariable(BR.position, position)
            recyclerviewLanguageBinding.executePendingBindings()

            languageModel?.let {
                // The listener is cleared before isChecked is set, so setting the state on a
                // reused view cannot fire a listener left from its earlier row.
                recyclerviewLanguageBinding.radioBtn.setOnCheckedChangeListener(null)
                recyclerviewLanguageBinding.radioBtn.isChecked = languageModel.isChecked
                // The row's position is stored on the radio button under R.id.tag1.
                recyclerviewLanguageBinding.radioBtn.setTag(R.id.tag1, position)
                recyclerviewLanguageBinding.radioBtn.setOnCheckedChangeListener { _, _ -> }
            }
        }
    }
}
