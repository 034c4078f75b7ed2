/*
 * Declares the typed binding for the edit-time-log layout. It holds final references to twenty of
 * the layout's views and three bindable inputs: a timesheet item, an edit flag and a user item. A
 * generated subclass implements the setters for those inputs. Instances come from the static
 * inflate and bind methods, which pass the layout resource to the data binding library; the
 * library builds the concrete subclass and calls this constructor with the views it found. Callers
 * reach views through the public fields and push data through the setters, while the getters only
 * return what was last set.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel;
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class FragmentEditTimeLogBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomSheetParent;

  @NonNull
  public final CustomTextView endTimeLabel;

  @NonNull
  public final CustomTextView endTimeValue;

  @NonNull
  public final View endView;

  @NonNull
  public final CustomTextView nameLabel;

  @NonNull
  public final CustomTextView positiveText;

  @NonNull
  public final CustomTextView screenTitle;

  @NonNull
  public final RichEditorScroll scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final CustomTextView startTimeLabel;

  @NonNull
  public final CustomTextView startTimeValue;

  @NonNull
  public final View startView;

  @NonNull
  public final View toolbarLine;

  @NonNull
  public final View toolbarView;

  @NonNull
  public final CustomTextView topBar;

  @NonNull
  public final CircularImageView userImg;

  @NonNull
  public final CustomTextView userName;

  @NonNull
  public final Space userSpaceView;

  @NonNull
  public final View userView;

  @NonNull
  public final Barrier userViewBarrier;

  @Bindable
  protected TimesheetModel mItem;

  @Bindable
  protected Boolean mIsEdit;

  @Bindable
  protected UserTimesheetModel mUserItem;

  /**
   * _localFieldCount is the number of observable fields the subclass watches and goes straight to
   * ViewDataBinding; the view arguments arrive already cast from the mapped view array and are
   * stored as they are.
   */
  protected FragmentEditTimeLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomSheetParent, CustomTextView endTimeLabel, CustomTextView endTimeValue,
      View endView, CustomTextView nameLabel, CustomTextView positiveText,
      CustomTextView screenTitle, RichEditorScroll scrollview, ConstraintLayout scrollviewChild,
      CustomTextView startTimeLabel, CustomTextView startTimeValue, View startView, View toolbarLine,
      View toolbarView, CustomTextView topBar, CircularImageView userImg, CustomTextView userName,
      Space userSpaceView, View userView, Barrier userViewBarrier) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetParent = bottomSheetParent;
    this.endTimeLabel = endTimeLabel;
    this.endTimeValue = endTimeValue;
    this.endView = endView;
    this.nameLabel = nameLabel;
    this.positiveText = positiveText;
    this.screenTitle = screenTitle;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.startTimeLabel = startTimeLabel;
    this.startTimeValue = startTimeValue;
    this.startView = startView;
    this.toolbarLine = toolbarLine;
    this.toolbarView = toolbarView;
    this.topBar = topBar;
    this.userImg = userImg;
    this.userName = userName;
    this.userSpaceView = userSpaceView;
    this.userView = userView;
    this.userViewBarrier = userViewBarrier;
  }

  /**
   * Abstract because storing the value, marking it dirty and scheduling a rebind all happen in the
   * generated subclass; the matching getter only reads the stored field.
   */
  public abstract void setItem(@Nullable TimesheetModel item);

  @Nullable
  public TimesheetModel getItem() {
    return mItem;
  }

  public abstract void setIsEdit(@Nullable Boolean IsEdit);

  @Nullable
  public Boolean getIsEdit() {
    // Returns null, not false, until setIsEdit has been called.
    return mIsEdit;
  }

  public abstract void setUserItem(@Nullable UserTimesheetModel UserItem);

  @Nullable
  public UserTimesheetModel getUserItem() {
    return mUserItem;
  }

  @NonNull
  public static FragmentEditTimeLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; with attachToRoot false, the parent only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditTimeLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_edit_time_log and returns its binding; the generic call is narrowed to
    // this type.
    return ViewDataBinding.<FragmentEditTimeLogBinding>inflateInternal(inflater, R.layout.fragment_edit_time_log, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditTimeLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view is detached and gets no layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditTimeLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEditTimeLogBinding>inflateInternal(inflater, R.layout.fragment_edit_time_log, null, false, component);
  }

  @NonNull
  public static FragmentEditTimeLogBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from this layout, such as a fragment's root, without
    // inflating it again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditTimeLogBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells the library which binding class to create for the view; the cast narrows
    // the general result.
    return (FragmentEditTimeLogBinding)bind(component, view, R.layout.fragment_edit_time_log);
  }
}
