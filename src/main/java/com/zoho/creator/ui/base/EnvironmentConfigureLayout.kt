/*
 * A RelativeLayout banner showing the app's current non-production environment and the selected
 * demo user; tapping the user name opens a bottom sheet for switching users. Child views are
 * captured by id in onViewAdded as they are inflated. A view model must then be supplied through
 * one of the setViewModel overloads. Those store the app and an optional environment-switch
 * helper, then observe two LiveData notifiers that re-run configureLayout. A banner that was
 * visible in XML stays hidden until the view model arrives. configureLayout hides it in
 * production, auto-selects an admin demo user when none is set, and requests the demo user list
 * when it is missing.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.ui.base.appenvironment.ZCAppEnvironmentSwitchHelperForComponent
import com.zoho.creator.ui.base.appenvironment.ZCAppEnvironmentSwitchHelperForComponentProvider
import com.zoho.creator.ui.base.appenvironment.ZCAppEnvironmentSwitchHelperForComponentViewModel
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel

class EnvironmentConfigureLayout :

    RelativeLayout {

    private var viewModel: ZCAppViewModel? = null

    private var envNameTextView: ZCCustomTextView? =null

    private var userNameTextView: ZCCustomTextView? =null

    private var userListFetchProgressBar: CustomProgressBar? = null

    private var zcApp: ZCApplication? = null

    private var switchHelperForComponent: ZCAppEnvironmentSwitchHelperForComponent? = null

    /**
     * Remembers the XML visibility so the view can be hidden during inflation and shown again in
     * setViewModelInternal.
     */
    private var isShowingDuringInflate = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        isShowingDuringInflate = visibility == View.VISIBLE
        // Hidden so it shows no content before data exists; in edit mode it stays visible for the
        // layout preview.
        if (isShowingDuringInflate && !isInEditMode) {
            visibility = View.GONE
        }

        val styleArray = context.obtainStyledAttributes(attrs, R.styleable.EnvironmentConfigureLayout)
        // Defaults to 0 when the attribute is absent.
        val nightModeDrawableTint = styleArray.getColor(R.styleable.EnvironmentConfigureLayout_dark_mode_bg_tint_color, 0)
        val existingDrawable = background

        // Only a plain colour background is swapped for a dark-mode-aware drawable; any other
        // drawable is left unchanged.
        if (existingDrawable is ColorDrawable) {
            val nightModeDrawable = ZCBaseUtilKt.getColorDrawableWithDarkModeSupportUsingColorInt(existingDrawable.color, nightModeDrawableTint)
            setBackground(nightModeDrawable)
        }

        styleArray.recycle()
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        // In the layout preview, the casts and the click listener are skipped.
        if (isInEditMode) {
            return
        }

        // Each matched child is cast to its expected type, so a child of another type with one of
        // these ids throws ClassCastException.
        when (child.id) {

            R.id.environment_configure_layout_env_info -> {

                envNameTextView = child as ZCCustomTextView
            }

            R.id.environment_configure_layout_user_info -> {

                userNameTextView = child as ZCCustomTextView

                val dropDownDrawable = FontIconDrawable(context, resources.getString(R.string.icon_dropdown_small), 24, Color.WHITE)
                userNameTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownDrawable, null)
                userNameTextView?.setCompoundDrawablePadding(ZCBaseUtil.dp2px(7, context))

                userNameTextView?.setOnClickListener{

                    // viewModel!! throws if the name is tapped before setViewModel. The cast
                    // requires the view's context to be an AppCompatActivity.
                    val popup = EnvironmentUserSwitchBottomSheetFragment(viewModel!!, switchHelperForComponent)
                    popup.show((context as AppCompatActivity).supportFragmentManager, "MY_TAG")
                }
            }

            R.id.environment_configure_layout_user_fetch_loader -> {
                userListFetchProgressBar = child as CustomProgressBar
                userListFetchProgressBar?.setCustomColor(true)
                userListFetchProgressBar?.setProgressColor(Color.WHITE)
            }
        }
    }

    fun setViewModel(lifecycleOwner: LifecycleOwner, viewModel: ZCAppViewModel) {

        setViewModelInternal(lifecycleOwner, viewModel, null)
    }

    fun setViewModel(lifecycleOwner: LifecycleOwner, viewModel: ZCAppViewModel, componentProviderViewModel: ViewModel?) {
        // Throws rather than falling back when the ViewModel is not a provider; a null argument
        // also throws, because null fails the is-check.
        if (componentProviderViewModel is ZCAppEnvironmentSwitchHelperForComponentProvider) {
            setViewModelInternal(lifecycleOwner, viewModel, componentProviderViewModel.getZCAppEnvironmentSwitchHelperForComponent())
        } else {
            throw IllegalStateException("ViewModel is not a component provider")
        }
    }

    fun setViewModel(lifecycleOwner: LifecycleOwner, viewModel: ZCAppViewModel, compViewModel: ZCComponentContainerViewModel?) {

        // A null compViewModel gives no helper, the same as the two-argument overload.
        val componentHelperViewModel = if (compViewModel != null) {
            ZCAppEnvironmentSwitchHelperForComponentViewModel(compViewModel)
        } else {
            null
        }
        setViewModelInternal(lifecycleOwner, viewModel, componentHelperViewModel)
    }

    private fun setViewModelInternal(lifecycleOwner: LifecycleOwner, viewModel: ZCAppViewModel, switchHelperForComponent: ZCAppEnvironmentSwitchHelperForComponent?) {

        this.viewModel = viewModel
        this.switchHelperForComponent = switchHelperForComponent
        zcApp = viewModel.zcApp

        // Restores the visibility that was hidden during inflation, before configureLayout decides
        // the final state.
        if (isShowingDuringInflate) {
            visibility = View.VISIBLE
        }

        // Configures once with the current state, then again on each relevant notification.
        configureLayout()
        viewModel.demoUserListFetchNotifier.observe(lifecycleOwner, {

            // The loader is shown only while loading and is hidden for success and every other
            // status.
            if (it.status == ResourceStatus.LOADING) {
                userListFetchProgressBar?.visibility = View.VISIBLE
            } else {
                userListFetchProgressBar?.visibility = View.GONE
            }
            if (it.status == ResourceStatus.SUCCESS) {

                configureLayout()
            }
        })

        viewModel.demoUserChangeRefreshNotifier.observe(lifecycleOwner, {

            configureLayout()
        })
    }

    private fun configureLayout() {

        // With no app or in production, the banner is hidden and no text or fetch is touched.
        if (zcApp == null || zcApp!!.currentEnvironment == ZCEnvironment.PRODUCTION) {

            visibility = View.GONE
            return
        }

        val currentEnv = zcApp!!.currentEnvironment
        // Auto-selection runs only when no demo user is chosen and the list for this environment
        // is already loaded. forEach does not stop early, so with several admins the last one in
        // the list becomes current.
        if (zcApp!!.currentDemoUser == null && zcApp!!.envdemoUsersListMap.containsKey(currentEnv)) {

            zcApp!!.envdemoUsersListMap[currentEnv]?.forEach {

                if (it.isAdmin) {

                    zcApp!!.currentDemoUser = it
                }
            }
        }

        envNameTextView?.text = getEnvironmentDisplayName(currentEnv)
        // Shows an empty string when no demo user is selected.
        userNameTextView?.text = zcApp!!.currentDemoUser?.name ?: ""
        if (zcApp!!.currentDemoUser == null) {
            userNameTextView?.visibility = View.GONE
            // Once the map holds an entry for this environment, even one with no admin, no further
            // fetch is requested.
            if (!zcApp!!.envdemoUsersListMap.containsKey(zcApp!!.currentEnvironment)) {
                viewModel?.fetchDemoUserList()
            }
        } else {
            userNameTextView?.visibility = View.VISIBLE
        }
    }

    private fun getEnvironmentDisplayName(env: ZCEnvironment): String {

        // The when covers all three environments, so it needs no else branch.
        return when (env) {

            ZCEnvironment.DEVELOPMENT -> resources.getString(R.string.ui_label_environment_development)
            ZCEnvironment.STAGE -> resources.getString(R.string.ui_label_environment_stage)
            ZCEnvironment.PRODUCTION -> resources.getString(R.string.ui_label_environment_production)
        }
    }

    /**
     * Returns null until the child with the user-info id has been added.
     */
    fun getUserNameTextView(): View? {
        return userNameTextView
    }
}
