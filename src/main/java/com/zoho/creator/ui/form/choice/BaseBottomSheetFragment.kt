/*
 * Supplies the shared behaviour of a bottom sheet that lists a choice field's choices: layout,
 * search, paging and adding lookup records. A constructor stores the host, either a ZCFragment or
 * a ZCFormFragmentHelper, together with the record value. onCreate builds the fragment-scoped view
 * model; onCreateView loads the record value and a copy of its choices into it and decides whether
 * the search box shows; onCreateDialog sizes the sheet once it is shown. While the footer is
 * attached, scrolling to the list's end loads more choices through the view model, and
 * performAsyncSearch picks a local or a server search. Subclasses fill in list handling through
 * the abstract methods.
 */
package com.zoho.creator.ui.form.choice

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.model.ZCChoiceViewModelNew
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView
import com.zoho.creator.ui.form.LookUpPassParamDataRequest
import kotlinx.coroutines.launch

/**
 * Shared part of the new choice sheets (SingleSelectBottomSheetNew, MultiSelectBottomSheetNewTheme):
 * the sheet layout, the search box, the load-more footer and the choice view model. Written from
 * what the two sheets and their callbacks call.
 */
abstract class BaseBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment, AbsListView.OnScrollListener {

    /**
     * Used when the system re-creates the fragment; no record value is set then, so onCreateView
     * skips all record-dependent setup.
     */
    constructor() : super()

    /**
     * Host is a ZCFragment; fragmentHelper stays null.
     */
    constructor(
        fragment: ZCFragment,
        recValue: ChoiceRecordValue<*>,
        formLayoutType: Int,
        bottomSheetCallbackListener: FormFragment.DialogListener?,
        callBackListener: BottomSheetCallBackListener
    ) : super() {
        this.fragment = fragment
        setRecordValue(recValue)
        this.formLayoutType = formLayoutType
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
        this.callBackListener = callBackListener
    }

    /**
     * Host is a form fragment helper; when it is set, lookupAddFormStartActivityForResult uses it
     * ahead of fragment.
     */
    constructor(
        fragmentHelper: ZCFormFragmentHelper,
        recValue: ChoiceRecordValue<*>,
        formLayoutType: Int,
        bottomSheetCallbackListener: FormFragment.DialogListener?,
        callBackListener: BottomSheetCallBackListener
    ) : super() {
        this.fragmentHelper = fragmentHelper
        setRecordValue(recValue)
        this.formLayoutType = formLayoutType
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
        this.callBackListener = callBackListener
    }

    /**
     * zcField and fieldType are both taken from recValue.field, so the three fields always
     * describe the same field.
     */
    private fun setRecordValue(recValue: ChoiceRecordValue<*>) {
        this.recValue = recValue
        this.zcField = recValue.field
        this.fieldType = recValue.field.type
    }

    var mActivity: Activity? = null
    var fragment: ZCFragment? = null
    var fragmentHelper: ZCFormFragmentHelper? = null
    var recValue: ChoiceRecordValue<*>? = null
    var zcField: ZCField? = null
    var fieldType: ZCFieldType? = null
    var formLayoutType: Int = 0
    var bottomSheetCallbackListener: FormFragment.DialogListener? = null
    var callBackListener: BottomSheetCallBackListener? = null

    lateinit var viewModel: ZCChoiceViewModelNew
    /**
     * Set in onCreateView; the show listener from onCreateDialog reads it to measure the sheet.
     */
    lateinit var fragmentView: View

    /**
     * Stays null until the dialog is shown and its bottom-sheet frame is found, so the delayed
     * expand in setListeners does nothing before that.
     */
    var behavior: BottomSheetBehavior<*>? = null
    var bottomSheetListView: BottomSheetChoiceListView? = null
    var searchEditText: ZCCustomEditText? = null
    var searchLayout: LinearLayout? = null
    var searchParentLayout: RelativeLayout? = null
    var searchIcon: ZCCustomTextView? = null
    var cancelSearchIcon: ZCCustomTextView? = null
    var titleTextView: ZCCustomTextView? = null
    var lookupAddIcon: ZCCustomTextView? = null
    var cancelSheetTextView: ZCCustomTextView? = null
    var progressBarLayout: RelativeLayout? = null
    private var noChoiceAvailableLayout: LinearLayout? = null
    private var networkErrorLayout: RelativeLayout? = null
    private var lookupAddParent: LinearLayout? = null
    var footer: RelativeLayout? = null

    var isNewTheme = false
    /**
     * Set only through onCancel: back press, outside touch, or dialog.cancel in the lookup-add
     * path. A plain dismiss() leaves it false.
     */
    var dialogCancelled = false
    /**
     * Index of the first visible row, updated on every scroll callback.
     */
    var currentListSelection = 0
    /**
     * Copied into the record value by performAsyncSearch and reset by clearSearch.
     */
    var searchString = ""
    var themeTextColor: Int = Color.BLACK

    /**
     * Counted only for INTEGRATION fields; for every other type it stays 0 and
     * firstSearchableDisplayField stays null.
     */
    var searchableDisplayFieldsCount = 0
    var firstSearchableDisplayField: DisplayFieldForSearch? = null
    private var displayFieldsForSearch: List<DisplayFieldForSearch>? = null

    companion object {
        /**
         * One popup shared by every sheet and the subform header, so a newer tooltip replaces the
         * older one.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, for the theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.DefaultCustomBottomSheetDialogTheme)
        // Scoped to this fragment, so the same view model is returned while the fragment's store
        // lives.
        viewModel = ViewModelProvider(this).get(ZCChoiceViewModelNew::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false)
        mActivity = activity
        bottomSheetListView = fragmentView.findViewById(R.id.bottom_sheet_list_view)
        searchEditText = fragmentView.findViewById(R.id.search_edit_Text)
        searchLayout = fragmentView.findViewById(R.id.search_layout)
        searchParentLayout = fragmentView.findViewById(R.id.search_parent_layout)
        searchIcon = fragmentView.findViewById(R.id.search_icon)
        cancelSearchIcon = fragmentView.findViewById(R.id.cancel_search_icon)
        titleTextView = fragmentView.findViewById(R.id.titleTextView)
        lookupAddIcon = fragmentView.findViewById(R.id.lookup_add_icon)
        cancelSheetTextView = fragmentView.findViewById(R.id.cancel_text_view)
        progressBarLayout = fragmentView.findViewById(R.id.relativelayout_progressbar)
        noChoiceAvailableLayout = fragmentView.findViewById(R.id.no_choice_available_layout)
        networkErrorLayout = fragmentView.findViewById(R.id.networkerrorlayout)
        // Inflated with no parent; it is attached to and detached from the list by the footer
        // methods.
        footer = inflater.inflate(R.layout.footer, null) as RelativeLayout
        themeTextColor = ZCBaseUtil.getThemeColor(mActivity)
        // changeSearchLayoutBorder only acts when this is true.
        isNewTheme = context?.getZCNewThemeConfig() != null

        val record = recValue
        if (record != null) {
            viewModel.recordValue = record
            // The form comes from the container's form model; it stays null for other holders.
            val uiModel = (containerViewModel as? ZCComponentContainerViewModel)?.getComponentUIModelHolder()
            viewModel.zcForm = (uiModel as? FormUIModelHolder)?.form
            // toMutableList makes a new list, so changes to the view model's list do not alter
            // record.choices.
            viewModel.zcChoices = record.choices.toMutableList()
            titleTextView?.text = zcField?.displayName
            // The add icon appears only for lookups that also allow new entries; otherwise it
            // keeps its layout visibility.
            if (zcField?.isLookup == true && zcField?.isNewEntriesAllowed == true) {
                lookupAddIcon?.visibility = View.VISIBLE
                lookupAddIcon?.setTextColor(themeTextColor)
            }
            displayFieldsForSearch = zcField?.displayFieldsForSearch
            if (fieldType === ZCFieldType.INTEGRATION) {
                // Example: display fields A (searchable), B (not), C (searchable) give a count of
                // 2 and A as the first. With 2, changeSearchLayoutVisibility hides the box, since
                // it needs exactly 1.
                searchableDisplayFieldsCount = displayFieldsForSearch?.count { it.isSearchable } ?: 0
                firstSearchableDisplayField = displayFieldsForSearch?.firstOrNull { it.isSearchable }
            }
            changeSearchLayoutVisibility()
        }
        return fragmentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs each time the dialog is shown, adding a further callback to the behavior on every
        // show.
        dialog.setOnShowListener { d ->
            val bottomSheet = (d as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                behavior = BottomSheetBehavior.from(bottomSheet)
                val scale = requireContext().resources.displayMetrics.density
                // 500 dp in pixels; at density 2.0 this is 1000 px.
                val peekHeight = (500 * scale).toInt()
                behavior!!.peekHeight = peekHeight
                val contentHeight = fragmentView.findViewById<View>(R.id.content_layout)?.measuredHeight ?: 0
                // Peek height minus the sheet's non-content part. Example: peek 1000, whole view
                // 1200, content 900 gives 1000 − 300 = 700. Without content_layout, contentHeight
                // is 0 and the whole view height is subtracted.
                val defaultHeight = peekHeight - (fragmentView.measuredHeight - contentHeight)
                behavior!!.addBottomSheetCallback(
                    DialogBottomSheetCallback(this, defaultHeight, contentHeight, progressBarLayout, 0)
                )
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Paired with onDetach, so the host hears one show and one dismiss per attach.
        bottomSheetCallbackListener?.onShowListener()
    }

    override fun onDetach() {
        bottomSheetCallbackListener?.onDismissListener()
        super.onDetach()
    }

    override fun onCancel(dialog: DialogInterface) {
        dialogCancelled = true
        super.onCancel(dialog)
    }

    open fun setListeners() {
        // On focus the sheet is expanded after 100 ms on the main thread. clearOtherChoiceFocus
        // runs on every focus change, gain or loss.
        searchEditText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                Handler(Looper.getMainLooper()).postDelayed({
                    behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }, 100)
            }
            clearOtherChoiceFocus()
        }
        cancelSheetTextView?.setOnClickListener { dismiss() }
        cancelSearchIcon?.setOnClickListener {
            // Only empties the text box; no search state in the record value is touched here.
            searchEditText?.setText("")
        }
        lookupAddIcon?.setOnClickListener {
            // Adding a lookup record needs the network for offline-capable forms.
            val isOffline = fragmentHelper?.isOfflineForm ?: ((fragment as? FormFragment)?.isOfflineForm ?: false)
            if (isOffline && !ZCBaseUtil.isNetworkAvailable(context)) {
                // dialog and its window are dereferenced with !!, so this path requires the sheet
                // to be showing.
                com.google.android.material.snackbar.Snackbar.make(
                    dialog!!.window!!.decorView,
                    requireContext().resources.getString(R.string.form_lookup_addnew_notsupportedoffline),
                    com.google.android.material.snackbar.Snackbar.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // Launched in the fragment's lifecycleScope, so the request is cancelled if the
            // fragment is destroyed.
            lifecycleScope.launch { requestLookupAddAction() }
        }
    }

    /**
     * Opens the lookup's add form (entry type 5, request code 8) from the host and closes the
     * sheet.
     */
    internal fun lookupAddFormStartActivityForResult(lookupParamBundle: LookUpPassParamDataRequest? = null) {
        val intent = Intent(context, FormActivity::class.java)
        if (lookupParamBundle != null) {
            intent.putExtra("LookUpPassParamBundle", lookupParamBundle as Parcelable)
        }
        intent.putExtra("FORM_ENTRY_TYPE", 5)
        // zcField!! throws when no record value was given, as with the no-argument constructor.
        intent.putExtra("AddToLookUpFieldName", zcField!!.fieldName)
        // The helper wins when both hosts exist. With neither, no activity starts, but the sheet
        // is still cancelled below.
        if (fragmentHelper != null) {
            fragmentHelper!!.setExitFormWithAlert(true)
            intent.putExtra("ZC_COMPONENT_SESSION_ID",
                requireZCAppSessionMgmt(false).createZCComponentSession(zcField!!.refFormComponent!!).objSessionId)
            fragmentHelper!!.startActivityForResult(intent, 8)
        } else if (fragment is FormFragment) {
            (fragment as FormFragment).setExitFormWithAlert(true)
            intent.putExtra("ZC_COMPONENT_SESSION_ID",
                requireZCAppSessionMgmt(false).createZCComponentSession(zcField!!.refFormComponent!!).objSessionId)
            fragment!!.startActivityForResult(intent, 8)
        }
        // cancel() rather than dismiss(), so onCancel runs and dialogCancelled becomes true.
        dialog?.cancel()
    }

    fun getNoChoiceAvailableLayout(): LinearLayout? = noChoiceAvailableLayout

    fun getNetworkErrorLayout(): RelativeLayout? = networkErrorLayout

    /**
     * Read-only access to lookupAddParent, which only setLookupAddAndSelectedChoiceParent assigns.
     */
    val lookupAddAndSelectedChoiceParent: LinearLayout?
        get() = lookupAddParent

    fun setLookupAddAndSelectedChoiceParent(parent: LinearLayout) {
        lookupAddParent = parent
    }

    /**
     * The search box is offered for lookups (but not integration fields, which search by display
     * field) and for lists of more than ten choices.
     */
    fun changeSearchLayoutVisibility() {
        val record = viewModel.recordValue ?: return
        val isLookup = zcField?.isLookup == true
        // Example: a non-lookup field with choiceCount 8 and 12 choices loaded shows the box,
        // because 12 > 10. A lookup always shows it.
        val show = if (fieldType === ZCFieldType.INTEGRATION) {
            searchableDisplayFieldsCount == 1
        } else {
            isLookup || record.choiceCount > 10 || viewModel.zcChoices.size > 10
        }
        searchLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun changeSearchLayoutBorder() {
        if (isNewTheme) {
            val theme = requireContext().getZCNewThemeConfig() ?: return
            // The border reflects whether the box holds text, so it must be called again after the
            // text changes; searchEditText!! assumes the view was inflated.
            val borderColor = if (searchEditText!!.text.toString().isNotEmpty()) {
                theme.primaryColor.border.default
            } else {
                theme.neutralColor.border.subtle
            }
            val gradientDrawable: GradientDrawable = FormUtilBase.getGradientDrawable(
                theme.neutralColor.card.light,
                Color.TRANSPARENT,
                FormUtilBase.dpToPxInt(theme.cornerRadiusTokens.lg_12),
                FormUtilBase.dpToPxInt(1),
                borderColor
            )
            searchParentLayout?.background = gradientDrawable
        }
    }

    /**
     * Advanced search is only offered by the old sheet; here the search icon only follows the
     * text state.
     */
    fun enableAdvSearch(enable: Boolean) {
        // true hides the cancel-search icon; false shows it.
        cancelSearchIcon?.visibility = if (enable) View.GONE else View.VISIBLE
    }

    fun changeVisibilityOfNoChoiceLayout(choices: List<ZCChoice>) {
        noChoiceAvailableLayout?.visibility = if (choices.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The load-more footer and the scroll listener are present together, only while more choices
     * remain to be fetched.
     */
    fun addOrRemoveLoadMoreAndRefineTextFooterIfNeeded() {
        val record = viewModel.recordValue ?: return
        // More choices must remain, and the field must be a lookup or need load-more for its
        // options digest; otherwise the footer and the listener are both removed.
        if (record.isStillChoicesLeftAfterLoadMore() && (zcField?.isLookup == true || record.isLoadMoreRequiredForChoicesWithOptionsDigest())) {
            // ListView would otherwise add the same footer again on every call.
            if (bottomSheetListView!!.footerViewsCount == 0) {
                bottomSheetListView!!.addFooterView(footer)
            }
            bottomSheetListView!!.setOnScrollListener(this)
        } else {
            bottomSheetListView!!.removeFooterView(footer)
            bottomSheetListView!!.setOnScrollListener(null)
        }
    }

    fun removeFooters() {
        bottomSheetListView?.removeFooterView(footer)
        bottomSheetListView?.setOnScrollListener(null)
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        currentListSelection = firstVisibleItem
        // End of list: for example, first 15 + visible 5 == total 20. An empty list (total 0)
        // never triggers loading.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            // onScroll fires repeatedly at the end of the list, so a load already running blocks
            // another one.
            if (viewModel.task?.isActive == true) return
            val record = viewModel.recordValue ?: return
            if (record.isStillChoicesLeftAfterLoadMore()) {
                // Load-more errors show a crouton, and no global loading overlay is raised.
                val properties = asyncProperties(viewModel) {
                    showLoading = false
                    isShowCrouton = true
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                }
                // Static picklists use their own load path, which needs the context.
                if (fieldType === ZCFieldType.STATIC_PICKLIST) {
                    viewModel.loadMoreChoicesOnScrollForStaticPicklist(context, properties)
                } else {
                    viewModel.loadMoreChoices(properties)
                }
            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    /**
     * Searches through the view model: locally when every choice is loaded, else on the server.
     * The list is emptied at once so old results do not show while the search runs.
     */
    fun performAsyncSearch() {
        // Detaching the footer and scroll listener stops paging from firing while search results
        // replace the list.
        removeFooters()
        // The !! throws if no record value was set.
        val record = viewModel.recordValue!!
        record.searchString = searchString
        getNoChoiceAvailableLayout()?.visibility = View.GONE
        showProgressBar()
        val properties = asyncProperties(viewModel) {
            showLoading = false
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }
        // A local search is used only when every choice has been loaded and the field is neither
        // INTEGRATION nor STATIC_PICKLIST; the flag marks the search result as complete too.
        if (record.isLastReachedForChoices && fieldType !== ZCFieldType.INTEGRATION && fieldType !== ZCFieldType.STATIC_PICKLIST) {
            record.isLastReachedForChoicesInSearch = true
            viewModel.localSearchChoices(properties, 1000L)
        } else {
            viewModel.searchChoices(properties, context, 1000L)
        }
        clearAdapter()
    }

    private fun showProgressBar() {
        // The global showLoading flag is turned on just for this call and back off afterwards.
        ZCBaseUtil.setShowLoading(true)
        ZCBaseUtil.setLoaderType(ZCBaseUtil.CONTENT_LOADER)
        ZCBaseUtil.showProgressBar(mActivity, progressBarLayout)
        ZCBaseUtil.setShowLoading(false)
    }

    fun dismissProgressBar() {
        ZCBaseUtil.setShowLoading(true)
        if (progressBarLayout != null) {
            ZCBaseUtil.dismissProgressBar(progressBarLayout)
        }
    }

    /**
     * Puts the record value back to the choices of the meta when a search was active.
     */
    fun clearSearch() {
        val record = viewModel.recordValue ?: return
        // Nothing is restored unless the record reports a search value. Integration lookups use
        // their own restore, which leaves record.searchString as it is.
        if (zcField != null && record.isSearchValueAvailable()) {
            if (zcField!!.isLookup && fieldType === ZCFieldType.INTEGRATION) {
                record.setChoiceAfterCancelSearchIntegField(record.choiceObtainedInMeta)
            } else {
                record.searchString = ""
                record.setChoiceAfterCancelSearch(record.choiceObtainedInMeta)
            }
        }
        // The sheet's own text is reset even when the record had no active search.
        searchString = ""
    }

    fun clearDisplayFieldsSearchValues() {
        // The display fields belong to zcField, so clearing them here affects every user of that
        // field.
        zcField?.displayFieldsForSearch?.forEach {
            it.searchValue = null
            it.zcCondition = null
        }
    }

    /**
     * Description type 1 shows the field's description over the title for about three seconds.
     */
    fun showToolTip() {
        val field = zcField ?: return
        // Only description type 1 with a title view gets a tooltip.
        if (field.descriptiontype != 1 || titleTextView == null) return
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            // The sheet may have closed during the 200 ms, so it must still be added and the title
            // attached to a window.
            if (isAdded && titleTextView!!.windowToken != null) {
                showToolTip(titleTextView!!, field.descriptionMessage)
            }
        }, 200)
        // After 3000 ms, whatever popup the shared field holds at that moment is dismissed and the
        // field is cleared.
        handler.postDelayed({
            toolTipPopUpWindow?.dismiss()
            toolTipPopUpWindow = null
        }, 3000)
    }

    private fun showToolTip(anchor: View, message: String?) {
        // A new popup is created on each call and stored in the shared companion field.
        toolTipPopUpWindow = PopupWindow(context)
        val toolTipView = layoutInflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null)
        val messageView = toolTipView.findViewById<ZCCustomTextView>(R.id.toolTip_Text_message)
        messageView.text = message
        messageView.setTextColor(Color.WHITE)
        toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val arrowView = toolTipView.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Up)
        arrowView.setFillColorArrow(Color.parseColor("#616161"))
        toolTipPopUpWindow!!.contentView = toolTipView
        toolTipPopUpWindow!!.isOutsideTouchable = true
        // Measured before showing so its width is known. The x offset centres the tooltip on the
        // anchor: anchor 600 px, tooltip 200 px gives 300 − 100 = 200 px.
        toolTipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        toolTipPopUpWindow!!.showAsDropDown(anchor, anchor.width / 2 - toolTipView.measuredWidth / 2, anchor.scrollY, Gravity.TOP or Gravity.START)
    }

    abstract fun refreshListAfterSearchCleared()

    /**
     * Called from the search box's focus listener on every focus change.
     */
    abstract fun clearOtherChoiceFocus()

    /**
     * Called at the end of performAsyncSearch, after the search has been started.
     */
    abstract fun clearAdapter()

    abstract fun applyTranslationForSelectAllLayout(translateHt: Float)

    abstract fun changeChoiceCountLayout()

    /**
     * The sheets are opened for a field of a form already on screen, so they work without the
     * session's current objects.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
