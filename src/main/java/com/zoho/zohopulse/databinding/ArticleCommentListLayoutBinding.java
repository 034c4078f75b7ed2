/*
 * Declares the data-binding contract for the article_comment_list_layout resource: final
 * references to its views, including three included sub-layouts as nested bindings, and three
 * bindable variables. The setters for those variables are abstract, so an implementing class
 * decides how a new value is stored and applied. The getters only read the protected fields. Every
 * inflate and bind overload funnels into ViewDataBinding's inflateInternal or bind, and the
 * non-deprecated ones supply DataBindingUtil's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ArticleCommentListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final ConversationCommentLayoutBinding commentLayout;

  @NonNull
  public final RecyclerView commentList;

  @NonNull
  public final LoadingScreenBinding loadingLayout;

  @NonNull
  public final ImageView oldFirstIcon;

  @NonNull
  public final CustomTextView privateCommentView;

  @NonNull
  public final ImageView recentFirstIcon;

  @NonNull
  public final ConstraintLayout swipeRefreshChild;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ImageView threadView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final RelativeLayout toolbarL;

  @NonNull
  public final CustomTextView toolbarTitle;

  /**
   * A boxed Boolean, so it stays null until a value is stored and getIsThread returns null in that
   * state.
   */
  @Bindable
  protected Boolean mIsThread;

  @Bindable
  protected Boolean mIsRecent;

  /**
   * A boxed Integer, so null, meaning no value has been stored, is distinct from a count of zero.
   */
  @Bindable
  protected Integer mPrivateCommentCount;

  /**
   * Protected, so only subclasses construct it; _localFieldCount is passed straight to
   * ViewDataBinding, which uses it to size its tracking of observed fields.
   */
  protected ArticleCommentListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoItemsLayoutBinding blankStateLayout, ConversationCommentLayoutBinding commentLayout,
      RecyclerView commentList, LoadingScreenBinding loadingLayout, ImageView oldFirstIcon,
      CustomTextView privateCommentView, ImageView recentFirstIcon,
      ConstraintLayout swipeRefreshChild, SwipeRefreshLayout swipeRefreshLayout,
      ImageView threadView, Toolbar toolBar, RelativeLayout toolbarL, CustomTextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankStateLayout = blankStateLayout;
    this.commentLayout = commentLayout;
    this.commentList = commentList;
    this.loadingLayout = loadingLayout;
    this.oldFirstIcon = oldFirstIcon;
    this.privateCommentView = privateCommentView;
    this.recentFirstIcon = recentFirstIcon;
    this.swipeRefreshChild = swipeRefreshChild;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.threadView = threadView;
    this.toolBar = toolBar;
    this.toolbarL = toolbarL;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * This class never writes mIsThread; getIsThread reflects only what an implementation of this
   * setter stores.
   */
  public abstract void setIsThread(@Nullable Boolean isThread);

  @Nullable
  public Boolean getIsThread() {
    return mIsThread;
  }

  public abstract void setIsRecent(@Nullable Boolean isRecent);

  @Nullable
  public Boolean getIsRecent() {
    return mIsRecent;
  }

  public abstract void setPrivateCommentCount(@Nullable Integer privateCommentCount);

  @Nullable
  public Integer getPrivateCommentCount() {
    return mPrivateCommentCount;
  }

  /**
   * Supplies the default binding component, so callers need not use the deprecated overload.
   */
  @NonNull
  public static ArticleCommentListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ArticleCommentListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, cast to this type through the
    // explicit type argument.
    return ViewDataBinding.<ArticleCommentListLayoutBinding>inflateInternal(inflater, R.layout.article_comment_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ArticleCommentListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ArticleCommentListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and false, so the resulting root is not attached and gets no parent layout
    // params.
    return ViewDataBinding.<ArticleCommentListLayoutBinding>inflateInternal(inflater, R.layout.article_comment_list_layout, null, false, component);
  }

  @NonNull
  public static ArticleCommentListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ArticleCommentListLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Uses the protected ViewDataBinding.bind with this layout's ID and casts the result, which
    // succeeds only when the binding resolved for that ID is of this type.
    return (ArticleCommentListLayoutBinding)bind(component, view, R.layout.article_comment_list_layout);
  }
}
