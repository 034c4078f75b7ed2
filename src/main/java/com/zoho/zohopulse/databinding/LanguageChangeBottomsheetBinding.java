/*
 * Gives typed access to ten views of the language_change_bottomsheet layout and holds two bindable
 * variables, a LanguageChangeViewModel and a LanguageItemModel, that the layout's expressions
 * read. The setters are abstract: the concrete subclass stores the value, marks it dirty and
 * schedules a rebind. The getters here just return the stored reference, which stays null until it
 * is set. The static factories pass the layout id to the data binding library, which builds that
 * subclass and passes the found views into the protected constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.langualgesettings.LanguageChangeViewModel;
import com.zoho.zohopulse.langualgesettings.LanguageItemModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class LanguageChangeBottomsheetBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final CustomTextView doneBtn;

  @NonNull
  public final View extraSpace;

  @NonNull
  public final CustomTextView languageTitle;

  /**
   * Root of the layout; the concrete subclass passes array slot 0 into this field.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout parentConstraintLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout progressLay;

  /**
   * The concrete subclass sets this list's adapter from the view model during any rebind that
   * follows a view model change or a full refresh.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View topDashView;

  @NonNull
  public final View view;

  @Bindable
  protected LanguageChangeViewModel mViewModel;

  /**
   * Read by the done click handler at the moment of the click, not when the binding is refreshed.
   */
  @Bindable
  protected LanguageItemModel mLanguageItemModel;

  /**
   * Parameters are in alphabetical order rather than layout order, so a subclass must pass each
   * view to the parameter with the matching name; several of them share the type View or
   * CustomTextView, and a swap would still compile.
   */
  protected LanguageChangeBottomsheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView cancelBtn, CustomTextView doneBtn, View extraSpace,
      CustomTextView languageTitle,
      androidx.constraintlayout.widget.ConstraintLayout parentConstraintLayout,
      ProgressBar progressBar, ConstraintLayout progressLay, RecyclerView recyclerView,
      View topDashView, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.doneBtn = doneBtn;
    this.extraSpace = extraSpace;
    this.languageTitle = languageTitle;
    this.parentConstraintLayout = parentConstraintLayout;
    this.progressBar = progressBar;
    this.progressLay = progressLay;
    this.recyclerView = recyclerView;
    this.topDashView = topDashView;
    this.view = view;
  }

  /**
   * Null is accepted; with no view model, the cancel and done clicks call nothing.
   */
  public abstract void setViewModel(@Nullable LanguageChangeViewModel viewModel);

  @Nullable
  public LanguageChangeViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Setting this changes no view by itself; the value is passed to the view model only when done
   * is clicked.
   */
  public abstract void setLanguageItemModel(@Nullable LanguageItemModel languageItemModel);

  @Nullable
  public LanguageItemModel getLanguageItemModel() {
    return mLanguageItemModel;
  }

  @NonNull
  public static LanguageChangeBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default binding component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LanguageChangeBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LanguageChangeBottomsheetBinding>inflateInternal(inflater, R.layout.language_change_bottomsheet, root, attachToRoot, component);
  }

  @NonNull
  public static LanguageChangeBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LanguageChangeBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller places the root and supplies its
    // layout params.
    return ViewDataBinding.<LanguageChangeBottomsheetBinding>inflateInternal(inflater, R.layout.language_change_bottomsheet, null, false, component);
  }

  public static LanguageChangeBottomsheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LanguageChangeBottomsheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the library returns the binding type registered for
    // language_change_bottomsheet.
    return (LanguageChangeBottomsheetBinding)bind(component, view, R.layout.language_change_bottomsheet);
  }
}
