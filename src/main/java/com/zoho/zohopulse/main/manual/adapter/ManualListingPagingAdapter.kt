/*
 * Shows manual and article entries from paged PartitionMainModel data as a list, and routes taps
 * on them. onCreateViewHolder inflates a data-bound row, and onBindViewHolder calls the holder's
 * bind, which looks up its item by the holder's current adapter position and fills in the badge,
 * icon and image bindings. Each row's root view is tagged with its holder so click handling can
 * find the item at tap time. A tap with an empty type is first switched to MANUALS. Manuals then
 * go to the listener's onManualClicked, and articles go to loadArticleContent, which may write a
 * computed nativeUrl back onto the item before it opens WebViewActivity.
 */
package com.zoho.zohopulse.main.manual.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.databinding.ManualItemLayoutBinding
import com.zoho.zohopulse.main.login.WebViewActivity
import com.zoho.zohopulse.main.manual.OnManualItemChangeListener
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

class ManualListingPagingAdapter(
    val apiName: String? = null,
    val onManualItemChangeListener: OnManualItemChangeListener
) :
    PagingDataAdapter<PartitionMainModel, ManualListingPagingAdapter.ManualListItemViewHolder>(
        DIFF_CHECKER
    ) {

    /**
     * The position argument is not passed on; bind looks up its own item through
     * bindingAdapterPosition.
     */
    override fun onBindViewHolder(holder: ManualListItemViewHolder, position: Int) {
        holder.bind()
    }

    companion object {
        /**
         * Rows count as the same when their id matches, and as unchanged when type, desc, name,
         * parentGroupName and parentPartition all match. A change in any other field, such as
         * articleCount or logo, is not seen as a content change by this check.
         */
        private val DIFF_CHECKER =
            object : DiffUtil.ItemCallback<PartitionMainModel>() {
                override fun areItemsTheSame(
                    oldItem: PartitionMainModel,
                    newItem: PartitionMainModel
                ): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: PartitionMainModel,
                    newItem: PartitionMainModel
                ): Boolean {
                    return oldItem.type == newItem.type &&
                            oldItem.desc == newItem.desc &&
                            oldItem.name == newItem.name &&
                            oldItem.parentGroupName == newItem.parentGroupName &&
                            oldItem.parentPartition == newItem.parentPartition
                }
            }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManualListItemViewHolder {
        // The view is not attached to the parent here, because RecyclerView adds the row itself.
        val binding = DataBindingUtil.inflate<ManualItemLayoutBinding>(
            LayoutInflater.from(parent.context),
            R.layout.manual_item_layout,
            parent,
            false
        )
        return ManualListItemViewHolder(binding)
    }

    inner class ManualListItemViewHolder(val binding: ManualItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {


        fun bind() {
            // The holder is kept as the view tag so the click listeners, including the shared
            // loadArticleContent, can read the position at tap time instead of using a position
            // captured at bind time.
            binding.root.tag = this
            // getItem can give null (for example for a placeholder), so every read below uses safe
            // calls.
            val item = getItem(bindingAdapterPosition)
            binding.partitionMainModel = item
            // A null item counts as 0, so the badge is hidden. An item with articleCount 3 shows
            // "3".
            if (item?.articleCount ?: 0 > 0) {
                binding.articleCount.visibility = View.VISIBLE
                binding.articleCount.text = item?.articleCount?.toString()
            } else {
                binding.articleCount.visibility = View.GONE
            }

            // Only these four type strings set an icon, and only the article branch sets the
            // background color.
            when (item?.type) {
                "ARTICLES", "ARTICLE" -> {
                    binding.itemImgSample.setImageResource(R.drawable.ic_article_icon)
                    binding.itemImgSample.setBackgroundColor(
                        ContextCompat.getColor(
                            binding.itemImgSample.context,
                            R.color.forum_icon_bgcolor
                        )
                    )
                }
                "MANUALS", "MANUAL" -> {
                    binding.itemImgSample.setImageResource(R.drawable.ic_manual_icon)
                }
            }

            // The sample image shows only for the "myFavourites" and "sharedArticles" lists, and a
            // null apiName hides it.
            binding.canShowSampleImage = (apiName == "myFavourites"
                    || apiName == "sharedArticles")
            binding.bgColor = item?.bgColor
            binding.logo = item?.logo
            // logoUrl is used first, with partitionLogoUrl as the fallback when logoUrl is null.
            binding.imageUrl = item?.logoUrl ?: item?.partitionLogoUrl
            binding.root.setOnClickListener {
                if (it.tag is ManualListItemViewHolder) {
                    val tag = it.tag as ManualListItemViewHolder
                    // Items without a type are treated as manuals
                    if(StringUtils.isEmpty(getItem(tag.bindingAdapterPosition)?.type)){
                        val item = getItem(tag.bindingAdapterPosition)
                        // The item is changed in place, so the when below and any later tap treat
                        // it as a manual.
                        item?.type = "MANUALS"
                    }
                    when (getItem(tag.bindingAdapterPosition)?.type) {
                        "MANUALS", "MANUAL" -> {
                            // The !! is reached only after the type matched, so the item is
                            // non-null at this point.
                            onManualItemChangeListener.onManualClicked(
                                getItem(tag.bindingAdapterPosition)!!, tag.bindingAdapterPosition
                            )
                        }
                        "ARTICLES", "ARTICLE" -> {
                            // The tapped view is passed on so that loadArticleContent can read the
                            // same holder tag.
                            loadArticleContent.onClick(it)
                        }
                    }
                }
            }
        }

    }

    private val loadArticleContent = View.OnClickListener {
        try {
            if (it.tag is ManualListItemViewHolder) {
                val tag = it.tag as ManualListItemViewHolder
                val jsonObject =
                    JSONObject(Gson().toJson(getItem(tag.bindingAdapterPosition)))

                val intent = Intent(it.context, WebViewActivity::class.java)
                intent.putExtra("activity_type", "pages")
                intent.putExtra("title", getItem(tag.bindingAdapterPosition)?.name ?: "")

                // A URL is computed only when the item has no nativeUrl yet. The bundle carries
                // the scope ID, manualUrl if present, and either url as articleUrl or, failing
                // that, id as articleId, but never both.
                if (StringUtils.isEmpty(getItem(tag.bindingAdapterPosition)?.nativeUrl)) {
                    val bundle = Bundle()
                    bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                    if (!StringUtils.isEmpty(getItem(tag.bindingAdapterPosition)?.manualUrl)) bundle.putString(
                        "manualUrl",
                        getItem(tag.bindingAdapterPosition)?.manualUrl
                    )
                    if (!StringUtils.isEmpty(getItem(tag.bindingAdapterPosition)?.url)) bundle.putString(
                        "articleUrl",
                        getItem(tag.bindingAdapterPosition)?.url
                    ) else if (!StringUtils.isEmpty(getItem(tag.bindingAdapterPosition)?.id)) bundle.putString(
                        "articleId",
                        getItem(tag.bindingAdapterPosition)?.id
                    )
                    // Store the content url relative to the API base url, with a leading slash
                    getItem(tag.bindingAdapterPosition)
                        ?.nativeUrl = ("/" + ConnectAPIHandler.getArticleContentUrl(bundle).removePrefix(
                            PulseConstants.pULSE_API_URL))
                }
                LoggerUtil.largeLogger(
                    "nativeUrl_chk",
                    getItem(tag.bindingAdapterPosition)?.nativeUrl + "---"
                )
                // This reverses the stored form. A nativeUrl of "/a/b" has its leading slash
                // dropped by substring(1), and the base URL is put in front, giving pULSE_API_URL
                // + "a/b".
                intent.putExtra(
                    "nativeUrl",
                    PulseConstants.pULSE_API_URL + getItem(tag.bindingAdapterPosition)?.nativeUrl?.substring(
                        1
                    )
                )
                intent.putExtra("canPublish", getItem(tag.bindingAdapterPosition)?.canPublish)
                intent.putExtra("openBrowser", true);
                // The breadcrumb puts the manual name in front when it is present: manualName
                // "Guide" and name "Setup" give "Guide > Setup", and with no manual name it is
                // just "Setup".
                var articlePath = getItem(tag.bindingAdapterPosition)?.name ?: ""
                if (!StringUtils.isEmpty(getItem(tag.bindingAdapterPosition)?.manualName))
                    articlePath =
                        getItem(tag.bindingAdapterPosition)?.manualName + " > " + articlePath
                intent.putExtra(
                    "articlePath",
                    articlePath
                )
                it.context.startActivity(intent)

            }
        } catch (e: Exception) {
            // Any exception, from JSON building through startActivity, is only printed, so the tap
            // opens nothing.
            PrintStackTrack.printStackTrack(e)
        }

    }
}
