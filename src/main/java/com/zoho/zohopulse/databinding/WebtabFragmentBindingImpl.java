package com.zoho.zohopulse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zoho.zohopulse.BR;
import com.zoho.zohopulse.main.model.WebtabModel;
import com.zoho.zohopulse.main.webtab.ui.main.WebtabViewModel;

public class WebtabFragmentBindingImpl extends WebtabFragmentBinding {

    /**
     * Three bound slots: 0 root, 1 progress bar, 2 web view (both tagged binding_N).
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public WebtabFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WebtabFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.webview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.loading == variableId) {
            setLoading((Boolean) variable);
        }
        else if (BR.webtabmodel == variableId) {
            setWebtabmodel((WebtabModel) variable);
        }
        else if (BR.webtabviewmodel == variableId) {
            setWebtabviewmodel((WebtabViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(@Nullable Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }
    @Override
    public void setWebtabmodel(@Nullable WebtabModel Webtabmodel) {
        this.mWebtabmodel = Webtabmodel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.webtabmodel);
        super.requestRebind();
    }
    @Override
    public void setWebtabviewmodel(@Nullable WebtabViewModel Webtabviewmodel) {
        this.mWebtabviewmodel = Webtabviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.webtabviewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean loading = mLoading;
        WebtabModel webtabmodel = mWebtabmodel;
        WebtabViewModel webtabviewmodel = mWebtabviewmodel;

        if ((dirtyFlags & 0x9L) != 0) {
            // A null loading flag counts as not loading.
            this.progressBar.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(loading) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // "webtabPage" and "viewmodel" are required together, so the page is bound only once
            // both the model and the view model are set.
            if (webtabmodel != null && webtabviewmodel != null) {
                WebtabViewModel.setWebtabPage(this.webview, webtabmodel.getIframeUrl(), webtabviewmodel);
            }
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
