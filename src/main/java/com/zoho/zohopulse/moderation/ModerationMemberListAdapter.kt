/*
 * Shows pending requests to join a partition as list rows, each with the requester's avatar, a
 * formatted reason text and accept and reject buttons. onCreateViewHolder inflates a data-bound
 * row and onBindViewHolder hands off to ItemViewHolder.bind, which reads the entry at the holder's
 * current adapter position in membersList. A button tap sends an accept or delete request through
 * the Retrofit ApiInterface with the current scope id, the partition id and the user id. On a
 * "success" result the entry is removed from the shared membersList, the adapter is notified and
 * onItemUpdateListener receives the shortened list; other results go to APIErrorHandler and a
 * toast.
 */
package com.zoho.zohopulse.moderation

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.databinding.ModerationMemberItemLayoutBinding
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.volley.AcceptGroupJoinRequestParser
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DeleteGroupJoinRequestParser

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * membersList is held by reference, so the removals made in the response callbacks change the
 * caller's list too; a null list shows no rows.
 */
class ModerationMemberListAdapter(
    var membersList: ArrayList<PartitionRequestMembersModel>?,
    var onItemUpdateListener: OnItemUpdateListener
) : RecyclerView.Adapter<ModerationMemberListAdapter.ItemViewHolder>() {
    /**
     * One Retrofit service is built per adapter and reused by every row's accept and reject calls.
     */
    val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = DataBindingUtil.inflate<ModerationMemberItemLayoutBinding>(
            LayoutInflater.from(parent.context),
            R.layout.moderation_member_item_layout, parent, false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so bind is never reached for it.
        return if (membersList != null) {
            (membersList!!.size)
        } else {
            0
        }
    }


    /**
     * Declared inner so the holder can use the adapter's membersList, apiInterface, listener and
     * notifyItemRemoved directly.
     */
    inner class ItemViewHolder(var binding: ModerationMemberItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Takes no position argument and reads bindingAdapterPosition instead; since rows are
         * recycled, the image and text are reset before being filled.
         */
        fun bind() {

            if (membersList != null) {

                // The placeholder is shown first; the avatar is loaded only when a user id is
                // present.
                binding.userImg.setImageResource(R.drawable.no_img)
                if (membersList!![bindingAdapterPosition].userDetails != null && !StringUtils.isEmpty(
                        membersList!![bindingAdapterPosition].userDetails?.id
                    )
                ) {
                    // hasCustomImg must be exactly true to pick the custom image URL; null or
                    // false falls back to the Zoho user image for the same id.
                    var zuid = if (membersList!![bindingAdapterPosition].userDetails!!.hasCustomImg != null && membersList!![bindingAdapterPosition].userDetails!!.hasCustomImg!!) CommonUtils.getCustomUserImage(
                        membersList!![bindingAdapterPosition].userDetails!!.id
                    )
                    else
                        CommonUtils.getZohoUserImage(membersList!![bindingAdapterPosition].userDetails!!.id)

                    // The placeholder is passed both as the loading and the error image, and
                    // onError sets it again so a failed load never leaves another row's picture.
                    ApiUtils.setBitmapImage(zuid, binding.userImg, R.drawable.no_img, R.drawable.no_img, false,
                        object : EmptyCallback {
                            override fun onSuccess() {

                            }

                            override fun onError() {
                                binding.userImg.setImageResource(R.drawable.no_img)
                            }

                        })


                }

                // The text is cleared first; text and buttons are set up only when there is a
                // reason.
                binding.userName.text = ""
                // The reason drives everything else in the row: without it the name text stays
                // empty and the buttons get no new listener or tag here.
                if (membersList!![bindingAdapterPosition].reason != null) {
                    var connectItemsObject = JSONObject()

                    // The reason items are serialised with Gson and parsed back as a JSONObject,
                    // the form setSpannableReasonText takes; with no items an empty object is
                    // passed.
                    if (membersList!![bindingAdapterPosition].reason?.items != null){
                        val gson = Gson()
                        val jsonString =
                            gson.toJson(membersList!![bindingAdapterPosition].reason?.items)
                        connectItemsObject = JSONObject(jsonString)
                    }


                    // Needed so clickable spans produced by the content builder react to taps
                    // instead of showing as plain text.
                    binding.userName.movementMethod = LinkMovementMethod.getInstance()


                    // BufferType.SPANNABLE keeps the spans from the builder so the links stay
                    // clickable.
                    binding.userName.setText(
                        ConnectContentBuilder().setSpannableReasonText(
                            binding.root.context, membersList!![bindingAdapterPosition].reason?.msg, connectItemsObject, false, false,
                            null, null, -1, false
                        ), TextView.BufferType.SPANNABLE
                    )


                    // The buttons carry their holder so the click handlers can look up its current position.
                    binding.positiveBtn.tag = this
                    binding.negativeBtn.tag = this

                    // The position is read when the button is clicked, not when the row was bound,
                    // so a row that moved since binding still acts on its current entry.
                    binding.positiveBtn.setOnClickListener { v ->

                        if (v.tag is ItemViewHolder) {

                            val tagHolder = v.tag as ItemViewHolder
                            // The entry object is kept so the response can find it again by
                            // identity, even if other rows were removed while the request was
                            // pending.
                            val requestMember = membersList!![tagHolder.bindingAdapterPosition]

                            // The call is made only when both partition and userDetails exist;
                            // their ids are then asserted non-null with !!.
                            if (membersList!![tagHolder.bindingAdapterPosition].partition != null && membersList!![tagHolder.bindingAdapterPosition].userDetails != null) {
                                // Accepts the join request; enqueue runs it asynchronously and
                                // Retrofit on Android delivers the callback on the main thread,
                                // where the list and adapter can be touched.
                                apiInterface.acceptGroupJoinRequest(
                                    AppController.getInstance().currentScopeId,
                                    membersList!![tagHolder.bindingAdapterPosition].partition!!.id!!,
                                    membersList!![tagHolder.bindingAdapterPosition].userDetails!!.id!!
                                ).enqueue(object : Callback<AcceptGroupJoinRequestParser> {
                                    override fun onResponse(
                                        call: Call<AcceptGroupJoinRequestParser>,
                                        response: Response<AcceptGroupJoinRequestParser>
                                    ) {
                                        // An unsuccessful HTTP status or an empty body gives no
                                        // message and leaves the row in place.
                                        if (response.isSuccessful && response.body() != null) {
                                            // The comparison is case-sensitive, so only a result
                                            // of exactly "success" removes the row; for example
                                            // "Success" takes the error branch.
                                            if (response.body()!!.acceptGroupJoinRequest.result.equals(
                                                    "success",
                                                    false
                                                )
                                            ) {
                                                // Remove before notifying, both at the current
                                                // position of the member tapped; if it is no longer
                                                // in the list nothing is removed.
                                                val index = membersList!!.indexOfFirst { it === requestMember }
                                                if (index >= 0) {
                                                    membersList!!.removeAt(index)
                                                    notifyItemRemoved(index)
                                                }
                                                // Called even when the entry was no longer found, so
                                                // the listener always gets the current list after a
                                                // successful accept.
                                                onItemUpdateListener?.onItemUpdate(membersList!!)
                                            } else {
                                                // The error payload is turned into JSON for the
                                                // shared error handler, then its reason is also
                                                // shown as a toast.
                                                APIErrorHandler(v.context).handleErrorAndShowMessage(
                                                    UtilityFunctions.convertModelJsonObject(
                                                        response.body()?.acceptGroupJoinRequest
                                                    )
                                                )
                                                CommonUtilUI.showToast(
                                                    response.body()!!.acceptGroupJoinRequest.reason
                                                )
                                            }

                                        }
                                    }

                                    // A network failure gives no feedback and the row stays, so
                                    // the user can tap again.
                                    override fun onFailure(
                                        call: Call<AcceptGroupJoinRequestParser>,
                                        t: Throwable
                                    ) {

                                    }

                                })
                            }
                        }
                    }
                    // Rejects the request; it follows the same steps as the accept button but
                    // calls deleteGroupJoinRequest.
                    binding.negativeBtn.setOnClickListener { v ->
                        if (v.tag is ItemViewHolder) {
                            val tagHolder = v.tag as ItemViewHolder
                            // Captured before the call for the same identity lookup in the
                            // response as the accept path.
                            val requestMember = membersList!![tagHolder.bindingAdapterPosition]

                            // As with accept, both partition and userDetails are required and
                            // their ids are asserted non-null.
                            if (membersList!![tagHolder.bindingAdapterPosition].partition != null && membersList!![tagHolder.bindingAdapterPosition].userDetails != null) {
                                apiInterface.deleteGroupJoinRequest(
                                    AppController.getInstance().currentScopeId,
                                    membersList!![tagHolder.bindingAdapterPosition].partition!!.id!!,
                                    membersList!![tagHolder.bindingAdapterPosition].userDetails!!.id!!
                                ).enqueue(object : Callback<DeleteGroupJoinRequestParser> {
                                    override fun onResponse(
                                        call: Call<DeleteGroupJoinRequestParser>,
                                        response: Response<DeleteGroupJoinRequestParser>
                                    ) {
                                        // Responses that are not successful or have no body are
                                        // dropped without any message.
                                        if (response.isSuccessful && response.body() != null) {
                                            if (response.body()!!.deleteGroupJoinRequest.result.equals(
                                                    "success",
                                                    false
                                                )
                                            ) {
                                                // Finds the tapped entry by reference; with index -1
                                                // nothing is removed and no removal is announced.
                                                val index = membersList!!.indexOfFirst { it === requestMember }
                                                if (index >= 0) {
                                                    membersList!!.removeAt(index)
                                                    notifyItemRemoved(index)
                                                }
                                                // The listener receives the same list instance after
                                                // any removal.
                                                onItemUpdateListener?.onItemUpdate(membersList!!)
                                            } else {
                                                // Non-success results are passed to the shared error
                                                // handler as JSON converted from the response model.
                                                APIErrorHandler(v.context).handleErrorAndShowMessage(
                                                    UtilityFunctions.convertModelJsonObject(
                                                        response.body()?.deleteGroupJoinRequest
                                                    )
                                                )
                                                CommonUtilUI.showToast(response.body()!!.deleteGroupJoinRequest.reason)
                                            }

                                        }
                                    }

                                    // Failures are ignored here as well, leaving the request
                                    // visible.
                                    override fun onFailure(
                                        call: Call<DeleteGroupJoinRequestParser>,
                                        t: Throwable
                                    ) {

                                    }

                                })
                            }


                        }

                    }


                }


            }


        }
    }


}
