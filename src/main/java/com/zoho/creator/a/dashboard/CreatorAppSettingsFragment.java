/*
 * Builds the dashboard's settings list. The layout is inflated, and configureOption then turns
 * five rows into entries that each open SettingsActivity on one screen, passing the dashboard
 * theme flag. The privacy and passcode rows are shown only when CreatorAppSettingsUtil allows
 * them, while the other three always show. LayoutUIHelper finds a row's icon, label and sub label
 * by fixed ids. SwitchLayoutUIHelper adds the row's switch and enables or disables it together
 * with the row.
 */
package com.zoho.creator.a.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.zoho.creator.a.R;
import com.zoho.creator.a.SettingsActivity;
import com.zoho.creator.a.utils.CreatorAppSettingsUtil;
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment;
import com.zoho.creator.ui.base.ZCCustomTextView;

/**
 * The dashboard's settings tab: a row for each screen that SettingsActivity shows. The option rows
 * of the settings screens are driven through LayoutUIHelper and SwitchLayoutUIHelper.
 */
public class CreatorAppSettingsFragment extends DashboardContainerFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_creator_app_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The privacy row's visibility is decided once, when the view is created, and is not
        // refreshed later.
        configureOption(view, R.id.settings_screen_privacy_layout, R.string.icon_privacy_policy, R.string.creatordashboard_settings_label_privacysettings,
                SettingsActivity.SCREEN_PRIVACY, CreatorAppSettingsUtil.INSTANCE.isPrivacyAndSettingsOptionShouldShown(requireContext()));
        configureOption(view, R.id.settings_screen_notification_preferences_layout, R.string.icon_notification_outline, R.string.creatordashboard_settings_label_notification_preferences,
                SettingsActivity.SCREEN_NOTIFICATION_PREFERENCES, true);
        // The passcode row appears only where app lock is supported on this device context.
        configureOption(view, R.id.settings_screen_passcode_layout, R.string.icon_app_lock, R.string.passcodescreen_title,
                SettingsActivity.SCREEN_PASSCODE, CreatorAppSettingsUtil.INSTANCE.isAppLockSupported(requireContext()));
        configureOption(view, R.id.settings_screen_shortcuts_layout, R.string.icon_applications, R.string.shortcutscreen_label_shortcuts,
                SettingsActivity.SCREEN_SHORTCUTS_DEF, true);
        configureOption(view, R.id.settings_screen_about_layout, R.string.icon_info, R.string.creatordashboard_settings_label_about,
                SettingsActivity.SCREEN_ABOUT, true);
    }

    /**
     * A row that opens SettingsActivity on the given screen, in the dashboard's theme.
     */
    private void configureOption(View view, int layoutId, int iconResId, int labelResId, String screen, boolean isShown) {
        // The row id must point to a ViewGroup that contains the option ids LayoutUIHelper looks
        // up.
        LayoutUIHelper layoutUIHelper = new LayoutUIHelper(view.findViewById(layoutId));
        layoutUIHelper.getIconTextView().setText(iconResId);
        layoutUIHelper.getLabelTextView().setText(labelResId);
        // A hidden row is GONE and takes no space, though its click listener is still set.
        layoutUIHelper.setVisibility(isShown);
        // Each tap builds a fresh intent. SettingsActivity reads INTENT_LOAD_SCREEN to choose
        // which screen to open.
        layoutUIHelper.getParentLayout().setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), SettingsActivity.class);
            intent.putExtra(SettingsActivity.INTENT_LOAD_SCREEN, screen);
            intent.putExtra(SettingsActivity.INTENT_IS_DASHBOARD_THEME, true);
            startActivity(intent);
        });
    }

    @Override
    public View getFragmentView() {
        // This is null before onCreateView and after the view is destroyed.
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

        /**
         * Child lookups happen once here, so a row missing one of the ids leaves that getter
         * returning null.
         */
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
            // This reflects only the row's own visibility flag, not whether a parent is shown.
            return parentLayout.getVisibility() == View.VISIBLE;
        }

        public void setEnabled(boolean isEnabled) {
            // Android does not pass enabled state down to child views, so this affects only the
            // row container.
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
            // The layout must contain settings_option_switch, or the enable call in setEnabled
            // fails on null.
            switchCompat = parentLayout.findViewById(R.id.settings_option_switch);
        }

        public SwitchCompat getSwitchCompat() {
            return switchCompat;
        }

        @Override
        public void setEnabled(boolean isEnabled) {
            // The switch is enabled separately, because disabling the row alone would leave the
            // switch usable.
            super.setEnabled(isEnabled);
            switchCompat.setEnabled(isEnabled);
        }
    }
}
