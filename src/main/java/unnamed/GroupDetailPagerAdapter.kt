/*
 * Supplies the pages of a group's tabbed view. A feed or dashboard fragment is built for each tab
 * according to the tab's appname. The adapter keeps a position-to-fragment map of live pages so
 * callers can reach them. Because getItemPosition returns POSITION_NONE, each updateTabs call
 * recreates every page.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.HomeDashboardFragment
import com.zoho.zohopulse.main.model.TabGroupModel
import com.zoho.zohopulse.volley.AppController

/**
 * With this behavior, only the visible page's fragment is resumed, and the others stop at STARTED.
 */
class GroupDetailPagerAdapter(private val context: Context, fm: FragmentManager, var arrayList: ArrayList<TabGroupModel>?, var partitionId: String?, var canShowFilter: Boolean = true) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * A null appname fails both equals checks and falls through to the plain feed fragment.
     * partitionId and canShowFilter are read at creation time, so later changes reach only newly
     * created pages.
     */
    override fun getItem(position: Int): Fragment {
        return if (arrayList?.get(position)?.appname.equals("FEED")) {
            val feedFragment = FeedMainActivity()
            val bundle = Bundle()
            bundle.putString("selectedPartitionId", partitionId)
            bundle.putString("activity_type", "group")
            bundle.putBoolean("canShowFilter", canShowFilter)
            feedFragment.arguments = bundle
            feedFragment
        } else if (arrayList?.get(position)?.appname.equals("DASHBOARD")) {
            val dashboard = HomeDashboardFragment()
            val bundle = Bundle()
            val requestParams = Bundle()
            requestParams.putString("scopeID", AppController.getInstance().currentScopeId)
            requestParams.putInt("dashboardType", 2)
            requestParams.putString("partitionId", partitionId)
            bundle.putString("dashboardUrl", ConnectAPIHandler.getDashBoardUrl(requestParams))
            bundle.putBoolean("isFromGroup", true)
            dashboard.arguments = bundle
            dashboard
        } else {
            // This fallback fragment gets no arguments bundle.
            FeedMainActivity()
        }
    }

    /**
     * Holds only the pages that currently exist, keyed by position.
     */
    private val registeredFragments = SparseArray<Fragment>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        (super.instantiateItem(container, position) as Fragment).also { registeredFragments.put(position, it) }

    /**
     * The entry is removed before the superclass destroys the fragment, so getRegisteredFragment
     * never returns a destroyed page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Returns null for positions that are not currently instantiated.
     */
    fun getRegisteredFragment(position: Int): Fragment? = registeredFragments.get(position)

    override fun getCount(): Int {
        return arrayList?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // In right-to-left languages the title index is mirrored. With 3 tabs, position 0 shows
        // the title of tab 2.
        return arrayList?.getOrNull(if(CommonUtils.isRTLLanguage()) count-position-1 else position)?.appname
    }

    /**
     * Copies the given tabs into a new list, so later changes to the caller's list do not affect
     * the adapter. Null or empty input leaves zero pages.
     */
    fun updateTabs(newTabs: ArrayList<TabGroupModel>?) {
        arrayList = ArrayList()
        if (!newTabs.isNullOrEmpty()) {
            arrayList?.addAll(newTabs)
        }
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so existing pages keep the old partition until they are
     * recreated.
     */
    fun updatePartitionId(newPartitionId: String?) {
        partitionId = newPartitionId
    }

    /**
     * Marks every page as changed, so notifyDataSetChanged rebuilds all fragments from the current
     * tab list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
