/*
 * Shows a bottom sheet that lists app spaces, with an optional footer holding All Apps, profile
 * and notification entries. The secondary constructor stores the menu config, spaces, current
 * space, notification LiveData and footer flag, and onViewCreated binds the list and footer from
 * them. Taps are forwarded to callback together with interactionListener, so the callback decides
 * when to close the sheet. Footer placement is recomputed once just before the first draw
 * (onShowCallback) and on every drag (onSlide), both through calculateAndSetFooterTopMargin.
 * Emissions from the notification LiveData are written into the badge by updateNotificationCount.
 */
package com.zoho.creator.a.sectionlist.space

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.sectionlist.adapters.SpaceListPopupAdapter
import com.zoho.creator.a.utils.SpaceUIUtil.SpacePopupWindowCallback
import com.zoho.creator.a.utils.SpaceUIUtil.SpacePopupWindowCallbackForBottomBar
import com.zoho.creator.a.utils.SpaceUIUtil.SpaceWindowInteractionListener
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CircularImageView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.views.ZCBottomSheetFragment

class SpaceListBottomSheetFragment : ZCBottomSheetFragment {
    
    /**
     * Space selection is forwarded for any non-null callback, but All Apps, profile and
     * notification taps are forwarded only when it also implements
     * SpacePopupWindowCallbackForBottomBar; while null, every tap does nothing.
     */
    var callback: SpacePopupWindowCallback? = null
    private var appMenuConfig: AppMenuConfig? = null
    /**
     * Its current value seeds the icon in configureNotificationView, and later emissions reach the
     * badge through the observer set in onViewCreated.
     */
    private var notificationCountLiveData: LiveData<Resource<Int>>? = null
    /**
     * Stays null until configureNotificationView runs, which is why updateNotificationCount uses
     * safe calls.
     */
    private var notificationCountView: ZCCustomTextView? = null
    private var currentSpace: AppSpace? = null
    private var spaceList: List<AppSpace> = emptyList()
    private var isFooterEnabled = false
    
    /**
     * These lateinit views are assigned in onViewCreated; calculateAndSetFooterTopMargin reads
     * them, so it must not run before the view is created.
     */
    private lateinit var bottomSheetContainer: FrameLayout
    private lateinit var draggableBottomSheetLayout: LinearLayout
    internal lateinit var contentLayout: LinearLayout
    internal lateinit var footerLayout: LinearLayout
    private lateinit var allAppslayout: LinearLayout
    private lateinit var profileInfoLayout: LinearLayout
    
    /**
     * Passed to every callback method so the receiver can close this sheet without holding the
     * fragment itself.
     */
    private val interactionListener = object : SpaceWindowInteractionListener {
        override fun dismissSpaceWindow() {
            dismiss()
        }
    }
    
    /**
     * With this constructor appMenuConfig stays null and spaceList empty, so onViewCreated binds
     * no adapter, backgrounds or listeners.
     */
    constructor()
    
    constructor(
        appMenuConfig: AppMenuConfig?,
        spaceList: List<AppSpace>,
        currentSpace: AppSpace?,
        notificationCountLiveData: LiveData<Resource<Int>>?,
        isFooterEnabled: Boolean
    ) : this() {
        // The values are kept only in fields, not in the fragment's arguments Bundle.
        this.appMenuConfig = appMenuConfig
        this.spaceList = spaceList
        this.currentSpace = currentSpace
        this.notificationCountLiveData = notificationCountLiveData
        this.isFooterEnabled = isFooterEnabled
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_for_space_list_bottom_sheet, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        bottomSheetContainer = view.findViewById(R.id.bottom_sheet_container)
        draggableBottomSheetLayout = view.findViewById(R.id.space_list_bottom_sheet_draggable_layout)
        val closeView = view.findViewById<ZCCustomTextView>(R.id.space_list_bottom_sheet_close_view)
        contentLayout = view.findViewById(R.id.space_list_bottom_sheet_content_layout)
        footerLayout = view.findViewById(R.id.space_list_bottom_sheet_footer_layout)
        allAppslayout = view.findViewById(R.id.space_list_bottom_sheet_all_apps_layout)
        profileInfoLayout = view.findViewById(R.id.space_list_bottom_sheet_profile_info_layout)
        val recyclerView =
            view.findViewById<CustomRecyclerView>(R.id.space_list_bottom_sheet_recyclerview)
        val notificationIconLayout =
            view.findViewById<ViewGroup>(R.id.space_list_bottom_sheet_notification_icon_layout)
       

        // All binding below depends on a non-null appMenuConfig; otherwise the inflated views keep
        // their layout defaults.
        appMenuConfig?.let { appMenuConfig ->
            val adapter = SpaceListPopupAdapter(
                mActivity as Context,
                appMenuConfig,
                spaceList,
                currentSpace,
                true,
            )

            recyclerView.layoutManager = LinearLayoutManager(activity as Context)
            recyclerView.isNestedScrollingEnabled = true
            recyclerView.adapter = adapter
            // The footer gets a 1dp top divider over the sheet's fill color; see
            // getFooterBgDrawable.
            footerLayout.background = getFooterBgDrawable()
            configureProfileView(profileInfoLayout)
            configureNotificationView(notificationIconLayout)

            // Each existing background is wrapped in a themed ripple, so the original look stays
            // and touch feedback is added.
            allAppslayout.background = ZCBaseUtil.getRippleDrawableWithThemeColor(
                mActivity as Context,
                allAppslayout.background
            )

            profileInfoLayout.background = ZCBaseUtil.getRippleDrawableWithThemeColor(
                mActivity as Context,
                profileInfoLayout.background
            )

            // This runs after configureNotificationView, so it wraps the oval ripple that method
            // already set as the background.
            notificationIconLayout.background = ZCBaseUtil.getRippleDrawableWithThemeColor(
                mActivity as Context,
                notificationIconLayout.background
            )

            if (isFooterEnabled) {
                footerLayout.visibility = View.VISIBLE
                // For customer portal or code-signed apps All Apps is hidden and the profile entry
                // shown; otherwise both keep their layout visibility.
                if (ZCBaseUtil.isCustomerPortalApp(activity as Context) || ZCreatorBaseApplication.isCodeSignedApp) {
                    allAppslayout.visibility = View.GONE
                    profileInfoLayout.visibility = View.VISIBLE
                }
            } else {
                footerLayout.visibility = View.GONE
                // With no footer, no bottom space is reserved under the list.
                contentLayout.setPadding(
                    0, 0,
                    0, 0
                )
            }
            
            closeView.setOnClickListener {
                this.dismiss()
            }
            // The sheet does not dismiss itself on selection; the callback may do so through
            // interactionListener.
            adapter.setOnItemClickListener(object : SpaceListPopupAdapter.OnItemClickListener {
                override fun onItemClick(space: AppSpace) {
                    callback?.onSpaceSelected(interactionListener, space)
                }
            })
            allAppslayout.setOnClickListener {
                if (callback is SpacePopupWindowCallbackForBottomBar) {
                    val bottomBarCallback = callback as SpacePopupWindowCallbackForBottomBar
                    bottomBarCallback.onNavigateToAllApps(interactionListener)
                }
            }
            profileInfoLayout.setOnClickListener {
                if (callback is SpacePopupWindowCallbackForBottomBar) {
                    val bottomBarCallback = callback as SpacePopupWindowCallbackForBottomBar
                    bottomBarCallback.onProfileOptionClicked(interactionListener)
                }
            }
            // setOnClickListener replaces the listener configureNotificationView set on this same
            // view, with identical behaviour.
            notificationIconLayout.setOnClickListener {
                if (callback is SpacePopupWindowCallbackForBottomBar) {
                    val bottomBarCallback = callback as SpacePopupWindowCallbackForBottomBar
                    bottomBarCallback.onNotificationOptionClicked(interactionListener)
                }
            }
            // The fragment is the lifecycle owner, so updates stop once it is destroyed; a null
            // data value counts as 0 and hides the badge.
            notificationCountLiveData?.observe(this) { it ->
                val data: Int = it.data ?: 0
                updateNotificationCount(data)
            }

        }
    }

    /**
     * Layer 0 is a 1dp stroked rectangle over the full bounds, and layer 1, the solid fill, is
     * inset 1dp from the top only, so it covers the stroke on the left, right and bottom and
     * leaves a single top divider line.
     */
    private fun getFooterBgDrawable(): Drawable {
        val layerDrawable: Drawable
        val bottomSheetBgDrawable = GradientDrawable()
        bottomSheetBgDrawable.setColor(
            ContextCompat.getColor(
                mActivity as Context,
                R.color.bottom_sheet_default_bg
            )
        )

        val topDividerDrawable = GradientDrawable()

        topDividerDrawable.setStroke(
            ZCBaseUtil.dp2px(
                1,
                mActivity as Context
            ),
            ContextCompat.getColor(mActivity as Context, R.color.bottom_sheet_footer_divider_color)
        )

        val layerDrawables = arrayOf<Drawable>(topDividerDrawable, bottomSheetBgDrawable)
        layerDrawable = LayerDrawable(layerDrawables)
        (layerDrawable as LayerDrawable).setLayerInset(
            1,
            0, ZCBaseUtil.dp2px(1, mActivity as Context), 0, 0
        );

        return layerDrawable
    }

    /**
     * Reused by calculateAndSetFooterTopMargin, which runs on every slide event, instead of
     * allocating a new Rect each time.
     */
    private val containerVisibleRectTemp = Rect()

    // Keeps the footer at the bottom of the visible part of the sheet.
    internal fun calculateAndSetFooterTopMargin(bottomSheet: View) {
        // Reserves footer-height padding under the content so the last items can scroll clear of
        // the footer; the height check skips repeated setPadding calls while dragging.
        if (footerLayout.visibility == View.VISIBLE && contentLayout.paddingBottom != footerLayout.height) {
            contentLayout.setPadding(
                0, 0,
                0, footerLayout.height
            )
        }

        // The visible part of the container, in its own coordinates, shrinks as the sheet is
        // dragged down or partly off screen.
        bottomSheetContainer.getLocalVisibleRect(containerVisibleRectTemp)
        // Example: a draggable height of 1200 and content height of 900 give a starting footer top
        // of 300.
        val bottomSheetBottomPos =
            draggableBottomSheetLayout.height - contentLayout.height
        var footerTop = bottomSheetBottomPos


        // Continuing the example with a footer height of 120: a visible bottom of 800 exceeds 420,
        // so footerTop becomes 680 and the footer's bottom lines up with 800; a visible bottom of
        // 400 leaves it at 300.
        if (containerVisibleRectTemp.bottom > footerTop + footerLayout.height) {
            footerTop = containerVisibleRectTemp.bottom - footerLayout.height
        }

        // The cast requires footerLayout's parent to supply MarginLayoutParams, otherwise it
        // throws ClassCastException.
        val layoutParams = footerLayout.layoutParams as ViewGroup.MarginLayoutParams

        layoutParams.topMargin = footerTop
        // Assigning the params back makes the view request a new layout so the new margin takes
        // effect.
        footerLayout.layoutParams = layoutParams
    }

    override fun getBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback? {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {

                // Dragging the sheet fully down dismisses the fragment instead of leaving a hidden
                // sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Called on every slide step, so the footer follows the visible bottom edge while
                // dragging.
                calculateAndSetFooterTopMargin(bottomSheet)

            }
        }
    }

    /**
     * Writes the current user's name and picture into the footer; with no user the name keeps its
     * layout text and, like a user without a picture, the placeholder image is shown.
     */
    private fun configureProfileView(rootView: View) {
        val profilePic = rootView.findViewById<CircularImageView>(
            R.id.space_list_bottom_sheet_profile_pic_imageview
        )
        val userName =
            rootView.findViewById<ZCCustomTextView>(R.id.space_list_bottom_sheet_user_name_textview)
        val currentUser = ZOHOCreator.getCurrentUser()
        if (currentUser != null) {
            userName.text = currentUser.displayName
            val profilePicImage = ZOHOUser.getProfilePicImage()
            if (profilePicImage != null) {
                profilePic.setImageBitmap(profilePicImage)
            } else {
                profilePic.setImageResource(R.drawable.ic_dummy_profile)
            }
        } else {
            profilePic.setImageResource(R.drawable.ic_dummy_profile)
        }
    }

    /**
     * Styles the notification icon with the theme's primary color and keeps the count view for
     * updateNotificationCount; the !! requires getZCAndroidTheme to return a theme, otherwise it
     * throws NullPointerException.
     */
    private fun configureNotificationView(notificationListIconLayout: ViewGroup) {
        val menuIcon =
            notificationListIconLayout.findViewById<ZCCustomTextView>(R.id.actionbar_menu_image)
        val countView =
            notificationListIconLayout.findViewById<ZCCustomTextView>(com.zoho.creator.ui.base.R.id.actionbar_notifcation_textview)
        notificationCountView = countView
        val colorPrimary = requireContext().getZCAndroidTheme()!!.colorPrimary
        val textColor = colorPrimary
        menuIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
        ZCBaseUtilKt.setPropertiesToMenuIconView(
            mActivity as Context,
            notificationListIconLayout,
            mActivity!!.getString(R.string.icon_notification),
            notificationCountLiveData?.value?.data ?: 0,
            colorPrimary,
            -1,
            textColor
        )

        // The count starts hidden whatever the seeded value; it is shown once the observer
        // delivers a non-zero count.
        countView.visibility = View.GONE

        // The oval mask keeps the ripple inside a circle rather than the layout's rectangle, and
        // the ripple uses the same color as the mask paint.
        val buttonDrawable = ShapeDrawable()
        buttonDrawable.shape = OvalShape()
        buttonDrawable.paint.color = Color.parseColor("#d6d6d6")
        notificationListIconLayout.background = RippleDrawable(
            ColorStateList.valueOf(
                Color.parseColor(
                    "#d6d6d6"
                )
            ),
            notificationListIconLayout.background,
            buttonDrawable
        )
        // 5dp of padding on every side around the icon.
        val padding = ZCBaseUtil.dp2px(5, activity as Context)
        notificationListIconLayout.setPadding(padding, padding, padding, padding)


        notificationListIconLayout.setOnClickListener {
            if (callback is SpacePopupWindowCallbackForBottomBar) {
                val bottomBarCallback = callback as SpacePopupWindowCallbackForBottomBar
                bottomBarCallback.onNotificationOptionClicked(interactionListener)
            }
        }

    }

    /**
     * Example: 3 sets the text "3" and shows the badge; 0 still writes "0" but hides it.
     */
    private fun updateNotificationCount(count: Int) {
        notificationCountView?.text = count.toString()
        if (count == 0) {
            notificationCountView?.visibility = View.GONE
        } else {
            notificationCountView?.visibility = View.VISIBLE
        }
    }

    override fun onShowCallback(bottomSheet: View) {
        // Runs just before the first draw, after layout, so footerLayout.height is measured rather
        // than 0 when it is used as padding and margin. This makes the footer visible only when
        // isFooterEnabled is set.
        OneShotPreDrawListener.add(bottomSheet) {
            if (isFooterEnabled) {
                footerLayout.visibility = View.VISIBLE
                contentLayout.setPadding(
                    0, 0,
                    0, footerLayout.height
                )
            }
            // Runs whether or not the footer is enabled, so the footer's top margin is set even
            // when it stays hidden.
            calculateAndSetFooterTopMargin(bottomSheet)
        }
    }

    override fun getBottomSheetClientHeight(): Int {
        return -1;
    }
}
