/*
 * Binds the widget_html_layout tree: a LinearLayout root that holds a title CustomTextView and a
 * NestedWebViewClass web view. inflate builds the tree and passes its root to bind, which looks up
 * each required child by id and either builds the binding or throws, naming the first id it could
 * not find.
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
import com.zoho.zohopulse.commonUtils.NestedWebViewClass;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class WidgetHtmlLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView htmlTitle;

  @NonNull
  public final NestedWebViewClass htmlWebView;

  @NonNull
  public final LinearLayout htmlWidgetLayout;

  private WidgetHtmlLayoutBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView htmlTitle,
      @NonNull NestedWebViewClass htmlWebView, @NonNull LinearLayout htmlWidgetLayout) {
    this.rootView = rootView;
    this.htmlTitle = htmlTitle;
    this.htmlWebView = htmlWebView;
    this.htmlWidgetLayout = htmlWidgetLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHtmlLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHtmlLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that parent only supplies layout params; the addView below
    // attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_html_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHtmlLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path; id always holds
    // the id just tried, so the message names the missing view.
    missingId: {
      id = R.id.html_title;
      CustomTextView htmlTitle = ViewBindings.findChildViewById(rootView, id);
      if (htmlTitle == null) {
        break missingId;
      }

      id = R.id.html_web_view;
      NestedWebViewClass htmlWebView = ViewBindings.findChildViewById(rootView, id);
      if (htmlWebView == null) {
        break missingId;
      }

      // The root itself doubles as htmlWidgetLayout, so getRoot() and htmlWidgetLayout return the
      // same object.
      LinearLayout htmlWidgetLayout = (LinearLayout) rootView;

      return new WidgetHtmlLayoutBinding((LinearLayout) rootView, htmlTitle, htmlWebView,
          htmlWidgetLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
