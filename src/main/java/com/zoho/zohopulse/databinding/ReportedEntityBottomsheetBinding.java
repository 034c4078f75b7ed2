/*
 * Gives typed access to the views of the reported_entity_bottomsheet layout and holds four
 * bindable variables: a ReportedEntityViewModel plus loading, profile and comment flags. The
 * static inflate and bind methods build an instance from a LayoutInflater or from an existing root
 * view through ViewDataBinding, which returns the concrete subclass. That subclass implements the
 * abstract setters and turns the stored variables into view text, visibility and click handling.
 * The view fields are fixed at construction and never reassigned, while the variables change only
 * through their setters.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.reportAction.ui.ReportedEntityViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ReportedEntityBottomsheetBinding extends ViewDataBinding {
  /**
   * Each view field below is assigned once in the constructor from the already inflated hierarchy
   * and is declared non-null, so callers reach a view directly instead of looking it up by id.
   */
  @NonNull
  public final CustomTextView allowPostBtn;

  @NonNull
  public final ConstraintLayout blankSlateLay;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final CustomTextView contentTxt;

  @NonNull
  public final CustomTextView deletePostBtn;

  @NonNull
  public final View extraSpace;

  @NonNull
  public final CustomTextView formattedDate;

  @NonNull
  public final ConstraintLayout parentConstraintLayout;

  @NonNull
  public final CircularImageView profImg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout progressLay;

  @NonNull
  public final CustomTextView reportedByTitle;

  @NonNull
  public final RecyclerView reportedByUserRecycler;

  @NonNull
  public final View topDashView;

  @NonNull
  public final Barrier topProfBarrier;

  @NonNull
  public final CustomTextView userNameTxt;

  @NonNull
  public final View view;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final CustomTextView viewFullPost;

  /**
   * The variables read by the layout's expressions start out null and are replaced only through
   * the matching setters, whose implementations decide whether a change refreshes the views.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsProfile;

  @Bindable
  protected Boolean mIsComment;

  @Bindable
  protected ReportedEntityViewModel mViewModel;

  /**
   * Receives views that were already located in the inflated hierarchy and only stores them;
   * _localFieldCount tells the base class how many observable sources the layout can register.
   */
  protected ReportedEntityBottomsheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView allowPostBtn, ConstraintLayout blankSlateLay,
      ImageView blankStateImage, CustomTextView blankStateText, CustomTextView cancelBtn,
      CustomTextView contentTxt, CustomTextView deletePostBtn, View extraSpace,
      CustomTextView formattedDate, ConstraintLayout parentConstraintLayout,
      CircularImageView profImg, ProgressBar progressBar, ConstraintLayout progressLay,
      CustomTextView reportedByTitle, RecyclerView reportedByUserRecycler, View topDashView,
      Barrier topProfBarrier, CustomTextView userNameTxt, View view, View viewBottom,
      CustomTextView viewFullPost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allowPostBtn = allowPostBtn;
    this.blankSlateLay = blankSlateLay;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.cancelBtn = cancelBtn;
    this.contentTxt = contentTxt;
    this.deletePostBtn = deletePostBtn;
    this.extraSpace = extraSpace;
    this.formattedDate = formattedDate;
    this.parentConstraintLayout = parentConstraintLayout;
    this.profImg = profImg;
    this.progressBar = progressBar;
    this.progressLay = progressLay;
    this.reportedByTitle = reportedByTitle;
    this.reportedByUserRecycler = reportedByUserRecycler;
    this.topDashView = topDashView;
    this.topProfBarrier = topProfBarrier;
    this.userNameTxt = userNameTxt;
    this.view = view;
    this.viewBottom = viewBottom;
    this.viewFullPost = viewFullPost;
  }

  /**
   * Left abstract so that the implementation can also mark the binding dirty and schedule a
   * rebind; the getter below returns the last value stored, which may be null.
   */
  public abstract void setViewModel(@Nullable ReportedEntityViewModel viewModel);

  @Nullable
  public ReportedEntityViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsProfile(@Nullable Boolean isProfile);

  @Nullable
  public Boolean getIsProfile() {
    return mIsProfile;
  }

  public abstract void setIsComment(@Nullable Boolean isComment);

  @Nullable
  public Boolean getIsComment() {
    return mIsComment;
  }

  /**
   * Uses the default binding component; when attachToRoot is true the inflated layout is added to
   * root, otherwise root only supplies layout parameters and may be null.
   */
  @NonNull
  public static ReportedEntityBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ReportedEntityBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by its resource id and lets ViewDataBinding create the binding
    // registered for it, so the result is the concrete subclass typed as this class; component may
    // be null.
    return ViewDataBinding.<ReportedEntityBottomsheetBinding>inflateInternal(inflater, R.layout.reported_entity_bottomsheet, root, attachToRoot, component);
  }

  @NonNull
  public static ReportedEntityBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ReportedEntityBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with no parent, so the returned root view is detached and gets no parent
    // layout parameters.
    return ViewDataBinding.<ReportedEntityBottomsheetBinding>inflateInternal(inflater, R.layout.reported_entity_bottomsheet, null, false, component);
  }

  /**
   * Attaches a binding to a view that is already the root of an inflated
   * reported_entity_bottomsheet layout, using the default component.
   */
  public static ReportedEntityBottomsheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ReportedEntityBottomsheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view comes from this layout, because the binding is looked up
    // by that layout id.
    return (ReportedEntityBottomsheetBinding)bind(component, view, R.layout.reported_entity_bottomsheet);
  }
}
