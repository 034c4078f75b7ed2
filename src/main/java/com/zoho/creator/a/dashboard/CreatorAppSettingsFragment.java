package com.zoho.creator.a.dashboard;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.zoho.creator.a.R;
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment;
import com.zoho.creator.ui.base.ZCCustomTextView;

/**
 * The dashboard's settings tab. The option rows of the settings screens are driven through
 * LayoutUIHelper and SwitchLayoutUIHelper.
 */
public class CreatorAppSettingsFragment extends DashboardContainerFragment {

    @Override
    public View getFragmentView() {
        return getView();
    }

    @Override
    public void reloadComponent() {
    }

    /**
     * One option row: an icon, a label and a sub label inside parentLayout.
     */
    public static class LayoutUIHelper {

        private final ViewGroup parentLayout;
        private final ZCCustomTextView iconTextView;
        private final ZCCustomTextView labelTextView;
        private final ZCCustomTextView subLabelTextView;

        public LayoutUIHelper(ViewGroup parentLayout) {
            this.parentLayout = parentLayout;
            iconTextView = parentLayout.findViewById(R.id.settings_option_icon_textview);
            labelTextView = parentLayout.findViewById(R.id.settings_option_label_textview);
            subLabelTextView = parentLayout.findViewById(R.id.settings_option_sub_label_textview);
        }

        public ViewGroup getParentLayout() {
            return parentLayout;
        }

        public ZCCustomTextView getIconTextView() {
            return iconTextView;
        }

        public ZCCustomTextView getLabelTextView() {
            return labelTextView;
        }

        public ZCCustomTextView getSubLabelTextView() {
            return subLabelTextView;
        }

        public void setVisibility(boolean isVisible) {
            parentLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        public boolean isVisible() {
            return parentLayout.getVisibility() == View.VISIBLE;
        }

        public void setEnabled(boolean isEnabled) {
            parentLayout.setEnabled(isEnabled);
        }
    }

    /**
     * An option row that also carries a switch.
     */
    public static class SwitchLayoutUIHelper extends LayoutUIHelper {

        private final SwitchCompat switchCompat;

        public SwitchLayoutUIHelper(ViewGroup parentLayout) {
            super(parentLayout);
            switchCompat = parentLayout.findViewById(R.id.settings_option_switch);
        }

        public SwitchCompat getSwitchCompat() {
            return switchCompat;
        }

        @Override
        public void setEnabled(boolean isEnabled) {
            super.setEnabled(isEnabled);
            switchCompat.setEnabled(isEnabled);
        }
    }
}
