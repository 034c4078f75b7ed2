/*
 * Shows the tags held by a TagsListVM as a RecyclerView list, with one data-bound tag_item row for
 * each entry of the view model's JSON tags array. The row count and each row's JSON object both
 * come from that array, so it must not change without notifying the adapter. Each binding also
 * gets the shared view model and its own position. Inside ConnectSingleTaskActivity the row's
 * close icon is swapped and tinted.
 */
package com.zoho.zohopulse.main

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.databinding.TagItemBinding
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity

class TagRecyclerAdapter(var tagsListVM: TagsListVM): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    class TagsItemHolder(binding : TagItemBinding): RecyclerView.ViewHolder(binding.root) {
        var tagItemBinding : TagItemBinding? = binding
    }
    /**
     * A null argument leaves canManage unchanged, and only a definite true or false is written.
     */
    fun canManageTags(b: Boolean?) {
        if (b != null) {
            tagsListVM.canManage.value = b
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var tagItemBinding = DataBindingUtil.inflate<TagItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.tag_item,
                parent,
                false
        )
        return TagsItemHolder(tagItemBinding)
    }

    override fun getItemCount(): Int {
        return tagsListVM.tagsArray.length()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder  is TagsItemHolder)
        {
            holder.tagItemBinding?.viewmodel = tagsListVM
            holder.tagItemBinding?.jsonobject = tagsListVM.tagsArray.getJSONObject(position)
            holder.tagItemBinding?.position = position
            var closeView = holder.tagItemBinding?.closeView;
            // Only rows whose context is ConnectSingleTaskActivity get the close drawable, tinted
            // with nonactive_dot converted to a color code string and parsed back.
            if (closeView != null && closeView.context is ConnectSingleTaskActivity) {
                closeView.setImageResource(R.drawable.ic_common_close)
                closeView.setImageTintList(
                        ColorStateList.valueOf(
                                Color.parseColor(
                                        CommonUtils.getHtmlColorCodeFromColor(
                                                closeView.context,
                                                R.color.nonactive_dot,
                                        )
                                )
                        )
                )
            }
        }
    }
}
