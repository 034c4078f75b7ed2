/*
 * Shows four shortcut action slots, each labelled with how it is mapped and, for manual or
 * favorite mappings, the display name of the mapped component. onViewCreated binds the four
 * secondary text views, fills them from two preference files and makes each slot open
 * SettingsActivity on the action-mapping screen with that slot's key. When that screen returns
 * RESULT_OK, the fragment passes the result up to its host activity and reloads all four labels.
 * The lateinit text views are shared state that onViewCreated must assign before any label refresh
 * runs.
 */
package com.zoho.creator.a.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCCustomTextView

class ShortcutScreenFragment : DashboardContainerFragment() {

    /**
     * Reading any of these four label views before onViewCreated assigns them throws
     * UninitializedPropertyAccessException, so every refresh path depends on that order.
     */
    private lateinit var firstActionSecondaryTextView: ZCCustomTextView
    private lateinit var secondActionSecondaryTextView: ZCCustomTextView
    private lateinit var thirdActionSecondaryTextView: ZCCustomTextView
    private lateinit var fourthActionSecondaryTextView: ZCCustomTextView

    companion object {
        /**
         * Tags the mapping-screen launch so that onActivityResult reacts only to that screen's
         * result.
         */
        private const val REQUEST_CODE_MAP_ACTION = 1000
        const val SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT = "RECENTLY_ACCESSED_COMPONENT"
        /**
         * A stored mapping type equal to either of the next two values makes the slot show the
         * mapped component's display name instead of a numbered label.
         */
        const val SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY = "SELECT_COMPONENTS_MANUALLY"
        const val SHORTCUT_USING_FAVORITES = "FAVORITES"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.activity_shortcut_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val firstActionLayout: LinearLayout = view.findViewById(R.id.shortcuts_screen_first_action_layout)
        val secondActionLayout: LinearLayout = view.findViewById(R.id.shortcuts_screen_second_action_layout)
        val thirdActionLayout: LinearLayout = view.findViewById(R.id.shortcuts_screen_third_action_layout)
        val fourthActionLayout: LinearLayout = view.findViewById(R.id.shortcuts_screen_fourth_action_layout)

        firstActionSecondaryTextView = view.findViewById(R.id.shortcuts_screen_first_action_layout_secondary_TextView)
        secondActionSecondaryTextView = view.findViewById(R.id.shortcuts_screen_second_action_layout_secondary_TextView)
        thirdActionSecondaryTextView = view.findViewById(R.id.shortcuts_screen_third_action_layout_secondary_TextView)
        fourthActionSecondaryTextView = view.findViewById(R.id.shortcuts_screen_fourth_action_layout_secondary_TextView)

        // This refresh must come after the four text views above are assigned, because it writes
        // into them.
        setComponentNamesInShortcutDefaultScreen()

        // Each slot passes the same key that both preference files use, so the mapping screen and
        // the label lookup work on the same slot.
        firstActionLayout.setOnClickListener { view ->
            setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_FIRST_ACTION")
        }
        secondActionLayout.setOnClickListener { view ->
            setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_SECOND_ACTION")
        }
        thirdActionLayout.setOnClickListener { view ->
            setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_THIRD_ACTION")
        }
        fourthActionLayout.setOnClickListener { view ->
            setOnClickEventForChooseActionInDefaultShortcutScreen("SHORTCUT_FOURTH_ACTION")
        }

    }

    private fun setComponentNamesInShortcutDefaultScreen(){
        // Mapping types live in a separate preference file from link names. Slot n with no stored
        // value defaults to RECENTLY_ACCESSED_COMPONENT_n, so a fresh install labels slot 3 as
        // recently accessed component 3.
        val shortcutPreferences: SharedPreferences = requireActivity().getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE)

        val firstActionMapNumber: String = shortcutPreferences.getString("SHORTCUT_FIRST_ACTION", "RECENTLY_ACCESSED_COMPONENT_1")!!
        val secondActionMapNumber: String = shortcutPreferences.getString("SHORTCUT_SECOND_ACTION", "RECENTLY_ACCESSED_COMPONENT_2")!!
        val thirdActionMapNumber: String = shortcutPreferences.getString("SHORTCUT_THIRD_ACTION", "RECENTLY_ACCESSED_COMPONENT_3")!!
        val fourthActionMapNumber: String = shortcutPreferences.getString("SHORTCUT_FOURTH_ACTION", "RECENTLY_ACCESSED_COMPONENT_4")!!

        setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_FIRST_ACTION", firstActionMapNumber, firstActionSecondaryTextView)
        setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_SECOND_ACTION", secondActionMapNumber, secondActionSecondaryTextView)
        setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_THIRD_ACTION", thirdActionMapNumber, thirdActionSecondaryTextView)
        setComponentNameInShortcutDefaultScreenForAction("SHORTCUT_FOURTH_ACTION", fourthActionMapNumber, fourthActionSecondaryTextView)

    }

    private fun setComponentNameInShortcutDefaultScreenForAction(actionKey: String, actionMapType: String, componentNameTextView: ZCCustomTextView){
        // This file maps the slot key to a link name, which then locates the shortcut row in the
        // records database.
        val shortcutPreferences: SharedPreferences = requireActivity().getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE)
        val actionLinkName: String? = shortcutPreferences.getString(actionKey, null)
        // This label stays as the result when either no link name is stored or the database has no
        // row for it.
        var componentName: String? = resources.getString(R.string.shortcutscreen_message_mapanaction)
        if (actionLinkName != null) {
            // The !! throws if the framework has no records helper at this point.
            val recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
            val zcShortcutInfo: ZCRecordsDBHelper.ShortcutTableInfo? = recordDBHelper.getAppShortcutInfo(actionLinkName)
            if(zcShortcutInfo != null) {
                componentName = zcShortcutInfo.compDisplayName
            }
        }
        // The resolved name is shown only for manual or favorite mappings. For the other types it
        // is passed through but not used.
        setTextForSecondaryTextViewInAction(componentNameTextView, actionMapType, componentName)
    }

    private fun setOnClickEventForChooseActionInDefaultShortcutScreen(actionKey: String){
        // The slot key travels as an extra, so the mapping screen knows which slot to store the
        // user's choice under.
        val navigateIntent = Intent(activity, SettingsActivity::class.java)
        navigateIntent.putExtra("LOAD_SCREEN", "settings_shortcuts_actionmapping")
        navigateIntent.putExtra("SHORTCUT_ACTION_KEY", actionKey)
        // Forwards the host's FROM_COMPONENTS flag unchanged, using false when the host intent
        // lacks it.
        val fromComponents: Boolean = requireActivity().intent.getBooleanExtra("FROM_COMPONENTS", false);
        navigateIntent.putExtra("FROM_COMPONENTS", fromComponents)

        startActivityForResult(navigateIntent, REQUEST_CODE_MAP_ACTION);
    }

    /**
     * Picks the label from the mapping type. For example, "RECENTLY_ACCESSED_COMPONENT_3" formats
     * the numbered string with "3", "FAVORITES" shows componentName, and any unrecognised type
     * shows the map-an-action prompt.
     */
    private fun setTextForSecondaryTextViewInAction(actionSecondaryTextView: ZCCustomTextView, actionMapType: String, componentName: String?) {
        if (actionMapType == "RECENTLY_ACCESSED_COMPONENT_1") {
            actionSecondaryTextView.setText(resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "1"))
        } else if (actionMapType == "RECENTLY_ACCESSED_COMPONENT_2") {
            actionSecondaryTextView.setText(resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "2"))
        } else if (actionMapType == "RECENTLY_ACCESSED_COMPONENT_3") {
            actionSecondaryTextView.setText(resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "3"))
        } else if (actionMapType == "RECENTLY_ACCESSED_COMPONENT_4") {
            actionSecondaryTextView.setText(resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "4"))
        } else if (actionMapType == SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY || actionMapType == SHORTCUT_USING_FAVORITES) {
            actionSecondaryTextView.setText(componentName)
        } else {
            actionSecondaryTextView.setText(resources.getString(R.string.shortcutscreen_message_mapanaction))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Skips the work when the fragment is detached, because requireActivity would throw there.
        if (activity != null) {
            if (requestCode == REQUEST_CODE_MAP_ACTION && resultCode == Activity.RESULT_OK) {
                // Passes RESULT_OK up so the host's own caller also sees that a mapping changed,
                // and then reloads the labels from the updated preferences.
                requireActivity().setResult(resultCode)
                setComponentNamesInShortcutDefaultScreen()
            }
        }
    }

    /**
     * Left empty here. The labels are refreshed only through onViewCreated and onActivityResult.
     */
    override fun reloadComponent() {
    }

    /**
     * Returns null rather than the inflated layout.
     */
    override fun getFragmentView(): View? {
        return null
    }

}
