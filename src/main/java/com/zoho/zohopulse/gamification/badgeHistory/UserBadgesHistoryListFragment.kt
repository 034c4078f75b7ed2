/*
 * Shows the members awarded one badge, using a data-bound layout backed by
 * UsersBadgesHistoryListViewModel. onCreateView inflates the layout and binds it to the view
 * model. onViewCreated then reads the fragment arguments, sets the title, starts the history load
 * and observes the view model's LiveData. Several observers switch between the warning text and
 * the scrolling list, so whichever emits last decides what is visible. Revokes update the adapter,
 * and each count change is published as the "badgeCountUpdate" fragment result so the parent
 * screen can refresh its own count.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.UsersBadgeHistoryListBinding
import com.zoho.zohopulse.main.BaseActivity

class UserBadgesHistoryListFragment : Fragment() {
    lateinit var badgeId: String
    lateinit var badgeName: String
    lateinit var memberId: String
    lateinit var memberName: String
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives a recreated view and
     * its LiveData may already hold values when the observers below attach.
     */
    private lateinit var usersBadgeViewModel: UsersBadgesHistoryListViewModel
    lateinit var binding: UsersBadgeHistoryListBinding
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager adds the returned root to
        // the container itself.
        binding = UsersBadgeHistoryListBinding.bind(
                inflater.inflate(
                        R.layout.users_badge_history_list,
                        container,
                        false
                )
        )
        usersBadgeViewModel = ViewModelProvider(this).get(UsersBadgesHistoryListViewModel::class.java)
        binding.viewModel = usersBadgeViewModel
        // Needed so LiveData expressions in the layout refresh on their own when the view model
        // changes.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because setIntentValue and the load call below read the lateinit fields
        // it fills.
        getIntentValue()
        setIntentValue()
        // The load starts before any observer is registered; LiveData hands each observer its
        // current value on attach, so a result that arrives early still reaches the UI.
        usersBadgeViewModel.getUserBadgeHistoryList(memberId, badgeId)
        usersBadgeViewModel.userBadgeID.value = badgeId
        usersBadgeViewModel.memberBadgeHistoryModel.observe(viewLifecycleOwner) {
            try {
                // Any exception inside this block is caught and only logged, leaving the views in
                // whatever state they had.
                usersBadgeViewModel.adapter.updateData(
                        usersBadgeViewModel.memberBadgeHistoryModel.value!!.memberBadgeHistory?.badges as MutableList<BadgesModel>?
                )
                if (usersBadgeViewModel.memberBadgeHistoryModel.value != null) {
                    // A non-empty list shows the scroll view and sets the subtitle through
                    // setCountValue; an empty list shows the no-awarded message instead.
                    if ((usersBadgeViewModel.memberBadgeHistoryModel.value!!.memberBadgeHistory?.badges?.size!!) > 0) {
                        binding.warningMsgTxt.visibility = View.GONE
                        binding.scrollViewLayout.visibility = View.VISIBLE
                        setCountValue(usersBadgeViewModel.memberBadgeHistoryModel.value!!.memberBadgeHistory?.badges?.size!!)
                    } else {
                        binding.warningMsgTxt.visibility = View.VISIBLE
                        binding.scrollViewLayout.visibility = View.GONE
                        binding.warningMsgTxt.setText(getString(R.string.no_awarded))
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        // This observer and the next two all toggle the same warningMsgTxt and scrollViewLayout
        // pair, and a false value in any of them brings the list back.
        usersBadgeViewModel.somethingWentWrongError.observe(viewLifecycleOwner) {
            if (it) {
                binding.warningMsgTxt.visibility = View.VISIBLE
                binding.scrollViewLayout.visibility = View.GONE
                binding.warningMsgTxt.setText(getString(R.string.something_went_wrong))
            } else {
                binding.warningMsgTxt.visibility = View.GONE
                binding.scrollViewLayout.visibility = View.VISIBLE
            }
        }
        usersBadgeViewModel.noItemAvailable.observe(viewLifecycleOwner) {
            if (it) {
                binding.warningMsgTxt.visibility = View.VISIBLE
                binding.scrollViewLayout.visibility = View.GONE
                binding.warningMsgTxt.setText(getString(R.string.no_awarded))
                // Only this empty case hides the subtitle, since there is no count to show.
                binding.toolbarSubtitle.visibility = View.GONE
            } else {
                binding.warningMsgTxt.visibility = View.GONE
                binding.scrollViewLayout.visibility = View.VISIBLE
            }
        }
        usersBadgeViewModel.isNetworkNotAvailable.observe(viewLifecycleOwner) {
            if (it) {
                binding.warningMsgTxt.visibility = View.VISIBLE
                binding.scrollViewLayout.visibility = View.GONE
                binding.warningMsgTxt.setText(getString(R.string.network_not_available))
            } else {
                binding.warningMsgTxt.visibility = View.GONE
                binding.scrollViewLayout.visibility = View.VISIBLE
            }
        }
        usersBadgeViewModel.onBackClicked.observe(viewLifecycleOwner) {
            if (context is BaseActivity) {
                // When opened with from == "Notifications" or with fromDeepLink true, back
                // finishes the hosting BaseActivity; otherwise it pops one back stack entry.
                if (arguments != null && ((requireArguments().containsKey("from")
                                    && requireArguments().getString("from") != null
                                    && requireArguments().getString("from") == "Notifications")
                                    || (requireArguments().containsKey("fromDeepLink")
                                    && requireArguments().getBoolean(
                                "fromDeepLink", false
                        )))
                ) {
                    (context as BaseActivity)!!.finish()
                } else {
                    // With an empty back stack nothing happens, so the tap is ignored.
                    if (parentFragmentManager.backStackEntryCount > 0) {
                        parentFragmentManager.popBackStack()
                    }
                }
            } else {
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                }
            }
        }
        // A value already held when observing was handled by an earlier view, so its first delivery is skipped.
        var skipHeldRevoke = usersBadgeViewModel.onRevokeClicked.value != null
        usersBadgeViewModel.onRevokeClicked.observe(viewLifecycleOwner) {
            if (skipHeldRevoke) {
                skipHeldRevoke = false
                return@observe
            }
            // The adapter applies the revoke to its own list, then a snackbar on the root layout
            // confirms it.
            usersBadgeViewModel.adapter.revokeBadgeUpdate(it)
            Utils.toastMsgSnackBar(
                    getString(R.string.revoke_badge),
                    binding.parentConstraintLayout
            )
        }
        // Each new count refreshes the subtitle and is sent under "badgeCountUpdate" with badgeId
        // and viewCount; setFragmentResult keeps only the latest Bundle for that key until a
        // listener consumes it.
        usersBadgeViewModel.countChange.observe(viewLifecycleOwner) {
            setCountValue(it)
            val result = Bundle()
            result.putString("badgeId", badgeId)
            result.putInt("viewCount", it)
            setFragmentResult("badgeCountUpdate", result)
        }
    }

    private fun setIntentValue() {
        binding.toolbarTitle.text = badgeName
    }

    fun setCountValue(count: Int) {
        var txt: String
        // Only counts above 1 take the plural string, so 0 and 1 both use the singular; for
        // example, 5 gives "5 " plus users_awarded and 1 gives "1 " plus user_awarded.
        if (count > 1) {
            txt = getString(R.string.users_awarded)
        } else {
            txt = getString(R.string.user_awarded)
        }

        // String.format uses the default locale, so the digits follow the device's locale.
        binding.toolbarSubtitle.text = "${String.format("%d", count)} $txt"

    }

    private fun getIntentValue() {
        // A missing argument turns into the text "null", because toString on a null String?
        // returns "null"; this way every lateinit field is always set.
        memberId = arguments?.getString("memberId").toString()
        badgeId = arguments?.getString("badgeId").toString()
        badgeName = arguments?.getString("badgeName").toString()
        memberName = arguments?.getString("name").toString()
    }
}
