/*
 * Wraps the loading_screen layout, a LinearLayout root that holds a ProgressBar with id
 * loading_spinner. inflate produces the view and hands it to bind, which needs only that one child
 * lookup. The root LinearLayout is stored twice, as the private root and as loadingLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class LoadingScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ProgressBar loadingSpinner;

  private LoadingScreenBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loadingLayout,
      @NonNull ProgressBar loadingSpinner) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to parent only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.loading_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingScreenBinding bind(@NonNull View rootView) {
    // loadingLayout is the root itself, not a child lookup, so a view that is not a LinearLayout
    // throws ClassCastException here.
    LinearLayout loadingLayout = (LinearLayout) rootView;

    int id = R.id.loading_spinner;
    ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
    // With a single required child there is no labeled block; the missing id's resource name goes
    // straight into the exception message.
    if (loadingSpinner == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }

    return new LoadingScreenBinding((LinearLayout) rootView, loadingLayout, loadingSpinner);
  }
}
