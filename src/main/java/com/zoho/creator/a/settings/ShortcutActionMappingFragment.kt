/*
 * Shows the mapping screen for one shortcut action, where the user picks whether the shortcut
 * opens a manually chosen component or a recently accessed one. The action key comes from the
 * fragment arguments. onViewCreated sets up two option rows and fills their status labels from two
 * SharedPreferences files keyed by that action key, plus the record database. Tapping a row opens
 * AppShortcutsComponentSelectActivity for a result. On RESULT_OK the fragment passes the result
 * code to its host activity and re-reads the preferences to refresh the labels.
 */
package com.zoho.creator.a.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.appshortcuts.AppShortcutsComponentSelectActivity
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView

class ShortcutActionMappingFragment : DashboardContainerFragment() {
    /**
     * Set in onCreate. It supplies the SharedPreferences and the Intent context, so it must be set
     * before the view is built or a row is tapped.
     */
    private lateinit var mActivity: ZCBaseActivity
    /**
     * Read from the arguments and null when that argument is missing. It is the lookup key in both
     * preference files and is forwarded to the selector.
     */
    private var actionKey: String? = null
    /**
     * These labels are bound in onViewCreated. The refresh method writes to them, so it may only
     * run after binding, and that includes a refresh from onActivityResult.
     */
    private lateinit var firstActionSecondaryTextView: ZCCustomTextView
    private lateinit var secondActionSecondaryTextView: ZCCustomTextView
    private lateinit var thirdActionSecondaryTextView: ZCCustomTextView
    private lateinit var fourthActionSecondaryTextView: ZCCustomTextView

    companion object {
        /**
         * The stored mapping type equal to this literal hides every secondary label, so no option
         * shows a mapping.
         */
        const val SHORTCUT_MAP_ACTION = "SHORTCUT_MAP_ACTION"
        /**
         * onActivityResult only acts on results carrying this code.
         */
        private const val REQUEST_CODE_MAP_ACTION = 1000
        /**
         * These two values are sent as the SHORTCUT_MAP_TYPE extra. The stored mapping type is
         * compared against them, and the recently accessed value also appears with a numeric
         * suffix.
         */
        const val SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY = "SELECT_COMPONENTS_MANUALLY"
        const val SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT = "RECENTLY_ACCESSED_COMPONENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionKey = arguments?.getString("SHORTCUT_ACTION_KEY")
        mActivity = requireActivity() as ZCBaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_shortcut_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionFirstLayout = view.findViewById<LinearLayout>(R.id.shortcuts_screen_first_action_layout)
        val actionSecondLayout = view.findViewById<LinearLayout>(R.id.shortcuts_screen_second_action_layout)
        val actionThirdLayout = view.findViewById<LinearLayout>(R.id.shortcuts_screen_third_action_layout)
        val actionFourthLayout = view.findViewById<LinearLayout>(R.id.shortcuts_screen_fourth_action_layout)
        firstActionSecondaryTextView =
            view.findViewById(R.id.shortcuts_screen_first_action_layout_secondary_TextView)
        secondActionSecondaryTextView =
            view.findViewById(R.id.shortcuts_screen_second_action_layout_secondary_TextView)
        thirdActionSecondaryTextView =
            view.findViewById(R.id.shortcuts_screen_third_action_layout_secondary_TextView)
        fourthActionSecondaryTextView =
            view.findViewById(R.id.shortcuts_screen_fourth_action_layout_secondary_TextView)
        // Only the first two options are offered; the third and fourth layouts stay hidden.
        actionThirdLayout.visibility = View.GONE
        actionFourthLayout.visibility = View.GONE
        val firstActionHeaderText = view.findViewById<ZCCustomTextView>(R.id.shortcuts_screen_first_action_layout_primary_TextView)
        val secondActionHeaderText = view.findViewById<ZCCustomTextView>(R.id.shortcuts_screen_second_action_layout_primary_TextView)
        firstActionHeaderText.text = resources.getString(R.string.shortcutscreen_message_selectacomponent)
        secondActionHeaderText.text = resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponent)
        // A local copy, so both click lambdas send the key value read at this point.
        val actionKeyCommon = actionKey
        // Runs before the listeners are attached, so the first display already reflects the stored
        // mapping.
        setComponentNamesInCorrespondingLayoutInShortcutMappingScreen()
        actionFirstLayout.setOnClickListener {
            setOnClickEventForActionInMapShortcutScreen(
                SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY,
                actionKeyCommon
            )
        }
        actionSecondLayout.setOnClickListener {
            setOnClickEventForActionInMapShortcutScreen(
                SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT,
                actionKeyCommon
            )
        }
    }

    private fun setOnClickEventForActionInMapShortcutScreen(
        shortcutMappingType: String?,
        shortcutAction: String?
    ) {
        // The selector receives the chosen mapping type and the action key as extras.
        val intent = Intent(mActivity, AppShortcutsComponentSelectActivity::class.java)
        intent.putExtra("SHORTCUT_MAP_TYPE", shortcutMappingType)
        intent.putExtra("SHORTCUT_ACTION_KEY", shortcutAction)
        // This flag is the inverse of the host's FROM_COMPONENTS extra. When that extra is absent
        // it defaults to false, so the flag is true.
        intent.putExtra("IS_DASHBOARD_THEME", !requireActivity().intent.getBooleanExtra("FROM_COMPONENTS", false))
        // Started from the fragment, so the result arrives in this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_MAP_ACTION)
    }

    private fun setComponentNamesInCorrespondingLayoutInShortcutMappingScreen() {
        val sharedPreferencesForActionMapping = mActivity.getSharedPreferences(
            "ShortcutsActionUserMappedPreferences",
            Context.MODE_PRIVATE
        )
        val sharedPreferencesForComponentMapping = mActivity.getSharedPreferences(
            "ShortcutsIDMappingPreferences",
            Context.MODE_PRIVATE
        )
        // With no stored type the value is the empty string. That matches none of the named types
        // and falls to the else branch, which finishes the host activity.
        val actionMappedType = sharedPreferencesForActionMapping.getString(actionKey, "")!!
        // A null id leaves the label as the "map an action" text.
        val componentId = sharedPreferencesForComponentMapping.getString(actionKey, null)
        var componentName = resources.getString(R.string.shortcutscreen_message_mapanaction)
        if (componentId != null) {
            // getAppShortcutInfo returning null for this id also keeps the default label.
            val recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
            val componentInfo = recordDBHelper.getAppShortcutInfo(componentId)
            if (componentInfo != null) {
                componentName = componentInfo.compDisplayName
            }
        }
        when {
            actionMappedType == SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY -> {
                firstActionSecondaryTextView.visibility = View.VISIBLE
                setTextForSecondaryTextViewInAction(
                    firstActionSecondaryTextView,
                    actionMappedType,
                    componentName
                )
                // Hides the labels of the other options, so only the chosen option shows its
                // mapping.
                secondActionSecondaryTextView.visibility = View.GONE
                thirdActionSecondaryTextView.visibility = View.GONE
            }
            // Recently accessed mappings are stored with a numeric suffix, e.g. "_1"
            actionMappedType.contains(SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT) -> {
                // A recently accessed mapping is shown under the second secondary view, where the
                // recently accessed option sits.
                secondActionSecondaryTextView.visibility = View.VISIBLE
                setTextForSecondaryTextViewInAction(
                    secondActionSecondaryTextView,
                    actionMappedType,
                    componentName
                )
                firstActionSecondaryTextView.visibility = View.GONE
                thirdActionSecondaryTextView.visibility = View.GONE
            }
            // An unmapped placeholder type: all three labels are hidden and the screen stays open.
            actionMappedType == "SHORTCUT_MAP_ACTION" -> {
                firstActionSecondaryTextView.visibility = View.GONE
                secondActionSecondaryTextView.visibility = View.GONE
                thirdActionSecondaryTextView.visibility = View.GONE
            }
            else -> requireActivity().finish()
        }
    }

    private fun setTextForSecondaryTextViewInAction(
        actionSecondaryTextView: ZCCustomTextView,
        actionMapType: String,
        componentName: String
    ) {
        // Only exact values are matched here. The manual type shows the component name. Suffixes
        // _1 to _4 format the numbered label with that digit as a string, e.g.
        // "RECENTLY_ACCESSED_COMPONENT_3" yields the label with "3". Anything else, such as a _5
        // suffix that passed the substring test, shows the "map an action" text.
        when (actionMapType) {
            SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY -> actionSecondaryTextView.text = componentName
            SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_1" ->
                actionSecondaryTextView.text = resources.getString(
                    R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,
                    "1"
                )
            SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_2" ->
                actionSecondaryTextView.text =
                    resources.getString(
                        R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,
                        "2"
                    )
            SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_3" ->
                actionSecondaryTextView.text =
                    resources.getString(
                        R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,
                        "3"
                    )
            SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_4" ->
                actionSecondaryTextView.text =
                    resources.getString(
                        R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,
                        "4"
                    )
            else -> actionSecondaryTextView.text =
                resources.getString(R.string.shortcutscreen_message_mapanaction)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity check skips the work when the fragment is no longer attached, before
        // requireActivity is called.
        if (activity != null &&
            requestCode == REQUEST_CODE_MAP_ACTION &&
            resultCode == Activity.RESULT_OK
        ) {
            // Only the result code is passed to the host activity; the returned data Intent is not
            // forwarded.
            requireActivity().setResult(resultCode)
            // Re-reads both preference files, so the labels show whatever mapping is now stored
            // for this action key.
            setComponentNamesInCorrespondingLayoutInShortcutMappingScreen()
        }
    }

    override fun getFragmentView(): View? {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }
}
