/*
 * Shows the saved drafts of one form in a list and lets the user open one or delete them. onCreate
 * gets the fragment-scoped PreviewDraftsViewModel. onCreateView reads the owner, app and form
 * names from the host activity's intent. onViewCreated registers LiveData observers and then asks
 * the view model for the drafts. The observers redraw or trim the list on SUCCESS, and
 * viewModel.listOfDrafts is the list they share with the adapter. Picking a draft ends the
 * activity with RESULT_OK and its ID; back ends it with RESULT_CANCELED and the IDs still listed.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerFragment
import com.zoho.creator.ui.form.model.PreviewDraftsViewModel

class PreviewDraftsFragment : FormSubScreenContainerFragment() {

    /**
     * Null until constructLayout receives a non-empty list, which is where it is built and
     * attached.
     */
    private var adapter: PreviewDraftsAdapter? = null
    private lateinit var mActivity: ZCBaseActivity

    private var fragmentView: View? = null
    private var previewDraftsListview: CustomRecyclerView? = null
    private var noDraftsLayout: LinearLayout? = null
    private var deletionInfoTextView: ZCCustomTextView? = null
    private var deletionInfoTextViewWithNoDrafts: ZCCustomTextView? = null
    /**
     * -1 means no single-draft delete is pending. It is set when a delete is confirmed and
     * consumed by the deleteDraftLiveData observer, which needs the index the response belongs to.
     */
    private var deletePosition = -1
    /**
     * True when getZCNewThemeConfig returns a config in onCreate; it selects the styling branch in
     * onViewCreated.
     */
    var isNewTheme = false
    var themeColor = -1
    /**
     * appOwner, appLinkName and formName are filled from the activity intent in onCreateView and
     * passed to every view model request.
     */
    var appOwner = ""
    var appLinkName = ""
    var formName = ""

    protected lateinit var viewModel: PreviewDraftsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this helper returns true, onCreate returns before the view model and theme flag are
        // set up.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(activity)) {
            return
        }
        // The view model is scoped to this fragment, so it and its listOfDrafts outlive
        // configuration changes of the view.
        viewModel = ViewModelProvider(this).get(PreviewDraftsViewModel::class.java)
        isNewTheme = requireContext().getZCNewThemeConfig() != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mActivity = activity as ZCBaseActivity
        // Inflated without a parent, so the view is returned as is and attached by the fragment
        // machinery.
        fragmentView = inflater.inflate(R.layout.preview_draft_layout, null)
        val application = getZCApplication()
        // Theme value 1 is used when there is no application.
        ZCBaseUtil.setTheme(application?.themeColor ?: 1, mActivity)
        mActivity.supportActionBar!!.show()
        val toolbar = mActivity.findViewById<Toolbar>(R.id.activity_toolBar)
        ZCBaseUtil.setTitleBarFromTheme(mActivity, toolbar, 1, getString(R.string.ui_label_drafts))
        // The !! throws a NullPointerException if the host intent lacks any of these three extras.
        appOwner = mActivity.intent.getStringExtra("appOwner")!!
        appLinkName = mActivity.intent.getStringExtra("appLinkName")!!
        formName = mActivity.intent.getStringExtra("formName")!!
        // The form is handed over before onViewCreated starts the load.
        viewModel.zcForm = getZCForm()
        // Without this, the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true)
        return fragmentView
    }

    override fun getFragmentView(): View? = fragmentView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        previewDraftsListview = view.findViewById(R.id.preview_drafts_listview)
        noDraftsLayout = view.findViewById(R.id.no_drafts_available_layout)
        deletionInfoTextView = view.findViewById(R.id.drafts_deletion_info)
        deletionInfoTextViewWithNoDrafts = view.findViewById(R.id.drafts_deletion_info_with_no_drafts)
        previewDraftsListview!!.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false)
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and re-added on the next onViewCreated.
        addObservers(view)
        // With no item animator, notifyItemRemoved updates the row at once instead of animating
        // it.
        previewDraftsListview!!.itemAnimator = null
        // Html.fromHtml turns the string's markup into spans, stripUnderlines removes link
        // underlines, and LinkMovementMethod makes the link spans respond to taps.
        deletionInfoTextView!!.setText(Html.fromHtml(getString(R.string.form_draft_deletion_info)))
        ZCFormUtil.stripUnderlines(deletionInfoTextView as TextView)
        deletionInfoTextView!!.movementMethod = LinkMovementMethod.getInstance()
        deletionInfoTextView!!.setLinksClickable(true)
        deletionInfoTextView!!.setLinkTextColor(resources.getColor(R.color.draft_delete_info_learnmore_color))
        // The same link setup is applied to the copy of the deletion notice used in the empty
        // state.
        deletionInfoTextViewWithNoDrafts!!.setText(Html.fromHtml(getString(R.string.form_draft_deletion_info)))
        ZCFormUtil.stripUnderlines(deletionInfoTextViewWithNoDrafts as TextView)
        deletionInfoTextViewWithNoDrafts!!.movementMethod = LinkMovementMethod.getInstance()
        deletionInfoTextViewWithNoDrafts!!.setLinksClickable(true)
        deletionInfoTextViewWithNoDrafts!!.setLinkTextColor(resources.getColor(R.color.draft_delete_info_learnmore_color))
        // New theme only: surface colours, typography and dp-based padding replace the XML
        // styling, and the no-drafts icon row is made visible.
        if (isNewTheme) {
            val zcNewThemeConfig = requireContext().getZCNewThemeConfig()!!
            val actionFragmentContainer = view.findViewById<RelativeLayout>(R.id.action_fragment_container)
            actionFragmentContainer.setBackgroundColor(zcNewThemeConfig.neutralColor.surface.subtleLite)
            noDraftsLayout!!.setBackgroundColor(zcNewThemeConfig.neutralColor.surface.subtleLite)
            // Start, top and end get 6dp while the existing bottom padding from the layout is
            // kept.
            previewDraftsListview!!.setPaddingRelative(FormUtilBase.dpToPxInt(6), FormUtilBase.dpToPxInt(6), FormUtilBase.dpToPxInt(6), previewDraftsListview!!.paddingBottom)
            deletionInfoTextView!!.setPaddingRelative(FormUtilBase.dpToPxInt(16), deletionInfoTextView!!.paddingTop, FormUtilBase.dpToPxInt(16), deletionInfoTextView!!.paddingBottom)
            deletionInfoTextView!!.setTextStyleForNewTheme(zcNewThemeConfig.typography.bodyExtraSmall.regular)
            deletionInfoTextView!!.setTextColor(zcNewThemeConfig.neutralColor.text.default)
            deletionInfoTextViewWithNoDrafts!!.setLinkTextColor(zcNewThemeConfig.primaryColor.text.default)
            deletionInfoTextView!!.setLinkTextColor(zcNewThemeConfig.primaryColor.text.default)
            deletionInfoTextViewWithNoDrafts!!.setTextStyleForNewTheme(zcNewThemeConfig.typography.bodySmall.regular)
            deletionInfoTextViewWithNoDrafts!!.setTextColor(zcNewThemeConfig.neutralColor.text.extraBold)
            deletionInfoTextViewWithNoDrafts!!.setPaddingRelative(FormUtilBase.dpToPxInt(48), FormUtilBase.dpToPxInt(4), FormUtilBase.dpToPxInt(48), FormUtilBase.dpToPxInt(18))
            val textView = view.findViewById<ZCCustomTextView>(R.id.no_drafts_available_textview)
            textView.setTextStyleForNewTheme(zcNewThemeConfig.typography.bodyMedium.regular)
            textView.setTextColor(zcNewThemeConfig.neutralColor.text.extraBold)
            textView.setPaddingRelative(0, FormUtilBase.dpToPxInt(12), 0, FormUtilBase.dpToPxInt(4))
            view.findViewById<LinearLayout>(R.id.no_drafts_icon_layout).visibility = View.VISIBLE
            val icon = view.findViewById<ZCCustomTextView>(R.id.no_drafts_icon)
            ZCFormUtil.setVectorDrawableAndColor(icon, R.drawable.no_drafts_icon_vector)
            val errorIcon = view.findViewById<ZCCustomTextView>(R.id.no_drafts_error_icon)
            ZCFormUtil.setVectorDrawableAndColor(errorIcon, R.drawable.danger_icon_vector)
        }
        // Loading is shown with this layout's progress bar and network-error views while the
        // drafts load.
        val properties = viewModel.asyncProperties {
            showLoading = true
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        // The result arrives through previewDraftsLiveData, which was observed above.
        viewModel.getDraftsForPreview(appOwner, appLinkName, formName, properties)
    }

    private fun addObservers(rootView: View) {
        viewModel.previewDraftsLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@PreviewDraftsFragment, rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                // The list comes from viewModel.listOfDrafts, not from resource.data.
                constructLayout(viewModel.listOfDrafts)
                // Rebuilding the menu runs onPrepareOptionsMenu again.
                mActivity.invalidateOptionsMenu()
            }
        }

        viewModel.deleteDraftLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@PreviewDraftsFragment, rootView, resource)
            if (resource.status == ResourceStatus.SUCCESS) {
                if (resource.data == true && deletePosition != -1) {
                    // deletePosition was recorded when the delete button was tapped, so the same
                    // index is removed from the view model list and from the adapter. It is reset
                    // to -1 afterwards, so a repeated success without a new tap removes nothing.
                    viewModel.listOfDrafts.removeAt(deletePosition)
                    adapter!!.setDraftList(viewModel.listOfDrafts)
                    adapter!!.notifyItemRemoved(deletePosition)
                    deletePosition = -1
                    // When the last draft is removed, the screen switches to the empty state and
                    // the notice above the list is hidden.
                    if (viewModel.listOfDrafts.isNullOrEmpty()) {
                        noDraftsLayout!!.visibility = View.VISIBLE
                        previewDraftsListview!!.visibility = View.GONE
                        deletionInfoTextView!!.visibility = View.GONE
                    }
                }
                // The menu is refreshed on every SUCCESS, including when resource.data is not true
                // and nothing was removed.
                mActivity.invalidateOptionsMenu()
            }
        }

        viewModel.deleteAllDraftsLiveData.observe(viewLifecycleOwner){ resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@PreviewDraftsFragment, rootView, resource)
            if(resource.status == ResourceStatus.SUCCESS){
                // On a true result every draft is gone. The list is cleared and a full
                // notifyDataSetChanged is used, since no single index applies.
                if(resource.data == true){
                    viewModel.listOfDrafts.clear()
                    adapter!!.setDraftList(viewModel.listOfDrafts)
                    adapter!!.notifyDataSetChanged()
                    // The list is empty right after clear(), so this branch runs whenever the
                    // delete-all succeeded.
                    if (viewModel.listOfDrafts.isNullOrEmpty()) {
                        noDraftsLayout!!.visibility = View.VISIBLE
                        previewDraftsListview!!.visibility = View.GONE
                        deletionInfoTextView!!.visibility = View.GONE
                    }
                }
                mActivity.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Builds a new adapter on each call. For a null or empty list it only swaps in the empty
     * layout and leaves the deletion notice's visibility unchanged.
     */
    private fun constructLayout(listOfDrafts: MutableList<DraftForPreview>?) {
        if (listOfDrafts.isNullOrEmpty()) {
            noDraftsLayout!!.visibility = View.VISIBLE
            previewDraftsListview!!.visibility = View.GONE
        } else {
            deletionInfoTextView!!.visibility = View.VISIBLE
            noDraftsLayout!!.visibility = View.GONE
            previewDraftsListview!!.visibility = View.VISIBLE
            adapter = PreviewDraftsAdapter(mActivity, listOfDrafts)
            adapter!!.itemClickListener = (object : PreviewDraftsAdapter.RecyclerItemTouchEventHelper {
                override fun onItemClick(view: View?, adapterPosition: Int, layoutPosition: Int, viewHolder: RecyclerView.ViewHolder) {
                    // The adapter position is resolved to a draft; a null draft makes the tap do
                    // nothing.
                    val draft = adapter!!.getDraft(adapterPosition)
                    if (draft != null) {
                        val intent = Intent()
                        // The draft ID is sent back as a string under DRAFT_ID, and the activity
                        // finishes with RESULT_OK.
                        intent.putExtra("DRAFT_ID", draft.draftID.toString())
                        mActivity.setResult(Activity.RESULT_OK, intent)
                        mActivity.finish()
                    }
                }

                override fun onItemLongClick(view: View, position: Int, viewHolder: RecyclerView.ViewHolder): Boolean {
                    // Returning false leaves long presses unconsumed.
                    return false
                }
            })

            adapter!!.setOnDeleteClickListener(object: PreviewDraftsAdapter.OnDeleteClickListener{
                override fun onDeleteClick(parent: View, position: Int) {
                    // A confirmation dialog with an empty title, the delete question and a Delete
                    // positive button.
                    val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                        mActivity, "",
                        getString(R.string.form_draft_delete_confirmation), getString(R.string.ui_label_delete)
                    )

                    // Setting a click listener on the positive button replaces the dialog's
                    // automatic dismiss, so the listener dismisses it itself.
                    val deleteButton = ZCBaseUtil.getAlertDialogButton(alertDialog,AlertDialog.BUTTON_POSITIVE)
                    deleteButton.setOnClickListener{
                        alertDialog.dismiss()
                        val draft = adapter!!.getDraft(position)
                        if(draft != null){
                            // The tapped position is stored only when it maps to a draft, so the
                            // observer removes the same index once the server confirms.
                            deletePosition = position
                            val properties = viewModel.asyncProperties {
                                showLoading = true
                                loaderType = ZCBaseUtil.ACTION_LOADER
                                // The loader text is the deleting label followed by "...", shown
                                // as an action loader during the request.
                                loaderText = "${getString(R.string.ui_label_draft_deleting)}..."
                                progressbarId = R.id.relativelayout_progressbar
                                networkErrorId = R.id.networkerrorlayout
                            }
                            viewModel.deleteDraft(draft.draftID.toString(), appOwner, appLinkName, formName, properties)
                        }
                    }
                }

            })

            // The adapter is attached only after both listeners are set.
            previewDraftsListview!!.adapter = adapter as RecyclerView.Adapter<*>?
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.draft_delete_menu, menu)
        // A value starting with "#" is parsed as a colour string, for example "#FFFFFF" gives
        // white; any other value falls back to the theme's menu icon colour.
        val menuIconColor = ZCTheme.getMenuIconColor(mActivity)
        val iconColor = if (menuIconColor.startsWith("#")) {
            Color.parseColor(menuIconColor)
        } else {
            ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity)
        }
        val deleteIcon = menu.findItem(R.id.delete_all_icon)
        // The delete glyph is drawn as a font icon at size 25 in the chosen colour.
        deleteIcon!!.icon = FontIconDrawable(mActivity, getString(R.string.icon_delete_draft), 25, iconColor)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The delete-all item is hidden each time the menu is prepared, including after every
        // invalidateOptionsMenu from the observers.
        menu.findItem(R.id.delete_all_icon).isVisible=false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.delete_all_icon) {
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                mActivity, "",
                getString(R.string.form_draft_delete_all_confirmation), getString(R.string.ui_label_delete)
            )
            // Here the positive button is fetched directly from the dialog; as above, its listener
            // dismisses the dialog before starting deleteAllDrafts.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                alertDialog.dismiss()
                val properties = viewModel.asyncProperties {
                    showLoading = true
                    loaderType = ZCBaseUtil.ACTION_LOADER
                    loaderText = "${getString(R.string.ui_label_draft_deleting)}..."
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                }
                viewModel.deleteAllDrafts(appOwner, appLinkName, formName, properties)
            }
        }
        // The superclass result is returned even when the delete-all item was handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Nothing is reloaded here; the drafts are only requested in onViewCreated.
     */
    override fun reloadComponent() {}

    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        super.interceptBackPressed(callback)
        val activityIntent = Intent()
        val returnList: MutableList<String> = ArrayList()
        // IDs are collected in list order, so drafts with IDs 11 and 12 give ["11", "12"], letting
        // the caller see which drafts remain after deletions.
        for (previewDraft in viewModel.listOfDrafts) {
            returnList.add(previewDraft.draftID.toString())
        }
        // The cast succeeds because returnList was created as an ArrayList.
        activityIntent.putStringArrayListExtra("DRAFT_ID_LIST", returnList as ArrayList<String>)
        // The activity finishes with RESULT_CANCELED, carrying the remaining IDs even though no
        // draft was picked.
        mActivity.setResult(Activity.RESULT_CANCELED, activityIntent)
        mActivity.finish()
        return false
    }
}
