/*
 * Background thread that refreshes the dashboard's application list for one workspace and then
 * hands the result to the dashboard UI. run shows the loading bar on the UI thread, blocks on
 * DashboardViewModel.refreshAppListForBgRefresh, and enforces a minimum duration. It then marks
 * the view model's initial refresh as done and asks it to reload from cache. UI state is reached
 * through the static CreatorDashboardFragment.fragmentInstance, which is looked up again after the
 * refresh because the instance may have changed meanwhile. On interruption or any exception,
 * stopAppRefresh clears the flags and dismisses the loading bar, and a ZCException of type 10 is
 * also posted to the view model as a failure.
 */
package com.zoho.creator.a

import com.zoho.creator.a.viewmodel.DashboardViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource

import kotlinx.coroutines.runBlocking

class AppBackgroundRefreshThread(val workspace: ZCWorkSpace?) :
    Thread() {
    /**
     * True from the start of run until it completes or stops; only this class can set it.
     */
    var isAppBackgroundRefreshThreadRunning = false
        private set

    override fun interrupt() {
        super.interrupt()
    }

    override fun run() {
        try {
            val refreshStartTime = System.currentTimeMillis()
            isAppBackgroundRefreshThreadRunning = true
            val fragmentInstance: CreatorDashboardFragment? =
                CreatorDashboardFragment.fragmentInstance
            // isAdded guards requireActivity, which throws when the fragment is detached. UI work
            // is posted to the UI thread because run executes on this background thread.
            if (fragmentInstance != null && fragmentInstance.isAdded()) {
                fragmentInstance.requireActivity().runOnUiThread(Runnable {
                    fragmentInstance.showLoadingBar()
                })
            }
            // runBlocking makes this thread wait for the suspend refresh, so the checks below see
            // its outcome.
            runBlocking {
                DashboardViewModel.refreshAppListForBgRefresh(
                    workspace
                )
            }

            // The interrupt flag is checked only after the refresh returns; an interrupted run
            // skips the cache reload and goes through stopAppRefresh instead.
            if (this@AppBackgroundRefreshThread.isInterrupted) {
                this.stopAppRefresh()
                return
            }
            // Pads short refreshes: a 120 ms refresh sleeps a further full 500 ms (620 ms in
            // total), not the remaining 380 ms. If this thread is interrupted during the sleep,
            // the catch block below handles it.
            if (System.currentTimeMillis() - refreshStartTime < 500L) {
                sleep(500L)
            }

            val fragmentAfterRefresh: CreatorDashboardFragment? =
                CreatorDashboardFragment.fragmentInstance
            if (fragmentAfterRefresh != null) {
                val viewModel: DashboardViewModel? =
                    fragmentAfterRefresh.viewModel
                if (viewModel != null) {
                    viewModel.isInitialAppListRefreshed = true
                }
            }

            // If the fragment is gone or detached there is no view model to reload, so any running
            // loading-text thread is stopped instead.
            if (fragmentAfterRefresh != null && fragmentAfterRefresh.isAdded()) {
                fragmentAfterRefresh.viewModel.fetchApplicationListFromCacheIfAvailable(
                    workspace,
                    fragmentAfterRefresh.viewModel.asyncProperties {
                        showLoading = false
                        actionID = 5
                    })
            } else if (CreatorDashboardFragment.Companion.loadingTextViewThread != null) {
                val loadingTextViewThread: LoadingTextViewThread? =
                    CreatorDashboardFragment.Companion.loadingTextViewThread
                loadingTextViewThread!!.stopThread()
            }


            this@AppBackgroundRefreshThread.isAppBackgroundRefreshThreadRunning = false

        } catch (e: Exception) {
            // Any failure ends here, and stopAppRefresh then clears the running flag.
            e.printStackTrace()

            if (e is ZCException) {
                this.postZCExceptionToUIIfRequired(e)
            }

            this.stopAppRefresh()
        }
    }

    /**
     * Marks the initial refresh as done even on failure. The companion flag
     * isBackgroundAppRefreshRunning is cleared only when the fragment is still attached to an
     * activity.
     */
    private fun stopAppRefresh() {
        val fragmentInstance: CreatorDashboardFragment? =
            CreatorDashboardFragment.fragmentInstance
        if (fragmentInstance != null) {
            val viewModel: DashboardViewModel? =
                fragmentInstance.viewModel
            if (viewModel != null) {
                viewModel.isInitialAppListRefreshed = true
            }
        }

        if (fragmentInstance != null) {
            if (fragmentInstance.isAdded() && fragmentInstance.getActivity() != null) {
                fragmentInstance.requireActivity().runOnUiThread(Runnable {
                    fragmentInstance.dismissLoadingBar()
                })
                CreatorDashboardFragment.Companion.isBackgroundAppRefreshRunning = false
            }
        }

        this.isAppBackgroundRefreshThreadRunning = false
    }

    private fun postZCExceptionToUIIfRequired(exception: ZCException) {
        val fragmentInstance = CreatorDashboardFragment.fragmentInstance
        if (fragmentInstance != null && fragmentInstance.isAdded() && fragmentInstance.activity != null) {
            // Only this exception type reaches the UI; other ZCExceptions are just printed by run.
            if (exception.type == 10) {
                fragmentInstance.requireActivity().runOnUiThread(Runnable {
                    val viewModel = fragmentInstance.viewModel
                    val failureResource =
                        Resource.failure<String>(exception, fragmentInstance.viewModel.asyncProperties {
                            showLoading = false
                            actionID = 5
                        })
                    // postValue hands the failure to observers through the view model's screen
                    // resource.
                    viewModel.screenResource.postValue(failureResource)
                })
            }
        }
    }
}
