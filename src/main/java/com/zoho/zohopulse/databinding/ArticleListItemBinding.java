/*
 * Gives typed access to the icon, container and name views of an article list row. inflate creates
 * the row from its layout and hands it to bind, which finds the three required views by ID in
 * order and throws with the resource name of the first missing one. The constructor is private, so
 * a built instance always holds all three views.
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

public final class ArticleListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView articleIcon;

  @NonNull
  public final RelativeLayout articleItemLayout;

  @NonNull
  public final CustomTextView articleName;

  private ArticleListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView articleIcon,
      @NonNull RelativeLayout articleItemLayout, @NonNull CustomTextView articleName) {
    this.rootView = rootView;
    this.articleIcon = articleIcon;
    this.articleItemLayout = articleItemLayout;
    this.articleName = articleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here and done by hand below so the returned binding wraps the row
    // itself; a true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.article_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleListItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.article_icon;
      ImageView articleIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleIcon == null) {
        break missingId;
      }

      id = R.id.article_item_layout;
      RelativeLayout articleItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (articleItemLayout == null) {
        break missingId;
      }

      id = R.id.article_name;
      CustomTextView articleName = ViewBindings.findChildViewById(rootView, id);
      if (articleName == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new ArticleListItemBinding((LinearLayout) rootView, articleIcon, articleItemLayout,
          articleName);
    }
    // The message carries the resource name, not the number, of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
