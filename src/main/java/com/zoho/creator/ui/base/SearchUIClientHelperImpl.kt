/*
 * Controls a search field held inside a toolbar for one owner at a time, which is the fragment if
 * given or else the activity. The owner is held only through a weak reference. Every public entry
 * point except isSearchUIShowing first checks that the caller is the current owner, and ignores
 * the call otherwise or once the owner has been collected. Hiding is done by clicking the back
 * view, so the closing work lives in that view's click listener. changeCurrentHoldingObject hands
 * the UI to a new owner after forcing the old owner's search closed, and removeSearchUI detaches
 * it from the toolbar.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

import java.lang.ref.WeakReference

class SearchUIClientHelperImpl(private val mActivity: AppCompatActivity, mFragment: Fragment?, private val customToolbar: CustomSupportToolbar, private val searchLayoutInToolbar: FrameLayout, searchView: View, searchUICallback: SearchUICallback) : SearchUIClientHelper {
    private var mCurrentHoldingObject: WeakReference<Any>
    private val backImageView: ZCCustomTextView
    var mSearchUICallback: SearchUICallback?
        private set
    private val searchEditText: EditText

    init {
        mSearchUICallback = searchUICallback
        this.mCurrentHoldingObject = WeakReference(mFragment ?:mActivity)
        searchEditText = searchView.findViewById(R.id.custom_Search_Layout_Search_EditText)
        backImageView = searchView.findViewById(R.id.custom_Search_Layout_Back_ImageView)
    }
    
    /**
     * The callback is cleared before the forced hide, so code run by the back click sees no
     * callback, and the old owner's search is closed without an ownership check; only then are the
     * new owner and callback installed.
     */
    override fun changeCurrentHoldingObject(activity: AppCompatActivity, fragment: Fragment, searchUICallback: SearchUICallback) {
        mSearchUICallback = null

        hideSearchUI(mCurrentHoldingObject,true)

        mCurrentHoldingObject = WeakReference(fragment ?:activity)
        mSearchUICallback = searchUICallback
    }

    /**
     * For the owner this returns true even when the field is already visible; in that case the
     * text, cursor and focus are left untouched. Otherwise the cursor is placed after the last
     * character of searchString.
     */
    override fun showSearchUI(clientObj: Any?, searchString: String, showKeyboard: Boolean): Boolean {
        if (isDifferentReference(clientObj)) {
            return false
        }
        if(searchLayoutInToolbar.visibility != View.VISIBLE) {
            searchLayoutInToolbar.visibility = View.VISIBLE
            searchEditText.setText(searchString)
            searchEditText.setSelection(searchString?.length ?: 0)
            searchEditText.requestFocus()

            if (showKeyboard) {
                val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        return true
    }
    
    override fun hideKeyboardIfShowing(clientObj: Any?): Boolean {
        if (isDifferentReference(clientObj)) {
            return false
        }
        // The keyboard is hidden but focus is kept because clearFocus is false; true means the
        // field had focus.
        if (searchEditText.hasFocus()) {
            hideKeyboardAndClearFocus(mActivity, searchEditText, false)
            return true
        }
        return false
    }

    override fun isSearchUIShowing(): Boolean {
        return ViewCompat.isAttachedToWindow(searchLayoutInToolbar) && searchLayoutInToolbar.visibility == View.VISIBLE
    }

    override fun hideSearchUI(clientObj: Any?): Boolean {
        return hideSearchUI(clientObj, false)
    }

    private fun hideSearchUI(clientObj: Any?, overrideReference: Boolean): Boolean {
        if (isDifferentReference(clientObj) && !overrideReference) {
            return false
        }
        // Only an attached, visible layout is closed; the back click runs whatever listener that
        // view holds, and true reports that the click was issued.
        if (isSearchUIShowing()) {
            backImageView.callOnClick()
            return true
        }
        return false
    }

    override fun removeSearchUI(clientObj: Any?) {
        if (isDifferentReference(clientObj)) {
            return
        }
        // Unhooks the helper from the toolbar and drops the callback before the back click, so
        // that click reaches no callback, then removes every child of the search layout.
        customToolbar.setSearchUIClientHelper(null)
        mSearchUICallback = null

        if (isSearchUIShowing()) {
            backImageView.callOnClick()
        }
        searchLayoutInToolbar.removeAllViews()
    }

    /**
     * True when the owner has been collected or clientObj is not equal to it, so a null clientObj
     * never matches a live owner.
     */
    private fun isDifferentReference(clientObj: Any?): Boolean {
        val mCurrentHoldingObject = this.mCurrentHoldingObject
        return mCurrentHoldingObject.get() == null || mCurrentHoldingObject.get() != clientObj
    }

    private fun hideKeyboardAndClearFocus(mActivity : AppCompatActivity, view: View?, clearFocus: Boolean = true) {
        val inputMethodManager = mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token comes from the activity's focused view when there is one, else from
        // view; with neither, nothing is hidden.
        val token: IBinder? = if (mActivity.currentFocus != null) {
            mActivity.currentFocus?.windowToken
        } else {
            view?.windowToken
        }
        if (token != null) {
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.RESULT_UNCHANGED_SHOWN)
            if (clearFocus) {
                mActivity.currentFocus?.clearFocus()
            }
        }
    }
}
