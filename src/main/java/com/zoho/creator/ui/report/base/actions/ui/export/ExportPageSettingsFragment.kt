/*
 * Lets the user edit an export's page settings inside a bottom sheet whose done button is handed
 * in from outside: paper size, orientation, column width scaling, margins, and the header and
 * footer slots. The view model comes from the owner passed in. Its export config and its header
 * and footer flags are copied into a PageSettingsDetails object, and every control edits that
 * copy. Nothing reaches the view model until the done button is pressed; then all fields are
 * copied back and the parent sheet is dismissed. Views are bound in onCreateView, and all state
 * and listeners are set up in onActivityCreated, which needs both constructor arguments. Each
 * header or footer slot opens a separate bottom sheet whose maps come back through the view
 * model's live data, replace the working copy and trigger a label refresh.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.ListPopUpWindow
import com.zoho.creator.ui.report.base.MinMaxInputFilter
import com.zoho.creator.ui.report.base.R
import kotlin.math.roundToInt

/**
 * The defaults give the no-argument constructor the system uses to re-create the screen (on
 * rotation); such a screen has no view model owner and takes itself off, as its sheet closes.
 */
class ExportPageSettingsFragment(val viewModelStoreOwner: ViewModelStoreOwner? = null, val doneButton: ZCCustomTextView? = null) : Fragment() {

    /**
     * Working copy of every setting this screen edits. It is assigned in onActivityCreated, so
     * reading it earlier, or on a re-created screen that removed itself, throws because it is
     * lateinit.
     */
    private lateinit var pageDetails:PageSettingsDetails

    private lateinit var pageSizeLayout: ViewGroup
    private lateinit var pageSizeSpinner: TextView
    private lateinit var pageOrientationRadioGroup: RadioGroup
    private lateinit var columnWidthRadioGroup: RadioGroup
    /**
     * Holds the scaling percent field, which is shown only while column width type 3 is chosen.
     */
    private lateinit var scalingEditTextLayout: ViewGroup
    private lateinit var columnScalingValueEditText: EditText

    private lateinit var marginLeftEditText: EditText
    private lateinit var marginTopEditText: EditText
    private lateinit var marginRightEditText: EditText
    private lateinit var marginBottomEditText: EditText

    private lateinit var headerCheckBoxLayout: ViewGroup
    private lateinit var headerCheckBox: CheckBox
    /**
     * Holds the three header slot rows, visible only while headers are enabled.
     */
    private lateinit var headerOptionsLayout: ViewGroup
    private lateinit var headerLeftLayout: ViewGroup
    private lateinit var headerLeftChoiceText: TextView
    private lateinit var headerCenterLayout: ViewGroup
    private lateinit var headerCenterChoiceText: TextView
    private lateinit var headerRightLayout: ViewGroup
    private lateinit var headerRightChoiceText: TextView

    private lateinit var footerCheckBoxLayout: ViewGroup
    private lateinit var footerCheckBox: CheckBox
    /**
     * Holds the three footer slot rows, visible only while footers are enabled.
     */
    private lateinit var footerOptionsLayout: ViewGroup
    private lateinit var footerLeftLayout: ViewGroup
    private lateinit var footerLeftChoiceText: TextView
    private lateinit var footerCenterLayout: ViewGroup
    private lateinit var footerCenterChoiceText: TextView
    private lateinit var footerRightLayout: ViewGroup
    private lateinit var footerRightChoiceText: TextView

    /**
     * Taken from viewModelStoreOwner rather than this fragment's own store, so this screen shares
     * one instance with the other export screens on that owner.
     */
    private lateinit var viewModel: ExportSettingsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only inflates and binds views; no state is read here, because the view model is obtained
        // later in onActivityCreated.
        val fragmentView = inflater.inflate(R.layout.printexport_pagesettings_layout, container, false)

        pageSizeLayout = fragmentView.findViewById(R.id.page_size_layout)
        pageSizeSpinner = fragmentView.findViewById(R.id.page_size_spinner)
        pageOrientationRadioGroup = fragmentView.findViewById(R.id.page_orientation_radigroup)
        columnWidthRadioGroup = fragmentView.findViewById(R.id.column_width_radiogroup)
        scalingEditTextLayout = fragmentView.findViewById(R.id.scaling_edittext_layout)
        columnScalingValueEditText = fragmentView.findViewById(R.id.scaling_edittext)
        marginLeftEditText = fragmentView.findViewById(R.id.edittext_left)
        marginTopEditText = fragmentView.findViewById(R.id.edittext_top)
        marginRightEditText = fragmentView.findViewById(R.id.edittext_right)
        marginBottomEditText = fragmentView.findViewById(R.id.edittext_bottom)

        headerCheckBoxLayout = fragmentView.findViewById(R.id.header_checkbox_layout)
        headerCheckBox = fragmentView.findViewById(R.id.header_checkbox)
        headerOptionsLayout = fragmentView.findViewById(R.id.header_options_layout)
        headerLeftLayout = fragmentView.findViewById(R.id.header_left_layout)
        headerLeftChoiceText = fragmentView.findViewById(R.id.header_left_choice_text)
        headerCenterLayout = fragmentView.findViewById(R.id.header_center_layout)
        headerCenterChoiceText = fragmentView.findViewById(R.id.header_center_choice_text)
        headerRightLayout = fragmentView.findViewById(R.id.header_right_layout)
        headerRightChoiceText = fragmentView.findViewById(R.id.header_right_choice_text)

        footerCheckBoxLayout = fragmentView.findViewById(R.id.footer_checkbox_layout)
        footerCheckBox = fragmentView.findViewById(R.id.footer_checkbox)
        footerOptionsLayout = fragmentView.findViewById(R.id.footer_options_layout)
        footerLeftLayout = fragmentView.findViewById(R.id.footer_left_layout)
        footerLeftChoiceText = fragmentView.findViewById(R.id.footer_left_choice_text)
        footerCenterLayout = fragmentView.findViewById(R.id.footer_center_layout)
        footerCenterChoiceText = fragmentView.findViewById(R.id.footer_center_choice_text)
        footerRightLayout = fragmentView.findViewById(R.id.footer_right_layout)
        footerRightChoiceText = fragmentView.findViewById(R.id.footer_right_choice_text)

        return fragmentView
    }

    /**
     * Does all setup. Everything below relies on the views bound in onCreateView and on both
     * constructor arguments being non-null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The owner is not kept across re-creation, so a re-created screen takes itself off.
        if (viewModelStoreOwner == null || doneButton == null) {
            // commitAllowingStateLoss lets the removal go through even after state has been saved.
            // The return skips all setup, so the lateinit fields stay unset on this instance.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }

        // Resolved from the passed-in owner, so the parent sheet and the header/footer sheet get
        // this same instance when they use that owner.
        viewModel = ViewModelProvider(viewModelStoreOwner).get(ExportSettingsViewModel::class.java)

        // Work on a copy of the current settings; they are written back only when done is pressed
        pageDetails = PageSettingsDetails(viewModel.exportConfig.paperSize, viewModel.exportConfig.orientation, viewModel.exportConfig.scalingType,
        viewModel.exportConfig.scalingValue, viewModel.exportConfig.marginLeft, viewModel.exportConfig.marginRight, viewModel.exportConfig.marginTop,
        viewModel.exportConfig.marginBottom, viewModel.isHeadersEnabled, viewModel.isFootersEnabled,
        viewModel.exportConfig.headers.toMutableMap(), viewModel.exportConfig.footers.toMutableMap())

        // Only the label is capitalized; pageDetails keeps the raw entry from
        // ExportConfig.PAPER_SIZES.
        pageSizeSpinner.text = pageDetails.paperSize.capitalize()

        // The popup items are built from PAPER_SIZES in the same order, so the clicked position
        // indexes straight back into that list in the click handler below.
        val popupWindow = ListPopUpWindow(requireContext(), ExportConfig.PAPER_SIZES.map {
            it.capitalize()
        }, ListPopUpWindow.Builder().apply {
            setPopupWidth(resources.getDimension(R.dimen.popup_max_width).roundToInt())
        })

        popupWindow.setOnItemClickListener { parent, view, position, id ->
            popupWindow.dismiss()
            // Stores the uncapitalized entry at the clicked position, so the value written back on
            // done matches a PAPER_SIZES entry exactly.
            pageDetails.paperSize = ExportConfig.PAPER_SIZES[position]
            pageSizeSpinner.text = pageDetails.paperSize.capitalize()
        }

        pageSizeSpinner.setOnClickListener {
            popupWindow.showAsDropDown(pageSizeSpinner)
        }

        // A locked paper size ignores clicks and is drawn at 20% opacity. The copied value is
        // still written back, unchanged, on done.
        pageSizeSpinner.isEnabled = !viewModel.lockPaperSize
        pageSizeSpinner.alpha = if (viewModel.lockPaperSize) 0.2f else 1f

        // Any orientation other than "portrait", including an unexpected string, checks the
        // landscape button. pageDetails keeps the original string until the user picks a button.
        pageOrientationRadioGroup.check(if (pageDetails.orientation == "portrait") {
            R.id.orientation_portrait
        } else {
            R.id.orientation_landscape
        })

        // Attached after the initial check, so selecting the starting button does not write to
        // pageDetails.
        pageOrientationRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.orientation_portrait -> pageDetails.orientation = "portrait"
                R.id.orientation_landscape -> pageDetails.orientation = "landscape"
            }
        }

        // Only the child buttons are disabled; the group and its listener stay, so the stored
        // orientation simply cannot change.
        if (viewModel.lockOrientation) {
            for (idx in 0 until pageOrientationRadioGroup.childCount) {
                pageOrientationRadioGroup.getChildAt(idx).isEnabled = false
            }
        }

        // Hidden by default and shown again only when the starting type is 3 in the when below.
        scalingEditTextLayout.visibility = View.GONE

        // Types 1, 2 and 3 map to actual, content-based and scaling. Any other number shows the
        // actual button but leaves pageDetails.scalingType untouched, since the listener is not
        // yet attached. For example, a stored 0 stays 0 unless the user picks a button.
        val initialScalingCheckedId = when(pageDetails.scalingType) {
            1 -> R.id.width_actual
            2 -> R.id.width_contentbased
            3 -> {
                scalingEditTextLayout.visibility = View.VISIBLE
                R.id.width_scaling
            }
            else -> R.id.width_actual
        }

        columnWidthRadioGroup.check(initialScalingCheckedId)

        // Hides the field first and shows it again only for type 3. Switching from scaling to
        // another type hides it but keeps the last scaling value in pageDetails.
        columnWidthRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            scalingEditTextLayout.visibility = View.GONE
            when(checkedId) {
                R.id.width_actual -> pageDetails.scalingType = 1
                R.id.width_contentbased -> pageDetails.scalingType = 2
                R.id.width_scaling -> {
                    pageDetails.scalingType = 3
                    scalingEditTextLayout.visibility = View.VISIBLE
                }
            }
        }

        // Starts from the view model's value, which equals pageDetails.scalingValue at this point.
        // It is set before the watcher is added, so the initial text does not fire it.
        columnScalingValueEditText.setText("${viewModel.exportConfig.scalingValue}")
        // Installed after the initial text is set, so MinMaxInputFilter with bounds 0 and 100
        // governs only later edits.
        val inputFilters = arrayOf<InputFilter>(MinMaxInputFilter(0, 100))
        columnScalingValueEditText.setFilters(inputFilters)
        columnScalingValueEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                try {
                    // Only whole numbers from 1 to 100 are stored. "0", an empty field or
                    // non-numeric text leave the previous value. For example, deleting the only
                    // digit of "7" keeps 7 stored, because the empty string fails to parse.
                    val scalingValue = Integer.parseInt(s.toString())
                    if (scalingValue in 1..100) {
                        pageDetails.scalingValue = scalingValue
                    }
                } catch (e: NumberFormatException) {}
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // Set before the shared watcher is attached, so loading the four values does not fire it.
        marginLeftEditText.setText("${viewModel.exportConfig.marginLeft}")
        marginTopEditText.setText("${viewModel.exportConfig.marginTop}")
        marginRightEditText.setText("${viewModel.exportConfig.marginRight}")
        marginBottomEditText.setText("${viewModel.exportConfig.marginBottom}")

        // One filter array is shared by all four fields: at most three characters, plus
        // MinMaxInputFilter with bounds 0f and 1f. As with scaling, they do not apply to the text
        // already set above.
        val marginFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(3), MinMaxInputFilter(0f, 1f))
        marginLeftEditText.setFilters(marginFilters)
        marginTopEditText.setFilters(marginFilters)
        marginRightEditText.setFilters(marginFilters)
        marginBottomEditText.setFilters(marginFilters)

        // Locked margins are only disabled for editing; the copied values are still written back
        // on done.
        if (viewModel.lockMargins) {
            marginLeftEditText.isEnabled = false
            marginTopEditText.isEnabled = false
            marginRightEditText.isEnabled = false
            marginBottomEditText.isEnabled = false
        }
        val textWatcher = object : TextWatcher {
            // A change in any of the four fields re-reads all four, in the order left, right, top,
            // bottom. Parsing stops at the first field that is not a number. So with top empty,
            // left and right are updated, while top and bottom keep their previous values.
            override fun afterTextChanged(s: Editable) {
                try {
                    pageDetails.marginLeft = marginLeftEditText.text.toString().toDouble()
                    pageDetails.marginRight = marginRightEditText.text.toString().toDouble()
                    pageDetails.marginTop = marginTopEditText.text.toString().toDouble()
                    pageDetails.marginBottom = marginBottomEditText.text.toString().toDouble()
                } catch (e: NumberFormatException) {}
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        marginLeftEditText.addTextChangedListener(textWatcher)
        marginTopEditText.addTextChangedListener(textWatcher)
        marginRightEditText.addTextChangedListener(textWatcher)
        marginBottomEditText.addTextChangedListener(textWatcher)

        // Visibility and checkbox state both start from the copied enabled flags, so they agree
        // before any click.
        headerOptionsLayout.visibility = if (pageDetails.isHeaderEnabled) View.VISIBLE else View.GONE
        footerOptionsLayout.visibility = if (pageDetails.isFooterEnabled) View.VISIBLE else View.GONE

        headerCheckBox.isChecked = pageDetails.isHeaderEnabled
        footerCheckBox.isChecked = pageDetails.isFooterEnabled

        // The whole row takes the click: it toggles the box and then reads isChecked, so the
        // stored flag follows the box's new state.
        headerCheckBoxLayout.setOnClickListener {
            headerCheckBox.toggle()
            pageDetails.isHeaderEnabled = headerCheckBox.isChecked
            if (headerCheckBox.isChecked) {
                headerOptionsLayout.visibility = View.VISIBLE
            } else {
                headerOptionsLayout.visibility = View.GONE
            }
        }

        // Same toggle-then-read sequence as the header row, applied to the footer flag and
        // options.
        footerCheckBoxLayout.setOnClickListener {
            footerCheckBox.toggle()
            pageDetails.isFooterEnabled = footerCheckBox.isChecked

            if (footerCheckBox.isChecked) {
                footerOptionsLayout.visibility = View.VISIBLE
            } else {
                footerOptionsLayout.visibility = View.GONE
            }
        }

        // One listener serves all six slot rows and tells them apart by comparing the clicked view
        // with each layout field.
        val layoutOnClickListener = View.OnClickListener {
            // A new sheet is built on each click. It shares viewModelStoreOwner, so its result
            // comes back through this view model's live data.
            val headerFooterSettingsFragment: DialogFragment = ExportSettingBottomSheetFragment(viewModel.report, viewModel.recordIds, viewModelStoreOwner)
            val bundle = Bundle()
            // The "screen" key selects what the sheet shows; "isHeader" and "headerFooterPosition"
            // select the slot being edited.
            bundle.putInt("screen", 1005)
            when(it) {
                headerLeftLayout -> {
                    bundle.putBoolean("isHeader", true)
                    bundle.putString("headerFooterPosition", "left")
                }
                headerCenterLayout -> {
                    bundle.putBoolean("isHeader", true)
                    bundle.putString("headerFooterPosition", "center")
                }
                headerRightLayout -> {
                    bundle.putBoolean("isHeader", true)
                    bundle.putString("headerFooterPosition", "right")
                }
                footerLeftLayout -> {
                    bundle.putBoolean("isHeader", false)
                    bundle.putString("headerFooterPosition", "left")
                }
                footerCenterLayout -> {
                    bundle.putBoolean("isHeader", false)
                    bundle.putString("headerFooterPosition", "center")
                }
                footerRightLayout -> {
                    bundle.putBoolean("isHeader", false)
                    bundle.putString("headerFooterPosition", "right")
                }
            }

            // Both maps are sent whichever slot was clicked, so the sheet starts from this
            // screen's working copy rather than the view model's saved config.
            bundle.putSerializable("headerMap", pageDetails.headers as HashMap<String, Pair<String, String>>)
            bundle.putSerializable("footerMap", pageDetails.footers as HashMap<String, Pair<String, String>>)


            headerFooterSettingsFragment.arguments = bundle
            // Shown on the activity's fragment manager under the tag "headerFooterSettings", not
            // on this fragment's child manager.
            headerFooterSettingsFragment.show((activity as FragmentActivity).supportFragmentManager, "headerFooterSettings")
        }

        headerLeftLayout.setOnClickListener(layoutOnClickListener)
        headerCenterLayout.setOnClickListener(layoutOnClickListener)
        headerRightLayout.setOnClickListener(layoutOnClickListener)
        footerLeftLayout.setOnClickListener(layoutOnClickListener)
        footerCenterLayout.setOnClickListener(layoutOnClickListener)
        footerRightLayout.setOnClickListener(layoutOnClickListener)

        // The hint shows only in empty slots, which is when the label builders return an empty
        // string.
        val hintText = "-${getString(R.string.ui_label_select)}-"
        headerLeftChoiceText.hint = hintText
        headerCenterChoiceText.hint = hintText
        headerRightChoiceText.hint = hintText
        footerLeftChoiceText.hint = hintText
        footerCenterChoiceText.hint = hintText
        footerRightChoiceText.hint = hintText

        // Labels are first drawn from the copied maps; the observers below redraw them after a map
        // is replaced.
        headerLeftChoiceText.text = getSpannedHeader("left")
        headerCenterChoiceText.text = getSpannedHeader("center")
        headerRightChoiceText.text = getSpannedHeader("right")

        footerLeftChoiceText.text = getSpannedFooter("left")
        footerCenterChoiceText.text = getSpannedFooter("center")
        footerRightChoiceText.text = getSpannedFooter("right")

        // Redraws all six labels whenever getContentIfNotHandled yields a non-null value. The two
        // map observers below post such an event after replacing a map.
        viewModel.headerFooterUpdated.observe(viewLifecycleOwner, Observer {
            if (it.getContentIfNotHandled() != null) {
                headerLeftChoiceText.text = getSpannedHeader("left")
                headerCenterChoiceText.text = getSpannedHeader("center")
                headerRightChoiceText.text = getSpannedHeader("right")

                footerLeftChoiceText.text = getSpannedFooter("left")
                footerCenterChoiceText.text = getSpannedFooter("center")
                footerRightChoiceText.text = getSpannedFooter("right")
            }
        })

        // A map that differs from the working copy replaces it, and from then on pageDetails holds
        // the live data's map object itself. The equality check keeps an unchanged map from
        // posting a redraw.
        viewModel.headerMapLiveData.observe(viewLifecycleOwner, Observer {
            if (pageDetails.headers != it) {
                pageDetails.headers = it
                viewModel.headerFooterUpdated.value = ViewModelEvent(Unit)
            }
        })

        // Same replace-and-notify rule as for headers, applied to the footer map.
        viewModel.footerMapLiveData.observe(viewLifecycleOwner, Observer {
            if (pageDetails.footers != it) {
                pageDetails.footers = it
                viewModel.headerFooterUpdated.value = ViewModelEvent(Unit)
            }
        })

        // Copies every field back at once, including untouched and locked ones, then closes the
        // enclosing sheet. The cast requires the parent fragment to be a
        // BottomSheetDialogFragment; otherwise it throws.
        doneButton.setOnClickListener {
            viewModel.exportConfig.paperSize = pageDetails.paperSize
            viewModel.exportConfig.orientation = pageDetails.orientation
            viewModel.exportConfig.scalingType = pageDetails.scalingType
            viewModel.exportConfig.scalingValue = pageDetails.scalingValue
            viewModel.exportConfig.marginLeft = pageDetails.marginLeft
            viewModel.exportConfig.marginRight = pageDetails.marginRight
            viewModel.exportConfig.marginTop = pageDetails.marginTop
            viewModel.exportConfig.marginBottom = pageDetails.marginBottom
            viewModel.isHeadersEnabled = pageDetails.isHeaderEnabled
            viewModel.isFootersEnabled = pageDetails.isFooterEnabled
            // After these two assignments the config holds the same header and footer map objects
            // as pageDetails, not copies.
            viewModel.exportConfig.headers = pageDetails.headers
            viewModel.exportConfig.footers = pageDetails.footers

            (requireParentFragment() as BottomSheetDialogFragment).dismiss()
        }
    }

    /**
     * Builds one header slot's label from headers[position], a pair of section key and field
     * value. Unknown positions and empty slots give an empty string, and the "title" key shows
     * only the value. Other keys show the display name, " · ", then the value, with the value
     * tinted. The span starts after the name plus those three characters: a four-character name
     * and value "abc" give "Name · abc", with the span from 7 to 10.
     */
    fun getSpannedHeader(position: String):SpannableString {

        val headerSection: String
        val headerFieldValue: String

        when (position) {
            "left", "center", "right" -> {
                // The key is mapped before the "title" comparison below; that comparison works
                // only because getDisplayString returns "title" unchanged.
                headerSection = getDisplayString(pageDetails.headers[position]?.first ?: "")
                headerFieldValue = pageDetails.headers[position]?.second ?: ""
            }
            else -> {
                return SpannableString("")
            }
        }

        if (headerSection.isEmpty() && headerFieldValue.isEmpty()) {
            return SpannableString("")
        }

        if (headerSection == "title") {
            return SpannableString(headerFieldValue)
        }

        val spannableString = SpannableString("$headerSection · $headerFieldValue")
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.report_export_page_header_value_color))
        spannableString.setSpan(colorSpan, headerSection.length + 3, headerSection.length + 3 + headerFieldValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    /**
     * Mirrors getSpannedHeader for pageDetails.footers, with the same offset arithmetic and the
     * same color resource.
     */
    fun getSpannedFooter(position: String): SpannableString {
        val footerSection: String
        val footerFieldValue: String

        when (position) {
            "left", "center", "right" -> {
                footerSection = getDisplayString(pageDetails.footers[position]?.first ?: "")
                footerFieldValue = pageDetails.footers[position]?.second ?: ""
            }
            else -> {
                return SpannableString("")
            }
        }

        if (footerSection.isEmpty() && footerFieldValue.isEmpty()) {
            return SpannableString("")
        }

        if (footerSection == "title") {
            return SpannableString(footerFieldValue)
        }

        val spannableString = SpannableString("$footerSection · $footerFieldValue")
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.report_export_page_header_value_color))
        spannableString.setSpan(colorSpan, footerSection.length + 3, footerSection.length + 3 + footerFieldValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    /**
     * Maps a stored section key to the text shown before the dot. "title" is returned as is so the
     * callers can detect it, and "page" and "date" use localized strings. Any other key, including
     * an empty one, gives an empty string, so an unknown key with a value renders as " · value".
     */
    fun getDisplayString(key: String): String {
        return when (key) {
            "title" -> "title"
            "page" -> resources.getString(R.string.report_print_settings_label_pagenumber)
            "date" -> resources.getString(R.string.report_print_settings_label_date)
            else -> ""
        }
    }

    /**
     * Mutable holder for the working copy. headers and footers are keyed by "left", "center" or
     * "right"; each value pairs a section key read by getDisplayString with the text shown after
     * it.
     */
    class PageSettingsDetails(
        public var paperSize: String,
        public var orientation: String,
        public var scalingType: Int,
        public var scalingValue: Int,
        public var marginLeft: Double,
        public var marginRight: Double,
        public var marginTop: Double,
        public var marginBottom: Double,
        public var isHeaderEnabled: Boolean,
        public var isFooterEnabled: Boolean,
        public var headers: Map<String, Pair<String, String>>,
        public var footers: Map<String, Pair<String, String>>
    )
}
