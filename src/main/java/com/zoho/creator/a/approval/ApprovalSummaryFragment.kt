/*
 * Shows one record that is waiting for approval. It has a table of field names and values, a list
 * of earlier approval steps, and Review and Recall buttons. onCreateView inflates the layout and
 * stores views, drawables and layout params in fields. onActivityCreated gets the activity-scoped
 * ApprovalDetailsViewModel, reads the intent extras and starts the load. When the view model's
 * asyncStatus becomes 2 while its state is STATE_LOAD, onPostExecute copies the record's values,
 * fields and history into the view model, rebuilds the table and the history list, and enables the
 * buttons. Either button replaces this fragment with ApprovalReviewFragment, and the ISRECALL flag
 * tells that screen which action was chosen.
 */
package com.zoho.creator.a.approval

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zoho.creator.a.R
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCTaskInvoker
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment

class ApprovalSummaryFragment : ZCAppBasedUIContainerFragment(), ZCTaskInvoker, CoroutineTaskInvoker {

    /**
     * Only stored and returned through setShowCrouton and getShowCrouton.
     */
    private var isShowCrouton: Boolean = false
    /**
     * Each call to setupApprovalActions copies this into the enabled state of both buttons. It
     * stays false until the first load finishes.
     */
    private var menuEnableState: Boolean = false
    private var progressBarId: Int = 0
    private var reloadPageId: Int = 0
    /**
     * Screen density, used to turn dp values into pixels. For example, 8 * 2.0 gives 16 px of left
     * padding on the footer.
     */
    private var dip: Float = 0.toFloat()

    /**
     * This and the other three corner drawables are passed to insertRowIntoTable: top corners for
     * the first row, bottom corners for the last.
     */
    private var drawable_tlft: Drawable? = null

    private var drawable_trgt: Drawable? = null

    private var drawable_blft: Drawable? = null

    private var drawable_brgt: Drawable? = null

    private var drawable_left: Drawable? = null
    private var drawable_right: Drawable? = null
    private var res: Resources? = null

    /**
     * Both params have zero width with weights 1 and 2, so the name cell gets one third of the row
     * width and the value cell two thirds.
     */
    private var tvFnamparams: ViewGroup.LayoutParams? = null
    private var tvFvalparams: ViewGroup.LayoutParams? = null

    private var table: TableLayout? = null
    private var approvalHistoryHeader: ZCCustomTextView? = null
    private var footerText: ZCCustomTextView? = null

    private var approvalHistoryListView: ListView? = null
    private lateinit var mActivity: AppCompatActivity
    private lateinit var viewModel: ApprovalDetailsViewModel
    private var approvalHistoryAdapter: ApprovalHistoryAdapter? = null
    private lateinit var fragmentView: View
    private var toolbar: Toolbar? = null
    private var approvalActionsLayout: View? = null
    private var reviewButton: ZCCustomTextView? = null
    private var recallButton: ZCCustomTextView? = null

    /**
     * Passes the approve and reject labels and the app session id to the review screen. The !!
     * calls throw if the approval element has not loaded yet. The transaction goes on the back
     * stack, so Back returns to this summary.
     */
    var approvalActionListener: View.OnClickListener = View.OnClickListener { v ->
        val fragment = ApprovalReviewFragment()
        val arguments = Bundle()
        arguments.putString("APPROVALSTRING", this.viewModel.recordApprovalElement!!.approveButtonDisplayName)
        arguments.putString("REJECTIONSTRING", this.viewModel.recordApprovalElement!!.rejectButtonDisplayName)
        addZCAppSessionId(arguments)
        // A view with neither id gets no ISRECALL entry at all.
        if (v.id == R.id.action_recall) {
            arguments.putBoolean("ISRECALL", true)
        } else if (v.id == R.id.action_review) {
            arguments.putBoolean("ISRECALL", false)
        }
        fragment.setArguments(arguments)
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, fragment).addToBackStack(null).commit()
    }

    /**
     * Sets button visibility from the loaded approval element. The divider is hidden as soon as
     * either button is hidden, so it only shows between two visible buttons. The whole action bar
     * is hidden when both are gone. With no element loaded, both buttons are hidden but the
     * divider and bar are left as they are.
     */
    private fun setupApprovalActions() {
        val divider = fragmentView.findViewById<View>(R.id.divider)
        if (viewModel.recordApprovalElement != null) {
            if (this.viewModel.recordApprovalElement!!.isApproveAllowed) {
                this.reviewButton!!.visibility = View.VISIBLE
                this.reviewButton!!.setText(R.string.approval_message_review)
            } else {
                this.reviewButton!!.visibility = View.GONE
                divider.visibility = View.GONE
            }
            // Recall shows only when recall is enabled and the approval is not finished. The
            // condition checks each of these twice.
            if (this.viewModel.recordApprovalElement!!.isRecallEnabled && !this.viewModel.recordApprovalElement!!.isApprovalFinished && !this.viewModel.recordApprovalElement!!.isApprovalFinished && this.viewModel.recordApprovalElement!!.isRecallEnabled) {
                this.recallButton!!.visibility = View.VISIBLE
            } else {
                this.recallButton!!.visibility = View.GONE
                divider.visibility = View.GONE
            }
            // Runs after the visibility choices, so the buttons stay disabled until enableActions
            // has run after a load.
            this.reviewButton!!.isEnabled = this.menuEnableState
            this.recallButton!!.isEnabled = this.menuEnableState
            if (reviewButton!!.visibility == View.GONE && recallButton!!.visibility == View.GONE) {
                this.reviewButton!!.visibility = View.GONE
                this.recallButton!!.visibility = View.GONE
                this.approvalActionsLayout!!.visibility = View.GONE
                return
            }
            this.approvalActionsLayout!!.visibility = View.VISIBLE
            return
        }
        this.reviewButton!!.visibility = View.GONE
        this.recallButton!!.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Throws a ClassCastException unless the host activity is an AppCompatActivity.
        mActivity = activity as AppCompatActivity
        dip = mActivity.getResources().getDisplayMetrics().density

        fragmentView =
                inflater.inflate(R.layout.approval_summary_layout, container, false)

        // Without an application, the bare layout is returned and none of the view fields below
        // are set. onActivityCreated then returns early for the same reason.
        if (getZCApplication() == null) {
            return fragmentView
        }

        // The table is inflated on its own and added as the list's header view. That way it
        // scrolls together with the approval history.
        var vecLayout: LinearLayout
        vecLayout =
                inflater.inflate(
                        R.layout.approval_summary_table_layout, null, false) as LinearLayout
        table =
                vecLayout.findViewById<View>(R.id.tablelayoutInApprovalSummary) as TableLayout
        approvalHistoryHeader =
                vecLayout.findViewById<View>(R.id.approval_history_header) as ZCCustomTextView
        approvalHistoryListView =
                fragmentView.findViewById<View>(R.id.approvalHistoryListView) as ListView

        approvalHistoryListView!!.addHeaderView(vecLayout)
        footerText = ZCCustomTextView(mActivity, null)
        footerText!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        footerText!!.setTextColor(ContextCompat.getColor(mActivity, R.color.approval_history_footer_text_color))
        // Padding in pixels taken from dp: 8 left, 12 top, 16 right, 16 bottom.
        footerText!!.setPadding((8 * dip).toInt(), (12 * dip).toInt(), (16 * dip).toInt(), (16 * dip).toInt())
        approvalHistoryListView!!.addFooterView(footerText)

        // The toolbar belongs to the activity's layout. onPostExecute writes the form name into
        // its title view.
        toolbar = mActivity.findViewById<View>(R.id.toolBarStartScreen) as Toolbar
        setProgressBarId(R.id.relativelayout_progressbar)
        setReloadPageId(R.id.networkerrorlayout)
        res = getResources()
        drawable_tlft = res!!.getDrawable(R.drawable.rnd_cornr_tlft)
        drawable_trgt = res!!.getDrawable(R.drawable.rnd_cornr_trgt)
        drawable_blft = res!!.getDrawable(R.drawable.rnd_cornr_blft)
        drawable_brgt = res!!.getDrawable(R.drawable.rnd_cornr_brgt)

        tvFnamparams = TableRow.LayoutParams(0, MATCH_PARENT, 1f)
        tvFvalparams = TableRow.LayoutParams(0, MATCH_PARENT, 2f)

        this.approvalActionsLayout = fragmentView.findViewById<View>(R.id.approvalActionsLayout)

        this.reviewButton = fragmentView.findViewById<View>(R.id.action_review) as ZCCustomTextView
        this.recallButton = fragmentView.findViewById<View>(R.id.action_recall) as ZCCustomTextView

        val themeColor = ZCBaseUtil.getThemeColor(activity)

        this.reviewButton!!.setTextColor(themeColor)
        this.recallButton!!.setTextColor(themeColor)

        reviewButton!!.setBackground(ZCBaseUtil.getRippleDrawableWithThemeColor(getContext(), null, 0.3f))
        recallButton!!.setBackground(ZCBaseUtil.getRippleDrawableWithThemeColor(getContext(), null, 0.3f))

        this.reviewButton!!.setOnClickListener(this.approvalActionListener)
        this.recallButton!!.setOnClickListener(this.approvalActionListener)
        approvalActionsLayout!!.setBackground(
                ZCBaseUtilKt.getColorDrawableWithDarkModeSupport(
                        requireActivity(),
                        R.color.approval_summary_actions_layout_bg,
                        R.color.nine_percent_white
                )
        )
        return this.fragmentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping the view model to the activity keeps the loaded approval data after this
        // fragment is replaced by the review screen.
        viewModel = ViewModelProvider(mActivity).get(ApprovalDetailsViewModel::class.java)


        val intent = mActivity.intent
        val application = getZCApplication() ?: return
        val formLinkName =
                intent.getStringExtra(INTENT_KEY__FORM_LINK_NAME)
        // A missing record id falls back to "-1". A missing form link name makes the !! below
        // throw.
        val approvalRecordId = intent.getStringExtra(INTENT_KEY__APPROVAL_RECORD_ID) ?: "-1"
        val approvalId = intent.getStringExtra(INTENT_KEY__APPROVAL_ID)

        viewModel.init(application, formLinkName!!, approvalRecordId, approvalId)

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. It
        // is registered before the load starts.
        viewModel.asyncStatus.observe(
                viewLifecycleOwner, Observer {
            // 2: loading of the approval details has finished
            if (it != null && it == 2) {
                // Only a completion seen while the state is STATE_LOAD rebuilds the screen.
                if (viewModel.state == STATE_LOAD) {
                    onPostExecute()
                }
            }
        }
        )
        // The state is set before the request, so a completion from this load passes the check
        // above.
        viewModel.state = STATE_LOAD
        val properties = AsyncProperties(this)
        properties.networkErrorId = R.id.networkerrorlayout
        properties.progressbarId = R.id.relativelayout_progressbar
        viewModel.getApprovalDetails(mActivity, properties)
    }

    private fun enableActions() {
        menuEnableState = true
        setupApprovalActions()
    }

    fun disableActions() {
        menuEnableState = false
        setupApprovalActions()
    }

    override fun onPostExecute() {
        // LiveData hands its last value to a new observer, for example after the view is
        // recreated. Resetting the value to 0 keeps the screen from being rebuilt again from a
        // stale 2.
        viewModel.asyncStatus.setValue(0)
        if (viewModel.recordApprovalElement != null) {
            viewModel.approvalRecordValues = this.viewModel.recordApprovalElement!!.values
            viewModel.approvalRecordFields = this.viewModel.recordApprovalElement!!.fields
            viewModel.recordApprovalHistoryList =
                    this.viewModel.recordApprovalElement!!.recordApprovalHistoryList

            val actionBarTitle = toolbar!!.findViewById<View>(R.id.actionBarTitle) as TextView
            actionBarTitle.text = this.viewModel.recordApprovalElement!!.formDisplayName

            // Clears rows from an earlier load so the table does not repeat them.
            this.table!!.removeAllViews()

            constructTableLayout()
            constructHistoryLayout()
            enableActions()
        }
    }

    // Setting a table layout
    private fun constructTableLayout() {

        // Example with 4 values: row 0 gets the top corners, rows 1 and 2 get none, row 3 gets the
        // bottom corners. With 1 value, a single row gets no corners. With 0 values, no row is
        // added: index 0 fails the size check, the loop is empty, and index -1 fails the recPos >=
        // 0 check.
        table!!.visibility = View.VISIBLE
        table!!.setBackground(
                ZCBaseUtilKt.getDrawableWithDarkModeSupport(
                        requireActivity(),
                        R.drawable.approval_summary_table_layout_bg,
                        R.color.nine_percent_white
                )
        )
        if (viewModel.approvalRecordValues!!.size == 1) {
            insertRowIntoTable(null, null, 0)
        } else {
            insertRowIntoTable(drawable_tlft, drawable_trgt, 0)
            for (i in 1 until viewModel.approvalRecordValues!!.size - 1) {
                insertRowIntoTable(null, null, i)
            }
            insertRowIntoTable(
                    drawable_blft,
                    drawable_brgt,
                    viewModel.approvalRecordValues!!.size - 1
            )
        }
    }

    /**
     * Builds one name/value row for position recPos. The field is read from approvalRecordFields
     * at the same index, so that list must be at least as long as the values list. The row is
     * tagged with its position.
     */
    private fun insertRowIntoTable(fieldNameDrawable: Drawable?, fieldValueDrawable: Drawable?, recPos: Int) {

        val row = TableRow(mActivity)

        row.setDividerDrawable(
                resources.getDrawable(R.drawable.dividerfortable)
        )

        // Draws the divider only between the name cell and the value cell.
        row.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

        val tv = ZCCustomTextView(mActivity, null)
        tv.setTextStyle(ZCCustomTextStyle.NORMAL)
        // createView later overwrites this padding with 35 px on every side.
        tv.setPadding(0, 0, 1, 1)
        tv.setTextColor(resources.getColor(R.color.approval_summary_row_item_field_name_text_color))
        tv.setLayoutParams(tvFnamparams)
        if (viewModel.approvalRecordValues!!.size > recPos && recPos >= 0) {
            val fnamestring = viewModel.approvalRecordValues!![recPos]

            val field = viewModel.approvalRecordFields!![recPos]
            val displayNamestring = field.displayName
            createView(row, tv, displayNamestring, true, field)

            val tvFvalue = ZCCustomTextView(mActivity, null)
            tvFvalue.setLayoutParams(tvFvalparams)
            tvFvalue.setTextStyle(ZCCustomTextStyle.NORMAL)
            tvFvalue.setTextColor(resources.getColor(R.color.approval_summary_row_item_field_value_text_color))

            this.createView(row, tvFvalue, this.emptyCheck(fnamestring), false, field)

            row.setTag(recPos)
            table!!.addView(row)
        }
    }

    /**
     * Name cells get the plain text, 12sp, aligned to the end. Value cells are formatted by field
     * type: URLs are parsed as HTML with clickable links, phone numbers and emails are linkified,
     * multi-line and rich text are parsed as HTML, and all other types show plain text at 15sp
     * aligned to the start.
     */
    fun createView(
            tr: TableRow,
            t: TextView,
            viewdata: String?,
            isDisplayName: Boolean,
            field: ZCField
    ) {
        t.setFocusable(true)
        if (isDisplayName) {
            t.text = viewdata
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            t.gravity = Gravity.END or Gravity.CENTER_VERTICAL

        } else {
                if (field.type == ZCFieldType.URL) {
                    t.text = Html.fromHtml(viewdata)
                    t.setMovementMethod(LinkMovementMethod.getInstance())
                } else if (field.type == ZCFieldType.PHONE_NUMBER) {
                    t.text = viewdata
                    Linkify.addLinks(t, Linkify.PHONE_NUMBERS)
                    t.setLinksClickable(true)

                } else if (field.type == ZCFieldType.EMAIL) {
                    t.text = viewdata
                    Linkify.addLinks(t, Linkify.EMAIL_ADDRESSES)
                    t.setLinksClickable(true)
                } else if (field.type == ZCFieldType.MULTI_LINE || field.type == ZCFieldType.RICH_TEXT) {
                    t.text = Html.fromHtml(viewdata)
                } else {
                    t.text = viewdata
                }
                t.gravity = Gravity.START or Gravity.CENTER_VERTICAL

                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }

        // Raw pixels, not scaled by dip, so the cell spacing changes with screen density.
        t.setPadding(35, 35, 35, 35)
        tr.addView(t)
    }

    /**
     * Turns null into "". Any other string, empty or not, is returned as it is.
     */
    fun emptyCheck(strChk: String?): String {
        if (strChk == null) return ""
        return if (strChk.isNotEmpty()) strChk else ""
    }

    /**
     * With history entries, shows the header and an adapter over them. The footer then reads
     * "waiting for next level" unless the approval is finished.
     */
    private fun constructHistoryLayout() {
        if (viewModel.recordApprovalHistoryList != null && !viewModel.recordApprovalHistoryList!!.isEmpty()) {
            approvalHistoryHeader!!.visibility = View.VISIBLE
            approvalHistoryListView!!.visibility = View.VISIBLE
            approvalHistoryAdapter = ApprovalHistoryAdapter(
                    mActivity,
                    viewModel.recordApprovalHistoryList
            )
            approvalHistoryListView!!.adapter = approvalHistoryAdapter
            if (this.viewModel.recordApprovalElement!!.isApprovalFinished) {
                footerText!!.text = ""
            } else {
                footerText!!.text =
                        this.getString(R.string.approval_message_waitingfornextlevel)
            }
            // Stops the list from acting as a scroll container, so the window will not resize it
            // to make room for the soft keyboard.
            approvalHistoryListView!!.setScrollContainer(false)
        } else if (viewModel.recordApprovalHistoryList!!.size == 0) {
            approvalHistoryHeader!!.visibility = View.GONE
            // The list must stay visible because the field table is its header view.
            approvalHistoryListView!!.visibility = View.VISIBLE
            approvalHistoryAdapter = ApprovalHistoryAdapter(
                    mActivity,
                    viewModel.recordApprovalHistoryList
            )
            approvalHistoryListView!!.adapter = approvalHistoryAdapter
        }
    }

    /**
     * This and the following ZCTaskInvoker accessors only store and return their values.
     * onCreateView sets the two ids.
     */
    override fun setProgressBarId(progressBarId: Int) {
        this.progressBarId = progressBarId
    }

    override fun getProgressBarId(): Int {
        return this.progressBarId
    }

    override fun setReloadPageId(reloadPageId: Int) {
        this.reloadPageId = reloadPageId
    }

    override fun getReloadPageId(): Int {
        return this.reloadPageId
    }

    override fun setShowCrouton(isShowCrouton: Boolean) {
        this.isShowCrouton = isShowCrouton
    }

    override fun getShowCrouton(): Boolean {
        return this.isShowCrouton
    }

    /**
     * Returns the view inflated in onCreateView. It throws if called before that because the field
     * is lateinit.
     */
    override fun getFragmentView(): View {
        return this.fragmentView
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun reloadComponent() {}

    override fun doInBackground() {}


    companion object {
        const val INTENT_KEY__APPROVAL_RECORD_ID = "approval_recordId"
        const val INTENT_KEY__APPROVAL_ID = "approvalId"
        const val INTENT_KEY__FORM_LINK_NAME = "formLinkName"
        /**
         * Marks the view model as loading this summary. The asyncStatus observer checks it.
         */
        private const val STATE_LOAD = 1001
    }

    /**
     * Always true, with no condition.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
