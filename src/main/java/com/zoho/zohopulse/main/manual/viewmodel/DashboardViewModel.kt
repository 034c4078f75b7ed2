/*
 * Loads the manuals dashboard for the current scope over Retrofit and publishes its sections,
 * groups, other manuals and loading and error states through LiveData for a screen to observe.
 * callDashboardApi is the single entry point. Its groupIndex argument goes to the server, but the
 * handling of the answer reads the groupIndex LiveData, so a caller sets that LiveData before each
 * call. A null or negative value means a first load, which replaces the group list and keeps
 * manualEnabledGroupIds. A later page appends groups and sends those ids back.
 */
package com.zoho.zohopulse.main.manual.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DashboardGroupManualsParser
import com.zoho.zohopulse.volley.FollowingManualsModel
import com.zoho.zohopulse.volley.ManualDashboardModel
import com.zoho.zohopulse.volley.ManualDashboardParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardViewModel : ConnectBaseViewModel() {
  /**
   * Page position read when an answer arrives: null or below zero marks a first load, and zero or
   * above marks a further page.
   */
  val groupIndex = MutableLiveData<Int>()
  val isLoading = MutableLiveData<Boolean>(true)
  val isEmpty = MutableLiveData<Boolean>(false)
  val errorReason = MutableLiveData("")
  val isError = MutableLiveData(false)
  val isRefreshing = MutableLiveData(false)
  val dashboardModel = MutableLiveData<ManualDashboardModel>()
  val dashboardGroupsModel = MutableLiveData<ArrayList<DashboardGroupManualsParser>>()
  val otherManualsModel = MutableLiveData<FollowingManualsModel>()
  val otherManualsMore = MutableLiveData<Boolean>()
  val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
  /**
   * Filled from a first load's answer and passed on each later request; it stays null until a
   * first load returns.
   */
  var manualEnabledGroupIds:String?=null
  fun callDashboardApi(context: Context, groupIndex: Int? = null){
    if(NetworkUtil.isInternetavailable(context)){
      LoggerUtil.largeLogger("page_to_load=", "${groupIndex}---")
      var currentScopeId= AppController.getInstance().currentScopeId

      var apiCall= apiInterface.getManualDashboard(currentScopeId,groupIndex,manualEnabledGroupIds)
      apiCall.enqueue(object : Callback<ManualDashboardParser> {
        override fun onResponse(call: Call<ManualDashboardParser>, response: Response<ManualDashboardParser>) {
         if (response.isSuccessful && response.body()!=null){
           // A null result is taken as success; only a result that is present and not "success"
           // goes to the error handler.
           if (response.body()?.getManualDashboard?.result!=null && response.body()?.getManualDashboard?.result != "success"){
             val jsonObj= UtilityFunctions.convertModelJsonObject(response.body()?.getManualDashboard)
             val handleError=APIErrorHandler(AppController.getInstance().applicationContext)
             handleError.handleErrorAndShowMessage(jsonObj)
             // Only a first load stores the failed answer and ends loading; a failing further page
             // leaves the current state as it was.
             if (this@DashboardViewModel.groupIndex.value==null ||this@DashboardViewModel.groupIndex.value!! < 0){
               dashboardModel.value=response.body()?.getManualDashboard
               isLoading.value=false
             }
           }else{
             if (response.body()?.getManualDashboard?.otherManuals!=null){
               otherManualsModel.value= FollowingManualsModel(null, response.body()?.getManualDashboard?.otherManuals, null, null, null, null, null)
               otherManualsMore.value= response.body()?.getManualDashboard?.fetchMoreOtherManuals
             }
             // Example: with the LiveData at 2, a list of 10 groups and 3 groups returned, the
             // list grows to 13.
             if (this@DashboardViewModel.groupIndex.value!=null&&this@DashboardViewModel.groupIndex.value!! >= 0){
               dashboardModel.value=response.body()?.getManualDashboard
               if (response.body()?.getManualDashboard?.groups!=null && response.body()?.getManualDashboard?.groups!!.isNotEmpty()){
                 // If no first load has set a list, the safe call skips the append and nothing
                 // changes.
                 dashboardGroupsModel.value?.addAll(response.body()?.getManualDashboard?.groups!!)
                 // Changing the list in place notifies no one; setting the same instance again
                 // makes LiveData dispatch to its observers.
                 dashboardGroupsModel.value=dashboardGroupsModel.value
               }
             }else{
               manualEnabledGroupIds=response.body()?.getManualDashboard?.manualGroupIds
               dashboardModel.value=response.body()?.getManualDashboard
               dashboardGroupsModel.value=response.body()?.getManualDashboard?.groups
             }
           }

         }
        }

        // A failed first load shows the error, as a failure answer does; any failure stops loading
        // and refreshing.
        override fun onFailure(call: Call<ManualDashboardParser>, t: Throwable) {
          if (this@DashboardViewModel.groupIndex.value==null ||this@DashboardViewModel.groupIndex.value!! < 0){
            isError.value=true
            errorReason.value=context.getString(R.string.something_went_wrong)
          }
          isLoading.value=false
          isRefreshing.value=false
        }

      })
    }else{
      // Without a connection no request is made, and the error is shown whatever the groupIndex
      // LiveData holds.
      isError.value=true
      errorReason.value=context.getString(R.string.network_not_available)
      isLoading.value=false
    }
  }

}
