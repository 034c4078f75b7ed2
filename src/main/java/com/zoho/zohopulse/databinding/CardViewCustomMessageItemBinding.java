/*
 * Gives typed access to a custom message card's title, content text, image and left border view
 * under a LinearLayout root. inflate builds the layout and hands it to bind. bind resolves each
 * child by id in a fixed order and throws, naming the first missing id, if any lookup returns
 * null.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class CardViewCustomMessageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView cardContent;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final CustomTextView cardTitle;

  @NonNull
  public final View leftBorderView;

  private CardViewCustomMessageItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView cardContent, @NonNull ImageView cardImage,
      @NonNull CustomTextView cardTitle, @NonNull View leftBorderView) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.cardImage = cardImage;
    this.cardTitle = cardTitle;
    this.leftBorderView = leftBorderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardViewCustomMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardViewCustomMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout parameters; the explicit addView
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.card_view_custom_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardViewCustomMessageItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out leaves it at the first child not found;
    // the checks run content, image, title, then border.
    missingId: {
      id = R.id.card_content;
      CustomTextView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.card_image;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.card_title;
      CustomTextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.left_border_view;
      View leftBorderView = ViewBindings.findChildViewById(rootView, id);
      if (leftBorderView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; all four children are non-null by this
      // point.
      return new CardViewCustomMessageItemBinding((LinearLayout) rootView, cardContent, cardImage,
          cardTitle, leftBorderView);
    }
    // Converts the numeric id to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
