/*
 * Gives typed access to the views of the townhall_preference layout and to one TownhallDetailVM
 * variable. Its static inflate and bind methods hand layout creation to the data binding runtime,
 * which builds the concrete subclass. That subclass supplies the view references through the
 * protected constructor and implements setViewmodel. Callers inflate or bind first, then set the
 * view model so its values and listeners reach the views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.townhall.TownhallDetailVM;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract so that the generated implementation owns the binding logic, while callers depend only
 * on these public view fields and the view model accessors.
 */
public abstract class TownhallPreferenceLayoutBinding extends ViewDataBinding {
  /**
   * Each public final field is fixed at construction to a view from the inflated tree and is never
   * reassigned.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView addTagsEditText;

  @NonNull
  public final CustomCheckBox anonymousButton;

  @NonNull
  public final CustomTextView anonymousLabel;

  @NonNull
  public final View anonymousView;

  @NonNull
  public final RadioGroup ansTypeRadioGroup;

  @NonNull
  public final CustomTextView answerTypeLabel;

  @NonNull
  public final View answerTypeView;

  @NonNull
  public final View backBtn;

  @NonNull
  public final ImageView backBtnImg;

  @NonNull
  public final ConstraintLayout parentPreferenceView;

  @NonNull
  public final ScrollView preferenceScrollview;

  @NonNull
  public final ConstraintLayout preferenceScrollviewChild;

  @NonNull
  public final CustomTextView tagLimitExceedText;

  @NonNull
  public final CustomTextView tagsLabel;

  @NonNull
  public final RecyclerView tagsRecyclerview;

  @NonNull
  public final View tagsView;

  @NonNull
  public final View toolbarBg;

  @NonNull
  public final CustomTextView toolbarTitle;

  @Bindable
  protected TownhallDetailVM mViewmodel;

  /**
   * The subclass passes views in this exact parameter order, each cast from its slot in the mapped
   * bindings array. _localFieldCount tells the base class how many observable objects the binding
   * can watch at once.
   */
  protected TownhallPreferenceLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatAutoCompleteTextView addTagsEditText, CustomCheckBox anonymousButton,
      CustomTextView anonymousLabel, View anonymousView, RadioGroup ansTypeRadioGroup,
      CustomTextView answerTypeLabel, View answerTypeView, View backBtn, ImageView backBtnImg,
      ConstraintLayout parentPreferenceView, ScrollView preferenceScrollview,
      ConstraintLayout preferenceScrollviewChild, CustomTextView tagLimitExceedText,
      CustomTextView tagsLabel, RecyclerView tagsRecyclerview, View tagsView, View toolbarBg,
      CustomTextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addTagsEditText = addTagsEditText;
    this.anonymousButton = anonymousButton;
    this.anonymousLabel = anonymousLabel;
    this.anonymousView = anonymousView;
    this.ansTypeRadioGroup = ansTypeRadioGroup;
    this.answerTypeLabel = answerTypeLabel;
    this.answerTypeView = answerTypeView;
    this.backBtn = backBtn;
    this.backBtnImg = backBtnImg;
    this.parentPreferenceView = parentPreferenceView;
    this.preferenceScrollview = preferenceScrollview;
    this.preferenceScrollviewChild = preferenceScrollviewChild;
    this.tagLimitExceedText = tagLimitExceedText;
    this.tagsLabel = tagsLabel;
    this.tagsRecyclerview = tagsRecyclerview;
    this.tagsView = tagsView;
    this.toolbarBg = toolbarBg;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Implementations store the view model, start observing it and schedule a rebind. Passing null
   * clears the values the views get from it.
   */
  public abstract void setViewmodel(@Nullable TownhallDetailVM viewmodel);

  /**
   * Returns whatever the last setViewmodel call stored, or null if it was never called.
   */
  @Nullable
  public TownhallDetailVM getViewmodel() {
    return mViewmodel;
  }

  /**
   * Passes null as the component so the runtime's default binding component is used. When
   * attachToRoot is true, the inflated view is added to root as well.
   */
  @NonNull
  public static TownhallPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TownhallPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding instance created for
    // that layout.
    return ViewDataBinding.<TownhallPreferenceLayoutBinding>inflateInternal(inflater, R.layout.townhall_preference_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout_* attributes on the layout's root element are not
   * resolved against a container.
   */
  @NonNull
  public static TownhallPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TownhallPreferenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The explicit null root and false attachToRoot give the same no-parent inflation as the
    // overload above.
    return ViewDataBinding.<TownhallPreferenceLayoutBinding>inflateInternal(inflater, R.layout.townhall_preference_layout, null, false, component);
  }

  /**
   * Use on a view that has already been inflated from townhall_preference_layout, for example one
   * inflated elsewhere, so that this class can wrap it.
   */
  public static TownhallPreferenceLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TownhallPreferenceLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result from ViewDataBinding.bind is cast, which relies on the layout id mapping to this
    // binding type.
    return (TownhallPreferenceLayoutBinding)bind(component, view, R.layout.townhall_preference_layout);
  }
}
