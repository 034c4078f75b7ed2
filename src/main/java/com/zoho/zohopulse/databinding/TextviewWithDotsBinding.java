/*
 * Binds the textview_with_dots layout: a LinearLayout root holding a DotAnimatedTextView and a
 * plain TextView. The inflate overloads inflate the view detached, attach it only on request and
 * delegate to bind. bind finds both children by id and throws a NullPointerException naming the
 * first id it cannot find. The root passed to bind must be a LinearLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.animationTextview.DotAnimatedTextView;

public final class TextviewWithDotsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DotAnimatedTextView progressDotsTxt;

  @NonNull
  public final TextView textToShow;

  private TextviewWithDotsBinding(@NonNull LinearLayout rootView,
      @NonNull DotAnimatedTextView progressDotsTxt, @NonNull TextView textToShow) {
    this.rootView = rootView;
    this.progressDotsTxt = progressDotsTxt;
    this.textToShow = textToShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextviewWithDotsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextviewWithDotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true with a null parent, the call fails at addView; otherwise parent
    // only guides layout params during inflation.
    View root = inflater.inflate(R.layout.textview_with_dots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextviewWithDotsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // progress_dots_txt is checked before text_to_show, so when both are absent only
    // progress_dots_txt is reported.
    missingId: {
      id = R.id.progress_dots_txt;
      DotAnimatedTextView progressDotsTxt = ViewBindings.findChildViewById(rootView, id);
      if (progressDotsTxt == null) {
        break missingId;
      }

      id = R.id.text_to_show;
      TextView textToShow = ViewBindings.findChildViewById(rootView, id);
      if (textToShow == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a root of the wrong type that also lacks
      // children reports the missing id first.
      return new TextviewWithDotsBinding((LinearLayout) rootView, progressDotsTxt, textToShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
