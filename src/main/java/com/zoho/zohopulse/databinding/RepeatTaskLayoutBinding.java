/*
 * Declares the typed view holder for the repeat_task_layout layout. Each public final field points
 * at one view in that layout, and five bindable values drive what those views show: a repetition
 * number, two Boolean flags and two strings. The static inflate and bind methods all lead to
 * ViewDataBinding.inflateInternal or to the bind(Object, View, int) helper with
 * R.layout.repeat_task_layout. Callers set the values through the abstract setters, which the
 * layout-specific subclass implements. The getters return only the last value stored.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract so that the subclass decides how each setter marks views for rebinding. This class only
 * owns the view references and the stored variable values, and every view field is final once the
 * constructor has run.
 */
public abstract class RepeatTaskLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final FrameLayout bottomScrollLayout;

  @NonNull
  public final LinearLayout bottomSheetScroll;

  @NonNull
  public final RelativeLayout customToolbarLayout;

  @NonNull
  public final CustomTextView endOnValue;

  @NonNull
  public final CustomTextView endsLabel;

  @NonNull
  public final CustomTextView everyLabel;

  @NonNull
  public final CustomTextView everySpecificLabel;

  @NonNull
  public final CustomTextView everySpecificLabelMonth;

  @NonNull
  public final CustomTextView everySpecificValue;

  @NonNull
  public final CustomTextView everySpecificValue2;

  @NonNull
  public final CustomTextView everySpecificValueMonth;

  @NonNull
  public final CustomTextView everySpecificValueType;

  @NonNull
  public final CustomTextView everySpecificValueType2;

  @NonNull
  public final CustomTextView everySpecificValueTypeMonth;

  @NonNull
  public final CustomTextView everyValue;

  @NonNull
  public final CustomTextView everyValueType;

  /**
   * Layout anchor with no bound value. It is assigned here only so that code holding the binding
   * can reach it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CustomTextView layoutTitle;

  @NonNull
  public final CustomTextView monthOption2Label;

  @NonNull
  public final CustomTextView monthOption2Value1;

  @NonNull
  public final CustomTextView monthOption2Weekdays;

  @NonNull
  public final CustomRadioButton option1;

  @NonNull
  public final CustomRadioButton option2;

  @NonNull
  public final CustomTextView positiveButton;

  @NonNull
  public final CustomTextView repeatTaskFinalLabel;

  @NonNull
  public final ImageView repeatTaskImage;

  @NonNull
  public final CoordinatorLayout repeatTaskMainLayout;

  @NonNull
  public final CustomTextView repeatsLabel;

  @NonNull
  public final CustomTextView repeatsValue;

  @NonNull
  public final ConstraintLayout repeattaskConstraintLayout;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final CustomRadioButton tillNeverRadioBtn;

  @NonNull
  public final CustomRadioButton tillOnRadioBtn;

  /**
   * Plain View with no bound value, reached only through this reference.
   */
  @NonNull
  public final View view1;

  /**
   * weekDay1 through weekDay7 get no visibility, enabled or checked updates from the bindings.
   * Their state is left to the code that holds this binding, while only their container,
   * weekDaysLayout, is shown or hidden.
   */
  @NonNull
  public final CustomCheckBox weekDay1;

  @NonNull
  public final CustomCheckBox weekDay2;

  @NonNull
  public final CustomCheckBox weekDay3;

  @NonNull
  public final CustomCheckBox weekDay4;

  @NonNull
  public final CustomCheckBox weekDay5;

  @NonNull
  public final CustomCheckBox weekDay6;

  @NonNull
  public final CustomCheckBox weekDay7;

  @NonNull
  public final CustomTextView weekDayOnText;

  @NonNull
  public final FlexboxLayout weekDaysLayout;

  /**
   * Read by the subclass to choose which rows are visible. A null value is unboxed to 0 there, so
   * null acts like a value that matches no row group.
   */
  @Bindable
  protected Integer mRepetition;

  /**
   * Kept and returned by getIsNeverEndRepetition.
   */
  @Bindable
  protected Boolean mIsNeverEndRepetition;

  /**
   * Text for everyValueType. When it is null, the subclass falls back to the weeks_text string
   * resource.
   */
  @Bindable
  protected String mRepetitionTypeLabel;

  /**
   * Chooses between the two month options. True checks option1 and enables the first month value.
   * False or null checks option2 and enables monthOption2Value1 and monthOption2Weekdays.
   */
  @Bindable
  protected Boolean mMonthOption1;

  /**
   * Text for repeatsValue. When it is null, the subclass falls back to the weekly_text string
   * resource.
   */
  @Bindable
  protected String mRepetitionType;

  /**
   * Takes every view that the caller has already found, in the same order as the fields, and
   * stores each one. _localFieldCount goes straight to ViewDataBinding; the subclass passes 0
   * because it observes no fields.
   */
  protected RepeatTaskLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backBtn, FrameLayout bottomScrollLayout, LinearLayout bottomSheetScroll,
      RelativeLayout customToolbarLayout, CustomTextView endOnValue, CustomTextView endsLabel,
      CustomTextView everyLabel, CustomTextView everySpecificLabel,
      CustomTextView everySpecificLabelMonth, CustomTextView everySpecificValue,
      CustomTextView everySpecificValue2, CustomTextView everySpecificValueMonth,
      CustomTextView everySpecificValueType, CustomTextView everySpecificValueType2,
      CustomTextView everySpecificValueTypeMonth, CustomTextView everyValue,
      CustomTextView everyValueType, Guideline guideline, CustomTextView layoutTitle,
      CustomTextView monthOption2Label, CustomTextView monthOption2Value1,
      CustomTextView monthOption2Weekdays, CustomRadioButton option1, CustomRadioButton option2,
      CustomTextView positiveButton, CustomTextView repeatTaskFinalLabel, ImageView repeatTaskImage,
      CoordinatorLayout repeatTaskMainLayout, CustomTextView repeatsLabel,
      CustomTextView repeatsValue, ConstraintLayout repeattaskConstraintLayout,
      ScrollView scrollview, CustomRadioButton tillNeverRadioBtn, CustomRadioButton tillOnRadioBtn,
      View view1, CustomCheckBox weekDay1, CustomCheckBox weekDay2, CustomCheckBox weekDay3,
      CustomCheckBox weekDay4, CustomCheckBox weekDay5, CustomCheckBox weekDay6,
      CustomCheckBox weekDay7, CustomTextView weekDayOnText, FlexboxLayout weekDaysLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.bottomScrollLayout = bottomScrollLayout;
    this.bottomSheetScroll = bottomSheetScroll;
    this.customToolbarLayout = customToolbarLayout;
    this.endOnValue = endOnValue;
    this.endsLabel = endsLabel;
    this.everyLabel = everyLabel;
    this.everySpecificLabel = everySpecificLabel;
    this.everySpecificLabelMonth = everySpecificLabelMonth;
    this.everySpecificValue = everySpecificValue;
    this.everySpecificValue2 = everySpecificValue2;
    this.everySpecificValueMonth = everySpecificValueMonth;
    this.everySpecificValueType = everySpecificValueType;
    this.everySpecificValueType2 = everySpecificValueType2;
    this.everySpecificValueTypeMonth = everySpecificValueTypeMonth;
    this.everyValue = everyValue;
    this.everyValueType = everyValueType;
    this.guideline = guideline;
    this.layoutTitle = layoutTitle;
    this.monthOption2Label = monthOption2Label;
    this.monthOption2Value1 = monthOption2Value1;
    this.monthOption2Weekdays = monthOption2Weekdays;
    this.option1 = option1;
    this.option2 = option2;
    this.positiveButton = positiveButton;
    this.repeatTaskFinalLabel = repeatTaskFinalLabel;
    this.repeatTaskImage = repeatTaskImage;
    this.repeatTaskMainLayout = repeatTaskMainLayout;
    this.repeatsLabel = repeatsLabel;
    this.repeatsValue = repeatsValue;
    this.repeattaskConstraintLayout = repeattaskConstraintLayout;
    this.scrollview = scrollview;
    this.tillNeverRadioBtn = tillNeverRadioBtn;
    this.tillOnRadioBtn = tillOnRadioBtn;
    this.view1 = view1;
    this.weekDay1 = weekDay1;
    this.weekDay2 = weekDay2;
    this.weekDay3 = weekDay3;
    this.weekDay4 = weekDay4;
    this.weekDay5 = weekDay5;
    this.weekDay6 = weekDay6;
    this.weekDay7 = weekDay7;
    this.weekDayOnText = weekDayOnText;
    this.weekDaysLayout = weekDaysLayout;
  }

  /**
   * The subclass stores the value, sets its dirty bit and asks for a rebind. The views therefore
   * change after this call returns, not inside it.
   */
  public abstract void setRepetition(@Nullable Integer repetition);

  public abstract void setIsNeverEndRepetition(@Nullable Boolean isNeverEndRepetition);

  public abstract void setRepetitionTypeLabel(@Nullable String repetitionTypeLabel);

  public abstract void setMonthOption1(@Nullable Boolean monthOption1);

  public abstract void setRepetitionType(@Nullable String repetitionType);

  @Nullable
  public Integer getRepetition() {
    return mRepetition;
  }

  @Nullable
  public Boolean getIsNeverEndRepetition() {
    return mIsNeverEndRepetition;
  }

  @Nullable
  public String getRepetitionTypeLabel() {
    return mRepetitionTypeLabel;
  }

  /**
   * Returns the last value given to setMonthOption1, not the current checked state of option1 or
   * option2. No listener writes user changes back into this field.
   */
  @Nullable
  public Boolean getMonthOption1() {
    return mMonthOption1;
  }

  @Nullable
  public String getRepetitionType() {
    return mRepetitionType;
  }

  /**
   * Uses the process-wide default DataBindingComponent, which is null unless one has been set. It
   * then delegates to the four-argument overload.
   */
  @NonNull
  public static RepeatTaskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RepeatTaskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.repeat_task_layout against parent and attaches the result
    // only when attachToParent is true. The type argument fixes the returned binding to this
    // class.
    return ViewDataBinding.<RepeatTaskLayoutBinding>inflateInternal(inflater, R.layout.repeat_task_layout, parent, attachToParent, component);
  }

  /**
   * For a view with no parent, so the root gets no layout params from a container. The caller must
   * add the root view itself.
   */
  @NonNull
  public static RepeatTaskLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RepeatTaskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the root is neither attached nor given parent layout
    // params.
    return ViewDataBinding.<RepeatTaskLayoutBinding>inflateInternal(inflater, R.layout.repeat_task_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from repeat_task_layout instead of inflating a new one.
   */
  @NonNull
  public static RepeatTaskLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RepeatTaskLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of repeat_task_layout, so that the helper returns
    // a binding of this type.
    return (RepeatTaskLayoutBinding)bind(component, view, R.layout.repeat_task_layout);
  }
}
