/*
 * Feeds the side navigation drawer: a RecyclerView adapter that shows each SideMenuModel as a
 * title or subtitle row, an expandable category row or a tappable menu item, and opens the
 * matching screen when an item is tapped. getItemViewType picks the holder from each model's
 * flags, and onBindViewHolder passes the model at that position to the holder's bind. A category
 * tap builds a new list with the sub-partitions inserted or removed and hands it to
 * updateAdapterData. updateAdapterData diffs that list against sideMenuList with
 * SideMenuDiffCallback and then replaces the list's contents in place. sideMenuListCopy is a
 * snapshot taken at construction, and the Filter searches that snapshot rather than the current
 * list. Most click branches cast context to BaseActivity to reach its launchers, fragment
 * container and drawer.
 */
package com.zoho.zohopulse.main.sidemenu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.DrawableUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.databinding.SideMenuDrawerItemBinding
import com.zoho.zohopulse.databinding.SideMenuDrawerItemTitleBinding
import com.zoho.zohopulse.databinding.SideMenuExpandableItemBinding
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.ScheduledPost.MyScheduledPostActivity
import com.zoho.zohopulse.main.SupportIntegrationActivity
import com.zoho.zohopulse.main.customApps.CustomAppStartActivity
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.groups.create.CreateGroupActivity
import com.zoho.zohopulse.main.mandatoryReadPost.MandatoryReadListActivity
import com.zoho.zohopulse.main.readlater.ReadLaterListActivity
import com.zoho.zohopulse.main.schedule.MyScheduleActivity
import com.zoho.zohopulse.volley.AppController

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale

class SideMenuAdapter(
    val context: Context,
    var sideMenuList: ArrayList<SideMenuModel>?,
    var itemDecorator: SideMenuItemDecorator
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * View type shared by title and subtitle rows. It can be read from outside but is only set
     * here.
     */
    var titleViewType : Int = 0
        private set
    /**
     * Fallback view type for every row that is neither a title, a subtitle nor a "CATEGORY" entry.
     */
    val itemViewType : Int = 1
    /**
     * View type for rows whose type is exactly "CATEGORY". These rows expand and collapse their
     * sub-partitions.
     */
    private val categoryViewType : Int = 2
    /**
     * Holds the RecyclerView this adapter was last attached to. It is set in
     * onAttachedToRecyclerView.
     */
    private var currentRecyclerView: RecyclerView?=null
    /**
     * Snapshot of the menu taken at construction. The Filter searches only this list, so entries
     * added later by expanding a category are not in it.
     */
    private var sideMenuListCopy : ArrayList<SideMenuModel> ? = null
    init {

        // The !! means the list passed in must not be null; a null list throws here, before the
        // size check below runs.
        sideMenuListCopy = ArrayList(sideMenuList!!)
        if(sideMenuList != null && sideMenuList!!.size>0) {

            // Serialising to JSON with Gson and parsing it back gives new model objects. Later
            // edits to models in sideMenuList, such as the type or id rewrites in the click
            // handler, therefore do not reach the snapshot. An empty list keeps the plain copy
            // made just above.
            val jsonArray = JSONArray(Gson().toJson(sideMenuList))
            sideMenuListCopy = Gson().fromJson(
                jsonArray.toString(),
                object : TypeToken<ArrayList<SideMenuModel>>() {}.type
            )
        }
    }

    /**
     * Opens the group detail screen through BaseActivity's noResultLauncher, so context must be a
     * BaseActivity. The model's type, id and name become the extras "activity_type",
     * "partitionstreamId" and "partitionstream", and "from" is set to "side_menu".
     */
    private fun launchGroupDetailIntent(sidemenuModel : SideMenuModel){
        var intent  = Intent(context,GroupDetailTabActivity::class.java)
        intent.putExtra("activity_type",sidemenuModel.type)
        intent.putExtra("partitionstreamId",sidemenuModel.id)
        intent.putExtra("partitionstream",sidemenuModel.name)
        intent.putExtra("from","side_menu")
        (context as BaseActivity).noResultLauncher.launch(intent)
    }

    /**
     * Replaces the shown rows with newData and animates only the differences. The diff must be
     * computed before sideMenuList is cleared. The callback reads the same list object, and
     * clearing it first would make every old row look removed. Synchronized so that two callers,
     * such as a category toggle and a filter result, cannot interleave clear and addAll.
     */
    @Synchronized
    fun updateAdapterData(newData: java.util.ArrayList<SideMenuModel>?) {

        val diffCallback: DiffUtil.Callback = SideMenuDiffCallback(sideMenuList, newData)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // The adapter stores a Gson deep copy of newData, not the caller's objects. Changes the
        // caller later makes to its own list or models do not alter the adapter's old data before
        // the next diff.
        val jsonArray = JSONArray(Gson().toJson(newData))
        val diffArrayList = Gson().fromJson<ArrayList<SideMenuModel>>(jsonArray.toString(), object : TypeToken<ArrayList<SideMenuModel?>?>() {}.type)

        // The list is cleared and refilled in place rather than replaced. Any other holder of this
        // same list reference sees the new contents.
        sideMenuList?.clear()
        if (newData != null) {
            sideMenuList?.addAll(diffArrayList)
        }
        // Dispatching after the list is refilled means the inserts, removes and changes reported
        // to RecyclerView match what getItemCount and onBindViewHolder now return.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * DiffUtil callback over two model lists. A null list counts as size 0.
     */
    class SideMenuDiffCallback(
        private val oldData: java.util.ArrayList<SideMenuModel>?,
        private val newData: java.util.ArrayList<SideMenuModel>?
    ) : DiffUtil.Callback() {

        /**
         * Number of rows before the update.
         */
        override fun getOldListSize(): Int {
            return if (oldData != null) {
                oldData.size
            } else {
                0
            }
        }

        /**
         * Number of rows after the update.
         */
        override fun getNewListSize(): Int {
            return if (newData != null) {
                newData.size
            } else 0
        }

        /**
         * Two rows count as the same entry only when id, name, type and menuType are all equal. If
         * any one of them changes, DiffUtil reports a remove plus an insert rather than a change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return ((oldData?.get(oldItemPosition)?.id == newData?.get(newItemPosition)?.id)
                    && (oldData?.get(oldItemPosition)?.name == newData?.get(newItemPosition)?.name)
                    && (oldData?.get(oldItemPosition)?.type == newData?.get(newItemPosition)?.type)
                    && (oldData?.get(oldItemPosition)?.menuType == newData?.get(newItemPosition)?.menuType))
        }

        /**
         * Decides whether a matched row needs rebinding. It returns false at the first differing
         * field and true only when every checked field matches. name, id, subPartition, bgColor,
         * logo, logoUrl, type and menuType are always compared. count is not compared, so a row
         * whose only change is its count is not rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

            // The flag named isCountSameOrAbsent holds the name comparison.
            val isCountSameOrAbsent =
                oldData?.get(oldItemPosition)?.name == newData?.get(newItemPosition)?.name
            if (!isCountSameOrAbsent) return false
            val isCreatorlinkurlSame =
                oldData?.get(oldItemPosition)?.id == newData?.get(newItemPosition)?.id
            if (!isCreatorlinkurlSame) return false
            // isCollapsed is compared only when the old value is non-null. An old null against a
            // new true or false counts as unchanged. For example, expanding a category turns
            // isCollapsed from true to false, which makes this return false and rebinds the arrow.
            if (oldData?.get(oldItemPosition)?.isCollapsed != null) {
                val isImageTypeSame = oldData?.get(oldItemPosition)
                    ?.isCollapsed == newData?.get(newItemPosition)?.isCollapsed
                if (!isImageTypeSame) return false
            }

            // subPartition is compared with ==, which calls equals on the two lists, so the result
            // depends on how SideMenuModel defines equality.
            val isImageSame =
                        oldData?.get(oldItemPosition)?.subPartition == newData?.get(newItemPosition)?.subPartition
            if (!isImageSame) return false

            val isNameSame =
                oldData?.get(oldItemPosition)?.bgColor == newData?.get(newItemPosition)?.bgColor
            if (!isNameSame) return false
            val isSameAuthorImage =
                oldData?.get(oldItemPosition)?.logo == newData?.get(newItemPosition)?.logo
            if (!isSameAuthorImage) return false
            val isAuhtoridSame =
                oldData?.get(oldItemPosition)?.logoUrl == newData?.get(newItemPosition)?.logoUrl
            if (!isAuhtoridSame) return false

            // Like isCollapsed, showLine only counts when the old value is set. The extra spacing
            // it controls in the item holder is updated only when this check or another one fails.
            if(oldData?.get(oldItemPosition)?.showLine != null) {
                val visibleRead =
                    oldData?.get(oldItemPosition)?.showLine == newData?.get(newItemPosition)?.showLine
                if (!visibleRead) return false
            }

            val isMessageHtmlSame =
                oldData?.get(oldItemPosition)?.type == newData?.get(newItemPosition)?.type
            if (!isMessageHtmlSame) return false

            val isTitleSame =
                oldData?.get(oldItemPosition)?.menuType == newData?.get(newItemPosition)?.menuType
            if (!isTitleSame) return false

            // isTitle and isSubTitle follow the same rule: they are skipped when the old value is
            // null.
            if(oldData?.get(oldItemPosition)?.isTitle != null) {
                val isTypeSame = oldData?.get(oldItemPosition)
                    ?.isTitle == newData?.get(newItemPosition)?.isTitle
                if (!isTypeSame) return false
            }

            if(oldData?.get(oldItemPosition)?.isSubTitle != null) {
                val isTypeSame = oldData?.get(oldItemPosition)
                    ?.isSubTitle == newData?.get(newItemPosition)?.isSubTitle
                if (!isTypeSame) return false
            }
            return true
        }
    }

    /**
     * Holder for ordinary menu rows: the name text, an optional icon, an image or letter cap, a
     * count badge, and spacers whose heights depend on neighbouring rows.
     */
    inner class SideMenuItemViewHolder(val binding : SideMenuDrawerItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Resets all icon views and then shows only the one the model calls for. position is the
         * bound position and is used here only to look up the previous row for spacing.
         */
        fun bind(sideMenuModel: SideMenuModel,position: Int) {
            // Tagging the root with the holder lets the click listener read the holder's current
            // adapter position at click time rather than the position captured at bind.
            binding.root.tag = this
            if (!StringUtils.isEmpty(sideMenuModel.name)) {
                binding.sidemenuItem.text = sideMenuModel.name
            }

            // Both spacers start at Utils.int2dp(context, 12) and switch to the 16 value when a
            // divider line sits next to this row.
            var top = Utils.int2dp(context,12)
            var bottom = Utils.int2dp(context,12)

            // The top spacer grows when the row above has showLine true. For example, the row at
            // position 3 gets the taller top gap when the entry at position 2 shows a line. Row 0
            // has no row above and keeps the default.
            if(position>0 && sideMenuList!=null){
                val indexposition = position-1
                if(indexposition>=0){
                    if(sideMenuList!![indexposition].showLine == true){
                        top = Utils.int2dp(context,16)
                    }
                }
            }

            // The bottom spacer grows when this row itself shows a line.
            if(sideMenuModel.showLine == true){
                bottom = Utils.int2dp(context,16)
            }

            // The heights are written straight into the existing layout params.
            binding.spaceTop.layoutParams.height = top
            binding.spaceBottom.layoutParams.height = bottom

            // Holders are recycled, so all three icon views are hidden first. Otherwise an icon,
            // image or letter cap from a previous model could stay visible.
            binding.sideMenuIcon.visibility = View.GONE
            binding.sideMenuImage.visibility = View.GONE
            binding.iconGroupCap.visibility = View.GONE
            // menuType is compared in upper case, so "favourites" and "Favourites" both match.
            // type is matched exactly. Favourite entries always show the icon view, with a
            // drawable chosen by the kind of content.
            if (!StringUtils.isEmpty(sideMenuModel.menuType) && sideMenuModel.menuType!!.uppercase(Locale.ROOT) == "FAVOURITES") {
                binding.sideMenuIcon.visibility = View.VISIBLE
                if (!StringUtils.isEmpty(sideMenuModel.type)) {
                    when (sideMenuModel.type) {
                        "PROJECT" ->
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_tasks)

                        "BOARDS" ->
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_tasks)

                        "ARTICLES" ->
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_article_icon)

                        "MANUALS" ->
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_manual_icon)

                        "GROUPS" ->
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_groupmentions)
                        "GROUP" ->
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_groupmentions)
                        "CUSTOM_APP" -> binding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_customapps)

                    }
                }
            } else {
                // Non-favourite entries show an icon only for the listed types. "GROUP" instead
                // chooses between a letter cap, a remote logo image and a server-given logo text.
                if (!StringUtils.isEmpty(sideMenuModel.type)) {
                    when (sideMenuModel.type) {
                        "DEFAULT" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_companywall)

                        }
                        "MY_PULSE" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_feed)

                        }
                        "DASHBOARD" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_dashboard)

                        }
                        "GROUPS" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_groupmentions)

                        }
                        "GROUP" -> {
                            // With no logo URL, logo text or background colour, the group shows a
                            // cap made from CommonUtils.getNameLogo(name) on an accent-coloured
                            // circle.
                            if (StringUtils.isEmpty(sideMenuModel.logoUrl) && StringUtils.isEmpty(
                                    sideMenuModel.logo
                                ) && StringUtils.isEmpty(
                                    sideMenuModel.bgColor
                                )
                            ) {
                                val logo = CommonUtils.getNameLogo(sideMenuModel.name)
                                binding.sideMenuImage.visibility = View.GONE
                                binding.iconGroupCap.visibility = View.VISIBLE
                                binding.iconGroupCap.text = logo
                                binding.iconGroupCap.background = DrawableUtils.getCustomDrawable(
                                    binding.iconGroupCap.context,
                                    "circle", 10,
                                    binding.iconGroupCap.context.getString(R.color.colorAccent),
                                    "", 0
                                )
                                binding.iconGroupCap.bgColor = (
                                    ContextCompat.getColor(
                                        binding.iconGroupCap.context,
                                        R.color.colorAccent
                                    )
                                )
                            } else if (!StringUtils.isEmpty(sideMenuModel.logoUrl)) {
                                binding.sideMenuImage.visibility = View.VISIBLE
                                ApiUtils.setBitmapImage(sideMenuModel.logoUrl, binding.sideMenuImage as ImageView?,
                                    R.drawable.no_img, R.drawable.no_img, true,
                                    object : EmptyCallback {
                                        override fun onSuccess() {
                                        }
                                        override fun onError() {
                                            // The fallback cap text comes from the name when there
                                            // is one, otherwise from the model's logo string.
                                            val logo: String? = if (!StringUtils.isEmpty(sideMenuModel.name)) {
                                                CommonUtils.getNameLogo(sideMenuModel.name)
                                            } else {
                                                sideMenuModel.logo
                                            }
                                            binding.sideMenuImage.visibility = View.GONE
                                            binding.iconGroupCap.visibility = View.VISIBLE
                                            binding.iconGroupCap.text = logo
                                            binding.iconGroupCap.background = DrawableUtils.getCustomDrawable(binding.iconGroupCap.context, "circle", 10,
                                                binding.iconGroupCap.context.getString(R.color.colorAccent), "", 0)
                                        }
                                    })
                            } else if (!StringUtils.isEmpty(sideMenuModel.logo)) {
                                binding.iconGroupCap.visibility = View.VISIBLE
                                binding.iconGroupCap.text = sideMenuModel.logo
                                if (!StringUtils.isEmpty(sideMenuModel.bgColor)) {
                                    var color: String? = ""
                                    if (sideMenuModel.bgColor!!.startsWith("#")) {
                                        color = sideMenuModel.bgColor
                                    } else {
                                        color = "#" + sideMenuModel.bgColor
                                    }
                                    binding.iconGroupCap.background = DrawableUtils.getCustomDrawable(binding.iconGroupCap.context, "circle", 10,
                                        color!!, "", 0)
                                } else {
                                    binding.iconGroupCap.background = DrawableUtils.getCustomDrawable(binding.iconGroupCap.context, "circle", 10,
                                        binding.iconGroupCap.context.getString(R.color.colorAccent), "", 0)
                                }
                            }
                        }
                        "MUST_READ_POST_TAB" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_mandatory_read_lg)

                        }
                        "SCHEDULED_POST_TAB" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_myscheduled_post)

                        }
                        "SCHEDULE" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_calender)

                        }
                        "READ_LATER_TAB" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_readlater)

                        }
                        "DESK_INTEGRATION" -> {
                            binding.sideMenuIcon.visibility = View.VISIBLE
                            binding.sideMenuIcon.setImageResource(R.drawable.ic_sidemenu_saarthilogo)

                        }
                    }
                }
            }

            // The badge is shown only for a positive count. A null or zero count hides it.
            if (sideMenuModel.count != null && sideMenuModel.count!! > 0) {
                binding.countView.text = sideMenuModel.count.toString()
                binding.countView.visibility = View.VISIBLE
            } else binding.countView.visibility = View.GONE

            // One listener serves every click on this row. It records an analytics event, routes
            // by menuType and type, and closes the drawer. All of this happens only when the
            // tagged holder's position is still inside sideMenuList.
            binding.root.setOnClickListener {
                if (it.tag is RecyclerView.ViewHolder) {

                    val chatName = JSONObject()
                    // absoluteAdapterPosition is read at click time because category expand or
                    // collapse can shift rows without rebinding this one. A position of -1, or one
                    // past the list end, skips the whole handler.
                    val position = (it.tag as RecyclerView.ViewHolder).absoluteAdapterPosition
                    if (sideMenuList != null && position >= 0 && sideMenuList!!.size > position) {
                        val model = sideMenuList!![position]

                        if (!StringUtils.isEmpty(model.menuType)) chatName.put(
                            "Category",
                            model.menuType
                        )
                        // The value recorded here comes from the model found at the clicked
                        // position, the same one the check above reads.
                        if (!StringUtils.isEmpty(model.type)) chatName.put("Type", model.type)

                        JanalyticsUtil.trackEvent("OnClick", "SideMenu", chatName)

                        // Favourite routing. Each supported type opens its own screen, and an
                        // unknown type does nothing except close the drawer.
                        if (!StringUtils.isEmpty(model.menuType) && model.menuType!!.uppercase(Locale.ROOT) == "FAVOURITES") {
                            if (!StringUtils.isEmpty(model.type)) {
                                when (model.type) {
                                    "CUSTOM_APP" -> {
                                        // The custom app screen receives the app as a JSON string
                                        // with name, id, creatorlinkurl and isFav set to true.
                                        val customAppObj = JSONObject()
                                        customAppObj.put("name", model.name)
                                        customAppObj.put("id", model.id)
                                        customAppObj.put(
                                            "creatorlinkurl",
                                            model.creatorlinkurl
                                        )
                                        customAppObj.put("isFav", true)

                                        val customAppIntent = Intent(
                                            context,
                                            CustomAppStartActivity::class.java
                                        )
                                        customAppIntent.putExtra(
                                            "customAppObj",
                                            customAppObj.toString()
                                        )
                                        customAppIntent.putExtra("from", "navbar")


                                        (context as BaseActivity).noResultLauncher.launch(
                                            customAppIntent
                                        )
                                    }
                                    "ARTICLES" -> {
                                        // An article opens only when manualUrl is non-empty. The
                                        // current scope id comes from AppController.
                                        if (!StringUtils.isEmpty(model.manualUrl)) {
                                            CommonUtilUI.openArticle(
                                                model.manualUrl,
                                                model.id,
                                                context, AppController.getInstance()
                                                    .currentScopeId, false, true
                                            )
                                        }
                                    }
                                    "PROJECT", "BOARDS" -> {
                                        // Projects and boards both open BoardSectionsActivity with
                                        // the entry's id and name.
                                        val intent = Intent(context, BoardSectionsActivity::class.java)
                                        intent.putExtra("id", model.id)
                                        intent.putExtra("name", model.name)

                                        (context as BaseActivity).noResultLauncher.launch(intent)
                                    }
                                    "MANUALS" -> {
                                        // The manual path is "mid/" plus id plus the scope id, so
                                        // id 42 in scope 7 gives "mid/42/7". CommonUtils.parseRfid
                                        // turns that path into the intent that is launched.
                                        val manualsPagePath =
                                            "mid/" + model.id + "/" + AppController.getInstance().currentScopeId
                                        val manualsIntent =
                                            CommonUtils.parseRfid(context, manualsPagePath, null)
                                        manualsIntent?.putExtra("from", "navbar")
                                        (context as BaseActivity).noResultLauncher.launch(manualsIntent)
                                    }
                                    "GROUP", "GROUPS" -> {
                                        // In this branch the group type is set on model, which the
                                        // intent is built from, so a "GROUPS" entry opens as
                                        // "GROUP".
                                        model.type = "GROUP"
                                        launchGroupDetailIntent(model)
                                    }
                                }
                            }

                        } else {
                            if (!StringUtils.isEmpty(model.type)) {
                                when (model.type) {
                                    "DASHBOARD" -> {
                                        // The dashboard fragment is swapped in only when it is not
                                        // already the selected option. lastClickedMenu and
                                        // navigationClickedOption are set first, because
                                        // setFragmentInContainer is given that stored option.
                                        if (AppController.getInstance().navigationClickedOption !== AppController.clickMenu.DASH_BOARD) {
                                            AppController.getInstance().lastClickedMenu =
                                                model.type
                                            AppController.getInstance().navigationClickedOption =
                                                AppController.clickMenu.DASH_BOARD
                                            val bundle = Bundle()
                                            bundle.putString("activity_type", model.name)
                                            bundle.putString("selectedPartitionName", model.name)
                                            (context as BaseActivity).setFragmentInContainer(
                                                AppController.getInstance().navigationClickedOption,
                                                bundle
                                            )
                                        }
                                    }
                                    "MY_PULSE" -> {
                                        // A tap on the feed is ignored when the feed is already
                                        // selected and the toolbar title is null or equals the
                                        // recent_stream string. Any other title, such as a group
                                        // name shown in the feed, lets the tap reload the recent
                                        // stream.
                                        var isSameCardClicked = false
                                        if (AppController.getInstance().navigationClickedOption === AppController.clickMenu.FEED) {
                                            if (((context as BaseActivity).toolbarTitle.text == null || !StringUtils.isEmpty(
                                                    (context as BaseActivity).toolbarTitle.text.toString()
                                                ) && !StringUtils.isEmpty(
                                                    (context as BaseActivity).toolbarTitle.text
                                                        .toString()
                                                ) && (context as BaseActivity).toolbarTitle.text == context.getString(
                                                    R.string.recent_stream
                                                ))
                                            ) {
                                                isSameCardClicked = true
                                            }
                                        }
                                        if (!isSameCardClicked) {
                                            AppController.getInstance().lastClickedMenu =
                                                model.type
                                            AppController.getInstance().navigationClickedOption =
                                                AppController.clickMenu.FEED
                                            val bundle = Bundle()
                                            bundle.putString("activity_type", model.name)
                                            bundle.putString(
                                                "selectedPartitionName",
                                                context.getString(R.string.recent_stream)
                                            )
                                            // When context is not a BaseActivity, BaseActivity is
                                            // started with the same bundle instead of swapping a
                                            // fragment.
                                            if (context is BaseActivity) {
                                                (context as BaseActivity).setFragmentInContainer(
                                                    AppController.getInstance().navigationClickedOption,
                                                    bundle
                                                )
                                            } else {
                                                val intent = Intent(context,BaseActivity::class.java)
                                                intent.putExtras(bundle)
                                                context.startActivity(intent)
                                            }
                                        }
                                    }
                                    "MUST_READ_POST_TAB" -> {
                                        // The must-read, scheduled-post and schedule screens go
                                        // through noResultLauncher.
                                        val i = Intent(context, MandatoryReadListActivity::class.java)
                                        (context as BaseActivity).noResultLauncher
                                            .launch(i)
                                    }
                                    "READ_LATER_TAB" -> {
                                        // Read later is the only item launched through
                                        // readLaterLauncher.
                                        val i = Intent(context, ReadLaterListActivity::class.java)
                                        (context as BaseActivity).readLaterLauncher
                                            .launch(i)
                                    }
                                    "SCHEDULED_POST_TAB" -> {
                                        val i = Intent(context, MyScheduledPostActivity::class.java)
                                        (context as BaseActivity).noResultLauncher
                                            .launch(i)
                                    }
                                    "SCHEDULE" -> {
                                        val i = Intent(context, MyScheduleActivity::class.java)
                                        (context as BaseActivity).noResultLauncher
                                            .launch(i)
                                    }
                                    "DESK_INTEGRATION" -> {
                                        // The support integration screen is started directly with
                                        // startActivity.
                                        val i = Intent(context, SupportIntegrationActivity::class.java)
                                        context.startActivity(i)
                                    }
                                    "GROUPS" -> {
                                        // model is the same object held in sideMenuList, so
                                        // rewriting type to "GROUP" also changes the stored entry.
                                        // The next diff compares against "GROUP".
                                        model.type = "GROUP"
                                        launchGroupDetailIntent(model)
                                    }
                                    "GROUP" -> {
                                        model.type = "GROUP"
                                        launchGroupDetailIntent(model)
                                    }
                                    "DEFAULT" -> {
                                        // The default entry is opened as the company partition.
                                        // Its id is replaced in the stored model first, so later
                                        // diffs compare that id.
                                        model.id = CommonUtils.getCompanyPartitionId()
                                        launchGroupDetailIntent(model)
                                    }
                                }
                            }
                        }

                        // The drawer is closed after any click that found a valid model, whether
                        // or not its type matched a branch. The check uses the clicked view's
                        // context.
                        if (it.context is BaseActivity) {
                            (it.context as BaseActivity).drawerLayout.closeDrawers()
                        }

                    }

                }
            }
        }
    }

    /**
     * Holder for expandable "CATEGORY" rows. Tapping one inserts its sub-partitions below it or
     * removes them, through a full list diff.
     */
    inner class CategoryItemViewHolder(private val binding : SideMenuExpandableItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Does nothing unless the model has a name and its type is exactly "CATEGORY". Each such
         * bind also sends a "List"/"Group" analytics event. The trailing arrow drawable shows
         * whether isCollapsed is true.
         */
        fun bind(sideMenuModel: SideMenuModel,position: Int) {
            binding.root.tag = this
            if (!StringUtils.isEmpty(sideMenuModel.name) && sideMenuModel.type == "CATEGORY") {
                val chatname = JSONObject()
                chatname.put("Category", "GroupCategory")
                JanalyticsUtil.trackEvent("List", "Group", chatname)
                binding.itemModel = sideMenuModel
                binding.expandableView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        binding.expandableView.context,
                        if (sideMenuModel.isCollapsed == true) R.drawable.ic_feed_options_small else R.drawable.ic_feed_options_smalldownarrow
                    ),
                    null
                )

                binding.root.setOnClickListener {
                    if(it.tag != null && it.tag is RecyclerView.ViewHolder) {
                        // The current position is read from the tagged holder, as in the item row,
                        // because earlier toggles may have shifted this row.
                        val position = (it.tag as RecyclerView.ViewHolder).absoluteAdapterPosition
                        val arrayList = if(sideMenuList != null && sideMenuList!!.size>0) {

                            // The toggle works on a Gson deep copy. If the models in sideMenuList
                            // were flipped in place, the diff would compare each model with itself
                            // and see no change, so the arrow and spacing would not be redrawn.
                            val jsonArray = JSONArray(Gson().toJson(sideMenuList))
                            Gson().fromJson<ArrayList<SideMenuModel>>(
                                jsonArray.toString(),
                                object : TypeToken<ArrayList<SideMenuModel>>() {}.type
                            )
                        }else{
                            ArrayList<SideMenuModel>()
                        }

                        if(position >= 0 && arrayList.size > position) {
                            val model = arrayList[position]

                            // A category with a null or empty subPartition ignores taps.
                            if (model.subPartition != null && model.subPartition!!.size > 0) {

                                // Expanding clears isCollapsed and the category's own line, gives
                                // the last sub-partition the line, and inserts the sub-partitions
                                // right after the category. For example, a collapsed category at
                                // position 2 with 3 children in an 8-row list becomes an 11-row
                                // list with the children at positions 3 to 5.
                                if (model.isCollapsed == true) {//expand
                                    model.isCollapsed = false
                                    model.showLine = false
                                    model.subPartition!![model.subPartition!!.size-1].showLine = true
                                    arrayList.addAll(position + 1, model.subPartition!!)
                                }else {//collapse
                                    // Collapsing restores the category's line and removes every
                                    // list entry equal to one of its sub-partitions. This relies
                                    // on SideMenuModel equality between the listed rows and the
                                    // subPartition entries.
                                    model.isCollapsed = true
                                    model.showLine = true
                                    arrayList.removeAll(model.subPartition!!)
                                }
                                // The category's updated flags are written back at its index
                                // before the list is passed on.
                                arrayList[position] = model
                                // The decorator receives the new list before the adapter update is
                                // dispatched, so both work from the same row order.
                                itemDecorator.arrayList = arrayList
                                updateAdapterData(arrayList)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder for title and subtitle rows. Unlike the other holders it is not inner, so it cannot
     * reach the adapter's list or context.
     */
    class SideMenuTitleViewHolder(private val binding: SideMenuDrawerItemTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * isTitle shows the title view and isSubTitle shows the subtitle view. isTitle wins when
         * both are true, and a row with neither flag keeps whatever visibility the recycled views
         * last had. Nothing is changed when the name is empty.
         */
        fun bind(sideMenuModel: SideMenuModel,position: Int) {
            binding.root.tag = this
            if (!StringUtils.isEmpty(sideMenuModel.name)) {
                if (sideMenuModel.isTitle == true) {
                    binding.sidemenuTitle.text = sideMenuModel.name
                    binding.sidemenuTitle.visibility = View.VISIBLE
                    binding.sidemenuSubtitle.visibility = View.GONE
                }else if (sideMenuModel.isSubTitle == true) {
                    binding.sidemenuSubtitle.text = sideMenuModel.name
                    binding.sidemenuTitle.visibility = View.GONE
                    binding.sidemenuSubtitle.visibility = View.VISIBLE
                }

                // Only titles can carry the action icon. A "USER_GROUPS" title shows it when the
                // shared preferences allow creating a private or a public group. Any other title
                // hides it.
                if(sideMenuModel.isTitle == true) {

                    val appPref =
                        AppController.getInstance().applicationContext.getSharedPreferences(
                            PulseConstants.PREFS_FILE_NAME,
                            Context.MODE_PRIVATE
                        )
                    when (sideMenuModel.type) {
                        "USER_GROUPS" -> {
                            if (!appPref.getBoolean(PulseConstants.SHARED_PREFS_CAN_CREATE_PVTGRP,false) && !appPref.getBoolean(PulseConstants.SHARED_PREFS_CAN_CREATE_PUBLICGRP,false)) {
                                binding.sidemenuActionIcon.visibility = View.GONE
                            }else{
                                binding.sidemenuActionIcon.visibility = View.VISIBLE
                            }
                            // The create button logs a "Create"/"Group" event and opens
                            // CreateGroupActivity in "addGroup" mode. It uses the clicked view's
                            // context, so it does not need a BaseActivity.
                            binding.sidemenuActionIcon.setOnClickListener {

                                val chatname = JSONObject()
                                chatname.put("Category", "SideMenu")
                                JanalyticsUtil.trackEvent("Create", "Group", chatname)

                                val intent = Intent(it.context, CreateGroupActivity::class.java)
                                intent.putExtra("activity_type", "addGroup")
                                it.context.startActivity(intent)
                            }
                        }
                        else -> {
                            binding.sidemenuActionIcon.visibility = View.GONE
                        }
                    }

                }

            }
        }
    }

    /**
     * Maps each view type from getItemViewType to a layout. Any type other than title or category
     * gets the ordinary item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == titleViewType) {
            val binding: SideMenuDrawerItemTitleBinding = DataBindingUtil.inflate(inflater,R.layout.side_menu_drawer_item_title, parent, false)
            SideMenuTitleViewHolder(binding)
        } else if(viewType == categoryViewType){
            val binding: SideMenuExpandableItemBinding = DataBindingUtil.inflate(inflater,R.layout.side_menu_expandable_item, parent, false)
            CategoryItemViewHolder(binding)
        } else {
            val binding: SideMenuDrawerItemBinding = DataBindingUtil.inflate(inflater,R.layout.side_menu_drawer_item, parent, false)
            SideMenuItemViewHolder(binding)
        }
    }

    /**
     * Binds by holder class rather than by view type. sideMenuList must not be null whenever rows
     * are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SideMenuTitleViewHolder) {
            holder.bind(sideMenuList!![position],position)
        } else if (holder is CategoryItemViewHolder) {
            holder.bind(sideMenuList!![position],position)
        } else if (holder is SideMenuItemViewHolder) {
            holder.bind(sideMenuList!![position],position)
        }
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int {
        return sideMenuList?.size ?: 0
    }

    /**
     * Title and subtitle rows share one view type. The !! requires isTitle to be non-null on every
     * model, and isSubTitle to be non-null whenever isTitle is false. A null there throws. The
     * "CATEGORY" match is case-sensitive.
     */
    override fun getItemViewType(position: Int): Int {
        return sideMenuList?.let {
            if(it[position].isTitle!!) titleViewType
            else if (it[position].isSubTitle!!) titleViewType
            else if (it[position].type.equals("CATEGORY")) categoryViewType
            else itemViewType
        }?: super.getItemViewType(position)
    }

    /**
     * Keeps a reference to the RecyclerView this adapter is attached to.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        currentRecyclerView = recyclerView
    }

    /**
     * Delegates to the base class, which returns RecyclerView.NO_ID, so no stable ids are used.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * Returns a new Filter on each call. It returns null only if building that Filter throws.
     */
    override fun getFilter(): Filter? {
        try {
            return object : Filter() {
                /**
                 * Runs on the Filter's worker thread and reads only the construction snapshot,
                 * never sideMenuList. An empty constraint returns the whole snapshot, including
                 * titles and subtitles.
                 */
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    var filteredModelList = ArrayList<SideMenuModel>()
                    if (constraint.isEmpty()) {
                        filteredModelList = ArrayList<SideMenuModel>(sideMenuListCopy!!)
                    }else{
                        for (i in sideMenuListCopy!!.indices) {

                            try {
                                // Entries whose itemType is "userWall" or "supportWall" never
                                // appear in search results.
                                if (sideMenuListCopy?.get(i)?.itemType == "userWall" || sideMenuListCopy?.get(i)?.itemType == "supportWall") {
                                    continue
                                }

                                // Title and subtitle rows are dropped from non-empty searches, so
                                // results contain only entries.
                                val isSubTitle =
                                    if (sideMenuListCopy?.get(i)?.isSubTitle == true) true else false
                                if (isSubTitle) continue

                                val isTitle =
                                    if (sideMenuListCopy?.get(i)?.isTitle == true) true else false
                                if (isTitle) continue

                                // An entry is kept when its name starts with or contains the text,
                                // ignoring case, so "mark" matches both "Marketing" and "Q3
                                // marketing". A null name matches nothing.
                                val isStartsWith = sideMenuListCopy?.get(i)?.name?.lowercase(Locale.getDefault())?.startsWith(
                                    constraint.toString().lowercase(Locale.ROOT)
                                ) ?: false
                                if (!isStartsWith) {
                                    if (sideMenuListCopy?.get(i)?.name?.lowercase(Locale.ROOT)?.contains(constraint.toString().lowercase(Locale.ROOT)) != true)
                                        continue
                                }

                                filteredModelList.add(sideMenuListCopy!![i])
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                    val filterResults = FilterResults()

                    // on below line we are setting values in our filtered list.
                    filterResults.values = filteredModelList
                    filterResults.count = filteredModelList.size
                    return filterResults
                }

                // Results are not applied to the adapter here.
                override fun publishResults(constraint: CharSequence, results: FilterResults) {
                }
                /**
                 * Pushes results into the adapter through updateAdapterData. Null or empty results
                 * clear every row rather than leaving the old list visible.
                 */
                fun notifyResults(results : FilterResults?){
                    try {

                        if (results != null && results.count >0) {
                            updateAdapterData(results.values as ArrayList<SideMenuModel>)
                        } else {
                            updateAdapterData(ArrayList())
                        }

                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }
        return null
    }
}
