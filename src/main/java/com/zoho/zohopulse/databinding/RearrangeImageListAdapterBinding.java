/*
 * Binds the rearrange_image_list_adapter layout, a LinearLayout root holding one required
 * ImageView. inflate always passes its root to bind, which looks up rearrange_img and throws a
 * NullPointerException naming that id when it is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class RearrangeImageListAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView rearrangeImg;

  private RearrangeImageListAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView rearrangeImg) {
    this.rootView = rootView;
    this.rearrangeImg = rearrangeImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RearrangeImageListAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RearrangeImageListAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own LinearLayout even when a parent is given.
    // A true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.rearrange_image_list_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RearrangeImageListAdapterBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id a break can leave behind is R.id.rearrange_img.
    missingId: {
      id = R.id.rearrange_img;
      ImageView rearrangeImg = ViewBindings.findChildViewById(rootView, id);
      if (rearrangeImg == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after the child
      // was found.
      return new RearrangeImageListAdapterBinding((LinearLayout) rootView, rearrangeImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
