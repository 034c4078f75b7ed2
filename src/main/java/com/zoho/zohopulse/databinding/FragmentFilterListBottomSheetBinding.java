/*
 * Declares the views of a filter-list bottom sheet and four bindable values: a filter name, a
 * require-all flag, a list adapter and a view model. The setters are abstract and left to a
 * subclass, while each getter returns the stored field. The static inflate and bind methods build
 * an instance from the fragment_filter_list_bottom_sheet layout, either by inflating it or by
 * attaching to a view tree that already holds it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.ToolbarFilterDropdownListAdapter;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.dropdown.FilterListBottomSheetViewModel;

public abstract class FragmentFilterListBottomSheetBinding extends ViewDataBinding {
  /**
   * Unlike the other fields this is the binding of an included layout rather than a plain view, so
   * its own views are reached through it.
   */
  @NonNull
  public final ToolbarDropdownListItemBinding allBtn;

  @NonNull
  public final View allLine;

  @NonNull
  public final ImageView cancelBtn;

  @NonNull
  public final CustomTextView clearBtn;

  @NonNull
  public final RecyclerView filterItemsList;

  @NonNull
  public final ConstraintLayout filterLayout;

  @NonNull
  public final View filterToolbarLine;

  @NonNull
  public final View listStartLine;

  @NonNull
  public final CustomTextView positiveBtn;

  @NonNull
  public final CustomTextView screenTitle;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final View toolbarView;

  /**
   * These fields hold the last values given to the subclass setters; each getter returns its field
   * as is, null included.
   */
  @Bindable
  protected String mFilterName;

  @Bindable
  protected Boolean mRequireAll;

  @Bindable
  protected ToolbarFilterDropdownListAdapter mAdapter;

  @Bindable
  protected FilterListBottomSheetViewModel mViewmodel;

  /**
   * Stores each view handed in by the subclass and passes the local field count on to
   * ViewDataBinding.
   */
  protected FragmentFilterListBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ToolbarDropdownListItemBinding allBtn, View allLine,
      ImageView cancelBtn, CustomTextView clearBtn, RecyclerView filterItemsList,
      ConstraintLayout filterLayout, View filterToolbarLine, View listStartLine,
      CustomTextView positiveBtn, CustomTextView screenTitle, ConstraintLayout scrollviewChild,
      CustomEditText searchView, View toolbarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allBtn = allBtn;
    this.allLine = allLine;
    this.cancelBtn = cancelBtn;
    this.clearBtn = clearBtn;
    this.filterItemsList = filterItemsList;
    this.filterLayout = filterLayout;
    this.filterToolbarLine = filterToolbarLine;
    this.listStartLine = listStartLine;
    this.positiveBtn = positiveBtn;
    this.screenTitle = screenTitle;
    this.scrollviewChild = scrollviewChild;
    this.searchView = searchView;
    this.toolbarView = toolbarView;
  }

  public abstract void setFilterName(@Nullable String filterName);

  @Nullable
  public String getFilterName() {
    return mFilterName;
  }

  public abstract void setRequireAll(@Nullable Boolean requireAll);

  @Nullable
  public Boolean getRequireAll() {
    return mRequireAll;
  }

  public abstract void setAdapter(@Nullable ToolbarFilterDropdownListAdapter adapter);

  @Nullable
  public ToolbarFilterDropdownListAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setViewmodel(@Nullable FilterListBottomSheetViewModel viewmodel);

  @Nullable
  public FilterListBottomSheetViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the app-wide default binding component; as with LayoutInflater, a true attachToRoot adds
   * the view to root, while a non-null root with false still supplies layout params.
   */
  @NonNull
  public static FragmentFilterListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilterListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFilterListBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_filter_list_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFilterListBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root view has no parent layout params
   * until it is added to a container.
   */
  @NonNull
  @Deprecated
  public static FragmentFilterListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFilterListBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_filter_list_bottom_sheet, null, false, component);
  }

  /**
   * Binds to an existing view tree built from this layout instead of inflating a new one.
   */
  public static FragmentFilterListBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFilterListBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is passed so the lookup builds the binding for this layout, and the result is
    // cast to this type.
    return (FragmentFilterListBottomSheetBinding)bind(component, view, R.layout.fragment_filter_list_bottom_sheet);
  }
}
