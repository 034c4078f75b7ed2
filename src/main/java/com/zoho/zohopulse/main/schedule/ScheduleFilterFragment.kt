/*
 * Shows a bottom sheet for picking schedule filters, backed by the shared MyScheduleViewModel, and
 * shows the chosen filter values as chips when the sheet is collapsed. onCreateView inflates and
 * binds the layout, and onViewCreated reads the arguments and subscribes to the view model's
 * LiveData. setBottomSheet runs later, once the view is attached, so bottomSheetBehaviour stays
 * null until then. Changes to filterValues move the sheet between hidden and collapsed and redraw
 * the chips. Each entityType emission triggers a schedule API call when the network is available.
 */
package com.zoho.zohopulse.main.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.ScheduleFilterLayoutBinding
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController

class ScheduleFilterFragment : BottomSheetDialogFragment() {
    /**
     * Scoped to the activity, so the filter state is shared with any other fragment of the hosting
     * activity that uses the same view model.
     */
    private val viewModel: MyScheduleViewModel by activityViewModels()
    lateinit var scheduleFilterLayoutBinding: ScheduleFilterLayoutBinding
    private var bottomSheetBehaviour: BottomSheetBehavior<View>? = null
    /**
     * Starts at 120 converted through Utils.int2dp. It is replaced by the "peekHeight" argument
     * when one is given, and later by the measured height of the toolbar plus the chip row.
     */
    private var peekHeight =
        Utils.int2dp(
            AppController.getInstance().applicationContext,
            120
        )
    private var screenTitle: String? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent because the dialog supplies the container. Binding the view
        // model with a lifecycle owner lets data-bound expressions in the layout follow LiveData
        // updates.
        val view = inflater.inflate(R.layout.schedule_filter_layout, null, false)
        scheduleFilterLayoutBinding = ScheduleFilterLayoutBinding.bind(view)
        scheduleFilterLayoutBinding.schedulevm = viewModel
        scheduleFilterLayoutBinding.lifecycleOwner = this
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Posting defers the lookup until the view sits inside the dialog's sheet container, whose
        // parent carries the BottomSheetBehavior.
        if (view != null) {
            view?.post { setBottomSheet(requireView()) }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInit()
    }

    private fun onInit() {
        val scheduleViewModel = this.viewModel
        // Both keys are optional and are read only when present, so the defaults stay otherwise.
        val args = arguments
        if (args != null) {
            if (args.containsKey("peekHeight"))
                peekHeight = args.getInt("peekHeight")

            if (args.containsKey("title"))
                screenTitle = args.getString("title").toString()
        }

        // An empty list hides the chip row and the sheet, and the hidden state's callback then
        // dismisses the fragment. A non-empty list collapses the sheet so the chips show. Before
        // setBottomSheet has run, only the visibility and the chips change.
        scheduleViewModel.filterValues.observe(viewLifecycleOwner) { filterselectedvalues ->
            if (filterselectedvalues.size == 0) {
                scheduleFilterLayoutBinding.filterValuesLayout.visibility = View.GONE
                bottomSheetBehaviour?.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                scheduleFilterLayoutBinding.filterValuesLayout.visibility = View.VISIBLE
                bottomSheetBehaviour?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            displaySelectedValues(filterselectedvalues)
        }


        scheduleViewModel.closeFragment.observe(viewLifecycleOwner) { shouldClose ->
            if (shouldClose) {
                onCancelDialog()
            }
        }

        // Each emission, including a current value delivered when observation starts, marks
        // loading and calls the schedule API. Without network only a snackbar appears and nothing
        // is loaded.
        scheduleViewModel.entityType.observe(viewLifecycleOwner) { _ ->
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                scheduleViewModel.isLoading.value = true
                scheduleViewModel.callScheduleApi()
            } else {
                Utils.snackBarNoNetwork(
                    getString(R.string.network_not_available),
                    null,
                    null,
                    scheduleFilterLayoutBinding.root
                )
            }
        }

    }

    /**
     * With a selection, cancel falls back to the collapsed chip summary instead of closing. With
     * no selection, the sheet is hidden and the fragment dismissed. Nothing happens if the
     * behaviour is not set up yet.
     */
    private fun onCancelDialog() {

        if (bottomSheetBehaviour != null) {
            if (viewModel.filterValues.value != null && viewModel.filterValues.value!!.size > 0) {
                bottomSheetBehaviour!!.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                bottomSheetBehaviour!!.state = BottomSheetBehavior.STATE_HIDDEN
                dismiss()
            }
        }
    }


    /**
     * Rebuilds the chip row from scratch. For example, ["TASK","EVENT"] gives two chips labelled
     * with the tasks_small and events strings. The first gets a 16dp start margin only, and the
     * last gets 16dp on both sides.
     */
    private fun displaySelectedValues(listValues: ArrayList<String>?) {
        if (listValues != null && listValues.size > 0) {
            scheduleFilterLayoutBinding.filterFlexBox.removeAllViews()   // remove all views and add them again from the list
            scheduleFilterLayoutBinding.filterValuesLayout.visibility = View.VISIBLE

            for (i in listValues.indices) {
                val inflater = LayoutInflater.from(scheduleFilterLayoutBinding.filterValuesLayout.context)
                val showTextview =
                    inflater.inflate(R.layout.filter_selected_text_layout, null) as CustomTextView
                // Values other than these four leave the chip with the layout's default text.
                when (listValues[i]) {
                    "TASK" -> {showTextview.text = getString(R.string.tasks_small) }
                    "TOWNHALL" ->{ showTextview.text = getString(R.string.townhall) }
                    "EVENT" ->{ showTextview.text = getString(R.string.events) }
                    "CHECKLIST" ->{ showTextview.text = getString(R.string.checklists) }

                }

                val params = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // setMargins sets left and right, and the marginStart and marginEnd assignments
                // below repeat the same spacing in start and end terms so right-to-left layouts
                // match.
                params.setMargins(
                    Utils.int2dp(
                        AppController.getInstance().applicationContext,
                        16
                    ),
                    0,
                    if (i == listValues.size - 1)
                        Utils.int2dp(
                            AppController.getInstance().applicationContext,
                            16
                        ) else 0,
                    0
                )
                params.marginStart =
                    Utils.int2dp(AppController.getInstance().applicationContext, 16)
                params.marginEnd =
                    if (i == listValues.size - 1) Utils.int2dp(
                        AppController.getInstance().applicationContext,
                        16
                    ) else 0
                showTextview.layoutParams = params
                scheduleFilterLayoutBinding.filterFlexBox.addView(showTextview)
            }
            // collapsed sheet shows the toolbar and the selected values
            scheduleFilterLayoutBinding.filterFlexBox.post {
                // Runs after the new chips are laid out, so the heights are real. For example, a
                // 56px toolbar and an 80px chip row give a peek height of 136px.
                peekHeight = scheduleFilterLayoutBinding.toolbarView.height + scheduleFilterLayoutBinding.filterValuesLayout.height
                bottomSheetBehaviour?.peekHeight = peekHeight
            }

        } else {
            scheduleFilterLayoutBinding.filterValuesLayout.visibility = View.GONE
        }

    }


    /**
     * Applies the current peek height, keeps the collapsed state reachable and finally opens the
     * sheet fully expanded.
     */
    private fun setBottomSheet(view: View) {
        bottomSheetBehaviour = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehaviour?.peekHeight = peekHeight
        bottomSheetBehaviour?.skipCollapsed = false

        bottomSheetBehaviour?.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Collapsed is the summary mode showing chips and, when filters exist, a clear
                // button. Expanded is the editing mode with the cancel and positive buttons.
                // Hidden dismisses the fragment.
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        scheduleFilterLayoutBinding.cancelBtn.visibility = View.GONE
                        scheduleFilterLayoutBinding.positiveBtn.visibility = View.GONE
                        if (viewModel.filterValues.value != null && viewModel.filterValues.value!!.size > 0)
                            scheduleFilterLayoutBinding.clearBtn.visibility = View.VISIBLE
                        else
                            scheduleFilterLayoutBinding.clearBtn.visibility = View.GONE
                        displaySelectedValues(viewModel.filterValues.value)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        scheduleFilterLayoutBinding.filterValuesLayout.visibility = View.GONE
                        scheduleFilterLayoutBinding.cancelBtn.visibility = View.VISIBLE
                        scheduleFilterLayoutBinding.clearBtn.visibility = View.GONE
                        scheduleFilterLayoutBinding.positiveBtn.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> dismiss()

                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {}
                    BottomSheetBehavior.STATE_DRAGGING -> {}
                    BottomSheetBehavior.STATE_SETTLING -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // Sets the initial buttons before expanding: clear when something is selected, cancel
        // otherwise. Once the callback reports the expanded state, it overrides these buttons.
        if (viewModel.filterValues != null) {
            if (viewModel.filterValues.value != null && viewModel.filterValues.value!!.size > 0) {
                scheduleFilterLayoutBinding.clearBtn.visibility = View.VISIBLE
                scheduleFilterLayoutBinding.cancelBtn.visibility = View.GONE
            } else {
                scheduleFilterLayoutBinding.clearBtn.visibility = View.GONE
                scheduleFilterLayoutBinding.cancelBtn.visibility = View.VISIBLE
            }
        } else {
            scheduleFilterLayoutBinding.clearBtn.visibility = View.GONE
            scheduleFilterLayoutBinding.cancelBtn.visibility = View.VISIBLE
        }
        bottomSheetBehaviour!!.state = BottomSheetBehavior.STATE_EXPANDED

    }
}
