/*
 * Gives typed access to the seven child views of an article item row that shows a date, an icon,
 * names and an end line. inflate creates the row and delegates to bind, which looks up each
 * required view by ID in a fixed order and fails fast with the resource name of the first one not
 * found. Instances exist only through bind, so every field is non-null once built.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ArticleItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView articleDate;

  @NonNull
  public final View articleEndLine;

  @NonNull
  public final ImageView articleIcon;

  @NonNull
  public final CustomTextView articleName;

  @NonNull
  public final LinearLayout articleNameDesc;

  @NonNull
  public final RelativeLayout articleParentLayout;

  @NonNull
  public final CustomTextView manualName;

  private ArticleItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView articleDate, @NonNull View articleEndLine,
      @NonNull ImageView articleIcon, @NonNull CustomTextView articleName,
      @NonNull LinearLayout articleNameDesc, @NonNull RelativeLayout articleParentLayout,
      @NonNull CustomTextView manualName) {
    this.rootView = rootView;
    this.articleDate = articleDate;
    this.articleEndLine = articleEndLine;
    this.articleIcon = articleIcon;
    this.articleName = articleName;
    this.articleNameDesc = articleNameDesc;
    this.articleParentLayout = articleParentLayout;
    this.manualName = manualName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attach false and adds the view by hand, so root is the inflated row rather than the
    // parent that inflate returns when attaching; the parent still supplies layout params. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.article_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so breaking out of the labeled block leaves id
    // holding the first view not found among rootView's descendants.
    missingId: {
      id = R.id.article_date;
      CustomTextView articleDate = ViewBindings.findChildViewById(rootView, id);
      if (articleDate == null) {
        break missingId;
      }

      id = R.id.article_end_line;
      View articleEndLine = ViewBindings.findChildViewById(rootView, id);
      if (articleEndLine == null) {
        break missingId;
      }

      id = R.id.article_icon;
      ImageView articleIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleIcon == null) {
        break missingId;
      }

      id = R.id.article_name;
      CustomTextView articleName = ViewBindings.findChildViewById(rootView, id);
      if (articleName == null) {
        break missingId;
      }

      id = R.id.article_name_desc;
      LinearLayout articleNameDesc = ViewBindings.findChildViewById(rootView, id);
      if (articleNameDesc == null) {
        break missingId;
      }

      id = R.id.article_parent_layout;
      RelativeLayout articleParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (articleParentLayout == null) {
        break missingId;
      }

      id = R.id.manual_name;
      CustomTextView manualName = ViewBindings.findChildViewById(rootView, id);
      if (manualName == null) {
        break missingId;
      }

      // Casts rootView to LinearLayout; a root of another type throws ClassCastException here.
      return new ArticleItemLayoutBinding((LinearLayout) rootView, articleDate, articleEndLine,
          articleIcon, articleName, articleNameDesc, articleParentLayout, manualName);
    }
    // getResourceName turns the numeric ID into its resource name for the message; an ID the
    // resources cannot name throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
