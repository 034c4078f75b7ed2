/*
 * Shows one member's badges and opens a badge's history when it is tapped. The member id and name
 * come from the fragment arguments. The id starts the view model's fetch, and LiveData observers
 * then fill the adapter, swap an error text for the scrolling list, and pop the back stack on
 * back. A tapped badge opens the history fragment on top of this one. That screen's
 * "badgeCountUpdate" result writes a new count into the matching badge in the adapter's list.
 */
package com.zoho.zohopulse.gamification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.UsersBadgeListBinding
import com.zoho.zohopulse.gamification.badgeHistory.UserBadgesHistoryListFragment

class UserBadgesListFragment : Fragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this). The binding, the observers and the
     * result listener all use this same instance.
     */
    private lateinit var usersBadgeViewModel: UsersBadgesListViewModel
    lateinit var  binding : UsersBadgeListBinding
    lateinit var memberId : String
    lateinit var memberName : String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UsersBadgeListBinding.bind(inflater.inflate(R.layout.users_badge_list, container, false))
         usersBadgeViewModel = ViewModelProvider(this).get(UsersBadgesListViewModel::class.java)
         binding.viewModel = usersBadgeViewModel
         // Lets the layout's binding expressions observe the view model's LiveData.
         binding.lifecycleOwner = this
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
       try {
           getIntentValue()
           setIntentValue()

            with(usersBadgeViewModel){
               try {
                   // The fetch starts before the observers attach. LiveData gives its latest value
                   // to an observer when it registers, so a result that arrives early still
                   // reaches the adapter.
                   getUserBadgesList(memberId)
                   membersBadgeModel.observe(viewLifecycleOwner) {
                       usersBadgeViewModel.adapter.updateData(usersBadgeViewModel.membersBadgeModel.value!!.memberBadges?.badges)
                   }

                   onBadgeSelectedLiveData.observe(viewLifecycleOwner) { onRecyclerViewItemClick(it) }

                   // This observer and the no-network observer drive the same two views, so the
                   // last one to emit decides. A true from one followed by a false from the other
                   // shows the list again.
                   somethingWentWrongError.observe(viewLifecycleOwner) {
                       if (it == true) {
                           binding.warningMsgTxt.visibility = View.VISIBLE
                           binding.scrollViewLayout.visibility = View.GONE
                            binding.warningMsgTxt.text = getString(R.string.something_went_wrong)
                       } else {
                           binding.warningMsgTxt.visibility = View.GONE
                           binding.scrollViewLayout.visibility = View.VISIBLE
                       }
                   }

                   isNetworkNotAvailable.observe(viewLifecycleOwner) {
                       if (it == true) {
                           binding.warningMsgTxt.visibility = View.VISIBLE
                           binding.scrollViewLayout.visibility = View.GONE
                            binding.warningMsgTxt.text = getString(R.string.network_not_available)
                       } else {
                           binding.warningMsgTxt.visibility = View.GONE
                           binding.scrollViewLayout.visibility = View.VISIBLE
                       }
                   }

                   onBackButtonClicked.observe(viewLifecycleOwner) {
                       // Pops only when an entry exists; with an empty back stack the click does
                       // nothing.
                       if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
                   }

               }catch (e :Exception){
                   PrintStackTrack.printStackTrack(e)

               }
            }

       }catch (e : Exception){
           PrintStackTrack.printStackTrack(e)
       }
    }

    private fun setIntentValue() {
        binding.toolbarTitle.text = memberName
    }

    private fun getIntentValue() {
        try{
            // A missing argument becomes the text "null" through Kotlin's nullable toString rather
            // than a null, so the field still gets set.
            memberId = arguments?.getString("memberId").toString()
            memberName = arguments?.getString("name").toString()

        }catch (e : Exception){e.printStackTrace()
        }
    }

    fun onRecyclerViewItemClick(badgeModel: BadgesModel?) {

        try {
            val fragment = UserBadgesHistoryListFragment()
            val bundle = Bundle()
            bundle.putString("memberId", memberId)
            bundle.putString("name", memberName)

            bundle.putString("badgeId", badgeModel?.id)
            bundle.putString("badgeName", badgeModel?.name)
            fragment.arguments = bundle
            // The history screen is added, not swapped in, so this list's view and adapter stay
            // underneath it and are still there when the count result arrives. The back-stack
            // entry lets back remove the history screen.
            parentFragmentManager.beginTransaction().add(
                R.id.content, fragment
            ).addToBackStack("userBadgeHistoryListFragment").commit()
        }catch (e: java.lang.Exception) {e.printStackTrace()}
    }



    /**
     * The listener is registered here, before any history screen can be opened. It runs only once
     * the fragment is started, and by then onCreateView has set the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Updates the view count of the matching badge when the history screen reports a change
        setFragmentResultListener("badgeCountUpdate") { requestKey, bundle ->
            try {
                val id = bundle.getString("badgeId")
                val viewCount = bundle.getInt("viewCount")

                // Scans in order and stops at the first badge whose id matches; if none matches,
                // nothing changes. For example, badgeId "b2" with viewCount 5 sets that entry's
                // count to 5.
                for (item in 0 until usersBadgeViewModel.adapter.badgesModelList!!.size) {
                    val badgeModel = usersBadgeViewModel.adapter.badgesModelList!![item]

                    if (badgeModel.id.equals(id)) {

                        usersBadgeViewModel.adapter.badgesModelList!![item].count = viewCount
                        // Rebinds every row, not only the changed one.
                        usersBadgeViewModel.adapter.notifyDataSetChanged()
                        break
                    }
                }
            } catch (e: java.lang.Exception) {
                com.zoho.zohopulse.commonUtils.PrintStackTrack.printStackTrack(e)
            }
        }
    }


}
