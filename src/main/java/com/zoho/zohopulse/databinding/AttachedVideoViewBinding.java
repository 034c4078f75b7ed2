/*
 * Declares the views and two bindable variables, an attachment model and a comment flag, for the
 * attached_video_view layout, and offers static inflate and bind entry points that return a
 * concrete binding through the data binding library. The setters are abstract, so the subclass
 * decides how a new value marks views dirty and triggers a rebind. The getters return the last
 * value set, or null until then. The deprecated overloads take an explicit component, and the
 * others pass DataBindingUtil's default component.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.AttachmentsModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class AttachedVideoViewBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout fileDetailsLayout;

    @NonNull
    public final LinearLayout fileDetailsNameSizeLayout;

    @NonNull
    public final CustomTextView fileName;

    @NonNull
    public final CustomTextView fileSize;

    @NonNull
    public final ImageView fileTypeImg;

    @NonNull
    public final ImageView playFile;

    @NonNull
    public final RelativeLayout relativeImg;

    /**
     * Holds the last attachment passed to setAttachment; the subclass reads it when it rebinds.
     */
    @Bindable
    protected AttachmentsModel mAttachment;

    /**
     * Boxed so that it can be null when unset; the subclass stores it as the play button's tag.
     */
    @Bindable
    protected Boolean mIsComment;

    /**
     * The views arrive already located; the count of local observable fields goes straight to the
     * base class.
     */
    protected AttachedVideoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout fileDetailsLayout, LinearLayout fileDetailsNameSizeLayout,
        CustomTextView fileName, CustomTextView fileSize, ImageView fileTypeImg,
        ImageView playFile, RelativeLayout relativeImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileDetailsLayout = fileDetailsLayout;
        this.fileDetailsNameSizeLayout = fileDetailsNameSizeLayout;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileTypeImg = fileTypeImg;
        this.playFile = playFile;
        this.relativeImg = relativeImg;
    }

    public abstract void setAttachment(@Nullable AttachmentsModel attachment);

    @Nullable
    public AttachmentsModel getAttachment() {
        return mAttachment;
    }

    public abstract void setIsComment(@Nullable Boolean isComment);

    @Nullable
    public Boolean getIsComment() {
        return mIsComment;
    }

    @NonNull
    public static AttachedVideoViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated layout is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AttachedVideoViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AttachedVideoViewBinding>inflateInternal(inflater, R.layout.attached_video_view, root, attachToRoot, component);
    }

    @NonNull
    public static AttachedVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AttachedVideoViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes no parent and false, so the returned root is unattached and gets no layout params
        // from a parent.
        return ViewDataBinding.<AttachedVideoViewBinding>inflateInternal(inflater, R.layout.attached_video_view, null, false, component);
    }

    public static AttachedVideoViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AttachedVideoViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of an attached_video_view layout.
        return (AttachedVideoViewBinding)bind(component, view, R.layout.attached_video_view);
    }
}
