package com.zoho.creator.ui.form;

import android.content.Context;
import android.view.View;

import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;

/**
 * The form screen (hosted by FormActivity under the tag "FormFragment"). This class holds only the
 * members that the form's compiled parts call so far.
 */
public class FormFragment extends ZCFragment {

    private View fragmentView;

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void reloadComponent() {
    }

    /**
     * The new theme is on when the hosting context carries a new-theme configuration.
     */
    public boolean isNewTheme() {
        Context context = getContext();
        return context != null && ContextExtensionsKt.getZCNewThemeConfig(context) != null;
    }
}
