/*
 * Shows paged reported entities in a RecyclerView and turns taps on a row into navigation. Paging
 * delivers pages through DIFF_CHECKER, onCreateViewHolder inflates the data-bound row, and bind
 * fills the row and wires three click listeners. Each listener gets its holder back from a view
 * tag, looks up the current item by position, and then either opens a profile screen or shows a
 * bottom sheet with the item's id, type and stream type. Accept and delete taps in that sheet are
 * passed back to the callback given to the constructor.
 */
package com.zoho.zohopulse.main.reportmoderation.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.ReportEntityItemLayoutBinding
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.main.reportAction.OnReportActionClickCallBack
import com.zoho.zohopulse.main.reportAction.ReportedEntityDetailBottomSheetDialog
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder

import org.json.JSONObject

class ReportEntityRecyclerViewAdapter(private val clickCallBack: OnReportActionClickCallBack) :
    PagingDataAdapter<ReportEntityModel, ReportEntityRecyclerViewAdapter.ReportEntityViewHolder>(
        DIFF_CHECKER
    ) {


    companion object {

        /**
         * Two items are the same entity when their ids match. Their contents count as equal only
         * when all eight listed fields match, so a change in any other field, such as reason or
         * user details, is not reported as a content change.
         */
        private val DIFF_CHECKER = object : DiffUtil.ItemCallback<ReportEntityModel>() {
            override fun areItemsTheSame(
                oldItem: ReportEntityModel,
                newItem: ReportEntityModel
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ReportEntityModel,
                newItem: ReportEntityModel
            ): Boolean {
                return (oldItem.type == newItem.type
                        && oldItem.content == newItem.content
                        && oldItem.formattedTime == newItem.formattedTime
                        && oldItem.msg == newItem.msg
                        && oldItem.notifier == newItem.notifier
                        && oldItem.stream_Id == newItem.stream_Id
                        && oldItem.streamType == newItem.streamType
                        && oldItem.partitionType == newItem.partitionType)
            }
        }
    }

    override fun onBindViewHolder(holder: ReportEntityViewHolder, position: Int) {
        // getItem can return null, so bind takes a nullable item and reads it only through safe
        // calls.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportEntityViewHolder {
        val binding = DataBindingUtil.inflate<ReportEntityItemLayoutBinding>(
            LayoutInflater.from(parent.context), R.layout.report_entity_item_layout,
            parent, false
        )
        return ReportEntityViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    inner class ReportEntityViewHolder(private val reportEntityItemLayoutBinding: ReportEntityItemLayoutBinding) :
        RecyclerView.ViewHolder(reportEntityItemLayoutBinding.root) {

        fun bind(item: ReportEntityModel?) {
            // Content that is blank but not null, for example three spaces, is replaced with an
            // empty string before the binding reads it. Null content stays null.
            if (item?.content != null && item.content.isNullOrBlank()) {
                item.content = ""
            }
            reportEntityItemLayoutBinding.item = item
            // The holder is stored as the root's tag and as tag1 on both avatars, so each click
            // listener can find its holder from the clicked view alone.
            reportEntityItemLayoutBinding.root.tag = this
            reportEntityItemLayoutBinding.reportedUserImg.setTag(R.id.tag1, this)
            reportEntityItemLayoutBinding.userImg.setTag(R.id.tag1, this)
            // The reason items are serialized with Gson and parsed back into a JSONObject. When
            // there is no reason or no items, an empty JSONObject is passed instead.
            reportEntityItemLayoutBinding.reportDetail.text =
                ConnectContentBuilder().setSpannableReasonText(
                    reportEntityItemLayoutBinding.root.context,
                    item?.reason?.msg,
                    item?.reason?.items?.let { items -> JSONObject(Gson().toJson(items)) } ?: JSONObject(),
                    false,
                    false,
                    null,
                    null,
                    -1,
                    false
                )

            reportEntityItemLayoutBinding.reportedUserImg.setOnClickListener {
                // The position is read when the click happens, not at bind time, because the
                // holder may since have been rebound to another item. The checks ignore a click
                // while the position is -1 (no position), past the end of the list, or pointing at
                // a null item.
                if (it.getTag(R.id.tag1) is ReportEntityViewHolder) {
                    val tag = it.getTag(R.id.tag1) as ReportEntityViewHolder
                    if (tag.bindingAdapterPosition >= 0 && itemCount > 0 && itemCount > tag.bindingAdapterPosition && getItem(tag.bindingAdapterPosition) != null) {
                        // The reported user's id is used if present, otherwise their zuid.
                        // redirectToUserProfile does nothing when both are null.
                        val uid =
                            getItem(tag.bindingAdapterPosition)?.userReportedDetails?.id
                                ?: getItem(tag.bindingAdapterPosition)?.userReportedDetails?.zuid
                        redirectToUserProfile(it.context, uid)
                    }
                }
            }

            reportEntityItemLayoutBinding.userImg.setOnClickListener {
                if (it.getTag(R.id.tag1) is ReportEntityViewHolder) {
                    val tag = it.getTag(R.id.tag1) as ReportEntityViewHolder
                    if (tag.bindingAdapterPosition >= 0 && itemCount > 0 && itemCount > tag.bindingAdapterPosition && getItem(tag.bindingAdapterPosition) != null) {
                        // This works the same as the reported-user avatar, but reads the row's
                        // userDetails instead.
                        val uid =
                            getItem(tag.bindingAdapterPosition)?.userDetails?.id
                                ?: getItem(tag.bindingAdapterPosition)?.userDetails?.zuid
                        redirectToUserProfile(it.context, uid)
                    }
                }
            }

            reportEntityItemLayoutBinding.root.setOnClickListener {
                if (it.tag is ReportEntityViewHolder) {
                    val tag = it.tag as ReportEntityViewHolder
                    if (tag.bindingAdapterPosition >= 0 && itemCount > 0 && itemCount > tag.bindingAdapterPosition && getItem(tag.bindingAdapterPosition) != null) {
                        val entityItem = getItem(tag.bindingAdapterPosition)
                        val type: String
                        val id: String
                        // REPORT_COMMENT opens the comment by comment_id, and REPORT_USER opens
                        // the user by id. Any other type, null included, opens the post by
                        // stream_Id. A null id becomes the text "null" through toString.
                        if (entityItem?.type.equals("REPORT_COMMENT")) {
                            type = StringConstants.ReportEntityType.COMMENT.entityName
                            id = entityItem?.comment_id.toString()
                        } else if (entityItem?.type.equals("REPORT_USER")) {
                            type = StringConstants.ReportEntityType.USERS.entityName
                            id = entityItem?.id.toString()
                        } else {
                            type = StringConstants.ReportEntityType.POSTS.entityName
                            id = entityItem?.stream_Id.toString()
                        }
                        val streamType = entityItem?.streamType.toString()
                        openReportEntityBottomFragment(id, type, streamType, it.context)
                    }
                }
            }
        }


        /**
         * Starts ProfileDetailActivity with the user_id and activity_type extras. A null uid
         * starts nothing.
         */
        private fun redirectToUserProfile(context: Context?, uid: String?) {
            uid?.let {
                val i = Intent(context, ProfileDetailActivity::class.java)

                i.putExtra("user_id", it)
                i.putExtra("activity_type", "userProfile")
                context?.startActivity(i)
            }
        }
    }
    /**
     * Shows the detail bottom sheet for one entity. The inner callback forwards accept and delete
     * to the adapter's clickCallBack, so the sheet reports back to whoever built the adapter. The
     * context must be an AppCompatActivity. Any exception, including a failed cast, is caught and
     * printed.
     */
    fun openReportEntityBottomFragment(id: String, type: String, streamType: String, context: Context) {

        try {
            var fragment: ReportedEntityDetailBottomSheetDialog
            val dialogCallBack = object :OnReportActionClickCallBack{
                override fun onAcceptClicked(itemId: String) {
                    clickCallBack.onAcceptClicked(itemId)
                }

                override fun onDeleteClicked(itemId: String) {
                    clickCallBack.onDeleteClicked(itemId)
                }

            }
            fragment =
                ReportedEntityDetailBottomSheetDialog.newInstance(dialogCallBack)
            val args = Bundle()
            args.putString("itemId", id)
            args.putString("streamType", streamType)
            args.putString("type", type)
            fragment.arguments = args
            fragment.show((context as AppCompatActivity).supportFragmentManager, "report_entity_dialog_fragment")
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
}
