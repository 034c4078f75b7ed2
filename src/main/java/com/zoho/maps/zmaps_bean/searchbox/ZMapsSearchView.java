package com.zoho.maps.zmaps_bean.searchbox;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.zoho.maps.retrofitUtilAndroid.utils.ZMapsLogger;
import com.zoho.maps.zmaps_bean.R;
import com.zoho.maps.zmaps_bean.ZMapsSDK;
import com.zoho.maps.zmaps_bean.api.ZMapsApi;
import com.zoho.maps.zmaps_bean.api.ZMapsApiCallbacks;
import com.zoho.maps.zmaps_bean.model.ZMapsAddress;
import com.zoho.maps.zmaps_bean.model.ZMapsApiError;
import com.zoho.maps.zmaps_bean.model.ZMapsSearchOptions;
import com.zoho.maps.zmaps_bean.model.ZMapsSearchResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Represents a view with input to search places and show google maps like suggestions dropdown.</p>
 */
public class ZMapsSearchView extends AppCompatAutoCompleteTextView implements ZMapsApiCallbacks.SearchApiCallBack, TextWatcher, ZMapsSearchSuggestionClickListener {

    /**
     * AutoCompleteSearch Flag. Value "0".
     */
    static final int SEARCH_TYPE_AUTOCOMPLETE = 0;

    /**
     * Search type flag for a place search. Value "1".
     */
    static final int SEARCH_TYPE_PLACE = 1;
    /**
     * {@link ZMapsSearchViewCallBack} object to deliver the place details fetched for a clicked suggestion.
     */
    ZMapsSearchViewCallBack callBack;
    OnSearchTextChangeListener onSearchTextChangeListener;
    /**
     * Store the last input value to avoid duplicate API calls for same input.
     */
    String oldInput = "";
    int searchType;
    /**
     * A resource ID for a layout file containing a TextView to use when instantiating views. The TextView of each row.
     */
    int suggestionsRowResId = android.R.layout.simple_list_item_1;
    /**
     * A resource ID for a layout file containing for showing no result found message in dropdowns.
     */
    int noResultFoundRowResId = R.layout.zm_search_view_no_result_tv;
    /**
     * Text for showing no result found message in dropdowns.
     */
    String noResultFoundText = "No results found";
    /**
     * A context.
     */
    Context mContext;
    /**
     * Labelled results of the last autocomplete search, in dropdown row order.
     */
    JSONArray resultArray;
    /**
     * {@link ZMapsApi} object to invoke ZMaps Proxy server API Calls.
     */
    ZMapsApi zMapsApi;
    /**
     * {@link ZMapsSDK} object to configure ZMaps.
     */
    ZMapsSDK zMapsSDK;

    /**
     * <p>Represents a view with input to search places and show google maps like suggestions dropdown.</p>
     *
     * @param context A Context object.
     * @param attrs An AttributeSet object.
     */
    public ZMapsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    /**
     * To initialize the {@link ZMapsSearchView}.
     *
     * @param _callBack A callback object to get the response for the request.
     * @param _context A Context object.
     * @param config A Configuration object for ZMapsSDK.
     */
    public void initializeSearchView(ZMapsSearchViewCallBack _callBack, Context _context, ZMapsSDK config) {
        ZMapsLogger.d("TAG-ZMapsSearchView", "initializeSearchView callback - " + _callBack +
                " context - " + _context + " & zMapsSDK - " + config);
        this.callBack = _callBack;
        zMapsSDK = config;
        // This must run before any qualifying text change, because onTextChanged calls zMapsApi
        // without a null check.
        zMapsApi = new ZMapsApi(_context, zMapsSDK);
    }

    /**
     * To customize this searchview dropdown row.
     *
     * @param rowResId A resource ID for a layout file containing a TextView to use when instantiating views. The TextView of each row.
     */
    public void setSuggestionsRowView(int rowResId) {
        this.suggestionsRowResId = rowResId;
    }

    /**
     * To customize this searchview dropdown row.
     *
     * @param rowResId A resource ID for a layout file containing for showing no result found message in dropdowns.
     */
    public void setNoResultFoundRowView(int rowResId) {
        this.noResultFoundRowResId = rowResId;
    }

    /**
     * To modify the text shown for no result found message in dropdowns.
     *
     * @param message A text to show no result found message in dropdowns.
     */
    public void setNoResultFoundText(String message) {
        this.noResultFoundText = message;
    }

    /**
     * {@inheritDoc}
     */
    public void setDropDownBackgroundResource(int resID) {
        super.setDropDownBackgroundResource(resID);
    }

    /**
     * Does nothing, so the dropdown stays open until {@link #dismissDropDownManually()} is called.
     */
    @Override
    public void dismissDropDown() {
    }

    /**
     * To dismiss search view dropdown manually.
     */
    public void dismissDropDownManually() {
        super.dismissDropDown();
    }

    /**
     * Does nothing, so picking a suggestion does not replace the input text.
     */
    @Override
    protected void replaceText(CharSequence text) {
    }

    public void setText(String text) {
        super.setText(text);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
    }


    /**
     * Fills the dropdown with the "label" of each entry in "result". Entries without a label are
     * skipped. On a parse error, the labels read so far are still shown.
     */
    @Override
    public void onSearchSuccessCallback(ZMapsSearchResponse response, JSONObject responseJSON) {
        ZMapsLogger.d("TAG-ZMapsSearchView",
                "SearchApiCallBack > onSearchSuccessCallback > result json - " + responseJSON);
        ArrayList<String> tempList = new ArrayList<String>();
        try {
            JSONArray rawArray = responseJSON.getJSONArray("result");
            resultArray = new JSONArray();
            for (int i = 0; i < rawArray.length(); i++) {
                JSONObject object = (JSONObject) rawArray.get(i);
                if (object.has("label")) {
                    String label = object.getString("label");
                    tempList.add(label);
                    resultArray.put(object);
                }
            }
        } catch (JSONException e) {
            ZMapsLogger.e("TAG-ZMapsSearchView", "onSearchSuccessCallback > Exception -" + e.toString());
        }
        if (tempList.size() > 0) {
            ZMapsSearchAutoCompleteArrayAdapter adapter = new ZMapsSearchAutoCompleteArrayAdapter(mContext, suggestionsRowResId, tempList, this);
            this.setAdapter(adapter);
            showDropDown();
        } else {
            // When nothing matches, the message becomes the only row. onSuggestionClick recognises
            // it by its text and ignores clicks on it.
            tempList.add(noResultFoundText);
            ZMapsSearchAutoCompleteArrayAdapter adapter = new ZMapsSearchAutoCompleteArrayAdapter(mContext, noResultFoundRowResId, tempList, this);
            this.setAdapter(adapter);
            showDropDown();
        }

    }

    @Override
    public void onSearchFailureCallback(ZMapsApiError error) {
        ZMapsLogger.e("TAG-ZMapsSearchView",
                "SearchApiCallBack > onSearchFailureCallback > mapsApiErrorCode - " + error.getStatusCode());
        ZMapsLogger.e("TAG-ZMapsSearchView",
                "SearchApiCallBack > onSearchFailureCallback > mapsApiErrorCode - " + error.getResult());
        ZMapsLogger.e("TAG-ZMapsSearchView",
                "SearchApiCallBack > onSearchFailureCallback > mapsApiErrorCode - " + error.getReason());

        ArrayList<String> tempList = new ArrayList<String>();
        tempList.add(noResultFoundText);

        ZMapsSearchAutoCompleteArrayAdapter adapter = new ZMapsSearchAutoCompleteArrayAdapter(mContext, noResultFoundRowResId, tempList, this);
        this.setAdapter(adapter);
        showDropDown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ZMapsLogger.d("TAG-ZMapsSearchView", "TextWatcher > beforeTextChanged > s - " + s + ", start - "
                + start + ", count - " + count + ", after - " + after);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ZMapsLogger.d("TAG-ZMapsSearchView", "TextWatcher > onTextChanged called ");
        if (onSearchTextChangeListener != null) {
            onSearchTextChangeListener.onTextChanged(s, count);
        }

        // Searches once the change starts at index 2 or later, or inserts 3 or more characters at
        // once. For example, typing "abc" one key at a time fires on "c" (start 2). Pasting "abc"
        // fires with count 3. It also requires that the text differs from oldInput, ignoring case,
        // and that the view has focus.
        if (((start >= 2) || (count >= 3)) && (!s.toString().equalsIgnoreCase(oldInput)) && (this.hasFocus())) {
            ZMapsLogger.d("TAG-ZMapsSearchView", "TextWatcher > onTextChanged >autocompleteSearch api -- char - " + s + ", start - "
                    + start + ", before - " + before + ", count - " + count + " >");
            ZMapsAddress address = new ZMapsAddress();
            address.setQuery(s.toString());
            ZMapsSearchOptions searchOption = new ZMapsSearchOptions();
            searchOption.setAddress(address);
            // Asks for at most 5 suggestions.
            searchOption.setSize(5);
            zMapsApi.autocompleteSearch(searchOption, this);
        } else {
            ZMapsLogger.d("TAG-ZMapsSearchView", "TextWatcher > onTextChanged >autocompleteSearch not called -- text - " + s + ", start - "
                    + start + ", before - " + count + ", count - " + count);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(Editable s) {
        ZMapsLogger.d("TAG-ZMapsSearchView", "TextWatcher > afterTextChanged > s - " + s);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuggestionClick(int position, String text) {
        ZMapsLogger.d("TAG-ZMapsSearchView", "ZMapsSearchSuggestionClickListener > onSuggestionClick > position - " + position + ", label - " + text);
        // Clicks on the no-result row do nothing.
        if (!text.equals(noResultFoundText)) {
            hideInput();
            oldInput = text;
            setText(text);
            try {
                // The position is used directly as an index into resultArray from the last
                // autocomplete response.
                JSONObject object = (JSONObject) resultArray.get(position);
                // For the Google vendor, details are fetched by the entry's "place_id". Other
                // vendors run a fresh unstructured search on the label. Either way, the result
                // goes to callBack, which must already be set through initializeSearchView.
                if (zMapsSDK.getMapVendor().equals(ZMapsSDK.ZMapsVendor.GOOGLE.getValue())) {
                    zMapsApi.searchByPlaceId(object.getString("place_id"), new ZMapsApiCallbacks.SearchApiCallBack() {
                        @Override
                        public void onSearchSuccessCallback(ZMapsSearchResponse dataResponse, JSONObject responseJSON) {
                            callBack.onPlaceDetailsFetchSuccessCallBack(responseJSON);

                        }

                        @Override
                        public void onSearchFailureCallback(ZMapsApiError error) {
                            callBack.onPlaceDetailsFetchFailureCallBack(error);

                        }
                    });
                } else {
                    ZMapsAddress address = new ZMapsAddress();
                    address.setQuery(object.getString("label"));
                    ZMapsSearchOptions searchOption = new ZMapsSearchOptions();
                    searchOption.setAddress(address);

                    zMapsApi.unStructuredSearch(searchOption, new ZMapsApiCallbacks.SearchApiCallBack() {
                        @Override
                        public void onSearchSuccessCallback(ZMapsSearchResponse dataResponse, JSONObject responseJSON) {
                            callBack.onPlaceDetailsFetchSuccessCallBack(responseJSON);
                        }

                        @Override
                        public void onSearchFailureCallback(ZMapsApiError error) {
                            callBack.onPlaceDetailsFetchFailureCallBack(error);
                        }
                    });
                }
                // Puts the cursor after the chosen label.
                setSelection(text.length());
            } catch (JSONException e) {
                ZMapsLogger.e("TAG-ZMapsSearchView", "onSuggestionClick > Exception -" + e.toString());
            }
        }

    }

    /**
     * To hide input keyboard.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * To show the input keyboard.
     */
    public void showInput(int flags) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, so calling this while the keyboard is already shown hides it.
        imm.toggleSoftInput(flags, 0);
        this.requestFocus(View.FOCUS_RIGHT);
    }

    public interface ZMapsSearchViewCallBack {
        void onPlaceDetailsFetchSuccessCallBack(JSONObject response);

        void onPlaceDetailsFetchFailureCallBack(ZMapsApiError error);
    }

    public interface OnSearchTextChangeListener {
        void onTextChanged(CharSequence s, int count);
    }

    public void setSearchTextChangeListener(OnSearchTextChangeListener listener) {
        this.onSearchTextChangeListener = listener;
    }


}
