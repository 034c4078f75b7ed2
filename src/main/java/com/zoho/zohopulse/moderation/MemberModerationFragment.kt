/*
 * Shows pending group join requests for moderators, lets them accept or reject all of them, and
 * filters the list by group. It also keeps the app-wide awaiting counters and the host activity's
 * tab labels in step with what is shown. onViewCreated sets up everything the other methods use:
 * the preference editor, the ModerationViewModel, the filter sheet and the LiveData observers.
 * Changing partitionIds starts a new fetch, and each getGroupJoinRequests result updates the
 * counters, the empty or filtered-empty state and the adapter's list. The bulk actions set flags
 * before calling the view model, so the next result can subtract the right count from the
 * counters.
 */
package com.zoho.zohopulse.moderation

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.FragmentMemberModerationBinding
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import com.zoho.zohopulse.viewutils.alertdialog.ConnectSimpleAlertDialog
import com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetFragment
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import java.util.Locale

class MemberModerationFragment : Fragment(), OnItemUpdateListener {
    /**
     * These lateinit fields are assigned in onCreateView and onViewCreated, so any method reading
     * them before those run throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ModerationViewModel
    lateinit var binding : FragmentMemberModerationBinding
    lateinit var filterFragment: FilterListBottomSheetFragment<PartitionMainModel>

    /**
     * The popup and its content view are built once in setPopupWindow and handed to
     * CommonUtilUI.showPopup on each tap of the more-options button.
     */
    private var optionPopupWindow : PopupWindow? = null
    private var popUpView: View? = null
    private var preferences: SharedPreferences? = null
    /**
     * This stays null until onViewCreated, so the safe calls in setIsRequestCompleted do nothing
     * if it runs earlier.
     */
    private var editor: SharedPreferences.Editor? = null

    private var isActionClickSingle = false
    /**
     * showAlertDialog sets this flag and itemsCount; the next getGroupJoinRequests emission
     * subtracts itemsCount from the global counters and then resets the flags to false and the
     * count to 0.
     */
    private var isActionClickMultiple = false
    private var itemsCount : Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_member_moderation, container, false)
        return binding.root
    }

    /**
     * Stores the completion flag in shared preferences. When the flag is true, it refetches using
     * the current partition filter and shows a success snackbar.
     */
    fun setIsRequestCompleted(isRequestCompleted : Boolean){
        editor?.putBoolean(PreferenceConstants.PREFS_ALL_GROUP_REQUEST_COMPLETED,isRequestCompleted)?.apply()
        if (isRequestCompleted){
            viewModel.callModerationItemsApi(requireContext(),viewModel.partitionIds.value,null,null)
            Utils.toastMsgSnackBar(getString(R.string.request_accepted_success_msg),binding.root)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The application context is used, so the preferences do not hold a reference to the
        // activity.
        preferences = AppController.getInstance().applicationContext.getSharedPreferences(
            PulseConstants.PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
        editor = preferences?.edit()

        // Scoping the view model to this fragment gives it state separate from other fragments in
        // the same activity.
        viewModel = ViewModelProvider(this)[ModerationViewModel::class.java]
        binding.noItemLayout.blankStateImage.setImageResource(R.drawable.zc_blackslate_groups)
        binding.noItemLayout.blankStateText.text = getString(R.string.group_members_request_empty_msg)

        // The loading state is shown until the first fetch reports back through the isLoading
        // observer.
        binding.isLoading = true
        binding.isEmpty = false
        binding.isSearchEmpty = false
        binding.isError = false

        // When the group filter sheet is closed with OK, the selected IDs are flattened from list
        // form into a comma-separated string, for example [12, 34] becomes "12,34". Setting
        // partitionIds that way fires the observer below, which fetches again. The returned items
        // are stored in partitionsList whether the sheet was confirmed or not.
        filterFragment = FilterListBottomSheetFragment.newInstance(FilterListBottomSheetFragment.ItemType.GROUPS,true,true,object : FilterListBottomSheetFragment.FilterListListener{
            override fun onDismiss(itemsList: ArrayList<Any>,isOk: Boolean?) {
                super.onDismiss(itemsList, isOk)
                if (itemsList != null) {
                    if (isOk == true){
                        viewModel.partitionIds.value = filterFragment.selectedItemsIdList?.toString()?.replace("[", "")?.replace("]", "")?.replace(" ","")
                    }
                    viewModel.partitionsList.value = itemsList as ArrayList<PartitionMainModel>?
                }
            }
        }) as FilterListBottomSheetFragment<PartitionMainModel>

        // This runs on every new value: it refreshes the group label and fetches requests for that
        // comma-joined ID string, where null means all groups.
        viewModel.partitionIds.observe(viewLifecycleOwner){
            setPartitionSelectedText()
            viewModel.callModerationItemsApi(requireContext(),it,null,null)
        }

        viewModel.isLoading.observe(viewLifecycleOwner){
            binding.isLoading = it
            // Stops the pull-to-refresh spinner once loading ends, so a refresh that fails still
            // clears the spinner.
            if (!it) binding.swipeRefreshLayout.isRefreshing = false
        }

        viewModel.isError.observe(viewLifecycleOwner){
            binding.isError = it
            if (it){
                // Falls back to a generic message when the view model supplies no error reason.
                binding.noItemLayout.blankStateText.text = viewModel.errorReason.value ?: getString(R.string.something_went_wrong)
            }
        }

        viewModel.isEmpty.observe(viewLifecycleOwner){
            binding.isEmpty = it

        }

        viewModel.isApiCallProgress.observe(viewLifecycleOwner){
            binding.isApiCallProgress = it
        }

        viewModel.isSearchEmpty.observe(viewLifecycleOwner){
            binding.isSearchEmpty = it
        }

        viewModel.listType.value = StringConstants.ModerationListType.MEMBER

        // Main result handler. It settles the counters, updates the tab labels, and either shows
        // an empty state or pushes the new list into the existing adapter.
        viewModel.getGroupJoinRequests.observe(viewLifecycleOwner){list ->
            viewModel.isApiCallProgress.value = false

            // Subtracts one request for a single action or itemsCount for a bulk action from both
            // global counters, then clears the action state.
            if (isActionClickSingle){
                AppController.awaitingRequestsCount = AppController.awaitingRequestsCount.minus(1)
                AppController.awaitingModerationCount = AppController.awaitingModerationCount.minus(1)
            }else if (isActionClickMultiple){
                AppController.awaitingRequestsCount = AppController.awaitingRequestsCount.minus(itemsCount)
                AppController.awaitingModerationCount = AppController.awaitingModerationCount.minus(itemsCount)
            }
            isActionClickSingle = false
            isActionClickMultiple = false
            itemsCount = 0

            // With no group filter the list is complete. For example, 5 requests and 3 pending
            // posts set the request count to 5 and the moderation count to 8. With a strict subset
            // of groups selected, the list covers only some groups, so the counts are raised only
            // when the filtered list is larger than the stored request count.
            if (!(filterFragment.selectedItemsIdList == null || filterFragment.selectedItemsIdList!!.size == 0)){
                if (filterFragment.selectedItemsIdList != null && filterFragment.selectedItemsIdList!!.size > 0 && viewModel.partitionsList.value?.size ?: 0 > 0
                        && filterFragment.selectedItemsIdList?.size ?: 0 < viewModel.partitionsList.value?.size ?: 0 && list?.size ?: 0 > AppController.awaitingRequestsCount){
                    AppController.awaitingRequestsCount = list?.size ?: 0
                    AppController.awaitingModerationCount = AppController.awaitingModerationPostCount + (list?.size ?: 0)
                }
            }else{
                AppController.awaitingRequestsCount = list?.size ?: 0
                AppController.awaitingModerationCount = AppController.awaitingModerationPostCount + (list?.size ?: 0)
            }
            // Tab labels are refreshed only when hosted by AllModerationActivity; other hosts skip
            // this.
            if (requireActivity() is AllModerationActivity){
                (requireActivity() as AllModerationActivity).setTabText()
            }

            binding.swipeRefreshLayout.isRefreshing = false
            if (list == null || list.size == 0){
                // The filter-specific empty message is used only when the selection is non-empty
                // and smaller than the full group list; otherwise the general empty message
                // applies.
                if (filterFragment.selectedItemsIdList != null && filterFragment.selectedItemsIdList!!.size > 0 && viewModel.partitionsList.value?.size ?: 0 > 0
                        && filterFragment.selectedItemsIdList?.size ?: 0 < viewModel.partitionsList.value?.size ?: 0){
                    viewModel.isSearchEmpty.value = true
                    binding.noItemLayout.blankStateText.text = getString(R.string.group_members_request_filter_empty_msg)
                }else{
                    viewModel.isSearchEmpty.value = false
                    binding.noItemLayout.blankStateText.text = getString(R.string.group_members_request_empty_msg)
                }
                viewModel.isEmpty.value = true
            }else{
                // Replaces the adapter's list in place rather than creating a new adapter, so the
                // decoration and layout manager set in setMembersList stay in effect.
                val adapter = binding.recyclerview.adapter
                if (adapter is ModerationMemberListAdapter) {
                    adapter.membersList = list
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Keeps the binding and the filter sheet supplied with the same group list.
        viewModel.partitionsList.observe(viewLifecycleOwner){list ->
            binding.partitionsList = list
            filterFragment.setList(list)
        }

        // The first fetch passes a null partition filter, meaning all groups.
        viewModel.callModerationItemsApi(requireContext(),null,null,null)
        binding.swipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh reuses whatever filter is currently stored in partitionIds.
            viewModel.callModerationItemsApi(requireContext(),viewModel.partitionIds.value,null,null)
        }

        setMembersList()
        setPopupWindow()

        // Position 0 matches the first option added below (accept all); any other position is
        // treated as reject all.
        val onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            try {
                if (optionPopupWindow != null && optionPopupWindow!!.isShowing) {
                    optionPopupWindow!!.dismiss()
                }

                // The popup is dismissed before the confirmation dialog opens, so the two are
                // never shown together.
                if (position == 0){
                    showAlertDialog(getString(R.string.accept_all_alert_msg),"accept")
                }else{
                    showAlertDialog(getString(R.string.delete_all_alert_msg),"reject")
                }

            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        binding.moreOption.setOnClickListener {
            val optionList: MutableList<String> = mutableListOf()
            optionList.add(getString(R.string.accept_all))
            optionList.add(getString(R.string.reject_all))
            CommonUtilUI.showPopup(
                activity,
                binding.root,
                optionPopupWindow,
                popUpView,
                optionList,
                null,
                onItemClickListener,
                false,
                false,
                -1
            )
        }
        // The filter sheet is toggled only when the context is AllModerationActivity; on any other
        // host the tap does nothing.
        binding.partitionText.setOnClickListener {
            if (context is AllModerationActivity) {
                if (!filterFragment.isVisible) {
                    filterFragment.show(parentFragmentManager, "Filter")
                }else{
                    filterFragment.dismiss()
                }
            }

        }
    }

    /**
     * Sets the bulk flag and snapshots the current request count as soon as the dialog opens, not
     * when it is confirmed. The confirm button then calls the accept-all or reject-all API with
     * the current partition filter.
     */
    private fun showAlertDialog(message: String,type: String) {
        try {
            isActionClickMultiple = true
            itemsCount = viewModel.getGroupJoinRequests.value?.size ?: 0

            val onClickListener =
                DialogInterface.OnClickListener { dialog, which ->
                    try {
                        // Clears the stored completion flag and shows the progress state before
                        // the call. The progress state stays on until the next
                        // getGroupJoinRequests emission sets it false.
                        setIsRequestCompleted(false)
                        viewModel.isApiCallProgress.value = true
                        if (type == "accept"){
                            viewModel.callAcceptAllApi(binding.root,viewModel.partitionIds.value)
                        }else{
                            viewModel.callRejectAllApi(binding.root,viewModel.partitionIds.value)
                        }
                        dialog?.dismiss()
                    } catch (e: java.lang.Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            ConnectSimpleAlertDialog.showDialog(
                requireContext(),
                true,
                message,
                getString(R.string.dialog_button_cancel)
                    .uppercase(Locale.ROOT),
                null,
                getString(R.string.yes).uppercase(Locale.ROOT),
                onClickListener
            )

        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Inflates the option list layout with no parent, wraps it in a PopupWindow, and logs any
     * failure instead of throwing it.
     */
    fun setPopupWindow() {
        try {
            val layoutInflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            popUpView = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)
            optionPopupWindow = CommonUtilUI.getPopupWindow(activity, popUpView)
        } catch (exception: Exception) {
            PrintStackTrack.printStackTrack(exception)
        }
    }

    /**
     * A count label appears only for a non-empty selection smaller than the full group list. For
     * example, 1 of 5 groups shows the singular text, 2 of 5 shows "2" with the plural text, and 0
     * or 5 of 5 shows the all-groups text.
     */
    fun setPartitionSelectedText(){
        if (filterFragment.selectedItemsNameList != null && filterFragment.selectedItemsNameList!!.size > 0 && filterFragment.selectedItemsNameList!!.size < viewModel.partitionsList.value?.size ?: 0){
            binding.partitionText.text = filterFragment.selectedItemsNameList!!.size.toString() + " " + getString(if (filterFragment.selectedItemsNameList!!.size == 1) R.string.group_selected else R.string.groups_selected)
        }else{
            binding.partitionText.text = getString(R.string.all_groups)
        }
    }

    /**
     * A null or empty list resets the label and fetches for all groups. Otherwise the list is
     * flattened to a comma-separated string in the same way as the filter sheet's selection.
     */
    fun onPartitionValuesSelected(partitionList : ArrayList<String>?){
        if (partitionList == null || partitionList.size == 0){
            binding.partitionText.text = getString(R.string.all_groups)
            viewModel.callModerationItemsApi(requireContext(),null,null,null)
        }
        else{
            viewModel.callModerationItemsApi(requireContext(),partitionList.toString()?.replace("[", "")?.replace("]", "")?.replace(" ",""),null,null)
        }
    }

    /**
     * The adapter starts with whatever getGroupJoinRequests holds at this point, which may be
     * nothing yet. Later results are assigned to its membersList by the observer.
     */
    fun setMembersList(){
        binding.recyclerview.addItemDecoration(SimpleDividerItemDecoration(resources))
        binding.recyclerview.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val membersListAdapter =
            ModerationMemberListAdapter(viewModel.getGroupJoinRequests.value, this)
        binding.recyclerview.adapter = membersListAdapter
    }

    /**
     * Called by the adapter after a single request is handled. It decrements both global counters
     * by one and refreshes the tabs. When the remaining list is empty, it chooses the empty
     * message using the same subset-of-groups test as the result observer.
     */
    override fun onItemUpdate(list: ArrayList<PartitionRequestMembersModel>) {
        AppController.awaitingModerationCount = AppController.awaitingModerationCount.minus(1)
        AppController.awaitingRequestsCount = AppController.awaitingRequestsCount.minus(1)
        if (requireActivity() is AllModerationActivity){
            (requireActivity() as AllModerationActivity).setTabText()
        }
        // This sets the binding flag directly rather than through viewModel.isEmpty, so the view
        // model's empty state is not changed here.
        binding.isEmpty = list == null || list.isEmpty()

        if (list == null || list.isEmpty()){
            if (filterFragment.selectedItemsIdList != null && filterFragment.selectedItemsIdList!!.size > 0 && viewModel.partitionsList.value?.size ?: 0 > 0
                && filterFragment.selectedItemsIdList?.size ?: 0 < viewModel.partitionsList.value?.size ?: 0){

                viewModel.isSearchEmpty.value = true
                binding.noItemLayout.blankStateText.text = getString(R.string.group_members_request_filter_empty_msg)
            }else{
                viewModel.isSearchEmpty.value = false
                binding.noItemLayout.blankStateText.text = getString(R.string.group_members_request_empty_msg)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MemberModerationFragment()
    }
}
