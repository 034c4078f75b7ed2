/*
 * Holds typed references to the views of the boards list layout, plus two nullable Boolean
 * variables, isLoading and isEmpty, that a concrete subclass turns into view state. Callers get an
 * instance from one of the static inflate or bind methods. Each of these resolves to the
 * boards_list layout with either the default binding component or a given one. The subclass
 * constructor then receives the views already located in the inflated tree. The getters only
 * return the last stored variable, while setting goes through the abstract setters so the subclass
 * can schedule a rebind.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract so that a layout-specific subclass supplies the setters and the binding logic; every
 * view field is final and is set once in the constructor.
 */
public abstract class BoardsListBinding extends ViewDataBinding {
  @NonNull
  public final NoItemsLayoutBinding boardBlankLayout;

  @NonNull
  public final Barrier boardLabelBarrier;

  @NonNull
  public final RecyclerView boardsFavoritesList;

  @NonNull
  public final CustomTextView boardsLabel;

  @NonNull
  public final CustomTextView boardsMore;

  @NonNull
  public final ImageView createBoard;

  @NonNull
  public final CustomTextView favoritesLabel;

  @NonNull
  public final CustomTextView favoritesMore;

  @NonNull
  public final NestedScrollView nestedScrollview;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final ConstraintLayout swipeRefreshChild;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView taskBoardsList;

  @NonNull
  public final RecyclerView taskTypesList;

  /**
   * Boxed Boolean, so null means the variable was never set; callers reading it through
   * getIsLoading must handle null before unboxing.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsEmpty;

  /**
   * _localFieldCount tells the base class how many observable fields this binding tracks; the view
   * arguments must already be resolved from the inflated tree and arrive in exactly this order.
   */
  protected BoardsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoItemsLayoutBinding boardBlankLayout, Barrier boardLabelBarrier,
      RecyclerView boardsFavoritesList, CustomTextView boardsLabel, CustomTextView boardsMore,
      ImageView createBoard, CustomTextView favoritesLabel, CustomTextView favoritesMore,
      NestedScrollView nestedScrollview, ConstraintLayout parentLayout, ProgressBar progressBar,
      ConstraintLayout scrollviewChild, ConstraintLayout swipeRefreshChild,
      SwipeRefreshLayout swipeRefreshLayout, RecyclerView taskBoardsList,
      RecyclerView taskTypesList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boardBlankLayout = boardBlankLayout;
    this.boardLabelBarrier = boardLabelBarrier;
    this.boardsFavoritesList = boardsFavoritesList;
    this.boardsLabel = boardsLabel;
    this.boardsMore = boardsMore;
    this.createBoard = createBoard;
    this.favoritesLabel = favoritesLabel;
    this.favoritesMore = favoritesMore;
    this.nestedScrollview = nestedScrollview;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.scrollviewChild = scrollviewChild;
    this.swipeRefreshChild = swipeRefreshChild;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.taskBoardsList = taskBoardsList;
    this.taskTypesList = taskTypesList;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  /**
   * Delegates to the deprecated four-argument overload with DataBindingUtil's default component,
   * so both paths end in inflateInternal with the boards_list layout.
   */
  @NonNull
  public static BoardsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BoardsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BoardsListBinding>inflateInternal(inflater, R.layout.boards_list, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so the caller adds the root view to a
   * container itself.
   */
  @NonNull
  public static BoardsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BoardsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BoardsListBinding>inflateInternal(inflater, R.layout.boards_list, null, false, component);
  }

  /**
   * Binds to a view that is already inflated; the cast in the two-argument form assumes the view
   * came from the boards_list layout.
   */
  public static BoardsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BoardsListBinding bind(@NonNull View view, @Nullable Object component) {
    return (BoardsListBinding)bind(component, view, R.layout.boards_list);
  }
}
