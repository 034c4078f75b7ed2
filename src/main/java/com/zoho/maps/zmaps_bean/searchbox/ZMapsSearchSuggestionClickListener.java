package com.zoho.maps.zmaps_bean.searchbox;

/**
 * <p>A interface to communicate between {@link ZMapsSearchAutoCompleteArrayAdapter} and {@link ZMapsSearchView}.</p>
 */
interface ZMapsSearchSuggestionClickListener {

    /**
     * Called on clicking any row in {@link ZMapsSearchView}
     *
     * @param position position in which clicked row present
     * @param text     text shown in that row
     */
    void onSuggestionClick(int position, String text);
}
