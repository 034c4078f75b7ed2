/*
 * Wraps a relative-layout root holding a single delete image view. inflate builds it from its
 * layout and passes it to bind, which requires that view by ID and throws with its resource name
 * when it is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class AttachedFileDeleteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteAttach;

  private AttachedFileDeleteBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deleteAttach) {
    this.rootView = rootView;
    this.deleteAttach = deleteAttach;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachedFileDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachedFileDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adds the view by hand after inflating so the binding wraps the inflated root; attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.attached_file_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachedFileDeleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_attach;
      // Searches rootView's descendants for the ID; null means the layout lacks the view.
      ImageView deleteAttach = ViewBindings.findChildViewById(rootView, id);
      if (deleteAttach == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException.
      return new AttachedFileDeleteBinding((RelativeLayout) rootView, deleteAttach);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
