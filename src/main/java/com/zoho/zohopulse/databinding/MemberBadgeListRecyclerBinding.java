/*
 * Declares the binding contract for a member badge list row. It holds four non-null view
 * references supplied by a subclass constructor and two @Bindable variables, a badge model and a
 * list view model, whose setters subclasses implement. Static factories inflate or bind
 * R.layout.member_badge_list_recycler. Callers obtain an instance through inflate or bind and then
 * set the variables; the getters return whatever was last stored.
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
import com.zoho.zohopulse.gamification.BadgesModel;
import com.zoho.zohopulse.gamification.UsersBadgesListViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class MemberBadgeListRecyclerBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView badgeGivenUsersTxt;

  @NonNull
  public final CircularImageView badgeImg;

  @NonNull
  public final CustomTextView badgeNameTxt;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Written by the subclass setters and returned by the getters below; null until a value is set.
   */
  @Bindable
  protected BadgesModel mBadgesModel;

  @Bindable
  protected UsersBadgesListViewModel mBadgeViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields this binding tracks; the
   * view arguments come from the subclass's mapped view array.
   */
  protected MemberBadgeListRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView badgeGivenUsersTxt, CircularImageView badgeImg, CustomTextView badgeNameTxt,
      ConstraintLayout rootLayout) {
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

  public abstract void setBadgeViewModel(@Nullable UsersBadgesListViewModel badgeViewModel);

  @Nullable
  public UsersBadgesListViewModel getBadgeViewModel() {
    return mBadgeViewModel;
  }

  @NonNull
  public static MemberBadgeListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the DataBindingComponent registered as default with DataBindingUtil, which is null when
    // none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MemberBadgeListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns its binding; attachToRoot has the usual
    // LayoutInflater meaning.
    return ViewDataBinding.<MemberBadgeListRecyclerBinding>inflateInternal(inflater, R.layout.member_badge_list_recycler, root, attachToRoot, component);
  }

  @NonNull
  public static MemberBadgeListRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MemberBadgeListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout parameters from a parent are not applied until
    // the caller adds the view somewhere.
    return ViewDataBinding.<MemberBadgeListRecyclerBinding>inflateInternal(inflater, R.layout.member_badge_list_recycler, null, false, component);
  }

  public static MemberBadgeListRecyclerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MemberBadgeListRecyclerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having come from member_badge_list_recycler, the layout id
    // passed along here.
    return (MemberBadgeListRecyclerBinding)bind(component, view, R.layout.member_badge_list_recycler);
  }
}
