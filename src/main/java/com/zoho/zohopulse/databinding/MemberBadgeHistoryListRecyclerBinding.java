/*
 * Declares the binding for the member_badge_history_list_recycler layout. It holds the four views
 * the layout exposes and two bindable variables, a BadgesModel and a
 * UsersBadgesHistoryListViewModel, whose setters a subclass provides. Callers get instances
 * through the static inflate and bind methods. These pass the layout resource to ViewDataBinding
 * and use the default DataBindingComponent when no component is given.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.badgeHistory.BadgesModel;
import com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class MemberBadgeHistoryListRecyclerBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView badgeGivenUsersTxt;

  @NonNull
  public final CircularImageView badgeImg;

  @NonNull
  public final CustomTextView badgeNameTxt;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Read back by the getters below; the abstract setters are where a subclass assigns them.
   */
  @Bindable
  protected BadgesModel mBadgesModel;

  @Bindable
  protected UsersBadgesHistoryListViewModel mViewModel;

  /**
   * Receives views already found by the subclass. _localFieldCount tells the base class how many
   * observable fields to track.
   */
  protected MemberBadgeHistoryListRecyclerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView badgeGivenUsersTxt, CircularImageView badgeImg,
      CustomTextView badgeNameTxt, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeGivenUsersTxt = badgeGivenUsersTxt;
    this.badgeImg = badgeImg;
    this.badgeNameTxt = badgeNameTxt;
    this.rootLayout = rootLayout;
  }

  public abstract void setBadgesModel(@Nullable BadgesModel badgesModel);

  @Nullable
  public BadgesModel getBadgesModel() {
    return mBadgesModel;
  }

  public abstract void setViewModel(@Nullable UsersBadgesHistoryListViewModel viewModel);

  @Nullable
  public UsersBadgesHistoryListViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot true, the inflated view is added to root; root may be null.
   */
  @NonNull
  public static MemberBadgeHistoryListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MemberBadgeHistoryListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and builds its binding through the given component.
    return ViewDataBinding.<MemberBadgeHistoryListRecyclerBinding>inflateInternal(inflater, R.layout.member_badge_history_list_recycler, root, attachToRoot, component);
  }

  @NonNull
  public static MemberBadgeHistoryListRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MemberBadgeHistoryListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no parent layout params are applied to the root view.
    return ViewDataBinding.<MemberBadgeHistoryListRecyclerBinding>inflateInternal(inflater, R.layout.member_badge_history_list_recycler, null, false, component);
  }

  public static MemberBadgeHistoryListRecyclerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MemberBadgeHistoryListRecyclerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from this layout. The cast assumes
    // the view came from member_badge_history_list_recycler.
    return (MemberBadgeHistoryListRecyclerBinding)bind(component, view, R.layout.member_badge_history_list_recycler);
  }
}
