/*
 * Shows a bottom sheet that lists the AR model sets of one form field, lets the user filter them
 * by name, and records the model the user picks. onCreate copies the record value and its sets
 * into ARViewModel and starts an asynchronous AR-support check. onCreateView builds the themed
 * layout and the grid, then either loads the sets through the view model or shows the copied ones.
 * Choosing a model, either directly or from the viewer or marker-scan activity, stores it on the
 * record value, sets isValueSelected and dismisses the sheet. onDismiss then hands both values to
 * callbackListener.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.ar.interfaces.ARAvailablityCallback
import com.zoho.creator.ui.base.ar.model.ARAvailablity
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.ar.model.FormARViewerInputData
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.model.ARViewModel

class ARModelBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment,CoroutineTaskInvoker {
    /**
     * Told onShowListener when the fragment attaches and onDismissListener when it detaches.
     */
    private var bottomSheetCallbackListener: FormFragment.DialogListener? = null
    /**
     * Receives the record value and the isValueSelected flag from onDismiss.
     */
    private var callbackListener: ARFieldBottomSheetCallbackListener? = null
    /**
     * Assigned only in onCreateView. The AR-status callback and getFragmentView both depend on it,
     * so the callback checks isInitialized before touching views.
     */
    private lateinit var fragmentView: View
    var progressBarLayout: RelativeLayout? = null
    var formComponent: ZCComponent? = null
    lateinit var bottomSheetDialog: Dialog
    /**
     * Display density read in onCreate, used to turn offset into pixels for the peek height.
     */
    private var scale: Float = 0.0f
    var formFragment: FormFragment? = null
    private lateinit var layoutManager: ARModelGridLayoutManager
    var cancelSheetTextView: ZCCustomTextView? = null
    var behavior: BottomSheetBehavior<*>? = null
    var arRecyclerAdapter: ARModelsRecyclerViewAdapter? = null
    private lateinit var mActivity:ZCBaseActivity
    var contentLayout: RelativeLayout? = null
    var bottomSheet: FrameLayout? = null
    var searchParentLayout: RelativeLayout? = null
    lateinit var arViewModel: ARViewModel
    var searchEditText: ZCCustomEditText? = null
    var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    lateinit var noChoiceAvailableLayout: View
    var recordValue:ARRecordValue? = null
    /**
     * Peek height before scaling. With density 2.0 the sheet peeks at 500 * 2.0 = 1000 px.
     */
    var offset = 500
    /**
     * Column count of the grid. Header rows take the layout manager's current span count instead
     * of a single column.
     */
    private val defaultSpanCount = 3
    var field: ZCField? = null
    /**
     * Passed to the default unsupported-or-error handling when a model is tapped on a device
     * without AR support.
     */
    private var isNetworkErrorOccurredOnArStatusCheck = false
    var isNewTheme = false

    /**
     * Stays UNKNOWN until the support callback arrives. Any value other than SUPPORTED hides the
     * scan button and makes a tap select the model directly.
     */
    private  var arAvailablityStatus: ARAvailablity? = ARAvailablity.UNKNOWN

    /**
     * Rebuilt on every text change. It holds copies of the sets, each containing only the matching
     * models, so the sets in the view model keep their full lists.
     */
    val searchResult = ArrayList<ARSet>()

    /**
     * The no-argument constructor leaves recordValue null, and onCreateView then dismisses the
     * sheet at once.
     */
    constructor()

    /**
     * The field is taken from the record value, so field and recordValue always describe the same
     * input.
     */
    constructor(formFragment: FormFragment?, formComponent: ZCComponent, recordValue: ARRecordValue, bottomSheetCallbackListener: FormFragment.DialogListener, callbackListener: ARFieldBottomSheetCallbackListener) {
        this.formFragment = formFragment
        this.formComponent = formComponent
        this.recordValue = recordValue
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
        this.callbackListener = callbackListener
        field = recordValue.field
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DefaultCustomBottomSheetDialogTheme)
        // The view model is scoped to this fragment, so the adapter, the search filter and the
        // dismiss callback all share its arSets, recordValue and isValueSelected.
        arViewModel = ViewModelProvider(this).get(ARViewModel::class.java)
        mActivity = activity as ZCBaseActivity
        scale = mActivity.resources.displayMetrics.density
        // When recordValue or field is null, the view model is left unfilled and no AR-support
        // check is started.
        recordValue?.let {recordValue->
            field?.let {field->
                arViewModel.recordValue = recordValue
                if (recordValue.arSets != null){
                    // The sets are appended to the view model's list, not replaced.
                    arViewModel.arSets.addAll(recordValue.arSets!!)
                }

                // The result may arrive before or after onCreateView. If the view does not exist
                // yet, onCreateView applies the stored status later, either directly or through
                // updateUI after loading.
                ARUtil.isDeviceSupportAR(mActivity,object : ARAvailablityCallback{
                    override fun onARAvailablityStatusReceived(status: ARAvailablity?, isNetworkError: Boolean) {
                        arAvailablityStatus = status
                        isNetworkErrorOccurredOnArStatusCheck = isNetworkError
                        if (this@ARModelBottomSheetFragment::fragmentView.isInitialized){
                            updateScanButtonVisibility()
                        }
                    }
                })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.ar_bottomsheet_layout, container, false)
        contentLayout = fragmentView.findViewById(R.id.content_layout)
        noChoiceAvailableLayout = fragmentView.findViewById(R.id.no_choice_available_layout)
        progressBarLayout = fragmentView.findViewById(R.id.relativelayout_progressbar)
        // The record value is not kept across re-creation, so a re-created sheet closes itself.
        if (recordValue == null) {
            dismissAllowingStateLoss()
            return fragmentView
        }
        val bottomSheetTitleTextView = fragmentView.findViewById<ZCCustomTextView>(R.id.title_textview)
        bottomSheetTitleTextView.text = field?.displayName
        cancelSheetTextView = fragmentView.findViewById(R.id.cancel_btn)
        softKeyboardHandledLinearLayout = fragmentView.findViewById(R.id.layoutForListViewLookUpSingleSelect)
        searchEditText = fragmentView.findViewById(R.id.search_edit_Text)
        val arRecyclerView = fragmentView.findViewById<RecyclerView>(R.id.ar_recyclerview)

        // isNewTheme is true only when a theme config exists. changeSearchLayoutBorder does
        // nothing when it is false.
        isNewTheme = context?.getZCNewThemeConfig() != null


        if(isNewTheme) {
            val theme = requireContext().requireZCNewThemeConfig()
            searchParentLayout = fragmentView.findViewById(R.id.search_parent_layout)
            // The cast requires the search container's parent to be a LinearLayout.
            val params = searchParentLayout!!.layoutParams as LinearLayout.LayoutParams
            params.marginStart = ZCBaseUtil.dp2px(15, mActivity)
            params.marginEnd = ZCBaseUtil.dp2px(15, mActivity)
            params.topMargin = ZCBaseUtil.dp2px(0, mActivity)
            params.bottomMargin = 0
            searchParentLayout!!.layoutParams = params
            changeSearchLayoutBorder()
            searchParentLayout!!.setPadding(FormUtilBase.dpToPxInt(10),
                FormUtilBase.dpToPxInt(4),FormUtilBase.dpToPxInt(10),FormUtilBase.dpToPxInt(4))

            searchEditText!!.setHintTextColor(theme.neutralColor.text.minimal)
            searchEditText!!.setTextColor(theme.neutralColor.text.extraBold)
            searchEditText!!.setTextStyleForNewTheme(theme.typography.bodyMedium.regular)
            fragmentView.findViewById<View>(R.id.search_layout_divider).visibility = View.GONE

            // INVISIBLE rather than GONE, so the cancel button keeps its space in the header.
            cancelSheetTextView!!.visibility = View.INVISIBLE

            // 16 dp in pixels. At density 3.0 this gives a 48 px radius.
            val radius = 16f * requireContext().resources.displayMetrics.density

            val shape = GradientDrawable()
            shape.setColor(theme.neutralColor.surface.light)
            // The eight values are x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded.
            shape.cornerRadii = floatArrayOf(radius, radius,radius, radius, 0f, 0f, 0f, 0f)
            softKeyboardHandledLinearLayout!!.background = shape


            bottomSheetTitleTextView.setTextColor(theme.neutralColor.text.boldLite)
            bottomSheetTitleTextView.setTextStyleForNewTheme(theme.typography.bodyMedium.semiBold)


            val projectTitleTextViewParams = bottomSheetTitleTextView.layoutParams as FrameLayout.LayoutParams

            projectTitleTextViewParams.marginStart = ZCBaseUtil.dp2px(15, mActivity)
            projectTitleTextViewParams.marginEnd = ZCBaseUtil.dp2px(15, mActivity)
            projectTitleTextViewParams.topMargin = ZCBaseUtil.dp2px(17, mActivity)
            projectTitleTextViewParams.bottomMargin = ZCBaseUtil.dp2px(10, mActivity)

            val horizontalLineGradientDrawabl = GradientDrawable()
            horizontalLineGradientDrawabl.setColor(theme.neutralColor.surface.subtle)
            horizontalLineGradientDrawabl.cornerRadius =
                12f * requireContext().resources.displayMetrics.density

            fragmentView.findViewById<View>(R.id.horizontal_line).background = horizontalLineGradientDrawabl
            fragmentView.findViewById<View>(R.id.horizontal_line).visibility = View.VISIBLE

            val doneButton = fragmentView.findViewById<ZCCustomTextView>(R.id.done_btn)
            doneButton.setTextColor(theme.primaryColor.border.default)
            doneButton.setTextSize(ZCBaseUtil.dp2pxFloat(16, mActivity))
            doneButton.setPaddingRelative(ZCBaseUtil.dp2px(21, mActivity), ZCBaseUtil.dp2px(17, mActivity),
                ZCBaseUtil.dp2px(15, mActivity), ZCBaseUtil.dp2px(20, mActivity))

        } else {
            fragmentView.findViewById<LinearLayout>(R.id.main_content_layout).background =
                resources.getDrawable(R.drawable.ar_bottomsheet_default_bg)
        }
        // The adapter gets the view model's own arSets list. The non-null assertion relies on
        // onCreate having copied recordValue into the view model.
        arRecyclerAdapter = ARModelsRecyclerViewAdapter(mActivity,arViewModel.recordValue!!.field,arViewModel.arSets)
        arRecyclerAdapter?.itemClickListener = (object : RecyclerItemViewClickListener {
            override fun onItemClick(view: View?, adapterPosition: Int, layoutPosition: Int, viewHolder: RecyclerView.ViewHolder) {
                // Positions for which getModel returns null are ignored.
                val arModel = arRecyclerAdapter!!.getModel(adapterPosition)?:return
                // With AR support, the model opens in the viewer activity under request code 56,
                // and the result comes back in onActivityResult. Otherwise a clone of the model is
                // selected at once, and 300 ms later the default unsupported-or-error handling
                // runs on the activity's root view, after the sheet has started dismissing.
                if(arAvailablityStatus == ARAvailablity.SUPPORTED){
                    val formComponent=this@ARModelBottomSheetFragment.formComponent!!
                    val viewerInputData = FormARViewerInputData(formComponent)
                    viewerInputData.inputARModel = arModel
                    viewerInputData.arField = field
                    ARUtil.startActivityForModelViewer(mActivity as AppCompatActivity,this@ARModelBottomSheetFragment,
                        56, viewerInputData,
                        ZCFormUtil.getARViewerDefaultConfig(ARViewerType.MARKERLESS, field!!),ARClientHelperForForm)
                }else{
                    onARModelSelected(arModel.clone())
                    val handler = Handler()
                    handler.postDelayed({
                         // Falls back to the window's decor view when the content view cannot be
                         // found.
                         val rootView = mActivity.findViewById<View>(android.R.id.content)?: mActivity.window.decorView
                         ARUtil.doDefaultHandlingForARUnsupportOrErrorStatus(mActivity as AppCompatActivity,
                             rootView,arAvailablityStatus
                             ,isNetworkErrorOccurredOnArStatusCheck)
                    },300)

                }
            }
        })
        // Vertical grid of defaultSpanCount columns, with per-position widths set by the span
        // lookup below.
        layoutManager = ARModelGridLayoutManager(mActivity, defaultSpanCount, RecyclerView.VERTICAL, false)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // view type 1 is a set header spanning the whole row
                return if (arRecyclerAdapter!!.getItemViewType(position) == 1)
                    layoutManager.currentSpanCount
                else
                    1
            }
        })
        arRecyclerView.layoutManager = layoutManager
        arRecyclerView.adapter = arRecyclerAdapter

        // registerListeners makes the scan button INVISIBLE, so it must run before
        // updateScanButtonVisibility in the else branch. Otherwise the button would be hidden
        // again after being shown.
        registerObserver()
        registerListeners()
        // Sets are fetched only on the first opening and only when the choices were not cleared.
        // Otherwise the sets copied from the record value are shown as they are.
        if(arViewModel.recordValue!!.isInitialChoiceFetchDone.not() && arViewModel.recordValue!!.isChoicesCleared.not()){
            loadARSet()
        }else{
            if (arViewModel.arSets.size == 0){
                noChoiceAvailableLayout.visibility = View.VISIBLE
                arRecyclerView.visibility = View.GONE
            }else{
                noChoiceAvailableLayout.visibility = View.GONE
                arRecyclerView.visibility = View.VISIBLE
            }
            updateScanButtonVisibility()
        }

        return fragmentView
    }

    /**
     * The viewer and the marker scan both use request code 56. Only RESULT_OK is handled. If the
     * extra is absent, null is stored and the selection flag is still set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode
            && requestCode == 56
        ) {
            val resultARModel = data?.getParcelableExtra<ARModel>(
                "RESULT_AR_MODEL")
            arViewModel.recordValue!!.value = resultARModel
            arViewModel.isValueSelected = true
            this.dismiss()

        }
    }

    /**
     * Used for direct selection when AR is not supported. Storing the value and setting the flag
     * before dismiss lets onDismiss report them.
     */
    private fun onARModelSelected(resultModel: ARModel) {
        arViewModel.recordValue!!.value = resultModel
        arViewModel.isValueSelected = true
        this.dismiss()
    }

    /**
     * The ids passed here come back in each resource's asyncProperties, and registerObserver uses
     * them to find the progress layout.
     */
    private fun loadARSet(){
        arViewModel.loadARSet(asyncProperties {
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        })
    }
    /**
     * Runs after a successful load. Setting isInitialChoiceFetchDone on the record value makes
     * later openings skip the fetch in onCreateView.
     */
    private fun updateUI(){
        arRecyclerAdapter?.setARSets(arViewModel.arSets,false)
        val arRecyclerView = fragmentView.findViewById<RecyclerView>(R.id.ar_recyclerview)
        if (arViewModel.arSets.size == 0){
            noChoiceAvailableLayout.visibility = View.VISIBLE
            arRecyclerView.visibility = View.GONE
        }else{
            noChoiceAvailableLayout.visibility = View.GONE
            arRecyclerView.visibility = View.VISIBLE
        }

        updateScanButtonVisibility()
        arViewModel.recordValue!!.isInitialChoiceFetchDone = true
    }

    /**
     * The scan button is shown only when AR is supported and the view model has marker sets. The
     * click listener captures the list found at this call and is replaced each time the method
     * runs.
     */
    private fun updateScanButtonVisibility(){

        val doneButton = fragmentView.findViewById<View>(R.id.done_btn)
        if (arAvailablityStatus == ARAvailablity.SUPPORTED){
            val list = arViewModel.getMarkerARSets()
            if (list.isNotEmpty()){
                doneButton.visibility = View.VISIBLE
                doneButton.setOnClickListener {
                    ARUtil.startActivityForMarkerScan(mActivity as AppCompatActivity,
                        this,56,formComponent!!,field!!,
                        list, ZCFormUtil.getARViewerDefaultConfig(ARViewerType.MARKER, field!!)
                        ,ARClientHelperForForm)
                }
            }else{
                doneButton.visibility = View.INVISIBLE
            }
        }else{
            doneButton.visibility = View.INVISIBLE
        }
    }

    /**
     * A non-empty query gives the search box a primary-colour border, and empty text gives it the
     * subtle neutral border. It is called once from onCreateView and after every text change.
     */
    fun changeSearchLayoutBorder() {
        if(isNewTheme) {
            if (searchEditText!!.text!!.length > 0) {

                val theme = requireContext().requireZCNewThemeConfig()

                val drawable = FormUtilBase.getGradientDrawable(
                    theme.neutralColor.card.light,
                    Color.TRANSPARENT,
                    FormUtilBase.dpToPxInt(theme.cornerRadiusTokens.lg_12),
                    FormUtilBase.dpToPxInt(1),
                    theme.primaryColor.border.default
                )

                searchParentLayout!!.background = drawable

            } else {
                val theme = requireContext().requireZCNewThemeConfig()
                val drawable = FormUtilBase.getGradientDrawable(
                    theme.neutralColor.card.light,
                    Color.TRANSPARENT,
                    FormUtilBase.dpToPxInt(theme.cornerRadiusTokens.lg_12),
                    FormUtilBase.dpToPxInt(1),
                    theme.neutralColor.border.subtle
                )

                searchParentLayout!!.background = drawable
            }
        }
    }

    //Observe event from ViewModel
    private fun registerObserver() {
        // Observing with viewLifecycleOwner stops updates once the sheet's view is destroyed. The
        // non-null assertion assumes every emitted event is a resource.
        arViewModel.arActionEvent.observe(viewLifecycleOwner){
            resource->
            when(resource!!.status){
                // LOADING shows the progress layout that loadARSet named in asyncProperties.
                ResourceStatus.LOADING->{
                    ZCBaseUtil.showProgressBar(mActivity, fragmentView.findViewById(resource.asyncProperties.progressbarId),resource.asyncProperties)
                }
                ResourceStatus.SUCCESS->{
                    ZCBaseUtil.dismissProgressBar(fragmentView.findViewById(resource.asyncProperties.progressbarId),resource.asyncProperties)
                    updateUI()
                }
                // On error only the progress layout is hidden, so isInitialChoiceFetchDone stays
                // false and the next opening fetches again.
                ResourceStatus.ERROR->{
                    ZCBaseUtil.dismissProgressBar(fragmentView.findViewById(resource.asyncProperties.progressbarId),resource.asyncProperties)
                }
            }
        }
    }
    private fun registerListeners() {
        // Dismissing here leaves isValueSelected false, so callbackListener learns that nothing
        // was chosen.
        cancelSheetTextView!!.setOnClickListener { dismiss() }

        // Gaining focus expands the sheet after 100 ms. If no behaviour was found when the dialog
        // was shown, nothing happens.
        searchEditText!!.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val handler = Handler()
                handler.postDelayed({ behavior?.state = BottomSheetBehavior.STATE_EXPANDED }, 100)
            }
        }

        // The done button shows a scan icon glyph at size 20 and stays INVISIBLE until
        // updateScanButtonVisibility decides otherwise.
        val doneButton = fragmentView.findViewById<TextView>(R.id.done_btn)
        doneButton.visibility = View.INVISIBLE
        doneButton.text = mActivity.getString(R.string.icon_card_scan)
        doneButton.textSize = 20F
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (before == 1 && count == 0) {
                    arRecyclerAdapter?.setARSets(arViewModel.arSets,true)
                }
                // Matching is a case-insensitive substring test on model names. For example, "ch"
                // against a set holding Chair and Table yields a copy of that set with Chair only.
                // Sets with no match are dropped, and empty text matches every name.
                s?.let { text ->

                    searchResult.clear()
                    for (set in arViewModel.arSets) {
                        var superSet = set
                        val modelSet = superSet.models

                        val resultData = java.util.ArrayList<ARModel>()
                        for (modelObject in modelSet) {
                            if (modelObject.name.contains(text, true)) {
                                resultData.add(modelObject)
                            }
                        }
                        if(resultData.size>0){
                            // The copy keeps the name, type and id but gets a new model list, so
                            // the original set is left unchanged.
                            superSet = ARSet(superSet.name,superSet.type,superSet.id)
                            superSet.setModels(resultData)
                            searchResult.add(superSet)
                        }
                    }


                    arRecyclerAdapter?.setARSets(searchResult,true)

                    // Only the empty-state layout is toggled here. The visibility of the recycler
                    // view is left as it was.
                    if(searchResult.size > 0){
                        noChoiceAvailableLayout.visibility = View.GONE
                    }
                    else{
                        noChoiceAvailableLayout.visibility = View.VISIBLE
                    }
                }
                changeSearchLayoutBorder()
            }
        })
    }

    /**
     * When the dialog is shown, it finds the sheet container, sets the peek height and sizes the
     * empty-state and progress layouts to fill the part of the sheet that is visible at peek.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        bottomSheetDialog.setOnShowListener {
            bottomSheet = (it as BottomSheetDialog)
                .findViewById(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior!!.peekHeight = (offset * scale).toInt()

                val viewHeight = fragmentView.measuredHeight
                val contentMaxHeight = contentLayout!!.measuredHeight

                // Peek height minus the chrome around the content. For example, with a 1000 px
                // peek, a 1400 px view and 1100 px of content, the chrome is 300 px and the result
                // is 700 px.
                val defaultHeight = ((offset * scale).toInt()
                        - (viewHeight - contentMaxHeight))
                noChoiceAvailableLayout.setLayoutParams(RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight))
                progressBarLayout!!.setLayoutParams(RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight))
                behavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(view: View, newState: Int) {
                        // Dragging the sheet fully down dismisses it, so onDismiss still reports
                        // the current state.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss()
                        }
                    }

                    // A positive offset means the sheet is above its peek. The height moves
                    // linearly from defaultHeight toward contentMaxHeight, so with 700 and 1100 at
                    // v = 0.5 it becomes 900. Zero or negative offsets restore defaultHeight.
                    override fun onSlide(view: View, v: Float) {
                        if (v > 0.0f) {
                            val intermediateHeight = defaultHeight.toFloat() + ((contentMaxHeight - defaultHeight) * v).toFloat()
                            noChoiceAvailableLayout.setLayoutParams(RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, intermediateHeight.toInt()))
                            progressBarLayout!!.setLayoutParams(RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, intermediateHeight.toInt()))
                        } else {
                            noChoiceAvailableLayout.setLayoutParams(RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight))
                            progressBarLayout!!.setLayoutParams(RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight))
                        }
                    }
                })
            } else {
                // When the sheet container is missing, an analytics error event is logged, and no
                // peek height or slide callback is set.
                val analyticsDataMap = HashMap<String, String>(2)
                analyticsDataMap["Error Message"] = "AR design_bottom_sheet is null"
                analyticsDataMap["Module"] = "Form"
                ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Common.ErrorReporting, analyticsDataMap)
            }
        }
        return (bottomSheetDialog)
    }

    /**
     * Every way of closing the sheet passes through here. isValueSelected is true only after
     * onARModelSelected or a successful activity result.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (callbackListener != null) {
            callbackListener!!.arBottomSheetCallBack(arViewModel.recordValue,arViewModel.isValueSelected)
        }
    }

    /**
     * Paired with onDetach so the listener sees the sheet's show and dismiss as a matching pair.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (bottomSheetCallbackListener != null) {
            bottomSheetCallbackListener!!.onShowListener()
        }
    }

    override fun onDetach() {
        if (bottomSheetCallbackListener != null) {
            bottomSheetCallbackListener!!.onDismissListener()
        }
        super.onDetach()
    }
    /**
     * Throws if called before onCreateView has assigned the view.
     */
    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * The exit-only window animation is set before super.onStop runs.
     */
    override fun onStop() {
        dialog?.window?.setWindowAnimations(com.zoho.creator.ui.base.R.style.ExitOnlyWindowAnimationStyle)
        super.onStop()
    }
}
