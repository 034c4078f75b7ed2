/*
 * Builds an export-options screen. Each control is bound to a shared ExportSettingsViewModel, and
 * bottom sheets are opened for file type, column, page and password settings. onCreateView only
 * inflates the layout and caches view references. onActivityCreated, which needs the view model
 * owner, then themes the controls, seeds them from exportConfig, attaches listeners and observes
 * the fileType, fieldSelectionValues and isPasswordProtected LiveData. File-name edits and tab
 * choices are written straight into exportConfig, while the observers refresh the rows. The four
 * sheet launches differ only in the integer stored under the "screen" argument and in the fragment
 * tag.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.tabs.TabLayout
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.R
import java.util.Locale

/**
 * Export options screen. Settings edits are written straight into viewModel.exportConfig. Each
 * detail row opens an ExportSettingBottomSheetFragment that is built with the same
 * viewModelStoreOwner, so the sheet and this screen read and write one shared
 * ExportSettingsViewModel. The default gives the no-argument constructor the system uses to
 * re-create the screen (on rotation); such a screen has no view model owner and takes itself off,
 * as its sheet closes.
 */
class ExportSettingsFragment(val viewModelStoreOwner: ViewModelStoreOwner? = null) : Fragment() {

    /**
     * Assigned only in onActivityCreated, after the owner check. A screen re-created without an
     * owner returns first and never sets it, so any later access would throw.
     */
    private lateinit var viewModel: ExportSettingsViewModel

    /**
     * View references are cached by onCreateView and read in onActivityCreated, so onCreateView
     * must run first or these lateinit reads throw.
     */
    private lateinit var fileNameEditText: EditText
    private lateinit var fileTypeLayout: ViewGroup
    private lateinit var fileTypeTextView: TextView
    private lateinit var columnSelectionLayout: LinearLayout
    private lateinit var viewTypeLayout: LinearLayout
    private lateinit var viewTypeTabLayout: TabLayout
    private lateinit var pageSettingsLayout: LinearLayout
    private lateinit var pageSettingsButton: TextView
    private lateinit var passwordSettingsLayout: ViewGroup
    private lateinit var passwordSettingsInfoIcon: TextView
    private lateinit var passwordSettingsCompletedIcon: TextView
    private lateinit var columnSelectionText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.printexport_exportsettings_layout, container, false)
        view?.let {
            fileNameEditText = it.findViewById(R.id.file_name_edit_text)
            fileTypeLayout = it.findViewById(R.id.file_type_layout)
            fileTypeTextView = it.findViewById(R.id.file_type_edit_text)
            columnSelectionLayout = it.findViewById(R.id.column_selection_layout)
            columnSelectionText = it.findViewById(R.id.column_selection_text)
            viewTypeLayout = it.findViewById(R.id.view_type_layout)
            viewTypeTabLayout = it.findViewById(R.id.tabLayout)
            pageSettingsButton = it.findViewById(R.id.pagesettings_textview)
            pageSettingsLayout = it.findViewById(R.id.pagesettings_layout)
            passwordSettingsLayout = it.findViewById(R.id.passwordsettings_layout)
            passwordSettingsInfoIcon = it.findViewById(R.id.passwordsettings_infoicon)
            passwordSettingsCompletedIcon = it.findViewById(R.id.passwordsettings_completedicon)
        }
        return view
    }

    @SuppressLint("DefaultLocale")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The owner is not kept across re-creation, so a re-created screen takes itself off.
        if (viewModelStoreOwner == null) {
            // commitAllowingStateLoss lets the removal go through even if the host's state has
            // already been saved, where a plain commit would throw.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        viewModel = ViewModelProvider(viewModelStoreOwner).get(ExportSettingsViewModel::class.java)
        val context = requireContext()
        // The !! makes a missing theme fail right here with a NullPointerException.
        val zcAndroidTheme = requireActivity().getZCAndroidTheme()!!
        // Unselected tabs take the fixed resource color, and the selected tab takes the theme's
        // text-safe primary color.
        viewTypeTabLayout.setTabTextColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.report_export_report_type_text_color
            ),
            zcAndroidTheme.colorPrimaryForText
        )
        viewTypeTabLayout.setSelectedTabIndicatorColor(zcAndroidTheme.colorPrimaryForText)
        viewTypeTabLayout.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
        // mutate() gives this screen its own copy, so recoloring does not change other users of
        // the same drawable resource. The layer at index 1 must be a GradientDrawable, or the cast
        // throws.
        val tabIndicatorDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.tab_indicator_printexport)!!.mutate() as LayerDrawable
        val indicatorDrawable = tabIndicatorDrawable.getDrawable(1) as GradientDrawable
        indicatorDrawable.setColor(zcAndroidTheme.colorPrimaryForText)
        viewTypeTabLayout.setSelectedTabIndicator(tabIndicatorDrawable)

        columnSelectionText.background = ZCBaseUtil.getRippleDrawable(null)
        fileTypeLayout.background = ZCBaseUtil.getRippleDrawable(null)
        pageSettingsButton.setTextColor(zcAndroidTheme.colorPrimaryForText)
        pageSettingsButton.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null)
        passwordSettingsLayout.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null)
        passwordSettingsInfoIcon.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null)
        // This label is looked up once here instead of being cached as a field, since only its
        // color is set.
        requireView().findViewById<TextView>(R.id.passwordsettings_textview)
            .setTextColor(zcAndroidTheme.colorPrimaryForText)
        passwordSettingsInfoIcon.setTextColor(zcAndroidTheme.colorPrimaryForText)

        // The text is seeded before the watcher is attached, so this setText does not run
        // afterTextChanged. When the field is empty, the hint shows the trimmed report name
        // instead.
        fileNameEditText.setText(viewModel.exportConfig.fileName)
        fileNameEditText.hint = viewModel.report.componentName.trim()
        fileNameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit is written back at once. Clearing the field stores an empty string,
                // not the hint.
                viewModel.exportConfig.fileName = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        fileTypeLayout.setOnClickListener {
            // Screen code 1006 opens the sheet on the file-type choice. It shares the same owner,
            // so a choice made there reaches this screen through fileType.
            val exportSettingsBottomSheetFragment = ExportSettingBottomSheetFragment(
                viewModel.report,
                viewModel.recordIds,
                viewModelStoreOwner
            )
            val bundle = Bundle()
            bundle.putInt("screen", 1006)
            exportSettingsBottomSheetFragment.arguments = bundle
            exportSettingsBottomSheetFragment.show(
                requireActivity().supportFragmentManager,
                "fileTypeSettings"
            )
        }

        // LiveData delivers only once the view lifecycle is started, so this runs after the tab
        // selection below. Its visibility rules are then the last to apply. Example: "csv" takes
        // the else branch, which hides view type and page settings and shows columns. "pdf" with
        // pdfDisplayType 2 hides columns.
        viewModel.fileType.observe(viewLifecycleOwner, Observer {
            // The label shows the type in upper case, so "pdf" is displayed as "PDF".
            fileTypeTextView.text = it.uppercase(Locale.getDefault())
            // The column-selection visibility set in this when is replaced by the check after it
            // for every type except html.
            when (it) {
                "html" -> {
                    viewTypeLayout.visibility = View.GONE
                    pageSettingsLayout.visibility = View.GONE
                    columnSelectionLayout.visibility = View.GONE
                }

                "pdf" -> {
                    viewTypeLayout.visibility = View.VISIBLE
                    pageSettingsLayout.visibility = View.VISIBLE
                    columnSelectionLayout.visibility = View.VISIBLE
                }

                else -> {
                    viewTypeLayout.visibility = View.GONE
                    pageSettingsLayout.visibility = View.GONE
                    columnSelectionLayout.visibility = View.VISIBLE
                }
            }

            // PDF display type 2 has no column selection
            if (it == "pdf" && viewModel.exportConfig.pdfDisplayType == 2) {
                columnSelectionLayout.visibility = View.GONE
            } else if (it != "html") {
                columnSelectionLayout.visibility = View.VISIBLE
            }
        })

        columnSelectionText.setOnClickListener {
            // Screen code 1004 opens the column selection. The summary text comes back through
            // fieldSelectionValues.
            val exportSettingsBottomSheetFragment = ExportSettingBottomSheetFragment(
                viewModel.report,
                viewModel.recordIds,
                viewModelStoreOwner
            )
            val bundle = Bundle()
            bundle.putInt(
                "screen",
                1004
            )
            exportSettingsBottomSheetFragment.arguments = bundle
            exportSettingsBottomSheetFragment.show(
                requireActivity().supportFragmentManager,
                "columnSettings"
            )
        }

        viewModel.fieldSelectionValues.observe(viewLifecycleOwner, Observer {
            columnSelectionText.text = it
        })
        // This is called after the observer is attached, so the computed summary reaches
        // columnSelectionText.
        viewModel.updateFieldValuesString(requireContext())

        // The listener is attached before the tab selection below, so that selection can run it.
        viewTypeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Second tab maps to display type 2, every other tab to 1
                viewModel.exportConfig.pdfDisplayType =
                    if (tab?.position == 1) 2 else 1
                // Worked case: the second tab (position 1) stores 2 and hides columns. Position 0,
                // or a null tab, stores 1 and shows them.
                if (viewModel.exportConfig.pdfDisplayType == 2) {
                    columnSelectionLayout.visibility = View.GONE
                } else {
                    columnSelectionLayout.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The tab matching the stored pdfDisplayType is selected, so the visible tab agrees with
        // the export setting.
        viewTypeTabLayout.getTabAt(if (viewModel.exportConfig.pdfDisplayType == 2) 1 else 0)?.select()

        pageSettingsButton.setOnClickListener {
            // Screen code 1002 opens the page settings sheet. The button is only shown for pdf.
            val exportSettingsBottomSheetFragment = ExportSettingBottomSheetFragment(
                viewModel.report,
                viewModel.recordIds,
                viewModelStoreOwner
            )
            val bundle = Bundle()
            bundle.putInt(
                "screen",
                1002
            )
            exportSettingsBottomSheetFragment.arguments = bundle
            exportSettingsBottomSheetFragment.show(
                requireActivity().supportFragmentManager,
                "pageSettings"
            )
        }

        // The icons are set from exportConfig right away, so they are correct before the
        // isPasswordProtected observer first delivers.
        if (viewModel.exportConfig.isPasswordProtected) {
            passwordSettingsInfoIcon.visibility = View.GONE
            passwordSettingsCompletedIcon.visibility = View.VISIBLE
        } else {
            passwordSettingsInfoIcon.visibility = View.VISIBLE
            passwordSettingsCompletedIcon.visibility = View.GONE
        }
        // Exactly one of the two icons is visible: the completed icon when protected, the info
        // icon otherwise.
        viewModel.isPasswordProtected.observe(viewLifecycleOwner, Observer {
            if (it) {
                passwordSettingsInfoIcon.visibility = View.GONE
                passwordSettingsCompletedIcon.visibility = View.VISIBLE
            } else {
                passwordSettingsInfoIcon.visibility = View.VISIBLE
                passwordSettingsCompletedIcon.visibility = View.GONE
            }
        })

        // Each tap inflates a new tooltip. The popup is full width and focusable, and it closes on
        // an outside touch.
        passwordSettingsInfoIcon.setOnClickListener {
            val density = resources.displayMetrics.density
            val layoutInflation =
                LayoutInflater.from(context).inflate(R.layout.tooltip_popup, null, false)
            val toolTipWindow =
                PopupWindow(layoutInflation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            toolTipWindow.animationStyle = R.style.popup_fade_animation

            val tooltipText = layoutInflation.findViewById<ZCCustomTextView>(R.id.toolTip_Text_message)
            tooltipText.text = getText(R.string.report_export_settings_password_tooltip)
            tooltipText.setTextColor(Color.WHITE)

            // A transparent window background lets the tooltip_popup drawable on the text set the
            // visible shape.
            toolTipWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            tooltipText.background = ResourcesCompat.getDrawable(resources, R.drawable.tooltip_popup, null)

            // The up arrow is shown and the down arrow hidden, since showAsDropDown places the
            // popup below the icon.
            layoutInflation.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Up).apply {
                setFillColorArrow(Color.parseColor("#616161"))
                setStrokeWidth(0.0)
                visibility = View.VISIBLE
            }
            layoutInflation.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Down).visibility = View.GONE
            tooltipText.measure(0, 0)
            tooltipText.elevation = 3 * density

            toolTipWindow.contentView = layoutInflation
            toolTipWindow.isOutsideTouchable = true
            // The elevation of 3 is in dp and is scaled to pixels by the screen density, for
            // example 3 × 2.0 = 6 px.
            val elevation = 3 * density
            toolTipWindow.elevation = elevation
            layoutInflation.elevation = elevation
            toolTipWindow.showAsDropDown(passwordSettingsInfoIcon, 0, 0)

            // The popup is dismissed after 5000 ms, posted on the icon. This still runs if the
            // user has already closed it by touching outside.
            passwordSettingsInfoIcon.postDelayed(
                { toolTipWindow.dismiss() },
                5000
            )
        }

        passwordSettingsLayout.setOnClickListener {
            // Screen code 1003 opens the password sheet. Its result reaches the icons through
            // isPasswordProtected.
            val exportSettingsBottomSheetFragment = ExportSettingBottomSheetFragment(
                viewModel.report,
                viewModel.recordIds,
                viewModelStoreOwner
            )
            val bundle = Bundle()
            bundle.putInt(
                "screen",
                1003
            )
            exportSettingsBottomSheetFragment.arguments = bundle
            exportSettingsBottomSheetFragment.show(
                requireActivity().supportFragmentManager,
                "passwordSettings"
            )
        }
    }
}
