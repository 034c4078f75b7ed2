/*
 * Shows a settings screen where the user turns notifications on or off for each supported
 * category, with a master switch above them. On view creation the master row is hidden, click
 * listeners and observers are wired, and the view model is asked to fetch the preference only when
 * it holds none yet. Each fetch result rebuilds one switch row per category that the preference
 * reports, and the master row is shown only when there are two or more rows. A tap flips its
 * switch at once, builds a config through the view model and saves it. When the save finishes,
 * every switch is synced again from the view model's preference.
 */
package com.zoho.creator.a.settings

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.CreatorAppSettingsFragment.SwitchLayoutUIHelper
import com.zoho.creator.a.settings.viewmodels.NotificationPreferenceViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.preference.NotificationConfig
import com.zoho.creator.framework.model.notification.preference.NotificationPreference
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus

class NotificationPreferencesFragment : DashboardContainerFragment() {
    /**
     * Sets which categories can get a row, and in what order. Both building the rows and the
     * master switch skip any category for which the preference returns null.
     */
    private val supportedCategoryList= mutableListOf(
        ZCNotificationCategory.RECORD_MENTIONS,
        ZCNotificationCategory.APPROVAL,
        ZCNotificationCategory.BLUE_PRINT_TRANSITION,
    )
    private lateinit var viewModel: NotificationPreferenceViewModel
    private lateinit var mActivity: ZCBaseActivity
    private lateinit var descriptionTextView:ZCCustomTextView
    private lateinit var optionsListParentLayout:LinearLayout
    private lateinit var receiveNotificationOptionNotificationUiHelper:SwitchLayoutUIHelper
    private lateinit var dividerView:View

    override fun getFragmentView(): View? {
        return null
    }

    override fun reloadComponent() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host activity is not a ZCBaseActivity. mActivity is used later to
        // inflate rows and for the default resource handling.
        mActivity = requireActivity() as ZCBaseActivity
        // The view model is scoped to this fragment, so it and its LiveData survive a
        // configuration change while the view is recreated.
        viewModel =
            ViewModelProvider(this)[NotificationPreferenceViewModel::class.java]
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.layout_for_notification_preferences, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val optionLayout = view.findViewById<ConstraintLayout>(R.id.notification_preferences_screen_system_notification_option_layout)
        descriptionTextView  = view.findViewById<ZCCustomTextView>(R.id.notification_preferences_screen_system_notification_description_textview)
        optionsListParentLayout  = view.findViewById<LinearLayout>(R.id.notification_preferences_screen_options_parent_layout)
        dividerView = view.findViewById<View>(R.id.notification_preferences_screen_system_notification_option_end_divider)

        // The master row, its description and its divider start hidden. Only a fetch result with
        // at least two category rows shows them.
        receiveNotificationOptionNotificationUiHelper = configureSystemNotificationLayout(optionLayout)
        receiveNotificationOptionNotificationUiHelper.setVisibility(false)
        descriptionTextView.setVisibility(GONE)
        dividerView.setVisibility(GONE)
        optionLayout.background = ZCBaseUtil.getRippleDrawable(null)
        // Both calls must come after the lateinit views above are assigned, because the listeners
        // and the observer callback use them.
        addListeners()
        addObservers(view)

        // The fetch runs only when no value is cached. After a rotation, the new observer receives
        // the cached result instead of starting a second fetch.
        if (viewModel.notificationPreferenceLiveData.value == null) {

            val properties = asyncProperties {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar

            }
            viewModel.fetchNotificationConfiguration(properties)
        }

    }

    private fun addListeners() {
        // For each supported category the preference reports, the master switch writes its new
        // state into the shared config. For example, if only RECORD_MENTIONS and APPROVAL are
        // reported, switching off sets both to false and leaves BLUE_PRINT_TRANSITION out. The
        // config is returned so the listener can save it.
        setSingleStateOnClickListener(receiveNotificationOptionNotificationUiHelper) { isChecked ->
            val notificationPreference = viewModel.requireNotificationPreference()
            val notificationConfig = viewModel.notificationConfig
            supportedCategoryList.forEach { notificationPreference.isEnabledForCategory(it) ?:return@forEach
                notificationConfig.setEnabledForCategory(it, isChecked)
            }
            notificationConfig
        }

    }


    private fun buildOptionsLayout(notificationPreference:NotificationPreference?) {
        // The rows are cleared first so that each result rebuilds them from scratch. When the
        // preference is null, as after a failed fetch, the list stays empty.
        optionsListParentLayout.removeAllViews()
        val mNotificationPreference = notificationPreference ?: return
        val layoutInflater = LayoutInflater.from(mActivity)
        // 12 dp is converted to pixels once and used as the bottom margin of every row.
        val value = ZCBaseUtil.dp2px(12,context)
        supportedCategoryList.forEach { category ->
            mNotificationPreference.isEnabledForCategory(category) ?: return@forEach
            val optionLayout  = layoutInflater.inflate(R.layout.settings_screen_option_layout_with_switch,optionsListParentLayout,false) as ConstraintLayout
            (optionLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = value
            }.apply {
                optionLayout.layoutParams = this
            }
            val optionUiHelper = configureNotificationOptionLayout(optionLayout,category)
            optionLayout.background = ZCBaseUtil.getRippleDrawable(null)
            // A row tap changes only this row's category in the shared config, unlike the master
            // switch, which changes them all.
            setSingleStateOnClickListener(optionUiHelper){ isChecked->
                viewModel.notificationConfig.setEnabledForCategory(category,isChecked)
            }
            // actionsToBePerformedAfterUpdatingPreference reads this tag back to find each row's
            // category and helper. Its cast holds because every child of the list is added here
            // with such a tag.
            optionLayout.tag = Pair(category,optionUiHelper)
            optionsListParentLayout.addView(optionLayout)
        }

    }

    private fun addObservers(rootView:View) {
        // Default loading and error handling runs for every state. Rows are rebuilt only once the
        // state is no longer LOADING, so an error with null data leaves an empty list and disabled
        // controls.
        viewModel.notificationPreferenceLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this,rootView,resource)
            if(resource.status != ResourceStatus.LOADING) {
                 actionsToBePerformedAfterFetchingPreference(resource.data)
            }
        }
    }

    private fun actionsToBePerformedAfterFetchingPreference(notificationPreference: NotificationPreference?) {
        // A null preference counts as a failure: both the master switch and the option list are
        // disabled.
        val isCurrentTaskSuccess = notificationPreference != null
        receiveNotificationOptionNotificationUiHelper.setEnabled(isCurrentTaskSuccess)
        optionsListParentLayout.isEnabled = isCurrentTaskSuccess
        buildOptionsLayout(notificationPreference)
        notificationPreference ?:return
        // When at most one category row exists, the master switch would duplicate it or control
        // nothing, so the master switch, its description and its divider stay hidden. With two or
        // more rows they are shown, and they are set only when currently hidden.
        if(optionsListParentLayout.childCount <= 1){
            receiveNotificationOptionNotificationUiHelper.setVisibility(false)
            descriptionTextView.setVisibility(GONE)
            dividerView.setVisibility(GONE)
        }else if(!receiveNotificationOptionNotificationUiHelper.isVisible()){
            receiveNotificationOptionNotificationUiHelper.setVisibility(true)
            descriptionTextView.setVisibility(VISIBLE)
            dividerView.setVisibility(VISIBLE)
        }
        // The switch states are synced only after the rows exist, because the sync walks the rows
        // just built.
        actionsToBePerformedAfterUpdatingPreference(notificationPreference)
    }

    private fun actionsToBePerformedAfterUpdatingPreference(notificationPreference: NotificationPreference) {
        // The master switch is checked when any category is enabled. For example, if APPROVAL is
        // on and the rest are off, it shows checked. A switch is written only when its state
        // differs from the preference.
        val notificationEnabledForAnyCategory = notificationPreference.isNotificationEnabledForAnyCategory()
        if(receiveNotificationOptionNotificationUiHelper.getSwitchCompat().isChecked != notificationEnabledForAnyCategory){
            receiveNotificationOptionNotificationUiHelper.getSwitchCompat().isChecked = notificationEnabledForAnyCategory
        }
        // A row whose category the preference no longer reports is hidden, not removed. The
        // preference passed in after a save can differ from the one the rows were built from.
        for(i in 0 until  optionsListParentLayout.childCount){
            val tag =
                optionsListParentLayout[i].tag as Pair<ZCNotificationCategory, SwitchLayoutUIHelper>
            val (category , switchLayoutUIHelper) = tag
            val isEnabled = notificationPreference.isEnabledForCategory(category )
            if(isEnabled != null){
                if(switchLayoutUIHelper.getSwitchCompat().isChecked != isEnabled){
                    switchLayoutUIHelper.getSwitchCompat().isChecked = isEnabled
                }
            }else{
                switchLayoutUIHelper.setVisibility(false)
            }
        }
    }


    /**
     * Category rows use an 18 dp icon and 24/8 dp padding. The master row is set up the same way
     * but with a 20 dp icon.
     */
    private fun configureNotificationOptionLayout(
        parentLayout: ConstraintLayout,
        category: ZCNotificationCategory
    ): SwitchLayoutUIHelper {
        val switchLayoutUIHelper = SwitchLayoutUIHelper(parentLayout)
        switchLayoutUIHelper.iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        switchLayoutUIHelper.iconTextView.setText(getIconStringResIdForCategory(category))
        switchLayoutUIHelper.labelTextView.setText(getDisplayStringResIdForCategory(category))
        AndroidViewUtil.setPaddingInDp(parentLayout, 24, 8)
        return switchLayoutUIHelper
    }

    @StringRes
    private fun getDisplayStringResIdForCategory(category: ZCNotificationCategory): Int {
        // Only the three supported categories have resources. Any other category maps to 0, but no
        // row is ever built for it, since rows come only from supportedCategoryList.
        return when(category){
            ZCNotificationCategory.RECORD_MENTIONS -> R.string.notification_preferences_label_record_comments_notification
            ZCNotificationCategory.APPROVAL -> R.string.notification_preferences_label_approval_notification
            ZCNotificationCategory.BLUE_PRINT_TRANSITION -> R.string.notification_preferences_label_blueprint_notification
            else ->0
        }
    }

    @StringRes
    private fun getIconStringResIdForCategory(category: ZCNotificationCategory):Int {
        return when(category){
            ZCNotificationCategory.RECORD_MENTIONS -> R.string.icon_notification_record_mentions
            ZCNotificationCategory.APPROVAL -> R.string.icon_notification_approval_pending
            ZCNotificationCategory.BLUE_PRINT_TRANSITION -> R.string.icon_notification_blueprint_transition
            else ->0
        }
    }


    private fun configureSystemNotificationLayout(parentLayout: ConstraintLayout): SwitchLayoutUIHelper {
        val switchLayoutUIHelper = SwitchLayoutUIHelper(parentLayout)
        switchLayoutUIHelper.iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
        switchLayoutUIHelper.iconTextView.setText(R.string.icon_notification_outline)
        AndroidViewUtil.setPaddingInDp(switchLayoutUIHelper.iconTextView, 1.5f, 0.0f)
        switchLayoutUIHelper.labelTextView.setText(R.string.notification_preferences_label_activities)
        AndroidViewUtil.setPaddingInDp(parentLayout, 24, 8)
        return switchLayoutUIHelper
    }

    /**
     * Saves run without a loading indicator and report errors as an alert dialog and a crouton.
     * Each call observes the LiveData returned for that save. When the save completes, the
     * callback gets the success flag, and then all switches are set from the view model's
     * preference. If that preference did not change, this undoes the flip made on tap.
     */
    private fun saveNotificationConfig(notificationConfig:NotificationConfig, lambda:((isSuccess:Boolean)->Unit)){
        val properties = asyncProperties {
            showLoading = false
            showAlertDialogForErrorOccurredCase = true
            isShowCrouton = true
        }
        viewModel.saveNotificationConfig(notificationConfig,properties).observe(viewLifecycleOwner){ task ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity,this,requireView(),task)
            if(task.status != ResourceStatus.LOADING) {
                lambda(task.status == ResourceStatus.SUCCESS)
                actionsToBePerformedAfterUpdatingPreference(viewModel.requireNotificationPreference())
            }
        }
    }



    /**
     * The listener is set on the whole row layout, not on the switch, so tapping anywhere on the
     * row toggles it.
     */
    private fun setSingleStateOnClickListener(
        switchLayoutUIHelper: SwitchLayoutUIHelper,
        getNotificationConfig: (Boolean)->NotificationConfig
    ) {
        switchLayoutUIHelper.parentLayout.setOnClickListener(object : View.OnClickListener {
            // ignores further taps until the current save has finished
            var isLoadingInitiated = false
            override fun onClick(v:View) {
                if(isLoadingInitiated){
                    return
                }
                isLoadingInitiated = true
                val switchState = switchLayoutUIHelper.getSwitchCompat()
                // The switch is flipped before the save starts, and its new state is what the
                // config builder receives.
                switchState.isChecked = !switchState.isChecked

                saveNotificationConfig(getNotificationConfig(switchState.isChecked)) {
                    // The guard is cleared whether the save succeeded or failed, so the row
                    // accepts taps again after any outcome.
                    isLoadingInitiated = false
                }
            }
        })
    }
}
