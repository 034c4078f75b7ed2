/*
 * Click listener with two hooks: one receives a SecondaryTabsModel, the other a Fragment.
 */
package com.zoho.zohopulse.callback.listorganizers

import androidx.fragment.app.Fragment

import com.zoho.zohopulse.main.model.SecondaryTabsModel

interface OnListTypeItemClickListener {
    fun onClickedItem(selectedModel: SecondaryTabsModel)
    fun onItemClicked(selectFragment : Fragment)
}
