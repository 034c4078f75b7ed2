/*
 * Hosts one list or dashboard fragment for either manuals or groups, chosen from intent extras.
 * onCreate inflates the layout into the inherited parent container. getIntentValues then reads
 * fragmentToOpen and listType into fields, and loadFragment uses those fields to pick and add a
 * fragment. This order matters because loadFragment reads only what getIntentValues stored. When
 * the screen is left, by a back press or by destruction, AppController's currentScopeId is reset
 * to its scopeID.
 */
package com.zoho.zohopulse

import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.OpenFragmentActivityLayoutBinding
import com.zoho.zohopulse.main.groups.DiscoverGroupsFragment
import com.zoho.zohopulse.main.groups.GroupListFragment
import com.zoho.zohopulse.main.manual.DashboardManualFragment
import com.zoho.zohopulse.main.manual.ManualsListFragment
import com.zoho.zohopulse.volley.AppController

class OpenFragmentActivity : ParentActivity() {
    lateinit var binding : OpenFragmentActivityLayoutBinding
    /**
     * Null when fragmentToOpen is absent, which makes loadFragment finish the activity.
     */
    var fragmentType:FragmentType ?=null
    /**
     * Selects the sub-list within the chosen type, such as favorites or mygroups.
     */
    var listType:String ?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, R.layout.open_fragment_activity_layout,(parentContainer as ViewGroup?), true)as OpenFragmentActivityLayoutBinding
        getIntentValues()
        loadFragment()
    }

    enum class FragmentType{
        MANUALS,
        GROUPS
    }
    fun getIntentValues() {
        if(intent != null && intent.extras != null) {
            // check from intent type
            if(intent.extras!=null && intent.extras!!.containsKey("fragmentToOpen")) {
                // The extra has to equal an enum constant name exactly, MANUALS or GROUPS.
                fragmentType = FragmentType.valueOf(intent.extras?.getString("fragmentToOpen", "") ?: "")
            }
            // check from intent type
            if(intent.extras!=null && intent.extras!!.containsKey("listType")) {
                listType = intent.extras?.getString("listType", "")
            }
        }
    }

    private fun loadFragment() {
        when(fragmentType) {
            // For manuals the extras are checked in priority order: a partitionUrl, then a
            // partitionId, then listType. When none of these is present, the manuals dashboard
            // opens.
            FragmentType.MANUALS -> {
                if(intent!=null) {
                    if(intent.hasExtra("partitionUrl") && !StringUtils.isEmpty(intent.getStringExtra("partitionUrl"))) {
                        // need to handle if the partitionUrl is Intranet Partition or not
                        if(intent.getStringExtra("partitionUrl")=="default") {
                            openFragment(ManualsListFragment.Companion.newInstance("groupManuals",
                                CommonUtils.getCompanyPartitionId(), getString(if(AppController.getInstance().checkIsIntranet()) R.string.company_manuals else R.string.network_manuals), true))
                        } else {
                            openFragment(ManualsListFragment.Companion.newInstance("groupManuals",null,null, true,
                                intent.getStringExtra("partitionUrl")))
                        }
                    } else if(intent.hasExtra("partitionId") && !StringUtils.isEmpty(intent.getStringExtra("partitionId"))) {
                        // need to handle if the given partitionId is company partition or not
                        if(intent.getStringExtra("partitionId")==CommonUtils.getCompanyPartitionId()) {
                            openFragment(ManualsListFragment.Companion.newInstance("groupManuals",
                                CommonUtils.getCompanyPartitionId(), getString(if(AppController.getInstance().checkIsIntranet()) R.string.company_manuals else R.string.network_manuals), true))
                        } else {
                            openFragment(ManualsListFragment.Companion.newInstance("groupManuals",intent.getStringExtra("partitionId"),null, true,null))
                        }
                    } else if(!StringUtils.isEmpty(listType)) {
                        // A listType not named here adds no fragment.
                        when(listType) {
                            "favorites" -> {
                                openFragment(ManualsListFragment.Companion.newInstance("favoriteManuals", null, getString(R.string.favorite_manuals), false))
                            }
                            "shared" -> {
                                openFragment(ManualsListFragment.Companion.newInstance("sharedArticles", null, getString(R.string.shared_articles), false))
                            }
                            "featured" -> {
                                openFragment(ManualsListFragment.Companion.newInstance("featuredManuals", null, getString(R.string.featured_manuals), false))
                            }
                            "following" -> {
                                openFragment(ManualsListFragment.Companion.newInstance("getFollowingManuals", null, getString(R.string.following_manuals), true))
                            }
                            "company" -> {
                                openFragment(ManualsListFragment.Companion.newInstance("groupManuals",
                                    CommonUtils.getCompanyPartitionId(), getString(if(AppController.getInstance().checkIsIntranet()) R.string.company_manuals else R.string.network_manuals), true))
                            }
                        }

                    } else {
                        openFragment(DashboardManualFragment.Companion.newInstance())
                    }
                }
            }
            FragmentType.GROUPS -> {
                // An empty or unknown listType adds no fragment, so the container stays empty.
                if(!StringUtils.isEmpty(listType)) {
                    when(listType) {
                        "publicgroups" -> {
                            openFragment(GroupListFragment.Companion.newInstance(StringConstants.GroupListType.PUBLIC_GROUP,null))
                        }
                        "mygroups" -> {
                            openFragment(GroupListFragment.Companion.newInstance(StringConstants.GroupListType.USER_GROUP,null))
                        }
                        "groupdiscover" -> {
                            openFragment(DiscoverGroupsFragment.Companion.newInstance())
                        }
                    }
                }
            }
            else -> {
                // Reached when fragmentType is null.
                finish()
            }
        }
    }

    /**
     * Uses add rather than replace and puts each transaction on the back stack, so fragments stack
     * over one another in the container.
     */
    fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(binding.deeplinkingFragmentContainer.id,fragment).addToBackStack(null).commit()
    }

    /**
     * super is not called, so back closes the whole activity instead of popping fragments. When
     * CommonUtils.hasAnyEntryInStack returns false, the user is sent to the home screen first.
     * Otherwise the activity closes with a slide-out-right animation, and any exception there is
     * only logged.
     */
    override fun onBackPressed() {
        AppController.getInstance().currentScopeId = AppController.getInstance().scopeID
        if (!CommonUtils.hasAnyEntryInStack(this)) {
            CommonUtils.redirectToHome(this)
            finish()
            return
        }
        try {
            finish()
            overridePendingTransition(0, R.anim.push_right_out)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Resets the scope here too, so it is restored even when the activity ends without a back
     * press.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppController.getInstance().currentScopeId = AppController.getInstance().scopeID
    }
}
