/*
 * Keeps one refresh flag, true until setRefreshEnabled changes it, and adds nothing to the
 * fragment lifecycle beyond the default behavior.
 */
package com.zoho.zohopulse.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SettingsFragment extends Fragment {
    boolean refreshEnabled=true;

    public void setRefreshEnabled(boolean refreshEnabled)
    {
        this.refreshEnabled=refreshEnabled;
    }

    public boolean isRefreshEnabled()
    {
        return refreshEnabled;
    }
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }
}
