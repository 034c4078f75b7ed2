/*
 * Shows a paged list of reported items of one kind, chosen by the "listType" argument, and turns
 * Paging load states into the binding's loading and empty flags, blank-state text and snackbars.
 * newInstance stores the type in the arguments, and onCreate obtains the view model. onViewCreated
 * then builds a new adapter, starts collecting the paged flow into it and listens to its load
 * states. Swipe-to-refresh and updateList restart that collection through refreshFeed. The running
 * collector is kept in collectJob so that a restart can cancel it, and it lives in the view
 * lifecycle scope, which ends it when the view is destroyed.
 */
package com.zoho.zohopulse.main.reportmoderation.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.NoConnectivityException
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.FragmentReportModerationBinding
import com.zoho.zohopulse.main.reportAction.OnReportActionClickCallBack
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The callback is not used here directly; it is handed to every adapter built in onViewCreated, so
 * item actions reach the host.
 */
class ReportModerationFragment(private val clickCallBack: OnReportActionClickCallBack) :
    Fragment() {
    private var _binding: FragmentReportModerationBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    val binding get() = _binding!!
    /**
     * Scoped to this fragment, so it outlives view recreation; its adapter, however, is replaced
     * each time the view is created.
     */
    lateinit var reportEntityViewModel: ReportEntityViewModel
    /**
     * Holds the coroutine that feeds PagingData into the adapter, so refreshFeed can cancel it
     * before starting another.
     */
    private var collectJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reportEntityViewModel = ViewModelProvider(this)[ReportEntityViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentReportModerationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the argument maps to ReportEntityType.USERS the groups image is used; any other
        // type, or no argument (which defaults to the POSTS entity name), gets the feeds image.
        binding.blankStateLayout.blankStateImage.setImageResource(
            arguments?.getString(
                ARG_LIST_TYPE,
                StringConstants.ReportEntityType.POSTS.entityName
            )?.let {
                if (StringConstants.ReportEntityType.valueOfType(
                        arguments?.getString(
                            ARG_LIST_TYPE,
                            StringConstants.ReportEntityType.POSTS.entityName
                        )
                    ) == StringConstants.ReportEntityType.USERS
                ) {
                    R.drawable.zc_blackslate_groups
                } else {
                    R.drawable.zc_blackslate_feeds
                }
            } ?: R.drawable.zc_blackslate_feeds
        )

        // Uses the same USERS test to pick the empty-state text, so the image and the text always
        // match.
        binding.blankStateLayout.blankStateText.text =
            getString(arguments?.getString(
                ARG_LIST_TYPE,
                StringConstants.ReportEntityType.POSTS.entityName
            )?.let {
                if(StringConstants.ReportEntityType.valueOfType(
                        arguments?.getString(
                            ARG_LIST_TYPE,
                            StringConstants.ReportEntityType.POSTS.entityName
                        )
                    ) == StringConstants.ReportEntityType.USERS
                )
                    R.string.empty_user_report
                else
                    R.string.empty_post_report
            } ?: R.string.empty_post_report)
        // Starts in the loading, not-empty state until the first load-state callback updates these
        // flags.
        _binding?.isLoading = true
        _binding?.isEmpty = false
        _binding?.type = arguments?.getString(
            ARG_LIST_TYPE,
            StringConstants.ReportEntityType.POSTS.entityName
        ) ?: StringConstants.ReportEntityType.POSTS.entityName

        // A new adapter is created on every view creation, so the listener and submitData below
        // always target the adapter bound to the current view.
        reportEntityViewModel.adapter = ReportEntityRecyclerViewAdapter(clickCallBack)
        binding.viewmodel = reportEntityViewModel

        _binding?.adapter = reportEntityViewModel.adapter

        // collectLatest cancels an unfinished submitData when a newer PagingData arrives, so only
        // the latest generation fills the adapter.
        collectJob = viewLifecycleOwner.lifecycleScope.launch {
            reportEntityViewModel.getReportEntities(
                arguments?.getString(
                    ARG_LIST_TYPE,
                    StringConstants.ReportEntityType.POSTS.entityName
                )?:
                StringConstants.ReportEntityType.POSTS.entityName
            ).collectLatest {
                reportEntityViewModel.adapter.submitData(it)
            }
        }

        // Three outcomes are handled: the list finished loading empty, a load failed, or neither.
        reportEntityViewModel.adapter.addLoadStateListener { loadState ->
            // Show the empty state only once the initial load has completed and no items exist.
            if (loadState.source.refresh is LoadState.NotLoading &&
                loadState.append.endOfPaginationReached &&
                reportEntityViewModel.adapter.itemCount == 0
            ) {
                // In this branch itemCount is already 0, so isEmpty is always set to true.
                binding.isEmpty = reportEntityViewModel.adapter.itemCount == 0
                binding.isLoading = false
                binding.swipeRefreshLayout.isRefreshing = false
            } else {
                // Takes the first error in the order prepend, append, refresh. For example, if
                // both append and refresh failed, the append error is reported.
                val errorState = when {
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.refresh is LoadState.Error -> loadState.refresh as LoadState.Error
                    else -> null
                }
                errorState?.let {
                    it.error?.let { throwable ->
                        if (reportEntityViewModel.adapter.itemCount == 0) {
                            // With nothing on screen, the error message replaces the blank-state
                            // text, so the failure is shown as a full-screen state.
                            binding.isEmpty = true
                            binding.isLoading = false
                            binding.swipeRefreshLayout.isRefreshing = false
                            binding.blankStateLayout.blankStateText.text = throwable.message?:getString(R.string.something_went_wrong)
                            binding.blankStateLayout.root.visibility = View.VISIBLE
                        } else {
                            // With items already shown, the list stays visible and the error
                            // appears only as a snackbar. A connectivity failure gets the fixed
                            // network message, and any exception from showing it is logged.
                            if (throwable is NoConnectivityException) {
                                try {
                                    Utils.snackBarNoNetwork(
                                        getString(R.string.network_not_available),
                                        "",
                                        null,
                                        binding.constraintLayout
                                    )
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            } else {
                                // Falls back to the generic message when the throwable has no
                                // message.
                                val error = throwable.message?: getString(R.string.something_went_wrong)
                                Utils.snackBarNoNetwork(
                                    error,
                                    "",
                                    null,
                                    binding.constraintLayout
                                )
                            }
                        }
                    }
                }?:run {
                    // With no error and 0 items (still loading), both isEmpty and isLoading are
                    // true; once items exist, both become false.
                    binding.isEmpty = reportEntityViewModel.adapter.itemCount == 0
                    binding.isLoading = reportEntityViewModel.adapter.itemCount == 0
                    binding.swipeRefreshLayout.isRefreshing = false
                    // Restores the type-specific empty text, which an earlier error may have
                    // overwritten with its message.
                    binding.blankStateLayout.blankStateText.text =
                        getString(arguments?.getString(
                            ARG_LIST_TYPE,
                            StringConstants.ReportEntityType.POSTS.entityName
                        )?.let {
                            if(StringConstants.ReportEntityType.valueOfType(
                                    arguments?.getString(
                                        ARG_LIST_TYPE,
                                        StringConstants.ReportEntityType.POSTS.entityName
                                    )
                                ) == StringConstants.ReportEntityType.USERS
                            )
                                R.string.empty_user_report
                            else
                                R.string.empty_post_report
                        } ?: R.string.empty_post_report)
                }
            }
        }

        // Only starts the reload; the refreshing spinner is turned off later by the load-state
        // listener.
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshFeed()
        }
    }

    /**
     * Starts a fresh query collection rather than calling the adapter's refresh; the earlier
     * collector is cancelled first.
     */
    private fun refreshFeed() {
        // Cancelling first stops two collectors from submitting into the same adapter at once.
        collectJob?.cancel()
        collectJob = viewLifecycleOwner.lifecycleScope.launch {
            reportEntityViewModel.getReportEntities(
                arguments?.getString(
                    ARG_LIST_TYPE,
                    StringConstants.ReportEntityType.POSTS.entityName
                )?: StringConstants.ReportEntityType.POSTS.entityName
            ).collectLatest {
                reportEntityViewModel.adapter.submitData(it)
            }
        }
    }

    /**
     * Reloads the whole list through refreshFeed instead of changing a single row; itemId is not
     * used, and any exception is logged.
     */
    fun updateList(itemId: String) {
        try {
            refreshFeed()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Linear search that returns the index of the first item whose id matches, or -1 if none does.
     * For example, with ids [a, b, c], "b" gives 1 and "z" gives -1.
     */
    fun findIndex(arr: List<ReportEntityModel>, id: String): Int {
        for (i in arr.indices) {
            if (arr[i].id == id) return i
        }
        return -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment no longer holds the destroyed view; the collector
        // ends with the view lifecycle scope.
        _binding = null
    }

    companion object {
        /**
         * Key for the entity type string; every read falls back to the POSTS entity name when it
         * is missing.
         */
        private const val ARG_LIST_TYPE = "listType"

        @JvmStatic
        fun newInstance(
            listType: String,
            onReportActionClickCallBack: OnReportActionClickCallBack
        ): ReportModerationFragment {
            // The type is stored in the arguments bundle, while the callback goes only to the
            // constructor.
            return ReportModerationFragment(onReportActionClickCallBack).apply {
                arguments = Bundle().apply {
                    putString(ARG_LIST_TYPE, listType)
                }
            }
        }
    }

}
