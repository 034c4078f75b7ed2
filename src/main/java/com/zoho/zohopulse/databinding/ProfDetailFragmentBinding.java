/*
 * Holds typed references to the prof_detail_fragment views under a RelativeLayout root: a
 * pull-to-refresh container, a RecyclerView list, a progress bar, a blank-state block with image
 * and text, and a search label. inflate creates the layout and calls bind. bind finds all seven
 * views by id and throws a NullPointerException naming the first one that is absent.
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

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ProfDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout blankSlateLay;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final RecyclerView likedMemberList;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final CustomTextView searchAcrossZohoApp;

  private ProfDetailFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout blankSlateLay, @NonNull ImageView blankStateImage,
      @NonNull CustomTextView blankStateText, @NonNull RecyclerView likedMemberList,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout pullRefresh,
      @NonNull CustomTextView searchAcrossZohoApp) {
    this.rootView = rootView;
    this.blankSlateLay = blankSlateLay;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.likedMemberList = likedMemberList;
    this.progressBar = progressBar;
    this.pullRefresh = pullRefresh;
    this.searchAcrossZohoApp = searchAcrossZohoApp;
  }

  /**
   * Returns the RelativeLayout given to bind, not any of the child containers.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against a container.
   */
  @NonNull
  public static ProfDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand only when asked; a null parent with attachToParent true
   * fails at addView.
   */
  @NonNull
  public static ProfDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.prof_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfDetailFragmentBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched, so after a break it identifies the first missing
    // view.
    int id;
    missingId: {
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

      id = R.id.liked_member_list;
      RecyclerView likedMemberList = ViewBindings.findChildViewById(rootView, id);
      if (likedMemberList == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // This id resource is named in camel case, unlike the snake-case ids around it, and the
      // layout must use the same spelling for the lookup to succeed.
      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.search_across_zoho_app;
      CustomTextView searchAcrossZohoApp = ViewBindings.findChildViewById(rootView, id);
      if (searchAcrossZohoApp == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here.
      return new ProfDetailFragmentBinding((RelativeLayout) rootView, blankSlateLay, blankStateImage,
          blankStateText, likedMemberList, progressBar, pullRefresh, searchAcrossZohoApp);
    }
    // Only a break reaches here; the id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
