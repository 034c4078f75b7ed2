/*
 * Declares the typed view holder for the language_list_recycler layout. It exposes the row's radio
 * button and root ConstraintLayout, plus three bindable variables: a LanguageChangeViewModel, an
 * Integer position and a LanguageItemModel. The setters are abstract, so a concrete subclass
 * decides how a new value marks views for rebinding, while the getters here only return the stored
 * fields. Instances come from the static inflate and bind factories, which all end in
 * ViewDataBinding with this layout's resource id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel;
import com.zoho.zohopulse.langualgesettings.LanguageItemModel;

public abstract class LanguageListRecyclerBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton radioBtn;

  @NonNull
  public final ConstraintLayout rootLayout;

  @Bindable
  protected LanguageChangeViewModel mLanguageViewModel;

  @Bindable
  protected Integer mPosition;

  @Bindable
  protected LanguageItemModel mLanguageModel;

  /**
   * Only subclasses build instances; the two views arrive already resolved from the inflated
   * layout and are kept final for the life of the binding.
   */
  protected LanguageListRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton radioBtn, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioBtn = radioBtn;
    this.rootLayout = rootLayout;
  }

  public abstract void setLanguageViewModel(@Nullable LanguageChangeViewModel languageViewModel);

  @Nullable
  public LanguageChangeViewModel getLanguageViewModel() {
    return mLanguageViewModel;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setLanguageModel(@Nullable LanguageItemModel languageModel);

  @Nullable
  public LanguageItemModel getLanguageModel() {
    return mLanguageModel;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot true the row is added to root,
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static LanguageListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LanguageListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.language_list_recycler, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, using the default component, so the row gets no
   * container layout parameters until someone adds it.
   */
  @NonNull
  public static LanguageListRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LanguageListRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.language_list_recycler, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from language_list_recycler, using the default
   * component.
   */
  @NonNull
  public static LanguageListRecyclerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for LayoutInflater or {@link #bind(View)} for View
   */
  @Deprecated
  @NonNull
  public static LanguageListRecyclerBinding bind(@NonNull View view, @Nullable Object component) {
    return (LanguageListRecyclerBinding)bind(component, view, R.layout.language_list_recycler);
  }
}
