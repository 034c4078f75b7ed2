/*
 * Gives typed access to the reminder screen's views: three radio options inside one radio group, a
 * loading overlay with a progress bar, two text views and the binding of an included toolbar. It
 * also declares five bindable variables whose setters a subclass must supply, while each getter
 * here only returns the protected field that setter last wrote. Instances come from the static
 * inflate and bind methods. Each of these ends in a ViewDataBinding call keyed to
 * R.layout.fragment_reminder, and uses DataBindingUtil's default component when none is passed.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.event.EventPostRepository;
import com.zoho.zohopulse.main.event.reminder.ReminderViewModel;
import com.zoho.zohopulse.main.model.AlertItemModel;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * All view fields are final and set once by the constructor. toolbar holds a nested binding rather
 * than a View, so the toolbar's own views are reached through it.
 */
public abstract class FragmentReminderBinding extends ViewDataBinding {
  @NonNull
  public final CustomRadioButton everyOneOption;

  @NonNull
  public final View loadingView;

  @NonNull
  public final CustomRadioButton noOneOption;

  @NonNull
  public final CustomRadioButton onlyMeOption;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView reminderLabel;

  @NonNull
  public final CustomTextView reminderOption;

  @NonNull
  public final RadioGroup reminderRadioGroup;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Unlike the other variables, the concrete setter only stores this value and schedules no
   * rebind.
   */
  @Bindable
  protected AlertItemModel mAlertModel;

  @Bindable
  protected ReminderViewModel mReminderViewModel;

  @Bindable
  protected EventPostRepository.NotifyType mNotifyType;

  /**
   * Boxed, so it can be null; the binding code unboxes null as false.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected String mTimeValue;

  /**
   * _localFieldCount is how many observable local fields the base class tracks; the concrete
   * subclass passes 1, for the toolbar.
   */
  protected FragmentReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomRadioButton everyOneOption, View loadingView, CustomRadioButton noOneOption,
      CustomRadioButton onlyMeOption, ProgressBar progressBar, CustomTextView reminderLabel,
      CustomTextView reminderOption, RadioGroup reminderRadioGroup, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.everyOneOption = everyOneOption;
    this.loadingView = loadingView;
    this.noOneOption = noOneOption;
    this.onlyMeOption = onlyMeOption;
    this.progressBar = progressBar;
    this.reminderLabel = reminderLabel;
    this.reminderOption = reminderOption;
    this.reminderRadioGroup = reminderRadioGroup;
    this.toolbar = toolbar;
  }

  public abstract void setAlertModel(@Nullable AlertItemModel alertModel);

  @Nullable
  public AlertItemModel getAlertModel() {
    return mAlertModel;
  }

  public abstract void setReminderViewModel(@Nullable ReminderViewModel reminderViewModel);

  @Nullable
  public ReminderViewModel getReminderViewModel() {
    return mReminderViewModel;
  }

  public abstract void setNotifyType(@Nullable EventPostRepository.NotifyType notifyType);

  @Nullable
  public EventPostRepository.NotifyType getNotifyType() {
    return mNotifyType;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setTimeValue(@Nullable String timeValue);

  @Nullable
  public String getTimeValue() {
    return mTimeValue;
  }

  /**
   * root supplies layout parameters for the inflated root view and, when attachToRoot is true,
   * also becomes its parent.
   */
  @NonNull
  public static FragmentReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static FragmentReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentReminderBinding>inflateInternal(inflater, R.layout.fragment_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static FragmentReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container until
    // the caller adds it to one.
    return ViewDataBinding.<FragmentReminderBinding>inflateInternal(inflater, R.layout.fragment_reminder, null, false, component);
  }

  /**
   * The view must be the root of an already inflated fragment_reminder layout, because the binding
   * is resolved against that layout id.
   */
  public static FragmentReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static FragmentReminderBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentReminderBinding)bind(component, view, R.layout.fragment_reminder);
  }
}
