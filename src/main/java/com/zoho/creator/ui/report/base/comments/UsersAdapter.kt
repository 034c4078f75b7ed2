/*
 * Shows a list of users in a RecyclerView, each row with the user's display name and a circular
 * profile image loaded through Glide. The adapter keeps its own user list, and updateUsers
 * replaces it. Before the swap, updateUsers runs a DiffUtil pass that matches users by zuid, so
 * only the changed rows get notified. Stable ids come from userId, and row clicks go to the
 * optional listener. The placeholder set by setDefaultProfileImage is read at bind time, so only
 * rows bound after that call use it.
 */
package com.zoho.creator.ui.report.base.comments

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

class UsersAdapter(private val context: Context,
                                 users: List<ZCUser>?,
                                 private val itemClickListener: RecyclerItemViewClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every position lookup; the constructor parameter of the same name only
     * seeds it through init.
     */
    private val users by lazy { ArrayList<ZCUser>(0) }
    private val inflater by lazy { LayoutInflater.from(context) }
    /**
     * Stays null until setDefaultProfileImage is called; it is passed to Glide as the placeholder
     * on each bind.
     */
    private var defaultProfileDrawable: RoundedBitmapDrawable? = null

    init {
        updateUsers(users)
        // RecyclerView rejects this call once an observer is registered, so it is made here,
        // before the adapter can be attached.
        setHasStableIds(true)
    }

    fun updateUsers(users: List<ZCUser>?) {
        if(users != null) {
            // The callback holds a reference to this.users itself, so the diff must be computed
            // before the list is cleared; otherwise the old side would read as empty. A null
            // argument leaves the current list untouched.
            val diffResult = DiffUtil.calculateDiff(UsersDiffUtilCallback(users, this.users))
            this.users.run {
                clear()
                addAll(users)
            }
            // Dispatched after the swap so the notified positions match the new contents.
            diffResult.dispatchUpdatesTo(this)
        }
    }

    fun clearUsers() {
        users.clear()
        notifyDataSetChanged()
    }

    fun setDefaultProfileImage(bitmap: Bitmap?) {
        defaultProfileDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
        defaultProfileDrawable?.apply {
            setAntiAlias(true)
            isCircular = true
        }
    }

    override fun getItemId(position: Int): Long {
        // Out-of-range positions give NO_ID. With 3 users, position 3 returns NO_ID instead of
        // throwing.
        return if(position in 0 until users.size) {
            users[position].userId
        } else {
            RecyclerView.NO_ID
        }
    }

    /**
     * Re-evaluated on every access, so each new row picks its layout from whether a new-theme
     * config exists at that moment.
     */
    private val layoutId: Int
        get() = if(getZCNewThemeConfig(context) != null) {
            R.layout.new_theme_comments_user_profile_item_layout
        } else {
            R.layout.user_profile_item_layout
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(layoutId, viewGroup, false)
        val bg = ZCViewUtil.getRoundedSelector(ContextCompat.getColor(context, R.color.black_ripple_color), 0, null)
        view.background = bg
        val viewHolder = ItemViewHolder(view, itemClickListener)
        getZCNewThemeConfig(context)?.let { theme ->
            viewHolder.userName.run {
                setTextColor(theme.neutralColor.text.extraBold)
                setTextStyleForNewTheme(theme.typography.bodySmall.regular)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder !is ItemViewHolder)
            return
        val user = users[position]
        viewHolder.userName.text = user.displayName
        // The image URL is built from zuid, not userId; center and circle crop make every loaded
        // image round like the placeholder.
        ZCBaseUtilKt.getGlideRequestManager(context).load(ZCBaseUtilKt.getGlideUrl(ZOHOCreator.getUserProfileImageURL(user.zuid), null))
                .placeholder(defaultProfileDrawable)
                .apply(RequestOptions().centerCrop().circleCrop())
                .into(viewHolder.profileImage)
    }

    override fun getItemCount() = users.size

    fun getUsersCount() = users.size

    /**
     * Returns null for any position outside the list, unlike the indexed access in
     * onBindViewHolder.
     */
    fun getUser(position: Int) = users.getOrNull(position)

    private class ItemViewHolder(itemView: View, private val listener: RecyclerItemViewClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        val profileImage: ImageView by lazy { itemView.findViewById(R.id.userProfileImage) }
        val userName: ZCCustomTextView by lazy { itemView.findViewById(R.id.userName) }

        override fun onClick(v: View) {
            // adapterPosition can be NO_POSITION (-1) while an update is pending, so the listener
            // receives both positions.
            listener?.onItemClick(v, adapterPosition, layoutPosition, this)
        }
    }

    private class UsersDiffUtilCallback(private val newUsers: List<ZCUser>,
                                        private val oldUsers: List<ZCUser>) : DiffUtil.Callback() {

        override fun getOldListSize() = oldUsers.size
        override fun getNewListSize() = newUsers.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are matched by zuid, which lets DiffUtil report a changed user as a change
            // rather than a remove plus an insert.
            return oldUsers[oldItemPosition].zuid == newUsers[newItemPosition].zuid
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Content equality relies on ZCUser's equals; a false result triggers a rebind of that
            // row.
            return oldUsers[oldItemPosition] == newUsers[newItemPosition]
        }
    }
}
