/*
 * Lists demo users grouped into titled sections for a sectioned recycler view. The current user's
 * row has a checked radio button, and clicks on other users are reported through
 * OnItemClickListener. Section counts, item counts and lookups read straight from the demoUsers
 * groups. Headers are plain text views built in code, while item rows are inflated from a layout
 * whose child views are cached in ItemHolder. Binding hides the role, profile and separating dot
 * when their values are empty.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.creator.customviews.customrecyclerview.AbstractSectionBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserIdNamePair
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * currentUser is read on every bind and click. It is a plain property, so assigning it does not by
 * itself rebind rows that are already shown.
 */
class DemoUserListAdapter(private val context: Context, private val demoUsers: List<Group<List<ZCDemoUser>>>, var currentUser: ZCDemoUserIdNamePair?) : AbstractSectionBaseAdapter<CustomBaseViewHolder, Group<List<ZCDemoUser>>, ZCDemoUser>() {

    /**
     * Called only when a row other than currentUser is clicked; while it is null, clicks do
     * nothing.
     */
    var mItemClickListener: OnItemClickListener? = null
    private val inflater: LayoutInflater
    interface OnItemClickListener {
        fun onItemClick(demoUser: ZCDemoUser)
    }

    init {
        inflater=LayoutInflater.from(context)
    }

    override fun getSectionCount(): Int {
        return demoUsers.size
    }

    override fun getItemCountForSection(section: Int): Int {
        return demoUsers.get(section).items.size
    }

    override fun getSection(section: Int): Group<List<ZCDemoUser>>? {
        return demoUsers.get(section)
    }

    override fun getItem(section: Int, itemPosition: Int): ZCDemoUser? {
        return demoUsers.get(section).items.get(itemPosition)
    }

    override fun onCreateViewHolderForSection(parent: ViewGroup?, viewType: Int): CustomBaseViewHolder {
        // Headers are built in code rather than inflated: 16sp semi-bold text with 16dp start, end
        // and top margins and a 2dp bottom margin.
        val customTextView = ZCCustomTextView(context,null)
        customTextView.textSize=16f
        customTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        customTextView.setTextColor(ContextCompat.getColor(context, R.color.demousers_section_textcolor))
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.marginStart = ZCBaseUtil.dp2px(16, context)
        layoutParams.marginEnd = ZCBaseUtil.dp2px(16, context)
        layoutParams.topMargin = ZCBaseUtil.dp2px(16, context)
        layoutParams.bottomMargin = ZCBaseUtil.dp2px(2, context)
        customTextView.layoutParams = layoutParams
        return HeaderViewHolder(customTextView)

    }

    override fun onCreateViewHolderForItem(parent: ViewGroup, viewType: Int): CustomBaseViewHolder {
        // Child views are looked up once here and cached on the holder, so binding needs no
        // findViewById calls.
        val view = inflater.inflate(R.layout.environment_configure_demo_user_switch_adapter_layout, parent, false)
        val holder = ItemHolder(view)
        val viewHolder=holder.itemView
        holder.radioBtn=viewHolder.findViewById(R.id.demo_user_switch_list_item_radioBtn)
        holder.nameTextView=viewHolder.findViewById(R.id.demo_user_switch_list_item_name_textview)
        holder.profileDetailsLayout=viewHolder.findViewById(R.id.demo_user_switch_list_item_profile_details_layout)
        holder.roleTextView=viewHolder.findViewById(R.id.demo_user_switch_list_item_role_textview)
        holder.roleProfileDotView=viewHolder.findViewById(R.id.demo_user_switch_list_item_dot_view)
        holder.profileTextView=viewHolder.findViewById(R.id.demo_user_switch_list_item_profile_textview)
        holder.adminNotifierTextView=viewHolder.findViewById(R.id.demo_user_switch_list_item_myself_textview)
        holder.dividerView=viewHolder.findViewById(R.id.demo_user_switch_list_item_selected_user_divider)
        return holder
    }

    override fun onBindViewHolderForSection(holder: CustomBaseViewHolder, section: Int) {
        // The !! is needed only because getSection declares a nullable type; it returns the group
        // at that index.
        val headerText = getSection(section)!!.title
        val hHolder = holder as HeaderViewHolder
        hHolder.headerTextView.text = headerText
    }

    override fun onBindViewHolderForItem(holder: CustomBaseViewHolder, section: Int, itemPosition: Int) {
        // The cast throws ClassCastException if a holder not built by onCreateViewHolderForItem
        // arrives here.
        val holder =holder as ItemHolder
        val demoUser = getItem(section, itemPosition)
        holder.nameTextView.text = demoUser!!.name
        holder.roleTextView.text = demoUser.roleName
        holder.profileTextView.text = demoUser.profileName
        // The dot is visible only when both role and profile are non-empty: the role check may
        // show it, and an empty profile then hides it again.
        if (demoUser.roleName.isEmpty()) {
            holder.roleTextView.visibility = View.GONE
            holder.roleProfileDotView.visibility = View.GONE
        } else {
            holder.roleTextView.visibility = View.VISIBLE
            holder.roleProfileDotView.visibility = View.VISIBLE
        }

        if (demoUser.profileName.isEmpty()) {
            holder.profileTextView.visibility = View.GONE
            holder.roleProfileDotView.visibility = View.GONE
        } else {
            holder.profileTextView.visibility = View.VISIBLE
        }

        // Collapses the whole details row when neither text is shown, for example when role and
        // profile are both empty, so no blank line remains.
        if(holder.roleTextView.visibility == View.GONE && holder.profileTextView.visibility == View.GONE){
            holder.profileDetailsLayout.visibility = View.GONE
        }else{
            holder.profileDetailsLayout.visibility = View.VISIBLE
        }

        // With a null currentUser, no row is checked as long as the user ids are not null.
        holder.radioBtn.isChecked = currentUser?.id == demoUser.id
        holder.adminNotifierTextView.visibility = if (demoUser.isAdmin) View.VISIBLE else View.GONE

        // For an admin without role/profile details, show the signed-in user's known id instead
        if (demoUser.isAdmin && holder.profileDetailsLayout.visibility == View.GONE) {
            // If there is no user or the known id is empty, the details row stays hidden.
            val zohoUser = ZOHOCreator.getZohoUser(false)
            val adminUniqueKnownId = zohoUser?.userKnownUniqueId
            if(!adminUniqueKnownId.isNullOrEmpty()) {
                holder.profileDetailsLayout.visibility = View.VISIBLE
                holder.roleTextView.text = adminUniqueKnownId
                holder.roleTextView.visibility = View.VISIBLE
            }
        }
        // The divider is hidden on every row.
        holder.dividerView.visibility = View.GONE

        // A click on the already-current user is ignored. The adapter does not update currentUser
        // or the radio buttons itself.
        holder.itemView.setOnClickListener {
            if (demoUser.id != currentUser?.id) {
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemClick(demoUser)
                }
            }
        }
    }

    /**
     * Each lateinit field must be assigned in onCreateViewHolderForItem before binding, or reading
     * it throws.
     */
    private class ItemHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
        lateinit var radioBtn: RadioButton
        lateinit var  nameTextView: ZCCustomTextView
        lateinit var  profileDetailsLayout: RelativeLayout
        lateinit var  roleTextView: ZCCustomTextView
        lateinit var  roleProfileDotView:View
        lateinit var  profileTextView: ZCCustomTextView
        lateinit var  adminNotifierTextView: ZCCustomTextView
        lateinit var  dividerView:View
    }

    private class HeaderViewHolder(val headerTextView: TextView) : CustomBaseViewHolderWithoutSwipe(headerTextView) {

    }

    /**
     * Section headers scroll with the list rather than staying pinned.
     */
    override fun getShouldPinHeader(): Boolean {
        return false
    }

    override fun isSectionBasedAdapter(): Boolean {
        return true
    }
}
