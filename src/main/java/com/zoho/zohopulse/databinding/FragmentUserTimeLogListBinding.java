/*
 * Declares typed view references and five nullable display values for the user time-log list
 * layout. The setters are left abstract, so a subclass applies the values to the views. The views
 * arrive through the protected constructor already resolved from the layout. The static inflate
 * and bind helpers name the layout resource and hand creation to the data binding runtime, which
 * returns an instance of the concrete subclass. The getters return whatever a setter last stored,
 * so they read null until one is called.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class FragmentUserTimeLogListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cancelText;
    /**
     * This is the binding of the included empty-state layout, not a plain view. The subclass shows
     * or hides its root and forwards invalidation, pending checks and the lifecycle owner to it.
     */
    @NonNull
    public final NoItemsLayoutBinding noItemsLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CustomTextView screenTitle;
    @NonNull
    public final CustomTextView timeLogLabel;
    @NonNull
    public final CustomTextView timeLogText;
    @NonNull
    public final Barrier titleBarrier;
    @NonNull
    public final View toolbarView;
    @NonNull
    public final CustomTextView userNameText;
    /**
     * These values are written by the subclass setters and read back by the getters below. The
     * subclass treats a null Boolean as false when it computes visibility.
     */
    @Bindable
    protected String mUserName;
    @Bindable
    protected Boolean mIsEmpty;
    @Bindable
    protected Boolean mIsLoading;
    @Bindable
    protected String mFormattedTime;
    @Bindable
    protected Boolean mIsError;

    protected FragmentUserTimeLogListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView cancelText, NoItemsLayoutBinding noItemsLayout, ProgressBar progressBar,
            RecyclerView recyclerView, CustomTextView screenTitle, CustomTextView timeLogLabel,
            CustomTextView timeLogText, Barrier titleBarrier, View toolbarView, CustomTextView userNameText) {
        // _localFieldCount sizes the base class's table of observed fields. The subclass passes 1
        // here, for the included layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelText = cancelText;
        this.noItemsLayout = noItemsLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.screenTitle = screenTitle;
        this.timeLogLabel = timeLogLabel;
        this.timeLogText = timeLogText;
        this.titleBarrier = titleBarrier;
        this.toolbarView = toolbarView;
        this.userNameText = userNameText;
    }

    /**
     * Each setter is implemented in the subclass, which stores the value, marks its dirty bit and
     * requests a rebind. The views therefore change on the next bind pass, not at once.
     */
    public abstract void setUserName(@Nullable String userName);

    public abstract void setIsEmpty(@Nullable Boolean isEmpty);

    public abstract void setIsLoading(@Nullable Boolean isLoading);

    public abstract void setFormattedTime(@Nullable String formattedTime);

    public abstract void setIsError(@Nullable Boolean isError);

    @Nullable
    public String getUserName() {
        return mUserName;
    }

    @Nullable
    public Boolean getIsEmpty() {
        return mIsEmpty;
    }

    @Nullable
    public Boolean getIsLoading() {
        return mIsLoading;
    }

    @Nullable
    public String getFormattedTime() {
        return mFormattedTime;
    }

    @Nullable
    public Boolean getIsError() {
        return mIsError;
    }

    /**
     * Overloads with no component argument use the default component held by DataBindingUtil.
     */
    @NonNull
    public static FragmentUserTimeLogListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentUserTimeLogListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and creates the matching binding, and attachToRoot
        // is passed through to the inflation.
        return ViewDataBinding.<FragmentUserTimeLogListBinding>inflateInternal(inflater, R.layout.fragment_user_time_log_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentUserTimeLogListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentUserTimeLogListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Uses a null parent and no attachment, so the returned root is detached and the caller
        // must add it.
        return ViewDataBinding.<FragmentUserTimeLogListBinding>inflateInternal(inflater, R.layout.fragment_user_time_log_list, null, false, component);
    }

    @NonNull
    public static FragmentUserTimeLogListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentUserTimeLogListBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that is already inflated, and the cast holds only when that view was
        // inflated from this layout.
        return (FragmentUserTimeLogListBinding)bind(component, view, R.layout.fragment_user_time_log_list);
    }
}
