/*
 * Wraps a layout whose root is a RelativeLayout and gives typed references to nine of its child
 * views. These are two ImageViews, two CustomTextViews, a nested RelativeLayout, an AppBarLayout,
 * a RecyclerView, a ProgressBar and a SwipeRefreshLayout. Both inflate overloads end in bind,
 * which looks each view up by id and builds the object only when all nine are found. If an id is
 * missing, bind throws a NullPointerException naming that id, so a caller never receives a partly
 * filled binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class MyScheduledPostLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RelativeLayout blankSlateLay;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final AppBarLayout idToolbarContainer;

  @NonNull
  public final RecyclerView myScheduledPost;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final CustomTextView titleNameTxt;

  private MyScheduledPostLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull RelativeLayout blankSlateLay, @NonNull ImageView blankStateImage,
      @NonNull CustomTextView blankStateText, @NonNull AppBarLayout idToolbarContainer,
      @NonNull RecyclerView myScheduledPost, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull CustomTextView titleNameTxt) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.blankSlateLay = blankSlateLay;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.idToolbarContainer = idToolbarContainer;
    this.myScheduledPost = myScheduledPost;
    this.progressBar = progressBar;
    this.pullRefresh = pullRefresh;
    this.titleNameTxt = titleNameTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyScheduledPostLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a parent to resolve its layout parameters
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyScheduledPostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below, so bind
    // receives the layout's own root rather than parent. Passing true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.my_scheduled_post_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyScheduledPostLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps out of this labelled block to the error code after it, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.back_btn;
      // Searches the children of rootView and their subtrees for the id, so the root's own id is
      // never matched. A null result means the layout has no such view.
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.blank_slate_lay;
      RelativeLayout blankSlateLay = ViewBindings.findChildViewById(rootView, id);
      if (blankSlateLay == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      id = R.id.id_toolbar_container;
      AppBarLayout idToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (idToolbarContainer == null) {
        break missingId;
      }

      id = R.id.my_scheduled_post;
      RecyclerView myScheduledPost = ViewBindings.findChildViewById(rootView, id);
      if (myScheduledPost == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.title_name_txt;
      CustomTextView titleNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleNameTxt == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new MyScheduledPostLayoutBinding((RelativeLayout) rootView, backBtn, blankSlateLay,
          blankStateImage, blankStateText, idToolbarContainer, myScheduledPost, progressBar,
          pullRefresh, titleNameTxt);
    }
    // Example: if blank_state_text is missing, the first three lookups succeed and are discarded,
    // id is left at R.id.blank_state_text, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
