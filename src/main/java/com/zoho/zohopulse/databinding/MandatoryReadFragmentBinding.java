/*
 * Wraps the mandatory_read_fragment layout in a view binding. inflate builds the view tree, and
 * bind looks up six required child views by id and returns an object whose final fields hold them,
 * with the RelativeLayout as root. The lookups run in a fixed order inside a labelled block; the
 * first missing child stops the search and raises a NullPointerException naming that id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class MandatoryReadFragmentBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout blankSlateLay;

  public final ImageView blankStateImage;

  public final CustomTextView blankStateText;

  public final RecyclerView likedMemberList;

  public final ProgressBar progressBar;

  public final SwipeRefreshLayout pullRefresh;

  private MandatoryReadFragmentBinding(RelativeLayout rootView,
      RelativeLayout blankSlateLay, ImageView blankStateImage,
      CustomTextView blankStateText, RecyclerView likedMemberList,
      ProgressBar progressBar, SwipeRefreshLayout pullRefresh) {
    this.rootView = rootView;
    this.blankSlateLay = blankSlateLay;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.likedMemberList = likedMemberList;
    this.progressBar = progressBar;
    this.pullRefresh = pullRefresh;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MandatoryReadFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MandatoryReadFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when attachToParent is true. Parent still supplies
    // layout params, the view is added by hand below, and bind receives the layout root rather
    // than parent.
    View root = inflater.inflate(R.layout.mandatory_read_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static MandatoryReadFragmentBinding bind(View rootView) {
    // Declared outside the block so the failure path after it knows which lookup failed.
    int id;
    missingId: {
      id = R.id.blank_slate_lay;
      RelativeLayout blankSlateLay = ViewBindings.findChildViewById(rootView, id);
      if (blankSlateLay == null) {
        // Leaves the labelled block with id still naming the missing view, skipping the
        // constructor call.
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

      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new MandatoryReadFragmentBinding((RelativeLayout) rootView, blankSlateLay,
          blankStateImage, blankStateText, likedMemberList, progressBar, pullRefresh);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; for
    // example, if progress_bar was absent, the message names progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
