/*
 * Shows a list of searched addresses, one row per CompactAddress, with its display address as the
 * row text. The adapter keeps its own copy of the addresses, and every row count and lookup reads
 * that copy. updateSearchedAddressList replaces the copy and refreshes the list. Each row hides
 * its radio tick, and it shows the recent-search icon only when the constructor flag asks for it.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.ui.base.ZCCustomTextView

internal class AdapterForMapViewRecentSearches(
    mContext: Context,
    searchedAddressList: MutableList<CompactAddress>,
    private val isShowRecentSearchIcon: Boolean,
) : ArrayAdapter<CompactAddress>(mContext, 0, searchedAddressList) {
    /**
     * Builds a row view from the item layout whenever the list has no recycled row to reuse.
     */
    private val layoutInflater: LayoutInflater =
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * getCount and getView read only this copy, so the rows follow it rather than the list handed
     * to the superclass.
     */
    private val searchedAddressList = ArrayList<CompactAddress>()

    init {
        this.searchedAddressList.addAll(searchedAddressList)
    }

    override fun getCount(): Int = searchedAddressList.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row can still hold another address's state, so the text and both visibilities
        // below are set again on every call.
        val listItemView =
            convertView
                ?: layoutInflater.inflate(R.layout.list_item_map_search_list_item, null)
        val txtChoiceName = listItemView.findViewById<ZCCustomTextView>(R.id.choiceNameMultiSelect)!!
        searchedAddressList[position]?.let {
            txtChoiceName.text = it.displayAddress
        }

        val imgRecentSearch = listItemView.findViewById<ZCCustomTextView>(R.id.recent_search_icon)
        // Both branches set visibility so a reused row never keeps the icon state of its previous
        // use.
        if (isShowRecentSearchIcon) {
            imgRecentSearch.visibility = View.VISIBLE
        } else {
            imgRecentSearch.visibility = View.GONE
        }

        val imgTick = listItemView.findViewById<RadioButton>(R.id.tickImgchoiceNameMultiSelect)
        imgTick.visibility = View.GONE
        return listItemView
    }

    /**
     * Passing null empties the copy. For example, after three results, a null update gives
     * getCount 0 and a blank list.
     */
    fun updateSearchedAddressList(searchedAddressList: MutableList<CompactAddress>?) {
        this.searchedAddressList.clear()
        if (searchedAddressList != null) {
            this.searchedAddressList.addAll(searchedAddressList)
        }
        notifyDataSetChanged()
    }
}
