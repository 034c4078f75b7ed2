/*
 * Holds direct references to a row's root LinearLayout and its audio call, chat and video call
 * icons. An instance is built either by inflating slide_menu_option_lay or by looking the icons up
 * in an existing view. Every inflate path ends in bind, which checks that all three icons exist
 * before building the holder.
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

public final class SlideMenuOptionLayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView audioCall;

    @NonNull
    public final ImageView chatIcon;

    @NonNull
    public final ImageView videoCall;

    private SlideMenuOptionLayBinding(@NonNull LinearLayout rootView, @NonNull ImageView audioCall,
            @NonNull ImageView chatIcon, @NonNull ImageView videoCall) {
        this.rootView = rootView;
        this.audioCall = audioCall;
        this.chatIcon = chatIcon;
        this.videoCall = videoCall;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SlideMenuOptionLayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlideMenuOptionLayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view by hand afterwards, so a true
        // attachToParent needs a non-null parent, or addView is called on null.
        View root = inflater.inflate(R.layout.slide_menu_option_lay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlideMenuOptionLayBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its ID first, so a null result breaks out of the labelled block with
        // the failing ID still in id. That ID is then turned into its resource name for the
        // exception message.
        missingId: {
            id = R.id.audio_call;
            ImageView audioCall = ViewBindings.findChildViewById(rootView, id);
            if (audioCall == null) {
                break missingId;
            }

            id = R.id.chat_icon;
            ImageView chatIcon = ViewBindings.findChildViewById(rootView, id);
            if (chatIcon == null) {
                break missingId;
            }

            id = R.id.video_call;
            ImageView videoCall = ViewBindings.findChildViewById(rootView, id);
            if (videoCall == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new SlideMenuOptionLayBinding((LinearLayout) rootView, audioCall, chatIcon, videoCall);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
