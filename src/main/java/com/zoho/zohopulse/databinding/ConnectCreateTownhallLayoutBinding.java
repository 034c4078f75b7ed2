/*
 * Holds typed references to the views of the townhall creation layout and to a bindable view
 * model, and offers static factories that inflate that layout or bind an existing view of it. The
 * factories without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads, which hand R.layout.connect_create_townhall_layout to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. A concrete subclass must supply
 * setTownhallcreatemodel and receives every view through the protected constructor, which stores
 * each one in a final field. The current view model sits in mTownhallcreatemodel, which the getter
 * reads and the subclass setter writes.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.main.townhall.TownhallDetailVM;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract because the model setter has no body here, so instances returned by the factories are
 * of a concrete subclass that implements it.
 */
public abstract class ConnectCreateTownhallLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addEventLoading;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageView dateTimeIcon;

  @NonNull
  public final CustomTextView dateTimeLabel;

  @NonNull
  public final CustomTextView dateTimeText;

  @NonNull
  public final View dateTimeView;

  @NonNull
  public final CustomEditText descEditText;

  @NonNull
  public final CustomTextView descLabel;

  @NonNull
  public final View endDateTimeView;

  @NonNull
  public final CustomTextView endLabel;

  @NonNull
  public final CustomTextView endTimeDescText;

  @NonNull
  public final CustomTextView endTimeLabel;

  @NonNull
  public final CustomTextView endTimeText;

  @NonNull
  public final LinearLayout eventLoading;

  @NonNull
  public final CustomTextView inviteesAddText;

  /**
   * ConstraintLayout barrier, so its position follows the edges of the views it references rather
   * than a fixed offset.
   */
  @NonNull
  public final Barrier inviteesBarrier;

  /**
   * FlexboxLayout wraps its children onto new lines when a row is full.
   */
  @NonNull
  public final FlexboxLayout inviteesCustomLayout;

  @NonNull
  public final Barrier inviteesHintBottomBarrier;

  @NonNull
  public final CustomTextView inviteesHintText;

  @NonNull
  public final Barrier inviteesHintTopBarrier;

  @NonNull
  public final ImageView inviteesIcon;

  @NonNull
  public final CustomTextView inviteesLabel;

  @NonNull
  public final View inviteesView;

  @NonNull
  public final CustomTextView inviteesViewText;

  @NonNull
  public final CustomTextView panelistsAddText;

  @NonNull
  public final Barrier panelistsBarrier;

  @NonNull
  public final FlexboxLayout panelistsCustomLayout;

  @NonNull
  public final CustomTextView panelistsDescText;

  @NonNull
  public final ImageView panelistsIcon;

  @NonNull
  public final CustomTextView panelistsLabel;

  @NonNull
  public final Barrier panelistsTopBarrier;

  @NonNull
  public final CustomTextView panelistsTypeText;

  @NonNull
  public final View panelistsView;

  @NonNull
  public final CoordinatorLayout parentView;

  @NonNull
  public final ImageView preferenceDot;

  @NonNull
  public final ImageView preferenceIcon;

  @NonNull
  public final CustomTextView preferenceLabel;

  @NonNull
  public final CustomTextView preferenceText;

  @NonNull
  public final View preferenceView;

  /**
   * The scroll container is the RichEditorScroll type rather than a plain ScrollView, and
   * scrollviewChild is the single ConstraintLayout it holds.
   */
  @NonNull
  public final RichEditorScroll scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleLabel;

  @Bindable
  protected TownhallDetailVM mTownhallcreatemodel;

  /**
   * The first three arguments go straight to ViewDataBinding; every view after them is stored
   * unchanged in the field of the same name, so callers must pass them in exactly this order.
   */
  protected ConnectCreateTownhallLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addEventLoading, AppBarLayout appbarLayout,
      ImageView dateTimeIcon, CustomTextView dateTimeLabel, CustomTextView dateTimeText,
      View dateTimeView, CustomEditText descEditText, CustomTextView descLabel,
      View endDateTimeView, CustomTextView endLabel, CustomTextView endTimeDescText,
      CustomTextView endTimeLabel, CustomTextView endTimeText, LinearLayout eventLoading,
      CustomTextView inviteesAddText, Barrier inviteesBarrier, FlexboxLayout inviteesCustomLayout,
      Barrier inviteesHintBottomBarrier, CustomTextView inviteesHintText,
      Barrier inviteesHintTopBarrier, ImageView inviteesIcon, CustomTextView inviteesLabel,
      View inviteesView, CustomTextView inviteesViewText, CustomTextView panelistsAddText,
      Barrier panelistsBarrier, FlexboxLayout panelistsCustomLayout,
      CustomTextView panelistsDescText, ImageView panelistsIcon, CustomTextView panelistsLabel,
      Barrier panelistsTopBarrier, CustomTextView panelistsTypeText, View panelistsView,
      CoordinatorLayout parentView, ImageView preferenceDot, ImageView preferenceIcon,
      CustomTextView preferenceLabel, CustomTextView preferenceText, View preferenceView,
      RichEditorScroll scrollview, ConstraintLayout scrollviewChild, CustomEditText titleEditText,
      CustomTextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addEventLoading = addEventLoading;
    this.appbarLayout = appbarLayout;
    this.dateTimeIcon = dateTimeIcon;
    this.dateTimeLabel = dateTimeLabel;
    this.dateTimeText = dateTimeText;
    this.dateTimeView = dateTimeView;
    this.descEditText = descEditText;
    this.descLabel = descLabel;
    this.endDateTimeView = endDateTimeView;
    this.endLabel = endLabel;
    this.endTimeDescText = endTimeDescText;
    this.endTimeLabel = endTimeLabel;
    this.endTimeText = endTimeText;
    this.eventLoading = eventLoading;
    this.inviteesAddText = inviteesAddText;
    this.inviteesBarrier = inviteesBarrier;
    this.inviteesCustomLayout = inviteesCustomLayout;
    this.inviteesHintBottomBarrier = inviteesHintBottomBarrier;
    this.inviteesHintText = inviteesHintText;
    this.inviteesHintTopBarrier = inviteesHintTopBarrier;
    this.inviteesIcon = inviteesIcon;
    this.inviteesLabel = inviteesLabel;
    this.inviteesView = inviteesView;
    this.inviteesViewText = inviteesViewText;
    this.panelistsAddText = panelistsAddText;
    this.panelistsBarrier = panelistsBarrier;
    this.panelistsCustomLayout = panelistsCustomLayout;
    this.panelistsDescText = panelistsDescText;
    this.panelistsIcon = panelistsIcon;
    this.panelistsLabel = panelistsLabel;
    this.panelistsTopBarrier = panelistsTopBarrier;
    this.panelistsTypeText = panelistsTypeText;
    this.panelistsView = panelistsView;
    this.parentView = parentView;
    this.preferenceDot = preferenceDot;
    this.preferenceIcon = preferenceIcon;
    this.preferenceLabel = preferenceLabel;
    this.preferenceText = preferenceText;
    this.preferenceView = preferenceView;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.titleEditText = titleEditText;
    this.titleLabel = titleLabel;
  }

  /**
   * The only abstract member, so each concrete subclass decides how assigning the model updates
   * the bound views.
   */
  public abstract void setTownhallcreatemodel(@Nullable TownhallDetailVM townhallcreatemodel);

  @Nullable
  public TownhallDetailVM getTownhallcreatemodel() {
    return mTownhallcreatemodel;
  }

  @NonNull
  public static ConnectCreateTownhallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument overload with the default component; if parent is null, the
    // inflater has no root to attach to, so attachToParent has no effect.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConnectCreateTownhallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the fixed layout resource and returns its binding; the generic
    // argument only types the result.
    return ViewDataBinding.<ConnectCreateTownhallLayoutBinding>inflateInternal(inflater, R.layout.connect_create_townhall_layout, parent, attachToParent, component);
  }

  @NonNull
  public static ConnectCreateTownhallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the component overload with the default component, so the view is inflated without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConnectCreateTownhallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the root view is returned detached, and layout
    // parameters that need a parent are not applied; the caller adds it to a hierarchy later.
    return ViewDataBinding.<ConnectCreateTownhallLayoutBinding>inflateInternal(inflater, R.layout.connect_create_townhall_layout, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout instead of inflating a new one, using
   * the default component.
   */
  public static ConnectCreateTownhallLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConnectCreateTownhallLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's resource id, so the view passed in must
    // come from connect_create_townhall_layout.
    return (ConnectCreateTownhallLayoutBinding)bind(component, view, R.layout.connect_create_townhall_layout);
  }
}
