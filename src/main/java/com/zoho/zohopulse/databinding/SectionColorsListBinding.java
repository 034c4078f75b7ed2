/*
 * Binds the views of the section_colors_list layout, whose root is a LinearLayout holding ten
 * ImageViews and ten LinearLayouts that are each looked up by their own id. Either inflate
 * overload inflates the layout and hands the root to bind. bind then looks up all twenty ids in a
 * fixed order and builds the binding only when every one is found. The first id that cannot be
 * found stops the lookups and is reported by name in a NullPointerException, so a returned binding
 * never holds a null view. After construction nothing is changed, and callers read the public
 * final fields directly.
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

public final class SectionColorsListBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind casts it to LinearLayout, so a root of another
   * type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * colorType0 to colorType9 are the ImageViews found for ids color_type_0 to color_type_9, with
   * the digit in each field name matching the digit in its id.
   */
  @NonNull
  public final ImageView colorType0;

  @NonNull
  public final ImageView colorType1;

  @NonNull
  public final ImageView colorType2;

  @NonNull
  public final ImageView colorType3;

  @NonNull
  public final ImageView colorType4;

  @NonNull
  public final ImageView colorType5;

  @NonNull
  public final ImageView colorType6;

  @NonNull
  public final ImageView colorType7;

  @NonNull
  public final ImageView colorType8;

  @NonNull
  public final ImageView colorType9;

  /**
   * colorTypeParent0 to colorTypeParent9 come from color_type_parent_0 to color_type_parent_9 and
   * are typed LinearLayout. Each of those ids must name a LinearLayout or a subclass, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout colorTypeParent0;

  @NonNull
  public final LinearLayout colorTypeParent1;

  @NonNull
  public final LinearLayout colorTypeParent2;

  @NonNull
  public final LinearLayout colorTypeParent3;

  @NonNull
  public final LinearLayout colorTypeParent4;

  @NonNull
  public final LinearLayout colorTypeParent5;

  @NonNull
  public final LinearLayout colorTypeParent6;

  @NonNull
  public final LinearLayout colorTypeParent7;

  @NonNull
  public final LinearLayout colorTypeParent8;

  @NonNull
  public final LinearLayout colorTypeParent9;

  /**
   * Private, so instances come only from bind, after every argument has been checked non-null; it
   * only stores the twenty-one views.
   */
  private SectionColorsListBinding(@NonNull LinearLayout rootView, @NonNull ImageView colorType0,
      @NonNull ImageView colorType1, @NonNull ImageView colorType2, @NonNull ImageView colorType3,
      @NonNull ImageView colorType4, @NonNull ImageView colorType5, @NonNull ImageView colorType6,
      @NonNull ImageView colorType7, @NonNull ImageView colorType8, @NonNull ImageView colorType9,
      @NonNull LinearLayout colorTypeParent0, @NonNull LinearLayout colorTypeParent1,
      @NonNull LinearLayout colorTypeParent2, @NonNull LinearLayout colorTypeParent3,
      @NonNull LinearLayout colorTypeParent4, @NonNull LinearLayout colorTypeParent5,
      @NonNull LinearLayout colorTypeParent6, @NonNull LinearLayout colorTypeParent7,
      @NonNull LinearLayout colorTypeParent8, @NonNull LinearLayout colorTypeParent9) {
    this.rootView = rootView;
    this.colorType0 = colorType0;
    this.colorType1 = colorType1;
    this.colorType2 = colorType2;
    this.colorType3 = colorType3;
    this.colorType4 = colorType4;
    this.colorType5 = colorType5;
    this.colorType6 = colorType6;
    this.colorType7 = colorType7;
    this.colorType8 = colorType8;
    this.colorType9 = colorType9;
    this.colorTypeParent0 = colorTypeParent0;
    this.colorTypeParent1 = colorTypeParent1;
    this.colorTypeParent2 = colorTypeParent2;
    this.colorTypeParent3 = colorTypeParent3;
    this.colorTypeParent4 = colorTypeParent4;
    this.colorTypeParent5 = colorTypeParent5;
    this.colorTypeParent6 = colorTypeParent6;
    this.colorTypeParent7 = colorTypeParent7;
    this.colorTypeParent8 = colorTypeParent8;
    this.colorTypeParent9 = colorTypeParent9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view bind received, the layout's outer LinearLayout; callers add it to a
    // parent themselves when inflate did not attach it.
    return rootView;
  }

  @NonNull
  public static SectionColorsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and attachToParent false, so the
    // result is detached and the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionColorsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for its type. The attach flag
    // is false so that inflate returns the new root rather than the parent, and attaching happens
    // on the next lines instead.
    View root = inflater.inflate(R.layout.section_colors_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionColorsListBinding bind(@NonNull View rootView) {
    // id always holds the id being tried, so after a break it names the first one that was
    // missing.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, and only a full pass reaches
    // the return.
    missingId: {
      // Lookups run in field order. If color_type_0 to color_type_4 are found but color_type_5 is
      // not, the block breaks with id set to R.id.color_type_5, and later ids are never tried.
      id = R.id.color_type_0;
      ImageView colorType0 = ViewBindings.findChildViewById(rootView, id);
      if (colorType0 == null) {
        break missingId;
      }

      id = R.id.color_type_1;
      ImageView colorType1 = ViewBindings.findChildViewById(rootView, id);
      if (colorType1 == null) {
        break missingId;
      }

      id = R.id.color_type_2;
      ImageView colorType2 = ViewBindings.findChildViewById(rootView, id);
      if (colorType2 == null) {
        break missingId;
      }

      id = R.id.color_type_3;
      ImageView colorType3 = ViewBindings.findChildViewById(rootView, id);
      if (colorType3 == null) {
        break missingId;
      }

      id = R.id.color_type_4;
      ImageView colorType4 = ViewBindings.findChildViewById(rootView, id);
      if (colorType4 == null) {
        break missingId;
      }

      id = R.id.color_type_5;
      ImageView colorType5 = ViewBindings.findChildViewById(rootView, id);
      if (colorType5 == null) {
        break missingId;
      }

      id = R.id.color_type_6;
      ImageView colorType6 = ViewBindings.findChildViewById(rootView, id);
      if (colorType6 == null) {
        break missingId;
      }

      id = R.id.color_type_7;
      ImageView colorType7 = ViewBindings.findChildViewById(rootView, id);
      if (colorType7 == null) {
        break missingId;
      }

      id = R.id.color_type_8;
      ImageView colorType8 = ViewBindings.findChildViewById(rootView, id);
      if (colorType8 == null) {
        break missingId;
      }

      id = R.id.color_type_9;
      ImageView colorType9 = ViewBindings.findChildViewById(rootView, id);
      if (colorType9 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_0;
      LinearLayout colorTypeParent0 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent0 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_1;
      LinearLayout colorTypeParent1 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent1 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_2;
      LinearLayout colorTypeParent2 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent2 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_3;
      LinearLayout colorTypeParent3 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent3 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_4;
      LinearLayout colorTypeParent4 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent4 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_5;
      LinearLayout colorTypeParent5 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent5 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_6;
      LinearLayout colorTypeParent6 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent6 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_7;
      LinearLayout colorTypeParent7 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent7 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_8;
      LinearLayout colorTypeParent8 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent8 == null) {
        break missingId;
      }

      id = R.id.color_type_parent_9;
      LinearLayout colorTypeParent9 = ViewBindings.findChildViewById(rootView, id);
      if (colorTypeParent9 == null) {
        break missingId;
      }

      // The cast happens only after all twenty lookups succeed, so a missing id is reported as
      // NullPointerException even when the root type is also wrong.
      return new SectionColorsListBinding((LinearLayout) rootView, colorType0, colorType1,
          colorType2, colorType3, colorType4, colorType5, colorType6, colorType7,
          colorType8, colorType9, colorTypeParent0, colorTypeParent1, colorTypeParent2,
          colorTypeParent3, colorTypeParent4, colorTypeParent5, colorTypeParent6,
          colorTypeParent7, colorTypeParent8, colorTypeParent9);
    }
    // getResourceName turns the int id into its package:type/entry resource name, so the message
    // shows readable id text rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
