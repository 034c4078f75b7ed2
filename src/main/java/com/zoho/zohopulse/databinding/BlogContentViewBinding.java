/*
 * Binds the blog_content_view tree, a LinearLayout root holding a WebView for the content, a title
 * text and a progress bar, to typed fields. Inflate builds the tree and passes its root to bind.
 * Bind looks up the three children by id and throws on the first one missing.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class BlogContentViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView forumContent;

  @NonNull
  public final CustomTextView forumTitle;

  @NonNull
  public final ProgressBar progressBar;

  private BlogContentViewBinding(@NonNull LinearLayout rootView, @NonNull WebView forumContent,
      @NonNull CustomTextView forumTitle, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.forumContent = forumContent;
    this.forumTitle = forumTitle;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlogContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlogContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only supplies LayoutParams; a true attachToParent needs a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.blog_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlogContentViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is set before each lookup, so if forum_content and progress_bar are both missing,
      // forum_content is the one reported.
      id = R.id.forum_content;
      WebView forumContent = ViewBindings.findChildViewById(rootView, id);
      if (forumContent == null) {
        break missingId;
      }

      id = R.id.forum_title;
      CustomTextView forumTitle = ViewBindings.findChildViewById(rootView, id);
      if (forumTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast only here, after all three children were found, so a root of the wrong
      // type throws ClassCastException rather than the missing-view exception.
      return new BlogContentViewBinding((LinearLayout) rootView, forumContent, forumTitle,
          progressBar);
    }
    // Converts the id left by the break into its full resource name, for example
    // com.zoho.zohopulse:id/progress_bar, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
