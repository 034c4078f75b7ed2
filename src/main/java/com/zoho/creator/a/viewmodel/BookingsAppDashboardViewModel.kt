/*
 * Loads the bookings service application on a background coroutine and publishes it through
 * bookingsAppInfo as a loading, success or failure Resource. The fetch runs on the IO dispatcher.
 * It refetches application details when the saved details file is missing or at least a day old.
 * It then builds the user's section list and compares it, position by position, with the sections
 * already held in dashboardModelLiveData. A success is posted only when that comparison finds a
 * difference, and bookingsAppDetailsFetchState tracks progress using the companion's constants.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.BookingsAppInfo
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.appdashboard.SectionBasedDashboardModel
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.common.Resource
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookingsAppDashboardViewModel(private val applicationInstance: Application) : ApplicationDashboardViewModel(applicationInstance) {

    /**
     * Starts at 1, which is FETCH_STATE_IDLE; it is set to started before the coroutine launches
     * and to the finished value only after a fetch returns without throwing.
     */
    var bookingsAppDetailsFetchState : Int = 1

    companion object {
        const val FETCH_STATE_IDLE : Int = 1
        const val FETCH_STATE_STARTED : Int = 2
        const val FETCH_STATE_FINIED : Int = 3
    }

    override val disableOfflineToggle: Boolean = true

    /**
     * Observers get a loading Resource first, then a success or failure, each carrying the
     * caller's AsyncProperties.
     */
    val bookingsAppInfo = MutableLiveData<Resource<BookingsAppInfo>>()

    fun fetchBookingsAppDetailsInBackground(zcApplication: ZCApplication,asyncProperties:AsyncProperties) {
        bookingsAppDetailsFetchState = FETCH_STATE_STARTED
        // viewModelScope cancels this work when the view model is cleared; the blocking part moves
        // to the IO dispatcher inside the fetch.
        viewModelScope.launch {

            bookingsAppInfo.postValue(Resource.loading<BookingsAppInfo>(asyncProperties))

            try {
                val bookingsAppInfo = fetchBookingsAppDetalilsAndCheckDiff(zcApplication)
                bookingsAppDetailsFetchState = FETCH_STATE_FINIED
                // refreshUI is false when the fetched sections match the current dashboard, when
                // no dashboard value exists yet, or when the device is offline, and in those cases
                // only the loading Resource is posted.
                if (bookingsAppInfo.refreshUI) {
                    this@BookingsAppDashboardViewModel.bookingsAppInfo.postValue(Resource.success(bookingsAppInfo,asyncProperties))
                }
            } catch (e: ZCException) {
                this@BookingsAppDashboardViewModel.bookingsAppInfo.postValue(Resource.failure(e,asyncProperties))
            }
        }
    }

    @Throws(ZCException::class)
    private suspend fun fetchBookingsAppDetalilsAndCheckDiff(applicationDetails: ZCApplication): BookingsAppInfo {
        return withContext(Dispatchers.IO ) {

            var applicationDetails = applicationDetails
            var isEqualLastSaved: Boolean
            var zcSectionsList : List<AppMenuSection>? = null
            var refreshUI : Boolean = false
            val applicationDetFile: File = ZCFileUtil.getBookingsAppDetailsFile()

            // The cutoff is now minus one day: a file written 25 hours ago is not after the
            // cutoff, so isEqualLastSaved becomes true. A missing file reports lastModified as 0,
            // which also falls before the cutoff.
            val issued_time = Calendar.getInstance()
            issued_time.add(Calendar.DAY_OF_MONTH, -1)
            val currentDate = issued_time.getTime()
            val fileModifiedDate = Date(applicationDetFile.lastModified())
            // Saved details older than one day are fetched again
            isEqualLastSaved = !fileModifiedDate.after(currentDate)

            if(!applicationDetFile.exists() || isEqualLastSaved) {
                // A failed refetch is only logged, and the application object passed in by the
                // caller is used instead.
                try {
                    applicationDetails =  ZOHOCreator.getAppDetailsForBookingsService(false) as ZCApplication
                } catch (e: ZCException) {
                    e.printStackTrace()
                }
            }


            // When offline, the result carries a null section list and refreshUI false, without
            // touching the dashboard.
            if(!ZCBaseUtil.isNetworkAvailable(applicationInstance)) {
                return@withContext BookingsAppInfo(applicationDetails, zcSectionsList, refreshUI)
            }


            // Builds the user's section list from the possibly refetched application; the cast
            // expects a section-based dashboard model.
            val appDashboardModelHelper : SectionBasedDashboardModel = ApplicationDashboardUtil.getSectionListForUser(getApplication(), applicationDetails, null, true, false) as SectionBasedDashboardModel
            zcSectionsList = appDashboardModelHelper.sectionList
            applicationDetails.sectionListLayoutType = ZCTheme.sectionListingType


            // Compares against what the dashboard currently holds; if it holds nothing, refreshUI
            // stays false.
            val dashboardDetails = dashboardModelLiveData.getValue() as SectionBasedDashboardModel?
            if(dashboardDetails != null) {
                val resourceSectionsList : List<AppMenuSection> = dashboardDetails.sectionList
                refreshUI = !isSectionsEqual(zcSectionsList!!, resourceSectionsList)
            }

            return@withContext BookingsAppInfo(applicationDetails, zcSectionsList, refreshUI)
        }
    }

    /**
     * Sections are paired by index, so a reorder counts as a change, and lists of different sizes
     * always differ. Pairs that are not both ZCSection are skipped and count as equal. For
     * ZCSection pairs, both the visible and the hidden component lists must match.
     */
    private fun isSectionsEqual(sectionsList: List<AppMenuSection>, resourceSectionsList: List<AppMenuSection>): Boolean {
        if(sectionsList.size == resourceSectionsList.size) {
            for(i in 0 until sectionsList.size) {
                val sectionNew: AppMenuSection = sectionsList[i]
                val sectionResource: AppMenuSection = resourceSectionsList[i]
                if(sectionNew is ZCSection && sectionResource is ZCSection) {
                    val componentsNew: List<AppMenuComponent>  =
                        (sectionNew as ZCSection).componentsWithSameInstance
                    val componentsResource: List<AppMenuComponent>  =
                        (sectionResource as ZCSection).componentsWithSameInstance
                    if (!isComponentsEqual(componentsNew, componentsResource)) {
                        return false
                    }

                    val hiddenComponentNew: List<AppMenuComponent> = (sectionNew as ZCSection).hiddenComponents
                    val hiddenComponentResource: List<AppMenuComponent> = (sectionResource as ZCSection).hiddenComponents
                    if (!isComponentsEqual(hiddenComponentNew, hiddenComponentResource)) {
                        return false
                    }
                }

            }
            return true
        }
        return false
    }

    /**
     * Uses the same index-by-index rule: with sizes 3 and 3, if the second components have
     * different ids, the method returns false at i = 1.
     */
    private fun isComponentsEqual(componentsNew: List<AppMenuComponent>, componentsResource: List<AppMenuComponent>): Boolean {
        if(componentsNew.size == componentsResource.size) {
            for(i in 0 until componentsNew.size) {
                if (!isComponentEqual(componentsNew[i], componentsResource[i])) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Two components match when their apps have the same link name and the components have the
     * same id; all other fields are ignored.
     */
    private fun isComponentEqual(componentNew: AppMenuComponent, componentResource: AppMenuComponent): Boolean {

        if(componentNew.getZCApp().getAppLinkName() == componentResource.getZCApp().getAppLinkName()
                && componentNew.id == componentResource.id){
            return true
        }
        return false

    }


}
