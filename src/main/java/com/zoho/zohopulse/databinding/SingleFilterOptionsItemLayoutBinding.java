/*
 * Binds one filter option row, a LinearLayout with a checkbox, a circular image, a label and a
 * bottom divider, to typed fields. inflate builds the row and passes its root to bind. bind looks
 * up each child by id and returns a binding, or throws with the first missing id.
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
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SingleFilterOptionsItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final CustomCheckBox optionCheckbox;

  @NonNull
  public final CircularImageView optionImage;

  @NonNull
  public final CustomTextView optionText;

  private SingleFilterOptionsItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomLine, @NonNull LinearLayout mainLayout,
      @NonNull CustomCheckBox optionCheckbox, @NonNull CircularImageView optionImage,
      @NonNull CustomTextView optionText) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.mainLayout = mainLayout;
    this.optionCheckbox = optionCheckbox;
    this.optionImage = optionImage;
    this.optionText = optionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleFilterOptionsItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleFilterOptionsItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is never attached during inflation. With attachToParent true it is added afterwards,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.single_filter_options_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleFilterOptionsItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.bottom_line;
      // bottomLine is typed as a plain View, so any kind of view with this id is accepted.
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // mainLayout and the private root are the same LinearLayout, so getRoot() and mainLayout
      // refer to one view. A root that is not a LinearLayout throws ClassCastException.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.option_checkbox;
      CustomCheckBox optionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (optionCheckbox == null) {
        break missingId;
      }

      id = R.id.option_image;
      CircularImageView optionImage = ViewBindings.findChildViewById(rootView, id);
      if (optionImage == null) {
        break missingId;
      }

      id = R.id.option_text;
      CustomTextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      return new SingleFilterOptionsItemLayoutBinding((LinearLayout) rootView, bottomLine,
          mainLayout, optionCheckbox, optionImage, optionText);
    }
    // id holds the lookup that failed first, in the order bottom_line, option_checkbox,
    // option_image, option_text. Views after that one are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
