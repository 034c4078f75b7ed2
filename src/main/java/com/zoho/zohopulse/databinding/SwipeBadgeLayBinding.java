/*
 * Declares the abstract binding for swipe_badge_lay, with three text views and two bindable
 * variables: a BadgesModel and a UsersBadgesHistoryListViewModel. The getters return the protected
 * fields. The abstract setters in the generated subclass store the value, set a dirty bit and
 * request a rebind. The subclass reads both variables when it fills the texts and wires the revoke
 * click. inflate creates the view tree from the layout and bind wraps one already inflated, both
 * through the library's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.gamification.badgeHistory.BadgesModel;
import com.zoho.zohopulse.gamification.badgeHistory.UsersBadgesHistoryListViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Binding for R.layout.swipe_badge_lay: one badge of a member's badge history (its name, when it
 * was given and the revoke action), bound to the badge and the history list's view model.
 */
public abstract class SwipeBadgeLayBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView badgeNameView;

  @NonNull
  public final CustomTextView badgeTimeView;

  @NonNull
  public final CustomTextView revokeView;

  /**
   * Supplies the name, the formatted time and the canDelete flag that the subclass shows; null
   * clears both texts and hides revokeView.
   */
  @Bindable
  protected BadgesModel mBadgesModel;

  /**
   * The revoke click listener is set only when both this and mBadgesModel are non-null.
   */
  @Bindable
  protected UsersBadgesHistoryListViewModel mViewModel;

  /**
   * The three view arguments are the subclass's slots 1 to 3, in that order.
   */
  protected SwipeBadgeLayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull CustomTextView badgeNameView, @NonNull CustomTextView badgeTimeView, @NonNull CustomTextView revokeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeNameView = badgeNameView;
    this.badgeTimeView = badgeTimeView;
    this.revokeView = revokeView;
  }

  /**
   * The order relative to setViewModel does not matter, because each setter schedules a rebind
   * that reads both fields.
   */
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

  @NonNull
  public static SwipeBadgeLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwipeBadgeLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library maps to that layout
    // id.
    return ViewDataBinding.<SwipeBadgeLayBinding>inflateInternal(inflater, R.layout.swipe_badge_lay, root, attachToRoot, component);
  }

  @NonNull
  public static SwipeBadgeLayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwipeBadgeLayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this binding type.
    return (SwipeBadgeLayBinding)bind(component, view, R.layout.swipe_badge_lay);
  }
}
