/*
 * Wraps the attached_file_share layout, a relative-layout root with one image view under the
 * delete_attach ID. inflate creates it and defers to bind, which throws with the resource name if
 * that view is absent.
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

public final class AttachedFileShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteAttach;

  private AttachedFileShareBinding(@NonNull RelativeLayout rootView,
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
  public static AttachedFileShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachedFileShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root pointing at the new view; it is added to the parent
    // afterwards only when asked, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.attached_file_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachedFileShareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_attach;
      // A null result means no descendant of rootView has this ID.
      ImageView deleteAttach = ViewBindings.findChildViewById(rootView, id);
      if (deleteAttach == null) {
        break missingId;
      }

      // A root of another type than RelativeLayout fails the cast with ClassCastException.
      return new AttachedFileShareBinding((RelativeLayout) rootView, deleteAttach);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
