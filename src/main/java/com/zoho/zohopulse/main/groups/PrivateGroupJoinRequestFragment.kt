/*
 * Shows a title-less dialog that lets the user send a request to join a private group, or withdraw
 * a pending one, and then reports the outcome to its caller. newInstance injects the group model
 * and a listener, and onViewCreated binds the model to the layout and wires up both buttons. The
 * positive button picks the cancel call or the join call from the model's isRequested flag, and
 * loadingData blocks further taps until the callback clears it. A successful call flips
 * isRequested on both the model and the binding and records requestStatus, which the listener
 * receives when the dialog is cancelled or dismissed.
 */
package com.zoho.zohopulse.main.groups

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.databinding.PrivateGroupJoinRequestLayoutBinding
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.CancelGroupJoinRequest
import com.zoho.zohopulse.volley.RequestToJoinGroupModel
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The group model and the listener are plain fields assigned by newInstance, not fragment
 * arguments, so they exist only on the instance that newInstance returned.
 */
class PrivateGroupJoinRequestFragment : DialogFragment() {
    lateinit var binding: PrivateGroupJoinRequestLayoutBinding

    companion object {
        /**
         * Builds the fragment and assigns both fields directly. The model is the same object
         * reference the caller passed in, so isRequested changes made here are visible to the
         * caller.
         */
        fun newInstance(
            partitionMainModel: PartitionMainModel,
            onDismissListener: OnDismissListener
        ): PrivateGroupJoinRequestFragment {
            val privateGroupJoinRequestFragment = PrivateGroupJoinRequestFragment()
            privateGroupJoinRequestFragment.partitionsStreamsMainModel = partitionMainModel
            privateGroupJoinRequestFragment.onDismissListener = onDismissListener
            return privateGroupJoinRequestFragment
        }
    }

    /**
     * This is set only through newInstance. If it is never assigned, onCancel and onDismiss skip
     * notifying it.
     */
    private lateinit var onDismissListener: OnDismissListener
    /**
     * Null unless assigned. When it is null, or its id is empty, the positive button logs an
     * analytics error and shows a generic toast instead of calling the server.
     */
    var partitionsStreamsMainModel: PartitionMainModel? = null
    /** What this sheet did, handed to the listener on dismiss: 0 nothing, 1 join requested, 2 request cancelled. */
    private var requestStatus = 0
    /**
     * True while a cancel or join call is in flight. The positive button acts only when this is
     * false, and every response and failure callback sets it back to false.
     */
    val loadingData = MutableLiveData(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the DialogFragment attaches the returned root
        // view itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.private_group_join_request_layout,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.partitionModel = partitionsStreamsMainModel
        // isRequested is bound apart from the model so that the callbacks can flip the button
        // state directly without rebinding the whole model.
        binding.isRequested = partitionsStreamsMainModel?.isRequested
        // The negative button only dismisses, which leads to onDismiss reporting whatever
        // requestStatus holds at that moment.
        binding.negativeBtn.setOnClickListener { dismiss() }
        // Reset each time a view is created, so a new view never starts out showing the loading
        // state.
        loadingData.value = false
        loadingData.observe(this, {
            binding.isLoadingResult = it
        })
        // Cancels a pending join request, or sends a new one when none is pending
        binding.positiveBtn.setOnClickListener {
            // Comparing with false treats both true and null as busy, so a tap is ignored unless
            // the value is exactly false.
            if (loadingData.value == false) {

                if (NetworkUtil.isInternetavailable(requireContext())) {
                    if (!StringUtils.isEmpty(partitionsStreamsMainModel?.id)) {
                        // A pending request (isRequested true) makes the button act as cancel. A
                        // false or null flag sends a new join request.
                        if (partitionsStreamsMainModel?.isRequested == true) {
                            // Set before enqueueing, so a second tap during the call is dropped by
                            // the check above.
                            loadingData.value = true
                            apiInterface.getCancelGroupJoinRequest(
                                AppController.getInstance().currentScopeId,
                                partitionsStreamsMainModel?.id!!
                            ).enqueue(object : Callback<CancelGroupJoinRequest> {
                                override fun onResponse(
                                    call: Call<CancelGroupJoinRequest>,
                                    response: Response<CancelGroupJoinRequest>
                                ) {
                                    // Cleared first, so the button works again whatever the
                                    // response turns out to hold.
                                    loadingData.value = false
                                    if (response.isSuccessful) {
                                        if (response.body() != null) {
                                            // Only the results "failure" and "success" are
                                            // handled. Any other result, a null
                                            // cancelGroupJoinRequest or a null body leaves the
                                            // state unchanged and shows no message.
                                            if (response.body()?.cancelGroupJoinRequest != null && response.body()?.cancelGroupJoinRequest!!.result == "failure"
                                            ) {
                                                APIErrorHandler(
                                                    AppController.getInstance()
                                                        .applicationContext
                                                ).handleErrorAndShowMessage(
                                                    UtilityFunctions.convertModelJsonObject(
                                                        response.body()?.cancelGroupJoinRequest
                                                    )
                                                )
                                                // Shows the server's reason, or the generic message
                                                // when reason is null.
                                                CommonUtilUI.showToast(
                                                    response.body()?.cancelGroupJoinRequest!!.reason ?: AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
                                                )
                                                JanalyticsUtil.trackEvent(
                                                    "Error", "GroupPrivateRequest",
                                                    JSONObject().apply {
                                                        put("ApiName", "cancelGroupJoinRequest")
                                                        // devReason is preferred over reason. For example,
                                                        // devReason null and reason "Not allowed" logs "Not
                                                        // allowed", and when both are null the generic
                                                        // message is logged.
                                                        put("reason",response.body()?.cancelGroupJoinRequest!!.devReason ?: response.body()?.cancelGroupJoinRequest!!.reason ?: AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
                                                        )
                                                    })

                                            } else if (response.body()?.cancelGroupJoinRequest != null && response.body()?.cancelGroupJoinRequest!!.result == "success"
                                            ) {
                                                // Model, binding and status change together, so the
                                                // button switches back to its join form and the
                                                // listener later receives 2.
                                                partitionsStreamsMainModel?.isRequested = false
                                                binding.isRequested = false
                                                requestStatus = 2

                                            }
                                        }
                                    } else {
                                        // A non-2xx HTTP status gets only the generic toast, and
                                        // no analytics event is sent.
                                        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                                    }
                                }

                                override fun onFailure(
                                    call: Call<CancelGroupJoinRequest>,
                                    t: Throwable
                                ) {
                                    // Runs on a transport failure or when the response cannot be
                                    // converted. Loading is cleared and the state stays as it was.
                                    loadingData.value = false
                                    CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                                    PrintStackTrack.printStackTrack(t)
                                }
                            })

                        } else {
                            loadingData.value = true
                            // Same flow as the cancel branch, but against the join endpoint with
                            // the same scope id and partition id.
                            apiInterface.getRequestToJoinGroup(
                                AppController.getInstance().currentScopeId,
                                partitionsStreamsMainModel?.id!!
                            ).enqueue(object : Callback<RequestToJoinGroupModel> {
                                override fun onResponse(
                                    call: Call<RequestToJoinGroupModel>,
                                    response: Response<RequestToJoinGroupModel>
                                ) {
                                    loadingData.value = false
                                    if (response.isSuccessful) {
                                        if (response.body() != null) {
                                            if (response.body()?.requestToJoinGroup != null && response.body()?.requestToJoinGroup!!.result == "failure"
                                            ) {
                                                APIErrorHandler(
                                                    AppController.getInstance()
                                                        .applicationContext
                                                ).handleErrorAndShowMessage(
                                                    UtilityFunctions.convertModelJsonObject(
                                                        response.body()?.requestToJoinGroup
                                                    )
                                                )
                                                CommonUtilUI.showToast(
                                                    response.body()?.requestToJoinGroup!!.reason ?: AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
                                                )
                                                // This event carries only the reason field, with no
                                                // ApiName entry, unlike the cancel path.
                                                JanalyticsUtil.trackEvent(
                                                    "Error", "GroupPrivateRequest",
                                                    JSONObject().apply {
                                                        put("reason",response.body()?.requestToJoinGroup!!.devReason ?: response.body()?.requestToJoinGroup!!.reason ?: AppController.getInstance().applicationContext.getString(R.string.something_went_wrong)
                                                        )
                                                    })

                                            } else if (response.body()?.requestToJoinGroup != null && response.body()?.requestToJoinGroup!!.result == "success"
                                            ) {
                                                // The listener later receives 1. If the user then
                                                // cancels within the same dialog, requestStatus
                                                // becomes 2, because only the last successful call
                                                // is reported.
                                                partitionsStreamsMainModel?.isRequested = true
                                                binding.isRequested = true
                                                requestStatus = 1
                                            }
                                        }
                                    } else {
                                        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                                    }
                                }

                                override fun onFailure(
                                    call: Call<RequestToJoinGroupModel>,
                                    t: Throwable
                                ) {
                                    loadingData.value = false
                                    CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                                    PrintStackTrack.printStackTrack(t)
                                }
                            })

                        }
                    }else{
                        // Logged with ApiName requestToJoinGroup no matter which call the
                        // isRequested flag would have chosen.
                        JanalyticsUtil.trackEvent(
                            "Error", "GroupPrivateRequest",
                            JSONObject().apply {
                                put("ApiName", "requestToJoinGroup")
                                put("reason","PartitionId is empty")
                            })
                        CommonUtilUI.showToast(getString(R.string.something_went_wrong))
                    }
                } else {
                    // Without a network no call is made, and loadingData stays false, so the user
                    // can retry at once.
                    CommonUtilUI.showToast(getString(R.string.network_not_available))
                }

            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Called when the dialog is cancelled, for example with the back button, and passes on the
        // status recorded so far.
        if (::onDismissListener.isInitialized) onDismissListener.onDismiss(requestStatus)
    }

    /**
     * super.onDismiss runs first, then the listener, when the dialog goes away.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (::onDismissListener.isInitialized) onDismissListener.onDismiss(requestStatus)
    }

    /**
     * Adds nothing beyond the superclass behavior.
     */
    override fun onStop() {
        super.onStop()
    }

    /**
     * Adds nothing beyond the superclass behavior.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Declared as a fun interface so callers can pass a lambda that takes the status code 0, 1 or
     * 2.
     */
    fun interface OnDismissListener {
        fun onDismiss(status: Int)
    }

    /**
     * Initialized when the fragment is constructed, despite its place at the end of the class. It
     * is first used from the click handler, well after construction.
     */
    private val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
}
