/*
 * Binds a chapter list row, whose root LinearLayout is also exposed as chapterItemLayout, to its
 * one child text view. bind casts the root, looks up chapter_name and throws naming it if it is
 * absent. Otherwise it returns an immutable holder.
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

public final class ChapterListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chapterItemLayout;

  @NonNull
  public final CustomTextView chapterName;

  private ChapterListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chapterItemLayout, @NonNull CustomTextView chapterName) {
    this.rootView = rootView;
    this.chapterItemLayout = chapterItemLayout;
    this.chapterName = chapterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChapterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChapterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chapter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChapterListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself, with no lookup. It cannot be missing, but a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout chapterItemLayout = (LinearLayout) rootView;

      // This is the only lookup, so it is the only id that can appear in the error below.
      id = R.id.chapter_name;
      CustomTextView chapterName = ViewBindings.findChildViewById(rootView, id);
      if (chapterName == null) {
        break missingId;
      }

      // Passes the same root object as both rootView and chapterItemLayout.
      return new ChapterListItemBinding((LinearLayout) rootView, chapterItemLayout, chapterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
