/*
 * Shows and hides the parts of a map report's location search panel as the user types. When the
 * location text is visible, each edit toggles the cancel layout. While the search field has focus,
 * the map is swapped for the suggestion panel, which shows either live address suggestions or the
 * recent-searches list. The typed text goes to the autocomplete adapter's filter on every focused
 * edit.
 */
package com.zoho.creator.ui.report.map

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView

import com.zoho.creator.ui.base.ZCCustomTextView

internal class LocationSearchTextWatcher(
    private val fragment: MapReportFragment,
    private val listViewLocation: ListView,
    private val historyAndSearchLayout: LinearLayout,
    private val listViewRecentSearches: ListView,
    private val recentSearches: ZCCustomTextView,
    private val adapterForRecentSearches: AdapterForMapViewRecentSearches,
    private val addressAutoCompleteAdapter: AddressAutoCompleteAdapter
) :
    TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        if (fragment.islocationTextvisible) {
            // Whitespace-only input counts as empty: the trim drops every character at or below
            // space, so "  " has length 0 and the cancel layout is hidden.
            if (("" + s).trim { it <= ' ' }.length > 0) {
                fragment.searchCancelLay.visibility = View.VISIBLE
            } else {
                fragment.searchCancelLay.visibility = View.GONE
            }
        }
        if (fragment.locationText.hasFocus()) {
            // INVISIBLE rather than GONE keeps the map container's space in the layout while the
            // suggestion list covers it.
            if (fragment.autoCompleteListLay.visibility == View.GONE) {
                fragment.autoCompleteListLay.visibility = View.VISIBLE
                fragment.mapViewContainer.visibility = View.INVISIBLE
            }

            if (("" + s).trim { it <= ' ' }.length > 0) {
                listViewLocation.visibility = View.VISIBLE
                historyAndSearchLayout.visibility = View.VISIBLE
                listViewRecentSearches.visibility = View.GONE
                recentSearches.visibility = View.GONE
            } else {
                listViewLocation.visibility = View.GONE
                recentSearches.visibility = View.VISIBLE
                // With empty text and no saved searches, the whole history layout is hidden and
                // only the no-recent-search message is shown.
                if (adapterForRecentSearches.count == 0) {
                    listViewRecentSearches.visibility = View.GONE
                    recentSearches.setText(R.string.mapview_message_norecentsearch)
                    historyAndSearchLayout.visibility = View.GONE
                } else {
                    historyAndSearchLayout.visibility = View.VISIBLE
                    recentSearches.setText(R.string.mapview_message_recentsearch)
                    listViewRecentSearches.visibility = View.VISIBLE
                }
            }
            // The filter runs even for empty text, and the adapter is set on the list again after
            // every focused edit.
            addressAutoCompleteAdapter.filter.filter(s.toString())
            listViewLocation.adapter = addressAutoCompleteAdapter
        }
    }

}
