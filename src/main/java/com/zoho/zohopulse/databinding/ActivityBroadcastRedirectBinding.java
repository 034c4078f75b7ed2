/*
 * Exposes the views of the activity_broadcast_redirect layout as public final fields and holds six
 * bindable variables that an implementing subclass applies to those views. Instances come from
 * inflate, which builds the view tree from that layout through ViewDataBinding.inflateInternal, or
 * from bind, which wraps a tree that already exists. The overloads without a component argument
 * fill in DataBindingUtil.getDefaultComponent(). The constructor only hands the component, root
 * and local-field count to ViewDataBinding and then stores each view. Every setter is abstract, so
 * how a variable reaches the views is decided by the subclass, while the getters here only read
 * the protected fields.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.main.event.BroadcastEventViewModel;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ActivityBroadcastRedirectBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addEventLoading;

  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * Holds the binding object of an included layout rather than a view, so its inner views are
   * reached through that binding's own fields; recordingItem and toolbar work the same way.
   */
  @NonNull
  public final AttachmentBottomSheetBinding attachmentBottomSheet;

  @NonNull
  public final CustomTextView attachmentsLabel;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final LinearLayout blankStateLayout;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final RelativeLayout commentBottomLayout;

  @NonNull
  public final FrameLayout commentFragmentContainer;

  @NonNull
  public final ImageButton commentImg;

  /**
   * A ConstraintLayout Barrier has no visible content of its own; it only gives constraints an
   * edge to follow across a group of views, so the other Barrier fields below serve the same
   * purpose.
   */
  @NonNull
  public final Barrier creationDetailsBarrier;

  @NonNull
  public final ImageView dateTimeIcon;

  @NonNull
  public final CustomTextView dateTimeLabel;

  @NonNull
  public final CustomTextView dateTimeText;

  @NonNull
  public final View dateTimeView;

  @NonNull
  public final View detailView;

  @NonNull
  public final ImageView durationIcon;

  @NonNull
  public final CustomTextView durationLabel;

  @NonNull
  public final CustomTextView durationText;

  @NonNull
  public final View durationView;

  @NonNull
  public final CustomTextView eventAuthorDetailsView;

  @NonNull
  public final CustomTextView eventCreationTimeView;

  @NonNull
  public final LinearLayout eventLoading;

  @NonNull
  public final CoordinatorLayout eventParentView;

  @NonNull
  public final CustomTextView eventType;

  @NonNull
  public final ImageView eventTypeIcon;

  @NonNull
  public final Barrier inviteesBarrier;

  @NonNull
  public final FlexboxLayout inviteesCustomLayout;

  @NonNull
  public final ImageView inviteesIcon;

  @NonNull
  public final CustomTextView inviteesLabel;

  @NonNull
  public final Barrier inviteesTopBarrier;

  @NonNull
  public final View inviteesView;

  @NonNull
  public final CustomTextView inviteesViewText;

  @NonNull
  public final CustomTextView likeCountText;

  @NonNull
  public final LinearLayout likeReactionCount;

  @NonNull
  public final Space likeSpace;

  @NonNull
  public final ImageButton moreImg;

  @NonNull
  public final ImageButton privateCommentImg;

  @NonNull
  public final LinearLayout reactionView;

  @NonNull
  public final ItemPhotoSelectorBinding recordingItem;

  @NonNull
  public final View recordingView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Barrier reminderBarrier;

  @NonNull
  public final ImageView reminderEditIcon;

  @NonNull
  public final CustomTextView reminderEmptyText;

  @NonNull
  public final ImageView reminderIcon;

  @NonNull
  public final CustomTextView reminderLabel;

  @NonNull
  public final CustomTextView reminderValueText;

  @NonNull
  public final View reminderView;

  /**
   * Typed as the app's own RichEditorScroll rather than a platform scroll view, so code that uses
   * this field can reach that class's members directly.
   */
  @NonNull
  public final RichEditorScroll scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleLabel;

  @NonNull
  public final CustomTextView titleViewText;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final View topLine;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final ImageView townhallIcon;

  @NonNull
  public final CustomTextView townhallLabel;

  @NonNull
  public final CustomTextView townhallText;

  @NonNull
  public final View townhallView;

  /**
   * Stays null until a subclass setter writes it, so getItem returns null on a fresh binding.
   */
  @Bindable
  protected ConnectSingleStreamModel mItem;

  /**
   * This is a boxed Boolean, so a null value that was never set is distinct from false, and
   * readers must handle all three states; mIsBroadcastCall is the same.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsBroadcastCall;

  @Bindable
  protected String mReminderValue;

  @Bindable
  protected BroadcastEventViewModel mViewmodel;

  @Bindable
  protected String mTownhallTitle;

  /**
   * Parameters are in alphabetical order, and each one is stored unchanged in the field of the
   * same name, so a new view in the layout needs both a parameter and an assignment here.
   */
  protected ActivityBroadcastRedirectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addEventLoading, AppBarLayout appbarLayout,
      AttachmentBottomSheetBinding attachmentBottomSheet, CustomTextView attachmentsLabel,
      ImageView blankStateImage, LinearLayout blankStateLayout, CustomTextView blankStateText,
      View bottomLine, CollapsingToolbarLayout collapsingToolbar,
      RelativeLayout commentBottomLayout, FrameLayout commentFragmentContainer,
      ImageButton commentImg, Barrier creationDetailsBarrier, ImageView dateTimeIcon,
      CustomTextView dateTimeLabel, CustomTextView dateTimeText, View dateTimeView, View detailView,
      ImageView durationIcon, CustomTextView durationLabel, CustomTextView durationText,
      View durationView, CustomTextView eventAuthorDetailsView,
      CustomTextView eventCreationTimeView, LinearLayout eventLoading,
      CoordinatorLayout eventParentView, CustomTextView eventType, ImageView eventTypeIcon,
      Barrier inviteesBarrier, FlexboxLayout inviteesCustomLayout, ImageView inviteesIcon,
      CustomTextView inviteesLabel, Barrier inviteesTopBarrier, View inviteesView,
      CustomTextView inviteesViewText, CustomTextView likeCountText, LinearLayout likeReactionCount,
      Space likeSpace, ImageButton moreImg, ImageButton privateCommentImg, LinearLayout reactionView,
      ItemPhotoSelectorBinding recordingItem, View recordingView, SwipeRefreshLayout refreshLayout,
      Barrier reminderBarrier, ImageView reminderEditIcon, CustomTextView reminderEmptyText,
      ImageView reminderIcon, CustomTextView reminderLabel, CustomTextView reminderValueText,
      View reminderView, RichEditorScroll scrollview, ConstraintLayout scrollviewChild,
      Barrier titleBarrier, CustomEditText titleEditText, CustomTextView titleLabel,
      CustomTextView titleViewText, ToolbarBinding toolbar, View topLine, Space topSpace,
      ImageView townhallIcon, CustomTextView townhallLabel, CustomTextView townhallText,
      View townhallView) {
    // Java requires this call to come first; _localFieldCount is passed to ViewDataBinding
    // unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.addEventLoading = addEventLoading;
    this.appbarLayout = appbarLayout;
    this.attachmentBottomSheet = attachmentBottomSheet;
    this.attachmentsLabel = attachmentsLabel;
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.blankStateText = blankStateText;
    this.bottomLine = bottomLine;
    this.collapsingToolbar = collapsingToolbar;
    this.commentBottomLayout = commentBottomLayout;
    this.commentFragmentContainer = commentFragmentContainer;
    this.commentImg = commentImg;
    this.creationDetailsBarrier = creationDetailsBarrier;
    this.dateTimeIcon = dateTimeIcon;
    this.dateTimeLabel = dateTimeLabel;
    this.dateTimeText = dateTimeText;
    this.dateTimeView = dateTimeView;
    this.detailView = detailView;
    this.durationIcon = durationIcon;
    this.durationLabel = durationLabel;
    this.durationText = durationText;
    this.durationView = durationView;
    this.eventAuthorDetailsView = eventAuthorDetailsView;
    this.eventCreationTimeView = eventCreationTimeView;
    this.eventLoading = eventLoading;
    this.eventParentView = eventParentView;
    this.eventType = eventType;
    this.eventTypeIcon = eventTypeIcon;
    this.inviteesBarrier = inviteesBarrier;
    this.inviteesCustomLayout = inviteesCustomLayout;
    this.inviteesIcon = inviteesIcon;
    this.inviteesLabel = inviteesLabel;
    this.inviteesTopBarrier = inviteesTopBarrier;
    this.inviteesView = inviteesView;
    this.inviteesViewText = inviteesViewText;
    this.likeCountText = likeCountText;
    this.likeReactionCount = likeReactionCount;
    this.likeSpace = likeSpace;
    this.moreImg = moreImg;
    this.privateCommentImg = privateCommentImg;
    this.reactionView = reactionView;
    this.recordingItem = recordingItem;
    this.recordingView = recordingView;
    this.refreshLayout = refreshLayout;
    this.reminderBarrier = reminderBarrier;
    this.reminderEditIcon = reminderEditIcon;
    this.reminderEmptyText = reminderEmptyText;
    this.reminderIcon = reminderIcon;
    this.reminderLabel = reminderLabel;
    this.reminderValueText = reminderValueText;
    this.reminderView = reminderView;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.titleBarrier = titleBarrier;
    this.titleEditText = titleEditText;
    this.titleLabel = titleLabel;
    this.titleViewText = titleViewText;
    this.toolbar = toolbar;
    this.topLine = topLine;
    this.topSpace = topSpace;
    this.townhallIcon = townhallIcon;
    this.townhallLabel = townhallLabel;
    this.townhallText = townhallText;
    this.townhallView = townhallView;
  }

  /**
   * Abstract: the base class stores nothing here, and the value only lands in mItem through the
   * subclass's version.
   */
  public abstract void setItem(@Nullable ConnectSingleStreamModel item);

  /**
   * Returns whatever was last stored in mItem, with no copy made and no check applied.
   */
  @Nullable
  public ConnectSingleStreamModel getItem() {
    return mItem;
  }

  /**
   * Takes a nullable Boolean, so callers may pass null as well as true or false.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsBroadcastCall(@Nullable Boolean isBroadcastCall);

  @Nullable
  public Boolean getIsBroadcastCall() {
    return mIsBroadcastCall;
  }

  public abstract void setReminderValue(@Nullable String reminderValue);

  @Nullable
  public String getReminderValue() {
    return mReminderValue;
  }

  /**
   * The view model is held as an ordinary bindable variable, just like the other five.
   */
  public abstract void setViewmodel(@Nullable BroadcastEventViewModel viewmodel);

  @Nullable
  public BroadcastEventViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setTownhallTitle(@Nullable String townhallTitle);

  @Nullable
  public String getTownhallTitle() {
    return mTownhallTitle;
  }

  /**
   * Uses the default binding component; root is only attached to the new tree when attachToRoot is
   * true.
   */
  @NonNull
  public static ActivityBroadcastRedirectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false and a non-null root, LayoutInflater still uses root to build layout
   * params for the new tree, but does not add the tree to it.
   */
  @NonNull
  @Deprecated
  public static ActivityBroadcastRedirectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout is fixed to R.layout.activity_broadcast_redirect, so these factories always
    // produce a binding for that one layout.
    return ViewDataBinding.<ActivityBroadcastRedirectBinding>inflateInternal(inflater, R.layout.activity_broadcast_redirect, root, attachToRoot, component);
  }

  /**
   * For callers that have no parent view to inflate into.
   */
  @NonNull
  public static ActivityBroadcastRedirectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBroadcastRedirectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and attachToRoot set to false, so the tree's top-level layout
    // params are not resolved against any parent.
    return ViewDataBinding.<ActivityBroadcastRedirectBinding>inflateInternal(inflater, R.layout.activity_broadcast_redirect, null, false, component);
  }

  /**
   * Expects a view that is the root of a tree inflated from activity_broadcast_redirect.
   */
  public static ActivityBroadcastRedirectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBroadcastRedirectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result of the generic bind is cast to this type, which holds because the layout id
    // passed is this class's layout.
    return (ActivityBroadcastRedirectBinding)bind(component, view, R.layout.activity_broadcast_redirect);
  }
}
