/*
 * Lets the user enter a client portal URL on the login screen, agree to the terms through a
 * checkbox and, for the China store build, accept a privacy policy first. onCreateView decides
 * whether the policy gate applies. onViewCreated binds the views and then onActivityCreated
 * restores the stored acceptance and the last portal URL. The positive button either asks for
 * policy acceptance or, once the checkbox is ticked, runs onProceeded. onProceeded derives the
 * domain prefix, adds an https scheme for known app authorities, clears stored portal values when
 * the URL changed and hands the URL to LoginActivity.
 */
package com.zoho.zohopulse.main.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.BuildConstants;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.fragment.PrivacyFragment;
import com.zoho.zohopulse.main.PrivacyPolicy;
import com.zoho.zohopulse.main.privacy.TermsOfServiceMHC;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.Objects;

public class ClientPortalFragment extends Fragment {

    private CustomEditText portalUrlEditText;
    private CustomTextView positiveBtn;
    /**
     * Two preference files: the policy acceptance flag lives in the static file, the portal URL
     * and its related keys in the regular one.
     */
    SharedPreferences preferences, staticPreferences;
    SharedPreferences.Editor editor,staticEditor;
    CheckBox checkBox;
    CustomTextView termsServiceText;
    /**
     * Separate handle to the same PREFS_FILE_NAME file as preferences, assigned in
     * onActivityCreated and read by onProceeded when comparing the stored URL.
     */
    private SharedPreferences sharedPreferences;
    private FrameLayout fragmentLayout;
    /**
     * showPrivacyPolicy turns on the acceptance gate; allowSignIn records whether the user may
     * proceed past it.
     */
    boolean showPrivacyPolicy = false,allowSignIn = true;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The gate applies only to the China store build, and the mere presence of a "forLogout"
        // argument, whatever its value, switches it off.
        showPrivacyPolicy = AppController.isAppForChinaStore;
        if(getArguments()!=null && getArguments().containsKey("forLogout")){
            showPrivacyPolicy = false;
        }

        return inflater.inflate(R.layout.client_portal_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: onActivityCreated reads staticPreferences and portalUrlEditText, which
        // initValues assigns.
        initValues(view);
        onActivityCreated();
    }

    private void initValues(View view){
        // An exception anywhere here stops the remaining bindings and is only logged, so later
        // fields may stay null.
        try {
            preferences = getActivity().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            staticPreferences = getActivity().getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE );
            editor = preferences.edit();
            staticEditor = staticPreferences.edit();
            fragmentLayout = view.findViewById(R.id.fragment_layout);

            portalUrlEditText = view.findViewById(R.id.portal_url);
            positiveBtn = view.findViewById(R.id.positive_btn);
            checkBox = view.findViewById(R.id.check_box);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            termsServiceText = view.findViewById(R.id.terms_service_text);
            termsServiceText.setOnClickListener(termsOfServiceClick);
            CustomTextView negativeBtn = view.findViewById(R.id.negative_btn);

            // Positive button gets an accent-filled rounded rectangle with no border; the negative
            // one is white with a 3-wide border in the event line colour.
            positiveBtn.setBackground(CommonUtils.customBackgroundDrawable("rectangle", 10,CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.colorAccent),"",0));
            negativeBtn.setBackground(CommonUtils.customBackgroundDrawable("rectangle", 10,CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.white),CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.event_line_color),3));

            positiveBtn.setOnClickListener(positiveBtnLis);
            portalUrlEditText.addTextChangedListener(urlWatcher);
            portalUrlEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    CommonUtilUI.showOnlyKeyboard(getActivity(), v);
                }
            });
            // The cast assumes the host is LoginActivity; any other host would throw
            // ClassCastException here.
            negativeBtn.setOnClickListener(v -> {
                if (getContext() != null) {
                    ((LoginActivity) getContext()).cancelFromClientUrlFragment();
                }
            });
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Shows the setup popup anchored on the positive button only when the URL field has text,
     * otherwise a toast; returning true consumes the long press.
     */
    private boolean onPositiveLongClick(View view) {
        if (!StringUtils.isEmpty(portalUrlEditText.getText().toString())) {
            new CommonUtils().changeSetupPopup(positiveBtn, view.getContext());
        } else
            CommonUtilUI.showToast(getResources().getString(R.string.client_url_empty_alert));

        return true;
    }

    View.OnClickListener termsOfServiceClick = v -> {
        try {
            // Packages matching either string resource open TermsOfServiceMHC; every other package
            // opens PrivacyPolicy with content "TOS".
            if (getContext().getPackageName().equals(getString(R.string.max_sampark)) || getContext().getPackageName().equals(getString(R.string.max_sampark_debug))) {
                startActivity(new Intent(getContext(), TermsOfServiceMHC.class));
            } else {
                startActivity(new Intent(getContext(), PrivacyPolicy.class).putExtra("content", "TOS"));
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };
    void onActivityCreated() {
        if (getContext() == null) {
            return;
        }

        // A stored acceptance flag wins; without one, sign-in is allowed unless the gate applies.
        // Example: first China store launch has no key and showPrivacyPolicy true, so allowSignIn
        // is false and the policy fragment opens.
        if(staticPreferences.contains(PulseConstants.PREFS_IS_PRIVACY_POLICY_ACCEPTED)){
            allowSignIn = staticPreferences.getBoolean(PulseConstants.PREFS_IS_PRIVACY_POLICY_ACCEPTED, false);
        }else{
            allowSignIn = !showPrivacyPolicy;
        }
        if(!allowSignIn && showPrivacyPolicy){
            privacyPolicy();
        }else{
            // A China store logout persists false, so the next launch without "forLogout" finds
            // false stored and shows the policy again.
            if(AppController.isAppForChinaStore && getArguments()!=null && getArguments().containsKey("forLogout")){
                setSigninValue(false);
            }else{
                // Outside those cases sign-in is forced on and analytics started, but nothing is
                // persisted.
                allowSignIn = true;
                IAMSDKUtils.getInstance().initApptics(AppController.getInstance().app);
            }
        }

        sharedPreferences = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        {
            // Prefills only a non-empty stored URL, leaving the field as it was otherwise.
            if(sharedPreferences != null && portalUrlEditText !=null && !StringUtils.isEmpty(sharedPreferences.getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL,""))) {
                portalUrlEditText.setText(sharedPreferences.getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL,""));
            }
        }
    }

    /**
     * Every checkbox toggle persists the acceptance flag through setSigninValue.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            setSigninValue(b);
        }
    };

    /**
     *
     * @param value allowSignIn depend with the CheckBox agreement
     */
    public void setSigninValue(boolean value){
        // Each call with true starts analytics again, including repeated checkbox toggles.
        allowSignIn = value;
        if(allowSignIn){
            IAMSDKUtils.getInstance().initApptics(AppController.getInstance().app);
        }
        // Falls back to the application context so the method also works before initValues has set
        // the preferences.
        if(staticPreferences == null){
            staticPreferences = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE );
        }
        if(staticEditor == null){
            staticEditor = staticPreferences.edit();
        }
        if(staticEditor !=null) {
            staticEditor.putBoolean(PulseConstants.PREFS_IS_PRIVACY_POLICY_ACCEPTED, value);
            staticEditor.apply();
        }
    }

    private View.OnClickListener positiveBtnLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With the gate active, the dialog's view-policy button opens the policy fragment;
            // cancel and dismiss do nothing, and the app name placeholder is replaced in the
            // message.
            if(showPrivacyPolicy && !allowSignIn){
                SpannableString ss =  new SpannableString(getString(R.string.privacy_policy));
                ss.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, ss.length(), 0);
                CommonUtils.showAlertDialog(getActivity(), getString(R.string.privacy_policy_ensure_msg).replace("*^$@_APPNAME_*^$@",getString(R.string.connect_app_name)), ss,getString(R.string.view_policy), getString(R.string.dialog_button_cancel)
                        , false, new AlertDialogCallback() {
                            @Override
                            public void positiveCallback() {
                                privacyPolicy();
                            }

                            @Override
                            public void negativeCallback() {

                            }

                            @Override
                            public void onCancelClickedCallback() {

                            }
                        });
            }else {
                // Checkbox is checked here and again inside onProceeded.
                if (checkBox.isChecked()) {
                    onProceeded();
                } else {
                    CommonUtilUI.showToast(getString(R.string.agree_terms_warning_msg));
                }
            }
        }
    };
    /**
     * Only under LoginActivity: adds PrivacyFragment over fragmentLayout on the child back stack,
     * so Back removes it.
     */
    private void privacyPolicy() {
        if (getActivity() instanceof LoginActivity) {
            fragmentLayout.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction()
                    .add(fragmentLayout.getId(), PrivacyFragment.Companion.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
    }

    private TextWatcher urlWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag keeps the last non-empty text; clearing the field leaves the previous tag in
            // place.
            if (positiveBtn != null && s!=null && s.length()>0) {
                positiveBtn.setTag(s);
            }
        }
    };
    /**
     * Normalizes the entered portal URL, clears stale portal values and proceeds with the login.
     */
    private void onProceeded() {
        try {
            // Resets prefix to "zoho.com" with an empty authority, so input that yields no domain
            // below keeps these defaults.
            new PostLoginFunctions().setPrefixAndChangeUrl("zoho.com", "");
            if (portalUrlEditText != null && portalUrlEditText.getText() != null && !StringUtils.isEmpty(portalUrlEditText.getText().toString())) {
                if (checkBox.isChecked()) {


                    String url = portalUrlEditText.getText().toString();

                    // Text typed with a scheme or "//" has an authority; bare text such as
                    // "a.b.eu" has none and goes to the else branch.
                    if (Uri.parse(url) != null && Uri.parse(url).getAuthority() != null) {
                        // Needs three or more labels; labels from index 2 are appended to "zoho",
                        // e.g. authority "x.y.eu" gives "zoho.eu" and "a.b.c.com" gives
                        // "zoho.c.com".
                        if (Objects.requireNonNull(Uri.parse(url).getAuthority()).split("\\.").length >= 3) {
                            StringBuilder domain = new StringBuilder("zoho");
                            for (int splitCount = 2; splitCount < Objects.requireNonNull(Uri.parse(url).getAuthority()).split("\\.").length; splitCount++) {
                                domain.append(".").append(Objects.requireNonNull(Uri.parse(url).getAuthority()).split("\\.")[splitCount]);
                            }
                            new PostLoginFunctions().setPrefixAndChangeUrl(domain.toString(), Uri.parse(url).getAuthority());
                        }
                        if (BuildConstants.getAppAuthorities(false).contains(Objects.requireNonNull(Uri.parse(url).getAuthority()).trim()) && StringUtils.isEmpty(Uri.parse(url).getScheme())) {
                            url = "https" + (url.startsWith("//") ? ":" + url : url);
                        }
                    } else {
                        // Prefixes ":/" or "://" so the parser reads the typed host as an
                        // authority, e.g. "x.y.eu" becomes "://x.y.eu" with authority "x.y.eu".
                        String urlCompare = (url.startsWith("/") ? ":/" + url : "://" + url);
                        if (Uri.parse(url) != null && Uri.parse(urlCompare).getAuthority() != null) {
                            if (Objects.requireNonNull(Uri.parse(urlCompare).getAuthority()).split("\\.").length >= 3) {
                                StringBuilder domain = new StringBuilder("zoho");
                                for (int splitCount = 2; splitCount < Objects.requireNonNull(Uri.parse(urlCompare).getAuthority()).split("\\.").length; splitCount++) {
                                    domain.append(".").append(Objects.requireNonNull(Uri.parse(urlCompare).getAuthority()).split("\\.")[splitCount]);
                                }
                                new PostLoginFunctions().setPrefixAndChangeUrl(domain.toString(), Uri.parse(urlCompare).getAuthority());
                                // https is added only when the host, in either prefixed form, is
                                // an app authority; other URLs go on as typed.
                                if (Uri.parse(urlCompare).getAuthority() != null && (BuildConstants.getAppAuthorities(false).contains(Objects.requireNonNull(Uri.parse(urlCompare).getAuthority()).trim()) || (Uri.parse(":/" + url).getAuthority() != null && BuildConstants.getAppAuthorities(false).contains(Uri.parse(":/" + url).getAuthority().trim())))) {
                                    url = (url.startsWith("/") ? "https:/" + url : "https://" + url);
                                }
                            }
                        }
                    }
                    String finalUrl = url;
                    if (getContext() instanceof LoginActivity) {
                        // A changed URL drops the stored URL, portal id, csec and cid so the old
                        // portal's values are not reused; an unchanged URL keeps them.
                        if (!sharedPreferences.getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL, "").equals(finalUrl)) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.remove(PulseConstants.SHARED_PREFS_CLIENT_PORTALURL);
                            editor.remove(PulseConstants.SHARED_PREFS_CLIENT_PORTALID);
                            editor.remove(PulseConstants.SHARED_PREFS_CLIENT_PORTAL_CSEC);
                            editor.remove(PulseConstants.SHARED_PREFS_CLIENT_PORTAL_CID);
                            editor.apply();
                        }
                        ((LoginActivity) getContext()).proceedFromClientUrlFragment(finalUrl);
                    }
                } else {
                    // Reached only when the checkbox is unticked despite the earlier check.
                    CommonUtilUI.showToast(getString(R.string.client_agree_terms_warning_msg));
                }
            } else {
                // Empty or null URL field shows the empty-URL alert and proceeds no further.
                CommonUtilUI.showToast(getResources().getString(R.string.client_url_empty_alert));
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

}
