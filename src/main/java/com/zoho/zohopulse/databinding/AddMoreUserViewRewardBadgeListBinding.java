/*
 * Binds the add_more_user_view_reward_badge_list layout, whose LinearLayout root holds one
 * required CircularImageView found by the user_img id. Both inflate overloads go through bind,
 * which throws naming that id if the view is absent.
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
import com.zoho.zohopulse.viewutils.CircularImageView;

public final class AddMoreUserViewRewardBadgeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularImageView userImg;

  private AddMoreUserViewRewardBadgeListBinding(@NonNull LinearLayout rootView,
      @NonNull CircularImageView userImg) {
    this.rootView = rootView;
    this.userImg = userImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMoreUserViewRewardBadgeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMoreUserViewRewardBadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root so bind can cast it. The
    // optional addView follows, and a true flag with a null parent throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.add_more_user_view_reward_badge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMoreUserViewRewardBadgeListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, the only id the failure message can name is user_img.
    missingId: {
      id = R.id.user_img;
      CircularImageView userImg = ViewBindings.findChildViewById(rootView, id);
      if (userImg == null) {
        break missingId;
      }

      // The cast to LinearLayout runs after the lookup, so a wrong root type fails with
      // ClassCastException rather than the missing-view message.
      return new AddMoreUserViewRewardBadgeListBinding((LinearLayout) rootView, userImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
