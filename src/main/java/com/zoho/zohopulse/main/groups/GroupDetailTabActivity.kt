package com.zoho.zohopulse.main.groups

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.appbar.AppBarLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.uiUtils.isDarkMode
import com.zoho.zohopulse.callback.CallBackString
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.ActivityGroupDetailTabBinding
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.TabGroupModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

class GroupDetailTabActivity : ParentActivity(){
	var partitionId = ""
	var canShowFilter = true
	var itemID = ""
	var partitionUrl = ""
	var partitionName = ""
	/**
	 * Resolved from the application context at construction, before a themed Activity context
	 * exists; onCreate recomputes it from this Activity.
	 */
	var tintColor = if (isDarkMode(AppController.getInstance().applicationContext)) {
		Color.WHITE
	} else {
		Color.BLACK
	}

	var isChanged = true
	var activityType = ""
	private var canShowSettings = true
	var isPartitionDeleted = false

	var listItem = arrayListOf<String>()
	var feedTabList = arrayListOf<TabGroupModel>()
	private val addMembers = 8
	lateinit var groupDetailTabBinding: ActivityGroupDetailTabBinding
	lateinit var groupDetailViewModel: GroupDetailViewModel
	lateinit var pollFab : FloatingActionButton
	lateinit var questionFab : FloatingActionButton
	lateinit var socialFab : FloatingActionButton
	lateinit var ideaFab : FloatingActionButton
	lateinit var eventFab : FloatingActionButton
	lateinit var taskFab : FloatingActionButton
	lateinit var statusFab : FloatingActionButton
	lateinit var announcementFab : FloatingActionButton
	lateinit var fabMenu: FloatingActionMenu
	lateinit var fabMenuLayout:LinearLayout
	lateinit var fabMainRl: RelativeLayout
	private var currentNightMode = 0
	val groupDetailClick = 101

	private var isRevealOpen = false
	private var isRevealAnimating = false
	var mainActionFabClick: View? = null

	/**
	 * Consumes the touch only while the FAB menu or reveal is open, so the first tap outside
	 * closes the menu instead of reaching views underneath.
	 */
	private var fabMainRlTouchLis = View.OnTouchListener { _, _ ->
		try {
			if (fabMenu.isOpened || isRevealOpen) {
				closeQuickFabMenu()
				return@OnTouchListener true
			}
		}
		catch (e : Exception) { PrintStackTrack.printStackTrack(e) }
		false
	}

	private var floatingMenuMainClickLis = View.OnClickListener { v ->
		try {
			// Taps during the reveal animation are ignored so a second launch or close cannot
			// start mid-animation.
			if (isRevealAnimating) return@OnClickListener
			mainActionFabClick = v
			if (!isRevealOpen) {
				launchReveal(true)
				fabMenu.menuIconView.setImageResource(R.drawable.ic_hamburger_close)
			} else {
				closeQuickFabMenu()
			}
		}
		catch (e: Exception) { PrintStackTrack.printStackTrack(e) }
	}

	private var collapseLis = AppBarLayout.OnOffsetChangedListener { _, _ -> }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Captured at creation so later configuration changes can be compared against the night
		// mode this Activity was built with.
		currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
		// Inflated into parentContainer with attachToParent true, so the layout is added to the
		// ParentActivity container rather than set as the content view.
		groupDetailTabBinding = DataBindingUtil.inflate(
			layoutInflater,
			R.layout.activity_group_detail_tab,
			parentContainer,
			true
		) as ActivityGroupDetailTabBinding
		// Recomputed with this Activity so the tint follows the theme actually applied here.
		tintColor=if(isDarkMode(this)){
			Color.WHITE
		}
		else {
			Color.BLACK
		}
		setSupportActionBar(groupDetailTabBinding.toolbar)
		supportActionBar?.setDisplayShowHomeEnabled(true)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowTitleEnabled(false)
		// Intent values must be read before disableCollapsingToolbar, which uses partitionName for
		// the toolbar title.
		getIntentValues()
		disableCollapsingToolbar()
		setViews()

		setListeners()
		setViewModel()
		// On recreation the pager adapter held by the view model is dropped so a fresh adapter is
		// built against the new Activity.
		if (savedInstanceState != null) resetPagerAdapterOnRecreate()

		JanalyticsUtil.trackEvent("Detail", "Group")
	}

	/** Clears the pager adapter when the activity is recreated from saved state. */
	private fun resetPagerAdapterOnRecreate() {
		try {
			groupDetailViewModel.groupDetailPagerAdapter = null
		} catch (e: Exception) {
			PrintStackTrack.printStackTrack(e)
		}
	}

	/** Keeps the app bar collapsed, consumes touches on the content and tints the toolbar. */
	private fun disableCollapsingToolbar(){
		try {
			// Returning true consumes every touch on the content, which keeps drags there from
			// expanding the collapsed app bar.
			groupDetailTabBinding.groupContent.setOnTouchListener { v, event -> true }
			groupDetailTabBinding.groupTabAppbarLayout.setExpanded(false, true)


			groupDetailTabBinding.toolbar.navigationIcon?.setTint(tintColor)
			// Without a partition name the title is left untouched rather than cleared.
			if(!TextUtils.isEmpty(partitionName)){
				groupDetailTabBinding.toolbar.setTitleTextColor(tintColor)
				groupDetailTabBinding.toolbar.title=partitionName
			}
		}
		catch (e: java.lang.Exception) { PrintStackTrack.printStackTrack(e) }
	}

	/**
	 * Launchers are registered as property initializers because registerForActivityResult must run
	 * before the Activity is started; all four route to the same result handler.
	 */
	private val socialResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
			handleCreateActivityResult(result.resultCode, result.data)
		}
	private val ideaResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
			handleCreateActivityResult(result.resultCode, result.data)
		}
	private val statusResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
			handleCreateActivityResult(result.resultCode, result.data)
		}
	private val eventResultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
			handleCreateActivityResult(result.resultCode, result.data)
		}

	private val leaveGroupLis = DialogInterface.OnClickListener { _,_ -> leaveGroupAPI() }
	/**
	 * JSONObject throws JSONException on a response that is not a JSON object; nothing here
	 * catches it.
	 */
	private val leaveGroupCallback = CallBackString { s -> parseLeaveGroupResp(JSONObject(s)) }
}
