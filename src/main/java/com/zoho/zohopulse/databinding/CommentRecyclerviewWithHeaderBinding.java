/*
 * Declares the shape of the data-binding class for comment_recyclerview_with_header. It holds
 * references to the header, the pinned and regular comment lists, a spinner, separators and a
 * blank state, plus observable variables that drive them. The variable setters are abstract, so
 * the concrete binding created through inflate or bind supplies them, while the getters here only
 * read the protected fields. The static inflate and bind methods go through the data-binding
 * library with the layout's resource id and a binding component, and return the result as this
 * type.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.comment.CommentVM;
import com.zoho.zohopulse.main.comment.OnCommentItemClickListener;
import com.zoho.zohopulse.main.model.CommentsModel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class CommentRecyclerviewWithHeaderBinding extends ViewDataBinding {
  /**
   * Binding object of the included blank-state layout, not its root view; commentHeaderLayout is
   * handled the same way.
   */
  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final CommentHeaderLayoutBinding commentHeaderLayout;

  @NonNull
  public final RecyclerView commentsRecyclerview;

  @NonNull
  public final ProgressBar loadingSpinner;

  /**
   * Pinned comments have their own RecyclerView, separate from commentsRecyclerview.
   */
  @NonNull
  public final RecyclerView pinCommentsRecyclerview;

  @NonNull
  public final View pinCommentsSeparator;

  @NonNull
  public final View townhallPinCommentsSeperatorView;

  @Bindable
  protected CommentVM mCommentViewModel;

  @Bindable
  protected ArrayList<CommentsModel> mCommentsList;

  @Bindable
  protected ArrayList<CommentsModel> mPinnedCommentsList;

  /**
   * Boxed types let these variables be null, so code that unboxes a getter result such as
   * getIsPinnedListEmpty must check for null first.
   */
  @Bindable
  protected Boolean mIsPinnedListEmpty;

  @Bindable
  protected Boolean mCanShowProgress;

  @Bindable
  protected String mPartitionType;

  @Bindable
  protected Integer mListSize;

  @Bindable
  protected Boolean mIsThread;

  @Bindable
  protected Boolean mIsPrivateList;

  @Bindable
  protected Boolean mIsRecent;

  @Bindable
  protected Integer mBgColor;

  @Bindable
  protected Integer mCommentHeaderColor;

  @Bindable
  protected Integer mPrivateCommentCount;

  @Bindable
  protected Boolean mShowHeader;

  @Bindable
  protected Boolean mShowSortingOptions;

  @Bindable
  protected Boolean mShowPrivateCommentCount;

  @Bindable
  protected OnCommentItemClickListener mItemClickListener;

  /**
   * A Kotlin no-argument callback returning Unit; from Java it is run with invoke().
   */
  @Bindable
  protected Function0<Unit> mOnLayoutCompleted;

  @Bindable
  protected Boolean mIsSdkMode;

  /**
   * _bindingComponent and _localFieldCount go straight to ViewDataBinding; the other arguments are
   * stored unchanged in the final view fields.
   */
  protected CommentRecyclerviewWithHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NoItemsLayoutBinding blankStateLayout,
      CommentHeaderLayoutBinding commentHeaderLayout, RecyclerView commentsRecyclerview,
      ProgressBar loadingSpinner, RecyclerView pinCommentsRecyclerview, View pinCommentsSeparator,
      View townhallPinCommentsSeperatorView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankStateLayout = blankStateLayout;
    this.commentHeaderLayout = commentHeaderLayout;
    this.commentsRecyclerview = commentsRecyclerview;
    this.loadingSpinner = loadingSpinner;
    this.pinCommentsRecyclerview = pinCommentsRecyclerview;
    this.pinCommentsSeparator = pinCommentsSeparator;
    this.townhallPinCommentsSeperatorView = townhallPinCommentsSeperatorView;
  }

  /**
   * Abstract, so the concrete binding decides how a new value reaches the views; callers set
   * variables through these setters rather than through the fields.
   */
  public abstract void setCommentViewModel(@Nullable CommentVM commentViewModel);

  @Nullable
  public CommentVM getCommentViewModel() {
    return mCommentViewModel;
  }

  public abstract void setCommentsList(@Nullable ArrayList<CommentsModel> commentsList);

  @Nullable
  public ArrayList<CommentsModel> getCommentsList() {
    return mCommentsList;
  }

  public abstract void setPinnedCommentsList(@Nullable ArrayList<CommentsModel> pinnedCommentsList);

  @Nullable
  public ArrayList<CommentsModel> getPinnedCommentsList() {
    return mPinnedCommentsList;
  }

  public abstract void setIsPinnedListEmpty(@Nullable Boolean isPinnedListEmpty);

  @Nullable
  public Boolean getIsPinnedListEmpty() {
    return mIsPinnedListEmpty;
  }

  public abstract void setCanShowProgress(@Nullable Boolean canShowProgress);

  @Nullable
  public Boolean getCanShowProgress() {
    return mCanShowProgress;
  }

  public abstract void setPartitionType(@Nullable String partitionType);

  @Nullable
  public String getPartitionType() {
    return mPartitionType;
  }

  public abstract void setListSize(@Nullable Integer listSize);

  @Nullable
  public Integer getListSize() {
    return mListSize;
  }

  public abstract void setIsThread(@Nullable Boolean isThread);

  @Nullable
  public Boolean getIsThread() {
    return mIsThread;
  }

  public abstract void setIsPrivateList(@Nullable Boolean isPrivateList);

  @Nullable
  public Boolean getIsPrivateList() {
    return mIsPrivateList;
  }

  public abstract void setIsRecent(@Nullable Boolean isRecent);

  @Nullable
  public Boolean getIsRecent() {
    return mIsRecent;
  }

  public abstract void setBgColor(@Nullable Integer bgColor);

  @Nullable
  public Integer getBgColor() {
    return mBgColor;
  }

  public abstract void setCommentHeaderColor(@Nullable Integer commentHeaderColor);

  @Nullable
  public Integer getCommentHeaderColor() {
    return mCommentHeaderColor;
  }

  public abstract void setPrivateCommentCount(@Nullable Integer privateCommentCount);

  @Nullable
  public Integer getPrivateCommentCount() {
    return mPrivateCommentCount;
  }

  public abstract void setShowHeader(@Nullable Boolean showHeader);

  @Nullable
  public Boolean getShowHeader() {
    return mShowHeader;
  }

  public abstract void setShowSortingOptions(@Nullable Boolean showSortingOptions);

  @Nullable
  public Boolean getShowSortingOptions() {
    return mShowSortingOptions;
  }

  public abstract void setShowPrivateCommentCount(@Nullable Boolean showPrivateCommentCount);

  @Nullable
  public Boolean getShowPrivateCommentCount() {
    return mShowPrivateCommentCount;
  }

  public abstract void setItemClickListener(
      @Nullable OnCommentItemClickListener itemClickListener);

  @Nullable
  public OnCommentItemClickListener getItemClickListener() {
    return mItemClickListener;
  }

  public abstract void setOnLayoutCompleted(@Nullable Function0<Unit> onLayoutCompleted);

  @Nullable
  public Function0<Unit> getOnLayoutCompleted() {
    return mOnLayoutCompleted;
  }

  public abstract void setIsSdkMode(@Nullable Boolean isSdkMode);

  @Nullable
  public Boolean getIsSdkMode() {
    return mIsSdkMode;
  }

  /**
   * The non-deprecated entry point; it only adds DataBindingUtil.getDefaultComponent() and
   * delegates to the four-argument overload.
   */
  @NonNull
  public static CommentRecyclerviewWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentRecyclerviewWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its resource id and creates the binding; the explicit
    // type argument returns it as this class without a cast.
    return ViewDataBinding.<CommentRecyclerviewWithHeaderBinding>inflateInternal(inflater, R.layout.comment_recyclerview_with_header, root, attachToRoot, component);
  }

  @NonNull
  public static CommentRecyclerviewWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, through the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommentRecyclerviewWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the view gets no layout params from a container.
    return ViewDataBinding.<CommentRecyclerviewWithHeaderBinding>inflateInternal(inflater, R.layout.comment_recyclerview_with_header, null, false, component);
  }

  /**
   * Binds a view that already holds this layout, using the default component.
   */
  public static CommentRecyclerviewWithHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommentRecyclerviewWithHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to create for the view, and the returned
    // ViewDataBinding is cast to this type.
    return (CommentRecyclerviewWithHeaderBinding)bind(component, view, R.layout.comment_recyclerview_with_header);
  }
}
