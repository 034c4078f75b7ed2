/*
 * Binds the manual header template, whose root LinearLayout also serves as the info layout and
 * holds a publish button, a title and a member count. inflate creates the tree and hands it to
 * bind. bind looks up the three child ids in order and throws with the name of the first one it
 * cannot find.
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
import com.zoho.zohopulse.viewutils.CustomButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ManualDetailTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout manualInfoLayout;

  @NonNull
  public final CustomButton manualPublish;

  @NonNull
  public final CustomTextView manualTitle;

  @NonNull
  public final CustomTextView memberCount;

  /**
   * Private, so only bind creates instances; rootView and manualInfoLayout receive the same view.
   */
  private ManualDetailTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout manualInfoLayout, @NonNull CustomButton manualPublish,
      @NonNull CustomTextView manualTitle, @NonNull CustomTextView memberCount) {
    this.rootView = rootView;
    this.manualInfoLayout = manualInfoLayout;
    this.manualPublish = manualPublish;
    this.manualTitle = manualTitle;
    this.memberCount = memberCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualDetailTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualDetailTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.manual_detail_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualDetailTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any id is checked.
      LinearLayout manualInfoLayout = (LinearLayout) rootView;

      id = R.id.manual_publish;
      CustomButton manualPublish = ViewBindings.findChildViewById(rootView, id);
      if (manualPublish == null) {
        break missingId;
      }

      id = R.id.manual_title;
      CustomTextView manualTitle = ViewBindings.findChildViewById(rootView, id);
      if (manualTitle == null) {
        break missingId;
      }

      id = R.id.member_count;
      CustomTextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      // Reached only when manual_publish, manual_title and member_count were all found among the
      // root's descendants.
      return new ManualDetailTemplateBinding((LinearLayout) rootView, manualInfoLayout,
          manualPublish, manualTitle, memberCount);
    }
    // id still holds whichever lookup failed. For example, if only member_count is absent, the
    // message names R.id.member_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
