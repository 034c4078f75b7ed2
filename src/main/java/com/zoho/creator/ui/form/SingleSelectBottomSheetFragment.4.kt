package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnFocusChangeListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView
import kotlinx.coroutines.launch

class SingleSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), 
    AbsListView.OnScrollListener 
{
	private var mActivity: Activity? = null
	private var bottomSheetListView: BottomSheetChoiceListView? = null
	private var lookupAddIcon: ZCCustomTextView? = null
	private var cancelSheetTextView: ZCCustomTextView? = null
	var searchEditText: ZCCustomEditText? = null
		private set
	private var integSearchLayout: RelativeLayout? = null
	private var searchIcon: ZCCustomTextView? = null
	private var advSearchDropdownArrow: ZCCustomTextView? = null
	private var advSearchResultTextView: ZCCustomTextView? = null
	private var cancelSearchIcon: ZCCustomTextView? = null
	private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
	private var behavior: BottomSheetBehavior<*>? = null
	private var singleSelectAdapter: SingleSelectAdapter? = null
	private var isSearchInListViewFocused = false
	private var selChoice: ZCChoice? = null
	private var otherChoiceLayout: LinearLayout? = null
	var otherChoiceValueEditText: ZCCustomEditText? = null
		private set
	private var otherRadioButton: RadioButton? = null
	private var otherChoiceFooterLayout: LinearLayout? = null
	private var cancelOtherIcon: ZCCustomTextView? = null
	private var searchType = 0
	private var firstSearchableDisplayField: DisplayFieldForSearch? = null
	private var searchableDisplayFieldsCount = 0
	var fragment: ZCFragment? = null
		private set
	private var zcField: ZCField? = null
	private var fragmentHelper: ZCFormFragmentHelper? = null

	companion object {
		var toolTipPopUpWindow: PopupWindow? = null
	}

	private fun setListeners() {
		searchEditText!!.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
			if (hasFocus) {
				val handler = Handler()
				// The 100 ms delay lets the keyboard and layout settle before the sheet is
				// expanded; expanding at once can be undone by the relayout.
				handler.postDelayed({ 
					if (behavior != null) 
						behavior!!.state = (BottomSheetBehavior.STATE_EXPANDED)
				 }, 100)
			}
		}
		searchEditText!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				enableAdvSearch(s.isEmpty())
				// No new search when the text still matches the last non-empty search string
				if (!(viewModel.recordValue!!.searchString.isNotEmpty() && viewModel.recordValue!!.searchString == s.toString())) {
					// Only one search may run at a time; the previous job is cancelled so its late
					// results cannot overwrite the list for the newer text.
					if (viewModel.getTask() != null && viewModel.getTask()!!.isActive) {
						viewModel.getTask()!!.cancel()
					}
					// With exactly one searchable display field, the typed text is also written
					// into that field's searchValue so the advanced search stays in step with the
					// plain search box.
					if (fieldType === ZCFieldType.INTEGRATION && searchableDisplayFieldsCount == 1) {
						if (firstSearchableDisplayField != null) {
							firstSearchableDisplayField!!.searchValue = "$s"
						}
					}
					performSearchChoiceAction()
				}
			}

			override fun afterTextChanged(s: Editable) {
			}
		})
		lookupAddIcon!!.setOnClickListener(OnClickListener {
			// Adding a lookup record needs the network when the form is offline-capable, so the
			// action stops here with a snackbar instead of opening the add form.
			if (fragment is FormFragment && (fragment as FormFragment).isOfflineForm
				&& !ZCBaseUtil.isNetworkAvailable(context)) {
				Snackbar.make(
					dialog!!.window!!.decorView,
					requireContext().resources.getString(R.string.form_lookup_addnew_notsupportedoffline),
					Snackbar.LENGTH_SHORT
				).show()
				return@OnClickListener
			}
			if (zcField != null && zcField!!.lookUpPassParamMappingFieldsDataObject != null) {

				lifecycleScope.launch {
					val request = LookUpPassParamDataRequest()
					// A null result means no pass-param data is needed and the add form opens
					// without it; otherwise the form opens only after the request completes
					// successfully.
					val dataRequest = request.fetchLookUpPassParamFormUrlData(lifecycleScope)
					if (dataRequest == null) {
						lookupAddFormStartActivityForResult()
					} else {
						if (dataRequest.isNetworkRequestCompleted) {
							if (dataRequest.isSuccess) {
								lookupAddFormStartActivityForResult(request)
							} else {
								if (dataRequest.isDataFetchError) {
									fragment!!.showRefreshErrorView(dataRequest.errorResource)
								} else {
									dataRequest.showErrorView(fragment)
								}
								(fragment as ComponentBasedFormFragment).sheetDialogFragment!!.dismiss()
							}
						} else {
							// The request has not finished yet, so only a loading view is shown
							// and the add form is not opened on this click.
							dataRequest.showLoadingView(fragment)
						}
					}
				}
			} else {
				lookupAddFormStartActivityForResult()
			}})
		cancelSheetTextView!!.setOnClickListener(OnClickListener { v: View? -> dismiss() })
		otherChoiceValueEditText!!.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				if (fragment is FormFragment) {
					(fragment as FormFragment).isExitFormWithAlert = true
				} else if (fragment is ConnectionFormFragment) {
					(fragment as ConnectionFormFragment).isExitFormWithAlert = true
				}
			}

			override fun afterTextChanged(s: Editable) {
				viewModel.recordValue!!.otherChoiceValue = s.toString()
			}
		})
		otherChoiceValueEditText!!.onFocusChangeListener = OnFocusChangeListener { v: View, hasFocus: Boolean ->
			if (hasFocus && behavior != null) {
				behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
			}
		}
		otherChoiceValueEditText!!.setOnEditorActionListener(OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				val imm = mActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(otherChoiceValueEditText!!.windowToken, 0)
				dismiss()
			}
			// Returning true consumes every editor action, not only DONE, so the default IME
			// handling never runs for this field.
			true
		})
		softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
			override fun onSoftKeyboardShow() {
				if (searchEditText!!.hasFocus()) {
					showExtraView(true)
				}
			}

			// Hiding the keyboard drops focus from both inputs so the extra views shown during
			// typing are hidden together.
			override fun onSoftKeyboardHide(isBackPressed: Boolean) {
				isSearchInListViewFocused = false
				if (otherChoiceValueEditText!!.hasFocus()) {
					otherChoiceValueEditText!!.clearFocus()
				}
				if (searchEditText!!.hasFocus()) {
					searchEditText!!.clearFocus()
				}
				showExtraView(false)
			}
		})
		// Any pick marks the owning form as edited so leaving it asks for confirmation; the helper
		// covers the case with no fragment.
		bottomSheetListView!!.setOnItemClickListener { parent, view, position, id ->
			if (fragment != null) {
				if (fragment is FormFragment) {
					(fragment as FormFragment).isExitFormWithAlert = true
				} else if (fragment is ConnectionFormFragment) {
					(fragment as ConnectionFormFragment).isExitFormWithAlert = true
				}
			} else if (fragmentHelper != null) {
				fragmentHelper!!.isExitFormWithAlert = true
			}
			singleSelectAdapter!!.toggleChecked(position)
			selChoice = singleSelectAdapter!!.getCheckedItem()
			// Any choice other than the "allow other" key is final: it is stored, any free-text
			// other value is cleared, and the sheet closes.
			if (selChoice == null || selChoice!!.key != ChoiceRecordValue.allowOtherChoiceKey) {
				(viewModel.recordValue!! as SingleChoiceRecordValue).setChoice(selChoice)
				viewModel.recordValue!!.otherChoiceValue = null
				dismiss()
			} else {
				// Choosing the "other" entry keeps the sheet open and adds the free-text footer so
				// a value can be typed; the current text is stored at once so an empty value is
				// recorded rather than a stale one.
				bottomSheetListView!!.addFooterView(otherChoiceFooterLayout)
				(viewModel.recordValue!! as SingleChoiceRecordValue).setChoice(selChoice)
				viewModel.recordValue!!.otherChoiceValue = otherChoiceValueEditText!!.text.toString()
				otherChoiceLayout!!.visibility = View.VISIBLE
				val imm = mActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				// The delay lets the newly added footer be laid out before it takes focus,
				// otherwise requestFocus and showSoftInput can act on a view not yet attached.
				otherChoiceValueEditText!!.postDelayed({
					otherRadioButton!!.isChecked = true
					otherChoiceValueEditText!!.requestFocus()
					imm.showSoftInput(otherChoiceValueEditText, InputMethodManager.SHOW_IMPLICIT)
				}, 100)
			}
		}
		// Tapping toggles the check by hand, so tapping a checked "other" button unchecks it,
		// which the listener below turns into a cancel.
		otherRadioButton!!.setOnClickListener(OnClickListener { v: View? -> otherRadioButton!!.isChecked = !otherRadioButton!!.isChecked })
		otherRadioButton!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
			if (!isChecked) {
				// Unchecking "other" runs the same path as the cancel icon, so both clear the
				// text, the selection and the stored value the same way.
				cancelOtherIcon!!.callOnClick()
			}
		}
		cancelOtherIcon!!.setOnClickListener(
			OnClickListener { 
				val imm = mActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(otherChoiceValueEditText!!.windowToken, 0)
				// The text is cleared before the record value is reset; the text watcher's
				// afterTextChanged writes the empty text first, and otherChoiceValue is then set
				// to null.
				otherChoiceValueEditText!!.setText("")
				singleSelectAdapter!!.deselectOtherChoice()
				selChoice = null
				bottomSheetListView!!.removeFooterView(otherChoiceFooterLayout)
				(viewModel.recordValue!! as SingleChoiceRecordValue).value = selChoice as SingleChoiceFieldValue?
				viewModel.recordValue!!.otherChoiceValue = null
				dismiss()
			})
		val integSearchOnClickListener = OnClickListener {
			val searchIntent = Intent(getContext(),AdvancedLookUpSearchActivity::class.java)
			if(fragment is FormFragment) {
				(fragment as FormFragment).addZCCompSessionId(searchIntent)
			}
			ZCBaseUtil.setUserObject("SEARCH_ZCFIELD", zcField)
			// Casting to FormFragment here assumes the advanced search is only reachable from a
			// FormFragment; any other fragment type throws.
			searchIntent.putExtra("DATE_FORMAT", (fragment as FormFragment?)!!.dateFormat)
			searchIntent.putExtra("24_HOUR_FORMAT", (fragment as FormFragment?)!!.get24HourFormat())
			// The result comes back to this fragment under request code 992.
			startActivityForResult(searchIntent,992)
		}
		integSearchLayout!!.setOnClickListener(integSearchOnClickListener)
		// searchType 2 also makes the dropdown arrow open the advanced search; searchType 1 wires
		// only the icon and the result text; any other value leaves just the layout clickable.
		if (searchType == 2) {
			searchIcon!!.setOnClickListener(integSearchOnClickListener)
			advSearchDropdownArrow!!.setOnClickListener(integSearchOnClickListener)
			advSearchResultTextView!!.setOnClickListener(integSearchOnClickListener)
		} else if (searchType == 1) {
			searchIcon!!.setOnClickListener(integSearchOnClickListener)
			advSearchResultTextView!!.setOnClickListener(integSearchOnClickListener)
		}
		// Cancelling the search clears every display field's search value, resets the count
		// layout, and restores the choice held in the field's meta before the list is refreshed.
		cancelSearchIcon!!.setOnClickListener {
			clearDisplayFieldsSearchValues()
			setSearchCountLayoutForAdvSearch()
			viewModel.recordValue!!.setChoiceAfterCancelSearch(
				viewModel.recordValue!!.getChoiceObtainedInMeta()
			)
			refreshListAfterSearchCleared()
		}
	}
}
