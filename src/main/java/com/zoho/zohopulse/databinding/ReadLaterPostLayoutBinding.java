/*
 * Binds the read_later_post_layout layout to typed fields for its toolbar parts, list, progress
 * bar, refresh container and blank-state views. inflate always ends in bind, and bind can also
 * wrap a root that was inflated elsewhere. bind requires nine children below the root, checks them
 * in declaration order, and throws on the first one that is absent, naming its resource. None of
 * the fields is the root itself; the root is reachable only through getRoot.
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

public final class ReadLaterPostLayoutBinding implements ViewBinding {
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

  /**
   * Private, so instances come only from bind, after every child has been found; all fields are
   * final.
   */
  private ReadLaterPostLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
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
  public static ReadLaterPostLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadLaterPostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's root, which bind
    // expects, rather than parent. Attaching is then done by hand, so a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.read_later_post_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadLaterPostLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it on the missing view's id. If back_btn and
    // blank_slate_lay are present but blank_state_image is not, the third check breaks with id =
    // R.id.blank_state_image.
    missingId: {
      id = R.id.back_btn;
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

      // The id is spelled pullRefresh in the resources, unlike the underscore names around it.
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

      // The cast to RelativeLayout happens only after all nine children are found, so a missing
      // child is reported before a wrong root type would be.
      return new ReadLaterPostLayoutBinding((RelativeLayout) rootView, backBtn, blankSlateLay,
          blankStateImage, blankStateText, idToolbarContainer, myScheduledPost, progressBar,
          pullRefresh, titleNameTxt);
    }
    // Reached only by a break. The resource name, not the raw int, goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
