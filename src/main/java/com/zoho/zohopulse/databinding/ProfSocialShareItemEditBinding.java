/*
 * Binds prof_social_share_item_edit: the LinearLayout root, exposed both through getRoot and as
 * layout2, plus two text views and an editable text field. inflate builds the tree and hands it to
 * bind. bind checks the three children in order and fails on the first absent one, giving its
 * resource name.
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
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ProfSocialShareItemEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final CustomTextView socialBaseUrl;

  @NonNull
  public final CustomTextView userLabel;

  @NonNull
  public final CustomEditText userUrlText;

  private ProfSocialShareItemEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout2, @NonNull CustomTextView socialBaseUrl,
      @NonNull CustomTextView userLabel, @NonNull CustomEditText userUrlText) {
    this.rootView = rootView;
    this.layout2 = layout2;
    this.socialBaseUrl = socialBaseUrl;
    this.userLabel = userLabel;
    this.userUrlText = userUrlText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfSocialShareItemEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfSocialShareItemEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the root itself, and a non-null parent still provides its
    // layout params; if attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.prof_social_share_item_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfSocialShareItemEditBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // layout2 aliases the root. Because this cast runs before any lookup, a root that is not a
      // LinearLayout fails with ClassCastException before any id is checked, and it never reaches
      // the missing-id path with id unassigned.
      LinearLayout layout2 = (LinearLayout) rootView;

      id = R.id.social_base_url;
      CustomTextView socialBaseUrl = ViewBindings.findChildViewById(rootView, id);
      if (socialBaseUrl == null) {
        break missingId;
      }

      id = R.id.user_label;
      CustomTextView userLabel = ViewBindings.findChildViewById(rootView, id);
      if (userLabel == null) {
        break missingId;
      }

      id = R.id.user_url_text;
      // The result is cast to CustomEditText on assignment. A view of another class under this id
      // therefore fails with ClassCastException, not with the missing-view error.
      CustomEditText userUrlText = ViewBindings.findChildViewById(rootView, id);
      if (userUrlText == null) {
        break missingId;
      }

      return new ProfSocialShareItemEditBinding((LinearLayout) rootView, layout2, socialBaseUrl,
          userLabel, userUrlText);
    }
    // For example, a missing social_base_url leaves id at R.id.social_base_url, and the message
    // ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
