package com.zoho.creator.a.viewmodel

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.notification.model.NotificationFilterUiModel
import com.zoho.creator.a.utils.NotificationUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class NotificationViewModel(application: Application): BaseViewModel(application),
    NotificationCountViewModel.OnNotificationReceivedListener {

    private var _internalNotificationListInfo: ZCNotificationListInfo? = null
    /**
     * This copies the current value, null at construction, not a link to the field; later writes
     * to _internalNotificationListInfo do not reach it.
     */
    private var loadedNotificationList = _internalNotificationListInfo

    val notificationListLiveData = MutableLiveData<Resource<ZCNotificationListInfo?>>()

    /**
     * This method returns notification list from live data, If it is null then returns
     * from loaded list
     */
    fun getNotificationListFromLiveData(): ZCNotificationListInfo?
    {
        // The loaded list is replaced only when live data holds non-null data, so a loading or
        // failed state still returns the last list that was loaded.
        if (notificationListLiveData?.value?.data != null) {
            loadedNotificationList = notificationListLiveData.value?.data
        }
        return loadedNotificationList
    }

    /**
     * Notification filters fetched along with the notification list
     */
    val notificationFilterListLiveData = MutableLiveData<List<NotificationFilter>?>()

    /**
     * Currently selected notification filter
     */
    var selectedFilter: NotificationFilter? = null

    /**
     * Registration ties this instance to the shared count view model; onCleared unregisters it, so
     * the two must stay paired.
     */
    init {
        (ZCreatorBaseApplication.delegate.notificationCountViewModel).registerNotificationReceivedListener(this)
    }

    /**
     * This [fetchNotificationList] method fetches the notification list and its filters
     * for the selected filter
     * @param asyncProperties - Configuration for the [fetchNotificationList] used for API call
     */
    fun fetchNotificationList(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val filter: NotificationFilter? = selectedFilter
            var notificationFilterUiModel: NotificationFilterUiModel? = null
            val notificationFilter =
                executeAsync(getApplication<Application>(), asyncProperties, notificationListLiveData) {
                    // The list request runs concurrently with the filter lookup; both must finish
                    // before the block returns the list.
                    val notificationListDeferred = async { fetchNotificationListSync(null, filter) }
                    notificationFilterUiModel = NotificationUtil.getNotificationFilters(filter)
                    notificationListDeferred.await()
                }
            // On a null result nothing more is posted here, so the filter list and selectedFilter
            // keep their earlier values.
            if (notificationFilter != null) {
                notificationListLiveData.postValue(Resource.success(notificationFilter, asyncProperties))
                // The unfiltered list is kept as the base that pushed notifications are prepended
                // to; a filtered result must not replace it.
                if (filter == null) {
                    _internalNotificationListInfo = notificationFilter
                }
                if (notificationFilterUiModel != null) {
                    // The selected filter is replaced by the one the filter lookup reports, so a
                    // later fetch uses that filter.
                    selectedFilter = notificationFilterUiModel!!.selectedFilter
                }
                notificationFilterListLiveData.postValue(notificationFilterUiModel?.filterList)
            }
        }
    }

    /**
     * This [loadMoreNotificationList] method fetches next page of notification details
     * @param asyncProperties - Configuration for the [loadMoreNotificationList] method API call
     * @param lastNotificationId - This lastNotificationId is unique id of last notification of notification list
     * @param filter - This filter is used fetch its details for particular filter
     */
    fun loadMoreNotificationList(asyncProperties: AsyncProperties, lastNotificationId: String, filter: NotificationFilter?): MutableLiveData<Resource<ZCNotificationListInfo?>> {
        // Each page request gets its own live data, so results for separate pages do not overwrite
        // notificationListLiveData.
        val moreNotificationList = MutableLiveData<Resource<ZCNotificationListInfo?>>()
        viewModelScope.launch {
            val notificationList =
                executeAsync(getApplication<Application>(), asyncProperties, moreNotificationList) {
                    fetchNotificationListSync(lastNotificationId, filter)
                }
            if (notificationList != null) {
                moreNotificationList.postValue(Resource.success(notificationList, asyncProperties))
            }
        }
        return moreNotificationList
    }

    /**
     * This [fetchNotificationListSync] method is used to fetch a page of notifications
     * and mark the locally stored unread notifications as unread
     */
    private suspend fun fetchNotificationListSync(lastNotificationId: String?, filter: NotificationFilter?): ZCNotificationListInfo {
        val unreadNotificationList = ZOHOCreator.getNotificationListNew(lastNotificationId, filter)
        // The locally stored unread ids are read and then cleared before matching, so each stored
        // id marks at most one page and is dropped even when none of its notifications is on this
        // page.
        val unreadRFIds = ZOHOCreator.recordDBHelper!!.getAllUnreadNotificationList()!!
        ZOHOCreator.recordDBHelper!!.clearUnreadNotificationList()
        for (i in unreadRFIds.indices) {
            // The inner loop stops at the first notification with a matching rfId, so a duplicate
            // rfId later on the page keeps the read state sent by the server.
            for (j in unreadNotificationList.notifications.indices) {
                if (unreadNotificationList.notifications.get(j).rfId == unreadRFIds[i]) {
                    unreadNotificationList.notifications[j].isRead = false
                    break
                }
            }
        }
        return unreadNotificationList
    }

    /**
     * This [markAllNotificationAsRead] method marks all notification as read
     * @param asyncProperties - Configuration for the [markAllNotificationAsRead] method API call
     */
    fun markAllNotificationAsRead(asyncProperties: AsyncProperties):
            MutableLiveData<Resource<Boolean?>> {
        val markAllNotificationAsRead = MutableLiveData<Resource<Boolean?>>()
        viewModelScope.launch {
            val allNotificationAsRead =
                executeAsync(getApplication<Application>(), asyncProperties, markAllNotificationAsRead) {
                    ZOHOCreator.markAllNotificationAsRead()
                }
            // Only a true result is posted as success; false or null leaves the returned live data
            // to whatever executeAsync posted.
            if (allNotificationAsRead == true) {
                markAllNotificationAsRead.postValue(Resource.success(allNotificationAsRead, asyncProperties))
            }
        }
        return markAllNotificationAsRead
    }

    /**
     * This [markReadOrUnReadNotification] method marks particular notification read or unread
     * @param notification - notification object which has to be updated
     */
    fun markReadOrUnReadNotification(notification: ZCNotification, asyncProperties: AsyncProperties):
            MutableLiveData<Resource<Boolean?>> {
        val markReadUnReadNotification = MutableLiveData<Resource<Boolean?>>()
        viewModelScope.launch {
            val readOrUnReadNotification =
                executeAsync(getApplication<Application>(), asyncProperties, markReadUnReadNotification) {
                    ZOHOCreator.markReadOrUnReadNotification(notification)
                }
            if (readOrUnReadNotification == true) {
                markReadUnReadNotification.postValue(Resource.success(readOrUnReadNotification, asyncProperties))
            }
        }
        return markReadUnReadNotification
    }

    /**
     * This [clearNotification] method clears the particular notification
     * @param notification - notification object which has to be updated
     */
    fun clearNotification(notification: ZCNotification, asyncProperties: AsyncProperties):
            MutableLiveData<Resource<Boolean?>> {
        val clearNotification = MutableLiveData<Resource<Boolean?>>()
        viewModelScope.launch {
            val isSuccess =
                executeAsync(getApplication<Application>(), asyncProperties, clearNotification) {
                    ZOHOCreator.clearNotification(notification)
                }
            if (isSuccess == true) {
                clearNotification.postValue(Resource.success(isSuccess, asyncProperties))
            }
        }
        return clearNotification
    }

    fun updateNotificationCount(asyncProperties: AsyncProperties):
            MutableLiveData<Resource<Boolean?>> {
        val updateNotificationCount= MutableLiveData<Resource<Boolean?>>()
        viewModelScope.launch {
            val notificationCount =
                executeAsync(getApplication<Application>(), asyncProperties, updateNotificationCount) {
                    ZOHOCreator.updateNotificationCount()
                }
            if (notificationCount == true) {
                updateNotificationCount.postValue(Resource.success(notificationCount, asyncProperties))
            }
        }
        return updateNotificationCount
    }

    /**
     * This [fetchNotificationRecordDetails] method fetches the particular notification details
     * and marks an unread notification as read
     * @param notification - notification detail that has to be get
     * @param asyncProperties - Configuration for the [fetchNotificationRecordDetails] method API call
     */
    fun fetchNotificationRecordDetails(notification: ZCNotification, asyncProperties: AsyncProperties):
            MutableLiveData<Resource<ZCAbstractNotificationDetail?>>
    {
        val notificationRecordDetails: MutableLiveData<Resource<ZCAbstractNotificationDetail?>> =
            MutableLiveData<Resource<ZCAbstractNotificationDetail?>>()
        viewModelScope.launch {
            notificationRecordDetails.postValue(Resource.loading(asyncProperties))
            var isFailed = false
            val notificationDetail =
                executeAsync(getApplication<Application>(), asyncProperties, null) {
                    try {
                        var markAsReadUnRead: Deferred<Boolean?>? = null
                        // Only unread notifications trigger a mark-as-read request, so opening an
                        // already-read one makes a single network call.
                        if (!notification.isRead) {
                            markAsReadUnRead = async { ZOHOCreator.markReadOrUnReadNotification(
                                notification
                            ) }
                        }
                        // Only action type 0 skips the detail fetch; the mark-as-read request,
                        // when one was started, is still awaited, so the block returns null and
                        // success is posted with no detail.
                        if (notification.actionType == 0) {
                            markAsReadUnRead?.await()
                        } else {
                            // The detail request runs while the mark-as-read request started above
                            // is in flight; awaiting that request afterwards keeps a failure from
                            // it inside this try, so it is reported through the failure branch.
                            val notificationRecord = ZOHOCreator.getNotificationDetails(
                                notification.rfId, notification.category
                            )
                            markAsReadUnRead?.await()
                            return@executeAsync notificationRecord
                        }
                    } catch (e: ZCException) {
                        // Failure is posted here; the block then yields null and the success
                        // post below is skipped, so observers see only the failure.
                        isFailed = true
                        notificationRecordDetails.postValue(Resource.failure(e, asyncProperties))
                    }
                    null
                }
            if (!isFailed) {
                notificationRecordDetails.postValue(Resource.success(notificationDetail, asyncProperties))
            }
        }
        return notificationRecordDetails
    }

    fun getCommentMentionImage(userZuid: Long): LiveData<Bitmap?>
    {
        return NotificationUtil.getCommentMentionImage(viewModelScope, userZuid)
    }

    override fun onNotificationReceived(notification: ZCNotification) {
        // Pushed notifications are ignored until a first load has set a value, and while a load is
        // running, so they are not added to a list that is about to be replaced.
        if (notificationListLiveData.value != null && notificationListLiveData.value?.status != ResourceStatus.LOADING)
        {
            _internalNotificationListInfo?.let {
                // The new notification is inserted at the head of the unfiltered list in place,
                // even while a filter is selected; the list is posted again only when no filter is
                // selected.
                (it.notifications as MutableList<ZCNotification>).add(0, notification)
                if (selectedFilter == null)
                {
                    // These properties keep a pushed notification from showing a loading indicator
                    // or falling back to the full-screen resource view.
                    val preventLoadingUIViewAsyncProperties = asyncProperties(this@NotificationViewModel) {
                        fallbackToScreenResource = false
                        showLoading = false
                    }
                    notificationListLiveData.postValue(Resource.success(it, preventLoadingUIViewAsyncProperties))
                }
            }
        }
    }

    override fun onCleared() {
        // Without unregistering, the shared count view model would keep a reference to this
        // cleared instance and keep calling it.
        super.onCleared()
        (ZCreatorBaseApplication.delegate.notificationCountViewModel).unRegisterNotificationReceivedListener(this)
    }
}
