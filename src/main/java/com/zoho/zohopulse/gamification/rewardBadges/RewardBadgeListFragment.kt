/*
 * Shows the badges that can be given to one member and opens a reward dialog for the chosen badge.
 * onCreateView builds the binding and a fragment-scoped view model; onViewCreated then reads
 * memberId and name from the arguments, starts the badge request and subscribes to the view
 * model's LiveData for the list, badge taps, error and network toasts and back presses. A tapped
 * badge comes back here and is passed, with the member's id and name, to a bottom-sheet dialog.
 */
package com.zoho.zohopulse.gamification.rewardBadges

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.RewardBadgeListBinding
import com.zoho.zohopulse.gamification.giveReward.RewardUserBottomSheetDialog

class RewardBadgeListFragment() : Fragment(){
    lateinit var binding: RewardBadgeListBinding
    private lateinit var rewardBadgeViewModel: RewardBadgeViewModel
    lateinit var memberId: String
    lateinit var memberName : String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = RewardBadgeListBinding.bind(inflater.inflate(R.layout.reward_badge_list, container, false))
        // Scoped to this fragment, so the view model and its loaded data survive a configuration
        // change.
        rewardBadgeViewModel = ViewModelProvider(this)[RewardBadgeViewModel::class.java]
        binding.viewModel = rewardBadgeViewModel
        // Needed so LiveData used in the layout updates the views.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {

            // Must run before the request below, which reads the lateinit memberId.
            getIntentValue()
            setIntentValue()

            rewardBadgeViewModel.apply {
                try {
                    getMemberRewardableBadgesList(memberId)

                    // Observing after the request has started still works, since LiveData gives a
                    // new observer its latest value; viewLifecycleOwner drops these observers when
                    // the view is destroyed.
                    rewardBadgeModel.observe(viewLifecycleOwner) {
                        // A null history or badge list reaches the adapter as null and shows no
                        // rows.
                        adapter.updateData(rewardBadgeModel.value!!.memberBadgeHistory?.badges)
                    }

                    giveBadgeModelOnclick.observe(viewLifecycleOwner){
                        openGiveBadgeBottomFragment(it)
                    }

                    somethingWentWrongError.observe(viewLifecycleOwner) { hasError ->
                        if (hasError) {
                            CommonUtilUI.showToast(getString(R.string.something_went_wrong))
                        }
                    }


                    isNetworkNotAvailable.observe(viewLifecycleOwner) {
                        if (it) {
                            CommonUtilUI.showToast(getString(R.string.network_not_available))
                        }

                    }

                    onBackButtonClicked.observe(viewLifecycleOwner){
                        if (parentFragmentManager.backStackEntryCount > 0) {
                            parentFragmentManager.popBackStack()
                        }
                    }
                }catch (
                    e : Exception
                ){
                    PrintStackTrack.printStackTrack(e)
                }
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    private fun getIntentValue() {
        try {
            // A missing argument becomes the text "null" through toString, so memberId is always
            // set.
            memberId = arguments?.getString("memberId").toString()
            memberName = arguments?.getString("name").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setIntentValue() {

    }

    fun openGiveBadgeBottomFragment(it : BadgesModel){
        try {
            val giveRewardDialogFragment = RewardUserBottomSheetDialog.newInstance()

            // The dialog receives the member id under "userId", not the "memberId" key this
            // fragment reads.
            val bundle = Bundle()
            bundle.putString("name",memberName)
            bundle.putString("userId",memberId)
            bundle.putString("badgeName",it.name)
            bundle.putString("badgeId",it.id)
            giveRewardDialogFragment.arguments = bundle

            giveRewardDialogFragment.show(parentFragmentManager, "give_reward_dialog_fragment")
        }catch (e : Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

}
