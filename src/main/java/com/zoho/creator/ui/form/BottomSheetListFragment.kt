/*
 * Shows a bottom-sheet list from which the user picks one value for a form field: a country for an
 * address, a prefix for a name, or a dialling country for a phone number. The field type is read
 * from the record value in a constructor, and it sets one of three flags that every later step
 * branches on. onCreateView loads the choices into an adapter and themes the views, and
 * onCreateDialog sizes the sheet when it is shown. Typing filters the list, and tapping an entry
 * writes it into the record value and dismisses the sheet. onDismiss then reports the result
 * either to the form fragment or through the result listener.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

import java.text.Normalizer
import java.util.Locale
import kotlin.math.min

class BottomSheetListFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment {
    /**
     * Root layout that reports soft-keyboard show and hide events; the search box's focus handling
     * and the spacer view react to these events.
     */
    var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    /**
     * Registered at most once in setKeyboardVisibilityListener and removed in onDestroyView so the
     * view tree does not keep calling back into this fragment.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var fragmentView: View? = null
    var searchLayout: LinearLayout? = null
    var searchEditText: ZCCustomEditText? = null
    var noChoiceAvailableLayout: LinearLayout? = null
    var mActivity: Activity? = null
    /**
     * System font scale, read from settings with 1 as the fallback when the setting is absent.
     */
    private var activityFontScale = 0f
    var bottomSheetListView: BottomSheetChoiceListView? = null
    /**
     * Screen density in pixels per dp, used to turn offset into pixels for the peek height.
     */
    private var scale = 0f
    var cancelSheetTextView: ZCCustomTextView? = null
    /**
     * Entries the text adapter is built from; it is refilled from allChoiceList on every search.
     */
    var choiceList: MutableList<String> = ArrayList()
    /**
     * Full unfiltered text choices; every search starts from this list, so deleting characters
     * brings entries back.
     */
    var allChoiceList: MutableList<String> = ArrayList()
    var adapter: CountrySpinnerAdapter? = null
    /**
     * Currently selected text value, taken from the record value on open and replaced when the
     * user taps an entry.
     */
    var selChoice = ""
    /**
     * Countries the dial-code adapter is built from; refilled from allCountriesList on every
     * dial-code search.
     */
    var countryList: MutableList<Country> = ArrayList()
    private val allCountriesList: MutableList<Country> = ArrayList()
    var dialCodeAdapter: PhoneNumberSpinnerAdapter? = null
    var behavior: BottomSheetBehavior<*>? = null
    /**
     * Upper limit, in dp, on the sheet's peek height; with density 2.0 it caps the peek height at
     * 1000 px.
     */
    var offset = 500
    var bottomSheet: FrameLayout? = null
    lateinit var bottomSheetDialog: Dialog
    /**
     * Country whose dial code is marked as chosen; read from the record's region code on open and
     * replaced when an entry is tapped.
     */
    var selectedDialCode: Country? = null
    var fragment: FormFragment? = null
    var recordValue: ZCRecordValueNew<*>? = null
    var field: ZCField? = null
    var fieldType: ZCFieldType? = null
    /**
     * Exactly one of these three flags is set from the field type, and they choose the data
     * source, the adapter, the search and the result callback. With no record value, or any other
     * field type, all three stay false.
     */
    var isNamePrefix = false
    var isCountry = false
    var isDialCode = false
    var titleTextView: ZCCustomTextView? = null
    var extraView: View? = null
    /**
     * Told when the fragment attaches and detaches, which brackets the time the sheet is in use.
     */
    var bottomSheetCallbackListener: FormFragment.DialogListener? = null
    var fragmentHelper: ZCFormFragmentHelper? = null
    var resultListener: BottomSheetResultListener? = null

    var isNewTheme = false
    var searchParentLayout: RelativeLayout? = null

    /**
     * With this constructor no record value is set, so onCreateView returns no view.
     */
    constructor() : super()

    /**
     * Use this constructor when the result goes back to a FormFragment; onDismiss calls that
     * fragment's selection callback that matches the field type.
     */
    constructor(
        fragment: FormFragment?,
        recordValue: ZCRecordValueNew<*>?,
        bottomSheetCallbackListener: FormFragment.DialogListener
    ) : super() {
        this.fragment = fragment
        this.recordValue = recordValue
        if (this.recordValue != null) {
            field = this.recordValue!!.field
            fieldType = this.recordValue!!.field.type
            if (fieldType == ZCFieldType.NAME) {
                isNamePrefix = true
            } else if (fieldType == ZCFieldType.ADDRESS) {
                isCountry = true
            } else if (fieldType == ZCFieldType.PHONE_NUMBER) {
                isDialCode = true
            }
        }
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
    }

    /**
     * Use this constructor when the result goes through a form fragment helper; onDismiss then
     * calls resultListener.bottomSheetResult instead of the fragment's callbacks.
     */
    constructor(
        fragmentHelper: ZCFormFragmentHelper?,
        recordValue: ZCRecordValueNew<*>?,
        bottomSheetCallbackListener: FormFragment.DialogListener,
        resultListener: BottomSheetResultListener
    ) : super() {
        this.fragmentHelper = fragmentHelper
        this.recordValue = recordValue
        if (this.recordValue != null) {
            field = this.recordValue!!.field
            fieldType = this.recordValue!!.field.type
            if (fieldType == ZCFieldType.NAME) {
                isNamePrefix = true
            } else if (fieldType == ZCFieldType.ADDRESS) {
                isCountry = true
            } else if (fieldType == ZCFieldType.PHONE_NUMBER) {
                isDialCode = true
            }
        }
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
        this.resultListener = resultListener
    }

    /**
     * The style must be set here, before the dialog is created, for the bottom-sheet theme to
     * apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.DefaultCustomBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // All views are looked up before the record-value check, so the fields are filled in even
        // when no content view is returned.
        fragmentView =
            inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        mActivity = activity
        activityFontScale = Settings.System.getFloat(
            mActivity!!.contentResolver,
            Settings.System.FONT_SCALE,
            1f
        )
        scale = mActivity!!.resources.displayMetrics.density
        searchLayout = fragmentView!!.findViewById<View>(R.id.search_layout) as LinearLayout
        searchEditText = fragmentView!!.findViewById<View>(R.id.search_edit_Text) as ZCCustomEditText
        noChoiceAvailableLayout = fragmentView!!
            .findViewById<View>(R.id.no_choice_available_layout) as LinearLayout
        bottomSheetListView = fragmentView!!
            .findViewById<View>(R.id.bottom_sheet_list_view) as BottomSheetChoiceListView
        cancelSheetTextView = fragmentView!!.findViewById<View>(R.id.cancel_text_view) as ZCCustomTextView
        titleTextView = fragmentView!!.findViewById<View>(R.id.titleTextView) as ZCCustomTextView
        softKeyboardHandledLinearLayout = fragmentView!!
            .findViewById<View>(R.id.layoutForListViewLookUpSingleSelect) as SoftKeyboardHandledLinearLayout
        extraView = fragmentView!!.findViewById<View>(R.id.keyboardView) as View
        // Without a record value there is nothing to choose, so no view is created.
        if (recordValue == null) {
            return null
        }

        isNewTheme = requireContext().getZCNewThemeConfig() != null

        if (field != null) {
            titleTextView!!.text = field!!.displayName
        }
        // The getter also writes selChoice from the record value, so the adapter below starts with
        // the stored value marked.
        selChoice = selectedChoice
        if (isCountry) {
            // Countries come from a string resource array and are copied into both the working
            // list and the full list.
            val array = resources.getStringArray(R.array.countrylist)
            for (i in array.indices) {
                choiceList.add(array[i])
                allChoiceList.add(array[i])
            }
        } else if (isNamePrefix) {
            val choiceItemList = field!!.prefixValues
            for (i in choiceItemList.indices) {
                choiceList.add(choiceItemList[i].value)
                allChoiceList.add(choiceItemList[i].value)
            }
            // The search box is shown only when there are more than 10 entries; for example, 12
            // prefixes show it and 8 hide it.
            if (choiceList.size > 10) {
                searchLayout!!.visibility = View.VISIBLE
            } else {
                searchLayout!!.visibility = View.GONE
            }
        } else if (isDialCode) {
            selectedDialCode = selectedDialCode()
            // When the field restricts countries, each allowed code is matched case-insensitively
            // against the country table and the first match is kept. The order of allowedCountries
            // sets the list order, and codes with no match are skipped.
            if (field!!.allowedCountries.isNotEmpty()) {
                for (allowedCountryName in field!!.allowedCountries) {
                    for (country in ZCCountries.COUNTRIES) {
                        if (allowedCountryName.equals(country.code, ignoreCase = true)) {
                            countryList.add(country)
                            allCountriesList.add(country)
                            break
                        }
                    }
                }
                if (countryList.size > 10) {
                    searchLayout!!.visibility = View.VISIBLE
                } else {
                    searchLayout!!.visibility = View.GONE
                }
            } else {
                // With no restriction, every country in the table is listed.
                for (country in ZCCountries.COUNTRIES) {
                    countryList.add(country)
                    allCountriesList.add(country)
                }
            }
        }
        // Dial codes use a country adapter; the address and name cases share the text adapter with
        // the current text choice marked.
        if (isDialCode) {
            dialCodeAdapter = PhoneNumberSpinnerAdapter(
                requireContext(),
                countryList,
                selectedDialCode
            )
            bottomSheetListView!!.adapter = dialCodeAdapter
        } else {
            adapter = CountrySpinnerAdapter(
                requireContext(),
                choiceList, selChoice
            )
            bottomSheetListView!!.adapter = adapter
        }

        if (isNewTheme) {

            val config = requireContext().requireZCNewThemeConfig()

            // A transparent selector removes the default press highlight in the new theme.
            bottomSheetListView!!.selector = ColorDrawable(Color.TRANSPARENT)

            searchParentLayout = fragmentView!!.findViewById<View>(R.id.search_parent_layout) as RelativeLayout
            val params = searchParentLayout!!.layoutParams as LinearLayout.LayoutParams
            params.marginStart = ZCBaseUtil.dp2px(16, mActivity)
            params.marginEnd = ZCBaseUtil.dp2px(16, mActivity)
            params.topMargin = ZCBaseUtil.dp2px(10, mActivity)
            params.bottomMargin = ZCBaseUtil.dp2px(0, mActivity)

            searchParentLayout!!.layoutParams = params

            // Sets the idle border for an empty search box; searchParentLayout must already be
            // assigned above, because this call uses it.
            changeSearchLayoutBorder(false)

            searchParentLayout!!.setPadding(
                ZCBaseUtil.dp2px(
                    10,
                    mActivity
                ), 0, ZCBaseUtil.dp2px(
                    10,
                    mActivity
                ), 0
            )

            searchLayout!!.setPaddingRelative(
                0,
                FormUtilBase.dpToPxInt(4),
                0,
                FormUtilBase.dpToPxInt(4)
            )

            searchEditText!!.setHintTextColor(config.neutralColor.text.minimal)
            searchEditText!!.setTextColor(config.neutralColor.text.extraBold)
            searchEditText!!.setTextStyleForNewTheme(config.typography.bodyMedium.regular)

            fragmentView!!.findViewById<View>(R.id.search_layout_divider).visibility = View.GONE
            cancelSheetTextView!!.visibility = View.GONE

            // Rounds only the top corners. cornerRadii takes x/y pairs in the order top-left,
            // top-right, bottom-right, bottom-left, so the first four values round the top two
            // corners. At density 3, 16 dp gives 48 px.
            val contentMainLayoutBg = GradientDrawable()
            val roundedCornerRadius = 16f * requireContext().resources.displayMetrics.density

            contentMainLayoutBg.setColor(config.neutralColor.surface.light)
            contentMainLayoutBg.cornerRadii = floatArrayOf(
                roundedCornerRadius,
                roundedCornerRadius,
                roundedCornerRadius,
                roundedCornerRadius,
                0f,
                0f,
                0f,
                0f
            )

            softKeyboardHandledLinearLayout!!.background = contentMainLayoutBg

            titleTextView!!.setTextColor(config.neutralColor.text.boldLite)
            titleTextView!!.setTextStyleForNewTheme(config.typography.bodyMedium.bold)
            val titleTextViewParams = titleTextView!!.layoutParams as LinearLayout.LayoutParams
            titleTextViewParams.marginStart = ZCBaseUtil.dp2px(15, mActivity)
            titleTextViewParams.marginEnd = ZCBaseUtil.dp2px(15, mActivity)
            titleTextViewParams.topMargin = ZCBaseUtil.dp2px(15, mActivity)
            titleTextViewParams.bottomMargin = ZCBaseUtil.dp2px(10, mActivity)

            val horizontalLineDrawable = GradientDrawable()
            horizontalLineDrawable.setColor(config.neutralColor.surface.subtle)
            horizontalLineDrawable.cornerRadius = 12f * requireContext().resources.displayMetrics.density

            val horizontalLine = fragmentView!!.findViewById<View>(R.id.horizontal_line)
            horizontalLine.background = horizontalLineDrawable

        } else {
            // The old theme uses a rounded-corner drawable resource instead of the coloured
            // drawable built above.
            val mainContentLayout = fragmentView!!.findViewById<LinearLayout>(R.id.main_content_layout)
            mainContentLayout.background =
                resources.getDrawable(R.drawable.bottom_sheet_dialog_round_corner)
        }

        // Listeners are attached only after the adapters exist, because the item-click and search
        // handlers use them.
        setListeners()
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView, so softKeyboardHandledLinearLayout is already assigned.
        setKeyboardVisibilityListener()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Kept so the show listener below can set up the sheet behaviour when the dialog appears.
        bottomSheetDialog = dialog
        // The sheet container only exists once the dialog is shown, so behavior is set up here.
        // Until then the search-focus handler has no behaviour to expand.
        dialog.setOnShowListener { d ->
            val bsd = d as BottomSheetDialog
            bottomSheet = bsd.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            behavior = BottomSheetBehavior.from(bottomSheet!!)
            // Peek at the full content height, but no more than offset dp.
            val calculatedHeight = calculateContentHeight()
            val maxHeight = (offset * scale).toInt()
            val peekHeight = min(calculatedHeight, maxHeight)
            behavior!!.peekHeight = peekHeight
        }
        return bottomSheetDialog
    }

    /**
     * Estimates the sheet height: the title, the search box if visible, the first row's height
     * times the number of rows, and 60 dp of padding. For example, 20 rows of 48 px add 960 px.
     * The estimate assumes every row is as tall as the first.
     */
    private fun calculateContentHeight(): Int {
        var height = 0
        if (titleTextView != null) {
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports the size it wants
            // rather than a size limited by the screen.
            titleTextView!!.measure(0, 0)
            height += titleTextView!!.measuredHeight
        }
        if (searchLayout != null && searchLayout!!.visibility == View.VISIBLE) {
            if (searchLayout != null) {
                searchLayout!!.measure(0, 0)
                height += searchLayout!!.measuredHeight
            }
        }
        if (bottomSheetListView != null) {
            val adapter = bottomSheetListView!!.adapter
            if (adapter != null && adapter.count > 0) {
                // A new row view is created only to measure it; it is not added to the list.
                val listItemView =
                    adapter.getView(0, null, bottomSheetListView as ViewGroup?)
                listItemView.measure(0, 0)
                height += listItemView.measuredHeight * adapter.count
            }
        }
        height += ZCBaseUtil.dp2px(60, mActivity)
        return height
    }

    private fun setKeyboardVisibilityListener() {
        // The guard keeps a second call from adding a duplicate global-layout listener.
        softKeyboardHandledLinearLayout!!.setNewFlow(true)
        if (softKeyboardHandledLinearLayout!!.isKeyBoardListenerEnabled && globalLayoutListener == null) {
            // On each layout pass the layout is asked to show or hide the keyboard again according
            // to the visibility state it tracks.
            globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                softKeyboardHandledLinearLayout!!.showOrHideKeyboard(softKeyboardHandledLinearLayout!!.isKeyboardVisible)
            }
            fragmentView!!.viewTreeObserver.addOnGlobalLayoutListener(
                globalLayoutListener
            )
        }
    }

    private fun setListeners() {
        searchEditText!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // The sheet is expanded 100 ms after the search box gains focus, not at once. This
                // needs behavior, which is set only after the dialog has been shown.
                val handler = Handler()
                handler.postDelayed({
                    behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                }, 100)
            }
        }
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            // Each keystroke re-filters the full list, so the result always matches the whole
            // current text, not just the last change.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (isDialCode) {
                    performDialCodeSearch()
                } else {
                    performSearch()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Any editor action hides the keyboard and returns true, which marks the action as
        // handled.
        searchEditText!!.setOnEditorActionListener { view, actionId, keyEvent ->
            val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchEditText!!.windowToken, 0)
            true
        }
        cancelSheetTextView!!.setOnClickListener { dismiss() }
        softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(
            object :
                SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
                // The spacer is shown only when the keyboard opened for the search box.
                override fun onSoftKeyboardShow() {
                    if (searchEditText!!.hasFocus()) {
                        showExtraView(true)
                    }
                }

                // Clearing focus when the keyboard closes lets the next tap in the search box
                // count as a new focus, which expands the sheet again.
                override fun onSoftKeyboardHide(isBackPressed: Boolean) {
                    if (searchEditText!!.hasFocus()) {
                        searchEditText!!.clearFocus()
                    }
                    showExtraView(false)
                }
            })
        bottomSheetListView!!.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, position, id ->
                if (fragmentHelper != null) {
                    fragmentHelper!!.setExitFormWithAlert(true)
                } else if (fragment != null) {
                    fragment!!.setExitFormWithAlert(true)
                }

                if (isDialCode) {
                    // The tapped row is marked checked in the adapter and its country is read
                    // back. The dial code and region code are written into the record before
                    // dismiss, so the onDismiss callbacks see the new value.
                    dialCodeAdapter!!.toggleChecked(position)
                    selectedDialCode = dialCodeAdapter!!.checkedItem
                    if (selectedDialCode != null) {
                        (recordValue as PhoneNumberRecordValue).dialCode = selectedDialCode!!.dialCode
                        (recordValue as PhoneNumberRecordValue).selectedRegionCode = selectedDialCode!!.code
                    }
                    dismiss()
                } else {
                    // Positions here index the adapter's current, possibly filtered, contents, so
                    // the checked item is read back from the adapter rather than from choiceList.
                    adapter!!.toggleChecked(position)
                    selChoice = adapter!!.getCheckedItem()
                    if (isCountry) {
                        (recordValue as AddressRecordValue).country = selChoice
                    } else if (isNamePrefix) {
                        (recordValue as NameRecordValue).prefix = selChoice
                    }
                    dismiss()
                }
            }
    }

    /**
     * Besides returning the value, the getter stores the record's country or prefix in selChoice.
     * For the dial-code case it returns selChoice unchanged.
     */
    private val selectedChoice: String
        private get() {
            if (isCountry) {
                selChoice = (recordValue as AddressRecordValue).country
            } else if (isNamePrefix) {
                selChoice = (recordValue as NameRecordValue).prefix
            }
            return selChoice
        }

    /**
     * Looks up the country for the record's stored region code, saves it in selectedDialCode, and
     * returns it.
     */
    fun selectedDialCode(): Country? {
        selectedDialCode =
            ZCFormUtil.getCountryFromRegionCode((recordValue as PhoneNumberRecordValue).selectedRegionCode)
        return selectedDialCode
    }

    /**
     * If the text is already in NFD form it is returned unchanged. Otherwise it is decomposed to
     * NFD and runs of combining marks are removed, so a precomposed "é" becomes "e".
     */
    fun stripDiacriticasForNormalizedString(stringWithDiacriticas: String): String {
        var stringWithDiacriticas = stringWithDiacriticas
        stringWithDiacriticas = if (Normalizer.isNormalized(stringWithDiacriticas, Normalizer.Form.NFD)) {
            stringWithDiacriticas
        } else {
            Regex("\\p{InCombiningDiacriticalMarks}+").replace(
                Normalizer.normalize(stringWithDiacriticas, Normalizer.Form.NFD), ""
            )
        }
        return stringWithDiacriticas
    }

    /**
     * Rebuilds the text list from the full list, keeps the entries that contain the search text,
     * and refills the adapter. An empty search matches every entry, because every string contains
     * "".
     */
    fun performSearch() {
        val searchString = searchEditText!!.text.toString()
        changeSearchLayoutBorder(searchString.isNotEmpty())
        choiceList.clear()
        for (i in allChoiceList.indices) {
            choiceList.add(allChoiceList[i])
        }
        val tList = ArrayList(choiceList)
        val newChoiceList: MutableList<String> = ArrayList()
        if (isCountry) {
            // Country search strips accents from both sides before a lowercase comparison, so
            // typing "cote" matches an entry written with "ô".
            stripDiacriticasForNormalizedString(searchString).lowercase(Locale.getDefault())
                .let { normalizedSearch ->
                    for (previousChoice in tList) {
                        stripDiacriticasForNormalizedString(previousChoice).lowercase(
                            Locale.getDefault()
                        )
                            .let {
                                if (it.contains(normalizedSearch)) {
                                    newChoiceList.add(previousChoice)
                                }
                            }
                    }
                }

        } else {
            // Name prefixes use a plain lowercase substring match with no accent stripping.
            for (prevName in tList.indices) {
                if (tList[prevName].lowercase(Locale.getDefault())
                        .contains(searchString.lowercase(Locale.getDefault()))
                ) {
                    newChoiceList.add(tList[prevName])
                }
            }
        }
        // The adapter is cleared and refilled with the matches; the full list is left untouched
        // for the next search.
        adapter!!.clear()
        adapter!!.addAll(newChoiceList)
        adapter!!.notifyDataSetChanged()
        // With no matches, the empty-state layout is shown in place of an empty list.
        if (newChoiceList.size == 0) {
            noChoiceAvailableLayout!!.visibility = View.VISIBLE
        } else {
            noChoiceAvailableLayout!!.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the country list and keeps a country if its lowercased name contains the lowercased
     * search text, or if its dial code contains the search text exactly as typed. For example,
     * "44" keeps any country whose dial code includes "44".
     */
    fun performDialCodeSearch() {
        val searchString = searchEditText!!.text.toString()
        changeSearchLayoutBorder(searchString.isNotEmpty())
        countryList.clear()
        for (i in allCountriesList.indices) {
            countryList.add(allCountriesList[i])
        }
        val tList = ArrayList(countryList)
        val newChoiceList: MutableList<Country> = ArrayList()
        for (prevName in tList.indices) {
            if (tList[prevName].name.lowercase(Locale.getDefault())
                    .contains(searchString.lowercase(Locale.getDefault())) || tList[prevName].dialCode.contains(
                    searchString
                )
            ) {
                newChoiceList.add(tList[prevName])
            }
        }
        dialCodeAdapter!!.clear()
        dialCodeAdapter!!.addAll(newChoiceList)
        dialCodeAdapter!!.notifyDataSetChanged()
        if (newChoiceList.size == 0) {
            noChoiceAvailableLayout!!.visibility = View.VISIBLE
        } else {
            noChoiceAvailableLayout!!.visibility = View.GONE
        }
    }

    /**
     * The result is sent on every dismissal, including cancel, so the callback receives the record
     * value whether or not the user tapped an entry.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (fragment != null) {
            if (isCountry) {
                fragment!!.countrySelectedCallBack(recordValue)
            } else if (isNamePrefix) {
                fragment!!.prefixSelectedCallBack(recordValue)
            } else if (isDialCode) {
                fragment!!.dialCodeSelectedCallBack(recordValue)
            }
        } else if (fragmentHelper != null) {
            if (resultListener != null) {
                resultListener!!.bottomSheetResult()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tells the listener the sheet is in use as soon as the fragment attaches, before the
        // dialog has been shown.
        if (bottomSheetCallbackListener != null) {
            bottomSheetCallbackListener!!.onShowListener()
        }
    }

    override fun onDetach() {
        // The listener is told before the superclass detaches the fragment.
        if (bottomSheetCallbackListener != null) {
            bottomSheetCallbackListener!!.onDismissListener()
        }
        super.onDetach()
    }

    interface BottomSheetResultListener {
        fun bottomSheetResult()
    }

    override fun onDestroyView() {
        if (globalLayoutListener != null) {
            // Removes the listener registered in setKeyboardVisibilityListener and clears the
            // field, so a new view can register again.
            fragmentView!!.viewTreeObserver.removeOnGlobalLayoutListener(
                globalLayoutListener
            )
            globalLayoutListener = null
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the text adapter is set again here; the dial-code adapter is left in place.
        if (bottomSheetListView != null && adapter != null) {
            bottomSheetListView!!.adapter = adapter
        }
    }

    /**
     * The spacer takes the keyboard's height, so the list and the search box stay above the
     * keyboard.
     */
    fun showExtraView(isShow: Boolean) {
        if (isShow) {
            setHeightForExtraView()
            extraView!!.visibility = View.VISIBLE
        } else {
            extraView!!.visibility = View.GONE
        }
    }

    /**
     * Spacer height is the root view height, minus the bottom of the visible window frame, minus
     * the navigation bar. For example, 2000 − 1200 − 100 gives 700 px.
     */
    fun setHeightForExtraView() {
        val visibleFrame = Rect()

        fragmentView!!.getWindowVisibleDisplayFrame(visibleFrame)
        var requiredHeight = fragmentView!!.rootView.height - visibleFrame.bottom

        requiredHeight -= ZCBaseUtil.getNavigationBarHeight(mActivity)
        val param = extraView!!.layoutParams as RelativeLayout.LayoutParams
        param.height = requiredHeight
        extraView!!.layoutParams = param
    }

    /**
     * In the new theme only: the box has a 12 dp radius and a 1 dp stroke, in the primary border
     * colour when there is text and the subtle neutral border colour when it is empty. In the old
     * theme nothing changes.
     */
    private fun changeSearchLayoutBorder(isSearchTextAvailable: Boolean) {
        if (isNewTheme){
            if (isSearchTextAvailable) {

                val config = requireContext().requireZCNewThemeConfig()

                val bgDrawable = GradientDrawable()
                bgDrawable.cornerRadius = 12f * requireContext().resources.displayMetrics.density
                bgDrawable.setStroke((1f * requireContext().resources.displayMetrics.density).toInt(), config.primaryColor.border.default)
                searchParentLayout!!.background = bgDrawable
            } else {

                val config = requireContext().requireZCNewThemeConfig()

                val bgDrawable = GradientDrawable()
                bgDrawable.cornerRadius = 12f * requireContext().resources.displayMetrics.density
                bgDrawable.setStroke((1f * requireContext().resources.displayMetrics.density).toInt(), config.neutralColor.border.subtle)
                searchParentLayout!!.background = bgDrawable
            }
        }
    }

}
