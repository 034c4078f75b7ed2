/*
 * Wraps the adapter_group_feed layout's views in typed final fields. inflate creates the layout
 * and calls bind, which finds the six required children by id in field order. bind either builds
 * the binding or throws, naming the first id it could not find. No field aliases the root;
 * streamParentLay is found as a descendant below it.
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
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class AdapterGroupFeedBinding implements ViewBinding {
    /**
     * Reached only through getRoot. It is a different field from streamParentLay, which bind finds
     * below the root rather than at it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView botTypeImg;

    @NonNull
    public final RelativeLayout groupBotBgLayout;

    @NonNull
    public final CircularImageView groupBotDp;

    @NonNull
    public final CustomTextView groupBotText;

    @NonNull
    public final CustomTextView groupTimeTxt;

    @NonNull
    public final LinearLayout streamParentLay;

    /**
     * bind is the only caller, and it reaches here only when all six lookups returned non-null
     * views.
     */
    private AdapterGroupFeedBinding(@NonNull LinearLayout rootView,
                                 @NonNull ImageView botTypeImg, @NonNull RelativeLayout groupBotBgLayout,
                                 @NonNull CircularImageView groupBotDp, @NonNull CustomTextView groupBotText,
                                 @NonNull CustomTextView groupTimeTxt, @NonNull LinearLayout streamParentLay) {
        this.rootView = rootView;
        this.botTypeImg = botTypeImg;
        this.groupBotBgLayout = groupBotBgLayout;
        this.groupBotDp = groupBotDp;
        this.groupBotText = groupBotText;
        this.groupTimeTxt = groupTimeTxt;
        this.streamParentLay = streamParentLay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterGroupFeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterGroupFeedBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params from parent, while
        // still returning the layout root itself, which bind casts to LinearLayout.
        View root = inflater.inflate(R.layout.adapter_group_feed, parent, false);
        // A true flag with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterGroupFeedBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each miss breaks out with id set to the failing lookup, so exactly one id reaches the
        // error message: the first missing one in field order.
        missingId: {
            id = R.id.bot_type_img;
            ImageView botTypeImg = ViewBindings.findChildViewById(rootView, id);
            if (botTypeImg == null) {
                break missingId;
            }

            id = R.id.group_bot_bg_layout;
            RelativeLayout groupBotBgLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupBotBgLayout == null) {
                break missingId;
            }

            id = R.id.group_bot_dp;
            CircularImageView groupBotDp = ViewBindings.findChildViewById(rootView, id);
            if (groupBotDp == null) {
                break missingId;
            }

            id = R.id.group_bot_text;
            CustomTextView groupBotText = ViewBindings.findChildViewById(rootView, id);
            if (groupBotText == null) {
                break missingId;
            }

            id = R.id.group_time_txt;
            CustomTextView groupTimeTxt = ViewBindings.findChildViewById(rootView, id);
            if (groupTimeTxt == null) {
                break missingId;
            }
            // This search looks only below the root, so a stream_parent_lay id placed on the root
            // element itself would not match, and bind would throw here.
            id = R.id.stream_parent_lay;
            LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
            if (streamParentLay == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's top element is not a
            // LinearLayout, and it runs only after all lookups have succeeded.
            return new AdapterGroupFeedBinding((LinearLayout) rootView, botTypeImg,  groupBotBgLayout, groupBotDp,
                    groupBotText, groupTimeTxt, streamParentLay);
        }
        // Example: if group_bot_dp is absent, the first two lookups succeed and the break leaves
        // id = R.id.group_bot_dp. The message then ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
