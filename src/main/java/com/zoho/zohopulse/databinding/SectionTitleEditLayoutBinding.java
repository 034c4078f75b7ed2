/*
 * Gives typed access to the views of R.layout.section_title_edit_layout: a CustomEditText, an
 * ImageView and a header RelativeLayout inside a RelativeLayout root. The inflate overloads
 * inflate the layout and hand its root to bind. bind resolves the children by id in a fixed order
 * and calls the private constructor only when all of them exist. The instance keeps final
 * references to the views found at bind time.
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
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class SectionTitleEditLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomEditText sectionEditTitle;

  @NonNull
  public final ImageView sectionTitleClear;

  /**
   * Refers to the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout sectionTitleEditLayout;

  @NonNull
  public final RelativeLayout sectionTitleHeader;

  private SectionTitleEditLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomEditText sectionEditTitle, @NonNull ImageView sectionTitleClear,
      @NonNull RelativeLayout sectionTitleEditLayout, @NonNull RelativeLayout sectionTitleHeader) {
    this.rootView = rootView;
    this.sectionEditTitle = sectionEditTitle;
    this.sectionTitleClear = sectionTitleClear;
    this.sectionTitleEditLayout = sectionTitleEditLayout;
    this.sectionTitleHeader = sectionTitleHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTitleEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionTitleEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.section_title_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTitleEditLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order edit title, clear icon, header; the first null ends the search, so
    // only one missing view is reported even when several are absent.
    missingId: {
      id = R.id.section_edit_title;
      CustomEditText sectionEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionEditTitle == null) {
        break missingId;
      }

      id = R.id.section_title_clear;
      ImageView sectionTitleClear = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleClear == null) {
        break missingId;
      }

      // Cast rather than looked up, because this field names the root itself; a root of another
      // type throws ClassCastException here.
      RelativeLayout sectionTitleEditLayout = (RelativeLayout) rootView;

      id = R.id.section_title_header;
      RelativeLayout sectionTitleHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleHeader == null) {
        break missingId;
      }

      return new SectionTitleEditLayoutBinding((RelativeLayout) rootView, sectionEditTitle,
          sectionTitleClear, sectionTitleEditLayout, sectionTitleHeader);
    }
    // Runs only after a break; getResourceName turns the remembered id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
