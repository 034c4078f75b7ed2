/*
 * Shows a report's saved search history as a list grouped by day, and opens a chosen entry in a
 * detail screen. onCreate captures the activity and the report. onViewCreated sets up the
 * container header and then builds the list from the record database. A tap on an item opens
 * either a detail fragment in place or a separate activity, depending on whether the report is a
 * grid view. Both routes use the same request code, and onActivityResult forwards a successful
 * result to the parent through fragmentContainerHelper.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper.ActionFragmentListener
import com.zoho.creator.ui.report.base.actions.ui.ReportActionFragmentContainerHelper.ResultHolder
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SearchHistoryFragment : ReportSubScreenContainerFragment(), ActionFragmentListener {
    private lateinit var mActivity:Activity
    private var zcReport: ZCReport? = null
    private var activityFontScale = 1.0F
    /**
     * Day labels in display order, one per group; this list is cleared and refilled each time the
     * list is built, then handed to the adapter together with the grouped map.
     */
    var viewDispNameLst = mutableListOf<String>()
    override var fragmentContainerHelper: ReportActionFragmentContainerHelper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity()
        // Throws if no report is attached, so every later zcReport!! relies on this line having
        // run first.
        zcReport = getZCReport()!!
        activityFontScale = Settings.System.getFloat(mActivity.contentResolver, "font_scale", 1.0F)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_search_filter_history_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Hide the toolbar header
        view.findViewById<View>(R.id.toolBar).visibility = View.GONE
        updateContainerConfiguration()
        setAdapterForDownloads()
    }

    /**
     * Reads the history rows stored for this report and shows them grouped by day, or shows the
     * empty-state text when the table returns no rows.
     */
    private fun setAdapterForDownloads() {
        val mApplinkName = zcReport!!.appLinkName
        val mAppOwner = zcReport!!.appOwner
        val mReportLinkName = zcReport!!.componentLinkName

        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        val searchFilterList: HashMap<Int, HashMap<String, String>> =
            recordDBHelper.getSearchFilterHistoryInTable(mApplinkName, mAppOwner, mReportLinkName)

        val rootView = view!!
        val textView = rootView.findViewById<View>(R.id.textview_to_display_no_history_available)
        val tv = textView as ZCCustomTextView
        val recyclerView = rootView.findViewById<View>(R.id.list_view_downloadsCriteria) as CustomRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(
            mActivity,
            LinearLayoutManager.VERTICAL, false
        )
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(15, mActivity!!))
        // An empty result falls to the else branch, which sets a white background and shows the
        // no-history message.
        if (searchFilterList.size > 0) {
            // Maps each day label to its entries, which are keyed 0, 1, 2 and so on in the order
            // they were found.
            val searchFilterRules = HashMap<String, HashMap<Int, HashMap<String, String>>>()
            viewDispNameLst.clear()
            // Criteria texts already placed in any group; this list is shared across days, so a
            // criteria repeated on two days is listed only under the first day reached.
            val searchFilterRuleList: MutableList<String?> =
                ArrayList()
            // Group entries of this report by day, keeping each search criteria only once
            for (j in 0 until searchFilterList.size) {
                val hashMap = searchFilterList[j]
                // Rows for another app, owner or report are skipped as group starters.
                if (!(hashMap!!["APP_LINK_NAME"] == mApplinkName &&
                        hashMap!!["APP_OWNER"] == mAppOwner &&
                        hashMap!!["COMP_LINK_NAME"] == mReportLinkName)
                ) {
                    continue
                }


                val historyDateAndTimeHashMap = HashMap<Int, HashMap<String, String>>()
                val sDateStr = ZCViewUtil.getDateFormatModifiedDateTime(
                    "dd MMM yyyy HH:mm:ss",
                    "dd-MMM-yyyy",
                    hashMap!!.get("TIME_ZONE")
                )!!



                // The label is "Today", "Yesterday" or the dd-MMM-yyyy date itself.
                val dispNameStr = getDayOrDate(sDateStr)
                var count = 0
                // Scans from the current row to the end, so only this row and later ones can join
                // its group. Example: rows 0 and 1 are today with criteria "a" and row 2 is
                // yesterday with "b", giving Today {0: row 0} and Yesterday {0: row 2}. Row 1 is
                // dropped as a duplicate, and when the loop reaches it as j its day already
                // exists.
                for (k in j until searchFilterList.size) {
                    val hashMapIn = searchFilterList.get(k)
                    val searchCriteriaText =
                        hashMapIn!!["SEARCH_CRITERIA"]

                    if (searchCriteriaText != null && searchCriteriaText.length != 0) {
                        var eDateStr = ZCViewUtil.getDateFormatModifiedDateTime(
                            "dd MMM yyyy HH:mm:ss",
                            "dd-MMM-yyyy",
                            hashMapIn!!.get("TIME_ZONE")
                        )!!

                        eDateStr = getDayOrDate(eDateStr)
                        // Collects rows only while this day's group has not been stored yet, so
                        // later rows of an already built day add nothing.
                        if (dispNameStr == eDateStr &&
                            !searchFilterRules.containsKey(dispNameStr) &&
                            !searchFilterRuleList.contains(searchCriteriaText)
                        ) {
                            historyDateAndTimeHashMap[count] = hashMapIn
                            searchFilterRuleList.add(searchCriteriaText)
                            count++
                        }
                    }
                }
                // Only the first row of each day stores the group and its label, so the label list
                // follows the order in which each day first appears.
                if (!searchFilterRules.containsKey(dispNameStr)) {
                    viewDispNameLst.add(dispNameStr)
                    searchFilterRules.put(dispNameStr, historyDateAndTimeHashMap)
                }
            }

            rootView.setBackgroundColor(
                ContextCompat.getColor(mActivity!!, R.color.search_history_bg_color)
            )
            recyclerView.visibility = View.VISIBLE
            tv.visibility = View.GONE

            val searchFilterHistoryAdapter =
                SearchFilterHistoryAdapter(
                    mActivity!!, zcReport!!, viewDispNameLst, searchFilterRules
                )
            recyclerView.adapter = searchFilterHistoryAdapter
            // A click hands the row's map straight to the detail screen.
            searchFilterHistoryAdapter.setOnItemClickListener(object: SearchFilterHistoryAdapter.OnItemClickListener{
                override fun onItemClick(selectedHistory: HashMap<String, String>) {
                    openSearchHistoryDetailScreen(selectedHistory)
                }
            })
        } else {
            rootView.setBackgroundColor(Color.WHITE)
            recyclerView.visibility = View.GONE
            tv.visibility = View.VISIBLE
        }
    }

    /**
     * Compares against today and yesterday formatted in the device's default locale and time zone;
     * the two labels are fixed English strings.
     */
    private fun getDayOrDate(sDateStr: String): String {
        var eDateStr = sDateStr

        if (eDateStr == getTodayDate()) {
            eDateStr = "Today"
        } else if (eDateStr == getYesterdayDate()) {
            eDateStr = "Yesterday"
        }
        return eDateStr
    }

    private fun getTodayDate(): String {
        val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy")
        val currentDate = Date()
        return simpleDateFormat.format(currentDate).toString()
    }

    private fun getYesterdayDate(): String {
        val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy")
        val calendar = Calendar.getInstance()
        // Steps back one calendar day, and Calendar also handles crossing a month or year end.
        calendar.add(Calendar.DATE, -1)
        return simpleDateFormat.format(calendar.time).toString()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the system configuration when the app's configuration differs from it, for
        // example after settings changed while the screen was paused.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem( mActivity )) {
            onConfigurationChanged( Resources.getSystem().configuration)
        }
    }

    override fun getFragmentView(): View {
       TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and non-OK results are ignored.
        if(requestCode == REQUEST_CODE_VIEW_SELECTED_HISTORY && resultCode == Activity.RESULT_OK){
            fragmentContainerHelper?.sendResultToParent(this,resultCode,data)
        }
    }

    /**
     * Returns no result for the parent.
     */
    override fun onPositiveButtonClicked(): ResultHolder? {
        return null
    }


    override fun onNegativeButtonClicked(): ResultHolder? {
        return super<ActionFragmentListener>.onNegativeButtonClicked()
    }

    override fun onInterceptButtonClick(id: Int): Boolean {
        return super<ActionFragmentListener>.onInterceptButtonClick(id)
    }

    override fun updateContainerConfiguration() {
        // Does nothing until a container helper has been set.
        fragmentContainerHelper?.let {
            val titleStr = getString(R.string.ui_label_history)
            it.setTitle(titleStr)
            it.setNegativeButtonAction(2,true)
            it.setVisibility(1,View.GONE)
        }
    }

    private fun openSearchHistoryDetailScreen(
        selectedHashMap: HashMap<String, String>
    ){
        val bundle = Bundle()
        // The detail screen receives the row map under the key "selectedHistory".
        bundle.putSerializable("selectedHistory",selectedHashMap)
        addZCCompSessionId(bundle)
        // Grid-view reports add the detail fragment on top of this one in the same container, with
        // a back-stack entry so Back returns to the list. Other reports launch
        // ReportActionContainerActivity instead.
        if(zcReport!!.isGridView){
            val historyDetailsFragment = SearchHistoryDetailFragment()
            // Registers this fragment as the target, using the request code that onActivityResult
            // checks.
            historyDetailsFragment.setTargetFragment(this,REQUEST_CODE_VIEW_SELECTED_HISTORY)
            historyDetailsFragment.arguments = bundle
            parentFragmentManager.beginTransaction().add(id,historyDetailsFragment,SEARCH_HISTORY_DETAIL_FRAGMENT_TAG).addToBackStack(SEARCH_HISTORY_DETAIL_FRAGMENT_TAG).commit()
        }else{
            val intent = Intent(mActivity, ReportActionContainerActivity::class.java)
            intent.putExtra("REPORT_ACTION_SCREEN","SEARCH_HISTORY_DETAIL")
            intent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(mActivity, null) as Parcelable?)
            intent.putExtras(bundle)
            startActivityForResult(intent,REQUEST_CODE_VIEW_SELECTED_HISTORY)
        }
    }

    companion object {
        private const val REQUEST_CODE_VIEW_SELECTED_HISTORY = 998
        private const val SEARCH_HISTORY_DETAIL_FRAGMENT_TAG = "search_history_detail"
    }
}
