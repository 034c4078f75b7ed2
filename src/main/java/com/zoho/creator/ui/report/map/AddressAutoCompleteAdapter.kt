/*
 * Supplies address suggestions for a text field. The Filter runs the geocoder lookup off the main
 * thread, and publishResults on the main thread swaps in the new list only if the query still
 * equals the field's text. Rows reuse the map search list item with its radio button hidden.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.RadioButton
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Suggestions for the map's location search: the typed text is looked up through the geocoder
 * (LocationQueryImpl), at most limit addresses, and the rows use the recent-searches row layout.
 */
internal class AddressAutoCompleteAdapter(
    context: Context?,
    limit: Int,
    private val isShowRecentSearchIcon: Boolean,
    private val queryText: EditText
) : ArrayAdapter<CompactAddress>(context!!, 0), Filterable {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * A null context fails here and in the superclass call through the !! operator.
     */
    private val locationQueryHelper: LocationQueryHelper = LocationQueryImpl(context!!, limit)

    private val addressFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // A blank or whitespace-only query gives an empty list without calling the geocoder.
            val query = constraint?.toString()?.trim().orEmpty()
            val addresses = if (query.isEmpty()) mutableListOf() else locationQueryHelper.findLocationsForQuery(query)
            results.values = addresses
            results.count = addresses.size
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Results of a query the user has already typed past are dropped.
            if (constraint != null && constraint.toString() != queryText.text.toString()) return
            // clear and addAll each notify the view, and the list is redrawn once more at the end.
            clear()
            (results?.values as? List<CompactAddress>)?.let { addAll(it) }
            notifyDataSetChanged()
        }

        // This is the text placed in the field when a suggestion is picked; anything that is not
        // an address gives "".
        override fun convertResultToString(resultValue: Any?) =
            (resultValue as? CompactAddress)?.displayAddress ?: ""
    }

    override fun getFilter(): Filter = addressFilter

    /**
     * Filtering is asynchronous; the adapter's contents change later, in publishResults.
     */
    fun filter(text: CharSequence) {
        addressFilter.filter(text)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused, so every view in it is reset below for the current position.
        val listItemView = convertView ?: layoutInflater.inflate(R.layout.list_item_map_search_list_item, parent, false)
        listItemView.findViewById<ZCCustomTextView>(R.id.choiceNameMultiSelect).text = getItem(position)?.displayAddress
        listItemView.findViewById<ZCCustomTextView>(R.id.recent_search_icon).visibility =
            if (isShowRecentSearchIcon) View.VISIBLE else View.GONE
        listItemView.findViewById<RadioButton>(R.id.tickImgchoiceNameMultiSelect).visibility = View.GONE
        return listItemView
    }
}
