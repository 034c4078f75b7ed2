/*
 * Gives typed access to the views of R.layout.share_campaign_bottomsheet: a LinearLayout root
 * holding three CustomTextViews. The inflate overloads inflate the layout and pass it to bind,
 * which finds the three views by id and calls the constructor only when all are present. Unlike
 * most sibling bindings, this one keeps no separate field aliasing the root; only getRoot returns
 * it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ShareCampaignBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView facebookShare;

  @NonNull
  public final CustomTextView linkedinShare;

  @NonNull
  public final CustomTextView twitterShare;

  private ShareCampaignBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView facebookShare, @NonNull CustomTextView linkedinShare,
      @NonNull CustomTextView twitterShare) {
    this.rootView = rootView;
    this.facebookShare = facebookShare;
    this.linkedinShare = linkedinShare;
    this.twitterShare = twitterShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareCampaignBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareCampaignBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent; attaching happens only through addView below,
    // which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.share_campaign_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareCampaignBottomsheetBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id set to that view, so if the second share text is missing,
    // id is R.id.linkedin_share and the first view's success is discarded.
    missingId: {
      id = R.id.facebook_share;
      CustomTextView facebookShare = ViewBindings.findChildViewById(rootView, id);
      if (facebookShare == null) {
        break missingId;
      }

      id = R.id.linkedin_share;
      CustomTextView linkedinShare = ViewBindings.findChildViewById(rootView, id);
      if (linkedinShare == null) {
        break missingId;
      }

      id = R.id.twitter_share;
      CustomTextView twitterShare = ViewBindings.findChildViewById(rootView, id);
      if (twitterShare == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeed, so a non-LinearLayout root
      // fails with ClassCastException rather than with the missing-view error.
      return new ShareCampaignBottomsheetBinding((LinearLayout) rootView, facebookShare,
          linkedinShare, twitterShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the resource name of the id that failed the lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
